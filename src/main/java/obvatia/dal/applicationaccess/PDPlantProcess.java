/*
 * Maps scheduled plant processes to and from PLANTPROCESS rows, whose plant, cluster and
 * processing server are optional links held as nullable IDs. create and store share bindFields,
 * which turns a missing link into SQL NULL through setID. loadInfo and getCollection share fill,
 * which turns NULL back into a null link. getProcessesOfCluster builds on getCollection and
 * loadDetails, and setToFailedProcessesInProgress resets in-progress rows in one update.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the scheduled processes of the plants (PLANTPROCESS).
 */
@Repository
public final class PDPlantProcess extends PersistenceDelegate<PlantProcess> implements IPDPlantProcess {

	/**
	 * Every column carries the PP alias that LOAD and getCollection give the table; the order is
	 * the one bindFields and fill follow.
	 */
	private static final String COLUMNS = "PP.PLANTPROCESS_ID, PP.PROCESS_ID, PP.PLANT_ID, PP.APPSERVERCLUSTER_ID, PP.PROCESSEDBYAPPSRV_ID, PP.STATUS,"
			+ " PP.FREQUENCY, PP.STARTTIME, PP.SCHEDULEDDATETIME, PP.LASTRUN, PP.ACTIVE, PP.SYSTEMUSER_ID, PP.TIMESTAMP";

	public PDPlantProcess() {
		CREATE = "insert into PLANTPROCESS (PLANTPROCESS_ID, PROCESS_ID, PLANT_ID, APPSERVERCLUSTER_ID, PROCESSEDBYAPPSRV_ID, STATUS, FREQUENCY,"
				+ " STARTTIME, SCHEDULEDDATETIME, LASTRUN, ACTIVE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(13) + ")";
		LOAD = "select " + COLUMNS + " from PLANTPROCESS PP where PP.PLANTPROCESS_ID = ?";
		STORE = "update PLANTPROCESS set PROCESS_ID = ?, PLANT_ID = ?, APPSERVERCLUSTER_ID = ?, PROCESSEDBYAPPSRV_ID = ?, STATUS = ?, FREQUENCY = ?,"
				+ " STARTTIME = ?, SCHEDULEDDATETIME = ?, LASTRUN = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANTPROCESS_ID = ?";
		REMOVE = "delete from PLANTPROCESS where PLANTPROCESS_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PlantProcess po, long sysUserID) throws Exception {
		// The ID is drawn from getTableNextID for PLANTPROCESS and set on po before the insert.
		long id = getTableNextID(Transaction.getConnection(), "PLANTPROCESS");
		po.setID(id);
		stmt.setLong(1, id);
		bindFields(stmt, po, sysUserID, 2);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PlantProcess po, long sysUserID) throws Exception {
		// bindFields fills indexes 1 to 12 here and returns 13, the index of PLANTPROCESS_ID in
		// the where clause of STORE.
		int i = bindFields(stmt, po, sysUserID, 1);
		stmt.setLong(i, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindFields(PreparedStatement stmt, PlantProcess po, long sysUserID, int i) throws SQLException {
		// The process is bound without a null check, so every plant process must have one.
		stmt.setLong(i++, po.getProcess().getID());
		// A missing plant, cluster or server becomes -1 here, which setID then writes as NULL.
		setID(stmt, i++, po.getPlant() == null ? -1 : po.getPlant().getID());
		setID(stmt, i++, po.getAppServerCluster() == null ? -1 : po.getAppServerCluster().getID());
		setID(stmt, i++, po.getProcessedByAppSrv() == null ? -1 : po.getProcessedByAppSrv().getID());
		stmt.setInt(i++, po.getStatus());
		stmt.setInt(i++, po.getFrequency());
		stmt.setTime(i++, po.getStartTime());
		stmt.setTimestamp(i++, po.getScheduledDateTime());
		stmt.setTimestamp(i++, po.getLastRun());
		stmt.setString(i++, po.isActive() ? "Y" : "N");
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// Any ID of zero or less counts as no link; for example, -1 for a process without a plant
		// is stored as NULL, not as -1.
		if (id <= 0)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, id);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PlantProcess po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			fill(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static void fill(ResultSet rs, PlantProcess po) throws SQLException {
		// Column 1 is PLANTPROCESS_ID, already on po, so reading starts at 2.
		int i = 2;
		po.setProcess(new Process(rs.getLong(i++)));
		// Each optional ID is read into a local first because wasNull applies to the column read
		// last; a NULL gives a null link instead of an object with ID 0.
		long plantID = rs.getLong(i++);
		po.setPlant(rs.wasNull() ? null : new Plant(plantID));
		long clusterID = rs.getLong(i++);
		po.setAppServerCluster(rs.wasNull() ? null : new AppServerCluster(clusterID));
		long appServerID = rs.getLong(i++);
		po.setProcessedByAppSrv(rs.wasNull() ? null : new ApplicationServer(appServerID));
		po.setStatus(rs.getInt(i++));
		po.setFrequency(rs.getInt(i++));
		po.setStartTime(rs.getTime(i++));
		po.setScheduledDateTime(rs.getTimestamp(i++));
		po.setLastRun(rs.getTimestamp(i++));
		// Anything other than "Y" reads as inactive.
		po.setActive("Y".equals(rs.getString(i++)));
		po.setSystemUserID(rs.getLong(i++));
		po.setTimestamp(rs.getTimestamp(i++));
	}

	/**
	 * The process (its description names the log file) and the plant.
	 */
	@Override
	public void loadDetails(PlantProcess po) throws ServerArchipelException {
		// The process is always loaded, the plant only when it is set; the cluster and server stay
		// as bare IDs.
		genericLoadInfo(po.getProcess());
		if (po.getPlant() != null)
			genericLoadInfo(po.getPlant());
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PlantProcess> al = new ArrayList<>();
		try {
			// The "0=0" clause lets an optional condition follow with " and ".
			String sqlStatement = "select " + COLUMNS + " from PLANTPROCESS PP where 0=0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " and " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement + " order by PP.PLANTPROCESS_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PlantProcess pp = new PlantProcess(rs.getLong(1));
				fill(rs, pp);
				al.add(pp);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// For example, "status" gives "PP.STATUS".
		return "PP." + property.toUpperCase();
	}

	/**
	 * The active processes of the cluster, with their process and plant.
	 */
	@Override
	public List<PlantProcess> getProcessesOfCluster(long appServerClusterId) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("APPSERVERCLUSTER_ID", 1, appServerClusterId, 9);
		sc.addCondition("ACTIVE", 1, "Y", 9);
		// Both conditions narrow getCollection to the cluster's active rows. loadDetails then runs
		// one or two more reads per process, so the cost grows with their count.
		ArrayList<PlantProcess> processes = getCollection(sc);
		for (PlantProcess pp : processes) {
			loadDetails(pp);
		}
		return processes;
	}

	/**
	 * Processes that this server left in process (status 1) when it stopped, or that no server
	 * holds, are marked failed (3) and released.
	 */
	@Override
	public int setToFailedProcessesInProgress(long applicationServerId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("update PLANTPROCESS set STATUS = ?, PROCESSEDBYAPPSRV_ID = null, TIMESTAMP = ? where STATUS = ?"
					+ " and (PROCESSEDBYAPPSRV_ID is null or PROCESSEDBYAPPSRV_ID = ?)");
			// With server 5, rows in status 1 held by server 5 or by no server become status 3
			// with their holder cleared, while rows in status 1 held by server 6 are left; the
			// number of changed rows is returned.
			stmt.setInt(1, 3);
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setInt(3, 1);
			stmt.setLong(4, applicationServerId);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// This is reached only if handle returns, and then no rows are reported as changed.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}
}
