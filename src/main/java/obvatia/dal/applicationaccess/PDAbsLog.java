/*
 * Writes and reads server log entries in ABSLOG and stores an entry's optional stack trace as a
 * second row in ABSLOGSTACKTRACE under the same ID. create draws a new ID from getTableNextID,
 * inserts the entry through the shared bind helper and then inserts the stack trace row. store
 * rebinds the same values and leaves the stack trace row untouched. Loads and collections share
 * one outer-joined select whose column order read follows, so SELECT, bind and read must change
 * together.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLog;
import obvatia.bl.applicationaccess.AbsLogStackTrace;
import obvatia.bl.plant.Plant;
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
 * PersistenceDelegate for the general log of the server (ABSLOG), with the stack trace of an
 * entry in ABSLOGSTACKTRACE. Every create writes a new row, so that a long message can be stored
 * piece by piece through the same object.
 */
@Repository
public final class PDAbsLog extends PersistenceDelegate<AbsLog> implements IPDAbsLog {

	/**
	 * The left outer join keeps entries that have no stack trace, with STACKTRACE as null.
	 * ABSLOG_ID is column 1, which read skips.
	 */
	private static final String SELECT = "select L.ABSLOG_ID, L.PLANT_ID, L.LOGTYPE, L.LOGSOURCE, L.PRIORITY, L.MESSAGE, L.SYSTEMUSER_ID, L.TIMESTAMP,"
			+ " S.STACKTRACE from ABSLOG L left outer join ABSLOGSTACKTRACE S on S.ABSLOG_ID = L.ABSLOG_ID ";

	private static final String CREATE_STACKTRACE = "insert into ABSLOGSTACKTRACE (ABSLOG_ID, STACKTRACE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";

	public PDAbsLog() {
		// The placeholder order fixes the bind order: create binds the ID at 1 and bind fills 2 to
		// 8, while STORE takes the seven values first and the ID last at 8.
		CREATE = "insert into ABSLOG (ABSLOG_ID, PLANT_ID, LOGTYPE, LOGSOURCE, PRIORITY, MESSAGE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = SELECT + "where L.ABSLOG_ID = ?";
		STORE = "update ABSLOG set PLANT_ID = ?, LOGTYPE = ?, LOGSOURCE = ?, PRIORITY = ?, MESSAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ABSLOG_ID = ?";
		REMOVE = "delete from ABSLOG where ABSLOG_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, AbsLog po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "ABSLOG");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		// Only entries that carry a stack trace get the second row. It is inserted after the
		// entry, on the transaction's connection, and its statement is closed here rather than by
		// the caller.
		if (po.getAbsLogStackTrace() != null) {
			PreparedStatement stmtStackTrace = null;
			try {
				stmtStackTrace = Transaction.getConnection().prepareStatement(CREATE_STACKTRACE);
				stmtStackTrace.setLong(1, id);
				stmtStackTrace.setString(2, po.getAbsLogStackTrace().getStackTrace());
				stmtStackTrace.setLong(3, logUser(po, sysUserID));
				stmtStackTrace.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
				stmtStackTrace.execute();
				po.getAbsLogStackTrace().setID(id);
			} finally {
				DbUtils.close(stmtStackTrace);
			}
		}
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AbsLog po, long sysUserID) throws Exception {
		// bind fills 1 to 7 and returns 8, the position of the ID in STORE. When no row is
		// updated, the entry no longer exists and this is reported as NO_DATA_FOUND.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	// the entry is written for the user set on it (the user who was logged), else for the transaction's user
	private static long logUser(AbsLog po, long sysUserID) {
		return po.getSystemUserID() > 0 ? po.getSystemUserID() : sysUserID;
	}

	private static int bind(PreparedStatement stmt, AbsLog po, int index, long sysUserID) throws SQLException {
		// A missing plant, or one with an ID of 0 or less, is written as NULL, and read turns that
		// back into a null plant.
		if (po.getPlant() != null && po.getPlant().getID() > 0)
			stmt.setLong(index++, po.getPlant().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setInt(index++, po.getLogType());
		stmt.setString(index++, po.getLogSource());
		stmt.setInt(index++, po.getPriority());
		stmt.setString(index++, po.getMessage());
		stmt.setLong(index++, logUser(po, sysUserID));
		// TIMESTAMP is always the time of writing, not the value held on po.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AbsLog po) throws Exception {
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

	private static void read(ResultSet rs, AbsLog po) throws SQLException {
		// Reading starts at column 2 because column 1 is the ID, which the caller already has.
		int index = 2;
		long plantID = rs.getLong(index++);
		// getLong returns 0 for NULL, so only wasNull tells a missing plant apart.
		po.setPlant(rs.wasNull() ? null : new Plant(plantID));
		po.setLogType(rs.getInt(index++));
		po.setLogSource(rs.getString(index++));
		po.setPriority(rs.getInt(index++));
		po.setMessage(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		String stackTrace = rs.getString(index++);
		// A null STACKTRACE from the outer join means there is no stack trace row. Otherwise a
		// stack trace object with the entry's ID is attached and linked back to the entry.
		if (stackTrace != null) {
			po.setAbsLogStackTrace(new AbsLogStackTrace());
			po.getAbsLogStackTrace().setID(po.getID());
			po.getAbsLogStackTrace().setStackTrace(stackTrace);
			po.getAbsLogStackTrace().setAbsLog(po);
		}
	}

	@Override
	public ArrayList<AbsLog> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AbsLog> al = new ArrayList<AbsLog>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the select is unfiltered, and rows come oldest first by ID.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by L.ABSLOG_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				AbsLog absLog = new AbsLog(rs.getLong(1));
				read(rs, absLog);
				al.add(absLog);
			}
		} catch (SQLException e) {
			// SQL errors go to ExceptionHandlerServer.handle. If it returns, the rows read so far
			// are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Criteria properties are qualified with L because ABSLOG_ID exists in both joined tables.
		return "L." + property;
	}

	@Override
	public String getLatestLogForSysUserAndLogSource(String logSource) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The newest entry is the one with the highest ID. Only the first row is read, and
			// null comes back when the current transaction user has no entry for that source.
			stmt = con.prepareStatement("select MESSAGE from ABSLOG where SYSTEMUSER_ID = ? and LOGSOURCE = ? order by ABSLOG_ID desc");
			stmt.setLong(1, getSysUserID());
			stmt.setString(2, logSource);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
