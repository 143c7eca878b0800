package obvatia.dto.inwatec;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * The packing priority list of a packing department that the Inwatec packing system receives
 * (IPDPackingNote.getPackingPriorityList): the notes to pack, the earliest delivery first.
 */
public class DTOPriorityListResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The list is final and has no setter, so entries are added through getPackingNotes. An
	 * ArrayList keeps insertion order and never sorts, so whoever fills it must add the earliest
	 * delivery first.
	 */
	private final List<PriorityListEntry> packingNotes = new ArrayList<PriorityListEntry>();

	public List<PriorityListEntry> getPackingNotes() {
		return packingNotes;
	}

	/** A note to pack: its number, delivery date, customer and status (in the plant's language). */
	public static class PriorityListEntry implements Serializable {
		private static final long serialVersionUID = 1L;

		private final long noteNumber;
		private final Date deliveryDate;
		private final String customerName;
		private final String status;

		/**
		 * All four values are set once here, and the entry has no setters.
		 */
		public PriorityListEntry(long noteNumber, Date deliveryDate, String customerName, String status) {
			this.noteNumber = noteNumber;
			this.deliveryDate = deliveryDate;
			this.customerName = customerName;
			this.status = status;
		}

		public long getNoteNumber() {
			return noteNumber;
		}

		public Date getDeliveryDate() {
			return deliveryDate;
		}

		public String getCustomerName() {
			return customerName;
		}

		public String getStatus() {
			return status;
		}
	}
}
