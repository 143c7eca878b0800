package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemRoute;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for the routes of the unique items.
 */
public interface IPDUniqueItemRoute extends IPersistenceDelegate<UniqueItemRoute> {

	/**
	 * The route and date on which soiled items of the customer's delivery point and distribution
	 * point go out again, from the date on (EnhancedCleanroomService passes tomorrow, route type 2,
	 * no route (-1) and "N").
	 */
	UniqueItemRoute determineDeliveryDateRouteSoil(long plantID, long customerID, long deliveryPointID, long plantDepartmentID, int routeType,
			Date fromDate, long routeID, long distributionPointID, String onlyActiveRoutes) throws ServerArchipelException;
}
