package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A CleanroomBatchPKBox as the persistence delegates read and store it.
 */
public class CleanroomBatchPKBox extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public CleanroomBatchPKBox() {
		super();
	}
}
