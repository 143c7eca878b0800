package obvatia.dal.ors;

import obvatia.bl.ors.UniqueORPackSterile;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for UniqueORPackSterile objects.
 */
public interface IPDUniqueORPackSterile extends IPersistenceDelegate<UniqueORPackSterile> {

	/**
	 * Takes only the unique item ID, with no run or cart.
	 */
	boolean existUniqueORPackSterileForUniqueItem(long uniqueItemID) throws ServerArchipelException;

	/** Sets the status of the sterile packs of the sterilization run. */
	void updateStatusPacks(long sterilizationRunID) throws ServerArchipelException;
}
