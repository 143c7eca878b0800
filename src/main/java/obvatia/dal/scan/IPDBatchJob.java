package obvatia.dal.scan;

import obvatia.bl.scan.BatchJob;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence contract for the batch jobs (BATCHJOB).
 */
public interface IPDBatchJob extends IPersistenceDelegate<BatchJob> {

	/** The next batch number of the plant that is free for the prefix. */
	long getNextFreeBatchNumber(int prefix, long plantID) throws ServerArchipelException;

	/** The first batch job of the plant department or workstation that is free to work on. */
	BatchJob getFirstFreeBatchJob(long plantDepartmentID, long workstationID) throws ServerArchipelException;

	/** Removes the batch jobs that were not used and not closed. */
	void cleanUpNotUsedAndNotClosedBatchJobs() throws ServerArchipelException;

	/** The batch jobs that the criteria select. */
	ArrayList<BatchJob> loadAllBatchJobs(SelectionCriteria sc) throws ServerArchipelException;

	/** Whether the batch job has contents that are new or in progress. */
	boolean hasBatchJobContentsNewOrInProgress(long batchJobId) throws ServerArchipelException;

	/** Sets the plant whose batch jobs the session works on. */
	void setPlantID(long plantID);
}
