package obvatia.dal.ors;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.ors.UniqueItemsPerSterilizationRun;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the unique items of a sterilization run. An item is stored by its ID
 * code but counted and disconnected by its product, size and finishing method IDs.
 */
public interface IPDUniqueItemsPerSterilizationRun extends IPersistenceDelegate<UniqueItemsPerSterilizationRun> {

	/** Records the item of the ID code as scanned for the run at the workstation; null when there is no such item. */
	UniqueItemsPerSterilizationRun storeIDCodePerSterilizationRun(String idCode, SterilizationRun sr, Workstation ws) throws ServerArchipelException;

	/** How many items of the product, size and finishing method were scanned for the run. */
	int getQtyIDCodesPerSterilizationRun(SterilizationRun sr, long productID, long sizeID, long fmID) throws ServerArchipelException;

	/** Takes the item (of the product, size and finishing method) out of the run. */
	void disconnectUniqueItem(long sterilizationRunID, long uniqueItemID, long productID, long sizeID, long fmID) throws ServerArchipelException;
}
