package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatchContents;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the ID codes read in the multi-read scan batches.
 */
public interface IPDMultiReadScanBatchContents extends IPersistenceDelegate<MultiReadScanBatchContents> {

	/** Whether the batch already holds the ID code. */
	boolean alreadyExistsScanBatchContent(long multiReadScanBatchID, String idCode) throws ServerArchipelException;
}
