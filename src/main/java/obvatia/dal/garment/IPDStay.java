/*
 * Extends the generic Stay delegate with lookups of stay IDs, a string and a two-level concurrent
 * map.
 */
package obvatia.dal.garment;

import java.sql.SQLException;
import java.util.concurrent.ConcurrentMap;
import obvatia.bl.garment.Stay;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Stay objects.
 */
public interface IPDStay extends IPersistenceDelegate<Stay> {

	/**
	 * Throws plain Exception, and getStayForPrintLabels throws SQLException, so callers cannot
	 * rely on catching ServerArchipelException alone.
	 */
	ConcurrentMap<Integer, ConcurrentMap<Integer, Long>> getInnitialCollection() throws Exception;

	long getStayID(int stayType, int stayNr) throws ServerArchipelException;

	String getAllStaysForSpecialScans() throws ServerArchipelException;

	long getStayForPrintLabels() throws SQLException;
}
