/*
 * Declares the data-access contract for route stops: lookups by customer, route, delivery point,
 * date and day number, existence checks, counts, invoicing and delivery selections, and updates
 * such as inactivation or stop renumbering. It extends IPDPOChild typed to RouteStop, so the
 * generic child-persistence operations come from there and this interface adds the route-stop
 * queries on top. Almost every method reports failure as ServerArchipelException. The exceptions
 * are the route-info-export statement factory, which may throw any Exception, and
 * callOnlineRouteChange, which throws SQLException.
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
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementations must supply every method below as well as the RouteStop-typed operations
 * inherited from IPDPOChild.
 */
public interface IPDRouteStop extends IPDPOChild<RouteStop>
{
	/**
	 * Takes a generic PersistentObject as the parent rather than a Route, so any persistent parent
	 * type fits the signature.
	 */
	public int getMaxSequenceNumber(PersistentObject parent) throws ServerArchipelException;
	public RouteStop getRouteStopForCustomerForDate(long customerID, Date date, long routeID, long deliveryPointID) throws ServerArchipelException;
	/**
	 * This and the next method share route control, business unit and VAD flag arguments; this one
	 * also takes an invoice time and an InvoiceFrequency.
	 */
	public ArrayList<RouteStop> getRouteStopsAtCustomersToInvoiceForDirectUS (RouteControl routeControl, Date invoiceTime, BusinessUnit bu, InvoiceFrequency invFreq, boolean includeNotVad) throws ServerArchipelException;
	public ArrayList<RouteStop> getRouteStopsAtCustomersToInvoice(RouteControl routeControl, BusinessUnit bu, boolean includeNotVad) throws ServerArchipelException;
	/**
	 * The two consignment overloads differ only in the optional java.sql.Date filter.
	 */
	public ArrayList<RouteStop> getRouteStopsAtCustomersToConsignment(long customerId) throws ServerArchipelException;
	public ArrayList<RouteStop> getRouteStopsAtCustomersToConsignment(long customerId, java.sql.Date date) throws ServerArchipelException;
	public RouteStop getFirstRouteStopForCustomer(long customerID, Date date) throws ServerArchipelException;
	/**
	 * This overload leaves out the preview flag that the next one takes.
	 */
	public ArrayList<RouteStop> getRouteStopForCustomerForGarments(long customerID, long ortID) throws ServerArchipelException;
	public ArrayList<RouteStop> getRouteStopForCustomerForGarments(long customerID, long ortID, boolean preview) throws ServerArchipelException;
	/**
	 * Three overloads share customer, ortID and first stop number and add zero, one or two boolean
	 * filters. The five-argument form separates virtual stops from preview stops.
	 */
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerID, long ortID, int firstRouteStopNo) throws ServerArchipelException;
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerID, long ortID, int firstRouteStopNo, boolean preview) throws ServerArchipelException;
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerID, long ortID, int firstRouteStopNo, boolean doNotIncludeVirtualStops, boolean doNotIncludePreviewStops) throws ServerArchipelException;
	public RouteStop getRouteStopForCustomerForRoute(long customerID, long ortID) throws ServerArchipelException;
	public RouteStop getRouteStopForCustomerForRouteActiveOnDate(long customerID, long ortID, Date date) throws ServerArchipelException;
	public int getNumberOfPrintedSoilTickets(long routeId, long customerId, int firstRouteStopNo) throws ServerArchipelException;
	public boolean isRouteStopDefinedForAnotherCustomer(long customerId, long ortID, int number) throws ServerArchipelException;
	/**
	 * Despite the "is" prefix this returns a long, not a boolean. The two overloads differ only by
	 * the preview flag.
	 */
	public long isRouteStopDefinedForCustomer(long customerID, long ortID, int number, boolean preview) throws ServerArchipelException;
	public long isRouteStopDefinedForCustomer(long customerID, long ortID, int number) throws ServerArchipelException;
	public boolean isRouteStopDefinedForRoute(long routeID) throws ServerArchipelException;
	public boolean existsOtherStopsWithGarmentDeliveryDays(long routeStopId, long ortID) throws ServerArchipelException;
	/**
	 * Returns a raw ArrayList, so callers must cast its elements. The same holds for the other raw
	 * ArrayList returns in this interface.
	 */
	public ArrayList getRouteStopsForCustomerAndRoute (long customerId, long ortID) throws ServerArchipelException;
	public int getNoOfRouteStopsForCustomerAndDay (long customerId, long ortID, long day) throws ServerArchipelException;
	/**
	 * The four-argument overload adds a flag that limits the count to active stops.
	 */
	public int getNoOfRouteStopsForCustomer (long customerId, long ortID, long plantId) throws ServerArchipelException;
	public int getNoOfRouteStopsForCustomer (long customerId, long ortID, long plantId, boolean includeOnlyActiveStops) throws ServerArchipelException;
	public String getRouteListInstructions(long routeStopId) throws ServerArchipelException;
	public ArrayList getRouteStopsForCustomerAndPlant(long customerID, long plantID) throws ServerArchipelException;
	public boolean hasRouteStopsForCustomerAndRoute(long customerID, long routeID) throws ServerArchipelException;
	public List<SortBatchDefinitionContentDTO> getAllSortBatchDefinitionsContents(long routeStopId) throws ServerArchipelException;
	public ArrayList getContentsPerSortBatch(long id) throws ServerArchipelException;
	public ArrayList getAllRouteStopsForCustomerForDay (long customerId, long ortID, long plantId,long day, Date date) throws ServerArchipelException;
	/**
	 * The second overload takes an explicit stopId next to the Stop; both return a DeliveryPoint.
	 */
	public DeliveryPoint getBussHrsPerStop(Stop stop) throws ServerArchipelException;
	public DeliveryPoint getBussHrsPerStop(Stop stop, long stopId) throws ServerArchipelException;
	public RouteStop getRouteStopForRouteInfoExport(long customerID, int dayNumber) throws ServerArchipelException;
	/**
	 * Hands back a PreparedStatement instead of results, and its throws clause is the broad
	 * Exception rather than ServerArchipelException.
	 */
	public PreparedStatement prepareStatementRouteStopsForRouteInfoExport() throws Exception;
	public ArrayList getCustomersForRoute(long routeId) throws ServerArchipelException;
	public ArrayList<DeliveryScheme> getDeliverySchemePerStop(long stopId) throws ServerArchipelException;
	public RouteStop getRouteStopForCustRouteDelPoint(long custId, long ortId, long deliveryPointId) throws ServerArchipelException;
	/**
	 * Both this check and addRouteStops take a currentDay and a second date. The check also takes
	 * an onlyActive flag.
	 */
	public boolean isAllowedStopNumber(RouteStop stop,Date currentDay,Date date, boolean onlyActive)throws ServerArchipelException;
	public void addRouteStops(RouteStop stop, Date currentDay, Date date)throws ServerArchipelException;
	public ArrayList getStopsToBeCancelled(RouteStop stop)throws ServerArchipelException;
	public ArrayList loadAll(long aRouteID, boolean preview)throws ServerArchipelException;
	public ArrayList getFutureStops(RouteStop routeStop)throws ServerArchipelException;
	public void endStandardDeliveries(RouteStop stop)throws ServerArchipelException;	

	public void createNewPermanentRouteStop(RouteAssistantTransaction rat) throws ServerArchipelException;
    public RouteStop getMovedRouteStopForInscan(long customerId, Date date) throws ServerArchipelException;    
    /**
     * Works over a whole list of route controls in one call; arePuRoutes switches the kind of
     * route being asked about.
     */
    public List<Stop> getStopsSatusBring(List<RouteControl> routeControls, boolean arePuRoutes) throws ServerArchipelException;
    
    
    public RouteStop getRouteStopForReturnRoute(RouteStop routeStop)throws ServerArchipelException;
	/**
	 * dayNumber is an int, the number of the delivery day.
	 */
	public boolean checkIfExistsRouteStop(int number, Date date, long routeID, long customerID, int dayNumber) throws ServerArchipelException;
	/**
	 * Shorter overload of the check above with no route ID or day number.
	 */
	public boolean checkIfExistsRouteStop(int number, Date date, long customerID) throws ServerArchipelException;
	public void inactivateRouteStop(long routeStopID)throws ServerArchipelException;
	/**
	 * Overload that takes the validity date to apply, where the one-argument form takes none.
	 */
	public void inactivateRouteStop(long routeStopID, Date validityDate)throws ServerArchipelException;
	public Route getMinRouteForCustomer(long customerID,java.sql.Date newValidityDate) throws ServerArchipelException;
	/**
	 * Adds a virtual-stop filter to the three-argument lookup declared earlier; both return a
	 * single RouteStop.
	 */
	public RouteStop getRouteStopForCustRouteDelPoint(long custId, long ortId, long deliveryPointId, boolean doNotIncludeVirtualStops) throws ServerArchipelException;
	public ArrayList getCustomerAndDeliverySchemesForDateField(long deliverySchemeId) throws ServerArchipelException;
	public void updateRouteStopForReplacedPerson(long oldSalesPersonId, long newSalesPersonId) throws ServerArchipelException;
	/**
	 * Returns results keyed by Integer with untyped values, so callers must know each key and cast
	 * its value. It throws SQLException directly, and the preview switch is an int (isPreview)
	 * rather than a boolean.
	 */
	public Map<Integer, Object> callOnlineRouteChange(Date fromDate,
			Date toDate, long custId, String custCode, int custType,
			long ortId, String routeNumber, int routeType,
			String deliveryPointNumber, int deliveryPointType, long plantId,
			int businessDay, String instructions, int isPreview)throws SQLException;
	
	/**
	 * Same name as the single-stop lookups, but it takes a stop number and a DeliveryPoint object
	 * and returns a list.
	 */
	public ArrayList getRouteStopForCustRouteDelPoint(int routeStopNumber, long customerId, long ortId, DeliveryPoint deliveryPoint) throws ServerArchipelException;



	/**
	 * Travel and service minutes are passed as int.
	 */
	public void updateTravelAndServiceMinutes(long routeStopID,int routeStopTravelMinutes, int routeStopServiceMinutes) throws ServerArchipelException;	
	public ArrayList<RouteStop> getRouteStopsForRouteControlCreation(long customerId)throws ServerArchipelException;
	/**
	 * Returns a short, and plantId is an int here where the other methods take plant IDs as long.
	 */
	public short getFirstUniqueSequence(long routeId, int plantId)throws ServerArchipelException;
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerId)throws ServerArchipelException;
	public ArrayList<Stop> getCollectionForMaps(SelectionCriteria sc)throws ServerArchipelException;
	/**
	 * The two booleans are independent filters for VAD and dangerous goods on top of the route
	 * control and service plant.
	 */
	public ArrayList<RouteStop> getRouteStopsAtCustomersToDeliver(RouteControl routeControl,long servicePlantId, boolean vadFlaq, boolean dangerousGoodsFlaq) throws ServerArchipelException;
	
	/**
	 * Same parameters as checkIfExistsRouteStop with dayNumber, limited to active stops.
	 */
	public boolean checkIfExistsActiveRouteStop(int number, Date date, long routeID, long customerID, int dayNumber) throws ServerArchipelException;
	public String getActiveRouteListInstructions(long routeStopId,Date date)throws ServerArchipelException;
	public List<RouteStop> getRouteStopsForChecksInInvoiceDirectUS(RouteControl routeControl,Date invoiceTime, BusinessUnit bu, InvoiceFrequency invFreq) throws ServerArchipelException;
	/**
	 * Declared without a modifier, yet still public because every interface method is; the same
	 * applies to getCustomerRoute below. It takes customer IDs and delivery point IDs as two
	 * separate lists.
	 */
	List<RouteStop> getRouteStopForLabels(List<Long> customerIds, List<Long> deliveryPointIds) throws ServerArchipelException;
	Route getCustomerRoute(long custId) throws ServerArchipelException;
	public int getNumberOfPrintedSoilTicketsForStop(long stopId) throws ServerArchipelException;
	/**
	 * The new stop number is passed as a long, while other methods here take stop numbers as int.
	 */
	public void updateStopNumberForFutureRouteControls(long routeId,long routeStopId,Date validityFrom,long newStopNumber)throws ServerArchipelException;

}
