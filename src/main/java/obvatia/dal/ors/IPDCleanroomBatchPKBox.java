/*
 * Adds box-label numbering and box contents of a cleanroom batch to the generic persistence
 * delegate.
 */
package obvatia.dal.ors;

import java.util.List;
import obvatia.bl.ors.CleanroomBatchPKBox;
import obvatia.bl.ors.CleanroomBatchPKBoxQty;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CleanroomBatchPKBox objects.
 */
public interface IPDCleanroomBatchPKBox extends IPersistenceDelegate<CleanroomBatchPKBox> {

	/**
	 * Returns an int number for the batch's next box label.
	 */
	int getNextBoxLabelNumber(long cleanroomBatchID) throws ServerArchipelException;

	/**
	 * Returns quantity rows for one box, as a list of CleanroomBatchPKBoxQty.
	 */
	List<CleanroomBatchPKBoxQty> getProductsForBoxLabel(long cleanroomBatchID, long distributionPointID, int boxNumber, boolean showAdditionalBatches) throws ServerArchipelException;
}
