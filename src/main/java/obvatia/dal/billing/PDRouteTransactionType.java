/*
 * Maps ROUTETRANSACTIONTYPE rows, a caller-given ID plus the manual approval flag stored as 'Y' or
 * 'N', to RouteTransactionType objects for single loads, updates and criteria queries.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the types of the transactions that the route assistant records
 * (ROUTETRANSACTIONTYPE): whether a transaction of the type waits for a manual approval. The types
 * are fixed; their IDs are the type numbers that the devices send.
 */
@Repository
public final class PDRouteTransactionType extends PersistenceDelegate<RouteTransactionType> implements IPDRouteTransactionType {

	public PDRouteTransactionType() {
		CREATE = "insert into ROUTETRANSACTIONTYPE (ROUTETRANSACTIONTYPE_ID, APPROVEMANUALLY_YN) values (?, ?)";
		LOAD = "select ROUTETRANSACTIONTYPE_ID, APPROVEMANUALLY_YN from ROUTETRANSACTIONTYPE where ROUTETRANSACTIONTYPE_ID = ?";
		STORE = "update ROUTETRANSACTIONTYPE set APPROVEMANUALLY_YN = ? where ROUTETRANSACTIONTYPE_ID = ?";
		REMOVE = "delete from ROUTETRANSACTIONTYPE where ROUTETRANSACTIONTYPE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, RouteTransactionType po, long sysUserID) throws Exception {
		// The ID is the caller's type number and none is generated; execute is used, so the row
		// count is not checked.
		stmt.setLong(1, po.getID());
		stmt.setString(2, po.isApproveManually_YN() ? "Y" : "N");
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, RouteTransactionType po, long sysUserID) throws Exception {
		stmt.setString(1, po.isApproveManually_YN() ? "Y" : "N");
		stmt.setLong(2, po.getID());
		// Zero updated rows means the type does not exist; that raises NO_DATA_FOUND instead of
		// inserting.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RouteTransactionType po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// The ID is already on the object, so only the flag in column 2 is read; any value
			// other than 'Y', NULL included, is false.
			po.setApproveManually_YN("Y".equals(rs.getString(2)));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The connection and the where clause are obtained before the try, so only a SQLException
		// from preparing, binding or running the query reaches ExceptionHandlerServer.handle.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<RouteTransactionType> al = new ArrayList<RouteTransactionType>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// A null clause reads every type; rows are sorted by type number.
			stmt = con.prepareStatement("select ROUTETRANSACTIONTYPE_ID, APPROVEMANUALLY_YN from ROUTETRANSACTIONTYPE"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by ROUTETRANSACTIONTYPE_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteTransactionType type = new RouteTransactionType(rs.getLong(1));
				type.setApproveManually_YN("Y".equals(rs.getString(2)));
				al.add(type);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
