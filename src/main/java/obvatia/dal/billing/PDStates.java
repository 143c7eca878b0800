/*
 * Maps tax-jurisdiction states to STATES rows holding only an ID and a code. create takes the next
 * table ID, inserts the row, then sets the ID on the object. store updates the code by ID and
 * loadInfo reads it back. getCollection lists the states that the criteria select, sorted by code.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.States;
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
 * Persistence delegate for the states of the tax jurisdictions (STATES): a code.
 */
@Repository
public final class PDStates extends PersistenceDelegate<States> implements IPDStates {

	public PDStates() {
		CREATE = "insert into STATES (STATES_ID, CODE) values (?, ?)";
		LOAD = "select STATES_ID, CODE from STATES where STATES_ID = ?";
		// Code first and key second, matching the order store binds them in.
		STORE = "update STATES set CODE = ? where STATES_ID = ?";
		REMOVE = "delete from STATES where STATES_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, States po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "STATES");
		stmt.setLong(1, id);
		stmt.setString(2, po.getCode());
		stmt.executeUpdate();
		// The ID is set only after the insert succeeds, so a failed insert leaves the object's ID
		// unchanged.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, States po, long sysUserID) throws Exception {
		stmt.setString(1, po.getCode());
		stmt.setLong(2, po.getID());
		// No updated row means no state with this ID exists, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, States po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Column 1 is the ID, which the object already holds, so only the code is read.
			po.setCode(rs.getString(2));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<States> al = new ArrayList<States>();
		// A null clause means the criteria set no conditions, so every state is returned.
		String sqlWhere = getSQLWhere(sc);
		try {
			stmt = con.prepareStatement("select STATES_ID, CODE from STATES" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE");
			// Variables are bound only when there is a where clause, since its placeholders are
			// the only ones in the statement.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				States states = new States();
				states.setID(rs.getLong(1));
				states.setCode(rs.getString(2));
				al.add(states);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
