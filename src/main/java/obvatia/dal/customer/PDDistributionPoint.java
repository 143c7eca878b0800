package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistribPointBgProtection;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.MobileDevice;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.la.LAConsumptionPointDTO;
import obvatia.dto.multiread.VariableServiceShortcutDetails;
import obvatia.dto.ra.ConsumpPointProdDTO;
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
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the distribution points (consumption points) of a department (DISTRIBUTIONPOINT: number within
 * the customer, description, delivery point, cost center, active flag, the remarks on packing and delivery notes until
 * their end dates, the proof of visit barcode). A distribution point is a line of its department; its customer is the
 * department's. The customers that a master account manages are the master itself and those whose MASTERACCOUNT_ID is
 * the master's. The budget protection of a point stands in DISTRIBPOINTBGPROTECTION.
 */
@Repository
public final class PDDistributionPoint extends PDPOChild<DistributionPoint> implements IPDDistributionPoint {

	/**
	 * This order is shared by create, store, readDataIntoObject and the 13 given to getParams.
	 */
	private static final String FIELDS = "DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DESCRIPTION, DELIVERYPOINT_ID, COSTCENTER_ID, ACTIVE, "
			+ "REMARKONPACKINGNOTE, PACKREMARKENDDATE, REMARKONDELIVERYNOTE, DELIVERREMARKENDDATE, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * The outer joins keep points without a department or customer; their DEP and CU columns are
	 * then null. Any condition on DEP.CUSTOMER_ID drops those points.
	 */
	private static final String FROM = " from DISTRIBUTIONPOINT DIP left outer join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DIP.DEPARTMENT_ID "
			+ "left outer join CUSTOMER CU on CU.CUSTOMER_ID = DEP.CUSTOMER_ID ";

	/**
	 * DISTRIBUTIONPOINT_ID breaks ties, so selectOne picks the same row every time among equal
	 * numbers.
	 */
	private static final String BY_NUMBER = " order by DIP.DISTRIBUTIONPOINTNUMBER, DIP.DISTRIBUTIONPOINT_ID";

	private static final String BY_DEPARTMENT = " order by DEP.DEPARTMENTNUMBER, DIP.DISTRIBUTIONPOINTNUMBER, DIP.DISTRIBUTIONPOINT_ID";

	// the customers that the master account (the ID bound twice) manages
	private static final String OF_MASTER = "(CU.CUSTOMER_ID = ? or CU.MASTERACCOUNT_ID = ?)";

	private final String select;

	public PDDistributionPoint() {
		super("insert into DISTRIBUTIONPOINT (" + FIELDS + ") values (" + getParams(13) + ")",
				"update DISTRIBUTIONPOINT set DEPARTMENT_ID = ?, DISTRIBUTIONPOINTNUMBER = ?, DESCRIPTION = ?, DELIVERYPOINT_ID = ?, COSTCENTER_ID = ?, "
						+ "ACTIVE = ?, REMARKONPACKINGNOTE = ?, PACKREMARKENDDATE = ?, REMARKONDELIVERYNOTE = ?, DELIVERREMARKENDDATE = ?, SYSTEMUSER_ID = ?, "
						+ "TIMESTAMP = ? where DISTRIBUTIONPOINT_ID = ?",
				"delete from DISTRIBUTIONPOINT where DISTRIBUTIONPOINT_ID = ?");
		TABLE_FIELDS = FIELDS;
		// The select list that readDataIntoObject expects, followed by FROM. Every query built on
		// it adds its own where clause.
		select = "select " + getTableFields("DIP") + FROM;
		LOAD = select + "where DIP.DISTRIBUTIONPOINT_ID = ?";
		REMOVE_ALL = "delete from DISTRIBUTIONPOINT where DEPARTMENT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from DISTRIBUTIONPOINT where DISTRIBUTIONPOINT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Criteria property names map to columns of the aliases in FROM; an unknown property gives
		// null.
		if ("id".equals(property)) return "DIP.DISTRIBUTIONPOINT_ID";
		if ("department".equals(property)) return "DIP.DEPARTMENT_ID";
		if ("distributionPointNumber".equals(property)) return "DIP.DISTRIBUTIONPOINTNUMBER";
		if ("description".equals(property)) return "DIP.DESCRIPTION";
		if ("deliveryPoint".equals(property)) return "DIP.DELIVERYPOINT_ID";
		if ("costCenter".equals(property)) return "DIP.COSTCENTER_ID";
		if ("active".equals(property)) return "DIP.ACTIVE";
		if ("customer".equals(property)) return "DEP.CUSTOMER_ID";
		return null;
	}

	// ---------------------------------------------------------------- the point as a line of its department

	@Override
	protected long create(PreparedStatement stmt, long parentID, DistributionPoint dip, long sysUserID) throws Exception {
		// Insert parameters: ID 1, department 2, the nine values of bindValues at 3 to 11, system
		// user 12, timestamp 13.
		long id = getTableNextID(Transaction.getConnection(), "DISTRIBUTIONPOINT");
		dip.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, parentID);
		int index = bindValues(stmt, 3, dip);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, DistributionPoint dip, long sysUserID) throws Exception {
		// Update parameters: department 1, values 2 to 10, system user 11, timestamp 12, ID 13.
		stmt.setLong(1, parentID);
		int index = bindValues(stmt, 2, dip);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, dip.getID());
		// No row updated means the point is gone; this reports it as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the nine values that follow DEPARTMENT_ID in FIELDS order and returns the index after
	 * them.
	 */
	private int bindValues(PreparedStatement stmt, int index, DistributionPoint dip) throws SQLException {
		stmt.setLong(index++, dip.getDistributionPointNumber());
		stmt.setString(index++, dip.getDescription());
		setID(stmt, index++, dip.getDeliveryPoint());
		setID(stmt, index++, dip.getCostCenter());
		stmt.setString(index++, dip.isActive() ? "Y" : "N");
		stmt.setString(index++, dip.getRemarkOnPackingNote());
		stmt.setDate(index++, dip.getPackRemarkEndDate());
		stmt.setString(index++, dip.getRemarkOnDeliveryNote());
		stmt.setDate(index++, dip.getDeliverRemarkEndDate());
		return index;
	}

	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// An object without a positive ID is written as NULL, never as its 0 or -1.
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Department department = ((DistributionPoint) po).getDepartment();
		// -1 stands for no department.
		return department == null ? -1 : department.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Distribution point " + ((DistributionPoint) po).getDistributionPointNumber();
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DistributionPoint dip) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, dip.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readDataIntoObject(rs, dip, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of getTableFields(alias), from index on, into the point; returns the index after them. */
	@Override
	public int readDataIntoObject(ResultSet rs, DistributionPoint dip, int index) throws SQLException {
		dip.setID(rs.getLong(index++));
		long id = rs.getLong(index++);
		dip.setDepartment(rs.wasNull() ? null : new Department(id));
		dip.setDistributionPointNumber(rs.getLong(index++));
		dip.setDescription(rs.getString(index++));
		id = rs.getLong(index++);
		dip.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(id));
		id = rs.getLong(index++);
		dip.setCostCenter(rs.wasNull() ? null : new CostCenter(id));
		// Any value but "N", NULL included, reads as active. Departments use the opposite rule:
		// only "Y" is true.
		dip.setActive(!"N".equals(rs.getString(index++)));
		dip.setRemarkOnPackingNote(rs.getString(index++));
		dip.setPackRemarkEndDate(rs.getDate(index++));
		dip.setRemarkOnDeliveryNote(rs.getString(index++));
		dip.setDeliverRemarkEndDate(rs.getDate(index++));
		dip.setSystemUserID(rs.getLong(index++));
		dip.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public int getTableFieldsCount() {
		return super.getTableFieldsCount();
	}

	/** The points of the department, in number order. */
	@Override
	public List<DistributionPoint> loadAll(long parentID) throws ServerArchipelException {
		return select(select + "where DIP.DEPARTMENT_ID = ?" + BY_NUMBER, parentID);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectWhere(sc, "");
	}

	/** The points that the criteria select, for a search field, in number order. */
	@Override
	public List<DistributionPoint> getCollectionForSearchField(SelectionCriteria criteria) throws ServerArchipelException {
		return selectWhere(criteria, "");
	}

	private ArrayList<DistributionPoint> selectWhere(SelectionCriteria sc, String extraCondition, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DistributionPoint> al = new ArrayList<DistributionPoint>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// "where 1 = 1" lets every condition begin with " and". The criteria are put in
			// parentheses so an "or" inside them stays within. Values for extraCondition are bound
			// first, and the criteria start at the index after them.
			stmt = con.prepareStatement(select + "where 1 = 1" + extraCondition + (sqlWhere != null ? " and (" + sqlWhere + ")" : "") + BY_NUMBER);
			int next = bind(stmt, values);
			if (sqlWhere != null) {
				doBindVariables(next, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readPoint(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private DistributionPoint readPoint(ResultSet rs) throws SQLException {
		DistributionPoint dip = new DistributionPoint();
		readDataIntoObject(rs, dip, 1);
		dip.setDbFlag('X');
		return dip;
	}

	// ---------------------------------------------------------------- statements with parameters

	// binds the values in their order (a collection each of its elements, a null nothing); returns the next index
	private static int bind(PreparedStatement stmt, Object... values) throws SQLException {
		int index = 1;
		for (Object value : values) {
			// Skipping nulls is how the optional filters work. given() adds no "?" for an ID not
			// above 0, and givenID() gives null for it, so the count of "?" and the count of bound
			// values stay equal. Every caller must pass its values in the order of the "?" in the
			// statement text.
			if (value == null) {
				continue;
			}
			if (value instanceof Collection) {
				// A collection fills one "?" per element, matching getParams(size) in the text.
				for (Object element : (Collection<?>) value) {
					stmt.setObject(index++, element);
				}
			} else {
				stmt.setObject(index++, value);
			}
		}
		return index;
	}

	private ArrayList<DistributionPoint> select(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DistributionPoint> al = new ArrayList<DistributionPoint>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readPoint(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private DistributionPoint selectOne(String sql, Object... values) throws ServerArchipelException {
		ArrayList<DistributionPoint> al = select(sql, values);
		return al.isEmpty() ? null : al.get(0);
	}

	// the first column of each row
	private List<Object> selectColumn(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Object> column = new ArrayList<Object>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				column.add(rs.getObject(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return column;
	}

	private long selectLong(long defaultValue, String sql, Object... values) throws ServerArchipelException {
		List<Object> column = selectColumn(sql, values);
		// An empty result or a NULL first value gives the default. For example, a customer without
		// points gives max NULL, so 0 is returned and the next number is 1.
		return column.isEmpty() || column.get(0) == null ? defaultValue : ((Number) column.get(0)).longValue();
	}

	// reads one row of a statement into a DTO
	private interface RowReader<D> {
		D read(ResultSet rs) throws SQLException;
	}

	// one DTO for each row that the statement selects, read by the reader
	private <D> ArrayList<D> selectRows(RowReader<D> reader, String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<D> rows = new ArrayList<D>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				rows.add(reader.read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	private void update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, values);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	// a filter when the ID is given (above 0): the condition, or nothing
	private static String given(long id, String condition) {
		// IDs of 0 or below mean "not given"; the callers pass -1 for that.
		return id > 0 ? " and " + condition : "";
	}

	private static Long givenID(long id) {
		return id > 0 ? Long.valueOf(id) : null;
	}

	private static String active(boolean activeOnly) {
		return activeOnly ? " and DIP.ACTIVE = 'Y'" : "";
	}

	// the points with a standard delivery line (planned deliveries), at the date when one is bound
	private static String planned(boolean withDate) {
		// With a date, the statement needs it twice: the line became active on or before the date
		// and has not ended before it. An open DATEINACTIVE counts as running.
		return " and exists (select 1 from STANDARDDELIVERYLINE SDL where SDL.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID"
				+ (withDate ? " and SDL.DATEACTIVE <= ? and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE >= ?)" : "") + ")";
	}

	// ---------------------------------------------------------------- the points of a customer

	/** The customer's points, in plan sequence (department and point number) or in point number order. */
	@Override
	public ArrayList<DistributionPoint> loadAll(long customerId, boolean inOrderOfPlanSequence) throws ServerArchipelException {
		return loadAll(customerId, inOrderOfPlanSequence, false, false);
	}

	@Override
	public ArrayList<DistributionPoint> loadAll(long customerId, boolean inOrderOfPlanSequence, boolean activeFilter) throws ServerArchipelException {
		return loadAll(customerId, inOrderOfPlanSequence, activeFilter, false);
	}

	/** As loadAll; isDatePlanningFilter keeps the points that have standard delivery lines. */
	@Override
	public ArrayList<DistributionPoint> loadAll(long customerId, boolean sortByPlanSequence, boolean activeFilter, boolean isDatePlanningFilter)
			throws ServerArchipelException {
		return select(select + "where DEP.CUSTOMER_ID = ?" + active(activeFilter) + (isDatePlanningFilter ? planned(false) : "")
				+ (sortByPlanSequence ? BY_DEPARTMENT : BY_NUMBER), customerId);
	}

	/**
	 * The active points of the customer (of the customers that the master account manages, when given) for planning on
	 * the date: of the delivery point when given; with isDatePlanning only those with a standard delivery line running at
	 * the date. The stock location and the count of the day have no column to filter on.
	 */
	@Override
	public ArrayList<DistributionPoint> buildDistributionPointsList(long customerId, Date date, boolean isDatePlanning, long stockLocationId, long deliveryPointId,
			long countOfTheDayValue, long masterAccountManagingId) throws ServerArchipelException {
		boolean byMaster = masterAccountManagingId > 0;
		// Values in order: the customer, or else the master twice; then the delivery point when
		// given; then the date twice when planning. Nulls fill the unused places and bind nothing.
		return select(select + "where DIP.ACTIVE = 'Y' and " + (byMaster ? OF_MASTER : "DEP.CUSTOMER_ID = ?") + given(deliveryPointId, "DIP.DELIVERYPOINT_ID = ?")
				+ (isDatePlanning ? planned(true) : "") + BY_DEPARTMENT, byMaster ? masterAccountManagingId : customerId,
				byMaster ? Long.valueOf(masterAccountManagingId) : null, givenID(deliveryPointId), isDatePlanning ? date : null, isDatePlanning ? date : null);
	}

	/**
	 * The customer's active points that hold products (a stock chain of lines, PRODUCTLISTPERDISTRIBPOINT), or all active
	 * points without supportsChain.
	 */
	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsInSCS(long stockLocationId, long customerId, boolean supportsChain) throws ServerArchipelException {
		return getAllActiveDistrPointsInSCS(customerId, stockLocationId, supportsChain, -1, -1);
	}

	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsInSCS(long customerId, long stockLocationId) throws ServerArchipelException {
		return getAllActiveDistrPointsInSCS(customerId, stockLocationId, true, -1, -1);
	}

	/** As the shorter forms, of the delivery point and department when given. */
	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsInSCS(long customerId, long stockLocationId, boolean supportsChain, long deliveryPointId,
			long departmenttId) throws ServerArchipelException {
		return select(select + "where DEP.CUSTOMER_ID = ? and DIP.ACTIVE = 'Y'" + given(deliveryPointId, "DIP.DELIVERYPOINT_ID = ?")
				+ given(departmenttId, "DIP.DEPARTMENT_ID = ?")
				+ (supportsChain ? " and exists (select 1 from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID)" : "")
				+ BY_DEPARTMENT, customerId, givenID(deliveryPointId), givenID(departmenttId));
	}

	/**
	 * The department's points with their related info (department, delivery point, cost center); a counting frequency
	 * has no column to filter on.
	 */
	@Override
	public ArrayList<DistributionPoint> getAllLinkDistributionPointsForDepartment(long departmenttId, long countingFrequencyId) throws ServerArchipelException {
		ArrayList<DistributionPoint> points = select(select + "where DIP.DEPARTMENT_ID = ?" + BY_NUMBER, departmenttId);
		for (DistributionPoint point : points) {
			loadRelatedInfo(point);
		}
		return points;
	}

	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long deliveryPointId) throws ServerArchipelException {
		return getAllActiveDistrPointsForCust(customerId, deliveryPointId, false, false, false);
	}

	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long deliveryPointId, boolean loadAllRelatedInfo) throws ServerArchipelException {
		return getAllActiveDistrPointsForCust(customerId, deliveryPointId, loadAllRelatedInfo, false, false);
	}

	/** As the shorter forms; promotion info stands in no table, so loadPromotionInfo adds nothing to the related info. */
	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long deliveryPointId, boolean loadAllRelatedInfo, boolean loadPromotionInfo)
			throws ServerArchipelException {
		return getAllActiveDistrPointsForCust(customerId, deliveryPointId, loadAllRelatedInfo, loadPromotionInfo, false);
	}

	/**
	 * The customer's active points (of the delivery point when given), in point number order (orderByNumber) or in plan
	 * sequence, with their related info when loadAllRelatedInfo.
	 */
	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long deliveryPointId, boolean loadAllRelatedInfo, boolean loadPromotionInfo,
			boolean orderByNumber) throws ServerArchipelException {
		ArrayList<DistributionPoint> points = select(select + "where DEP.CUSTOMER_ID = ? and DIP.ACTIVE = 'Y'" + given(deliveryPointId, "DIP.DELIVERYPOINT_ID = ?")
				+ (orderByNumber ? BY_NUMBER : BY_DEPARTMENT), customerId, givenID(deliveryPointId));
		if (loadAllRelatedInfo) {
			for (DistributionPoint point : points) {
				loadRelatedInfo(point);
			}
		}
		return points;
	}

	/**
	 * As the shorter forms; the points carry no coordinates and no article collections, so the distance filter and
	 * loadCollections have nothing to work on.
	 */
	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long deliveryPointId, boolean loadAllRelatedInfo, boolean loadPromotionInfo,
			long articleDistanceFilterLongitude, long articleDistanceFilterLatitude, boolean loadCollections) throws ServerArchipelException {
		return getAllActiveDistrPointsForCust(customerId, deliveryPointId, loadAllRelatedInfo, loadPromotionInfo, false);
	}

	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForRouteControl(long customerId, long deliveryPointId) throws ServerArchipelException {
		return getAllActiveDistrPointsForCust(customerId, deliveryPointId, true, false, false);
	}

	@Override
	public ArrayList<DistributionPoint> getAllDistrPontsForCustomerAndDepartment(long customerId, long departmentId) throws ServerArchipelException {
		// The four-argument form takes the department first, hence the swapped order of the
		// arguments.
		return getAllDistrPontsForCustomerAndDepartment(departmentId, customerId, -1, false);
	}

	/** The points of the customer and department (each when given) and delivery point (when given), active ones only when asked. */
	@Override
	public ArrayList<DistributionPoint> getAllDistrPontsForCustomerAndDepartment(long departmentId, long customerId, long deliveryPointFilterId, boolean activet)
			throws ServerArchipelException {
		return select(select + "where 1 = 1" + given(customerId, "DEP.CUSTOMER_ID = ?") + given(departmentId, "DIP.DEPARTMENT_ID = ?")
				+ given(deliveryPointFilterId, "DIP.DELIVERYPOINT_ID = ?") + active(activet) + BY_NUMBER, givenID(customerId), givenID(departmentId),
				givenID(deliveryPointFilterId));
	}

	/**
	 * The active points of the customer and department for the web, of the customers that the web user (or the mili
	 * user, a web user too) is linked to (WEBUSERCUSTOMER).
	 */
	@Override
	public ArrayList<DistributionPoint> getAllDistrPontsForCustomerAndDepartmentForWeb(long customerId, long departmentId, long miliUserId, long webUserId)
			throws ServerArchipelException {
		// A positive web user ID takes precedence over the mili user ID. When both are 0 or below,
		// the link condition is dropped.
		long user = webUserId > 0 ? webUserId : miliUserId;
		return select(select + "where DIP.ACTIVE = 'Y'" + given(customerId, "DEP.CUSTOMER_ID = ?") + given(departmentId, "DIP.DEPARTMENT_ID = ?")
				+ given(user, "exists (select 1 from WEBUSERCUSTOMER WUC where WUC.CUSTOMER_ID = DEP.CUSTOMER_ID and WUC.WEBUSER_ID = ?)") + BY_NUMBER,
				givenID(customerId), givenID(departmentId), givenID(user));
	}

	/** The points of the departments; treatDepartmentsAlsoNullAndEmpty adds the points without a department. */
	@Override
	public ArrayList<DistributionPoint> getDistributionPointsforMultipleDepartments(ArrayList<Long> departmentFilterIds, boolean treatDepartmentsAlsoNullAndEmpty,
			boolean activeFilter) throws ServerArchipelException {
		boolean byDepartment = departmentFilterIds != null && !departmentFilterIds.isEmpty();
		// An empty or null list gives "1 = 0". Then only the points without a department come
		// back, and only with treatDepartmentsAlsoNullAndEmpty. The list is bound element by
		// element.
		String departments = byDepartment ? "DIP.DEPARTMENT_ID in (" + getParams(departmentFilterIds.size()) + ")" : "1 = 0";
		return select(select + "where (" + departments + (treatDepartmentsAlsoNullAndEmpty ? " or DIP.DEPARTMENT_ID is null" : "") + ")" + active(activeFilter)
				+ BY_DEPARTMENT, byDepartment ? departmentFilterIds : null);
	}

	/**
	 * The points of the customer's price list line: those with a line of its product, size and finishing method
	 * (PRODUCTLISTPERDISTRIBPOINT).
	 */
	@Override
	public ArrayList<DistributionPoint> getAllDistrPointsForPLPC(ProductListPerCustomer pLPC) throws ServerArchipelException {
		// pLPC must not be null. The customer of the price list line must be the point's own
		// customer.
		return select(select + "where exists (select 1 from PRODUCTLISTPERDISTRIBPOINT PLPD join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = PLPD.PRODUCT_ID "
				+ "and PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID where PLPD.DISTRIBUTIONPOINT_ID = "
				+ "DIP.DISTRIBUTIONPOINT_ID and PLPC.PRODUCTLISTPERCUSTOMER_ID = ? and PLPC.CUSTOMER_ID = DEP.CUSTOMER_ID)" + BY_NUMBER, pLPC.getID());
	}

	@Override
	public ArrayList<DistributionPoint> getAllDistributionPointPerCostCenter(long costCenterId, boolean activeFilter) throws ServerArchipelException {
		return select(select + "where DIP.COSTCENTER_ID = ?" + active(activeFilter) + BY_NUMBER, costCenterId);
	}

	@Override
	public ArrayList<DistributionPoint> getAllDistributionPointsForDeliveryPoint(long deliveryPointId) throws ServerArchipelException {
		return select(select + "where DIP.DELIVERYPOINT_ID = ?" + BY_NUMBER, deliveryPointId);
	}

	/** The points of the delivery point, each with its department and customer (number and name). */
	@Override
	public ArrayList<DistributionPoint> getDistributionPointAndCustomerForDeliveryPoint(long delivPnt) throws ServerArchipelException {
		ArrayList<DistributionPoint> points = getAllDistributionPointsForDeliveryPoint(delivPnt);
		// Each point costs one more query for its department.
		for (DistributionPoint point : points) {
			loadDepartmentInfo(point);
		}
		return points;
	}

	/** The points of the customer (and delivery point), in description or number order, active ones only when asked. */
	@Override
	public List<DistributionPoint> getDistributionPointForCustomerDelivPoint(long customerId, long delivPntId, boolean orderByDescription, boolean onlyActive)
			throws ServerArchipelException {
		return select(select + "where DEP.CUSTOMER_ID = ?" + given(delivPntId, "DIP.DELIVERYPOINT_ID = ?") + active(onlyActive)
				+ (orderByDescription ? " order by DIP.DESCRIPTION, DIP.DISTRIBUTIONPOINT_ID" : BY_NUMBER), customerId, givenID(delivPntId));
	}

	/**
	 * The points of the customers (the first ID the master's), the master's points first.
	 */
	@Override
	public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(List<Long> hierarchicalIdList) throws ServerArchipelException {
		return getAllDistributionPointsForCustomer(hierarchicalIdList, null, false);
	}

	@Override
	public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(List<Long> hierarchicalIdList, String query) throws ServerArchipelException {
		return getAllDistributionPointsForCustomer(hierarchicalIdList, query, false);
	}

	/** As getAllDistributionPointsForCustomer; query, when given, is a text that the number or description contains. */
	@Override
	public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(List<Long> hierarchicalIdList, String query, boolean activeOnly)
			throws ServerArchipelException {
		if (hierarchicalIdList == null || hierarchicalIdList.isEmpty()) {
			return new ArrayList<DistributionPoint>();
		}
		boolean byText = query != null && !query.trim().isEmpty();
		// Upper-cased and wrapped in % for a case-insensitive contains; for example, " ab "
		// becomes "%AB%". The number is cast to text so the same pattern can match it.
		String pattern = byText ? "%" + query.trim().toUpperCase() + "%" : null;
		// Values in order: the IDs, then the pattern twice when searching (nulls otherwise, which
		// bind nothing), then the first ID for the ordering case. That case is what puts the
		// master's points first.
		return select(select + "where DEP.CUSTOMER_ID in (" + getParams(hierarchicalIdList.size()) + ")" + active(activeOnly)
				+ (byText ? " and (upper(DIP.DESCRIPTION) like ? or cast(DIP.DISTRIBUTIONPOINTNUMBER as varchar2(20)) like ?)" : "")
				+ " order by case when DEP.CUSTOMER_ID = ? then 0 else 1 end, DEP.CUSTOMER_ID, DIP.DISTRIBUTIONPOINTNUMBER", hierarchicalIdList, pattern, pattern,
				hierarchicalIdList.get(0));
	}

	/**
	 * The active points that the selection keeps: of the department and customer, of a route (the customer's stop on it)
	 * and of an article (a line of the product, PRODUCTLISTPERDISTRIBPOINT), each when given; article groups, route
	 * types and templates have no column on the points to filter on.
	 */
	@Override
	public ArrayList<DistributionPoint> getAllActiveDistrbutionPointsForSelection(long departmentFilter, long customerFilter, long articleGroupFilter,
			long secondaryArticleGroupFilter, long routeFilter, long routeTypeFilter, long printTemplateFilter, long isgTemplateFilter, long articleFilter)
			throws ServerArchipelException {
		return select(select + "where DIP.ACTIVE = 'Y'" + given(departmentFilter, "DIP.DEPARTMENT_ID = ?") + given(customerFilter, "DEP.CUSTOMER_ID = ?")
				+ given(routeFilter, "exists (select 1 from ROUTESTOP RS where RS.CUSTOMER_ID = DEP.CUSTOMER_ID and RS.ROUTE_ID = ?)")
				+ given(articleFilter, "exists (select 1 from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID "
						+ "and PLPD.PRODUCT_ID = ?)") + BY_DEPARTMENT, givenID(departmentFilter), givenID(customerFilter), givenID(routeFilter),
				givenID(articleFilter));
	}

	/**
	 * The customer's active points (of the master account's customers, when given) with a planned delivery at the date,
	 * the one point when given; a ratification purchase method has no column on the points to filter on.
	 */
	@Override
	public ArrayList<DistributionPoint> getDistributionPointForDeliveryScan(long customerId, long distributionPointId, Date date, long masterAccountManagingId,
			long ratificationPurchaseMethodFilterId) throws ServerArchipelException {
		boolean byMaster = masterAccountManagingId > 0;
		// Without a date, neither the planning condition nor the two date values appear.
		return select(select + "where DIP.ACTIVE = 'Y' and " + (byMaster ? OF_MASTER : "DEP.CUSTOMER_ID = ?") + given(distributionPointId, "DIP.DISTRIBUTIONPOINT_ID = ?")
				+ (date != null ? planned(true) : "") + BY_DEPARTMENT, byMaster ? masterAccountManagingId : customerId,
				byMaster ? Long.valueOf(masterAccountManagingId) : null, givenID(distributionPointId), date, date);
	}

	// ---------------------------------------------------------------- single points

	@Override
	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId) throws ServerArchipelException {
		return getFirstDistributionPointOfCustomer(customerId, false, -1, false);
	}

	@Override
	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId, boolean isDatePlanningFilter) throws ServerArchipelException {
		return getFirstDistributionPointOfCustomer(customerId, isDatePlanningFilter, -1, false);
	}

	@Override
	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId, boolean isDatePlanningFilter, long masterAccountManagingId)
			throws ServerArchipelException {
		return getFirstDistributionPointOfCustomer(customerId, isDatePlanningFilter, masterAccountManagingId, false);
	}

	/**
	 * The first active point (in plan sequence) of the customer, or of the master account's customers; with
	 * isDatePlanningFilter one with standard delivery lines (running today unless excludeFilterOnIsPlanningVisitDay);
	 * null when there is none.
	 */
	@Override
	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId, boolean isDatePlanningFilter, long masterAccountManagingId,
			boolean excludeFilterOnIsPlanningVisitDay) throws ServerArchipelException {
		boolean byMaster = masterAccountManagingId > 0;
		// With excludeFilterOnIsPlanningVisitDay a standard delivery line is still required, just
		// not one running today.
		boolean byDate = isDatePlanningFilter && !excludeFilterOnIsPlanningVisitDay;
		// Today comes from this machine's clock.
		Date today = new Date(System.currentTimeMillis());
		return selectOne(select + "where DIP.ACTIVE = 'Y' and " + (byMaster ? OF_MASTER : "DEP.CUSTOMER_ID = ?") + (isDatePlanningFilter ? planned(byDate) : "")
				+ BY_DEPARTMENT, byMaster ? masterAccountManagingId : customerId, byMaster ? Long.valueOf(masterAccountManagingId) : null, byDate ? today : null,
				byDate ? today : null);
	}

	@Override
	public DistributionPoint getFirstActiveDistrbutionPoints(long customerId) throws ServerArchipelException {
		return getFirstDistributionPointOfCustomer(customerId);
	}

	/** The ID of the department's first point (by number), active ones only unless includeInactive; -1 when there is none. */
	@Override
	public long getFirstDistributionPointOfDepartment(long departmentId, boolean includeInactive) throws ServerArchipelException {
		DistributionPoint point = selectOne(select + "where DIP.DEPARTMENT_ID = ?" + active(!includeInactive) + BY_NUMBER, departmentId);
		return point == null ? -1 : point.getID();
	}

	@Override
	public long getFirstDistributionPointOfDepartment(long departmentId) throws ServerArchipelException {
		return getFirstDistributionPointOfDepartment(departmentId, false);
	}

	@Override
	public DistributionPoint getInfo(long id) throws ServerArchipelException {
		return selectOne(LOAD, id);
	}

	/** The point with its related info (department with customer, delivery point, cost center); null when there is none. */
	@Override
	public DistributionPoint getDistributionPointInfo(long id) throws ServerArchipelException {
		DistributionPoint point = selectOne(LOAD, id);
		if (point != null) {
			loadRelatedInfo(point);
		}
		return point;
	}

	@Override
	public String getDistributionPointDesc(long distributionPointId) throws ServerArchipelException {
		List<Object> column = selectColumn("select DIP.DESCRIPTION from DISTRIBUTIONPOINT DIP where DIP.DISTRIBUTIONPOINT_ID = ?", distributionPointId);
		return column.isEmpty() ? null : (String) column.get(0);
	}

	@Override
	public long getCustomerOfDistributionPoint(long distributionPointId) throws ServerArchipelException {
		// -1 also when the point has no department, since CUSTOMER_ID is then NULL.
		return selectLong(-1, "select DEP.CUSTOMER_ID" + FROM + "where DIP.DISTRIBUTIONPOINT_ID = ?", distributionPointId);
	}

	@Override
	public long getDepartmentOfDistributionPoint(long distributionPointId) throws ServerArchipelException {
		// -1 when the point does not exist or has no department.
		return selectLong(-1, "select DIP.DEPARTMENT_ID from DISTRIBUTIONPOINT DIP where DIP.DISTRIBUTIONPOINT_ID = ?", distributionPointId);
	}

	@Override
	public long getDeliveryPointForDistributionPoint(long distributionPointId) throws ServerArchipelException {
		return selectLong(-1, "select DIP.DELIVERYPOINT_ID from DISTRIBUTIONPOINT DIP where DIP.DISTRIBUTIONPOINT_ID = ?", distributionPointId);
	}

	/** The ID of the point with the number in the department; -1 when there is none. */
	@Override
	public long getDistributionPointIdByNumber(long departmentId, long distributionPointNr) throws ServerArchipelException {
		return selectLong(-1, "select DIP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DIP where DIP.DEPARTMENT_ID = ? and DIP.DISTRIBUTIONPOINTNUMBER = ? "
				+ "order by DIP.DISTRIBUTIONPOINT_ID", departmentId, distributionPointNr);
	}

	@Override
	public int getNoDistrPointsPerCustomer(long customerId) throws ServerArchipelException {
		return getNoDistrPointsPerCustomer(customerId, false);
	}

	@Override
	public int getNoDistrPointsPerCustomer(long customerId, boolean activeOnly) throws ServerArchipelException {
		return (int) selectLong(0, "select count(*)" + FROM + "where DEP.CUSTOMER_ID = ?" + active(activeOnly), customerId);
	}

	/** The number after the customer's highest point number, 1 for a customer without points. */
	@Override
	public long getNextAvailableDistributionPointNumber(long customerId) throws ServerArchipelException {
		// The highest number is taken across all departments of the customer, not within one
		// department.
		return selectLong(0, "select max(DIP.DISTRIBUTIONPOINTNUMBER)" + FROM + "where DEP.CUSTOMER_ID = ?", customerId) + 1;
	}

	@Override
	public long getNumberOfActiveDistributionPointsForCustomerID(long masterAccountManagingID) throws ServerArchipelException {
		return selectLong(0, "select count(*)" + FROM + "where DIP.ACTIVE = 'Y' and " + OF_MASTER, masterAccountManagingID, masterAccountManagingID);
	}

	/** The number of transport articles of the master account's customers' standard deliveries (STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES). */
	@Override
	public long getNumberOfTransportArticlesForCustomerID(long masterAccountManagingID) throws ServerArchipelException {
		return selectLong(0, "select sum(SD.NUMBEROFTRANSPORTARTICLES) from STANDARDDELIVERY SD join DISTRIBUTIONPOINT DIP on DIP.DISTRIBUTIONPOINT_ID = SD.DISTRIBUTIONPOINT_ID "
				+ "left outer join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DIP.DEPARTMENT_ID left outer join CUSTOMER CU on CU.CUSTOMER_ID = DEP.CUSTOMER_ID where "
				+ OF_MASTER, masterAccountManagingID, masterAccountManagingID);
	}

	/** The point with the proof of visit barcode (DISTRIBUTIONPOINT.PROOFOFVISITBARCODE), active ones only when asked; null when none. */
	@Override
	public DistributionPoint getDistributionPointForProofOfVisitBarcode(String barcode, boolean onlyActive) throws ServerArchipelException {
		return selectOne(select + "where DIP.PROOFOFVISITBARCODE = ?" + active(onlyActive) + BY_NUMBER, barcode);
	}

	/** The point of the unique item (UNIQUEITEM.DISTRIBUTIONPOINT_ID); null when it has none. */
	@Override
	public DistributionPoint getDistributionPointForUniqueItemCRBL(long uniqueItemId) throws ServerArchipelException {
		// An item without a point, or no such item, matches no point and gives null.
		return selectOne(select + "where DIP.DISTRIBUTIONPOINT_ID = (select UI.DISTRIBUTIONPOINT_ID from UNIQUEITEM UI where UI.UNIQUEITEM_ID = ?)", uniqueItemId);
	}

	/** The point of the unique item whose primary (or secondary, SECONDARYUNIQUEITEM) ID is the barcode; null when none. */
	@Override
	public DistributionPoint getDistributionPointForPrimaryOrSecondaryID(String barCode) throws ServerArchipelException {
		// max() keeps the subquery to one value, as "=" requires. Of several matching items, the
		// point with the highest ID is taken. The barcode is bound twice.
		return selectOne(select + "where DIP.DISTRIBUTIONPOINT_ID = (select max(UI.DISTRIBUTIONPOINT_ID) from UNIQUEITEM UI where UI.PRIMARYID = ? "
				+ "or UI.UNIQUEITEM_ID in (select SUI.UNIQUEITEM_ID from SECONDARYUNIQUEITEM SUI where SUI.SECONDARYID = ?))", barCode, barCode);
	}

	/**
	 * The point of the standard delivery at the truck loading position (STANDARDDELIVERY.TRUCKLOADPOSITION), an active one
	 * unless disregardActiveFlag; null when there is none.
	 */
	@Override
	public DistributionPoint getConsumptionPointTruckLoadingPosition(boolean disregardActiveFlag, String truckLoadingPosition) throws ServerArchipelException {
		return selectOne(select + "where exists (select 1 from STANDARDDELIVERY SD where SD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID "
				+ "and SD.TRUCKLOADPOSITION = ?)" + active(!disregardActiveFlag) + BY_NUMBER, truckLoadingPosition);
	}

	// ---------------------------------------------------------------- related info

	/** The point's department (number, description) with its customer (number, name). */
	@Override
	public void loadDepartmentInfo(DistributionPoint distrPoint) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select DEP.DEPARTMENT_ID, DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, CU.CUSTOMER_ID, CU.CUSTOMERNUMBER, CU.NAME" + FROM
					+ "where DIP.DISTRIBUTIONPOINT_ID = ?");
			stmt.setLong(1, distrPoint.getID());
			rs = stmt.executeQuery();
			// No row means the point does not exist; it is then left as it is.
			if (!rs.next()) {
				return;
			}
			long departmentID = rs.getLong(1);
			// When the point has no department, its department is cleared and the customer is not
			// read.
			if (rs.wasNull()) {
				distrPoint.setDepartment(null);
				return;
			}
			Department department = new Department(departmentID);
			department.setNumber(rs.getLong(2));
			department.setDescription(rs.getString(3));
			long customerID = rs.getLong(4);
			// A department without a customer keeps no customer.
			if (!rs.wasNull()) {
				Customer customer = new Customer(customerID);
				customer.setNumber(rs.getLong(5));
				customer.setName(rs.getString(6));
				department.setCustomer(customer);
			}
			distrPoint.setDepartment(department);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The point's own row, its department (with customer), delivery point, cost center and budget protection. */
	@Override
	public void loadRelatedInfo(DistributionPoint distrPoint) throws ServerArchipelException {
		// Reloads the point's own columns. Department, delivery point and cost center are not
		// copied from this row, because the queries below set them with their codes and
		// descriptions.
		DistributionPoint row = selectOne(LOAD, distrPoint.getID());
		if (row == null) {
			return;
		}
		distrPoint.setDistributionPointNumber(row.getDistributionPointNumber());
		distrPoint.setDescription(row.getDescription());
		distrPoint.setActive(row.isActive());
		distrPoint.setRemarkOnPackingNote(row.getRemarkOnPackingNote());
		distrPoint.setPackRemarkEndDate(row.getPackRemarkEndDate());
		distrPoint.setRemarkOnDeliveryNote(row.getRemarkOnDeliveryNote());
		distrPoint.setDeliverRemarkEndDate(row.getDeliverRemarkEndDate());
		distrPoint.setSystemUserID(row.getSystemUserID());
		distrPoint.setTimestamp(row.getTimestamp());
		loadDepartmentInfo(distrPoint);
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select DP.DELIVERYPOINT_ID, DP.CODE, DP.DESCRIPTION, CC.COSTCENTER_ID, CC.CODE, CC.DESCRIPTION, BP.DISTRIBUTIONPOINT_ID, "
					+ "BP.GARMENTREPAIR, BP.GARMENTMAINTENANCE, BP.GARMENTSETUP, BP.GARMENTEMBLEM from DISTRIBUTIONPOINT DIP "
					+ "left outer join DELIVERYPOINT DP on DP.DELIVERYPOINT_ID = DIP.DELIVERYPOINT_ID left outer join COSTCENTER CC on CC.COSTCENTER_ID = DIP.COSTCENTER_ID "
					+ "left outer join DISTRIBPOINTBGPROTECTION BP on BP.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID where DIP.DISTRIBUTIONPOINT_ID = ?");
			stmt.setLong(1, distrPoint.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return;
			}
			long id = rs.getLong(1);
			if (rs.wasNull()) {
				distrPoint.setDeliveryPoint(null);
			} else {
				DeliveryPoint deliveryPoint = new DeliveryPoint(id);
				deliveryPoint.setCode(rs.getString(2));
				deliveryPoint.setDescription(rs.getString(3));
				distrPoint.setDeliveryPoint(deliveryPoint);
			}
			id = rs.getLong(4);
			if (rs.wasNull()) {
				distrPoint.setCostCenter(null);
			} else {
				CostCenter costCenter = new CostCenter(id);
				costCenter.setCode(rs.getString(5));
				costCenter.setDescription(rs.getString(6));
				distrPoint.setCostCenter(costCenter);
			}
			// Read only to test wasNull. Through the outer join, a NULL here means the point has
			// no DISTRIBPOINTBGPROTECTION row, and protection stays null.
			rs.getLong(7);
			DistribPointBgProtection protection = null;
			if (!rs.wasNull()) {
				protection = new DistribPointBgProtection(distrPoint.getID());
				protection.setGarmentRepair("Y".equals(rs.getString(8)));
				protection.setGarmentMaintenance("Y".equals(rs.getString(9)));
				protection.setGarmentSetup("Y".equals(rs.getString(10)));
				protection.setGarmentEmblem("Y".equals(rs.getString(11)));
			}
			distrPoint.setDistribPointBgProtection(protection);
			distrPoint.setDistributionPointBgProtection(protection);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The link's number, legacy number and description, and its department link (number, description) with the customer
	 * link (number), as DISTRIBUTIONPOINT_LINK, DEPARTMENT_LINK and CUSTOMER_LINK hold them.
	 */
	@Override
	public void loadRelatedInfoLink(DistributionPointLink distrPointLink) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select DL.DISTRIBUTIONPOINTNUMBER, DL.LEGACYDISTRIBUTIONPOINTNUMBER, DL.DESCRIPTION, DEPL.DEPARTMENT_LINK_ID, "
					+ "DEPL.DEPARTMENTNUMBER, DEPL.DESCRIPTION, CL.CUSTOMER_LINK_ID, CL.CUSTOMERNUMBER from DISTRIBUTIONPOINT_LINK DL "
					+ "left outer join DEPARTMENT_LINK DEPL on DEPL.DEPARTMENT_LINK_ID = DL.DEPARTMENT_LINK_ID "
					+ "left outer join CUSTOMER_LINK CL on CL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID where DL.DISTRIBUTIONPOINT_LINK_ID = ?");
			stmt.setLong(1, distrPointLink.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return;
			}
			distrPointLink.setDistributionPointNumber(rs.getLong(1));
			distrPointLink.setLegacyDistributionPointNumber(rs.getString(2));
			distrPointLink.setDescription(rs.getString(3));
			long departmentLinkID = rs.getLong(4);
			// Without a department link, the customer link is not read.
			if (rs.wasNull()) {
				distrPointLink.setDepartmentLink(null);
				return;
			}
			DepartmentLink departmentLink = new DepartmentLink(departmentLinkID);
			departmentLink.setDepartmentNumber(rs.getLong(5));
			departmentLink.setDescription(rs.getString(6));
			long customerLinkID = rs.getLong(7);
			if (!rs.wasNull()) {
				CustomerLink customerLink = new CustomerLink(customerLinkID);
				customerLink.setCustomerNumber(rs.getLong(8));
				departmentLink.setCustomerLink(customerLink);
			}
			distrPointLink.setDepartmentLink(departmentLink);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// ---------------------------------------------------------------- web, linen and route assistants

	// the point, its department and customer, first in the statements of the DTOs below
	private static final String POINT_COLUMNS = "select DIP.DISTRIBUTIONPOINT_ID, DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.DEPARTMENT_ID, "
			+ "DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.CUSTOMER_ID";

	/** One consumption point entry per active point of the customer (arguments: the customer) or of the customers it manages. */
	@Override
	public ArrayList<LAConsumptionPointDTO> getDepartmentsForLA(long masterAccountManagindId) throws ServerArchipelException {
		// The master ID is bound twice for OF_MASTER. A customer without a master account gets
		// only its own points.
		return selectRows(rs -> {
			LAConsumptionPointDTO dto = new LAConsumptionPointDTO();
			dto.setConsumptionPointID(rs.getLong(1));
			dto.setNumber(rs.getLong(2));
			dto.setDescription(rs.getString(3));
			dto.setDepartmentID(rs.getLong(4));
			dto.setDepartmentNumber(rs.getLong(5));
			dto.setDepartmentDescription(rs.getString(6));
			dto.setCustomerID(rs.getLong(7));
			return dto;
		}, POINT_COLUMNS + FROM + "where DIP.ACTIVE = 'Y' and " + OF_MASTER + BY_DEPARTMENT, masterAccountManagindId, masterAccountManagindId);
	}

	// a point with its department and customer for the web; allocated when the statement's 10th column is 'Y'
	private static DepartmentStockForWeb readStockForWeb(ResultSet rs) throws SQLException {
		DepartmentStockForWeb dto = new DepartmentStockForWeb();
		dto.setDistributionPointID(rs.getLong(1));
		dto.setDistributionPointNumber(rs.getLong(2));
		dto.setDescription(rs.getString(3));
		dto.setDepartmentID(rs.getLong(4));
		dto.setDepartmentNumber(rs.getLong(5));
		dto.setDepartmentDescription(rs.getString(6));
		dto.setCustomerID(rs.getLong(7));
		dto.setCustomerNumber(rs.getLong(8));
		dto.setCustomerName(rs.getString(9));
		// Only exactly "Y" counts as allocated.
		dto.setAllocated("Y".equals(rs.getString(10)));
		return dto;
	}

	/**
	 * One stock count entry per active point of the master account's customers that the web (mili) user is linked to,
	 * with product lines; the category has no column on the points, and the points keep no history by date, so the
	 * allocation status is not read (false).
	 */
	@Override
	public ArrayList<DepartmentStockForWeb> getDistribPointsForWebStockCount(long masterAccountManagingId, long categoryId, long miliUserId,
			Date onDateInCaseOfHistory) throws ServerArchipelException {
		// The constant 'N' fills the tenth column that readStockForWeb expects, so the allocation
		// always reads false. Values follow the "?": the master twice, then the mili user when
		// given.
		return selectRows(PDDistributionPoint::readStockForWeb, POINT_COLUMNS + ", CU.CUSTOMERNUMBER, CU.NAME, 'N'" + FROM + "where DIP.ACTIVE = 'Y' and "
				+ OF_MASTER + given(miliUserId, "exists (select 1 from WEBUSERCUSTOMER WUC where WUC.CUSTOMER_ID = DEP.CUSTOMER_ID and WUC.WEBUSER_ID = ?)")
				+ " and exists (select 1 from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID)" + BY_DEPARTMENT,
				masterAccountManagingId, masterAccountManagingId, givenID(miliUserId));
	}

	/**
	 * One entry per active point of the delivery point (of the master account's customers) that has norm stock lines
	 * (ordering method 1), allocated on the date when the point has an internet order of the date.
	 */
	@Override
	public ArrayList<DepartmentStockForWeb> getAllActiveDistrPointsForCustWithAllocationStatus(long deliveryPointId, long masterAccountManagingId, Date date)
			throws ServerArchipelException {
		// The date is bound first because the allocation subquery in the select list comes before
		// the where clause in the text.
		return selectRows(PDDistributionPoint::readStockForWeb, POINT_COLUMNS + ", CU.CUSTOMERNUMBER, CU.NAME, case when exists (select 1 from INTERNETORDER IO "
				+ "join DISTRIBUTIONPOINT_LINK DL on DL.DISTRIBUTIONPOINT_LINK_ID = IO.DISTRIBUTIONPOINT_LINK_ID where DL.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID "
				+ "and IO.ORDERDATE = ?) then 'Y' else 'N' end" + FROM + "where DIP.ACTIVE = 'Y' and DIP.DELIVERYPOINT_ID = ? and " + OF_MASTER
				+ " and exists (select 1 from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID and PLPD.ORDERINGMETHOD = 1)"
				+ BY_DEPARTMENT, date, deliveryPointId, masterAccountManagingId, masterAccountManagingId);
	}

	/**
	 * One entry per product line of the active points of the customers that the mobile device's business unit serves
	 * (CUSTOMER.DEFAULTBUSINESSUNIT_ID), counted (CUSTOMERINVENTORYCOUNT) from the date on when one is given; the
	 * caller's supplement is added to the statement's conditions.
	 */
	@Override
	public List<ConsumpPointProdDTO> getAllConsumptionPointProductsForRA(String queryStringSupplement, Date onlyPreviousCountedProductsFilerFromHereOn,
			MobileDevice mobileDevice) throws ServerArchipelException {
		// A missing device or business unit gives -1, which drops the business unit condition.
		long businessUnitID = mobileDevice == null || mobileDevice.getBusinessUnit() == null ? -1 : mobileDevice.getBusinessUnit().getID();
		// The inner join on PRODUCTLISTPERDISTRIBPOINT gives one row per product line and leaves
		// out points without lines. The supplement is placed after the built conditions and before
		// the order by. It must therefore start with its own "and" and hold no "?", since no value
		// is bound for it.
		return selectRows(rs -> {
			ConsumpPointProdDTO dto = new ConsumpPointProdDTO();
			dto.setProductListPerDistributionPointID(rs.getLong(1));
			dto.setConsumptionPointID(rs.getLong(2));
			dto.setCustomerID(rs.getLong(3));
			dto.setProductID(rs.getLong(4));
			dto.setProductCode(rs.getString(5));
			dto.setSizeDefinitionID(rs.getLong(6));
			dto.setFinishingMethodID(rs.getLong(7));
			dto.setOrderingMethod(rs.getInt(8));
			dto.setCountSequence(rs.getInt(9));
			return dto;
		}, "select PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, DIP.DISTRIBUTIONPOINT_ID, DEP.CUSTOMER_ID, PLPD.PRODUCT_ID, P.CODE, PLPD.SIZEDEFINITION_ID, "
				+ "PLPD.FINISHINGMETHOD_ID, PLPD.ORDERINGMETHOD, PLPD.COUNTSEQUENCE" + FROM + "join PRODUCTLISTPERDISTRIBPOINT PLPD "
				+ "on PLPD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID left outer join PRODUCT P on P.PRODUCT_ID = PLPD.PRODUCT_ID where DIP.ACTIVE = 'Y'"
				+ given(businessUnitID, "CU.DEFAULTBUSINESSUNIT_ID = ?")
				+ (onlyPreviousCountedProductsFilerFromHereOn != null ? " and exists (select 1 from CUSTOMERINVENTORYCOUNT CIC where "
						+ "CIC.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID and CIC.COUNTDATE >= ?)" : "")
				+ (queryStringSupplement != null && !queryStringSupplement.trim().isEmpty() ? " " + queryStringSupplement : "")
				+ " order by DIP.DISTRIBUTIONPOINT_ID, PLPD.COUNTSEQUENCE", givenID(businessUnitID), onlyPreviousCountedProductsFilerFromHereOn);
	}

	/**
	 * The IDs of the active points of the customers that the web user is linked to (WEBUSERCUSTOMER); the web user gets
	 * them as its distribution points.
	 */
	@Override
	public List<Long> getAllActiveDistrPointIdsAndUpdateWebUser(ItemDispenseWebUserDTO webUserDTO) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		for (Object id : selectColumn("select DIP.DISTRIBUTIONPOINT_ID" + FROM + "where DIP.ACTIVE = 'Y' and exists (select 1 from WEBUSERCUSTOMER WUC "
				+ "where WUC.CUSTOMER_ID = DEP.CUSTOMER_ID and WUC.WEBUSER_ID = ?)" + BY_NUMBER, webUserDTO.getWebUserID())) {
			ids.add(((Number) id).longValue());
		}
		// The DTO's list is replaced, with an empty list when the user has no active points.
		webUserDTO.setDistributionPointIDs(ids);
		return ids;
	}

	/** Fills each button's point number and description; the buttons of points that do not exist are left out. */
	@Override
	public List<VariableServiceShortcutDetails> getVSButtonsInfo(List<VariableServiceShortcutDetails> details) throws ServerArchipelException {
		List<VariableServiceShortcutDetails> buttons = new ArrayList<VariableServiceShortcutDetails>();
		for (VariableServiceShortcutDetails button : details) {
			// One query per button. The buttons kept are the ones passed in, filled in place.
			DistributionPoint point = selectOne(LOAD, button.getDistributionPointID());
			if (point != null) {
				button.setDistributionPointNumber(point.getDistributionPointNumber());
				button.setDescription(point.getDescription());
				buttons.add(button);
			}
		}
		return buttons;
	}

	/** Fills each button's label options: the code and description of its point's delivery point. */
	@Override
	public List<VariableServiceShortcutDetails> determineLabelInfoOptions(List<VariableServiceShortcutDetails> details) throws ServerArchipelException {
		for (VariableServiceShortcutDetails button : details) {
			Connection con = Transaction.getConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				// The inner join leaves a button unchanged when its point has no delivery point or
				// does not exist.
				stmt = con.prepareStatement("select DP.CODE, DP.DESCRIPTION from DISTRIBUTIONPOINT DIP join DELIVERYPOINT DP on DP.DELIVERYPOINT_ID = DIP.DELIVERYPOINT_ID "
						+ "where DIP.DISTRIBUTIONPOINT_ID = ?");
				stmt.setLong(1, button.getDistributionPointID());
				rs = stmt.executeQuery();
				if (rs.next()) {
					button.setDeliveryPointCode(rs.getString(1));
					button.setDeliveryPointDescription(rs.getString(2));
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
		}
		return details;
	}

	/**
	 * Sets the remark of the customer's points (of the delivery point, when given): the delivery note remark for internet
	 * orders, else the packing note remark, each running until the date given.
	 */
	@Override
	public void updateRemarkOnDistributionPoint(boolean forInternetOrder, long deliveryPointFilterOrReferenceToDeliveryPoint, long customerId, String remark,
			Date effectiveDateOfModification) throws ServerArchipelException {
		// A null remark or date is written into the text as a literal null, and bind skips the
		// null value, so the "?" and the values stay in step.
		String columns = (forInternetOrder ? "REMARKONDELIVERYNOTE" : "REMARKONPACKINGNOTE") + (remark != null ? " = ?, " : " = null, ")
				+ (forInternetOrder ? "DELIVERREMARKENDDATE" : "PACKREMARKENDDATE") + (effectiveDateOfModification != null ? " = ?" : " = null");
		// The DELIVERYPOINT_ID condition applies to the points themselves, outside the department
		// subquery. Values follow the "?": remark, date, system user, timestamp, customer, then
		// the delivery point.
		update("update DISTRIBUTIONPOINT set " + columns + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where DEPARTMENT_ID in (select DEP.DEPARTMENT_ID from DEPARTMENT DEP "
				+ "where DEP.CUSTOMER_ID = ?)" + given(deliveryPointFilterOrReferenceToDeliveryPoint, "DELIVERYPOINT_ID = ?"), remark, effectiveDateOfModification,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), customerId, givenID(deliveryPointFilterOrReferenceToDeliveryPoint));
	}
}
