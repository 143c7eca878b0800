/*
 * Counts the REPAIRTYPESPERBU rows of one business unit on the transaction's connection.
 */
package obvatia.dal.scan;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * PDRepairTypesPerBU: the repair types linked to a business unit (REPAIRTYPESPERBU, joined on
 * REPAIRTYPE_ID and BUSINESSUNIT_ID as PDRepairType joins it).
 */
@Repository
public class PDRepairTypesPerBU implements IPDRepairTypesPerBU {

	@Override
	public int getNoOfRepairTypesPerBU(long businessUnitID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select count(1) from REPAIRTYPESPERBU where BUSINESSUNIT_ID = ?");
			stmt.setLong(1, businessUnitID);
			rs = stmt.executeQuery();
			// A count query returns one row; 0 stands in if there is none.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			// Failures go to the shared handler; if it returns, the count is 0.
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			// Closes the result set and statement on every path.
			DbUtils.close(rs, stmt);
		}
	}
}
