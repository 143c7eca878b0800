/*
 * Maps UserGroup objects to USERGROUP rows. The constructor sets the SQL texts inherited from
 * PersistenceDelegate, and create, store and loadInfo bind values on statements passed in to them.
 * A single column list, COLUMNS, drives the insert, update and select, so bind and read must
 * follow its order. getCollection runs its own query with optional selection criteria, and
 * updateUserGroupToInactive changes only the ACTIVE flag.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the user groups (USERGROUP): name, description and remark, whether the
 * group is active and single-task, its rights, its password rules and the dashboards that its
 * users open with. Flags are stored as Y/N.
 */
@Repository
public final class PDUserGroup extends PersistenceDelegate<UserGroup> implements IPDUserGroup {

	/**
	 * These are 21 columns; bind writes them and read reads them, after USERGROUP_ID, in this
	 * exact order. Adding a column means changing COLUMNS, bind, read and the getParams count
	 * together.
	 */
	private static final String COLUMNS = "GROUPNAME, DESCRIPTION, REMARK, ACTIVE, SINGLETASK, CONTACTMANAGERACTIVE, ENABLELEASEBUYBACK,"
			+ " ALLOWCHNGCUSTPAYMENTTERM, AUTHRIGHTSCONTRACT, AUTHRIGHTSPRICELIST, PASSWORDREQUIRED, MULTIPLELOGINALLOWED, PASSWORDCHANGEALLOWED,"
			+ " PASSWORDCOMPLEXITY, MINPASSWORDLENGTH, INVOICEDTILLDATE, DASHBOARD, DASHBOARDWEARER, DASHBOARDCLIENT, SYSTEMUSER_ID, TIMESTAMP";

	private static final String SELECT = "select USERGROUP_ID, " + COLUMNS + " from USERGROUP ";

	public PDUserGroup() {
		// The 22 parameters are USERGROUP_ID plus the 21 columns of COLUMNS.
		CREATE = "insert into USERGROUP (USERGROUP_ID, " + COLUMNS + ") values (" + getParams(22) + ")";
		LOAD = SELECT + "where USERGROUP_ID = ?";
		// Replacing each comma turns "A, B, C" into "A = ?, B = ?, C" and the appended " = ?"
		// completes the last column; the key becomes parameter 22, which store binds at the index
		// bind returns.
		STORE = "update USERGROUP set " + COLUMNS.replace(",", " = ?,") + " = ? where USERGROUP_ID = ?";
		REMOVE = "delete from USERGROUP where USERGROUP_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from USERGROUP where USERGROUP_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, UserGroup po, long sysUserID) throws Exception {
		// The id is set on po before binding, so the object carries its new key once the insert
		// has run.
		long id = getTableNextID(Transaction.getConnection(), "USERGROUP");
		po.setID(id);
		stmt.setLong(1, id);
		// Binding starts at 2 because parameter 1 is the key.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UserGroup po, long sysUserID) throws Exception {
		// For the update, bind fills parameters 1 to 21 and returns 22, the index of the
		// where-clause key.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means no group has this id; it is reported as an SQLException carrying
		// the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static String yn(boolean value) {
		return value ? "Y" : "N";
	}

	/**
	 * Binds the 21 COLUMNS values from index onward and returns the next free index: starting at 2
	 * it fills 2 to 22 and returns 23. SYSTEMUSER_ID is the sysUserID argument rather than the
	 * value on po, and TIMESTAMP is the current time.
	 */
	private static int bind(PreparedStatement stmt, UserGroup po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getGroupName());
		stmt.setString(index++, po.getDescription());
		stmt.setString(index++, po.getRemark());
		stmt.setString(index++, yn(po.isActive()));
		stmt.setString(index++, yn(po.isSingleTask()));
		stmt.setString(index++, yn(po.isContactManagerActive()));
		stmt.setString(index++, yn(po.isEnableLeaseBuyBack()));
		stmt.setString(index++, yn(po.isAllowChngCustPaymentTerm()));
		stmt.setString(index++, yn(po.isAuthRightsContract()));
		stmt.setString(index++, yn(po.isAuthRightsPricelist()));
		stmt.setString(index++, yn(po.isPasswordRequired()));
		stmt.setString(index++, yn(po.isMultipleLoginAllowed()));
		stmt.setString(index++, yn(po.isPasswordChangeAllowed()));
		stmt.setInt(index++, po.getPasswordComplexity());
		stmt.setInt(index++, po.getMinPasswordLength());
		stmt.setString(index++, yn(po.isInvoicedTillDate()));
		stmt.setInt(index++, po.getDashboard());
		stmt.setInt(index++, po.getDashboardWearer());
		stmt.setInt(index++, po.getDashboardClient());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UserGroup po) throws Exception {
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

	/**
	 * Expects USERGROUP_ID first and then the COLUMNS order, as SELECT returns them. Any flag
	 * value other than "Y", null included, reads as false.
	 */
	private static UserGroup read(ResultSet rs, UserGroup po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setGroupName(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setRemark(rs.getString(index++));
		po.setActive("Y".equals(rs.getString(index++)));
		po.setSingleTask("Y".equals(rs.getString(index++)));
		po.setContactManagerActive("Y".equals(rs.getString(index++)));
		po.setEnableLeaseBuyBack("Y".equals(rs.getString(index++)));
		po.setAllowChngCustPaymentTerm("Y".equals(rs.getString(index++)));
		po.setAuthRightsContract("Y".equals(rs.getString(index++)));
		po.setAuthRightsPricelist("Y".equals(rs.getString(index++)));
		po.setPasswordRequired("Y".equals(rs.getString(index++)));
		po.setMultipleLoginAllowed("Y".equals(rs.getString(index++)));
		po.setPasswordChangeAllowed("Y".equals(rs.getString(index++)));
		// The password rules and the dashboards are read back as bytes.
		po.setPasswordComplexity(rs.getByte(index++));
		po.setMinPasswordLength(rs.getByte(index++));
		po.setInvoicedTillDate("Y".equals(rs.getString(index++)));
		po.setDashboard(rs.getByte(index++));
		po.setDashboardWearer(rs.getByte(index++));
		po.setDashboardClient(rs.getByte(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList<UserGroup> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UserGroup> al = new ArrayList<UserGroup>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// SELECT ends with a space, so the where clause or the order by can follow it
			// directly. With no criteria every group is returned, sorted by name, and variables
			// are bound only when a where clause exists.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by GROUPNAME");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// Each row fills a fresh UserGroup, and an empty result gives an empty list.
			while (rs.next())
				al.add(read(rs, new UserGroup()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void updateUserGroupToInactive(long userGroupID) throws ServerArchipelException {
		// The group is deactivated by setting ACTIVE to N; the row itself is kept.
		updateColumn("USERGROUP", "ACTIVE", userGroupID, "N");
	}
}
