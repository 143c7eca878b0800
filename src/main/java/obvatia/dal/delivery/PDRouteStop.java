package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.RouteAssistantTransaction;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.SortBatchDefinitionContentDTO;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTESTOP rows, the lines of a route: a customer (at a delivery point, or at none in
 * particular) that the route visits under a stop number, active from DATEACTIVE until DATEINACTIVE (excluded). A route
 * stop may be a preview (PREVIEW 'Y', planned and not yet confirmed) or virtual (VIRTUALSTOP 'Y', visited by no truck).
 * The visits of a driven route are STOP rows of its ROUTECONTROL, each pointing at its route stop. Week days are DAY
 * rows, DAYNUMBER 1 Monday ... 7 Sunday; "ortID" (route) arguments of -1 mean any route.
 */
@Repository
public final class PDRouteStop extends PDPOChild<RouteStop> implements IPDRouteStop {

	private static final String COLUMNS = "ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, DELIVERYPOINT_ID, STOPTYPE, STOPNUMBER, SORTSEQUENCE, "
			+ "ROUTELISTINSTRUCTIONS, INSTRUCTIONSSTARTDATE, INSTRUCTIONSENDDATE, RETURNROUTE_ID, DATEACTIVE, DATEINACTIVE, DELIVERYFEE, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Counts the names in COLUMNS: 16, the ID and the 15 values that bindValues binds. The insert
	 * takes that many placeholders.
	 */
	private static final int COLUMN_COUNT = COLUMNS.split(",").length;

	// the route stop's columns under the alias RS and its number of soil tickets, with its route R and the route's driving day DD
	private static final String SELECT = "select RS." + COLUMNS.replace(", ", ", RS.") + ", RS.NOOFSOILTICKETS from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID "
			+ "left outer join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID";

	// a route stop active on a date (bound twice)
	private static final String ACTIVE = " (RS.DATEACTIVE is null or RS.DATEACTIVE <= ?) and (RS.DATEINACTIVE is null or RS.DATEINACTIVE > ?) ";

	// the stop's columns that readStop reads; S is the stop, RC its route control
	private static final String STOP_SELECT = "select S.STOP_ID, S.ROUTECONTROL_ID, RC.DRIVINGDATE, RC.ROUTE_ID, S.CUSTOMER_LINK_ID, S.DELIVERYPOINT_ID, "
			+ "S.STOPNUMBER, S.STOPTYPE, S.STATUS, S.ROUTESTOP_ID from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID ";

	public PDRouteStop() {
		CREATE = "insert into ROUTESTOP (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + " where RS.ROUTESTOP_ID = ?";
		// Every column but the first, ROUTESTOP_ID, is set: "ROUTE_ID, CUSTOMER_ID, ... TIMESTAMP"
		// becomes "ROUTE_ID = ?, CUSTOMER_ID = ?, ... TIMESTAMP = ?". That is 15 placeholders, and
		// the ID in the where clause is the 16th, bound by store.
		STORE = "update ROUTESTOP set " + COLUMNS.substring(COLUMNS.indexOf(',') + 2).replace(",", " = ?,") + " = ? where ROUTESTOP_ID = ?";
		REMOVE = "delete from ROUTESTOP where ROUTESTOP_ID = ?";
		REMOVE_ALL = "delete from ROUTESTOP where ROUTE_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, RouteStop po, long sysUserID) throws Exception {
		// The ID is taken before binding and set on the object, so callers read the new ID from
		// the route stop after create, as createNewPermanentRouteStop and callOnlineRouteChange
		// do.
		long id = getTableNextID(Transaction.getConnection(), "ROUTESTOP");
		po.setID(id);
		stmt.setLong(1, id);
		// The ID is at 1, so the values fill 2 to 16.
		bindValues(stmt, 2, parentID, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, RouteStop po, long sysUserID) throws Exception {
		// bindValues returns the index after TIMESTAMP, 16, which is the ID placeholder of the
		// where clause.
		int index = bindValues(stmt, 1, parentID, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means the route stop is gone, which is reported as no data found, as a
		// failed load is.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		RouteStop routeStop = (RouteStop) po;
		// -1 stands for a route stop without a route; isAllowedStopNumber binds it as the route.
		return routeStop.getRoute() == null ? -1 : routeStop.getRoute().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Route stop " + ((RouteStop) po).getStopNumber();
	}

	private static void setLink(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing link is written as NULL, not as an ID of 0.
		if (po == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	private static void setDate(PreparedStatement stmt, int index, Date date) throws SQLException {
		if (date == null) {
			stmt.setNull(index, Types.DATE);
		} else {
			stmt.setDate(index, date);
		}
	}

	// binds the columns of COLUMNS after the ID, in their order
	private int bindValues(PreparedStatement stmt, int index, long routeID, RouteStop po, long sysUserID) throws SQLException {
		// The order must follow COLUMNS, and read reads the values back in the same order. A
		// column added in one place must be added in COLUMNS, here and in read.
		stmt.setLong(index++, routeID);
		setLink(stmt, index++, po.getCustomer());
		setLink(stmt, index++, po.getDeliveryPoint());
		stmt.setInt(index++, po.getStopType());
		stmt.setInt(index++, po.getStopNumber());
		stmt.setInt(index++, po.getSortSequence());
		stmt.setString(index++, po.getRoutListInstructions());
		setDate(stmt, index++, po.getInstructionsStartDate());
		setDate(stmt, index++, po.getInstructionsEndDate());
		setLink(stmt, index++, po.getReturnRoute());
		setDate(stmt, index++, po.getActiveDate());
		setDate(stmt, index++, po.getInactiveDate());
		stmt.setDouble(index++, po.getDeliveryFee());
		stmt.setLong(index++, sysUserID);
		// Each create or store stamps the row with the time of the call, not with the timestamp
		// held in the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RouteStop po) throws Exception {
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

	// the object of the ID in the column, or null when the column is null
	private static <P> P link(ResultSet rs, int index, LongFunction<P> make) throws SQLException {
		// getLong reads a NULL column as 0, so wasNull is what tells an absent link from an ID of
		// 0.
		long id = rs.getLong(index);
		return rs.wasNull() ? null : make.apply(id);
	}

	// reads the columns of SELECT, in their order, into the route stop
	private static RouteStop read(ResultSet rs, RouteStop po) throws SQLException {
		int index = 1;
		// Indexes 1 to 16 follow COLUMNS. Index 17 is NOOFSOILTICKETS, which SELECT adds at the
		// end.
		po.setID(rs.getLong(index++));
		po.setRoute(link(rs, index++, Route::new));
		po.setCustomer(link(rs, index++, Customer::new));
		po.setDeliveryPoint(link(rs, index++, DeliveryPoint::new));
		po.setStopType(rs.getInt(index++));
		po.setStopNumber(rs.getInt(index++));
		po.setSortSequence(rs.getInt(index++));
		po.setRoutListInstructions(rs.getString(index++));
		po.setInstructionsStartDate(rs.getDate(index++));
		po.setInstructionsEndDate(rs.getDate(index++));
		po.setReturnRoute(link(rs, index++, Route::new));
		po.setActiveDate(rs.getDate(index++));
		po.setInactiveDate(rs.getDate(index++));
		po.setDeliveryFee(rs.getDouble(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		// 1 when the stop sets none, as getNumberOfPrintedSoilTickets reads it
		int soilTickets = rs.getInt(index++);
		// getInt reads NULL as 0, so wasNull is what tells a stop that sets no number from one
		// that sets 0.
		po.setSoilTickets(rs.wasNull() ? 1 : soilTickets);
		po.setDbFlag('X');
		return po;
	}

	/**
	 * The columns of the criteria are the route stop's (RS.); a field that names its table alias stays as it is.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if (property == null) {
			return null;
		}
		// For example, "STOPNUMBER" becomes "RS.STOPNUMBER", while "R.PLANT_ID" stays as it is and
		// reaches the joined route.
		return property.indexOf('.') >= 0 ? property : "RS." + property;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<RouteStop> al = new ArrayList<RouteStop>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? " where " + sqlWhere : "") + " order by RS.ROUTE_ID, RS.STOPNUMBER");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new RouteStop()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The route's stops, by stop number.
	 */
	@Override
	public List<RouteStop> loadAll(long parentID) throws ServerArchipelException {
		// Within one stop number, the versions of the stop come in the order in which they became
		// active.
		return routeStops("RS.ROUTE_ID = ? order by RS.STOPNUMBER, RS.DATEACTIVE", parentID);
	}

	// ---------------------------------------------------------------- statements

	// the route stops that meet the condition (and order), read as SELECT
	private ArrayList<RouteStop> routeStops(String whereAndOrder, Object... values) throws ServerArchipelException {
		return queryList(SELECT + " where " + whereAndOrder, rs -> read(rs, new RouteStop()), values);
	}

	// the first route stop that meets the condition in the order given, or null
	private RouteStop routeStop(String whereAndOrder, Object... values) throws ServerArchipelException {
		// All matching rows are read and only the first is kept, so the order by decides which
		// stop is returned.
		List<RouteStop> routeStops = routeStops(whereAndOrder, values);
		return routeStops.isEmpty() ? null : routeStops.get(0);
	}

	// the route stops with their routes loaded (each route once)
	private <L extends List<RouteStop>> L withRoutes(L routeStops) throws ServerArchipelException {
		// Stops of the same route share one loaded Route object, and each route is loaded once
		// however many stops it has.
		Map<Long, Route> routes = new HashMap<Long, Route>();
		for (RouteStop routeStop : routeStops) {
			if (routeStop.getRoute() != null) {
				Route route = routes.get(routeStop.getRoute().getID());
				if (route == null) {
					route = genericLoad(routeStop.getRoute());
					routes.put(route.getID(), route);
				}
				routeStop.setRoute(route);
			}
		}
		return routeStops;
	}

	// the first column of the first row that the statement selects as a long, or -1 when there is none (or a null)
	private long selectID(String sql, Object... values) throws ServerArchipelException {
		Object value = StatementHelper.value(sql, values);
		// min and max over no rows still return one row, holding NULL, so they give -1. count(*)
		// gives 0 and never -1.
		return value == null ? -1 : ((Number) value).longValue();
	}

	// the stops (with route control) that the statement (STOP_SELECT and its condition and order) selects
	private ArrayList<Stop> stops(String whereAndOrder, Object... values) throws ServerArchipelException {
		// STOP_SELECT ends with a space, hence "where " without a leading one.
		return queryList(STOP_SELECT + "where " + whereAndOrder, PDRouteStop::readStop, values);
	}

	private static Stop readStop(ResultSet rs) throws SQLException {
		// The indexes follow the columns of STOP_SELECT. The route control holds only its ID, its
		// driving date and a route that carries just its ID.
		Stop stop = new Stop(rs.getLong(1));
		RouteControl routeControl = new RouteControl(rs.getLong(2));
		routeControl.setDrivingDate(rs.getDate(3));
		routeControl.setRoute(new Route(rs.getLong(4)));
		stop.setRouteControl(routeControl);
		stop.setCustomer(link(rs, 5, Customer::new));
		stop.setDeliveryPoint(link(rs, 6, DeliveryPoint::new));
		stop.setStopNumber(rs.getInt(7));
		stop.setStopType(rs.getInt(8));
		stop.setStatus(rs.getInt(9));
		stop.setRouteStop(link(rs, 10, RouteStop::new));
		return stop;
	}

	// the condition "the column is the value" when the value is above 0, else none
	private static String ifSet(long value, String column, List<Object> values) {
		// Both -1 (any route) and 0 add no condition.
		if (value <= 0) {
			return "";
		}
		// The value is appended while the string is built. Each call must therefore come at the
		// point where its "?" stands in the statement, or the values bind to the wrong
		// placeholders.
		values.add(Long.valueOf(value));
		return " and " + column + " = ? ";
	}

	// the conditions that leave preview and virtual stops out, as asked
	private static String leaveOut(boolean virtualStops, boolean previewStops) {
		// coalesce counts a NULL flag as 'N', so a stop without the flag is kept. The first
		// argument leaves out virtual stops, the second preview stops; neither adds a placeholder.
		return (virtualStops ? " and coalesce(RS.VIRTUALSTOP, 'N') <> 'Y'" : "") + (previewStops ? " and coalesce(RS.PREVIEW, 'N') <> 'Y'" : "");
	}

	private static List<Object> values(Object... values) {
		return new ArrayList<Object>(Arrays.asList(values));
	}

	// the driving date of the route control (read when the object does not hold it)
	private Date drivingDate(RouteControl routeControl) throws ServerArchipelException {
		if (routeControl.getDrivingDate() != null) {
			return routeControl.getDrivingDate();
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select DRIVINGDATE from ROUTECONTROL where ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControl.getID());
			rs = stmt.executeQuery();
			// A missing route control gives null. With a null date, ACTIVE holds only for stops
			// whose two dates are both null.
			return rs.next() ? rs.getDate(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// ---------------------------------------------------------------- lookups

	/**
	 * The highest sort sequence of the stops of the route (the parent), 0 when it has none.
	 */
	@Override
	public int getMaxSequenceNumber(PersistentObject parent) throws ServerArchipelException {
		long max = selectID("select max(SORTSEQUENCE) from ROUTESTOP where ROUTE_ID = ?", parent.getID());
		// max(SORTSEQUENCE) over no rows is NULL, which is read as -1 and returned as 0.
		return max == -1 ? 0 : (int) max;
	}

	/**
	 * The customer's stop active on the date on a route driven on the date's week day, narrowed (when given) to the
	 * route and the delivery point.
	 */
	@Override
	public RouteStop getRouteStopForCustomerForDate(long customerID, Date date, long routeID, long deliveryPointID) throws ServerArchipelException {
		// getDayOfWeek().getValue() counts Monday 1 to Sunday 7, as DAYNUMBER does, so a date on a
		// Wednesday binds 3. The date must not be null.
		List<Object> values = values(customerID, date, date, date.toLocalDate().getDayOfWeek().getValue());
		// The ifSet calls run left to right, so the route and then the delivery point follow the
		// day number in the values, just as their placeholders do.
		String where = "RS.CUSTOMER_ID = ? and" + ACTIVE + "and DD.DAYNUMBER = ?" + ifSet(routeID, "RS.ROUTE_ID", values)
				+ ifSet(deliveryPointID, "RS.DELIVERYPOINT_ID", values);
		return routeStop(where + " order by RS.STOPNUMBER", values.toArray());
	}

	// the stops of the route control's route active on its driving date of the business unit's customers (of the
	// invoice frequency, when given)
	private ArrayList<RouteStop> stopsOfCustomersOfBU(RouteControl routeControl, BusinessUnit bu, InvoiceFrequency invFreq, String more)
			throws ServerArchipelException {
		Date drivingDate = drivingDate(routeControl);
		// Placeholders in order: the route control, the date twice, the business unit, then the
		// invoice frequency when it is given. "more" adds none.
		List<Object> values = values(routeControl.getID(), drivingDate, drivingDate, bu.getID());
		String where = "RS.ROUTE_ID = (select RC.ROUTE_ID from ROUTECONTROL RC where RC.ROUTECONTROL_ID = ?) and" + ACTIVE
				+ "and exists (select 1 from CUSTOMER C where C.CUSTOMER_ID = RS.CUSTOMER_ID and C.DEFAULTBUSINESSUNIT_ID = ?"
				+ (invFreq != null ? " and C.INVOICEFREQUENCY_ID = ?" : "") + ")" + more;
		if (invFreq != null) {
			values.add(invFreq.getID());
		}
		return routeStops(where + " order by RS.STOPNUMBER", values.toArray());
	}

	/**
	 * The stops of the route control's route active on its driving date of the business unit's customers of the
	 * invoice frequency that are invoiced directly; not-VAD stops (preview stops) only when asked.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopsAtCustomersToInvoiceForDirectUS(RouteControl routeControl, Date invoiceTime, BusinessUnit bu,
			InvoiceFrequency invFreq, boolean includeNotVad) throws ServerArchipelException {
		// leaveOut(false, ...) never leaves virtual stops out here.
		return stopsOfCustomersOfBU(routeControl, bu, invFreq, leaveOut(false, !includeNotVad));
	}

	/**
	 * The stops of the route control's route active on its driving date of the business unit's customers; not-VAD stops
	 * (preview stops) only when asked.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopsAtCustomersToInvoice(RouteControl routeControl, BusinessUnit bu, boolean includeNotVad) throws ServerArchipelException {
		return stopsOfCustomersOfBU(routeControl, bu, null, leaveOut(false, !includeNotVad));
	}

	@Override
	public ArrayList<RouteStop> getRouteStopsAtCustomersToConsignment(long customerId) throws ServerArchipelException {
		return getRouteStopsAtCustomersToConsignment(customerId, StatementHelper.today());
	}

	/**
	 * The customer's stops active on the date, with their routes.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopsAtCustomersToConsignment(long customerId, Date date) throws ServerArchipelException {
		return withRoutes(routeStops("RS.CUSTOMER_ID = ? and" + ACTIVE + "order by DD.DAYNUMBER, RS.STOPNUMBER", customerId, date, date));
	}

	/**
	 * The customer's first stop in the week active on the date, or null.
	 */
	@Override
	public RouteStop getFirstRouteStopForCustomer(long customerID, Date date) throws ServerArchipelException {
		return routeStop("RS.CUSTOMER_ID = ? and" + ACTIVE + "order by DD.DAYNUMBER, R.ROUTENUMBER, RS.STOPNUMBER", customerID, date, date);
	}

	@Override
	public ArrayList<RouteStop> getRouteStopForCustomerForGarments(long customerID, long ortID) throws ServerArchipelException {
		return getRouteStopForCustomerForGarments(customerID, ortID, false);
	}

	/**
	 * The customer's stops active today (on the route, when given) that are visited by a truck; preview stops only
	 * when asked.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopForCustomerForGarments(long customerID, long ortID, boolean preview) throws ServerArchipelException {
		// Today is bound twice, once for each placeholder of ACTIVE.
		List<Object> values = values(customerID, StatementHelper.today(), StatementHelper.today());
		// leaveOut(true, ...) always leaves virtual stops out.
		String where = "RS.CUSTOMER_ID = ? and" + ACTIVE + ifSet(ortID, "RS.ROUTE_ID", values) + leaveOut(true, !preview);
		return withRoutes(routeStops(where + " order by DD.DAYNUMBER, RS.STOPNUMBER", values.toArray()));
	}

	@Override
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerID, long ortID, int firstRouteStopNo) throws ServerArchipelException {
		// By default preview stops are left out and virtual ones are kept.
		return getRouteStopForCustomer(customerID, ortID, firstRouteStopNo, false, true);
	}

	@Override
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerID, long ortID, int firstRouteStopNo, boolean preview) throws ServerArchipelException {
		return getRouteStopForCustomer(customerID, ortID, firstRouteStopNo, false, !preview);
	}

	/**
	 * The customer's stops active today (on the route, when given) numbered from the first stop number on, with their
	 * routes; virtual and preview stops left out as asked.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerID, long ortID, int firstRouteStopNo, boolean doNotIncludeVirtualStops,
			boolean doNotIncludePreviewStops) throws ServerArchipelException {
		List<Object> values = values(customerID, StatementHelper.today(), StatementHelper.today(), firstRouteStopNo);
		// A first stop number of 1 takes every stop numbered from 1 on.
		String where = "RS.CUSTOMER_ID = ? and" + ACTIVE + "and RS.STOPNUMBER >= ?" + ifSet(ortID, "RS.ROUTE_ID", values)
				+ leaveOut(doNotIncludeVirtualStops, doNotIncludePreviewStops);
		return withRoutes(routeStops(where + " order by DD.DAYNUMBER, RS.STOPNUMBER", values.toArray()));
	}

	@Override
	public RouteStop getRouteStopForCustomerForRoute(long customerID, long ortID) throws ServerArchipelException {
		return getRouteStopForCustomerForRouteActiveOnDate(customerID, ortID, StatementHelper.today());
	}

	/**
	 * The customer's stop on the route active on the date, or null.
	 */
	@Override
	public RouteStop getRouteStopForCustomerForRouteActiveOnDate(long customerID, long ortID, Date date) throws ServerArchipelException {
		List<Object> values = values(customerID, date, date);
		return routeStop("RS.CUSTOMER_ID = ? and" + ACTIVE + ifSet(ortID, "RS.ROUTE_ID", values) + " order by RS.STOPNUMBER", values.toArray());
	}

	/**
	 * The number of soil tickets printed for the customer's stop of the stop number on the route (active today); 1
	 * when the stop sets none, 0 when there is no such stop.
	 */
	@Override
	public int getNumberOfPrintedSoilTickets(long routeId, long customerId, int firstRouteStopNo) throws ServerArchipelException {
		Date today = StatementHelper.today();
		// coalesce gives 1 for a stop that sets no number. No matching row gives null, which is
		// returned as 0. When several stops match, the first row read counts.
		Object number = StatementHelper.value("select coalesce(RS.NOOFSOILTICKETS, 1) from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.CUSTOMER_ID = ? "
				+ "and RS.STOPNUMBER = ? and" + ACTIVE, routeId, customerId, firstRouteStopNo, today, today);
		return number == null ? 0 : ((Number) number).intValue();
	}

	/**
	 * Whether another customer has the stop number on the route (active today).
	 */
	@Override
	public boolean isRouteStopDefinedForAnotherCustomer(long customerId, long ortID, int number) throws ServerArchipelException {
		// The min always returns one row. It is -1 only when no stop matches, so > -1 means
		// another customer holds the number.
		return selectID("select min(RS.ROUTESTOP_ID) from ROUTESTOP RS where RS.CUSTOMER_ID <> ? and RS.ROUTE_ID = ? and RS.STOPNUMBER = ? and" + ACTIVE,
				customerId, ortID, number, StatementHelper.today(), StatementHelper.today()) > -1;
	}

	/**
	 * The customer's stop (ID) of the stop number on the route (active today; preview stops only when asked), or -1.
	 */
	@Override
	public long isRouteStopDefinedForCustomer(long customerID, long ortID, int number, boolean preview) throws ServerArchipelException {
		// When several stops match, the lowest ID is returned.
		return selectID("select min(RS.ROUTESTOP_ID) from ROUTESTOP RS where RS.CUSTOMER_ID = ? and RS.ROUTE_ID = ? and RS.STOPNUMBER = ? and" + ACTIVE
				+ leaveOut(false, !preview), customerID, ortID, number, StatementHelper.today(), StatementHelper.today());
	}

	@Override
	public long isRouteStopDefinedForCustomer(long customerID, long ortID, int number) throws ServerArchipelException {
		// By default preview stops are left out.
		return isRouteStopDefinedForCustomer(customerID, ortID, number, false);
	}

	/**
	 * Whether the route has stops.
	 */
	@Override
	public boolean isRouteStopDefinedForRoute(long routeID) throws ServerArchipelException {
		return selectID("select min(ROUTESTOP_ID) from ROUTESTOP where ROUTE_ID = ?", routeID) > -1;
	}

	/**
	 * Whether the customer of the route stop has other stops active today (on the route, when given).
	 */
	@Override
	public boolean existsOtherStopsWithGarmentDeliveryDays(long routeStopId, long ortID) throws ServerArchipelException {
		List<Object> values = values(routeStopId, routeStopId, StatementHelper.today(), StatementHelper.today());
		// The customer is taken from the route stop itself, which the first condition then leaves
		// out. Placeholders: the ID twice, today twice, then the route.
		return selectID("select min(RS.ROUTESTOP_ID) from ROUTESTOP RS where RS.ROUTESTOP_ID <> ? and RS.CUSTOMER_ID = (select RS2.CUSTOMER_ID "
				+ "from ROUTESTOP RS2 where RS2.ROUTESTOP_ID = ?) and" + ACTIVE + ifSet(ortID, "RS.ROUTE_ID", values), values.toArray()) > -1;
	}

	/**
	 * The customer's stops on the route active today.
	 */
	@Override
	public ArrayList getRouteStopsForCustomerAndRoute(long customerId, long ortID) throws ServerArchipelException {
		List<Object> values = values(customerId, StatementHelper.today(), StatementHelper.today());
		return routeStops("RS.CUSTOMER_ID = ? and" + ACTIVE + ifSet(ortID, "RS.ROUTE_ID", values) + " order by RS.STOPNUMBER", values.toArray());
	}

	/**
	 * The number of the customer's stops active today (on the route, when given) on routes driven on the day.
	 */
	@Override
	public int getNoOfRouteStopsForCustomerAndDay(long customerId, long ortID, long day) throws ServerArchipelException {
		// R.DRIVINGDAY_ID takes a DAY row ID here, not a day number as DD.DAYNUMBER does
		// elsewhere.
		List<Object> values = values(customerId, day, StatementHelper.today(), StatementHelper.today());
		// count(*) always returns a row, so the result is never -1, and 0 means none.
		return (int) selectID("select count(*) from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID where RS.CUSTOMER_ID = ? and R.DRIVINGDAY_ID = ? "
				+ "and" + ACTIVE + ifSet(ortID, "RS.ROUTE_ID", values), values.toArray());
	}

	@Override
	public int getNoOfRouteStopsForCustomer(long customerId, long ortID, long plantId) throws ServerArchipelException {
		return getNoOfRouteStopsForCustomer(customerId, ortID, plantId, false);
	}

	/**
	 * The number of the customer's stops (active today only, when asked) on routes of the plant (the route, when
	 * given).
	 */
	@Override
	public int getNoOfRouteStopsForCustomer(long customerId, long ortID, long plantId, boolean includeOnlyActiveStops) throws ServerArchipelException {
		List<Object> values = values(customerId, plantId);
		// ACTIVE is appended after the route condition, so its dates are added to the values after
		// the route's, keeping the placeholder order.
		String where = "RS.CUSTOMER_ID = ? and R.PLANT_ID = ?" + ifSet(ortID, "RS.ROUTE_ID", values);
		if (includeOnlyActiveStops) {
			where += " and" + ACTIVE;
			values.add(StatementHelper.today());
			values.add(StatementHelper.today());
		}
		return (int) selectID("select count(*) from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID where " + where, values.toArray());
	}

	/**
	 * The route list instructions of the route stop, or null.
	 */
	@Override
	public String getRouteListInstructions(long routeStopId) throws ServerArchipelException {
		Object instructions = StatementHelper.value("select ROUTELISTINSTRUCTIONS from ROUTESTOP where ROUTESTOP_ID = ?", routeStopId);
		return instructions == null ? null : instructions.toString();
	}

	/**
	 * The customer's stops on routes of the plant that have not ended before today.
	 */
	@Override
	public ArrayList getRouteStopsForCustomerAndPlant(long customerID, long plantID) throws ServerArchipelException {
		// Only the end date is checked, so stops that start after today count too.
		return routeStops("RS.CUSTOMER_ID = ? and R.PLANT_ID = ? and (RS.DATEINACTIVE is null or RS.DATEINACTIVE > ?) order by RS.ROUTE_ID, RS.STOPNUMBER",
				customerID, plantID, StatementHelper.today());
	}

	/**
	 * Whether the customer has stops on the route.
	 */
	@Override
	public boolean hasRouteStopsForCustomerAndRoute(long customerID, long routeID) throws ServerArchipelException {
		return selectID("select min(ROUTESTOP_ID) from ROUTESTOP where CUSTOMER_ID = ? and ROUTE_ID = ?", customerID, routeID) > -1;
	}

	/**
	 * One entry for each sort batch of the sort batch definition of the route stop's route.
	 */
	@Override
	public List<SortBatchDefinitionContentDTO> getAllSortBatchDefinitionsContents(long routeStopId) throws ServerArchipelException {
		List<SortBatchDefinitionContentDTO> contents = new ArrayList<SortBatchDefinitionContentDTO>();
		// This is -1 when the route stop is missing or its route has no definition, and it is
		// passed on as it is.
		long sortBatchDefinitionID = selectID("select R.SORTBATCHDEFINITION_ID from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID "
				+ "where RS.ROUTESTOP_ID = ?", routeStopId);
		for (Object sortBatchID : getContentsPerSortBatch(sortBatchDefinitionID)) {
			SortBatchDefinitionContentDTO content = new SortBatchDefinitionContentDTO();
			content.setSortBatchDefinitionID(sortBatchDefinitionID);
			// getContentsPerSortBatch fills its list with Long values.
			content.setSortBatchID((Long) sortBatchID);
			contents.add(content);
		}
		return contents;
	}

	/**
	 * The sort batches (IDs) of the sort batch definition.
	 */
	@Override
	public ArrayList getContentsPerSortBatch(long id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Long> al = new ArrayList<Long>();
		try {
			stmt = con.prepareStatement("select SORTBATCH_ID from SORTBATCHDEFINITIONCONTENT where SORTBATCHDEFINITION_ID = ? order by SORTBATCH_ID");
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The customer's stops active on the date on routes of the plant driven on the day (the route, when given).
	 */
	@Override
	public ArrayList getAllRouteStopsForCustomerForDay(long customerId, long ortID, long plantId, long day, Date date) throws ServerArchipelException {
		List<Object> values = values(customerId, plantId, day, date, date);
		return routeStops("RS.CUSTOMER_ID = ? and R.PLANT_ID = ? and R.DRIVINGDAY_ID = ? and" + ACTIVE + ifSet(ortID, "RS.ROUTE_ID", values)
				+ " order by RS.STOPNUMBER", values.toArray());
	}

	/**
	 * The delivery point (loaded, with its business hours) of the stop, or null.
	 */
	@Override
	public DeliveryPoint getBussHrsPerStop(Stop stop) throws ServerArchipelException {
		return getBussHrsPerStop(stop, stop.getID());
	}

	/**
	 * The delivery point (loaded, with its business hours) of the stop with the ID (else of its route stop), or null.
	 */
	@Override
	public DeliveryPoint getBussHrsPerStop(Stop stop, long stopId) throws ServerArchipelException {
		// The stop's own delivery point wins over that of its route stop. The outer join keeps
		// stops that have no route stop.
		long deliveryPointID = selectID("select coalesce(S.DELIVERYPOINT_ID, RS.DELIVERYPOINT_ID) from STOP S left outer join ROUTESTOP RS "
				+ "on RS.ROUTESTOP_ID = S.ROUTESTOP_ID where S.STOP_ID = ?", stopId);
		return deliveryPointID == -1 ? null : genericLoad(new DeliveryPoint(deliveryPointID));
	}

	// the customer's stop active today on a route driven on the day (number): its route stop columns; the customer and
	// the day number are its parameters
	private static final String ROUTE_INFO_EXPORT = SELECT + " where RS.CUSTOMER_ID = ? and DD.DAYNUMBER = ? and (RS.DATEACTIVE is null or RS.DATEACTIVE <= CURRENT_DATE) "
			+ "and (RS.DATEINACTIVE is null or RS.DATEINACTIVE > CURRENT_DATE) order by RS.STOPNUMBER";

	/**
	 * The customer's stop active today on a route driven on the day (number), with its route; null when there is none.
	 */
	@Override
	public RouteStop getRouteStopForRouteInfoExport(long customerID, int dayNumber) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// This statement takes today from the database's CURRENT_DATE, not from
			// StatementHelper.today() as the other lookups do.
			stmt = con.prepareStatement(ROUTE_INFO_EXPORT);
			stmt.setLong(1, customerID);
			stmt.setInt(2, dayNumber);
			rs = stmt.executeQuery();
			// Only the first row, the lowest stop number, is taken.
			if (rs.next()) {
				RouteStop routeStop = read(rs, new RouteStop());
				routeStop.setRoute(genericLoad(routeStop.getRoute()));
				return routeStop;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * The statement of getRouteStopForRouteInfoExport, for a caller that binds the customer (1) and the day number (2)
	 * itself; the caller closes it.
	 */
	@Override
	public PreparedStatement prepareStatementRouteStopsForRouteInfoExport() throws Exception {
		// Nothing here binds or closes the statement.
		return Transaction.getConnection().prepareStatement(ROUTE_INFO_EXPORT);
	}

	/**
	 * The customers (loaded) with a stop on the route active today.
	 */
	@Override
	public ArrayList getCustomersForRoute(long routeId) throws ServerArchipelException {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		for (RouteStop routeStop : routeStops("RS.ROUTE_ID = ? and" + ACTIVE + "order by RS.STOPNUMBER", routeId, StatementHelper.today(), StatementHelper.today())) {
			// Duplicates are found by ID with a linear scan. Customers come in the order of their
			// lowest stop number.
			if (routeStop.getCustomer() != null && customers.stream().noneMatch(c -> c.getID() == routeStop.getCustomer().getID())) {
				customers.add(genericLoad(routeStop.getCustomer()));
			}
		}
		return customers;
	}

	/**
	 * The delivery scheme of the route of the stop (none when the route has none).
	 */
	@Override
	public ArrayList<DeliveryScheme> getDeliverySchemePerStop(long stopId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryScheme> al = new ArrayList<DeliveryScheme>();
		try {
			// The inner joins give no row when the stop, its route control or the route's scheme
			// is missing, and the list is then empty.
			stmt = con.prepareStatement("select DS.DELIVERYSCHEME_ID, DS.CODE, DS.FREQUENCY, DS.OFFSETWEEK from STOP S join ROUTECONTROL RC "
					+ "on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID join DELIVERYSCHEME DS "
					+ "on DS.DELIVERYSCHEME_ID = R.DELIVERYSCHEME_ID where S.STOP_ID = ?");
			stmt.setLong(1, stopId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DeliveryScheme deliveryScheme = new DeliveryScheme(rs.getLong(1));
				deliveryScheme.setCode(rs.getString(2));
				deliveryScheme.setFrequency(rs.getInt(3));
				deliveryScheme.setOffsetWeek(rs.getInt(4));
				al.add(deliveryScheme);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public RouteStop getRouteStopForCustRouteDelPoint(long custId, long ortId, long deliveryPointId) throws ServerArchipelException {
		// By default virtual stops are kept.
		return getRouteStopForCustRouteDelPoint(custId, ortId, deliveryPointId, false);
	}

	/**
	 * The customer's stop active today at the delivery point (on the route, when given; virtual stops left out when
	 * asked), or null.
	 */
	@Override
	public RouteStop getRouteStopForCustRouteDelPoint(long custId, long ortId, long deliveryPointId, boolean doNotIncludeVirtualStops)
			throws ServerArchipelException {
		List<Object> values = values(custId, deliveryPointId, StatementHelper.today(), StatementHelper.today());
		// leaveOut(..., false) never leaves preview stops out here.
		return routeStop("RS.CUSTOMER_ID = ? and RS.DELIVERYPOINT_ID = ? and" + ACTIVE + ifSet(ortId, "RS.ROUTE_ID", values)
				+ leaveOut(doNotIncludeVirtualStops, false) + " order by RS.STOPNUMBER", values.toArray());
	}

	/**
	 * Whether no other stop of the route has the stop's number while it is active: from the current day on (only on
	 * the date, when only active stops count).
	 */
	@Override
	public boolean isAllowedStopNumber(RouteStop stop, Date currentDay, Date date, boolean onlyActive) throws ServerArchipelException {
		if (onlyActive) {
			// The stop itself is left out by its ID. A stop without a route binds -1 as the route.
			return selectID("select min(RS.ROUTESTOP_ID) from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.STOPNUMBER = ? and RS.ROUTESTOP_ID <> ? and" + ACTIVE,
					getParentID(stop), stop.getStopNumber(), stop.getID(), date, date) == -1;
		}
		// Without onlyActive, any stop that has not ended by the current day clashes, including
		// one that starts later.
		return selectID("select min(RS.ROUTESTOP_ID) from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.STOPNUMBER = ? and RS.ROUTESTOP_ID <> ? "
				+ "and (RS.DATEINACTIVE is null or RS.DATEINACTIVE > ?)", getParentID(stop), stop.getStopNumber(), stop.getID(), currentDay) == -1;
	}

	/**
	 * Adds the route stop to its route, active from the date (from the current day when no date is given).
	 */
	@Override
	public void addRouteStops(RouteStop stop, Date currentDay, Date date) throws ServerArchipelException {
		// The active date is set before create, so it is written with the row.
		stop.setActiveDate(date != null ? date : currentDay);
		create(stop);
	}

	/**
	 * The route stop's stops not visited yet (status 0) driven from its end (today when it has none) on.
	 */
	@Override
	public ArrayList getStopsToBeCancelled(RouteStop stop) throws ServerArchipelException {
		// The end date is included: a route stop is not active on its DATEINACTIVE, so a stop
		// driven on that day is cancelled as well.
		return stops("S.ROUTESTOP_ID = ? and S.STATUS = 0 and RC.DRIVINGDATE >= ? order by RC.DRIVINGDATE", stop.getID(),
				stop.getInactiveDate() != null ? stop.getInactiveDate() : StatementHelper.today());
	}

	/**
	 * The route's stops, preview stops only when asked.
	 */
	@Override
	public ArrayList loadAll(long aRouteID, boolean preview) throws ServerArchipelException {
		return routeStops("RS.ROUTE_ID = ?" + leaveOut(false, !preview) + " order by RS.STOPNUMBER, RS.DATEACTIVE", aRouteID);
	}

	/**
	 * The route stop's stops driven after today.
	 */
	@Override
	public ArrayList getFutureStops(RouteStop routeStop) throws ServerArchipelException {
		// Stops driven today are not included; only those strictly after today are.
		return stops("S.ROUTESTOP_ID = ? and RC.DRIVINGDATE > ? order by RC.DRIVINGDATE", routeStop.getID(), StatementHelper.today());
	}

	/**
	 * Ends, on the route stop's end date (today when it has none), the standard delivery lines of its customer's
	 * distribution points that are active after it.
	 */
	@Override
	public void endStandardDeliveries(RouteStop stop) throws ServerArchipelException {
		Date endDate = stop.getInactiveDate() != null ? stop.getInactiveDate() : StatementHelper.today();
		// Lines that end after the end date, or never end, are set to end on it. Lines already
		// ended on or before it keep their own end. The route stop must have a customer.
		executeSql("update STANDARDDELIVERYLINE set DATEINACTIVE = ? where (DATEINACTIVE is null or DATEINACTIVE > ?) and STANDARDDELIVERY_ID in "
				+ "(select SD.STANDARDDELIVERY_ID from STANDARDDELIVERY SD join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = SD.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ?)", endDate, endDate, stop.getCustomer().getID());
	}

	/**
	 * Makes the stop of the route assistant's transaction permanent: a route stop of the stop's customer and delivery
	 * point under its number on the route of its route control, active from the driving date.
	 */
	@Override
	public void createNewPermanentRouteStop(RouteAssistantTransaction rat) throws ServerArchipelException {
		// This gives no stop when the transaction is missing or points at no stop.
		List<Stop> stops = stops("S.STOP_ID = (select RT.STOP_ID from ROUTETRANSACTION RT where RT.ROUTETRANSACTION_ID = ?)", rat.getID());
		if (stops.isEmpty()) {
			throw new ServerArchipelException("No stop for route transaction " + rat.getID());
		}
		Stop stop = stops.get(0);
		RouteStop routeStop = new RouteStop();
		// The route carries only its ID, which is all that create binds.
		routeStop.setRoute(stop.getRouteControl().getRoute());
		routeStop.setCustomer(stop.getCustomer());
		routeStop.setDeliveryPoint(stop.getDeliveryPoint());
		routeStop.setStopNumber(stop.getStopNumber());
		routeStop.setStopType(stop.getStopType());
		// The route stop is active from the driving date and has no end date.
		routeStop.setActiveDate(stop.getRouteControl().getDrivingDate());
		// create must come first: it gives the route stop the ID that the update then writes into
		// the stop.
		create(routeStop);
		executeSql("update STOP set ROUTESTOP_ID = ? where STOP_ID = ?", routeStop.getID(), stop.getID());
	}

	/**
	 * The route stop of the customer's stop on the date to which another stop was moved, or null.
	 */
	@Override
	public RouteStop getMovedRouteStopForInscan(long customerId, Date date) throws ServerArchipelException {
		// min turns the subquery into one value when several of the customer's stops that day
		// received moved stops; the lowest route stop ID wins.
		return routeStop("RS.ROUTESTOP_ID = (select min(S.ROUTESTOP_ID) from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID "
				+ "where S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE = ? and exists (select 1 from STOP S2 where S2.MOVEDTOSTOP_ID = S.STOP_ID))", customerId, date);
	}

	/**
	 * The stops of the route controls still to be visited (status 0): of pickup routes the pickup stops (type 2),
	 * else the others.
	 */
	@Override
	public List<Stop> getStopsSatusBring(List<RouteControl> routeControls, boolean arePuRoutes) throws ServerArchipelException {
		List<Stop> stops = new ArrayList<Stop>();
		for (RouteControl routeControl : routeControls) {
			// One query is run per route control. The result keeps the order of the route
			// controls, each by stop number.
			stops.addAll(stops("S.ROUTECONTROL_ID = ? and S.STATUS = 0 and " + (arePuRoutes ? "S.STOPTYPE = 2" : "S.STOPTYPE <> 2") + " order by S.STOPNUMBER",
					routeControl.getID()));
		}
		return stops;
	}

	/**
	 * The customer's stop active today on the route stop's return route, or null.
	 */
	@Override
	public RouteStop getRouteStopForReturnRoute(RouteStop routeStop) throws ServerArchipelException {
		// Without a return route or a customer there is nothing to look up.
		if (routeStop.getReturnRoute() == null || routeStop.getCustomer() == null) {
			return null;
		}
		return getRouteStopForCustomerForRouteActiveOnDate(routeStop.getCustomer().getID(), routeStop.getReturnRoute().getID(), StatementHelper.today());
	}

	// whether the customer has a stop (of the number and route, when given) on a route driven on the day (number,
	// when given) that started on or before the date and, when only active ones count, has not ended by it
	private boolean existsRouteStop(int number, Date date, long routeID, long customerID, int dayNumber, boolean onlyActive) throws ServerArchipelException {
		List<Object> values = values(customerID, date);
		// Without onlyActive, ended stops count as well, as long as they started on or before the
		// date.
		String where = "RS.CUSTOMER_ID = ? and (RS.DATEACTIVE is null or RS.DATEACTIVE <= ?)";
		if (onlyActive) {
			where += " and (RS.DATEINACTIVE is null or RS.DATEINACTIVE > ?)";
			values.add(date);
		}
		where += ifSet(number, "RS.STOPNUMBER", values) + ifSet(routeID, "RS.ROUTE_ID", values) + ifSet(dayNumber, "DD.DAYNUMBER", values);
		return selectID("select min(RS.ROUTESTOP_ID) from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID left outer join DAY DD "
				+ "on DD.DAY_ID = R.DRIVINGDAY_ID where " + where, values.toArray()) > -1;
	}

	/**
	 * Whether the customer (fourth argument) has had a stop on a route driven on the day number
	 * (fifth), of the stop number and route when given (-1: any), that started on or before the date.
	 */
	@Override
	public boolean checkIfExistsRouteStop(int number, Date date, long routeID, long customerID, int dayNumber) throws ServerArchipelException {
		return existsRouteStop(number, date, routeID, customerID, dayNumber, false);
	}

	@Override
	public boolean checkIfExistsRouteStop(int number, Date date, long customerID) throws ServerArchipelException {
		return existsRouteStop(number, date, -1, customerID, -1, false);
	}

	/**
	 * As checkIfExistsRouteStop, with the stop active on the date.
	 */
	@Override
	public boolean checkIfExistsActiveRouteStop(int number, Date date, long routeID, long customerID, int dayNumber) throws ServerArchipelException {
		return existsRouteStop(number, date, routeID, customerID, dayNumber, true);
	}

	/**
	 * Ends the route stop today.
	 */
	@Override
	public void inactivateRouteStop(long routeStopID) throws ServerArchipelException {
		inactivateRouteStop(routeStopID, StatementHelper.today());
	}

	/**
	 * Ends the route stop on the date (today when no date is given).
	 */
	@Override
	public void inactivateRouteStop(long routeStopID, Date validityDate) throws ServerArchipelException {
		// The user and the time are written as store writes them; the other columns are left
		// alone.
		executeSql("update ROUTESTOP set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTESTOP_ID = ?", validityDate != null ? validityDate : StatementHelper.today(),
				getSysUserID(), new Timestamp(System.currentTimeMillis()), routeStopID);
	}

	/**
	 * The route (loaded) with the lowest number among those of the customer's stops active on the date, or null.
	 */
	@Override
	public Route getMinRouteForCustomer(long customerID, Date newValidityDate) throws ServerArchipelException {
		// The lowest route number comes first; among stops of the same route number, the earliest
		// day wins.
		RouteStop routeStop = routeStop("RS.CUSTOMER_ID = ? and" + ACTIVE + "order by R.ROUTENUMBER, DD.DAYNUMBER", customerID, newValidityDate, newValidityDate);
		return routeStop == null ? null : genericLoad(routeStop.getRoute());
	}

	/**
	 * The customers (ID) that follow the delivery scheme, each once.
	 */
	@Override
	public ArrayList getCustomerAndDeliverySchemesForDateField(long deliverySchemeId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Customer> al = new ArrayList<Customer>();
		try {
			stmt = con.prepareStatement("select distinct CUSTOMER_ID from CUSTOMERDELIVERYSCHEME where DELIVERYSCHEME_ID = ? and ACTIVE = 'Y' order by CUSTOMER_ID");
			stmt.setLong(1, deliverySchemeId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(new Customer(rs.getLong(1)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Hands the route stops of the sales person on to the one who replaces them.
	 */
	@Override
	public void updateRouteStopForReplacedPerson(long oldSalesPersonId, long newSalesPersonId) throws ServerArchipelException {
		executeSql("update ROUTESTOP set SALESPERSON_ID = ? where SALESPERSON_ID = ?", newSalesPersonId, oldSalesPersonId);
	}

	/**
	 * Puts the customer on the plant's route of the number driven on the business day (number), from the from date
	 * until the to date, at the delivery point of the number (at none when it has no such point), with the
	 * instructions. A preview (isPreview 1) only finds the route. The result: 1 the outcome (0 done, -1 no such route),
	 * 2 the route's ID, 3 the new route stop's ID (not for a preview).
	 */
	@Override
	public Map<Integer, Object> callOnlineRouteChange(Date fromDate, Date toDate, long custId, String custCode, int custType, long ortId, String routeNumber,
			int routeType, String deliveryPointNumber, int deliveryPointType, long plantId, int businessDay, String instructions, int isPreview)
			throws SQLException {
		Map<Integer, Object> result = new HashMap<Integer, Object>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long routeID = ortId;
		long deliveryPointID = -1;
		try {
			// A route given by ID (above 0) is used without a lookup. Otherwise the route is found
			// by its number, the plant and the day number.
			if (routeID <= 0) {
				// to_char compares the route number as text with the string. min takes the lowest
				// route ID when several routes match.
				stmt = con.prepareStatement("select min(R.ROUTE_ID) from ROUTE R join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID where to_char(R.ROUTENUMBER) = ? "
						+ "and R.PLANT_ID = ? and DD.DAYNUMBER = ?");
				stmt.setString(1, routeNumber);
				stmt.setLong(2, plantId);
				stmt.setInt(3, businessDay);
				rs = stmt.executeQuery();
				routeID = rs.next() && rs.getObject(1) != null ? rs.getLong(1) : -1;
				// Closed here because the variables are reused for the delivery point lookup;
				// finally closes only the last ones.
				DbUtils.close(rs, stmt);
			}
			if (routeID <= 0) {
				result.put(1, -1);
				return result;
			}
			result.put(2, routeID);
			// A preview stops once the route is found: key 1 holds 0, key 2 the route, and nothing
			// is written.
			if (isPreview == 1) {
				result.put(1, 0);
				return result;
			}
			if (deliveryPointNumber != null) {
				stmt = con.prepareStatement("select min(DELIVERYPOINT_ID) from DELIVERYPOINT where CUSTOMER_ID = ? and CODE = ?");
				stmt.setLong(1, custId);
				stmt.setString(2, deliveryPointNumber);
				rs = stmt.executeQuery();
				// An unknown code gives -1, and the stop is then put at no delivery point.
				deliveryPointID = rs.next() && rs.getObject(1) != null ? rs.getLong(1) : -1;
				DbUtils.close(rs, stmt);
			}
			RouteStop routeStop = new RouteStop();
			routeStop.setRoute(new Route(routeID));
			routeStop.setCustomer(new Customer(custId));
			routeStop.setDeliveryPoint(deliveryPointID > 0 ? new DeliveryPoint(deliveryPointID) : null);
			// The new stop goes after the highest number on the route: stops 10 and 20 give 21,
			// and a route without stops gives 1.
			routeStop.setStopNumber(getMaxStopNumber(routeID) + 1);
			routeStop.setRoutListInstructions(instructions);
			routeStop.setActiveDate(fromDate);
			routeStop.setInactiveDate(toDate);
			create(routeStop);
			result.put(1, 0);
			result.put(3, routeStop.getID());
		} catch (ServerArchipelException e) {
			// The method declares only SQLException, so load and create failures are passed on
			// wrapped in one.
			throw new SQLException(e.getMessage(), e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	// the highest stop number on the route, 0 when it has no stops
	private int getMaxStopNumber(long routeID) throws ServerArchipelException {
		// max over no rows is NULL, read as -1 and returned as 0.
		long max = selectID("select max(STOPNUMBER) from ROUTESTOP where ROUTE_ID = ?", routeID);
		return max == -1 ? 0 : (int) max;
	}

	/**
	 * The customer's stops active today of the stop number on the route at the delivery point (at none, when no point
	 * is given).
	 */
	@Override
	public ArrayList getRouteStopForCustRouteDelPoint(int routeStopNumber, long customerId, long ortId, DeliveryPoint deliveryPoint) throws ServerArchipelException {
		List<Object> values = values(routeStopNumber, customerId, StatementHelper.today(), StatementHelper.today());
		String where = "RS.STOPNUMBER = ? and RS.CUSTOMER_ID = ? and" + ACTIVE + ifSet(ortId, "RS.ROUTE_ID", values);
		if (deliveryPoint == null) {
			where += " and RS.DELIVERYPOINT_ID is null";
		} else {
			where += " and RS.DELIVERYPOINT_ID = ?";
			values.add(deliveryPoint.getID());
		}
		// A null delivery point matches only stops at no point, not stops at any point.
		return routeStops(where + " order by RS.ROUTESTOP_ID", values.toArray());
	}

	@Override
	public void updateTravelAndServiceMinutes(long routeStopID, int routeStopTravelMinutes, int routeStopServiceMinutes) throws ServerArchipelException {
		executeSql("update ROUTESTOP set TRAVELMINUTES = ?, SERVICEMINUTES = ? where ROUTESTOP_ID = ?", routeStopTravelMinutes, routeStopServiceMinutes, routeStopID);
	}

	/**
	 * The customer's stops that have not ended before today, from which route controls are made.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopsForRouteControlCreation(long customerId) throws ServerArchipelException {
		return withRoutes(routeStops("RS.CUSTOMER_ID = ? and (RS.DATEINACTIVE is null or RS.DATEINACTIVE > ?) order by RS.DATEACTIVE, RS.STOPNUMBER",
				customerId, StatementHelper.today()));
	}

	/**
	 * The lowest sort sequence from 1 on that no stop of the route (of the plant) uses.
	 */
	@Override
	public short getFirstUniqueSequence(long routeId, int plantId) throws ServerArchipelException {
		short sequence = 1;
		for (RouteStop routeStop : routeStops("RS.ROUTE_ID = ? and R.PLANT_ID = ? and RS.SORTSEQUENCE >= 1 order by RS.SORTSEQUENCE", routeId, plantId)) {
			// The stops come in ascending order. For sequences 1, 2, 2, 5: 1 matches and gives 2,
			// 2 matches and gives 3, the second 2 is below 3 and skipped, and 5 is above 3 and
			// ends the walk. The result is 3.
			if (routeStop.getSortSequence() == sequence) {
				sequence++;
			} else if (routeStop.getSortSequence() > sequence) {
				break;
			}
		}
		return sequence;
	}

	/**
	 * The customer's stops active today, with their routes.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopForCustomer(long customerId) throws ServerArchipelException {
		return withRoutes(routeStops("RS.CUSTOMER_ID = ? and" + ACTIVE + "order by DD.DAYNUMBER, RS.STOPNUMBER", customerId, StatementHelper.today(), StatementHelper.today()));
	}

	/**
	 * The stops (with route control) that meet the criteria (fields with their alias, S the stop, RC its route
	 * control), for the map.
	 */
	@Override
	public ArrayList<Stop> getCollectionForMaps(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Stop> al = new ArrayList<Stop>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// STOP_SELECT ends with a space, hence "where " without a leading one.
			stmt = con.prepareStatement(STOP_SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + " order by RC.DRIVINGDATE, S.STOPNUMBER");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readStop(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The stops of the route control's route active on its driving date whose route serves from the plant, with their
	 * routes; VAD (preview) and dangerous goods (virtual) stops only when asked.
	 */
	@Override
	public ArrayList<RouteStop> getRouteStopsAtCustomersToDeliver(RouteControl routeControl, long servicePlantId, boolean vadFlaq, boolean dangerousGoodsFlaq)
			throws ServerArchipelException {
		Date drivingDate = drivingDate(routeControl);
		// leaveOut(!dangerousGoodsFlaq, !vadFlaq): without the dangerous goods flag virtual stops
		// are left out, and without the VAD flag preview stops are.
		return withRoutes(routeStops("RS.ROUTE_ID = (select RC.ROUTE_ID from ROUTECONTROL RC where RC.ROUTECONTROL_ID = ?) and R.PLANT_ID = ? and" + ACTIVE
				+ leaveOut(!dangerousGoodsFlaq, !vadFlaq) + " order by RS.STOPNUMBER", routeControl.getID(), servicePlantId, drivingDate, drivingDate));
	}

	/**
	 * The route list instructions of the route stop when they hold on the date, else null.
	 */
	@Override
	public String getActiveRouteListInstructions(long routeStopId, Date date) throws ServerArchipelException {
		// The instructions' end date is included, unlike the route stop's own DATEINACTIVE.
		Object instructions = StatementHelper.value("select ROUTELISTINSTRUCTIONS from ROUTESTOP where ROUTESTOP_ID = ? and (INSTRUCTIONSSTARTDATE is null "
				+ "or INSTRUCTIONSSTARTDATE <= ?) and (INSTRUCTIONSENDDATE is null or INSTRUCTIONSENDDATE >= ?)", routeStopId, date, date);
		return instructions == null ? null : instructions.toString();
	}

	/**
	 * The stops that direct invoicing checks: as getRouteStopsAtCustomersToInvoiceForDirectUS with all stops.
	 */
	@Override
	public List<RouteStop> getRouteStopsForChecksInInvoiceDirectUS(RouteControl routeControl, Date invoiceTime, BusinessUnit bu, InvoiceFrequency invFreq)
			throws ServerArchipelException {
		return stopsOfCustomersOfBU(routeControl, bu, invFreq, "");
	}

	/**
	 * The stops active today of the customers (at the delivery points, or at none in particular, when delivery points
	 * are given), with their routes.
	 */
	@Override
	public List<RouteStop> getRouteStopForLabels(List<Long> customerIds, List<Long> deliveryPointIds) throws ServerArchipelException {
		// Return early: an empty list would build "in ()", which is not valid SQL.
		if (customerIds == null || customerIds.isEmpty()) {
			return new ArrayList<RouteStop>();
		}
		// Placeholder order: the customer IDs, today twice, then the delivery point IDs.
		List<Object> values = new ArrayList<Object>(customerIds);
		String where = "RS.CUSTOMER_ID in (" + getParams(customerIds.size()) + ") and" + ACTIVE;
		values.add(StatementHelper.today());
		values.add(StatementHelper.today());
		if (deliveryPointIds != null && !deliveryPointIds.isEmpty()) {
			where += " and (RS.DELIVERYPOINT_ID is null or RS.DELIVERYPOINT_ID in (" + getParams(deliveryPointIds.size()) + "))";
			values.addAll(deliveryPointIds);
		}
		return withRoutes(routeStops(where + " order by RS.CUSTOMER_ID, DD.DAYNUMBER, RS.STOPNUMBER", values.toArray()));
	}

	/**
	 * The route (loaded) of the customer's first stop in the week active today, or null.
	 */
	@Override
	public Route getCustomerRoute(long custId) throws ServerArchipelException {
		RouteStop routeStop = getFirstRouteStopForCustomer(custId, StatementHelper.today());
		return routeStop == null ? null : genericLoad(routeStop.getRoute());
	}

	/**
	 * The number of soil tickets to print for the stop: that of its route stop, 1 when it sets none; 0 when there is
	 * no such stop.
	 */
	@Override
	public int getNumberOfPrintedSoilTicketsForStop(long stopId) throws ServerArchipelException {
		// The outer join keeps a stop without a route stop, which gets 1. A missing stop row gives
		// 0.
		Object number = StatementHelper.value("select coalesce(RS.NOOFSOILTICKETS, 1) from STOP S left outer join ROUTESTOP RS on RS.ROUTESTOP_ID = S.ROUTESTOP_ID "
				+ "where S.STOP_ID = ?", stopId);
		return number == null ? 0 : ((Number) number).intValue();
	}

	/**
	 * Gives the route stop's stops on the route's route controls driven from the date on the new stop number.
	 */
	@Override
	public void updateStopNumberForFutureRouteControls(long routeId, long routeStopId, Date validityFrom, long newStopNumber) throws ServerArchipelException {
		// The driving date is included, and only route controls of the given route are changed.
		executeSql("update STOP set STOPNUMBER = ? where ROUTESTOP_ID = ? and ROUTECONTROL_ID in (select RC.ROUTECONTROL_ID from ROUTECONTROL RC "
				+ "where RC.ROUTE_ID = ? and RC.DRIVINGDATE >= ?)", newStopNumber, routeStopId, routeId, validityFrom);
	}
}
