package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The price-type specific part of an anniversary price update: the statement that selects the
 * prices to raise, how a row fills a new price, how a stored duplicate is found and how a line
 * goes into the scheduled process log.
 */
public interface IAnniversaryPriceUpdater<T extends PersistentObject> {

	/**
	 * Prepared on the given connection; its rows are the prices that this price type raises.
	 */
	PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException;

	/** The log header of this price type. */
	String getMessage();

	/** The ID of the stored price that has the same key as the given one. */
	long getIdByCode(T price) throws ServerArchipelException;

	/**
	 * Sets the fields that belong to this price type. firstID is the key in column 1 (a wearer
	 * function, a standard inventory line or a product line).
	 */
	void setFieldsFromResultSet(ResultSet rs, T price, long customerID, long firstID, long secondID) throws SQLException;

	/**
	 * Writes one line for a raised price, with the price it had before.
	 */
	void updateLog(ScheduledProcessLogFile log, double priceOld, String msg) throws ServerArchipelException;
}
