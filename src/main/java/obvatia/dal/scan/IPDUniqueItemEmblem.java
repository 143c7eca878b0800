/*
 * Extends the generic UniqueItemEmblem delegate with a criteria query for the UI and two batch
 * operations over lists of unique item IDs.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemEmblem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract of UniqueItemEmblem (the methods that PDUniqueItemEmblem implements beyond
 * the generic ones).
 */
public interface IPDUniqueItemEmblem extends IPersistenceDelegate<UniqueItemEmblem> {
	ArrayList<UniqueItemEmblem> getCollectionForUI(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Both batch methods take unique item IDs and return nothing.
	 */
	void removeEmblemTemplateLineLink(List<Long> uniqueItemsToMove) throws ServerArchipelException;

	void insertUniqueItemEmblems(List<Long> uniqueItemIDList) throws ServerArchipelException;
}
