/*
 * Declares the persistence contract for StandardDeliveryLine records, extending IPDPOChild bound
 * to StandardDeliveryLine. Its methods cover existence checks by delivery scheme, day and product.
 * Others fetch lines for invoicing, storage scans, cancellation and route exports, update
 * lifespans, end dates and locations, and handle mounting orders and bulk renewal. Most methods
 * declare ServerArchipelException. The exceptions are prepareStatementRouteStopsForRouteInfoExport
 * and fillAllAmounts, which declare SQLException, so callers of those two must handle JDBC errors
 * directly.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.dal.IPDPOChild;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.dto.delivery.DTOStandardDeliveryLineLoadParameters;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.FileWriter;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public interface IPDStandardDeliveryLine extends IPDPOChild<StandardDeliveryLine> {
    public boolean existsActiveLinesForPLPC(long pLPCId) throws ServerArchipelException;

    /**
     * This overload and the next return a raw ArrayList for one product list per customer and date
     * range. The longer form adds an excludeInactive flag and an int maxWeeks limit.
     */
    public ArrayList getSDLToInvoice(long plPCId, Date startDate, Date endDate) throws ServerArchipelException;

    public ArrayList getSDLToInvoice(long plPCId, Date startDate, Date endDate, boolean excludeInactive, int maxWeeks) throws ServerArchipelException;

    /**
     * updates all given parameters but id
     *
     * @param sdlId
     * @param validFrom
     * @param validTo
     * @param active
     * @throws ServerArchipelException
     */
    public void updateSDLLifespan(long sdlId, Date validFrom, Date validTo, boolean active) throws ServerArchipelException;

    /**
     * retrieves from the SDL all deliveryScheme records associated with the customer
     * @param customerId
     * @return the array may NOT contain duplicates!
     * @throws ServerArchipelException
     */
    public ArrayList getAllDeliverySchemes(long customerId) throws ServerArchipelException;
    /**
     * Adds a date to the one-argument form, which is documented to return no duplicates. This
     * signature carries no such note.
     */
    public ArrayList getAllDeliverySchemes(long customerId, Date date) throws ServerArchipelException;
    
    /**
     * The existence checks build on one another by key: this one uses customer, delivery scheme
     * and order department, the next adds a weekday, and the product variant below adds product
     * group and product ids.
     */
    public boolean existsStandardDeliveryForDeliveryScheme (long customerId,long deliverySchemeId, long orderDepartment) throws ServerArchipelException;
    public boolean existsStandardDeliveryForDeliverySchemeAndDay (long customerId,long deliverySchemeId, long orderDepartment, long weekDay) throws ServerArchipelException;

    /**
     * Unlike the checks around it, this one is keyed only by a day id and a line id.
     */
    public boolean existsStandardDeliveryForStandardDeliveryLine (long dayId,long lineId) throws ServerArchipelException;
    public boolean existsStandardDeliveryForDeliverySchemeAndDayAndProduct(long customerId, long deliverySchemeId, long orderDepartment, long weekDay, long productGroup, long productId) throws ServerArchipelException;
    public ArrayList getStandardDeliveriesForDeliveryScheme(long customerId,long deliverySchemId, long depId) throws ServerArchipelException;
    public  List<StandardDeliveryLine> getStandardDeliveriesForDeliverySchemeAndDay(long customerId, long deliverySchemeId, long depId, long weekdNumber) throws ServerArchipelException ;
    /**
     * @param plpdId long
     * @return int
     *
     * returns the number of lines for a certain productlistperdistribpoint or proxy
     */
    public int getLineCountPerPLPDP (long plpdId) throws ServerArchipelException;

    public ArrayList getAllActiveForStorageScan(long customerId,long deliveryScheme, long day) throws ServerArchipelException;
	/**
	 * The includeInactive flag decides whether inactive lines count toward the int returned for
	 * the distribution point, product, size, finishing method and date.
	 */
	public int getStandardAmount(long distributionPointId,long productId,long sizeDefinitionId, long finishingMethodId, Date fromDate,boolean  includeInactive)throws ServerArchipelException;

	/**
	 * The next overload adds an isActivePLPC flag. Both return a raw ArrayList.
	 */
	public ArrayList getMatchingSDL(long customerId,long finishingMethodId, long productId,Date startDate)  throws ServerArchipelException;
	public ArrayList getMatchingSDL(long customerId,long finishingMethodId,long productId,Date startDate,boolean isActivePLPC)  throws ServerArchipelException;
	public int getQtyToBeDeliveredForInscan (long sdlId)  throws ServerArchipelException;

	/**
	 * Returns the FIRST SDL matching the given parameters
	 * 
	 * @param distributionPointId
	 * @param productId
	 * @param sizeDefinitionId
	 * @param finishingMethodId
	 * @param startDate
	 */
	public StandardDeliveryLine getStandardDeliveryLine (long distributionPointId,long productId,long sizeDefinitionId, long finishingMethodId,Date startDate) throws ServerArchipelException;
	
	/**
	 * The next method repeats these parameters and adds an endAdjustment date, so it covers a
	 * range of dates where this one takes a start date only.
	 */
	public ArrayList getSDLinesWithFreeOfCharge(long localCustomerId, long costCenterId, long distribPointId, long productId, long rentalSpecialId,Date startAdjustment,int weekNr)   throws ServerArchipelException ;
	public ArrayList getSDLinesWithFreeOfChargeInCplPerDate(long localCustomerId, long costCenterId, long distribPointId, long productId, long rentalSpecialId,Date startAdjustment,Date endAdjustment,int weekNr)   throws ServerArchipelException ;
	public ArrayList getLinesToRecordLostCustomer(long localCustomerId, Date validToDate) throws ServerArchipelException ;

	
	
    public int getAmountForStdDeliveryLine (long sdlId, long currentPersonId)   throws ServerArchipelException ;
    /**
     * Returns an int even though it performs an update. It takes both an average amount and a
     * rounded amount for the customer, cost center, distribution point, product and start date.
     */
    public int updateStdDelAmntForAvgCalculation  (long localCustomerId, long costCenterId, long distribPointId, long productId, int averageAmount, int roundedAmount, Date cplDateFrom)  throws ServerArchipelException;

    public ArrayList<StandardDeliveryLine> loadAll(DTOStandardDeliveryLineLoadParameters parameters) throws ServerArchipelException;
    @Override
    public ArrayList<StandardDeliveryLine> loadAll(long customerId) throws ServerArchipelException;
    
    /**
     * Returns an array of raw ArrayLists. The same usedStops array is the input to
     * prepareStatementRouteStopsForRouteInfoExport.
     */
    public ArrayList[] getLinesForRouteInfoExport(long customerId, Date currentDate, Date currentDatePlus90Days, String[] usedStops) throws ServerArchipelException;
    /**
     * Hands back a JDBC PreparedStatement, which the caller then owns and must close, and declares
     * SQLException rather than ServerArchipelException.
     */
    public PreparedStatement prepareStatementRouteStopsForRouteInfoExport(String[] usedStops) throws SQLException;
    
    public ArrayList getMinMaxDateActiveForExternalRouteOptimizationForGarments(long distrPointId, long customerId) throws ServerArchipelException;
    public ArrayList getDateActiveAndInactiveForExternalRouteOptimizationForNonGarments(long distrPointId, long customerId) throws ServerArchipelException;

	/**
	 * Takes the customer group and profile filters, the expiry and validity dates, credentials, a
	 * comment and a reference. It also takes the id of the line to renew from, a flag to update
	 * expired lines, a FileWriter, zip and customer list file names and a progress listener, and
	 * returns a long.
	 */
	public long processRenewal(long filterCustomerGroupId,long filterProfileId,Date expiredOn,Date validFrom,String userName, String password, 
			String comment,String reference, long renewedBasedOnLineId,boolean updateExpiredLines,FileWriter fw,String zipFile,
			String customerListFile,ProxyCallbackProgressListener progressListener) throws ServerArchipelException;
	/**
	 * Overloaded below with a different key set: department, distribution point, an int weekday
	 * and a Timestamp rent start instead of description bounds and a standard delivery id.
	 */
	public ArrayList getStandardDeliveriesLines(long localCustomerId, long costCenterId, String descrFrom, String descrTo, long standardDeliveryId) throws ServerArchipelException ;
	public ArrayList getAllOverlapSDL(long customerId, long sizeId, long finishingMethodId,long productId) throws ServerArchipelException ;
	
	/**
	 * The next overload adds an Activity argument to the same end date update.
	 */
	public void updateStandardDeliveryLineEndDate(long sdlId, Date dateEnds) throws ServerArchipelException ;
	public void updateStandardDeliveryLineEndDate(long sdlId, Date dateEnds, Activity activity) throws ServerArchipelException ;

	
	// methods for mounting order routine
	public void updateStartDateForConfirmMountingOrder (long mountingOrderId,Date mountingDate) throws ServerArchipelException ;
	public void updateStandardDeliveryLineLocation (long sdlId, String locationName, String sublocationName) throws ServerArchipelException;
	/**
	 * Returns the StandardDelivery header rather than a line, looked up by mounting order id.
	 */
	public StandardDelivery getStartDeliveryForConfirmMountingOrder (long mountingOrderId) throws ServerArchipelException ;
	public ArrayList getStandardDeliveriesLines(long localCustomerId, long departmentId, long distributionPointId, int weekDay, Timestamp timestampRentStart)
		throws ServerArchipelException ;
	
	
	/**
	 * Every filter comes as a min and max pair of department numbers, distribution point numbers
	 * and product, size and finishing method codes.
	 */
	public ArrayList getStandardDeliveriesLinesForCancellation(long customerId, long minDepartmentNumber, long maxDepartmentNumber, long minDistributionPointNumber, long maxDistributionPointNumber,String minProductCode, String maxProductCode , String minSizeCode, String maxSizeCode,String minFinishingMethodCode, String maxFinishingMethodCode)
		throws ServerArchipelException ;
	
	/**
	 * Deletes all SDLines with fromDate > fromDate
	 */
	public void deleteFutureSDLofCustomer(long customerId,Date fromDate) throws ServerArchipelException ;
	/**
	 * Same deletion as the overload above, with an Activity argument added.
	 */
	public void deleteFutureSDLofCustomer(long customerId,Date fromDate, Activity activity) throws ServerArchipelException ;
	public StandardDeliveryLine getDeliverySchemeForMountingOrder(long mountingOrderId) throws ServerArchipelException ;
	public void checkLifespan(StandardDeliveryLine newSDLine) throws ServerArchipelException;
	/**
	* @param line SDLine to store
	* @param registrationDate if (activate!=previously_active) when activating instance set fromDate=registrationDate, when deactivating set toDate=registrationDate
	* @param isTemp this should ONLY be true for internet orders, false for all other usages
	* @throws ServerArchipelException
	*/
	public void storeStandardDeliveryLine(StandardDeliveryLine line, Date registrationDate, boolean isTemp) throws ServerArchipelException ;
	/**
	 * Takes a raw ArrayList of temporary delivery ids alongside the customer, cost center,
	 * distribution point, product and date range.
	 */
	public ArrayList getStandardDeliveriesLinesWithoutOverlappingTempDelStop(long localCustomerId, long costCenterId, long distspointId, long prodId, Date fromDate, Date toDate,ArrayList allTemporaryDeliveriesIds)throws ServerArchipelException ;

	/**
	 * Pairs with the next method, which takes the same customer and cost center ids and returns
	 * nothing.
	 */
	public boolean existsActiveSDLForDepartmentDistributionPoint(long customerId, long costCenterId) throws ServerArchipelException;

	public void inactivateSDLForDepartmentDistributionPoint(long customerId, long costCenterId) throws ServerArchipelException;
	public boolean existsLinesForProductListDistributionPoint (long productListPerDistributionPointId ) throws ServerArchipelException;
	
	/**
	 * allowSales 1 takes the lines of product lists that allow sales, any other value those of the others.
	 */
	public List<StandardDeliveryLine> getLinesForAddAverageOrders(Date currentDate, long distributionPointId, int allowSales) throws ServerArchipelException;

	public boolean checkActiveSDLForPNGeneration (long localCustomerId,long sizeId,long finishingMethodId, long productId, long pnId,Date effectiveDate) throws ServerArchipelException;

	/**
	 * Pairs with the next method: both use the same customer, finishing method and consumption
	 * point ids, and the update takes the old start date and a new date.
	 */
	public boolean existsDeliveryStandardLinesStartDate (long customerId, long finishingMethodId, long consumptionpointId, Date fromDate,Date toDate) throws ServerArchipelException ;
	public void updateAllDeliveryStandardLinesStartDate(long customerId, long finishingMethodId, long consumptionpointId, Date fromDate, Date newDate)throws ServerArchipelException ;


	public String getPackingInstructionsForProduct(long customerId, long sizeId, long finishingMethodId, long productId) throws ServerArchipelException;

	/**
	 * Fills the given List of {@link StandardDeliveryLine} (as produced by the method {@link #loadAll(long)}) in
	 * with their actual amount.
	 * 
	 * @param lines
	 * @param customerId 
	 * @throws SQLException 
	 */
	public void fillAllAmounts(List<StandardDeliveryLine> lines, long customerId) throws SQLException;

	/**
	 * Returns True if there are NO others SDL's than the ones with Active==False.
	 * @param customerId 
	 * @param deliveryVariation3
	 * @param date
	 * @throws ServerArchipelException 
	 */
	public boolean isSDLOnlyNotActive(long customerId,
			DeliveryVariations deliveryVariation3, Date date) throws ServerArchipelException;
	public List<StandardDeliveryLine> getMatchingSDLForDeliverypoint(long customerId,Date fromDate,long productId) throws ServerArchipelException ;

	public List<StandardDeliveryLine> getStandardDeliveryLineForPLPD (long distrPointId,Date fromDate,boolean active) throws ServerArchipelException ;
	public void createNotExistingSDL(long customerId, long sizeId, long finishingMethodId, long productId) throws ServerArchipelException ;
	/**
	 * Returns a single line for a product list per distribution point and date, and
	 * onlyActiveDLines restricts the match to active lines.
	 */
	public StandardDeliveryLine getStandardDeliveryLine(long productListPerDistribPointId,Date date,boolean onlyActiveDLines) throws ServerArchipelException ;

	/**
	 * Sets the inactive flag and its date on the lines of the distribution point's product list valid at date.
	 */
	public void updateDateInactiveOnStandardDeliveryLines(long productListPerDistribPointId, Date date, boolean inactive, Date dateInactive) throws ServerArchipelException;

	public DeliveryScheme getDeliverySchemeByProductSizeDefinitionFinishingMethodDistributionPoint(long productId, long sizeDefinitionId, long finishingMethodId, long distributionPointId) throws ServerArchipelException;

	/**
	 * Returns a long rather than an int, taking both a local customer id and a customer id plus a
	 * weekday and a date range.
	 */
	public long getAllSDLAmountInInterval (long localCustomerId,long customerId,long productId, long weekDay, Date startDate, Date endDate)throws ServerArchipelException;

	/**
	 * retrieves a collection of all SDLines for the specified PLP (concrete subclass), containing only the bare minimum info needed for the specified <code>date</code><br>
	 * @param customerId
	 * @param currentDate
	 */
	public ArrayList<StandardDeliveryLine> getAllSDLsFromPLPCMinimal(long customerId, Date currentDate) throws ServerArchipelException;
	
	
	public List<StandardDeliveryLine> getStandardDeliveryLineList (long localCustomerId,Date date) throws ServerArchipelException ;

	public void updateSDLsForQuitPLPC(Date validToDate, long customerId) throws ServerArchipelException;

	public void updateAmountPerDay(StandardDeliveryLine currStdDeliveryLine) throws ServerArchipelException;

	/**
	 * This method and the next take the same DTO and list of Long plpa ids and return int sums.
	 */
	public int getAmountSumPerCustomerExclCurrentSDL(DTOProductListPerCustomer dto, List<Long> plpaIds) throws ServerArchipelException;
	public int getBillQtySumPerCustomerExclCurrentSDL(DTOProductListPerCustomer dto, List<Long> plpaIds) throws ServerArchipelException;

	/**
	 * This method and the next two each take a standard delivery line id: a check against a season
	 * type id, an unlink, and a long lookup.
	 */
	public boolean checkWhetherSeasonTypeForStandardDeliveryLineChanged(long sdlId, long seasonTypeId) throws ServerArchipelException;
	public void unlinkStandardDeliveryLineFromSeason(long sdlId) throws ServerArchipelException;
	public long getStandardDeliveryLinePerPLPCAndSeason(long sdlId) throws ServerArchipelException;
	public void inactivateStandardDeliveryLines(long customerId) throws ServerArchipelException;
	public StandardDeliveryLine getStandardDeliveryLineForDateAndDeliveryScheme(long customerId, Date startDate, long deliveryScheme) throws ServerArchipelException;
	public int getFixedRentQuantityForProduct(Product product, Customer customer) throws ServerArchipelException;
	public ProductListPerCustomer getPLPCForAutosoilUpdate(long customerId) throws ServerArchipelException;
	
	public int getNoOfDeliverySchemes(long customerId) throws ServerArchipelException;
	
	/**
	 * Takes the same two delivery scheme ids as isCPLDeliverySchemeSameAsPLPC but in the opposite
	 * order, so swapped arguments compile without error.
	 */
	public boolean isPLPCDeliverySchemeSameAsCPL(long cplDeliveryScheme,long sdlDeliverySchemeId) throws ServerArchipelException;

	public boolean isCPLDeliverySchemeSameAsPLPC(long sdlDeliverySchemeId,long cplDeliveryScheme) throws ServerArchipelException;
	
	public String getLocationFromSDLForPLPC(long customerId) throws ServerArchipelException;
	public List<StandardDeliveryLine> getStandardDeliveriesLinesForDepartment(long deptId, long customerId) throws ServerArchipelException;

	/**
	 * Returns a long for the given StandardDeliveryLine.
	 */
	public long getUnique(StandardDeliveryLine sdl) throws ServerArchipelException;
}
