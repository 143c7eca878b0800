package obvatia.dal;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * What the business layer calls on the delegate of a business object class (see PersistenceDelegate).
 */
public interface IPersistenceDelegate<T extends PersistentObject> extends IPersistenceDelegateBasic {
	/** Inserts the object and returns its new ID, which is also set on it. */
	long create(T po) throws ServerArchipelException;

	void store(T po) throws ServerArchipelException;

	/** Stores the object's own row only. */
	void storeInfo(T po) throws ServerArchipelException;

	void load(T po) throws ServerArchipelException;

	void load(T po, boolean logNoDataFound) throws ServerArchipelException;

	/** Loads the object's own row only. */
	void loadInfo(T po) throws ServerArchipelException;

	void loadDetails(T po) throws ServerArchipelException;

	void remove(long id) throws ServerArchipelException;

	ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

	POUpdateInfo getPOUpdateInfo(long id) throws ServerArchipelException;

	void updateColumn(String tableName, String columnName, long id, Object value) throws ServerArchipelException;

	void updateColumn(String tableName, String primaryKeyColumnName, long id, String columnName, Object value, int expectedRows)
			throws ServerArchipelException;
}
