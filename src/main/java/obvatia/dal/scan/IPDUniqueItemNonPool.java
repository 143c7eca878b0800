/*
 * Declares persistence operations for UniqueItemNonPool records on top of IPersistenceDelegate
 * typed to that class. They cover sequence lookups per wearer inventory, outscan and replacement
 * work orders, charge-for-loss updates, id-code numbering and a batch insert. Several
 * charge-for-loss methods carry a performUpdate flag beside their data, and all methods report
 * failure through ServerArchipelException.
 */
package obvatia.dal.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds the generic delegate to UniqueItemNonPool; the methods below add to it.
 */
public interface IPDUniqueItemNonPool extends IPersistenceDelegate<UniqueItemNonPool> {

	/**
	 * Same raw ArrayList signatures as the sequence methods of IPDNonUniqueItem, so elements must
	 * be cast by the caller here too.
	 */
	public ArrayList getAvailableSequencesWI(long wearerInventoryId) throws ServerArchipelException;

	public ArrayList getUsedSequencesWI(long wearerInventoryId) throws ServerArchipelException;
	/**
	 * This process  will  move all garment to the original customers for items returned from a reclamation
	 * The plantProcess must hold the produselectionfile which  is used to select  the delivery scans to perform
	 */
	public void moveGarmentToOriginalCustomer(PlantProcess plantProcess,ABSResourceBundle resourceBundle) throws ServerArchipelException;

	/**
	 * worderStatuses and specificWorkOrderIds are raw ArrayLists and the result is raw as well.
	 * The date pair bounds the selection from fromDate to toDate.
	 */
	public ArrayList getUniqueItemsForOutscanWorkOrdersInBatch(long siteId,long plantProcessId,long plantDepartmentId,long nauPPId,long methodId,ArrayList worderStatuses,ArrayList specificWorkOrderIds,Date fromDate,Date toDate)	throws ServerArchipelException;

	public long getOneUniqueItemNonPoolForReplacementWorkOrderLine(long workOrderLineId) throws ServerArchipelException;

	/**
	 * Despite the name, this returns a Timestamp rather than a boolean, so callers read the result
	 * as a point in time.
	 */
	public Timestamp isPosibleToScan(long customerId) throws ServerArchipelException;

	/**
	 * The performUpdate flag is a separate boolean from the item and wearer inventory lists, and
	 * updateChargedForLossDecreaseMaxInv below takes one too.
	 */
	public void updateChargedForLoss(List uniqueItems, List wearerInventories, Date chargeDate, boolean performUpdate) throws ServerArchipelException;

	/**
	 * Unlike the list forms, this works from a single deliveryScansId and returns an int. The
	 * amount is a double.
	 */
	public int updateChargedForLossToNo(long deliveryScansId, boolean performUpdate, double amount) throws ServerArchipelException;

	public long getCustomerForUINP(long uniqueItemId) throws ServerArchipelException;

	public void updateChargedForLossDecreaseMaxInv(List uniqueItems, Date chargeDate, boolean performUpdate) throws ServerArchipelException;
	
	public  ArrayList<IUniqueItem> getReplacedItemsForWorkOrder(long workOrderId) throws ServerArchipelException;

	public int getNrOfReturnedItems(long wearerInventoryId) throws ServerArchipelException;

	public void updateByAddingToWashesThisIssue(long uiNpId, int newValue) throws ServerArchipelException;

	public boolean existsUINPForWearer(long wearerId) throws ServerArchipelException;

	public boolean existsUINPForWearerCreatedByTheReplaceProcess(String uniqueItemCode, long wearerId) throws ServerArchipelException;

	/**
	 * The next number depends on both the prefix string and the siteId, and is returned as an int.
	 */
	public int getNextIdCodeSequenceNumber(String prefix,long siteId) throws ServerArchipelException;

	public List<DTOCode> getAllPrimaryIdsLinkedToWearerInventory(long wearerInventoryId) throws ServerArchipelException;

	public void updateUniqueIemChargeForLoss(List<String> updItemIds) throws ServerArchipelException;

	public boolean isChargedForLossAndHasReplacement(long uiNpId) throws ServerArchipelException;

	public void updateUniqueChargedForLossWhenCustomerIsGarmentNotChargeLoss(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	public int updateUniqueItemsReturnedFromRA(long uiNpId) throws ServerArchipelException;

	public void updateUniqueItemNonPoolForOnSiteDelivery(UniqueItemNonPool uniqueItemNonPool) throws ServerArchipelException;

	/**
	 * Here amount is an int, while the same-named method in IPDNonUniqueItem takes a double.
	 * minOrMax is an int switch, and activateChange and update are separate booleans.
	 */
	public void updateChargedForLossToNoForReplacementOrDecrease(List<WearerInventory> wearerInventories, boolean activateChange, int minOrMax, Date closureDate,boolean update,int amount) throws ServerArchipelException;

	/**
	 * Takes the full list in one call so the implementation can insert the records as one batch.
	 */
	public void insertAllUniqueItemNonPoolInBatch(List<UniqueItemNonPool> uniqueItemNonPools) throws ServerArchipelException;

}
