/*
 * Declares the stock room manager's operations on stock rooms and their locations, stock
 * quantities and reservations, pick lists, purchase requisitions and orders, check-in of received
 * goods, and stock valuation. Most calls are keyed by long IDs for stock room, location, product,
 * size, quality grade and customer, together with a customerOwned flag. Results come back as
 * domain objects, typed DTO lists or raw ArrayLists. Several read methods return the same element
 * type that a write method accepts, so a caller can read lines, edit them and pass them back.
 * Every method except getStandardLocationPerProductStockType declares ServerArchipelException, so
 * almost every call can fail and must be handled.
 */
package obvatia.bl.garment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.Country;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.callback.CallbackObject;
import obvatia.dto.DTONumber;
import obvatia.dto.DTOPrintQueue;
import obvatia.dto.garment.DTOCheckinMonitor;
import obvatia.dto.garment.DTOCheckinMonitorCorrections;
import obvatia.dto.garment.DTOCheckinMonitorLinkedWOLines;
import obvatia.dto.garment.DTOCheckinMonitorReplenishment;
import obvatia.dto.garment.DTOCorrectReceivedQtySDO;
import obvatia.dto.garment.DTOPurchaseOrderInformation;
import obvatia.dto.garment.DTOPurchaseOrderLine;
import obvatia.dto.garment.DTOStockTransaction;
import obvatia.dto.garment.DTOWorkOrderDelivery;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.StockRoomLockedException;
import obvatia.util.SelectionCriteria;

/**
 * The stock room manager as the client reaches it: stock rooms and their locations, stock quantities
 * and moves, pick lists, purchase requisitions and orders, and the check-in of received goods.
 */
public interface IStockRoomMgr {

	/**
	 * Both this and getHighestPriorityReserved are keyed only by workOrderLineID. This one tests a
	 * single int priority and returns a boolean, while the next one returns an int. A caller that
	 * only needs the extreme value can make one call to the next method instead of testing
	 * priorities one at a time.
	 */
	boolean isPriorityFound(long workOrderLineID, int priorityID) throws ServerArchipelException;

	int getHighestPriorityReserved(long workOrderLineID) throws ServerArchipelException;

	/**
	 * Returns long, while getStockQuantityPerLocation, which also takes a location, product,
	 * customerOwned flag and customer, returns int. Callers that combine the two results have to
	 * widen the int rather than narrow the long.
	 */
	long getActualStockPerStandardLocation(long stockRoomLocationID, long productID, boolean customerOwned, long customerID) throws ServerArchipelException;

	String getStockType(long stockRoomLocationID) throws ServerArchipelException;

	/**
	 * Takes the same two arguments as getProductValue, a raw ArrayList of products and a default
	 * supplier ID. This one returns a list of StockValueDTO and getProductValue returns a single
	 * StockValueDTO, so the caller picks the method by the result shape it needs.
	 */
	ArrayList<StockValueDTO> getValuesForProducts(ArrayList prodList, long defaultSupplierID) throws ServerArchipelException;

	ArrayList getAllForPlantAndProduct(long plantId, long[] productIds) throws ServerArchipelException;

	/**
	 * getStockRoomLocationID takes the same stock room, row code and location code and returns
	 * only the long ID. Use that method when the whole StockRoomLocation object is not needed.
	 */
	StockRoomLocation getStockRoomLocation(long stockRoomID, String rowCode, String locationCode) throws ServerArchipelException;

	/**
	 * customerOwned is a boxed Boolean here, so null can be passed as a third state beside true
	 * and false. getUniqueItemsForCorrection begins with the same seven parameters in the same
	 * order, which lets one key serve both calls.
	 */
	boolean stockInventoryCloseLocation(long productID, long sizeID, long customerID, Boolean customerOwned, long qualityGradeID, long stockRoomLocationID, boolean hideScanned) throws ServerArchipelException;

	/**
	 * Its parameters match moveStockWithinStockroomProcess in the same order, except that
	 * bGeneralStock and the trailing calledFromCheckInMonitor flag are missing. Keep the two
	 * signatures in step when the move options change. The testRun flag is passed in by the
	 * caller, and progress is reported through the CallbackObject because the method returns
	 * nothing.
	 */
	void moveStockProcessCloseInventory(CallbackObject progress, long fromStockRoomLocationID, boolean moveCompletely, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockGradeType, int stockType, boolean stockCustomerRelated, boolean stockCustomerOwned, long stockRelatedCustomerID, long toLocationTypeID, long toStockRoomLocationID, boolean overflowLocation, boolean changeGrade, QualityGrade newQualityGrade, long reasonCodeID, boolean testRun, ArrayList uniqueItemsIDs, ArrayList nonUniqueItems, boolean isFromLocTypeService, boolean isToLocTypeService) throws ServerArchipelException;

	PickList generateUniqueOptimizedPickListFromPool(long businessunitId, long stockroomId, String areaCode, long mobileDeviceId) throws ServerArchipelException;

	ArrayList getAllPLLOriginForPickList(long plId) throws ServerArchipelException;

	ArrayList getPickListLinesItemsActiveStock(long pickListID) throws ServerArchipelException;

	PersistentObject getStockDefinitionPerItem(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID, boolean loadDetails) throws ServerArchipelException;

	boolean existTransForExportKardexShuttle(long purchaseOrderID) throws ServerArchipelException;

	/**
	 * This is the only method here that declares StockRoomLockedException besides
	 * ServerArchipelException. Callers can catch it first to tell a lock conflict apart from other
	 * failures. releaseStockRoomForPRGeneration takes the same stockRoomID.
	 */
	void lockStockRoomForPRGeneration(long stockRoomID) throws StockRoomLockedException, ServerArchipelException;

	void releaseStockRoomForPRGeneration(long stockRoomID) throws ServerArchipelException;

	long getWONumberForPL(long pickListId) throws ServerArchipelException;

	PickListLineOrigin getDefaultIssueQty(long pickListLineOriginId) throws ServerArchipelException;

	StockRoomServicingBU loadSRBU(long stockRoomID, long buID) throws ServerArchipelException;

	ArrayList getProdPerStockRoomDefineSupp(long stockroomID, boolean laundryOwned, long customerRelatedID, SelectionCriteria sc, long productID, boolean allProducts) throws ServerArchipelException;

	ArrayList getAllSizesPerStockPerNewUsedDefSupp(ArrayList stockDefinitionItems) throws ServerArchipelException;

	ArrayList getSupplierProduct(SelectionCriteria sc) throws ServerArchipelException;

	String getProductDescriptionForProduct(long productID) throws ServerArchipelException;

	ArrayList<StockroomOOSActions> getAllStockroomOOSActions(long stockRoomID) throws ServerArchipelException;

	ArrayList getEmptyStockroomOOSActions(long stockRoomID) throws ServerArchipelException;

	ArrayList<OOSRestriction> getAllRestrictions(long actionID) throws ServerArchipelException;

	/**
	 * Takes a raw List, so the typed ArrayList<StockroomOOSActions> from getAllStockroomOOSActions
	 * fits here without conversion. Whether the rows are added or updated is given by the caller's
	 * addMode flag, not read from the elements.
	 */
	void updateStockroomOOSActions(List stockOOSActions, boolean addMode) throws ServerArchipelException;

	void updateInternalSupplyChains(ArrayList iscList) throws ServerArchipelException;

	/**
	 * isRelatedCustomer is a boxed Boolean, so null can reach the implementation. Only
	 * relatedCustomerID is a primitive key in this customer part of the signature.
	 */
	boolean checkOutOfService(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID) throws ServerArchipelException;

	ArrayList getCollectionForEmblemReservation(long workOrderLineEmblem_ID) throws ServerArchipelException;

	ArrayList getSupplierAndCustomerForStockRoom(long stockroomID, int type) throws ServerArchipelException;

	ArrayList getStockroomNonBusinessDaysCollection(long stockroomID, int year) throws ServerArchipelException;

	/**
	 * Takes no stock room ID of its own, unlike getStockroomNonBusinessDaysCollection, which reads
	 * the days per stock room and year. Whatever stock room and year the stored rows belong to can
	 * come only from the list passed in.
	 */
	void storeAllNonBusinessDaysForStockroom(ArrayList list) throws ServerArchipelException;

	/**
	 * Returns a long quantity. It is keyed by work order line, the billToCustomerRelated flag,
	 * customer, product and size, and nonUnique limits the count to one kind of item.
	 */
	long getQuantityPickableForCustomerRelatedWOL(long workOrderLineID, boolean billToCustomerRelated, long customerID, long productID, long sizeID, boolean nonUnique) throws ServerArchipelException;

	/**
	 * Shares its customer, product, size, priority, onlyNonUnique, addModif, isBillToCustomer,
	 * preferred stock room and woForWearers parameters with getAvailableStock. This version adds
	 * the work order line ID, debtorOrMasterAccountID and the int originWO. Both return long.
	 */
	long getQuantityPickableForWOL(long wolID, long customerID, boolean customerOwned, long productID, long sizeDefinitionID, int priority, boolean onlyNonUnique, boolean addModif, long debtorOrMasterAccountID, boolean isBillToCustomer, long prefferedStockroomID, int originWO, boolean woForWearers) throws ServerArchipelException;

	ArrayList getAllStockRoomsManagedByPlant(long plant_id) throws ServerArchipelException;

	/**
	 * Returns void, so the requisitions it creates are seen only through later reads such as
	 * getAllPurchaseRequisitionsForAggregate. The CallbackObject carries progress and the
	 * SelectionCriteria carries the scope, since no stock room ID is passed directly.
	 */
	void generatePurchaseRequisitions(CallbackObject pl, SelectionCriteria sc) throws ServerArchipelException;

	Supplier getInternalSupplierForStockroomCode(String stockroomCode) throws ServerArchipelException;

	ArrayList<OOSAction> getAllOOSActions() throws ServerArchipelException;

	/**
	 * The caller states through isUpdate whether the requisition is new or existing, rather than
	 * the method deciding it. updatePricesForOtherUsers is also a caller flag.
	 */
	void saveManualPurchaseRequisition(PurchaseRequisition pr, boolean isUpdate, boolean updatePricesForOtherUsers) throws ServerArchipelException;

	void deleteInternalSupplyChains(long stockRoomID, long stockDefinitionPerItemID, int gradeCategory) throws ServerArchipelException;

	List<StockRoomSupplier> getAllSuppliers(long stockroomID) throws ServerArchipelException;

	String getUserDescriptionForPurchaseOrderRepresentatives(long systemUserID) throws ServerArchipelException;

	String getFirstReceptionUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID) throws ServerArchipelException;

	List<DTOPurchaseOrderApproval> getPurchaseOrderApprovalCollectionForPO(SelectionCriteria conditions) throws ServerArchipelException;

	Employee getEmployeeForNumberAndPlantOfBU(long employeeNumber, long businessUnitID, boolean checkActive) throws ServerArchipelException;

	OrderPriority getDefaultPriorityForPurchaseOrderCategory(int orderCategory) throws ServerArchipelException;

	Country getCountryForStockroom(long stockroomID) throws ServerArchipelException;

	Country getCountryOfCustomer(long customerID) throws ServerArchipelException;

	List<DTOPOLineConfimation> getPOLineConfimationsCollectionForPO(SelectionCriteria conditions) throws ServerArchipelException;

	/**
	 * Like getLastConfirmationDate, this returns a Timestamp, while getLastChangedDate and
	 * computeWorkOrderExpectedDeliveryDate return long. Date values in this interface therefore
	 * come in two forms.
	 */
	Timestamp getFirstConfirmationDate(long purchaseOrderID) throws ServerArchipelException;

	String getFirstConfirmationUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID) throws ServerArchipelException;

	Timestamp getLastConfirmationDate(long purchaseOrderID) throws ServerArchipelException;

	String getLastConfirmationUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID) throws ServerArchipelException;

	/**
	 * Turns a list of PurchaseRequisition objects into PurchaseOrderHeader objects. The headers it
	 * returns are the type that checkInItemsInStockFromPO takes.
	 * allowCombinationOfPurchaseCategories is a caller choice passed through unchanged.
	 */
	ArrayList<PurchaseOrderHeader> generatePurchaseOrdersFromPRequisions(ArrayList<PurchaseRequisition> preqList, boolean allowCombinationOfPurchaseCategories) throws ServerArchipelException;

	ArrayList<WorkOrderLine> getWorkOrderLinesForAdvancedPurchasingPO(long polID) throws ServerArchipelException;

	ArrayList<PurchaseOrderLineDetail> getPurchaseOrderLineDetails(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<Truck> getTruckStockLocations(long stockId) throws ServerArchipelException;

	/**
	 * Returns the List<DTOPurchaseOrderLine> type that checkInItemsInStockFromPO accepts, so lines
	 * read here can be edited and handed straight to the check-in. The internal-PO variant below
	 * has the same signature.
	 */
	List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromPO(long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException;

	List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromInternalPO(long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException;

	boolean hasCheckInLocation(long stockroomID, int shipTo) throws ServerArchipelException;

	/**
	 * Returns DTOCheckinMonitor rows for one stock room, optionally narrowed by
	 * stockroomLocationID. The detail reads further down take the line's location, purchase order
	 * line, stock reservation per grade and typeOfMerchandise as keys.
	 */
	ArrayList<DTOCheckinMonitor> getCheckinMonitorLines(long stockroomID, boolean showCompletedLines, long stockroomLocationID) throws ServerArchipelException;

	/**
	 * Returns a boolean, unlike the other check-in actions, which return void. The receipt number
	 * and supplier delivery note number are passed as a long and a String beside the reason code.
	 */
	boolean checkInItemsInStockFromPO(PurchaseOrderHeader purchaseOrderHeader, StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, List<DTOPurchaseOrderLine> lines, long reasonCodeID, long receiptNumber, String supplierDelNoteNumber) throws ServerArchipelException;

	/**
	 * Its element type, DTOCheckinMonitorCorrections, is what getCheckinHistoryLines returns.
	 * History lines can therefore be corrected and passed back, with the stock room and its
	 * check-in location given again.
	 */
	void correctCheckedInQuantities(StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, int typeOfMerchandise, long reasonCodeID, List<DTOCheckinMonitorCorrections> lines) throws ServerArchipelException;

	void correctReceivedSDOQuantities(long stockroomID, DTOCorrectReceivedQtySDO dto, long reasonCodeID, int qtyToCorrect, List<DTOStockTransaction> lines) throws ServerArchipelException;

	/**
	 * Takes DTOCheckinMonitorLinkedWOLines, the element type getCheckinWOLines returns, for the
	 * same purchaseOrderLineID, stockReservationPerGradeID and typeOfMerchandise keys.
	 */
	void prepareWOsBasedOnCheckedInQuantities(StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise, List<DTOCheckinMonitorLinkedWOLines> lines) throws ServerArchipelException;

	/**
	 * Takes DTOCheckinMonitorReplenishment, the element type getCheckinPutAwayLines returns. That
	 * reader is keyed only by location and stock reservation per grade, with no purchase order
	 * line or typeOfMerchandise.
	 */
	void putAwayItemsBasedOnCheckedInQuantities(StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, long stockReservationPerGradeID, int typeOfMerchandise, long reasonCodeID, List<DTOCheckinMonitorReplenishment> lines) throws ServerArchipelException;

	StockRoomLocation getStandardStockRoomLocation(long stockroomID, String locationTypeColumn) throws ServerArchipelException;

	ArrayList loadStockRoomForScreen(StockRoom stockRoom) throws ServerArchipelException;

	ArrayList<DTOPurchaseOrderInformation> getPurchaseOrderInformations(long stockroomLocationID, long productID, long sizeDefinitionID, long qualityGradeID) throws ServerArchipelException;

	ArrayList<DTOCheckinMonitorCorrections> getCheckinHistoryLines(long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise) throws ServerArchipelException;

	ArrayList<DTOCheckinMonitorLinkedWOLines> getCheckinWOLines(long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise) throws ServerArchipelException;

	ArrayList<DTOCheckinMonitorReplenishment> getCheckinPutAwayLines(long stockroomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;

	/**
	 * Here departmentID comes before the int prewash, while
	 * calculateExpectedDeliveryDateForExtendedCustomerService puts preWash before departmentID.
	 * Java widens int to long, so swapping such arguments is not always a compile error.
	 */
	DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerServiceForPSFM(long stockRoomID, long customerID, long wearerID, long productID, long businessUnitID, long lminimumFutureDate, boolean includePODeliveryTerms, long departmentID, int prewash, int typeOfMerchandise) throws ServerArchipelException;

	DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerService(long stockRoomID, long customerID, long wearerID, long businessUnitID, long lminimumFutureDate, boolean includePODeliveryTerms, long processingBusinessUnitID, int preWash, long departmentID, int typeOfMerchandise) throws ServerArchipelException;

	DTOWorkOrderDelivery calculateInternalShippingDateForExtendedCustomerService(long stockRoomID, long customerID, long productID, long businessUnitID, long lminimumFutureDate, int prewash) throws ServerArchipelException;

	/**
	 * Returns a long for a whole WorkOrder, while the three methods above return a
	 * DTOWorkOrderDelivery built from separate stock room, customer and business unit IDs.
	 */
	long computeWorkOrderExpectedDeliveryDate(WorkOrder wo) throws ServerArchipelException;

	int getQuantityReservedForWorkOrderLine(long workOrderLineID) throws ServerArchipelException;

	String getInternalSupplyChainStockroomsAsString(StockReservationPerGrade srg) throws ServerArchipelException;

	/**
	 * Takes a plain List<PurchaseRequisition>, so the result of
	 * getAllPurchaseRequisitionsForAggregate can be passed in directly. Progress goes through the
	 * CallbackObject.
	 */
	void linkPurchaseRequisitionsToReplenishmentPO(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions) throws ServerArchipelException;

	List<ProductPerStock> getAllSizesNotInStockForExistingProduct(long productID, long stockroomID) throws ServerArchipelException;

	Supplier getProductDefaultSupplierForAdvancePurchasing(long businessUnitID) throws ServerArchipelException;

	/**
	 * Applies one Supplier object to the whole list of requisitions.
	 * selectPurchaseRequisitionAlternativeSupplierProduct works on a single requisition and takes
	 * an aggSupplierProductSizeID instead of an object.
	 */
	void selectPurchaseRequisitionAlternativeSupplier(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions, Supplier supplier) throws ServerArchipelException;

	AggSupplierPriceTerms getAggSupplierPriceTerm(PurchaseOrderLine pol) throws ServerArchipelException;

	/**
	 * Takes an AggSupplierProductSize object, while getAggSupplierPriceTerm above takes a
	 * PurchaseOrderLine. The two terms are reached from different starting objects.
	 */
	AggSupplierOrderingTerms getAggSupplierOrderingTerm(AggSupplierProductSize supplierProductSize) throws ServerArchipelException;

	void selectPurchaseRequisitionAlternativeSupplierProduct(PurchaseRequisition purchaseRequisition, long aggSupplierProductSizeID) throws ServerArchipelException;

	String getPlantCodeForStockRoom(long stockroomID) throws ServerArchipelException;

	DTOBusinessUnit getManagedByBUForStockRoom(long stockroomID) throws ServerArchipelException;

	boolean updateAggregatedPurchaseRequsionDeliveryTerms(List<DTOSupplierOrderingTerm> changedAggPurchaseReqList) throws ServerArchipelException;

	/**
	 * Returns whether such a row exists for the key of ordering term, stock room, supplier and
	 * delivery days. updateAggregatedPurchaseRequsionDeliveryTerms above returns a boolean for a
	 * whole list of changed terms.
	 */
	boolean existsAggregatedPurchaseRequisitionOtherUser(long supplierOrderingTermID, long stockroomID, long supplierID, int deliveryDays) throws ServerArchipelException;

	List<PurchaseRequisition> getAllPurchaseRequisitionsForAggregate(SelectionCriteria sc) throws ServerArchipelException;

	long getAgeInWeeksForRecentRSH(long uniqueItemID) throws ServerArchipelException;

	boolean shouldDetermineDefaultStockroomUponReturn(long businessUnitID) throws ServerArchipelException;

	String fillActiveStockLocationDistance() throws ServerArchipelException;

	ActiveStockLocation checkForIdenticalCoordinates(int xCoordinate, int yCoordinate, long businessUnitID) throws ServerArchipelException;

	void processCompletePickingEmpty(long pickListID) throws ServerArchipelException;

	boolean isStockRoomServicingBu(long stockRoomID, long customerID, long productID) throws ServerArchipelException;

	boolean existsStandardEmblemLocation(long stockRoomID) throws ServerArchipelException;

	boolean existsStockLocationsDist(long activeStockLocationID) throws ServerArchipelException;

	/**
	 * Returns void, while the unique variant returns ArrayList<PrintQueue> and
	 * receiveItemIntoStockPO returns ArrayList<DTOPrintQueue>. Only those two hand print entries
	 * back to the caller. The Map holds one Integer per Long key.
	 */
	void receiveItemIntoStockNonUniqueWhenNoPO(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, int ageInWeeks, int noOfWashes, long reasonCodeID, boolean customerOwned, long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, LabelLayout labelLayout, long stockTransferHeaderID, boolean undoPickAndReturnToStock, String lotNumber) throws ServerArchipelException;

	/**
	 * Besides the fields shared with the non-unique variant, it takes the item identity
	 * (primaryID, uniqueItemID, isTemporaryID and isGenerate), up to three Modification objects
	 * and a long array of fabric charges. An empty array and a null array are different inputs for
	 * the implementation.
	 */
	ArrayList<PrintQueue> receiveItemIntoStockUniqueWhenNoPO(boolean isGenerate, String primaryID, long uniqueItemID, long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, int ageInWeeks, int noOfWashes, long reasonCodeID, boolean customerOwned, long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID, Modification modification1, Modification modification2, Modification modification3, LabelLayout labelLayout, long stockTransferHeaderID, String supplierDelNoteNumber, long stockTransferLineID, long[] fabricCharges) throws ServerArchipelException;

	/**
	 * Takes a ReasonCode object and a long correctionDate, while most other corrections take a
	 * long reasonCodeID. correctStockReservation also takes the object form.
	 */
	void doMassCorrectionForNonUniqueStock(long stockroomID, ReasonCode reasonCode, long correctionDate) throws ServerArchipelException;

	boolean hasStockRoomsRegisteredForPickingFromStock(long plantID) throws ServerArchipelException;

	ArrayList getAllBusinessUnits(long stockroomID) throws ServerArchipelException;

	/**
	 * Returns a typed list of StockRoomLocation. areLocationsStillValid takes the same kind of
	 * SelectionCriteria plus a list of Long IDs, so it can check whether a selection still holds.
	 */
	ArrayList<StockRoomLocation> getAvailableLocations(SelectionCriteria sc, boolean selectJustNeeded) throws ServerArchipelException;

	DTONumber getUsedVolumeUniqueNonUnique(long stockroomLocationID) throws ServerArchipelException;

	ArrayList getAllProductsPerStockRoom(long stockroomID, boolean laundryOwned, long customerRelatedID, SelectionCriteria sc, boolean allProducts) throws ServerArchipelException;

	PersistentObject getProductPerStockRoom(long stockroomID, boolean laundryOwned, long customerRelatedID, long productID) throws ServerArchipelException;

	ArrayList getAllSizesPerStockRoom(ArrayList stockDefinitionItems, boolean perGrade) throws ServerArchipelException;

	void deleteStockQuantity(long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException;

	ArrayList getUniqueItemsPerStock(long stockDefinitionPerItemID) throws ServerArchipelException;

	ArrayList getWorkOrderReservationsPerStock(long stockDefinitionPerItemID, SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getWorkOrderReservationsPerStockTransitItems(StockDefinitionPerItem stockDefinitionPerItem, boolean transitIN) throws ServerArchipelException;

	boolean existItemsInStock(long productID) throws ServerArchipelException;

	boolean existStandardLocations(long productID) throws ServerArchipelException;

	ArrayList getReservationsPerWorkOrderLine(long workOrderLineID, boolean billToCustomerRelated, long customerID, long productID, long sizeID) throws ServerArchipelException;

	/**
	 * Returns an int count, while getActualStock and getAvailableStock return long. The two
	 * trailing flags, qtyWithModifications and subtractReserved, change what is counted, so the
	 * same key can yield different numbers.
	 */
	int getAvailableUniqueStockQuantity(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned, long relatedCustomerID, boolean qtyWithModifications, boolean subtractReserved) throws ServerArchipelException;

	ArrayList getAllStockRoomLocationRows(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getMixedStockReservationsPerGrade(long stockRoomID, long productID, long sizeID, boolean customerOwned, boolean customerRelated, long customerID, int priorityGrade, long unfinishedSizeID, boolean hasAlternativeSize, long workOrderLineID) throws ServerArchipelException;

	StockRoom getStockRoomWithHigherPriorityForWOL(long buID, long workOrderLineID) throws ServerArchipelException;

	long getActualStock(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean onlyNotUnique) throws ServerArchipelException;

	int getAvailableNUQuantityForWO(long workOrderLineID) throws ServerArchipelException;

	boolean stockReservationExists(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, long relatedCustomerID, boolean customerOwned, boolean qtyWithModifications) throws ServerArchipelException;

	ArrayList getAllStockRoomsServiceOneBUForCombo(BusinessUnit bu) throws ServerArchipelException;

	ArrayList getAllStockRoomsServicedByBUForCombo(BusinessUnit bu, boolean serviceEmblems, boolean fromWorkOrder) throws ServerArchipelException;

	ArrayList getAllStockRoomsManagedByBU(BusinessUnit bu) throws ServerArchipelException;

	ArrayList getAllStockRoomsServicedByUserGroupAndStockroomForCombo(long userID, long stockRoomID) throws ServerArchipelException;

	boolean areLocationsStillValid(SelectionCriteria sc, ArrayList<Long> alreadySelectedSRL) throws ServerArchipelException;

	/**
	 * An overload of the next method without the SelectionCriteria. When no extra filtering is
	 * needed, this version saves building criteria.
	 */
	ArrayList getSizesReserved(long stockRoomID, long productID, boolean customerOwned, long customerID, boolean notEmptyOnly) throws ServerArchipelException;

	ArrayList getSizesReserved(SelectionCriteria sc, long stockRoomID, long productID, boolean customerOwned, long customerID, boolean notEmptyOnly) throws ServerArchipelException;

	void deleteStandardLocationPerSize(long standardLocationPerProductID, long sizeID) throws ServerArchipelException;

	ArrayList getAvailableStandardLocations(long stockRoomID, boolean customerOwned, long customerID, boolean onlyEmpty) throws ServerArchipelException;

	void storeAllStandardLocationsPerProduct(List locations) throws ServerArchipelException;

	void deleteStockRoomSupplier(long stockroomID, long supplierID) throws ServerArchipelException;

	/**
	 * Returns an int rather than the boolean that canDeleteStockRoomLocationType returns, so its
	 * result can carry more than two outcomes. Read it against the implementation before treating
	 * it as a yes/no flag. canDeleteStockRoomLocation does the same.
	 */
	int canDeleteStockRoomSupplier(long stockRoomID, long supplierID) throws ServerArchipelException;

	void updateStockDefinitionItems(long supplierID, ArrayList stockdefinitionItems) throws ServerArchipelException;

	ArrayList getStockRoomSuppliersPerProduct(long stockRoomID, long productID) throws ServerArchipelException;

	ArrayList getStockRoomPurchaseOrders(long stockDefinitionPerItemID, long customerID, boolean onlyInProgress) throws ServerArchipelException;

	/**
	 * Returns a List of Long IDs for the inserted definitions. storeStockDefinitionItems handles
	 * updates by ID list and inserts by object list in a single call.
	 */
	List<Long> insertStockDefinitionPerItems(List<StockDefinitionPerItem> stockdefinitions) throws ServerArchipelException;

	ArrayList<ReceiveInStockHistory> getAllReceiveInStockHistorys(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<DTOPrintQueue> receiveItemIntoStockPO(boolean forUnique, boolean isGenerate, String primaryID, long stockRoomID, long qualityGradeID, long reasonCodeID, boolean customerOwned, long customerID, Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID, LabelLayout labelLayout, long purchaseOrderID, long lineID, String lotNumber, String supplierDelNoteNumber) throws ServerArchipelException;

	long getAvailableStock(long customerID, boolean customerOwned, long productID, long sizeDefinitionID, int priority, boolean onlyNonUnique, boolean addModif, boolean isBillToCustomer, long prefferedStockroomID, boolean woForWearers) throws ServerArchipelException;

	ArrayList getAllStockRoomLocationLocations(SelectionCriteria sc) throws ServerArchipelException;

	long getStockRoomLocationID(long stockRoomID, String rowCode, String locationCode) throws ServerArchipelException;

	int getStockQuantityPerLocation(long stockRoomLocationID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned, long customerID) throws ServerArchipelException;

	ArrayList getUniqueItemsForCorrection(long productID, long sizeID, long customerID, Boolean customerOwned, long qualityGradeID, long stockRoomLocationID, boolean hideScanned, boolean excludeStockInventoryScan, boolean useDTO, long stockRoomId) throws ServerArchipelException;

	ArrayList getStockQuantitiesForCorrection(SelectionCriteria sc) throws ServerArchipelException;

	void correctStockQuantities(ArrayList changedStockQuantities) throws ServerArchipelException;

	/**
	 * Returns the StockReservationPerGrade object that getLastChangedDate, correctStockReservation
	 * and getInternalSupplyChainStockroomsAsString take. Note that customerID comes before
	 * customerOwned here, the reverse of several other signatures.
	 */
	StockReservationPerGrade getStockReservationPerGrade(long stockRoomID, long productID, long sizeDefinitionID, long customerID, boolean customerOwned, long qualityGradeID) throws ServerArchipelException;

	long getLastChangedDate(StockReservationPerGrade stockReservationPerGrade) throws ServerArchipelException;

	long getSumOfQtyCounted(long stockReservationPerGradeID) throws ServerArchipelException;

	/**
	 * The caller passes qty and an addToExistingQuantity flag, so the same qty can be added to the
	 * stored value or replace it. For example, with a stored 10 and qty 4, the result would be 14
	 * or 4 depending on that flag.
	 */
	void correctStockReservation(StockReservationPerGrade srpg, int qty, ReasonCode reasonCode, long stockRoomLocationID, boolean addToExistingQuantity, long correctionDate) throws ServerArchipelException;

	boolean existAnotherStockQuantityForReservation(StockQuantity stockQuantity) throws ServerArchipelException;

	boolean isLocationDefinedAsStandard(StockQuantity stockQuantity) throws ServerArchipelException;

	List<Long> getPlantIDsDefinedForUser() throws ServerArchipelException;

	ArrayList getAllStockValueFifoGeneral(long stockroomID, long customerID, long purchaseNr, SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getAllStockValueFifoDetails(long stockRoomID, long productID, long sizeID, long customerID, boolean showEntireHistory, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The value returned is typed as PersistentObject, not the StockValueFifo that
	 * updateStockValueFifo takes. A caller has to convert it before passing it back.
	 */
	PersistentObject getStockValueFifo(long id) throws ServerArchipelException;

	void updateStockValueFifo(StockValueFifo obj) throws ServerArchipelException;

	/**
	 * Takes sizes as String codes (minSize, maxSize), while getActualStockValueAvgpp takes a
	 * single long sizeID. The FIFO and average-price reads are keyed differently.
	 */
	ArrayList getActualStockValueFifo(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID) throws ServerArchipelException;

	void inventoryWriteOffStockValue(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID, double newPieceValue, String remark) throws ServerArchipelException;

	StockRoom getDefaultStockroomForReturnEmblem(long productID, long sizeID) throws ServerArchipelException;

	StockDefinitionPerItem getSDIFromStockRoomLocation(long stockRoomLocationID) throws ServerArchipelException;

	ArrayList getAllStockRoomLocationWithSPL(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * moveStockWithCommit and moveStockWithoutCommit have exactly the same parameter list in the
	 * same order. The method name is the only difference a caller chooses between, so keep all
	 * three in step when a parameter is added.
	 */
	void moveStockProcess(CallbackObject progress, long minStockroomID, long maxStockroomID, long minLocationID, long maxLocationID, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockType, int stockGrade, boolean bStockCustRelated, boolean bStockCustOwned, long stockCustomerNo, boolean bOverflowLocation, boolean bChangeStockCustRelated, boolean bChangeStockCustOwned, boolean bGeneralStock, long changeCustomerNo, long reasonCodeID, boolean testRun) throws ServerArchipelException;

	void moveStockWithCommit(CallbackObject progress, long minStockroomID, long maxStockroomID, long minLocationID, long maxLocationID, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockType, int stockGrade, boolean bStockCustRelated, boolean bStockCustOwned, long stockCustomerNo, boolean bOverflowLocation, boolean bChangeStockCustRelated, boolean bChangeStockCustOwned, boolean bGeneralStock, long changeCustomerNo, long reasonCodeID, boolean testRun) throws ServerArchipelException;

	void moveStockWithoutCommit(CallbackObject progress, long minStockroomID, long maxStockroomID, long minLocationID, long maxLocationID, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockType, int stockGrade, boolean bStockCustRelated, boolean bStockCustOwned, long stockCustomerNo, boolean bOverflowLocation, boolean bChangeStockCustRelated, boolean bChangeStockCustOwned, boolean bGeneralStock, long changeCustomerNo, long reasonCodeID, boolean testRun) throws ServerArchipelException;

	boolean existsWorkOrderlineReservationForAlternativeSize(long sizeDefID, long productID, int stockType, long workOrderLineID) throws ServerArchipelException;

	boolean existsWorkOrderlineReservation(SelectionCriteria sc) throws ServerArchipelException;

	void deleteLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException;

	PersistentObject getLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException;

	ArrayList getAvailableLocationTypesStockroom(long stockroomID) throws ServerArchipelException;

	long insertUpdateLocationType(PersistentObject po, long parentID, boolean insert, boolean stockStore) throws ServerArchipelException;

	ArrayList getAllLocationTypesStockroom(long stockroomID) throws ServerArchipelException;

	boolean existDefectItemsInStock(long stockRoomID) throws ServerArchipelException;

	boolean canDeleteStockRoomLocationType(long stockRoomID, long locationTypeID) throws ServerArchipelException;

	int canDeleteStockRoomLocation(long stockRoomLocationID) throws ServerArchipelException;

	ArrayList getAllStockValueAvgppGeneral(long stockroomID, long customerID, long purchaseNr, SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getAllStockValueAvgppDetails(long stockRoomID, long productID, long sizeID, long customerID, long gradeID, boolean showEntireHistory, long l_dateFrom, long l_dateTo, SelectionCriteria sc) throws ServerArchipelException;

	PersistentObject getStockValueAvgpp(long id) throws ServerArchipelException;

	ArrayList getActualStockValueAvgpp(long stockRoomID, long productID, long sizeID, long qualityID, long customerID) throws ServerArchipelException;

	ArrayList getAllStockroomsStockValueAvgpp(long productID, long customerID, int stockType, boolean allSizes, boolean allGrades, String minSize, String maxSize, String minGrade, String maxGrade) throws ServerArchipelException;

	ArrayList getAllStockRoomLocationsForMoveStockWithinStockRoom(long stockroomID, long locationTypeID, String area, boolean overflowLocations, long exceptingStockRoomLocationID, ArrayList productIDs, boolean stockCustomerRelated, boolean stockCustomerOwned, long relatedCustomerID, long selectedSizeID) throws ServerArchipelException;

	ArrayList getAllProductsForMoveStockWithinStockroom(long stockRoomLocationID, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockGradeType, boolean customerRelatedStock, boolean customerOwnedStock, long customerID) throws ServerArchipelException;

	/**
	 * moveCWSStockWithCommit has the identical parameter list. calledFromCheckInMonitor is the
	 * last argument, and the unique and non-unique item lists are raw ArrayLists.
	 */
	void moveStockWithinStockroomProcess(CallbackObject progress, long fromStockRoomLocationID, boolean moveCompletely, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockGradeType, int stockType, boolean stockCustomerRelated, boolean stockCustomerOwned, boolean bGeneralStock, long stockRelatedCustomerID, long toLocationTypeID, long toStockRoomLocationID, boolean overflowLocation, boolean changeGrade, QualityGrade newQualityGrade, long reasonCodeID, boolean testRun, ArrayList uniqueItemsIDs, ArrayList nonUniqueItems, boolean isFromLocTypeService, boolean isToLocTypeService, boolean calledFromCheckInMonitor) throws ServerArchipelException;

	void moveCWSStockWithCommit(CallbackObject progress, long fromStockRoomLocationID, boolean moveCompletely, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockGradeType, int stockType, boolean stockCustomerRelated, boolean stockCustomerOwned, boolean bGeneralStock, long stockRelatedCustomerID, long toLocationTypeID, long toStockRoomLocationID, boolean overflowLocation, boolean changeGrade, QualityGrade newQualityGrade, long reasonCodeID, boolean testRun, ArrayList uniqueItemsIDs, ArrayList nonUniqueItems, boolean isFromLocTypeService, boolean isToLocTypeService, boolean calledFromCheckInMonitor) throws ServerArchipelException;

	ArrayList getAllLocationTypesPerStockroom(long stockroomID, boolean locationOverflowPick) throws ServerArchipelException;

	/**
	 * actualValue, actualQty and oldPieceValue are passed as Strings, while newPieceValue is a
	 * double. canCommit is a caller flag, like the commit choice the move methods make by name.
	 */
	void updateAvgPrices(CallbackObject pl, long businessUnitID, boolean allSizes, boolean allGrades, String fromSizeCode, String toSizeCode, String fromGradeCode, String toGradeCode, String productCode, long productID, long currencyID, String actualValue, String actualQty, int stockType, String customer, long customerID, String oldPieceValue, double newPieceValue, long reasonCodeID, String remark, boolean canCommit) throws ServerArchipelException;

	ArrayList getAllStockRoomsByPriorities(SelectionCriteria sc, BusinessUnit bu, boolean justFirstRecord) throws ServerArchipelException;

	StockTransferHeader verifyReferenceNrStockTransfer(long referenceNr, long stockRoomId) throws ServerArchipelException;

	ArrayList getAllStockRoomsLinkedToPlantAndUserForCombo(String fromPlant, String toPlant, long userID) throws ServerArchipelException;

	ArrayList getAllStockRoomsLinkedToPlant(Plant plant, int typeOfMerchandise) throws ServerArchipelException;

	ArrayList getProductsInStockForGrid(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getAllPickListsForCombo(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * An overload of the next method without idAsParameter. Both return a PickList for the same
	 * long pickListID.
	 */
	PickList getPickListForPickingScan(long pickListID) throws ServerArchipelException;

	PickList getPickListForPickingScan(long pickListID, boolean idAsParameter) throws ServerArchipelException;

	/**
	 * releasePickList takes the same pickListID. updateInProcessAtWorkstation does a similar job
	 * on a PickList object, choosing between release and timestamp update through its two flags.
	 */
	void lockPickListForWorkStation(long pickListID) throws ServerArchipelException;

	void releasePickList(long pickListID) throws ServerArchipelException;

	StockValueDTO getProductValue(ArrayList prodList, long defaultSupplierID) throws ServerArchipelException;

	/**
	 * Here and in getPicked, unique is an int, while getAllocations takes it as a boolean. Values
	 * cannot be copied between the three calls without converting.
	 */
	long getTransitInOut(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, boolean in, int unique, boolean defectItem) throws ServerArchipelException;

	long getPicked(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, int unique, boolean defectItem) throws ServerArchipelException;

	long getAllocations(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, boolean unique, boolean defectItem) throws ServerArchipelException;

	StockRoom getStockRoomHighestPriorityForBU(long buID) throws ServerArchipelException;

	ArrayList getAllConfirmPickedItems(long pickListId) throws ServerArchipelException;

	void processWOForPickList(ArrayList workOrders) throws ServerArchipelException;

	ArrayList getAllPickListsToPrintForRouteStatusControls(ArrayList routeControlIds) throws ServerArchipelException;

	boolean allPickListOrdersProcessed(ArrayList originList, ArrayList stockRoomList) throws ServerArchipelException;

	boolean isPickListLineRelated(String table, long link_id) throws ServerArchipelException;

	/**
	 * Identifies the picked item by a String IDCode and an int quantity at line location level.
	 * processCompletePicking works at pick list line level with a pickedWithDifferences flag.
	 */
	void processConfirmPicking(boolean isPickedWithDifferences, String IDCode, int quantity, long pickListID, long pickListLineID, long pickListLineLocationID) throws ServerArchipelException;

	void processCompletePicking(long pickListID, long pickListLineID, int quantity, boolean pickedWithDifferences) throws ServerArchipelException;

	int getAllStockQuantityPerLocation(long stockRoomLocationID) throws ServerArchipelException;

	ArrayList<StockRoomLocation> getStockRoomLocationTruck(long stockroomID, long truckID) throws ServerArchipelException;

	long getSumQtyNonUnique(long stockReservationPerGradeID) throws ServerArchipelException;

	Status getWOStatusPerNoOrigin(long workOrderNumber, int origin, long stockRoomID) throws ServerArchipelException;

	/**
	 * Takes an int quantity, while updateStockDifference takes a StockQuantity and a long
	 * difference. One sets a value for a stock reservation per grade, the other passes a delta
	 * with a stock quantity object.
	 */
	void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity) throws ServerArchipelException;

	StockRoomLocation getStockRoomLocationsUI(long productID, long stockroomID, long sizeID, long customerRelatedID, boolean customerOwned, String newCode) throws ServerArchipelException;

	ArrayList getPickListsForMoveStops(long routeControlId) throws ServerArchipelException;

	ArrayList getAllStockTransactionsForInquiryStock(SelectionCriteria sc) throws ServerArchipelException;

	StockTransaction getStockTransactionForInquiryStock(long stocktransactionID) throws ServerArchipelException;

	String getStockroomPassword(long stockRoomID) throws ServerArchipelException;

	ArrayList getPickedQuantitiesForStockDelivery(long workOrderLineID, long qualityGradeID) throws ServerArchipelException;

	PersistentObject getPickList(long id) throws ServerArchipelException;

	boolean isSalesNoteFromTruckLoad(long workOrderID) throws ServerArchipelException;

	boolean isLotReceived(long businessUnitID, long productID, long sizeDefinitionID, String lotNumber) throws ServerArchipelException;

	ArrayList getAllStockRoomsTOM(int typeOfMerchandise, long plantID) throws ServerArchipelException;

	ArrayList getAllStockRoomsServicedByBUForCustomerProduct(long customer_id, long product_id) throws ServerArchipelException;

	/**
	 * Takes product, size and finishing method as String codes. The overload below takes them as
	 * long IDs and adds businessUnitID.
	 */
	StockRoom getDefaultStockroomForPLPC(long customerID, String productCode, String sizeCode, String finishingMethodCode, long reasonCodeID, boolean checkExistingPLPC) throws ServerArchipelException;

	StockRoom getDefaultStockroomForPLPC(long customerID, long productID, long sizeID, long finishingMethodID, long reasonCodeID, boolean checkExistingPLPC, long businessUnitID) throws ServerArchipelException;

	boolean isBUServicingStockroom(long stockRoomID, long businessUnitID) throws ServerArchipelException;

	/**
	 * A list version of isBUServicingStockroom for several business unit IDs at once. The shown
	 * signature does not say what an empty list returns.
	 */
	boolean areBUsServicingStockroom(long stockRoomID, List<Long> businessUnitIDs) throws ServerArchipelException;

	void disconnectProductsFromLocation(long stockRoomLocationID) throws ServerArchipelException;

	boolean existsStockRoomServicingBU(long stockRoomID, long processBUID) throws ServerArchipelException;

	void storeStockDefinitionItems(long supplierID, List<Long> stockDefinitionItemsForUpdate, List<StockDefinitionPerItem> stockDefinitionItemsForInsert) throws ServerArchipelException;

	DTONumber getPriorityForActualStock(UniqueItemNonPool uinp, ReasonCode rc) throws ServerArchipelException;

	ArrayList getAllStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException;

	/**
	 * Takes the same isNew and stockRoomID pair as getAllStockLabels and getEmptyStockLabels.
	 * updateStockLabels takes only the list, so the stock room has to come from its elements.
	 */
	void fillTable(boolean isNew, long stockRoomID) throws ServerArchipelException;

	void updateStockLabels(ArrayList stockLabels) throws ServerArchipelException;

	ArrayList getEmptyStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException;

	boolean isAutoPrintStockReceptionSticker(long stockRoomID, String dialogCode, int typeOfMerchandise, boolean isGradeNew) throws ServerArchipelException;

	StockTransferHeader getStockTransferHeaderForWorkOrder(long workOrderID) throws ServerArchipelException;

	boolean supplierProductDefined(long supplierID, long productID) throws ServerArchipelException;

	boolean allPickListsProcessed(long stockroomId) throws ServerArchipelException;

	StockRoomLocation getStockRoomLocationFromUniqueID(long stockRoomID, String uniqueIDCode) throws ServerArchipelException;

	StockRoom getStockRoomHighestPriorityForCustomerBU(long customerID) throws ServerArchipelException;

	ArrayList getPickListInfoForAssignPDA(long pickListID) throws ServerArchipelException;

	void updateInProcessAtWorkstation(PickList pickList, boolean release, boolean updateTimestamp) throws ServerArchipelException;

	/**
	 * Takes purchaseOrderNo, while existTransForExportKardexShuttle takes purchaseOrderID. Both
	 * are plain longs, so the compiler will not catch passing one where the other is expected.
	 */
	long exportKardexShuttle(long purchaseOrderNo) throws ServerArchipelException;

	void updateStockDifference(StockQuantity stockQuantity, long difference) throws ServerArchipelException;

	ArrayList<DTOStockTransaction> getReceptionHistory(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * This is the only method here with no throws clause. An implementation cannot throw the
	 * checked ServerArchipelException through it, so it returns a String or fails with an
	 * unchecked exception.
	 */
	String getStandardLocationPerProductStockType(StandardLocationPerProduct stdLocPerProd);
}
