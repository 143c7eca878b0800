/*
 * Maps one form layout's statement settings to and from a FORMLAYOUTSTATEMENT row and reads lists
 * of such rows. The base class supplies the prepared CREATE, LOAD, STORE and REMOVE statements,
 * and the overrides here bind and read their parameters. The create and store paths share the
 * private bind helper, and the load and list paths share read. The row takes its ID from the
 * object and never generates one, so the caller must set the layout's ID before create.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.FormLayoutStatement;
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
 * PersistenceDelegate for the statement settings of a statement form layout (FORMLAYOUTSTATEMENT: FORMLAYOUT_ID,
 * CHARGESTATEMENTHANDLING, USAGE as PDFormLayout reads them). The row shares the layout's ID, which PDFormLayout sets
 * before it creates or stores it.
 */
@Repository
public final class PDFormLayoutStatement extends PersistenceDelegate<FormLayoutStatement> {

	/**
	 * Ends with a space so a "where" clause can be appended directly; its column order is the
	 * order read expects.
	 */
	private static final String SELECT = "select FORMLAYOUT_ID, CHARGESTATEMENTHANDLING, USAGE, SYSTEMUSER_ID, TIMESTAMP from FORMLAYOUTSTATEMENT ";

	public PDFormLayoutStatement() {
		// FORMLAYOUT_ID is listed last here, the same place it has in STORE, so both statements
		// can share bind, with the ID always at parameter 5.
		CREATE = "insert into FORMLAYOUTSTATEMENT (CHARGESTATEMENTHANDLING, USAGE, SYSTEMUSER_ID, TIMESTAMP, FORMLAYOUT_ID) values (" + getParams(5) + ")";
		LOAD = SELECT + "where FORMLAYOUT_ID = ?";
		STORE = "update FORMLAYOUTSTATEMENT set CHARGESTATEMENTHANDLING = ?, USAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FORMLAYOUT_ID = ?";
		REMOVE = "delete from FORMLAYOUTSTATEMENT where FORMLAYOUT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, FormLayoutStatement po, long sysUserID) throws Exception {
		// bind fills parameters 1 to 4 and returns 5, the index of the ID.
		stmt.setLong(bind(stmt, po, sysUserID), po.getID());
		stmt.executeUpdate();
		// Returns the ID that was passed in, because this table has no ID of its own.
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, FormLayoutStatement po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, po, sysUserID), po.getID());
		// An update that matches no row raises NO_DATA_FOUND, so a missing row is not silently
		// skipped.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	// binds the columns before the ID; returns the index of the ID
	private static int bind(PreparedStatement stmt, FormLayoutStatement po, long sysUserID) throws SQLException {
		int index = 1;
		// The flag is stored as "Y" or "N".
		stmt.setString(index++, po.getChargeStatementHandling() ? "Y" : "N");
		stmt.setInt(index++, po.getUsage());
		stmt.setLong(index++, sysUserID);
		// SYSTEMUSER_ID and TIMESTAMP record who wrote the row and when, using the server clock at
		// bind time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FormLayoutStatement po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// The statement belongs to the caller, so only the result set is closed here.
			DbUtils.close(rs);
		}
	}

	// reads a row of SELECT into the object
	private static FormLayoutStatement read(ResultSet rs, FormLayoutStatement po) throws SQLException {
		po.setID(rs.getLong(1));
		// Any value other than "Y", including null, reads as false.
		po.setChargeStatementHandling("Y".equals(rs.getString(2)));
		po.setUsage(rs.getInt(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "FORMLAYOUT_ID";
		if ("usage".equals(property))
			return "USAGE";
		// Only "id" and "usage" can be used in selection criteria; any other property throws.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FormLayoutStatement> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria there is no where clause and every row is returned, ordered by
			// layout ID.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + " order by FORMLAYOUT_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new FormLayoutStatement()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
