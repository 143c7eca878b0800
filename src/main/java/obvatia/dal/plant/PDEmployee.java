package obvatia.dal.plant;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.plant.DTOEmployee;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the employees (EMPLOYEE) of a plant, known by their employee number
 * within the plant: name, e-mail, the mobile device that they carry, their language, birthday and
 * birthplace (the check of the employee dialog), whether they are a relief driver, and the date
 * from which they are inactive. The driver of a route is ROUTE.DRIVER_ID; the driver of a route
 * control is the employee of its plant with the number ROUTECONTROL.DRIVERNUMBER. A system user
 * names its employee (SYSTEMUSER.EMPLOYEE_ID), a customer its service employee.
 */
@Repository
public final class PDEmployee extends PersistenceDelegate<Employee> implements IPDEmployee {

	/**
	 * read takes these columns by position (1 to 9) and the insert lists them in the same order;
	 * change all three together.
	 */
	private static final String COLUMNS = "E.EMPLOYEE_ID, E.EMPLOYEENUMBER, E.NAME, E.EMAIL, E.PLANT_ID, E.DATEINACTIVE, E.MOBILEDEVICE_ID, E.SYSTEMUSER_ID, E.TIMESTAMP";

	private static final String SELECT = "select " + COLUMNS + " from EMPLOYEE E ";

	/** Active on the date bound to it. */
	private static final String ACTIVE_ON = "(E.DATEINACTIVE is null or E.DATEINACTIVE > ?) ";

	public PDEmployee() {
		// EMPLOYEE_ID is parameter 1 and bind fills 2 to 9.
		CREATE = "insert into EMPLOYEE (EMPLOYEE_ID, EMPLOYEENUMBER, NAME, EMAIL, PLANT_ID, DATEINACTIVE, MOBILEDEVICE_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(9) + ")";
		LOAD = SELECT + "where E.EMPLOYEE_ID = ?";
		STORE = "update EMPLOYEE set EMPLOYEENUMBER = ?, NAME = ?, EMAIL = ?, PLANT_ID = ?, DATEINACTIVE = ?, MOBILEDEVICE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where EMPLOYEE_ID = ?";
		REMOVE = "delete from EMPLOYEE where EMPLOYEE_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from EMPLOYEE where EMPLOYEE_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// "number" and "employeeNumber" map to the same column; an unknown property gives null.
		if ("id".equals(property)) return "E.EMPLOYEE_ID";
		if ("number".equals(property) || "employeeNumber".equals(property)) return "E.EMPLOYEENUMBER";
		if ("name".equals(property)) return "E.NAME";
		if ("email".equals(property)) return "E.EMAIL";
		if ("plant".equals(property)) return "E.PLANT_ID";
		if ("dateInactive".equals(property)) return "E.DATEINACTIVE";
		if ("mobileDevice".equals(property)) return "E.MOBILEDEVICE_ID";
		return null;
	}

	// ---------------------------------------------------------------- CRUD

	@Override
	public long create(PreparedStatement stmt, Employee po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "EMPLOYEE");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Employee po, long sysUserID) throws Exception {
		// bind starting at 1 returns 9, the place of EMPLOYEE_ID in the update.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * The order here is the column order of CREATE and STORE after the ID.
	 */
	private static int bind(PreparedStatement stmt, Employee po, int index, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getEmployeeNumber());
		stmt.setString(index++, po.getName());
		stmt.setString(index++, po.getEmail());
		index = bindID(stmt, index, po.getPlant() == null ? 0 : po.getPlant().getID());
		stmt.setDate(index++, po.getDateInactive());
		index = bindID(stmt, index, po.getMobileDevice() == null ? 0 : po.getMobileDevice().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * An ID of 0 or less is written as SQL NULL, which read turns back into a null plant or mobile
	 * device.
	 */
	private static int bindID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Employee po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS into the employee
	private static Employee read(ResultSet rs, Employee po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setEmployeeNumber(rs.getLong(2));
		po.setName(rs.getString(3));
		po.setEmail(rs.getString(4));
		long plantID = rs.getLong(5);
		po.setPlant(rs.wasNull() ? null : new Plant(plantID));
		po.setDateInactive(rs.getDate(6));
		long mobileDeviceID = rs.getLong(7);
		po.setMobileDevice(rs.wasNull() ? null : new MobileDevice(mobileDeviceID));
		po.setSystemUserID(rs.getLong(8));
		po.setTimestamp(rs.getTimestamp(9));
		return po;
	}

	/** The employees that the statement selects (COLUMNS first), its parameters the values; at most max rows (0: all). */
	private ArrayList<Employee> select(Connection con, String sql, int max, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Employee> al = new ArrayList<Employee>();
		try {
			stmt = con.prepareStatement(sql);
			// The values are bound in order from parameter 1, so their number and order must match
			// the placeholders of the statement.
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			// With max 0 every row is read; with max 1 only the first one.
			while (rs.next() && (max == 0 || al.size() < max))
				al.add(read(rs, new Employee()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private ArrayList<Employee> select(String sql, Object... values) throws ServerArchipelException {
		return select(Transaction.getConnection(), sql, 0, values);
	}

	private Employee selectFirst(String sql, Object... values) throws ServerArchipelException {
		ArrayList<Employee> al = select(Transaction.getConnection(), sql, 1, values);
		return al.isEmpty() ? null : al.get(0);
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- collections

	/** The employees of the criteria alone, active or not, of every plant. */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// All flags true: inactive employees are included and no plant filter is added.
		return getCollection(sc, true, true, true);
	}

	/**
	 * The employees of the criteria, the inactive ones too when asked; without a condition on the plant, those of the
	 * session's plant, or of every plant when the user may see several plants (multiPlantForUser) or the user group
	 * sees all (showAllForUserGroup).
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc, boolean includeInactiveRecords, boolean showAllForUserGroup, boolean multiPlantForUser)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Employee> al = new ArrayList<Employee>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The session's plant is only added when neither flag widens the view and the criteria
			// do not already name a plant.
			boolean plantFilter = !showAllForUserGroup && !multiPlantForUser && !isColumnUsedForSelectionCriteria(sc, "plant");
			// "0 = 0" lets every optional condition that follows start with "and".
			String sql = SELECT + "where 0 = 0 " + (sqlWhere != null ? "and " + sqlWhere : "") + (includeInactiveRecords ? "" : "and " + ACTIVE_ON)
					+ (plantFilter ? "and E.PLANT_ID = ? " : "") + "order by E.EMPLOYEENUMBER";
			stmt = con.prepareStatement(sql);
			// Placeholders are bound in the order their conditions appear: the criteria's first,
			// then the date of ACTIVE_ON, then the plant.
			int index = 1;
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			if (!includeInactiveRecords)
				stmt.setDate(index++, today());
			if (plantFilter)
				stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getID());
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new Employee()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList getAllEmployeesForPlant(long plantID) throws ServerArchipelException {
		return select(SELECT + "where E.PLANT_ID = ? order by E.EMPLOYEENUMBER", plantID);
	}

	/** The employees of the criteria (its plant among its conditions), active ones only. */
	@Override
	public ArrayList getAllEmployeesForPlant(SelectionCriteria selectCriteria) throws ServerArchipelException {
		// With multiPlantForUser true no plant filter is added, so the criteria themselves must
		// carry the plant.
		return getCollection(selectCriteria, false, false, true);
	}

	/**
	 * The employees for a search field. Besides conditions on properties, the criteria may hold
	 * "filterForActivePlantAndDialog" (a list of the plant ID, the date as a long and the dialog code: the employees
	 * of the plant active on the date) and "justFirstRecord" (only the first employee, by number).
	 */
	@Override
	public ArrayList getCollectionForSearchField(SelectionCriteria selCriteria, String textForFilterField) throws ServerArchipelException {
		// -1 means no plant and active-date filter. Both special conditions are removed before
		// getSQLWhere, so they never become column conditions.
		long plantID = -1;
		Date activeOn = null;
		boolean justFirstRecord = false;
		if (selCriteria != null) {
			SelectionCriteria.ConditionObject co = selCriteria.getAndRemoveCondition("filterForActivePlantAndDialog");
			if (co != null && co.value instanceof List) {
				List<?> values = (List<?>) co.value;
				// Element 0 is the plant ID and element 1 the date; the dialog code in element 2
				// is not read.
				plantID = ((Number) values.get(0)).longValue();
				activeOn = ABSDateUtils.fromLongToDate(((Number) values.get(1)).longValue());
			}
			justFirstRecord = selCriteria.getBooleanValueAndRemoveCondition("justFirstRecord");
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Employee> al = new ArrayList<Employee>();
		try {
			String sqlWhere = getSQLWhere(selCriteria);
			stmt = con.prepareStatement(SELECT + "where 0 = 0 " + (sqlWhere != null ? "and " + sqlWhere : "")
					+ (plantID != -1 ? "and E.PLANT_ID = ? and " + ACTIVE_ON : "") + "order by E.EMPLOYEENUMBER");
			int index = 1;
			if (sqlWhere != null) {
				doBindVariables(stmt, selCriteria);
				index += selCriteria.getNoOfConditionsUsedToBindVariables();
			}
			if (plantID != -1) {
				stmt.setLong(index++, plantID);
				stmt.setDate(index++, activeOn);
			}
			rs = stmt.executeQuery();
			// With justFirstRecord, reading stops once one employee is in the list, the lowest
			// number by the order.
			while (rs.next() && !(justFirstRecord && al.size() == 1))
				al.add(read(rs, new Employee()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The employees of the criteria in the order of the given order by clause (columns of EMPLOYEE E). */
	@Override
	public ArrayList dynamicGetCollection(SelectionCriteria selCriteria, String orderBy) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Employee> al = new ArrayList<Employee>();
		try {
			String sqlWhere = getSQLWhere(selCriteria);
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ (orderBy == null || orderBy.trim().isEmpty() ? "order by E.EMPLOYEENUMBER" : "order by " + orderBy));
			if (sqlWhere != null)
				doBindVariables(stmt, selCriteria);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new Employee()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// ---------------------------------------------------------------- drivers

	@Override
	public ArrayList getRCDrivers(long routecontrolID) throws ServerArchipelException {
		return getRCDrivers(routecontrolID, false);
	}

	/**
	 * The drivers of the route control: the employee of its plant with its driver number and the driver of its
	 * route; active ones only unless includeInactive.
	 */
	@Override
	public ArrayList getRCDrivers(long routecontrolID, boolean includeInactive) throws ServerArchipelException {
		// The union gives two employees: the one whose number is the route control's driver number
		// in its plant, and the driver of its route. It gives one when both are the same employee.
		// The route control ID is bound once for each half.
		String sql = SELECT + "where E.EMPLOYEE_ID in (select E2.EMPLOYEE_ID from ROUTECONTROL RC join EMPLOYEE E2"
				+ " on E2.EMPLOYEENUMBER = RC.DRIVERNUMBER and E2.PLANT_ID = RC.PLANT_ID where RC.ROUTECONTROL_ID = ?"
				+ " union select R.DRIVER_ID from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID where RC.ROUTECONTROL_ID = ?) ";
		return includeInactive ? select(sql + "order by E.EMPLOYEENUMBER", routecontrolID, routecontrolID)
				: select(sql + "and " + ACTIVE_ON + "order by E.EMPLOYEENUMBER", routecontrolID, routecontrolID, today());
	}

	@Override
	public Employee getRCDriver(long routecontrolID) throws ServerArchipelException {
		return getRCDriver(Transaction.getConnection(), routecontrolID);
	}

	/** The employee of the route control's plant with its driver number; null when there is none. */
	@Override
	public Employee getRCDriver(Connection con, long routecontrolID) throws ServerArchipelException {
		// Only the first matching employee is returned.
		ArrayList<Employee> al = select(con, SELECT + "join ROUTECONTROL RC on E.EMPLOYEENUMBER = RC.DRIVERNUMBER and E.PLANT_ID = RC.PLANT_ID"
				+ " where RC.ROUTECONTROL_ID = ?", 1, routecontrolID);
		return al.isEmpty() ? null : al.get(0);
	}

	@Override
	public long getEmployeeIDFromRouteControl(long routeControlID) throws ServerArchipelException {
		Employee driver = getRCDriver(routeControlID);
		// -1 when the route control has no matching driver.
		return driver == null ? -1 : driver.getID();
	}

	/** The driver of the route (ROUTE.DRIVER_ID); null when it has none. */
	@Override
	public Employee getDriverForRoute(long routeID) throws ServerArchipelException {
		return selectFirst(SELECT + "join ROUTE R on R.DRIVER_ID = E.EMPLOYEE_ID where R.ROUTE_ID = ?", routeID);
	}

	/** The active relief drivers (RELIEFDRIVER 'Y') of the plant, for the export to the hand-helds. */
	@Override
	public List<Employee> getAllReliefDriversForExportToPDA(Plant selectedPlant) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Employee> drivers = new ArrayList<Employee>();
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where E.PLANT_ID = ? and E.RELIEFDRIVER = 'Y' and " + ACTIVE_ON
					+ "order by E.EMPLOYEENUMBER");
			stmt.setLong(1, selectedPlant.getID());
			stmt.setDate(2, today());
			rs = stmt.executeQuery();
			while (rs.next())
				drivers.add(read(rs, new Employee()));
		} finally {
			DbUtils.close(rs, stmt);
		}
		return drivers;
	}

	// ---------------------------------------------------------------- by number

	/**
	 * The plant of the employee with the number among the plants of the country of the business unit
	 * employeeBUforCountry, that of the user's business unit first. A number longer than employeeNumberDigits
	 * starts with the work spot: only its last employeeNumberDigits digits are the employee number. Null when
	 * there is no such employee.
	 */
	@Override
	public Plant getPlantForEmployeeAndWorkspot(long employeeNumber, long employeeBUforCountry, int employeeNumberDigits, long userLogInBUID)
			throws ServerArchipelException {
		long number = employeeNumber;
		// Only the last digits are kept when the number is longer than employeeNumberDigits. For
		// example, 1234567 with 4 digits is 1234567 % 10000 = 4567. With 0 or fewer digits the
		// number is used as given.
		if (employeeNumberDigits > 0 && String.valueOf(employeeNumber).length() > employeeNumberDigits)
			number = employeeNumber % (long) Math.pow(10, employeeNumberDigits);
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long plantID = -1;
		try {
			// The country comes from the plant of employeeBUforCountry. The plant of the user's
			// business unit sorts first (0), then the others by ID; only the first row is taken.
			stmt = con.prepareStatement("select E.PLANT_ID from EMPLOYEE E join PLANT P on P.PLANT_ID = E.PLANT_ID"
					+ " where E.EMPLOYEENUMBER = ? and P.COUNTRY_ID = (select P2.COUNTRY_ID from BUSINESSUNIT BU2 join PLANT P2 on P2.PLANT_ID = BU2.PLANT_ID"
					+ " where BU2.BUSINESSUNIT_ID = ?) order by case when E.PLANT_ID = (select BU3.PLANT_ID from BUSINESSUNIT BU3 where BU3.BUSINESSUNIT_ID = ?)"
					+ " then 0 else 1 end, E.PLANT_ID");
			stmt.setLong(1, number);
			stmt.setLong(2, employeeBUforCountry);
			stmt.setLong(3, userLogInBUID);
			rs = stmt.executeQuery();
			if (rs.next())
				plantID = rs.getLong(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The plant is loaded in full; null when no employee matched.
		return plantID == -1 ? null : genericLoadInfo(new Plant(plantID));
	}

	@Override
	public boolean existsEmployeeForNumberAndPlant(long employeeNumber, long plantID) throws ServerArchipelException {
		return existsEmployeeForNumberAndPlant(employeeNumber, plantID, false);
	}

	/** checkInactive true counts the inactive employees too. */
	@Override
	public boolean existsEmployeeForNumberAndPlant(long employeeNumber, long plantID, boolean checkInactive) throws ServerArchipelException {
		// The plant is bound before today, the order of the placeholders.
		return checkInactive ? selectFirst(SELECT + "where E.EMPLOYEENUMBER = ? and E.PLANT_ID = ?", employeeNumber, plantID) != null
				: selectFirst(SELECT + "where E.EMPLOYEENUMBER = ? and E.PLANT_ID = ? and " + ACTIVE_ON, employeeNumber, plantID, today()) != null;
	}

	/** The employee with the number in the plant of the business unit; checkInactive true finds an inactive one too. */
	@Override
	public Employee getEmployeeForNumberAndPlantOfBU(long employeeNumber, long buID, boolean checkInactive) throws ServerArchipelException {
		String sql = SELECT + "join BUSINESSUNIT BU on BU.PLANT_ID = E.PLANT_ID where E.EMPLOYEENUMBER = ? and BU.BUSINESSUNIT_ID = ?";
		return checkInactive ? selectFirst(sql, employeeNumber, buID) : selectFirst(sql + " and " + ACTIVE_ON, employeeNumber, buID, today());
	}

	/** The e-mail address of the employee with the number in the plant; null when there is none. */
	@Override
	public String getEmployeeEmailAddressForEmpNumberAndPlant(long empNumber, long plantID) throws ServerArchipelException {
		Employee employee = selectFirst(SELECT + "where E.EMPLOYEENUMBER = ? and E.PLANT_ID = ?", empNumber, plantID);
		return employee == null ? null : employee.getEmail();
	}

	// ---------------------------------------------------------------- single employees

	/**
	 * The ID of the employee with the name, employee number, birthday and birthplace (the check of the employee
	 * dialog); -1 when there is none.
	 */
	@Override
	public long checkEmployeeDialog(String name, long id, Date birthday, String birthdayPlace) throws ServerArchipelException {
		// id is compared with EMPLOYEENUMBER, not EMPLOYEE_ID. A null birthday or birthplace never
		// matches with "=", so it gives -1.
		Employee employee = selectFirst(SELECT + "where E.NAME = ? and E.EMPLOYEENUMBER = ? and E.BIRTHDAY = ? and E.BIRTHPLACE = ?", name, id, birthday,
				birthdayPlace);
		return employee == null ? -1 : employee.getID();
	}

	/** The employee's ID, number, name and inactive date; null when there is none. */
	@Override
	public Employee getEmployeeNameNumberDate(long empID) throws ServerArchipelException {
		return selectFirst(SELECT + "where E.EMPLOYEE_ID = ?", empID);
	}

	/** The language of the employee (EMPLOYEE.LANGUAGE_ID), loaded; null when none is set. */
	@Override
	public Language getEmployeeLanguage(long empID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long languageID = -1;
		try {
			// The "is not null" condition leaves languageID at -1 when no language is set, which
			// gives null.
			stmt = con.prepareStatement("select LANGUAGE_ID from EMPLOYEE where EMPLOYEE_ID = ? and LANGUAGE_ID is not null");
			stmt.setLong(1, empID);
			rs = stmt.executeQuery();
			if (rs.next())
				languageID = rs.getLong(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return languageID == -1 ? null : genericLoadInfo(new Language(languageID));
	}

	@Override
	public Employee getEmployeeForSystemUser(long systemUserID) throws ServerArchipelException {
		return selectFirst(SELECT + "join SYSTEMUSER SU on SU.EMPLOYEE_ID = E.EMPLOYEE_ID where SU.SYSTEMUSER_ID = ?", systemUserID);
	}

	@Override
	public Employee getServiceEmployeeForCustomer(long customerID) throws ServerArchipelException {
		return selectFirst(SELECT + "join CUSTOMER C on C.SERVICEEMPLOYEE_ID = E.EMPLOYEE_ID where C.CUSTOMER_ID = ?", customerID);
	}

	/** The employee with the lowest ID, as the one-off ordering of the route assistant names it; null when there is none. */
	@Override
	public Employee getMinEmployee() throws ServerArchipelException {
		return selectFirst(SELECT + "where E.EMPLOYEE_ID = (select min(EMPLOYEE_ID) from EMPLOYEE)");
	}

	/** Sets the employee inactive from today. */
	@Override
	public void updateEmployeeToInactive(long employeeID) throws ServerArchipelException {
		updateColumn("EMPLOYEE", "EMPLOYEE_ID", employeeID, "DATEINACTIVE", today(), 1);
	}

	/**
	 * The employees of the plant active in the period (active from its end on at the latest, not inactive before its
	 * start), from the name startCode on (all for an empty one), by name.
	 */
	@Override
	public ArrayList<Employee> getAllEmployeeForCommissionReport(long plantID, String startCode, Date startDate, Date endDate) throws ServerArchipelException {
		// startDate goes into ACTIVE_ON and endDate into the DATEACTIVE condition, in that
		// placeholder order. An employee inactive from startDate on is left out, and one active
		// from endDate on is kept.
		return select(SELECT + "where E.PLANT_ID = ? and E.NAME >= ? and " + ACTIVE_ON + "and (E.DATEACTIVE is null or E.DATEACTIVE <= ?) order by E.NAME",
				plantID, startCode == null ? "" : startCode, startDate, endDate);
	}

	/** The employees whose name contains the text (case-insensitive), by name. */
	@Override
	public ArrayList<DTOEmployee> getEmployeesByName(String empName) throws ServerArchipelException {
		ArrayList<DTOEmployee> al = new ArrayList<DTOEmployee>();
		// The text is upper-cased and wrapped in %, so it matches anywhere in the name. A % or _
		// in the text acts as a like wildcard.
		for (Employee employee : select(SELECT + "where upper(E.NAME) like ? order by E.NAME", "%" + (empName == null ? "" : empName.toUpperCase()) + "%"))
			al.add(new DTOEmployee(employee.getID(), employee.getEmployeeNumber(), employee.getName()));
		return al;
	}
}
