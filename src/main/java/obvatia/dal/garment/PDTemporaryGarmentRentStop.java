package obvatia.dal.garment;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * The garment rent stop periods of the customers: rows of TEMPORARYGARMENTRENTSTOP (CUSTOMER_ID,
 * STARTDATE, ENDDATE; no end date: without end), as the
 * invoice generation reads them.
 */
@Repository
public class PDTemporaryGarmentRentStop implements IPDTemporaryGarmentRentStop {

	@Override
	public boolean isDateInStopPeriod(long customerID, Date date) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays false when no row matches or the SQL error is handled without throwing.
		boolean inStopPeriod = false;
		try {
			// Both ends are inclusive, and an ENDDATE of null leaves the period open. Any matching
			// row makes the date fall in a stop period.
			stmt = Transaction.getConnection().prepareStatement("select 1 from TEMPORARYGARMENTRENTSTOP where CUSTOMER_ID = ? and STARTDATE <= ?"
					+ " and (ENDDATE is null or ENDDATE >= ?)");
			stmt.setLong(1, customerID);
			stmt.setDate(2, date);
			stmt.setDate(3, date);
			rs = stmt.executeQuery();
			inStopPeriod = rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return inStopPeriod;
	}
}
