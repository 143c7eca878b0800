package obvatia.dal.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.Season;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TemporaryDeliveryStop;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.dto.delivery.DTOStandardDeliveryLineLoadParameters;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.LifeSpanException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.stereotype.Repository;

/**
 * PDStandardDeliveryLine: the lines of the standard deliveries (STANDARDDELIVERYLINE), each the standard quantities per
 * day of the week (STANDARDDELIVERYAMOUNT: STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) of a product list of a
 * distribution point (PRODUCTLISTPERDISTRIBPOINT), valid from DATEACTIVE up to (not including) DATEINACTIVE, by a
 * delivery scheme and in a season.
 * A line is switched off with ACTIVE 'N'. The customer of a line is the one of the department of its distribution
 * point. The lines of a customer are the children of the customer (loadAll(customerId)).
 */
@Repository
public final class PDStandardDeliveryLine extends PDPOChild<StandardDeliveryLine> implements IPDStandardDeliveryLine {

	/**
	 * The order of these columns is shared by CREATE (the ID plus the 19 values of bindValues, 20
	 * parameters), by STORE (which lists them without the ID) and by readRow. Change all of them
	 * together.
	 */
	private static final String COLUMNS = "STANDARDDELIVERYLINE_ID, STANDARDDELIVERY_ID, PRODUCTLISTPERDISTRIBPOINT_ID, PRODUCTLISTPERCUSTOMER_ID, "
			+ "DELIVERYSCHEME_ID, SEASON_ID, DATEACTIVE, DATEINACTIVE, FIXEDRENTQUANTITY, FREEQTYFREQUENCY, QTYFREEOFCHARGE, LOCATION, "
			+ "REMARKFORPACKINGINSTR, RENEWAL, RENEWALSTANDARDDELIVERYLINE_ID, RENEWALSTARTDATE, RENEWALENDDATE, AVERAGEBASEDSTANDARD, SYSTEMUSER_ID, "
			+ "TIMESTAMP";
	// the line's columns with its product list, distribution point, department, delivery point, customer and scheme
	private static final String SELECT = "select SDL." + COLUMNS.replace(", ", ", SDL.") + ", PLPD.DISTRIBUTIONPOINT_ID, PLPD.PRODUCT_ID, "
			+ "PLPD.SIZEDEFINITION_ID, PLPD.FINISHINGMETHOD_ID, DP.DEPARTMENT_ID, DP.DELIVERYPOINT_ID, D.CUSTOMER_ID, DS.FREQUENCY, DS.OFFSETWEEK ";
	/**
	 * These are inner joins, so a line is only found when its product list of the distribution
	 * point, the distribution point and its department exist. The scheme is outer joined so lines
	 * without one still come back, with null FREQUENCY and OFFSETWEEK.
	 */
	private static final String FROM = "from STANDARDDELIVERYLINE SDL "
			+ "join PRODUCTLISTPERDISTRIBPOINT PLPD on PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = SDL.PRODUCTLISTPERDISTRIBPOINT_ID "
			+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
			+ "left outer join DELIVERYSCHEME DS on DS.DELIVERYSCHEME_ID = SDL.DELIVERYSCHEME_ID ";
	// valid on a date (bound twice)
	private static final String VALID_ON = "SDL.DATEACTIVE <= ? and SDL.DATEINACTIVE > ? ";
	/**
	 * Switching off with ACTIVE is apart from the period: a line can be valid on a date and still
	 * be switched off. Each condition ends in a space so they can be concatenated.
	 */
	private static final String ACTIVE = "SDL.ACTIVE = 'Y' ";
	// the line delivers on a day (DAY_ID bound)
	private static final String DELIVERS_ON = "exists (select 1 from STANDARDDELIVERYAMOUNT SDA where SDA.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID "
			+ "and SDA.DAY_ID = ? and SDA.AMOUNT > 0) ";
	// the type of merchandise of garments (PRODUCT.TYPEOFMERCHANDISE)
	private static final int GARMENTS = 2;
	/**
	 * A week that starts on some day ends DAYS_IN_WEEK - 1 days later. For example, a week
	 * starting on a Monday ends on the Sunday six days on.
	 */
	private static final int DAYS_IN_WEEK = 7;

	private IPDTemporaryDeliveryStop pdTemporaryDeliveryStop;

	public PDStandardDeliveryLine() {
		// New lines are always inserted active. ACTIVE is not among COLUMNS, so store never
		// changes it.
		CREATE = "insert into STANDARDDELIVERYLINE (" + COLUMNS + ", ACTIVE) values (" + getParams(20) + ", 'Y')";
		STORE = "update STANDARDDELIVERYLINE set STANDARDDELIVERY_ID = ?, PRODUCTLISTPERDISTRIBPOINT_ID = ?, PRODUCTLISTPERCUSTOMER_ID = ?, "
				+ "DELIVERYSCHEME_ID = ?, SEASON_ID = ?, DATEACTIVE = ?, DATEINACTIVE = ?, FIXEDRENTQUANTITY = ?, FREEQTYFREQUENCY = ?, QTYFREEOFCHARGE = ?, "
				+ "LOCATION = ?, REMARKFORPACKINGINSTR = ?, RENEWAL = ?, RENEWALSTANDARDDELIVERYLINE_ID = ?, RENEWALSTARTDATE = ?, RENEWALENDDATE = ?, "
				+ "AVERAGEBASEDSTANDARD = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?";
		// LOAD runs through SELECT and FROM so that readRow can read it.
		LOAD = SELECT + FROM + "where SDL.STANDARDDELIVERYLINE_ID = ?";
		REMOVE = "delete from STANDARDDELIVERYLINE where STANDARDDELIVERYLINE_ID = ?";
		// Removes every line whose standard delivery belongs to a distribution point of the
		// customer; the customer ID is the only parameter.
		REMOVE_ALL = "delete from STANDARDDELIVERYLINE where STANDARDDELIVERY_ID in (select SD.STANDARDDELIVERY_ID from STANDARDDELIVERY SD "
				+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = SD.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
				+ "where D.CUSTOMER_ID = ?)";
		// Locks the row for the rest of the transaction and returns the user and time that every
		// write here stamps.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from STANDARDDELIVERYLINE where STANDARDDELIVERYLINE_ID = ? for update";
	}

	// ---------------------------------------------------------------- rows

	/** The parent of a line is its standard delivery. */
	@Override
	protected long getParentID(PersistentObject po) {
		StandardDeliveryLine line = (StandardDeliveryLine) po;
		// -1 stands for a line not yet placed in a standard delivery.
		return line.getStandardDelivery() == null ? -1 : line.getStandardDelivery().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Standard delivery line " + po.getID();
	}

	/** Inserts the line (of its own standard delivery) with its amounts per day. */
	@Override
	protected long create(PreparedStatement stmt, long parentID, StandardDeliveryLine po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "STANDARDDELIVERYLINE");
		// The new ID is set on the object before the insert, since writeAmounts keys the amounts
		// by it afterwards.
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		// Amounts are written after the line row exists, as they refer to it by
		// STANDARDDELIVERYLINE_ID.
		writeAmounts(po);
		return id;
	}

	/** Updates the line with its amounts per day. */
	@Override
	protected void store(PreparedStatement stmt, long parentID, StandardDeliveryLine po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// An update of no row is reported with the NO_DATA_FOUND code, and the amounts are then
		// left untouched.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		writeAmounts(po);
	}

	// the columns after the ID, in the order of CREATE and STORE
	private int bindValues(PreparedStatement stmt, int index, StandardDeliveryLine po, long sysUserID) throws SQLException {
		setIDOrNull(stmt, index++, po.getStandardDelivery());
		setIDOrNull(stmt, index++, po.getProductListPerDistrPoint());
		// The plain product list ID is used when set, since readRow keeps it even when it builds
		// no object. Otherwise the ID of the object is used, or NULL.
		if (po.getProductListPerCustomerID() > 0) {
			stmt.setLong(index++, po.getProductListPerCustomerID());
		} else {
			setIDOrNull(stmt, index++, po.getProductListPerCustomer());
		}
		setIDOrNull(stmt, index++, po.getDeliveryScheme());
		setIDOrNull(stmt, index++, po.getSeason());
		stmt.setDate(index++, po.getDateActive());
		// An open end is stored as the ABS max date. So DATEINACTIVE is never null from here, and
		// the DATEINACTIVE > ? of VALID_ON holds for every later date.
		stmt.setDate(index++, po.getDateInactive() == null ? ABSDateUtils.getABSMaxDate() : po.getDateInactive());
		stmt.setInt(index++, po.getFixedRentQuantity());
		stmt.setInt(index++, po.getFreeQtyFrequency());
		stmt.setInt(index++, po.getQtyFreeOfCharge());
		stmt.setString(index++, po.getLocation());
		stmt.setString(index++, po.getRemarkForPackingInstructions());
		// Flags are written as 'Y' or 'N' and read back with "Y".equals, so any other stored value
		// reads as false.
		stmt.setString(index++, po.isRenewal() ? "Y" : "N");
		// A renewal ID of 0 or less means the line renews none and is stored as NULL; readRow
		// reads NULL back as 0.
		if (po.getRenewalStandardDeliveryLineID() > 0) {
			stmt.setLong(index++, po.getRenewalStandardDeliveryLineID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setDate(index++, po.getRenewalStartDate());
		stmt.setDate(index++, po.getRenewalEndDate());
		stmt.setString(index++, po.isAverageBasedStandard() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, StatementHelper.now());
		return index;
	}

	private static void setIDOrNull(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing object, or one with an ID of 0 or less (not stored yet), is written as NULL.
		if (po != null && po.getID() > 0) {
			stmt.setLong(index, po.getID());
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	// the line's amounts per day (when it holds them) replace its stored ones
	private void writeAmounts(StandardDeliveryLine line) throws ServerArchipelException {
		// null means the amounts were not loaded, and the stored ones stay; an empty list deletes
		// them all. Deleting before the inserts makes the list replace the stored rows instead of
		// adding to them.
		if (line.getAllAmounts() == null) {
			return;
		}
		executeSql("delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?", line.getID());
		for (AmountPerDay amount : line.getAllAmounts()) {
			// The user stamped is the current one of the delegate, not the sysUserID passed to
			// create or store.
			executeSql("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
					line.getID(), amount.getID(), amount.getAmount(), getSysUserID(), StatementHelper.now());
		}
	}

	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		// The amounts are deleted first, before the line they refer to.
		executeSql("delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?", id);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StandardDeliveryLine po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// Also thrown when the line exists but one of the inner joins of FROM finds no row.
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table STANDARDDELIVERYLINE for id " + po.getID(), "");
			}
			readRow(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The line's amounts per day and temporary delivery stops. */
	@Override
	public void loadDetails(StandardDeliveryLine po) throws ServerArchipelException {
		// The same per-line loading as loadAll with loadAditional, for a single line.
		loadAdditional(List.of(po));
	}

	// ---------------------------------------------------------------- lines of a customer

	/** The lines of the customer. */
	@Override
	public ArrayList<StandardDeliveryLine> loadAll(long customerId) throws ServerArchipelException {
		// Only the line rows are read; amounts and temporary stops are not loaded (see
		// fillAllAmounts).
		return selectRows("where D.CUSTOMER_ID = ? order by SDL.STANDARDDELIVERY_ID, SDL.STANDARDDELIVERYLINE_ID", customerId);
	}

	/**
	 * The lines of the standard delivery (of the one line with line), valid on the date when one is given, with their
	 * amounts per day and temporary delivery stops when loadAditional.
	 */
	@Override
	public ArrayList<StandardDeliveryLine> loadAll(DTOStandardDeliveryLineLoadParameters parameters) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// With isLine the ID is that of one line instead of a standard delivery.
		StringBuilder where = new StringBuilder(parameters.isLine() ? "where SDL.STANDARDDELIVERYLINE_ID = ? " : "where SDL.STANDARDDELIVERY_ID = ? ");
		params.add(parameters.getId());
		// VALID_ON has two placeholders, so the date is added twice, in the order of the text.
		if (parameters.getDate() != null) {
			where.append("and " + VALID_ON);
			params.add(parameters.getDate());
			params.add(parameters.getDate());
		}
		where.append("order by PLPD.COUNTSEQUENCE, SDL.STANDARDDELIVERYLINE_ID");
		ArrayList<StandardDeliveryLine> lines = selectRows(where.toString(), params.toArray());
		// Amounts and temporary stops cost two more queries per line, so they are only read on
		// request.
		if (parameters.isLoadAditional()) {
			loadAdditional(lines);
		}
		return lines;
	}

	// the amounts per day and the temporary delivery stops of the lines
	private void loadAdditional(List<StandardDeliveryLine> lines) throws ServerArchipelException {
		for (StandardDeliveryLine line : lines) {
			// This runs two queries per line. For all lines of a customer, fillAllAmounts reads
			// the amounts in one statement.
			line.setAllAmounts(selectAmounts(line.getID()));
			line.setTemporaryDeliveryStops(new ArrayList<TemporaryDeliveryStop>(pdTemporaryDeliveryStop.loadAll(line.getID())));
		}
	}

	private ArrayList<AmountPerDay> selectAmounts(long lineID) throws ServerArchipelException {
		ArrayList<AmountPerDay> amounts = new ArrayList<AmountPerDay>();
		// Amounts come ordered by DAYNUMBER, not by DAY_ID.
		for (long[] row : selectRowsOf("select DAY.DAY_ID, DAY.DAYNUMBER, SDA.AMOUNT from STANDARDDELIVERYAMOUNT SDA join DAY on DAY.DAY_ID = SDA.DAY_ID "
				+ "where SDA.STANDARDDELIVERYLINE_ID = ? order by DAY.DAYNUMBER", lineID)) {
			amounts.add(amountPerDay(row[0], row[1], row[2]));
		}
		return amounts;
	}

	private static AmountPerDay amountPerDay(long dayID, long dayNumber, long amount) {
		Day day = new Day(dayID);
		// The day number is narrowed to a byte and the amount to an int. A narrowing cast keeps
		// only the low bits, so both must fit those types.
		day.setDayNumber((byte) dayNumber);
		return new AmountPerDay(day, (int) amount);
	}

	/** Fills the amounts per day of the lines (of the customer) with one statement. */
	@Override
	public void fillAllAmounts(List<StandardDeliveryLine> lines, long customerId) throws SQLException {
		Map<Long, ArrayList<AmountPerDay>> perLine = new HashMap<Long, ArrayList<AmountPerDay>>();
		for (StandardDeliveryLine line : lines) {
			// Every given line gets a fresh empty list first, so a line without stored amounts
			// ends with an empty list, not null, which writeAmounts would take as delete all. With
			// two lines of the same ID the map keeps the last one, and the first stays empty.
			line.setAllAmounts(new ArrayList<AmountPerDay>());
			perLine.put(line.getID(), line.getAllAmounts());
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// An SQLException goes to the caller here, unlike in the other readers, which pass it to
		// ExceptionHandlerServer.
		try {
			// The subquery reuses FROM, so it covers the same lines of the customer as selectRows
			// does.
			stmt = Transaction.getConnection().prepareStatement("select SDA.STANDARDDELIVERYLINE_ID, DAY.DAY_ID, DAY.DAYNUMBER, SDA.AMOUNT "
					+ "from STANDARDDELIVERYAMOUNT SDA join DAY on DAY.DAY_ID = SDA.DAY_ID where SDA.STANDARDDELIVERYLINE_ID in (select SDL.STANDARDDELIVERYLINE_ID "
					+ FROM + "where D.CUSTOMER_ID = ?) order by SDA.STANDARDDELIVERYLINE_ID, DAY.DAYNUMBER");
			stmt.setLong(1, customerId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ArrayList<AmountPerDay> amounts = perLine.get(rs.getLong(1));
				// Rows of lines of the customer that were not passed in are skipped.
				if (amounts != null) {
					amounts.add(amountPerDay(rs.getLong(2), rs.getLong(3), rs.getLong(4)));
				}
			}
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public boolean existsActiveLinesForPLPC(long pLPCId) throws ServerArchipelException {
		// Switched on and valid today; today is bound for both placeholders of VALID_ON.
		Date today = StatementHelper.today();
		return StatementHelper.longValue(0, "select count(*) from STANDARDDELIVERYLINE SDL where SDL.PRODUCTLISTPERCUSTOMER_ID = ? and " + ACTIVE + "and " + VALID_ON, pLPCId,
				today, today) > 0;
	}

	@Override
	public ArrayList getSDLToInvoice(long plPCId, Date startDate, Date endDate) throws ServerArchipelException {
		return getSDLToInvoice(plPCId, startDate, endDate, false, 0);
	}

	/**
	 * The lines of the product list of the customer valid in the period (up to maxWeeks weeks from its start when > 0),
	 * with their amounts and temporary delivery stops; only those still valid at its end with excludeInactive.
	 */
	@Override
	public ArrayList getSDLToInvoice(long plPCId, Date startDate, Date endDate, boolean excludeInactive, int maxWeeks) throws ServerArchipelException {
		// With maxWeeks > 0 the period is cut to that many whole weeks from the start. For
		// example, maxWeeks 2 gives the start plus 13 days, unless endDate comes first.
		Date end = maxWeeks > 0 ? ABSDateUtils.getMinDateAcceptNull(endDate, ABSDateUtils.getDatePlusDays(startDate, maxWeeks * DAYS_IN_WEEK - 1)) : endDate;
		List<Object> params = new ArrayList<Object>();
		// A line counts when its period overlaps the given one: it starts by the end and ends
		// after the start.
		String where = "where SDL.PRODUCTLISTPERCUSTOMER_ID = ? and SDL.DATEACTIVE <= ? and SDL.DATEINACTIVE > ? ";
		params.add(plPCId);
		params.add(end);
		// With excludeInactive the end date is bound instead of the start, so only lines still
		// valid on the last day are taken.
		params.add(excludeInactive ? end : startDate);
		ArrayList<StandardDeliveryLine> lines = selectRows(where + "order by SDL.DATEACTIVE, SDL.STANDARDDELIVERYLINE_ID", params.toArray());
		loadAdditional(lines);
		return lines;
	}

	/** Sets the period of the line, and whether it is active. */
	@Override
	public void updateSDLLifespan(long sdlId, Date validFrom, Date validTo, boolean active) throws ServerArchipelException {
		// validTo is written as given; unlike in bindValues, a null is not turned into the ABS max
		// date.
		executeSql("update STANDARDDELIVERYLINE set DATEACTIVE = ?, DATEINACTIVE = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?",
				validFrom, validTo, active ? "Y" : "N", getSysUserID(), StatementHelper.now(), sdlId);
	}

	@Override
	public ArrayList getAllDeliverySchemes(long customerId) throws ServerArchipelException {
		return getAllDeliverySchemes(customerId, null);
	}

	/** The delivery schemes of the customer's lines (valid on the date when one is given), each once. */
	@Override
	public ArrayList getAllDeliverySchemes(long customerId, Date date) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(customerId);
		// Lines without a scheme are left out; distinct gives each scheme once, however many lines
		// use it.
		String where = "where D.CUSTOMER_ID = ? and SDL.DELIVERYSCHEME_ID is not null ";
		if (date != null) {
			where += "and " + VALID_ON;
			params.add(date);
			params.add(date);
		}
		ArrayList<DeliveryScheme> schemes = new ArrayList<DeliveryScheme>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select distinct DS.DELIVERYSCHEME_ID, DS.CODE, DS.FREQUENCY, DS.OFFSETWEEK " + FROM + where
					+ "order by DS.DELIVERYSCHEME_ID");
			StatementHelper.bind(stmt, 1, params.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				DeliveryScheme scheme = new DeliveryScheme(rs.getLong(1));
				scheme.setCode(rs.getString(2));
				scheme.setFrequency(rs.getInt(3));
				scheme.setOffsetWeek(rs.getInt(4));
				schemes.add(scheme);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return schemes;
	}

	// the customer's active lines valid today of the scheme (and department when > 0); adds the parameters
	private static StringBuilder schemeLines(List<Object> params, long customerId, long deliverySchemeId, long departmentId) {
		Date today = StatementHelper.today();
		// The parameters are added in the order of the placeholders: the customer, then today
		// twice for VALID_ON. Callers append their own conditions after it in the same way.
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and " + ACTIVE + "and " + VALID_ON);
		params.add(customerId);
		params.add(today);
		params.add(today);
		addCondition(where, params, deliverySchemeId > 0, "and SDL.DELIVERYSCHEME_ID = ? ", deliverySchemeId);
		addCondition(where, params, departmentId > 0, "and DP.DEPARTMENT_ID = ? ", departmentId);
		return where;
	}

	private static void addCondition(StringBuilder where, List<Object> params, boolean when, String condition, Object value) {
		// The text and its value are added together or not at all, which keeps placeholders and
		// parameters in step. Callers pass a condition of value > 0 so that 0 or less means any.
		if (when) {
			where.append(condition);
			params.add(value);
		}
	}

	@Override
	public boolean existsStandardDeliveryForDeliveryScheme(long customerId, long deliverySchemeId, long orderDepartment) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		return StatementHelper.longValue(0, "select count(*) " + FROM + schemeLines(params, customerId, deliverySchemeId, orderDepartment), params.toArray()) > 0;
	}

	@Override
	public boolean existsStandardDeliveryForDeliverySchemeAndDay(long customerId, long deliverySchemeId, long orderDepartment, long weekDay)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = schemeLines(params, customerId, deliverySchemeId, orderDepartment);
		// DELIVERS_ON only counts days with an amount above 0; weekDay is bound as DAY_ID.
		addCondition(where, params, true, "and " + DELIVERS_ON, weekDay);
		return StatementHelper.longValue(0, "select count(*) " + FROM + where, params.toArray()) > 0;
	}

	/** Whether the line delivers on the day. */
	@Override
	public boolean existsStandardDeliveryForStandardDeliveryLine(long dayId, long lineId) throws ServerArchipelException {
		// The day comes first among the arguments but second among the placeholders.
		return StatementHelper.longValue(0, "select count(*) from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ? and DAY_ID = ? and AMOUNT > 0", lineId, dayId) > 0;
	}

	@Override
	public boolean existsStandardDeliveryForDeliverySchemeAndDayAndProduct(long customerId, long deliverySchemeId, long orderDepartment, long weekDay,
			long productGroup, long productId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = schemeLines(params, customerId, deliverySchemeId, orderDepartment);
		addCondition(where, params, true, "and " + DELIVERS_ON, weekDay);
		addCondition(where, params, productGroup > 0, "and exists (select 1 from PRODUCT P where P.PRODUCT_ID = PLPD.PRODUCT_ID and P.PRODUCTGROUP_ID = ?) ",
				productGroup);
		addCondition(where, params, productId > 0, "and PLPD.PRODUCT_ID = ? ", productId);
		return StatementHelper.longValue(0, "select count(*) " + FROM + where, params.toArray()) > 0;
	}

	@Override
	public ArrayList getStandardDeliveriesForDeliveryScheme(long customerId, long deliverySchemId, long depId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = schemeLines(params, customerId, deliverySchemId, depId);
		return selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
	}

	@Override
	public List<StandardDeliveryLine> getStandardDeliveriesForDeliverySchemeAndDay(long customerId, long deliverySchemeId, long depId, long weekdNumber)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = schemeLines(params, customerId, deliverySchemeId, depId);
		addCondition(where, params, true, "and " + DELIVERS_ON, weekdNumber);
		return selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
	}

	/** The number of lines of the product list of the distribution point. */
	@Override
	public int getLineCountPerPLPDP(long plpdId) throws ServerArchipelException {
		// Counts all lines of it, whatever their period or ACTIVE flag.
		return (int) StatementHelper.longValue(0, "select count(*) from STANDARDDELIVERYLINE where PRODUCTLISTPERDISTRIBPOINT_ID = ?", plpdId);
	}

	/** The customer's active lines valid today of the scheme (any when not > 0) that deliver on the day (any when not > 0). */
	@Override
	public ArrayList getAllActiveForStorageScan(long customerId, long deliveryScheme, long day) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// -1 leaves out the department condition.
		StringBuilder where = schemeLines(params, customerId, deliveryScheme, -1);
		addCondition(where, params, day > 0, "and " + DELIVERS_ON, day);
		return selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
	}

	/**
	 * The standard amount on the date's day of the week of the lines of the product in the size and finishing method at
	 * the distribution point valid on the date; active ones only unless includeInactive.
	 */
	@Override
	public int getStandardAmount(long distributionPointId, long productId, long sizeDefinitionId, long finishingMethodId, Date fromDate,
			boolean includeInactive) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The placeholders, in order, are those of keyFilter, the date twice for VALID_ON, then
		// SDA.DAY_ID; the parameters are added in that order below.
		String where = keyFilter(params, distributionPointId, productId, sizeDefinitionId, finishingMethodId) + "and " + VALID_ON
				+ (includeInactive ? "" : "and " + ACTIVE);
		params.add(fromDate);
		params.add(fromDate);
		// The day of the week of the date is bound as DAY_ID, so only that day's amount of each
		// line is summed.
		params.add(ABSDateUtils.getABSDayOfWeek(fromDate));
		return (int) StatementHelper.longValue(0, "select sum(SDA.AMOUNT) " + FROM + "join STANDARDDELIVERYAMOUNT SDA on SDA.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID "
				+ "where " + where + "and SDA.DAY_ID = ?", params.toArray());
	}

	// the product list of the distribution point: point and product, and size and finishing method when > 0
	private static String keyFilter(List<Object> params, long distributionPointId, long productId, long sizeDefinitionId, long finishingMethodId) {
		// This has no leading where or and; callers put it where they need it, with their own
		// parameters before or after in the order of the text.
		StringBuilder where = new StringBuilder("PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.PRODUCT_ID = ? ");
		params.add(distributionPointId);
		params.add(productId);
		addCondition(where, params, sizeDefinitionId > 0, "and PLPD.SIZEDEFINITION_ID = ? ", sizeDefinitionId);
		addCondition(where, params, finishingMethodId > 0, "and PLPD.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		return where.toString();
	}

	@Override
	public ArrayList getMatchingSDL(long customerId, long finishingMethodId, long productId, Date startDate) throws ServerArchipelException {
		return getMatchingSDL(customerId, finishingMethodId, productId, startDate, false);
	}

	/** The customer's lines of the product in the finishing method valid on the date; with isActivePLPC of a product list valid then. */
	@Override
	public ArrayList getMatchingSDL(long customerId, long finishingMethodId, long productId, Date startDate, boolean isActivePLPC)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// There is no ACTIVE condition, so switched-off lines valid on the date are included.
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and " + VALID_ON);
		params.add(customerId);
		params.add(productId);
		params.add(startDate);
		params.add(startDate);
		addCondition(where, params, finishingMethodId > 0, "and PLPD.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		// The product list of the customer has to be valid on the same date as the line.
		if (isActivePLPC) {
			where.append("and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID "
					+ "and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) ");
			params.add(startDate);
			params.add(startDate);
		}
		return selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
	}

	/** The line's standard amount of today's day of the week. */
	@Override
	public int getQtyToBeDeliveredForInscan(long sdlId) throws ServerArchipelException {
		// Today's day of the week is bound as DAY_ID, giving the sum over one line and one day.
		return (int) StatementHelper.longValue(0, "select sum(AMOUNT) from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ? and DAY_ID = ?", sdlId,
				ABSDateUtils.getABSDayOfWeek(StatementHelper.today()));
	}

	/**
	 * The first line of the product in the size and finishing method at the distribution point valid on the date; null
	 * when none.
	 */
	@Override
	public StandardDeliveryLine getStandardDeliveryLine(long distributionPointId, long productId, long sizeDefinitionId, long finishingMethodId,
			Date startDate) throws ServerArchipelException {
		// The lowest line ID wins when several lines match.
		List<Object> params = new ArrayList<Object>();
		String where = "where " + keyFilter(params, distributionPointId, productId, sizeDefinitionId, finishingMethodId) + "and " + VALID_ON
				+ "order by SDL.STANDARDDELIVERYLINE_ID";
		params.add(startDate);
		params.add(startDate);
		return first(selectRows(where, params.toArray()));
	}

	// lines with a quantity free of charge of the customer (cost center, distribution point, product, each when > 0)
	private static StringBuilder freeOfChargeLines(List<Object> params, long customerId, long costCenterId, long distribPointId, long productId) {
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and SDL.QTYFREEOFCHARGE > 0 ");
		params.add(customerId);
		addCondition(where, params, costCenterId > 0, "and DP.COSTCENTER_ID = ? ", costCenterId);
		addCondition(where, params, distribPointId > 0, "and DP.DISTRIBUTIONPOINT_ID = ? ", distribPointId);
		addCondition(where, params, productId > 0, "and PLPD.PRODUCT_ID = ? ", productId);
		return where;
	}

	/**
	 * The customer's lines with a quantity free of charge valid in the week (of the year of the start date), or on the
	 * start date without a week (not > 0). A rental special is not held by a line.
	 */
	@Override
	public ArrayList getSDLinesWithFreeOfCharge(long localCustomerId, long costCenterId, long distribPointId, long productId, long rentalSpecialId,
			Date startAdjustment, int weekNr) throws ServerArchipelException {
		// With a week number, the period is that week of the year of the start date, seven days
		// from its first day. Without one, it is the start date alone.
		Date from = weekNr > 0 ? ABSDateUtils.getDateFromYearWeekDay(ABSDateUtils.getYearNumberOfWeek(startAdjustment), weekNr,
				obvatia.util.ABSCalendar.FIRST_DAY_OF_WEEK) : startAdjustment;
		Date to = weekNr > 0 ? ABSDateUtils.getDatePlusDays(from, DAYS_IN_WEEK - 1) : startAdjustment;
		// -1 keeps the period from being narrowed again.
		return getSDLinesWithFreeOfChargeInCplPerDate(localCustomerId, costCenterId, distribPointId, productId, rentalSpecialId, from, to, -1);
	}

	/** The customer's lines with a quantity free of charge valid in the period (in the week weekNr of it when > 0). */
	@Override
	public ArrayList getSDLinesWithFreeOfChargeInCplPerDate(long localCustomerId, long costCenterId, long distribPointId, long productId,
			long rentalSpecialId, Date startAdjustment, Date endAdjustment, int weekNr) throws ServerArchipelException {
		Date from = startAdjustment;
		Date to = endAdjustment;
		if (weekNr > 0) {
			// The week is clipped to the period. It starts at the later of the start and the first
			// day of the week, and runs at most seven days from there, ending no later than
			// endAdjustment.
			from = ABSDateUtils.getMaxDate(startAdjustment, ABSDateUtils.getDateFromYearWeekDay(ABSDateUtils.getYearNumberOfWeek(startAdjustment), weekNr,
					obvatia.util.ABSCalendar.FIRST_DAY_OF_WEEK));
			to = ABSDateUtils.getMinDateAcceptNull(endAdjustment, ABSDateUtils.getDatePlusDays(from, DAYS_IN_WEEK - 1));
		}
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = freeOfChargeLines(params, localCustomerId, costCenterId, distribPointId, productId);
		where.append("and SDL.DATEACTIVE <= ? and SDL.DATEINACTIVE > ? order by SDL.STANDARDDELIVERYLINE_ID");
		// The period overlaps when the line starts by to and ends after from, which is why to is
		// bound before from.
		params.add(to);
		params.add(from);
		return selectRows(where.toString(), params.toArray());
	}

	/** The customer's lines still valid after the date up to which it stays a customer. */
	@Override
	public ArrayList getLinesToRecordLostCustomer(long localCustomerId, Date validToDate) throws ServerArchipelException {
		// This includes lines ending after validToDate that have not yet started.
		return selectRows("where D.CUSTOMER_ID = ? and SDL.DATEINACTIVE > ? order by SDL.STANDARDDELIVERYLINE_ID", localCustomerId, validToDate);
	}

	/** The line's standard amount over the week (the sum of its amounts per day). A person is not held by a line. */
	@Override
	public int getAmountForStdDeliveryLine(long sdlId, long currentPersonId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select sum(AMOUNT) from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?", sdlId);
	}

	/**
	 * The average-based lines of the customer's product (cost center, distribution point when > 0) valid on the date
	 * get the rounded amount on each day they deliver, the average noted beside it; returns the number of lines.
	 */
	@Override
	public int updateStdDelAmntForAvgCalculation(long localCustomerId, long costCenterId, long distribPointId, long productId, int averageAmount,
			int roundedAmount, Date cplDateFrom) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and SDL.AVERAGEBASEDSTANDARD = 'Y' and " + VALID_ON);
		params.add(localCustomerId);
		params.add(productId);
		params.add(cplDateFrom);
		params.add(cplDateFrom);
		addCondition(where, params, costCenterId > 0, "and DP.COSTCENTER_ID = ? ", costCenterId);
		addCondition(where, params, distribPointId > 0, "and DP.DISTRIBUTIONPOINT_ID = ? ", distribPointId);
		// The IDs are read first, and each line is updated after. Only days with an amount above 0
		// get the rounded amount, so days without delivery stay as they are. The count returned is
		// of lines, not of amount rows.
		List<Long> lineIDs = StatementHelper.longs("select SDL.STANDARDDELIVERYLINE_ID " + FROM + where, params.toArray());
		for (Long lineID : lineIDs) {
			executeSql("update STANDARDDELIVERYAMOUNT set AMOUNT = ?, AVERAGEAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ? "
					+ "and AMOUNT > 0", roundedAmount, averageAmount, getSysUserID(), StatementHelper.now(), lineID);
		}
		return lineIDs.size();
	}

	/**
	 * Per legacy product code of the list (PRODUCT.LEGACYPRODUCTCODE), at the same index, the customer's lines of
	 * products of that code valid in the period, with their amounts, temporary delivery stops and seasons.
	 */
	@Override
	public ArrayList[] getLinesForRouteInfoExport(long customerId, Date currentDate, Date currentDatePlus90Days, String[] usedStops)
			throws ServerArchipelException {
		// Here each entry of usedStops is matched to PRODUCT.LEGACYPRODUCTCODE, with one query per
		// code; the result array lines up with it by index.
		ArrayList[] perCode = new ArrayList[usedStops.length];
		for (int i = 0; i < usedStops.length; i++) {
			// A line is taken when it starts by currentDatePlus90Days and ends after currentDate,
			// so its period overlaps the one between them.
			ArrayList<StandardDeliveryLine> lines = selectRows("where D.CUSTOMER_ID = ? and SDL.DATEACTIVE <= ? and SDL.DATEINACTIVE > ? and exists "
					+ "(select 1 from PRODUCT P where P.PRODUCT_ID = PLPD.PRODUCT_ID and P.LEGACYPRODUCTCODE = ?) order by SDL.STANDARDDELIVERYLINE_ID", customerId,
					currentDatePlus90Days, currentDate, usedStops[i]);
			loadAdditional(lines);
			for (StandardDeliveryLine line : lines) {
				if (line.getSeason() != null) {
					// Seasons are loaded in full; readRow gives only their ID.
					genericLoadInfo(line.getSeason());
				}
			}
			perCode[i] = lines;
		}
		return perCode;
	}

	/**
	 * The statement (the caller binds the customer as its first parameter, runs and closes it) over the customer's
	 * route stops on the routes of the numbers given, with the route and its driving day.
	 */
	@Override
	public PreparedStatement prepareStatementRouteStopsForRouteInfoExport(String[] usedStops) throws SQLException {
		// The customer is parameter 1, so the route numbers bind from 2. IN needs at least one
		// placeholder: with no numbers, one is bound to NULL, which matches no row.
		PreparedStatement stmt = Transaction.getConnection().prepareStatement("select RS.ROUTESTOP_ID, RS.ROUTE_ID, R.DRIVINGDAY_ID, RS.STOPNUMBER "
				+ "from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID where RS.CUSTOMER_ID = ? and R.ROUTENUMBER in ("
				+ getParams(Math.max(1, usedStops.length)) + ") order by R.DRIVINGDAY_ID, RS.STOPNUMBER");
		for (int i = 0; i < usedStops.length; i++) {
			stmt.setString(i + 2, usedStops[i]);
		}
		if (usedStops.length == 0) {
			stmt.setNull(2, Types.VARCHAR);
		}
		return stmt;
	}

	/** The earliest start and the latest end (two dates) of the lines of garments of the customer's distribution point. */
	@Override
	public ArrayList getMinMaxDateActiveForExternalRouteOptimizationForGarments(long distrPointId, long customerId) throws ServerArchipelException {
		ArrayList<Date> dates = new ArrayList<Date>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select min(SDL.DATEACTIVE), max(SDL.DATEINACTIVE) " + FROM
					+ "join PRODUCT P on P.PRODUCT_ID = PLPD.PRODUCT_ID where PLPD.DISTRIBUTIONPOINT_ID = ? and D.CUSTOMER_ID = ? and P.TYPEOFMERCHANDISE = ?");
			StatementHelper.bind(stmt, 1, distrPointId, customerId, GARMENTS);
			rs = stmt.executeQuery();
			// min over no rows is NULL, so the list holds either nothing or exactly two dates.
			if (rs.next() && rs.getDate(1) != null) {
				dates.add(rs.getDate(1));
				dates.add(rs.getDate(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dates;
	}

	/** The start and end (a Date[2] per line) of the lines of other merchandise than garments of the customer's distribution point. */
	@Override
	public ArrayList getDateActiveAndInactiveForExternalRouteOptimizationForNonGarments(long distrPointId, long customerId) throws ServerArchipelException {
		ArrayList<Date[]> periods = new ArrayList<Date[]>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A product with a NULL TYPEOFMERCHANDISE matches neither this <> nor the = of the
			// garments query.
			stmt = Transaction.getConnection().prepareStatement("select SDL.DATEACTIVE, SDL.DATEINACTIVE " + FROM
					+ "join PRODUCT P on P.PRODUCT_ID = PLPD.PRODUCT_ID where PLPD.DISTRIBUTIONPOINT_ID = ? and D.CUSTOMER_ID = ? and P.TYPEOFMERCHANDISE <> ? "
					+ "order by SDL.DATEACTIVE");
			StatementHelper.bind(stmt, 1, distrPointId, customerId, GARMENTS);
			rs = stmt.executeQuery();
			while (rs.next()) {
				periods.add(new Date[] { rs.getDate(1), rs.getDate(2) });
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return periods;
	}

	/**
	 * Renews the lines that expire on the date (DATEINACTIVE) of the customers of the group and profile (each when > 0;
	 * only the one line when renewedBasedOnLineId > 0): each gets a copy with its amounts, valid from validFrom on,
	 * marked as renewal of it; with updateExpiredLines the expired line ends where the copy starts. A line per renewal
	 * goes to the log (with comment and reference), the numbers of the customers to the customer list file (zipped
	 * into the zip file when one is named). The user name and password name no data of a line. Returns the number of
	 * renewed lines.
	 */
	@Override
	public long processRenewal(long filterCustomerGroupId, long filterProfileId, Date expiredOn, Date validFrom, String userName, String password,
			String comment, String reference, long renewedBasedOnLineId, boolean updateExpiredLines, FileWriter fw, String zipFile, String customerListFile,
			ProxyCallbackProgressListener progressListener) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// Only lines whose end equals expiredOn exactly are taken. Open-ended lines carry the ABS
		// max date, so other dates do not match them.
		StringBuilder where = new StringBuilder("where SDL.DATEINACTIVE = ? ");
		params.add(expiredOn);
		addCondition(where, params, renewedBasedOnLineId > 0, "and SDL.STANDARDDELIVERYLINE_ID = ? ", renewedBasedOnLineId);
		addCondition(where, params, filterCustomerGroupId > 0, "and exists (select 1 from CUSTOMER C where C.CUSTOMER_ID = D.CUSTOMER_ID "
				+ "and C.CUSTOMERGROUP_ID = ?) ", filterCustomerGroupId);
		addCondition(where, params, filterProfileId > 0, "and exists (select 1 from CUSTOMER C where C.CUSTOMER_ID = D.CUSTOMER_ID and C.PROFILE_ID = ?) ",
				filterProfileId);
		// Ordered by customer, so the log lines of one customer follow each other.
		ArrayList<StandardDeliveryLine> expired = selectRows(where + "order by D.CUSTOMER_ID, SDL.STANDARDDELIVERYLINE_ID", params.toArray());
		Set<Long> customers = new LinkedHashSet<Long>();
		for (StandardDeliveryLine line : expired) {
			if (progressListener != null) {
				progressListener.setMessage("Renewing standard delivery line " + line.getID());
			}
			// Amounts are read while the line still has the expired ID; create then inserts them
			// for the new line.
			line.setAllAmounts(selectAmounts(line.getID()));
			long expiredID = line.getID();
			// The loaded object itself becomes the copy: ID 0 makes create insert it, and all
			// other columns come over from the expired line. CREATE inserts it active even if the
			// expired one was switched off.
			line.setID(0);
			line.setDateActive(validFrom);
			line.setDateInactive(ABSDateUtils.getABSMaxDate());
			line.setRenewal(true);
			line.setRenewalStandardDeliveryLineID((int) expiredID);
			line.setRenewalStartDate(validFrom);
			line.setRenewalEndDate(null);
			create(line);
			// DATEINACTIVE is exclusive, so ending the expired line on validFrom leaves no day on
			// which both are valid.
			if (updateExpiredLines) {
				executeSql("update STANDARDDELIVERYLINE set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?", validFrom,
						getSysUserID(), StatementHelper.now(), expiredID);
			}
			// readRow builds this whole chain, so none of it is null.
			long customerID = line.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getCustomer().getID();
			// Each customer is kept once, in the order first met.
			customers.add(customerID);
			write(fw, "Customer " + customerID + ": line " + expiredID + " renewed as " + line.getID() + " from " + validFrom
					+ (comment == null ? "" : ", " + comment) + (reference == null ? "" : ", " + reference));
		}
		if (customerListFile != null) {
			// The customer list file is overwritten, with one number per CRLF line. It is only
			// zipped when it was written.
			try (FileWriter list = new FileWriter(customerListFile)) {
				for (Long customerID : customers) {
					list.write(customerID + "\r\n");
				}
			} catch (IOException e) {
				ExceptionHandlerServer.handle(e);
			}
			if (zipFile != null) {
				zip(customerListFile, zipFile);
			}
		}
		// Returns the number of lines selected, each of which got one copy.
		return expired.size();
	}

	private static void write(FileWriter fw, String line) throws ServerArchipelException {
		// No writer means no log.
		if (fw == null) {
			return;
		}
		try {
			fw.write(line + "\r\n");
		} catch (IOException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	private static void zip(String file, String zipFile) throws ServerArchipelException {
		// The zip file is overwritten; the entry holds just the file name, without its directory.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile)); FileInputStream in = new FileInputStream(file)) {
			zip.putNextEntry(new ZipEntry(new java.io.File(file).getName()));
			in.transferTo(zip);
			zip.closeEntry();
		} catch (IOException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * The customer's lines valid today of the cost center (when > 0), of the products whose codes lie between the two
	 * given (each when given), of the standard delivery (when > 0).
	 */
	@Override
	public ArrayList getStandardDeliveriesLines(long localCustomerId, long costCenterId, String descrFrom, String descrTo, long standardDeliveryId)
			throws ServerArchipelException {
		Date today = StatementHelper.today();
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and " + VALID_ON);
		params.add(localCustomerId);
		params.add(today);
		params.add(today);
		addCondition(where, params, costCenterId > 0, "and DP.COSTCENTER_ID = ? ", costCenterId);
		// Codes are compared as strings, so '10' sorts before '9'. An empty bound is ignored like
		// a missing one.
		addCondition(where, params, descrFrom != null && !descrFrom.isEmpty(), "and exists (select 1 from PRODUCT P where P.PRODUCT_ID = PLPD.PRODUCT_ID "
				+ "and P.CODE >= ?) ", descrFrom);
		addCondition(where, params, descrTo != null && !descrTo.isEmpty(), "and exists (select 1 from PRODUCT P where P.PRODUCT_ID = PLPD.PRODUCT_ID "
				+ "and P.CODE <= ?) ", descrTo);
		addCondition(where, params, standardDeliveryId > 0, "and SDL.STANDARDDELIVERY_ID = ? ", standardDeliveryId);
		return selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
	}

	@Override
	public ArrayList getAllOverlapSDL(long customerId, long sizeId, long finishingMethodId, long productId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? ");
		params.add(customerId);
		params.add(productId);
		addCondition(where, params, sizeId > 0, "and PLPD.SIZEDEFINITION_ID = ? ", sizeId);
		addCondition(where, params, finishingMethodId > 0, "and PLPD.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		where.append("and exists (select 1 from STANDARDDELIVERYLINE O where O.PRODUCTLISTPERDISTRIBPOINT_ID = SDL.PRODUCTLISTPERDISTRIBPOINT_ID "
				+ "and O.STANDARDDELIVERYLINE_ID <> SDL.STANDARDDELIVERYLINE_ID and O.DATEACTIVE < SDL.DATEINACTIVE and O.DATEINACTIVE > SDL.DATEACTIVE) "
				+ "order by SDL.PRODUCTLISTPERDISTRIBPOINT_ID, SDL.DATEACTIVE");
		return selectRows(where.toString(), params.toArray());
	}

	@Override
	public void updateStandardDeliveryLineEndDate(long sdlId, Date dateEnds) throws ServerArchipelException {
		updateStandardDeliveryLineEndDate(sdlId, dateEnds, null);
	}

	/** Ends the line on the date, by the activity when one is given. */
	@Override
	public void updateStandardDeliveryLineEndDate(long sdlId, Date dateEnds, Activity activity) throws ServerArchipelException {
		// A null activity clears ACTIVITY_ID.
		executeSql("update STANDARDDELIVERYLINE set DATEINACTIVE = ?, ACTIVITY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?",
				dateEnds, activity == null ? null : activity.getID(), getSysUserID(), StatementHelper.now(), sdlId);
	}

	/** The lines of the confirmed mounting order start on the mounting date. */
	@Override
	public void updateStartDateForConfirmMountingOrder(long mountingOrderId, Date mountingDate) throws ServerArchipelException {
		// All lines of the mounting order get the date, whatever their current start.
		executeSql("update STANDARDDELIVERYLINE set DATEACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MOUNTINGORDER_ID = ?", mountingDate, getSysUserID(),
				StatementHelper.now(), mountingOrderId);
	}

	@Override
	public void updateStandardDeliveryLineLocation(long sdlId, String locationName, String sublocationName) throws ServerArchipelException {
		// SUBLOCATION is only set here; it is not among COLUMNS.
		executeSql("update STANDARDDELIVERYLINE set LOCATION = ?, SUBLOCATION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?",
				locationName, sublocationName, getSysUserID(), StatementHelper.now(), sdlId);
	}

	/** The standard delivery of the (first) line of the mounting order, loaded; null when the order has no line. */
	@Override
	public StandardDelivery getStartDeliveryForConfirmMountingOrder(long mountingOrderId) throws ServerArchipelException {
		List<Long> ids = StatementHelper.longs("select STANDARDDELIVERY_ID from STANDARDDELIVERYLINE where MOUNTINGORDER_ID = ? order by STANDARDDELIVERYLINE_ID",
				mountingOrderId);
		return ids.isEmpty() ? null : genericLoadInfo(new StandardDelivery(ids.get(0)));
	}

	/**
	 * The customer's lines of the department and distribution point (each when > 0) valid on the date that deliver on
	 * the day of the week.
	 */
	@Override
	public ArrayList getStandardDeliveriesLines(long localCustomerId, long departmentId, long distributionPointId, int weekDay, Timestamp timestampRentStart)
			throws ServerArchipelException {
		Date date = new Date(timestampRentStart.getTime());
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and " + VALID_ON);
		params.add(localCustomerId);
		params.add(date);
		params.add(date);
		addCondition(where, params, departmentId > 0, "and DP.DEPARTMENT_ID = ? ", departmentId);
		addCondition(where, params, distributionPointId > 0, "and DP.DISTRIBUTIONPOINT_ID = ? ", distributionPointId);
		// weekDay is bound as DAY_ID; amounts and stops are then loaded for each line.
		addCondition(where, params, true, "and " + DELIVERS_ON, weekDay);
		ArrayList<StandardDeliveryLine> lines = selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
		loadAdditional(lines);
		return lines;
	}

	/**
	 * The customer's lines valid today whose department number, distribution point number (each when > 0) and product,
	 * size and finishing method codes (each when given) lie in the ranges.
	 */
	@Override
	public ArrayList getStandardDeliveriesLinesForCancellation(long customerId, long minDepartmentNumber, long maxDepartmentNumber,
			long minDistributionPointNumber, long maxDistributionPointNumber, String minProductCode, String maxProductCode, String minSizeCode,
			String maxSizeCode, String minFinishingMethodCode, String maxFinishingMethodCode) throws ServerArchipelException {
		Date today = StatementHelper.today();
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and " + VALID_ON);
		params.add(customerId);
		params.add(today);
		params.add(today);
		addCondition(where, params, minDepartmentNumber > 0, "and D.DEPARTMENTNUMBER >= ? ", minDepartmentNumber);
		addCondition(where, params, maxDepartmentNumber > 0, "and D.DEPARTMENTNUMBER <= ? ", maxDepartmentNumber);
		addCondition(where, params, minDistributionPointNumber > 0, "and DP.DISTRIBUTIONPOINTNUMBER >= ? ", minDistributionPointNumber);
		addCondition(where, params, maxDistributionPointNumber > 0, "and DP.DISTRIBUTIONPOINTNUMBER <= ? ", maxDistributionPointNumber);
		addCodeRange(where, params, "PRODUCT", "PLPD.PRODUCT_ID", minProductCode, maxProductCode);
		addCodeRange(where, params, "SIZEDEFINITION", "PLPD.SIZEDEFINITION_ID", minSizeCode, maxSizeCode);
		addCodeRange(where, params, "FINISHINGMETHOD", "PLPD.FINISHINGMETHOD_ID", minFinishingMethodCode, maxFinishingMethodCode);
		return selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
	}

	private static void addCodeRange(StringBuilder where, List<Object> params, String table, String idColumn, String min, String max) {
		// The table name also forms its ID column, TABLE_ID, and both go into the SQL text rather
		// than in as parameters.
		String code = "exists (select 1 from " + table + " X where X." + table + "_ID = " + idColumn + " and X.CODE ";
		addCondition(where, params, min != null && !min.isEmpty(), "and " + code + ">= ?) ", min);
		addCondition(where, params, max != null && !max.isEmpty(), "and " + code + "<= ?) ", max);
	}

	@Override
	public void deleteFutureSDLofCustomer(long customerId, Date fromDate) throws ServerArchipelException {
		deleteFutureSDLofCustomer(customerId, fromDate, null);
	}

	/** Deletes the customer's lines that start after the date, with their amounts (the activity names no data of a line). */
	@Override
	public void deleteFutureSDLofCustomer(long customerId, Date fromDate, Activity activity) throws ServerArchipelException {
		// With DATEACTIVE > fromDate, lines starting on the date itself are kept.
		for (Long lineID : StatementHelper.longs("select SDL.STANDARDDELIVERYLINE_ID " + FROM + "where D.CUSTOMER_ID = ? and SDL.DATEACTIVE > ?", customerId, fromDate)) {
			remove(lineID);
		}
	}

	/** The (first) line of the mounting order, with its delivery scheme; null when the order has no line. */
	@Override
	public StandardDeliveryLine getDeliverySchemeForMountingOrder(long mountingOrderId) throws ServerArchipelException {
		return first(selectRows("where SDL.MOUNTINGORDER_ID = ? order by SDL.STANDARDDELIVERYLINE_ID", mountingOrderId));
	}

	/** Refuses (LifeSpanException) a line whose period overlaps another line of its product list of the distribution point. */
	@Override
	public void checkLifespan(StandardDeliveryLine newSDLine) throws ServerArchipelException {
		// Periods are half-open like VALID_ON, so a line ending on the day another starts does not
		// overlap it. The line's own ID is left out, and an open end counts as the ABS max date,
		// as stored.
		Date end = newSDLine.getDateInactive() == null ? ABSDateUtils.getABSMaxDate() : newSDLine.getDateInactive();
		if (StatementHelper.longValue(0, "select count(*) from STANDARDDELIVERYLINE where PRODUCTLISTPERDISTRIBPOINT_ID = ? and STANDARDDELIVERYLINE_ID <> ? "
				+ "and DATEACTIVE < ? and DATEINACTIVE > ?", newSDLine.getProductListPerDistrPoint().getID(), newSDLine.getID(), end,
				newSDLine.getDateActive()) > 0) {
			throw new LifeSpanException("Standard delivery line overlaps another line of product list per distribution point "
					+ newSDLine.getProductListPerDistrPoint().getID());
		}
	}

	/**
	 * Stores the line with history: a new line is created; a stored one ends on the registration date and its change
	 * is created as a new line from the registration date on (a temporary one, TEMP 'Y', for internet orders).
	 */
	@Override
	public void storeStandardDeliveryLine(StandardDeliveryLine line, Date registrationDate, boolean isTemp) throws ServerArchipelException {
		if (line.getID() > 0) {
			// The stored line is ended on the registration date before the check, so its remaining
			// period does not overlap the new one starting on that date.
			executeSql("update STANDARDDELIVERYLINE set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?", registrationDate,
					getSysUserID(), StatementHelper.now(), line.getID());
			// Amounts are read while the ID is still the stored one, so the new line carries them
			// over when none were given.
			if (line.getAllAmounts() == null) {
				line.setAllAmounts(selectAmounts(line.getID()));
			}
			line.setID(0);
			line.setDateActive(registrationDate);
		}
		checkLifespan(line);
		create(line);
		// TEMP is not among COLUMNS, so it is set after the insert.
		executeSql("update STANDARDDELIVERYLINE set TEMP = ? where STANDARDDELIVERYLINE_ID = ?", isTemp ? "Y" : "N", line.getID());
	}

	/**
	 * The customer's lines (cost center, distribution point, product, each when > 0) valid in the period that have
	 * none of the given temporary delivery stops (IDs) overlapping the period.
	 */
	@Override
	public ArrayList getStandardDeliveriesLinesWithoutOverlappingTempDelStop(long localCustomerId, long costCenterId, long distspointId, long prodId,
			Date fromDate, Date toDate, ArrayList allTemporaryDeliveriesIds) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and SDL.DATEACTIVE <= ? and SDL.DATEINACTIVE > ? ");
		params.add(localCustomerId);
		params.add(toDate);
		params.add(fromDate);
		addCondition(where, params, costCenterId > 0, "and DP.COSTCENTER_ID = ? ", costCenterId);
		addCondition(where, params, distspointId > 0, "and DP.DISTRIBUTIONPOINT_ID = ? ", distspointId);
		addCondition(where, params, prodId > 0, "and PLPD.PRODUCT_ID = ? ", prodId);
		// An empty or null list leaves the stops out. Stop dates are inclusive at both ends,
		// unlike line periods.
		if (allTemporaryDeliveriesIds != null && !allTemporaryDeliveriesIds.isEmpty()) {
			where.append("and not exists (select 1 from TEMPORARYDELIVERYSTOP TDS where TDS.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID "
					+ "and TDS.STARTDATE <= ? and TDS.ENDDATE >= ? and TDS.TEMPORARYDELIVERYSTOP_ID in (" + getParams(allTemporaryDeliveriesIds.size()) + ")) ");
			params.add(toDate);
			params.add(fromDate);
			for (Object id : allTemporaryDeliveriesIds) {
				// The IDs may be any Number; each is bound as a long.
				params.add(((Number) id).longValue());
			}
		}
		return selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray());
	}

	// the customer's lines valid today of the distribution points of the cost center
	private static StringBuilder costCenterLines(List<Object> params, long customerId, long costCenterId) {
		Date today = StatementHelper.today();
		// Switched on and valid today, with no leading where; the parameters are added in the
		// order of the text.
		StringBuilder where = new StringBuilder("D.CUSTOMER_ID = ? and DP.COSTCENTER_ID = ? and " + ACTIVE + "and " + VALID_ON);
		params.add(customerId);
		params.add(costCenterId);
		params.add(today);
		params.add(today);
		return where;
	}

	@Override
	public boolean existsActiveSDLForDepartmentDistributionPoint(long customerId, long costCenterId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		return StatementHelper.longValue(0, "select count(*) " + FROM + "where " + costCenterLines(params, customerId, costCenterId), params.toArray()) > 0;
	}

	/** Ends today the customer's active lines of the distribution points of the cost center. */
	@Override
	public void inactivateSDLForDepartmentDistributionPoint(long customerId, long costCenterId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		List<Long> lineIDs = StatementHelper.longs("select SDL.STANDARDDELIVERYLINE_ID " + FROM + "where " + costCenterLines(params, customerId, costCenterId),
				params.toArray());
		for (Long lineID : lineIDs) {
			// Each line is ended today through updateStandardDeliveryLineEndDate, which also
			// clears ACTIVITY_ID.
			updateStandardDeliveryLineEndDate(lineID, StatementHelper.today());
		}
	}

	@Override
	public boolean existsLinesForProductListDistributionPoint(long productListPerDistributionPointId) throws ServerArchipelException {
		return getLineCountPerPLPDP(productListPerDistributionPointId) > 0;
	}

	/**
	 * The average-based active lines of the distribution point valid on the date, of product lists of the customer that
	 * allow sales (BM4ALLOWSALES 1) with a flag 1, else of the others, as PDStandardDelivery filters them.
	 */
	@Override
	public List<StandardDeliveryLine> getLinesForAddAverageOrders(Date currentDate, long distributionPointId, int allowSales) throws ServerArchipelException {
		// coalesce counts a NULL flag as 0, so such product lists go with the ones not allowing
		// sales.
		return selectRows("where PLPD.DISTRIBUTIONPOINT_ID = ? and SDL.AVERAGEBASEDSTANDARD = 'Y' and " + ACTIVE + "and " + VALID_ON
				+ "and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID "
				+ "and coalesce(PLPC.BM4ALLOWSALES, 0) " + (allowSales == 1 ? "= 1" : "<> 1") + ") order by SDL.STANDARDDELIVERYLINE_ID", distributionPointId,
				currentDate, currentDate);
	}

	/** Whether the customer has an active line valid on the date of the product key at the distribution point of the packing note. */
	@Override
	public boolean checkActiveSDLForPNGeneration(long localCustomerId, long sizeId, long finishingMethodId, long productId, long pnId, Date effectiveDate)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and " + ACTIVE + "and " + VALID_ON);
		params.add(localCustomerId);
		params.add(productId);
		params.add(effectiveDate);
		params.add(effectiveDate);
		addCondition(where, params, sizeId > 0, "and PLPD.SIZEDEFINITION_ID = ? ", sizeId);
		addCondition(where, params, finishingMethodId > 0, "and PLPD.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		// A packing note that is not found gives a NULL distribution point, which matches no line.
		addCondition(where, params, true, "and PLPD.DISTRIBUTIONPOINT_ID = (select PN.DISTRIBUTIONPOINT_ID from PACKINGNOTE PN where PN.PACKINGNOTE_ID = ?) ",
				pnId);
		return StatementHelper.longValue(0, "select count(*) " + FROM + where, params.toArray()) > 0;
	}

	// the customer's lines of the distribution point (consumption point) and finishing method (each when > 0)
	private static StringBuilder consumptionPointLines(List<Object> params, long customerId, long finishingMethodId, long consumptionpointId) {
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? ");
		params.add(customerId);
		addCondition(where, params, finishingMethodId > 0, "and PLPD.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		addCondition(where, params, consumptionpointId > 0, "and PLPD.DISTRIBUTIONPOINT_ID = ? ", consumptionpointId);
		return where;
	}

	/** Whether a line of the customer's consumption point starts in the period. */
	@Override
	public boolean existsDeliveryStandardLinesStartDate(long customerId, long finishingMethodId, long consumptionpointId, Date fromDate, Date toDate)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// Both ends of the period are inclusive here.
		StringBuilder where = consumptionPointLines(params, customerId, finishingMethodId, consumptionpointId);
		where.append("and SDL.DATEACTIVE >= ? and SDL.DATEACTIVE <= ?");
		params.add(fromDate);
		params.add(toDate);
		return StatementHelper.longValue(0, "select count(*) " + FROM + where, params.toArray()) > 0;
	}

	/** The lines of the customer's consumption point that start on fromDate start on newDate. */
	@Override
	public void updateAllDeliveryStandardLinesStartDate(long customerId, long finishingMethodId, long consumptionpointId, Date fromDate, Date newDate)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// Only lines starting exactly on fromDate are moved.
		StringBuilder where = consumptionPointLines(params, customerId, finishingMethodId, consumptionpointId);
		where.append("and SDL.DATEACTIVE = ?");
		params.add(fromDate);
		for (Long lineID : StatementHelper.longs("select SDL.STANDARDDELIVERYLINE_ID " + FROM + where, params.toArray())) {
			executeSql("update STANDARDDELIVERYLINE set DATEACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?", newDate,
					getSysUserID(), StatementHelper.now(), lineID);
		}
	}

	/** The packing instructions of the customer's first line valid today of the product in the size and finishing method (each when > 0); null when none. */
	@Override
	public String getPackingInstructionsForProduct(long customerId, long sizeId, long finishingMethodId, long productId) throws ServerArchipelException {
		Date today = StatementHelper.today();
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and " + VALID_ON);
		params.add(customerId);
		params.add(productId);
		params.add(today);
		params.add(today);
		addCondition(where, params, sizeId > 0, "and PLPD.SIZEDEFINITION_ID = ? ", sizeId);
		addCondition(where, params, finishingMethodId > 0, "and PLPD.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		StandardDeliveryLine line = first(selectRows(where + "order by SDL.STANDARDDELIVERYLINE_ID", params.toArray()));
		return line == null ? null : line.getRemarkForPackingInstructions();
	}

	/**
	 * Whether the customer's lines of the variation's product at its distribution point valid on the date are all
	 * switched off (true also when there is none).
	 */
	@Override
	public boolean isSDLOnlyNotActive(long customerId, DeliveryVariations deliveryVariation3, Date date) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// keyFilterAfter adds the customer ID before the key parameters. Concatenation runs left
		// to right, so that matches the customer placeholder written before it.
		String where = "where D.CUSTOMER_ID = ? and " + keyFilterAfter(params, customerId, deliveryVariation3) + "and " + VALID_ON + "and " + ACTIVE;
		params.add(date);
		params.add(date);
		return StatementHelper.longValue(0, "select count(*) " + FROM + where, params.toArray()) == 0;
	}

	private static String keyFilterAfter(List<Object> params, long customerId, DeliveryVariations dv) {
		params.add(customerId);
		// A missing size or finishing method becomes -1, which leaves that condition out.
		return keyFilter(params, dv.getDistributionPoint().getID(), dv.getProduct().getID(), dv.getSizeDefinition() == null ? -1 : dv.getSizeDefinition().getID(),
				dv.getFinishingMethod() == null ? -1 : dv.getFinishingMethod().getID());
	}

	@Override
	public List<StandardDeliveryLine> getMatchingSDLForDeliverypoint(long customerId, Date fromDate, long productId) throws ServerArchipelException {
		// -1 means any finishing method; switched-off lines are included.
		return getMatchingSDL(customerId, -1, productId, fromDate, false);
	}

	/** The lines of the distribution point valid on the date (active ones only with active), or, not active, those from the date on. */
	@Override
	public List<StandardDeliveryLine> getStandardDeliveryLineForPLPD(long distrPointId, Date fromDate, boolean active) throws ServerArchipelException {
		if (active) {
			return selectRows("where PLPD.DISTRIBUTIONPOINT_ID = ? and " + ACTIVE + "and " + VALID_ON + "order by SDL.STANDARDDELIVERYLINE_ID", distrPointId,
					fromDate, fromDate);
		}
		// Without active, this takes every line ending after the date, including future and
		// switched-off ones.
		return selectRows("where PLPD.DISTRIBUTIONPOINT_ID = ? and SDL.DATEINACTIVE > ? order by SDL.STANDARDDELIVERYLINE_ID", distrPointId, fromDate);
	}

	/**
	 * Creates, for each distribution point of the customer with a product list of the product key and a standard
	 * delivery but without a line of that product list, a line valid from today on in its first standard delivery.
	 */
	@Override
	public void createNotExistingSDL(long customerId, long sizeId, long finishingMethodId, long productId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? ");
		params.add(customerId);
		params.add(productId);
		addCondition(where, params, sizeId > 0, "and PLPD.SIZEDEFINITION_ID = ? ", sizeId);
		addCondition(where, params, finishingMethodId > 0, "and PLPD.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		where.append("and not exists (select 1 from STANDARDDELIVERYLINE SDL where SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID)");
		// Only product lists with no line at all, in any period, are taken. The second column is
		// the lowest standard delivery ID of the distribution point; it is NULL when there is
		// none, reads as 0, and is skipped below.
		List<long[]> rows = selectRowsOf("select PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, (select min(SD.STANDARDDELIVERY_ID) from STANDARDDELIVERY SD "
				+ "where SD.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID) from PRODUCTLISTPERDISTRIBPOINT PLPD "
				+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID " + where,
				params.toArray());
		for (long[] row : rows) {
			if (row[1] <= 0) {
				continue;
			}
			// The new line has no scheme, season or amounts; CREATE makes it active.
			StandardDeliveryLine line = new StandardDeliveryLine();
			line.setStandardDelivery(new StandardDelivery(row[1]));
			line.setProductListPerDistrPoint(new ProductListPerDistributionPoint(row[0]));
			line.setDateActive(StatementHelper.today());
			line.setDateInactive(ABSDateUtils.getABSMaxDate());
			create(line);
		}
	}

	/**
	 * The first line of the product list of the distribution point valid on the date, an active one only with
	 * onlyActiveDLines; null when none.
	 */
	@Override
	public StandardDeliveryLine getStandardDeliveryLine(long productListPerDistribPointId, Date date, boolean onlyActiveDLines) throws ServerArchipelException {
		return first(selectRows("where SDL.PRODUCTLISTPERDISTRIBPOINT_ID = ? and " + VALID_ON + (onlyActiveDLines ? "and " + ACTIVE : "")
				+ "order by SDL.STANDARDDELIVERYLINE_ID", productListPerDistribPointId, date, date));
	}

	/**
	 * The lines of the product list of the distribution point valid on the date are switched off (inactive) or on, and
	 * end on dateInactive.
	 */
	@Override
	public void updateDateInactiveOnStandardDeliveryLines(long productListPerDistribPointId, Date date, boolean inactive, Date dateInactive)
			throws ServerArchipelException {
		// Every line valid on the date is set; inactive true writes 'N'.
		executeSql("update STANDARDDELIVERYLINE set ACTIVE = ?, DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ? "
				+ "and DATEACTIVE <= ? and DATEINACTIVE > ?", inactive ? "N" : "Y", dateInactive, getSysUserID(), StatementHelper.now(), productListPerDistribPointId, date, date);
	}

	/** The delivery scheme of the first line valid today of the product key at the distribution point; null when none. */
	@Override
	public DeliveryScheme getDeliverySchemeByProductSizeDefinitionFinishingMethodDistributionPoint(long productId, long sizeDefinitionId,
			long finishingMethodId, long distributionPointId) throws ServerArchipelException {
		// The first line by ID; its scheme holds only ID, frequency and offset week from readRow.
		StandardDeliveryLine line = getStandardDeliveryLine(distributionPointId, productId, sizeDefinitionId, finishingMethodId, StatementHelper.today());
		return line == null ? null : line.getDeliveryScheme();
	}

	/**
	 * The amount that the lines of the customers (localCustomerId and customerId) of the product deliver on the day of
	 * the week over the period: per such day in it, the amounts of the lines valid then.
	 */
	@Override
	public long getAllSDLAmountInInterval(long localCustomerId, long customerId, long productId, long weekDay, Date startDate, Date endDate)
			throws ServerArchipelException {
		long total = 0;
		// One query runs per date that falls on weekDay, with both ends inclusive, so a period of
		// 14 days runs two queries. Each sums the lines valid on that date, so a line valid the
		// whole period is counted once per such date.
		for (Date date = startDate; ABSDateUtils.compareSQLDates(date, endDate) <= 0; date = ABSDateUtils.getDatePlusDays(date, 1)) {
			if (ABSDateUtils.getABSDayOfWeek(date) != weekDay) {
				continue;
			}
			// The same customer passed twice is counted once, as IN matches each line once.
			total += StatementHelper.longValue(0, "select sum(SDA.AMOUNT) " + FROM + "join STANDARDDELIVERYAMOUNT SDA on SDA.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID "
					+ "where D.CUSTOMER_ID in (?, ?) and PLPD.PRODUCT_ID = ? and SDA.DAY_ID = ? and " + VALID_ON, localCustomerId, customerId, productId, weekDay,
					date, date);
		}
		return total;
	}

	/** The customer's lines valid on the date with only their keys, product list and period. */
	@Override
	public ArrayList<StandardDeliveryLine> getAllSDLsFromPLPCMinimal(long customerId, Date currentDate) throws ServerArchipelException {
		ArrayList<StandardDeliveryLine> lines = new ArrayList<StandardDeliveryLine>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select SDL.STANDARDDELIVERYLINE_ID, SDL.PRODUCTLISTPERDISTRIBPOINT_ID, "
					+ "SDL.PRODUCTLISTPERCUSTOMER_ID, SDL.DATEACTIVE, SDL.DATEINACTIVE " + FROM + "where D.CUSTOMER_ID = ? and " + VALID_ON
					+ "order by SDL.STANDARDDELIVERYLINE_ID");
			StatementHelper.bind(stmt, 1, customerId, currentDate, currentDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Only the IDs, the product list of the distribution point and the period are
				// read; no standard delivery, scheme or customer objects are built.
				StandardDeliveryLine line = new StandardDeliveryLine(rs.getLong(1));
				line.setProductListPerDistrPoint(new ProductListPerDistributionPoint(rs.getLong(2)));
				line.setProductListPerCustomerID(rs.getLong(3));
				line.setDateActive(rs.getDate(4));
				line.setDateInactive(rs.getDate(5));
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	@Override
	public List<StandardDeliveryLine> getStandardDeliveryLineList(long localCustomerId, Date date) throws ServerArchipelException {
		return selectRows("where D.CUSTOMER_ID = ? and " + VALID_ON + "order by SDL.STANDARDDELIVERYLINE_ID", localCustomerId, date, date);
	}

	/** The customer's lines of product lists that end by the date, still valid after it, end on the date. */
	@Override
	public void updateSDLsForQuitPLPC(Date validToDate, long customerId) throws ServerArchipelException {
		// Lines of product lists that end by the date and that themselves run past it.
		List<Long> lineIDs = StatementHelper.longs("select SDL.STANDARDDELIVERYLINE_ID " + FROM + "join PRODUCTLISTPERCUSTOMER PLPC "
				+ "on PLPC.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID where D.CUSTOMER_ID = ? and PLPC.DATEINACTIVE <= ? "
				+ "and SDL.DATEINACTIVE > ?", customerId, validToDate, validToDate);
		for (Long lineID : lineIDs) {
			updateStandardDeliveryLineEndDate(lineID, validToDate);
		}
	}

	/** Stores the line's amounts per day. */
	@Override
	public void updateAmountPerDay(StandardDeliveryLine currStdDeliveryLine) throws ServerArchipelException {
		writeAmounts(currStdDeliveryLine);
	}

	// the customer's lines valid today of the product list's product, size and finishing method, other than those of the listed product lists of distribution points
	private static String otherLinesOfProduct(List<Object> params, DTOProductListPerCustomer dto, List<Long> plpaIds) {
		Date today = StatementHelper.today();
		// Size and finishing method are always compared, unlike in keyFilter, so lines whose
		// product list has them NULL are not counted.
		StringBuilder where = new StringBuilder("where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and PLPD.SIZEDEFINITION_ID = ? "
				+ "and PLPD.FINISHINGMETHOD_ID = ? and " + VALID_ON);
		params.add(dto.getCustomerID());
		params.add(dto.getProductID());
		params.add(dto.getSizeDefinitionID());
		params.add(dto.getFinishingMethodID());
		params.add(today);
		params.add(today);
		// No IDs means nothing is excluded. The IDs bind after today, in the order of the text.
		if (plpaIds != null && !plpaIds.isEmpty()) {
			where.append("and SDL.PRODUCTLISTPERDISTRIBPOINT_ID not in (" + getParams(plpaIds.size()) + ") ");
			params.addAll(plpaIds);
		}
		return where.toString();
	}

	/** The weekly amount of the customer's other lines of the product (not of the listed product lists of distribution points). */
	@Override
	public int getAmountSumPerCustomerExclCurrentSDL(DTOProductListPerCustomer dto, List<Long> plpaIds) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = otherLinesOfProduct(params, dto, plpaIds);
		// Sums the amounts of every day of the week of those lines.
		return (int) StatementHelper.longValue(0, "select sum(SDA.AMOUNT) " + FROM + "join STANDARDDELIVERYAMOUNT SDA on SDA.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID "
				+ where, params.toArray());
	}

	/** The billed (fixed rent) quantity of the customer's other lines of the product. */
	@Override
	public int getBillQtySumPerCustomerExclCurrentSDL(DTOProductListPerCustomer dto, List<Long> plpaIds) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = otherLinesOfProduct(params, dto, plpaIds);
		return (int) StatementHelper.longValue(0, "select sum(SDL.FIXEDRENTQUANTITY) " + FROM + where, params.toArray());
	}

	@Override
	public boolean checkWhetherSeasonTypeForStandardDeliveryLineChanged(long sdlId, long seasonTypeId) throws ServerArchipelException {
		List<Long> types = StatementHelper.longs("select S.SEASONTYPE_ID from STANDARDDELIVERYLINE SDL join SEASON S on S.SEASON_ID = SDL.SEASON_ID "
				+ "where SDL.STANDARDDELIVERYLINE_ID = ? and S.SEASONTYPE_ID is not null", sdlId);
		// Without a season or season type, a given type above 0 counts as a change. Otherwise the
		// stored type is compared with the given one; for example, stored 3 and given 3 is no
		// change.
		return types.isEmpty() ? seasonTypeId > 0 : types.get(0) != seasonTypeId;
	}

	@Override
	public void unlinkStandardDeliveryLineFromSeason(long sdlId) throws ServerArchipelException {
		// Only the season link is removed; the line keeps its period and amounts.
		executeSql("update STANDARDDELIVERYLINE set SEASON_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID = ?", getSysUserID(), StatementHelper.now(),
				sdlId);
	}

	/** The ID of another line of the same product list of the customer and season; -1 when none. */
	@Override
	public long getStandardDeliveryLinePerPLPCAndSeason(long sdlId) throws ServerArchipelException {
		// Lines without a season never pair, as NULL equals nothing; the lowest other ID is
		// returned.
		List<Long> ids = StatementHelper.longs("select O.STANDARDDELIVERYLINE_ID from STANDARDDELIVERYLINE SDL join STANDARDDELIVERYLINE O "
				+ "on O.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID and O.SEASON_ID = SDL.SEASON_ID "
				+ "where SDL.STANDARDDELIVERYLINE_ID = ? and O.STANDARDDELIVERYLINE_ID <> SDL.STANDARDDELIVERYLINE_ID order by O.STANDARDDELIVERYLINE_ID", sdlId);
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	@Override
	public void inactivateStandardDeliveryLines(long customerId) throws ServerArchipelException {
		// Switches off every line of the customer, whatever its period.
		executeSql("update STANDARDDELIVERYLINE set ACTIVE = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDDELIVERYLINE_ID in (select SDL.STANDARDDELIVERYLINE_ID "
				+ FROM + "where D.CUSTOMER_ID = ?)", getSysUserID(), StatementHelper.now(), customerId);
	}

	@Override
	public StandardDeliveryLine getStandardDeliveryLineForDateAndDeliveryScheme(long customerId, Date startDate, long deliveryScheme)
			throws ServerArchipelException {
		// Takes the lowest line ID of that scheme valid on the date, or null when none.
		return first(selectRows("where D.CUSTOMER_ID = ? and SDL.DELIVERYSCHEME_ID = ? and " + VALID_ON + "order by SDL.STANDARDDELIVERYLINE_ID", customerId,
				deliveryScheme, startDate, startDate));
	}

	/** The fixed rent quantity of the customer's lines of the product valid today. */
	@Override
	public int getFixedRentQuantityForProduct(Product product, Customer customer) throws ServerArchipelException {
		Date today = StatementHelper.today();
		// Sums over lines valid today, switched-off ones included, as there is no ACTIVE
		// condition.
		return (int) StatementHelper.longValue(0, "select sum(SDL.FIXEDRENTQUANTITY) " + FROM + "where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and " + VALID_ON, customer.getID(),
				product.getID(), today, today);
	}

	/** The product list (of the customer) of the customer's first line valid today whose product list soils automatically; null when none. */
	@Override
	public ProductListPerCustomer getPLPCForAutosoilUpdate(long customerId) throws ServerArchipelException {
		Date today = StatementHelper.today();
		// AUTOSOIL above 0 counts as soiling automatically. The product list comes back with only
		// its ID and customer.
		List<Long> ids = StatementHelper.longs("select SDL.PRODUCTLISTPERCUSTOMER_ID " + FROM + "join PRODUCTLISTPERCUSTOMER PLPC "
				+ "on PLPC.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID where D.CUSTOMER_ID = ? and PLPC.AUTOSOIL > 0 and " + VALID_ON
				+ "order by SDL.STANDARDDELIVERYLINE_ID", customerId, today, today);
		if (ids.isEmpty()) {
			return null;
		}
		ProductListPerCustomer plpc = new ProductListPerCustomer(ids.get(0));
		plpc.setCustomer(new Customer(customerId));
		return plpc;
	}

	@Override
	public int getNoOfDeliverySchemes(long customerId) throws ServerArchipelException {
		Date today = StatementHelper.today();
		// count(distinct) does not count NULL, so lines without a scheme add nothing.
		return (int) StatementHelper.longValue(0, "select count(distinct SDL.DELIVERYSCHEME_ID) " + FROM + "where D.CUSTOMER_ID = ? and " + VALID_ON, customerId, today, today);
	}

	/** Whether the two delivery schemes deliver alike: the same scheme, or the same frequency and offset week. */
	@Override
	public boolean isPLPCDeliverySchemeSameAsCPL(long cplDeliveryScheme, long sdlDeliverySchemeId) throws ServerArchipelException {
		return sameScheme(cplDeliveryScheme, sdlDeliverySchemeId);
	}

	/** Whether the two delivery schemes deliver alike: the same scheme, or the same frequency and offset week. */
	@Override
	public boolean isCPLDeliverySchemeSameAsPLPC(long sdlDeliverySchemeId, long cplDeliveryScheme) throws ServerArchipelException {
		return sameScheme(sdlDeliverySchemeId, cplDeliveryScheme);
	}

	private boolean sameScheme(long schemeID, long otherSchemeID) throws ServerArchipelException {
		// Equal IDs need no query. Otherwise both schemes must exist and agree in FREQUENCY and
		// OFFSETWEEK, for example frequency 2 with offset 1 in both.
		return schemeID == otherSchemeID || StatementHelper.longValue(0, "select count(*) from DELIVERYSCHEME A, DELIVERYSCHEME B where A.DELIVERYSCHEME_ID = ? "
				+ "and B.DELIVERYSCHEME_ID = ? and A.FREQUENCY = B.FREQUENCY and A.OFFSETWEEK = B.OFFSETWEEK", schemeID, otherSchemeID) > 0;
	}

	/** The location of the customer's first line valid today that has one; null when none. */
	@Override
	public String getLocationFromSDLForPLPC(long customerId) throws ServerArchipelException {
		Date today = StatementHelper.today();
		for (StandardDeliveryLine line : selectRows("where D.CUSTOMER_ID = ? and SDL.LOCATION is not null and " + VALID_ON
				+ "order by SDL.STANDARDDELIVERYLINE_ID", customerId, today, today)) {
			// This returns on the first iteration, with the lowest line ID that has a location.
			return line.getLocation();
		}
		return null;
	}

	@Override
	public List<StandardDeliveryLine> getStandardDeliveriesLinesForDepartment(long deptId, long customerId) throws ServerArchipelException {
		return selectRows("where DP.DEPARTMENT_ID = ? and D.CUSTOMER_ID = ? order by SDL.STANDARDDELIVERYLINE_ID", deptId, customerId);
	}

	/** The ID of the stored line of the same product list of the distribution point and start date (its unique key); -1 when none. */
	@Override
	public long getUnique(StandardDeliveryLine sdl) throws ServerArchipelException {
		// The product list of the distribution point and the start date form the key; with several
		// rows, the first one returned is taken.
		List<Long> ids = StatementHelper.longs("select STANDARDDELIVERYLINE_ID from STANDARDDELIVERYLINE where PRODUCTLISTPERDISTRIBPOINT_ID = ? and DATEACTIVE = ?",
				sdl.getProductListPerDistrPoint().getID(), sdl.getDateActive());
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	// ---------------------------------------------------------------- reading and running statements

	private static StandardDeliveryLine first(List<StandardDeliveryLine> lines) {
		return lines.isEmpty() ? null : lines.get(0);
	}

	// the columns of SELECT from column 1 on
	private static StandardDeliveryLine readRow(ResultSet rs, StandardDeliveryLine line) throws SQLException {
		int index = 1;
		line.setID(rs.getLong(index++));
		// Each wasNull must come straight after its get, as it reports only on the last column
		// read. noScheme is kept before the season column is read.
		long standardDeliveryID = rs.getLong(index++);
		long plpdID = rs.getLong(index++);
		long plpcID = rs.getLong(index++);
		long schemeID = rs.getLong(index++);
		boolean noScheme = rs.wasNull();
		long seasonID = rs.getLong(index++);
		line.setSeason(rs.wasNull() ? null : new Season(seasonID));
		line.setDateActive(rs.getDate(index++));
		line.setDateInactive(rs.getDate(index++));
		line.setFixedRentQuantity(rs.getInt(index++));
		line.setFreeQtyFrequency(rs.getInt(index++));
		line.setQtyFreeOfCharge(rs.getInt(index++));
		line.setLocation(rs.getString(index++));
		line.setRemarkForPackingInstructions(rs.getString(index++));
		line.setRenewal("Y".equals(rs.getString(index++)));
		line.setRenewalStandardDeliveryLineID(rs.getInt(index++));
		line.setRenewalStartDate(rs.getDate(index++));
		line.setRenewalEndDate(rs.getDate(index++));
		line.setAverageBasedStandard("Y".equals(rs.getString(index++)));
		line.setSystemUserID(rs.getLong(index++));
		line.setTimestamp(rs.getTimestamp(index++));
		// From here on come the joined columns of SELECT, after the 20 of COLUMNS.
		DistributionPoint dp = new DistributionPoint(rs.getLong(index++));
		ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(plpdID);
		plpd.setDistributionPoint(dp);
		plpd.setProduct(new Product(rs.getLong(index++)));
		long id = rs.getLong(index++);
		plpd.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		id = rs.getLong(index++);
		plpd.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
		Department department = new Department(rs.getLong(index++));
		dp.setDepartment(department);
		id = rs.getLong(index++);
		dp.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(id));
		Customer customer = new Customer(rs.getLong(index++));
		department.setCustomer(customer);
		line.setProductListPerDistrPoint(plpd);
		StandardDelivery standardDelivery = new StandardDelivery(standardDeliveryID);
		standardDelivery.setDistributionPoint(dp);
		line.setStandardDelivery(standardDelivery);
		line.setProductListPerCustomerID(plpcID);
		// The plain ID is kept even when it is 0. A product list object is only built for an ID
		// above 0, and it shares the customer of the department.
		if (plpcID > 0) {
			ProductListPerCustomer plpc = new ProductListPerCustomer(plpcID);
			plpc.setCustomer(customer);
			line.setProductListPerCustomer(plpc);
		}
		// FREQUENCY and OFFSETWEEK are the last columns, so skipping them when there is no scheme
		// shifts nothing.
		if (noScheme) {
			line.setDeliveryScheme(null);
		} else {
			CustomerDeliverySchemePerWeek scheme = new CustomerDeliverySchemePerWeek(schemeID);
			scheme.setFrequency(rs.getInt(index++));
			scheme.setOffsetWeek(rs.getInt(index));
			line.setDeliveryScheme(scheme);
		}
		return line;
	}

	// the lines that the condition (after FROM: SDL, PLPD, DP, D, DS) selects
	private ArrayList<StandardDeliveryLine> selectRows(String where, Object... params) throws ServerArchipelException {
		return queryList(SELECT + FROM + where, rs -> readRow(rs, new StandardDeliveryLine()), params);
	}

	// the rows of numbers that the statement selects
	private List<long[]> selectRowsOf(String sql, Object... params) throws ServerArchipelException {
		List<long[]> rows = new ArrayList<long[]>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			StatementHelper.bind(stmt, 1, params);
			rs = stmt.executeQuery();
			// Every column is read as a long; NULL reads as 0, which callers treat as missing.
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				long[] row = new long[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getLong(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

}
