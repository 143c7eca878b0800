/*
 * Declares the persistence contract for work orders. By extending IPersistenceDelegate with
 * WorkOrder as its type argument, it adds to the inherited delegate operations a large set of
 * queries, existence checks and updates of status and fields. These are keyed mostly by long
 * numbers of orders, wearers, plants, stockrooms and routes. Results come back as WorkOrder
 * objects, WorkOrderLine lists, DTOs, raw ArrayList collections, primitives and java.sql dates.
 * Nearly every method declares ServerArchipelException, and the ones that differ are noted where
 * they are declared. The interface holds no state and fixes no call order, so any sequencing
 * between methods is left to callers and implementations.
 */
package obvatia.dal.garment;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.DTOFinancialInputFields;
import obvatia.bl.garment.DTOWorkOrderSalesNotesTable;
import obvatia.bl.garment.PickList;
import obvatia.bl.garment.VCreatePickList;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.wof.WorkOrderValidationInfoDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber;
import obvatia.dto.DTOTwoIntegers;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.dto.garment.DTOWoReplacement;
import obvatia.dto.garment.DTOWorkOrderDelivery;
import obvatia.dto.wof.response.WorkOrderResponseDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WorkOrderLockedAtOtherWorkstationException;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IPDWorkOrder extends IPersistenceDelegate<WorkOrder> {
    /**
     * Unlike the other members this one declares plain Exception, so a caller must catch or
     * rethrow any checked exception. It accepts any PersistentObject rather than only WorkOrder,
     * so the signature does not narrow the argument's runtime type. The caller supplies the
     * PreparedStatement.
     */
    public long createOrStore(PreparedStatement pstmt, PersistentObject o, long plantNumber, boolean openConnection)
            throws Exception;

    /**
     * The raw ArrayList return leaves the element type undeclared, so callers cast each element
     * themselves. The same holds for every other method here that returns a bare ArrayList or
     * List.
     */
    public ArrayList getCollection(SelectionCriteria whereClause, Language boContext) throws ServerArchipelException;

    /**
     * Adds a statusControl flag to the two-argument getCollection overload; the other parameters
     * and the exception are the same.
     */
    public ArrayList getCollection(SelectionCriteria whereClause, Language boContext, boolean statusControl)
            throws ServerArchipelException;

    /**
     * Returns a long for a bare id, while the overload taking a WorkOrder further down returns
     * nothing.
     */
    public long updateWorkOrderStatus(long id) throws ServerArchipelException;

    /**
     * Declared void, so anything loaded can reach the caller only through the WorkOrder argument
     * or other side effects. The same applies to the two other loadDetailsForIssue overloads.
     */
    public void loadDetailsForIssue(WorkOrder wo) throws ServerArchipelException;

    /**
     * Adds a workstation number to the single-argument loadDetailsForIssue overload.
     */
    public void loadDetailsForIssue(WorkOrder wo, long workstationNumber) throws ServerArchipelException;

    public ArrayList getMountingOrdersForStatusControl(SelectionCriteria whereClause) throws ServerArchipelException;

    /**
     * The includeMountingOrders flag is chosen by the caller on each call.
     */
    public ArrayList getCollectionForStatusControl(SelectionCriteria whereClause, boolean includeMountingOrders) throws ServerArchipelException;

    /**
     * Only the outer list is typed; each inner ArrayList is raw. The work order is identified by a
     * String here rather than by the long used by most other members.
     */
    public ArrayList<ArrayList> getLinesBeforeCancelWorkOrder(String workOrderNumber) throws ServerArchipelException;

    /**
     * Takes both the new and the old status as longs and answers with a boolean, so a caller needs
     * the previous status before it changes it.
     */
    public boolean shouldResetExportedFlagOnChangeOfStatus(long newStatus, long oldStatus) throws ServerArchipelException;

    /**
     * The first of three cancel overloads. Each later one adds one parameter to the previous:
     * first bEmblem, then a workstation number.
     */
    public void updateWorkOrderStatusToCancel(long workOrderNumber) throws ServerArchipelException;

    public void updateWorkOrderStatusToCancel(long workOrderNumber, boolean bEmblem) throws ServerArchipelException;

    public void updateWorkOrderStatusToCancel(long workOrderNumber, boolean bEmblem, long workstationNumber) throws ServerArchipelException;

    /**
     * Date here is java.sql.Date, per the import, so callers holding a java.util.Date must convert
     * it first. This holds for every Date parameter and return type in the interface.
     */
    public void changeMountingOrderStatusToCompleted(long workOrderNumber, Date date, boolean bMounting) throws ServerArchipelException;

    public void changeMountingOrderStatusToNotApproved(long workOrderNumber, Date date) throws ServerArchipelException;

    /**
     * The forNotApproved flag selects between two loading variants, and the result comes back as a
     * new WorkOrder rather than by filling one passed in.
     */
    public WorkOrder loadInfoForConfirmMountingOrder(long workOrderNumber, boolean forNotApproved) throws ServerArchipelException;

    public ArrayList getLinesForSalesNoteConfirmMountingOrder(long workOrderNumber) throws ServerArchipelException;

    public ArrayList getLinesForUpdatingOnSiteInventory(long workOrderNumber) throws ServerArchipelException;

    /**
     * One of the few collection results with a declared element type, List<WorkOrderLine>, so no
     * cast is needed.
     */
    public List<WorkOrderLine> getAmountsCollection(long workOrderId) throws ServerArchipelException;

    public long countWorkOrdersOnWearer(long wearer) throws ServerArchipelException;

    public void updateWorkOrderStatusToCompleted(long generatedKey) throws ServerArchipelException;

    public Status getWorkOrderStatus(long workOrderId) throws ServerArchipelException;

    /**
     * Takes the same four long keys as existsNotCompletedWorkOrders but answers with a boolean
     * instead of a list.
     */
    public boolean existsOutstandingWorkOrders(long garmentTypeNumber, long itemNumber, long colorNumber,
                                               long sizeNumber) throws ServerArchipelException;

    public void updateForPurchaseOrderApproval(long woNumber) throws ServerArchipelException;

    /**
     * Adds the advancedPurchasing flag to the single-argument updateForPurchaseOrderApproval
     * overload.
     */
    public void updateForPurchaseOrderApproval(long woNumber, boolean advancedPurchasing) throws ServerArchipelException;

    public void updateStockReservationsPerGradeForCancel(long workOrderNumber) throws ServerArchipelException;
    public Date getFirstNeededDate(long workOrderNumber) throws ServerArchipelException;

    /**
     * Adds the advancedPurchasing flag to the single-argument getFirstNeededDate overload; both
     * return java.sql.Date.
     */
    public Date getFirstNeededDate(long workOrderNumber, boolean advancedPurchasing) throws ServerArchipelException;

    public ArrayList getCancelAmounts(long workOrderNumber) throws ServerArchipelException;

    public ArrayList getInfoCollection(SelectionCriteria whereClause) throws ServerArchipelException;

    /**
     * Overloaded further down by a four-argument form that takes a work order number, a size
     * number and an int garment part instead of a wearer number.
     */
    public ArrayList getOutstandingWorkOrders(long plantNumber, long wearerNumber) throws ServerArchipelException;

    public ArrayList getOutstandingWOPerWearerEmployment(long wearerEmploymentNumber) throws ServerArchipelException;

    public void updateAvailability() throws ServerArchipelException;

    public boolean hasSubstitutes(long wearerNumber) throws ServerArchipelException;

    /**
     * Takes six arguments. The three returned-* numbers and the returnedIsUniqueItem flag describe
     * the returned item, and the DTOWoReplacement is passed in as trigger.
     */
    public WorkOrder getWorkOrderForReplacement(long wearerNumber, long returnedWearerNumber,
                                                long returnedWearerEmploymentNumber, long returnedItemNumber
            , boolean returnedIsUniqueItem, DTOWoReplacement trigger) throws ServerArchipelException;

    public boolean hasQtyFilled(long woNumber) throws ServerArchipelException;

    public boolean hasQtyReturned(long woNumber) throws ServerArchipelException;

    /**
     * The lines list is raw, so the signature does not check the element type against the
     * InvoiceHeader passed with it.
     */
    public void setLinesToInvoiced(List lines, InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * The transaction id is an int, while the two order numbers are longs.
     */
    public void disconnectCancelReplacementWorkOrder(long wofNumber, long wordNumber, int transactionId)
            throws ServerArchipelException;

    /**
     * Shares its four long keys with existsOutstandingWorkOrders but returns a raw list rather
     * than a boolean.
     */
    public ArrayList existsNotCompletedWorkOrders(long garmentTypeNumber, long itemNumber, long colorNumber,
                                                  long sizeNumber) throws ServerArchipelException;

    public long getStatusID(long wooNumber) throws ServerArchipelException;

    public long findWOByNumberForAxapta(long orderNumber, String companyName) throws ServerArchipelException;

    public long findWOByNumberAndBusinessUnit(long wooNumber, long accessNumber) throws ServerArchipelException;

    public ArrayList getWorkOrderInfoToExportToAxapta(long wooNumber) throws ServerArchipelException;

    public void updateWorkOrderAfterExportToAxapta(WorkOrder myObject) throws ServerArchipelException;

    public int updateWorkOrderFromAxapta(long woNumber, String axapta, java.sql.Date lookupCardShippingDate,
                                         Date currentDate) throws ServerArchipelException;

    public ArrayList getOutstandingWO(long plantNumber, long employmentNumber, long wearerNumber, long garmentType) throws ServerArchipelException;

    public PlantDepartment getPlantDepartmentIDForWebWorkOrder(long wooNumber, long languageNumber)
            throws ServerArchipelException;

    public WorkOrder getMinimumInfoForReplacement(long woNumber) throws ServerArchipelException;

    public boolean existsOpenWorkOrders(long garmentTypeNumber, long itemNumber, long orderType, long year)
            throws ServerArchipelException;

    public ArrayList getAllWorkOrdersForMoveUniqueItems(long oldWearerId, long newWearerId, long oldWearerEmploymentId, long newWearerEmploymentId) throws ServerArchipelException;

    public void updateRouteForMovedRouteStop(long orderId, long salesInvoicesHeaderId, long salesInvoicesDetailsId
            , java.sql.Date shippingDate)
            throws ServerArchipelException;

    /**
     * Declares no checked exception, so callers are not forced to handle a failure. The selected
     * ids arrive as a long array rather than a list.
     */
    public ArrayList getCollectionForLeanliftExport(long[] selectedSO);

    public ArrayList getWorkOrdersForLindstromPoC(long wearerId, long woNumber) throws ServerArchipelException;

    /**
     * Three updateIssueAtWorkstation overloads all return POUpdateInfo. The first two take a
     * WorkOrder with different flags; the last takes only a long number and a restore flag.
     */
    public POUpdateInfo updateIssueAtWorkstation(WorkOrder wo, boolean forSamePickup) throws ServerArchipelException;

    public POUpdateInfo updateIssueAtWorkstation(WorkOrder wo, boolean restorePreviousStatus, boolean
            processingStationRequired)
            throws ServerArchipelException;

    /**
     * Takes the confirmed picked quantity as an int and returns an int.
     */
    public int confirmWorkOrderForPickListLine(long WONumber, int qtyPickedConfirmed) throws ServerArchipelException;

    public boolean isWorkOrderOnPicklist(long woNumber) throws ServerArchipelException;

    /**
     * The flag to test is chosen at run time by the String columnName rather than by a dedicated
     * method per column.
     */
    public boolean isStockroomRegisterPickingFlag(long stockroomNo, String columnName)
            throws ServerArchipelException;

    public void checkMountOrderAvailability(PlantProcess process) throws ServerArchipelException;

    public void unlinkCancelledWOFromStop(long woNumber) throws ServerArchipelException;

    public void updateMountingOrderStatus(long routeControlNumber, long statusNumber) throws ServerArchipelException;

    public Status getWOStatusPerNoOrigin(long woNumber, int woNoOrigin, long statusNumber)
            throws ServerArchipelException;

    /**
     * Takes a raw list of order ids and returns a typed ArrayList<Long>, filtered by the int
     * orderType.
     */
    public ArrayList<Long> getAllOrdersToPrintForRouteStatusControls(ArrayList orderIds, int orderType)
            throws ServerArchipelException;

    public ArrayList getAllOrdersToLinkToRouteStatusControl(long routeNumber, long customerNumber
            , long wearerNumber, java.sql.Date lookupCardShippingDate)
            throws ServerArchipelException;

    public ArrayList getCollectionFromVCreatePickListRscWoas(long stockroomNo) throws ServerArchipelException;

    public ArrayList getCollectionFromVCreatePickListRscWops(long stockroomNo) throws ServerArchipelException;

    /**
     * Takes the already filtered raw list and returns an int count.
     */
    public int updateWorkOrderForTruckLoadList(ArrayList woFiltered) throws ServerArchipelException;

    /**
     * Like getCollectionForLeanliftExport, declares no checked exception, so callers get a plain
     * boolean without a try block.
     */
    public boolean hasTruckLoadForRoute(long route);

    public boolean hasLocationsForCreatingPickList(long previousStockroomToReserve) throws ServerArchipelException;

    public WorkOrder getWorkOrderForApparelCenter(WorkOrder wofor, int periodInMinutes) throws ServerArchipelException;

    public int getQtyFirstServed(long wearerEmploymentNumber, long wearerNumber, long garmentTypeNumber,
                                 Date plantNumber, long itemNumber, long colorNumber, long sizeNumber) throws ServerArchipelException;

    public ArrayList getWorkOrdersForAvailability() throws ServerArchipelException;

    public boolean updateWOExpectedCompleteDate(long woNumber, boolean businessUnit) throws ServerArchipelException;

    public boolean updateWOInternalShippingDate(long woNumber, boolean businessUnit) throws ServerArchipelException;

    /**
     * Returns a raw list, and takes the move details as a RouteControl together with the id of the
     * stops to add.
     */
    public ArrayList updateMountingAndSalesOrdersToMove(long routeStatusControlID, long wearerEmploymentNumber
            , RouteControl moveInfo, long stopsToBeAddedId) throws ServerArchipelException;

    /**
     * Overloaded by a form that takes a raw list of orders per stop instead of a route status
     * control id.
     */
    public void updateWorkOrdersForCancelStop(long routeStatusControlID) throws ServerArchipelException;

    public void updateWorkOrdersForCancelStop(ArrayList ordersPerStop) throws ServerArchipelException;

    /**
     * The chosen move option is an int id, and the workstation number is passed alongside the
     * RouteControl.
     */
    public void updateWorkOrdersForMoveStop(long routeStatusControlID, long wearerEmploymentNumber
            , RouteControl moveInformation, int selectedOptionID, long workstationNumber)
            throws ServerArchipelException;

    public boolean isSalesNoteFromTruckLoad(long focSalesNote) throws ServerArchipelException;

    public void updateWorkOrderPrinted(long woNumber) throws ServerArchipelException;

    public ArrayList<PickList> getPickListsForWorkOrder(long woNumber, ArrayList<Long> pickListNumbers) throws ServerArchipelException;

    public ArrayList getWorkOrdersFromVCreatePickListRscWops(long stockroomNo, int operator) throws ServerArchipelException;

    /**
     * Returns the numbers as Strings, while existWorkOrdersAndPackNotesForCancelStop answers the
     * same kind of question with a boolean for a Stop.
     */
    public ArrayList<String> getWorkOrdersAndPackNotesForCancelStop(long routeNumberSeq)
            throws ServerArchipelException;

    public ArrayList getOutstandingWorkOrders(long plantNumber, long wooNumber, long sizeNumber, int garmentPart)
            throws ServerArchipelException;

    public void updateRouteStopForMovedRouteStop(long newStop) throws ServerArchipelException;

    public void updateWorkOrderForStopNumber(long woNumber, int i) throws ServerArchipelException;

    /**
     * Adds an int origin to isWorkOrderOnPicklist.
     */
    public boolean isWorkOrderOnPicklistForOrigin(long woNumber, int number) throws ServerArchipelException;

    public boolean isWorkOrderPrinted(long woNumber) throws ServerArchipelException;

    public boolean existsWorkOrderLine(WearerInventory trigger) throws ServerArchipelException;

    /**
     * Adds the returnedItemsCriteriumIsCheckedForReplaced flag to the single-argument
     * existsWorkOrderLine overload.
     */
    public boolean existsWorkOrderLine(WearerInventory trigger, boolean returnedItemsCriteriumIsCheckedForReplaced) throws ServerArchipelException;

    public boolean existsOpenWorkOrdersForEmployment(long toDepartmentNumber) throws ServerArchipelException;

    public long getProcessingStockroom(long woNumber) throws ServerArchipelException;

    public ArrayList<WorkOrder> getWOSplitPerWorkOrder(long salesNoteHeaderNumber) throws ServerArchipelException;

    /**
     * The filled quantities arrive as one String, and the result is a new WorkOrder.
     */
    public WorkOrder splitWorkOrder(WorkOrder wo, String qtiesFilled, Date glAccountNumber) throws ServerArchipelException;

    public void updateReplacementWOLs(long wooNumber) throws ServerArchipelException;

    public ArrayList<Long> getInfoAboutReplacementWO(long replacedWorkOrderNumber) throws ServerArchipelException;

    /**
     * Takes a raw list of earlier replaced order numbers, and checkFirstNeededDate decides whether
     * the java.sql.Date argument is taken into account.
     */
    public int getQtyTotalReservedOthers(long wooNumber, boolean activateReplacement, ArrayList
            woNoReplacedPrevious, Date lookupCardShippingDate, boolean checkFirstNeededDate) throws ServerArchipelException;

    public void updateWorkOrderAvailability(WorkOrder workOrder) throws ServerArchipelException;

    /**
     * Takes the same four arguments as getCollectionForWeb but returns an Integer instead of the
     * list itself.
     */
    public Integer getCountCollectionForWeb(SelectionCriteria criteria, WebLanguagesDTO languages, long wearerNumber, long customerNumber) throws ServerArchipelException;

    public List<WorkOrder> getCollectionForWeb(SelectionCriteria criteria, WebLanguagesDTO languages, long wearerNumber, long customerNumber) throws ServerArchipelException;

    public boolean existWorkOrdersAndPackNotesForCancelStop(Stop myObject) throws ServerArchipelException;

    public void updateWorkOrdersForMoveWearerEmployment(ArrayList workOrdersAll, WearerEmployment newEmployment
    ) throws ServerArchipelException;

    public ArrayList getWorkOrdersForSRG(long wooNumber) throws ServerArchipelException;

    /**
     * Two flags and an int workstation origin shape the result set beyond the SelectionCriteria;
     * dynamicGetCollectionForSearchField takes the criteria alone.
     */
    public ArrayList dynamicGetCollection(SelectionCriteria whereClause, boolean includeNoNStock, boolean
            onlyOutstandingWorkOrders, int workstationOrigin) throws ServerArchipelException;

    public ArrayList getPickedLocationsForWorkOrder(long woNumber, int formNumber) throws ServerArchipelException;

    public boolean hasEmblemAttachedAC(long woNumber) throws ServerArchipelException;

    /**
     * The execution date is a java.sql.Timestamp, written fully qualified because only
     * java.sql.Date is imported.
     */
    public ArrayList<DTONumber> getWorkOrdersForPrintPickOrdersProcess(long stockroomNo, java.sql.Timestamp executionDate) throws ServerArchipelException;

    public WorkOrder getWorkOrderForPushOrder(long woNumber) throws ServerArchipelException;

    public long getCustomerNumberForWO(long myObject) throws ServerArchipelException;

    public boolean pickListCreatedForWorkOrder(long woNumber) throws ServerArchipelException;

    public void loadDetailsForSales(WorkOrder woLoaded) throws ServerArchipelException;

    public boolean isWOBillToCustomerRelated(long toCom) throws ServerArchipelException;

    /**
     * The last two parameters are doubles, while the order number stays a long.
     */
    public void updateWorkOrderTransportCostAndWeight(long woNumber, double documentTypeNumber
            , double invoiceNumber) throws ServerArchipelException;

    public void loadWorkOrderMinimalInfo(WorkOrder wo) throws ServerArchipelException;

    public void updateWorkOrdersPickingPool(SelectionCriteria whereClause, int pickingPool) throws ServerArchipelException;

    /**
     * Shares its full parameter list with getOrderedQtyByReservation, including the int customer
     * number among long keys.
     */
    public long getOrderedQty(long garmentTypeNumber, long itemNumber, long colorNumber, int customerNumber
            , long businessUnit) throws ServerArchipelException;

    public long getOrderedQtyByReservation(long garmentTypeNumber, long itemNumber, long colorNumber, int customerNumber
            , long businessUnit) throws ServerArchipelException;

    public void exportToSaperionPDFArchiving(SendReportsFromServer propertyReports, long woNumber, ProcessSaperionPDFArchiving myObject)
            throws ServerArchipelException;

    /**
     * Declared without public, yet every interface method is implicitly public. This and the other
     * declarations without a modifier are just as visible as the rest.
     */
    void updateWorkOrderStatus(WorkOrder theWorkOrder) throws ServerArchipelException;

    public void updateWorkOrderForAC(ArrayList wofilteredBoth) throws ServerArchipelException;
    
    public void updateOpportunity(List<WorkOrder> workOrders, String opportunityName) throws ServerArchipelException;

    public Date getWorkOrderNeededDate(long woNumber) throws ServerArchipelException;

    public Date getFirstNeededDateForSlowMovers(long woNumber) throws ServerArchipelException;

    public boolean isWorkOrderCompletelyPicked(long workOrderId) throws ServerArchipelException;

    public boolean canPartiallyPickWO(VCreatePickList orderByNumberInit) throws ServerArchipelException;

    public void updateWOPicked(long nSONumber) throws ServerArchipelException;

    public int getStockMoveItemsIntoTransit(long nSONumber) throws ServerArchipelException;

    public WorkOrder getWOForShipmentList(long soNum, long stockroomNumber, long swrSONumber)
            throws ServerArchipelException;

    public void updateWorkOrderExecutedBy(long woNumber)
            throws ServerArchipelException;
	
    /**
     * Takes a list of work order numbers but returns a single long.
     */
    public long getQuantityFilledForWO(List<Long> woNumbers) throws ServerArchipelException;

    public boolean checkPurchaseOrderForCancel(ArrayList purchaseOrders) throws ServerArchipelException;

    /**
     * Two calculateDefaultDeliveryDate overloads both return DTOWorkOrderDelivery; this one has
     * five long keys, and the other has seven mixed long and boolean arguments.
     */
    public DTOWorkOrderDelivery calculateDefaultDeliveryDate(long stockroomNo, long garmentType, long orderNumber
            , long salesOrderNumber, long itemNumber) throws ServerArchipelException;

    public DTOWorkOrderDelivery calculateDefaultDeliveryDate(long itemNumber, long wachGruppenNumber, long huLinesValued
            , long source, long purchasingOrganizationNO, boolean isClothingSales, long sortingOpportunity) throws ServerArchipelException;

    public void updateWOApprovedByWEBSupervisor(WorkOrder trigger, String appSession) throws ServerArchipelException;

    /**
     * The widest loadDetailsForIssue overload adds a sales flag, two long numbers and an int day
     * count.
     */
    void loadDetailsForIssue(WorkOrder wo, boolean loadDetailsForSales, long physicalInventoryNumber,
                             long relatedInvoiceNumber, int daySinceStarted) throws ServerArchipelException;

    public void updateWorkOrderRemark(long remark, String customerName) throws ServerArchipelException;

    public WorkOrder getMinimumInfoForAvailability(long woNumber) throws ServerArchipelException;

    public void updateWorkOrderInvoiceBusinessUnit(long businessUnit, long woNumber) throws ServerArchipelException;

    /**
     * This method and the three that follow declare SQLException besides ServerArchipelException,
     * so callers must handle both.
     */
    public double getSalesOrderLinesTotalNetAmount(long salesOrderNumber) throws ServerArchipelException,
            SQLException;

    public double getSalesOrderLinesEmblemTotalNetAmount(long salesOrderNumber) throws ServerArchipelException,
            SQLException;

    public double getSalesOrderTotalVAT(long salesOrderNumber, long configurationNumber) throws
            ServerArchipelException, SQLException;

    public double getSalesOrderTotalNetAmount(long salesOrderNumber, long configurationNumber) throws
            ServerArchipelException, SQLException;

    public double getSalesOrderTotalGrossAmount(long salesOrderNumber, long configurationNumber) throws
            ServerArchipelException, SQLException;

    /**
     * Unlike the amount getters above, this one and the remaining sales order getters declare only
     * ServerArchipelException.
     */
    public double getSalesOrderLinesWeight(long salesOrderNumber) throws ServerArchipelException;

    public double getSalesOrderTransportCosts(long salesOrderNumber, long deliveryAddressNumber) throws
            ServerArchipelException;

    /**
     * Takes a double and a java.sql.Date alongside the sales order number.
     */
    public double getSalesOrderDeliveryTermUnitPrice(long salesOrderNumber, double exportShopNumber, Date myDBA)
            throws ServerArchipelException;

    public double getSalesOrderLinesTotalAmount(long salesOrderNumber) throws
            ServerArchipelException;

    public double getSalesOrderLinesTotalDiscount(long salesOrderNumber) throws
            ServerArchipelException;

    public double getSalesOrderLinesEmblemTotalAmount(long salesOrderNumber) throws
            ServerArchipelException;

    public double getSalesOrderLinesEmblemTotalDiscount(long salesOrderNumber, long remarksTypeNumber) throws
            ServerArchipelException;

    public WorkOrder checkPushOrder(long woNumber) throws ServerArchipelException;

    public WorkOrder getReplenishmentWorkOrderNew(long garmentTypeNumber, long itemNumber, boolean sizesInReserve, boolean clubs) throws ServerArchipelException;

    public ArrayList<WorkOrderLine> getWorkOrderLinesForAdvancedPurchasingPO(long purchaseOrderNumber) throws ServerArchipelException;

    public ArrayList<DTOWorkOrderSalesNotesTable> getAllWorkordersForMaintainSalesNotes(SelectionCriteria whereClause) throws ServerArchipelException;

    public POUpdateInfo updateIssueAtWorkstation(long workOrderNumber, boolean restorePreviousStatus) throws ServerArchipelException;

    public WorkOrder createWOReplenishment(WorkOrder replenishmentHead) throws ServerArchipelException;

    /**
     * Takes the caller's Connection as its first argument and declares SQLException as well. Its
     * fifteen parameters mix long, int, String and java.sql.Date.
     */
    public WorkOrder createWOForInternalPO(Connection con, Date sel, long itemNumber, long wearerNumber, long employmentNumber, long wooNumber, long customerNumber, long purchasingOrganizationNumber, String internalPONumber, int racksTempVector, Date rackNumber, long rackMappingNO, int containerID, long sectionID, long taskID) throws ServerArchipelException, SQLException;

    public void updateExpectedDateAfterPOConfirmationForAdvancedPurchasing(long woNumber, int quantityConfirmed) throws ServerArchipelException;

    public List<WorkOrder> getWOInfoForUpdateExpectedCompleteDate(long plantNumber, int isClothingSales) throws ServerArchipelException;

    /**
     * Pairs a customer number with an int, while the plant-based variant above pairs a plant
     * number with an int.
     */
    List<WorkOrder> getWOInfoForUpdateExpectedCompleteDateForExtendedCustomerService(long customerNumber, int i) throws ServerArchipelException;

    public Plant getPlantForWOProcessingStockroom(long woNumber) throws ServerArchipelException;

    public void updateExpectedDate(long woNumber, java.sql.Date nextInventory) throws ServerArchipelException;

    public WorkOrder getWorkOrderByNumber(long workOrderNUmber) throws ServerArchipelException;

    public boolean isWorkOrderShipped(long woNumber) throws ServerArchipelException;

    public WorkOrder getWorkOrderForShippingStockroomWS(long woNumber) throws ServerArchipelException;

    public WorkOrder getWorkOrderShipToInfoForBOWOL(long WOnumber) throws ServerArchipelException;

    public WorkOrder getWorkOrderShipToInfoForBOWOLE(long woNumber) throws ServerArchipelException;

    void updateWorkOrderStatusToApproved(long wofNumber) throws ServerArchipelException;
    
    public Address getDeliveryAddressFormWorkOrder(WorkOrder wo) throws ServerArchipelException;

    public boolean hasEmblemTemplate(WorkOrder workOrder) throws ServerArchipelException;

    public boolean hasOpenWOL(long woNumber) throws ServerArchipelException;

    boolean hasApprovedWOL(long woNumber) throws ServerArchipelException;

    WorkOrder getWOInfoForPOExportPOS(long woNumber) throws ServerArchipelException;

    void updateWorkOrderDeliverFromToStock(long wooNumber, long plantNumber) throws ServerArchipelException;

    /**
     * Returns a raw List rather than an ArrayList, so callers rely only on the List interface.
     */
    List dynamicGetCollectionForSearchField(SelectionCriteria whereClause) throws ServerArchipelException;

    public boolean existWorkOrdersOnWearer(long wearerNumber)
            throws ServerArchipelException;

    DTOFinancialInputFields getFinancialInputFields(long woNumber, long plantNumber) throws ServerArchipelException;

    ArrayList<WorkOrder> getWorkOrdersForPrintingWithGarmentPickListReport(long plantNumber) throws ServerArchipelException;

    public boolean existsCOGItemReplacedByWorkOrder(long wooNumber, long inWOLnumber)
            throws ServerArchipelException;

    public boolean isReplacementWorkOrder(long woNumber) throws ServerArchipelException;

    public void updateWorkOrderFromWebClientX(long woNumber, String wearerNumber, boolean salesOrderID) throws ServerArchipelException;

    public void updateWIReduceMaxInventoryIncrease(long plantID, long formNo) throws ServerArchipelException;

    List<WorkOrder> getReplacementWorkOrdersForNonUniqueItems(long wofNumber) throws ServerArchipelException;

    WorkOrderResponseDTO getWorkOrderInfoForWOF(long woNumber) throws ServerArchipelException;
                
    WorkOrderValidationInfoDTO getWorkOrderValidationInfo(long woNumber) throws ServerArchipelException;

    boolean isInvoiceHeaderSalesType(long invoiceHeaderNumber) throws ServerArchipelException;

    void loadWODataAfterApproval(WorkOrder wo, WebLanguagesDTO webLanguage) throws ServerArchipelException;

    boolean hasInactiveWearerInventory(long inWearerNumberForList) throws ServerArchipelException;

    /**
     * Takes a Set, so the ids passed in cannot repeat. The result maps each Long key to a
     * List<Long>.
     */
    Map<Long, List<Long>> getDeliveryNotesIDsPerSalesNote(Set<Long> inSalesNoteIDs) throws ServerArchipelException;

    String getReferenceNumberForInvoice(List<Long> nLive) throws ServerArchipelException;

    /**
     * Returns two integers in one DTOTwoIntegers, computed from the prepared product list.
     */
    DTOTwoIntegers countWorkOrdersNotStartedOrInProgress(DTOProductListPerCustomer preparedData) throws ServerArchipelException;

    boolean removeReservationsForCompletedOrders(long callerProcessNumber) throws ServerArchipelException;

    void updateWorkOrderStatusForFacilityServices(long woNumber, boolean isFaciltityServicesApproved) throws ServerArchipelException;

    int getStartRentForWorkOrderID(long workOrderNumber) throws ServerArchipelException;

    Workstation getWorkstationWhereWOIsInProcess(long workOrderNumber) throws ServerArchipelException;

    boolean existWOProcessedByOtherWorkstation(List<Long> inWorkOrderIds) throws ServerArchipelException;

    int getWorkOrderActivateReplacementFlagValue(long workOrderNumber) throws ServerArchipelException;

    boolean existsMultipleWorkOrdersInProgress(long wearerNumber) throws ServerArchipelException;

    void updateStatusToInProgressForWOList(List<Long> workOrderIds) throws ServerArchipelException;

    void updateStatusToCompletedForWOList(List<Long> workOrderIds) throws ServerArchipelException;

    /**
     * Declares WorkOrderLockedAtOtherWorkstationException in addition to ServerArchipelException,
     * so a lock conflict can be caught in its own clause.
     */
    void updateIssueInBatchAtWorkstation(List<Long> wosWithPickingMaterial, boolean warModule) throws ServerArchipelException, WorkOrderLockedAtOtherWorkstationException;

    List<Long> getOutstandingWorkOrdersForDistributionPoint(long distributionPointId) throws ServerArchipelException;
    
    /**
     * The checkClothes flag is passed with the wearer number, and the result is typed as
     * List<WorkOrder>.
     */
    List<WorkOrder> getOpenWorkOrders(long wearerNumber, boolean checkClothes) throws ServerArchipelException;

    List<WorkOrder> getOpenWorkOrdersForWearerInventory(long wearerInventoryID) throws ServerArchipelException;

    /**
     * Takes a java.sql.Date and an emblem flag with the customer number; the result is typed as
     * List<WorkOrder>.
     */
    List<WorkOrder> getOpenWorkOrdersForCustomer(long customerNumber, Date myDateTime, boolean isEmblemModuleActivated) throws ServerArchipelException;

}
