package obvatia.dal;

import obvatia.bl.IPOChild;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.cache.CacheManager;
import obvatia.cache.ICache;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * Base of the persistence delegates: one delegate a business object class, registered under that
 * class when it is built. A delegate sets its CREATE, LOAD, STORE and REMOVE statements in its
 * constructor and binds or reads their columns in create/store/loadInfo; this class opens the
 * statements on the current transaction's connection, runs the hooks around them, and, where the
 * delegate sets LOCK_AND_GET_UPD_INFO (a "select SYSTEMUSER_ID, TIMESTAMP ... for update" of the
 * row), refuses to store over a row that another user changed since it was read.
 */
public abstract class PersistenceDelegate<T extends PersistentObject> implements IPersistenceDelegate<T>, IPersistenceCollectionHelper, IDynamicSqlHelper {

	/**
	 * One delegate for each business object class, filled by the delegates' constructors and read
	 * by getPersistenceDelegateByPO; concurrent, so that lookups may run while delegates register.
	 */
	private static final Map<Class<?>, PersistenceDelegate<?>> DELEGATES_BY_PO = new ConcurrentHashMap<>();

	/**
	 * The server's messages, in the session's language (getResourceBundle()).
	 */
	private static final String BUNDLE_NAME = "ServerMessages_Res";
	// relational operator codes of SelectionCriteria.ConditionObject.relOperator
	// (8 and 11 "starts with", 12 "contains", 11 and 12 on the upper-cased column, 16 a LIKE as 7)
	private static final int EQUAL = 1, NOT_EQUAL = 2, GREATER = 3, GREATER_OR_EQUAL = 4, LESS_OR_EQUAL = 5, LESS = 6, LIKE = 7, STARTS_WITH = 8,
			UPPER_STARTS_WITH = 11, UPPER_CONTAINS = 12, IS_NULL = 13, IS_NOT_NULL = 14, LIKE_16 = 16;
	// boolOperator code that joins a condition with OR (any other joins it with AND)
	private static final int OR = 10;
	// Oracle accepts at most 1000 expressions in one IN list
	private static final int MAX_IN_LIST = 1000;

	/**
	 * Null where the delegate has none of the statement; without LOAD, loadInfo(stmt, po) is given
	 * a null statement.
	 */
	protected String CREATE = null;
	protected String LOAD = null;
	protected String STORE = null;
	/**
	 * Its one parameter is the ID, which remove(id) binds at 1.
	 */
	protected String REMOVE = null;
	// "select SYSTEMUSER_ID, TIMESTAMP from <TABLE> where <TABLE>_ID = ? for update"; when set, store checks the row's timestamp
	protected String LOCK_AND_GET_UPD_INFO = null;
	// the column list that the delegate reads, in the order in which it reads them
	protected String TABLE_FIELDS = null;
	// a delegate whose rows are valid for a period: its table (with alias), ID column and the columns of the period
	protected String TABLENAME = null;
	protected String TABLENAME_ID = null;
	protected String DATEACTIVE = null;
	protected String DATEINACTIVE = null;
	// the length of the codes in the delegate's lists (setCodeLength)
	protected int codeLength = 0;

	/**
	 * The columns that a grid needs beside its visible ones: each entry lists the (0-based) grid
	 * columns that need it, then the column or subselect (getVisibleAdditionalColumns).
	 */
	protected Object[][] additionalColumnsByRowNum = null;

	/**
	 * Named after the delegate's own class, so each delegate logs under its own name.
	 */
	protected final Logger logger = Logger.getLogger(getClass());
	// the paged statements of the grids
	protected final PersistenceDelegateHelper persistenceDelegateHelper = new PersistenceDelegateHelper(getClass());

	/**
	 * Lazy: the cache is injected as a proxy and looked up first when it is used.
	 */
	@Autowired
	@Lazy
	protected AppServerCache appServerCache;

	/**
	 * The business object class of the delegate's type argument; null when the class chain names
	 * none.
	 */
	private final Class<T> poClass;

	protected PersistenceDelegate() {
		// Registration happens here, so a delegate class that is never built has no entry. Of
		// several delegates of one class, the first one built is kept unless PD<class> comes
		// later: PDCustomerRest built first is replaced by PDCustomer; built the other way round,
		// PDCustomerRest is not registered.
		poClass = findPOClass(getClass());
		// where several delegates serve one class (PDCustomer, PDCustomerRest), PD<class> is its delegate
		if (poClass != null && (getClass().getSimpleName().equals("PD" + poClass.getSimpleName()) || !DELEGATES_BY_PO.containsKey(poClass)))
			DELEGATES_BY_PO.put(poClass, this);
	}

	@SuppressWarnings("unchecked")
	private static <P> Class<P> findPOClass(Class<?> delegateClass) {
		// Up to the first superclass whose first type argument is a business object class: PDLine
		// extends PDPOChild<Line> gives Line.
		for (Class<?> c = delegateClass; c != null && c != Object.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				// Only the first argument is looked at; a type variable there (a generic class in
				// between) is passed over and the walk goes on up.
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (arg instanceof Class && PersistentObject.class.isAssignableFrom((Class<?>) arg))
					return (Class<P>) arg;
			}
		}
		return null;
	}

	/**
	 * The delegate registered for the class of the business object (or for its nearest superclass
	 * that has one); null when there is none. Raw, as the callers cast it to the delegate type of
	 * their own type variable.
	 */
	@SuppressWarnings("rawtypes")
	public static IPersistenceDelegate getPersistenceDelegateByPO(Class<?> poClass) {
		// Up the class chain: an object of a subclass without its own delegate is served by its
		// superclass's.
		for (Class<?> c = poClass; c != null && c != Object.class; c = c.getSuperclass()) {
			PersistenceDelegate<?> pd = DELEGATES_BY_PO.get(c);
			if (pd != null)
				return pd;
		}
		return null;
	}

	protected Class<T> getPOClass() {
		return poClass;
	}

	// ---------------------------------------------------------------- what each delegate writes

	/** Binds the CREATE statement for the object, runs it, and returns the new ID (also set on the object). */
	public abstract long create(PreparedStatement stmt, T po, long sysUserID) throws Exception;

	/** Binds the STORE statement for the object and runs it. */
	public abstract void store(PreparedStatement stmt, T po, long sysUserID) throws Exception;

	/** Binds the object's ID to the LOAD statement, runs it and reads the row into the object. */
	public abstract void loadInfo(PreparedStatement stmt, T po) throws Exception;

	/**
	 * Each delegate selects its own list; the grid, search and combo methods fall back to it.
	 */
	@Override
	public abstract ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

	// ---------------------------------------------------------------- hooks

	/** Loads the objects that the loaded object refers to; by default it refers to none that need loading. */
	@Override
	public void loadDetails(T po) throws ServerArchipelException {
		logger.debug("No details to load for " + po);
	}

	/**
	 * Run by create(po) before CREATE, not by createInfo; an exception here stops the insert.
	 */
	protected void actionsBeforeCreatePO(T po) throws ServerArchipelException {
		logger.debug("Creating " + po);
	}

	/**
	 * Run after the row is written and its update info read.
	 */
	protected void actionsAfterCreatePO(T po) throws ServerArchipelException {
		logger.debug("Created " + po);
	}

	/** The hook after a create whose caller says whether the object's extra info was set too. */
	protected void actionsAfterCreatePO(T po, boolean withExtraInfoSet) throws ServerArchipelException {
		logger.debug("Created " + po + (withExtraInfoSet ? " with its extra info" : ""));
	}

	/**
	 * Run by store(po) only; storeInfo skips it.
	 */
	protected void actionsBeforeStorePO(T po) throws ServerArchipelException {
		logger.debug("Storing " + po);
	}

	protected void actionsAfterStorePO(T po) throws ServerArchipelException {
		logger.debug("Stored " + po);
	}

	/**
	 * Run by remove(id) unless executeActions is false, and by PDPOChild.storeAll for each deleted
	 * line.
	 */
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		logger.debug("Removing " + id + " through " + getClass().getSimpleName());
	}

	protected void actionsAfterRemovePO(long id) throws ServerArchipelException {
		logger.debug("Removed " + id + " through " + getClass().getSimpleName());
	}

	// ---------------------------------------------------------------- CRUD

	@Override
	public long create(T po) throws ServerArchipelException {
		// true: an error is written to the log.
		return create(po, true);
	}

	/**
	 * As create(po); writeToLog false leaves an error that the caller expects (e.g. the unique
	 * constraint error of a row that exists already) out of the database log.
	 */
	@Override
	public long create(T po, boolean writeToLog) throws ServerArchipelException {
		try {
			actionsBeforeCreatePO(po);
			// Hooks and insert are handled as one: an error in any of them goes to handle with
			// writeToLog.
			createOwnRow(po);
			actionsAfterCreatePO(po);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, writeToLog);
		}
		return po.getID();
	}

	/** Inserts the object's own row, without the hooks, and returns its new ID. */
	@Override
	public long createInfo(T po) throws ServerArchipelException {
		try {
			createOwnRow(po);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return po.getID();
	}

	private void createOwnRow(T po) throws Exception {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = getPrepareStatement(con, po, true);
			// create binds and runs CREATE and returns the new ID; 0 or less leaves the object's
			// ID, e.g. where create set it itself.
			long id = create(stmt, po, getSysUserID());
			if (id > 0)
				po.setID(id);
			// The new row's SYSTEMUSER_ID and TIMESTAMP, so that the object can be stored right
			// away without a RecordChangedException.
			refreshUpdateInfo(con, po);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The statement that create (createOperation true) or store binds: CREATE or STORE. A delegate
	 * whose statement depends on the database or the object overrides it.
	 */
	protected PreparedStatement getPrepareStatement(Connection conn, PersistentObject obj, boolean createOperation) throws SQLException, ServerArchipelException {
		return conn.prepareStatement(createOperation ? CREATE : STORE);
	}

	@Override
	public void store(T po) throws ServerArchipelException {
		// The hooks run outside storeInfo's error handling, so their exceptions reach the caller
		// as thrown.
		actionsBeforeStorePO(po);
		storeInfo(po);
		actionsAfterStorePO(po);
	}

	/**
	 * Stores the object's own row, without the hooks: after the record-changed check, runs STORE
	 * and takes over the new update info of the row.
	 */
	@Override
	public void storeInfo(T po) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Checked before STORE; the lock statement's "for update" holds the row to the end of
			// the transaction, so that no other transaction changes it between the check and the
			// update.
			checkRecordNotChanged(con, po);
			stmt = getPrepareStatement(con, po, false);
			store(stmt, po, getSysUserID());
			// After STORE, the timestamp that the update wrote.
			refreshUpdateInfo(con, po);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Locks the row (LOCK_AND_GET_UPD_INFO) and throws RecordChangedException when its timestamp is
	 * not the one that the object was read with; no check for a delegate without that statement.
	 */
	protected void checkRecordNotChanged(Connection con, T po) throws SQLException, ServerArchipelException {
		if (LOCK_AND_GET_UPD_INFO == null)
			return;
		POUpdateInfo info = readUpdateInfo(con, LOCK_AND_GET_UPD_INFO, po.getID());
		// No row: the row is gone since the object was read.
		if (info == null)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		// Both null counts as unchanged, a null on one side only as changed; Timestamp.equals
		// compares down to the nanosecond.
		if (info.getTimestamp() == null ? po.getTimestamp() != null : !info.getTimestamp().equals(po.getTimestamp()))
			throw new RecordChangedException(info);
	}

	// after a write, the object carries the row's new update info, so that it can be stored again
	private void refreshUpdateInfo(Connection con, T po) throws SQLException {
		if (LOCK_AND_GET_UPD_INFO == null)
			return;
		POUpdateInfo info = readUpdateInfo(con, LOCK_AND_GET_UPD_INFO, po.getID());
		if (info != null) {
			po.setSystemUserID(info.getSystemUserID());
			po.setTimestamp(info.getTimestamp());
		}
	}

	/**
	 * Locks the object's row (LOCK_AND_GET_UPD_INFO, "... for update") until the transaction ends,
	 * and returns the user and time of its last change.
	 */
	@Override
	public POUpdateInfo lockAndGetUpdateInfo(T po) throws ServerArchipelException {
		// An empty option: the lock waits for a row that another transaction holds.
		return lockAndGetUpdateInfo(po, "");
	}

	/**
	 * As lockAndGetUpdateInfo(po), with the lock option added to the statement: "NOWAIT" fails at
	 * once (ResourceBusyException) on a row that another transaction holds, instead of waiting.
	 */
	@Override
	public POUpdateInfo lockAndGetUpdateInfo(T po, String lockOption) throws ServerArchipelException {
		// Without a lock statement the delegate cannot lock its rows.
		if (LOCK_AND_GET_UPD_INFO == null)
			throw new ServerArchipelException("LOCK_AND_GET_UPD_INFO not specified in " + getClass().getName());
		try {
			// The option follows "for update", e.g. "... for update NOWAIT".
			POUpdateInfo info = readUpdateInfo(Transaction.getConnection(), LOCK_AND_GET_UPD_INFO + " " + lockOption, po.getID());
			if (info == null)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			return info;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only when handle returns without throwing.
			return null;
		}
	}

	/**
	 * The statement's one parameter is the ID, and its first two columns have to be the user ID
	 * and the timestamp; null when there is no row.
	 */
	private static POUpdateInfo readUpdateInfo(Connection con, String sql, long id) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			return new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Loads the object's row and its details. While the transaction caches objects of this class,
	 * an object already loaded in it is copied from the cache instead.
	 */
	@Override
	public void load(T po) throws ServerArchipelException {
		load(po, true);
	}

	/**
	 * As load(po); when no row has the object's ID, logNoDataFound false handles the error without
	 * writing it to the log.
	 */
	@Override
	public void load(T po, boolean logNoDataFound) throws ServerArchipelException {
		// null when the transaction does not cache, or does not cache objects of this class.
		ICache cache = getObjectsCacheFor(po);
		try {
			// Looked up by the object's toString and copied by its ID, so toString has to tell
			// objects of the class apart.
			if (cache != null && cache.isCached(po.toString())) {
				cache.copyValues(po, po.getID());
				// A cached object is copied with the details it was cached with; they are not
				// loaded again.
				return;
			}
			loadInfoOrThrow(po);
			loadDetails(po);
			// Added after its details, so that a later load in the transaction gets them too.
			if (cache != null)
				cache.addToCache(po);
		} catch (SQLException e) {
			// Only a missing row is kept out of the log by logNoDataFound false; any other SQL
			// error is passed as to be logged.
			ExceptionHandlerServer.handle(e, logNoDataFound || e.getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (ServerArchipelException e) {
			// Passed on as it is, so that handle does not treat it a second time.
			throw e;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	private ICache getObjectsCacheFor(T po) {
		if (!Transaction.isCaching())
			return null;
		CacheManager cacheManager = ServerSessionMgr.getCurrentTransaction().getCacheManager();
		return cacheManager.isCacheable(po) ? cacheManager.getCache(CacheManager.OBJECTS_CACHE) : null;
	}

	/** Loads the object's own row (LOAD), without its details. */
	@Override
	public void loadInfo(T po) throws ServerArchipelException {
		try {
			loadInfoOrThrow(po);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * As loadInfo(po); when no row has the object's ID, logNoDataFound false hands the error on
	 * (as NoDataFoundException) without writing it to the log.
	 */
	@Override
	public void loadInfo(T po, boolean logNoDataFound) throws ServerArchipelException {
		try {
			loadInfoOrThrow(po);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, logNoDataFound || e.getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	// a delegate without LOAD (e.g. lines read from their parent's lines) reads the row without a statement
	private void loadInfoOrThrow(T po) throws Exception {
		PreparedStatement stmt = null;
		try {
			// Without LOAD, loadInfo(stmt, po) gets null and has to read the row itself.
			stmt = LOAD == null ? null : Transaction.getConnection().prepareStatement(LOAD);
			loadInfo(stmt, po);
		} finally {
			// Closes the statement opened here; a loadInfo that opens its own closes that itself.
			DbUtils.close(stmt);
		}
	}

	@Override
	public void remove(long id) throws ServerArchipelException {
		// With the hooks, and a missing row logged.
		remove(id, true, true);
	}

	/**
	 * Deletes the row (REMOVE) between the remove hooks; executeActions false skips the hooks.
	 * logNoDataFoundException false hands a no data found error (e.g. of a hook that reads the
	 * row) on as NoDataFoundException without writing it to the log.
	 */
	public void remove(long id, boolean logNoDataFoundException, boolean executeActions) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			if (executeActions)
				actionsBeforeRemovePO(id);
			// REMOVE takes the ID as its one parameter; the number of deleted rows is not looked
			// at, so an ID without a row passes.
			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, id);
			stmt.executeUpdate();
			if (executeActions)
				actionsAfterRemovePO(id);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, logNoDataFoundException || e.getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	// ---------------------------------------------------------------- collections for grids and searches

	@Override
	public List dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The three collection methods fall back to getCollection; a delegate overrides the one
		// whose list differs.
		return getCollection(sc);
	}

	@Override
	public List getCollectionForGrid(SelectionCriteria sc) throws ServerArchipelException {
		return getCollection(sc);
	}

	@Override
	public List getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException {
		return getCollection(sc);
	}

	/**
	 * The column that a selection criteria field names; by default the field is the column. A
	 * delegate maps its property names here, and answers null for a field that is no column.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		// A delegate that maps here returns null for a property that is no column; getSQLWhere and
		// doBindVariables then both leave its condition out, so marks and values stay in step.
		return property;
	}

	/**
	 * TABLE_FIELDS with each column taken under the alias ("A.COL1, A.COL2, ... "), for a select that
	 * readDataIntoObject reads; it ends in a space, so that the next clause may follow it directly.
	 */
	public String getTableFields(String alias) {
		StringBuilder sb = new StringBuilder();
		// TABLE_FIELDS has to be set. A column's own alias is replaced: "L.ID, L.NAME" with alias
		// "X" gives "X.ID, X.NAME ".
		for (String column : TABLE_FIELDS.split(",")) {
			column = column.trim();
			sb.append(sb.length() == 0 ? "" : ", ").append(alias).append('.').append(column.substring(column.lastIndexOf('.') + 1));
		}
		return sb.append(' ').toString();
	}

	/** The number of columns in TABLE_FIELDS. */
	public int getTableFieldsCount() {
		// Counted at commas, as getTableFields and getDBColumnNameByIndex split it.
		return TABLE_FIELDS == null ? 0 : TABLE_FIELDS.split(",").length;
	}

	/** getTableFields(alias) of the delegate of the business object class. */
	public String getGenericTableFields(String alias, Class<? extends PersistentObject> poClass) throws ServerArchipelException {
		// The other class's TABLE_FIELDS; without a delegate for the class,
		// ServerArchipelException.
		return ((PersistenceDelegate<?>) delegateFor(poClass)).getTableFields(alias);
	}

	/** The column at the (0-based) index in TABLE_FIELDS, or null. */
	@Override
	public String getDBColumnNameByIndex(int index) {
		if (TABLE_FIELDS == null)
			return null;
		String[] columns = TABLE_FIELDS.split(",");
		// A negative or too large index gives null: the grid column has no database column.
		return index >= 0 && index < columns.length ? columns[index].trim() : null;
	}

	/**
	 * The conditions of the criteria as SQL, joined by AND/OR, each with a ? for its value
	 * (bound by doBindVariables in the same order); null when there is no condition on a column.
	 */
	public String getSQLWhere(SelectionCriteria sc) {
		return buildWhere(sc, true);
	}

	// mapColumns: the fields are property names that getDBColumnByProperty turns into columns
	private String buildWhere(SelectionCriteria sc, boolean mapColumns) {
		if (sc == null || sc.getConditions() == null)
			return null;
		StringBuilder where = new StringBuilder();
		for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
			// getSQLWhere maps the fields to columns; selectOneColumnGeneric takes them as columns
			// as they are.
			String column = mapColumns ? getDBColumnByProperty(co.field) : co.field;
			// A condition without a column is left out here and in bind alike.
			if (column == null)
				continue;
			// A condition's boolOperator joins it to the ones before, so the first one's is not
			// used. No parentheses are set: "A = ? OR B = ? AND C = ?" is read by SQL as A = ? OR
			// (B = ? AND C = ?).
			if (where.length() > 0)
				where.append(co.boolOperator == OR ? " OR " : " AND ");
			where.append(conditionColumn(column, co.relOperator)).append(' ').append(getRelationalOperator(co.relOperator));
			// is null and is not null take no mark, and bind skips their values.
			if (hasValue(co.relOperator))
				where.append(" ?");
		}
		// Ends in a space, so that the next clause may follow directly. E.g. NAME under 8 and then
		// ACTIVE under 1 with AND give "NAME like ? AND ACTIVE = ? ".
		return where.length() == 0 ? null : where.toString() + " ";
	}

	/**
	 * getSQLWhere as " AND <conditions>", for a statement whose where clause is already open (e.g.
	 * "where 0 = 0"); null when there is no condition. doBindVariables binds it.
	 */
	public String getSQLWhereForOneColumnGeneric(SelectionCriteria sc) {
		String where = getSQLWhere(sc);
		// The parentheses keep the conditions' ORs from reaching the statement's own conditions.
		return where == null ? null : " AND (" + where + ") ";
	}

	/**
	 * Binds the values of the conditions that getSQLWhere wrote, from the first parameter on, and
	 * notes their number in the criteria.
	 */
	public void doBindVariables(PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
		doBindVariables(1, stmt, sc);
	}

	/** As doBindVariables(stmt, sc), from the parameter at startIndex on. */
	public void doBindVariables(int startIndex, PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
		bind(startIndex, stmt, sc, true);
	}

	private int bind(int startIndex, PreparedStatement stmt, SelectionCriteria sc, boolean mapColumns) throws SQLException {
		int index = startIndex;
		if (sc == null || sc.getConditions() == null)
			return index;
		for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
			// The same skip rules as buildWhere, so that the n-th mark gets the n-th value
			// written.
			if ((mapColumns && getDBColumnByProperty(co.field) == null) || !hasValue(co.relOperator))
				continue;
			// Dates bound as timestamps, booleans as Y/N, text given its % for starts with and
			// contains: "AB" under 12 binds "%AB%".
			stmt.setObject(index++, bindValue(likeValue(co.relOperator, co.value)));
		}
		// The number of values bound, for a caller that binds further parameters after them.
		sc.setNoOfConditionsUsedToBindVariables(index - startIndex);
		return index;
	}

	/**
	 * The first column of the first row of the statement, to which the conditions of the criteria
	 * (on columns) are added with AND; null when there is no row.
	 */
	public Object selectOneColumnGeneric(Connection con, String sql, SelectionCriteria sc) throws ServerArchipelException {
		return selectOneColumnGeneric(con, sql, sc, Object.class);
	}

	/** The first column of the first row of the statement on the connection; null when there is no row. */
	public Object selectOneColumnGeneric(Connection con, String sql) throws ServerArchipelException {
		return selectOneColumnGeneric(con, sql, null);
	}

	/** The first column of the first row of the statement; null when there is no row. */
	@Override
	public Object selectOneColumnGeneric(String sql) throws ServerArchipelException {
		return selectOneColumnGeneric(sql, null);
	}

	@Override
	public Object selectOneColumnGeneric(String sql, SelectionCriteria sc) throws ServerArchipelException {
		return selectOneColumnGeneric(Transaction.getConnection(), sql, sc, Object.class);
	}

	/** As selectOneColumnGeneric(sql, sc), with the column read as the type. */
	public <V> V selectOneColumnGeneric(String sql, SelectionCriteria sc, Class<V> type) throws ServerArchipelException {
		return selectOneColumnGeneric(Transaction.getConnection(), sql, sc, type);
	}

	private <V> V selectOneColumnGeneric(Connection con, String sql, SelectionCriteria sc, Class<V> type) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = buildWhere(sc, false);
			// The statement has to have a where clause already, as the conditions are added with
			// AND.
			stmt = con.prepareStatement(where == null ? sql : sql + " AND (" + where + ") ");
			// Binds from 1, so the statement itself must have no parameters of its own.
			bind(1, stmt, sc, false);
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			// For Object, the driver's own type; any other type through JDBC getObject(int,
			// Class).
			return type == Object.class ? type.cast(rs.getObject(1)) : rs.getObject(1, type);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The collection for a combo box of the client; by default the collection for the criteria. */
	public ArrayList getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException {
		return getCollection(sc);
	}

	/**
	 * Reads a row of the delegate's select into the object from the column at index on, and
	 * returns the index of the next column. The row starts with the object's ID; a delegate that
	 * reads its rows this way reads its other columns after it.
	 */
	public int readDataIntoObject(ResultSet rs, T po, int index) throws SQLException {
		// By default only the ID is read, and the next column is index + 1.
		po.setID(rs.getLong(index));
		return index + 1;
	}

	/** The value of the criteria's condition at the index, as doBindVariables binds it. */
	public Object getBinding(int index, SelectionCriteria sc) {
		// Without likeValue: a starts with or contains value comes back without its %.
		return bindValue(sc.getConditions().get(index).value);
	}

	// a date as a timestamp, a boolean as the Y/N of the tables' flag columns
	static Object bindValue(Object value) {
		// java.sql.Date and Timestamp are bound as they are; any other java.util.Date as a
		// Timestamp, keeping its time of day.
		if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp))
			return new Timestamp(((java.util.Date) value).getTime());
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? "Y" : "N";
		return value;
	}

	/** Every day from the first date to the last (both included) as yyyy-mm-dd, in order. */
	public static ArrayList<String> calculateAllDatesInPeriodToString(java.util.Date from, java.util.Date to) {
		ArrayList<String> dates = new ArrayList<String>();
		// Both ends are cut to their calendar day in the JVM's default time zone, the times of day
		// ignored; a first date after the last gives an empty list. E.g. from late on one day to
		// early two days later gives three dates.
		java.time.LocalDate last = new java.sql.Date(to.getTime()).toLocalDate();
		for (java.time.LocalDate day = new java.sql.Date(from.getTime()).toLocalDate(); !day.isAfter(last); day = day.plusDays(1))
			dates.add(java.sql.Date.valueOf(day).toString());
		return dates;
	}

	/** Whether the criteria asks a grid for the number of its rows only. */
	public boolean isCountSelect(SelectionCriteria sc) {
		return PersistenceDelegateHelper.isCountSelect(sc);
	}

	/** Binds the rows of the page to a statement of PersistenceDelegateHelper.prepareDynamicSql. */
	public void doBindRowLoadVariables(PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
		persistenceDelegateHelper.doBindRowLoadVariables(stmt, sc);
	}

	/**
	 * For each of the count grid columns (0-based), whether the criteria's grid shows it and the
	 * delegate has a column for it (getDBColumnNameByIndex): the columns that
	 * PersistenceDelegateHelper.prepareDynamicSql selects after the fixed ones, in this order.
	 */
	public boolean[] getVisibleColumns(SelectionCriteria sc, int count) {
		boolean[] visible = new boolean[count];
		for (int i = 0; i < count; i++)
			visible[i] = isVisibleColumn(sc, i);
		return visible;
	}

	private boolean isVisibleColumn(SelectionCriteria sc, int index) {
		// The criteria holds visible columns 1-based, the index here is 0-based.
		if (sc == null || !sc.getVisibleColumns().contains(index + 1))
			return false;
		String name = getDBColumnNameByIndex(index);
		// A blank column name counts as no column.
		return name != null && !name.trim().isEmpty();
	}

	/** For each of the count grid columns (0-based), whether the criteria orders by it. */
	public boolean[] getOrdereredColumns(SelectionCriteria sc, int count) {
		boolean[] ordered = new boolean[count];
		if (sc != null && sc.getOrderedColumns() != null) {
			for (Integer column : sc.getOrderedColumns()) {
				// The sign of the number is dropped: -3 and 3 both mark index 2.
				int index = Math.abs(column) - 1;
				// Column 0 and columns beyond count are left out.
				if (index >= 0 && index < count)
					ordered[index] = true;
			}
		}
		return ordered;
	}

	/** For each entry of additionalColumnsByRowNum, whether a grid column that needs it is visible. */
	public boolean[] getVisibleAdditionalColumns(SelectionCriteria sc) {
		boolean[] needed = new boolean[additionalColumnsByRowNum == null ? 0 : additionalColumnsByRowNum.length];
		for (int i = 0; i < needed.length; i++) {
			Object[] entry = additionalColumnsByRowNum[i];
			// All items of an entry but the last are grid column indexes, the last is the SQL: {2,
			// 5, "X.NAME"} is needed when grid column 2 or 5 is visible.
			for (int k = 0; k < entry.length - 1 && !needed[i]; k++)
				needed[i] = isVisibleColumn(sc, (Integer) entry[k]);
		}
		return needed;
	}

	/** ", <column>..." of the additional columns that the visible grid columns need, in their order. */
	public String getVisibleAdditionalColumnsSql(SelectionCriteria sc) {
		StringBuilder sb = new StringBuilder();
		boolean[] needed = getVisibleAdditionalColumns(sc);
		for (int i = 0; i < needed.length; i++) {
			// For that entry, ", X.NAME".
			if (needed[i])
				sb.append(", ").append(additionalColumnsByRowNum[i][additionalColumnsByRowNum[i].length - 1]);
		}
		return sb.toString();
	}

	/** Whether a condition of the criteria names the field. */
	public boolean isColumnUsedForSelectionCriteria(SelectionCriteria sc, String field) {
		if (sc == null || sc.getConditions() == null)
			return false;
		for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
			// Case-insensitive, on the field as given, not mapped to a column.
			if (field.equalsIgnoreCase(co.field))
				return true;
		}
		return false;
	}

	static boolean hasValue(int relOperator) {
		return relOperator != IS_NULL && relOperator != IS_NOT_NULL;
	}

	/**
	 * One condition written out: "<column> <operator> <value> ", the value quoted as a text
	 * literal when asked (the condition then adds no parameter), else written as given (e.g. "?").
	 */
	public static String getOneWhereClause(String field, String column, int relOperator, String value, boolean quoteValue) {
		String operator;
		try {
			// An unknown code throws IllegalArgumentException naming the field.
			operator = getRelationalOperator(relOperator);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Condition on " + field + ": " + e.getMessage(), e);
		}
		column = conditionColumn(column, relOperator);
		if (!hasValue(relOperator))
			return column + " " + operator + " ";
		// A quoted value gets its % for starts with and contains and doubled quotes: O'B under 8
		// gives 'O''B%'. Unquoted, the value is written as given, and null is written as "null".
		return column + " " + operator + " " + (quoteValue ? "'" + (value == null ? "" : likeValue(relOperator, value).replace("'", "''")) + "'" : value) + " ";
	}

	/** The column as the operator compares it: upper-cased for 11 and 12. */
	static String conditionColumn(String column, int relOperator) {
		// Only the column is upper-cased here; the value is compared as given.
		return relOperator == UPPER_STARTS_WITH || relOperator == UPPER_CONTAINS ? "UPPER(" + column + ")" : column;
	}

	/** A text as the operator matches it: "AB" starts with as "AB%", contains as "%AB%"; any other value as it is. */
	@SuppressWarnings("unchecked")
	static <V> V likeValue(int relOperator, V value) {
		// Values that are not text get no %.
		if (!(value instanceof String))
			return value;
		if (relOperator == STARTS_WITH || relOperator == UPPER_STARTS_WITH)
			return (V) (value + "%");
		// 7 and 16 take the text as given, with whatever wildcards it holds.
		return relOperator == UPPER_CONTAINS ? (V) ("%" + value + "%") : value;
	}

	/** The SQL operator for a relational operator code of SelectionCriteria. */
	public static String getRelationalOperator(int relOperator) {
		switch (relOperator) {
		case EQUAL:
			return "=";
		case NOT_EQUAL:
			return "<>";
		case GREATER:
			return ">";
		case GREATER_OR_EQUAL:
			return ">=";
		case LESS_OR_EQUAL:
			return "<=";
		case LESS:
			return "<";
		case LIKE:
		case STARTS_WITH:
		case UPPER_STARTS_WITH:
		case UPPER_CONTAINS:
		case LIKE_16:
			return "like";
		case IS_NULL:
			return "is null";
		case IS_NOT_NULL:
			return "is not null";
		default:
			throw new IllegalArgumentException("Unknown relational operator " + relOperator);
		}
	}

	// ---------------------------------------------------------------- SQL text helpers

	/** "?, ?, ?" with count marks, for the values list of an insert. */
	public static String getParams(int count) {
		// count 0 gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(i == 0 ? "?" : ", ?");
		return sb.toString();
	}

	/** "((?, ?), (?, ?))" with count pairs of marks, for an IN list of column pairs. */
	public static String addPairMarksInSQLStatement(int count) {
		// count 0 gives "()".
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < count; i++)
			sb.append(i == 0 ? "" : ", ").append("(?, ?)");
		return sb.append(')').toString();
	}

	/**
	 * Whether the grid column is among the visible ones, given as their numbers between commas
	 * (",1,5,26,").
	 */
	public static boolean isVisibleCol(String visibleColumns, int column) {
		// The commas on both sides keep 1 from matching ",12,", so the list has to start and end
		// with a comma.
		return visibleColumns != null && visibleColumns.contains("," + column + ",");
	}

	/** "(?, ?, ?)" with count marks, for an IN list. */
	public static String addMarksInSQLStatement(int count) {
		return "(" + getParams(count) + ")";
	}

	/**
	 * "(COLUMN in (?, ...) or COLUMN in (?, ...)) " with count marks, in lists of at most 1000 (the
	 * largest list that Oracle takes).
	 */
	public static String prepareConditionsForSqlInSplitted(String column, int count) {
		return splitMarks(column, " in ", " or ", count, MAX_IN_LIST);
	}

	/** "(COLUMN not in (?, ...) and COLUMN not in (?, ...)) " with count marks, in lists of at most listSize. */
	public static String prepareConditionsForSqlNotInSplitted(String column, int count, int listSize) {
		// A listSize over 1000 is cut down to 1000.
		return splitMarks(column, " not in ", " and ", count, Math.min(listSize, MAX_IN_LIST));
	}

	private static String splitMarks(String column, String in, String join, int count, int listSize) {
		StringBuilder sb = new StringBuilder("(");
		int done = 0;
		// count has to be 1 or more and listSize positive. E.g. count 2500 in lists of 1000 gives
		// lists of 1000, 1000 and 500 marks.
		do {
			if (done > 0)
				sb.append(join);
			sb.append(column).append(in).append(addMarksInSQLStatement(Math.min(listSize, count - done)));
			done += listSize;
		} while (done < count);
		return sb.append(") ").toString();
	}

	/**
	 * The IDs as a condition without parameters: runs of consecutive IDs as "between", the others
	 * in lists of at most 1000.
	 */
	public static String prepareConditionsForOptimizedSqlIn(String column, List<? extends Number> ids) {
		// A sorted copy of the IDs as longs; the caller's list keeps its order.
		List<Long> sorted = new ArrayList<Long>();
		for (Number id : ids)
			sorted.add(id.longValue());
		java.util.Collections.sort(sorted);
		List<String> parts = new ArrayList<String>();
		List<Long> single = new ArrayList<Long>();
		for (int i = 0; i < sorted.size();) {
			int j = i;
			// A run goes on while each next ID is equal or one higher, so duplicates stay within
			// it.
			while (j + 1 < sorted.size() && sorted.get(j + 1) - sorted.get(j) <= 1)
				j++;
			// A run whose last value is at least two above its first becomes a between. E.g. 4, 5,
			// 6, 9, 11, 12 gives "(ID between 4 and 6 or (ID in (9, 11, 12))) ".
			if (sorted.get(j) - sorted.get(i) >= 2)
				parts.add(column + " between " + sorted.get(i) + " and " + sorted.get(j));
			else
				for (int k = i; k <= j; k++)
					if (single.isEmpty() || !single.get(single.size() - 1).equals(sorted.get(k)))
						single.add(sorted.get(k));
			// Within a shorter run, an ID equal to the last one listed is written once only.
			i = j + 1;
		}
		if (!single.isEmpty())
			parts.add(prepareConditionsForSqlInSplitted(column, single, single.size()).trim());
		// No IDs give "(1 = 0) ", which matches no row.
		return "(" + (parts.isEmpty() ? "1 = 0" : String.join(" or ", parts)) + ") ";
	}

	/** "COLUMN in (...) " of the values: as marks to bind with useParameters, else written out. */
	public static String getEquivalentINStatement(String column, List<?> values, boolean useParameters) {
		// With useParameters, the caller binds the values in their order.
		return useParameters ? prepareConditionsForSqlInSplitted(column, values.size()) : prepareConditionsForSqlInSplitted(column, values, values.size());
	}

	/** "(COLUMN = v1 OR COLUMN = v2 ...) " of the values: as marks to bind with useParameters, else written out. */
	public static String getEquivalentORStatement(String column, List<?> values, boolean useParameters) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				sb.append(" OR ");
			sb.append(column).append(" = ").append(useParameters ? "?" : literal(values.get(i)));
		}
		// An empty list gives "(1 = 0) ", which matches no row.
		return sb.append(values.isEmpty() ? "1 = 0" : "").append(") ").toString();
	}

	private static String literal(Object value) {
		// Numbers as they are, anything else as quoted text with doubled quotes: O'B gives 'O''B'.
		return value instanceof Number ? value.toString() : "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * As prepareConditionsForSqlInSplitted(column, count), with the first count values written into
	 * the lists instead of marks (numbers as they are, text quoted).
	 */
	public static String prepareConditionsForSqlInSplitted(String column, List<?> values, int count) {
		StringBuilder sb = new StringBuilder("(");
		// count must not be larger than the list; count 0 gives "() ".
		for (int done = 0; done < count; done += MAX_IN_LIST) {
			if (done > 0)
				sb.append(" or ");
			sb.append(column).append(" in (");
			for (int i = done; i < Math.min(count, done + MAX_IN_LIST); i++) {
				if (i > done)
					sb.append(", ");
				sb.append(literal(values.get(i)));
			}
			sb.append(')');
		}
		return sb.append(") ").toString();
	}

	/**
	 * A sub-select of the description from the table's <TABLE>_DESC table, for the select list of a
	 * statement: one parameter, which the caller binds with the language ID (of the session).
	 */
	public static String getCFsDescriptionSubSelect(String idColumn, String tableName) {
		return getCFsDescriptionSubSelect(idColumn, tableName, "?");
	}

	/**
	 * "(select DESCRIPTION from <TABLE>_DESC where <TABLE>_ID = <idColumn> and LANGUAGE_ID = <languageID>) ";
	 * the language is written as given: an ID adds no parameter, "?" adds one.
	 */
	public static String getCFsDescriptionSubSelect(String idColumn, String tableName, String languageID) {
		String descTable = tableName + "_DESC";
		// E.g. ("P.PRODUCT_ID", "PRODUCT", "?") gives "(select PRODUCT_DESC.DESCRIPTION from
		// PRODUCT_DESC where PRODUCT_DESC.PRODUCT_ID = P.PRODUCT_ID and PRODUCT_DESC.LANGUAGE_ID =
		// ?) ".
		return "(select " + descTable + ".DESCRIPTION from " + descTable + " where " + descTable + "." + tableName + "_ID = " + idColumn
				+ " and " + descTable + ".LANGUAGE_ID = " + languageID + ") ";
	}

	/**
	 * The description in the web user's language, else in the language of the user's plant: two
	 * parameters, bound with those two language IDs in this order.
	 */
	public static String getCFsDescriptionSubSelectForWeb(String idColumn, String tableName) {
		return "NVL(" + getCFsDescriptionSubSelect(idColumn, tableName, "?") + ", " + getCFsDescriptionSubSelect(idColumn, tableName, "?") + ") ";
	}

	/**
	 * As getCFsDescriptionSubSelect(idColumn, tableName, languageID), for the long description
	 * (<TABLE>_DESC.LONGDESCRIPTION).
	 */
	public static String getCFsLongDescriptionSubSelect(String idColumn, String tableName, String languageID) {
		// Built from the short form by replacing the selected column.
		return getCFsDescriptionSubSelect(idColumn, tableName, languageID).replace(".DESCRIPTION from ", ".LONGDESCRIPTION from ");
	}

	/** As getCFsDescriptionSubSelectForWeb, for the long description. */
	public static String getCFsLongDescriptionSubSelectForWeb(String idColumn, String tableName) {
		return "NVL(" + getCFsLongDescriptionSubSelect(idColumn, tableName, "?") + ", " + getCFsLongDescriptionSubSelect(idColumn, tableName, "?") + ") ";
	}

	/**
	 * "left outer join <TABLE>_DESC on (...)" joining the descriptions in the current session's
	 * language, for statements that select <TABLE>_DESC.DESCRIPTION.
	 */
	public static String getCFsDescription(String idColumn, String tableName) {
		// Needs a current session; the language ID is written into the SQL, not bound.
		return getCFsDescription(idColumn, tableName, ServerSessionMgr.getCurrentSession().getCurrentLanguage().getID());
	}

	/** As getCFsDescription(idColumn, tableName), in the language with the ID. */
	public static String getCFsDescription(String idColumn, String tableName, long languageID) {
		String descTable = tableName + "_DESC";
		// E.g. ("P.PRODUCT_ID", "PRODUCT", 2) gives "left outer join PRODUCT_DESC on
		// (PRODUCT_DESC.PRODUCT_ID = P.PRODUCT_ID and PRODUCT_DESC.LANGUAGE_ID = 2) ".
		return "left outer join " + descTable + " on (" + descTable + "." + tableName + "_ID = " + idColumn + " and " + descTable + ".LANGUAGE_ID = "
				+ languageID + ") ";
	}

	/** The whole text of a character stream (a CLOB column); null for a null stream. */
	public static String saveReader(Reader reader) throws IOException {
		if (reader == null)
			return null;
		StringBuilder sb = new StringBuilder();
		// Read in chunks of 4096 characters; the reader is left open for the caller to close.
		char[] buffer = new char[4096];
		int read;
		while ((read = reader.read(buffer)) != -1)
			sb.append(buffer, 0, read);
		return sb.toString();
	}

	/** The name of the database's string length function. */
	public static String getSQLLenghtFunction() throws SQLException {
		String product = Transaction.getConnection().getMetaData().getDatabaseProductName();
		// SQL Server's product name contains "Microsoft"; any other database is taken to have
		// LENGTH.
		return product != null && product.toLowerCase(Locale.ROOT).contains("microsoft") ? "LEN" : "LENGTH";
	}

	// ---------------------------------------------------------------- IDs

	/**
	 * The next sequence number among the rows of the parent: the largest of the sequence column
	 * under the parent, plus one (1 for the first row).
	 */
	public long getNextSequenceColumnValue(String tableName, String parentColumn, String sequenceColumn, long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// NVL: a parent without rows gives 1; a parent whose highest number is 4 gives 5.
			stmt = Transaction.getConnection().prepareStatement("select NVL(max(" + sequenceColumn + "), 0) + 1 from " + tableName + " where " + parentColumn + " = ?");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			rs.next();
			return rs.getLong(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The next ID of the table, from its sequence SEQ_<TABLE>. */
	public static long getTableNextID(Connection con, String tableName) throws SQLException {
		// E.g. table ORDERS takes its IDs from sequence SEQ_ORDERS.
		return getSequenceNextVal(con, "SEQ_" + tableName);
	}

	public static long getTableNextID(String tableName) throws SQLException {
		return getTableNextID(Transaction.getConnection(), tableName);
	}

	public static long getSequenceNextVal(Connection con, String sequenceName) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Each call takes a number of the sequence, also when the transaction is rolled back.
			stmt = con.prepareStatement("select " + sequenceName + ".NEXTVAL from DUAL");
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.SEQ_NEXTVAL_FAILURE);
			return rs.getLong(1);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The next value of the sequence; a missing sequence is reported as SequenceNotFound (ExceptionHandlerServer). */
	public long getSequenceNextVal(String sequenceName) throws ServerArchipelException {
		try {
			return getSequenceNextVal(Transaction.getConnection(), sequenceName);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// -1 only when handle returns without throwing.
			return -1;
		}
	}

	/** The number that the sequence gives next, read from the dictionary without taking it. */
	public static long getSequenceNextNumber(String sequenceName) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select LAST_NUMBER from USER_SEQUENCES where SEQUENCE_NAME = ?");
			// The dictionary holds the names in upper case.
			stmt.setString(1, sequenceName.toUpperCase());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.SEQ_NEXTVAL_FAILURE);
			return rs.getLong(1);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// ---------------------------------------------------------------- update info and single columns

	/** The user and time of the last change of the row <TABLE>_ID = id. */
	public static POUpdateInfo getPOUpdateInfo(String tableName, long id) throws ServerArchipelException {
		// The key column is <TABLE>_ID, e.g. ORDERS_ID.
		return getPOUpdateInfo(tableName, tableName + "_ID", id);
	}

	public static POUpdateInfo getPOUpdateInfo(String tableName, String primaryKey, long id) throws ServerArchipelException {
		try {
			// Without "for update": the row is read, not locked.
			POUpdateInfo info = readUpdateInfo(Transaction.getConnection(),
					"select SYSTEMUSER_ID, TIMESTAMP from " + tableName + " where " + primaryKey + " = ?", id);
			if (info == null)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			return info;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	/** The update info of the object's row: through LOCK_AND_GET_UPD_INFO, or from the table named as the object's class. */
	@Override
	public POUpdateInfo getPOUpdateInfo(long id) throws ServerArchipelException {
		if (LOCK_AND_GET_UPD_INFO == null)
			return getPOUpdateInfo(poClass.getSimpleName(), id);
		try {
			POUpdateInfo info = readUpdateInfo(Transaction.getConnection(), LOCK_AND_GET_UPD_INFO, id);
			if (info == null)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			return info;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	/** Sets one column of the row <TABLE>_ID = id. */
	@Override
	public void updateColumn(String tableName, String columnName, long id, Object value) throws ServerArchipelException {
		// expectedRows 0: no check of the changed rows.
		updateColumn(tableName, tableName + "_ID", id, columnName, value, 0);
	}

	/** As updateColumn(tableName, columnName, id, value), with the value (null too) bound as the java.sql.Types type. */
	@Override
	public void updateColumn(String tableName, String columnName, long id, Object value, int sqlType) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update " + tableName + " set " + columnName + " = ? where " + tableName + "_ID = ?");
			// A null is bound with its type, which setNull takes.
			if (value == null)
				stmt.setNull(1, sqlType);
			else
				stmt.setObject(1, bindValue(value), sqlType);
			stmt.setLong(2, id);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Sets one column of the rows primaryKeyColumnName = id; fewer changed rows than
	 * expectedRows is reported as no data found.
	 */
	@Override
	public void updateColumn(String tableName, String primaryKeyColumnName, long id, String columnName, Object value, int expectedRows)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update " + tableName + " set " + columnName + " = ? where " + primaryKeyColumnName + " = ?");
			stmt.setObject(1, bindValue(value));
			stmt.setLong(2, id);
			// E.g. expectedRows 1 and no row with the ID: no data found.
			if (stmt.executeUpdate() < expectedRows)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** Adds the amount to a numeric column of the row primaryKeyColumnName = id (column = column + amount). */
	@Override
	public void updateByAddingToColumn(String tableName, String primaryKeyColumnName, long id, String columnName, int amount) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update " + tableName + " set " + columnName + " = " + columnName + " + ? where " + primaryKeyColumnName + " = ?");
			// A negative amount subtracts.
			stmt.setInt(1, amount);
			stmt.setLong(2, id);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	// ---------------------------------------------------------------- plain statements on the current transaction

	/** Reads the current row of a result set into a value. */
	protected interface RowMapper<R> {
		R map(ResultSet rs) throws SQLException;
	}

	// binds the values in their order; a null value as SQL NULL
	private static void bindValues(PreparedStatement stmt, Object... values) throws SQLException {
		// A null array binds nothing.
		for (int i = 0; values != null && i < values.length; i++) {
			// Dates as in bindValue, but booleans are bound as booleans here, not as Y/N.
			if (values[i] == null)
				stmt.setNull(i + 1, java.sql.Types.NULL);
			else if (values[i] instanceof java.util.Date && !(values[i] instanceof java.sql.Date) && !(values[i] instanceof Timestamp))
				stmt.setTimestamp(i + 1, new Timestamp(((java.util.Date) values[i]).getTime()));
			else
				stmt.setObject(i + 1, values[i]);
		}
	}

	/** The rows that the statement selects, its parameters the values, each read by the mapper. */
	protected <R> ArrayList<R> queryList(String sql, RowMapper<R> mapper, Object... values) throws ServerArchipelException {
		ArrayList<R> rows = new ArrayList<R>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindValues(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next())
				rows.add(mapper.map(rs));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	/** The first row that the statement selects, read by the mapper; null when it selects none. */
	protected <R> R queryOne(String sql, RowMapper<R> mapper, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindValues(stmt, values);
			rs = stmt.executeQuery();
			// Only the first row is read.
			return rs.next() ? mapper.map(rs) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The rows of the select (columns and from, without where) that match the criteria (their
	 * properties named by getDBColumnByProperty), in the order given, each read by the mapper.
	 */
	protected <R> ArrayList<R> queryCriteria(String selectFrom, SelectionCriteria sc, String orderBy, RowMapper<R> mapper) throws ServerArchipelException {
		ArrayList<R> rows = new ArrayList<R>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(selectFrom + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ (orderBy == null ? "" : " order by " + orderBy));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				rows.add(mapper.map(rs));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	/**
	 * Runs the LOAD statement for the object's ID and reads its row into the object; no row is
	 * reported as no data found.
	 */
	protected static <P extends PersistentObject> void loadRow(PreparedStatement stmt, P po, RowReader<P> reader) throws SQLException {
		ResultSet rs = null;
		try {
			// The statement's one parameter is the ID.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			reader.read(rs, po);
		} finally {
			// Only the result set is closed; the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	/** Reads the current row of a result set into an object. */
	protected interface RowReader<P> {
		void read(ResultSet rs, P po) throws SQLException;
	}

	/** Whether the statement selects a row. */
	protected boolean queryExists(String sql, Object... values) throws ServerArchipelException {
		// Each row maps to TRUE, so a non-null result means a row exists.
		return queryOne(sql, rs -> Boolean.TRUE, values) != null;
	}

	/** Runs an insert, update or delete with the values as its parameters; the number of rows it changed. */
	protected int executeSql(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindValues(stmt, values);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** A flag as its Y/N column holds it. */
	protected static String flagYN(boolean flag) {
		return flag ? "Y" : "N";
	}

	/** Whether a Y/N column holds Y. */
	protected static boolean isFlagY(String value) {
		return "Y".equals(value);
	}

	/** The ID of a nullable ID column as read (0 for NULL) as an object with that ID, null for NULL. */
	protected static <P extends PersistentObject> P ref(long id, java.util.function.LongFunction<P> create) {
		// An ID of 0 or less gives null; otherwise the function builds the object, e.g. a
		// constructor that takes the ID.
		return id > 0 ? create.apply(id) : null;
	}

	/** The value of a nullable ID column: null when the object is null or not stored yet (ID 0 or less). */
	protected static Long nullableID(PersistentObject po) {
		return po == null || po.getID() <= 0 ? null : Long.valueOf(po.getID());
	}

	// ---------------------------------------------------------------- other objects through their own delegates

	private static <P extends PersistentObject> IPersistenceDelegate<P> delegateFor(Class<?> poClass) throws ServerArchipelException {
		IPersistenceDelegate<P> pd = getPersistenceDelegateByPO(poClass);
		if (pd == null)
			throw new ServerArchipelException("No persistence delegate for " + poClass.getName());
		return pd;
	}

	public <P extends PersistentObject> P genericLoad(P po) throws ServerArchipelException {
		// By the object's runtime class, so a subclass without its own delegate is served by its
		// superclass's.
		PersistenceDelegate.<P>delegateFor(po.getClass()).load(po);
		return po;
	}

	public <P extends PersistentObject> P genericLoadInfo(P po) throws ServerArchipelException {
		PersistenceDelegate.<P>delegateFor(po.getClass()).loadInfo(po);
		return po;
	}

	public <P extends PersistentObject> P genericLoadDetails(P po) throws ServerArchipelException {
		PersistenceDelegate.<P>delegateFor(po.getClass()).loadDetails(po);
		return po;
	}

	/** As genericLoad(po); logNoDataFound false keeps a missing row out of the log (see load(po, logNoDataFound)). */
	public <P extends PersistentObject> P genericLoad(P po, boolean logNoDataFound) throws ServerArchipelException {
		PersistenceDelegate.<P>delegateFor(po.getClass()).load(po, logNoDataFound);
		return po;
	}

	/** As genericLoad(po), through the delegate of the given class (e.g. a superclass of the object's own). */
	public <P extends PersistentObject> P genericLoad(P po, Class<?> poClass) throws ServerArchipelException {
		PersistenceDelegate.<P>delegateFor(poClass).load(po);
		return po;
	}

	public <P extends PersistentObject> P genericLoadInfo(P po, Class<?> poClass) throws ServerArchipelException {
		PersistenceDelegate.<P>delegateFor(poClass).loadInfo(po);
		return po;
	}

	public <P extends PersistentObject> P genericLoadDetails(P po, Class<?> poClass) throws ServerArchipelException {
		PersistenceDelegate.<P>delegateFor(poClass).loadDetails(po);
		return po;
	}

	public <P extends PersistentObject> long genericCreate(P po) throws ServerArchipelException {
		return PersistenceDelegate.<P>delegateFor(po.getClass()).create(po);
	}

	/** As genericCreate(po); writeToLog false keeps an error that the caller expects out of the database log. */
	public <P extends PersistentObject> long genericCreate(P po, boolean writeToLog) throws ServerArchipelException {
		return PersistenceDelegate.<P>delegateFor(po.getClass()).create(po, writeToLog);
	}

	public <P extends PersistentObject> void genericStore(P po) throws ServerArchipelException {
		PersistenceDelegate.<P>delegateFor(po.getClass()).store(po);
	}

	public void genericRemove(long id, Class<? extends PersistentObject> poClass) throws ServerArchipelException {
		delegateFor(poClass).remove(id);
	}

	public ArrayList genericGetAll(SelectionCriteria sc, Class<? extends PersistentObject> poClass) throws ServerArchipelException {
		return delegateFor(poClass).getCollection(sc);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <P extends PersistentObject> ArrayList<P> genericLoadAll(long parentID, Class<P> poClass) throws ServerArchipelException {
		// The class's delegate has to be a line delegate; the list is copied unless it is an
		// ArrayList already.
		List<P> lines = ((IPDPOChild) delegateFor(poClass)).loadAll(parentID);
		return lines == null || lines instanceof ArrayList ? (ArrayList<P>) lines : new ArrayList<P>(lines);
	}

	/**
	 * The objects linked to the parent through a link table: the statement selects the link rows
	 * of the parent (parent ID bound first; the linked object's ID in the second column), and each
	 * linked object of the class is loaded through its delegate.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <P extends PersistentObject> ArrayList<P> loadRelatedChildren(String sql, long parentID, String className) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// The parent ID is the statement's one parameter; the linked object's ID is read from
			// the second column.
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next())
				ids.add(rs.getLong(2));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		ArrayList<P> children = new ArrayList<P>();
		try {
			// className has to be a full class name with a no-argument constructor.
			Class<P> childClass = (Class<P>) Class.forName(className);
			for (Long id : ids) {
				P child = childClass.getDeclaredConstructor().newInstance();
				child.setID(id);
				// Each object through its class's delegate: one load per link.
				children.add(genericLoad(child));
			}
		} catch (ReflectiveOperationException e) {
			ExceptionHandlerServer.handle(e);
		}
		return children;
	}

	/**
	 * Writes the links between the parent and the objects by their database flags: 'I' inserts the
	 * link (addSql: parent ID, object ID, user, timestamp), 'D' deletes it (removeSql: parent ID,
	 * object ID); an inserted link's object is flagged 'X' afterwards.
	 */
	@Override
	public void updateRelatedChildren(String addSql, String removeSql, long parentID, List<? extends PersistentObject> children) throws ServerArchipelException {
		if (children == null)
			return;
		Connection con = Transaction.getConnection();
		for (PersistentObject child : children) {
			// An object that is no IPOChild counts as unchanged and is skipped.
			char flag = child instanceof IPOChild ? ((IPOChild) child).getDbFlag() : 'X';
			if (flag != 'I' && flag != 'D')
				continue;
			PreparedStatement stmt = null;
			try {
				stmt = con.prepareStatement(flag == 'I' ? addSql : removeSql);
				stmt.setLong(1, parentID);
				stmt.setLong(2, child.getID());
				if (flag == 'I') {
					// addSql takes four parameters, removeSql two.
					stmt.setLong(3, getSysUserID());
					stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
				}
				stmt.executeUpdate();
				// Only inserted links are flagged 'X'; a deleted one keeps its 'D'.
				if (flag == 'I')
					((IPOChild) child).setDbFlag('X');
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(stmt);
			}
		}
	}

	/** Stores the children of the parent through their delegate (the class of the first child); nothing for an empty list. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <P extends PersistentObject> void genericStoreAll(long parentID, List<P> children) throws ServerArchipelException {
		// The whole list goes to the delegate of the first child's class, so all children have to
		// share it.
		if (children == null || children.isEmpty())
			return;
		((IPDPOChild) delegateFor(children.get(0).getClass())).storeAll(parentID, children);
	}

	/** Sets the length of the codes in the delegate's lists (PDProductGroup's lists: 6). */
	protected void setCodeLength(int codeLength) {
		this.codeLength = codeLength;
	}

	// ---------------------------------------------------------------- session, user, messages

	public Session getSession() {
		return ServerSessionMgr.getCurrentSession();
	}

	/** The logged user who runs the current transaction. */
	public long getSysUserID() {
		// Needs a current transaction.
		return ServerSessionMgr.getCurrentTransaction().getSysUserID();
	}

	protected ABSResourceBundle getResourceBundle() {
		return getResourceBundle(BUNDLE_NAME);
	}

	/** The bundle in the language of the current session (the default locale without one). */
	protected ABSResourceBundle getResourceBundle(String bundleName) {
		Session session = getSession();
		// Without a session, the JVM's default locale.
		return ABSResourceBundle.getBundle(bundleName, session == null ? Locale.getDefault() : session.getLocale());
	}

	// values kept in the session for this delegate class

	protected void setSessionVariable(String key, Object value) {
		// Kept under the delegate class, so two delegates may use the same key.
		getSession().setSessionVariable(getClass(), key, value);
	}

	protected Object getSessionVariable(String key) {
		return getSession().getSessionVariable(getClass(), key);
	}

	protected <V> V getSessionVariable(String key, V defaultValue) {
		return getSession().getSessionVariable(getClass(), key, defaultValue);
	}

	protected long getSessionVariableLongType(String key, int defaultValue) {
		Object value = getSessionVariable(key);
		// A value that is no number, or none set, gives the default.
		return value instanceof Number ? ((Number) value).longValue() : defaultValue;
	}

	protected double getSessionVariableDoubleType(String key, int defaultValue) {
		Object value = getSessionVariable(key);
		// A value that is no number, or none set, gives the default.
		return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
	}

	protected void removeSessionVariable(String key) {
		getSession().removeSessionVariable(getClass(), key);
	}
}
