package obvatia.dal;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Base of the delegates of objects stored as lines of a parent object. A line delegate binds its
 * statements with the parent's ID (create/store with parentID), reads the lines of a parent in
 * loadAll, and may set REMOVE_ALL ("delete ... where <PARENT>_ID = ?").
 */
public abstract class PDPOChild<T extends PersistentObject & IPOChild> extends PersistenceDelegate<T> implements IPDPOChild<T> {

	/**
	 * The table of REMOVE as group 1: "delete from LINES where LINES_ID = ?" gives LINES.
	 */
	private static final Pattern DELETE_FROM = Pattern.compile("delete\\s+from\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
	/**
	 * The parent column of REMOVE_ALL, which has to end in "where <column> = ?": "... where
	 * ORDER_ID = ?" gives ORDER_ID; a statement with a further condition after it does not match.
	 */
	private static final Pattern PARENT_COLUMN = Pattern.compile("where\\s+(\\w+)\\s*=\\s*\\?\\s*$", Pattern.CASE_INSENSITIVE);

	/**
	 * Run with the parent's ID as its one parameter; null makes removeAll load the lines and
	 * remove them one by one.
	 */
	protected String REMOVE_ALL = null;

	protected PDPOChild() {
		super();
	}

	/**
	 * LOAD stays null, so loadInfo reads a line by TABLE_FIELDS or among its parent's lines.
	 */
	protected PDPOChild(String create, String store, String remove) {
		super();
		CREATE = create;
		STORE = store;
		REMOVE = remove;
	}

	/** Binds the CREATE statement for the line of the parent, runs it and returns the new ID. */
	protected abstract long create(PreparedStatement stmt, long parentID, T po, long sysUserID) throws Exception;

	/**
	 * Binds the STORE statement for the line of the parent and runs it.
	 */
	protected abstract void store(PreparedStatement stmt, long parentID, T po, long sysUserID) throws Exception;

	/** The ID of the parent that the line belongs to. */
	protected abstract long getParentID(PersistentObject po);

	/** The line as named in an error message. */
	protected abstract String getErrorMessage(PersistentObject po);

	/**
	 * The entry points of PersistenceDelegate take the parent's ID from the line itself.
	 */
	@Override
	public long create(PreparedStatement stmt, T po, long sysUserID) throws Exception {
		return create(stmt, getParentID(po), po, sysUserID);
	}

	@Override
	public void store(PreparedStatement stmt, T po, long sysUserID) throws Exception {
		store(stmt, getParentID(po), po, sysUserID);
	}

	/**
	 * The line's own row: through the delegate's LOAD when it has one, else by its ID from the
	 * columns of TABLE_FIELDS when the delegate names them, else as the line with the object's ID
	 * among the lines of its parent.
	 */
	@Override
	public void loadInfo(T po) throws ServerArchipelException {
		// With LOAD, the line is read like any other object.
		if (LOAD != null) {
			super.loadInfo(po);
			return;
		}
		try {
			// The cast picks the overload with a statement; passing null makes it open its own.
			loadInfo((PreparedStatement) null, po);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, getErrorMessage(po));
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, T po) throws Exception {
		// Without TABLE_FIELDS there is no column list to select, so the line is found among its
		// parent's lines.
		if (TABLE_FIELDS == null) {
			loadFromParent(po);
			return;
		}
		String table = getTable();
		ResultSet rs = null;
		try {
			// The statement passed in is not used; the ID column is <TABLE>_ID of the table that
			// REMOVE deletes from.
			stmt = Transaction.getConnection().prepareStatement("select " + TABLE_FIELDS + " from " + table + " where " + table + "_ID = ?");
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// Same error code as a missing LOAD row, so that callers handle both alike.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// TABLE_FIELDS has to start with the ID column, which readDataIntoObject reads at
			// index 1.
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The line's own row through the delegate's LOAD statement, as PersistenceDelegate loads an object. */
	protected void loadInfoFromPersistenceDelegate(T po) throws ServerArchipelException {
		// Always through PersistenceDelegate.loadInfo(po), whatever LOAD is, and an error is
		// handled without the line's name from getErrorMessage.
		super.loadInfo(po);
	}

	private void loadFromParent(T po) throws Exception {
		// The line has to carry its parent's ID for this.
		loadFromParent(po, getParentID(po));
	}

	private void loadFromParent(T po, long parentID) throws Exception {
		// All lines of the parent are loaded to find the one; copyProperties then copies every
		// readable property of the found line onto po.
		for (T line : loadAll(parentID)) {
			if (line.getID() == po.getID()) {
				PropertyUtils.copyProperties(po, line);
				return;
			}
		}
		// No line of the parent has the ID.
		throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/** The table of the lines: the one that REMOVE deletes from. */
	private String getTable() throws ServerArchipelException {
		// REMOVE has to start with "delete from <TABLE>"; without it there is no table to select
		// lines from.
		Matcher m = REMOVE == null ? null : DELETE_FROM.matcher(REMOVE);
		if (m == null || !m.find())
			throw new ServerArchipelException(getClass().getSimpleName() + " names no table to select its lines from");
		return m.group(1);
	}

	/**
	 * The lines whose rows match the criteria, each loaded by its ID (the table is the one that
	 * REMOVE deletes from); without LOAD, among the lines of its parent, whose ID is read from the
	 * column of REMOVE_ALL.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<T> lines = new ArrayList<T>();
		String table = getTable();
		// The parent column is read only without LOAD and with REMOVE_ALL set: only then are lines
		// loaded from their parent.
		Matcher parent = LOAD != null || REMOVE_ALL == null ? null : PARENT_COLUMN.matcher(REMOVE_ALL);
		// ", ORDER_ID" for the example of PARENT_COLUMN, else empty.
		String parentColumn = parent != null && parent.find() ? ", " + parent.group(1) : "";
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<long[]> ids = new ArrayList<long[]>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// E.g. "select LINES_ID, ORDER_ID from LINES where <conditions>".
			stmt = con.prepareStatement("select " + table + "_ID" + parentColumn + " from " + table + (sqlWhere == null ? "" : " where " + sqlWhere));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// The parent ID is 0 when no parent column is read; it is not looked at then.
			while (rs.next())
				ids.add(new long[] { rs.getLong(1), parentColumn.isEmpty() ? 0 : rs.getLong(2) });
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The lines are loaded after the ID select is closed, so that only one statement of this
		// method is open at a time.
		try {
			for (long[] id : ids) {
				// The line class needs a no-argument constructor.
				T line = getPOClass().getDeclaredConstructor().newInstance();
				line.setID(id[0]);
				if (parentColumn.isEmpty()) {
					// load: by LOAD, TABLE_FIELDS or the parent, with details and the
					// transaction's cache.
					load(line);
				} else {
					// The parent comes from the selected row, not from the new line, which carries
					// only its ID; details follow separately, as loadFromParent reads the line
					// only.
					loadFromParent(line, id[1]);
					loadDetails(line);
				}
				lines.add(line);
			}
		} catch (Exception e) {
			// A failing line stops the loading of the lines after it.
			ExceptionHandlerServer.handle(e);
		}
		return lines;
	}

	@Override
	public void remove(T po) throws ServerArchipelException {
		remove(po.getID());
	}

	/**
	 * Runs REMOVE_ALL for the parent; without it, removes the parent's lines one by one.
	 */
	@Override
	public void removeAll(long parentID, boolean checkRowsDeleted) throws ServerArchipelException {
		int rows = 0;
		if (REMOVE_ALL == null) {
			// Each line through remove(long), with the remove hooks.
			for (T line : loadAll(parentID)) {
				remove(line.getID());
				rows++;
			}
		} else {
			PreparedStatement stmt = null;
			try {
				stmt = Transaction.getConnection().prepareStatement(REMOVE_ALL);
				// REMOVE_ALL's one parameter is the parent's ID.
				stmt.setLong(1, parentID);
				rows = stmt.executeUpdate();
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(stmt);
			}
		}
		// checkRowsDeleted false lets a parent without lines pass without an error.
		if (checkRowsDeleted && rows == 0)
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
	}

	/**
	 * Works each line by its database flag: 'I' inserted under the parent, 'U' updated, 'D'
	 * deleted, any other left as it is. Deletions run first, so that a new line may take the
	 * place of a deleted one. A stored line is flagged 'X' afterwards.
	 */
	@Override
	public void storeAll(long parentID, List<T> children) throws ServerArchipelException {
		// A null list stores nothing.
		if (children == null)
			return;
		for (T line : children) {
			// A line never stored (ID 0 or less) has no row to delete, so a new line flagged 'D'
			// is skipped.
			if (line.getDbFlag() != 'D' || line.getID() <= 0)
				continue;
			PreparedStatement stmt = null;
			try {
				// The line hook runs first, then the hook of PersistenceDelegate for the ID.
				actionsBeforeRemove(parentID, line);
				actionsBeforeRemovePO(line.getID());
				// REMOVE has to be set for a delegate whose lines storeAll deletes.
				stmt = Transaction.getConnection().prepareStatement(REMOVE);
				// The overridable remove binds the statement, by default with the line's ID only.
				remove(stmt, parentID, line);
				actionsAfterRemovePO(line.getID());
			} catch (Exception e) {
				// The error is handled with the line named in the message.
				ExceptionHandlerServer.handle(e, getErrorMessage(line));
			} finally {
				DbUtils.close(stmt);
			}
		}
		// orderForStore orders only inserts and updates; deletions keep the list's order.
		for (T line : orderForStore(children)) {
			char flag = line.getDbFlag();
			// Lines flagged 'D' were handled above; 'X' and any other flag need nothing.
			if (flag != 'I' && flag != 'U')
				continue;
			Connection con = Transaction.getConnection();
			PreparedStatement stmt = null;
			try {
				if (flag == 'I') {
					actionsBeforeCreate(line);
					stmt = con.prepareStatement(CREATE);
					// Bound with this parentID, not the one on the line as in create(stmt, po,
					// sysUserID).
					long id = create(stmt, parentID, line, getSysUserID());
					// An ID of 0 or less leaves the line's ID as it is, e.g. where the delegate
					// sets it itself.
					if (id > 0)
						line.setID(id);
					actionsAfterCreate(line);
				} else {
					actionsBeforeStore(line);
					// Updates check the row's timestamp as store(po) does; inserts have nothing to
					// check.
					checkRecordNotChanged(con, line);
					stmt = con.prepareStatement(STORE);
					store(stmt, parentID, line, getSysUserID());
					actionsAfterStore(line);
				}
				// 'X' keeps a second storeAll with the same list from writing the line again.
				line.setDbFlag('X');
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, getErrorMessage(line));
			} finally {
				DbUtils.close(stmt);
			}
		}
	}

	/** Binds the REMOVE statement for the line of the parent (by default the line's ID) and runs it. */
	protected void remove(PreparedStatement stmt, long parentID, T po) throws SQLException {
		// parentID is not bound by default: REMOVE deletes by the line's ID alone.
		stmt.setLong(1, po.getID());
		stmt.executeUpdate();
	}

	// hooks of storeAll around each line

	protected void actionsBeforeCreate(T po) throws ServerArchipelException {
		logger.debug("Creating line " + po);
	}

	protected void actionsAfterCreate(T po) throws ServerArchipelException {
		logger.debug("Line created " + po);
	}

	protected void actionsBeforeStore(T po) throws ServerArchipelException {
		logger.debug("Storing line " + po);
	}

	protected void actionsAfterStore(T po) throws ServerArchipelException {
		logger.debug("Line stored " + po);
	}

	/**
	 * Runs before PersistenceDelegate's actionsBeforeRemovePO, for the deletions of storeAll only.
	 */
	protected void actionsBeforeRemove(long parentID, T po) throws ServerArchipelException {
		logger.debug("Removing line " + po + " of " + parentID);
	}

	/** The lines in the order in which storeAll inserts and updates them. */
	protected List<T> orderForStore(List<T> children) {
		// By default the list's own order.
		return children;
	}
}
