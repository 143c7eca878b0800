/*
 * Adds queries and updates on the contents of a cleanroom batch to the generic persistence
 * delegate, nearly all keyed by the batch ID. Detail rows travel as DTOCleanroomBatchDetails, both
 * as results and as input to the update methods, and each method reports failure through
 * ServerArchipelException.
 */
package obvatia.dal.ors;

import java.sql.Date;
import java.util.List;
import obvatia.bl.ors.CleanroomBatchContent;
import obvatia.bl.ors.SterilizationRun;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.dto.scan.DTOUniqueItemForUndoOutScan;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CleanroomBatchContent objects.
 */
public interface IPDCleanroomBatchContent extends IPersistenceDelegate<CleanroomBatchContent> {

	List<DTOCleanroomBatchDetails> getCleanroomBatchSummary(long cleanroomBatchID) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchDetails(long cleanroomBatchID) throws ServerArchipelException;

	/**
	 * Same result type as the one-argument overload, narrowed by a second ID.
	 */
	List<DTOCleanroomBatchDetails> getCleanroomBatchDetails(long cleanroomBatchID, long cleanroomBatchCustomer) throws ServerArchipelException;

	DTOCleanroomBatchDetails getCleanroomBatchScannedDetails(long cleanroomBatchID, long cleanroomBatchCustomer, long id) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchViewContents(long cleanroomBatchID, boolean forPacking) throws ServerArchipelException;

	/**
	 * Returns nothing; the given list carries the rows to write, together with the run ID and the
	 * autocomplete flag.
	 */
	void updateCleanCountsForCleanroomBatch(long cleanroomBatchID, List<DTOCleanroomBatchDetails> data, boolean forAutocomplete, long sterilizationRunID) throws ServerArchipelException;

	List<String> getUniqueItemsForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException;

	void updateSterilizationRunForCleanroomBatchContent(long sterilizationRunId, long cleanroomBatchId, DTOCleanroomBatchDetails cleanroomBatchDetailsDto) throws ServerArchipelException;

	/**
	 * Takes the same batch ID and detail row as the update method above, but returns a run instead
	 * of writing one.
	 */
	SterilizationRun getSterilizationRunForCleanroomBatchContent(long cleanroomBatchId, DTOCleanroomBatchDetails cleanroomBatchDetailsDto) throws ServerArchipelException;

	void updateCleanroomBatchCustomer(long oldCleanroomBatchCustomerID, long newCleanroomBatchBatchID) throws ServerArchipelException;

	/**
	 * java.sql.Date carries a day and no time of day, so only the date part can be stored.
	 */
	void updateContentSterilizationDateForBatch(Date newSterilizationDate, long cleanroomBatchID) throws ServerArchipelException;

	int countBatchContentInspection(long batchId, long prodId, long sizeId, long fmId) throws ServerArchipelException;

	/**
	 * Takes a DTOUniqueItemForUndoOutScan and answers with a DTONumber rather than a plain number.
	 */
	DTONumber getInfoForUndoOutscanPerCust(DTOUniqueItemForUndoOutScan dtoUI) throws ServerArchipelException;
}
