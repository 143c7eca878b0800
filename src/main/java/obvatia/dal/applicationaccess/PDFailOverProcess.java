/*
 * Records in FAILOVERPROCESS which application server runs each plant process, with the time of
 * the last write. storeInfo is the write path: it updates the row and inserts one when the update
 * finds none, relying on store to signal that case with NO_DATA_FOUND. The table has no user
 * column, so sysUserID is not used and storeInfo passes 0. create and store put the time they
 * wrote on the object. Rows can also be listed by criteria or removed for a whole server.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverProcess;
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
 * PersistenceDelegate for the running plant processes (FAILOVERPROCESS), keyed by the plant
 * process: the server that runs a process refreshes its record while it runs (storeInfo), so the
 * master sees which processes stopped being served.
 */
@Repository
public final class PDFailOverProcess extends PersistenceDelegate<FailOverProcess> implements IPDFailOverProcess {

	public PDFailOverProcess() {
		// No ID is generated. The key is the plant process's ID, which the object must carry.
		CREATE = "insert into FAILOVERPROCESS (PLANTPROCESS_ID, APPLICATIONSERVER_ID, TIMESTAMP) values (" + getParams(3) + ")";
		LOAD = "select APPLICATIONSERVER_ID, TIMESTAMP from FAILOVERPROCESS where PLANTPROCESS_ID = ?";
		STORE = "update FAILOVERPROCESS set APPLICATIONSERVER_ID = ?, TIMESTAMP = ? where PLANTPROCESS_ID = ?";
		REMOVE = "delete from FAILOVERPROCESS where PLANTPROCESS_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, FailOverProcess po, long sysUserID) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setLong(1, po.getID());
		// The object must carry its application server, and only that server's ID is written.
		stmt.setLong(2, po.getApplicationServer().getID());
		stmt.setTimestamp(3, now);
		stmt.execute();
		// The object gets the exact time written, so it matches the row without a reload.
		po.setTimestamp(now);
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, FailOverProcess po, long sysUserID) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setLong(1, po.getApplicationServer().getID());
		stmt.setTimestamp(2, now);
		stmt.setLong(3, po.getID());
		// storeInfo catches this NO_DATA_FOUND code and inserts the row instead.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		po.setTimestamp(now);
	}

	/**
	 * Refreshes the record of the process with its server and the current time, and creates it
	 * when the process has none yet.
	 */
	@Override
	public void storeInfo(FailOverProcess po) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(STORE);
			try {
				store(stmt, po, 0L);
			} catch (SQLException e) {
				// Any other SQL error goes to the outer handler, and no insert is tried.
				if (e.getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND)
					throw e;
				// The update statement is closed before the variable is reused, so finally closes
				// only the insert statement.
				DbUtils.close(stmt);
				stmt = con.prepareStatement(CREATE);
				create(stmt, po, 0L);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FailOverProcess po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Only the server's ID is read here; loadDetails fills in the rest.
			po.setApplicationServer(new ApplicationServer(rs.getLong(1)));
			po.setTimestamp(rs.getTimestamp(2));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * The name and port of the server that runs the process.
	 */
	@Override
	public void loadDetails(FailOverProcess po) throws ServerArchipelException {
		// po must already carry its server, as set by loadInfo, getCollection or the caller.
		genericLoadInfo(po.getApplicationServer());
	}

	@Override
	public void removeForApplicationServer(long applicationServerId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("delete from FAILOVERPROCESS where APPLICATIONSERVER_ID = ?");
			stmt.setLong(1, applicationServerId);
			// Removes every process row of the server. Finding no row is not an error here, unlike
			// in store.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FailOverProcess> al = new ArrayList<>();
		try {
			// The 0=0 condition lets criteria always be joined with "and", whether or not they
			// exist.
			String sqlStatement = "select PLANTPROCESS_ID, APPLICATIONSERVER_ID, TIMESTAMP from FAILOVERPROCESS where 0=0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " and " + sqlWhere;
			// Without criteria every process row is listed, ordered by plant process.
			stmt = con.prepareStatement(sqlStatement + " order by PLANTPROCESS_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				FailOverProcess fop = new FailOverProcess(rs.getLong(1));
				fop.setApplicationServer(new ApplicationServer(rs.getLong(2)));
				fop.setTimestamp(rs.getTimestamp(3));
				al.add(fop);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
