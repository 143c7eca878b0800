package obvatia.dal.billing;

import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.DeliverySignature;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Date;

/**
 * The persistence of stops: the visits of a route control (a route on a driving day) to its
 * customers, and the lookups of the processes that plan, export, bill and report them.
 */
public interface IPDStop extends IPersistenceDelegate<Stop> {

	/** The stops of the route control that get an order form (none when the route prints none), by stop number. */
	ArrayList<Stop> getStopsForASCIIOrderForm(long routeControlID, long languageID, int printOrderForm) throws ServerArchipelException;

	/** As getStopsForASCIIOrderForm(routeControlID, languageID, printOrderForm), narrowed to the stops with the IDs (Long). */
	ArrayList<Stop> getStopsForASCIIOrderForm(long routeControlID, long languageID, int printOrderForm, ArrayList stopIDs)
			throws ServerArchipelException;

	/** The last driving date of the customer's stops after the container delivery date, up to today; null when there is none. */
	java.sql.Date getLastDrivingDateAfterContainerDeliveryPerCustomer(long customerID, Date previousDeliveryDate) throws ServerArchipelException;

	/** Whether the route stop's stop with the number is moved out of the route control of the driving date. */
	boolean isStopMovedOutForDrivingDate(long routeStopID, int stopNumber, Date drivingDate) throws ServerArchipelException;

	/** The customer's stop on the date, with its route control and route; null when there is none. */
	Stop getStopForCustomerForDate(long customerID, Date date) throws ServerArchipelException;

	/**
	 * The customer's stop on the date at the delivery point on the route (-1: any), with its route
	 * control and route; a moved-out stop only with includeMovedOut. Null when there is none.
	 */
	Stop getStopForCustomerForDate(long customerID, Date date, boolean includeMovedOut, long deliveryPointID, long routeID)
			throws ServerArchipelException;

	/** Works out the visit minutes and the travel minutes (from the stop before) of the stops of the route control. */
	void updateVisitAndTranvelMinutesForRC(long routeControlID) throws ServerArchipelException;

	/** The stops of the route control that have delivery notes, with their customer and route stop, by stop number. */
	ArrayList<Stop> getStopDeliveryNotesForExportPDS(RouteControl routeControl) throws ServerArchipelException;

	/** The stops that the selection finds on the route control (-1: any), with the objects that the flags ask for. */
	ArrayList<Stop> getCollection(SelectionCriteria sc, boolean loadRouteStops, long routeControlID, boolean loadCustomers,
			boolean loadDeliveryPoints) throws ServerArchipelException;

	/** Takes the stop off the rows of the table (its STOP_ID column) that point at it. */
	void unlinkFromStop(long stopID, String tableName) throws ServerArchipelException;

	/** The stops of the plant whose container usage report waits to be e-mailed, with the customer's contact person. */
	ArrayList<SendReportsByEmail.POEmailEntity> getStopsForContainerUsageReport(long plantID) throws ServerArchipelException;

	/** The customer's stops (Stop) on route controls of the plant, with their route control. */
	ArrayList getStopsForCustomerAndPlant(long customerID, long plantID) throws ServerArchipelException;

	/** Records the signature, name and GPS position given for the delivery at the stop. */
	void createStopSignature(DeliverySignature signature) throws ServerArchipelException;

	/** Sets the stop's status to cancelled (1); unless keepPackingNotes, takes its packing notes off it. */
	void cancelStop(long stopID, boolean keepPackingNotes) throws ServerArchipelException;
}
