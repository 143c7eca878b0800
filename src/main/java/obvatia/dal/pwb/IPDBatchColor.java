package obvatia.dal.pwb;

import obvatia.bl.pwb.BatchColor;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the batch colors (BATCHCOLOR).
 */
public interface IPDBatchColor extends IPersistenceDelegate<BatchColor> {

	/** The color that follows the given one in turn; with null, the color that the next batch gets. */
	BatchColor getNextBatchColor(BatchColor currentColor) throws ServerArchipelException;
}
