/*
 * Declares the data-access contract for unique items on top of IPersistenceDelegate<UniqueItem>,
 * with no state and no method bodies of its own. Its methods take ID code strings, numeric ids,
 * SelectionCriteria, java.sql dates and business objects. They return ids, booleans, counts,
 * UniqueItem and DTO instances, typed lists or raw ArrayLists. Many names come as overload
 * families that differ only in trailing boolean and long arguments, so argument count and order
 * decide which variant a call binds to. Most methods report failure with the checked
 * ServerArchipelException; a few declare SQLException, IOException or Exception, and two declare
 * nothing.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlBulkPackStop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.CostPriceListPerPlant;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.DTOMissingItemsParameters;
import obvatia.bl.scan.DTOUniqueItemService;
import obvatia.bl.scan.FinalInspectionScannedItem;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.InternalValueCalculationProcess;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.RecalculateEndDateForRentProcedures;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemNonPoolDTO;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.bl.wof.UniqueItemValidationDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.ga.GAUniqueItemDTO;
import obvatia.dto.garment.DTOMarkedForReplacement;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.la.LAUniqueItemDTO;
import obvatia.dto.ra.GarmentIDDTO;
import obvatia.dto.scan.DTOScansAndCountsPerRouteDate;
import obvatia.dto.scan.DTOUniqueItemForUndoOutScan;
import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.dto.scan.DTOUniqueItemToBeProcessedRouteReturns;
import obvatia.dto.scan.RagInBatchSelectionDTO;
import obvatia.dto.uhf.UniqueItemDTO;
import obvatia.dto.wof.response.WorkOrderFulfillmentModificationDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The type argument fixes UniqueItem as the object type of the inherited delegate. Every member
 * declared below is an implicitly public abstract method without a default body, so a concrete
 * class implementing this interface has to supply all of them.
 */
public interface IPDUniqueItem extends IPersistenceDelegate<UniqueItem>
{
	/**
	 * Like many methods here it returns a raw ArrayList. No element type is declared, so a caller
	 * casts each element itself and the compiler cannot check that cast; a wrong guess fails only
	 * at run time with a ClassCastException.
	 */
	public ArrayList getWearerInventoriesForConversion(long wearerID, long plantID) throws ServerArchipelException;
	
	/**
	 * Takes five long ids in a row, three of them finishing-method ids. Since all share one type,
	 * passing oldFinishingMethodID and newFinishingMethodID in swapped positions still compiles.
	 * The int result is the only value handed back.
	 */
	public int updateFinishingMethodForWearerEmployment(long wearerEmploymentId, long finishingMethodId, long oldFinishingMethodID, long newBusinessUnitId, long newFinishingMethodID)
	                                                    throws ServerArchipelException;
	
	/**
	 * Uses the same run of long parameters as the wearer-employment variant and appends
	 * newProductID as a sixth long, so ids passed in the wrong slots compile here too.
	 */
	public int updateFinishingMethodFoUniqueItemPool(long uniqueItemId, long finishingMethodId, long oldFinishingMethodID, long newBusinessUnitId, long newFinishingMethodID, long newProductID) throws ServerArchipelException;
	
	/**
	 * This is the single-id form. A second overload further down adds a plant id and a product id,
	 * so passing two extra longs changes which method runs.
	 */
	public boolean uniqueItemNonPoolExists(long uniqueItemNonPoolId) throws ServerArchipelException;

	/**
	 * First of eight getUniqueItemID overloads; all take the code String first and return a long.
	 * Overload resolution picks by argument types. getUniqueItemID(code, true) binds to the
	 * (String, boolean checkOnBU) form. getUniqueItemID(code, 7) has no boolean match, so the int
	 * 7 widens to long and the call binds to the (String, long plantId) form.
	 */
	public long getUniqueItemID(String IDCode) throws ServerArchipelException;

	/**
	 * The boolean here is checkOnBU, not one of the inclusion flags that the longer overloads
	 * take, so it does not line up with the first boolean of those forms.
	 */
	public long getUniqueItemID(String IDCode, boolean checkOnBU) throws ServerArchipelException;
	
	/**
	 * The four booleans sit next to each other in the order temporary, ragged, by primary ID, by
	 * secondary ID. A swapped argument compiles silently and changes which rows match.
	 */
	public long getUniqueItemID(String iDCode, boolean includeTemporary, boolean includeRagged, boolean byPrimaryID, boolean bySecondaryID) throws ServerArchipelException;

	/**
	 * The short iGarmentType parameter, shared with the two methods below, does not accept an int
	 * literal in a method call. getUniqueGarmentsPerWearer(id, 1, owner) fails to compile and
	 * needs (short) 1. The three signatures differ only in their names.
	 */
	public ArrayList getUniqueGarmentsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException;

	public ArrayList getNonUniqueGarmentsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException;

	public ArrayList getRagsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException;

	/**
	 * Unlike getUniqueItemID, these four overloads put the business unit id before the code. Only
	 * a long first and a String second compiles.
	 */
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode) throws ServerArchipelException;

	/**
	 * With one boolean, that boolean is includeTemporary. In the four-argument form below, the
	 * first boolean is includeRaggedItems. So getUniqueItemByIDCode(bu, code, true) and
	 * getUniqueItemByIDCode(bu, code, true, false) give the first true different meanings.
	 */
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode, boolean includeTemporary) throws ServerArchipelException;

	/**
	 * The booleans run includeTemporary, includeRaggedItems, includeDeleted. Dropping the leading
	 * one selects the four-argument overload, where the remaining two are read as ragged and
	 * deleted.
	 */
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode, boolean includeTemporary, boolean includeRaggedItems, boolean includeDeleted) throws ServerArchipelException;

	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode, boolean includeRaggedItems, boolean includeDeleted) throws ServerArchipelException;

	public long getUniqueItemBUByIDCode(String idCode) throws ServerArchipelException;

	public void changeUniqueItemIDCode(long uniqueItemID, String newIDCode, boolean queryBySecondaryID) throws ServerArchipelException;

	/**
	 * Declares the broad Exception rather than ServerArchipelException. A caller must catch or
	 * rethrow Exception, and such a catch also takes in any RuntimeException that propagates out
	 * of the call.
	 */
	public long getUniqueItemLinkID(String idCode, long plantID) throws Exception;

	/**
	 * The abstract keyword here and on later methods has no effect in an interface. The second
	 * overload appends primaryIdBusinessUnit as a long; both return a boolean.
	 */
	public abstract boolean addSecondaryID(long uniqueItemID, String secondaryID, String idTypeEnumName) throws ServerArchipelException;

	public abstract boolean addSecondaryID(long uniqueItemID, String secondaryID, String idTypeEnumName, long primaryIdBusinessUnit) throws ServerArchipelException;

	/**
	 * A single id yields one String. The overload that follows takes a raw Set and returns a raw
	 * ArrayList, so the element types of both the set and the result are left to the caller. Both
	 * overloads take the same primary flag.
	 */
	public String getPrimaryOrSecondaryID(long uniqueItemID, boolean primary) throws ServerArchipelException;

	public ArrayList getPrimaryOrSecondaryID(Set uniqueItemIDs, boolean primary) throws ServerArchipelException;

	/**
	 * Repairs are addressed by the pair uniqueItemId and productId here, in both update overloads
	 * and in getNoOfRepairPointers further down. Every one of them takes the two ids in that
	 * order.
	 */
	public ArrayList getRepairPointers(long uniqueItemId, long productId) throws ServerArchipelException;

	public void updateRepairPointers(long uniqueItemId, long productId, ArrayList repairs) throws ServerArchipelException;

	/**
	 * Adds deletedRepairs after repairs. Both are raw ArrayList, so nothing at compile time stops
	 * a caller from passing the two lists in swapped order.
	 */
	public void updateRepairPointers(long uniqueItemId, long productId, ArrayList repairs, ArrayList deletedRepairs) throws ServerArchipelException;
	
	public boolean isPrintNameLabelOnEmblemTemplateLevel(long uniqueItemID, long plantID, long userID) throws ServerArchipelException;
	
	/**
	 * The imported Date is java.sql.Date, so expDate and every other Date parameter in this
	 * interface take java.sql.Date. A java.util.Date has to be converted first, for example with
	 * new Date(utilDate.getTime()). Besides expDate the method takes eleven filter values, among
	 * them a String field3 and an int numberForMatStorageItems.
	 */
	public ArrayList getExpectedUniqueItems(Date expDate, long plantID, long customerID, long productID, boolean spare, 
			String field3, long routeID, long wearerID, long stockRoomId, long locationId, int numberForMatStorageItems, boolean showDummyPoolGarments)
	                                        throws ServerArchipelException;

	/**
	 * Returns void and takes only the item. Like loadInfoForIssue and loadSecondaryIDInfo below,
	 * it hands no loaded value back as a result.
	 */
	public void loadInfoForPrintQueue(UniqueItem itemToPrint) throws ServerArchipelException;

	/**
	 * One of the few list methods with a declared element type, ArrayList<UniqueItemModification>,
	 * so callers iterate it without casts.
	 */
	public ArrayList<UniqueItemModification> loadAllModifications(long iUniqueItemID) throws ServerArchipelException;

	public long clearReplacementWorkOrder(long workOrderID) throws ServerArchipelException;

	public void clearPlannedDeliveryDate(long workOrderLineUniqueItemID) throws ServerArchipelException;

	/**
	 * Returns the value as a String and declares plain Exception, unlike the
	 * ServerArchipelException of most methods here.
	 */
	public String getStringSequenceNextVal(String sequenceName) throws Exception;

	public void loadInfoForIssue(UniqueItem item) throws ServerArchipelException;

	/**
	 * The four int parameters calcWeeks, flagDelay, autoReplaceMinimum and autoReplacePercentage
	 * stand together after four long ids, so swapped ints compile silently. excludedSizes is typed
	 * ArrayList<Long>, while the result is a raw ArrayList.
	 */
	public ArrayList countNoOfItemsToBeFlagged(long customerID, long productID, long sizeID, long flagID, int calcWeeks, int flagDelay, int autoReplaceMinimum, int autoReplacePercentage, ArrayList<Long> excludedSizes) throws ServerArchipelException;

	/**
	 * Declares no checked exception, so callers need no try block. getStatusInCirculationID
	 * further down is the only other method here without a throws clause.
	 */
	public long getStatusAssignedID();

	public long getUniqueItemIDCheckTemporary(String idCode) throws ServerArchipelException;

	public ArrayList getUniqueItemsInGarmentDispenser(SelectionCriteria sc) throws ServerArchipelException;

	public void loadSecondaryIDInfo(UniqueItem mainProduct) throws ServerArchipelException;

	public ArrayList getBundleGarmentsForRouteControls(ArrayList routeControls) throws ServerArchipelException;

	public ArrayList getUniqueItemsToRag(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Takes pnPK as its first long, then flagID, userID and a java.sql.Date. The later
	 * updateFlagForWInvInCirculationGarments takes the same four in the same order, names the
	 * first one wearerInventoryID and adds a boolean hasFlatFee.
	 */
	public void putFlagForWInvInCirculationGarments(long pnPK, long flagID, long userID, Date flagDate) throws ServerArchipelException;

	public UniqueItemNonPool getNonPoolGarmentForWEB(long garmentID, WebLanguagesDTO parameters) throws ServerArchipelException;

	public ArrayList getUniqueItemsForActiveStockLocation(long StockRoomLocationID) throws ServerArchipelException;

	public ArrayList getUniqueItemsSmall(SelectionCriteria sc) throws ServerArchipelException;

	public long noOfCustomersInUniqueItems(SelectionCriteria sc) throws ServerArchipelException;

	public long noOfProductSizesInUniqueItems(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * The location id comes before the route id here, as it does in
     * getUniqueItemsForActiveOutscanAlternativeProcedure and in the two-argument
     * getExpectedUniqueItemsForPickingAssistant. The three-argument picking variant reverses that
     * order, and since both ids are long, a swap compiles silently.
     */
    public ArrayList getExpectedItemsForActiveOutscan(long locationId, long routeId, long productId) throws ServerArchipelException;

	// residual value report
    public ArrayList getAllForResValuePerWearerReport(String wearerCustomer1, String wearerCustomer2, long businessUnitID,
            long wearerInventoryID, long phaseID, long departmentID, boolean includeOwned, long routeStockRoomID,
            long routeLocationID, boolean includeRagged, long productID, long plantID, boolean daysInRange, int fromDays, int toDays,
            boolean includeReserved, String field1, String field2, boolean descending, String wearer1,
            String wearer2, boolean includeUniqueItemLinks, String productCodeRange1, String productCodeRange2, boolean includeDummyPoolItems,
            String productCategoryRange1, String productCategoryRange2, boolean expandBatchLinks)
            throws ServerArchipelException;

//	not scanned products
    public List<UniqueItemNonPoolDTO> getReportParamsForNotScannedProductsReport(
            boolean includeOwned, long plantID, long wearerCustomer1, boolean includeRagged, long productID, long wearerInventoryID, 
            boolean daysInRange, long routeStockRoomID, long routeLocationID, boolean includeReserved,
            long departmentID, long phaseID, boolean descending, String wearer1, String wearer2, 
            boolean filterByGrade, String productCodeRange1, String productCodeRange2, boolean expandBatchLinks,
            String productCategoryRange1, String productCategoryRange2, boolean includeItemsFromTemplate,
			String label3From, String label3To, boolean viewGarmentPickListList,
			String noOfWearers1, String noOfWearers2, boolean includeEmptyDepartments,
			String wsPHRangeFrom, String wsPHRangeTo, boolean withoutTransaction,
			String withoutTransactionDays1, String withoutTransactionDays2,
            Date providedDate, long workstationId, String filter)
			throws ServerArchipelException;

	/**
	 * Two overloads share this name: one takes a UniqueItem, the other an int step followed by
	 * customer, product, business unit and plant ids. The type of the first argument is enough to
	 * tell them apart.
	 */
	public void updateResidualValueForLease(UniqueItem uniqueItem) throws ServerArchipelException;

	/**
	 * The count and list methods in this group all take a SelectionCriteria and a long customerId
	 * in that order. Counts come back as long, lists as raw ArrayList.
	 */
	public long countGarmentsInCirc(SelectionCriteria sc, long customerId) throws ServerArchipelException;

	public ArrayList getGarmentsInCirc(SelectionCriteria sc, long customerId) throws ServerArchipelException;

	public long countNONGarmentsInCirc(SelectionCriteria sc, long customerId) throws ServerArchipelException;

	/**
	 * The garment and NON-garment invoice queries take customerId, productId, businessUnitId and
	 * plantId in the same order. These are four longs the compiler cannot tell apart.
	 */
	public ArrayList getLeaseGarmentsToInvoice(long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException;

	public ArrayList getLeaseNONGarmentsToInvoice(long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException;

	public void updateResidualValueForLease(int step, long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException;
    
	// lease buy out
    public ArrayList getAllForLeaseBuyOutReport(long wearerCustomer1, boolean spare, long customerID,
			long productID, boolean includeRagged, long defaultBusinessUnitID, long defaultProductID,
			boolean daysInRange, int fromDays, int toDays, boolean includeReserved,
			String field1, String field2, boolean descending, String wearer1, String wearer2, 
			boolean includeUniqueItemLinks, String productCodeRange1, String productCodeRange2, boolean includeDummyPoolItems,
			String productCategoryRange1, String productCategoryRange2)
			throws ServerArchipelException;

    /**
     * Declares plain Exception like getUniqueItemLinkID. It takes a ProductListPerCustomer and a
     * WearerInventory object rather than ids.
     */
    public ArrayList getUniqueItemsForBuyOut(ProductListPerCustomer pplc, WearerInventory wearerInventory)
			throws Exception; 
       
    /**
     * Looks up by item, product list and a long modifType, and returns a long rather than a
     * modification object.
     */
    public long getFirstModification(long uniqueItemID, long productListID, long modifType)  throws ServerArchipelException;

	public long getMaxInventoryFromUniqueItem(long uniqueItemID)  throws ServerArchipelException;

	public long getMaxFreeOfChargeFromUniqueItem(long uniqueItemID)  throws ServerArchipelException;

	public ArrayList getRelatedGarmentsPerWearer(long iWearerID, short iGarmentType) throws ServerArchipelException;

	/**
	 * Takes two wearer ids of type long, named from and to in that order. Swapped arguments
	 * compile without complaint.
	 */
	public void moveWearerGarments(long fromWearerId, long toWearerId) throws ServerArchipelException;
	
	/**
	 * Takes customerID, then the from and to business unit ids, then primary.
	 * transferUniqueItemsToNewBU below takes the same three ids in the same order without the
	 * boolean.
	 */
	public ArrayList getIdenticalUniqueItems(long customerID, long fromBusinessUnitID, long toBusinessUnitID, boolean primary) throws ServerArchipelException;
	
	/**
	 * returns minimum and maximum unique item id
	 * @param customerID
	 * @param businessUnitID
	 * @return minimum and maximum unique item id
	 * @throws ServerArchipelException
	 */
	public String getMinMaxID(long customerID, long businessUnitID, boolean primary, boolean minimum) throws ServerArchipelException;
	
	public void transferUniqueItemsToNewBU(long customerID, long fromBusinessUnitID, long toBusinessUnitID) throws ServerArchipelException;
	
	public boolean isUniqueItemConnectedToWearerWithGD(long uniqueItemID) throws ServerArchipelException;
	
	/**
	 * customerOwned is a boxed Boolean, so a caller can pass null besides true and false; every
	 * other flag is a primitive boolean. The ten parameters end with stockRoomID after three
	 * adjacent booleans.
	 */
	public ArrayList getUniqueItemsForCorrection(long productID, long sizeID, long customerID, Boolean customerOwned, long qualityGradeID, long stockRoomLocationID, boolean hideScanned, boolean excludeStockInventoryScan, boolean useDTO, long stockRoomID) throws ServerArchipelException;
	
    public DTOMarkedForReplacement countGarmentsMarkedForReplacement(long wearerId) throws ServerArchipelException;

    public long countUniqueItemsInDepositStock(long customerId, long productId, long wearerId, long plantId) throws ServerArchipelException;

	/**
	 * Here the finishing-method ids come as newFinishingMethodID then oldFinishingMethodID.
	 * updateFinishingMethodFoUniqueItemPool and updateFinishingMethodForWearerInv take
	 * oldFinishingMethodID first and newFinishingMethodID two places later. All are long, so an
	 * argument list copied between them compiles with ids in the wrong slots.
	 */
	public ArrayList changeFinishingMethod(long uniqueItemID, long newFinishingMethodID, long oldFinishingMethodID, long newBusinessUnitId, long newProductID, long plantId, long wearerID, long userID, String field5, String field6, Date field0) throws ServerArchipelException;
	
	/**
	 * The PLPC and WePLPC lists share one signature whose first id is named wearerID.
	 * countUniqueGarmentsPerWePLPC further down names its first id wearerInventoryID.
	 */
	public ArrayList getUniqueGarmentsPerPLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException;
	
	public ArrayList getUniqueGarmentsPerWePLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException;
	
	/**
	 * The two-argument form takes pnPK and a date. The five-argument form adds userID, wearerID
	 * and departmentID, all long, in that order.
	 */
	public void putFlagForQuitMat(long pnPK, Date flagDate) throws ServerArchipelException;
	
	public void putFlagForQuitMat(long pnPK, Date flagDate, long userID, long wearerID, long departmentID) throws ServerArchipelException;

	/**
	 * The two department-scoped counts order their ids differently. This one takes departmentId,
	 * flagDate, userID, customerID, wearerID; the next takes departmentID, customerID, statusID,
	 * productID, wearerID.
	 */
	public long countUniqueItemFlagForQuitMat(long departmentId, Date flagDate, long userID, long customerID, long wearerID) throws ServerArchipelException;

	public long countUniqueItemsInLaundry(long departmentID, long customerID, long statusID, long productID, long wearerID) throws ServerArchipelException; 

    /**
     * The one-argument form takes only departmentID. The four-argument form adds customerID,
     * businessUnitID and wearerID, all long.
     */
    public ArrayList getQuitMatUniqueItemsForActiveOutscan(long departmentID) throws ServerArchipelException; 
    public ArrayList getQuitMatUniqueItemsForActiveOutscan(long departmentID, long customerID, long businessUnitID, long wearerID) throws ServerArchipelException; 
	
	public ArrayList getUniqueItemsForActiveOutscanAlternativeProcedure(long locationId, long routeId, long productId)
	                                                                    throws ServerArchipelException;
	
	/**
	 * Three ragInBatch overloads. Two take a list of wearer inventory ids and return void; the third works on
	 * a WearerInventory and returns an int.
	 */
	public void ragInBatch(List<Long> listWearerInventoryId, ReasonCode reasonCode, RagReason ragReason, boolean noDamageFee, Date settlementDate, boolean settleMBYO, long plantID)
	                       throws ServerArchipelException;
	
	/**
	 * Compared with the seven-argument list overload, this one drops noDamageFee, settlementDate,
	 * settleMBYO and plantID.
	 */
	public void ragInBatch(List<Long> listWearerInventoryId, ReasonCode reasonCode, RagReason ragReason) throws ServerArchipelException;
	
	/**
	 * This is the overload that returns an int. Besides the WearerInventory, it takes a
	 * ScanProcedures value and the rag date dtRagDate.
	 */
	public int ragInBatch(WearerInventory wearerInventory, ReasonCode reasonCode, RagReason ragReason, ScanProcedures scanProcedure, Date dtRagDate) throws ServerArchipelException;

    /**
     * Here settleMBYO comes before settlementDate, the reverse of the ragInBatch list overload.
     * Since one is boolean and the other Date, a swap fails to compile rather than passing
     * silently.
     */
    public void makeCOGFromCompleteSettlement(List<Long> listWearerInventoryId, ReasonCode reasonCode, boolean settleMBYO, Date settlementDate) throws ServerArchipelException;

	public void makeCOGFromCompleteSettlement(List<Long> listWearerInventoryId, ReasonCode reasonCode) throws ServerArchipelException;
	
	/**
	 * The exceptionWriter comes from the caller and no IOException is declared. An implementation
	 * therefore cannot let a checked IOException from writing escape; it has to catch it or wrap
	 * it. Cost price lists arrive typed as ArrayList<CostPriceListPerPlant>.
	 */
	public void processAllUniqueItemsForInternalValue(OutputStreamWriter exceptionWriter, Status internalValueAssigned, long plantID,  ArrayList<CostPriceListPerPlant> costPriceLists, InternalValueCalculationProcess process) throws ServerArchipelException;

	public void temporaryWearerInventoryRentStop(PlantProcess plantProcess) throws ServerArchipelException;
	
	public ArrayList getItemsForRecordLostCustomer (long customerID) throws ServerArchipelException;

	/**
	 * Takes PersistentObject rather than UniqueItem, so any PersistentObject subtype compiles as
	 * an argument. The second overload adds a loadDetails flag.
	 */
	public void loadDetailsForBNL(PersistentObject uniqueItem) throws ServerArchipelException;
	
    public void loadDetailsForBNL(PersistentObject uniqueItem, boolean loadDetails) throws ServerArchipelException;
	
	/**
	 * Both Unimat lists take (SelectionCriteria, long customerID, int). The int is scanProcedure
	 * here and numberOfDays in the check-in variant, so a value meant for one compiles when passed
	 * to the other.
	 */
	public List<String> getNonPoolItemsForUnimat(SelectionCriteria sc, long customerID, int scanProcedure)
			throws ServerArchipelException;
	
	public List<String> getNonPoolItemsForUnimatCheckIn(SelectionCriteria sc, long customerID, int numberOfDays)
			throws ServerArchipelException;
	
	public void updateToCleanInGarmDisp(long customerID)
			throws ServerArchipelException;
	
    /**
     * Twenty parameters, six of them boolean, with int status between productID and the String
     * fields. A flag or String in the wrong slot compiles silently.
     */
    public ArrayList getAllUniqueItemsForConversionItemsOwned(long customerID, long productID, int status, String field1,
			String field2, String field3, boolean notCharged, String wearer1, String wearer2, boolean descending, 
			String field6, String field7, boolean expandBatchLinks, long giAddressId, long workOrderId,
			boolean daysInRange, String sortFieldName1, String sortFieldName2, boolean sortByField, boolean showLockStatus) throws ServerArchipelException;
	
	public ArrayList<Long> getAllUniqueItemIDsPerWearerInventory(long wearerInventoryID) throws ServerArchipelException;
	
	public List<UniqueItemNonPool> getAllUniqueItemsPerWearerInvForMBYO(long wearerInventoryID)	throws ServerArchipelException;
	
	/**
	 * The details variant takes the route type ids as a long[] ahead of the SelectionCriteria.
	 * Both return ArrayList<DTOScansAndCountsPerRouteDate>, while the per-route, per-customer and
	 * per-distribution-point variants return raw lists.
	 */
	public ArrayList<DTOScansAndCountsPerRouteDate> getScansAndCountsPerRouteDate(SelectionCriteria sc) throws ServerArchipelException;
	
	public ArrayList<DTOScansAndCountsPerRouteDate> getScansAndCountsPerRouteDateDetails(long[] iaRouteTypeIds, SelectionCriteria sc) throws ServerArchipelException;

	public ArrayList getScansAndCountsPerRoute(SelectionCriteria sc) throws ServerArchipelException;

	public ArrayList getScansAndCountsPerCustomer(SelectionCriteria sc) throws ServerArchipelException;

	public ArrayList getScansAndCountsPerDistributionPoint(SelectionCriteria sc) throws ServerArchipelException;
	
	public void updateUniqueItemLinkOnRag(long uniqueItemId) throws ServerArchipelException;
	
	public ArrayList getAllUIFixedInfoForRagAfterGracePeriod(Date todayAtMidnight, long businessUnitId) throws ServerArchipelException;
	
	/**
	 * Works on one UniqueItemNonPool object and returns void. It takes the reason code, rag
	 * reason, scan procedure, a settlement flag and a List<Flag>.
	 */
	public void ragUniqueItem(UniqueItemNonPool uniqueItem, ReasonCode reasonCode, RagReason ragReason, ScanProcedures scanProcedure, boolean isSettlementMBYO, List<Flag> garFlagsToRemoveForSettlement) throws ServerArchipelException;

    /**
     * Returns an int and takes a raw List of invoice lines. updateLossDecreaseInvoiceLine further
     * down takes the same three arguments but returns void.
     */
    public int updateLossInvoiceLine(List invoiceLines, Date agreementExpiryDate, boolean chargeForLoss)
			throws ServerArchipelException; 
	
	/**
	 * Seventeen parameters: four leading long ids, four Strings, int step, then booleans and ids
	 * interleaved. Three booleans stand together (quickScan, withStayData, overloadedPEScanning),
	 * so a swap there compiles silently. The result is a typed List<UniqueItem>.
	 */
	public List<UniqueItem> getUniqueItemForProcessUniqueStock(long wearerCustomerId, long stockRoomId, long wearerInventoryId, long uniqueItemID, 
			String field2, String field3, String field4, String field5, int step, boolean descending, boolean daysInRange,
			long departmentID, boolean quickScan, boolean withStayData, boolean overloadedPEScanning, long stockRoomStatusId, boolean liabilityIssues) 
			throws ServerArchipelException;
	
	public String existsCustomerOwnedOrLeaseItemsInCirculation(long wearerID) throws ServerArchipelException;
	
    /**
     * Eight longs in a row: the pool variant's order followed by plantId and userId. No other type
     * separates them.
     */
    public int updateFinishingMethodForWearerInv(long wearerInventoryId, long finishingMethodId, long oldFinishingMethodID,
            long newBusinessUnitId, long newFinishingMethodID, long newProductID, long plantId, long userId) throws ServerArchipelException;
	
	public boolean checkRelatedCustomerForMoveUniqueItems(ArrayList stockRoomLocations, long customerID) throws ServerArchipelException;
	
	public void updateUIResValInfoForWearer(long wearerID) throws ServerArchipelException;
	
	/**
	 * The two overloads return different types. (customerID, uniqueItemID) yields a single
	 * UniqueItem. The eleven-argument range form yields a raw ArrayList and takes
	 * existingLocations as another raw ArrayList.
	 */
	public UniqueItem getInfoForMoveStockWithinStockRoom(long customerID, long uniqueItemID) throws ServerArchipelException;
	
	public ArrayList getInfoForMoveStockWithinStockRoom(long fromLocationID, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, 
			int stockGradeType, boolean customerRelatedStock, boolean customerOwnedStock, long relatedCustomerID, ArrayList existingLocations, long stockRoomID)
			throws ServerArchipelException;
	
	public BusinessUnit getConnectedBU(String idCode) throws ServerArchipelException;
	
	public BusinessUnit getConnectedBU(String idCode, boolean includeTemporary, boolean includeRagged) throws ServerArchipelException;
	
	/**
	 * One overload looks up by code alone; the other adds a long plantId.
	 */
	public boolean isRag(String primaryOrSecondaryId) throws ServerArchipelException;
	public boolean isRag(String primaryOrSecondaryId, long plantId) throws ServerArchipelException;
	
	//ABSWebService
	public long createWebServiceTransaction(UniqueItem uniqueItem, String type, long plantID) throws ServerArchipelException;

	public int getNumberOfModifications(long uniqueItemID, boolean considerReplacementWearerAndItemRag) throws ServerArchipelException;

	public long getUniqueItemID(String iDCode, long plantId) throws ServerArchipelException;
	
	/**
	 * Uses the same four booleans as the five-argument form, with plantId appended. The
	 * seven-argument form that follows reads its third and fourth booleans as includeDeleted and
	 * includeArchived, not byPrimaryID and bySecondaryID. Moving a call between them changes the
	 * meaning with no compile error.
	 */
	public long getUniqueItemID(String iDCode, boolean includeTemporary, boolean includeRagged, boolean byPrimaryID, boolean bySecondaryID, long plantId) throws ServerArchipelException;

	/**
	 * Takes the caller's OutputStreamWriter and declares IOException next to
	 * ServerArchipelException, so a caller has to handle both checked types.
	 */
	public long getUniqueItemsForExportToIndaut(long customerId, long productId, OutputStreamWriter writer) throws ServerArchipelException, IOException;
	
	public String getStatusForUniqueItem(long uniqueItemId) throws ServerArchipelException;
	
	/**
	 * Takes four Strings field2 to field5, then two java.sql.Date values field0 and field6 in that
	 * order, a business unit id and a RecalculateEndDateForRentProcedures. Like the export method,
	 * it also declares IOException.
	 */
	public void recalculateEndDateForRent(long uniqueItemID, long productListID, String field2, String field3, String field4, String field5, Date field0,
									Date field6, long businessUnitID, RecalculateEndDateForRentProcedures proc)
			throws ServerArchipelException, IOException;
	
	public long getNumberOfChipsToBeAssignedForWorkOrder(long workOrderId) throws ServerArchipelException;

	/**
	 * The two chip-code checks differ in result type. This one returns a boolean for a stayId;
	 * validateChipCodeForIssuebagContentsScan returns a long for a workOrderId.
	 */
	public boolean validateChipCodeForAssignChipCodeScan(long stayId, String chipCode) throws ServerArchipelException;
	
	public String getSortAdressForUniqueItem(long uniqueItemId) throws ServerArchipelException;
	
	/**
	 * The two overloads differ in result: by code alone they yield a long, and adding stockRoomId
	 * and productId yields a UniqueItemFixedInfo.
	 */
	public long getUniqueItemAMM (String primaryOrSecondaryID) throws ServerArchipelException;

	public UniqueItemFixedInfo getUniqueItemAMM (String primaryOrSecondaryID,long stockRoomId, long productId) throws ServerArchipelException;

	public void updateORPackStatus(UniqueItem uniqueItem)throws ServerArchipelException;
	
	/**
	 * The same short rule as the per-wearer lists applies, so an int literal needs a (short) cast.
	 * The trailing long is flagId.
	 */
	public ArrayList getUniqueGarmentsFlagsPerWearer(long wearerID, short garmentType, WearerInventory wearer, long flagId ) throws ServerArchipelException;

	/**
	 * First of five getUniqueItemByIDCodeCheckForORBU overloads. All of them start with
	 * businessUnitID, idCode and four booleans in the order temporary, ragged, deleted, linked to
	 * secondary ID.
	 */
	public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, 
			boolean includeItemsLinkedToSecondaryID)
	throws ServerArchipelException;

    /**
     * Adds a long productIDForORBUValidation, a boolean productIsOR and a Plant. The next form
     * appends plantId and two system-type flags; the one after that appends three validation
     * flags.
     */
    public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged, boolean includeDeleted,
            boolean includeItemsLinkedToSecondaryID, long productIDForORBUValidation, boolean productIsOR,
            Plant plantForEmailWarning) throws ServerArchipelException;

    public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged, boolean includeDeleted,
            boolean includeItemsLinkedToSecondaryID, long productIDForORBUValidation, boolean productIsOR,
            Plant plantForEmailWarning, long plantId, boolean systemTypeCleantex, boolean systemTypePersonal) throws ServerArchipelException;

    /**
     * Fifteen parameters, ten of them boolean, in runs of up to four. A shifted flag compiles
     * silently.
     */
    public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged, boolean includeDeleted,
            boolean includeItemsLinkedToSecondaryID, long productIDForORBUValidation, boolean productIsOR,
            Plant plantForEmailWarning, long plantId, boolean systemTypeCleantex, boolean systemTypePersonal, boolean validationLocationId,
            boolean validationProcedureId, boolean validationCustomerId) throws ServerArchipelException;
	
	
	public boolean existsORPackSterileForUniqueItem(long uniqueItemID) throws ServerArchipelException;

	public void updateUniqueItemORPack(long oldLinkedUniqueItem) throws ServerArchipelException;

	public List<UniqueItemNonPool> getAllUniqueItemForORPackContent(long orpackId) throws ServerArchipelException;

	/**
	 * The plant id is an int here and in the seven-argument getUniqueItemInfoForScanInPack, though
	 * it is long elsewhere. A long id needs an explicit (int) cast, which keeps only the low 32
	 * bits: (int) 4294967297L is 1.
	 */
	public ArrayList getUniqueItemInfoORSForScan(String idCode, int plantId) throws ServerArchipelException;
	
	public ArrayList getUniqueItemInfoORSForQuickAssembleScan(String idCode,
			UniqueItemScanInfo scanInfo) throws ServerArchipelException;

	/**
	 * The two getUniqueItemInfoForScanInPack overloads share the (String, int, long, byte,
	 * boolean, long, long) prefix. The int is plantID here and packageType in the other, and the
	 * byte is scanProcedureType versus allowPackContents. The other form appends only a boolean. A
	 * byte parameter, like short, needs a cast for an int literal.
	 */
	public UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int plantID, long orPackId,
			byte scanProcedureType, boolean withAssembledOrPack, long customerId, long productId)
	throws ServerArchipelException;
	
	public int getActualNumberOfWashes(long uniqueItemId) throws ServerArchipelException;
	
	public boolean existsCustomerOwnedGarmentsPerWearer(long wearerId, short garmentType) throws ServerArchipelException;
	
	public void updateRelatedCustomerID(long oldRelatedCustomerID, long newRelatedCustomerID) throws ServerArchipelException;
	
	public void updateBusinessUnit(long oldBusinessUnitID, long newBusinessUnitID, long relatedCustomerID) throws ServerArchipelException;
	
	/**
	 * includeItemsLinkedToSecondaryID follows plantId. The two longer forms below keep this prefix
	 * and append one and then two further booleans.
	 */
	public long getUniqueItemID(String code, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, boolean includeArchived, long plantId, boolean includeItemsLinkedToSecondaryID) throws ServerArchipelException;

    public boolean uniqueItemNonPoolExists(long uniqueItemNonPoolId, long plantId,
            long productId) throws ServerArchipelException;
	
	public Date getPlannedDeliveryDate(long uniqueItemId) throws ServerArchipelException;
	
	public void updateNoChargeLoss (long newNoChargeLoss) throws ServerArchipelException;
	
	/**
	 * Takes and returns a UniqueItemScanInfo. The signature does not fix whether the result is the
	 * same object that was passed in.
	 */
	public UniqueItemScanInfo getRouteInfo (UniqueItemScanInfo scanInfo) throws ServerArchipelException;

	public long validateChipCodeForIssuebagContentsScan(long workOrderId, String chipCode) throws ServerArchipelException;
    
    /**
     * These three dynamic queries share the SelectionCriteria parameter and a raw ArrayList
     * result. dynamicGetCollectionUniquePool further down returns ArrayList<UniqueItem> instead.
     */
    public ArrayList dynamicGetCollectionUnique(SelectionCriteria sc)throws ServerArchipelException;
    public ArrayList dynamicGetCollectionNonUnique(SelectionCriteria sc)throws ServerArchipelException;
    public ArrayList dynamicGetCollectionRags(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * getPackingNoteForUniqueItem and getPackingNoteNumberForUniqueItem both return a PackingNote
	 * for a uniqueItemId. getPackingNoteInProgressForUniqueItem returns a long.
	 */
	public PackingNote getPackingNoteForUniqueItem (long uniqueItemId) throws ServerArchipelException;
	
	/**
	 * inspectionLinesIds is ArrayList<Long>, and the result is a typed
	 * ArrayList<FinalInspectionScannedItem>. The single-code lookup below returns one
	 * FinalInspectionScannedItem.
	 */
	public ArrayList<FinalInspectionScannedItem> getMissingUniqueItemsForFinalInspection(ArrayList<Long> inspectionLinesIds, 
			long customerId, long productId, Date inspectionLineDate) throws ServerArchipelException;

public FinalInspectionScannedItem getUniqueItemInfoForFinalInspection(String idCode, long selectedBusinessUnitId) throws ServerArchipelException;

	public PackingNote getPackingNoteNumberForUniqueItem(long uniqueItemId) throws ServerArchipelException;

	/**
	 * The three-argument overload adds a boolean temporary after customerId.
	 */
	public boolean uniqueItemExists(String idCode, long customerId) throws ServerArchipelException;

	public boolean uniqueItemExists(String idCode, long customerId, boolean temporary) throws ServerArchipelException;
	
	public long getFinishingMethodForNonUniqueItem(long uniqueItemID) throws ServerArchipelException;
	
	public long getUniqueItemID(String code, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, boolean includeArchived, long plantId, boolean includeItemsLinkedToSecondaryID, boolean includeItemsFromDummyList) throws ServerArchipelException;

	public ArrayList<UniqueItemNonPool> getNonPoolItemsForRecall(long customerID) throws ServerArchipelException;
	
	public ArrayList<StockRoomLocation> getStandardStockroomLocations(UniqueItem mainProduct, long wearerInventoryId, long customerId) throws ServerArchipelException;
	
	/**
	 * includeUnacceptedItems is a boxed Boolean, so null is a legal third argument value beside
	 * the primitive simulatePushOrder.
	 */
	public void loadInfoReceiveFromPushOrder(UniqueItem mainProduct, long uniqueItemId, long productId, long plantId, boolean simulatePushOrder, 
			Boolean includeUnacceptedItems) throws ServerArchipelException;
	
	/**
	 * The fifth ORBU overload takes seven arguments ending in long customerId. The nine-argument
	 * form puts a product id in that same seventh position, so the meaning of that long depends on
	 * how many arguments follow it.
	 */
	public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, 
			boolean includeItemsLinkedToSecondaryID, long customerId)
	throws ServerArchipelException;

	public long countCOGGarmentsInCirc(long customerId, Date invoiceDate, boolean ignoreRagDatesPriorTo2008) throws ServerArchipelException;

	/**
	 * Takes a raw List of modifications plus a customerID. storeAllModifications further down
	 * takes only the item.
	 */
	public void storeAllModificationsUpdateStock(UniqueItem uniqueItem, List modifications, long customerID) throws ServerArchipelException;

	public int getNoOfExistingModifications(long uniqueItemId) throws ServerArchipelException;

	public UniqueItem getUniqueItemByIDCodeRouteAssistant(String idCode, long customerId) throws ServerArchipelException;

	/**
	 * Returns a list of the nested type SendReportsByEmail.POEmailEntity for one email template
	 * id.
	 */
	public ArrayList<SendReportsByEmail.POEmailEntity> getOnSiteScanToBeSendByEmail(long emailTemplateId) throws ServerArchipelException;
	
	public int getNoOfRepairPointers(long uniqueItemId, long productId) throws ServerArchipelException;
	
	public ArrayList getAllUniqueItemForHolidayLogistics(int daysAhead) throws ServerArchipelException;
	
	public ArrayList<Long> getNonPoolItemsForInscanTransaction(long customerId) throws ServerArchipelException;

	/**
	 * The date here is a java.sql.Timestamp, not the java.sql.Date used by most other methods.
	 */
	public ArrayList getPoolItemsForInscanTransaction(long workOrderId, Timestamp inscanTransactionDate) throws ServerArchipelException;
	
	public void updateDistributionPointForPoolItems(long fromDistributionPoint, long toDistributionPoint) throws ServerArchipelException;

	public long getUniqueItemID(String code, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, boolean includeArchived, 
			long plantId, boolean includeItemsLinkedToSecondaryID, boolean includeManualItemsFromList, boolean includeSecondaryFromSameProduct) 
	throws ServerArchipelException;

	public abstract UniqueItem getUniqueItemForPickingAssistant(long uniqueItemID) throws ServerArchipelException;

	public abstract ArrayList getExpectedUniqueItemsForPickingAssistant(long locationId, long routeId)
			throws ServerArchipelException;
	
	/**
	 * Apart from the swapped order of routeId and locationId, only the boolean newStandard
	 * separates this from the two-argument overload.
	 */
	public abstract ArrayList getExpectedUniqueItemsForPickingAssistant(long routeId, long locationId, boolean newStandard) throws ServerArchipelException;

	/**
	 * Keyed by Long, whereas getUniqueItemsPerProductGA returns a Map keyed by String and takes
	 * its birth years as int.
	 */
	public abstract Map<Long, LAUniqueItemDTO> getUniqueItemsPerProductLA(long customerId, long webUserID, boolean addExpectedUnitDrops)
			throws ServerArchipelException;
	
	public ArrayList getNonPoolItemsLinkedToWearerForExportABSStandard(long wearerInventoryID, long customerID) throws ServerArchipelException;

	public long getProductForUniqueItem(long uniqueItemId) throws ServerArchipelException;

	public abstract Map<String, GAUniqueItemDTO> getUniqueItemsPerProductGA(long productId, int birthYear1, int birthYear2, String archiveNumber)
			throws ServerArchipelException;
	
	public void updateLossDecreaseInvoiceLine(List invoiceLines, Date agreementExpiryDate, boolean chargeForLoss)
			throws ServerArchipelException;
	
   /**
    * Returns a java.sql.Timestamp, as does updateStayStatus.
    */
   public Timestamp updateReplacementWoForUI(long uniqueItemId, long workOrderId) throws ServerArchipelException;

	public ArrayList getSizeAndFinishingMethodCodes(long productId) throws ServerArchipelException;

	public UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int packageType, long packContentsID,
			byte allowPackContents, boolean useForMultiScan, long parentPackID, long packID, boolean checkPackContents)
	throws ServerArchipelException;
	
	public void updateUniqueItemPreviousStatusAndStay(UniqueItem uniqueItem)throws ServerArchipelException;

	public ArrayList<DTOUniqueItemForUndoOutScan> getCollectionUniqueItemORPack(SelectionCriteria selectionCriteria)
			throws ServerArchipelException;
	
	public int getCountUniqueItemORPack(long orPackId) throws ServerArchipelException;

	/**
	 * getAllGartmentIDsForRA and getAllGarmentIDsPerWearerInvetoryForRA both take a
	 * List<RouteControl> and return ArrayList<GarmentIDDTO>. The second adds a Date stopDate and
	 * an int innovRaKgsMode.
	 */
	public ArrayList<GarmentIDDTO> getAllGartmentIDsForRA(List<RouteControl> rcList) throws ServerArchipelException;

	public boolean existsUIforDisconnectORPacks(String uiIdCode, long uiStatusId) throws ServerArchipelException;

	public boolean existsUIforPoolNonPool(String uiIdCode, long uiStatusId) throws ServerArchipelException;

	public DTOUniqueItemForUndoOutScan getDTOUniqueItemForUndoOutScanByIDCode(
			String primaryOrSecondaryID, long plantId, boolean includeRagged, boolean includeDeleted)
	throws ServerArchipelException;

	public Timestamp updateStayStatus(long uniqueItemId, long stayStatusId, boolean moveBackToMatStorage)
			throws ServerArchipelException;

	public void changeUIFinishingMethodForMove(long uniqueItemId, long finishingMethodId)
	throws ServerArchipelException;

	public boolean isAtCustomer(long uniqueItemId) throws ServerArchipelException;

	public void loadSizeDescription(UniqueItem uniqueItem) throws ServerArchipelException;

	public boolean isPoolItem(long uniqueItemId) throws ServerArchipelException;

	public boolean isValidForStockTransfer(long uniqueItemId, String statusIdsForStockTransfer) throws ServerArchipelException;

	public String getBusinessUnitInformationForUniqueItem(String idCode) throws ServerArchipelException;

	/**
	 * These two holiday-logistics methods, and the two receive-push-order lookups below, declare
	 * SQLException instead of ServerArchipelException. A caller has to handle that checked type
	 * separately.
	 */
	public void processScanforHolidayLogisticsPLSQLInscan(UniqueItemRoute tmpUR, int scanType, UniqueItem uniqueItem, boolean negativeCount, int daysAhead)
	throws SQLException;
	
	public void processScanforHolidayLogisticsPLSQLOutscan(UniqueItemRoute tmpUR, int scanType, UniqueItem uniqueItem, boolean negativeCount, int daysAhead)
	throws SQLException;

	public long getUniqueItemForReceivePushOrder(String idCode, long plantId) throws SQLException;

	public long getUniqueItemForReceivePushOrderAccepted(String idCode, long plantId) throws SQLException;

	/**
	 * Returns an int for one uniqueItemID, while isPoolItem answers a boolean for the same kind of
	 * id.
	 */
	public int getPoolItem(long uniqueItemID) throws ServerArchipelException;

	public void updateWashesTotal(long uniqueItemId, Timestamp dateTime1) throws ServerArchipelException;

	public ArrayList<GarmentIDDTO> getAllGarmentIDsPerWearerInvetoryForRA(List<RouteControl> rcList, Date stopDate,
			int innovRaKgsMode) throws ServerArchipelException;

	public int getNumberOfUniqueItemsWithPrimaryID(String primaryID) throws ServerArchipelException;

	/**
	 * Takes a typed ArrayList<UniqueItem> and returns void.
	 */
	public void batchUpdate(ArrayList<UniqueItem> uiList) throws ServerArchipelException;

	public ArrayList<DTOUniqueItemForUndoOutScan> getCollectionUniqueItemPoolOrNonPool(
			SelectionCriteria selectionCriteria) throws ServerArchipelException;

	public int getCountUniqueItemPoolOrNonPool(long customerId) throws ServerArchipelException;

	public void updateUniqueItemLastDistributionPoint(UniqueItem uniqueItem)throws ServerArchipelException;

	public ArrayList<UniqueItem> getUniqueItemsForReportMissingItems(DTOMissingItemsParameters missingItemsParameters) throws ServerArchipelException;

    /**
     * Takes the web user and a List<Long> of item ids and returns a Set<Long> of size ids, so
     * duplicate ids collapse in the result.
     */
    public Set<Long> fillAllUniqueItemsAndFlagsAndRetrieveSizeIds(ItemDispenseWebUserDTO user, List<Long> allUniqueItemIds) throws ServerArchipelException;

	public void updateBatchNumber(long uniqueItemId, long customerCode) throws ServerArchipelException;

	public boolean isUniqueItemCOG(long uniqueItemId) throws ServerArchipelException;

	public ArrayList getAllUniqueItemsForReceiveInStock(String idCode) throws ServerArchipelException;

	public boolean existsOverallPrimaryOrSecondary(String idCode) throws ServerArchipelException;

	public void updateUniqueItemsForCleanroomBatch(long cleanroomBatchID, boolean decreaseWashes) throws ServerArchipelException;

	public void updateUniqueItemNonPoolForCleanroomBatch(long cleanroomBatchID)throws ServerArchipelException;

	public List<DTOUniqueItemScanForWeb> getScanHistoryForWeb(long uniqueItemId, WebLanguagesDTO webLanguges, Date dateFrom, Date dateTill) throws ServerArchipelException;

	/**
	 * The result is a Map from Long to UniqueItem, built for the List<Long> passed in. The update
	 * below takes one item and a forDoubleScan flag.
	 */
	public Map<Long, UniqueItem> getUniqueItemsForProcessingCleanAndSoilAssignments(List<Long> existingUniqueItem) throws ServerArchipelException;

	public void updateUniqueItemForProcessingCleanAndSoilAssignments(UniqueItem uniqueItem, boolean forDoubleScan)
			throws ServerArchipelException;
	
	public boolean isCurrentBusinessUnitForUniqueItem(String idCode) throws ServerArchipelException;

	public List<String> getAllUniqueItemsForOutscanStockroomShipping(long locationId) throws ServerArchipelException;

    public int getNumberOfUiForOutscanStockroomShippingPerWOL(long customerID, long locationID) throws ServerArchipelException;

	/**
	 * Sets the washes total from an int wtotal. updateWashesTotal above takes a Timestamp instead
	 * of a number.
	 */
	public void updateUniqueItemWashesTotal(long uniqueItemID, int wtotal) throws ServerArchipelException;
	
	public long getPackingNoteInProgressForUniqueItem(long uniqueItemId) throws ServerArchipelException;
	
	public ArrayList<UniqueItemPool> getUniqueItemsPerFabricCharge(long fabricChargeId) throws ServerArchipelException;

	public void updateUniquePoolItemsDeliveryDate(long unassignedFabricChargeId, Date dateDeliveredActual)
	throws ServerArchipelException;

	public void updateUniqueItemPreviousStayAndLastOutScanDate(UniqueItem uniqueItem) throws ServerArchipelException;
	
	public void updateUniqueItemPreviousState(UniqueItem uniqueItem) throws ServerArchipelException;

	public void storeAllModifications(UniqueItem uniqueItem) throws ServerArchipelException;
	
	public long getStatusInCirculationID();

	/**
	 * Two cancel-related updates take a packingNoteId; the two below take a noteNumber together
	 * with a businessUnitID.
	 */
	public void updatePackingNoteContainerContentUIForUnloadScan(long packingNoteId, Timestamp dateTime1) throws ServerArchipelException;

	public void updateUIforDeleteDeliveryScansForCancelPackingNote(long packingNoteId) throws ServerArchipelException;

	public void updateUniqueORPacksforDeleteDeliveryScansForCancelPackingNote(long packingNoteId) throws ServerArchipelException;

	public void updateUniqueItemsForCancelPackingNote(long noteNumber, long businessUnitID) throws ServerArchipelException;

	public void updateUniqueORPacksForCancelPackingNote(long noteNumber, long businessUnitID) throws ServerArchipelException;

	/**
	 * Returns List<IUniqueItem>, an interface element type, unlike the List<UniqueItemNonPool> of
	 * the other per-wearer-inventory queries.
	 */
	public List<IUniqueItem> getAllUniqueItemsPerWearerInvIncludingRaggedItems(long wearerInventoryID)
	throws ServerArchipelException;

	public void ragInBatchForMBYO(ReasonCode reasonCode, RagReason ragReason, long plantID) throws ServerArchipelException;

	public long getUniqueItemIdWithMinimumSequence(String idCode) throws ServerArchipelException;

    public boolean existsDummyForPoolWearer(long customerId) throws ServerArchipelException;

	public ArrayList<UniqueItem> dynamicGetCollectionUniquePool(SelectionCriteria sc) throws ServerArchipelException;

	public void updateStatusForRouteReturnedToStock(long routeControlId) throws ServerArchipelException;
	
	public Customer getCustomerForTemporaryAssignPoolGarment(long uniqueItemId) throws ServerArchipelException;

	public void updateStatusToPreviousStatus(long uniqueItemId) throws ServerArchipelException;

	public boolean isNotCustomerLogoMat(String secondaryId) throws ServerArchipelException;

	/**
	 * This method and updateFlaggedUniqueItemNonPoolChargedForLossStatus both return a List<Long>.
	 * The flagged variant adds an agreementExpiryDate.
	 */
	public List<Long> updateUniqueItemNonPoolChargedForLossStatus(long wearerInventoryID) throws ServerArchipelException;
    
	public boolean isLogoMatQuit(String secondaryId) throws ServerArchipelException;

	/**
	 * numberOfDays is an int next to the long wearerInventoryID.
	 */
	public List<UniqueItemNonPool> getAllUniqueItemsPerWearerInvForDecrease(long wearerInventoryID, int numberOfDays)
	throws ServerArchipelException;

	/**
	 * Both mat-storage lookups take the code and hideRagged and return a UniqueItemPool. The later
	 * one, with PLPC from the distribution point, has the same parameters.
	 */
	public UniqueItemPool getUniqueItemForScanMatStorage(String idCode,
	boolean hideRagged) throws ServerArchipelException;

	public UniqueItem getUniqueItemForRouteControlBulkPacking(long routeControlID) throws ServerArchipelException;

	public boolean isIDCodeAlreadyScannedForBPA(String primaryOrSecondaryID)
	throws ServerArchipelException;

	public UniqueItemPool getUniqueItemStoredInActiveStockLocation(long locationID) throws ServerArchipelException;

	public List<UniqueItem> getAllSmartBarcodesHavingPrimaryID(long plantId, String primaryIDCode, long productId) throws ServerArchipelException;

	public long getSmartBarcodeMBYOForRagging(ReasonCode reasonCode, RagReason ragReason, long plantId)throws ServerArchipelException;

    public boolean hasUniqueItemFlagAttached(long uniqueItemId) throws ServerArchipelException;

    public int countUniqueGarmentsPerWePLPC(long wearerInventoryID, long productListID, long businessUnitID, long finishingMethodID)
            throws ServerArchipelException;
    
	public List<UniqueItemNonPool> getAllUniqueItemsForMoveWearerInventory(long wearerInventoryID) throws ServerArchipelException;

	public List<Long> getUniqueItemsForStatusUpdate(long stockRoomID) throws ServerArchipelException;

    /**
     * labelType is an int after three long ids.
     */
    public LabelLayout getConfiguredLabelLayout(long plantId, long productId, long customerId, int labelType)
            throws ServerArchipelException;

	public UniqueItemNonPool getUniqueItemInfoForOnsiteDeliveryScan(String idCode, long plantId)
	throws ServerArchipelException;

	public List<DTOUniqueItemService> getUniqueItemServiceReferences(long productId, long wearerInventoryId) throws ServerArchipelException;

	public void insertModificationsFromNonUniqueItemForSmartBarcode(long uniqueItemID, long wearerInventoryID)
	throws ServerArchipelException;

	public int countUniqueItemsServicePerPLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) 
	throws ServerArchipelException;
	
	public boolean isUniqueItemProductOfTypeService(long uniqueItemId)
	throws ServerArchipelException;

	public void updatePrimaryID(long uniqueItemId, String primaryId) 
	throws ServerArchipelException;

	public void updateStatusTo(long uniqueItemId, long statusID) 
	throws ServerArchipelException;
    
	public boolean existsWorkOrderReplacementForUniqueItem(long uniqueItemID) throws ServerArchipelException;

	public long getRagItemId(String uniqueItemCode, long plantID) throws ServerArchipelException;

	public List<Long> updateFlaggedUniqueItemNonPoolChargedForLossStatus(long wearerInventoryID,
			Date agreementExpiryDate) throws ServerArchipelException;
	
	public UniqueItem getUniqueItemForPAL(String idCode) throws ServerArchipelException;
	
	public void updateFlagForWInvInCirculationGarments(long wearerInventoryID, long flagID, long userID, Date flagDate,
	boolean hasFlatFee) throws ServerArchipelException;

    /**
     * Returns an int and takes a List<WearerInventory>, the expiry date, a charge flag, a double
     * invoiceLineValue and an int updateLineType.
     */
    public int resetToZeroLossReplacementOrDecreaseInvoiceLineFromSettlement(
            List<WearerInventory> WearerInventories, Date agreementExpiryDate, boolean chargeForLoss,
            double invoiceLineValue, int updateLineType) throws ServerArchipelException;

	/**
	 * Counts for one long wearerInventoryID. getNoOfUniqueItemsFlagged at the end takes a
	 * List<Long> of ids, a flagId and a flagDate.
	 */
	public int getNumberOfFlaggedUniqueItems(long wearerInventoryID)	throws ServerArchipelException;

	public boolean hasRecentScansAfterOutscan(long uniqueItemID) throws ServerArchipelException;

	public void updateSecondaryIDBU(long uniqueItemId, long businessUnitId) throws ServerArchipelException;
	
	public UniqueItemValidationDTO getUniqueItemByIDCodeForIssue(String idCode) throws ServerArchipelException;

	public List<WorkOrderFulfillmentModificationDTO> getAllModificationsForUniqueItem(long uniqueItemId) throws ServerArchipelException;

	public long getUniqueItemWithoutReplacementWol(String idCode, long businessUnitID) throws ServerArchipelException;

	public List<UniqueItem> getAllUniqueItemsForMatCarryUnit(long businessUnitID) throws ServerArchipelException;

	public UniqueItem getUniqueItemForPALScanInfo(String idCode) throws ServerArchipelException;

	public UniqueItem getUniqueItemByCodeForPlant(String idCode, long customerID, long plantId) throws ServerArchipelException;

	public UniqueItem getUniqueItemForCurrentBulkPackStop(String idCode, long routeControlId,
			RouteControlBulkPackStop currentStop) throws ServerArchipelException;

	public boolean isUniqueItemStoredInActiveStockLocation(long uniqueItemID) throws ServerArchipelException;

	public UniqueItem getUniqueItemByCodeForBPA(String idCode, long customerID) throws ServerArchipelException;

	public List<UniqueItem> getAllUniqueItemsFromMatCarryUnit(long matCarryUnitId) throws ServerArchipelException;

	/**
	 * itemRag is an int and the date is a java.sql.Timestamp.
	 */
	public void updateStayStatusAndTimestampForUniqueItems(long wearerInventoryId, int itemRag, Timestamp ragDate) throws ServerArchipelException;

	public UniqueItem getUniqueItemLinkedToSelectedActiveStockLocation(long locationId) throws ServerArchipelException;

	public void unlinkUniqueItemFromActiveStockLocation(long uniqueItemID) throws ServerArchipelException;

	public UniqueItem getUniqueItemShortInfoForScanRecord(long uniqueItemId) throws ServerArchipelException;

	public void updateDistributionPointForDeliverMatFromMatCarryUnit(long distributionPointID, long matCarryUnitId) throws ServerArchipelException;

	public void loadRagInBatchUniqueItem(UniqueItemNonPool garmentNonPool) throws ServerArchipelException;

	public void triggerAfterStore(UniqueItem uniqueItem) throws ServerArchipelException;

	public void setUIOldValuesForTriggerAfterStore(long uniqueItemId) throws ServerArchipelException;

	/**
	 * Takes the code last, after listBusinessUnitID and plantId. getUniqueItemByIDCode takes it
	 * second.
	 */
	public UniqueItem getUniqueItemByIDCodeForRA(long listBusinessUnitID, long plantId, String code)
			throws ServerArchipelException;

	/**
	 * Returns DTOs for a plantID, whereas getUniqueItemsForStatusUpdate returns a List<Long> for a
	 * stockRoomID.
	 */
	public List<DTOUniqueItemToBeProcessedRouteReturns> getUniqueItemsDTOForStatusUpdate(long plantID)
			throws ServerArchipelException;

	public void updateBuWithProcessingBuOfCustomer(long buId, long plantId, long customerId) 
	throws ServerArchipelException;

	/**
	 * The three rag counts, for stock, pool and circulation, all take one RagInBatchSelectionDTO
	 * and return an int.
	 */
	public int getCountOfUniqueItemsToRagStock(RagInBatchSelectionDTO selection) throws ServerArchipelException;

	public int getCountOfUniqueItemsToRagPool(RagInBatchSelectionDTO selection) throws ServerArchipelException;

	public int getCountOfUniqueItemsToRagInCirculation(RagInBatchSelectionDTO selection)
	throws ServerArchipelException;

	public UniqueItemPool getUniqueItemForScanMatStorageWithPLPCFromDistributionPoint(String idCode, boolean hideRagged)
			throws ServerArchipelException;

	/**
	 * The stay id comes before the status id; both are long, so a swap compiles.
	 */
	public void updateStayAndStatusForUniqueItem(long uniqueItemID, long currentStayId, long currentStatusId)
			throws ServerArchipelException;

	public UniqueItemDTO getSystemUserAndTimestampUniqueItem(long uniqueItemID) throws ServerArchipelException;
	
	public boolean existsSecondaryUniqueItem(String secondaryId) throws ServerArchipelException;

	/**
	 * The map value is an Integer, and the returned list holds items of the type that the caller
	 * reads them as.
	 */
	public <T extends UniqueItem> List<T> generateUniqueItemInBatch(Map<? extends T, Integer> map)
			throws ServerArchipelException;

	/**
	 * The wearer-inventory ids arrive as List<Long>. flagId and the java.sql.Date flagDate follow
	 * them, and the count comes back as an int.
	 */
	public int getNoOfUniqueItemsFlagged(
			List<Long> uniqueItemWearerInventoryIds, long flagId, Date flagDate)
			throws ServerArchipelException;


}
