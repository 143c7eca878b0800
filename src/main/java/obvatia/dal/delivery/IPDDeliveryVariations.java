/*
 * Declares the persistence contract for DeliveryVariations: it extends IPersistenceDelegate with
 * DeliveryVariations as the type argument and adds lookups, sums, bulk updates and deletes that an
 * implementing class must supply. Lookups are keyed by long ids such as distribution point,
 * product, size definition, finishing method, department and customer, together with java.sql.Date
 * values. Sums come back as int or long, and updates and deletes return void. Every method
 * declared here throws the checked ServerArchipelException, so each caller must catch or propagate
 * it. Several methods return a raw ArrayList or HashMap, so callers cast the elements themselves.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.CleanCountDelivery;
import obvatia.bl.delivery.DTODistributionPointProduct;
import obvatia.bl.delivery.DTOLockNotProcessedDeliveryVariations;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.scan.DeliveryScan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The type argument fixes IPersistenceDelegate's type parameter to DeliveryVariations for every
 * implementation. The final modifiers on parameters below are not part of any method signature and
 * place no constraint on implementing classes.
 */
public interface IPDDeliveryVariations extends IPersistenceDelegate<DeliveryVariations> {

	/**
	 * Unlike several raw lists further down, the result is typed. The inclStockcount flag travels
	 * beside the DTO rather than inside it, so each caller has to pass it explicitly.
	 */
	public ArrayList<DeliveryVariations> lockNotProcessedDeliveryVariations(DTOLockNotProcessedDeliveryVariations ld, boolean inclStockcount) throws ServerArchipelException;
	public ArrayList<DeliveryVariations> getAllWithPackingNote(final SelectionCriteria criteria) throws ServerArchipelException;
	public List<DeliveryVariations> getAllWithBulkPackingNote(long bulkPackingNoteId)throws ServerArchipelException;

	public long getUnique(DeliveryVariations po)throws ServerArchipelException;
	/**
	 * The parameter is the general PersistentObject rather than DeliveryVariations, so any
	 * PersistentObject subtype compiles as an argument; the same holds for the methods taking a
	 * PersistentObject further down.
	 */
	public int getExistenDeliveryVariationsTotalAmount(PersistentObject po)throws ServerArchipelException;
	public boolean isStockCountFoundFoundForDepartment(long departmentId, Date deliveryDate)throws ServerArchipelException;
	/**
	 * The signature has four Date, six long, three int and thirteen boolean parameters. A call
	 * that swaps two arguments of the same type still compiles, so arguments must follow the
	 * declared order exactly, for example includeOutscanned before includeCancelled.
	 */
	public ArrayList getCleanUpCollection(final Date fromDate, final Date toDate, final Date fromDeliveryDate, final Date toDeliveryDate, final long distributionPointId, final long departmentId, final long productList_id, final long customerId, final long product_id, final long finishingMethodId, final int fromQuantity, final int toQuantity, final int type, final boolean includeProcessed, final boolean includeNotProcessed, final boolean includeStockCount, final boolean includeOutsannedNotMatchingPN, final boolean includeOutscanned, final boolean includeCancelled, final boolean includeInternetOrders, boolean includeRoutes, final boolean includeCurtains, final boolean includeBulk, final boolean includeDeliveryNotes, final boolean includeClean, final boolean includeUnprocessed)throws ServerArchipelException;
	public void updateNotProcessedStockCountDeliveryVariation(PersistentObject po)throws ServerArchipelException;
	/**
	 * The raw ArrayList result gives no element type, so callers cast each element. The int
	 * deliveredAmount and the orderBySettledDate flag are passed straight into the implementation.
	 */
	public ArrayList getDeliveryVariationsQtyForCompleteSettlement(long distributionPoint_Id, long productId, long sizeDefinitionId, long finishingMethodId, final Date deliveryDate, int deliveredAmount, final boolean orderBySettledDate)throws ServerArchipelException;
	public int getQuantityOutstandingDeliveryVariations(long distributionPoint_id, long department_id, long product_id, long customer_id, final Date deliveryFromDate, final Date deliveryToDate, long finishingMethodId) throws ServerArchipelException ;
	/**
	 * This overload differs from the previous one only by the trailing int sign. The compiler
	 * picks the overload from the argument count: a call with seven arguments binds to the version
	 * without sign.
	 */
	public int getQuantityOutstandingDeliveryVariations(long distributionPoint_id, long department_id, long product_id, long customer_id, final Date deliveryFromDate, final Date deliveryToDate, long finishingMethodId, int sign) throws ServerArchipelException ;
	public boolean existsOutstandingDeliveryVariations(long customer_id) throws ServerArchipelException;
	public ArrayList changeFinishingMethod(long sourceFinishingMethodId, long targetFinishingMethodId, long department_id, long product_id, long customer_id, long distributionPoint_id)throws ServerArchipelException ;
	public int getDeliveredQty(DeliveryVariations dv)throws ServerArchipelException;
    public int getNumberOfDeliveries(DeliveryVariations dv)throws ServerArchipelException;
    public void updateForImportOrdersTVNO(long customerId, long distributionPointId, long finishingMethodId, long departmentId)throws ServerArchipelException;
    /**
     * Lookup over sixteen fields, including processed state, origin and several ids; every field
     * has to match the stored row, so one wrong value finds nothing or a different variation.
     */
    public DeliveryVariations getDeliveryVariationsByUniqueIndex(final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId, final long packingNoteId, final boolean isProcessed, final Date deliveryDate, final int origin, final long causeNoteId, final boolean updateRentQty, final int soilCountSubType, final String reference, final long webOrderLineId, final long deliveryVariationsId, final long reasonCodeId, final long adjustmentReasonId) throws ServerArchipelException;
    /**
     * transactionType is a plain String, so the compiler cannot check which values are passed.
     */
    public DeliveryVariations getDeliveryVariationsForWS(final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId, final Date deliveryDate, final String transactionType)throws ServerArchipelException;
	/**
	 * Same parameter list and raw ArrayList result as getAllDeliveryVariationssLoadOpt below, so
	 * only the method name tells the two apart at a call site.
	 */
	public ArrayList getCollection(final SelectionCriteria selectionCriteria, final boolean isProcessed, final boolean isNotProcessed, final boolean isStockCount)throws ServerArchipelException;
	public int getAmountForAddToDelNote(long distributionPointId, final Date deliveryDate, long departmentId, long productId, long customerId)throws ServerArchipelException;
	public int getAllDeliveryVariationsProductSum(final Date deliveryDate, long distributionPointId, long departmentId, long productId, long customerId)throws ServerArchipelException;
	/**
	 * Two boolean flags, orderByProduct and groupByStop, sit among the long ids. Swapping them
	 * with each other or with neighbouring booleans compiles without error.
	 */
	public List<DeliveryScan> getAllDeliveryVariationScansForOutscanSort(final Date deliveryDate, final long distributionPointId, long departmentId, boolean orderByProduct, long productId, long customerId, long csCreatedAtLAId, long routeId, boolean groupByStop)throws ServerArchipelException;
	/**
	 * This lookup has fifteen parameters, including pairs of the same type such as
	 * processingBusinessUnitId and internalBusinessUnitId. Mixing up a pair still compiles, so the
	 * order must be kept as declared.
	 */
	public List<DeliveryVariations> getDeliveryVariationsInfo(long distributionPointId, final Date deliveryDate, final boolean soilCounts, long processingBusinessUnitId, long internalBusinessUnitId, boolean hasInternalCalc, long processingPlantDepartmentId, long internalPlantDepartmentId, boolean fromScansAndCountsDialog, boolean showAll, long productId, long sizeDefinitionId, long finishingMethodId, long cleanroomBatchId, long cleanroomBatchCustomerId) throws ServerArchipelException;
	public int getDeliveryAmountFromUnrelatedLoan(final Date deliveryFromDate, final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId) throws ServerArchipelException;
	public long getDeliveryVariationID(PersistentObject pc)throws ServerArchipelException;
	/**
	 * This overload adds a creationDepartmentId to the two-argument version above. The argument
	 * count decides which one is called.
	 */
	public long getDeliveryVariationID(PersistentObject pc, long creationDepartmentId)throws ServerArchipelException;
    /**
     * The int type comes first, followed by six long ids. The next method takes the same six ids
     * in the same order but has no type.
     */
    public int getAllDeliveryVariationsPLPCSum(int type, final long productListId, final long customer_id, final long product_id, final long department_id, final long finishingMethod_id, final long distributionPoint_id)throws ServerArchipelException;
    public int getShortageAndRejectedDeliveryVariationsPLPCSum(final long productListId, final long customer_id, final long product_id, final long department_id, final long finishingMethod_id, final long distributionPoint_id)throws ServerArchipelException;
    public DeliveryVariations loadAdditionalInfoDeliveryVariations(final long deliveryVariationId)throws ServerArchipelException;
    public void updateDeliveryVariationsForWebOrder(final long webOrderId, final long deliveryVariationId)throws ServerArchipelException;
    /**
     * This method and the next take the same four long ids in the same order, so a caller can pass
     * the same values to both.
     */
    public boolean isShortageAndRejectedDeliveryVariationsPLPC(final long customer_id, final long product_id, final long department_id, final long distributionPoint_id)throws ServerArchipelException;
    /**
     * The raw HashMap leaves key and value types to casts at the call site.
     */
    public HashMap getShortageAndRejectedPackingNotesFromDeliveryVariationsPLPC(final long customer_id, final long product_id, final long department_id, final long distributionPoint_id)throws ServerArchipelException;
    /**
     * The input is a raw ArrayList, so nothing at compile time checks its elements. The result
     * groups lists of DeliveryVariations under String keys.
     */
    public HashMap<String, List<DeliveryVariations>> getAllForPackingNoteLine(final ArrayList deliveryVariations) throws ServerArchipelException;
    public ArrayList getAllDeliveryVariationssLoadOpt(final SelectionCriteria selectionCriteria, final boolean isProcessed, final boolean isNotProcessed, final boolean isStockCount)throws ServerArchipelException;
    /**
     * The argument is a raw ArrayList, so the compiler accepts a list of any element type.
     */
    public void updateProcessedDVNotOnPN(ArrayList deliveryVariations) throws ServerArchipelException;
    /**
     * The user is identified by a String here, while other methods identify people by long ids.
     * doApprove is a single boolean that the implementation receives as is.
     */
    public void approveScrutiny(DistributionPoint distributionPoint, Date stockCountingDate, boolean doApprove, String user)throws ServerArchipelException;
    public ArrayList getFutureAdjustments(long dpaId, long departmentId,long productId, long customerId, int productListNumber)throws ServerArchipelException;
    public boolean areProcessedSoilForBagTag(long distributionPointId, Date deliveryfromDate)throws ServerArchipelException;
    public void updateDeliveryVariationsForLoadOptimizer(final Date dateInclude, final long distributionPointId, final long routeId) throws ServerArchipelException;
    public Date getCauseNoteDeliveryDate(final long packingNoteId) throws ServerArchipelException;
    /**
     * routeId is an int, unlike the long ids around it, so a long value must be cast. That cast
     * keeps only the low 32 bits.
     */
    public int getQuantityOutstandingDeliveryVariationsPerDP ( long customerId, long departmentDimension1Id, long productId, long productListId, Date deliveryDateFrom, Date deliveryDateTo, int routeId) throws ServerArchipelException ;
    public int getAmountForAddToCCDPackingNoteLines (CleanCountDelivery ccd) throws ServerArchipelException;
    public void updateDVForCleanCountDeliveries (CleanCountDelivery ccd, long packingNoteId) throws ServerArchipelException;
    public void updateRentBusinessUnitFromPLPC(ProductListPerCustomer plpc, long businessUnitId)throws ServerArchipelException;
    public long getPNForAddToExisting (long customerId, long distributionPointId, long departmentId, Date deliveryDate)throws ServerArchipelException;
    public void updateProcessedDeliveryVariationsForMoveStop(final long stopId, final Date deliveryDate) throws ServerArchipelException;
    /**
     * oldDeliveryDate comes before newDeliveryDate. Both are Date, so swapping them still
     * compiles.
     */
    public void updateNotProcessedDeliveryVariationsForMoveStop(final long stopId, final Date oldDeliveryDate, final Date newDeliveryDate) throws ServerArchipelException;
    public boolean isNegativeDeliveryVariationLinkedToPN (long packingNoteId) throws ServerArchipelException;
    public DeliveryVariations getDeliveryVariationsForIssuePool(final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId, final Date deliveryFromDate) throws ServerArchipelException;
    public ArrayList<DeliveryVariations> getNotProcessedDeliveryVariationsForConversion(final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId, final Date conversionStartDate) throws ServerArchipelException;
    public void deleteDeliveryVariations(final long deliveryVariationId) throws ServerArchipelException;
    public Date getOldestNegativeDeliveryVariationDate(final long distributionPointId, final long productId, final long sizeDefinitionId, final long finishingMethodId, final Date deliveryToDate) throws ServerArchipelException;
    /**
     * The sum is returned as a long, while the neighbouring sums in this interface return int.
     */
    public long getAllDVAmountInInterval(final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId, final Date deliveryFromDate, final Date deliveryToDate) throws ServerArchipelException;
    public int getAllOutstandingDeliveryVariationsForDeliveryDate(final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId, final Date deliveryDate)throws ServerArchipelException;
    /**
     * The ids are passed as a List of boxed Long values rather than a long array.
     */
    public boolean doPackingNotesHaveDeliveryVariations(final List<Long> packingnoteIds)throws ServerArchipelException;
    public void updateDeliveryVariationsAsProcessed (Date processedAt, long userId)throws ServerArchipelException;
    public int getBundleQtyRemainderForDeliverVariation (DTODistributionPointProduct dpp, int originalQty)throws ServerArchipelException;
    public boolean existsProcessedDVsForWebOrderLines(long webOrderId) throws ServerArchipelException;
    public void deleteDeliveryVariationsLinkedToWebOrder(long webOrderId) throws ServerArchipelException;

    /**
     * keepAmount is a single boolean passed to the implementation, and the method returns nothing.
     * Callers therefore get no id or result back from this call.
     */
    public void createOrStoreDV(DeliveryVariations dv, boolean keepAmount) throws ServerArchipelException;
    public void updateOtherDVAmountAndDeleteDVORStoreDV(DeliveryVariations currentDV, boolean replaceAmount ) throws ServerArchipelException;


	/**
	 * fromCustomer and toCustomer are both long and appear in that order. Reversing them compiles
	 * without error.
	 */
	public void updateNotProcessedDeliveryVariationsForTransferCustomer(long fromCustomer, long toCustomer, long departmentId, long distributionPointId) throws ServerArchipelException;
}
