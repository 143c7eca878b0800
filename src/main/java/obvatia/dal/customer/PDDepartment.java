package obvatia.dal.customer;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DEPARTMENT rows: the departments of a customer (number, description, cost center, plant
 * department, delivery and e-mail settings, export date of the export to Proteus). Distribution points belong to a
 * department through DISTRIBUTIONPOINT.DEPARTMENT_ID.
 */
@Repository
public final class PDDepartment extends PersistenceDelegate<Department> implements IPDDepartment {

	/**
	 * The order of these names is the order that bindValues and readFrom use. A column added here
	 * must also go there and into STORE, and the 18 given to getParams must follow the count.
	 */
	private static final String COLUMNS = "DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION, ACTIVE, BULKDELIVERIESDEPT, COSTCENTER_ID, DELNOTETOEMAIL, EXPORTDATE, LEGACYDEPARTMENTCODE, OCCUPANCY, SORTADDRESS, STANDARDPACKAMOUNT, CONSIGNMENTNOTETOEMAIL, EXCLUDEFROMBULKDELIVERY, PLANTDEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDDepartment() {
		// Eighteen placeholders: the ID at 1, then the seventeen values of bindValues from 2 on.
		CREATE = "insert into DEPARTMENT (" + COLUMNS + ") values (" + getParams(18) + ")";
		LOAD = "select " + COLUMNS + " from DEPARTMENT where DEPARTMENT_ID = ?";
		// Seventeen set columns in the order of bindValues, then the ID as the 18th parameter.
		STORE = "update DEPARTMENT set CUSTOMER_ID = ?, DEPARTMENTNUMBER = ?, DESCRIPTION = ?, ACTIVE = ?, BULKDELIVERIESDEPT = ?, COSTCENTER_ID = ?, DELNOTETOEMAIL = ?, EXPORTDATE = ?, LEGACYDEPARTMENTCODE = ?, OCCUPANCY = ?, SORTADDRESS = ?, STANDARDPACKAMOUNT = ?, CONSIGNMENTNOTETOEMAIL = ?, EXCLUDEFROMBULKDELIVERY = ?, PLANTDEPARTMENT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DEPARTMENT_ID = ?";
		REMOVE = "delete from DEPARTMENT where DEPARTMENT_ID = ?";
		TABLE_FIELDS = COLUMNS;
	}

	@Override
	public long create(PreparedStatement stmt, Department po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DEPARTMENT");
		// The ID is put on the object before the insert runs.
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Department po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means the department was removed meanwhile. This reports it as
		// NO_DATA_FOUND instead of passing silently.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the seventeen columns after DEPARTMENT_ID in COLUMNS order and returns the next free
	 * index. Started at 2 by create, it returns 19; started at 1 by store, it returns 18, the
	 * place of the ID in the where clause. Flags are stored as "Y" or "N", and a null reference
	 * goes in as SQL NULL.
	 */
	private int bindValues(PreparedStatement stmt, int index, Department po, long sysUserID) throws SQLException {
		if (po.getCustomer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getCustomer().getID());
		}
		stmt.setLong(index++, po.getNumber());
		stmt.setString(index++, po.getDescription());
		stmt.setString(index++, po.isActive() ? "Y" : "N");
		stmt.setString(index++, po.isBulkDeliveries() ? "Y" : "N");
		if (po.getCostCenter() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getCostCenter().getID());
		}
		stmt.setString(index++, po.isDelNoteToEmail() ? "Y" : "N");
		if (po.getExportDate() == null) {
			stmt.setNull(index++, Types.DATE);
		} else {
			stmt.setDate(index++, new java.sql.Date(po.getExportDate().getTime()));
		}
		stmt.setString(index++, po.getLegacyDepartmentCode());
		stmt.setShort(index++, po.getOccupancy());
		stmt.setString(index++, po.getSortAddress());
		stmt.setString(index++, po.isStandardPackAmount() ? "Y" : "N");
		stmt.setString(index++, po.isConsignmentnoteToEmail() ? "Y" : "N");
		stmt.setString(index++, po.isExcludeFromBulkDelivery() ? "Y" : "N");
		if (po.getPlantDepartment() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getPlantDepartment().getID());
		}
		// The stamp is taken at every create and store. Each save therefore makes TIMESTAMP later
		// than an earlier EXPORTDATE, and the department comes up again in export option 2.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Department po) throws Exception {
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

	// reads the columns of COLUMNS, in their order, into the object
	static Department read(ResultSet rs, Department po) throws SQLException {
		readFrom(rs, po, 1);
		return po;
	}

	/** Reads the columns of getTableFields(alias), from index on, into the department; returns the index after them. */
	@Override
	public int readDataIntoObject(ResultSet rs, Department po, int index) throws SQLException {
		return readFrom(rs, po, index);
	}

	/**
	 * Reads in COLUMNS order from index on. getLong gives 0 for NULL, so wasNull decides whether a
	 * reference is null. A flag is true only for exactly "Y", so NULL reads as false.
	 */
	private static int readFrom(ResultSet rs, Department po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		long setCustomerID = rs.getLong(index++);
		po.setCustomer(rs.wasNull() ? null : new Customer(setCustomerID));
		po.setNumber(rs.getLong(index++));
		po.setDescription(rs.getString(index++));
		po.setActive("Y".equals(rs.getString(index++)));
		po.setBulkDeliveries("Y".equals(rs.getString(index++)));
		long setCostCenterID = rs.getLong(index++);
		po.setCostCenter(rs.wasNull() ? null : new CostCenter(setCostCenterID));
		po.setDelNoteToEmail("Y".equals(rs.getString(index++)));
		po.setExportDate(rs.getDate(index++));
		po.setLegacyDepartmentCode(rs.getString(index++));
		po.setOccupancy(rs.getShort(index++));
		po.setSortAddress(rs.getString(index++));
		po.setStandardPackAmount("Y".equals(rs.getString(index++)));
		po.setConsignmentnoteToEmail("Y".equals(rs.getString(index++)));
		po.setExcludeFromBulkDelivery("Y".equals(rs.getString(index++)));
		long setPlantDepartmentID = rs.getLong(index++);
		po.setPlantDepartment(rs.wasNull() ? null : new PlantDepartment(setPlantDepartmentID));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Without criteria the statement has no where clause. The criteria parameters start at 1
		// here because no IDs come before them.
		return select("select " + COLUMNS + " from DEPARTMENT" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by DEPARTMENTNUMBER", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<Department> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Department> al = new ArrayList<Department>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			// Criteria parameters follow the IDs; with two IDs they start at 3.
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new Department()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static String depColumns() {
		// Prefixes every column name with the DEP alias for statements where names clash. For
		// example, "DEPARTMENT_ID, CUSTOMER_ID" becomes "DEP.DEPARTMENT_ID, DEP.CUSTOMER_ID".
		// Commas and spaces are kept, so the column order that read expects still holds.
		return COLUMNS.replaceAll("(\\w+)", "DEP.$1");
	}

	/**
	 * The departments of the customers with a number between custMin and custMax (-1 for either end: all customers)
	 * for the export to Proteus, with the customer's number and name: all of them (valueSelected 0), only those never
	 * exported (1: no EXPORTDATE), or those never exported or changed since (2: TIMESTAMP after EXPORTDATE).
	 */
	@Override
	public ArrayList<Department> exportDepartmentsToProteus(long custMin, long custMax, int valueSelected) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Department> al = new ArrayList<Department>();
		// Either end at -1 drops the number range entirely, even when the other end is set.
		boolean allCustomers = custMin == -1 || custMax == -1;
		try {
			// A valueSelected other than 1 or 2 adds no export condition and behaves as 0. The
			// inner join on CUSTOMER leaves out departments without a customer, so getCustomer
			// below is never null.
			String sql = "select " + depColumns() + ", C.CUSTOMERNUMBER, C.NAME from DEPARTMENT DEP, CUSTOMER C "
					+ "where C.CUSTOMER_ID = DEP.CUSTOMER_ID "
					+ (allCustomers ? "" : "and C.CUSTOMERNUMBER between ? and ? ")
					+ (valueSelected == 1 ? "and DEP.EXPORTDATE is null " : "")
					+ (valueSelected == 2 ? "and (DEP.EXPORTDATE is null or DEP.TIMESTAMP > DEP.EXPORTDATE) " : "")
					+ "order by C.CUSTOMERNUMBER, DEP.DEPARTMENTNUMBER";
			stmt = con.prepareStatement(sql);
			if (!allCustomers) {
				stmt.setLong(1, custMin);
				stmt.setLong(2, custMax);
			}
			rs = stmt.executeQuery();
			// The customer number and name follow the department's columns: COLUMNS has 18 names,
			// so they sit at 19 and 20.
			int customerColumn = getTableFieldsCountOf(COLUMNS) + 1;
			while (rs.next()) {
				Department dept = read(rs, new Department());
				dept.getCustomer().setNumber(rs.getLong(customerColumn));
				dept.getCustomer().setName(rs.getString(customerColumn + 1));
				al.add(dept);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static int getTableFieldsCountOf(String columns) {
		// Counts names by their commas, so it holds only for a plain list of column names.
		return columns.split(",").length;
	}

	/**
	 * The active departments of the customer that have a distribution point delivered at the delivery point, by number.
	 */
	@Override
	public ArrayList getAllDepartmentsForASCIIOrderForm(long customerID, long deliveryPointID) throws ServerArchipelException {
		return select("select " + depColumns() + " from DEPARTMENT DEP where DEP.CUSTOMER_ID = ? and DEP.ACTIVE = 'Y' "
				+ "and exists (select 1 from DISTRIBUTIONPOINT D where D.DEPARTMENT_ID = DEP.DEPARTMENT_ID and D.DELIVERYPOINT_ID = ?) "
				+ "order by DEP.DEPARTMENTNUMBER", null, customerID, deliveryPointID);
	}

	/**
	 * The customer's department with the legacy department code (the department number of the HL7 messages), or null.
	 */
	@Override
	public Department getDepartmentByNumber(long customerID, String legacyDepartmentNumber) throws ServerArchipelException {
		// When several departments share the code, the lowest DEPARTMENT_ID wins.
		return first(selectWithText("select " + COLUMNS + " from DEPARTMENT where CUSTOMER_ID = ? and LEGACYDEPARTMENTCODE = ? "
				+ "order by DEPARTMENT_ID", customerID, legacyDepartmentNumber));
	}

	/**
	 * The customer's department whose number is the text read from a garment dispenser file, or null.
	 */
	@Override
	public Department getDepartmentByNumberForGD(long customerID, String depNo) throws ServerArchipelException {
		// Compares as text through Oracle's to_char, so "012" does not match department number 12.
		return first(selectWithText("select " + COLUMNS + " from DEPARTMENT where CUSTOMER_ID = ? and to_char(DEPARTMENTNUMBER) = ? "
				+ "order by DEPARTMENT_ID", customerID, depNo));
	}

	/**
	 * The ID of the customer's department with the number, or -1.
	 */
	@Override
	public long getDepartmentIdByNumber(long customerID, long depNumber) throws ServerArchipelException {
		Department dept = first(select("select " + COLUMNS + " from DEPARTMENT where CUSTOMER_ID = ? and DEPARTMENTNUMBER = ?", null,
				customerID, depNumber));
		return dept == null ? -1 : dept.getID();
	}

	/**
	 * The ID of the customer's department with the lowest number (only the active ones when onlyActive);
	 * ExhaustedResultSetException when there is none.
	 */
	@Override
	public long getFirstDepartmentOfCustomer(long customerID, boolean onlyActive) throws ServerArchipelException {
		Department dept = first(select("select " + COLUMNS + " from DEPARTMENT where CUSTOMER_ID = ? "
				+ (onlyActive ? "and ACTIVE = 'Y' " : "") + "order by DEPARTMENTNUMBER", null, customerID));
		if (dept == null) {
			// Unlike the other lookups, a missing department is an exception here rather than -1
			// or null.
			throw new ExhaustedResultSetException("No department for customer " + customerID);
		}
		return dept.getID();
	}

	/**
	 * Stamps the department as exported to Proteus today (EXPORTDATE).
	 */
	@Override
	public void updateDeptForProteusExport(long deptID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("update DEPARTMENT set EXPORTDATE = ? where DEPARTMENT_ID = ?");
			// Only EXPORTDATE is set, not TIMESTAMP, so stamping the export does not itself make
			// the department count as changed for option 2.
			stmt.setDate(1, new java.sql.Date(System.currentTimeMillis()));
			stmt.setLong(2, deptID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The department of the distribution point (DISTRIBUTIONPOINT.DEPARTMENT_ID), or null.
	 */
	@Override
	public Department getDepartmentForDistributionPointId(long distributionPointID) throws ServerArchipelException {
		return first(select("select " + depColumns() + " from DISTRIBUTIONPOINT D, DEPARTMENT DEP "
				+ "where D.DISTRIBUTIONPOINT_ID = ? and DEP.DEPARTMENT_ID = D.DEPARTMENT_ID", null, distributionPointID));
	}

	/**
	 * The days of the week on which the department is delivered (DEPARTMENTDELIVERYDAY, as CUSTOMERDELIVERYDAY holds
	 * them for the customer), with their delivery type, in the order of the week.
	 */
	@Override
	public ArrayList loadDeliveryDays(long departmentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryDay> al = new ArrayList<DeliveryDay>();
		try {
			stmt = con.prepareStatement("select DDD.DAY_ID, DAY.DAYNUMBER, DDD.DELIVERYTYPE, DDD.SYSTEMUSER_ID, DDD.TIMESTAMP "
					+ "from DEPARTMENTDELIVERYDAY DDD, DAY where DDD.DEPARTMENT_ID = ? and DAY.DAY_ID = DDD.DAY_ID order by DAY.DAYNUMBER");
			stmt.setLong(1, departmentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DeliveryDay day = new DeliveryDay(rs.getLong(1));
				day.setDayNumber(rs.getByte(2));
				String type = rs.getString(3);
				// A null or empty type leaves the delivery type unset; otherwise only its first
				// character is kept.
				if (type != null && !type.isEmpty()) {
					day.setDeliveryType(type.charAt(0));
				}
				day.setSystemUserID(rs.getLong(4));
				day.setTimestamp(rs.getTimestamp(5));
				al.add(day);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Sets the occupancy of the department (the occupation levels that the linen assistant reports).
	 */
	@Override
	public void updateOccupancy(long departmentID, short occupancy) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("update DEPARTMENT set OCCUPANCY = ? where DEPARTMENT_ID = ?");
			stmt.setShort(1, occupancy);
			stmt.setLong(2, departmentID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The department of the distribution point of the wearer employment (WEAREREMPLOYMENT.DISTRIBUTIONPOINT_ID), or -1.
	 */
	@Override
	public long getDepartmentIDForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException {
		Department dept = first(select("select " + depColumns() + " from WEAREREMPLOYMENT WE, DISTRIBUTIONPOINT D, DEPARTMENT DEP "
				+ "where WE.WEAREREMPLOYMENT_ID = ? and D.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID and DEP.DEPARTMENT_ID = D.DEPARTMENT_ID",
				null, wearerEmploymentID));
		return dept == null ? -1 : dept.getID();
	}

	/** The department of the distribution point, when it belongs to the customer (any, when not given). */
	@Override
	public Department getDepartmentForCustomerDistributionPoint(long customerID, long distributionPointID, boolean onlyActive) throws ServerArchipelException {
		// customerID is bound twice. A value of 0 or below makes "? <= 0" true and drops the
		// customer condition.
		return first(select("select " + depColumns() + " from DISTRIBUTIONPOINT D, DEPARTMENT DEP where D.DISTRIBUTIONPOINT_ID = ? and DEP.DEPARTMENT_ID = D.DEPARTMENT_ID "
				+ "and (? <= 0 or DEP.CUSTOMER_ID = ?)" + (onlyActive ? " and DEP.ACTIVE = 'Y'" : ""), null, distributionPointID,
				customerID, customerID));
	}

	private static Department first(ArrayList<Department> al) {
		// Null for an empty list, else the first row in the statement's order.
		return al.isEmpty() ? null : al.get(0);
	}

	// select with a customer ID and a text as its two parameters
	private ArrayList<Department> selectWithText(String sql, long customerID, String text) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Department> al = new ArrayList<Department>();
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, customerID);
			stmt.setString(2, text);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new Department()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Whether the department has its own delivery day (DEPARTMENTDELIVERYDAY) on the day of the week (1 Monday ... 7 Sunday).
	 */
	@Override
	public boolean existsDeliveryDayForDepartment(int dayNumber, long departmentID) throws ServerArchipelException {
		// Only the department's own DEPARTMENTDELIVERYDAY rows count; the customer's delivery days
		// are not consulted.
		for (Object day : loadDeliveryDays(departmentID)) {
			if (((DeliveryDay) day).getDayNumber() == dayNumber) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The customer's department of the number as a link (ID, number, description and customer), or null when the
	 * customer has none of that number.
	 */
	@Override
	public DepartmentLink existsDepartmentForCustomer(long departmentNumber, long customerID) throws ServerArchipelException {
		Department dept = first(select("select " + COLUMNS + " from DEPARTMENT where CUSTOMER_ID = ? and DEPARTMENTNUMBER = ?", null,
				customerID, departmentNumber));
		if (dept == null) {
			return null;
		}
		DepartmentLink link = new DepartmentLink(dept.getID());
		link.setDepartmentNumber(dept.getNumber());
		link.setDescription(dept.getDescription());
		link.setCustomerLink(new CustomerLink(customerID));
		return link;
	}

	@Override
	public void updatePlantDepartmensForCustomerDepartments(long customerID, long plantDepartmentID) throws ServerArchipelException {
		// Changes every department of the customer and stamps them all, so every one of them
		// counts as changed for export option 2.
		executeSql("update DEPARTMENT set PLANTDEPARTMENT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ?", plantDepartmentID, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), customerID);
	}
}
