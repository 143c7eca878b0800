package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A tag of a soil bag: one per printed copy of a soil ticket, numbered after the ticket's number
 * and the copy, with its status (0 when made).
 */
public class SoilBagTag extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private SoilTicket soilTicket;
	/**
	 * The number is derived from the ticket's number and the copy, so copies of one ticket get
	 * different tag numbers.
	 */
	private long soilBagTagNumber;
	/**
	 * An int starts at 0, so a new tag already has the status of a freshly made tag.
	 */
	private int status;

	public SoilBagTag() {
		this(-1L);
	}

	public SoilBagTag(long id) {
		super(id);
	}

	public SoilTicket getSoilTicket() {
		return soilTicket;
	}

	public void setSoilTicket(SoilTicket soilTicket) {
		this.soilTicket = soilTicket;
	}

	public long getSoilBagTagNumber() {
		return soilBagTagNumber;
	}

	public void setSoilBagTagNumber(long soilBagTagNumber) {
		this.soilBagTagNumber = soilBagTagNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
