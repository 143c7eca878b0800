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

/**
 * Persistence contract for InternetOrder records and their lines; every method throws
 * ServerArchipelException on failure.
 */
public interface IPDInternetOrder extends IPersistenceDelegate<InternetOrder>{

    /**
     * Overload with a customer filter; the three-argument version below has no customer argument.
     */
    public ArrayList<InternetOrder> getCollection(final Date deliveryDate, final long distributionPointId, final long departmentId, final long customerId) throws ServerArchipelException;
    public ArrayList<InternetOrder> getCollection(final Date deliveryDate, final long distributionPointId, final long departmentId) throws ServerArchipelException;
    public ArrayList<InternetOrder> getCollectionForSCS(final Date deliveryDate, final long distributionPointId, final long departmentId) throws ServerArchipelException;
    public ArrayList<InternetOrder> getNotProcessedForCustomer(final long customerId, final long distributionPointId, boolean isProcessed, final Date deliveryDate) throws ServerArchipelException ;
    /**
     * Takes a date id as a long, not a Date, so the caller must resolve the id first.
     */
    public void deleteObsoleteData(final long currenDate_id) throws ServerArchipelException ;
    public ArrayList<InternetOrder> getNotProcessedForDistrPoint(final long distributionPointId) throws ServerArchipelException;
    public void createLine(final long internetOrderId, final InternetOrderLine internetOrderLine) throws ServerArchipelException;
    public void deleteNotProcessedForDistrPoint(final long distributionPointId, final long departmentId, final long productId, final long customerId) throws ServerArchipelException;
    /**
     * The newLine flag tells the store whether to insert or update; the returned long is the line
     * id.
     */
    public long createOrStoreLine(final long internetOrderId, final InternetOrderLine internetOrderLine, boolean newLine) throws ServerArchipelException;
    public void loadInternetOrderLineReferenceDetails(InternetOrder io) throws ServerArchipelException;
    public ArrayList<Integer> changeFinishingMethod(long sourceFinishingMethod_id, long targetFinishingMethod_id, long fromDepartment_id, long product_id, long customer_id, long distributionPoint_id) throws ServerArchipelException;
    public ArrayList<Department> getAllDepartmentsForInternetOrderDate(final long distributionPointId, final long customer_id, final Date deliveryDate) throws ServerArchipelException;
	public void deleteNotProcessedForCustomer(long customer_id, long department_id, long distrPoint_id, Date deliveryDate) throws ServerArchipelException ;
	/**
	 * Returns a String and takes a Locale, so the result is likely text for display rather than a
	 * count.
	 */
	public String deleteNotConfirmedForCustomer(long customerId, Date deliveryDate, boolean deleteProcessedOrdersOnly, boolean isProcessed, long departmentId, long webuserId, Locale locale) throws ServerArchipelException ;
	public InternetOrder getInternetOrderForDistributionPoint(final Date deliveryDate, final long distributionPointId)throws ServerArchipelException;
    public void clearCountsForDepartment(final long departmentId, final long distributionPointId, final long customerId, final Date deliveryDate)throws ServerArchipelException;
    /**
     * Takes order line ids together with the web user id.
     */
    public void revokeConfirmationPerInternetOrders(List<Long> oLNIDs, long webuserId)throws ServerArchipelException;
    public void updateInternetOrdersForWeb(InternetOrder io)throws ServerArchipelException;
    public ArrayList<InternetOrder> getConfirmedOrders(long webuserId)throws ServerArchipelException;
    /**
     * Single-date overload; the next version takes a from and to date and otherwise has the same
     * filters.
     */
    public ArrayList<InternetOrder> getDetailCollection(Date deliveryDate, long distributionPointId, long departmentId, long customerId, boolean isProcessed, boolean isNotProcessed, boolean isCancelled, long productId, boolean isStockCountOnly, long webuserId)  throws ServerArchipelException;
    public ArrayList<InternetOrder> getDetailCollection(Date deliveryFromDate, Date deliveryToDate, long distributionPointId, long departmentId, long customerId, boolean isProcessed, boolean isNotProcessed, boolean isCancelled, long productId, boolean isStockCountOnly, long webuserId)  throws ServerArchipelException;
    public ArrayList<InternetOrder> getDetailCollectionForReport(Date deliveryDate, Date deliveryDateTo, long distributionPointId, long departmentId, long customerId, boolean isProcessed, boolean isNotProcessed, boolean isCancelled, long productId, long webUserId)  throws ServerArchipelException;
    /**
     * Returns nothing; the LALogFile argument is passed in for the implementation to work on.
     */
    public void getProcessedOrdersForCustomer(long nextCustomerId, LALogFile lif)throws ServerArchipelException;

    /**
     * Takes an amount and returns an int for the same customer, date, department and product.
     */
    public int returnStdAmount(long customer_id, Date stockCountingDate, long department_id, long product_id, int amount) throws ServerArchipelException;
    public void processImportStockCountTransaction(UniqueItem ui, DistributionPoint distributionpoint, Date deliveryDate, String userName, String sourceScreen) throws ServerArchipelException;

    public InternetOrder getInternetOrder(long customer_id, long internetOrder_id) throws ServerArchipelException;

    public InternetOrderLine getInternetOrderLine(long product_id, long internetOrderLine_id, long internetOrder_id, long departmentDimension1_id) throws ServerArchipelException ;

    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webuserId)throws ServerArchipelException;

    /**
     * Generates orders for every date in the collection with one set of ids; a large collection
     * means one order per date.
     */
    public void generateInternetOrders(ArrayList<Date> deliveryDateCollection, long distributionPointId, long customerId, long departmentId, long stopId, long productListId, long selectedProductId, long internetOrderId, long currentWebUserId)throws ServerArchipelException;
    public void emailFutureDeliveryQty(long customerId)throws ServerArchipelException;
    public void resetStockCountOrder(long internetOrderId)throws ServerArchipelException;
    /**
     * Returns only a Time of day for a delivery date id, customer and department.
     */
    public Time getOrderingDeadlineTimeForInternetOrder(long deliveryDateId, long customerId, long departmentId)throws ServerArchipelException;
	/**
	 * The extended deadline is a long, not a Time, unlike the deadline returned above.
	 */
	public void updateExtendedOrderDeadline(ArrayList<Long> internetOrderIds, long extendedDeadLineTime) throws ServerArchipelException;
	public void skipOrders(List<Long> internetOrderLineIds) throws ServerArchipelException;
	/**
	 * Creates one order and returns its id; the Date is passed together with the delivery date id.
	 */
	public long generateInternetOrder(long deliveryDateId, long customer1Id, long departmentDimension1Id, Date deliveryDate) throws ServerArchipelException;
	/**
	 * Groups lines by order id so many orders are loaded with a single call.
	 */
	public Map<Long, List<InternetOrderLine>> getIOLsForMultipleIOs(final List<Long> ioIds)throws ServerArchipelException;
	/**
	 * Language code, role and default language shape the returned lines, filtered by product and
	 * department.
	 */
	public ArrayList<InternetOrderLine> getInternetOrderLines(InternetOrder io, String languageCode, int userRole, WebLanguagesDTO defaultLg, long productId, long departmentId)throws ServerArchipelException;

	public boolean existsPendingWebOrdersForWebuser(final long webuserId)throws ServerArchipelException;

}
