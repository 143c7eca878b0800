/*
 * Declares the ActiveStockLocation lookups beyond the generic IPersistenceDelegate ones: by a
 * String unique ID, optionally within one business unit, and by integer x and y coordinates within
 * a business unit. It adds a distance fill and an existence check on a location's distances, and
 * each method may throw ServerArchipelException.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.ActiveStockLocation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract of ActiveStockLocation (the methods that PDActiveStockLocation implements
 * beyond the generic ones).
 */
public interface IPDActiveStockLocation extends IPersistenceDelegate<ActiveStockLocation> {
	ActiveStockLocation getActiveStockLocationByUniqueID(String idCode) throws ServerArchipelException;

	void fillActiveStockLocationDistance() throws ServerArchipelException;

	ActiveStockLocation getActiveStockLocationByUniqueIDForCurrentBU(String idCode, long businessUnitID) throws ServerArchipelException;

	ActiveStockLocation checkForIdenticalCoordinates(int xCoordinate, int yCoordinate, long businessUnitID) throws ServerArchipelException;

	boolean existsStockLocationsDist(long activeStockLocationID) throws ServerArchipelException;
}
