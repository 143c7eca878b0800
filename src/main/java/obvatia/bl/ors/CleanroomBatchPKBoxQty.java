package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A CleanroomBatchPKBoxQty as the persistence delegates read and store it.
 */
public class CleanroomBatchPKBoxQty extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CleanroomBatchPKBox cleanroomBatchPKBox;

	public CleanroomBatchPKBoxQty() {
		super();
	}

	public CleanroomBatchPKBox getCleanroomBatchPKBox() {
		return cleanroomBatchPKBox;
	}
}
