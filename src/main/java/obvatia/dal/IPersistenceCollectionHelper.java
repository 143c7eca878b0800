package obvatia.dal;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * The collections of a delegate for the grids and search fields of the client.
 */
public interface IPersistenceCollectionHelper {
	/**
	 * The objects that match the criteria, for a search field of the client.
	 */
	List getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException;

	List dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The objects that match the criteria, for a grid.
	 */
	List getCollectionForGrid(SelectionCriteria sc) throws ServerArchipelException;

	/** The column that a selection criteria field names, or null when the field is no column. */
	String getDBColumnByProperty(String property);
}
