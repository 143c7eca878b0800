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
 * Reads CUSTOMERREASONCODE (CUSTOMER_ID, REASONCODE_ID): the reason codes (REASONCODE) that the customer's items may be returned with,
 * when the customer has a list of its own (the return to stock marks the customer with it).
 */
@Repository
public final class PDCustomerReasonCode implements IPDCustomerReasonCode {

	/**
	 * Whether the customer's list holds the REASONCODE with the ID; with an ID of zero or less, whether the customer has a
	 * list at all.
	 */
	@Override
	public boolean isCustomerReasonForCustomer(long customerID, long reasonCodeID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The second placeholder is added only for a positive ID, so the number of bound
			// values always matches the SQL.
			stmt = Transaction.getConnection().prepareStatement("select 1 from CUSTOMERREASONCODE where CUSTOMER_ID = ?"
					+ (reasonCodeID > 0 ? " and REASONCODE_ID = ?" : ""));
			stmt.setLong(1, customerID);
			if (reasonCodeID > 0)
				stmt.setLong(2, reasonCodeID);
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
