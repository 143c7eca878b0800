package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.SortBatchDefinition;
import obvatia.bl.delivery.StockCountOrder;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.customer.DTORouteInfo;
import obvatia.dto.delivery.DTOTSRouteInfo;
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
import java.util.List;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTE rows (a route number driven on one day of the week from a plant; columns as the
 * tree's SQL and Route's column constants name them), with the lookups over its route stops (ROUTESTOP: the customers
 * that the route visits, active from DATEACTIVE until DATEINACTIVE) and its stops (STOP: the visits of a driven route,
 * ROUTECONTROL). A stop that was moved points at the stop it was moved to (MOVEDTOSTOP_ID): that one is moved in.
 * Week days are DAY rows, DAYNUMBER 1 Monday ... 7 Sunday.
 */
@Repository
public final class PDRoute extends PersistenceDelegate<Route> implements IPDRoute {

	private static final String COLUMNS = "ROUTE_ID, ROUTENUMBER, ROUTECODE, DESCRIPTION, CODEONLABEL, SCHEDULEDSTARTTIME, SCHEDULEDENDTIME, "
			+ "PACKINGDEADLINE, LOADINGDOCK, PLANT_ID, DEPOT_ID, DRIVINGDAY_ID, PACKINGDAY_ID, TRUCK_ID, DRIVER_ID, PUTUPREPORTPERCUSTOMER, "
			+ "PUTUPREPORTPERROUTE, PUTUPREPORTPERDEPOT, PUTUPREPORTROUTESTOP, PRINTSOILTICKET, PRINTORDERFORM, PRINTTRANSPORTLABELS, "
			+ "BUNDLETAGSFLATW, BUNDLETAGSGARM, ACTIVE, SORTBATCHDEFINITION_ID, COMMISSIONPAYABLEDRIVER, SPAREROUTE, SPLITPERPACKINGDEPT, "
			+ "DELIVERYSCHEME_ID, PRINTPICKLISTRSC, PRINTMOUNTINGORDERS, PRINTDISMOUNTINGORDERS, PRINTSALESNOTES, AUTOSETTLE, DISTRICT_ID, "
			+ "ROUTEMANAGER_ID, COLOR, TEXTCOLOR, ROUTEHANDLING, DAYSBEFORETOGENERATEGARMDELN, MAINROUTE, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * 44 names. CREATE takes one parameter for each: ROUTE_ID first, then the 43 of bindValues. A
	 * column added here must also be added to bindValues and read at the same position.
	 */
	private static final int COLUMN_COUNT = COLUMNS.split(",").length;

	// the route's columns under the alias R, then the number of its driving day (DD)
	private static final String SELECT = "select R." + COLUMNS.replace(", ", ", R.") + ", DD.DAYNUMBER from ROUTE R "
			+ "left outer join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID";

	// a route stop (RS) active on a date (bound twice)
	private static final String RS_ACTIVE = " (RS.DATEACTIVE is null or RS.DATEACTIVE <= ?) and (RS.DATEINACTIVE is null or RS.DATEINACTIVE > ?) ";

	// the stop's columns that readStop reads; S is the stop, RC its route control
	private static final String STOP_SELECT = "select S.STOP_ID, S.ROUTECONTROL_ID, RC.DRIVINGDATE, RC.ROUTE_ID, S.CUSTOMER_LINK_ID, S.DELIVERYPOINT_ID, "
			+ "S.STOPNUMBER, S.STOPTYPE, S.STATUS, S.ROUTESTOP_ID, S.MOVEDTOSTOP_ID from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID ";

	// a stop to which another stop was moved
	private static final String MOVED_IN = "exists (select 1 from STOP S2 where S2.MOVEDTOSTOP_ID = S.STOP_ID)";

	// the plant of the lookups that take no plant (hasHouseRouteOnCurrentPlant)
	private long plantID = -1;

	public PDRoute() {
		CREATE = "insert into ROUTE (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + " where R.ROUTE_ID = ?";
		// Drops "ROUTE_ID, " (the first name and the ", " after it) and turns each "," into " =
		// ?,", so the rest reads "ROUTENUMBER = ?, ROUTECODE = ?, ... TIMESTAMP = ?". That gives
		// 43 set parameters, and ROUTE_ID becomes parameter 44. This and SELECT both rely on
		// COLUMNS keeping ROUTE_ID first and ", " between the names.
		STORE = "update ROUTE set " + COLUMNS.substring(COLUMNS.indexOf(',') + 2).replace(",", " = ?,") + " = ? where ROUTE_ID = ?";
		REMOVE = "delete from ROUTE where ROUTE_ID = ?";
		// for update locks the row until the transaction ends. SYSTEMUSER_ID and TIMESTAMP are the
		// values bindValues writes on each create and store.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ROUTE where ROUTE_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, Route po, long sysUserID) throws Exception {
		// The ID is taken and set on the route before the insert. It is bound as parameter 1
		// because ROUTE_ID is the first of COLUMNS.
		long id = getTableNextID(Transaction.getConnection(), "ROUTE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Route po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means there is no route with the ID; this is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * A missing link is written as a null number, which link reads back as null.
	 */
	private static void setLink(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	private static String yn(boolean flag) {
		return flag ? "Y" : "N";
	}

	// binds the columns of COLUMNS after the ID, in their order
	private int bindValues(PreparedStatement stmt, int index, Route po, long sysUserID) throws SQLException {
		// Returns the next free index. Starting at 2 in create it returns 45; starting at 1 in
		// store it returns 44, where store binds ROUTE_ID. Flags are written as 'Y' or 'N', and
		// links as their ID or a null number.
		stmt.setInt(index++, po.getRouteNumber());
		stmt.setString(index++, po.getRouteCode());
		stmt.setString(index++, po.getDescription());
		stmt.setString(index++, po.getCodeOnLabel());
		stmt.setTime(index++, po.getStartTime());
		stmt.setTime(index++, po.getEndTime());
		stmt.setTime(index++, po.getPackingDeadLine());
		stmt.setString(index++, po.getLoadingDock());
		setLink(stmt, index++, po.getPlant());
		setLink(stmt, index++, po.getDepot());
		setLink(stmt, index++, po.getDrivingDay());
		setLink(stmt, index++, po.getPackingDay());
		setLink(stmt, index++, po.getTruck());
		setLink(stmt, index++, po.getDriver());
		stmt.setInt(index++, po.getPutUpReportPerCustomer());
		stmt.setString(index++, yn(po.isPutUpReportPerRoute()));
		stmt.setString(index++, yn(po.isPutUpReportPerDepot()));
		stmt.setInt(index++, po.getPutUpReportPerRouteStop());
		stmt.setString(index++, yn(po.isPrintSoilTicket()));
		stmt.setInt(index++, po.getPrintOrderForm());
		stmt.setString(index++, yn(po.isPrintTransportLabels()));
		stmt.setInt(index++, po.getBundleTagsFlatw());
		stmt.setInt(index++, po.getBundleTagsGarm());
		stmt.setString(index++, yn(po.isActive()));
		setLink(stmt, index++, po.getSortBatchDefinition());
		stmt.setString(index++, yn(po.isCommisionPayableDriver()));
		stmt.setString(index++, yn(po.isSpareRoute()));
		stmt.setString(index++, yn(po.isSplitPerPackingDept()));
		setLink(stmt, index++, po.getDeliveryScheme());
		stmt.setString(index++, yn(po.isPrintPickListRSC()));
		stmt.setString(index++, yn(po.isPrintMoutingOrders()));
		stmt.setString(index++, yn(po.isPrintDismountingOrders()));
		stmt.setString(index++, yn(po.isPrintSalesNotes()));
		stmt.setString(index++, yn(po.isAutoSettle()));
		setLink(stmt, index++, po.getDistrictPlant());
		setLink(stmt, index++, po.getRouteManager());
		stmt.setString(index++, po.getColor());
		stmt.setInt(index++, po.getTextColor());
		stmt.setInt(index++, po.getRouteHandling());
		stmt.setInt(index++, po.getDaysBeforeToGenerateGarmDelN());
		stmt.setString(index++, yn(po.isMainRoute()));
		stmt.setLong(index++, sysUserID);
		// A new time is taken on every write; with SYSTEMUSER_ID it is what LOCK_AND_GET_UPD_INFO
		// reads back.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Route po) throws Exception {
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
		// getLong gives 0 for a SQL null, so wasNull is what tells a missing link from an ID of 0.
		long id = rs.getLong(index);
		return rs.wasNull() ? null : make.apply(id);
	}

	private static Depot depot(long id) {
		Depot depot = new Depot();
		depot.setID(id);
		return depot;
	}

	// reads the columns of SELECT, in their order, into the route
	private static Route read(ResultSet rs, Route po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setRouteNumber(rs.getInt(index++));
		po.setRouteCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setCodeOnLabel(rs.getString(index++));
		po.setStartTime(rs.getTime(index++));
		po.setEndTime(rs.getTime(index++));
		po.setPackingDeadLine(rs.getTime(index++));
		po.setLoadingDock(rs.getString(index++));
		po.setPlant(link(rs, index++, Plant::new));
		po.setDepot(link(rs, index++, PDRoute::depot));
		po.setDrivingDay(link(rs, index++, Day::new));
		po.setPackingDay(link(rs, index++, Day::new));
		po.setTruck(link(rs, index++, Truck::new));
		po.setDriver(link(rs, index++, Employee::new));
		po.setPutUpReportPerCustomer(rs.getInt(index++));
		// Only "Y" is true; "N", any other text and a null all read as false.
		po.setPutUpReportPerRoute("Y".equals(rs.getString(index++)));
		po.setPutUpReportPerDepot("Y".equals(rs.getString(index++)));
		po.setPutUpReportPerRouteStop(rs.getInt(index++));
		po.setPrintSoilTicket("Y".equals(rs.getString(index++)));
		po.setPrintOrderForm(rs.getInt(index++));
		po.setPrintTransportLabels("Y".equals(rs.getString(index++)));
		po.setBundleTagsFlatw(rs.getInt(index++));
		po.setBundleTagsGarm(rs.getInt(index++));
		po.setActive("Y".equals(rs.getString(index++)));
		po.setSortBatchDefinition(link(rs, index++, SortBatchDefinition::new));
		po.setCommisionPayableDriver("Y".equals(rs.getString(index++)));
		po.setSpareRoute("Y".equals(rs.getString(index++)));
		po.setSplitPerPackingDept("Y".equals(rs.getString(index++)));
		po.setDeliveryScheme(link(rs, index++, DeliveryScheme::new));
		po.setPrintPickListRSC("Y".equals(rs.getString(index++)));
		po.setPrintMoutingOrders("Y".equals(rs.getString(index++)));
		po.setPrintDismountingOrders("Y".equals(rs.getString(index++)));
		po.setPrintSalesNotes("Y".equals(rs.getString(index++)));
		po.setAutoSettle("Y".equals(rs.getString(index++)));
		po.setDistrictPlant(link(rs, index++, DistrictPlant::new));
		po.setRouteManager(link(rs, index++, Employee::new));
		po.setColor(rs.getString(index++));
		po.setTextColor(rs.getInt(index++));
		po.setRouteHandling(rs.getInt(index++));
		po.setDaysBeforeToGenerateGarmDelN(rs.getInt(index++));
		po.setMainRoute("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		// Column 45 is DD.DAYNUMBER, after the 44 route columns. getByte gives 0 for a null, which
		// the left join yields when there is no DAY row. The number is set only when DRIVINGDAY_ID
		// was not null, so a day ID without a DAY row gets 0.
		byte dayNumber = rs.getByte(index++);
		if (po.getDrivingDay() != null) {
			po.getDrivingDay().setDayNumber(dayNumber);
		}
		return po;
	}

	/**
	 * The columns of the criteria are the route's (R.); a field that names its table alias stays as it is.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if (property == null) {
			return null;
		}
		// Names with an alias stay as they are: "RC.DRIVINGDATE" is unchanged, while "ROUTENUMBER"
		// becomes "R.ROUTENUMBER".
		return property.indexOf('.') >= 0 ? property : "R." + property;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return select(SELECT + (sqlWhere != null ? " where " + sqlWhere : "") + " order by R.ROUTENUMBER, R.ROUTE_ID", sc);
	}

	// ---------------------------------------------------------------- statements

	// binds the values from the first parameter on (a null as a null number)
	private static int bind(PreparedStatement stmt, Object... values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				stmt.setNull(i + 1, Types.NUMERIC);
			} else {
				stmt.setObject(i + 1, values[i]);
			}
		}
		// This is the index of the next free parameter; after three values it is 4, and
		// doBindVariables goes on from there with the criteria. Every null is bound as a null
		// number.
		return values.length + 1;
	}

	/**
	 * The routes that the statement selects (its leading parameters the values, then the conditions of the criteria),
	 * read as SELECT.
	 */
	private ArrayList<Route> select(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Route> al = new ArrayList<Route>();
		try {
			stmt = con.prepareStatement(sql);
			// The criteria's parameters follow the fixed values, so any SQL given to select must
			// place its own placeholders before the criteria's where text.
			doBindVariables(bind(stmt, values), stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Column 1 is ROUTE_ID; read sets it again from the same column.
				al.add(read(rs, new Route(rs.getLong(1))));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the routes that meet the condition, by route number
	private ArrayList<Route> routes(String where, Object... values) throws ServerArchipelException {
		// Ties on route number go by day number and then ID, so the order is fixed.
		return select(SELECT + " where " + where + " order by R.ROUTENUMBER, DD.DAYNUMBER, R.ROUTE_ID", null, values);
	}

	// the first route that meets the condition in the order given, or null
	private Route route(String whereAndOrder, Object... values) throws ServerArchipelException {
		ArrayList<Route> routes = select(SELECT + " where " + whereAndOrder, null, values);
		// Only the first row is used, so whereAndOrder needs its own order by whenever several
		// routes can match.
		return routes.isEmpty() ? null : routes.get(0);
	}

	// the first column of the first row that the statement selects as a long, or -1 when there is none (or a null)
	private long selectID(String sql, Object... values) throws ServerArchipelException {
		Object value = selectValue(sql, values);
		// The first column must be numeric. Aggregates like min return a row holding null when
		// nothing matches, which also gives -1.
		return value == null ? -1 : ((Number) value).longValue();
	}

	// the first column of the first row that the statement selects, or null
	private Object selectValue(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// reads the columns of STOP_SELECT into a stop, with its route control (driving date, route)
	private static Stop readStop(ResultSet rs) throws SQLException {
		// The route control carries only its ID, driving date and route ID. The customer comes
		// from CUSTOMER_LINK_ID.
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
		stop.setMoveToStop(link(rs, 11, Stop::new));
		return stop;
	}

	// the first stop that the statement (STOP_SELECT and its condition and order) selects, or null
	private Stop stop(String whereAndOrder, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(STOP_SELECT + "where " + whereAndOrder);
			bind(stmt, values);
			rs = stmt.executeQuery();
			// Only the first row is read, so the order in whereAndOrder decides which stop is
			// returned. STOP_SELECT ends with a space, which lets "where" follow directly.
			return rs.next() ? readStop(rs) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// the route stop columns that readRouteStop reads, RS the route stop
	static final String ROUTESTOP_COLUMNS = "RS.ROUTESTOP_ID, RS.ROUTE_ID, RS.CUSTOMER_ID, RS.DELIVERYPOINT_ID, RS.STOPTYPE, RS.STOPNUMBER, "
			+ "RS.SORTSEQUENCE, RS.DATEACTIVE, RS.DATEINACTIVE";

	// reads ROUTESTOP_COLUMNS from the column at index on into a route stop
	static RouteStop readRouteStop(ResultSet rs, int index) throws SQLException {
		RouteStop routeStop = new RouteStop(rs.getLong(index++));
		routeStop.setRoute(link(rs, index++, Route::new));
		routeStop.setCustomer(link(rs, index++, Customer::new));
		routeStop.setDeliveryPoint(link(rs, index++, DeliveryPoint::new));
		routeStop.setStopType(rs.getInt(index++));
		routeStop.setStopNumber(rs.getInt(index++));
		routeStop.setSortSequence(rs.getInt(index++));
		routeStop.setActiveDate(rs.getDate(index++));
		routeStop.setInactiveDate(rs.getDate(index++));
		return routeStop;
	}

	// the route stops that the statement (on ROUTESTOP RS and ROUTE R) selects
	private List<RouteStop> routeStops(String whereAndOrder, Object... values) throws ServerArchipelException {
		// DAY is outer joined as DD so conditions may use DD.DAYNUMBER; a route without a driving
		// day then fails any such condition.
		return queryList("select " + ROUTESTOP_COLUMNS + " from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID "
					+ "left outer join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID where " + whereAndOrder, rs -> readRouteStop(rs, 1), values);
	}

	// the ISO number of the week day of the date (1 Monday ... 7 Sunday)
	private static int dayNumber(Date date) {
		// getValue is 1 for Monday up to 7 for Sunday, matching DAY.DAYNUMBER, so the result can
		// be bound against it directly.
		return date.toLocalDate().getDayOfWeek().getValue();
	}

	// the condition "the column is the value" when the value is above 0, else none
	private static String ifSet(long value, String condition, List<Object> values) {
		// 0 or a negative value, such as the -1 callers pass, adds no condition. The value is
		// appended to values at the moment the condition is returned, so conditions must be added
		// to the where text in the order their values are bound.
		if (value <= 0) {
			return "";
		}
		values.add(Long.valueOf(value));
		return " and " + condition + " = ? ";
	}

	// ---------------------------------------------------------------- routes by plant and day

	/**
	 * The active routes of the plant driven on the week day (its number).
	 */
	@Override
	public ArrayList getAllRoutesForDay(long plantID, String weekDay) throws ServerArchipelException {
		// weekDay is compared with the day number turned to text, so it must be the bare number,
		// such as "3" for Wednesday. "03" or " 3" match nothing.
		return routes("R.PLANT_ID = ? and to_char(DD.DAYNUMBER) = ? and R.ACTIVE = 'Y'", plantID, weekDay);
	}

	/**
	 * The active routes of the plant and depot driven on the week day.
	 */
	@Override
	public ArrayList getAllRoutesForDay(long plantID, long depotID, String weekDay) throws ServerArchipelException {
		return routes("R.PLANT_ID = ? and R.DEPOT_ID = ? and to_char(DD.DAYNUMBER) = ? and R.ACTIVE = 'Y'", plantID, depotID, weekDay);
	}

	/**
	 * The active routes of the plant and depot for the week day that are driven on the date.
	 */
	@Override
	public ArrayList getAllRoutesForDay(long plantID, long depotID, String weekDay, Date date) throws ServerArchipelException {
		return routes("R.PLANT_ID = ? and R.DEPOT_ID = ? and to_char(DD.DAYNUMBER) = ? and R.ACTIVE = 'Y' and exists (select 1 from ROUTECONTROL RC "
				+ "where RC.ROUTE_ID = R.ROUTE_ID and RC.DRIVINGDATE = ?)", plantID, depotID, weekDay, date);
	}

	/**
	 * The active routes of either plant for the week day; with the filter only those of which a customer's route stop
	 * changes (ends, or starts after today).
	 */
	@Override
	public ArrayList getAllRoutesForDay(long inPlantID, long outPlantID, String weekDay, boolean filterCustomerStopWithChanges) throws ServerArchipelException {
		// A changing route stop is one with an end date, or one that starts after today by the
		// database's date.
		return routes("R.PLANT_ID in (?, ?) and to_char(DD.DAYNUMBER) = ? and R.ACTIVE = 'Y'" + (filterCustomerStopWithChanges ? " and exists (select 1 "
				+ "from ROUTESTOP RS where RS.ROUTE_ID = R.ROUTE_ID and (RS.DATEINACTIVE is not null or RS.DATEACTIVE > CURRENT_DATE))" : ""), inPlantID,
				outPlantID, weekDay);
	}

	/**
	 * The active routes of the depot for the week day that the system user's employee drives.
	 */
	@Override
	public ArrayList getAllRoutesForDayAndSystemUser(long depotID, long userID, String weekDay) throws ServerArchipelException {
		return routes("R.DEPOT_ID = ? and R.DRIVER_ID = (select SU.EMPLOYEE_ID from SYSTEMUSER SU where SU.SYSTEMUSER_ID = ?) "
				+ "and to_char(DD.DAYNUMBER) = ? and R.ACTIVE = 'Y'", depotID, userID, weekDay);
	}

	/**
	 * The routes of either plant (the route, when given) with a route stop of the customer active on the date; with the
	 * filter only those of which a route stop changes.
	 */
	@Override
	public ArrayList getAllRoutesForCustomerForDay(long customerID, long inPlantID, long outPlantID, long routeID, boolean filterCustomerStopWithChanges,
			Date date) throws ServerArchipelException {
		// The values follow the placeholders: two plants, the customer, then the date twice for
		// RS_ACTIVE, with the route ID appended by ifSet when given. RS_ACTIVE is half open. A
		// route stop with DATEACTIVE on day 1 and DATEINACTIVE on day 8 is active on days 1 to 7,
		// and a null on either side leaves that side open.
		List<Object> values = new ArrayList<Object>(List.of(inPlantID, outPlantID, customerID, date, date));
		String where = "R.PLANT_ID in (?, ?) and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = R.ROUTE_ID and RS.CUSTOMER_ID = ? and "
				+ RS_ACTIVE + (filterCustomerStopWithChanges ? " and (RS.DATEINACTIVE is not null or RS.DATEACTIVE > CURRENT_DATE)" : "") + ")";
		where += ifSet(routeID, "R.ROUTE_ID", values);
		return routes(where, values.toArray());
	}

	/**
	 * The active routes of the plant (the route, when given) with a route stop of the customer active on the date.
	 */
	@Override
	public ArrayList getAllActiveRoutesForTS(long routeID, long plantID, long customerID, Date stopDate) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>(List.of(plantID, customerID, stopDate, stopDate));
		String where = "R.PLANT_ID = ? and R.ACTIVE = 'Y' and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = R.ROUTE_ID and RS.CUSTOMER_ID = ? and "
				+ RS_ACTIVE + ")";
		where += ifSet(routeID, "R.ROUTE_ID", values);
		return routes(where, values.toArray());
	}

	/**
	 * The customers (loaded) with a stop on the route of the plant that is active on the date.
	 */
	@Override
	public ArrayList getAllActiveCustomersForRoute(long routeID, long plantID, Date stopDate) throws ServerArchipelException {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		for (RouteStop routeStop : routeStops("RS.ROUTE_ID = ? and R.PLANT_ID = ? and " + RS_ACTIVE + "order by RS.STOPNUMBER", routeID, plantID, stopDate,
				stopDate)) {
			// A customer with several route stops on the route is loaded once, at its lowest stop
			// number. Route stops without a customer are skipped.
			if (routeStop.getCustomer() != null && customers.stream().noneMatch(c -> c.getID() == routeStop.getCustomer().getID())) {
				customers.add(genericLoad(routeStop.getCustomer()));
			}
		}
		return customers;
	}

	/**
	 * All routes of the plant driven on the week day, active or not.
	 */
	@Override
	public ArrayList getAllRoutesForCombo(long plantID, String weekDay) throws ServerArchipelException {
		return routes("R.PLANT_ID = ? and to_char(DD.DAYNUMBER) = ?", plantID, weekDay);
	}

	/**
	 * One route (the first made) for each route number of the plant driven on the week day.
	 */
	@Override
	public ArrayList getAllUniqueRoutesForCombo(long plantID, String weekDay) throws ServerArchipelException {
		// Picks the route with the lowest ID among those of the same plant, route number and day
		// number. The outer filter on the day number also keeps out routes without a driving day.
		return routes("R.PLANT_ID = ? and to_char(DD.DAYNUMBER) = ? and R.ROUTE_ID = (select min(R2.ROUTE_ID) from ROUTE R2 "
				+ "join DAY DD2 on DD2.DAY_ID = R2.DRIVINGDAY_ID where R2.PLANT_ID = R.PLANT_ID and R2.ROUTENUMBER = R.ROUTENUMBER "
				+ "and DD2.DAYNUMBER = DD.DAYNUMBER)", plantID, weekDay);
	}

	/**
	 * The customer's route of either plant (with a route stop active today) driven first on or after the week day
	 * (number), else first in the week.
	 */
	@Override
	public PersistentObject getFirstRouteForCustomer(long customerID, long inPlantID, long outPlantID, byte fromDay) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		// The ordering wraps the week: days on or after fromDay come first, then the earlier ones.
		// With fromDay 5 and routes on days 2 and 6, the route of day 6 is returned; with routes
		// on days 2 and 3 only, that of day 2. Ties go to the lower route number. Today is the
		// server's date, bound twice for RS_ACTIVE.
		return route("R.PLANT_ID in (?, ?) and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = R.ROUTE_ID and RS.CUSTOMER_ID = ? and " + RS_ACTIVE
				+ ") order by case when DD.DAYNUMBER >= ? then 0 else 1 end, DD.DAYNUMBER, R.ROUTENUMBER", inPlantID, outPlantID, customerID, today, today,
				Byte.valueOf(fromDay));
	}

	// ---------------------------------------------------------------- route stops of a customer

	/**
	 * The customer's route stops active on the date of the plant's routes driven on the week day (of the route code,
	 * when given), whose sort sequence is one of the two, by stop number.
	 */
	@Override
	public List<RouteStop> getCustomerRouteStopsToDeliver(Date stopDate, long customerID, long inPlantID, String routeDay, String storageCode,
			int scColdPackRouteSeq, int packRouteSeq) throws ServerArchipelException {
		// The values follow the placeholders: customer, plant, day, the date twice, and the two
		// sort sequences, then the route code when given. A null storageCode adds no condition.
		List<Object> values = new ArrayList<Object>(List.of(customerID, inPlantID, routeDay, stopDate, stopDate, scColdPackRouteSeq, packRouteSeq));
		String where = "RS.CUSTOMER_ID = ? and R.PLANT_ID = ? and to_char(DD.DAYNUMBER) = ? and " + RS_ACTIVE + "and RS.SORTSEQUENCE in (?, ?)";
		if (storageCode != null) {
			where += " and R.ROUTECODE = ?";
			values.add(storageCode);
		}
		return routeStops(where + " order by RS.STOPNUMBER", values.toArray());
	}

	/**
	 * The customer's route stops active on the date on routes of either plant, narrowed (when given) to the route
	 * number, stop number, route, depot and the routes that the system user's employee drives.
	 */
	@Override
	public List<RouteStop> getCustomerRouteStopsToDeliver(Date stopDate, long customerID, long inPlantID, long outPlantID, long routeNumber,
			long stopNumber, long routeID, long depotID, long userId) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>(List.of(customerID, inPlantID, outPlantID, stopDate, stopDate));
		String where = "RS.CUSTOMER_ID = ? and R.PLANT_ID in (?, ?) and " + RS_ACTIVE;
		where += ifSet(routeNumber, "R.ROUTENUMBER", values);
		where += ifSet(stopNumber, "RS.STOPNUMBER", values);
		where += ifSet(routeID, "R.ROUTE_ID", values);
		where += ifSet(depotID, "R.DEPOT_ID", values);
		// A system user without an employee makes the subquery null, and then no route stop
		// matches.
		if (userId > 0) {
			where += " and R.DRIVER_ID = (select SU.EMPLOYEE_ID from SYSTEMUSER SU where SU.SYSTEMUSER_ID = ?)";
			values.add(Long.valueOf(userId));
		}
		return routeStops(where + " order by R.ROUTENUMBER, RS.STOPNUMBER", values.toArray());
	}

	// ---------------------------------------------------------------- routes of route controls

	/**
	 * The routes of the plant driven on the week day that have a route control on the date.
	 */
	@Override
	public ArrayList getAllSoilCountRoutesFromRouteControls(Date driverDate, long plantID, String weekDay) throws ServerArchipelException {
		return routes("R.PLANT_ID = ? and to_char(DD.DAYNUMBER) = ? and exists (select 1 from ROUTECONTROL RC where RC.ROUTE_ID = R.ROUTE_ID "
				+ "and RC.DRIVINGDATE = ?)", plantID, weekDay, driverDate);
	}

	/**
	 * The routes of the route controls that meet the criteria (fields with alias RC are the route control's, the
	 * others the route's), each once.
	 */
	@Override
	public ArrayList getAllRoutesFromRouteControls(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selectionCriteria);
		// The exists keeps each route once, however many route controls match. Fields without an
		// alias are made R. by getDBColumnByProperty, so the route control's fields must be given
		// as RC. There are no leading values, so the criteria bind from parameter 1.
		return select(SELECT + " where exists (select 1 from ROUTECONTROL RC where RC.ROUTE_ID = R.ROUTE_ID" + (sqlWhere != null ? " and " + sqlWhere : "")
				+ ") order by R.ROUTENUMBER, R.ROUTE_ID", selectionCriteria);
	}

	/**
	 * The routes that meet the criteria and follow one of the delivery schemes.
	 */
	@Override
	public ArrayList getAllRoutesForSchemes(SelectionCriteria selectionCriteria, ArrayList<DeliveryScheme> deliverySchemes) throws ServerArchipelException {
		ArrayList<Route> routes = new ArrayList<Route>();
		for (Object o : getCollection(selectionCriteria)) {
			Route route = (Route) o;
			// The filter runs here, after all routes of the criteria are read. A route without a
			// delivery scheme, or an empty list of schemes, gives nothing.
			if (route.getDeliveryScheme() != null && deliverySchemes.stream().anyMatch(ds -> ds.getID() == route.getDeliveryScheme().getID())) {
				routes.add(route);
			}
		}
		return routes;
	}

	/**
	 * The customer's route stop (active today) on a route of either plant with the delivery scheme, narrowed (when
	 * given) to the route and the delivery point.
	 */
	@Override
	public RouteStop getRouteStopForCustomerAndDeliveryScheme(long customerID, long inPlantID, long outPlantID, long routeID, long deliverySchemeID,
			long deliveryPointID) throws ServerArchipelException {
		return getRouteStopForCustomerAndDeliveryScheme(customerID, inPlantID, outPlantID, routeID, deliverySchemeID, deliveryPointID,
				new Date(System.currentTimeMillis()));
	}

	/**
	 * As above, with the route stop active on the date.
	 */
	@Override
	public RouteStop getRouteStopForCustomerAndDeliveryScheme(long customerID, long inPlantID, long outPlantID, long routeID, long deliverySchemeID,
			long deliveryPointID, Date date) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>(List.of(customerID, inPlantID, outPlantID, deliverySchemeID, date, date));
		String where = "RS.CUSTOMER_ID = ? and R.PLANT_ID in (?, ?) and R.DELIVERYSCHEME_ID = ? and " + RS_ACTIVE;
		where += ifSet(routeID, "R.ROUTE_ID", values);
		where += ifSet(deliveryPointID, "RS.DELIVERYPOINT_ID", values);
		List<RouteStop> routeStops = routeStops(where + " order by RS.STOPNUMBER", values.toArray());
		return routeStops.isEmpty() ? null : routeStops.get(0);
	}

	/**
	 * The route of the customer's last stop driven on or before the date; with bundle tags (deliverBumbTags above 0)
	 * only on routes that print garment bundle tags.
	 */
	@Override
	public Route getLastInRouteOfCustomer(long customerID, Date changeDate, int deliverBumbTags) throws ServerArchipelException {
		// The customer ID and the date are bound twice, once for the exists and once for the
		// order. Routes are sorted by the latest driving date of the customer's stops on them up
		// to the date, so the route visited last comes first.
		return route("exists (select 1 from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID where RC.ROUTE_ID = R.ROUTE_ID "
				+ "and S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE <= ?)" + (deliverBumbTags > 0 ? " and R.BUNDLETAGSGARM > 0" : "")
				+ " order by (select max(RC.DRIVINGDATE) from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID "
				+ "where RC.ROUTE_ID = R.ROUTE_ID and S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE <= ?) desc", customerID, changeDate, customerID, changeDate);
	}

	@Override
	public ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date, int invoicePrintoutOption, long routeID)
			throws ServerArchipelException {
		return lastInRouteAndRouteStopAndDate(customerID, date, false, routeID, -1, -1);
	}

	@Override
	public ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date, int invoicePrintoutOption, long routeID,
			boolean removeDateFilter, long routeNumber) throws ServerArchipelException {
		return lastInRouteAndRouteStopAndDate(customerID, date, removeDateFilter, routeID, routeNumber, -1);
	}

	@Override
	public ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date, int invoicePrintoutOption, long routeID,
			boolean removeDateFilter, long routeNumber, boolean uniUpdateScans) throws ServerArchipelException {
		return lastInRouteAndRouteStopAndDate(customerID, date, removeDateFilter, routeID, routeNumber, -1);
	}

	@Override
	public ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date, int invoicePrintoutOption, long routeID,
			boolean removeDateFilter, long routeNumber, boolean uniUpdateScans, long dayNumber) throws ServerArchipelException {
		return lastInRouteAndRouteStopAndDate(customerID, date, removeDateFilter, routeID, routeNumber, dayNumber);
	}

	/**
	 * The route (loaded), route stop and driving date of the customer's last stop driven on or before the date (at any
	 * date when the date filter is removed), narrowed (when given) to the route, route number and driving day
	 * (number); empty when there is none.
	 */
	private ArrayList lastInRouteAndRouteStopAndDate(long customerID, Date date, boolean removeDateFilter, long routeID, long routeNumber, long dayNumber)
			throws ServerArchipelException {
		// Values are added in the order their placeholders appear: customer, the date (unless
		// removed), then route, route number and day number, each only when above 0. The route
		// number and day number are matched through subqueries on the route control's route.
		List<Object> values = new ArrayList<Object>();
		values.add(Long.valueOf(customerID));
		String where = "S.CUSTOMER_LINK_ID = ?";
		if (!removeDateFilter) {
			where += " and RC.DRIVINGDATE <= ?";
			values.add(date);
		}
		where += ifSet(routeID, "RC.ROUTE_ID", values);
		where += ifSet(routeNumber, "(select R.ROUTENUMBER from ROUTE R where R.ROUTE_ID = RC.ROUTE_ID)", values);
		where += ifSet(dayNumber, "(select DD.DAYNUMBER from ROUTE R join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID where R.ROUTE_ID = RC.ROUTE_ID)", values);
		// The latest driving date comes first, and of two stops on that date the higher STOP_ID.
		// Removing the date filter drops only the date bound, not this order.
		Stop stop = stop(where + " order by RC.DRIVINGDATE desc, S.STOP_ID desc", values.toArray());
		ArrayList<Object> result = new ArrayList<Object>();
		if (stop != null) {
			// The result holds the loaded route, the route stop (its ID only, or null when the
			// stop has none) and the driving date, in that order.
			result.add(genericLoad(stop.getRouteControl().getRoute()));
			result.add(stop.getRouteStop());
			result.add(stop.getRouteControl().getDrivingDate());
		}
		return result;
	}

	/**
	 * The distinct route numbers of the plant, each with the ID of its first route.
	 */
	@Override
	public ArrayList getAllDistinctRouteNumbersForCombo(long plantID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTONumber> al = new ArrayList<DTONumber>();
		try {
			stmt = con.prepareStatement("select min(R.ROUTE_ID), R.ROUTENUMBER from ROUTE R where R.PLANT_ID = ? group by R.ROUTENUMBER order by R.ROUTENUMBER");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(new DTONumber(rs.getLong(1), rs.getLong(2)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The business unit (loaded) of the route's plant, or null.
	 */
	@Override
	public BusinessUnit getBusinessUnitForRoute(long routeID) throws ServerArchipelException {
		// min yields one row even when the plant has several business units. It returns null, so
		// -1 and then null here, when the route or a business unit is missing.
		long businessUnitID = selectID("select min(BU.BUSINESSUNIT_ID) from ROUTE R join BUSINESSUNIT BU on BU.PLANT_ID = R.PLANT_ID where R.ROUTE_ID = ?",
				routeID);
		return businessUnitID == -1 ? null : genericLoad(new BusinessUnit(businessUnitID));
	}

	/**
	 * The business unit (loaded) of most customers with a route stop on the route active today, or null.
	 */
	@Override
	public BusinessUnit getInvoiceBusinessUnitForRoute(long routeID) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		// count(*) counts active route stops, so a customer with two on the route weighs twice. On
		// a tie the lower business unit ID wins. Customers without a default business unit are
		// left out.
		long businessUnitID = selectID("select C.DEFAULTBUSINESSUNIT_ID from ROUTESTOP RS join CUSTOMER C on C.CUSTOMER_ID = RS.CUSTOMER_ID where RS.ROUTE_ID = ? "
				+ "and C.DEFAULTBUSINESSUNIT_ID is not null and " + RS_ACTIVE + "group by C.DEFAULTBUSINESSUNIT_ID order by count(*) desc, C.DEFAULTBUSINESSUNIT_ID", routeID,
				today, today);
		return businessUnitID == -1 ? null : genericLoad(new BusinessUnit(businessUnitID));
	}

	/**
	 * The plant's route of the number driven on the day, or null.
	 */
	@Override
	public Route getRouteByNumberDayAndPlant(int routeNumber, long deliveryDay, long plantID) throws ServerArchipelException {
		// deliveryDay is a DAY row ID (DRIVINGDAY_ID), not a day number like the weekDay strings.
		// If several routes match, the lowest route ID wins.
		return route("R.ROUTENUMBER = ? and R.DRIVINGDAY_ID = ? and R.PLANT_ID = ? order by R.ROUTE_ID", routeNumber, deliveryDay, plantID);
	}

	/**
	 * The plant of the lookups that take none (hasHouseRouteOnCurrentPlant).
	 */
	@Override
	public void setPlantID(long plantID) throws ServerArchipelException {
		// The plant is kept on this instance until changed, and is -1 before any call.
		// hasHouseRouteOnCurrentPlant reads whatever was set last.
		this.plantID = plantID;
	}

	/**
	 * The active routes of the plant driven on the day that have a route stop active on the date; spare routes only
	 * when out routes are selected ("Y").
	 */
	@Override
	public ArrayList<Route> getAllRoutesValidForDay(long plantID, long deliveryDay, String isSelectOutRoutesSelected, Date date) throws ServerArchipelException {
		// deliveryDay is a DAY row ID. A null SPAREROUTE also fails the <> test, so such a route
		// shows only when out routes are selected.
		return routes("R.PLANT_ID = ? and R.DRIVINGDAY_ID = ? and R.ACTIVE = 'Y'" + ("Y".equals(isSelectOutRoutesSelected) ? "" : " and R.SPAREROUTE <> 'Y'")
				+ " and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = R.ROUTE_ID and " + RS_ACTIVE + ")", plantID, deliveryDay, date, date);
	}

	/**
	 * The active routes driven on the week day of the date with a route stop of the customer (at the delivery point, or
	 * at no particular one) active on the date.
	 */
	@Override
	public ArrayList getRoutesForPendingDeliveries(Date date, long customerID, long deliveryPointID) throws ServerArchipelException {
		// dayNumber gives the ISO number, the same numbering as DAYNUMBER, so a Wednesday gives 3.
		// A route stop with no delivery point matches any delivery point.
		return routes("DD.DAYNUMBER = ? and R.ACTIVE = 'Y' and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = R.ROUTE_ID and RS.CUSTOMER_ID = ? "
				+ "and (RS.DELIVERYPOINT_ID = ? or RS.DELIVERYPOINT_ID is null) and " + RS_ACTIVE + ")", dayNumber(date), customerID, deliveryPointID, date,
				date);
	}

	/**
	 * The routes with a stop of the customer driven on the date; performing work: only stops with services.
	 */
	@Override
	public ArrayList getAllRoutesForCustomerAndDrivingDate(long customerID, Date drivingDate, boolean performWork) throws ServerArchipelException {
		return routes("exists (select 1 from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID where RC.ROUTE_ID = R.ROUTE_ID "
				+ "and S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE = ?" + (performWork ? " and S.SERVICES > 0" : "") + ")", customerID, drivingDate);
	}

	/**
	 * The number of container scans per route of the route controls of the scans that meet the criteria (fields of
	 * the scan, alias CS): the route's ID, the count and "route number description".
	 */
	@Override
	public ArrayList getAllScansByRoute(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTONumber> al = new ArrayList<DTONumber>();
		try {
			String sqlWhere = getSQLWhere(selectionCriteria);
			stmt = con.prepareStatement("select R.ROUTE_ID, count(*), R.ROUTENUMBER, R.DESCRIPTION from CONTAINERSCAN CS join ROUTECONTROL RC "
					+ "on RC.ROUTECONTROL_ID = CS.ROUTECONTROL_ID join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " group by R.ROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION order by R.ROUTENUMBER");
			doBindVariables(stmt, selectionCriteria);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(new DTONumber(rs.getLong(1), rs.getLong(2), rs.getString(3) + " " + rs.getString(4)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The days on which the plant drives the route number.
	 */
	@Override
	public ArrayList getAllDrivenDaysForRouteNoAndPlant(int routeNo, long plantID) throws ServerArchipelException {
		ArrayList<Day> days = new ArrayList<Day>();
		for (Route route : routes("R.ROUTENUMBER = ? and R.PLANT_ID = ? and R.DRIVINGDAY_ID is not null", routeNo, plantID)) {
			// Each day is kept once, in the order of the routes (route number, then day number).
			// The condition on DRIVINGDAY_ID keeps getDrivingDay from being null here.
			if (days.stream().noneMatch(d -> d.getID() == route.getDrivingDay().getID())) {
				days.add(route.getDrivingDay());
			}
		}
		return days;
	}

	/**
	 * Loads the route with its plant and driving day, as a route control is made from them.
	 */
	@Override
	public void loadInfoForCreateRouteControl(Route route) throws ServerArchipelException {
		// read leaves the plant and the driving day as bare IDs, the day with its number; here
		// they are replaced by loaded objects.
		loadInfo(route);
		if (route.getPlant() != null) {
			route.setPlant(genericLoad(route.getPlant()));
		}
		if (route.getDrivingDay() != null) {
			route.setDrivingDay(genericLoad(route.getDrivingDay()));
		}
	}

	/**
	 * The plant's routes driven on the week day, narrowed (when given) to the route number, district and route
	 * manager, that are driven on the date.
	 */
	@Override
	public ArrayList getAllRoutesForDayDistrictRouteManager(long plantID, long routeNumber, String routeDay, Date date, String cartDay, String formCode,
			long districtID, long routeManagerID) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>(List.of(plantID, routeDay, date));
		String where = "R.PLANT_ID = ? and to_char(DD.DAYNUMBER) = ? and exists (select 1 from ROUTECONTROL RC where RC.ROUTE_ID = R.ROUTE_ID "
				+ "and RC.DRIVINGDATE = ?)";
		where += ifSet(routeNumber, "R.ROUTENUMBER", values);
		where += ifSet(districtID, "R.DISTRICT_ID", values);
		where += ifSet(routeManagerID, "R.ROUTEMANAGER_ID", values);
		return routes(where, values.toArray());
	}

	/**
	 * The route of the customer's stop driven on the date, or null.
	 */
	@Override
	public Route getRouteByCustomerAndDeliveryDate(long customerID, Date deliveryDate) throws ServerArchipelException {
		return route("exists (select 1 from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID where RC.ROUTE_ID = R.ROUTE_ID "
				+ "and S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE = ?) order by R.ROUTENUMBER", customerID, deliveryDate);
	}

	/**
	 * The numbers of the days on which the customer (at the delivery point, when given) is visited, by route stops
	 * active today, comma separated.
	 */
	@Override
	public String getAllDrivingsDaysForCustAndPlant(long customerID, long deliveryPointID) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		List<Object> values = new ArrayList<Object>(List.of(customerID, today, today));
		// The delivery point condition comes after RS_ACTIVE in both the text and the values,
		// which keeps the placeholders in step. The result is the distinct day numbers joined by
		// commas, such as "1,3,5", or an empty string when there are none. Routes without a
		// driving day drop out through the inner join.
		String where = "RS.CUSTOMER_ID = ? and " + RS_ACTIVE + ifSet(deliveryPointID, "RS.DELIVERYPOINT_ID", values);
		StringBuilder days = new StringBuilder();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select distinct DD.DAYNUMBER from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID join DAY DD "
					+ "on DD.DAY_ID = R.DRIVINGDAY_ID where " + where + " order by DD.DAYNUMBER");
			bind(stmt, values.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				days.append(days.length() == 0 ? "" : ",").append(rs.getInt(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return days.toString();
	}

	/**
	 * The plant's route of the number driven on the week day of the out scan date, or null.
	 */
	@Override
	public Route getRouteIDForOutscanSortBatch(int routeNo, long plantID, Date outScanDate) throws ServerArchipelException {
		return route("R.ROUTENUMBER = ? and R.PLANT_ID = ? and DD.DAYNUMBER = ? order by R.ROUTE_ID", routeNo, plantID, dayNumber(outScanDate));
	}

	/**
	 * The route controls (with driving date and route) of the route, and of the other route when given, of the plant
	 * driven on or after the date.
	 */
	@Override
	public ArrayList<RouteControl> getRoutesInfoForBagTag(long routeID, Date date, Route otherRoute, long plantID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<RouteControl> al = new ArrayList<RouteControl>();
		try {
			stmt = con.prepareStatement("select RC.ROUTECONTROL_ID, RC.DRIVINGDATE, RC.ROUTE_ID from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID "
					+ "where RC.ROUTE_ID in (?, ?) and R.PLANT_ID = ? and RC.DRIVINGDATE >= ? order by RC.DRIVINGDATE, RC.ROUTECONTROL_ID");
			stmt.setLong(1, routeID);
			// Without another route the same ID is bound twice, so the in list holds one route.
			stmt.setLong(2, otherRoute != null ? otherRoute.getID() : routeID);
			stmt.setLong(3, plantID);
			stmt.setDate(4, date);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteControl routeControl = new RouteControl(rs.getLong(1));
				routeControl.setDrivingDate(rs.getDate(2));
				routeControl.setRoute(new Route(rs.getLong(3)));
				al.add(routeControl);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// ---------------------------------------------------------------- next moved stops

	// the customer's first stop driven on or after the date (and before the next delivery date, when given) that meets
	// the condition
	private Stop nextStop(Date date, Date nextDelDate, long customerID, String condition, Object... values) throws ServerArchipelException {
		List<Object> all = new ArrayList<Object>();
		all.add(Long.valueOf(customerID));
		all.add(date);
		String where = "S.CUSTOMER_LINK_ID = ? and RC.DRIVINGDATE >= ?";
		if (nextDelDate != null) {
			where += " and RC.DRIVINGDATE < ?";
			all.add(nextDelDate);
		}
		// The condition's values follow the customer, the date and the optional next delivery
		// date, which is where their placeholders end up. The date is inclusive and the next
		// delivery date exclusive.
		all.addAll(List.of(values));
		return stop(where + " and " + condition + " order by RC.DRIVINGDATE, S.STOPNUMBER", all.toArray());
	}

	/**
	 * The customer's next stop that was moved away, of the route number (when given).
	 */
	@Override
	public Stop getNextDateFromMovedOutStops(Date date, Date nextDelDate, long customerID, long movedFromRouteNumber) throws ServerArchipelException {
		// The route number is bound twice. 0 or less passes the first test and allows any route;
		// otherwise the stop's route must have that number.
		return nextStop(date, nextDelDate, customerID, "S.MOVEDTOSTOP_ID is not null and (? <= 0 or (select R.ROUTENUMBER from ROUTE R "
				+ "where R.ROUTE_ID = RC.ROUTE_ID) = ?)", movedFromRouteNumber, movedFromRouteNumber);
	}

	/**
	 * The customer's next stop to which another one was moved, at the delivery point (or at no particular one).
	 */
	@Override
	public Stop getNextDateFromMovedInStops(Date date, Date nextDelDate, long customerID, long deliveryPointID) throws ServerArchipelException {
		return nextStop(date, nextDelDate, customerID, MOVED_IN + " and (S.DELIVERYPOINT_ID = ? or S.DELIVERYPOINT_ID is null)", deliveryPointID);
	}

	/**
	 * The customer's next stop to which another one was moved or of the stop type, at the delivery point (or at no
	 * particular one).
	 */
	@Override
	public Stop getNextDateFromMovedInOrManualStops(Date date, Date nextDelDate, long customerID, long deliveryPointID, int stopType)
			throws ServerArchipelException {
		return nextStop(date, nextDelDate, customerID, "(" + MOVED_IN + " or S.STOPTYPE = ?) and (S.DELIVERYPOINT_ID = ? or S.DELIVERYPOINT_ID is null)",
				stopType, deliveryPointID);
	}

	/**
	 * The customer's next stop of the stop type that was moved, in or out, of the route number (when given).
	 */
	@Override
	public Stop getNextDateFromMovedStops(Date date, Date nextDelDate, long customerID, int stopType, long movedFromRouteNumber) throws ServerArchipelException {
		return nextStop(date, nextDelDate, customerID, "S.STOPTYPE = ? and (S.MOVEDTOSTOP_ID is not null or " + MOVED_IN + ") and (? <= 0 or "
				+ "(select R.ROUTENUMBER from ROUTE R where R.ROUTE_ID = RC.ROUTE_ID) = ?)", stopType, movedFromRouteNumber, movedFromRouteNumber);
	}

	// ---------------------------------------------------------------- single values

	/**
	 * "route number description" of the route, with the code of its plant when that is not the current one; null when
	 * there is no such route.
	 */
	@Override
	public String getRouteNumberAndDescriptioForScanDisplay(long routeID, long currentPlantID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select R.ROUTENUMBER, R.DESCRIPTION, R.PLANT_ID, P.CODE from ROUTE R left outer join PLANT P on P.PLANT_ID = R.PLANT_ID "
					+ "where R.ROUTE_ID = ?");
			stmt.setLong(1, routeID);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			String text = rs.getString(1) + " " + (rs.getString(2) != null ? rs.getString(2) : "");
			// A route without a plant reads PLANT_ID as 0 and gets no code from the outer join, so
			// it gets no suffix. Route 12 described "North" on another plant coded "B2" gives "12
			// North (B2)"; a null description leaves "12 ".
			return rs.getLong(3) != currentPlantID && rs.getString(4) != null ? text + " (" + rs.getString(4) + ")" : text;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Whether the route stop's stop on the route driven on the date has been visited (a status above 0).
	 */
	@Override
	public boolean isRouteStopVisited(Date date, long routeID, long routeStopID) throws ServerArchipelException {
		// Only a stop with a status above 0 counts; a status of 0 or below reads as not visited.
		return stop("RC.ROUTE_ID = ? and RC.DRIVINGDATE = ? and S.ROUTESTOP_ID = ? and S.STATUS > 0", routeID, date, routeStopID) != null;
	}

	/**
	 * The route of the route stop, or null.
	 */
	@Override
	public Route getRouteByRouteStop(long routeStopID) throws ServerArchipelException {
		return route("R.ROUTE_ID = (select RS.ROUTE_ID from ROUTESTOP RS where RS.ROUTESTOP_ID = ?)", routeStopID);
	}

	/**
	 * The ID of the plant's route of the number that is driven on the date, or -1.
	 */
	@Override
	public long getRouteIDByDateAndPlant(int routeNumber, Date date, long plantID) throws ServerArchipelException {
		return selectID("select min(R.ROUTE_ID) from ROUTE R join ROUTECONTROL RC on RC.ROUTE_ID = R.ROUTE_ID where R.ROUTENUMBER = ? "
				+ "and RC.DRIVINGDATE = ? and R.PLANT_ID = ?", routeNumber, date, plantID);
	}

	/**
	 * Moves the route to the plant and depot (-1: none).
	 */
	@Override
	public void updatePlantIDAndDepotID(long routeID, long plantID, long depotID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("update ROUTE set PLANT_ID = ?, DEPOT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTE_ID = ?");
			stmt.setLong(1, plantID);
			// Only -1 clears the depot; 0 and any other value are written as given. The plant is
			// always written as given.
			if (depotID == -1) {
				stmt.setNull(2, Types.NUMERIC);
			} else {
				stmt.setLong(2, depotID);
			}
			stmt.setLong(3, getSysUserID());
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(5, routeID);
			// SYSTEMUSER_ID and TIMESTAMP are set as in store, so LOCK_AND_GET_UPD_INFO sees this
			// change. An ID without a row changes nothing and raises nothing.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The driving date before that of the route control, of the same route; null when it was not driven before.
	 */
	@Override
	public Date getPreviousDrivingDateOfCurrentRouteID(long routeControlID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// max always yields one row. Its value is null when the route was not driven before,
			// or when the route control does not exist.
			stmt = con.prepareStatement("select max(RC2.DRIVINGDATE) from ROUTECONTROL RC join ROUTECONTROL RC2 on RC2.ROUTE_ID = RC.ROUTE_ID "
					+ "and RC2.DRIVINGDATE < RC.DRIVINGDATE where RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getDate(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The route codes in use, each with the ID and description of its first route.
	 */
	@Override
	public List<DTOCode> getRouteCodeMasterList() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOCode> al = new ArrayList<DTOCode>();
		try {
			// One row per code: the route with the lowest ID of that code.
			stmt = con.prepareStatement("select R.ROUTE_ID, R.ROUTECODE, R.DESCRIPTION from ROUTE R where R.ROUTECODE is not null and R.ROUTE_ID = "
					+ "(select min(R2.ROUTE_ID) from ROUTE R2 where R2.ROUTECODE = R.ROUTECODE) order by R.ROUTECODE");
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(new DTOCode(rs.getLong(1), rs.getString(2), rs.getString(3)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The route's number, with the number of its driving day as name; null when there is no such route.
	 */
	@Override
	public DTONumber getRouteNumberAndDay(long routeID) throws ServerArchipelException {
		Route route = route("R.ROUTE_ID = ?", routeID);
		if (route == null) {
			return null;
		}
		// The day number is passed as text, or null when the route has no driving day.
		return new DTONumber(route.getID(), route.getRouteNumber(), route.getDrivingDay() != null ? String.valueOf(route.getDrivingDay().getDayNumber()) : null);
	}

	/**
	 * One entry for each route driven on the date (by route control); for the cart day, for each route driven on the
	 * week day of the date.
	 */
	@Override
	public List<DTOTSRouteInfo> getRoutesForSelection(Date routeDate, boolean cartDay) throws ServerArchipelException {
		// For the cart day, only active routes of the week day count, with or without a route
		// control. Otherwise any route, active or not, with a route control on the date.
		List<Route> routes = cartDay ? routes("DD.DAYNUMBER = ? and R.ACTIVE = 'Y'", dayNumber(routeDate))
				: routes("exists (select 1 from ROUTECONTROL RC where RC.ROUTE_ID = R.ROUTE_ID and RC.DRIVINGDATE = ?)", routeDate);
		List<DTOTSRouteInfo> infos = new ArrayList<DTOTSRouteInfo>();
		for (Route route : routes) {
			DTOTSRouteInfo info = new DTOTSRouteInfo();
			info.setRouteID(route.getID());
			info.setRouteNumber(route.getRouteNumber());
			info.setDescription(route.getDescription());
			// 0 stands for no driving day and for no plant.
			info.setDrivingDayNumber(route.getDrivingDay() != null ? route.getDrivingDay().getDayNumber() : 0);
			info.setPlantID(route.getPlant() != null ? route.getPlant().getID() : 0);
			infos.add(info);
		}
		return infos;
	}

	/**
	 * The route stops of the routes of the number with the sort sequence: their ID, stop number and route description.
	 */
	@Override
	public List<DTONumber> getRouteInfoForRouteNumberAndSortSequence(int routeNumber, String sortSequence) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTONumber> al = new ArrayList<DTONumber>();
		try {
			// This covers all plants and dates, since route stops are not checked for being
			// active. The sort sequence is compared as text, so it must be the bare number.
			stmt = con.prepareStatement("select RS.ROUTESTOP_ID, RS.STOPNUMBER, R.DESCRIPTION from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID "
					+ "where R.ROUTENUMBER = ? and to_char(RS.SORTSEQUENCE) = ? order by RS.STOPNUMBER");
			stmt.setInt(1, routeNumber);
			stmt.setString(2, sortSequence);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(new DTONumber(rs.getLong(1), rs.getLong(2), rs.getString(3)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The routes driven on the date (the route, when given).
	 */
	@Override
	public ArrayList<Route> getRoutesForReportMatBulkPutUpList(long routeID, Date date) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>(List.of(date));
		String where = "exists (select 1 from ROUTECONTROL RC where RC.ROUTE_ID = R.ROUTE_ID and RC.DRIVINGDATE = ?)" + ifSet(routeID, "R.ROUTE_ID", values);
		return routes(where, values.toArray());
	}

	/**
	 * Route information (route control, driving date, route) of the first route driven on the cart day (number) that is
	 * scheduled on or after the order date, else null.
	 */
	@Override
	public DTORouteInfo getScheduledRouteInfoForStockCount(StockCountOrder stockCountOrder, int cartDay, Date orderDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select RC.ROUTECONTROL_ID, RC.DRIVINGDATE, R.ROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION, DD.DAYNUMBER from ROUTECONTROL RC "
					+ "join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID where DD.DAYNUMBER = ? and RC.DRIVINGDATE >= ? "
					+ "order by RC.DRIVINGDATE, RC.ROUTECONTROL_ID");
			// Takes the first route control of any plant whose route is driven on the cart day, on
			// or after the order date. Ties on the date go to the lower ID.
			bind(stmt, cartDay, orderDate);
			rs = stmt.executeQuery();
			if (rs.next()) {
				DTORouteInfo info = new DTORouteInfo();
				info.setRouteControlID(rs.getLong(1));
				info.setDrivingDate(rs.getDate(2));
				info.setRouteID(rs.getLong(3));
				info.setRouteNumber(rs.getInt(4));
				info.setDescription(rs.getString(5));
				info.setDrivingDayNumber(rs.getInt(6));
				return info;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * The route's code, or null.
	 */
	@Override
	public String getRouteCode(long currentRouteId) throws ServerArchipelException {
		Object code = selectValue("select ROUTECODE from ROUTE where ROUTE_ID = ?", currentRouteId);
		return code == null ? null : code.toString();
	}

	/**
	 * The route of the stop that was moved to the stop, or -1.
	 */
	@Override
	public long getOriginalRouteIDOfMovedInStop(long stopID) throws ServerArchipelException {
		// min picks one route when several stops were moved to the same stop.
		return selectID("select min(RC.ROUTE_ID) from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID where S.MOVEDTOSTOP_ID = ?",
				stopID);
	}

	/**
	 * The active routes of the plant.
	 */
	@Override
	public ArrayList<Route> getAllActiveRoutesForPlant(long plantID) throws ServerArchipelException {
		return routes("R.PLANT_ID = ? and R.ACTIVE = 'Y'", plantID);
	}

	/**
	 * The ID of the plant's route of the number driven on the day, or -1.
	 */
	@Override
	public long getRouteIDForSimulateInscan(long routeNo, long dayID, long plantID) throws ServerArchipelException {
		// dayID is a DAY row ID. min returns null when nothing matches, which gives -1.
		return selectID("select min(ROUTE_ID) from ROUTE where ROUTENUMBER = ? and DRIVINGDAY_ID = ? and PLANT_ID = ?", routeNo, dayID, plantID);
	}

	/**
	 * Whether the plant of setPlantID has a house route: its own route numbered 0.
	 */
	@Override
	public boolean hasHouseRouteOnCurrentPlant() throws ServerArchipelException {
		// min yields null, so -1, when the plant has no route numbered 0.
		return selectID("select min(ROUTE_ID) from ROUTE where PLANT_ID = ? and ROUTENUMBER = 0", plantID) > -1;
	}

	/**
	 * The routes of the number driven on the day by other plants than this one, that could be linked to it.
	 */
	@Override
	public List<Route> getRoutesForLinkToPlant(long routeNo, long dayID, long plantID) throws ServerArchipelException {
		// Routes without a plant are included; the null test is needed because <> alone drops
		// them. dayID is a DAY row ID.
		return routes("R.ROUTENUMBER = ? and R.DRIVINGDAY_ID = ? and (R.PLANT_ID is null or R.PLANT_ID <> ?)", routeNo, dayID, plantID);
	}

	/**
	 * The route's stop of the stop number active on the date, or null.
	 */
	@Override
	public RouteStop getRouteStopInfo(long routeID, long stopNumber, Date routeDate) throws ServerArchipelException {
		List<RouteStop> routeStops = routeStops("RS.ROUTE_ID = ? and RS.STOPNUMBER = ? and " + RS_ACTIVE + "order by RS.ROUTESTOP_ID", routeID, stopNumber,
				routeDate, routeDate);
		// When two route stops share the stop number on the date, the lowest route stop ID wins.
		return routeStops.isEmpty() ? null : routeStops.get(0);
	}
}
