package obvatia.dal.pwb;

import obvatia.bl.pwb.Batch;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the batches of residential items (BATCH).
 */
public interface IPDBatch extends IPersistenceDelegate<Batch> {

	/** The business unit's batch that residential items are scanned into now, null when there is none. */
	Batch getCurrentBatchForResidentialItemScanning(long businessUnitID) throws ServerArchipelException;
}
