/*
 * Declares the persistence contract for InternetOrder headers and their InternetOrderLine
 * children, extending IPersistenceDelegate with InternetOrder as the type argument. Headers are
 * selected by java.sql.Date together with customer, department, distribution point or web user
 * ids. Lines are written and read through a header id, and some methods take or return a
 * java.sql.Time or a Locale. Every method declared here throws the checked
 * ServerArchipelException.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.LALogFile;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IPDInternetOrder extends IPersistenceDelegate<InternetOrder>{

    /**
     * This overload adds customerId to the three-argument version below. The argument count
     * selects which one runs.
     */
    public ArrayList<InternetOrder> getCollection(final Date deliveryDate, final long distributionPointId, final long departmentId, final long customerId) throws ServerArchipelException;
    public ArrayList<InternetOrder> getCollection(final Date deliveryDate, final long distributionPointId, final long departmentId) throws ServerArchipelException;
    /**
     * The scheduling id and the web user id are both long and sit next to each other, so swapping
     * them still compiles.
     */
    public ArrayList<InternetOrder> getCollectionForSCS(final Date date, final long stockCountScheduleID, final long webUserID) throws ServerArchipelException;
    public ArrayList<InternetOrder> getNotProcessedForCustomer(final long customerID, final long webUserID, boolean newWeb, final Date date) throws ServerArchipelException ;
    /**
     * The date is passed as a long id rather than as a Date value.
     */
    public void deleteObsoleteData(final long currenDate_id) throws ServerArchipelException ;
    public ArrayList<InternetOrder> getNotProcessedForDistrPoint(final long dipID) throws ServerArchipelException;
    /**
     * The header is given by its id, not as an InternetOrder object, so a caller that has only the
     * line and the header id can call it.
     */
    public void createLine(final long headerID, final InternetOrderLine ioline) throws ServerArchipelException;
    public void deleteNotProcessedForDistrPoint(final long distributionPointID, final long productID, final long sizeDefinitionID, final long finishingMethodID) throws ServerArchipelException;
    /**
     * The createOperation flag tells the store whether to insert or update; the returned long is the line
     * id.
     */
    public long createOrStoreLine(final long headerID, final InternetOrderLine ioline, boolean createOperation) throws ServerArchipelException;
    public void loadInternetOrderLineReferenceDetails(InternetOrder internetorder) throws ServerArchipelException;
    /**
     * Four consecutive long ids come before the two finishing-method ids and sizeStarID. Their
     * order is checked only by position.
     */
    public ArrayList<Integer> changeFinishingMethod(long dipID, long productID, long sizeID, long sourceFinMethID, long destinationFinMethID, long sizeStarID) throws ServerArchipelException;
    public ArrayList<Department> getAllDepartmentsForInternetOrderDate(final long customerId, final long webUserId, final Date countDate) throws ServerArchipelException;
	public void deleteNotProcessedForCustomer(long customerID, long scheduleID, long webUserID, Date countDate) throws ServerArchipelException ;
	/**
	 * This is the only method here that returns a String. It also takes a Locale, which the
	 * implementation receives alongside the ids and three boolean flags.
	 */
	public String deleteNotConfirmedForCustomer(long customerID, Date countDate, boolean deleteOrders, boolean futuredate, long scheduleID, long webUserID, Locale webUserLocale) throws ServerArchipelException ;
	public InternetOrder getInternetOrderForDistributionPoint(final Date date, final long distributionID)throws ServerArchipelException;
    public void clearCountsForDepartment(final long customerID, final long departmentID, final long distributionID, final Date countDate)throws ServerArchipelException;
    public void revokeConfirmationPerInternetOrders(List<Long> oLNIDs, long webuserId)throws ServerArchipelException;
    public void updateInternetOrdersForWeb(InternetOrder inetOrder)throws ServerArchipelException;
    public ArrayList<InternetOrder> getConfirmedOrders(long customerID)throws ServerArchipelException;
    /**
     * This overload takes a single Date and ends in calculateTotals. The one below takes a date
     * range and ends in loadStdQty. Both have four booleans in the same position, so the argument
     * count decides which one is called.
     */
    public ArrayList<InternetOrder> getDetailCollection(Date date, long customerID, long fromDepNo, long toDepNo, boolean blank, boolean count, boolean order, long webUserID, boolean calculateTotals, long reportRunID)  throws ServerArchipelException;
    public ArrayList<InternetOrder> getDetailCollection(Date minDate, Date maxDate, long customerID, long fromDepNo, long toDepNo, boolean blank, boolean count, boolean order, long webUserID, boolean loadStdQty, long reportRunID)  throws ServerArchipelException;
    /**
     * This has the same parameter list as the range overload above, minus the boolean between
     * webUserID and reportRunID.
     */
    public ArrayList<InternetOrder> getDetailCollectionForReport(Date minDate, Date maxDate, long customerID, long fromDepNo, long toDepNo, boolean blank, boolean count, boolean order, long webUserID, long reportRunID)  throws ServerArchipelException;
    /**
     * The method returns void and takes an LALogFile, so any result reaches the caller only
     * through that object.
     */
    public void getProcessedOrdersForCustomer(long customerID, LALogFile logFile)throws ServerArchipelException;

    /**
     * This takes an int amount and returns an int, while all the identifying values are long ids
     * and a Date.
     */
    public int returnStdAmount(long customer_id, Date stockCountingDate, long department_id, long product_id, int amount) throws ServerArchipelException;
    public void processImportStockCountTransaction(UniqueItem uniqueItem, DistributionPoint dp, Date countDate, String productCode, String sizeCode) throws ServerArchipelException;

    /**
     * The order date is passed as a long rather than as a Date.
     */
    public InternetOrder getInternetOrder(long distributionPoint, long orderdate) throws ServerArchipelException;

    public InternetOrderLine getInternetOrderLine(long internetOrderID, long productID, long sizeID, long finMethodID) throws ServerArchipelException ;

    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webuserId)throws ServerArchipelException;

    /**
     * Dates come as an ArrayList of Date. The nine long parameters that follow can be swapped
     * without a compile error, so their order must be kept.
     */
    public void generateInternetOrders(ArrayList<Date> dates, long customerID, long stockCountScheduleID, long languageID1, long languageID2, long webUserID, long fromDepartmentNo, long toDepartmentNo, long reportRunID)throws ServerArchipelException;
    public void emailFutureDeliveryQty(long distributionPointID)throws ServerArchipelException;
    public void resetStockCountOrder(long internetOrderId)throws ServerArchipelException;
    /**
     * The result is a java.sql.Time, which holds a time of day without a date.
     */
    public Time getOrderingDeadlineTimeForInternetOrder(long deliveryDateId, long customerId, long departmentId)throws ServerArchipelException;
	/**
	 * The extended deadline is a long, not a Time or Date.
	 */
	public void updateExtendedOrderDeadline(ArrayList<Long> internetOrderIds, long extendedDeadline) throws ServerArchipelException;
	public void skipOrders(List<Long> internetOrderIDs) throws ServerArchipelException;
	/**
	 * This method returns a long. It takes an id for the delivery date and also the Date itself.
	 */
	public long generateInternetOrder(long deliveryDateId, long customer1Id, long departmentDimension1Id, Date deliveryDate) throws ServerArchipelException;
	/**
	 * A single call takes a list of header ids and returns a map from header id to that header's
	 * lines.
	 */
	public Map<Long, List<InternetOrderLine>> getIOLsForMultipleIOs(final List<Long> ioIds)throws ServerArchipelException;
	/**
	 * This method takes a String language code, an int role and a WebLanguagesDTO together with
	 * the order and two ids.
	 */
	public ArrayList<InternetOrderLine> getInternetOrderLines(InternetOrder io, String languageCode, int userRole, WebLanguagesDTO defaultLg, long productId, long departmentId)throws ServerArchipelException;

	public boolean existsPendingWebOrdersForWebuser(final long webuserId)throws ServerArchipelException;

}
