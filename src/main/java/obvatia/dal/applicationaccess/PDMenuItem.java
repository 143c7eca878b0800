/*
 * Maps menu items to and from MENUITEM rows, each tying one dialog to one user group with
 * read-only and visible flags. create and store share bind, which sets the fields from a given
 * start index. loadInfo and getCollection share fill, which reads them back from column 2, so
 * COLUMNS, bind and fill must keep one order. getAccessRightsForDialog reads one group's rights on
 * one dialog directly.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the menu items of the user groups (MENUITEM), which carry the rights of
 * a group on a dialog.
 */
@Repository
public final class PDMenuItem extends PersistenceDelegate<MenuItem> implements IPDMenuItem {

	/**
	 * MENUITEM_ID comes first so that fill can skip it; the rest follow the order that bind sets
	 * and fill reads.
	 */
	private static final String COLUMNS = "MENUITEM_ID, DIALOG_ID, USERGROUP_ID, READONLY, VISIBLE, SYSTEMUSER_ID, TIMESTAMP";

	public PDMenuItem() {
		CREATE = "insert into MENUITEM (" + COLUMNS + ") values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from MENUITEM where MENUITEM_ID = ?";
		STORE = "update MENUITEM set DIALOG_ID = ?, USERGROUP_ID = ?, READONLY = ?, VISIBLE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MENUITEM_ID = ?";
		REMOVE = "delete from MENUITEM where MENUITEM_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, MenuItem po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "MENUITEM");
		// The new ID goes onto po before the insert, so the caller's object matches the row it
		// creates.
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, sysUserID, 2);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MenuItem po, long sysUserID) throws Exception {
		// bind starts at 1 here and returns the next free index: its six fields fill 1 to 6, so
		// the ID goes to 7, the last placeholder of STORE.
		int i = bind(stmt, po, sysUserID, 1);
		stmt.setLong(i, po.getID());
		// A zero row count means no row has this ID, and it is raised as NO_DATA_FOUND instead of
		// passing silently.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, MenuItem po, long sysUserID, int i) throws SQLException {
		stmt.setLong(i++, po.getDialog().getID());
		stmt.setLong(i++, po.getUserGroup().getID());
		stmt.setString(i++, po.isReadOnly() ? "Y" : "N");
		stmt.setString(i++, po.isVisible() ? "Y" : "N");
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MenuItem po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			fill(rs, po);
		} finally {
			// Only the result set is closed here; the statement is passed in and closed by whoever
			// prepared it.
			DbUtils.close(rs);
		}
	}

	private static void fill(ResultSet rs, MenuItem po) throws SQLException {
		// Column 1 is MENUITEM_ID, which the caller already set on po, so reading starts at 2.
		int i = 2;
		po.setDialog(new Dialogs(rs.getLong(i++)));
		po.setUserGroup(new UserGroup(rs.getLong(i++)));
		// Any value other than "Y", including SQL NULL, reads as false.
		po.setReadOnly("Y".equals(rs.getString(i++)));
		po.setVisible("Y".equals(rs.getString(i++)));
		po.setSystemUserID(rs.getLong(i++));
		po.setTimestamp(rs.getTimestamp(i++));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MenuItem> al = new ArrayList<>();
		try {
			// The always-true "0=0" lets an optional condition be appended with " and " without
			// checking for a first clause.
			String sqlStatement = "select " + COLUMNS + " from MENUITEM where 0=0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " and " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement + " order by MENUITEM_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				MenuItem menuItem = new MenuItem(rs.getLong(1));
				fill(rs, menuItem);
				al.add(menuItem);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public DTOCode getAccessRightsForDialog(long userGroupID, long dialogID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select MENUITEM_ID, READONLY, VISIBLE from MENUITEM where USERGROUP_ID = ? and DIALOG_ID = ?");
			stmt.setLong(1, userGroupID);
			stmt.setLong(2, dialogID);
			rs = stmt.executeQuery();
			// Only the first matching row is used, and with no order by it is not fixed which one
			// if a group has several items for the dialog. No row gives null, and the flags stay
			// raw "Y"/"N" strings.
			return rs.next() ? new DTOCode(rs.getLong(1), rs.getString(2), rs.getString(3)) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
