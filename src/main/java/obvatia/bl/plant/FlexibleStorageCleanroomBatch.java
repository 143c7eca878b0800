package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A FlexibleStorageCleanroomBatch as the persistence delegates read and store it.
 */
public class FlexibleStorageCleanroomBatch extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public FlexibleStorageCleanroomBatch() {
		super();
	}
}
