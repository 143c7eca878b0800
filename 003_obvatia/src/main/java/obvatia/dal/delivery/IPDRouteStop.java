/*
 * Declares the persistence operations for RouteStop objects, extending IPDPOChild typed on
 * RouteStop. Lookups combine customer, plant, route-control and delivery-point ids with
 * java.sql.Date values and weekday or day codes. Most methods declare ServerArchipelException, but
 * prepareStatementRouteStopsForRouteInfoExport declares Exception and callOnlineRouteChange
 * declares SQLException, so callers of those two must handle different checked exceptions. Several
 * methods return a raw ArrayList, whose elements arrive as Object and need a cast.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.RouteAssistantTransaction;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.SortBatchDefinitionContentDTO;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepotDTO;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDRouteStop extends IPDPOChild<RouteStop>
{

	/**
	 * Takes the owner as a PersistentObject rather than a numeric id, unlike the other lookups
	 * here, and returns an int.
	 */
	int getMaxSequenceNumber(PersistentObject owner) throws ServerArchipelException;

	RouteStop getRouteStopForCustomerForDate(long customerId, Date date, long routeControlId, long dayId) throws ServerArchipelException;

	/**
	 * Takes a firstDayOfWeek and an InvoiceFrequency that the next method does not, and ends with
	 * the boolean reparto.
	 */
	ArrayList<RouteStop> getRouteStopsAtCustomersToInvoiceForDirectUS(RouteControl routeControl, Date firstDayOfWeek, BusinessUnit businessUnit, InvoiceFrequency invoiceFrequency, boolean reparto ) throws ServerArchipelException;

	ArrayList<RouteStop> getRouteStopsAtCustomersToInvoice(RouteControl routeControl, BusinessUnit businessUnit, boolean mustHandleTelco) throws ServerArchipelException;
	
	ArrayList<RouteStop> getRouteStopsAtCustomersToConsignment(long plantId) throws ServerArchipelException;

	/**
	 * The same lookup as the overload above, with an extra toDate argument.
	 */
	ArrayList<RouteStop> getRouteStopsAtCustomersToConsignment(long plantId, Date toDate) throws ServerArchipelException;

	RouteStop getFirstRouteStopForCustomer(long customerId, Date date) throws ServerArchipelException;

	/**
	 * This two-argument form has no includeDeprecated flag; the three-argument overload below
	 * exposes it.
	 */
	ArrayList<RouteStop> getRouteStopForCustomerForGarments(long customerId, long plantId) throws ServerArchipelException;

	ArrayList<RouteStop> getRouteStopForCustomerForGarments(long customerId, long plantId, boolean includeDeprecated) throws ServerArchipelException;

	/**
	 * getRouteStopForCustomer has four overloads. This one and the next both take an int as their
	 * third argument, named transportOrderMode here and weekday there, so at a call site only the
	 * boolean fourth argument tells them apart.
	 */
	ArrayList<RouteStop> getRouteStopForCustomer(long customerId, long plantId, int transportOrderMode) throws ServerArchipelException;
	ArrayList<RouteStop> getRouteStopForCustomer(long customerId, long plantId, int weekday, boolean includeOnlyNotDeleted) throws ServerArchipelException;
	/**
	 * Adds doNotUseDepartmentId and has includeOnlyPermanent where the four-argument form has
	 * includeOnlyNotDeleted.
	 */
	ArrayList<RouteStop> getRouteStopForCustomer(long customerId, long plantId, int weekday, boolean includeOnlyPermanent, boolean doNotUseDepartmentId) throws ServerArchipelException;

	RouteStop getRouteStopForCustomerForRoute(long customerId, long routeControlId) throws ServerArchipelException;

	RouteStop getRouteStopForCustomerForRouteActiveOnDate(long customerId, long routeControlId, Date date) throws ServerArchipelException;

	int getNumberOfPrintedSoilTickets(long customerId, long plantId, int transportOrderMode) throws ServerArchipelException;

	boolean isRouteStopDefinedForAnotherCustomer(long customerId, long routeControlId, int dayCode) throws ServerArchipelException;

	/**
	 * Despite its is-prefix, this method returns a long, not a boolean. The overload below drops
	 * includePermanent.
	 */
	long isRouteStopDefinedForCustomer(long customerId, long routeControlId, int dayCode, boolean includePermanent) throws ServerArchipelException;
	long isRouteStopDefinedForCustomer(long customerId, long routeControlId, int dayCode) throws ServerArchipelException;

	boolean isRouteStopDefinedForRoute(long routeControlId) throws ServerArchipelException;

	boolean existsOtherStopsWithGarmentDeliveryDays(long routeControlId, long customerId) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, so callers must cast each element.
	 */
	ArrayList getRouteStopsForCustomerAndRoute(long customerId, long plantId) throws ServerArchipelException;

	/**
	 * Takes the same three parameters as getNoOfRouteStopsForCustomer below but has a different
	 * name, so the two methods are not overloads of each other.
	 */
	int getNoOfRouteStopsForCustomerAndDay(long customerId, long dayId, long plantId) throws ServerArchipelException;

	int getNoOfRouteStopsForCustomer(long customerId, long dayId, long plantId) throws ServerArchipelException;

	/**
	 * The same lookup as the overload above, plus an includeInactive flag.
	 */
	int getNoOfRouteStopsForCustomer(long customerId, long dayId, long plantId, boolean includeInactive) throws ServerArchipelException;

	String getRouteListInstructions(long plantId) throws ServerArchipelException;

	ArrayList getRouteStopsForCustomerAndPlant(long customerId, long plantId) throws ServerArchipelException;

	boolean hasRouteStopsForCustomerAndRoute(long customerId, long plantId)throws ServerArchipelException;

	List<SortBatchDefinitionContentDTO> getAllSortBatchDefinitionsContents(long sortBatchDefinitionId) throws ServerArchipelException;

	ArrayList getContentsPerSortBatch(long id) throws ServerArchipelException;

	ArrayList getAllRouteStopsForCustomerForDay(long customerId, long plantId, long delschemeId, long customerdeptId, Date date) throws ServerArchipelException;

	DeliveryPoint getBussHrsPerStop(Stop stop) throws ServerArchipelException;

	/**
	 * The same lookup as the overload above, plus an explicit dpId.
	 */
	DeliveryPoint getBussHrsPerStop(Stop stop, long dpId) throws ServerArchipelException;

	RouteStop getRouteStopForRouteInfoExport(long mainRouteId, int weekday) throws ServerArchipelException;

	/**
	 * Returns a JDBC PreparedStatement and declares the broad Exception, so callers must catch
	 * Exception rather than only ServerArchipelException.
	 */
	PreparedStatement prepareStatementRouteStopsForRouteInfoExport() throws Exception;

	ArrayList getCustomersForRoute(long routeId) throws ServerArchipelException;

	ArrayList<DeliveryScheme> getDeliverySchemePerStop(long stopId) throws ServerArchipelException;

	RouteStop getRouteStopForCustRouteDelPoint(long customerId, long routeId, long dpId) throws ServerArchipelException;

	/**
	 * Takes a begin_date and end_date pair, as addRouteStops below does, and adds an
	 * includeDeprecated flag.
	 */
	boolean isAllowedStopNumber(RouteStop routeStop, Date begin_date, Date end_date, boolean includeDeprecated) throws ServerArchipelException;

	void addRouteStops(RouteStop routeStop, Date begin_date, Date end_date) throws ServerArchipelException;

	ArrayList getStopsToBeCancelled(RouteStop routeStop) throws ServerArchipelException;

	ArrayList loadAll(long id, boolean last) throws ServerArchipelException;

	ArrayList getFutureStops(RouteStop routeStop) throws ServerArchipelException;

	void endStandardDeliveries(RouteStop routeStop) throws ServerArchipelException;

	void createNewPermanentRouteStop(RouteAssistantTransaction rat) throws ServerArchipelException;

	RouteStop getMovedRouteStopForInscan(long customerId, Date date) throws ServerArchipelException;

	/**
	 * Takes a list of main routes and a boolean named b, and returns Stop objects rather than
	 * RouteStop.
	 */
	List<Stop> getStopsSatusBring(List<RouteControl> mainroutes, boolean b) throws ServerArchipelException;

	RouteStop getRouteStopForReturnRoute(RouteStop rs) throws ServerArchipelException;

	boolean checkIfExistsRouteStop(int weekday, Date dailyDate, long customerId, long routeId, int sequence) throws ServerArchipelException;

	/**
	 * The same check as the overload above, without a routeId or sequence.
	 */
	boolean checkIfExistsRouteStop(int weekday, Date dailyDate, long customerId) throws ServerArchipelException;

	void inactivateRouteStop(long routeStopId) throws ServerArchipelException;

	/**
	 * The same as the overload above, with an explicit endDate.
	 */
	void inactivateRouteStop(long routeStopId, Date endDate) throws ServerArchipelException;

	Route getMinRouteForCustomer(long customerId, Date date) throws ServerArchipelException;

	/**
	 * The same lookup as the three-id form, plus the doNotLoadDeprecatedMonitored flag.
	 */
	RouteStop getRouteStopForCustRouteDelPoint(long customerId, long routeId, long deliverypointId, boolean doNotLoadDeprecatedMonitored) throws ServerArchipelException;

	ArrayList getCustomerAndDeliverySchemesForDateField(long customerId) throws ServerArchipelException;

	void updateRouteStopForReplacedPerson(long routeStopIdToUpdate, long routeStopToBeReplaced) throws ServerArchipelException;

	/**
	 * Declares SQLException instead of ServerArchipelException and returns a Map keyed by Integer
	 * with Object values, so callers must cast each value. Route ids come in mixed types:
	 * routeOrigemId and routeNew are Strings while routeId is a long, and routeStopId is an int
	 * here though other methods take long ids.
	 */
	Map<Integer,Object> callOnlineRouteChange(Date fromDate, Date endDate, long customerId,String routeOrigemId, int weekdayOrigem, long routeId, String routeNew, int transportOrderNew, String pickupOption, int monitored, long activeDayId, int routeStopId, String customerCode, int toalTravelMinutes) throws SQLException;

	/**
	 * Shares its name with the single-RouteStop lookups but returns a raw ArrayList, and it takes
	 * an int stopNumber and a DeliveryPoint object instead of a delivery-point id.
	 */
	ArrayList getRouteStopForCustRouteDelPoint(int stopNumber, long customerId, long mainRouteControlId, DeliveryPoint dpPer) throws ServerArchipelException;

	/**
	 * Both minute values are passed as ints for a single routeStopId.
	 */
	void updateTravelAndServiceMinutes(long routeStopId, int travelMinutes, int serviceMinutes) throws ServerArchipelException;

    ArrayList<RouteStop> getRouteStopsForRouteControlCreation(long plantId) throws ServerArchipelException;

    /**
     * Returns a short, narrower than the int counts elsewhere in this interface.
     */
    short getFirstUniqueSequence(long customerId, int weekDay) throws ServerArchipelException;

	ArrayList<RouteStop> getRouteStopForCustomer(long customerId) throws ServerArchipelException;

	/**
	 * Takes a SelectionCriteria object rather than ids, and returns Stop objects.
	 */
	ArrayList<Stop> getCollectionForMaps(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<RouteStop> getRouteStopsAtCustomersToDeliver(RouteControl route, long customerId, boolean mustHandleTelco, boolean mustHandleGarments) throws ServerArchipelException;

	/**
	 * Takes the same parameters in the same order as the five-argument checkIfExistsRouteStop, but
	 * under its own name.
	 */
	boolean checkIfExistsActiveRouteStop(int weekday, Date transmitionDate, long customerId, long routeId, int sequenceNumber) throws ServerArchipelException;
	
	String getActiveRouteListInstructions(long customerId, Date date) throws ServerArchipelException;

	/**
	 * Takes the same first four arguments as the DirectUS invoicing lookup but returns a List
	 * instead of an ArrayList, and has no reparto flag.
	 */
	List<RouteStop> getRouteStopsForChecksInInvoiceDirectUS(RouteControl routeControl, Date currentWeek, BusinessUnit businessUnit, InvoiceFrequency invoiceFrequency) throws ServerArchipelException;

	List<RouteStop> getRouteStopForLabels(List<Long> customerIds, List<Long> routeControlIds) throws ServerArchipelException;

	Route getCustomerRoute(long customerId) throws ServerArchipelException;
	
	int getNumberOfPrintedSoilTicketsForStop(long routeStopId) throws ServerArchipelException;

	/**
	 * Takes a list of invoice header ids and returns PlantDepotDTO values under Long keys.
	 */
	Map<Long, PlantDepotDTO> getPlantDepotDTOByInvoiceHeaderList(List<Long> invoiceHeaderIds) throws ServerArchipelException;
	
}
