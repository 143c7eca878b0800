package obvatia.dal.delivery;

import obvatia.bl.delivery.CleanCountDelivery;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for CleanCountDelivery.
 */
public interface IPDCleanCountDelivery extends IPersistenceDelegate<CleanCountDelivery> {
	void restoreCleanCounts(long pnID) throws ServerArchipelException;

	void updateCleanCountWithPN(long pnID, long ccdID) throws ServerArchipelException;

	void updateCleanCountWithPNForCleanroomBatch(long pnID, long cleanroomBatchID, CleanCountDelivery ccd) throws ServerArchipelException;

	/** The outstanding variation amount of the clean room batch's detail row (its distribution point, product, size, finishing method, up to its date). */
	int getCharges(DTOCleanroomBatchDetails dto, long cleanroomBatchID) throws ServerArchipelException;

	/**
	 * Ten filters follow, and the IDs are all long, so swapping two of them still compiles. Keep
	 * the order distribution point, business units, product, size, finishing method, batch.
	 */
	List<CleanCountDelivery> getAmountForCleanCount(long distributionPointID, Date deliveryDate, boolean fromScansAndCountsDialog, boolean hasInternalCalc,
			long processingBusinessUnitID, long internalBusinessUnitID, long productID, long sizeDefinitionID, long finishingMethodID, long cleanroomBatchID)
			throws ServerArchipelException;
}
