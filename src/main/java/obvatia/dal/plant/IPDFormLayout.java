/*
 * Declares the persistence of form layouts, with a lookup that returns a map for the layout types
 * that the selection criteria pick.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.FormLayout;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.HashMap;

/**
 * Persistence contract for FormLayout objects.
 */
public interface IPDFormLayout extends IPersistenceDelegate<FormLayout> {

	/**
	 * The map is raw, so its key and value types are not fixed by this contract.
	 */
	HashMap getMapByFormLayoutType(SelectionCriteria sc) throws ServerArchipelException;
}
