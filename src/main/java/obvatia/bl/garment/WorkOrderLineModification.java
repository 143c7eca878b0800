package obvatia.bl.garment;

import obvatia.bl.product.Modification;

/**
 * A modification requested on a work order line: the modification, with its ID, and its sequence number on the line.
 */
public class WorkOrderLineModification extends Modification {
	private static final long serialVersionUID = 1L;

	/**
	 * A short, so sequence numbers above 32767 don't fit.
	 */
	private short sequenceNumber;

	public WorkOrderLineModification() {
		super();
	}

	/**
	 * Takes the modification's ID; the line has no ID of its own.
	 */
	public WorkOrderLineModification(long modificationID) {
		super(modificationID);
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
