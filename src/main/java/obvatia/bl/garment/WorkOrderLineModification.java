package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WorkOrderLineModification as the persistence delegates read and store it.
 */
public class WorkOrderLineModification extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private short sequenceNumber;

	public WorkOrderLineModification() {
		super();
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}
}
