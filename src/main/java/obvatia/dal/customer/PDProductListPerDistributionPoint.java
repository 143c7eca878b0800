package obvatia.dal.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.dto.product.DTOProductForConsNote;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the products of a distribution point (PRODUCTLISTPERDISTRIBPOINT, one row per distribution
 * point, product, size and finishing method, with the ordering method, 1 being norm stock, and the count sequence of
 * the product at the point) and their norm stock per day of the week (NORMSTOCKAMOUNT: AMOUNT per DAY_ID, days keyed
 * by their number). A line belongs to the customer's price list line (PRODUCTLISTPERCUSTOMER) of the same product,
 * size and finishing method, the customer being the one of the distribution point's department.
 */
@Repository
public final class PDProductListPerDistributionPoint extends PersistenceDelegate<ProductListPerDistributionPoint> implements IPDProductListPerDistributionPoint {

	private static final String COLUMNS = "PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, PLPD.DISTRIBUTIONPOINT_ID, PLPD.PRODUCT_ID, PLPD.SIZEDEFINITION_ID, "
			+ "PLPD.FINISHINGMETHOD_ID, PLPD.ORDERINGMETHOD, PLPD.COUNTSEQUENCE, PLPD.HOLYDAYUSAGEFACTOR, PLPD.PROLONGATIONPERIOD, PLPD.CONTRACTPERIOD, "
			+ "PLPD.CANCELADVANCEPERIOD, PLPD.SYSTEMUSER_ID, PLPD.TIMESTAMP ";

	/**
	 * The department join is outer, so a distribution point without a department still yields its
	 * lines. Filters on DEP.CUSTOMER_ID leave those lines out.
	 */
	private static final String FROM = "from PRODUCTLISTPERDISTRIBPOINT PLPD join DISTRIBUTIONPOINT DIP on DIP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID "
			+ "left outer join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DIP.DEPARTMENT_ID ";

	private static final String SELECT = "select " + COLUMNS + FROM;

	// the customer's price list line of the distribution point's line
	private static final String PLPC_OF_LINE = "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = DEP.CUSTOMER_ID and PLPC.PRODUCT_ID = PLPD.PRODUCT_ID "
			+ "and PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID ";

	/**
	 * The line ID breaks ties in count sequence, so the order is fixed and the first row taken by
	 * selectOne is repeatable.
	 */
	private static final String ORDER = " order by PLPD.DISTRIBUTIONPOINT_ID, PLPD.COUNTSEQUENCE, PLPD.PRODUCTLISTPERDISTRIBPOINT_ID";

	public PDProductListPerDistributionPoint() {
		CREATE = "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
				+ "FINISHINGMETHOD_ID, ORDERINGMETHOD, COUNTSEQUENCE, HOLYDAYUSAGEFACTOR, PROLONGATIONPERIOD, CONTRACTPERIOD, CANCELADVANCEPERIOD, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(13) + ")";
		LOAD = SELECT + "where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?";
		STORE = "update PRODUCTLISTPERDISTRIBPOINT set DISTRIBUTIONPOINT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, "
				+ "ORDERINGMETHOD = ?, COUNTSEQUENCE = ?, HOLYDAYUSAGEFACTOR = ?, PROLONGATIONPERIOD = ?, CONTRACTPERIOD = ?, CANCELADVANCEPERIOD = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
		REMOVE = "delete from PRODUCTLISTPERDISTRIBPOINT where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PRODUCTLISTPERDISTRIBPOINT where PRODUCTLISTPERDISTRIBPOINT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PLPD.PRODUCTLISTPERDISTRIBPOINT_ID";
		if ("distributionPoint".equals(property)) return "PLPD.DISTRIBUTIONPOINT_ID";
		if ("product".equals(property)) return "PLPD.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "PLPD.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property)) return "PLPD.FINISHINGMETHOD_ID";
		if ("orderingMethod".equals(property)) return "PLPD.ORDERINGMETHOD";
		if ("countSequence".equals(property)) return "PLPD.COUNTSEQUENCE";
		// department and customer name the DIP and DEP aliases, so these columns are valid only
		// with the joins of FROM. Unknown properties give null.
		if ("department".equals(property)) return "DIP.DEPARTMENT_ID";
		if ("customer".equals(property)) return "DEP.CUSTOMER_ID";
		return null;
	}

	// ---------------------------------------------------------------- create, store, load, remove

	/** Inserts the line and its norm stock amounts. */
	@Override
	public long create(PreparedStatement stmt, ProductListPerDistributionPoint plpd, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTLISTPERDISTRIBPOINT");
		// The ID is set on the object before storeAmounts, which keys the amount rows by
		// plpd.getID().
		plpd.setID(id);
		stmt.setLong(1, id);
		// The ID is at index 1. The ten line values follow at 2 to 11, then the user at 12 and the
		// timestamp at 13, matching getParams(13).
		int index = bindValues(stmt, 2, plpd);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		storeAmounts(plpd, sysUserID);
		return id;
	}

	/** Updates the line and, when the line holds them, replaces its norm stock amounts. */
	@Override
	public void store(PreparedStatement stmt, ProductListPerDistributionPoint plpd, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, plpd);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, plpd.getID());
		// No updated row means the line no longer exists. The amounts are then left untouched.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		storeAmounts(plpd, sysUserID);
	}

	private int bindValues(PreparedStatement stmt, int index, ProductListPerDistributionPoint plpd) throws SQLException {
		// The order must match the CREATE column list after the ID and the set list of STORE. The
		// returned index is the next free one, which callers use for SYSTEMUSER_ID.
		setID(stmt, index++, plpd.getDistributionPoint());
		setID(stmt, index++, plpd.getProduct());
		setID(stmt, index++, plpd.getSizeDefinition());
		setID(stmt, index++, plpd.getFinishingMethod());
		stmt.setByte(index++, plpd.getOrderingMethod());
		stmt.setShort(index++, plpd.getCountSequence());
		stmt.setInt(index++, plpd.getHolydayUsageFactor());
		stmt.setInt(index++, plpd.getProlongationPeriod());
		stmt.setInt(index++, plpd.getContractPeriod());
		stmt.setInt(index++, plpd.getCancelAdvancePeriod());
		return index;
	}

	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing reference, or one not yet saved (ID 0 or below), is written as SQL null.
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	private void storeAmounts(ProductListPerDistributionPoint plpd, long sysUserID) throws SQLException {
		// A null amount list leaves the stored amounts as they are. An empty list deletes them
		// all, since the whole set is replaced.
		if (plpd.getAllAmounts() == null) {
			return;
		}
		// Deleting and reinserting replaces the week's amounts as a whole, so a day dropped from
		// the list loses its row.
		execute("delete from NORMSTOCKAMOUNT where PRODUCTLISTPERDISTRIBPOINT_ID = ?", plpd.getID());
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (AmountPerDay amount : plpd.getAllAmounts()) {
			execute("insert into NORMSTOCKAMOUNT (PRODUCTLISTPERDISTRIBPOINT_ID, DAY_ID, AMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
					plpd.getID(), (long) amount.getDayNumber(), amount.getAmount(), sysUserID, now);
		}
	}

	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		try {
			// The amounts are deleted first so that none is left pointing at the removed line.
			execute("delete from NORMSTOCKAMOUNT where PRODUCTLISTPERDISTRIBPOINT_ID = ?", id);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductListPerDistributionPoint plpd) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, plpd.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, plpd);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The line's norm stock amounts per day. */
	@Override
	public void loadDetails(ProductListPerDistributionPoint plpd) throws ServerArchipelException {
		plpd.setAllAmounts(loadAmounts(plpd.getID()));
	}

	private ArrayList<AmountPerDay> loadAmounts(long plpdID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AmountPerDay> amounts = new ArrayList<AmountPerDay>();
		try {
			stmt = con.prepareStatement("select NA.DAY_ID, NA.AMOUNT from NORMSTOCKAMOUNT NA where NA.PRODUCTLISTPERDISTRIBPOINT_ID = ? order by NA.DAY_ID");
			stmt.setLong(1, plpdID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// DAY_ID serves as both the day's ID and its number, since days are keyed by their
				// number. The number has to fit a byte.
				Day day = new Day(rs.getLong(1));
				day.setDayNumber(rs.getByte(1));
				amounts.add(new AmountPerDay(day, rs.getInt(2)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return amounts;
	}

	// reads the columns of COLUMNS, in their order, into the line
	private static ProductListPerDistributionPoint read(ResultSet rs, ProductListPerDistributionPoint plpd) throws SQLException {
		// Positions follow COLUMNS, so a column added there must be read here at the same place.
		int idx = 1;
		plpd.setID(rs.getLong(idx++));
		plpd.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
		plpd.setProduct(new Product(rs.getLong(idx++)));
		plpd.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
		plpd.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
		plpd.setOrderingMethod(rs.getByte(idx++));
		plpd.setCountSequence(rs.getShort(idx++));
		plpd.setHolydayUsageFactor(rs.getInt(idx++));
		plpd.setProlongationPeriod(rs.getInt(idx++));
		plpd.setContractPeriod(rs.getInt(idx++));
		plpd.setCancelAdvancePeriod(rs.getInt(idx++));
		plpd.setSystemUserID(rs.getLong(idx++));
		plpd.setTimestamp(rs.getTimestamp(idx++));
		return plpd;
	}

	// ---------------------------------------------------------------- statements with parameters

	// a value that binds an SQL null of a text column
	private static final Object NULL_VARCHAR = new Object();

	// binds the values in their order; a collection binds each of its elements, a null (a condition left out) nothing
	private static void bind(PreparedStatement stmt, Object... values) throws SQLException {
		// Every null is skipped without using an index, so a statement's non-null values (and
		// collection elements) must match its placeholders one for one, in order. given() and
		// givenID() apply the same id > 0 test, so a condition and its value are always present or
		// absent together. Example: getAllPLPDP(5, 0, 0, 9) writes two placeholders and binds 5 to
		// the first and 9 to the second.
		int index = 1;
		for (Object value : values) {
			if (value == null) {
				continue;
			}
			// A plain null would be skipped and move every later value one placeholder forward. A
			// nullable text value is therefore passed as NULL_VARCHAR, which keeps its place.
			if (value == NULL_VARCHAR) {
				stmt.setNull(index++, Types.VARCHAR);
				continue;
			}
			// A collection takes one index per element, which matches the placeholders that in()
			// writes for the same collection.
			if (value instanceof Collection) {
				for (Object element : (Collection<?>) value) {
					stmt.setObject(index++, element);
				}
			} else {
				stmt.setObject(index++, value);
			}
		}
	}

	private static int execute(String sql, Object... values) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, values);
			return stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	private int update(String sql, Object... values) throws ServerArchipelException {
		try {
			return execute(sql, values);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	private ArrayList<ProductListPerDistributionPoint> select(String sql, boolean withAmounts, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductListPerDistributionPoint> al = new ArrayList<ProductListPerDistributionPoint>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ProductListPerDistributionPoint()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Amounts are loaded after the result set and statement are closed, so only one statement
		// is open at a time.
		if (withAmounts) {
			for (ProductListPerDistributionPoint plpd : al) {
				loadDetails(plpd);
			}
		}
		return al;
	}

	private ProductListPerDistributionPoint selectOne(String sql, boolean withAmounts, Object... values) throws ServerArchipelException {
		ArrayList<ProductListPerDistributionPoint> al = select(sql, withAmounts, values);
		// This is the first row in the SQL's own order, so each caller's ORDER or order by decides
		// which line that is.
		return al.isEmpty() ? null : al.get(0);
	}

	// the first column of the first row as a number, the default when there is no row or it is null
	private long selectLong(long defaultValue, String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long value = rs.getLong(1);
				// A sum or max over no rows yields a single null row, so such queries also return
				// the default.
				return rs.wasNull() ? defaultValue : value;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return defaultValue;
	}

	// an ID filter when the ID is given (above 0): the condition, or nothing
	private static String given(long id, String condition) {
		// 0 and negatives mean the ID is not given; callers pass -1 for that.
		return id > 0 ? " and " + condition : "";
	}

	private static Long givenID(long id) {
		return id > 0 ? Long.valueOf(id) : null;
	}

	private static String in(String column, Collection<?> values) {
		return column + " in (" + getParams(values.size()) + ")";
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return getCollection(sc, -1, false);
	}

	private ArrayList<ProductListPerDistributionPoint> getCollection(SelectionCriteria sc, long departmentID, boolean withAmounts) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductListPerDistributionPoint> al = new ArrayList<ProductListPerDistributionPoint>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// where 1 = 1 lets every optional condition start with " and ".
			stmt = con.prepareStatement(SELECT + "where 1 = 1" + given(departmentID, "DIP.DEPARTMENT_ID = ?") + (sqlWhere != null ? " and (" + sqlWhere + ")" : "")
					+ ORDER);
			// The department's placeholder comes before those of the criteria. It is therefore
			// bound first, and doBindVariables continues at the next index.
			int index = 1;
			if (departmentID > 0) {
				stmt.setLong(index++, departmentID);
			}
			if (sqlWhere != null) {
				doBindVariables(index, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ProductListPerDistributionPoint()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (withAmounts) {
			for (ProductListPerDistributionPoint plpd : al) {
				loadDetails(plpd);
			}
		}
		return al;
	}

	// ---------------------------------------------------------------- the line of a distribution point, product, size and finishing method

	private static final String BY_KEY = SELECT + "where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.PRODUCT_ID = ? and PLPD.SIZEDEFINITION_ID = ? and PLPD.FINISHINGMETHOD_ID = ?";

	/** The ID of the distribution point's line of the product, size and finishing method; -1 when there is none. */
	@Override
	public long getPLPDPID(long productListPerCustomerId, long departmentID, long productID, long customerID) throws ServerArchipelException {
		// The four arguments bind, in the given order, to BY_KEY's distribution point, product,
		// size and finishing method.
		ProductListPerDistributionPoint plpd = selectOne(BY_KEY, false, productListPerCustomerId, departmentID, productID, customerID);
		return plpd == null ? -1 : plpd.getID();
	}

	/** The distribution point's line of the product, size and finishing method with its amounts; null when there is none. */
	@Override
	public ProductListPerDistributionPoint getPLPD(long linearAccountId, long productId, long customerId, long distributionPointId) throws ServerArchipelException {
		// The four arguments bind, in the given order, to BY_KEY's distribution point, product,
		// size and finishing method.
		return selectOne(BY_KEY, true, linearAccountId, productId, customerId, distributionPointId);
	}

	/** As getPLPD (arguments: distribution point, product, size and finishing method). */
	@Override
	public ProductListPerDistributionPoint getUnique(long productListPerDistributionPointId, long productId, long departmentId, long customerDeliveryDay)
			throws ServerArchipelException {
		return selectOne(BY_KEY, true, productListPerDistributionPointId, productId, departmentId, customerDeliveryDay);
	}

	/** The ID of the line that holds the line's distribution point, product, size and finishing method; -1 when none. */
	@Override
	public long getUnique(ProductListPerDistributionPoint plpd) throws ServerArchipelException {
		// The line's distribution point, product, size and finishing method must all be set, since
		// their IDs are read here.
		ProductListPerDistributionPoint unique = selectOne(BY_KEY, false, plpd.getDistributionPoint().getID(), plpd.getProduct().getID(),
				plpd.getSizeDefinition().getID(), plpd.getFinishingMethod().getID());
		return unique == null ? -1 : unique.getID();
	}

	/** The line with its product, size and finishing method (IDs and codes); null when there is none. */
	@Override
	public ProductListPerDistributionPoint loadProductSizeFMForPLPD(long productListPerDistributionPointTempID) throws ServerArchipelException {
		ProductListPerDistributionPoint plpd = selectOne(SELECT + "where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?", false, productListPerDistributionPointTempID);
		if (plpd == null) {
			return null;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select P.CODE, SD.CODE, FM.CODE from PRODUCTLISTPERDISTRIBPOINT PLPD left outer join PRODUCT P on P.PRODUCT_ID = PLPD.PRODUCT_ID "
					+ "left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID "
					+ "left outer join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?");
			stmt.setLong(1, plpd.getID());
			rs = stmt.executeQuery();
			// The outer joins keep the row when a product, size or finishing method is missing,
			// and that code is then null.
			if (rs.next()) {
				plpd.getProduct().setCode(rs.getString(1));
				plpd.getSizeDefinition().setCode(rs.getString(2));
				plpd.getFinishingMethod().setCode(rs.getString(3));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return plpd;
	}

	/** The line with its ordering method; null when there is none. */
	@Override
	public ProductListPerDistributionPoint loadOrderingMethodForPLPD(long plpdID) throws ServerArchipelException {
		return selectOne(SELECT + "where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?", false, plpdID);
	}

	/** The line with its norm stock amounts, for the inventory tab; null when there is none. */
	@Override
	public ProductListPerDistributionPoint getProductListPerDistributionPointForInventory(long productListPerDistributionPointID) throws ServerArchipelException {
		return selectOne(SELECT + "where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?", true, productListPerDistributionPointID);
	}

	/** The lines that the criteria select, of the department's distribution points when one is given, with their amounts. */
	@Override
	public ArrayList getPLPDCollectionForInventoryTab(SelectionCriteria selectCriteria, long departmentID) throws ServerArchipelException {
		return getCollection(selectCriteria, departmentID, true);
	}

	@Override
	public long getDepartmentFromPLPD(long productListPerDistributionPointId) throws ServerArchipelException {
		return selectLong(-1, "select DIP.DEPARTMENT_ID " + FROM + "where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?", productListPerDistributionPointId);
	}

	// ---------------------------------------------------------------- lists of lines

	/**
	 * The lines that follow the customer's price list line (of the active distribution points for the internet).
	 */
	@Override
	public ArrayList getAllProductListPerDistributionPoint(long procListId, boolean forInternet) throws ServerArchipelException {
		// For the internet, only active distribution points are included.
		return select(SELECT + PLPC_OF_LINE + "where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?" + (forInternet ? " and DIP.ACTIVE = 'Y'" : "") + ORDER, true, procListId);
	}

	/** The lines of the distribution point, product, department and customer that are given (above 0). */
	@Override
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDP(long distributionPointID, long productID, long departmentID, long customerID)
			throws ServerArchipelException {
		return select(SELECT + "where 1 = 1" + given(distributionPointID, "PLPD.DISTRIBUTIONPOINT_ID = ?") + given(productID, "PLPD.PRODUCT_ID = ?")
				+ given(departmentID, "DIP.DEPARTMENT_ID = ?") + given(customerID, "DEP.CUSTOMER_ID = ?") + ORDER, false, givenID(distributionPointID),
				givenID(productID), givenID(departmentID), givenID(customerID));
	}

	/**
	 * The latest line (other than the given one) of the department's distribution points with the product and the
	 * price list line's size and finishing method; null when there is none.
	 */
	@Override
	public ProductListPerDistributionPoint getLastPLPDP(long productListPerCustomerId, long departmentID, long productID, long productListPerDistributionPointId)
			throws ServerArchipelException {
		// The price list line join has only size and finishing method conditions. The highest line
		// ID counts as the latest.
		return selectOne(SELECT + "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID "
				+ "where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? and DIP.DEPARTMENT_ID = ? and PLPD.PRODUCT_ID = ? and PLPD.PRODUCTLISTPERDISTRIBPOINT_ID <> ? "
				+ "order by PLPD.PRODUCTLISTPERDISTRIBPOINT_ID desc", false, productListPerCustomerId, departmentID, productID, productListPerDistributionPointId);
	}

	/**
	 * The customer's line of the product (the first distribution point by number) with its norm stock amounts; null when
	 * there is none.
	 */
	@Override
	public PersistentObject getNormStockForDipAndProduct(long customerId, long productId) throws ServerArchipelException {
		// Rows are ordered by distribution point number, then line ID, so the lowest-numbered
		// distribution point is taken.
		return selectOne(SELECT + "where DEP.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? order by DIP.DISTRIBUTIONPOINTNUMBER, PLPD.PRODUCTLISTPERDISTRIBPOINT_ID",
				true, customerId, productId);
	}

	/** The lines of the distribution point with the ordering method, in count sequence. */
	@Override
	public ArrayList getAllProductsForExportToEasyMobiDik(long distributionPointID, int orderType) throws ServerArchipelException {
		return select(SELECT + "where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.ORDERINGMETHOD = ?" + ORDER, true, distributionPointID, orderType);
	}

	/** The lines of the distribution point whose price list line still runs on the date (a lost customer is recorded up to it). */
	@Override
	public ArrayList getLinesToRecordLostCustomer(long distributionPointID, Date activeTo) throws ServerArchipelException {
		// A null DATEINACTIVE means the price list line runs without an end.
		return select(SELECT + PLPC_OF_LINE + "where PLPD.DISTRIBUTIONPOINT_ID = ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)" + ORDER, false,
				distributionPointID, activeTo);
	}

	/** The lines of the distribution point whose price list line is active at the date. */
	@Override
	public List<ProductListPerDistributionPoint> getAllProductsFromDistributionPointForLA(long distributionPointId, Date activeFrom) throws ServerArchipelException {
		// Both date placeholders take activeFrom: the line must be active on or before it and not
		// become inactive before it.
		return select(SELECT + PLPC_OF_LINE + "where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)"
				+ ORDER, true, distributionPointId, activeFrom, activeFrom);
	}

	/**
	 * The customer's lines of the product, size and finishing method that a product conversion converts (arguments:
	 * conversion, customer, product, size and finishing method).
	 */
	@Override
	public ArrayList<ProductListPerDistributionPoint> loadAllForProductConversion(long productID, long departmentID, long deliveryDay, long amount,
			long productListPerCustomerID) throws ServerArchipelException {
		return select(SELECT + "where DEP.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and PLPD.SIZEDEFINITION_ID = ? and PLPD.FINISHINGMETHOD_ID = ?" + ORDER, true,
				departmentID, deliveryDay, amount, productListPerCustomerID);
	}

	/** The sequenced lines (count sequence above 0) of the distribution point of the line. */
	@Override
	public ArrayList<ProductListPerDistributionPoint> getAllProductSequencesForWeb(long plcdId, WebLanguagesDTO webLang) throws ServerArchipelException {
		ArrayList<ProductListPerDistributionPoint> lines = select(SELECT + "where PLPD.DISTRIBUTIONPOINT_ID = (select P2.DISTRIBUTIONPOINT_ID from "
				+ "PRODUCTLISTPERDISTRIBPOINT P2 where P2.PRODUCTLISTPERDISTRIBPOINT_ID = ?) and PLPD.COUNTSEQUENCE > 0" + ORDER, false, plcdId);
		for (ProductListPerDistributionPoint line : lines) {
			line.getProduct().setCode(productCode(line.getProduct().getID()));
		}
		return lines;
	}

	private String productCode(long productID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select P.CODE from PRODUCT P where P.PRODUCT_ID = ?");
			stmt.setLong(1, productID);
			rs = stmt.executeQuery();
			// The result is null when the product row is missing.
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** One entry per line of the customer's active distribution points, for the linen assistant (arguments: the customer). */
	@Override
	public ArrayList<LAProductsPerDistributionPointDTO> getProductsPerDistributionPointLA(long customerDeliveryDayID) throws ServerArchipelException {
		ArrayList<LAProductsPerDistributionPointDTO> dtos = new ArrayList<LAProductsPerDistributionPointDTO>();
		for (ProductListPerDistributionPoint line : select(SELECT + "where DEP.CUSTOMER_ID = ? and DIP.ACTIVE = 'Y'" + ORDER, false, customerDeliveryDayID)) {
			LAProductsPerDistributionPointDTO dto = new LAProductsPerDistributionPointDTO();
			dto.setProductListPerDistributionPointID(line.getID());
			dto.setConsumptionPointID(line.getDistributionPoint().getID());
			dto.setProductID(line.getProduct().getID());
			dto.setSizeDefinitionID(line.getSizeDefinition().getID());
			dto.setFinishingMethodID(line.getFinishingMethod().getID());
			dto.setOrderingMethod(line.getOrderingMethod());
			dto.setCountSequence(line.getCountSequence());
			dtos.add(dto);
		}
		return dtos;
	}

	/**
	 * The lines of the customer (customerID is the linear account) with product code and description (in the session
	 * language), size and finishing method, for the consignment note.
	 */
	@Override
	public List<DTOProductForConsNote> getProductsForConsignmentNote(long linearAccountID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOProductForConsNote> products = new ArrayList<DTOProductForConsNote>();
		try {
			// distinct gives one entry per code, description, size and finishing method. The outer
			// join keeps products that have no description in the session language.
			stmt = con.prepareStatement("select distinct P.CODE, PD.DESCRIPTION, PLPD.SIZEDEFINITION_ID, PLPD.FINISHINGMETHOD_ID " + FROM
					+ "join PRODUCT P on P.PRODUCT_ID = PLPD.PRODUCT_ID left outer join PRODUCT_DESC PD on PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ? "
					+ "where DEP.CUSTOMER_ID = ? order by P.CODE");
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, linearAccountID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOProductForConsNote product = new DTOProductForConsNote();
				product.setCode(rs.getString(1));
				product.setDescription(rs.getString(2));
				product.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
				product.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
				products.add(product);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return products;
	}

	/**
	 * The line of the distribution point with the product and finishing method (of the customer's distribution points
	 * when none is given), the first by count sequence; null when there is none.
	 */
	@Override
	public ProductListPerDistributionPoint getExistingPLPDForInventoryTriggerWithoutAdjustment(long linearAccountID, long productID, long finishingMethodID,
			long customerID) throws ServerArchipelException {
		return selectOne(SELECT + "where PLPD.PRODUCT_ID = ? and PLPD.FINISHINGMETHOD_ID = ?" + given(linearAccountID, "PLPD.DISTRIBUTIONPOINT_ID = ?")
				+ given(customerID, "DEP.CUSTOMER_ID = ?") + ORDER, true, productID, finishingMethodID, givenID(linearAccountID), givenID(customerID));
	}

	/**
	 * The line of the distribution point (of the department's distribution points when none is given) with the product
	 * whose price list line is active at the date, for an order import; null when there is none.
	 */
	@Override
	public ProductListPerDistributionPoint getProductListPerDistributionPointForImportOrdersTVNO(Date activeTo, long distributionPointID, long productID,
			long departmentID) throws ServerArchipelException {
		return selectOne(SELECT + PLPC_OF_LINE + "where PLPD.PRODUCT_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)"
				+ given(distributionPointID, "PLPD.DISTRIBUTIONPOINT_ID = ?") + given(departmentID, "DIP.DEPARTMENT_ID = ?") + ORDER, true, productID, activeTo,
				activeTo, givenID(distributionPointID), givenID(departmentID));
	}

	/** The IDs of the lines of the product at the distribution point by size: size definition -> line. */
	@Override
	public Map<Long, Long> getProductAllSizesListPerDistributionPoint(long productID, long apparelProductID) throws ServerArchipelException {
		Map<Long, Long> sizes = new LinkedHashMap<Long, Long>();
		// productID binds the distribution point and apparelProductID binds the product.
		for (ProductListPerDistributionPoint plpd : select(SELECT + "where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.PRODUCT_ID = ? order by PLPD.SIZEDEFINITION_ID",
				false, productID, apparelProductID)) {
			// putIfAbsent keeps one line per size, the first one read.
			sizes.putIfAbsent(plpd.getSizeDefinition().getID(), plpd.getID());
		}
		return sizes;
	}

	/**
	 * The lines of the distribution point for an internet order: those with norm stock (ordering method 1), and the
	 * others too with getTotalNoNormStock; the lines of inactive products only when they are on the order and
	 * countLinesInactiveForOrder; each with its norm stock amount of the delivery date's day. With
	 * countOnFrequencyPeriod, frequencyInfo[0] receives the number of the department's delivery days in a week.
	 */
	@Override
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder(long orderId, long ownerId, Date deliveryDate, boolean countLinesInactiveForOrder,
			boolean countOnFrequencyPeriod, int[] frequencyInfo) throws ServerArchipelException {
		return getAllPLPDPForInternetOrder(orderId, ownerId, deliveryDate, countLinesInactiveForOrder, countOnFrequencyPeriod, frequencyInfo, false);
	}

	@Override
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder(long orderId, long ownerId, Date deliveryDate, boolean countLinesInactiveForOrder,
			boolean countOnFrequencyPeriod, int[] frequencyInfo, boolean getTotalNoNormStock) throws ServerArchipelException {
		return getAllPLPDPForInternetOrder(orderId, ownerId, deliveryDate, countLinesInactiveForOrder, countOnFrequencyPeriod, frequencyInfo, getTotalNoNormStock, -1,
				-1);
	}

	/**
	 * As the shorter forms; a delivery scheme or route (above 0) takes the lines only when the distribution point's
	 * customer has the delivery scheme (CUSTOMERDELIVERYSCHEME) or an active stop on the route (ROUTESTOP).
	 */
	@Override
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder(long orderId, long ownerId, Date deliveryDate, boolean countLinesInactiveForOrder,
			boolean countOnFrequencyPeriod, int[] frequencyInfo, boolean getTotalNoNormStock, long deliveryScheme, long route) throws ServerArchipelException {
		String onOrder = "exists (select 1 from INTERNETORDERLINE IOL where IOL.INTERNETORDER_ID = ? and IOL.PRODUCT_LINK_ID = PLPD.PRODUCT_ID "
				+ "and IOL.SIZEDEFINITION_LINK_ID = PLPD.SIZEDEFINITION_ID and IOL.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID)";
		// The values follow the placeholders in the order the fragments are appended: the
		// distribution point; the order, only when countLinesInactiveForOrder adds onOrder; the
		// delivery scheme; then the route and the delivery date together, since the route fragment
		// holds two placeholders.
		ArrayList<ProductListPerDistributionPoint> lines = select(SELECT + "join PRODUCT P on P.PRODUCT_ID = PLPD.PRODUCT_ID where PLPD.DISTRIBUTIONPOINT_ID = ?"
				+ (getTotalNoNormStock ? "" : " and PLPD.ORDERINGMETHOD = 1")
				+ (countLinesInactiveForOrder ? " and (P.ACTIVE = 'Y' or " + onOrder + ")" : " and P.ACTIVE = 'Y'")
				+ given(deliveryScheme, "exists (select 1 from CUSTOMERDELIVERYSCHEME CDS where CDS.CUSTOMER_ID = DEP.CUSTOMER_ID and CDS.DELIVERYSCHEME_ID = ? "
						+ "and CDS.ACTIVE = 'Y')")
				+ given(route, "exists (select 1 from ROUTESTOP RS where RS.CUSTOMER_ID = DEP.CUSTOMER_ID and RS.ROUTE_ID = ? "
						+ "and (RS.DATEINACTIVE is null or RS.DATEINACTIVE >= ?))")
				+ ORDER, false, ownerId, countLinesInactiveForOrder ? Long.valueOf(orderId) : null, givenID(deliveryScheme), givenID(route),
				route > 0 ? deliveryDate : null);
		// This day number is compared with DAY_ID, so getABSDayOfWeek and NORMSTOCKAMOUNT must use
		// the same numbering. Each line keeps only the amounts of the delivery date's weekday.
		int dayNumber = ABSDateUtils.getABSDayOfWeek(deliveryDate);
		for (ProductListPerDistributionPoint line : lines) {
			ArrayList<AmountPerDay> amounts = new ArrayList<AmountPerDay>();
			for (AmountPerDay amount : loadAmounts(line.getID())) {
				if (amount.getDayNumber() == dayNumber) {
					amounts.add(amount);
				}
			}
			line.setAllAmounts(amounts);
		}
		// frequencyInfo serves as an out parameter. It is written only when countOnFrequencyPeriod
		// is set and the array has room, and is otherwise left as it was.
		if (countOnFrequencyPeriod && frequencyInfo != null && frequencyInfo.length > 0) {
			frequencyInfo[0] = (int) selectLong(0, "select count(*) from DELIVERYDAY DD join DISTRIBUTIONPOINT DIP on DIP.DEPARTMENT_ID = DD.DEPARTMENT_ID "
					+ "where DIP.DISTRIBUTIONPOINT_ID = ?", ownerId);
		}
		return lines;
	}

	// ---------------------------------------------------------------- norm stock

	/** The line's norm stock amount on the day (arguments: the day of the week); 0 when it has none. */
	@Override
	public int getNormStockQtyForPLPD(long plpdID, long orderID) throws ServerArchipelException {
		return (int) selectLong(0, "select sum(NA.AMOUNT) from NORMSTOCKAMOUNT NA where NA.PRODUCTLISTPERDISTRIBPOINT_ID = ? and NA.DAY_ID = ?", plpdID, orderID);
	}

	/** The line's norm stock amount on the day (days are keyed by their number, so the day's ID is its number). */
	@Override
	public int getTotalAmountForDay(PersistentObject customerDeliveryDay, long prodListPerDistribPoint) throws ServerArchipelException {
		return getNormStockQtyForPLPD(prodListPerDistribPoint, customerDeliveryDay.getID());
	}

	/**
	 * The norm stock of the product at the distribution point (at the department's distribution points when none is
	 * given), of the price list line's size and finishing method when one is given; on the day amountType (1 to 7), or
	 * over the week for any other value.
	 */
	@Override
	public int getNormStockAmount(long distributionPointId, long productID, long departmentID, long productListPerCustomerID, int amountType)
			throws ServerArchipelException {
		// Outside 1 to 7, the day condition and its value are both left out, so the sum covers
		// every day.
		boolean oneDay = amountType >= 1 && amountType <= 7;
		return (int) selectLong(0, "select sum(NA.AMOUNT) from NORMSTOCKAMOUNT NA join PRODUCTLISTPERDISTRIBPOINT PLPD "
				+ "on PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = NA.PRODUCTLISTPERDISTRIBPOINT_ID join DISTRIBUTIONPOINT DIP on DIP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID "
				+ "where PLPD.PRODUCT_ID = ?" + given(distributionPointId, "PLPD.DISTRIBUTIONPOINT_ID = ?") + given(departmentID, "DIP.DEPARTMENT_ID = ?")
				+ given(productListPerCustomerID, "exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? "
						+ "and PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID)")
				+ (oneDay ? " and NA.DAY_ID = ?" : ""), productID, givenID(distributionPointId), givenID(departmentID), givenID(productListPerCustomerID),
				oneDay ? Long.valueOf(amountType) : null);
	}

	/**
	 * Fills the count transaction's norm stock quantity: the line's norm stock on the day of the requested delivery date.
	 */
	@Override
	public void loadSumOfOnSiteQty(LACountTransactionDTO laCountTransactionDTO) throws ServerArchipelException {
		// The requested delivery date arrives as a long and is turned into its weekday number,
		// which is the DAY_ID that NORMSTOCKAMOUNT is keyed by.
		int dayNumber = ABSDateUtils.getABSDayOfWeek(ABSDateUtils.fromLongToDate(laCountTransactionDTO.getRequestedDelDate()));
		laCountTransactionDTO.setNormStockQty(getNormStockQtyForPLPD(laCountTransactionDTO.getProductListPerDistributionPointID(), dayNumber));
	}

	/**
	 * The number of the distribution point's norm stock lines (ordering method 1) that the distribution point's internet
	 * orders of the date hold no line for.
	 */
	@Override
	public int getNoOfProductsNotAllocated(Date date, long dppID, long plpID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(*) from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.ORDERINGMETHOD = 1 "
				+ "and not exists (select 1 from INTERNETORDER IO join DISTRIBUTIONPOINT_LINK DL on DL.DISTRIBUTIONPOINT_LINK_ID = IO.DISTRIBUTIONPOINT_LINK_ID "
				+ "join INTERNETORDERLINE IOL on IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID where DL.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID "
				+ "and IO.ORDERDATE = ? and IOL.PRODUCT_LINK_ID = PLPD.PRODUCT_ID and IOL.SIZEDEFINITION_LINK_ID = PLPD.SIZEDEFINITION_ID "
				+ "and IOL.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID)", dppID, date);
	}

	/**
	 * The lines of the product (and finishing method, when given) with norm stock on the day whose price list line runs
	 * at the date, for a soil count (days are keyed by their number).
	 */
	@Override
	public ArrayList getProdsForSoilCount(long customerDeliveryDayID, long productID, long finishingMethodID, Date date) throws ServerArchipelException {
		// When a finishing method is given, its value follows productID to match the placeholder
		// order. The day's number is bound last.
		return select(SELECT + PLPC_OF_LINE + "where PLPD.PRODUCT_ID = ?" + given(finishingMethodID, "PLPD.FINISHINGMETHOD_ID = ?")
				+ " and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) and exists (select 1 from NORMSTOCKAMOUNT NA "
				+ "where NA.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID and NA.DAY_ID = ?)" + ORDER, true, productID,
				givenID(finishingMethodID), date, date, customerDeliveryDayID);
	}

	/**
	 * Records a transfer of soil of a line between two customer delivery days (SOILTRANSFER); returns the number of
	 * transfers recorded.
	 */
	@Override
	public int transferSoil(long distributionPointID, long linearAccountID, long productID, long productListPerCustomerID, long finishingMethodID, long CDDID,
			long destinationCDDID, long time, int amountLost, long receptionScanID, int transactionType, int activeYear, int activeWeekNumber,
			int activeDayOfWeek, long quantityNormStock, long priceLessAmount, String comment) throws ServerArchipelException {
		try {
			long id = getTableNextID(Transaction.getConnection(), "SOILTRANSFER");
			// Twenty placeholders take twenty values. The remark is passed as NULL_VARCHAR when
			// absent, because a bare null would be dropped by bind and leave SYSTEMUSER_ID and
			// TIMESTAMP one place short. The result is the inserted row count, 1 on success.
			return execute("insert into SOILTRANSFER (SOILTRANSFER_ID, DISTRIBUTIONPOINT_ID, LINEARACCOUNT_ID, PRODUCT_ID, PRODUCTLISTPERCUSTOMER_ID, "
					+ "FINISHINGMETHOD_ID, CUSTOMERDELIVERYDAY_ID, DESTCUSTOMERDELIVERYDAY_ID, TRANSFERTIME, AMOUNTLOST, RECEPTIONSCAN_ID, TRANSACTIONTYPE, "
					+ "ACTIVEYEAR, ACTIVEWEEKNUMBER, ACTIVEDAYOFWEEK, QUANTITYNORMSTOCK, PRICELESSAMOUNT, REMARK, SYSTEMUSER_ID, TIMESTAMP) values ("
					+ getParams(20) + ")", id, distributionPointID, linearAccountID, productID, productListPerCustomerID, finishingMethodID, CDDID,
					destinationCDDID, ABSDateUtils.fromLongToTimestamp(time), amountLost, receptionScanID, transactionType, activeYear, activeWeekNumber,
					activeDayOfWeek, quantityNormStock, priceLessAmount, comment != null ? comment : NULL_VARCHAR, getSysUserID(),
					new Timestamp(System.currentTimeMillis()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	// ---------------------------------------------------------------- existence and single values

	/**
	 * True when the department's distribution points (the order's distribution point, when an order is given) have a
	 * line of the product.
	 */
	@Override
	public boolean existsProductListPerDistributionPoint(long orderId, long productID, long departmentID) throws ServerArchipelException {
		return selectLong(0, "select count(*) " + FROM + "where PLPD.PRODUCT_ID = ? and DIP.DEPARTMENT_ID = ?"
				+ given(orderId, "PLPD.DISTRIBUTIONPOINT_ID = (select DL.DISTRIBUTIONPOINT_ID from INTERNETORDER IO join DISTRIBUTIONPOINT_LINK DL "
						+ "on DL.DISTRIBUTIONPOINT_LINK_ID = IO.DISTRIBUTIONPOINT_LINK_ID where IO.INTERNETORDER_ID = ?)"), productID, departmentID, givenID(orderId)) > 0;
	}

	/**
	 * True when the distribution point (of the customer, when given) has a line of the product other than the given one.
	 */
	@Override
	public boolean existsProductListPerDistributionPoint(long distributionPointID, long apparelProductID, long customerID, long productListPerDistributionPointTempID)
			throws ServerArchipelException {
		return selectLong(0, "select count(*) " + FROM + "where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.PRODUCT_ID = ? and PLPD.PRODUCTLISTPERDISTRIBPOINT_ID <> ?"
				+ given(customerID, "DEP.CUSTOMER_ID = ?"), distributionPointID, apparelProductID, productListPerDistributionPointTempID, givenID(customerID)) > 0;
	}

	/**
	 * The finishing method of the first line (by count sequence) of the product at the distribution point (at the
	 * department's when none is given); -1 when there is none.
	 */
	@Override
	public long getFirstFinishingMethod(long productID, long departmentID, long distributionPointID) throws ServerArchipelException {
		ProductListPerDistributionPoint plpd = selectOne(SELECT + "where PLPD.PRODUCT_ID = ?" + given(distributionPointID, "PLPD.DISTRIBUTIONPOINT_ID = ?")
				+ given(departmentID, "DIP.DEPARTMENT_ID = ?") + ORDER, false, productID, givenID(distributionPointID), givenID(departmentID));
		return plpd == null ? -1 : plpd.getFinishingMethod().getID();
	}

	/**
	 * The count sequence of the line of the product and finishing method at the distribution point (at the department's
	 * when none is given); -1 when there is none.
	 */
	@Override
	public int getSeqPLPDP_PDA(long ownerID, long productID, long longFinishingMethodID, long departmentID) throws ServerArchipelException {
		ProductListPerDistributionPoint plpd = selectOne(SELECT + "where PLPD.PRODUCT_ID = ? and PLPD.FINISHINGMETHOD_ID = ?"
				+ given(ownerID, "PLPD.DISTRIBUTIONPOINT_ID = ?") + given(departmentID, "DIP.DEPARTMENT_ID = ?") + ORDER, false, productID,
				longFinishingMethodID, givenID(ownerID), givenID(departmentID));
		return plpd == null ? -1 : plpd.getCountSequence();
	}

	/** The number of the price list line's standard delivery lines that run today. */
	@Override
	public int getNoOfDependentSDL(long productListPerCustomerId) throws ServerArchipelException {
		// trunc(sysdate) is today's date without the time, so lines that start or end today are
		// counted.
		return (int) selectLong(0, "select count(*) from STANDARDDELIVERYLINE SDL where SDL.PRODUCTLISTPERCUSTOMER_ID = ? and SDL.DATEACTIVE <= trunc(sysdate) "
				+ "and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE >= trunc(sysdate))", productListPerCustomerId);
	}

	/**
	 * True when a free of charge adjustment of the line (of the customer's lines of the product and finishing method
	 * when no line is given) covers the delivery day.
	 */
	@Override
	public boolean isFreeOfChargePeriodFrequency(long productListPerDistributionPointId, long customerId, long productId, long finishingMethodId, Date deliveryDay)
			throws ServerArchipelException {
		// A line ID above 0 takes precedence, and customer, product and finishing method are then
		// not used.
		String lines = productListPerDistributionPointId > 0 ? "FOC.PRODUCTLISTPERDISTRIBPOINT_ID = ?"
				: "FOC.PRODUCTLISTPERDISTRIBPOINT_ID in (select PLPD.PRODUCTLISTPERDISTRIBPOINT_ID " + FROM
						+ "where DEP.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and PLPD.FINISHINGMETHOD_ID = ?)";
		// The four conditional values follow the two forms of lines: the line ID alone when one is
		// given, else customer, product and finishing method. The delivery day is bound twice,
		// once for the start and once for the end.
		return selectLong(0, "select count(*) from FREEOFCHARGEADJUSTMENT FOC where " + lines + " and FOC.STARTDATE <= ? and (FOC.ENDDATE is null or FOC.ENDDATE >= ?)",
				productListPerDistributionPointId > 0 ? Long.valueOf(productListPerDistributionPointId) : null,
				productListPerDistributionPointId > 0 ? null : Long.valueOf(customerId), productListPerDistributionPointId > 0 ? null : Long.valueOf(productId),
				productListPerDistributionPointId > 0 ? null : Long.valueOf(finishingMethodId), deliveryDay, deliveryDay) > 0;
	}

	// ---------------------------------------------------------------- count sequences

	/** The highest count sequence at the distribution point, 0 when it has no lines. */
	@Override
	public int getMaxSequenceForDistributionPoint(long distributionPointId) throws ServerArchipelException {
		return (int) selectLong(0, "select max(PLPD.COUNTSEQUENCE) from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = ?", distributionPointId);
	}

	@Override
	public short getMaxCountSequence(long distributionPointID) throws ServerArchipelException {
		// The count sequence is stored and read as a short.
		return (short) getMaxSequenceForDistributionPoint(distributionPointID);
	}

	/**
	 * Shifts by countSequenceDistrPoint the count sequences of the distribution point's lines from newSequence to
	 * maxSequence.
	 */
	@Override
	public void changeCountSequenceForDistribPoint(long distributionPointID, int newSequence, int maxSequence, int countSequenceDistrPoint) throws Exception {
		update("update PRODUCTLISTPERDISTRIBPOINT set COUNTSEQUENCE = COUNTSEQUENCE + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRIBUTIONPOINT_ID = ? "
				+ "and COUNTSEQUENCE between ? and ?", countSequenceDistrPoint, getSysUserID(), new Timestamp(System.currentTimeMillis()), distributionPointID,
				newSequence, maxSequence);
	}

	/**
	 * Numbers the distribution point's lines up to newSequence (those not parked above it) consecutively from
	 * maxSequence on, in their order.
	 */
	@Override
	public void changeCountSequenceForDistribPoint(long distributionPointID, int newSequence, int maxSequence) throws ServerArchipelException {
		// Lines are renumbered in ORDER, so their relative order stays. With maxSequence 500 and
		// three lines up to newSequence, they become 500, 501 and 502.
		int sequence = maxSequence;
		for (ProductListPerDistributionPoint plpd : select(SELECT + "where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.COUNTSEQUENCE <= ?" + ORDER, false,
				distributionPointID, newSequence)) {
			update("update PRODUCTLISTPERDISTRIBPOINT set COUNTSEQUENCE = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ?", sequence++, plpd.getID());
		}
	}

	/**
	 * The linen assistant's sequence changes: without forSave, each changed line is parked at its new sequence counted
	 * from newSequence; with forSave, every line of the changes' distribution points parked above -newSequence is moved
	 * back by newSequence.
	 */
	@Override
	public void changeCountSequenceForDistribPoint(ArrayList<LAProductSeqChangesTransactionDTO> changedProductSequences, int newSequence, boolean forSave)
			throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (!forSave) {
			// Each change is parked at newSequence + c - 1, where c is its new count sequence.
			// With newSequence 1001, c = 3 becomes 1003, which stays clear of the lines still at
			// their old sequences.
			for (LAProductSeqChangesTransactionDTO change : changedProductSequences) {
				update("update PRODUCTLISTPERDISTRIBPOINT set COUNTSEQUENCE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ?",
						newSequence + change.getCountSequence() - 1, getSysUserID(), now, change.getProductListPerDistributionPointID());
			}
			return;
		}
		// Each distribution point is shifted once, even when several changes belong to it. A
		// second shift would move its lines twice.
		Set<Long> distributionPoints = new LinkedHashSet<Long>();
		for (LAProductSeqChangesTransactionDTO change : changedProductSequences) {
			distributionPoints.add(change.getConsumptionPointID());
		}
		for (Long distributionPointID : distributionPoints) {
			// Lines above -newSequence move by newSequence. With newSequence -1000, a line parked
			// at 1003 becomes 3, and lines at 1000 or below are left as they are.
			update("update PRODUCTLISTPERDISTRIBPOINT set COUNTSEQUENCE = COUNTSEQUENCE + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRIBUTIONPOINT_ID = ? "
					+ "and COUNTSEQUENCE > ?", newSequence, getSysUserID(), now, distributionPointID, -newSequence);
		}
	}

	/** Locks the distribution point's lines until the transaction ends. */
	@Override
	public void selectWithLockCountSequenceForDistribPoint(long distributionPointID) throws ServerArchipelException {
		// The value read does not matter; the query runs for the row locks its for update clause
		// takes.
		selectLong(0, "select PLPD.PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = ? for update",
				distributionPointID);
	}

	/** Swaps the count sequences of the two lines. */
	@Override
	public POUpdateInfo swapRows(long sourcePLPDID, long destinationPLPDID) throws ServerArchipelException {
		return swap(sourcePLPDID, destinationPLPDID, -1);
	}

	/** Swaps the count sequences of the two lines when both are of the distribution point. */
	@Override
	public POUpdateInfo swapRows(long sourcePLPDID, long destinationPLPDID, long ownerId) throws ServerArchipelException {
		return swap(sourcePLPDID, destinationPLPDID, ownerId);
	}

	private POUpdateInfo swap(long sourceID, long destinationID, long distributionPointID) throws ServerArchipelException {
		// When a distribution point is given (above 0), a line of another distribution point is
		// not found, and nothing is changed.
		ProductListPerDistributionPoint source = selectOne(SELECT + "where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?" + given(distributionPointID,
				"PLPD.DISTRIBUTIONPOINT_ID = ?"), false, sourceID, givenID(distributionPointID));
		ProductListPerDistributionPoint destination = selectOne(SELECT + "where PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?" + given(distributionPointID,
				"PLPD.DISTRIBUTIONPOINT_ID = ?"), false, destinationID, givenID(distributionPointID));
		if (source == null || destination == null) {
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
			return null;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String sql = "update PRODUCTLISTPERDISTRIBPOINT set COUNTSEQUENCE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
		// the source is parked at -1 first, so that the two never hold the same sequence between the statements
		update(sql, -1, getSysUserID(), now, sourceID);
		// Both sequences were read before any update, so the destination gets the source's old
		// value and the source gets the destination's. Example: with source 3 and destination 7,
		// the source goes from 3 to -1, the destination from 7 to 3, and the source from -1 to 7.
		update(sql, source.getCountSequence(), getSysUserID(), now, destinationID);
		update(sql, destination.getCountSequence(), getSysUserID(), now, sourceID);
		return new POUpdateInfo(getSysUserID(), now);
	}

	// ---------------------------------------------------------------- changes of the price list lines' settings

	/**
	 * Moves the lines of the product from the old to the new finishing method: the given line, else those of the
	 * distribution point, else of the department, else of the customer; returns the lines moved.
	 */
	@Override
	public ArrayList changeFinishingMethod(long productListPerCustomerDistributionPointID, long productID, long customerID, long linearAccountID, long contractID,
			String userCode, long distributionPointID, long oldFinishingMethodID, long newFinishingMethodID, long departmentID) throws ServerArchipelException {
		// A line ID above 0 comes before a distribution point, which comes before a department.
		// When none of them is given, the customer scope applies.
		String scope = productListPerCustomerDistributionPointID > 0 ? "PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = ?"
				: distributionPointID > 0 ? "PLPD.DISTRIBUTIONPOINT_ID = ?" : departmentID > 0 ? "DIP.DEPARTMENT_ID = ?" : "DEP.CUSTOMER_ID = ?";
		long scopeID = productListPerCustomerDistributionPointID > 0 ? productListPerCustomerDistributionPointID
				: distributionPointID > 0 ? distributionPointID : departmentID > 0 ? departmentID : customerID;
		ArrayList<ProductListPerDistributionPoint> lines = select(SELECT + "where PLPD.PRODUCT_ID = ? and PLPD.FINISHINGMETHOD_ID = ? and " + scope + ORDER, false,
				productID, oldFinishingMethodID, scopeID);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Lines are updated one by one, and the returned objects also take the new finishing
		// method.
		for (ProductListPerDistributionPoint line : lines) {
			update("update PRODUCTLISTPERDISTRIBPOINT set FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ?",
					newFinishingMethodID, getSysUserID(), now, line.getID());
			line.setFinishingMethod(new FinishingMethod(newFinishingMethodID));
		}
		return lines;
	}

	/** Sets the delivery and billing percentages of the lines that follow the price list line. */
	@Override
	public void updatePLPDForBillingAndDeliveryPercentage(long productListPerCustomerId, int deliveryPercentage, int billingPercentage) throws ServerArchipelException {
		update("update PRODUCTLISTPERDISTRIBPOINT set DELIVERYPERCENTAGE = ?, BILLINGPERCENTAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PRODUCTLISTPERDISTRIBPOINT_ID in (select PLPD.PRODUCTLISTPERDISTRIBPOINT_ID " + FROM + PLPC_OF_LINE + "where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?)",
				deliveryPercentage, billingPercentage, getSysUserID(), new Timestamp(System.currentTimeMillis()), productListPerCustomerId);
	}

	/**
	 * Lets the planned data of the standard deliveries that hold lines of the price list line be recalculated
	 * (STANDARDDELIVERY.ALLOWRECALCPLANNEDDATA).
	 */
	@Override
	public void updatePLPDForPlannedData(long productListPerCustomerId) throws ServerArchipelException {
		update("update STANDARDDELIVERY set ALLOWRECALCPLANNEDDATA = 1 where STANDARDDELIVERY_ID in (select SDL.STANDARDDELIVERY_ID from STANDARDDELIVERYLINE SDL "
				+ "where SDL.PRODUCTLISTPERCUSTOMER_ID = ?)", productListPerCustomerId);
	}

	/** As updatePLPDForPlannedData, for all price list lines of the customer. */
	@Override
	public void updatePLPDForPlannedDataByCustomer(long customerId) throws ServerArchipelException {
		update("update STANDARDDELIVERY set ALLOWRECALCPLANNEDDATA = 1 where STANDARDDELIVERY_ID in (select SDL.STANDARDDELIVERY_ID from STANDARDDELIVERYLINE SDL "
				+ "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID where PLPC.CUSTOMER_ID = ?)", customerId);
	}

	/**
	 * The customer's lines with norm stock for the web report of planned data: of the distribution points of the selected
	 * internet orders of the period, of the customer's country, sales area and route (stop) and of the products when
	 * those lists are given. Regions have no column of their own to filter on.
	 */
	@Override
	public ArrayList<ProductListPerDistributionPoint> getPLPDForReportWebPlannedData(long customerId, ArrayList<Long> selectedOrders, Date dateFrom, Date dateTo,
			ArrayList<Long> arrCountries, ArrayList<Long> arrRegions, ArrayList<Long> arrSalesRegions, ArrayList<Long> arrRoutes, ArrayList<Long> arrRouteStops,
			ArrayList<Long> arrProducts) throws ServerArchipelException {
		// Only norm stock lines (ordering method 1) of the customer are taken. The CUSTOMER join
		// supplies country and sales area, and the customer for the route filters.
		StringBuilder sql = new StringBuilder(SELECT + "join CUSTOMER CU on CU.CUSTOMER_ID = DEP.CUSTOMER_ID where DEP.CUSTOMER_ID = ? and PLPD.ORDERINGMETHOD = 1");
		List<Object> values = new ArrayList<Object>();
		values.add(customerId);
		if (selectedOrders != null && !selectedOrders.isEmpty()) {
			sql.append(" and PLPD.DISTRIBUTIONPOINT_ID in (select DL.DISTRIBUTIONPOINT_ID from INTERNETORDER IO join DISTRIBUTIONPOINT_LINK DL "
					+ "on DL.DISTRIBUTIONPOINT_LINK_ID = IO.DISTRIBUTIONPOINT_LINK_ID where " + in("IO.INTERNETORDER_ID", selectedOrders)
					+ (dateFrom != null ? " and IO.ORDERDATE >= ?" : "") + (dateTo != null ? " and IO.ORDERDATE <= ?" : "") + ")");
			// The list and both dates are added even when a date is null. bind skips that null,
			// just as its condition was left out of the SQL.
			values.add(selectedOrders);
			values.add(dateFrom);
			values.add(dateTo);
		}
		// Each non-empty list adds its condition and its values at the same point, which keeps the
		// values in placeholder order. A null or empty list adds neither, so no in list is written
		// without values.
		if (arrCountries != null && !arrCountries.isEmpty()) {
			sql.append(" and ").append(in("CU.COUNTRY_ID", arrCountries));
			values.add(arrCountries);
		}
		if (arrSalesRegions != null && !arrSalesRegions.isEmpty()) {
			sql.append(" and ").append(in("CU.SALESAREA_ID", arrSalesRegions));
			values.add(arrSalesRegions);
		}
		if (arrRoutes != null && !arrRoutes.isEmpty()) {
			sql.append(" and exists (select 1 from ROUTESTOP RS where RS.CUSTOMER_ID = CU.CUSTOMER_ID and ").append(in("RS.ROUTE_ID", arrRoutes)).append(")");
			values.add(arrRoutes);
		}
		if (arrRouteStops != null && !arrRouteStops.isEmpty()) {
			sql.append(" and exists (select 1 from ROUTESTOP RS where RS.CUSTOMER_ID = CU.CUSTOMER_ID and ").append(in("RS.ROUTESTOP_ID", arrRouteStops)).append(")");
			values.add(arrRouteStops);
		}
		if (arrProducts != null && !arrProducts.isEmpty()) {
			sql.append(" and ").append(in("PLPD.PRODUCT_ID", arrProducts));
			values.add(arrProducts);
		}
		return select(sql.append(ORDER).toString(), true, values.toArray());
	}
}
