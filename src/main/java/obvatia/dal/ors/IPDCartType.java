package obvatia.dal.ors;

import obvatia.bl.ors.CartType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence contract for CartType objects.
 */
public interface IPDCartType extends IPersistenceDelegate<CartType> {

	/** The active cart types of the criteria, by code. */
	ArrayList<CartType> getAllCartTypesForComboBox(SelectionCriteria sc) throws ServerArchipelException;

	/** All cart types of the criteria, by code. */
	ArrayList<CartType> getCollectionForCartsTable(SelectionCriteria sc) throws ServerArchipelException;
}
