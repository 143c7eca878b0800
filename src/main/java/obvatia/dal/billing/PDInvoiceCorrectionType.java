/*
 * Loads every INVOICECORRECTIONTYPE row into a map from type ID to code in a single query; an
 * empty table gives an empty map.
 */
package obvatia.dal.billing;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.stereotype.Repository;

/**
 * Reads the invoice correction types (INVOICECORRECTIONTYPE: INVOICECORRECTIONTYPE_ID, CODE).
 */
@Repository
public final class PDInvoiceCorrectionType implements IPDInvoiceCorrectionType {

	@Override
	public HashMap<Long, String> allInvoiceCorrectionTypesCodePerID() throws ServerArchipelException {
		HashMap<Long, String> codes = new HashMap<Long, String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select INVOICECORRECTIONTYPE_ID, CODE from INVOICECORRECTIONTYPE");
			rs = stmt.executeQuery();
			while (rs.next())
				codes.put(Long.valueOf(rs.getLong(1)), rs.getString(2));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return codes;
	}
}
