package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WorkOrderLineEmblem as the persistence delegates read and store it.
 */
public class WorkOrderLineEmblem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int qtyIssued;

	public WorkOrderLineEmblem() {
		super();
	}

	public WorkOrderLineEmblem(long id) {
		super(id);
	}

	public int getQtyIssued() {
		return qtyIssued;
	}

	public void setQtyIssued(int qtyIssued) {
		this.qtyIssued = qtyIssued;
	}
}
