package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.scan.DTORouteStopDeliveryScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDCustomerDeliveryScheme: the delivery schemes of a customer (CUSTOMERDELIVERYSCHEME), one row per customer, scheme
 * (DELIVERYSCHEME) and day of the week (DAY): the days on which the customer is visited and billed by the scheme.
 * The object's ID is the ID of the delivery scheme. A row is active (ACTIVE 'Y') from ACTIVEFROM on, or always when
 * that is empty; the inactivation process of customers sets ACTIVE 'N' and its PROCESS_ID.
 * The days on which the customer takes deliveries are CUSTOMERDELIVERYDAY (with the type of merchandise of the day,
 * as PDCustomerRest joins them); "forInternet" restricts the scheme days to those days. The route stops of the
 * customer (ROUTESTOP) serve a scheme through their route (ROUTE.DELIVERYSCHEME_ID, driving on ROUTE.DRIVINGDAY_ID).
 */
@Repository
public final class PDCustomerDeliveryScheme extends PDPOChild<CustomerDeliveryScheme> implements IPDCustomerDeliveryScheme {

	private static final String TABLE = "CUSTOMERDELIVERYSCHEME";
	private static final String KEY = "CUSTOMER_ID = ? and DELIVERYSCHEME_ID = ? and DAY_ID = ?";
	// the columns that readRow reads: the row with the code of its scheme and the number of its day
	private static final String ROW_COLUMNS = "CDS.CUSTOMER_ID, CDS.DELIVERYSCHEME_ID, CDS.DAY_ID, DAY.DAYNUMBER, DS.CODE, CDS.SYSTEMUSER_ID, CDS.TIMESTAMP ";
	private static final String ROW_FROM = "from CUSTOMERDELIVERYSCHEME CDS join DELIVERYSCHEME DS on DS.DELIVERYSCHEME_ID = CDS.DELIVERYSCHEME_ID "
			+ "join DAY on DAY.DAY_ID = CDS.DAY_ID ";
	private static final String ACTIVE_ROWS = "CDS.ACTIVE = 'Y' ";
	// the scheme day is a delivery day of the customer
	private static final String INTERNET_DAYS = "exists (select 1 from CUSTOMERDELIVERYDAY CDD where CDD.CUSTOMER_ID = CDS.CUSTOMER_ID "
			+ "and CDD.DAY_ID = CDS.DAY_ID) ";
	private static final String SCHEME_COLUMNS = "DS.DELIVERYSCHEME_ID, DS.CODE, DS.FREQUENCY, DS.OFFSETWEEK ";
	private static final String ROUTE_STOP_COLUMNS = "RS.ROUTESTOP_ID, RS.CUSTOMER_ID, RS.DELIVERYPOINT_ID, RS.STOPNUMBER, RS.DATEINACTIVE, "
			+ "R.ROUTE_ID, R.DRIVINGDAY_ID, DAY.DAYNUMBER, R.DELIVERYSCHEME_ID ";
	private static final String ROUTE_STOP_FROM = "from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID left outer join DAY on DAY.DAY_ID = R.DRIVINGDAY_ID ";

	public PDCustomerDeliveryScheme() {
		CREATE = "insert into " + TABLE + " (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID, ACTIVE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, 'Y', ?, ?)";
		STORE = "update " + TABLE + " set ACTIVE = 'Y', PROCESS_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + KEY;
		LOAD = "select " + ROW_COLUMNS + ROW_FROM + "where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID = ? and CDS.DAY_ID = ?";
		// a delivery scheme taken away from every customer
		REMOVE = "delete from " + TABLE + " where DELIVERYSCHEME_ID = ?";
		REMOVE_ALL = "delete from " + TABLE + " where CUSTOMER_ID = ?";
	}

	// ---------------------------------------------------------------- rows of a customer

	@Override
	protected long getParentID(PersistentObject po) {
		// The parent of a row is its customer; the object's own ID is the scheme's.
		return ((CustomerDeliveryScheme) po).getCustomerID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		CustomerDeliveryScheme cds = (CustomerDeliveryScheme) po;
		return "Delivery scheme " + cds.getID() + " of customer " + cds.getCustomerID() + (cds.getDay() == null ? "" : " on day " + cds.getDay().getID());
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, CustomerDeliveryScheme po, long sysUserID) throws Exception {
		po.setCustomerID(parentID);
		// The order matches CREATE's placeholders; ACTIVE is always 'Y' in the statement itself.
		// The customer ID is set on the object before the bind.
		StatementHelper.bind(stmt, 1, parentID, po.getID(), po.getDay().getID(), sysUserID, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return po.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, CustomerDeliveryScheme po, long sysUserID) throws Exception {
		// STORE sets the user and timestamp first and has the three key columns last. It also
		// reactivates the row and clears the process that made it inactive.
		StatementHelper.bind(stmt, 1, sysUserID, new Timestamp(System.currentTimeMillis()), parentID, po.getID(), po.getDay().getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, CustomerDeliveryScheme po) throws SQLException {
		// Deletes by the full key of customer, scheme and day, not by REMOVE, which would take the
		// scheme away from every customer. The statement passed in is not used.
		PreparedStatement delete = Transaction.getConnection().prepareStatement("delete from " + TABLE + " where " + KEY);
		try {
			StatementHelper.bind(delete, 1, parentID, po.getID(), po.getDay().getID());
			delete.executeUpdate();
		} finally {
			DbUtils.close(delete);
		}
	}

	@Override
	public void remove(CustomerDeliveryScheme po) throws ServerArchipelException {
		removeCustomerDeliveryScheme(po.getCustomerID(), po.getID(), po.getDay().getID());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerDeliveryScheme po) throws Exception {
		ResultSet rs = null;
		try {
			// The three key values in LOAD's order.
			StatementHelper.bind(stmt, 1, po.getCustomerID(), po.getID(), po.getDay().getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readRow(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList<CustomerDeliveryScheme> loadAll(long parentID) throws ServerArchipelException {
		// The result includes both active and inactive rows.
		return selectRows("where CDS.CUSTOMER_ID = ? order by DS.CODE, DAY.DAYNUMBER", parentID);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<CustomerDeliveryScheme> al = new ArrayList<CustomerDeliveryScheme>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + ROW_COLUMNS + ROW_FROM + (sqlWhere == null ? "" : "where " + sqlWhere)
					+ " order by CDS.CUSTOMER_ID, DS.CODE, DAY.DAYNUMBER");
			// Without criteria there is no where clause and nothing to bind.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readRow(rs, new CustomerDeliveryScheme()));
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
		// "id" is the scheme ID, as the object's ID is.
		if ("id".equals(property) || "deliveryScheme_id".equals(property)) return "CDS.DELIVERYSCHEME_ID";
		if ("customerID".equals(property) || "customer_id".equals(property)) return "CDS.CUSTOMER_ID";
		if ("day".equals(property) || "day_id".equals(property)) return "CDS.DAY_ID";
		if ("code".equals(property)) return "DS.CODE";
		return super.getDBColumnByProperty(property);
	}

	@Override
	public void removeCustomerDeliveryScheme(long customerId, long deliverySchemeId, long deliveryDayId) throws ServerArchipelException {
		executeSql("delete from " + TABLE + " where " + KEY, customerId, deliverySchemeId, deliveryDayId);
	}

	/**
	 * Gives the customer's scheme exactly the days (Day) of the list: the other days of the scheme are deleted, the
	 * missing ones inserted as active from activeFrom; forInternet also makes each day a delivery day of the
	 * customer. True when a day was added or deleted.
	 */
	@Override
	public boolean storeCustomerDeliverySchemes(long customerId, long deliverySchemeId, ArrayList deliveryDays, boolean forInternet, Date activeFrom)
			throws ServerArchipelException {
		// Only the IDs of the given days are compared, so the Day objects need nothing but their
		// ID.
		List<Long> dayIDs = new ArrayList<Long>();
		for (Object day : deliveryDays) {
			dayIDs.add(((Day) day).getID());
		}
		int changed = 0;
		// The deletes come first. A stored day that is not in the list goes whatever its ACTIVE
		// flag.
		for (Long existing : StatementHelper.longs("select DAY_ID from " + TABLE + " where CUSTOMER_ID = ? and DELIVERYSCHEME_ID = ?", customerId, deliverySchemeId)) {
			if (!dayIDs.contains(existing)) {
				// The counter sums the rows deleted and inserted. The result is true as soon as
				// any is nonzero.
				changed += executeSql("delete from " + TABLE + " where " + KEY, customerId, deliverySchemeId, existing);
			}
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Long dayID : dayIDs) {
			// A row that already exists is kept as it is, active or not, with its own ACTIVEFROM.
			// A day given twice in the list is inserted only once, because the second check finds
			// the first insert.
			if (!StatementHelper.exists("select 1 from " + TABLE + " where " + KEY, customerId, deliverySchemeId, dayID)) {
				changed += executeSql("insert into " + TABLE + " (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID, ACTIVE, ACTIVEFROM, SYSTEMUSER_ID, TIMESTAMP) "
						+ "values (?, ?, ?, 'Y', ?, ?, ?)", customerId, deliverySchemeId, dayID, activeFrom, getSysUserID(), now);
			}
			// The delivery day is added for every day of the list, not only for newly inserted
			// ones. No type of merchandise is set on it.
			if (forInternet && !StatementHelper.exists("select 1 from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and DAY_ID = ?", customerId, dayID)) {
				executeSql("insert into CUSTOMERDELIVERYDAY (CUSTOMER_ID, DAY_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)", customerId, dayID,
						getSysUserID(), now);
			}
		}
		return changed > 0;
	}

	@Override
	public CustomerDeliverySchemePerWeek getCustomerDeliverySchemePerWeek(long customerId, long deliverySchemeId) throws ServerArchipelException {
		return getCustomerDeliverySchemePerWeek(customerId, deliverySchemeId, false);
	}

	/**
	 * The scheme (null when there is no such scheme) with the customer's active days of it (forInternet: those that
	 * are delivery days of the customer) and the customer's route stops whose route follows the scheme.
	 */
	@Override
	public CustomerDeliverySchemePerWeek getCustomerDeliverySchemePerWeek(long customerId, long deliverySchemeId, boolean forInternet)
			throws ServerArchipelException {
		CustomerDeliverySchemePerWeek cdspw = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + SCHEME_COLUMNS + "from DELIVERYSCHEME DS where DS.DELIVERYSCHEME_ID = ?");
			StatementHelper.bind(stmt, 1, deliverySchemeId);
			rs = stmt.executeQuery();
			// Without the scheme, null is returned and the days and routes are not read.
			if (rs.next()) {
				cdspw = readScheme(rs, new CustomerDeliverySchemePerWeek());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (cdspw != null) {
			cdspw.setAllDays(selectDays("where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID = ? and " + ACTIVE_ROWS
					+ (forInternet ? "and " + INTERNET_DAYS : ""), customerId, deliverySchemeId));
			// With -1 for route and day, all of the customer's stops on routes of this scheme are
			// included.
			cdspw.setAllRoutes(loadRoutes(customerId, deliverySchemeId, -1, -1, false));
		}
		return cdspw;
	}

	@Override
	public void deleteCustomerDeliverySchemes(long customerId, long deliverySchemeId) throws ServerArchipelException {
		executeSql("delete from " + TABLE + " where CUSTOMER_ID = ? and DELIVERYSCHEME_ID = ?", customerId, deliverySchemeId);
	}

	@Override
	public void deleteCustomerDeliverySchemesForOneCustomer(long customerId) throws ServerArchipelException {
		executeSql(REMOVE_ALL, customerId);
	}

	/**
	 * Deletes the customer's delivery days that are days of the scheme and of no other scheme of the customer.
	 */
	@Override
	public void deleteCustomerDeliveryDays(long customerId, long deliverySchemeId) throws ServerArchipelException {
		// Parameters in placeholder order: the customer, then the customer and scheme of the first
		// subquery, then the customer and the excluded scheme of the "not exists". A day that is
		// shared with another scheme of the customer, even an inactive one, is kept.
		executeSql("delete from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? "
				+ "and DAY_ID in (select CDS.DAY_ID from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID = ?) "
				+ "and not exists (select 1 from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID <> ? "
				+ "and CDS.DAY_ID = CUSTOMERDELIVERYDAY.DAY_ID)", customerId, customerId, deliverySchemeId, customerId, deliverySchemeId);
	}

	@Override
	public void deleteRouteStops(long customerID, long routeStopID) throws ServerArchipelException {
		executeSql("delete from ROUTESTOP where ROUTESTOP_ID = ? and CUSTOMER_ID = ?", routeStopID, customerID);
	}

	/**
	 * Deletes the customer's route stop when its route drives on the day.
	 */
	@Override
	public void deleteRouteStops(long customerID, long routeStopID, long lngDayOfWeekDeliveryId) throws ServerArchipelException {
		executeSql("delete from ROUTESTOP where ROUTESTOP_ID = ? and CUSTOMER_ID = ? "
				+ "and ROUTE_ID in (select R.ROUTE_ID from ROUTE R where R.DRIVINGDAY_ID = ?)", routeStopID, customerID, lngDayOfWeekDeliveryId);
	}

	/**
	 * Deletes the delivery days of the customer, and of its departments (DELIVERYDAY), that are no day of an active
	 * scheme of the customer.
	 */
	@Override
	public void cleanCustomerAndDepartmentDeliveryDays(long customerId) throws ServerArchipelException {
		// The open "DAY_ID = " is completed with the table of each delete, so one condition serves
		// both. The customer is bound twice in each delete: once for the outer rows, once for the
		// subquery.
		String noSchemeDay = "not exists (select 1 from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and CDS.ACTIVE = 'Y' and CDS.DAY_ID = ";
		executeSql("delete from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and " + noSchemeDay + "CUSTOMERDELIVERYDAY.DAY_ID)", customerId, customerId);
		executeSql("delete from DELIVERYDAY where DEPARTMENT_ID in (select D.DEPARTMENT_ID from DEPARTMENT D where D.CUSTOMER_ID = ?) and " + noSchemeDay
				+ "DELIVERYDAY.DAY_ID)", customerId, customerId);
	}

	@Override
	public ArrayList<DeliveryScheme> getCustomerDeliverySchemeForDay(long customerId, int dayOfWeek, boolean forInternet) throws ServerArchipelException {
		return getCustomerDeliverySchemeForDay(customerId, dayOfWeek, forInternet, -1);
	}

	/**
	 * The customer's active schemes on the day of the week (1 Monday ... 7 Sunday), most frequent first; forInternet
	 * only when the day is a delivery day of the customer, departmentID > 0 only when it is a delivery day of the
	 * department.
	 */
	@Override
	public ArrayList<DeliveryScheme> getCustomerDeliverySchemeForDay(long customerId, int dayOfWeek, boolean forInternet, long departmentID)
			throws ServerArchipelException {
		String where = "CDS.CUSTOMER_ID = ? and DAY.DAYNUMBER = ? and " + ACTIVE_ROWS + (forInternet ? "and " + INTERNET_DAYS : "");
		// departmentID <= 0, as with the -1 of the short form, means any department.
		if (departmentID > 0) {
			return selectSchemes(where + "and exists (select 1 from DELIVERYDAY DD where DD.DEPARTMENT_ID = ? and DD.DAY_ID = CDS.DAY_ID)", customerId,
					dayOfWeek, departmentID);
		}
		return selectSchemes(where, customerId, dayOfWeek);
	}

	/**
	 * Of the customer's active schemes on the day of the week, the one that delivers most often (the lowest FREQUENCY
	 * in weeks); null when there is none.
	 */
	@Override
	public DeliveryScheme getMaxFreqCustomerDeliverySchemeForDay(long customerId, int dayOfWeek) throws ServerArchipelException {
		ArrayList<DeliveryScheme> schemes = getCustomerDeliverySchemeForDay(customerId, dayOfWeek, false);
		// The first scheme is the most frequent because selectSchemes orders by FREQUENCY.
		return schemes.isEmpty() ? null : schemes.get(0);
	}

	/**
	 * Stores the days (Day) of the list as the customer's days of the scheme, as storeCustomerDeliverySchemes; without
	 * a scheme ID (<= 0) the scheme is the one of the frequency.
	 */
	@Override
	public void storeDeliveryDays(long customerId, long deliverySchemeId, int frequencyNo, ArrayList dayList) throws ServerArchipelException {
		long schemeID = deliverySchemeId;
		if (schemeID <= 0) {
			// Of several schemes with the frequency, the one with the lowest OFFSETWEEK, and then
			// the lowest ID, is taken.
			List<Long> ids = StatementHelper.longs("select DELIVERYSCHEME_ID from DELIVERYSCHEME where FREQUENCY = ? order by OFFSETWEEK, DELIVERYSCHEME_ID",
					frequencyNo);
			if (ids.isEmpty()) {
				throw new ServerArchipelException("No delivery scheme of frequency " + frequencyNo);
			}
			schemeID = ids.get(0);
		}
		// The days are stored as not for internet and with no ACTIVEFROM, so they count as active
		// at once.
		storeCustomerDeliverySchemes(customerId, schemeID, dayList, false, null);
	}

	@Override
	public ArrayList loadAllInfo(long customerId) throws ServerArchipelException {
		return loadAllInfo(customerId, false);
	}

	@Override
	public ArrayList loadAllInfo(long customerId, boolean forInternet) throws ServerArchipelException {
		return loadAllInfo(customerId, forInternet, null);
	}

	/**
	 * The customer's schemes (CustomerDeliverySchemePerWeek) with their active days, active on the date when one is
	 * given (ACTIVEFROM empty or not after it); forInternet only the delivery days of the customer.
	 */
	@Override
	public ArrayList loadAllInfo(long customerId, boolean forInternet, Date ddd) throws ServerArchipelException {
		ArrayList<CustomerDeliverySchemePerWeek> schemes = new ArrayList<CustomerDeliverySchemePerWeek>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// SCHEME_COLUMNS are columns 1 to 4, and DAY_ID and DAYNUMBER are 5 and 6, as
			// readScheme and readDay(rs, 5) read them.
			stmt = Transaction.getConnection().prepareStatement("select " + SCHEME_COLUMNS + ", DAY.DAY_ID, DAY.DAYNUMBER " + ROW_FROM
					+ "where CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS + (forInternet ? "and " + INTERNET_DAYS : "")
					+ (ddd != null ? "and (CDS.ACTIVEFROM is null or CDS.ACTIVEFROM <= ?) " : "") + "order by DS.DELIVERYSCHEME_ID, DAY.DAYNUMBER");
			// The date's placeholder follows the customer's only when the date is given.
			if (ddd != null) {
				StatementHelper.bind(stmt, 1, customerId, ddd);
			} else {
				StatementHelper.bind(stmt, 1, customerId);
			}
			rs = stmt.executeQuery();
			CustomerDeliverySchemePerWeek scheme = null;
			while (rs.next()) {
				// The rows of one scheme are adjacent because of the order by scheme ID. A new
				// CustomerDeliverySchemePerWeek is started whenever the ID changes; a scheme with
				// no matching day does not appear at all.
				if (scheme == null || scheme.getID() != rs.getLong(1)) {
					scheme = readScheme(rs, new CustomerDeliverySchemePerWeek());
					scheme.setAllDays(new ArrayList<Day>());
					schemes.add(scheme);
				}
				scheme.getAllDays().add(readDay(rs, 5));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return schemes;
	}

	@Override
	public ArrayList<Day> loadAllDeliveryDays(long customerId, long deliverySchemeId) throws ServerArchipelException {
		return selectDays("where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID = ? and " + ACTIVE_ROWS, customerId, deliverySchemeId);
	}

	/** The days of all active schemes of the customer, each once. */
	@Override
	public ArrayList<Day> loadAllDeliveryDays(long customerId) throws ServerArchipelException {
		return selectDays("where CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS, customerId);
	}

	@Override
	public boolean existsOtherSchemeWithDelivery(long customerId, long deliverySchemeId, int deliveryDay) throws ServerArchipelException {
		return !getDeliverySchemes(customerId, deliverySchemeId, deliveryDay).isEmpty();
	}

	/** The IDs of the customer's other active schemes (not deliverySchemeId) on the day. */
	@Override
	public List<Long> getDeliverySchemes(long customerId, long deliverySchemeId, int deliveryDay) throws ServerArchipelException {
		// Only active rows of other schemes count; "distinct" because such a scheme can have the
		// day once. With an active row of its own scheme on the day, existsOtherSchemeWithDelivery
		// is still false.
		return StatementHelper.longs("select distinct CDS.DELIVERYSCHEME_ID from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID <> ? "
				+ "and CDS.DAY_ID = ? and " + ACTIVE_ROWS, customerId, deliverySchemeId, deliveryDay);
	}

	/**
	 * Deletes the customer's days of the scheme of the code that no other route stop of the customer serves: a stop
	 * other than routeStopId whose route follows the scheme and drives on the day.
	 */
	@Override
	public void deleteCustomerDeliverySchemesWithoutRouteStop(long customerId, long routeStopId, String deliverySchemeCode) throws ServerArchipelException {
		// The "not exists" refers to the row being deleted by its table name. Route stops are
		// matched by the scheme and the driving day, whatever their DATEINACTIVE.
		executeSql("delete from " + TABLE + " where CUSTOMER_ID = ? "
				+ "and DELIVERYSCHEME_ID in (select DS.DELIVERYSCHEME_ID from DELIVERYSCHEME DS where DS.CODE = ?) "
				+ "and not exists (select 1 from ROUTESTOP RS, ROUTE R where RS.CUSTOMER_ID = ? and RS.ROUTESTOP_ID <> ? and R.ROUTE_ID = RS.ROUTE_ID "
				+ "and R.DELIVERYSCHEME_ID = " + TABLE + ".DELIVERYSCHEME_ID and R.DRIVINGDAY_ID = " + TABLE + ".DAY_ID)", customerId,
				deliverySchemeCode, customerId, routeStopId);
	}

	/** The customer's active rows; forInternet only those on delivery days of the customer. */
	@Override
	public ArrayList loadAll(long customerId, boolean forInternet) throws ServerArchipelException {
		return selectRows("where CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS + (forInternet ? "and " + INTERNET_DAYS : "")
				+ "order by DS.CODE, DAY.DAYNUMBER", customerId);
	}

	@Override
	public ArrayList loadAll(long customerId, boolean forInternet, int dayOfWeek) throws ServerArchipelException {
		return selectRows("where CDS.CUSTOMER_ID = ? and DAY.DAYNUMBER = ? and " + ACTIVE_ROWS + (forInternet ? "and " + INTERNET_DAYS : "")
				+ "order by DS.CODE", customerId, dayOfWeek);
	}

	@Override
	public int getNextDeliveryDay(long customerId, long deliverySchemeId, int currentDeliveryDay, int currentDay) throws ServerArchipelException {
		return getNextDeliveryDay(customerId, deliverySchemeId, currentDeliveryDay, currentDay, -1);
	}

	/**
	 * The number of the customer's first active day of the scheme after the current delivery day (or after the current
	 * day when there is no current delivery day, <= 0), going round the week; only days of the department when
	 * departmentID > 0. -1 when the scheme has no such day.
	 */
	@Override
	public int getNextDeliveryDay(long customerId, long deliverySchemeId, int currentDeliveryDay, int currentDay, long departmentID)
			throws ServerArchipelException {
		String where = "where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID = ? and " + ACTIVE_ROWS;
		// These are distinct days in the order of the week, which the loop below needs.
		ArrayList<Day> days = departmentID > 0
				? selectDays(where + "and exists (select 1 from DELIVERYDAY DD where DD.DEPARTMENT_ID = ? and DD.DAY_ID = CDS.DAY_ID)", customerId,
						deliverySchemeId, departmentID)
				: selectDays(where, customerId, deliverySchemeId);
		if (days.isEmpty()) {
			return -1;
		}
		// For example, with days 2 and 4: from 1 gives 2, from 2 gives 4, and from 4 or later
		// there is none greater, so it goes round the week to the first, 2.
		int from = currentDeliveryDay > 0 ? currentDeliveryDay : currentDay;
		for (Day day : days) {
			if (day.getDayNumber() > from) {
				return day.getDayNumber();
			}
		}
		return days.get(0).getDayNumber();
	}

	/**
	 * Whether the customer's scheme has the billing day (the day of its row; any day when billingDay <= 0) and, when
	 * deliveryDay > 0, the customer takes deliveries on deliveryDay.
	 */
	@Override
	public boolean isCustomerDeliveredOnDay(long customerId, long deliverySchemeId, int deliveryDay, int billingDay) throws ServerArchipelException {
		// The customer's delivery days are checked first; when deliveryDay is not one of them the
		// answer is false whatever the scheme.
		if (deliveryDay > 0 && !StatementHelper.exists("select 1 from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and DAY_ID = ?", customerId, deliveryDay)) {
			return false;
		}
		if (billingDay > 0) {
			// The billing day is matched as a DAY_ID. Unlike existsDeliveryDay, this ignores
			// ACTIVE here and in isCustomerDeliverySchemeDefined.
			return StatementHelper.exists("select 1 from " + TABLE + " where " + KEY, customerId, deliverySchemeId, billingDay);
		}
		return isCustomerDeliverySchemeDefined(customerId, deliverySchemeId);
	}

	@Override
	public boolean isCustomerDeliverySchemeDefined(long customerId, long deliverySchemeId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from " + TABLE + " where CUSTOMER_ID = ? and DELIVERYSCHEME_ID = ?", customerId, deliverySchemeId);
	}

	/** The customer's active schemes (DeliveryScheme), each once, most frequent first. */
	@Override
	public ArrayList getAllDistinctCustomerDeliverySchemes(long customerId) throws ServerArchipelException {
		return selectSchemes("CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS, customerId);
	}

	/** The code of the customer's active scheme that delivers most often, or null. */
	@Override
	public String getDeliverySchemeCodeWithHighFreq(long customerId) throws ServerArchipelException {
		ArrayList<DeliveryScheme> schemes = selectSchemes("CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS, customerId);
		return schemes.isEmpty() ? null : schemes.get(0).getCode();
	}

	/**
	 * The inactivation of the delivery schemes of the inactive customers of the plant (the plant of the customer's
	 * business unit; a customer is inactive from its DATEINACTIVE on): each active row of such a customer is set
	 * inactive (with the US delivery days, usDeliveryDays, the customer's delivery days are deleted too). Returns a
	 * line for the log per row, as a Customer with its number and name, the scheme ID in contractWeeksLeft, the
	 * scheme code in extraname1 and the day number in custInterfaceID, by customer and scheme.
	 */
	@Override
	public ArrayList getCustomerDeliveryDaysForLogForProcessInactivateCustDS(long plantId, boolean usDeliveryDays) throws ServerArchipelException {
		ArrayList<Customer> lines = new ArrayList<Customer>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Inactive means DATEINACTIVE is today or earlier. A customer without DATEINACTIVE
			// never matches the "<=".
			stmt = Transaction.getConnection().prepareStatement("select C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, CDS.DELIVERYSCHEME_ID, DS.CODE, DAY.DAYNUMBER "
					+ ROW_FROM + "join CUSTOMER C on C.CUSTOMER_ID = CDS.CUSTOMER_ID "
					+ "where " + ACTIVE_ROWS + "and C.DATEINACTIVE <= ? "
					+ "and exists (select 1 from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and BU.PLANT_ID = ?) "
					+ "order by C.CUSTOMER_ID, CDS.DELIVERYSCHEME_ID, DAY.DAYNUMBER");
			StatementHelper.bind(stmt, 1, new Date(System.currentTimeMillis()), plantId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Customer line = new Customer(rs.getLong(1));
				line.setNumber(rs.getLong(2));
				line.setName(rs.getString(3));
				line.setContractWeeksLeft(rs.getLong(4));
				line.setExtraname1(rs.getString(5));
				line.setCustInterfaceID(rs.getLong(6));
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// All lines are read and the result set closed before any update, so the updates never
		// touch rows that an open query is still reading. The query's order makes the lines of one
		// customer and scheme adjacent; each pair is inactivated once, at its first line, with no
		// process ID.
		long previousCustomer = -1;
		long previousScheme = -1;
		for (Customer line : lines) {
			if (line.getID() != previousCustomer || line.getContractWeeksLeft() != previousScheme) {
				inactivate(line.getID(), null, line.getContractWeeksLeft());
				if (usDeliveryDays) {
					// Runs after the inactivation of the rows, and only the delivery days shared
					// with no other scheme row of the customer go.
					deleteCustomerDeliveryDays(line.getID(), line.getContractWeeksLeft());
				}
			}
			previousCustomer = line.getID();
			previousScheme = line.getContractWeeksLeft();
		}
		return lines;
	}

	@Override
	public void deleteCustomerDeliveryDay(long customerId, long deliveryDayId) throws ServerArchipelException {
		executeSql("delete from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and DAY_ID = ?", customerId, deliveryDayId);
	}

	/** Deletes the customer's delivery day and the product delivery days of the customer on that day. */
	@Override
	public void deleteDeliveryDayAndProductDeliveryDay(long customerId, long deliveryDayId) throws ServerArchipelException {
		// The product delivery days are deleted before the customer's day that they belong to.
		executeSql("delete from PRODUCTDELIVERYDAY where CUSTOMER_ID = ? and DAY_ID = ?", customerId, deliveryDayId);
		deleteCustomerDeliveryDay(customerId, deliveryDayId);
	}

	@Override
	public boolean existsDeliveryDay(long customerId, long dayId) throws ServerArchipelException {
		return existsDeliveryDay(customerId, dayId, false);
	}

	/** Whether an active scheme of the customer has the day (forInternet: and the customer takes deliveries on it). */
	@Override
	public boolean existsDeliveryDay(long customerId, long dayId, boolean forInternet) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and CDS.DAY_ID = ? and " + ACTIVE_ROWS
				+ (forInternet ? "and " + INTERNET_DAYS : ""), customerId, dayId);
	}

	/** Whether an active scheme of the customer has a day other than this one. */
	@Override
	public boolean existsOtherBillingDay(long customerId, long dayId) throws ServerArchipelException {
		// Compared by DAY_ID. With no active row at all, the result is false.
		return StatementHelper.exists("select 1 from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and CDS.DAY_ID <> ? and " + ACTIVE_ROWS, customerId, dayId);
	}

	/** Sets the customer's rows of the scheme inactive by the process. */
	@Override
	public void updateCustomerDeliverySchemsForProcessInactivateCustDS(long customerId, long processId, long deliverySchemeId) throws ServerArchipelException {
		inactivate(customerId, processId, deliverySchemeId);
	}

	// sets the customer's rows of the scheme inactive, by the process when one is given
	private void inactivate(long customerId, Long processId, long deliverySchemeId) throws ServerArchipelException {
		// Every row of the customer's scheme, on all days and active or not, gets the process ID,
		// or null when none is given.
		executeSql("update " + TABLE + " set ACTIVE = 'N', PROCESS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and DELIVERYSCHEME_ID = ?",
				processId, getSysUserID(), new Timestamp(System.currentTimeMillis()), customerId, deliverySchemeId);
	}

	/**
	 * The customer's route stops (RouteStop with its route, the route's driving day and scheme, and the delivery
	 * point), of the scheme when deliverySchemeId > 0, of the route when routeId > 0, on the day of the week when
	 * deliveryDay > 0; forInternet only on delivery days of the customer.
	 */
	@Override
	public ArrayList loadRoutes(long customerId, long deliverySchemeId, long routeId, int deliveryDay, boolean forInternet) throws ServerArchipelException {
		// The parameters grow with the optional conditions, in the same order as their
		// placeholders.
		List<Object> params = new ArrayList<Object>();
		params.add(customerId);
		String sql = "select " + ROUTE_STOP_COLUMNS + ROUTE_STOP_FROM + "where RS.CUSTOMER_ID = ? ";
		if (deliverySchemeId > 0) {
			sql += "and R.DELIVERYSCHEME_ID = ? ";
			params.add(deliverySchemeId);
		}
		if (routeId > 0) {
			sql += "and R.ROUTE_ID = ? ";
			params.add(routeId);
		}
		// Matched on DAYNUMBER of the route's driving day. A route without a driving day has a
		// null DAYNUMBER through the outer join, so it drops out when a day is given.
		if (deliveryDay > 0) {
			sql += "and DAY.DAYNUMBER = ? ";
			params.add(deliveryDay);
		}
		if (forInternet) {
			sql += "and exists (select 1 from CUSTOMERDELIVERYDAY CDD where CDD.CUSTOMER_ID = RS.CUSTOMER_ID and CDD.DAY_ID = R.DRIVINGDAY_ID) ";
		}
		ArrayList<RouteStop> stops = new ArrayList<RouteStop>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql + "order by DAY.DAYNUMBER, RS.STOPNUMBER");
			StatementHelper.bind(stmt, 1, params.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				stops.add(readRouteStop(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return stops;
	}

	@Override
	public ArrayList getRouteStopsForDeliverySchemeAndDay(long customerId, long deliverySchemeId, long deliveryDay) throws ServerArchipelException {
		// The day is a day number of the week (1 to 7), so the cast to int keeps it.
		return loadRoutes(customerId, deliverySchemeId, -1, (int) deliveryDay, false);
	}

	/** Whether an active day of the customer's schemes became active on or after the date that a route moved in. */
	@Override
	public boolean existsDeliveryDayForMovedInRoute(long customerId, Date routeMovedInAfter, boolean forInternet) throws ServerArchipelException {
		// A row with an empty ACTIVEFROM never matches ">=".
		return StatementHelper.exists("select 1 from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and CDS.ACTIVEFROM >= ? and " + ACTIVE_ROWS
				+ (forInternet ? "and " + INTERNET_DAYS : ""), customerId, routeMovedInAfter);
	}

	/** The customer's active schemes on the driving day of the route. */
	@Override
	public ArrayList getDeliverySchemeForCustomerAndRoute(long customerID, long routeID) throws ServerArchipelException {
		// The scalar subquery gives at most one driving day; with no such route or no driving day,
		// nothing matches.
		return selectSchemes("CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS + "and CDS.DAY_ID = (select R.DRIVINGDAY_ID from ROUTE R where R.ROUTE_ID = ?) ",
				customerID, routeID);
	}

	@Override
	public boolean existsDeliveryDayOfTypeOfMerchandise(long customerID, int typeOfMerchandise) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and TYPEOFMERCHADISE = ?", customerID, typeOfMerchandise);
	}

	/** The customer's row of the scheme on the day of the week, or null. */
	@Override
	public CustomerDeliveryScheme getCustomerDeliverySchemeForDayAndScheme(long customerId, long deliveryDayOfWeek, long deliverySchemeId)
			throws ServerArchipelException {
		// Inactive rows are included; of several rows only the first, with the lowest scheme code,
		// is returned.
		ArrayList<CustomerDeliveryScheme> rows = selectRows("where CDS.CUSTOMER_ID = ? and DAY.DAYNUMBER = ? and CDS.DELIVERYSCHEME_ID = ?", customerId,
				deliveryDayOfWeek, deliverySchemeId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Override
	public boolean isBillingDayForCustomer(long customerID, int day) throws ServerArchipelException {
		return StatementHelper.exists("select 1 " + ROW_FROM + "where CDS.CUSTOMER_ID = ? and DAY.DAYNUMBER = ? and " + ACTIVE_ROWS, customerID, day);
	}

	/** The numbers of the days of the customer's active schemes, each once, in the order of the week. */
	@Override
	public List<Integer> getAllBillingDaysForCustomer(long customerID) throws ServerArchipelException {
		// -1 matches no DAYNUMBER, so every day is kept.
		return getCustomerBillingDaysExceptDay(customerID, -1);
	}

	/** The ID of the customer's active scheme on the day that delivers most often, or -1. */
	@Override
	public long getCustomerDeliverySchemeIDForFrequency(long customerID, long deliveryDayID) throws ServerArchipelException {
		ArrayList<DeliveryScheme> schemes = selectSchemes("CDS.CUSTOMER_ID = ? and CDS.DAY_ID = ? and " + ACTIVE_ROWS, customerID, deliveryDayID);
		return schemes.isEmpty() ? -1 : schemes.get(0).getID();
	}

	/**
	 * The customer's schemes active on the date (ACTIVEFROM empty or not after it), only the scheme deliverySchemeID
	 * when > 0; orders over the internet or from a mobile device only on delivery days of the customer.
	 */
	@Override
	public ArrayList<DeliveryScheme> getAllowedCustomerDeliverySchemes(long customerId, boolean forInternet, Date date, long deliverySchemeID, boolean isMobile)
			throws ServerArchipelException {
		// A mobile order is restricted like an internet order. The date's placeholder follows the
		// customer's, and the scheme ID comes last.
		String where = "CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS + "and (CDS.ACTIVEFROM is null or CDS.ACTIVEFROM <= ?) "
				+ (forInternet || isMobile ? "and " + INTERNET_DAYS : "");
		if (deliverySchemeID > 0) {
			return selectSchemes(where + "and CDS.DELIVERYSCHEME_ID = ? ", customerId, date, deliverySchemeID);
		}
		return selectSchemes(where, customerId, date);
	}

	/** The customer's delivery days of garments (type of merchandise 2), in the order of the week. */
	@Override
	public List<Day> getCustomerGarmentDeliveryDaysForSimulateInscan(long customerId) throws ServerArchipelException {
		ArrayList<Day> days = new ArrayList<Day>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select DAY.DAY_ID, DAY.DAYNUMBER from CUSTOMERDELIVERYDAY CDD join DAY on DAY.DAY_ID = CDD.DAY_ID "
					+ "where CDD.CUSTOMER_ID = ? and CDD.TYPEOFMERCHADISE = ? order by DAY.DAYNUMBER");
			StatementHelper.bind(stmt, 1, customerId, GARMENTS);
			rs = stmt.executeQuery();
			while (rs.next()) {
				days.add(readDay(rs, 1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return days;
	}

	@Override
	public List<Long> findFirstTwoMostFrequentCustomerDeliverySchemesIDs(long customerID) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		// The schemes arrive most frequent first, so the first two are kept and the rest skipped.
		// Fewer than two schemes give a shorter list.
		for (DeliveryScheme scheme : selectSchemes("CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS, customerID)) {
			if (ids.size() < 2) {
				ids.add(scheme.getID());
			}
		}
		return ids;
	}

	/** The number of the customer's active days of the scheme of the code that are delivery days of the type. */
	@Override
	public int getNumberOfDeliveryDaysOfType(long customerID, int typeOfMerch, String deliverySchemeCode) throws ServerArchipelException {
		// count(*) always yields exactly one row, so get(0) is there even when nothing matches.
		// Parameters follow the placeholders: customer, code, type.
		return StatementHelper.longs("select count(*) " + ROW_FROM + "where CDS.CUSTOMER_ID = ? and DS.CODE = ? and " + ACTIVE_ROWS
				+ "and exists (select 1 from CUSTOMERDELIVERYDAY CDD where CDD.CUSTOMER_ID = CDS.CUSTOMER_ID and CDD.DAY_ID = CDS.DAY_ID "
				+ "and CDD.TYPEOFMERCHADISE = ?)", customerID, deliverySchemeCode, typeOfMerch).get(0).intValue();
	}

	@Override
	public int getNumberOfDeliveryDaysOfType(long customerID, int typeOfMerch) throws ServerArchipelException {
		return StatementHelper.longs("select count(*) from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and TYPEOFMERCHADISE = ?", customerID, typeOfMerch).get(0)
				.intValue();
	}

	@Override
	public boolean hasCustomerDeliveryScheme(long customerId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from " + TABLE + " CDS where CDS.CUSTOMER_ID = ? and " + ACTIVE_ROWS, customerId);
	}

	/**
	 * The customer's route stops of the route (any route when routeID <= 0) on the day of the week whose route
	 * follows an active scheme of the customer on that day, with that scheme.
	 */
	@Override
	public List<DTORouteStopDeliveryScheme> getActiveDeliverySchemeAndRouteStop(long customerID, long routeID, long deliveryDay)
			throws ServerArchipelException {
		List<DTORouteStopDeliveryScheme> result = new ArrayList<DTORouteStopDeliveryScheme>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The join on scheme and driving day keeps only stops whose route follows one of the
			// customer's scheme rows on the route's own driving day, and ACTIVE_ROWS keeps only
			// active rows.
			stmt = Transaction.getConnection().prepareStatement("select RS.ROUTESTOP_ID, CDS.DELIVERYSCHEME_ID " + ROUTE_STOP_FROM
					+ "join " + TABLE + " CDS on CDS.CUSTOMER_ID = RS.CUSTOMER_ID and CDS.DELIVERYSCHEME_ID = R.DELIVERYSCHEME_ID and CDS.DAY_ID = R.DRIVINGDAY_ID "
					+ "where RS.CUSTOMER_ID = ? and DAY.DAYNUMBER = ? and " + ACTIVE_ROWS + (routeID > 0 ? "and R.ROUTE_ID = ? " : "")
					+ "order by RS.STOPNUMBER");
			if (routeID > 0) {
				StatementHelper.bind(stmt, 1, customerID, deliveryDay, routeID);
			} else {
				StatementHelper.bind(stmt, 1, customerID, deliveryDay);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				result.add(new DTORouteStopDeliveryScheme(rs.getLong(1), rs.getLong(2)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/** The numbers of the days of the customer's active schemes other than the day, each once, in the order of the week. */
	@Override
	public List<Integer> getCustomerBillingDaysExceptDay(long customerID, int intDeliveryDayOfWeek) throws ServerArchipelException {
		List<Integer> days = new ArrayList<Integer>();
		// "distinct" because several schemes can share a day.
		for (Long day : StatementHelper.longs("select distinct DAY.DAYNUMBER " + ROW_FROM + "where CDS.CUSTOMER_ID = ? and DAY.DAYNUMBER <> ? and " + ACTIVE_ROWS
				+ "order by DAY.DAYNUMBER", customerID, intDeliveryDayOfWeek)) {
			days.add(day.intValue());
		}
		return days;
	}

	// ---------------------------------------------------------------- reading and running statements

	// the type of merchandise of garments (CUSTOMERDELIVERYDAY.TYPEOFMERCHADISE)
	private static final int GARMENTS = 2;

	private CustomerDeliveryScheme readRow(ResultSet rs, CustomerDeliveryScheme po) throws SQLException {
		// ROW_COLUMNS: 1 customer, 2 scheme, 3 day ID and 4 day number (read by readDay), 5 code,
		// 6 user, 7 timestamp.
		po.setCustomerID(rs.getLong(1));
		po.setID(rs.getLong(2));
		po.setDay(readDay(rs, 3));
		po.setCode(rs.getString(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	// the DAY_ID and DAYNUMBER columns from index on
	private static Day readDay(ResultSet rs, int index) throws SQLException {
		Day day = new Day(rs.getLong(index));
		// DAYNUMBER is a day of the week, 1 to 7, so it fits in a byte.
		day.setDayNumber(rs.getByte(index + 1));
		return day;
	}

	// the SCHEME_COLUMNS
	private static <S extends DeliveryScheme> S readScheme(ResultSet rs, S scheme) throws SQLException {
		scheme.setID(rs.getLong(1));
		scheme.setCode(rs.getString(2));
		scheme.setFrequency(rs.getInt(3));
		scheme.setOffsetWeek(rs.getInt(4));
		return scheme;
	}

	// the ROUTE_STOP_COLUMNS
	private static RouteStop readRouteStop(ResultSet rs) throws SQLException {
		RouteStop stop = new RouteStop(rs.getLong(1));
		stop.setCustomer(new Customer(rs.getLong(2)));
		// getLong gives 0 for NULL, so wasNull tells an empty column from ID 0. The same is done
		// for the driving day and the scheme below.
		long deliveryPointID = rs.getLong(3);
		stop.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
		stop.setStopNumber(rs.getInt(4));
		stop.setInactiveDate(rs.getDate(5));
		Route route = new Route(rs.getLong(6), false);
		long drivingDayID = rs.getLong(7);
		// A route without a driving day is left without one; DAYNUMBER (column 8) is read only
		// when there is a day.
		if (!rs.wasNull()) {
			Day day = new Day(drivingDayID);
			day.setDayNumber(rs.getByte(8));
			route.setDrivingDay(day);
		}
		long schemeID = rs.getLong(9);
		route.setDeliveryScheme(rs.wasNull() ? null : new DeliveryScheme(schemeID));
		stop.setRoute(route);
		return stop;
	}

	private ArrayList<CustomerDeliveryScheme> selectRows(String where, Object... params) throws ServerArchipelException {
		return queryList("select " + ROW_COLUMNS + ROW_FROM + where, rs -> readRow(rs, new CustomerDeliveryScheme()), params);
	}

	// the distinct days of the rows that the condition (after ROW_FROM) selects, in the order of the week
	private ArrayList<Day> selectDays(String where, Object... params) throws ServerArchipelException {
		// "distinct" because several schemes of the customer can share a day. The order column is
		// among the selected ones, as the distinct requires.
		return queryList("select distinct DAY.DAY_ID, DAY.DAYNUMBER " + ROW_FROM + where + " order by DAY.DAYNUMBER", rs -> readDay(rs, 1), params);
	}

	// the distinct schemes of the rows that the condition selects, the most frequent (lowest FREQUENCY) first
	private ArrayList<DeliveryScheme> selectSchemes(String condition, Object... params) throws ServerArchipelException {
		// A scheme has a row per day, so "distinct" gives each scheme once. All order columns are
		// in SCHEME_COLUMNS, as the distinct requires. The ties of the frequency are broken by
		// OFFSETWEEK and ID.
		return queryList("select distinct " + SCHEME_COLUMNS + ROW_FROM + "where " + condition
					+ " order by DS.FREQUENCY, DS.OFFSETWEEK, DS.DELIVERYSCHEME_ID", rs -> readScheme(rs, new DeliveryScheme()), params);
	}

}
