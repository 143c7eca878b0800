/*
 * Declares the persistence contract for RentalQuantityAdjustment records. It extends IPDPOChild
 * bound to RentalQuantityAdjustment, so the generic child-record operations come from that
 * supertype, and this interface adds domain queries and updates. These cover rent amounts per
 * distribution point product list, per customer or per year-week, the selection of adjustments for
 * invoicing, updates driven by mounting and dismounting orders, and factories that return new
 * RentalQuantityAdjustment instances. Every method declares ServerArchipelException as its only
 * checked exception. Many results are raw ArrayList or HashMap, so their element types are not
 * fixed by the signatures and callers must cast.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DTORentAmountPLPCCustomerInput;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.RentalQuantityAdjustmentDTO;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.IPDPOChild;
import obvatia.dto.DTOTwoIntegers;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IPDRentalQuantityAdjustment extends IPDPOChild<RentalQuantityAdjustment> {

	/**
	 * This overload and the next both return an int rent amount for one product list per
	 * distribution point id. This form takes no date. Callers that need the amount for a specific
	 * day must use the overload with a java.sql.Date.
	 */
	public int getRentAmountPerPLPDip(long productListPerDistribPointId)
			throws ServerArchipelException;

	public int getRentAmountPerPLPDip(long productListPerDistribPointId, Date date)
			throws ServerArchipelException;

	/**
	 * Takes the whole RentalQuantityAdjustment object rather than an id and returns nothing, so a
	 * failure is only visible as a ServerArchipelException.
	 */
	public void updateRentalQtyAndSetNullDelVar(
			RentalQuantityAdjustment rentalQty) throws ServerArchipelException;

	/**
	 * The result is a raw ArrayList keyed only by the delivery variation id, and its element type
	 * is not fixed here.
	 */
	public ArrayList getRQAForDelVar(long delVarId)
			throws ServerArchipelException;

	/**
	 * The list is typed to RentalQuantityAdjustment, and the owning product list per distribution
	 * point id is passed separately rather than read from the elements.
	 */
	public void storeAllForProductListPerDistribPoint(
			ArrayList<RentalQuantityAdjustment> rqaList, long productListPerDipId)
			throws ServerArchipelException;
	
	/**
	 * All lookup inputs come bundled in one DTO, unlike the neighbouring rent amount methods,
	 * which take loose ids.
	 */
	public int getRentAmountPerPLPCustomer  (DTORentAmountPLPCCustomerInput  dto)
			throws ServerArchipelException;

	/**
	 * Besides the ids and the invoice id, the caller passes a raw List of dates and a HashMap from
	 * String to Integer named for weekly sums. Keys and values are typed only as String and
	 * Integer.
	 */
	public ArrayList getRQAtoInvoicePerCostCenter  (long customerId, long productId, long sizeDefinitionId, long finishingMethodId, List dates, long invoiceId, HashMap<String,Integer> sumPerWeek)
			throws ServerArchipelException;

	/**
	 * Deletes all RentalQuantityAdjustment records related to the given PLPC.
	 * Do NOT use this method if you are not 101% sure about what you are doing !
	 */
	public void deleteRelatedRentalQuantityAdjustments  (long prodListPerCustomerId)
			throws ServerArchipelException;

	public RentalQuantityAdjustment getRentalQuantityAdjustment(
			long rentalQuantityAdjustmentId) throws ServerArchipelException;
	
	/**
	 * This overload and the next return a raw HashMap for a customer, product, size, finishing
	 * method and date range. The longer form adds the isAVG, isCheckActiveDip and
	 * isBillingPeriodeOnly flags and a raw periode list.
	 */
	public HashMap getRentAmountPerPLPCustomerPerYearWeek(long customerId, long productId, long sizeDefinitionId, long finishingMethodId, Date calcBeginDate, Date calcEndDate, long distributionPointId, boolean isCalculateAll) throws ServerArchipelException;

	public HashMap getRentAmountPerPLPCustomerPerYearWeek(long customerId, long productId, long sizeDefinitionId, long finishingMethodId, Date calcBeginDate, Date calcEndDate, long distributionPointId, boolean isCalculateAll, boolean isAVG, boolean isCheckActiveDip, ArrayList periodeList, boolean isBillingPeriodeOnly) throws ServerArchipelException;

	/**
	 * Has the same parameter types in the same order as getRentAmountForCustomerAndProduct, so the
	 * compiler cannot catch a call made to the wrong one.
	 */
	public int getRentAmountForProduct(long customerId, long productListPerCustomerId, long distribPointId, long ownerId, Date date)  throws ServerArchipelException;

	public int getRentAmountForCustomerAndProduct(long currentCustomerId, long currentProdListPerCustomerId, long distrPointId, long ownerId, Date fromDate)  throws ServerArchipelException;

	/**
	 * This method and the next share the signature (mountingOrderId, fromDate) and differ only in
	 * the mounting order case they cover.
	 */
	public void updateAdjustmentDateForCancelMountingOrder(long mountingOrderId,Date fromDate) throws ServerArchipelException;
	public void updateAdjustmentDateForNotApprovedMountingOrder(long mountingOrderId,Date fromDate) throws ServerArchipelException;

	// methods for Mounting and Dismount order
	public ArrayList getRentalQuantitiesForConfirmMountingOrder(long mountingOrderId)  throws ServerArchipelException;
	/**
	 * Takes a raw list of lines and a noCheckOnDate flag, and returns a raw ArrayList.
	 */
	public  ArrayList getRQAForMountDismountOrder(ArrayList lines,boolean noCheckOnDate)throws ServerArchipelException;
	public void updateMountingOrder(long mountingOrderId,long mountTime)throws ServerArchipelException ;

	/**
	 * Takes the plant id, two reason code ids and a FileWriter that the caller supplies and keeps.
	 */
	public void automaticBilling(long plantId, long reasonCodeSamplePeriodId, long reasonCodeForAutoBillingId, FileWriter fw)throws ServerArchipelException ;

	public ArrayList getRQAtoInvoicePerDip  (long customerId, long costCenterId, long distrPointId, long prodListPerCustomerId, long productId, ArrayList weekYearList , boolean isAverage , boolean isAllDistribPointDetails, long invoiceId)
			throws ServerArchipelException;
	public int getRentalQuantitiesForDismounting(long mountingOrderId, Date adjusmentDate)  throws ServerArchipelException;
	public int getRentAmountForCancellationFee(long customerId,long prodListPerCustomerId)  throws ServerArchipelException;
	public void updateFutureRQA(long prodListPerDistribPointId,long rqaId)  throws ServerArchipelException;

	public ArrayList getRQAPerPLPC(long customerId,long prodListPerCustomerId,long distrPointId,long productId,Date startDate ,Date endDate)  throws ServerArchipelException;
	public void deleteRelatedRQAperPN(long packingNoteNumber) throws ServerArchipelException;
	public ArrayList getCollectionForRelatedLoanBilling(SelectionCriteria sc) throws ServerArchipelException;

	public ArrayList getCircInventoryPerProductDip(long customerId, long prodListPerCustomerId, long productId, long distribPointId, Date date, int weekNr) throws ServerArchipelException;
	public int getOustandingLoanPerPLPCustomerForPLPC (long customerId,long plpcId,long productId,long distributionPoint, Date outstandingDate,long billToPLPCoId)  throws ServerArchipelException;
	/**
	 * Two overloads count lines: one by a single product list per distribution point id, the other
	 * by customer, product list, distribution point and product ids.
	 */
	public int getLineCountPerPLPDP (long plpdId)  throws ServerArchipelException;
	public int getLineCountPerPLPDP (long customerId, long plplId, long distrPointId, long productId)  throws ServerArchipelException;
	public boolean isRentalQtyAdjustmentAlreadyUpdated (long customerId, Date date, long invoiceId)  throws ServerArchipelException;
	
	public RentalQuantityAdjustment createRentalQtyToClosePeriod(ProductListPerCustomer oldPLPC,ReasonCode reasonCode, int qty)  throws ServerArchipelException;

	public boolean isCOG(long plpdId) throws ServerArchipelException;
	/**
	 * The one-argument form takes no excludeLoan flag, while the next overload lets the caller
	 * choose whether loans are excluded from the balance.
	 */
	public int getBalancePerPLPDip(long plpdId) throws ServerArchipelException;
	public int getBalancePerPLPDip(long plpdId, boolean excludeLoan) throws ServerArchipelException;
	
	public RentalQuantityAdjustment createRQARecordPerDistributionPoints(long dipId, int qty, ReasonCode reasonCode, long productListPerDistribPointId) throws ServerArchipelException;

	
	/**
	 * Takes a signed int delta together with the rentalQuantityAdjustment id and the user name.
	 */
	public void updateRQAForQMG (long rqaId, int delta, String userName) throws ServerArchipelException;
	
	public int getSumRQAForQMGChecks(long customerId, DTOProductListPerCustomer dtoProductListPerCustomer, Date billingDate) throws ServerArchipelException;
	
	/**
	 * Return the future rental quantities
	 *
	 * @param prodListPerDipId
	 */
	public DTOTwoIntegers getFutureRentalQuantitiesForPLPD(long prodListPerDipId) throws ServerArchipelException;

	public RentalQuantityAdjustment getRentalQuantityAdjustmentByDate(long customerId, Date date, long productId) throws ServerArchipelException;

	/**
	 * Looks up a single record from a RentalQuantityAdjustmentDTO rather than from loose ids.
	 */
	public RentalQuantityAdjustment getRentalQuantityAdjustmentByUniqueContraint(RentalQuantityAdjustmentDTO rqaDTO) throws ServerArchipelException;
	
	/**
	 * Creates a new ServiceEvent and related ServiceEventCharge and ServicePartCharges
	 * @param rqa
	 * @throws ServerArchipelException
	 */
	public void createServiceEventChargeForRQA(RentalQuantityAdjustment rqa) throws ServerArchipelException;
}
