package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Reads RESVALSCHEMEPERPLPCREASONCODE: the residual value scheme that a line of a customer's product
 * list (PRODUCTLISTPERCUSTOMER) uses when an item is returned with a given reason code, in place of
 * the scheme of the line itself (ReturnToStockService.determineResidualValueScheme).
 */
@Repository
public final class PDResValSchemePerPLPCReasonCode implements IPDResValSchemePerPLPCReasonCode {

	@Override
	public ResidualValueScheme getResidualValSchemeForPLPCReasonCode(long plpcID, long reasonCodeID) throws ServerArchipelException {
		// The connection belongs to the current Transaction; only the result set and the statement
		// are closed below.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ResidualValueScheme rvs = null;
		try {
			stmt = con.prepareStatement("select RESIDUALVALUESCHEME_ID from RESVALSCHEMEPERPLPCREASONCODE " +
					"where PRODUCTLISTPERCUSTOMER_ID = ? and REASONCODE_ID = ?");
			stmt.setLong(1, plpcID);
			stmt.setLong(2, reasonCodeID);
			rs = stmt.executeQuery();
			// No row means no scheme for this reason code, and null is returned. With several
			// rows, the first one the database returns is taken, since the query has no order.
			if (rs.next()) {
				rvs = new ResidualValueScheme(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rvs;
	}
}
