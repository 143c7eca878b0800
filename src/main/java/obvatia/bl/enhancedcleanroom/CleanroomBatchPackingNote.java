/*
 * Joins one cleanroom batch and one packing note as a persistent record, keeping both as object
 * references while keeping the sterilization lot only by its ID.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.ors.CleanroomBatch;

/**
 * The link of a cleanroom batch to a packing note (CLEANROOMBATCHPACKINGNOTE), with the external sterilization lot of the goods.
 */
public class CleanroomBatchPackingNote extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CleanroomBatch cleanroomBatch;
	private PackingNote packingNote;
	/**
	 * A primitive long, so it reads 0 until set, and no ExternalSterilizationLot object is
	 * attached to this record.
	 */
	private long externalSterilizationLotID;

	public CleanroomBatchPackingNote() {
		super();
	}

	public CleanroomBatchPackingNote(long id) {
		super(id);
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public long getExternalSterilizationLotID() {
		return externalSterilizationLotID;
	}

	public void setExternalSterilizationLotID(long externalSterilizationLotID) {
		this.externalSterilizationLotID = externalSterilizationLotID;
	}
}
