/*
 * Links a persistent row to one cleanroom batch. Apart from its ID, the batch reference is its
 * only field, and it has a plain getter and setter.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A SterilizationRunPerCRB as the persistence delegates read and store it.
 */
public class SterilizationRunPerCRB extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CleanroomBatch cleanroomBatch;

	public SterilizationRunPerCRB() {
		super();
	}

	public SterilizationRunPerCRB(long id) {
		super(id);
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}
}
