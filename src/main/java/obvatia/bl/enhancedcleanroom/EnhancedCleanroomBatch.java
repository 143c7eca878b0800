package obvatia.bl.enhancedcleanroom;

/**
 * The status chain of an enhanced cleanroom batch (CLEANROOMBATCH.BATCHSTATUS): open 0, washed 4,
 * dried 5, folded 6 (packed when it has packing notes), out of the cleanroom 7. Unlike the
 * plain cleanroom batch there is no closed step (1) between open and washed: leaving 0 stamps the
 * washing (EnhancedCleanroomHelper.updateCleanroomBatchEnhancedToNextStatus).
 */
public final class EnhancedCleanroomBatch {

	/**
	 * The array order is the chain itself. Each status must appear once, because indexOf stops at
	 * the first match. A new status is added by placing it in order.
	 */
	private static final int[] STEPS = { 0, 4, 5, 6, 7 };

	private EnhancedCleanroomBatch() {
	}

	/** The status after the given one in the chain; a status outside the chain, or its last, stays. */
	public static int getBatchStatusForNextStep(int currentStatus) {
		int index = indexOf(currentStatus);
		// For example 5 gives 6, 7 stays 7, and 1 stays 1.
		return index < 0 || index == STEPS.length - 1 ? currentStatus : STEPS[index + 1];
	}

	/** The status before the given one in the chain; a status outside the chain, or open, stays. */
	public static int getBatchStatusForPreviousStep(int currentStatus) {
		int index = indexOf(currentStatus);
		// For example 4 gives 0, 0 stays 0, and 3 stays 3.
		return index <= 0 ? currentStatus : STEPS[index - 1];
	}

	private static int indexOf(int status) {
		for (int i = 0; i < STEPS.length; i++) {
			if (STEPS[i] == status)
				return i;
		}
		return -1;
	}
}
