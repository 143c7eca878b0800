/*
 * Persists RouteControlRADownload records in ROUTECONTROLRADOWNLOAD. Each record holds a route
 * control ID, a start and an end download timestamp, and the audit user and timestamp. The
 * constructor sets the insert, update and single-row select, which the inherited persistence
 * machinery prepares and passes to create, store and loadInfo. For an insert, the key is not
 * supplied by the caller: create draws it from getTableNextID and writes it into the object before
 * binding.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteControlRADownload;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDRouteControlRADownload extends PersistenceDelegate<RouteControlRADownload> implements IPDRouteControlRADownload {

	public PDRouteControlRADownload() {
		this.CREATE = "insert into ROUTECONTROLRADOWNLOAD " //
				+ " (ROUTECONTROLRADOWNLOAD_ID, ROUTECONTROL_ID, STARTDOWNLOADTIMESTAMP, ENDDOWNLOADTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) " //
				+ " values ( " + getParams(6) + " )";
		this.STORE = "update ROUTECONTROLRADOWNLOAD " //
				+ " set ROUTECONTROL_ID = ?, STARTDOWNLOADTIMESTAMP = ?, ENDDOWNLOADTIMESTAMP = ?, SYSTEMUSER_ID = ?, " + //
				"TIMESTAMP = ? " + //
				" where ROUTECONTROLRADOWNLOAD_ID = ? ";
		this.LOAD = "select ROUTECONTROLRADOWNLOAD_ID, ROUTECONTROL_ID, STARTDOWNLOADTIMESTAMP, ENDDOWNLOADTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP " + //
				" from ROUTECONTROLRADOWNLOAD " + //
				" where ROUTECONTROLRADOWNLOAD_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RouteControlRADownload routeControlRADownload) throws SQLException {
		// After the key is bound at position 1, index is 2, so the reads skip the key column and
		// take columns 2 to 6.
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, routeControlRADownload.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			routeControlRADownload.setRouteControlId(rs.getLong(index++));
			routeControlRADownload.setStartDownloadTimestamp(rs.getTimestamp(index++));
			routeControlRADownload.setEndDownloadTimestamp(rs.getTimestamp(index++));
			routeControlRADownload.setSystemUserID(rs.getLong(index++));
			routeControlRADownload.setTimestamp(rs.getTimestamp(index));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList<RouteControlRADownload> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return null;
	}

	/**
	 * For an insert, the new key is bound at 1 and the fields at 2 to 6. For an update, the fields
	 * take 1 to 5 and the object's existing key goes at 6. The audit timestamp is always the
	 * current time, while the start and end timestamps are written as the object holds them.
	 */
	public long createOrStore(PreparedStatement stmt, RouteControlRADownload routeControlRADownload, long sysUserID, boolean createOperation)
			throws SQLException {
		long id = 0;
		int index = 1;
		if (createOperation) {
			try {
				// A failure to obtain the next key is rethrown as an SQLException carrying a
				// localized message, with the original exception as its cause.
				id = getTableNextID("routeControlRADownload");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
			}
			// The key is written into the object, so the caller sees the new ID after create.
			routeControlRADownload.setID(id);
			stmt.setLong(index++, routeControlRADownload.getID());
		}
		stmt.setLong(index++, routeControlRADownload.getRouteControlId());
		stmt.setTimestamp(index++, routeControlRADownload.getStartDownloadTimestamp());
		stmt.setTimestamp(index++, routeControlRADownload.getEndDownloadTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index, routeControlRADownload.getID());
		}
		int rows = stmt.executeUpdate();
		if (!createOperation && (rows == 0)) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// id is assigned only on insert, so store always gets 0 here.
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, RouteControlRADownload routeControlRADownload, long sysUserID) throws SQLException {
		return createOrStore(stmt, routeControlRADownload, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, RouteControlRADownload routeControlRADownload, long sysUserID) throws SQLException {
		createOrStore(stmt, routeControlRADownload, sysUserID, false);
	}

}
