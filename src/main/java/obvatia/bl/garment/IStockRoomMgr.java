package obvatia.bl.garment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.Country;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.callback.CallbackObject;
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

	boolean isPriorityFound(long workOrderLineID, int priorityID) throws ServerArchipelException;

	int getHighestPriorityReserved(long workOrderLineID) throws ServerArchipelException;

	long getActualStockPerStandardLocation(long stockRoomLocationID, long productID, boolean customerOwned, long customerID) throws ServerArchipelException;

	String getStockType(long stockRoomLocationID) throws ServerArchipelException;

	ArrayList<StockValueDTO> getValuesForProducts(ArrayList prodList, long defaultSupplierID) throws ServerArchipelException;

	ArrayList getAllForPlantAndProduct(long plantId, long[] productIds) throws ServerArchipelException;

	StockRoomLocation getStockRoomLocation(long stockRoomID, String rowCode, String locationCode) throws ServerArchipelException;

	boolean stockInventoryCloseLocation(long productID, long sizeID, long customerID, Boolean customerOwned, long qualityGradeID, long stockRoomLocationID, boolean hideScanned) throws ServerArchipelException;

	void moveStockProcessCloseInventory(CallbackObject progress, long fromStockRoomLocationID, boolean moveCompletely, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockGradeType, int stockType, boolean stockCustomerRelated, boolean stockCustomerOwned, long stockRelatedCustomerID, long toLocationTypeID, long toStockRoomLocationID, boolean overflowLocation, boolean changeGrade, QualityGrade newQualityGrade, long reasonCodeID, boolean testRun, ArrayList uniqueItemsIDs, ArrayList nonUniqueItems, boolean isFromLocTypeService, boolean isToLocTypeService) throws ServerArchipelException;

	PickList generateUniqueOptimizedPickListFromPool(long businessunitId, long stockroomId, String areaCode, long mobileDeviceId) throws ServerArchipelException;

	ArrayList getAllPLLOriginForPickList(long plId) throws ServerArchipelException;

	ArrayList getPickListLinesItemsActiveStock(long pickListID) throws ServerArchipelException;

	PersistentObject getStockDefinitionPerItem(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID, boolean loadDetails) throws ServerArchipelException;

	boolean existTransForExportKardexShuttle(long purchaseOrderID) throws ServerArchipelException;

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

	void updateStockroomOOSActions(List stockOOSActions, boolean addMode) throws ServerArchipelException;

	void updateInternalSupplyChains(ArrayList iscList) throws ServerArchipelException;

	boolean checkOutOfService(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID) throws ServerArchipelException;

	ArrayList getCollectionForEmblemReservation(long workOrderLineEmblem_ID) throws ServerArchipelException;

	ArrayList getSupplierAndCustomerForStockRoom(long stockroomID, int type) throws ServerArchipelException;

	ArrayList getStockroomNonBusinessDaysCollection(long stockroomID, int year) throws ServerArchipelException;

	void storeAllNonBusinessDaysForStockroom(ArrayList list) throws ServerArchipelException;

	long getQuantityPickableForCustomerRelatedWOL(long workOrderLineID, boolean billToCustomerRelated, long customerID, long productID, long sizeID, boolean nonUnique) throws ServerArchipelException;

	long getQuantityPickableForWOL(long wolID, long customerID, boolean customerOwned, long productID, long sizeDefinitionID, int priority, boolean onlyNonUnique, boolean addModif, long debtorOrMasterAccountID, boolean isBillToCustomer, long prefferedStockroomID, int originWO, boolean woForWearers) throws ServerArchipelException;

	ArrayList getAllStockRoomsManagedByPlant(long plant_id) throws ServerArchipelException;

	void generatePurchaseRequisitions(CallbackObject pl, SelectionCriteria sc) throws ServerArchipelException;

	Supplier getInternalSupplierForStockroomCode(String stockroomCode) throws ServerArchipelException;

	ArrayList<OOSAction> getAllOOSActions() throws ServerArchipelException;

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

	Timestamp getFirstConfirmationDate(long purchaseOrderID) throws ServerArchipelException;

	String getFirstConfirmationUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID) throws ServerArchipelException;

	Timestamp getLastConfirmationDate(long purchaseOrderID) throws ServerArchipelException;

	String getLastConfirmationUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID) throws ServerArchipelException;

	ArrayList<PurchaseOrderHeader> generatePurchaseOrdersFromPRequisions(ArrayList<PurchaseRequisition> preqList, boolean allowCombinationOfPurchaseCategories) throws ServerArchipelException;

	ArrayList<WorkOrderLine> getWorkOrderLinesForAdvancedPurchasingPO(long polID) throws ServerArchipelException;

	ArrayList<PurchaseOrderLineDetail> getPurchaseOrderLineDetails(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<Truck> getTruckStockLocations(long stockId) throws ServerArchipelException;

	List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromPO(long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException;

	List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromInternalPO(long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException;

	boolean hasCheckInLocation(long stockroomID, int shipTo) throws ServerArchipelException;

	ArrayList<DTOCheckinMonitor> getCheckinMonitorLines(long stockroomID, boolean showCompletedLines, long stockroomLocationID) throws ServerArchipelException;

	boolean checkInItemsInStockFromPO(PurchaseOrderHeader purchaseOrderHeader, StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, List<DTOPurchaseOrderLine> lines, long reasonCodeID, long receiptNumber, String supplierDelNoteNumber) throws ServerArchipelException;

	void correctCheckedInQuantities(StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, int typeOfMerchandise, long reasonCodeID, List<DTOCheckinMonitorCorrections> lines) throws ServerArchipelException;

	void correctReceivedSDOQuantities(long stockroomID, DTOCorrectReceivedQtySDO dto, long reasonCodeID, int qtyToCorrect, List<DTOStockTransaction> lines) throws ServerArchipelException;

	void prepareWOsBasedOnCheckedInQuantities(StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise, List<DTOCheckinMonitorLinkedWOLines> lines) throws ServerArchipelException;

	void putAwayItemsBasedOnCheckedInQuantities(StockRoom stockroom, StockRoomLocation checkinLocationForStockRoom, long stockReservationPerGradeID, int typeOfMerchandise, long reasonCodeID, List<DTOCheckinMonitorReplenishment> lines) throws ServerArchipelException;

	StockRoomLocation getStandardStockRoomLocation(long stockroomID, String locationTypeColumn) throws ServerArchipelException;

	ArrayList loadStockRoomForScreen(StockRoom stockRoom) throws ServerArchipelException;

	ArrayList<DTOPurchaseOrderInformation> getPurchaseOrderInformations(long stockroomLocationID, long productID, long sizeDefinitionID, long qualityGradeID) throws ServerArchipelException;

	ArrayList<DTOCheckinMonitorCorrections> getCheckinHistoryLines(long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise) throws ServerArchipelException;

	ArrayList<DTOCheckinMonitorLinkedWOLines> getCheckinWOLines(long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise) throws ServerArchipelException;

	ArrayList<DTOCheckinMonitorReplenishment> getCheckinPutAwayLines(long stockroomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;

	DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerServiceForPSFM(long stockRoomID, long customerID, long wearerID, long productID, long businessUnitID, long lminimumFutureDate, boolean includePODeliveryTerms, long departmentID, int prewash, int typeOfMerchandise) throws ServerArchipelException;

	DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerService(long stockRoomID, long customerID, long wearerID, long businessUnitID, long lminimumFutureDate, boolean includePODeliveryTerms, long processingBusinessUnitID, int preWash, long departmentID, int typeOfMerchandise) throws ServerArchipelException;

	DTOWorkOrderDelivery calculateInternalShippingDateForExtendedCustomerService(long stockRoomID, long customerID, long productID, long businessUnitID, long lminimumFutureDate, int prewash) throws ServerArchipelException;

	long computeWorkOrderExpectedDeliveryDate(WorkOrder wo) throws ServerArchipelException;

	int getQuantityReservedForWorkOrderLine(long workOrderLineID) throws ServerArchipelException;

	String getInternalSupplyChainStockroomsAsString(StockReservationPerGrade srg) throws ServerArchipelException;

	void linkPurchaseRequisitionsToReplenishmentPO(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions) throws ServerArchipelException;

	List<ProductPerStock> getAllSizesNotInStockForExistingProduct(long productID, long stockroomID) throws ServerArchipelException;

	Supplier getProductDefaultSupplierForAdvancePurchasing(long businessUnitID) throws ServerArchipelException;

	void selectPurchaseRequisitionAlternativeSupplier(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions, Supplier supplier) throws ServerArchipelException;

	AggSupplierPriceTerms getAggSupplierPriceTerm(PurchaseOrderLine pol) throws ServerArchipelException;

	AggSupplierOrderingTerms getAggSupplierOrderingTerm(AggSupplierProductSize supplierProductSize) throws ServerArchipelException;

	void selectPurchaseRequisitionAlternativeSupplierProduct(PurchaseRequisition purchaseRequisition, long aggSupplierProductSizeID) throws ServerArchipelException;

	String getPlantCodeForStockRoom(long stockroomID) throws ServerArchipelException;

	DTOBusinessUnit getManagedByBUForStockRoom(long stockroomID) throws ServerArchipelException;

	boolean updateAggregatedPurchaseRequsionDeliveryTerms(List<DTOSupplierOrderingTerm> changedAggPurchaseReqList) throws ServerArchipelException;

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

	void receiveItemIntoStockNonUniqueWhenNoPO(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, int ageInWeeks, int noOfWashes, long reasonCodeID, boolean customerOwned, long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, LabelLayout labelLayout, long stockTransferHeaderID, boolean undoPickAndReturnToStock, String lotNumber) throws ServerArchipelException;

	ArrayList<PrintQueue> receiveItemIntoStockUniqueWhenNoPO(boolean isGenerate, String primaryID, long uniqueItemID, long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, int ageInWeeks, int noOfWashes, long reasonCodeID, boolean customerOwned, long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID, Modification modification1, Modification modification2, Modification modification3, LabelLayout labelLayout, long stockTransferHeaderID, String supplierDelNoteNumber, long stockTransferLineID, long[] fabricCharges) throws ServerArchipelException;

	void doMassCorrectionForNonUniqueStock(long stockroomID, ReasonCode reasonCode, long correctionDate) throws ServerArchipelException;

	boolean hasStockRoomsRegisteredForPickingFromStock(long plantID) throws ServerArchipelException;
}
