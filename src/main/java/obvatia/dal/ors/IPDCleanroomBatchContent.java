package obvatia.dal.ors;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import obvatia.bl.garment.Flag;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.CleanroomBatchContent;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.dto.scan.DTOUniqueItemForUndoOutScan;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for CleanroomBatchContent objects.
 */
public interface IPDCleanroomBatchContent extends IPersistenceDelegate<CleanroomBatchContent> {

	ArrayList<CleanroomBatchContent> getCollectionForTreatmentBatchContent(SelectionCriteria sc) throws ServerArchipelException;

	int countBatchContent(CleanroomBatch batch) throws ServerArchipelException;

	List<Flag> getFlagsForCleanroomBatchContent(CleanroomBatchContent cbc) throws SQLException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchSummary(long cleanroomBatchID) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchDetails(long cleanroomBatchID) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchDetails(long cleanroomBatchID, long cleanroomBatchCustomer) throws ServerArchipelException;

	DTOCleanroomBatchDetails getCleanroomBatchScannedDetails(long cleanroomBatchID, long cleanroomBatchCustomer, long id) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchViewContents(long cleanroomBatchID, boolean forPacking) throws ServerArchipelException;

	void updateCleanCountsForCleanroomBatch(long cleanroomBatchID, List<DTOCleanroomBatchDetails> data, boolean forAutocomplete, long sterilizationRunID) throws ServerArchipelException;

	List<String> getUniqueItemsForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException;

	List<Long> getCleanroomBatchContentWithoutSterilizationRun(long cleanroomBatchID) throws ServerArchipelException;

	void updateSterilizationRunForCleanroomBatchContentList(long sterilizationRunId, List<Long> cleanroomBatchContentList) throws ServerArchipelException;

	void updateSterilizationRunForCleanroomBatchContent(long sterilizationRunId, long cleanroomBatchId, DTOCleanroomBatchDetails cleanroomBatchDetailsDto) throws ServerArchipelException;

	SterilizationRun getSterilizationRunForCleanroomBatchContent(long cleanroomBatchId, DTOCleanroomBatchDetails cleanroomBatchDetailsDto) throws ServerArchipelException;

	Map<Date, Long> getRouteAndDateForUniqueItem(long cleanroomBatchId, UniqueItem uniqueItem) throws ServerArchipelException;

	Map<Date, Long> getRouteAndDateForUniqueItemWithSameProductSizeFM(long cleanroomBatchId, UniqueItem uniqueItem) throws ServerArchipelException;

	void updateCleanroomBatchCustomer(long oldCleanroomBatchCustomerID, long newCleanroomBatchBatchID) throws ServerArchipelException;

	void updateCleanroomBatchContentForUniqueItem(long uniqueItemID, long raggedItemID, List<Long> cleanroomBatchIDList) throws ServerArchipelException;

	void deleteCleanroomBatchContentForUniqueItem(long uniqueItemID, long cleanroomBatchID) throws ServerArchipelException;

	void deleteCleanroomBatchContentForUniqueItem(long uniqueItemID) throws ServerArchipelException;

	List<Long> getCleanroomBatchCustomerForUniqueItem(long uniqueItemID, long cleanroomBatchID) throws ServerArchipelException;

	boolean areStillRecordsForCleanroomBatchCustomer(long cleanroomBatchCustomerID) throws ServerArchipelException;

	void updateCleanroomBatchContentForRaggedItem(long uniqueItemID, long raggedItemID, long cleanroomBatchID) throws ServerArchipelException;

	List<Long> getCleanroomBatchCustomerForRaggedItem(long raggedItemID, long cleanroomBatchID) throws ServerArchipelException;

	void deleteCleanroomBatchContentForRaggedItem(long raggedItemID, long cleanroomBatchID) throws ServerArchipelException;

	void updateContentSterilizationDateForBatch(Date newSterilizationDate, long cleanroomBatchID) throws ServerArchipelException;

	boolean existsOutscanRecordForCurrentBatch(long cleanroomBatchID, long uniqueItemID) throws ServerArchipelException;

	boolean existsInscanRecordForCurrentBatch(long cleanroomBatchID, long uniqueItemID) throws ServerArchipelException;

	void clearOutscanRecordIDForUniqueItem(long uniqueItemID, long cleanroomBatchID) throws ServerArchipelException;

	int countBatchContentInspection(long batchId, long prodId, long sizeId, long fmId) throws ServerArchipelException;

	DTONumber getInfoForUndoOutscanPerCust(DTOUniqueItemForUndoOutScan dtoUI) throws ServerArchipelException;
}
