/*
 * Reads and writes the single ROUTECONTROLEXTRAINFO row of a route control, keyed by the route
 * control's own ID, so inserts never allocate an ID. The CREATE, STORE, LOAD and REMOVE strings
 * are all built from one column list, and bindValues and read walk that list by position, so the
 * three must change together. The truck loading methods write a few columns through update, and
 * lookups go through ids. The status updaters load the whole row first when it exists, so the
 * full-row store keeps the other columns, and insert a new row otherwise.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTECONTROLEXTRAINFO: the extra state of a route control, keyed by the route control's ID
 * (ROUTECONTROL_ID): bulk packing and truck loading progress, the review flags, the tax state, the finalization and
 * the main route control of a virtual route.
 */
@Repository
public final class PDRouteControlExtraInfo extends PersistenceDelegate<RouteControlExtraInfo> implements IPDRouteControlExtraInfo {

	/**
	 * Column order is the contract for every statement here. On insert the key goes to marker 1
	 * and bindValues writes markers 2 to 24 in this order, while read takes columns 1 to 24 in the
	 * same order. A new column therefore needs an entry at the same place in both methods and a
	 * higher getParams count.
	 */
	private static final String COLUMNS = "ROUTECONTROL_ID, BULKPACKINGSTATUS, BULKPACKINGSTART, BULKPACKINGEND, BULKPACKEDSYSTEMUSER_ID, "
			+ "TRUCKLOADSTATUS, TRUCKLOADSTARTTIMESTAMP, TRUCKLOADENDTIMESTAMP, TRUCKLOADEDSYSTEMUSER_ID, ACCOUNTSRECEIVABLEREVIEW, SOILCOUNTREVIEW, "
			+ "INVOICEADJUSTMENTREVIEW, NEXTROUTEREVIEW, WEARERMAINTENANCEREVIEW, CONTACTSREVIEW, TAXSTATUS, VERTEXQUOTEBATCH_ID, "
			+ "VERTEXPOSTINGBATCH_ID, BATCHCONTROLFORDISTRSTATUS, FINALIZATIONSTATUS, FINALIZATIONCOMPLETETIMESTAMP, MAINROUTECONTROL_ID, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	public PDRouteControlExtraInfo() {
		// Twenty-four markers, one per entry of COLUMNS: create binds the key first and bindValues
		// the other 23.
		CREATE = "insert into ROUTECONTROLEXTRAINFO (" + COLUMNS + ") values (" + getParams(24) + ")";
		// Derived from COLUMNS by cutting everything up to and including the first comma and its
		// space, which removes ROUTECONTROL_ID. Each remaining comma then becomes ' = ?,' and the
		// last column gets ' = ?', giving 'BULKPACKINGSTATUS = ?, BULKPACKINGSTART = ?, ...
		// TIMESTAMP = ?'. That makes 23 set markers plus the key at 24, matching store.
		STORE = "update ROUTECONTROLEXTRAINFO set " + COLUMNS.substring(COLUMNS.indexOf(',') + 2).replace(",", " = ?,") + " = ? where ROUTECONTROL_ID = ?";
		LOAD = "select " + COLUMNS + " from ROUTECONTROLEXTRAINFO where ROUTECONTROL_ID = ?";
		REMOVE = "delete from ROUTECONTROLEXTRAINFO where ROUTECONTROL_ID = ?";
		// Locks the row until the transaction ends and reads who last changed it and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ROUTECONTROLEXTRAINFO where ROUTECONTROL_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, RouteControlExtraInfo po, long sysUserID) throws Exception {
		// The key is the route control's ID taken from the object; no ID is allocated here, and
		// the same ID is returned.
		stmt.setLong(1, po.getID());
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, RouteControlExtraInfo po, long sysUserID) throws Exception {
		// bindValues fills markers 1 to 23 and returns 24, the position of the where clause's key.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means this route control has no extra info; that surfaces as a
		// SQLException with NO_DATA_FOUND as its vendor code, not as an insert.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the 23 non-key columns in COLUMNS order, starting at index, and returns the index
	 * after the last one, so create (starting at 2) and store (starting at 1) can put the key
	 * before or after them. Review flags are stored as 'Y' or 'N', and the writer is the given
	 * sysUserID, not the object's own user. The change timestamp is the current time whatever the
	 * object holds.
	 */
	private static int bindValues(PreparedStatement stmt, int index, RouteControlExtraInfo po, long sysUserID) throws SQLException {
		stmt.setInt(index++, po.getBulkPackingStatus());
		stmt.setTimestamp(index++, timestamp(po.getBulkPackingStart()));
		stmt.setTimestamp(index++, timestamp(po.getBulkPackingEnd()));
		// A user ID of zero or below, such as the -1 that read gives for NULL, is written as NULL.
		setID(stmt, index++, po.getBulkPackedSystemUserID());
		stmt.setInt(index++, po.getTruckLoadStatus());
		stmt.setTimestamp(index++, timestamp(po.getTruckLoadStartTimestamp()));
		stmt.setTimestamp(index++, timestamp(po.getTruckLoadEndTimestamp()));
		setID(stmt, index++, po.getTruckLoadedSystemUserID());
		stmt.setString(index++, po.isAccountsReceivableReview() ? "Y" : "N");
		stmt.setString(index++, po.isSoilCountReview() ? "Y" : "N");
		stmt.setString(index++, po.isInvoiceAdjustmentReview() ? "Y" : "N");
		stmt.setString(index++, po.isNextRoutePreview() ? "Y" : "N");
		stmt.setString(index++, po.isWearerMaintenanceReview() ? "Y" : "N");
		stmt.setString(index++, po.isContactsReview() ? "Y" : "N");
		stmt.setInt(index++, po.getTaxStatus());
		// The batch IDs are read back without a NULL check, so NULL returns as 0, and setID writes
		// 0 as NULL again; the round trip stays stable.
		setID(stmt, index++, po.getVertexQuoteBatchId());
		setID(stmt, index++, po.getVertexPostingBatchId());
		stmt.setInt(index++, po.getBatchControlForDistributionStatus());
		stmt.setInt(index++, po.getFinalizationStatus());
		stmt.setTimestamp(index++, timestamp(po.getFinalizationCompleteTimestamp()));
		// No main route control is sent as -1, which setID writes as NULL; read turns that NULL
		// back into no main route control.
		setID(stmt, index++, po.getMainRouteControl() == null ? -1 : po.getMainRouteControl().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Only positive IDs are bound; 0, -1 and any other non-positive value become a NUMERIC NULL,
	 * so this path never writes a zero or negative ID.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	/**
	 * Both converters pass null through, so unset dates map to NULL columns and back;
	 * Timestamp.valueOf and toLocalDateTime convert in the JVM's default time zone.
	 */
	private static Timestamp timestamp(LocalDateTime dateTime) {
		return dateTime == null ? null : Timestamp.valueOf(dateTime);
	}

	private static LocalDateTime dateTime(Timestamp timestamp) {
		return timestamp == null ? null : timestamp.toLocalDateTime();
	}

	/**
	 * Fills the given object from the row whose key is its ID, and raises NO_DATA_FOUND as a
	 * SQLException when there is none. Only the result set is closed here; the statement belongs
	 * to the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, RouteControlExtraInfo po) throws Exception {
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

	/**
	 * Reads one row laid out as COLUMNS into po and returns it, so getCollection can fill a fresh
	 * object inline. getLong yields 0 for NULL, so each user ID is checked with wasNull right
	 * after its read and turned into -1. A NULL main route control becomes null, not a route
	 * control with ID 0. Any flag value other than 'Y', NULL included, reads as false.
	 */
	private static RouteControlExtraInfo read(ResultSet rs, RouteControlExtraInfo po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setBulkPackingStatus(rs.getInt(index++));
		po.setBulkPackingStart(dateTime(rs.getTimestamp(index++)));
		po.setBulkPackingEnd(dateTime(rs.getTimestamp(index++)));
		long user = rs.getLong(index++);
		po.setBulkPackedSystemUserID(rs.wasNull() ? -1 : user);
		po.setTruckLoadStatus(rs.getInt(index++));
		po.setTruckLoadStartTimestamp(dateTime(rs.getTimestamp(index++)));
		po.setTruckLoadEndTimestamp(dateTime(rs.getTimestamp(index++)));
		user = rs.getLong(index++);
		po.setTruckLoadedSystemUserID(rs.wasNull() ? -1 : user);
		po.setAccountsReceivableReview("Y".equals(rs.getString(index++)));
		po.setSoilCountReview("Y".equals(rs.getString(index++)));
		po.setInvoiceAdjustmentReview("Y".equals(rs.getString(index++)));
		po.setNextRoutePreview("Y".equals(rs.getString(index++)));
		po.setWearerMaintenanceReview("Y".equals(rs.getString(index++)));
		po.setContactsReview("Y".equals(rs.getString(index++)));
		po.setTaxStatus(rs.getInt(index++));
		po.setVertexQuoteBatchId(rs.getLong(index++));
		po.setVertexPostingBatchId(rs.getLong(index++));
		po.setBatchControlForDistributionStatus(rs.getInt(index++));
		po.setFinalizationStatus(rs.getInt(index++));
		po.setFinalizationCompleteTimestamp(dateTime(rs.getTimestamp(index++)));
		long main = rs.getLong(index++);
		po.setMainRouteControl(rs.wasNull() ? null : new RouteControl(main));
		po.setSystemUserID(rs.getLong(index++));
		// The last column is read at index itself, with no increment, because nothing follows it.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/** The extra infos of the route controls that the criteria (on the table's columns) select. */
	@Override
	public ArrayList<RouteControlExtraInfo> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<RouteControlExtraInfo> list = new ArrayList<RouteControlExtraInfo>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// When getSQLWhere returns null no where clause is added and every row is read; rows
			// come sorted by route control ID.
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from ROUTECONTROLEXTRAINFO"
					+ (where == null ? "" : " where " + where) + " order by ROUTECONTROL_ID");
			// Binds the criteria's values to the markers that getSQLWhere put in the clause, so
			// both must come from the same criteria.
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(read(rs, new RouteControlExtraInfo()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	@Override
	public boolean existsRouteControlExtraInfo(long routeControlID) throws ServerArchipelException {
		// Probes by key only; the row's content is not read.
		return !ids("select ROUTECONTROL_ID from ROUTECONTROLEXTRAINFO where ROUTECONTROL_ID = ?", routeControlID).isEmpty();
	}

	@Override
	public void updateTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException {
		// The current user becomes both loader and last writer. update ignores the row count, so a
		// route control without a row is left unchanged and nothing reports it;
		// createWithTruckLoadingStatusInProgress gives such a route control the same state by
		// inserting.
		update("update ROUTECONTROLEXTRAINFO set TRUCKLOADSTATUS = ?, TRUCKLOADSTARTTIMESTAMP = ?, TRUCKLOADEDSYSTEMUSER_ID = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where ROUTECONTROL_ID = ?", RouteControlExtraInfo.TRUCK_LOAD_STATUS_IN_PROGRESS, StatementHelper.now(), getSysUserID(), getSysUserID(), StatementHelper.now(),
				routeControlID);
	}

	@Override
	public void createWithTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException {
		// Inserts, so it fits only a route control without a row. It writes the same status, start
		// time and loader as updateTruckLoadingStatusInProgress, and the other fields keep
		// whatever the new object starts with.
		RouteControlExtraInfo info = new RouteControlExtraInfo(routeControlID);
		info.setTruckLoadStatus(RouteControlExtraInfo.TRUCK_LOAD_STATUS_IN_PROGRESS);
		info.setTruckLoadStartTimestamp(LocalDateTime.now());
		info.setTruckLoadedSystemUserID(getSysUserID());
		create(info);
	}

	@Override
	public void finishTruckLoading(long routeControlID) throws ServerArchipelException {
		// Keeps the loader and start time set when loading began; only the status, end time and
		// last writer change, and a missing row goes unnoticed as in the start update.
		update("update ROUTECONTROLEXTRAINFO set TRUCKLOADSTATUS = ?, TRUCKLOADENDTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ?",
				RouteControlExtraInfo.TRUCK_LOAD_STATUS_COMPLETED, StatementHelper.now(), getSysUserID(), StatementHelper.now(), routeControlID);
	}

	@Override
	public List<Long> getNotFinishedVirtualRoutes(List<Long> mainRouteControlIDs) throws ServerArchipelException {
		// An empty list would give an empty IN list, which SQL rejects, so the method returns an
		// empty result without running a query.
		if (mainRouteControlIDs.isEmpty()) {
			return new ArrayList<Long>();
		}
		// Bind values follow marker order: the main route control IDs first, then the completed
		// status. For IDs [5, 9] that is 5, 9 and the completed status at markers 1, 2 and 3.
		List<Object> values = new ArrayList<Object>(mainRouteControlIDs);
		values.add(RouteControlExtraInfo.TRUCK_LOAD_STATUS_COMPLETED);
		// A virtual route counts as unfinished when its truck load status is anything but
		// completed; a NULL status fails the <> test and is left out.
		return ids("select ROUTECONTROL_ID from ROUTECONTROLEXTRAINFO where MAINROUTECONTROL_ID in " + addMarksInSQLStatement(mainRouteControlIDs.size())
				+ " and TRUCKLOADSTATUS <> ? order by ROUTECONTROL_ID", values.toArray());
	}

	@Override
	public void updateFinalizationStatus(long routeControlID, int finalizationStatus) throws ServerArchipelException {
		// store rewrites every column, so an existing row is loaded first to keep its other
		// columns. Without a row, the new object is inserted with only the fields this method
		// sets.
		boolean exists = existsRouteControlExtraInfo(routeControlID);
		RouteControlExtraInfo info = new RouteControlExtraInfo(routeControlID);
		if (exists) {
			loadInfo(info);
		}
		info.setFinalizationStatus(finalizationStatus);
		// The completion time is stamped only for the completed status. Any other status clears it
		// to NULL, so moving back from completed also drops the time.
		info.setFinalizationCompleteTimestamp(finalizationStatus == RouteControlExtraInfo.FINALIZATION_STATUS_COMPLETED ? LocalDateTime.now() : null);
		save(info, exists);
	}

	/** Its invoices are to be taxed (tax status new) and its finalization is pending until they are. */
	@Override
	public void updateTaxAndFinalizationStatus(long routeControlID) throws ServerArchipelException {
		boolean exists = existsRouteControlExtraInfo(routeControlID);
		RouteControlExtraInfo info = new RouteControlExtraInfo(routeControlID);
		if (exists) {
			loadInfo(info);
		}
		// Loading first keeps the finalization completion time and every other column as they
		// were; only the two statuses change.
		info.setTaxStatus(RouteControlExtraInfo.TAX_STATUS_NEW);
		info.setFinalizationStatus(RouteControlExtraInfo.FINALIZATION_STATUS_PENDING);
		save(info, exists);
	}

	/**
	 * exists must reflect the row check made just before; store raises NO_DATA_FOUND when the row
	 * is gone.
	 */
	private void save(RouteControlExtraInfo info, boolean exists) throws ServerArchipelException {
		if (exists) {
			store(info);
		} else {
			create(info);
		}
	}

	/**
	 * Binds values to markers 1, 2, ... in order with setObject, so argument order must match the
	 * SQL. The updated row count is not checked, and SQL errors go to
	 * ExceptionHandlerServer.handle.
	 */
	private void update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Runs the query and collects its first column as long values in result order; values bind to
	 * markers as in update.
	 */
	private List<Long> ids(String sql, Object... values) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}
}
