package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.rentbm1cpwmax.PLPCTempRentStop;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.wof.InfoDataForScanUniqueItemDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for WearerInventory objects.
 */
public interface IPDWearerInventory extends IPersistenceDelegate<WearerInventory> {

	/** The ID of the stored inventory with the same wearer employment, product, size and finishing method. */
	long getUnique(WearerInventory wi) throws ServerArchipelException;

	/** The customer's inventories of the product, size and finishing method; of the one wearer employment unless it is -1. */
	ArrayList<WearerInventory> getAllInventoriesForProductConversion(long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID, long wearerEmploymentID) throws ServerArchipelException;

	ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException;

	/** Moves the inventory dates of the wearer that equal its old active/inactive dates to the new ones. */
	void updateInventoriesForGDWearer(long wearerID, Date dateActive, Date dateInactive, Date oldDateActive, Date oldDateInactive)
			throws ServerArchipelException;

	/** The business unit that processes the product for the customer; -1 when none is set. */
	long getProcessingBUForWI(long productID, long customerID) throws ServerArchipelException;

	List<WearerInventory> getWInvForInitialUpload(long wearerEmploymentID) throws ServerArchipelException;

	InfoDataForScanUniqueItemDTO getInfoForIssueGarmentWOValidation(long workOrderLineID) throws ServerArchipelException;

	/**
	 * Whether the inventory is end dated before the invoice date.
	 */
	boolean isWearerInventoryEndDatedBeforeInvoice(long wearerInventoryID, Date invoiceDate) throws ServerArchipelException;

	ArrayList<WearerInventory> getCollectionForWEB(long wearerEmploymentID, WebLanguagesDTO languages) throws ServerArchipelException;

	/** Loads the given inventories with their product, size and finishing method descriptions in the language. */
	void loadWearerInventoriesForPrintQueue(List<WearerInventory> wearerInventories, Language language) throws ServerArchipelException;

	/**
	 * Single-inventory form of loadWearerInventoriesForPrintQueue, in the same language.
	 */
	void loadInfoForPrintQueue(WearerInventory wi, Language language) throws ServerArchipelException;

	/** The wearer inventory ID of each work order line, by work order line ID. */
	Map<Long, Long> getWearerInventoryPerWorOrderLine(List<Long> workOrderLineIDs) throws ServerArchipelException;

	/** Stores the circulating inventory of each of the inventories. */
	void updateWearerInventoryCircInventoryInBatch(List<WearerInventory> wearerInventories) throws ServerArchipelException;

	/** End dates the inventories that the replacement work order lines replace, except the issued ones. */
	void updateDateInactiveForReplacedInventoriesInBatch(List<Long> replacementWorkOrderLineIDs, List<Long> issuedWearerInventoryIDs)
			throws ServerArchipelException;

	/**
	 * Takes the whole PLPCTempRentStop object rather than its IDs.
	 */
	void updateWearerInventoryTemporaryRentStopForPLPC(PLPCTempRentStop plpcTempRentStop) throws ServerArchipelException;

	/** Those of the inventories that the depreciation loss scheme charges at the date. */
	List<WearerInventory> getWearerInventoryToInvoiceDepreciationLoss(List<WearerInventory> wearerInventories, Date date,
			long depreciationLossSchemeID, ProductListPerCustomer plpc) throws ServerArchipelException;

	/**
	 * chargeLossBasedOnStay selects how the charged quantity is counted, and the quantity comes
	 * back as an int.
	 */
	int loadLossChargedQty(long wearerInventoryID, boolean chargeLossBasedOnStay) throws ServerArchipelException;

	/**
	 * The customer's old inventories, or those with replaced items, to invoice at currentDate.
	 * weeksWarnLossCharge is an int.
	 */
	List<WearerInventory> getOldWearerInvOrWithReplacedItemsToInvoice(long customerID, Date currentDate, int weeksWarnLossCharge)
			throws ServerArchipelException;

	/**
	 * personalNumber is typed Object, so callers may pass values of different types.
	 * useWearerIDField is an int, not a boolean.
	 */
	WearerInventory getWearerInventoryForGD(long customerNumber, Object personalNumber, String productCode, String sizeCode,
			long finishingMethodID, int useWearerIDField) throws ServerArchipelException;

	/**
	 * Writes the dispense credit, personalFixed (a String) and the maximum inventory onto the
	 * inventory with the given ID.
	 */
	void updateWearerInventoryForGD(long wearerInventoryID, int dispenseCredit, String personalFixed, int maxInventory)
			throws ServerArchipelException;

	/**
	 * Sets the one dateInactive on every inventory whose ID is in the list.
	 */
	void updateWearerInventoriesDateInactive(List<Long> wearerInventoryIDs, Date dateInactive) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList. This contract does not fix the element type, so callers cast each
	 * element.
	 */
	ArrayList loadAllModifications(long wearerInventoryID) throws ServerArchipelException;
}
