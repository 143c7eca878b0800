package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A flexible storage of a cleanroom batch (its ID that of the FLEXIBLESTORAGE row) with the location
 * that it is on.
 */
public class FlexibleStorageCleanroomBatch extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long cleanroomBatchID;
	/**
	 * Holds the location object itself, whereas FlexibleStorage keeps only the location's id.
	 */
	private FlexibleStorageLocation flexibleStorageLocation;

	public FlexibleStorageCleanroomBatch() {
		super();
	}

	public void setCleanroomBatchID(long cleanroomBatchID) {
		this.cleanroomBatchID = cleanroomBatchID;
	}

	public void setFlexibleStorageLocation(FlexibleStorageLocation flexibleStorageLocation) {
		this.flexibleStorageLocation = flexibleStorageLocation;
	}
}
