/*
 * Maps WorkstationPLCConfig objects to rows of WORKSTATIONPLCCONFIG and back. The constructor sets
 * the inherited CREATE, LOAD, STORE and REMOVE statements. create, store and loadInfo fill in a
 * statement they are handed, so its parameter order must match those strings. create and store
 * share bind for the workstation, user and time columns. loadInfo and getCollection share read,
 * which maps the SELECT columns by position.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the PLC configurations of the workstations (WORKSTATIONPLCCONFIG): the
 * row's ID, its workstation, and who changed it when.
 */
@Repository
public final class PDWorkstationPLCConfig extends PersistenceDelegate<WorkstationPLCConfig> implements IPDWorkstationPLCConfig {

	/**
	 * read takes the columns by position in this order. The trailing space lets "where" or "order
	 * by" follow directly.
	 */
	private static final String SELECT = "select WORKSTATIONPLCCONFIG_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP from WORKSTATIONPLCCONFIG ";

	public PDWorkstationPLCConfig() {
		CREATE = "insert into WORKSTATIONPLCCONFIG (WORKSTATIONPLCCONFIG_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		LOAD = SELECT + "where WORKSTATIONPLCCONFIG_ID = ?";
		// The ID comes last here, so store binds the three values first and then the ID at the
		// index bind returns.
		STORE = "update WORKSTATIONPLCCONFIG set WORKSTATION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKSTATIONPLCCONFIG_ID = ?";
		REMOVE = "delete from WORKSTATIONPLCCONFIG where WORKSTATIONPLCCONFIG_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, WorkstationPLCConfig po, long sysUserID) throws Exception {
		// The ID is drawn on the transaction's connection and set on po before the insert, so the
		// caller's object carries it afterwards.
		long id = getTableNextID(Transaction.getConnection(), "WORKSTATIONPLCCONFIG");
		po.setID(id);
		stmt.setLong(1, id);
		// Parameter 1 holds the ID, so bind fills parameters 2 to 4.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WorkstationPLCConfig po, long sysUserID) throws Exception {
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means no row has this ID. It is reported as an SQLException with the
		// NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds from index and returns the next free index. Starting at 1, it fills 1 to 3 and returns
	 * 4, the place of store's ID.
	 */
	private static int bind(PreparedStatement stmt, WorkstationPLCConfig po, int index, long sysUserID) throws SQLException {
		// A config without a workstation stores SQL NULL.
		if (po.getWorkstation() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getWorkstation().getID());
		stmt.setLong(index++, sysUserID);
		// The stored time is the server clock at bind time, not a value held in po.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WorkstationPLCConfig po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads a row of SELECT into the configuration
	private static WorkstationPLCConfig read(ResultSet rs, WorkstationPLCConfig po) throws SQLException {
		po.setID(rs.getLong(1));
		long workstationID = rs.getLong(2);
		// getLong gives 0 for NULL, so wasNull tells an empty column from ID 0. The Workstation
		// holds only the ID.
		po.setWorkstation(rs.wasNull() ? null : new Workstation(workstationID));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkstationPLCConfig> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria (sqlWhere null) every row is read, ordered by ID.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by WORKSTATIONPLCCONFIG_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new WorkstationPLCConfig()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closes only the result set and statement; the connection belongs to the transaction.
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
