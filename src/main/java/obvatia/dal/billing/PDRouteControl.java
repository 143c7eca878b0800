/*
 * Maps ROUTECONTROL rows to RouteControl objects and back, and answers the packing, settlement,
 * e-mail, finalization and packing-assistant queries about them. Full reads select COLUMNS through
 * FROM and hand each row to readRouteControl, so the column list and that reader must change
 * together. bindValues serves both CREATE and STORE, whose columns follow the same order. Queries
 * run on the current Transaction's connection, most methods pass an SQLException to
 * ExceptionHandlerServer.handle, and all close their result sets and statements in finally.
 * Several single-column changes go through the base class's updateColumn instead of STORE.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteControlStatusDTO;
import obvatia.bl.delivery.Truck;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.VStockRoomPerRoute;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.tla.TLARouteInfoDTO;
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
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTECONTROL (a route on a driving day), keyed by ROUTECONTROL_ID: its
 * packing, settlement, soil count, invoice, export and e-mail states. The route's number and
 * description come along from ROUTE.
 */
@Repository
public final class PDRouteControl extends PersistenceDelegate<RouteControl> implements IPDRouteControl {

	/** Seconds that updateSettlementStatusWithTimeout waits for a route control that another process holds. */
	private static final int SETTLEMENT_LOCK_TIMEOUT = 30;

	/**
	 * Order is positional: readRouteControl reads these 24 columns by index 1 to 24, so a column
	 * added or moved here must be added or moved at the same index there. R.ROUTENUMBER and
	 * R.DESCRIPTION come from the ROUTE join and no write in this class sets them.
	 */
	private static final String COLUMNS = "RC.ROUTECONTROL_ID, RC.ROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION, RC.DRIVINGDATE, RC.ORIGINALDRIVINGDATE, "
			+ "RC.PLANT_ID, RC.PACKINGSTATUS, RC.SETTLEMENTSTATUS, RC.SETTLEMENTORIGIN, RC.SOILCOUNTSTATUS, RC.INVOICESGENERATED, "
			+ "RC.SOILTICKETPRINTED, RC.ROUTELISTPRINTED, RC.LOADINGDOCK, RC.PACKINGDEADLINE, RC.TRUCKCODE, RC.POCKETPCSTATUS, "
			+ "RC.EXPORTDATE, RC.SORTINGSTATUS, RC.BULKPUTUPROUTECOMPLETED, RC.EMAILSTATUSCNTUSAGERPT, RC.SYSTEMUSER_ID, RC.TIMESTAMP";

	/**
	 * Inner join, so a route control whose ROUTE_ID has no ROUTE row is left out of every query
	 * built on FROM. The spaces at both ends let callers put it straight between the column list
	 * and a where clause.
	 */
	private static final String FROM = " from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID ";

	public PDRouteControl() {
		// 22 placeholders: ROUTECONTROL_ID first, set by create, then the 21 values that
		// bindValues binds from index 2 to 22, ending with SYSTEMUSER_ID and TIMESTAMP.
		CREATE = "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, ORIGINALDRIVINGDATE, PLANT_ID, PACKINGSTATUS, "
				+ "SETTLEMENTSTATUS, SETTLEMENTORIGIN, SOILCOUNTSTATUS, INVOICESGENERATED, SOILTICKETPRINTED, ROUTELISTPRINTED, "
				+ "LOADINGDOCK, PACKINGDEADLINE, TRUCKCODE, POCKETPCSTATUS, EXPORTDATE, SORTINGSTATUS, BULKPUTUPROUTECOMPLETED, "
				+ "EMAILSTATUSCNTUSAGERPT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(22) + ")";
		// The same 21 columns in the same order that bindValues binds from index 1, so it returns
		// 22, the index of the ROUTECONTROL_ID placeholder that store sets last.
		STORE = "update ROUTECONTROL set ROUTE_ID = ?, DRIVINGDATE = ?, ORIGINALDRIVINGDATE = ?, PLANT_ID = ?, PACKINGSTATUS = ?, "
				+ "SETTLEMENTSTATUS = ?, SETTLEMENTORIGIN = ?, SOILCOUNTSTATUS = ?, INVOICESGENERATED = ?, SOILTICKETPRINTED = ?, "
				+ "ROUTELISTPRINTED = ?, LOADINGDOCK = ?, PACKINGDEADLINE = ?, TRUCKCODE = ?, POCKETPCSTATUS = ?, EXPORTDATE = ?, "
				+ "SORTINGSTATUS = ?, BULKPUTUPROUTECOMPLETED = ?, EMAILSTATUSCNTUSAGERPT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where ROUTECONTROL_ID = ?";
		// One row by ID in the COLUMNS layout, which loadInfo passes to readRouteControl.
		LOAD = "select " + COLUMNS + FROM + "where RC.ROUTECONTROL_ID = ?";
		REMOVE = "delete from ROUTECONTROL where ROUTECONTROL_ID = ?";
		// The for update clause locks the row until the transaction ends and returns its last
		// writer and write time.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ROUTECONTROL where ROUTECONTROL_ID = ? for update";
	}

	/**
	 * Binds the route control's ID to the caller's LOAD statement and fills the same object from
	 * the row. No row raises an SQLException with NO_DATA_FOUND as its vendor code; the result set
	 * is closed here, the statement is left to the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, RouteControl routeControl) throws SQLException {
		ResultSet rs = null;
		try {
			stmt.setLong(1, routeControl.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readRouteControl(rs, routeControl);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads a row of COLUMNS into the route control. */
	private static RouteControl readRouteControl(ResultSet rs, RouteControl rc) throws SQLException {
		// Each read advances index by one, so the order of the calls below is the order of
		// COLUMNS.
		int index = 1;
		rc.setID(rs.getLong(index++));
		Route route = new Route(rs.getLong(index++));
		route.setRouteNumber(rs.getInt(index++));
		route.setDescription(rs.getString(index++));
		rc.setRoute(route);
		rc.setDrivingDate(rs.getDate(index++));
		rc.setOriginalDrivingDate(rs.getDate(index++));
		// getLong returns 0 for SQL NULL, so wasNull, checked right after, is what tells a missing
		// plant (null) from a plant with ID 0.
		long plantID = rs.getLong(index++);
		rc.setPlant(rs.wasNull() ? null : new Plant(plantID));
		rc.setPackingstatus(rs.getInt(index++));
		rc.setSettlementstatus(rs.getInt(index++));
		rc.setSettlementOrigin(rs.getInt(index++));
		rc.setSoilcountstatus(rs.getInt(index++));
		rc.setInvoicesGenStatus(rs.getInt(index++));
		// The flags are stored as 'Y' or 'N'; any other value, NULL included, reads as false.
		rc.setSoilTicketPrinted("Y".equals(rs.getString(index++)));
		rc.setRouteListPrinted("Y".equals(rs.getString(index++)));
		rc.setLoadingDock(rs.getString(index++));
		// The packing deadline is a time of day, read with getTime.
		rc.setPackingDeadline(rs.getTime(index++));
		rc.setTruckcode(rs.getString(index++));
		rc.setPocketPCStatus(rs.getInt(index++));
		rc.setExportDate(rs.getDate(index++));
		rc.setSortingStatus(rs.getInt(index++));
		rc.setBulkPutUpRouteCompleted("Y".equals(rs.getString(index++)));
		rc.setEmailStatusCNTUsageRPT(rs.getInt(index++));
		rc.setSystemUserID(rs.getLong(index++));
		// The 24th and last column, so index is not advanced.
		rc.setTimestamp(rs.getTimestamp(index));
		return rc;
	}

	/**
	 * Draws the next ID from getTableNextID before binding; a failure there is rethrown as an
	 * SQLException with the localized msgFail_to_get_nextID text and the original as cause.
	 */
	@Override
	public long create(PreparedStatement stmt, RouteControl routeControl, long sysUserID) throws SQLException {
		long id;
		try {
			id = getTableNextID("ROUTECONTROL");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
		}
		// The object gets its ID before the insert runs, so if executeUpdate fails it still holds
		// the ID that was drawn.
		routeControl.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, routeControl, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	/**
	 * Writes every column but the ID from the object, stamped with sysUserID and the current time.
	 * An update of zero rows means no such ID and raises NO_DATA_FOUND.
	 */
	@Override
	public void store(PreparedStatement stmt, RouteControl routeControl, long sysUserID) throws SQLException {
		int index = bindValues(stmt, 1, routeControl, sysUserID);
		stmt.setLong(index, routeControl.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the 21 value columns from index onward and returns the next free index, which is how
	 * create (from 2) and store (from 1) share it. The route must be set, since its ID is read
	 * unguarded. A missing plant is bound as a NUMERIC NULL, the three flags as 'Y' or 'N'.
	 */
	private static int bindValues(PreparedStatement stmt, int index, RouteControl rc, long sysUserID) throws SQLException {
		stmt.setLong(index++, rc.getRoute().getID());
		stmt.setDate(index++, rc.getDrivingDate());
		stmt.setDate(index++, rc.getOriginalDrivingDate());
		if (rc.getPlant() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, rc.getPlant().getID());
		stmt.setInt(index++, rc.getPackingstatus());
		stmt.setInt(index++, rc.getSettlementstatus());
		stmt.setInt(index++, rc.getSettlementOrigin());
		stmt.setInt(index++, rc.getSoilcountstatus());
		stmt.setInt(index++, rc.getInvoicesGenStatus());
		stmt.setString(index++, rc.isSoilTicketPrinted() ? "Y" : "N");
		stmt.setString(index++, rc.isRouteListPrinted() ? "Y" : "N");
		stmt.setString(index++, rc.getLoadingDock());
		stmt.setTime(index++, rc.getPackingDeadline());
		stmt.setString(index++, rc.getTruckcode());
		stmt.setInt(index++, rc.getPocketPCStatus());
		stmt.setDate(index++, rc.getExportDate());
		stmt.setInt(index++, rc.getSortingStatus());
		stmt.setString(index++, rc.isBulkPutUpRouteCompleted() ? "Y" : "N");
		stmt.setInt(index++, rc.getEmailStatusCNTUsageRPT());
		stmt.setLong(index++, sysUserID);
		// The object's own timestamp is not used; the row gets the time of this write.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * The selection's property names as columns: plant (ID or code), route number, route, settlement
	 * and packing status, driving date.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if (RouteControl.PLANT.equals(property))
			return "RC.PLANT_ID";
		if (RouteControl.ROUTE_NR.equals(property))
			return "R.ROUTENUMBER";
		if (RouteControl.ROUTE_ID.equals(property) || RouteControl.ROUTE.equals(property))
			return "RC.ROUTE_ID";
		if (RouteControl.SETTLEMENTSTATUS.equals(property))
			return "RC.SETTLEMENTSTATUS";
		if (RouteControl.PACKINGSTATUS.equals(property))
			return "RC.PACKINGSTATUS";
		if (RouteControl.DRIVINGDATE.equals(property))
			return "RC.DRIVINGDATE";
		// PLANT has no code column, so plantCode maps to a correlated subquery on PLANT;
		// getRouteControlForRouteNumberAndDate selects by it.
		if ("plantCode".equals(property))
			return "(select P.CODE from PLANT P where P.PLANT_ID = RC.PLANT_ID)";
		// Any other property has no column here.
		return null;
	}

	/** The route controls that the selection finds, in driving date and route number order. */
	@Override
	public ArrayList<RouteControl> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<RouteControl> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A null where drops the where keyword, so the query then returns every route control.
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + FROM + (where == null ? "" : "where " + where)
					+ "order by RC.DRIVINGDATE, R.ROUTENUMBER");
			// Binds the selection's values to the placeholders that getSQLWhere wrote, in the same
			// order.
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(readRouteControl(rs, new RouteControl()));
			}
		} catch (SQLException e) {
			// If the handler returns, the rows read before the failure are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * Looks up only: no route control is created and invoiced ones are not excluded.
	 */
	@Override
	public RouteControl getRouteControlForRouteAndDate(long routeID, Date drivingDate) throws ServerArchipelException {
		return getRouteControlForRouteAndDate(routeID, drivingDate, false, false);
	}

	/**
	 * The route control of the route on the driving date; with create, a new one (default states,
	 * the route's plant) when there is none; with excludeInvoiced, one whose invoices are already
	 * generated counts as none. Null when none is found or made.
	 */
	@Override
	public RouteControl getRouteControlForRouteAndDate(long routeID, Date drivingDate, boolean create, boolean excludeInvoiced)
			throws ServerArchipelException {
		// A java.sql.Date so setDate binds a date; the same object becomes both driving date and
		// original driving date of a new route control.
		java.sql.Date date = new java.sql.Date(drivingDate.getTime());
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			// With excludeInvoiced the third placeholder leaves out rows whose INVOICESGENERATED
			// equals INVOICEGENERATED_COMPLETED; when create is true as well, a route and date
			// with only an invoiced route control goes on to the create branch.
			stmt = con.prepareStatement("select " + COLUMNS + FROM + "where RC.ROUTE_ID = ? and RC.DRIVINGDATE = ?"
					+ (excludeInvoiced ? " and RC.INVOICESGENERATED <> ?" : ""));
			stmt.setLong(1, routeID);
			stmt.setDate(2, date);
			if (excludeInvoiced)
				stmt.setInt(3, RouteControl.INVOICEGENERATED_COMPLETED);
			rs = stmt.executeQuery();
			// No order by, so if several rows match, which one is returned is up to the database.
			if (rs.next())
				return readRouteControl(rs, new RouteControl());
			if (!create)
				return null;
			// The first statement and result set are closed and rs cleared before the variables
			// are reused, so finally does not close them again.
			DbUtils.close(rs, stmt);
			rs = null;
			// The new route control takes the route's plant; with no ROUTE row or a NULL PLANT_ID
			// it gets no plant.
			stmt = con.prepareStatement("select PLANT_ID from ROUTE where ROUTE_ID = ?");
			stmt.setLong(1, routeID);
			rs = stmt.executeQuery();
			RouteControl routeControl = new RouteControl();
			routeControl.setRoute(new Route(routeID));
			routeControl.setDrivingDate(date);
			routeControl.setOriginalDrivingDate(date);
			if (rs.next()) {
				long plantID = rs.getLong(1);
				routeControl.setPlant(rs.wasNull() ? null : new Plant(plantID));
			}
			// Reloading right after the insert fills the object from the stored row, including the
			// route's number and description, which the insert itself does not set.
			create(routeControl);
			load(routeControl);
			return routeControl;
		} catch (SQLException e) {
			// If the handler returns, the result is null, the same as no match without create.
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The route control of the plant's route (by their codes) on the driving date; null when there is none. */
	@Override
	public RouteControl getRouteControlForRouteNumberAndDate(String plantCode, int routeNumber, Date drivingDate) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition(RouteControl.ROUTE_NR, 1, Integer.valueOf(routeNumber), 9);
		sc.addCondition(RouteControl.DRIVINGDATE, 1, new java.sql.Date(drivingDate.getTime()), 9);
		// Goes through the plantCode subquery of getDBColumnByProperty, since ROUTECONTROL holds
		// only the plant ID.
		sc.addCondition("plantCode", 1, plantCode, 9);
		ArrayList<RouteControl> found = getCollection(sc);
		// getCollection orders by driving date and route number, so with several matches the first
		// in that order is returned.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The route controls of the route whose put-up documents are generated but whose packing is not
	 * completed (packing status put up or in progress), by driving date.
	 */
	@Override
	public ArrayList getNotCompletePackingRouteControls(long routeID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition(RouteControl.ROUTE_ID, 1, Long.valueOf(routeID), 9);
		sc.addCondition(RouteControl.PACKINGSTATUS, 4, Integer.valueOf(RouteControl.PACKINGSTATUS_PUT_UP), 9);
		sc.addCondition(RouteControl.PACKINGSTATUS, 6, Integer.valueOf(RouteControl.PACKINGSTATUS_COMPLETED), 9);
		// A raw ArrayList whose elements are RouteControl objects from getCollection.
		return getCollection(sc);
	}

	/** The route control with its route's number and description and its states (the LOAD row, without the cache). */
	@Override
	public RouteControl loadRouteControlMinInfo(long routeControlID) throws ServerArchipelException {
		// The ID is set first because loadInfo binds it; if the handler returns after a failure,
		// the object comes back holding only that ID.
		RouteControl routeControl = new RouteControl(routeControlID);
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(LOAD);
			loadInfo(stmt, routeControl);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		return routeControl;
	}

	/** The route control as loadRouteControlMinInfo gives it, with its truck (by truck code and plant) and its route's driver. */
	@Override
	public RouteControl getRouteControlMinInfoForOneOffOrdering(long routeControlID) throws ServerArchipelException {
		RouteControl routeControl = loadRouteControlMinInfo(routeControlID);
		// -1 is passed to longValue as the default; the truck must match both TRUCKCODE and
		// PLANT_ID, so a code with no TRUCK row in that plant gives no truck.
		long truckID = StatementHelper.longValue(-1, "select T.TRUCK_ID from ROUTECONTROL RC join TRUCK T on T.CODE = RC.TRUCKCODE and T.PLANT_ID = RC.PLANT_ID "
				+ "where RC.ROUTECONTROL_ID = ?", routeControlID);
		// Only a positive ID counts as a found truck, so the -1 default becomes null.
		routeControl.setTruck(truckID > 0 ? new Truck(truckID) : null);
		// The driver comes from the route, not from the route control; the is not null filter
		// makes a route without a driver fall to the -1 default.
		long driverID = StatementHelper.longValue(-1, "select R.DRIVER_ID from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID "
				+ "where RC.ROUTECONTROL_ID = ? and R.DRIVER_ID is not null", routeControlID);
		routeControl.setDriver(driverID > 0 ? new Employee(driverID) : null);
		return routeControl;
	}

	/**
	 * The route controls of the current plant whose settlement has not started, driven before today
	 * (the criteria of the web catalog and subcontractor settlements, without their route number).
	 */
	@Override
	public List<RouteControl> getAllRCsForAutomaticSettlementForCurrentPlant() throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Needs a current session whose business unit has a plant; the chain is read without null
		// checks.
		sc.addCondition(RouteControl.PLANT, 1, Long.valueOf(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getID()), 9);
		sc.addCondition(RouteControl.SETTLEMENTSTATUS, 1, Integer.valueOf(RouteControl.SETTLEMENT_NOT_STARTED), 9);
		// Today is the server's date at call time.
		sc.addCondition(RouteControl.DRIVINGDATE, 6, new java.sql.Date(System.currentTimeMillis()), 9);
		return getCollection(sc);
	}

	/** The IDs (Long) of the route controls that the selection (plant, route number, settlement status, driving date) finds. */
	@Override
	public ArrayList getCollectionForSettleWebCatalogRoutes(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<Long> ids = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			// Orders by driving date and then ID, so route controls of the same date come out in
			// ID order.
			stmt = Transaction.getConnection().prepareStatement("select RC.ROUTECONTROL_ID" + FROM + (where == null ? "" : "where " + where)
					+ "order by RC.DRIVINGDATE, RC.ROUTECONTROL_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ids.add(Long.valueOf(rs.getLong(1)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}

	/** The settlement status as it stands in the database now. */
	@Override
	public int getUpdatedSettlementStatus(long routeControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Reads the column itself rather than any loaded object, so a change written since the
			// caller's load is seen.
			stmt = Transaction.getConnection().prepareStatement("select SETTLEMENTSTATUS from ROUTECONTROL where ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			return rs.getInt(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// 0 is returned only when the handler returns after a failure.
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Sets the settlement status, waiting at most SETTLEMENT_LOCK_TIMEOUT seconds for the row: a
	 * route control that another settlement holds fails here instead of waiting for it.
	 */
	@Override
	public void updateSettlementStatusWithTimeout(long routeControlID, int settlementStatus) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"update ROUTECONTROL set SETTLEMENTSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ?");
			// setQueryTimeout has the driver cancel the update after SETTLEMENT_LOCK_TIMEOUT
			// seconds, time spent blocked on the row lock included; the resulting SQLException
			// goes to the handler.
			stmt.setQueryTimeout(SETTLEMENT_LOCK_TIMEOUT);
			stmt.setInt(1, settlementStatus);
			// The change is stamped with getSysUserID and the time of this call, as bindValues
			// stamps a full store.
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, routeControlID);
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** Sets the settlement status of the route controls, with the user (-1: a process) and time of the change. */
	@Override
	public void stampCompleteSettlement(List<Long> routeControlIDs, long sysUserID, int settlementStatus) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// One prepared update is batched once per ID, and every row gets the same timestamp
			// taken before the loop.
			stmt = Transaction.getConnection().prepareStatement(
					"update ROUTECONTROL set SETTLEMENTSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ?");
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (Long id : routeControlIDs) {
				stmt.setInt(1, settlementStatus);
				stmt.setLong(2, sysUserID);
				stmt.setTimestamp(3, now);
				stmt.setLong(4, id.longValue());
				stmt.addBatch();
			}
			// The update counts that executeBatch returns are not read; an empty list sends an
			// empty batch.
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Writes only the object's packing status, by its ID, through the overload below.
	 */
	@Override
	public void updateRouteControlPackingStatus(RouteControl routeControl) throws ServerArchipelException {
		updateRouteControlPackingStatus(routeControl.getID(), routeControl.getPackingstatus());
	}

	@Override
	public void updateRouteControlPackingStatus(long routeControlID, int packingStatus) throws ServerArchipelException {
		updateColumn("ROUTECONTROL", "PACKINGSTATUS", routeControlID, Integer.valueOf(packingStatus), Types.INTEGER);
	}

	/** Stamps today as the date the route control was exported. */
	@Override
	public void updateExportDate(long routeControlID) throws ServerArchipelException {
		// The server's date at call time; updateColumn writes EXPORTDATE alone.
		updateColumn("ROUTECONTROL", "EXPORTDATE", routeControlID, new java.sql.Date(System.currentTimeMillis()), Types.DATE);
	}

	/**
	 * The container usage report e-mail status of the route control: sent when emailed; else taken
	 * from its stops: the least advanced state of a stop still to be sent (1 needs a PDF, 2 ready to be
	 * sent), or sent when no stop waits any more.
	 */
	@Override
	public void updateEmailCNTUsageRpt(long routeControlID, boolean emailed) throws ServerArchipelException {
		// The default, kept when emailed is true; then no query runs.
		int status = RouteControl.EMAIL_STATUS_CNT_SENT;
		if (!emailed) {
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				// min over the two waiting states only: stops at 2, 1 and sent give 1; stops at 2
				// and sent give 2; no stop at 1 or 2 makes min NULL.
				stmt = Transaction.getConnection().prepareStatement(
						"select min(EMAILSTATUSCNTUSAGERPT) from STOP where ROUTECONTROL_ID = ? and EMAILSTATUSCNTUSAGERPT in (?, ?)");
				stmt.setLong(1, routeControlID);
				stmt.setInt(2, RouteControl.EMAIL_STATUS_CNT_NEEDS_TO_CREATE_PDF);
				stmt.setInt(3, RouteControl.EMAIL_STATUS_CNT_READY_TO_BE_SENT);
				rs = stmt.executeQuery();
				// An aggregate without group by always returns one row; wasNull then keeps the
				// sent default when no stop is waiting. If the handler returns after a failure,
				// sent is still written.
				if (rs.next()) {
					int pending = rs.getInt(1);
					if (!rs.wasNull())
						status = pending;
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
		}
		updateColumn("ROUTECONTROL", "EMAILSTATUSCNTUSAGERPT", routeControlID, Integer.valueOf(status), Types.INTEGER);
	}

	/** Whether containers were picked up for the distribution point on a pick-up stop (STOPTYPE 2) driven on the date. */
	@Override
	public boolean existsPickUpContainersForThisDateAndCustomer(Date date, long distributionPointID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select 1 from CONTAINERSPERSTOP CPS join STOP S on S.STOP_ID = CPS.STOP_ID "
					+ "join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID where CPS.DISTRIBUTIONPOINT_ID = ? and RC.DRIVINGDATE = ? and S.STOPTYPE = 2");
			stmt.setLong(1, distributionPointID);
			stmt.setDate(2, new java.sql.Date(date.getTime()));
			rs = stmt.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// the finalization status of the route control RC (none: not started)
	private static final String FINALIZATION = "coalesce((select RCE.FINALIZATIONSTATUS from ROUTECONTROLEXTRAINFO RCE where RCE.ROUTECONTROL_ID = RC.ROUTECONTROL_ID), "
			+ RouteControlExtraInfo.FINALIZATION_STATUS_NOT_STARTED + ")";

	/**
	 * Picks the oldest route control of the plant, by driving date and then ID, whose invoices are
	 * completed, that is driven today or earlier and whose finalization has not started, skipping
	 * the given IDs; null when none. The four fixed values fill the first four placeholders in
	 * order, and the excluded IDs follow.
	 */
	@Override
	public RouteControl getRouteControlForRouteFinalizationProcess(Long plantID, List<Long> excludedRouteControlIDs) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(plantID);
		values.add(Integer.valueOf(RouteControl.INVOICEGENERATED_COMPLETED));
		values.add(new java.sql.Date(System.currentTimeMillis()));
		values.add(Integer.valueOf(RouteControlExtraInfo.FINALIZATION_STATUS_NOT_STARTED));
		String excluded = "";
		// An empty list omits the not in clause, since an empty in-list is not valid SQL; the list
		// itself must not be null.
		if (!excludedRouteControlIDs.isEmpty()) {
			excluded = "and RC.ROUTECONTROL_ID not in " + addMarksInSQLStatement(excludedRouteControlIDs.size()) + " ";
			values.addAll(excludedRouteControlIDs);
		}
		// FINALIZATION falls back to not started, so a route control without a
		// ROUTECONTROLEXTRAINFO row qualifies.
		List<RouteControl> found = select("where RC.PLANT_ID = ? and RC.INVOICESGENERATED = ? and RC.DRIVINGDATE <= ? and " + FINALIZATION + " = ? "
				+ excluded + "order by RC.DRIVINGDATE, RC.ROUTECONTROL_ID", values.toArray());
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Selects the plant's route controls whose finalization is pending and whose every type-1
	 * invoice header has tax status taxed, posting in progress or posted. A header without extra
	 * info counts as new through the inner coalesce, so it holds its route control back; a route
	 * control with no type-1 headers qualifies. The six values bind as plant, pending, the new
	 * default, then the three accepted statuses.
	 */
	@Override
	public List<RouteControl> getRouteControlsWithPendingTaxationStatus(long plantID) throws ServerArchipelException {
		return select("where RC.PLANT_ID = ? and " + FINALIZATION + " = ? and not exists (select 1 from INVOICEHEADER IH where IH.ROUTECONTROL_ID = "
				+ "RC.ROUTECONTROL_ID and IH.DOCUMENTTYPE = 1 and coalesce((select IHE.TAXSTATUS from INVOICEHEADEREXTRAINFO IHE where IHE.INVOICEHEADER_ID = "
				+ "IH.INVOICEHEADER_ID), ?) not in (?, ?, ?)) order by RC.DRIVINGDATE, RC.ROUTECONTROL_ID", plantID,
				RouteControlExtraInfo.FINALIZATION_STATUS_PENDING, RouteControlExtraInfo.TAX_STATUS_NEW, RouteControlExtraInfo.TAX_STATUS_TAXED,
				RouteControlExtraInfo.TAX_STATUS_POSTING_IN_PROGRESS, RouteControlExtraInfo.TAX_STATUS_POSTED);
	}

	/** Packing status, invoice generation, the tax status of its extra info (new when none) and the handheld status. */
	@Override
	public RouteControlStatusDTO getPackingAndInvoiceGeneratedStatus(long routeControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The left outer join keeps a route control without extra info, whose tax status then
			// reads as the bound TAX_STATUS_NEW; the DTO takes the four columns in select order.
			stmt = Transaction.getConnection().prepareStatement("select RC.PACKINGSTATUS, RC.INVOICESGENERATED, coalesce(RCE.TAXSTATUS, ?), RC.POCKETPCSTATUS "
					+ "from ROUTECONTROL RC left outer join ROUTECONTROLEXTRAINFO RCE on RCE.ROUTECONTROL_ID = RC.ROUTECONTROL_ID where RC.ROUTECONTROL_ID = ?");
			stmt.setInt(1, RouteControlExtraInfo.TAX_STATUS_NEW);
			stmt.setLong(2, routeControlID);
			rs = stmt.executeQuery();
			// A missing route control raises NO_DATA_FOUND; if the handler returns, null is
			// returned.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			return new RouteControlStatusDTO(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// the route controls that the condition (on RC, R) selects
	private List<RouteControl> select(String whereAndOrder, Object... values) throws ServerArchipelException {
		// whereAndOrder goes straight after FROM, so it must begin with where or order by; each
		// value binds by setObject to the next placeholder.
		List<RouteControl> list = new ArrayList<RouteControl>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + FROM + whereAndOrder);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(readRouteControl(rs, new RouteControl()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * Whether the route control is a virtual route of a main route (ROUTECONTROLEXTRAINFO.MAINROUTECONTROL_ID).
	 */
	@Override
	public boolean isVirtualRoute(long routeControlID) throws ServerArchipelException {
		return !longs("select ROUTECONTROL_ID from ROUTECONTROLEXTRAINFO where ROUTECONTROL_ID = ? and MAINROUTECONTROL_ID is not null", routeControlID)
				.isEmpty();
	}

	/**
	 * The truck of the route control (by its truck code) as the truck load assistant shows the route: its description and
	 * capacity in containers; both empty without a truck.
	 */
	@Override
	public TLARouteInfoDTO getRouteBasicInfoForTLA(long routeControlID) throws ServerArchipelException {
		// Without a TRUCK row that matches both code and plant, the DTO comes back as constructed.
		TLARouteInfoDTO info = new TLARouteInfoDTO();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// coalesce makes a NULL MAXCONTAINERS read as a capacity of 0.
			stmt = Transaction.getConnection().prepareStatement("select T.DESCRIPTION, coalesce(T.MAXCONTAINERS, 0) from ROUTECONTROL RC "
					+ "join TRUCK T on T.CODE = RC.TRUCKCODE and T.PLANT_ID = RC.PLANT_ID where RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				info.setTruckDescription(rs.getString(1));
				info.setTruckCapacity(rs.getLong(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return info;
	}

	/**
	 * The route control with what marking it ready for transfer checks: its route (and whether that is a spare route), the
	 * route's driver with the driver's mobile device, and whether it has pick-up stops only (stop type 2).
	 */
	@Override
	public RouteControl getRouteControlInfoForMarkReadyForTransfer(long routeControlID) throws ServerArchipelException {
		// A missing route control throws here before the second query, where most lookups in this
		// class return null.
		List<RouteControl> found = select("where RC.ROUTECONTROL_ID = ?", routeControlID);
		if (found.isEmpty()) {
			throw new ServerArchipelException("Route control " + routeControlID + " does not exist");
		}
		RouteControl routeControl = found.get(0);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The stop counts are correlated subqueries, so a route control without stops still
			// gives one row; the left join keeps it when DRIVER_ID has no EMPLOYEE row, and
			// MOBILEDEVICE_ID then reads as NULL.
			stmt = Transaction.getConnection().prepareStatement("select R.SPAREROUTE, R.DRIVER_ID, E.MOBILEDEVICE_ID, "
					+ "(select count(*) from STOP S where S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID), "
					+ "(select count(*) from STOP S where S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and S.STOPTYPE = 2) "
					+ "from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID left join EMPLOYEE E on E.EMPLOYEE_ID = R.DRIVER_ID where RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				routeControl.getRoute().setSpareRoute("Y".equals(rs.getString(1)));
				long driverID = rs.getLong(2);
				// wasNull reports only the column last read, so it is checked right after each
				// getLong; a NULL DRIVER_ID leaves the driver unset.
				if (!rs.wasNull()) {
					Employee driver = new Employee(driverID);
					long mobileDeviceID = rs.getLong(3);
					driver.setMobileDevice(rs.wasNull() ? null : new MobileDevice(mobileDeviceID));
					routeControl.setDriver(driver);
				}
				int stops = rs.getInt(4);
				// Needs at least one stop: 3 stops, 3 of type 2 give true; 3 and 2 give false; 0
				// and 0 give false.
				routeControl.setHasOnlyPickStops(stops > 0 && stops == rs.getInt(5));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeControl;
	}

	/**
	 * Runs sql with the values bound by setObject in order and collects column 1 of each row as a
	 * Long; if the handler returns after a failure, the IDs read so far are returned.
	 */
	private List<Long> longs(String sql, Object... values) throws ServerArchipelException {
		List<Long> list = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(rs.getLong(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	// the route control has a stop of the customer for the business unit
	private static final String CUSTOMER_STOP = "exists (select 1 from STOP S where S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and S.CUSTOMER_LINK_ID = ? "
			+ "and S.BUSINESSUNIT_ID = ?) ";

	/**
	 * The plant's route controls with settlement below COMPLETED that have a stop of the customer
	 * in the business unit, by driving date and route number. The values follow placeholder order:
	 * plant, COMPLETED, then customer and business unit for CUSTOMER_STOP.
	 */
	@Override
	public ArrayList getOutstandingRecords(long customerID, long plantID, long businessUnitID) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + "where RC.PLANT_ID = ? and RC.SETTLEMENTSTATUS < ? and " + CUSTOMER_STOP
				+ "order by RC.DRIVINGDATE, R.ROUTENUMBER", rs -> readRouteControl(rs, new RouteControl()), plantID, RouteControl.COMPLETED, customerID,
				businessUnitID);
	}

	/**
	 * The settled but not fully invoiced route controls that have a stop of the customer in the
	 * business unit, from every plant, since no plant condition is given.
	 */
	@Override
	public ArrayList getOutstandingNotInvoicedRecords(long customerID, long businessUnitID) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + "where RC.SETTLEMENTSTATUS >= ? and RC.INVOICESGENERATED <> ? and " + CUSTOMER_STOP
				+ "order by RC.DRIVINGDATE, R.ROUTENUMBER", rs -> readRouteControl(rs, new RouteControl()), RouteControl.COMPLETED,
				RouteControl.INVOICEGENERATED_COMPLETED, customerID, businessUnitID);
	}

	/**
	 * Takes a mixed list: a PersistentObject gives its ID, any other element must be a Number or
	 * the cast throws ClassCastException. One view per element in list order, so a repeated ID
	 * gives a repeated view.
	 */
	@Override
	public ArrayList<VStockRoomPerRoute> getCollectionFromVStockRoomPerRoute(ArrayList<?> routeControls) throws ServerArchipelException {
		ArrayList<VStockRoomPerRoute> list = new ArrayList<>();
		for (Object routeControl : routeControls)
			list.add(getRouteFromVStockRoomPerRouteControl(routeControl instanceof PersistentObject ? ((PersistentObject) routeControl).getID()
					: ((Number) routeControl).longValue()));
		return list;
	}

	/**
	 * Loads the route control through the base loadInfo, then its route, then the truck that
	 * matches its truck code and plant; without a plant, -1 is bound as the plant ID.
	 */
	@Override
	public VStockRoomPerRoute getRouteFromVStockRoomPerRouteControl(long routeControlID) throws ServerArchipelException {
		VStockRoomPerRoute view = new VStockRoomPerRoute();
		RouteControl routeControl = new RouteControl(routeControlID);
		loadInfo(routeControl);
		view.setRouteControl(routeControl);
		StatementHelper.loadReference(routeControl.getRoute());
		view.setRoute(routeControl.getRoute());
		// With no matching truck longValue gives the -1 default, and a Truck with ID -1 is still
		// set on the view.
		long truckID = StatementHelper.longValue(-1, "select TRUCK_ID from TRUCK where CODE = ? and PLANT_ID = ?", routeControl.getTruckcode(),
				routeControl.getPlant() == null ? -1 : routeControl.getPlant().getID());
		Truck truck = new Truck(truckID);
		// The stock room is loaded only when loading the truck succeeds and the truck has one.
		if (StatementHelper.loadReference(truck) && truck.getStockRoom() != null)
			StatementHelper.loadReference(truck.getStockRoom());
		view.setTruck(truck);
		return view;
	}

	/**
	 * The route controls with notes of the plant department and delivery date for the packing assistant: the route,
	 * the packing deadline, and how many of those notes there are and how many are no longer new or in progress.
	 */
	@Override
	public List<PARouteControlDTO> getRouteControlListForPA(long plantDepartmentID, java.sql.Date deliveryDate) throws ServerArchipelException {
		// One row per route control that has notes of the department on the delivery date; the
		// inner joins to PACKINGNOTE and STATUS leave out route controls without notes. count(*)
		// counts the notes and the sum adds 1 for each note whose STATUS.CODE is neither '10' nor
		// '20': notes with codes 10, 20 and 30 give 3 and 1.
		return queryList("select RC.ROUTECONTROL_ID, R.ROUTENUMBER, R.DESCRIPTION, RC.DRIVINGDATE, RC.PACKINGDEADLINE, count(*), "
				+ "sum(case when S.CODE in ('10', '20') then 0 else 1 end) from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID "
				+ "join PACKINGNOTE PN on PN.ROUTECONTROL_ID = RC.ROUTECONTROL_ID join STATUS S on S.STATUS_ID = PN.STATUS_ID "
				+ "where PN.PLANTDEPARTMENT_ID = ? and PN.DELIVERYDATE = ? "
				+ "group by RC.ROUTECONTROL_ID, R.ROUTENUMBER, R.DESCRIPTION, RC.DRIVINGDATE, RC.PACKINGDEADLINE order by RC.PACKINGDEADLINE, R.ROUTENUMBER", rs -> {
					PARouteControlDTO dto = new PARouteControlDTO();
					dto.setRouteControlID(rs.getLong(1));
					dto.setRouteNumber(rs.getInt(2));
					dto.setRouteDescription(rs.getString(3));
					dto.setDrivingDate(rs.getDate(4));
					dto.setPackingDeadline(rs.getTime(5));
					dto.setNumberOfPackingNotes(rs.getInt(6));
					dto.setNumberOfPackedNotes(rs.getInt(7));
					// The department ID is not selected; it is copied from the argument.
					dto.setPlantDepartmentID(plantDepartmentID);
					return dto;
				}, plantDepartmentID, deliveryDate);
	}
}
