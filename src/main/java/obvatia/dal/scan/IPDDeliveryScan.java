package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.customer.DTORouteDeliveryDateInfo;
import obvatia.dto.delivery.DTODeliveryScan;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for DeliveryScan records; every method reports storage failures as
 * ServerArchipelException.
 */
public interface IPDDeliveryScan extends IPersistenceDelegate<DeliveryScan> {

	/**
	 * Sets to process all delivery scan for a distribution point
	 */
	public void setDeliveryScansToProcess(long companyId, long siteId, long plantId, long departmentId, long processId, long customerAccessPointId) throws ServerArchipelException;
	/**
	 * Get all Deliver scans to produce Delivery notes
	 *
	 * @param companyId
	 * @param siteId
	 * @param plantId
	 * @param departmentId
	 * @param processId
	 * @param excludeReturns (boolean)
	 * @param refusedDeliveries (boolean)
	 * @param customerId
	 * @param stockLocations (ArrayList)
	 */
	public List<DeliveryScan> getDeliveryScansForDeliveryNote(long companyId, long siteId, long plantId, long departmentId, long processId, long customerId, boolean onlyForCustomerId,
			boolean excludeReturns, boolean refusedDeliveries, long customerAccessPointArchipelId, boolean estimatedDeliveries,
			Date shippingDate, long startWearerId, long endIdCode, int wearersLimit, int startIndex,
			ArrayList<Long> stockLocations, boolean onStop, long stopId,
			SelectionCriteria filter, boolean processed, long employeeId) throws ServerArchipelException;

	/**
	 * Remove all DeliveryScan records for the unique item
	 */
	public void deleteAllDeliveryScansConectedToUniqueItem(long uniqueItemId) throws ServerArchipelException;
	/**
	 * Remove all DeliveryScan records for the unique item with a DN difrent to DNToExclude
	 */
	public void deleteAllDeliveryScansConectedToUniqueItem(long uniqueItemId, long DNToExclude) throws ServerArchipelException;
	/**
	 * Get all Deliver scans to covert to NoDelivery or to put on Stock
	 */
	public ArrayList getDeliveryScansStatusNotAssigned(long companyId, long siteId, long plantId, long departmentId, long processId) throws ServerArchipelException;

	/**
	 * Returns a generic PersistentObject rather than a DeliveryScan, so callers must cast to
	 * whatever shape the dispatch card needs.
	 */
	public PersistentObject getDeliveryScanInfoForDispatchCards(long deliveryScanId, long stopId) throws ServerArchipelException;

	/**
	 * Counts the garments recorded against one locker.
	 */
	public int getNoOfGarmentsInLocker(long lockerId) throws ServerArchipelException;
	
    /**
     * Counts the lockers used by one batch.
     */
    public int getNoOfLockers(long batchId) throws ServerArchipelException;
	/**
	 * Restore all dser scan belonging to a cental packet
	 */
	public int restoreAllForCancelPackingNote(long PNId,long startUniqueItemForCancel) throws ServerArchipelException;
	
	/**
	 * Removes every delivery scan tied to the packing note; unlike restoreAllForCancelPackingNote
	 * it takes no start item and returns no count.
	 */
	public void removeAllForPackingNote(long PNId) throws ServerArchipelException;
	
	/**
	 * Get the real number of items delivere to the customer
	 * @param moreProducts more products or all products for the customer
	 * @param siteId
	 */
	public int getRealDeliveredQty(long customerId,long siteId,long plantId,long productId, long nonUniqueItemId, boolean moreProducts, List filter) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, so element types are not checked at compile time.
	 */
	public ArrayList getOutstandingRecords(long customerID, long businessUnitID) throws ServerArchipelException;

	/**
	 * Deletes or updates the scans of an outscan sort batch, stamping the given return time and
	 * no-delivery reason.
	 */
	public void deleteOrUpdateDeliveryScansFromOutscanSortBatch(long sortBatchId, java.sql.Timestamp returnTime, int noDeliveryReasonId) throws ServerArchipelException;

	/**
	 * Takes an untyped list of unique items and returns an untyped list, grouped per wearer for
	 * invoicing.
	 */
	public ArrayList getDeliveryScansPerWearerToInvoice(ArrayList uniqueItemsToInvoice,long siteId,Customer customer)throws ServerArchipelException ;

	/**
	 * The shortageDeliveries flag selects between shortage deliveries and regular deliveries for
	 * the work order.
	 */
	public List<DeliveryScan> getDeliveryScansForWorkOrder(long batchId, long processId, boolean shortageDeliveries) throws ServerArchipelException;
	/**
	 * Sets to process all delivery scan for a site
	 */
	public void setDeliveryScansToProcess(long companyId, long siteId, long plantId) throws ServerArchipelException;

	/**
	 * Returns the outstanding records for one route only, unlike the company and site variant.
	 */
	public ArrayList getOutstandingRecordsForRouteControl(long routeId)	throws ServerArchipelException;

	/**
	 * Writes only the route control fields of the scan, not the whole record.
	 */
	public void updateRouteControlOnly(DeliveryScan ds)	throws ServerArchipelException;

	/**
	 * Takes the batch as a PlantProcess together with a separate int batch list selector.
	 */
	public void cleanUpDeliveryScans(PlantProcess batch, int batchList) throws ServerArchipelException;

	/**
	 * The start item is an int here but a long in restoreAllForCancelPackingNote, so ids beyond
	 * int range cannot be passed.
	 */
	public List<DeliveryScan> getAllDeliveryScansForRestoreORPacks(long PNId,int startUniqueItemForCancel) throws ServerArchipelException;

	/**
	 * Creates a scan for the unique item, or updates the existing one, when it passes through an
	 * outscan sort batch.
	 */
	public void createOrUpdateDeliveryScansFromOutscanSortBatch(UniqueItem uniqueItem) throws ServerArchipelException;

	/**
	 * Returns a long count, while the other count methods in this interface return int.
	 */
	public long getDeliveryScanCountForNoDeliveryReason(long sortBatchId, long noDeliveryReasonId)	throws ServerArchipelException;

	/**
	 * Moves every scan on the route to the replacement stop.
	 */
	public void updateDeliveryScansForCancelOrMoveStop(long routeId, long stopIdReplacer) throws ServerArchipelException;
	/**
	 * Same as the route overload, but limited to the given scans; the list is untyped.
	 */
	public void updateDeliveryScansForCancelOrMoveStop(ArrayList deliveryScans, long stopIdReplacer) throws ServerArchipelException;

	/**
	 * Returns an int, most likely the number of rows changed, for a unique item rejected in an
	 * outscan sort batch.
	 */
	public int updateDeliveryScansForRejectedOutscanSortBatch(UniqueItem uniqueItem, DeliveryScan deliveryScan) throws ServerArchipelException;

	/**
	 * Third overload of setDeliveryScansToProcess; it narrows by net assignment and an end date
	 * instead of a distribution point.
	 */
	public void setDeliveryScansToProcess(long companyId, long siteId, long plantId, long departmentId, long processId, long netAssignementId, Date endDate) throws ServerArchipelException;

	/**
	 * The int type chooses between repair handling and treatment handling.
	 */
	public void deleteOrUpdateDeliveryScansFromRepairOrTreatmentScan(long plantProcessId, int type, long uniqueItemId) throws ServerArchipelException;

	/**
	 * The issue flag switches between issue handling and return handling for the given scans.
	 */
	public void updatePNDeliveryScans(ArrayList deliveryScansToProcess,	long nauPNId, boolean issue) throws ServerArchipelException;

	/**
	 * Builds a DeliveryScan from a unique item; whether it is also stored depends on the
	 * implementation.
	 */
	public DeliveryScan makeDeliveryScan(UniqueItem uniqueItem) throws ServerArchipelException;
    /**
     * Get the most recent delivery date for the delivery note 
     */
	public Date getDeliveryDateForDeliveryNoteOnDeliveryScans(long dnId,long customerId)throws ServerArchipelException;
	
	/**
	 * Removes the scan of the unique item that has no packing note.
	 */
	public void removeDeliveryScanNoPackingNote(long uniqueItemId) throws ServerArchipelException;

	/**
	 * Removes duplicate scans of one unique item on one delivery note.
	 */
	public void deleteDeliveryscanDuplicates(long dnId, long uniqueItemId) throws ServerArchipelException;

	/**
	 * Checks whether any scan exists for the product and non-unique item at the company and site.
	 */
	public boolean existsDeliveryScanforProduct(long companyId, long siteId, long productId, long nonUniqueItemId) throws ServerArchipelException;

	/**
	 * Returns an untyped list selected by the criteria.
	 */
	public ArrayList getCollectionForGDTransSendToGD(SelectionCriteria selectionCriteria) throws ServerArchipelException;
	/**
	 * Check is a unique item does have a deliveryscan for a packing note 
	 * @param uniqueItemId
	 * @param packingNoteId
	 * @throws ServerArchipelException
	 */
	public boolean isUniqueItemDelivered(long uniqueItemId,long packingNoteId) throws ServerArchipelException;

	/**
	 * OneStepManual
	 * Retrieve the oldest deliveryscan for given barcode performed until given date 
	 * @param barcode
	 * @param endDate
	 * @return DeliveryScan
	 * @throws ServerArchipelException
	 */
	public DeliveryScan getOldestDSnotOnDN(String barcode, long customerId, Date endDate) throws ServerArchipelException;

	/**
	 * Update the delivery scan with "No delivery" reason,
	 * by keeping the positions of the first entry,
	 * add the id's of original entry to comma separated string from the remark.
	 * 
	 * @param toDeliveryScanId 
	 * @throws ServerArchipelException 
	 */
	public void updateDS_Outscannodelivery(long noDeliveryReasonId,
			long toDeliveryScanId, Timestamp processedDatetime,
			int toProcessedFlag) throws ServerArchipelException;

	/**
	 * Looks the item up by its code rather than by its id.
	 */
	public boolean existsDeliveryScanForPackingNoteAndUniqueItem(long packingNoteId, String uniqueItemCode) throws ServerArchipelException;

	/**
	 * Only scans at or after minDate are counted.
	 */
	public boolean existsDeliveryScanForFreeCleanChange(long wearerId, Timestamp minDate) throws ServerArchipelException;

	/**
	 * The increasePN flag changes how the packing note is treated while the item's scans are
	 * removed.
	 */
	public void deleteAllDeliveryScansConectedToUniqueItem(long uniqueItemId, long PNId, boolean increasePN) throws ServerArchipelException;

	/**
	 * Reports whether the scan was delivered from stock.
	 */
	public boolean isFromStock(long deliveryScanId) throws ServerArchipelException;

	/**
	 * Inserts all the given scans as one batch call.
	 */
	public void batchInsertDeliveryScans(List<DeliveryScan> deliveryScansAsList) throws ServerArchipelException;

	/**
	 * Checks whether any scan refers to the wearer together with this employment.
	 */
	public boolean existsWearerEmploymentForDeliveryScan(long wearerId, long wearerEmploymentId) throws ServerArchipelException;

	/**
	 * Overload without loadFull; how fully it loads each scan is left to the implementation.
	 */
	public ArrayList<DeliveryScan> getAllDeliveryScansForBatchAndDistributionPoint(long outscanBatchId, long distributionPointId, long processId) throws ServerArchipelException;
	/**
	 * loadFull controls how much related data is loaded with each scan.
	 */
	public ArrayList<DeliveryScan> getAllDeliveryScansForBatchAndDistributionPoint(long outscanBatchId, long distributionPointId, long processId, boolean loadFull) throws ServerArchipelException;

	/**
	 * Returns the single scan for the packing note and unique item pair.
	 */
	public DeliveryScan getDeliveryScanForPackingNoteAndUniqueItem(long pnId, long uniqueItemId) throws ServerArchipelException;

	/**
	 * The site id is an int here, while other methods take it as a long.
	 */
	public boolean existsDeliveryScanForChildCustomerPackingNotes(long companyId, int siteId) throws ServerArchipelException;

	/**
	 * Matches the unique item by code across linked customers within the company.
	 */
	public boolean existsDeliveryScanForLinkedCustomerPackingNoteAndUniqueItem(long companyId, String uniqueItemCode) throws ServerArchipelException;
	
	/**
	 * The int action selects which set of unprocessed scans is returned.
	 */
	public ArrayList<DTODeliveryScan> getAllNotProcessedDeliveryScans(int action, SelectionCriteria selectionCriteria) throws ServerArchipelException;

	/**
	 * Same selection as getAllNotProcessedDeliveryScans, but returns products instead of scans.
	 */
	public ArrayList<DTODeliveryScan> getAllNotProcessedProducts(int action, SelectionCriteria selectionCriteria) throws ServerArchipelException;

	/**
	 * Deletes the scan of the item code within one outscan sort batch.
	 */
	public void deleteDeliveryScanForBatch(long outscanSortBatchId, String uniqueItemCode) throws ServerArchipelException;
	/**
	 * Retrieve  Delivery scans to produce Delivery notes
	 * @param companyId
	 * @param siteId
	 * @param plantId
	 * @param processId
	 * @param customerAccessPointId
	 * @param deliveryDate
	 * @param employeeId
	 * @param scanType
	 * @param status = -2 - not selected , -1 orders to be assigned
	 * @param ids array with stop ids
	 */
	public List<DeliveryScan> getDeliveryScansForGarmentDN(long companyId, long siteId, long plantId, long processId, long customerAccessPointId, Date deliveryDate, long wearerId, long employeeId, int scanType, int status, List<Long> ids) throws ServerArchipelException;

	/**
	 * Removes duplicate unprocessed scans on the delivery note.
	 */
	public void deleteDuplicateNotProcessedDeliveryScans(long deliveryNoteId) throws ServerArchipelException;

	/**
	 * True if either a delivery scan or a plain scan exists for the packing note and item code.
	 */
	public boolean existsDeliveryScanOrScanForPackingNoteAndUniqueItem(long packingNoteId, String uniqueItemCode) throws ServerArchipelException;

	/**
	 * Returns route and delivery date info, not a DeliveryScan, for the item code.
	 */
	public DTORouteDeliveryDateInfo getDeliveryScanForUniqueItem(String uniqueItemCode)	throws ServerArchipelException;

	/**
	 * Deletes the scans of the packing note when that note is cancelled.
	 */
	public void deleteDeliveryScansForCancelPackingNote(long packingNoteId)	throws ServerArchipelException;

	/**
	 * Returns the scans used to load the delivery history of one unique item.
	 */
	public ArrayList<DeliveryScan> getDeliveryScansForUniqueItemDeliveryLoad(long uniqueItemId) throws ServerArchipelException;

	/**
	 * Unlike existsDeliveryScanforProduct, this check takes no non-unique item id.
	 */
	public boolean existsScanRecordProduct(long companyId, long siteId,
			long productId) throws ServerArchipelException;

	/**
	 * Returns one scan for the distribution point and process, loaded without its extra info.
	 */
	public DeliveryScan getDeliveryScanWithNoExtraInfo(long distributionPointId, long processId) throws ServerArchipelException;

	/**
	 * Returns the ids of the unique items scanned on the packing note.
	 */
	public ArrayList<Long> getUniqueItemIdForDeliveryScanPackingNote(long packingNoteId) throws ServerArchipelException;

	/**
	 * Updates route control only, for each replacement stop in the list.
	 */
	public void updateRouteControlOnlyForStops(ArrayList<Stop> stopReplacers) throws ServerArchipelException;

	/**
	 * Deletes the scan of the item code within one enhanced cleanroom batch.
	 */
	public  void deleteEnhancedCleanroomBatchDeliveryScan(long cleanRoomBatchId, String uniqueItemCode)	throws ServerArchipelException;
	

}
