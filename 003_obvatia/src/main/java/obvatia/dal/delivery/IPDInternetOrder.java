/*
 * Declares the persistence operations for InternetOrder objects and their InternetOrderLine
 * children, extending the generic IPersistenceDelegate contract typed on InternetOrder. Methods
 * mostly take plain long ids for plant, customer, department and business unit, together with
 * java.sql.Date values, so callers must pass SQL dates rather than java.util.Date. Every method
 * declares ServerArchipelException as its only checked exception. Collection results come back as
 * concrete ArrayList, List or Map types.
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

public interface IPDInternetOrder extends IPersistenceDelegate<InternetOrder>
{
	/**
	 * This overload differs from the next one only by its extra plantId, and its date parameter is
	 * named orderDeadline.
	 */
	ArrayList<InternetOrder> getCollection(Date orderDeadline, long plantId, long customerId, long departmentId) throws ServerArchipelException;

	ArrayList<InternetOrder> getCollection(Date date, long customerId, long departmentId) throws ServerArchipelException;

	/**
	 * Takes the same three arguments as the overload above but has a separate name, so callers
	 * pick it by name rather than by signature.
	 */
	ArrayList<InternetOrder> getCollectionForSCS(Date date, long customerId, long departmentId) throws ServerArchipelException;
		
	/**
	 * The webOnly flag and the date follow the two ids here, whereas most lookups in this
	 * interface take the date first.
	 */
	ArrayList<InternetOrder> getNotProcessedForCustomer(long customerId, long departmentId, boolean webOnly, Date date) throws ServerArchipelException;

	void deleteObsoleteData(long plantId) throws ServerArchipelException;

	ArrayList<InternetOrder> getNotProcessedForDistrPoint(long departmentId) throws ServerArchipelException;

	/**
	 * Returns nothing, while createOrStoreLine below returns a long and takes an isWebOrder flag,
	 * so callers that need a value back after storing a line must use that method.
	 */
	void createLine(long plantId, InternetOrderLine line) throws ServerArchipelException;

	void deleteNotProcessedForDistrPoint(long plantId, long customerId, long departmentId, long distributionPointId) throws ServerArchipelException;

    long createOrStoreLine(long plantId, InternetOrderLine line, boolean isWebOrder) throws ServerArchipelException;

    /**
     * Takes the order object itself and returns void, so any loaded details can reach the caller
     * only through the passed InternetOrder.
     */
    void loadInternetOrderLineReferenceDetails(InternetOrder io) throws ServerArchipelException;

    /**
     * Returns an ArrayList of Integer rather than orders. Five long ids come first, and
     * newFinishingMethodId comes last.
     */
    ArrayList<Integer> changeFinishingMethod(long customerId, long departmentId, long routeId, long distributionPointId, long productExternalId, long newFinishingMethodId) throws ServerArchipelException;

    ArrayList<Department> getAllDepartmentsForInternetOrderDate(long plantId, long customerId, Date date) throws ServerArchipelException;

    void deleteNotProcessedForCustomer(long plantId, long customerId, long departmentId, Date date) throws ServerArchipelException;

    /**
     * Deletes records from iodom for given customer_id
     * deletes non-precounted iodom for given order_date if given
     * does not delete precounted iodom for given order_date
     * if given order date is null:
     * deletes only non-precounted iodom, not processed or processed
     * and deletes all precounted iodom but not the ones equal to
     * or after the order_date for the same customer, if such exists
     * @param customerId
     * @param orderDate
     * @param locale  the locale used for exception message
     * @throws ServerArchipelException exception
     */
    String deleteNotConfirmedForCustomer(long customerId, Date orderDate, boolean onlyNotProcessed, boolean onlyNotCounted, long businessUnitId, long invoiceCycleId, Locale locale) throws ServerArchipelException;

    InternetOrder getInternetOrderForDistributionPoint(Date bringDate, long dpId) throws ServerArchipelException;
		
	void clearCountsForDepartment(long plantId, long customerId, long departmentId, Date orderDate) throws ServerArchipelException;
	
	/**
	 * One businessUnitId applies to every id in the list.
	 */
	void revokeConfirmationPerInternetOrders(List<Long> internetOrderIds, long businessUnitId) throws ServerArchipelException;
	
	/*
	 * This method updates all order lines within an order
	 */
	void updateInternetOrdersForWeb(InternetOrder internetOrderForWeb)throws ServerArchipelException;
	
	ArrayList<InternetOrder> getConfirmedOrders(long customerId)throws ServerArchipelException;

	/**
	 * The first of three detail queries, filtering on a single date. The next overload takes a
	 * fromDate and toDate range and otherwise keeps the same parameters in the same order.
	 */
	ArrayList<InternetOrder> getDetailCollection(Date date, long customerId, long departmentId, long plantId, boolean onlyNotProcessed, boolean onlyNotCounted, boolean onlyConfirmed, long serviceId, boolean excludeCancelledPackets, long businessUnitId) throws ServerArchipelException;
    ArrayList<InternetOrder> getDetailCollection(Date fromDate, Date toDate, long customerId, long departmentId, long plantId, boolean onlyNotProcessed, boolean onlyNotCounted, boolean onlyConfirmed, long serviceId, boolean excludeCancelledPackets, long businessUnitId) throws ServerArchipelException;
    /**
     * Takes the same range parameters as the overload above but has no excludeCancelledPackets
     * flag, so report callers cannot set it.
     */
    ArrayList<InternetOrder> getDetailCollectionForReport(Date fromDate, Date toDate, long customerId, long departmentId, long plantId, boolean onlyNotProcessed, boolean onlyNotCounted, boolean onlyConfirmed, long serviceId, long businessUnitId) throws ServerArchipelException;

	/**
	 * Has a void return, so any result reaches the caller only through the LALogFile argument or
	 * through stored data.
	 */
	void getProcessedOrdersForCustomer(long customerId, LALogFile file) throws ServerArchipelException;
	
	/**
	 * weekDay is passed as its own int alongside orderDate rather than being derived from it in
	 * the signature.
	 */
	int returnStdAmount(long customerId, Date orderDate, long productId, long routeId, int weekDay) throws ServerArchipelException;
	
	void processImportStockCountTransaction(UniqueItem unique, DistributionPoint dp, Date countDate, String serialNo, String pieceNo) throws ServerArchipelException;
	
	InternetOrder getInternetOrder(long poId, long businessUnitId) throws ServerArchipelException;

    /**
     * A line is addressed by four numbers: businessUnitId, poId, and both lineId and line as
     * separate long values.
     */
    InternetOrderLine getInternetOrderLine(long businessUnitId, long poId, long lineId, long line) throws ServerArchipelException;

    ArrayList<String> getCountedInternetOrderCustomersForLogOff(long businessUnitId) throws ServerArchipelException;

    /**
     * Takes a whole list of dates with one fixed set of ids and returns nothing. Contrast
     * generateInternetOrder below, which takes a single docDate and returns a long.
     */
    void generateInternetOrders(ArrayList<Date> listDates, long customerId, long departmentId, long plantId, long routeId, long distributionPointId, long productId, long businessUnitId, long creationTransactionId) throws ServerArchipelException;

    void emailFutureDeliveryQty(long internetOrderId) throws ServerArchipelException;

    void resetStockCountOrder(long plantId) throws ServerArchipelException;

    /**
     * Returns a java.sql.Time, which is a time of day and not a full date.
     */
    Time getOrderingDeadlineTimeForInternetOrder(long plantId, long customerId, long departmentId) throws ServerArchipelException;

    void updateExtendedOrderDeadline(ArrayList<Long> internetOrdersForExtension, long extendedDeadlineId) throws ServerArchipelException;

    void skipOrders(List<Long> ordersToSkip) throws ServerArchipelException;

    long generateInternetOrder(long plantId, long customerId, long departmentId, Date docDate) throws ServerArchipelException;

    /**
     * Batch lookup: one call takes a list of order ids and returns the lines grouped under Long
     * keys.
     */
    Map<Long, List<InternetOrderLine>> getIOLsForMultipleIOs(List<Long> ioIds) throws ServerArchipelException;

    /**
     * isFastOrDefaultQuantity is a String, not a boolean. The language is passed twice, as the int
     * languageOfUser and as a WebLanguagesDTO, and plantId and plantIdOfUser are separate plant
     * ids.
     */
    ArrayList<InternetOrderLine> getInternetOrderLines(InternetOrder order, String isFastOrDefaultQuantity, int languageOfUser, WebLanguagesDTO clientLanguage, long plantId, long plantIdOfUser) throws ServerArchipelException;

    boolean existsPendingWebOrdersForWebuser(long loggedWebUser) throws ServerArchipelException;

}
