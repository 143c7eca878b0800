package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the multi-read scan batches (MULTIREADSCANBATCH); the database
 * procedures process a batch's contents and answer with their result code.
 */
public interface IPDMultiReadScanBatch extends IPersistenceDelegate<MultiReadScanBatch> {

	/** Processes the batch's contents as counts of the transaction type; returns the result code. */
	int callMultiReadScanProcessingForCounts(long multiReadScanBatchID, int transactionType) throws ServerArchipelException;

	/** Processes the batch's contents as sent to the laundry; returns the result code. */
	int callMultiReadScanProcessingForSendToLaundry(long multiReadScanBatchID) throws ServerArchipelException;

	/** Processes the batch's contents as received from the laundry; returns the result code. */
	int callMultiReadScanProcessingForReceiveFromLaundry(long multiReadScanBatchID) throws ServerArchipelException;
}
