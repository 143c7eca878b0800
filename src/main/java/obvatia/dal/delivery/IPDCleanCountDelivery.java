package obvatia.dal.delivery;

import obvatia.bl.delivery.CleanCountDelivery;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CleanCountDelivery.
 */
public interface IPDCleanCountDelivery extends IPersistenceDelegate<CleanCountDelivery> {
	void restoreCleanCounts(long pnID) throws ServerArchipelException;

	void updateCleanCountWithPN(long pnID, long ccdID) throws ServerArchipelException;

	void updateCleanCountWithPNForCleanroomBatch(long pnID, long cleanroomBatchID, CleanCountDelivery ccd) throws ServerArchipelException;

	/** The outstanding variation amount of the clean room batch's detail row (its distribution point, product, size, finishing method, up to its date). */
	int getCharges(DTOCleanroomBatchDetails dto, long cleanroomBatchID) throws ServerArchipelException;
}
