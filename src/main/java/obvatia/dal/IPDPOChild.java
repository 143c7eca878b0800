package obvatia.dal;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The delegate of a business object stored as a line of a parent object (see PDPOChild).
 */
public interface IPDPOChild<T extends PersistentObject & IPOChild> extends IPersistenceDelegate<T> {
	/** The lines of the parent. */
	List<T> loadAll(long parentID) throws ServerArchipelException;

	/** Inserts, updates or deletes each line as its database flag says. */
	void storeAll(long parentID, List<T> children) throws ServerArchipelException;

	/**
	 * Deletes the one line by its ID.
	 */
	void remove(T po) throws ServerArchipelException;

	/** Deletes all lines of the parent; checkRowsDeleted reports a parent without lines as no data found. */
	void removeAll(long parentID, boolean checkRowsDeleted) throws ServerArchipelException;
}
