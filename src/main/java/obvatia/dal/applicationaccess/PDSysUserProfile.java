package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.SystemUserResource;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the system users (SYSTEMUSER): name, full name, password and domain
 * user, user group (whose SINGLETASK flag makes the user a single-task user), language and
 * employee, and the login state (active, locked out, logged-in count, incorrect logins, password
 * expiry and change). The user who last changed a row is CHANGEDBYUSER_ID, since the row's own
 * ID is SYSTEMUSER_ID.
 */
@Repository
public final class PDSysUserProfile extends PersistenceDelegate<SysUserProfile> implements IPDSysUserProfile {

	/**
	 * getABSSysUser looks up the user of this name, and getMinSystemUser skips it.
	 */
	private static final String ABSADM = "ABSADM";

	/**
	 * The column order must match read. The left outer join keeps users that have no group; their
	 * SINGLETASK is then null, which read takes as not single-task.
	 */
	private static final String SELECT = "select SU.SYSTEMUSER_ID, SU.USERNAME, SU.FULLNAME, SU.USERGROUP_ID, UG.SINGLETASK, SU.LANGUAGE_ID,"
			+ " SU.EMPLOYEE_ID, SU.ACTIVE, SU.LOCKEDOUT, SU.LOGGEDIN, SU.PASSWORDEXPIRES, SU.PASSWORDCHANGETIMESTAMP, SU.CHANGEPASSWORDNEXTLOGIN,"
			+ " SU.OVERRIDEPREQOTHERUSERS, SU.CHANGEDBYUSER_ID, SU.TIMESTAMP"
			+ " from SYSTEMUSER SU left outer join USERGROUP UG on UG.USERGROUP_ID = SU.USERGROUP_ID ";

	/**
	 * The order must match bind. CREATE puts SYSTEMUSER_ID in front, so its 15 placeholders are
	 * the ID plus these 14 columns.
	 */
	private static final String COLUMNS = "USERNAME, FULLNAME, USERGROUP_ID, LANGUAGE_ID, EMPLOYEE_ID, ACTIVE, LOCKEDOUT, LOGGEDIN, PASSWORDEXPIRES,"
			+ " PASSWORDCHANGETIMESTAMP, CHANGEPASSWORDNEXTLOGIN, OVERRIDEPREQOTHERUSERS, CHANGEDBYUSER_ID, TIMESTAMP";

	public PDSysUserProfile() {
		CREATE = "insert into SYSTEMUSER (SYSTEMUSER_ID, " + COLUMNS + ") values (" + getParams(15) + ")";
		LOAD = SELECT + "where SU.SYSTEMUSER_ID = ?";
		// The replace turns "USERNAME, FULLNAME" into "USERNAME = ?, FULLNAME = ?", and the last
		// column gets its " = ?" here. That gives 14 set placeholders, and the ID at 15.
		STORE = "update SYSTEMUSER set " + COLUMNS.replace(",", " = ?,") + " = ? where SYSTEMUSER_ID = ?";
		REMOVE = "delete from SYSTEMUSER where SYSTEMUSER_ID = ?";
		// CHANGEDBYUSER_ID and not SYSTEMUSER_ID, because SYSTEMUSER_ID is the row's own key.
		LOCK_AND_GET_UPD_INFO = "select CHANGEDBYUSER_ID, TIMESTAMP from SYSTEMUSER where SYSTEMUSER_ID = ? for update";
	}

	// ---------------------------------------------------------------- CRUD

	@Override
	public long create(PreparedStatement stmt, SysUserProfile po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "SYSTEMUSER");
		po.setID(id);
		stmt.setLong(1, id);
		// The ID is at 1, so the 14 columns follow from 2 to 15.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SysUserProfile po, long sysUserID) throws Exception {
		// bind returns the index after its last value (15 when it starts at 1), which is the ID of
		// the where clause.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the 14 columns of COLUMNS in order from index and returns the next free index. From 1
	 * it returns 15, and from 2 it returns 16.
	 */
	private static int bind(PreparedStatement stmt, SysUserProfile po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getName());
		stmt.setString(index++, po.getFullName());
		// A missing group, language or employee becomes 0, which bindID stores as NULL.
		index = bindID(stmt, index, po.getUserGroup() == null ? 0 : po.getUserGroup().getID());
		index = bindID(stmt, index, po.getLanguage() == null ? 0 : po.getLanguage().getID());
		index = bindID(stmt, index, po.getEmployee() == null ? 0 : po.getEmployee().getID());
		stmt.setString(index++, po.isActive() ? "Y" : "N");
		stmt.setString(index++, po.isLockedOut() ? "Y" : "N");
		stmt.setInt(index++, po.getLoggedIn());
		stmt.setInt(index++, po.getPasswordExpires());
		stmt.setTimestamp(index++, po.getPasswordChangeTimeStamp());
		stmt.setString(index++, po.isChangePasswordNexLogin() ? "Y" : "N");
		stmt.setInt(index++, po.getOverridePreqOtherUsers());
		// The user making the change goes into CHANGEDBYUSER_ID.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * IDs of 0 or below are stored as NULL. read turns NULL back into a null reference.
	 */
	private static int bindID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SysUserProfile po) throws Exception {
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

	// reads a row of SELECT into the user
	private static SysUserProfile read(ResultSet rs, SysUserProfile po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setName(rs.getString(index++));
		po.setFullName(rs.getString(index++));
		// getLong gives 0 for NULL, so wasNull must be checked right after it and before the next
		// get.
		long userGroupID = rs.getLong(index++);
		po.setUserGroup(rs.wasNull() ? null : new UserGroup(userGroupID));
		// SINGLETASK comes from the joined group and is null without a group, which makes it
		// false. It is set on both the user and its group.
		boolean singleTask = "Y".equals(rs.getString(index++));
		po.setSingleTaskSysUser(singleTask);
		if (po.getUserGroup() != null)
			po.getUserGroup().setSingleTask(singleTask);
		long languageID = rs.getLong(index++);
		po.setLanguage(rs.wasNull() ? null : new Language(languageID));
		long employeeID = rs.getLong(index++);
		po.setEmployee(rs.wasNull() ? null : new Employee(employeeID));
		po.setActive("Y".equals(rs.getString(index++)));
		po.setLockedOut("Y".equals(rs.getString(index++)));
		po.setLoggedIn(rs.getInt(index++));
		po.setPasswordExpires(rs.getInt(index++));
		po.setPasswordChangeTimeStamp(rs.getTimestamp(index++));
		po.setChangePasswordNexLogin("Y".equals(rs.getString(index++)));
		po.setOverridePreqOtherUsers(rs.getInt(index++));
		// This column is CHANGEDBYUSER_ID, the user who last changed the row.
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	/** Loads the user's group, language and employee. */
	@Override
	public void loadDetails(SysUserProfile po) throws ServerArchipelException {
		if (po.getUserGroup() != null)
			genericLoadInfo(po.getUserGroup());
		if (po.getLanguage() != null)
			genericLoadInfo(po.getLanguage());
		if (po.getEmployee() != null)
			genericLoadInfo(po.getEmployee());
	}

	@Override
	public ArrayList<SysUserProfile> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return selectUsers(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by SU.USERNAME", sc);
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Names that hold a dot are already qualified. Others get "SU." so they don't clash with
		// the columns of USERGROUP. For example, "USERNAME" becomes "SU.USERNAME", while
		// "UG.SINGLETASK" stays as it is.
		return property.indexOf('.') >= 0 ? property : "SU." + property;
	}

	// the users of a SELECT statement, with the criteria's values bound from the first parameter on
	private ArrayList<SysUserProfile> selectUsers(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SysUserProfile> users = new ArrayList<SysUserProfile>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			int index = bindValues(stmt, values);
			if (sc != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				users.add(read(rs, new SysUserProfile()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return users;
	}

	private SysUserProfile selectUser(String sql, Object... values) throws ServerArchipelException {
		ArrayList<SysUserProfile> users = selectUsers(sql, null, values);
		// Only the first row counts, so the SQL's order by decides which user is returned when
		// several match. No row gives null.
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * Returns the next free index, which is 1 when there are no values.
	 */
	private static int bindValues(PreparedStatement stmt, Object... values) throws SQLException {
		int index = 1;
		for (Object value : values)
			stmt.setObject(index++, value);
		return index;
	}

	private long selectLong(String sql, long valueWhenNone, Object... values) throws ServerArchipelException {
		Object value = StatementHelper.value(sql, values);
		// Anything but a number, such as no row or a NULL column (min over no rows), gives
		// valueWhenNone.
		return value instanceof Number ? ((Number) value).longValue() : valueWhenNone;
	}

	// ---------------------------------------------------------------- users by name, ID, employee

	/** The user of that name in the domain of that name; InvalidSysUserException when there is none. */
	@Override
	public SysUserProfile findSysUser(String systemUserName, String domainName) throws ServerArchipelException {
		// Both names are compared upper-cased. The inner join means a user without a domain never
		// matches.
		SysUserProfile user = selectUser(SELECT + "join DOMAIN D on D.DOMAIN_ID = SU.DOMAIN_ID where upper(SU.USERNAME) = ? and upper(D.NAME) = ?",
				upper(systemUserName), upper(domainName));
		if (user == null)
			throw new InvalidSysUserException(systemUserName + "@" + domainName);
		return user;
	}

	/** The user of that name (whatever the case); InvalidSysUserException when there is none. */
	@Override
	public SysUserProfile findSysUser(String systemUserName) throws ServerArchipelException {
		SysUserProfile user = getSysUserProfileByUsername(systemUserName);
		if (user == null)
			throw new InvalidSysUserException(systemUserName);
		return user;
	}

	private static String upper(String text) {
		// Locale.ROOT keeps the upper case the same whatever the default locale is, for example a
		// Turkish one.
		return text == null ? null : text.toUpperCase(Locale.ROOT);
	}

	/** The user of that name (whatever the case), or null. */
	@Override
	public SysUserProfile getSysUserProfileByUsername(String userName) throws ServerArchipelException {
		return selectUser(SELECT + "where upper(SU.USERNAME) = ?", upper(userName));
	}

	/** The user of that name with its group, language and employee loaded, or null. */
	@Override
	public SysUserProfile getSysUserDetailsForAuthentication(String userName) throws ServerArchipelException {
		SysUserProfile user = getSysUserProfileByUsername(userName);
		if (user != null)
			loadDetails(user);
		return user;
	}

	@Override
	public SysUserProfile getABSSysUser() throws ServerArchipelException {
		return findSysUser(ABSADM);
	}

	/** The user with the lowest ID other than ABSADM, or null. */
	@Override
	public SysUserProfile getMinSystemUser() throws ServerArchipelException {
		// When ABSADM is the only user, min is NULL, so no row is found and the result is null.
		return selectUser(SELECT + "where SU.SYSTEMUSER_ID = (select min(SYSTEMUSER_ID) from SYSTEMUSER where USERNAME <> ?)", ABSADM);
	}

	@Override
	public List<SysUserProfile> getSystemUserList() throws ServerArchipelException {
		return getCollection(null);
	}

	/** ID, name and full name of the users that meet the criteria, by name. */
	@Override
	public ArrayList<SysUserProfile> getSystemUsersMinimalInfo(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SysUserProfile> users = new ArrayList<SysUserProfile>();
		try {
			String sqlWhere = getSQLWhere(selectionCriteria);
			stmt = Transaction.getConnection().prepareStatement("select SU.SYSTEMUSER_ID, SU.USERNAME, SU.FULLNAME from SYSTEMUSER SU "
					+ (sqlWhere != null ? "where " + sqlWhere : "") + "order by SU.USERNAME");
			if (sqlWhere != null)
				doBindVariables(stmt, selectionCriteria);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SysUserProfile user = new SysUserProfile(rs.getLong(1));
				user.setName(rs.getString(2));
				user.setFullName(rs.getString(3));
				users.add(user);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return users;
	}

	@Override
	public String getUserNameByID(long id) throws ServerArchipelException {
		return getUserNameByID(id, false);
	}

	/** The user's name, or with displayFullName its full name where it has one; null for no user. */
	@Override
	public String getUserNameByID(long id, boolean displayFullName) throws ServerArchipelException {
		// nvl falls back to USERNAME where FULLNAME is null. The value is null when there is no
		// such user.
		return (String) StatementHelper.value("select " + (displayFullName ? "nvl(FULLNAME, USERNAME)" : "USERNAME") + " from SYSTEMUSER where SYSTEMUSER_ID = ?", id);
	}

	/** The employee of the user; -1 when it has none. */
	@Override
	public long getEmployeeByID(long id) throws ServerArchipelException {
		return selectLong("select EMPLOYEE_ID from SYSTEMUSER where SYSTEMUSER_ID = ?", -1L, id);
	}

	/** The ID of the (first) user of the employee; -1 when it has none. */
	@Override
	public long findSysUserForEmployee(long employeeID) throws ServerArchipelException {
		// min picks the lowest ID when several users share the employee. With none, min is NULL,
		// which gives -1.
		return selectLong("select min(SYSTEMUSER_ID) from SYSTEMUSER where EMPLOYEE_ID = ?", -1L, employeeID);
	}

	/**
	 * The (first) user of the employee: with isInternalIdentifier the employee's ID, else its
	 * employee number; null when there is none.
	 */
	@Override
	public SysUserProfile getSystemUserByEmployee(long employeeID, boolean isInternalIdentifier) throws ServerArchipelException {
		// Ordered by ID, so selectUser returns the user with the lowest ID.
		if (isInternalIdentifier)
			return selectUser(SELECT + "where SU.EMPLOYEE_ID = ? order by SU.SYSTEMUSER_ID", employeeID);
		// Here employeeID is matched against EMPLOYEENUMBER, not EMPLOYEE_ID.
		return selectUser(SELECT + "join EMPLOYEE E on E.EMPLOYEE_ID = SU.EMPLOYEE_ID where E.EMPLOYEENUMBER = ? order by SU.SYSTEMUSER_ID", employeeID);
	}

	/** The user of the route manager (an employee) of the route, or null. */
	@Override
	public SysUserProfile getRouteMangerSystemUserForRouteControl(long routeID) throws ServerArchipelException {
		// The route manager must match in both employee and plant.
		return selectUser(SELECT + "join EMPLOYEE E on E.EMPLOYEE_ID = SU.EMPLOYEE_ID join ROUTE R on R.ROUTEMANAGER_ID = E.EMPLOYEE_ID and R.PLANT_ID = E.PLANT_ID"
				+ " where R.ROUTE_ID = ? order by SU.SYSTEMUSER_ID", routeID);
	}

	/**
	 * The user who follows up the customer's latest contact of that activity (contact cause) in
	 * the business unit, as ContactMgr asks for a new web contact; null when there is none.
	 */
	@Override
	public SysUserProfile getFollowUpUserForWebContact(long businessUnitID, long contactStatusId, long systemUserId) throws ServerArchipelException {
		// The highest CONTACT_ID counts as the latest contact, and only contacts with a follow-up
		// user are considered. The third argument is matched against CUSTOMER_LINK_ID. Without
		// such a contact the subquery is NULL and the result is null.
		return selectUser(SELECT + "where SU.SYSTEMUSER_ID = (select C.FOLLOWUPBYUSER_ID from CONTACT C where C.CONTACT_ID = (select max(C2.CONTACT_ID)"
				+ " from CONTACT C2 where C2.BUSINESSUNIT_ID = ? and C2.CONTACTCAUSE_ID = ? and C2.CUSTOMER_LINK_ID = ? and C2.FOLLOWUPBYUSER_ID is not null))",
				businessUnitID, contactStatusId, systemUserId);
	}

	/** The language of the user of that name (whatever the case), or null. */
	@Override
	public Language getLanguageFromSystemUser(String custumerCode) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select L.LANGUAGE_ID, L.CODE, L.DESCRIPTION, L.TRANSLATEDESCRIPTION"
					+ " from SYSTEMUSER SU join LANGUAGES L on L.LANGUAGE_ID = SU.LANGUAGE_ID where upper(SU.USERNAME) = ?");
			// The argument is matched against the user name, upper-cased.
			stmt.setString(1, upper(custumerCode));
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			Language language = new Language(rs.getLong(1), rs.getString(2));
			language.setDescription(rs.getString(3));
			language.setTranslateDescription("Y".equals(rs.getString(4)));
			return language;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only when handle returns instead of throwing.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** Stores the language of the current session as the language of the user of that name. */
	@Override
	public void updateLanguageFromSystemUser(String systemUserName) throws ServerArchipelException {
		// This updates every user whose name matches regardless of case. Only the language and who
		// changed the row and when are changed.
		executeSql("update SYSTEMUSER set LANGUAGE_ID = ?, CHANGEDBYUSER_ID = ?, TIMESTAMP = ? where upper(USERNAME) = ?",
				getSession().getCurrentLanguage().getID(), getSysUserID(), StatementHelper.now(), upper(systemUserName));
	}

	/** The ID, name, full name, password, group and active flag of the user of that name, for the REST apps' login; null for none. */
	@Override
	public SystemUserResource getSystemUserForRestAppsLogin(String userName) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select SYSTEMUSER_ID, USERNAME, FULLNAME, PASSWORD, USERGROUP_ID, ACTIVE"
					+ " from SYSTEMUSER where upper(USERNAME) = ?");
			stmt.setString(1, upper(userName));
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			// The password is returned as stored, for the caller to check.
			return new SystemUserResource(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getLong(5), "Y".equals(rs.getString(6)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// ---------------------------------------------------------------- rights, groups, plants

	/**
	 * Whether the user works single-task on the task: its user group is single-task (it takes a
	 * single-task licence) and has the task (dialog) in its menu.
	 */
	@Override
	public boolean isSingleTaskSysUser(long taskID, long systemUserID) throws ServerArchipelException {
		// count always gives a row, so the default 0 is not reached. A user without a group never
		// matches, because of the inner join.
		return selectLong("select count(1) from SYSTEMUSER SU join USERGROUP UG on UG.USERGROUP_ID = SU.USERGROUP_ID"
				+ " join MENUITEM MI on MI.USERGROUP_ID = UG.USERGROUP_ID where SU.SYSTEMUSER_ID = ? and UG.SINGLETASK = 'Y' and MI.DIALOG_ID = ?", 0L,
				systemUserID, taskID) > 0;
	}

	/** Whether the dialog with that code is read only for the user group of the current user. */
	@Override
	public boolean isReadOnlyAccesToDialog(String dialogShortcut) throws ServerArchipelException {
		return selectLong("select count(1) from MENUITEM MI join DIALOGS D on D.DIALOG_ID = MI.DIALOG_ID"
				+ " join SYSTEMUSER SU on SU.USERGROUP_ID = MI.USERGROUP_ID where SU.SYSTEMUSER_ID = ? and D.CODE = ? and MI.READONLY = 'Y'", 0L,
				getSysUserID(), dialogShortcut) > 0;
	}

	/** The business unit with the lowest ID of the current user's group, or null. */
	@Override
	public BusinessUnit firstBusinessUnit() throws ServerArchipelException {
		// Without business units for the group, min is NULL, which becomes -1 and then null here.
		long businessUnitID = selectLong("select min(B.BUSINESSUNIT_ID) from BUSINESSUNITSPERUSERGROUP B join SYSTEMUSER SU on SU.USERGROUP_ID = B.USERGROUP_ID"
				+ " where SU.SYSTEMUSER_ID = ?", -1L, getSysUserID());
		if (businessUnitID < 0)
			return null;
		BusinessUnit businessUnit = new BusinessUnit(businessUnitID);
		genericLoadInfo(businessUnit);
		return businessUnit;
	}

	/** The plants (ID, code, name) that the business units of the user's group belong to. */
	@Override
	public ArrayList getPlantsForUserGroup(long systemUserId) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Plant> plants = new ArrayList<Plant>();
		try {
			// distinct because several business units of the group can belong to one plant.
			stmt = Transaction.getConnection().prepareStatement("select distinct P.PLANT_ID, P.CODE, P.NAME from PLANT P"
					+ " join BUSINESSUNIT BU on BU.PLANT_ID = P.PLANT_ID join BUSINESSUNITSPERUSERGROUP B on B.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID"
					+ " join SYSTEMUSER SU on SU.USERGROUP_ID = B.USERGROUP_ID where SU.SYSTEMUSER_ID = ? order by P.CODE");
			stmt.setLong(1, systemUserId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Plant plant = new Plant(rs.getLong(1));
				plant.setCode(rs.getString(2));
				plant.setName(rs.getString(3));
				plants.add(plant);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return plants;
	}

	@Override
	public int getNumberOfUsersForUserGroup(long userGroupID) throws ServerArchipelException {
		return (int) selectLong("select count(1) from SYSTEMUSER where USERGROUP_ID = ?", 0L, userGroupID);
	}

	@Override
	public int getNumberOfUsersWithNoPasswordSetForUserGroup(long userGroupId) throws ServerArchipelException {
		return (int) selectLong("select count(1) from SYSTEMUSER where USERGROUP_ID = ? and PASSWORD is null", 0L, userGroupId);
	}

	// ---------------------------------------------------------------- domain users

	/** The names of the active users that no domain user is linked to. */
	@Override
	public List<String> getAllABSUsersThatDontHaveDomainUsers() throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<String> names = new ArrayList<String>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select USERNAME from SYSTEMUSER where DOMAINUSERNAME is null and ACTIVE = 'Y' order by USERNAME");
			rs = stmt.executeQuery();
			while (rs.next())
				names.add(rs.getString(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return names;
	}

	/** Those of the directory's user names (whatever the case) that a user is linked to as its domain user. */
	@Override
	public Set<String> getDomainUsersThatHaveABSUsers(Set<String> activeDirectoryUsers) throws ServerArchipelException {
		Set<String> linked = new HashSet<String>();
		// Null or empty input returns an empty set without a query.
		if (activeDirectoryUsers == null || activeDirectoryUsers.isEmpty())
			return linked;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Both sides are compared upper-cased. The result keeps the spelling given by the
			// caller, and null entries are skipped.
			stmt = Transaction.getConnection().prepareStatement("select upper(DOMAINUSERNAME) from SYSTEMUSER where DOMAINUSERNAME is not null");
			rs = stmt.executeQuery();
			Set<String> domainUserNames = new HashSet<String>();
			while (rs.next())
				domainUserNames.add(rs.getString(1));
			for (String directoryUser : activeDirectoryUsers)
				if (directoryUser != null && domainUserNames.contains(upper(directoryUser)))
					linked.add(directoryUser);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return linked;
	}

	// ---------------------------------------------------------------- login state and passwords

	/** One login of the user fewer (never below 0). */
	@Override
	public void updateUserForLogOut(long systemUserId) throws ServerArchipelException {
		// The case stops the count from going below 0 when a logout has no matching login.
		executeSql("update SYSTEMUSER set LOGGEDIN = case when LOGGEDIN > 0 then LOGGEDIN - 1 else 0 end where SYSTEMUSER_ID = ?", systemUserId);
	}

	@Override
	public void updateSystemUserLogoutTimestamp(long systemUserId) throws ServerArchipelException {
		executeSql("update SYSTEMUSER set LASTLOGOUTTIMESTAMP = ? where SYSTEMUSER_ID = ?", StatementHelper.now(), systemUserId);
	}

	@Override
	public void updateIncorrectLogins(long systemUserId, int attempt) throws ServerArchipelException {
		executeSql("update SYSTEMUSER set INCORRECTLOGINS = ? where SYSTEMUSER_ID = ?", attempt, systemUserId);
	}

	@Override
	public int getIncorrectLoginsSincePwChange(String userName) throws ServerArchipelException {
		// No user, or a NULL count, gives 0.
		return (int) selectLong("select INCORRECTLOGINSSINCEPWCHANGE from SYSTEMUSER where upper(USERNAME) = ?", 0L, upper(userName));
	}

	@Override
	public void increaseIncorrectLoginsSincePwChange(String userName) throws ServerArchipelException {
		// nvl is needed because NULL + 1 stays NULL, so a first failure would not be counted.
		executeSql("update SYSTEMUSER set INCORRECTLOGINSSINCEPWCHANGE = nvl(INCORRECTLOGINSSINCEPWCHANGE, 0) + 1 where upper(USERNAME) = ?", upper(userName));
	}

	/** The users of the domain must change their password at their next login. */
	@Override
	public void updateUsersForChangePasswordNextLogin(long domainId) throws ServerArchipelException {
		executeSql("update SYSTEMUSER set CHANGEPASSWORDNEXTLOGIN = 'Y', CHANGEDBYUSER_ID = ?, TIMESTAMP = ? where DOMAIN_ID = ?", getSysUserID(), StatementHelper.now(), domainId);
	}

	/**
	 * Sets, for the users of the group, each value that is given (not null): the password (which
	 * restarts the count of incorrect logins since the last change), whether they must log in
	 * through their domain, and whether they are users of the DRS service.
	 */
	@Override
	public void updateUsersForChangePasswordForWebService(long userGroupId, String password, Boolean forceDomain, Boolean drs_service)
			throws ServerArchipelException {
		// Each given value is a separate update, and null leaves that column untouched. The
		// password is written as passed in.
		if (password != null)
			executeSql("update SYSTEMUSER set PASSWORD = ?, PASSWORDCHANGETIMESTAMP = ?, INCORRECTLOGINSSINCEPWCHANGE = 0, CHANGEDBYUSER_ID = ?, TIMESTAMP = ?"
					+ " where USERGROUP_ID = ?", password, StatementHelper.now(), getSysUserID(), StatementHelper.now(), userGroupId);
		if (forceDomain != null)
			executeSql("update SYSTEMUSER set FORCEDOMAIN = ?, CHANGEDBYUSER_ID = ?, TIMESTAMP = ? where USERGROUP_ID = ?", forceDomain ? "Y" : "N",
					getSysUserID(), StatementHelper.now(), userGroupId);
		if (drs_service != null)
			executeSql("update SYSTEMUSER set DRSSERVICE = ?, CHANGEDBYUSER_ID = ?, TIMESTAMP = ? where USERGROUP_ID = ?", drs_service ? "Y" : "N",
					getSysUserID(), StatementHelper.now(), userGroupId);
	}

	/** Notes who changed the user's row and when. */
	@Override
	public void updateSystemUserAndTimestamp(long systemUserId, long id, Timestamp currentTimestamp) throws ServerArchipelException {
		// No updated row means there is no such user, which is reported as NO_DATA_FOUND through
		// the handler.
		if (executeSql("update SYSTEMUSER set CHANGEDBYUSER_ID = ?, TIMESTAMP = ? where SYSTEMUSER_ID = ?", systemUserId, currentTimestamp, id) == 0)
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
	}
}
