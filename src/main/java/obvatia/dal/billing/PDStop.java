package obvatia.dal.billing;

import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.DeliverySignature;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.ReasonCode;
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
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOP (a visit of a route control to a customer), keyed by STOP_ID, with
 * the customer (CUSTOMER_LINK_ID), route stop (ROUTESTOP_ID) and status (STATUS).
 * The route control's route and driving date come along from ROUTECONTROL. Stop status 1 is a stop
 * that was not visited, 2 a stop moved out to another (MOVEDTOSTOP_ID).
 */
@Repository
public final class PDStop extends PersistenceDelegate<Stop> implements IPDStop {

	private static final int STATUS_NOT_VISITED = 1;
	private static final int STATUS_MOVED_OUT = 2;

	/**
	 * readStop reads these by position. RC.ROUTE_ID and RC.DRIVINGDATE come from the joined
	 * ROUTECONTROL and are never written, which is why CREATE has 18 parameters against 20 columns
	 * here.
	 */
	private static final String COLUMNS = "S.STOP_ID, S.ROUTECONTROL_ID, RC.ROUTE_ID, RC.DRIVINGDATE, S.CUSTOMER_LINK_ID, S.DELIVERYPOINT_ID, "
			+ "S.ROUTESTOP_ID, S.STOPNUMBER, S.STOPTYPE, S.STATUS, S.SERVICES, S.ARRIVALTIME, S.DEPARTURETIME, S.ROUTELISTINSTRUCTIONS, "
			+ "S.DELIVERYFEE, S.CONTAINERNUMBER, S.REASONCODE_ID, S.MOVEDTOSTOP_ID, S.SYSTEMUSER_ID, S.TIMESTAMP";

	/**
	 * The trailing space lets callers append "where" or "order by" directly. The inner join drops
	 * stops without a route control.
	 */
	private static final String SELECT = "select " + COLUMNS + " from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID ";

	public PDStop() {
		CREATE = "insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, DELIVERYPOINT_ID, ROUTESTOP_ID, STOPNUMBER, STOPTYPE, STATUS, "
				+ "SERVICES, ARRIVALTIME, DEPARTURETIME, ROUTELISTINSTRUCTIONS, DELIVERYFEE, CONTAINERNUMBER, REASONCODE_ID, MOVEDTOSTOP_ID, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(18) + ")";
		STORE = "update STOP set ROUTECONTROL_ID = ?, CUSTOMER_LINK_ID = ?, DELIVERYPOINT_ID = ?, ROUTESTOP_ID = ?, STOPNUMBER = ?, STOPTYPE = ?, "
				+ "STATUS = ?, SERVICES = ?, ARRIVALTIME = ?, DEPARTURETIME = ?, ROUTELISTINSTRUCTIONS = ?, DELIVERYFEE = ?, CONTAINERNUMBER = ?, "
				+ "REASONCODE_ID = ?, MOVEDTOSTOP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOP_ID = ?";
		LOAD = SELECT + "where S.STOP_ID = ?";
		REMOVE = "delete from STOP where STOP_ID = ?";
		// "for update" keeps the row locked until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from STOP where STOP_ID = ? for update";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Stop stop) throws SQLException {
		ResultSet rs = null;
		try {
			stmt.setLong(1, stop.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readStop(rs, stop);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads a row of COLUMNS into the stop. */
	private static Stop readStop(ResultSet rs, Stop stop) throws SQLException {
		int index = 1;
		stop.setID(rs.getLong(index++));
		RouteControl routeControl = link(rs, index++, RouteControl::new);
		Route route = link(rs, index++, Route::new);
		// Route and date must be read in column order even when there is no route control to put
		// them on.
		java.sql.Date drivingDate = rs.getDate(index++);
		if (routeControl != null) {
			routeControl.setRoute(route);
			routeControl.setDrivingDate(drivingDate);
		}
		stop.setRouteControl(routeControl);
		stop.setCustomer(link(rs, index++, Customer::new));
		stop.setDeliveryPoint(link(rs, index++, DeliveryPoint::new));
		stop.setRouteStop(link(rs, index++, RouteStop::new));
		stop.setStopNumber(rs.getInt(index++));
		stop.setStopType(rs.getInt(index++));
		stop.setStatus(rs.getInt(index++));
		stop.setServices(rs.getInt(index++));
		stop.setArrivalTime(rs.getTime(index++));
		stop.setDepartureTime(rs.getTime(index++));
		stop.setRouteListInstructions(rs.getString(index++));
		stop.setDeliveryFee(rs.getDouble(index++));
		stop.setContainerNumber(rs.getInt(index++));
		stop.setReasonCode(link(rs, index++, ReasonCode::new));
		stop.setMoveToStop(link(rs, index++, Stop::new));
		stop.setSystemUserID(rs.getLong(index++));
		stop.setTimestamp(rs.getTimestamp(index));
		return stop;
	}

	// the object with the ID of the column, or null when the column is null
	private static <P> P link(ResultSet rs, int index, LongFunction<P> make) throws SQLException {
		long id = rs.getLong(index);
		// getLong gives 0 for a NULL, so wasNull must be asked right after it, before the next
		// column is read.
		return rs.wasNull() ? null : make.apply(id);
	}

	@Override
	public long create(PreparedStatement stmt, Stop stop, long sysUserID) throws SQLException {
		long id;
		try {
			// A failure to get the next ID surfaces as an SQLException with the bundle's message.
			id = getTableNextID("STOP");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
		}
		stop.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, stop, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Stop stop, long sysUserID) throws SQLException {
		int index = bindValues(stmt, 1, stop, sysUserID);
		stmt.setLong(index, stop.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, Stop stop, long sysUserID) throws SQLException {
		// A missing reference, or an ID of 0 or less, is written as NULL by bindID.
		bindID(stmt, index++, stop.getRouteControl() == null ? -1 : stop.getRouteControl().getID());
		bindID(stmt, index++, stop.getCustomer() == null ? -1 : stop.getCustomer().getID());
		bindID(stmt, index++, stop.getDeliveryPoint() == null ? -1 : stop.getDeliveryPoint().getID());
		bindID(stmt, index++, stop.getRouteStop() == null ? -1 : stop.getRouteStop().getID());
		stmt.setInt(index++, stop.getStopNumber());
		stmt.setInt(index++, stop.getStopType());
		stmt.setInt(index++, stop.getStatus());
		stmt.setInt(index++, stop.getServices());
		stmt.setTime(index++, stop.getArrivalTime());
		stmt.setTime(index++, stop.getDepartureTime());
		stmt.setString(index++, stop.getRouteListInstructions());
		stmt.setDouble(index++, stop.getDeliveryFee());
		stmt.setInt(index++, stop.getContainerNumber());
		bindID(stmt, index++, stop.getReasonCode() == null ? -1 : stop.getReasonCode().getID());
		bindID(stmt, index++, stop.getMoveToStop() == null ? -1 : stop.getMoveToStop().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// Starting at 2 (CREATE) this returns 19, which goes unused; starting at 1 (STORE) it
		// returns 18, the slot of STOP_ID.
		return index;
	}

	// an ID, or a null for one that is not set (-1 or 0)
	private static void bindID(PreparedStatement stmt, int index, long id) throws SQLException {
		// 0 is also taken as not set.
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	/** The selection's property names as columns: route control, customer, route stop, delivery point, status, stop number. */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("routeControl".equals(property))
			return "S.ROUTECONTROL_ID";
		if ("customer".equals(property))
			return "S.CUSTOMER_LINK_ID";
		if ("routeStop".equals(property))
			return "S.ROUTESTOP_ID";
		// Both property names map to the delivery point column.
		if ("deliverypointid".equals(property) || "deliveryPoint".equals(property))
			return "S.DELIVERYPOINT_ID";
		if ("status".equals(property))
			return "S.STATUS";
		if ("stopNumber".equals(property))
			return "S.STOPNUMBER";
		return null;
	}

	/** The stops that the selection finds, by route control and stop number. */
	@Override
	public ArrayList<Stop> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		return select(SELECT + (where == null ? "" : "where " + where) + "order by S.ROUTECONTROL_ID, S.STOPNUMBER, S.STOP_ID", sc);
	}

	/**
	 * The stops that the selection finds on the route control (-1: any), by stop number; their route
	 * stops, customers and delivery points loaded when the flags ask for them.
	 */
	@Override
	public ArrayList<Stop> getCollection(SelectionCriteria sc, boolean loadRouteStops, long routeControlID, boolean loadCustomers,
			boolean loadDeliveryPoints) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		ArrayList<Stop> stops;
		// The route control is parameter 1, so the criteria's variables bind from 2 on. Their
		// condition is parenthesised so an OR inside it stays within the route control.
		if (routeControlID > 0)
			stops = select(SELECT + "where S.ROUTECONTROL_ID = ? " + (where == null ? "" : "and (" + where + ") ") + "order by S.STOPNUMBER, S.STOP_ID",
					sc, Long.valueOf(routeControlID));
		else
			stops = select(SELECT + (where == null ? "" : "where " + where) + "order by S.ROUTECONTROL_ID, S.STOPNUMBER, S.STOP_ID", sc);
		for (Stop stop : stops) {
			if (loadRouteStops && stop.getRouteStop() != null)
				genericLoadInfo(stop.getRouteStop());
			if (loadCustomers && stop.getCustomer() != null)
				genericLoadInfo(stop.getCustomer());
			if (loadDeliveryPoints && stop.getDeliveryPoint() != null)
				genericLoadInfo(stop.getDeliveryPoint());
		}
		return stops;
	}

	/**
	 * The stops of the route control that get an order form, with their customer (and its
	 * addresses), delivery point and route stop, by stop number: none when the route prints no order
	 * forms (0); not-visited and moved-out stops left out. The order form's descriptions in the
	 * language are read per customer by the callers.
	 */
	@Override
	public ArrayList<Stop> getStopsForASCIIOrderForm(long routeControlID, long languageID, int printOrderForm) throws ServerArchipelException {
		return getStopsForASCIIOrderForm(routeControlID, languageID, printOrderForm, null);
	}

	@Override
	public ArrayList<Stop> getStopsForASCIIOrderForm(long routeControlID, long languageID, int printOrderForm, ArrayList stopIDs)
			throws ServerArchipelException {
		// 0 means the route prints no order forms, so no query is run.
		if (printOrderForm == 0)
			return new ArrayList<Stop>();
		ArrayList<Object> values = new ArrayList<Object>();
		values.add(Long.valueOf(routeControlID));
		values.add(Integer.valueOf(STATUS_NOT_VISITED));
		values.add(Integer.valueOf(STATUS_MOVED_OUT));
		String sql = SELECT + "where S.ROUTECONTROL_ID = ? and S.STATUS not in (?, ?) ";
		if (stopIDs != null) {
			// An empty ID list returns nothing, which also keeps "in ()" out of the SQL.
			if (stopIDs.isEmpty())
				return new ArrayList<Stop>();
			sql += "and S.STOP_ID in (" + getParams(stopIDs.size()) + ") ";
			for (Object id : stopIDs)
				values.add(Long.valueOf(((Number) id).longValue()));
		}
		ArrayList<Stop> stops = select(sql + "order by S.STOPNUMBER, S.STOP_ID", null, values.toArray());
		for (Stop stop : stops) {
			if (stop.getCustomer() != null)
				genericLoad(stop.getCustomer());
			if (stop.getDeliveryPoint() != null)
				genericLoadInfo(stop.getDeliveryPoint());
			if (stop.getRouteStop() != null)
				genericLoadInfo(stop.getRouteStop());
		}
		return stops;
	}

	/**
	 * The last driving date of the customer's visited stops after the date that the container was
	 * delivered, up to today; null when the customer had no stop since.
	 */
	@Override
	public java.sql.Date getLastDrivingDateAfterContainerDeliveryPerCustomer(long customerID, Date previousDeliveryDate) throws ServerArchipelException {
		// The window excludes the delivery date itself and includes today; not-visited and
		// moved-out stops do not count. max() yields NULL when nothing matches.
		Object value = selectValue("select max(RC.DRIVINGDATE) from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID "
				+ "where S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE > ? and RC.DRIVINGDATE <= ? and S.STATUS not in (?, ?)", Long.valueOf(customerID),
				sqlDate(previousDeliveryDate), new java.sql.Date(System.currentTimeMillis()), Integer.valueOf(STATUS_NOT_VISITED),
				Integer.valueOf(STATUS_MOVED_OUT));
		// The driver returns some java.util.Date subclass, which is copied into a java.sql.Date.
		return value == null ? null : new java.sql.Date(((Date) value).getTime());
	}

	/** Whether the stop of the route stop with the number on the driving date is moved out (status 2). */
	@Override
	public boolean isStopMovedOutForDrivingDate(long routeStopID, int stopNumber, Date drivingDate) throws ServerArchipelException {
		return selectValue("select 1 from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID where S.ROUTESTOP_ID = ? "
				+ "and S.STOPNUMBER = ? and RC.DRIVINGDATE = ? and S.STATUS = ?", Long.valueOf(routeStopID), Integer.valueOf(stopNumber),
				sqlDate(drivingDate), Integer.valueOf(STATUS_MOVED_OUT)) != null;
	}

	@Override
	public Stop getStopForCustomerForDate(long customerID, Date date) throws ServerArchipelException {
		// Moved-out stops are excluded, and any delivery point and any route is taken.
		return getStopForCustomerForDate(customerID, date, false, -1, -1);
	}

	/**
	 * The customer's first stop (by route and stop number) on the date, at the delivery point and on
	 * the route when given (-1: any); a moved-out stop counts only with includeMovedOut.
	 */
	@Override
	public Stop getStopForCustomerForDate(long customerID, Date date, boolean includeMovedOut, long deliveryPointID, long routeID)
			throws ServerArchipelException {
		ArrayList<Object> values = new ArrayList<Object>();
		values.add(Long.valueOf(customerID));
		values.add(sqlDate(date));
		String sql = SELECT + "where S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE = ? ";
		if (!includeMovedOut) {
			sql += "and S.STATUS <> ? ";
			values.add(Integer.valueOf(STATUS_MOVED_OUT));
		}
		if (deliveryPointID > 0) {
			sql += "and S.DELIVERYPOINT_ID = ? ";
			values.add(Long.valueOf(deliveryPointID));
		}
		if (routeID > 0) {
			sql += "and RC.ROUTE_ID = ? ";
			values.add(Long.valueOf(routeID));
		}
		// The first stop is the one with the lowest route ID, then the lowest stop number.
		ArrayList<Stop> stops = select(sql + "order by RC.ROUTE_ID, S.STOPNUMBER, S.STOP_ID", null, values.toArray());
		return stops.isEmpty() ? null : stops.get(0);
	}

	/**
	 * For each stop of the route control with an arrival time, in the order of arrival: the visit
	 * minutes (arrival to departure) and the travel minutes (departure of the stop before to
	 * arrival; 0 for the first).
	 */
	@Override
	public void updateVisitAndTranvelMinutesForRC(long routeControlID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement update = null;
		ResultSet rs = null;
		try {
			// Stops without an arrival time are skipped and get no minutes; the stop number
			// settles equal arrivals.
			stmt = con.prepareStatement("select STOP_ID, ARRIVALTIME, DEPARTURETIME from STOP where ROUTECONTROL_ID = ? and ARRIVALTIME is not null "
					+ "order by ARRIVALTIME, STOPNUMBER");
			stmt.setLong(1, routeControlID);
			update = con.prepareStatement("update STOP set VISITMINUTES = ?, TRAVELMINUTES = ? where STOP_ID = ?");
			rs = stmt.executeQuery();
			Time previousDeparture = null;
			while (rs.next()) {
				Time arrival = rs.getTime(2);
				Time departure = rs.getTime(3);
				update.setInt(1, departure == null ? 0 : minutes(arrival, departure));
				update.setInt(2, previousDeparture == null ? 0 : minutes(previousDeparture, arrival));
				update.setLong(3, rs.getLong(1));
				update.executeUpdate();
				// A stop without departure passes its arrival on as the departure. Example: A
				// arrives 08:00 and leaves 08:20, B arrives 08:35, so B travels 15. Had A no
				// departure, B would travel 35.
				previousDeparture = departure == null ? arrival : departure;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
			DbUtils.close(update);
		}
	}

	private static int minutes(Time from, Time to) {
		// Whole minutes, truncated toward zero: 90 seconds gives 1.
		return (int) ((to.getTime() - from.getTime()) / 60000L);
	}

	/**
	 * The stops of the route control that its delivery notes (packing notes) are on, by stop number,
	 * with the customer (and its addresses) and the route stop with its delivery point; a stop
	 * without a route stop gets one that stands for it (its delivery point and stop type).
	 */
	@Override
	public ArrayList<Stop> getStopDeliveryNotesForExportPDS(RouteControl routeControl) throws ServerArchipelException {
		// Only stops that have a packing note on the same route control are read.
		ArrayList<Stop> stops = select(SELECT + "where S.ROUTECONTROL_ID = ? and exists (select 1 from PACKINGNOTE PN where PN.STOP_ID = S.STOP_ID "
				+ "and PN.ROUTECONTROL_ID = S.ROUTECONTROL_ID) order by S.STOPNUMBER, S.STOP_ID", null, Long.valueOf(routeControl.getID()));
		for (Stop stop : stops) {
			// The given route control replaces the one read, which holds only its ID, route and
			// date.
			stop.setRouteControl(routeControl);
			genericLoad(stop.getCustomer());
			RouteStop routeStop = stop.getRouteStop();
			if (routeStop != null) {
				genericLoadInfo(routeStop);
			} else {
				// This route stop is not stored and has no ID; it only carries the stop's delivery
				// point and stop type.
				routeStop = new RouteStop();
				routeStop.setDeliveryPoint(stop.getDeliveryPoint());
				routeStop.setStopType(stop.getStopType());
				stop.setRouteStop(routeStop);
			}
			if (routeStop.getDeliveryPoint() != null)
				genericLoadInfo(routeStop.getDeliveryPoint());
		}
		return stops;
	}

	/** Sets STOP_ID to null on the rows of the table (SOILTICKET, PROOFOFVISITHISTORY, CONTACT, ...) that point at the stop. */
	@Override
	public void unlinkFromStop(long stopID, String tableName) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update " + tableName + " set STOP_ID = null where STOP_ID = ?");
			stmt.setLong(1, stopID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The stops of the plant's route controls whose container usage report waits to be e-mailed
	 * (EMAILSTATUSCNTUSAGERPT 1 or 2; 3 is sent), with the customer, its container usage report
	 * contact person and whether the customer takes the report by e-mail.
	 */
	@Override
	public ArrayList<SendReportsByEmail.POEmailEntity> getStopsForContainerUsageReport(long plantID) throws ServerArchipelException {
		ArrayList<SendReportsByEmail.POEmailEntity> data = new ArrayList<SendReportsByEmail.POEmailEntity>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select S.STOP_ID, S.STOPNUMBER, C.CUSTOMERNUMBER, C.NAME, CP.CONTACTPERSONNUMBER, "
					+ "CP.NAME, CP.EMAIL, C.CNTUSAGEREPORTTOEMAIL from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID "
					+ "join CUSTOMER C on C.CUSTOMER_ID = S.CUSTOMER_LINK_ID "
					+ "left outer join CONTACTPERSON CP on CP.CONTACTPERSON_ID = C.CNTUSAGEREPORTCONTACTPERSON_ID "
					+ "where RC.PLANT_ID = ? and S.EMAILSTATUSCNTUSAGERPT in (?, ?) order by RC.DRIVINGDATE, S.ROUTECONTROL_ID, S.STOPNUMBER");
			stmt.setLong(1, plantID);
			// E-mail statuses 1 and 2 are waiting; 3 is sent.
			stmt.setInt(2, 1);
			stmt.setInt(3, 2);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				long id = rs.getLong(index++);
				long stopNumber = rs.getLong(index++);
				long customerNumber = rs.getLong(index++);
				String customerName = rs.getString(index++);
				// With no contact person the outer join gives NULLs, read as 0 and null.
				long contactPersonNumber = rs.getLong(index++);
				String contactPersonName = rs.getString(index++);
				String email = rs.getString(index++);
				// Any case of Y counts; NULL gives false.
				boolean allowEmail = "Y".equalsIgnoreCase(rs.getString(index));
				data.add(new SendReportsByEmail.POEmailEntity(id, stopNumber, customerNumber, customerName, contactPersonNumber, contactPersonName,
						email, allowEmail, -1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return data;
	}

	/** The customer's stops on route controls of the plant, with their route control (its packing status loaded), by driving date. */
	@Override
	public ArrayList getStopsForCustomerAndPlant(long customerID, long plantID) throws ServerArchipelException {
		ArrayList<Stop> stops = select(SELECT + "where S.CUSTOMER_LINK_ID = ? and RC.PLANT_ID = ? order by RC.DRIVINGDATE, S.STOPNUMBER, S.STOP_ID",
				null, Long.valueOf(customerID), Long.valueOf(plantID));
		for (Stop stop : stops) {
			// The route control is never null here, since the join drops stops without one.
			genericLoadInfo(stop.getRouteControl());
		}
		return stops;
	}

	// ---------------------------------------------------------------- statements

	private static java.sql.Date sqlDate(Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	/** The stops that the statement selects (its leading parameters the values, then the conditions of the criteria), read as COLUMNS. */
	private ArrayList<Stop> select(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		ArrayList<Stop> stops = new ArrayList<Stop>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			// Criteria parameters follow the fixed values; with two values they start at 3.
			doBindVariables(values.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				stops.add(readStop(rs, new Stop()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return stops;
	}

	// the first column of the first row that the statement selects, or null
	private Object selectValue(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// After handling, an error returns null, just as no row does.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void createStopSignature(DeliverySignature signature) throws ServerArchipelException {
		try {
			long id = getTableNextID(Transaction.getConnection(), "STOPSIGNATURE");
			executeSql("insert into STOPSIGNATURE (STOPSIGNATURE_ID, STOP_ID, PERSONIDENTIFICATION, SIGNATURE, GPSTIME, GPSWIDTH, GPSLENGTH, SYSTEMUSER_ID, TIMESTAMP) "
					+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, signature.getStop().getID(), signature.getPersonIdentification(),
					signature.getSignature() != null ? signature.getSignature().getInternalImageData() : null, signature.getGpsTime(), signature.getGpsWidth(),
					signature.getGpsLength(), getSysUserID(), new Timestamp(System.currentTimeMillis()));
			signature.setID(id);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	@Override
	public void cancelStop(long stopID, boolean keepPackingNotes) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Status 1 is not visited; the change is stamped with the user and time.
		executeSql("update STOP set STATUS = 1, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOP_ID = ?", getSysUserID(), now, stopID);
		// Packing notes keep the stop unless asked otherwise, and they get the same timestamp as
		// the stop.
		if (!keepPackingNotes)
			executeSql("update PACKINGNOTE set STOP_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOP_ID = ?", getSysUserID(), now, stopID);
	}
}
