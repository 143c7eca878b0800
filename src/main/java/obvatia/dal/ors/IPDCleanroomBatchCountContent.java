/*
 * Adds the count-content operations of cleanroom batches to the generic persistence delegate, with
 * some methods keyed by the batch and others by the batch customer. Several of them take a whole
 * CleanroomBatchCountContent as input, and each method reports failure through
 * ServerArchipelException.
 */
package obvatia.dal.ors;

import java.sql.Date;
import java.util.List;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.ors.CleanroomBatchCountContent;
import obvatia.bl.ors.SterilizationRun;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CleanroomBatchCountContent objects.
 */
public interface IPDCleanroomBatchCountContent extends IPersistenceDelegate<CleanroomBatchCountContent> {

	List<CleanroomBatchCountContent> getCleanroomBatchCountContents(long cleanroomBatchCustomerID) throws ServerArchipelException;

	/**
	 * customerContainer is a String passed alongside the SoilCountLine object; the result is a
	 * plain int quantity.
	 */
	int getQuantityForSoilCountLine(long cleanroomBatchID, SoilCountLine soilCountLine, String customerContainer) throws ServerArchipelException;

	List<CleanroomBatchCountContent> getCleanroomBatchCountsForSoilCount(long cleanroomBatchID) throws ServerArchipelException;

	void updateSoilCountLine(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException;

	void updateDeliveryVariations(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException;

	/**
	 * Paired with the next method: both take the same object and differ only in which related data
	 * the name says they update.
	 */
	void deleteCleanroomBatchCountContentUpdateSoilCountLine(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException;

	void deleteCleanroomBatchCountContentUpdateDV(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException;

	SterilizationRun getSterilizationRunForCleanroomBatchCountContent(long cleanroomBatchID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto) throws ServerArchipelException;

	List<CleanroomBatchCountContent> getOldCleanroomBatchCounts(long cleanroomBatchCustomerID) throws ServerArchipelException;

	/**
	 * Returns a long ID rather than an object, so callers compare it to a sentinel instead of
	 * checking for null.
	 */
	long getExistingCleanroomBatchCountContent(long cleanroomBatchCustomerID, CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException;

	void updateQuantityForCleanroomBatchCountContent(long cleanroomBatchCountContentID, int quantity) throws ServerArchipelException;

	/**
	 * Unlike the content version, this one also takes the ID of the single count-content row
	 * concerned.
	 */
	void updateCleanroomBatchCustomer(long oldCleanroomBatchCustomerID, long newCleanroomBatchCustomerID, long cleanroomBatchCountContentID) throws ServerArchipelException;

	/**
	 * The date is a java.sql.Date, so only the day is passed, without a time.
	 */
	void updateCountContentSterilizationDateForBatch(Date newSterilizationDate, long cleanroomBatchID) throws ServerArchipelException;
}
