/*
 * Declares what the saved grid selections need beyond the basic delegate: finding a selection by
 * grid and name, listing a grid's selections and their conditions, and clearing a user's saved
 * records.
 */
package obvatia.dal;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCondition;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Delegate of the selections that users save for a grid (table SELECTIONCRITERIA).
 */
public interface IPDSelectionCriteria extends IPersistenceDelegate<SelectionCriteria> {
	long getID(String selectionGrid, String selectionName) throws ServerArchipelException;

	ArrayList getConditions(String selectionGrid, String selectionName) throws ServerArchipelException;

	ArrayList restoreSelections(String gridName) throws ServerArchipelException;

	void removeRecordsForSystemUser(long sysUserProfileID) throws ServerArchipelException;

	ArrayList<SelectionCriteria> getSelectionCriteriasForGrid(String gridName) throws ServerArchipelException;

	/**
	 * Takes a selection's own ID, such as getID returns, instead of its grid and name.
	 */
	ArrayList<SelectionCondition> getSelectionConditionsForSelectionCriteriaByID(long scID) throws ServerArchipelException;

	void convertSelectionCriteria(long sc_id) throws ServerArchipelException;
}
