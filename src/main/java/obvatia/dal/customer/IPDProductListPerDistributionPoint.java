/*
 * Declares the persistence operations for ProductListPerDistributionPoint rows on top of the
 * generic IPersistenceDelegate contract. The operations cover lookups by distribution point,
 * product, department and customer ids, internet-order and inventory queries, count-sequence
 * maintenance, soil transfer, and bulk updates of planned data and percentages. The interface
 * holds no state: callers pass ids, dates and flags in and get back entities, DTO lists, counts or
 * ids. Reading the count sequence with a lock and changing it are separate calls, so a caller that
 * needs both must make them in that order itself.
 */
package obvatia.dal.customer;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.dto.product.DTOProductForConsNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for ProductListPerDistributionPoint rows.
 */
public interface IPDProductListPerDistributionPoint extends IPersistenceDelegate<ProductListPerDistributionPoint> {

	/**
	 * Returns a raw ArrayList, so the element type is not checked at compile time and callers must
	 * cast each element; forInternet is a plain flag passed to the implementation.
	 */
	public ArrayList getAllProductListPerDistributionPoint(long procListId, boolean forInternet) throws ServerArchipelException;
	
	/**
	 * The maximum comes back as an int, while getMaxCountSequence returns a short.
	 */
	public int getMaxSequenceForDistributionPoint(long distributionPointId) throws ServerArchipelException;

	/**
	 * The delivery day is typed only as PersistentObject, so the compiler does not check which
	 * kind of entity is passed; the distribution point row is given by id.
	 */
	public int getTotalAmountForDay(PersistentObject customerDeliveryDay, long prodListPerDistribPoint) throws ServerArchipelException;
	
	/**
	 * Also returns the general PersistentObject type, so callers cast the result to the concrete
	 * entity they expect.
	 */
	public PersistentObject getNormStockForDipAndProduct(long customerId, long productId) throws ServerArchipelException;
	
	/**
	 * All four parameters are long ids, so arguments given in the wrong order still compile.
	 */
	public ProductListPerDistributionPoint getLastPLPDP(long productListPerCustomerId, long departmentID, long productID, long productListPerDistributionPointId) throws ServerArchipelException;
	
	/**
	 * The id comes back as a primitive long, so a missing row cannot be reported as null; callers
	 * must know which value the implementation returns when nothing matches.
	 */
	public long getPLPDPID(long productListPerCustomerId, long departmentID, long productID, long customerID) throws ServerArchipelException;
	
	/**
	 * Overloaded: the three-argument form also takes an owner id; both return POUpdateInfo.
	 */
	public POUpdateInfo swapRows(long sourcePLPDID, long destinationPLPDID) throws ServerArchipelException;

	public POUpdateInfo swapRows(long sourcePLPDID, long destinationPLPDID, long ownerId) throws ServerArchipelException;
	
	/**
	 * Returns a typed generic list, unlike the raw ArrayList results of several other methods
	 * here.
	 */
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDP(long distributionPointID, long productID, long departmentID, long customerID) throws ServerArchipelException;
	
	/**
	 * Three overloads; each longer one adds parameters (getTotalNoNormStock, then deliveryScheme
	 * and route). frequencyInfo is an int array passed by reference, so the callee can read or
	 * write its elements.
	 */
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder(long orderId, long ownerId, Date deliveryDate, boolean countLinesInactiveForOrder, boolean countOnFrequencyPeriod, int[] frequencyInfo) throws ServerArchipelException;
	
	/**
	 * Same as the six-argument form plus getTotalNoNormStock; frequencyInfo is still the array
	 * shared with the caller.
	 */
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder(long orderId, long ownerId, Date deliveryDate, boolean countLinesInactiveForOrder, boolean countOnFrequencyPeriod, int[] frequencyInfo, boolean getTotalNoNormStock) throws ServerArchipelException;

	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder(long orderId, long ownerId, Date deliveryDate, boolean countLinesInactiveForOrder, boolean countOnFrequencyPeriod, int[] frequencyInfo, boolean getTotalNoNormStock, long deliveryScheme, long route) throws ServerArchipelException;

	/**
	 * amountType is a plain int code with no enum behind it, so any int compiles.
	 */
	public int getNormStockAmount(long distributionPointId, long productID, long departmentID, long productListPerCustomerID, int amountType) throws ServerArchipelException;
	
	public int getNoOfDependentSDL(long productListPerCustomerId) throws ServerArchipelException;

	/**
	 * orderType is an int code and the result is a raw ArrayList.
	 */
	public ArrayList getAllProductsForExportToEasyMobiDik(long distributionPointID, int orderType) throws ServerArchipelException;
	
	/**
	 * Takes ten parameters; oldFinishingMethodID and newFinishingMethodID are adjacent longs, so
	 * swapping them compiles.
	 */
	public ArrayList changeFinishingMethod(long productListPerCustomerDistributionPointID, long productID, long customerID, long linearAccountID, long contractID, String userCode, long distributionPointID, long oldFinishingMethodID, long newFinishingMethodID, long departmentID) throws ServerArchipelException;
	
	/**
	 * activeTo is a java.sql.Date, so it carries a day without a time of day.
	 */
	public ArrayList getLinesToRecordLostCustomer(long distributionPointID, Date activeTo) throws ServerArchipelException;

	public boolean existsProductListPerDistributionPoint(long orderId, long productID, long departmentID) throws ServerArchipelException;
	
	/**
	 * Returns a short while the other sequence methods use int, so values must stay within the
	 * short range of -32768 to 32767.
	 */
	public short getMaxCountSequence(long distributionPointID)	throws ServerArchipelException;

	/**
	 * Returns an id as a primitive long rather than an entity.
	 */
	public long getFirstFinishingMethod(long productID, long departmentID, long distributionPointID) throws ServerArchipelException;

	/**
	 * The date comes first, followed by three long ids of the same type.
	 */
	public ProductListPerDistributionPoint getProductListPerDistributionPointForImportOrdersTVNO(Date activeTo, long distributionPointID, long productID, long departmentID) throws ServerArchipelException;

	/**
	 * The four ids are all long, so their order is not checked by the compiler.
	 */
	public int getSeqPLPDP_PDA(long ownerID, long productID, long longFinishingMethodID, long departmentID) throws ServerArchipelException;

	/**
	 * Declares the broad Exception, so callers must catch Exception rather than only
	 * ServerArchipelException.
	 */
	public void changeCountSequenceForDistribPoint(long distributionPointID, int newSequence, int maxSequence, int countSequenceDistrPoint) throws Exception;
	
	/**
	 * Returns a raw ArrayList for one customer delivery day, product and finishing method on a
	 * given date.
	 */
	public ArrayList getProdsForSoilCount(long customerDeliveryDayID, long productID, long finishingMethodID, Date date) throws ServerArchipelException;

	/**
	 * Has many positional long and int parameters of the same types; arguments passed in the wrong
	 * order still compile. Year, week and day of week are given as separate ints.
	 */
	public int transferSoil(long distributionPointID, long linearAccountID, long productID, long productListPerCustomerID, long finishingMethodID, long CDDID, long destinationCDDID, long time, int amountLost, long receptionScanID, int transactionType, int activeYear, int activeWeekNumber, int activeDayOfWeek, long quantityNormStock, long priceLessAmount, String comment) throws ServerArchipelException;

	/**
	 * Overload of the four-argument form without countSequenceDistrPoint; it throws only
	 * ServerArchipelException.
	 */
	public void changeCountSequenceForDistribPoint(long distributionPointID, int newSequence, int maxSequence) throws ServerArchipelException;

	/**
	 * Takes a row lock; the name implies this is meant to be called inside the same transaction as
	 * the later sequence change.
	 */
	public void selectWithLockCountSequenceForDistribPoint(long distributionPointID) throws ServerArchipelException;

	/**
	 * The language comes in as a WebLanguagesDTO rather than a Language entity.
	 */
	public ArrayList<ProductListPerDistributionPoint> getAllProductSequencesForWeb(long plcdId, WebLanguagesDTO webLang) throws ServerArchipelException;

	public long getDepartmentFromPLPD(long productListPerDistributionPointId) throws ServerArchipelException;

	/**
	 * Four long ids identify the row; their order is not checked by the compiler.
	 */
	public ProductListPerDistributionPoint getPLPD(long linearAccountId, long productId, long customerId, long distributionPointId) throws ServerArchipelException;

	/**
	 * Returns a typed DTO list for one customer delivery day id.
	 */
	public ArrayList<LAProductsPerDistributionPointDTO> getProductsPerDistributionPointLA(long customerDeliveryDayID) throws ServerArchipelException;

	/**
	 * Returns void, so a loaded sum can reach the caller only through the DTO passed in.
	 */
	public void loadSumOfOnSiteQty(LACountTransactionDTO laCountTransactionDTO) throws ServerArchipelException;

	/**
	 * Combines a SelectionCriteria with a separate departmentID, and the result is a raw
	 * ArrayList.
	 */
	public ArrayList getPLPDCollectionForInventoryTab(SelectionCriteria selectCriteria, long departmentID) throws ServerArchipelException;

	public ProductListPerDistributionPoint getProductListPerDistributionPointForInventory(long productListPerDistributionPointID) throws ServerArchipelException;

	/**
	 * Third overload: works on a list of sequence-change DTOs, with a forSave flag.
	 */
	public void changeCountSequenceForDistribPoint(ArrayList<LAProductSeqChangesTransactionDTO> changedProductSequences, int newSequence, boolean forSave) throws ServerArchipelException;

	public int getNormStockQtyForPLPD(long plpdID, long orderID) throws ServerArchipelException;
	
	/**
	 * Updates planned data for one productListPerCustomer id; the next method does the same keyed
	 * by customer.
	 */
	public void updatePLPDForPlannedData(long productListPerCustomerId) throws ServerArchipelException;

	public void updatePLPDForPlannedDataByCustomer(long customerId) throws ServerArchipelException;

	/**
	 * Filters come as six ArrayList<Long> id lists plus the selected orders and a dateFrom to
	 * dateTo range, all for one customer.
	 */
	public ArrayList<ProductListPerDistributionPoint> getPLPDForReportWebPlannedData(long customerId, ArrayList<Long> selectedOrders,	Date dateFrom, Date dateTo, ArrayList<Long> arrCountries, ArrayList<Long> arrRegions,	ArrayList<Long> arrSalesRegions, ArrayList<Long> arrRoutes, ArrayList<Long> arrRouteStops, ArrayList<Long> arrProducts)	throws ServerArchipelException;

	/**
	 * deliveryDay and amount are longs like the ids around them, so a misplaced argument still
	 * compiles.
	 */
	public ArrayList<ProductListPerDistributionPoint> loadAllForProductConversion(long productID,	long departmentID, long deliveryDay, long amount, long productListPerCustomerID) throws ServerArchipelException;

	/**
	 * Overloaded with the one-argument getUnique; this form returns the entity, the other returns
	 * a long.
	 */
	public ProductListPerDistributionPoint getUnique(long productListPerDistributionPointId, long productId, long departmentId, long customerDeliveryDay) throws ServerArchipelException;

	/**
	 * Takes an entity and returns a long, so a caller gets an id back instead of a row.
	 */
	public long getUnique(ProductListPerDistributionPoint productListPerDistributionPoint) throws ServerArchipelException;

	public int getNoOfProductsNotAllocated(Date date, long dppID, long plpID) throws ServerArchipelException;

	/**
	 * Both percentages are ints, delivery before billing; swapping them compiles.
	 */
	public void updatePLPDForBillingAndDeliveryPercentage(long productListPerCustomerId, int deliveryPercentage, int billingPercentage) throws ServerArchipelException;

	public ProductListPerDistributionPoint loadOrderingMethodForPLPD(long plpdID) throws ServerArchipelException;

	/**
	 * Answers a yes or no question for one row, customer, product, finishing method and delivery
	 * day.
	 */
	public boolean isFreeOfChargePeriodFrequency(long productListPerDistributionPointId, long customerId, long productId, long finishingMethodId, Date deliveryDay) throws ServerArchipelException;
	
	/**
	 * Being a Map, each Long key maps to at most one Long value.
	 */
	public Map<Long, Long> getProductAllSizesListPerDistributionPoint(long productID, long apparelProductID) throws ServerArchipelException;

	/**
	 * Overload of existsProductListPerDistributionPoint with four ids; the three-argument form
	 * takes orderId, productID and departmentID.
	 */
	public boolean existsProductListPerDistributionPoint(long distributionPointID, long apparelProductID, long customerID, long productListPerDistributionPointTempID) throws ServerArchipelException;
	
	/**
	 * Looked up by the same temporary id that the four-argument
	 * existsProductListPerDistributionPoint takes.
	 */
	public ProductListPerDistributionPoint loadProductSizeFMForPLPD(long productListPerDistributionPointTempID) throws ServerArchipelException;
	
	/**
	 * Returns List rather than ArrayList, so callers depend only on the interface type.
	 */
	public List<DTOProductForConsNote> getProductsForConsignmentNote(long linearAccountID) throws ServerArchipelException;

	/**
	 * Looks up an existing row by linear account, product, finishing method and customer ids.
	 */
	public ProductListPerDistributionPoint getExistingPLPDForInventoryTriggerWithoutAdjustment(long linearAccountID, long productID, long finishingMethodID, long customerID) throws ServerArchipelException;
	
	/**
	 * Returns a List of rows for one distribution point from the activeFrom date.
	 */
	public List<ProductListPerDistributionPoint> getAllProductsFromDistributionPointForLA(long distributionPointId, Date activeFrom) throws ServerArchipelException;
}
