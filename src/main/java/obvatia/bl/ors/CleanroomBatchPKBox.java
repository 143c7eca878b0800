package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A box label of a cleanroom batch (a row of CLEANROOMBATCHPKBOX): its number within the batch and
 * the batch customer (distribution point and delivery) that the box goes to.
 */
public class CleanroomBatchPKBox extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CleanroomBatch cleanroomBatch;
	/**
	 * Set apart from the batch. Nothing here checks that this customer belongs to the same batch.
	 */
	private CleanroomBatchCustomer cleanroomBatchCustomer;
	/**
	 * The box's number within its batch, 0 until set. Nothing here keeps the numbers unique or in
	 * sequence.
	 */
	private int boxNumber;

	public CleanroomBatchPKBox() {
		super();
	}

	public CleanroomBatchPKBox(long id) {
		super(id);
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public CleanroomBatchCustomer getCleanroomBatchCustomer() {
		return cleanroomBatchCustomer;
	}

	public void setCleanroomBatchCustomer(CleanroomBatchCustomer cleanroomBatchCustomer) {
		this.cleanroomBatchCustomer = cleanroomBatchCustomer;
	}

	public int getBoxNumber() {
		return boxNumber;
	}

	public void setBoxNumber(int boxNumber) {
		this.boxNumber = boxNumber;
	}
}
