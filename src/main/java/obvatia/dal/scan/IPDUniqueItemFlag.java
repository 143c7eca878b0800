package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFlag;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for the flags set on unique items (UNIQUEITEMFLAG, lines of the item).
 */
public interface IPDUniqueItemFlag extends IPDPOChild<UniqueItemFlag> {

	/** The item's flags; with loadDetails the flags themselves are loaded too. */
	List<UniqueItemFlag> loadAll(long uniqueItemID, boolean loadDetails) throws ServerArchipelException;

	/** The item's line of the flag, null when the item does not carry it. */
	UniqueItemFlag getUniqueItemFlag(long uniqueItemID, long flagID) throws ServerArchipelException;

	/** Takes the flag off the item. */
	void removeUniqueItemFlag(long uniqueItemID, long flagID) throws ServerArchipelException;

	/** Stores the item's flags (inserts, updates and removes them by their database flag). */
	void storeAllFlags(long uniqueItemID, ArrayList<UniqueItemFlag> uniqueItemFlags) throws ServerArchipelException;

	/** The free text of the item's flag for repairs asked on the web. */
	String getFreeTextRepairFlag(long uniqueItemID) throws ServerArchipelException;

	/** Sets the flag of the customer's contract line (product, finishing method, size) on its items from the date. */
	void createOrUpdateUniqueItemFlagForPLPC(long customerID, long productID, long finishingMethodID, long sizeDefinitionID, Date flagStartDate)
			throws ServerArchipelException;

	/** Sets the service flag of the customer's contract line on its items from the date. */
	void createOrUpdateUniqueItemServiceFlagForPLPC(long customerID, long productID, long finishingMethodID, long sizeDefinitionID, Date flagStartDate)
			throws ServerArchipelException;

	/** Updates the flags of at most the quantity of items replaced by the work order line; returns how many it updated. */
	int updateUniqueItemFlagWhenReplaced(long workOrderLineID, long wearerInventoryID, int quantity) throws ServerArchipelException;

	/**
	 * As the short form, and also sets the start of the rent of the replacing items (start rent
	 * option and date).
	 */
	int updateUniqueItemFlagWhenReplaced(long workOrderLineID, long wearerInventoryID, int quantity, boolean setStartRent, int startRent,
			Date startDateRent, boolean updateReplacedItems, boolean updateFlags) throws ServerArchipelException;
}
