package obvatia.dal.billing;

import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of the extra state of route controls (ROUTECONTROLEXTRAINFO, one row per route control, keyed by
 * its ROUTECONTROL_ID): truck loading, tax and finalization progress.
 */
public interface IPDRouteControlExtraInfo extends IPersistenceDelegate<RouteControlExtraInfo> {
	/**
	 * With one row per route control, this decides between updateTruckLoadingStatusInProgress and
	 * createWithTruckLoadingStatusInProgress; updateFinalizationStatus needs no such check, as it
	 * creates the row itself.
	 */
	boolean existsRouteControlExtraInfo(long routeControlID) throws ServerArchipelException;

	/** The truck loading of the route control starts now, by the session's user. */
	void updateTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException;

	/** Creates the extra info of the route control with its truck loading started now. */
	void createWithTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException;

	/** The truck loading of the route control is completed now. */
	void finishTruckLoading(long routeControlID) throws ServerArchipelException;

	/** The IDs of the virtual route controls of the main route controls whose truck loading is not completed. */
	List<Long> getNotFinishedVirtualRoutes(List<Long> mainRouteControlIDs) throws ServerArchipelException;

	/** Sets the finalization status (the time of completion when completed), creating the extra info when there is none. */
	void updateFinalizationStatus(long routeControlID, int finalizationStatus) throws ServerArchipelException;

	/** The route control waits for the taxation of its invoices before its finalization completes. */
	void updateTaxAndFinalizationStatus(long routeControlID) throws ServerArchipelException;
}
