/*
 * Stores FinishingCode objects in FINISHINGCODE, writing the active flag as 'Y' or 'N'. The
 * unaliased COLUMNS list is both the insert column list and the select list, so its order fixes
 * the binding order in create and the reading order in read. read leaves the ID to its callers:
 * loadInfo keeps the ID it queried by, and getCollection sets it from the first column.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.FinishingCode;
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
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the finishing codes of products (FINISHINGCODE): the code (column FINISHINGCODE) and whether it is active.
 */
@Repository
public final class PDFinishingCode extends PersistenceDelegate<FinishingCode> implements IPDFinishingCode {

	/**
	 * The order of these columns must match the five parameters bound in create.
	 */
	private static final String COLUMNS = "FINISHINGCODE_ID, FINISHINGCODE, ACTIVE, SYSTEMUSER_ID, TIMESTAMP";

	public PDFinishingCode() {
		CREATE = "insert into FINISHINGCODE (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from FINISHINGCODE where FINISHINGCODE_ID = ?";
		STORE = "update FINISHINGCODE set FINISHINGCODE = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FINISHINGCODE_ID = ?";
		REMOVE = "delete from FINISHINGCODE where FINISHINGCODE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, FinishingCode po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "FINISHINGCODE");
		stmt.setLong(1, id);
		stmt.setString(2, po.getCode());
		// Only 'Y' and 'N' are ever written here.
		stmt.setString(3, po.isActive() ? "Y" : "N");
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		// The ID reaches the object only after the insert has run, so a failing insert leaves the
		// object's previous ID in place.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, FinishingCode po, long sysUserID) throws Exception {
		stmt.setString(1, po.getCode());
		stmt.setString(2, po.isActive() ? "Y" : "N");
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, po.getID());
		// No updated row means no finishing code has this ID.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FinishingCode po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static void read(ResultSet rs, FinishingCode po) throws SQLException {
		// Starts at column 2; column 1 is the ID, which the caller handles.
		po.setCode(rs.getString(2));
		// Any value other than 'N', null included, reads as active.
		po.setActive(!"N".equals(rs.getString(3)));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FinishingCode> al = new ArrayList<FinishingCode>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// Codes are listed in code order; without criteria every code is returned.
			stmt = con.prepareStatement("select " + COLUMNS + " from FINISHINGCODE" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by FINISHINGCODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				FinishingCode po = new FinishingCode();
				po.setID(rs.getLong(1));
				read(rs, po);
				al.add(po);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
