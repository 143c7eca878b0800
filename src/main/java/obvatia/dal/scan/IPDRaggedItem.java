package obvatia.dal.scan;

import obvatia.bl.scan.RaggedItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the ragged items.
 */
public interface IPDRaggedItem extends IPersistenceDelegate<RaggedItem> {

	/** The ragged item with the primary ID code in the business unit, null when there is none. */
	RaggedItem getRaggedItem(String primaryID, long businessUnitID) throws ServerArchipelException;
}
