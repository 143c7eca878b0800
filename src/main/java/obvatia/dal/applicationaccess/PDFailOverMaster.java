package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverMaster;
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
 * PersistenceDelegate for the master record of each cluster (FAILOVERMASTER), keyed by the
 * cluster: the master server writes it on every poll of its cluster, so its timestamp tells the
 * slaves that the master is alive.
 */
@Repository
public final class PDFailOverMaster extends PersistenceDelegate<FailOverMaster> {

	/**
	 * The ID of a FailOverMaster is the cluster's ID. The table has no user column, so sysUserID
	 * is not written.
	 */
	public PDFailOverMaster() {
		CREATE = "insert into FAILOVERMASTER (APPSERVERCLUSTER_ID, APPLICATIONSERVER_ID, TIMESTAMP) values (" + getParams(3) + ")";
		LOAD = "select APPLICATIONSERVER_ID, TIMESTAMP from FAILOVERMASTER where APPSERVERCLUSTER_ID = ?";
		STORE = "update FAILOVERMASTER set APPLICATIONSERVER_ID = ?, TIMESTAMP = ? where APPSERVERCLUSTER_ID = ?";
		REMOVE = "delete from FAILOVERMASTER where APPSERVERCLUSTER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, FailOverMaster po, long sysUserID) throws Exception {
		// The same time goes into the row and into po, so po matches the row without a reload.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setLong(1, po.getID());
		stmt.setLong(2, po.getApplicationServer().getID());
		stmt.setTimestamp(3, now);
		stmt.execute();
		po.setTimestamp(now);
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, FailOverMaster po, long sysUserID) throws Exception {
		// As in create, the time written is also set on po, but only after the update succeeded.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setLong(1, po.getApplicationServer().getID());
		stmt.setTimestamp(2, now);
		stmt.setLong(3, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		po.setTimestamp(now);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FailOverMaster po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Only the server's ID is set; the server itself is not loaded.
			po.setApplicationServer(new ApplicationServer(rs.getLong(1)));
			po.setTimestamp(rs.getTimestamp(2));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Loads the record; with logNoDataFound false a missing record ends in a NoDataFoundException
	 * that is not written to the log.
	 */
	public void loadInfo(FailOverMaster po, boolean logNoDataFound) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(LOAD);
			loadInfo(stmt, po);
		} catch (SQLException e) {
			// Logging is skipped only when logNoDataFound is false and the error is NO_DATA_FOUND;
			// any other SQL error is logged.
			ExceptionHandlerServer.handle(e, logNoDataFound || e.getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception e) {
			// Every other exception is handled the default way, whatever logNoDataFound says.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Writes the master server of the cluster with the current time (the object carries no
	 * timestamp to compare); checkChanged and withHooks do not apply to this record.
	 */
	public void store(FailOverMaster po, boolean checkChanged, boolean withHooks) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(STORE);
			// 0 is passed as the user because the table keeps none.
			store(stmt, po, 0L);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Removes the record of the cluster; with logNoDataFound false a missing record is not logged.
	 */
	public void remove(long appServerClusterId, boolean logNoDataFound) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(REMOVE);
			stmt.setLong(1, appServerClusterId);
			// No row deleted is raised as NO_DATA_FOUND, so that logNoDataFound decides whether it
			// is logged.
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, logNoDataFound || e.getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FailOverMaster> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement("select APPSERVERCLUSTER_ID, APPLICATIONSERVER_ID, TIMESTAMP from FAILOVERMASTER order by APPSERVERCLUSTER_ID");
			rs = stmt.executeQuery();
			while (rs.next()) {
				FailOverMaster master = new FailOverMaster(rs.getLong(1));
				master.setApplicationServer(new ApplicationServer(rs.getLong(2)));
				master.setTimestamp(rs.getTimestamp(3));
				al.add(master);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
