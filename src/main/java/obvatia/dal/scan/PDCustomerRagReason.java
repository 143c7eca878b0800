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
 * Reads CUSTOMERRAGREASON (CUSTOMER_ID, RAGREASON_ID): the rag reasons (RAGREASON) that the customer's items may be ragged with,
 * when the customer has a list of its own (the return to stock marks the customer with it).
 */
@Repository
public final class PDCustomerRagReason implements IPDCustomerRagReason {

	/**
	 * Whether the customer's list holds the RAGREASON with the ID; with an ID of zero or less, whether the customer has a
	 * list at all.
	 */
	@Override
	public boolean isCustomerRagReasonForCustomer(long customerID, long ragReasonID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The second placeholder is added only for a positive ID, so the number of bound
			// values always matches the SQL.
			stmt = Transaction.getConnection().prepareStatement("select 1 from CUSTOMERRAGREASON where CUSTOMER_ID = ?"
					+ (ragReasonID > 0 ? " and RAGREASON_ID = ?" : ""));
			stmt.setLong(1, customerID);
			if (ragReasonID > 0)
				stmt.setLong(2, ragReasonID);
			rs = stmt.executeQuery();
			// Any row is enough; how many rows match does not matter.
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when ExceptionHandlerServer.handle returns without throwing; the answer is
		// then false.
		return false;
	}
}
