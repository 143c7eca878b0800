package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;

/**
 * A delivery date with packing notes still to pack in a plant department, and how many.
 */
public class PADeliveryDayDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date deliveryDate;
	/**
	 * An int that defaults to 0 when never set, so an unset count reads as a day with no notes.
	 */
	private int numberOfPackingNotes;

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getNumberOfPackingNotes() {
		return numberOfPackingNotes;
	}

	public void setNumberOfPackingNotes(int numberOfPackingNotes) {
		this.numberOfPackingNotes = numberOfPackingNotes;
	}
}
