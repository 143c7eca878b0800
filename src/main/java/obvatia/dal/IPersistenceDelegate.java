package obvatia.dal;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * What the business layer calls on the delegate of a business object class (see PersistenceDelegate).
 */
public interface IPersistenceDelegate<T extends PersistentObject> extends IPersistenceDelegateBasic {
	/** Inserts the object and returns its new ID, which is also set on it. */
	long create(T po) throws ServerArchipelException;

	/** As create(po); writeToLog false keeps an error that the caller expects out of the database log. */
	long create(T po, boolean writeToLog) throws ServerArchipelException;

	/** Inserts the object's own row only and returns its new ID. */
	long createInfo(T po) throws ServerArchipelException;

	/**
	 * Stores the object; where the delegate checks it, a row changed by another user since it was
	 * read is refused.
	 */
	void store(T po) throws ServerArchipelException;

	/** Stores the object's own row only. */
	void storeInfo(T po) throws ServerArchipelException;

	/**
	 * Loads the object's row by its ID, then its details.
	 */
	void load(T po) throws ServerArchipelException;

	/**
	 * logNoDataFound false keeps a missing row out of the log.
	 */
	void load(T po, boolean logNoDataFound) throws ServerArchipelException;

	/** Loads the object's own row only. */
	void loadInfo(T po) throws ServerArchipelException;

	/**
	 * logNoDataFound false keeps a missing row out of the log.
	 */
	void loadInfo(T po, boolean logNoDataFound) throws ServerArchipelException;

	/**
	 * Loads the objects that the loaded object refers to.
	 */
	void loadDetails(T po) throws ServerArchipelException;

	/**
	 * Deletes the row with the ID.
	 */
	void remove(long id) throws ServerArchipelException;

	/**
	 * The objects that match the criteria.
	 */
	ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The user and time of the last change of the row with the ID.
	 */
	POUpdateInfo getPOUpdateInfo(long id) throws ServerArchipelException;

	/** Locks the object's row until the transaction ends and returns its update info. */
	POUpdateInfo lockAndGetUpdateInfo(T po) throws ServerArchipelException;

	/**
	 * The lock option is added to the lock statement, e.g. NOWAIT.
	 */
	POUpdateInfo lockAndGetUpdateInfo(T po, String lockOption) throws ServerArchipelException;

	/**
	 * The first column of the first row of the statement; null when it selects none.
	 */
	Object selectOneColumnGeneric(String sql) throws ServerArchipelException;

	/** The first column of the first row of the statement, with the criteria's conditions added with AND. */
	Object selectOneColumnGeneric(String sql, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Sets one column of the row <TABLE>_ID = id.
	 */
	void updateColumn(String tableName, String columnName, long id, Object value) throws ServerArchipelException;

	/**
	 * The value, null too, is bound as the java.sql.Types type.
	 */
	void updateColumn(String tableName, String columnName, long id, Object value, int sqlType) throws ServerArchipelException;

	/**
	 * Adds the amount to the column of the row (column = column + amount).
	 */
	void updateByAddingToColumn(String tableName, String primaryKeyColumnName, long id, String columnName, int amount) throws ServerArchipelException;

	/** The objects of the class linked to the parent by the link rows that the statement selects. */
	<P extends PersistentObject> ArrayList<P> loadRelatedChildren(String sql, long parentID, String className) throws ServerArchipelException;

	/** Inserts ('I') or deletes ('D') the links between the parent and the objects. */
	void updateRelatedChildren(String addSql, String removeSql, long parentID, List<? extends PersistentObject> children) throws ServerArchipelException;

	/**
	 * Fewer changed rows than expectedRows is reported as no data found.
	 */
	void updateColumn(String tableName, String primaryKeyColumnName, long id, String columnName, Object value, int expectedRows)
			throws ServerArchipelException;
}
