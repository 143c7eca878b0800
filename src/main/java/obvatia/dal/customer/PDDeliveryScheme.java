package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Language;
import obvatia.bl.scan.DTORouteStopDeliveryScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.delivery.DTODayOfWeekDeliveryScheme;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DELIVERYSCHEME rows: a scheme (CODE) that delivers every FREQUENCY weeks, in the weeks of
 * its offset (OFFSETWEEK; see DeliverySchemeProcedures.isWeekDeliveryWeek). A customer takes a scheme on days of the
 * week (CUSTOMERDELIVERYSCHEME), and a route drives one scheme on one day (ROUTE.DELIVERYSCHEME_ID, DRIVINGDAY_ID).
 */
@Repository
public final class PDDeliveryScheme extends PersistenceDelegate<DeliveryScheme> implements IPDDeliveryScheme {

	/**
	 * The trailing space matters because the queries append "from" straight after COLUMNS.
	 */
	private static final String COLUMNS = "DS.DELIVERYSCHEME_ID, DS.CODE, DS.FREQUENCY, DS.OFFSETWEEK, DS.SYSTEMUSER_ID, DS.TIMESTAMP ";
	// the schemes of a route stop: the customer's rows of the scheme and driving day of the stop's route
	private static final String ROUTE_STOP_SCHEMES = "from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID join CUSTOMERDELIVERYSCHEME CDS "
			+ "on CDS.CUSTOMER_ID = RS.CUSTOMER_ID and CDS.DELIVERYSCHEME_ID = R.DELIVERYSCHEME_ID and CDS.DAY_ID = R.DRIVINGDAY_ID "
			+ "join DELIVERYSCHEME DS on DS.DELIVERYSCHEME_ID = CDS.DELIVERYSCHEME_ID where RS.ROUTESTOP_ID = ? ";
	// the schemes of the standard delivery lines of the customer's product lines of a product
	private static final String PLPD_SCHEMES = "from DELIVERYSCHEME DS where DS.DELIVERYSCHEME_ID in (select SDL.DELIVERYSCHEME_ID "
			+ "from STANDARDDELIVERYLINE SDL join PRODUCTLISTPERDISTRIBPOINT PLPD on PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = SDL.PRODUCTLISTPERDISTRIBPOINT_ID "
			+ "join DISTRIBUTIONPOINT DIP on DIP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DIP.DEPARTMENT_ID "
			+ "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = DEP.CUSTOMER_ID and PLPC.PRODUCT_ID = PLPD.PRODUCT_ID "
			+ "and PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID "
			+ "where DEP.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and (? <= 0 or PLPC.PRODUCTLISTPERCUSTOMER_ID = ?) and (? <= 0 or DEP.DEPARTMENT_ID = ?)) ";
	/**
	 * A lower frequency means delivering more often (every week before every other week), so the
	 * first row is the most frequent scheme.
	 */
	private static final String BY_FREQUENCY = "order by DS.FREQUENCY, DS.OFFSETWEEK, DS.CODE";
	/**
	 * 366 days cover a leap year.
	 */
	private static final int DAYS_IN_YEAR = 366;

	public PDDeliveryScheme() {
		CREATE = "insert into DELIVERYSCHEME (DELIVERYSCHEME_ID, CODE, FREQUENCY, OFFSETWEEK, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + "from DELIVERYSCHEME DS where DS.DELIVERYSCHEME_ID = ?";
		STORE = "update DELIVERYSCHEME set CODE = ?, FREQUENCY = ?, OFFSETWEEK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYSCHEME_ID = ?";
		REMOVE = "delete from DELIVERYSCHEME where DELIVERYSCHEME_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "DS.DELIVERYSCHEME_ID";
		if ("code".equals(property)) return "DS.CODE";
		if ("frequency".equals(property)) return "DS.FREQUENCY";
		if ("offsetWeek".equals(property)) return "DS.OFFSETWEEK";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryScheme scheme, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DELIVERYSCHEME");
		scheme.setID(id);
		stmt.setLong(1, id);
		// The ID takes parameter 1 and the other values follow from 2.
		bindValues(stmt, 2, scheme, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryScheme scheme, long sysUserID) throws Exception {
		// bindValues binds five values from 1 and returns 6, the position of the ID in STORE's
		// where clause.
		int index = bindValues(stmt, 1, scheme, sysUserID);
		stmt.setLong(index, scheme.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, DeliveryScheme scheme, long sysUserID) throws SQLException {
		stmt.setString(index++, scheme.getCode());
		stmt.setInt(index++, scheme.getFrequency());
		stmt.setInt(index++, scheme.getOffsetWeek());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryScheme scheme) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, scheme.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, scheme);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static DeliveryScheme read(ResultSet rs, DeliveryScheme scheme) throws SQLException {
		scheme.setID(rs.getLong(1));
		scheme.setCode(rs.getString(2));
		scheme.setFrequency(rs.getInt(3));
		scheme.setOffsetWeek(rs.getInt(4));
		scheme.setSystemUserID(rs.getLong(5));
		scheme.setTimestamp(rs.getTimestamp(6));
		return scheme;
	}

	/**
	 * Binds the values from parameter 1 in their order; the type of each value decides the SQL
	 * type.
	 */
	private static void bind(PreparedStatement stmt, Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			stmt.setObject(i + 1, values[i]);
		}
	}

	// the schemes that the statement selects as COLUMNS, its parameters the values
	private ArrayList<DeliveryScheme> select(String sql, Object... values) throws ServerArchipelException {
		return queryList(sql, rs -> read(rs, new DeliveryScheme()), values);
	}

	// the numbers in the first column of the rows that the statement selects
	private ArrayList<Long> selectNumbers(String sql, Object... values) throws ServerArchipelException {
		return queryList(sql, rs -> Long.valueOf(rs.getLong(1)), values);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryScheme> al = new ArrayList<DeliveryScheme>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + "from DELIVERYSCHEME DS " + (sqlWhere != null ? "where " + sqlWhere : "") + "order by DS.CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new DeliveryScheme()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * As getCollection(sc): a delivery scheme has a code and no description, so the language changes nothing.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria selectionCriteria, Language loggedInLanguage) throws ServerArchipelException {
		return getCollection(selectionCriteria);
	}

	/** The schemes of the route stop: its customer's rows of the scheme and driving day of the stop's route. */
	@Override
	public ArrayList getDeliverySchemesPerRouteStop(long routeStopId) throws ServerArchipelException {
		// distinct keeps each scheme once when several of the customer's rows match the route.
		return select("select distinct " + COLUMNS + ROUTE_STOP_SCHEMES + "order by DS.CODE", Long.valueOf(routeStopId));
	}

	/** As getDeliverySchemesPerRouteStop, the customer's active rows only. */
	@Override
	public ArrayList getActiveDeliverySchemesForRouteStop(long routeStopId) throws ServerArchipelException {
		return select("select distinct " + COLUMNS + ROUTE_STOP_SCHEMES + "and CDS.ACTIVE = 'Y' order by DS.CODE", Long.valueOf(routeStopId));
	}

	@Override
	public Date getDeliveryDateExchangeMethod4(long customerId, long deliverySchemeId, Date date, Calendar calendar) throws ServerArchipelException {
		// -1 turns off both the department and the route condition.
		return getDeliveryDateExchangeMethod4(customerId, deliverySchemeId, -1, date, calendar, -1);
	}

	/**
	 * The first date from the date on that is an active day of the customer's scheme in a delivery week of the
	 * scheme: only the days of the department (DELIVERYDAY) when intDepartmentID > 0, and only the driving day of the
	 * route when routeID > 0. The calendar counts the days. Null when no such date comes within a year.
	 */
	@Override
	public Date getDeliveryDateExchangeMethod4(long customerId, long deliverySchemeId, long intDepartmentID, Date date, Calendar calendar, long routeID)
			throws ServerArchipelException {
		DeliveryScheme scheme = new DeliveryScheme(deliverySchemeId);
		loadInfo(scheme);
		// DAYNUMBER is compared with ABSDateUtils.getABSDayOfWeek, so the two have to number days
		// the same way. The ID parameters come in pairs because each optional condition uses its
		// ID twice.
		ArrayList<Long> days = selectNumbers("select distinct DAY.DAYNUMBER from CUSTOMERDELIVERYSCHEME CDS join DAY on DAY.DAY_ID = CDS.DAY_ID "
				+ "where CDS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID = ? and CDS.ACTIVE = 'Y' "
				+ "and (? <= 0 or exists (select 1 from DELIVERYDAY DD where DD.DEPARTMENT_ID = ? and DD.DAY_ID = CDS.DAY_ID)) "
				+ "and (? <= 0 or exists (select 1 from ROUTE R where R.ROUTE_ID = ? and R.DRIVINGDAY_ID = CDS.DAY_ID))", Long.valueOf(customerId),
				Long.valueOf(deliverySchemeId), Long.valueOf(intDepartmentID), Long.valueOf(intDepartmentID), Long.valueOf(routeID), Long.valueOf(routeID));
		// With no matching day, no date can match, so the calendar scan is skipped.
		if (days.isEmpty()) {
			return null;
		}
		// The caller's calendar is moved: afterwards it stands on the returned date, or past the
		// last date checked.
		calendar.setTime(date);
		// Checks the date itself and the 366 days after it, 367 in all.
		for (int i = 0; i <= DAYS_IN_YEAR; i++) {
			Date day = new Date(calendar.getTimeInMillis());
			if (days.contains(Long.valueOf(ABSDateUtils.getABSDayOfWeek(day))) && isDeliveryWeek(day, scheme)) {
				return day;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return null;
	}

	private static boolean isDeliveryWeek(Date date, DeliveryScheme scheme) {
		// The week's year is passed with its week number, which can differ from the date's
		// calendar year.
		return DeliverySchemeProcedures.isWeekDeliveryWeek(ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date), scheme.getFrequency(),
				scheme.getOffsetWeek());
	}

	/** The frequency of the scheme with the code; -1 when there is none. */
	@Override
	public int getDeliverySchemeFrequencyForCode(String code) throws ServerArchipelException {
		ArrayList<DeliveryScheme> al = select("select " + COLUMNS + "from DELIVERYSCHEME DS where DS.CODE = ?", code);
		return al.isEmpty() ? -1 : al.get(0).getFrequency();
	}

	/**
	 * Whether the two schemes deliver in the same weeks: the same frequency and offset week.
	 */
	@Override
	public boolean matchDeliveryScheme(DeliveryScheme sourceScheme, DeliveryScheme destinationScheme) throws ServerArchipelException {
		loadInfo(sourceScheme);
		loadInfo(destinationScheme);
		// Both schemes are reloaded first, so the comparison is between the stored rows, not any
		// unsaved changes.
		return sourceScheme.getFrequency() == destinationScheme.getFrequency() && sourceScheme.getOffsetWeek() == destinationScheme.getOffsetWeek();
	}

	/** The ID of the scheme that delivers most often (the lowest frequency, then offset and code); -1 when there is none. */
	@Override
	public long getDeliverySchemeWithHighFrequency() throws ServerArchipelException {
		ArrayList<DeliveryScheme> al = select("select " + COLUMNS + "from DELIVERYSCHEME DS " + BY_FREQUENCY);
		return al.isEmpty() ? -1 : al.get(0).getID();
	}

	/**
	 * The customer's route stops with the scheme that each one drives (the scheme and driving day of the stop's route
	 * among the customer's scheme days), leaving out the scheme to ignore (when given); for the internet only days on
	 * which the customer takes deliveries (CUSTOMERDELIVERYDAY); only the route when lngRouteID > 0.
	 */
	@Override
	public ArrayList getDeliverySchemesAndRoutesForCustomerScreen(long customerId, DeliveryScheme deliverySchemeToIgnore, boolean forInternet, long lngRouteID)
			throws ServerArchipelException {
		// With no scheme to ignore, -1 is bound in the <> condition.
		long ignoreID = deliverySchemeToIgnore == null ? -1 : deliverySchemeToIgnore.getID();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTORouteStopDeliveryScheme> al = new ArrayList<DTORouteStopDeliveryScheme>();
		try {
			stmt = con.prepareStatement("select distinct RS.ROUTESTOP_ID, CDS.DELIVERYSCHEME_ID from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID "
					+ "join CUSTOMERDELIVERYSCHEME CDS on CDS.CUSTOMER_ID = RS.CUSTOMER_ID and CDS.DELIVERYSCHEME_ID = R.DELIVERYSCHEME_ID "
					+ "and CDS.DAY_ID = R.DRIVINGDAY_ID where RS.CUSTOMER_ID = ? and CDS.DELIVERYSCHEME_ID <> ? and (? <= 0 or R.ROUTE_ID = ?) "
					+ (forInternet ? "and exists (select 1 from CUSTOMERDELIVERYDAY CDD where CDD.CUSTOMER_ID = CDS.CUSTOMER_ID and CDD.DAY_ID = CDS.DAY_ID) " : "")
					+ "order by RS.ROUTESTOP_ID, CDS.DELIVERYSCHEME_ID");
			// The order of the placeholders: customer, scheme to ignore, route twice for the
			// optional route condition.
			bind(stmt, new Object[] { Long.valueOf(customerId), Long.valueOf(ignoreID), Long.valueOf(lngRouteID), Long.valueOf(lngRouteID) });
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(new DTORouteStopDeliveryScheme(rs.getLong(1), rs.getLong(2)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The schemes of the standard delivery lines of the customer's product lines of the product (of the customer's
	 * product list line when productListId > 0, of the department when departmentID > 0), most frequent first.
	 */
	@Override
	public ArrayList getDeliverySchemesThroughPLPDP(long customerId, long productId, long productListId, long departmentID) throws ServerArchipelException {
		// The values come in the order of PLPD_SCHEMES's placeholders.
		return select("select " + COLUMNS + PLPD_SCHEMES + BY_FREQUENCY, Long.valueOf(customerId), Long.valueOf(productId), Long.valueOf(productListId),
				Long.valueOf(productListId), Long.valueOf(departmentID), Long.valueOf(departmentID));
	}

	/** The most frequent of getDeliverySchemesThroughPLPDP, or null. */
	@Override
	public DeliveryScheme getHighestFreqDelSchemePerCustomerPLPC(long customerId, long productId, long productListId, long departmentID)
			throws ServerArchipelException {
		ArrayList<DeliveryScheme> al = getDeliverySchemesThroughPLPDP(customerId, productId, productListId, departmentID);
		// The first of BY_FREQUENCY's order is the lowest frequency.
		return al.isEmpty() ? null : al.get(0);
	}

	/** The ID of the scheme with the frequency and offset week; -1 when there is none. */
	@Override
	public long getDeliverySchemeIDForFrequencyAndOffset(int frequency, int offset) throws ServerArchipelException {
		// When several schemes share frequency and offset, the one with the lowest code is
		// returned.
		ArrayList<DeliveryScheme> al = select("select " + COLUMNS + "from DELIVERYSCHEME DS where DS.FREQUENCY = ? and DS.OFFSETWEEK = ? order by DS.CODE",
				Integer.valueOf(frequency), Integer.valueOf(offset));
		return al.isEmpty() ? -1 : al.get(0).getID();
	}

	/** The frequencies of the schemes, each once, from low to high. */
	@Override
	public List<Integer> getAllDeliveryFrequencies() throws ServerArchipelException {
		List<Integer> frequencies = new ArrayList<Integer>();
		// Read as long by selectNumbers and narrowed to int.
		for (Long frequency : selectNumbers("select distinct DS.FREQUENCY from DELIVERYSCHEME DS order by DS.FREQUENCY")) {
			frequencies.add(Integer.valueOf(frequency.intValue()));
		}
		return frequencies;
	}

	/**
	 * For each day of the week (DAY), the first date from today on that falls on it in a delivery week of the scheme,
	 * in date order; none when the scheme does not exist.
	 */
	@Override
	public List<DTODayOfWeekDeliveryScheme> getNextPossibleDeliveriesBasedOnDayOfWeekAndDeliveryScheme(long deliverySchemeId) throws ServerArchipelException {
		List<DTODayOfWeekDeliveryScheme> deliveries = new ArrayList<DTODayOfWeekDeliveryScheme>();
		ArrayList<DeliveryScheme> schemes = select("select " + COLUMNS + "from DELIVERYSCHEME DS where DS.DELIVERYSCHEME_ID = ?", Long.valueOf(deliverySchemeId));
		if (schemes.isEmpty()) {
			return deliveries;
		}
		DeliveryScheme scheme = schemes.get(0);
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<long[]> days = new ArrayList<long[]>();
		try {
			stmt = con.prepareStatement("select DAY.DAY_ID, DAY.DAYNUMBER from DAY order by DAY.DAYNUMBER");
			rs = stmt.executeQuery();
			while (rs.next()) {
				days.add(new long[] { rs.getLong(1), rs.getLong(2) });
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		Date today = new Date(System.currentTimeMillis());
		// Searches frequency weeks plus one more; frequency 2 gives 21 days, and a frequency of 0
		// or less counts as 1, giving 14. Days of the week with no date in that span are left out.
		int horizon = 7 * Math.max(1, scheme.getFrequency()) + 7;
		// Stops early once every day of the week has its date.
		for (int i = 0; i < horizon && !days.isEmpty(); i++) {
			Date day = ABSDateUtils.getDatePlusDays(today, i);
			int dayNumber = ABSDateUtils.getABSDayOfWeek(day);
			for (int j = 0; j < days.size(); j++) {
				// Dates are visited in order, so the first match is the earliest date for that
				// day. The removal is followed by break, so the shifted indexes are never used.
				if (days.get(j)[1] == dayNumber && isDeliveryWeek(day, scheme)) {
					deliveries.add(new DTODayOfWeekDeliveryScheme(days.get(j)[0], day));
					days.remove(j);
					break;
				}
			}
		}
		return deliveries;
	}

	/** Every scheme by its ID, with its code, frequency and offset week. */
	@Override
	public Map<Long, DeliveryScheme> getDeliverySchemesMinInfo() throws ServerArchipelException {
		// Linked, so the map keeps the order by code.
		Map<Long, DeliveryScheme> schemes = new LinkedHashMap<Long, DeliveryScheme>();
		for (DeliveryScheme scheme : select("select " + COLUMNS + "from DELIVERYSCHEME DS order by DS.CODE")) {
			schemes.put(Long.valueOf(scheme.getID()), scheme);
		}
		return schemes;
	}
}
