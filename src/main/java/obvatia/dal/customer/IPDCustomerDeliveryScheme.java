/*
 * Declares the persistence contract for CustomerDeliveryScheme as a child object through
 * IPDPOChild, covering delivery days, billing days, route stops and scheme frequency for one
 * customer. Almost every method takes a customer id first, then narrows by scheme id, a day, a
 * department or route, or a forInternet flag. Days appear as int in some signatures and long in
 * others, so callers must pass the form each method declares. All failures surface as
 * ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.scan.DTORouteStopDeliveryScheme;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public interface IPDCustomerDeliveryScheme extends IPDPOChild<CustomerDeliveryScheme> {

	public void removeCustomerDeliveryScheme(long customerId, long deliverySchemeId, long deliveryDayId) throws ServerArchipelException;

	/**
	 * Unlike the other store operations, this one returns a boolean, and it takes the day list as
	 * a raw ArrayList together with a forInternet flag and an activation date.
	 */
	public boolean storeCustomerDeliverySchemes(long customerId, long deliverySchemeId, ArrayList deliveryDays, boolean forInternet, Date activeFrom) throws ServerArchipelException;

	/**
	 * Two-argument form. The overload further down adds a forInternet flag.
	 */
	public CustomerDeliverySchemePerWeek getCustomerDeliverySchemePerWeek(long customerId, long deliverySchemeId) throws ServerArchipelException;

	public void deleteCustomerDeliverySchemes(long customerId, long deliverySchemeId) throws ServerArchipelException;

	public void deleteCustomerDeliverySchemesForOneCustomer(long customerId) throws ServerArchipelException;

	public void deleteCustomerDeliveryDays(long customerId, long deliverySchemeId) throws ServerArchipelException;

	/**
	 * Overload pair: the second form adds a day-of-week delivery id to narrow which route stops
	 * are targeted.
	 */
	public void deleteRouteStops(long customerID, long routeStopID) throws ServerArchipelException;
	
	public void deleteRouteStops(long customerID, long routeStopID, long lngDayOfWeekDeliveryId) throws ServerArchipelException;

	/**
	 * There is no public modifier here, but interface methods are implicitly public.
	 */
	void cleanCustomerAndDepartmentDeliveryDays(long customerId) throws ServerArchipelException;
	
	/**
	 * Returns every matching DeliveryScheme for a customer and an int day of week. The next
	 * overload also filters by department id.
	 */
	public ArrayList<DeliveryScheme> getCustomerDeliverySchemeForDay(long customerId, int dayOfWeek, boolean forInternet) throws ServerArchipelException;

	public ArrayList<DeliveryScheme> getCustomerDeliverySchemeForDay(long customerId, int dayOfWeek, boolean forInternet, long departmentID) throws ServerArchipelException;

	/**
	 * Unlike the list-returning day lookups above, this one returns a single DeliveryScheme.
	 */
	public DeliveryScheme getMaxFreqCustomerDeliverySchemeForDay(long customerId, int dayOfWeek) throws ServerArchipelException;

	/**
	 * frequencyNo is an int passed alongside the raw ArrayList of days. The interface does not
	 * type the list elements.
	 */
	public void storeDeliveryDays(long customerId, long deliverySchemeId, int frequencyNo, ArrayList dayList) throws ServerArchipelException;
	
	/**
	 * Three loadAllInfo overloads exist: customer only, customer with forInternet, and customer
	 * with forInternet and a date. Each returns a raw ArrayList.
	 */
	public ArrayList loadAllInfo(long customerId) throws ServerArchipelException;

	public ArrayList loadAllInfo(long customerId, boolean forInternet, Date ddd) throws ServerArchipelException;
	
	public ArrayList<Day> loadAllDeliveryDays(long customerId, long deliverySchemeId) throws ServerArchipelException;

  	public boolean existsOtherSchemeWithDelivery(long customerId, long deliverySchemeId, int deliveryDay) throws ServerArchipelException;
	
	public List<Long> getDeliverySchemes(long customerId, long deliverySchemeId, int deliveryDay) throws ServerArchipelException;

	public void deleteCustomerDeliverySchemesWithoutRouteStop(long customerId,	long routeStopId, String deliverySchemeCode)	throws ServerArchipelException;

	/**
	 * loadAll has two overloads, and the second narrows by an int day of week.
	 */
	public ArrayList loadAll(long customerId, boolean forInternet) throws ServerArchipelException;
    
	public ArrayList loadAll(long customerId, boolean forInternet, int dayOfWeek) throws ServerArchipelException;
	
	/**
	 * Both the current delivery day and the current day are ints, and the result is an int day. An
	 * overload further down adds a department id.
	 */
	public int getNextDeliveryDay(long customerId, long deliverySchemeId, int currentDeliveryDay, int currentDay) throws ServerArchipelException;

	public boolean isCustomerDeliveredOnDay(long customerId, long deliverySchemeId, int deliveryDay, int billingDay) throws ServerArchipelException;
	
	public boolean isCustomerDeliverySchemeDefined(long customerId, long deliverySchemeId) throws ServerArchipelException;
	
	public ArrayList getAllDistinctCustomerDeliverySchemes(long customerId) throws ServerArchipelException;
	
	public String getDeliverySchemeCodeWithHighFreq(long customerId) throws ServerArchipelException;
	
	public CustomerDeliverySchemePerWeek getCustomerDeliverySchemePerWeek(long customerId, long deliverySchemeId, boolean forInternet) throws ServerArchipelException;
	
	public ArrayList getCustomerDeliveryDaysForLogForProcessInactivateCustDS(long customerId, boolean forInternet) throws ServerArchipelException;

	public void deleteCustomerDeliveryDay(long customerId, long deliveryDayId) throws ServerArchipelException;

	public void deleteDeliveryDayAndProductDeliveryDay(long customerId, long deliveryDayId) throws ServerArchipelException;

	/**
	 * Overload pair: the second form adds the forInternet flag that the first one leaves out.
	 */
	public boolean existsDeliveryDay(long customerId, long dayId) throws ServerArchipelException;
	
	public boolean existsDeliveryDay(long customerId, long dayId, boolean forInternet) throws ServerArchipelException;

	public boolean existsOtherBillingDay(long customerId, long dayId) throws ServerArchipelException;

	public void updateCustomerDeliverySchemsForProcessInactivateCustDS(long customerId, long processId, long deliverySchemeId) throws ServerArchipelException;

	public int getNextDeliveryDay(long customerId,	long deliverySchemeId, int currentDeliveryDay, int currentDay,	long departmentID) throws ServerArchipelException;

	public ArrayList loadAllInfo(long customerId, boolean forInternet) throws ServerArchipelException;

	/**
	 * Filters on customer, scheme, route and an int delivery day, while the route-stop lookup
	 * below takes its delivery day as a long.
	 */
	public ArrayList loadRoutes(long customerId, long deliverySchemeId, long routeId, int deliveryDay, boolean forInternet) throws ServerArchipelException;

	public ArrayList getRouteStopsForDeliverySchemeAndDay(long customerId, long deliverySchemeId, long deliveryDay) throws ServerArchipelException;
	
	public boolean existsDeliveryDayForMovedInRoute(long customerId, Date routeMovedInAfter, boolean forInternet) throws ServerArchipelException;

	public ArrayList getDeliverySchemeForCustomerAndRoute(long customerID, long routeID) throws ServerArchipelException;

	public boolean existsDeliveryDayOfTypeOfMerchandise(long customerID, int typeOfMerchandise) throws ServerArchipelException;
	
	/**
	 * Identifies the row by customer, a long day-of-week value and the scheme id, and returns a
	 * single CustomerDeliveryScheme.
	 */
	public CustomerDeliveryScheme getCustomerDeliverySchemeForDayAndScheme(long customerId, long deliveryDayOfWeek, long deliverySchemeId) throws ServerArchipelException;

	/**
	 * Customer-only overload of loadAllDeliveryDays, without the scheme id filter.
	 */
	public ArrayList<Day> loadAllDeliveryDays(long customerId) throws ServerArchipelException;

	public boolean isBillingDayForCustomer(long customerID, int day) throws ServerArchipelException;

	public List<Integer> getAllBillingDaysForCustomer(long customerID)	throws ServerArchipelException;

	public long getCustomerDeliverySchemeIDForFrequency(long customerID,long deliveryDayID) throws ServerArchipelException;
	
	/**
	 * Combines forInternet, a date, a scheme id and an isMobile flag to select the DeliveryScheme
	 * list.
	 */
	public ArrayList<DeliveryScheme> getAllowedCustomerDeliverySchemes(long customerId, boolean forInternet, Date date, long deliverySchemeID, boolean isMobile) throws ServerArchipelException;

	public List<Day> getCustomerGarmentDeliveryDaysForSimulateInscan(long customerId) throws ServerArchipelException;

	/**
	 * Returns a List of Long ids, and the ordering comes from the implementation.
	 */
	public List<Long> findFirstTwoMostFrequentCustomerDeliverySchemesIDs(long customerID) throws ServerArchipelException;

	/**
	 * Counts days of an int merchandise type. The two-argument overload below drops the scheme
	 * code filter.
	 */
	public int getNumberOfDeliveryDaysOfType(long customerID, int typeOfMerch, String deliverySchemeCode) throws ServerArchipelException;
	
	public int getNumberOfDeliveryDaysOfType(long customerID, int typeOfMerch) throws ServerArchipelException;

	public boolean hasCustomerDeliveryScheme(long customerId) throws ServerArchipelException;

	public List<DTORouteStopDeliveryScheme> getActiveDeliverySchemeAndRouteStop(	long customerID, long routeID, long deliveryDay) throws ServerArchipelException;

	/**
	 * Returns the customer's billing days as Integers, leaving out the given int day of week.
	 */
	public List<Integer> getCustomerBillingDaysExceptDay(long customerID, int intDeliveryDayOfWeek) throws ServerArchipelException;
}
