package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A part of the back order of a work order line that a purchase order or replenishment executes (BACKORDEREXECUTIONWOL):
 * its sequence in the back order, the quantity ordered for it and what of it is filled.
 */
public class BackOrderExecutionWOL extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int quantityOrdered;
	/**
	 * The back order this execution is a part of. The sequence number gives this part's place in
	 * it.
	 */
	private BackOrderWOL backOrderWOL;
	private int sequenceNumber;
	/**
	 * The setters store quantities as given, unchecked, so nothing here keeps quantityFilled at or
	 * below quantityOrdered.
	 */
	private int quantityFilled;

	public BackOrderExecutionWOL() {
		super();
	}

	/**
	 * Builds an execution that carries the given ID.
	 */
	public BackOrderExecutionWOL(long id) {
		super(id);
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public BackOrderWOL getBackOrderWOL() {
		return backOrderWOL;
	}

	public void setBackOrderWOL(BackOrderWOL backOrderWOL) {
		this.backOrderWOL = backOrderWOL;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getQuantityFilled() {
		return quantityFilled;
	}

	public void setQuantityFilled(int quantityFilled) {
		this.quantityFilled = quantityFilled;
	}
}
