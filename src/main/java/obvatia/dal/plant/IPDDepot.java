package obvatia.dal.plant;

import obvatia.bl.plant.Depot;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract of the depots that routes leave from.
 */
public interface IPDDepot extends IPersistenceDelegate<Depot> {

	/** The code of the depot of the route; null when the route has none. */
	String getDepotCodeForRouteID(long routeID) throws ServerArchipelException;
}
