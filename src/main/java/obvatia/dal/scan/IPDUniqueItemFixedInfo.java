/*
 * Declares persistence operations for UniqueItemFixedInfo records on top of IPersistenceDelegate
 * typed to that class. Some methods change one field by id, a set of overloads updates loss
 * invoice lines over lists of WearerInventory, and the purchase-info getters return void while
 * taking a UniqueItemFixedInfo argument. Their signatures give them no return path other than that
 * object or a thrown ServerArchipelException.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Binds the generic delegate to UniqueItemFixedInfo; everything below extends that base contract.
 */
public interface IPDUniqueItemFixedInfo extends IPersistenceDelegate<UniqueItemFixedInfo> {
	/**
	 * Update just one field for the uniqueItemFixedInfo
	 */
	public void updateLastIssueDate(long uiFixedInfoId, Date lastIssueDate) throws ServerArchipelException;
	/**
	 * Update just one field for the uniqueItemFixedInfo
	 */
	public void updateLossChargeDate(long uiFixedInfoId, java.sql.Date lossChargeDate) throws ServerArchipelException;
	/**
	 * Update just one field for the uniqueItemFixedInfo
	 */
	public void updateStockRoomLocation(long uniqueItemFixedInfoId, long stockRoomLocationId) throws ServerArchipelException;

	/**
	 * The result is typed as the base PersistentObject, so callers must cast it to use anything
	 * more specific.
	 */
	public PersistentObject getUniqueItemForLossCharge(long uniqueItemId) throws ServerArchipelException;

	public void updateRewashEmployeeID(long uniqueItemId, long rewashedByEmployeeID) throws ServerArchipelException;

	/**
	 * Three overloads each add one parameter to the last: the first has only the list and
	 * includeCharged, the second adds an invoiceDate, and the third adds excludeWearers.
	 */
	public void updateLossInvoiceLine(List<WearerInventory> wearerInventories,	boolean includeCharged) throws ServerArchipelException;
	public void updateLossInvoiceLine(List<WearerInventory> wearerInventories, Date invoiceDate, boolean includeCharged) throws ServerArchipelException;
	public void updateLossInvoiceLine(List<WearerInventory> wearerInventories, Date invoiceDate, boolean includeCharged, boolean excludeWearers) throws ServerArchipelException;
	/**
	 *  check if the Uniqueitem has been out of service
	 */
	public boolean checkOutOfService(long uniqueItemId) throws ServerArchipelException;

	/**
	 * Needs the unique item, site, product, work order and work order line ids plus an order date.
	 * The direct variant below needs only the work order line id and date.
	 */
	public void getFIFOPurchaseInfoViaWO(UniqueItemFixedInfo uniqueItemFixedInfo,long uniqueItemId, long siteId, long productId, long workOrderId, long workOrderLineId,Date orderDate) throws ServerArchipelException ;
	public void getPurchaseInfoDirectViaWOL(UniqueItemFixedInfo uniqueItemFixedInfo, long workOrderLineId,Date orderDate) throws ServerArchipelException;
	/**
	 * Allways get the oldest purchase items for an equipment 
	 */
	public void getOldestFIFOPurchaseInfo(UniqueItemFixedInfo uniqueItemFixedInfo,	long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, Date orderDate) throws ServerArchipelException;
	/**
	 * Get the purchase info from the equipment supplier
	 */
	public void getDefaultSupplierPurchaseInfo(UniqueItemFixedInfo uniqueItemFixedInfo,	long stockRoomID, long productID, long sizeDefinitionID, Date purchaseDate) throws ServerArchipelException;

	/**
	 * nou is passed as a double.
	 */
	public void resetToZeroLossInvoiceLineFromSettlement(List<WearerInventory> wearerInventories, double nou) throws ServerArchipelException;

	public void updateRemark(long garmentId, String remark) throws ServerArchipelException;
	/**
	 * Set invoice link after it has been imported by the factory data
	 * @param invLine
	 * @param wearerInvIds
	 * @throws ServerArchipelException
	 */
	public void setDamageInvoiceLink(InvoiceLine invLine, List<String> wearerInvIds) throws ServerArchipelException;

	public void setLossChargeInvoiceLink(long idClientSiteInvoice, List<String> wearerIds) throws ServerArchipelException;

	public void resetToZeroLossInvoiceLineForItemsReturnedFromRA(List<WearerInventory> wearerInventories)	throws ServerArchipelException;

	public long getQualityGradeForUniqueItem(long uniqueItemId)	throws ServerArchipelException;

	/**
	 * Takes the whole list in one call, so the implementation can insert the records as one batch.
	 */
	public void insertAllUniqueItemFixedInfoInBatch(List<UniqueItemFixedInfo> listUniqueItemFixedInfo) throws ServerArchipelException;
}
