package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * The OR packs of a cleanroom batch put on a flexible storage location; while it is there, the
 * location is in use.
 */
public class FlexibleStorage extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain ids rather than objects; both read 0 until set.
	 */
	private long flexibleStorageLocationID;
	private long cleanroomBatchID;

	public FlexibleStorage() {
		super();
	}

	public long getFlexibleStorageLocationID() {
		return flexibleStorageLocationID;
	}

	public void setFlexibleStorageLocationID(long flexibleStorageLocationID) {
		this.flexibleStorageLocationID = flexibleStorageLocationID;
	}

	public long getCleanroomBatchID() {
		return cleanroomBatchID;
	}

	public void setCleanroomBatchID(long cleanroomBatchID) {
		this.cleanroomBatchID = cleanroomBatchID;
	}
}
