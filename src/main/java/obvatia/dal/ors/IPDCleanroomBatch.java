/*
 * Declares the cleanroom batch persistence operations that go beyond the generic
 * IPersistenceDelegate typed on CleanroomBatch. These cover batch number and ID lookups, status,
 * date and workstation updates, content, weight and customer-container queries, and garment-scan
 * validations. Most methods take either a CleanroomBatch object or a raw batch ID and declare
 * ServerArchipelException. Four of them (getMaxBatchNumber, findTreatmentScanForCleanroomBatch and
 * the two validateScanInGarmentInCleanroomBatch methods) also or instead declare SQLException, so
 * callers need to handle both kinds.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.CleanroomBatchContent;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTODouble;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.dto.ors.DTOCleanroomBatch;
import obvatia.dto.ors.DTOCleanroomBatchContent;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

public interface IPDCleanroomBatch extends IPersistenceDelegate<CleanroomBatch> {
	
	/**
	 * Declares both SQLException and ServerArchipelException, so a caller has to catch the raw
	 * database exception as well as the wrapped one.
	 */
	public long getMaxBatchNumber() throws SQLException, ServerArchipelException;
	
	public void changeCleanroomBatchStatus(CleanroomBatch cleanroomBatch) throws ServerArchipelException;
	
	public void setClosingDate(CleanroomBatch cleanroomBatch) throws ServerArchipelException;
	
	/**
	 * Returns the batches with the given status that hold the unique item with the given primary
	 * ID.
	 */
	public List<CleanroomBatch> findCleanroomBatchForUIAndStatus(int batchstatus, String primaryid) throws ServerArchipelException;

	public void setCompletionDate(CleanroomBatch cleanroomBatch) throws ServerArchipelException;
	
	public void changeTreatmentDocumentFileName(CleanroomBatch cleanroomBatch, String fileName)	throws ServerArchipelException;
	
	/**
	 * Of the checked exceptions, only SQLException is declared here, so a caller cannot expect a
	 * ServerArchipelException from this method.
	 */
	public long findTreatmentScanForCleanroomBatch(CleanroomBatch cleanroomBatch) throws SQLException;

	/**
	 * Takes the wash cycle number as a String.
	 */
	public void storeWashCycleNumber(long batchID,	String washCycleNumber) throws ServerArchipelException;

	/**
	 * Returns DTO rows keyed by batch ID, whereas getCleanroomBatchContentForUI returns a single
	 * CleanroomBatchContent found by primary ID and business unit.
	 */
	public List<DTOCleanroomBatchContent> getCleanroomBatchContent(long cleanroomBatchID) throws ServerArchipelException;

	/**
	 * onlyWeight selects whether the piece count is left out of the returned pair and only the
	 * weight is read.
	 */
	public DTODouble getPiecesAndWeight(long cleanroomBatchID, boolean onlyWeight) throws ServerArchipelException;

	public List<DTOCleanroomBatch> getCollectionForCleanroomBatchControl(SelectionCriteria selectionCriteria) throws ServerArchipelException;

	public List<DTOCleanroomBatch> getCollectionForSearchField(SelectionCriteria selectionCriteria) throws ServerArchipelException;
	
	/**
	 * Takes a DTO, while the rejected and printed updates below take the CleanroomBatch business
	 * object.
	 */
	public void updateCleanroomBatch(DTOCleanroomBatch dtoCleanroomBatch) throws ServerArchipelException;
	
	public void updateRejectedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException;
	
	public boolean removeCartFromCleanroomBatch(long cleanRoomBatchID, long cartID) throws ServerArchipelException;
	
	public void updatePrintedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException;

	/**
	 * This method and the two customer validations after it share the (customerID,
	 * cleanroomBatchID) parameter pair and answer with a boolean.
	 */
	public boolean validateMarketSegment(long customerID, long cleanroomBatchID)throws ServerArchipelException;
	
	public boolean validateOwnBatchCustomer(long customerID, long cleanroomBatchID)throws ServerArchipelException;
	
	public boolean validateNotOwnBatchCustomer(long customerID, long cleanroomBatchID) throws ServerArchipelException;
	
	/**
	 * Each status update from here down takes a list of batch IDs, so one call covers many
	 * batches.
	 */
	public void updateCleanroomBatchStatusToCompleted(List<Long> ids) throws ServerArchipelException;
	
	public void updateCleanroomBatchStatusToFolded(List<Long> ids) throws ServerArchipelException;
	
	public void updateCleanroomBatchStatusToDried(List<Long> ids) throws ServerArchipelException;
	
	public void updateCleanroomBatchStatusToWashed(List<Long> ids) throws ServerArchipelException;
	
	public void updateCleanroomBatchStatusToOutOfCleanroom(List<Long> ids) throws ServerArchipelException;
	
	/**
	 * Every lookup by batch number in this interface pairs the number with a business unit ID,
	 * including getCleanroomBatchIDAndStatusByNumber and getCleanroomBatchIDByNumber.
	 */
	public long getCleanroomBatchID(long cleanroomBatchNumber, long businessUnitID)	throws ServerArchipelException;
	
	public void updateCleanroomBatchWorkstation(long cleanroomBatchID, long workstationID) throws ServerArchipelException;
	
	/**
	 * Takes the whole CleanroomBatch object, while the Counted variant takes the batch,
	 * distribution point and flag as separate arguments.
	 */
	public boolean validateScanInGarmentInCleanroomBatchScanned(UniqueItemScanInfo scanInfo, CleanroomBatch cleanroomBatch)throws SQLException;
	
	/**
	 * fromFlagScanPool is a boolean here, while the related CRBC validations below take an int
	 * setting.
	 */
	public boolean validateScanInGarmentInCleanroomBatchCounted(UniqueItemScanInfo scanInfo, long cleanroomBatchID, long distributionPointID, boolean fromFlagScanPool)	throws SQLException;
	
	public String getCustomerContainerForCleanroombatch(long cleanroomBatchID, long customerNo) throws ServerArchipelException;
	
	public String getCustomerContainerForOutscan(UniqueItemScanInfo scanInfo, long cleanroomBatchID, long customerNumber)throws ServerArchipelException;
	
	public String getCustomerContainerForOutscanFromContent(UniqueItemScanInfo scanInfo, long cleanroomBatchID, long customerNumber) throws ServerArchipelException;
	
	/**
	 * Each of these three backward moves takes the same list-of-IDs argument as the forward status
	 * updates.
	 */
	public void updateCleanroomBatchStatusBackToOpen(List<Long> ids) throws ServerArchipelException;
	
	public void updateCleanroomBatchStatusBackToDried(List<Long> ids) throws ServerArchipelException;
	
	public void updateCleanroomBatchStatusBackToWashed(List<Long> ids) throws ServerArchipelException;

	/**
	 * Compares two washing process codes given as strings, while
	 * validateWashingProcessForBatchItems works from IDs instead.
	 */
	public boolean validateWashingProcess(String washingProcessCode, String cleanroomBatchWashingProcessCode) throws ServerArchipelException;
	
	/**
	 * Keyed by batch ID, like updateBatchWhenReopen below.
	 */
	public void updateRepairBatch(long cleanroomBatchID, boolean isRepairBatch) throws ServerArchipelException;
	
	public void updateBatchWhenReopen(long cleanroomBatchID) throws ServerArchipelException;
	
	public boolean validateWashingProcessForBatchItems(long cleanroomBatchID, long washingProcessID) throws ServerArchipelException;
	
	/**
	 * Maps a batch ID back to its number. getCleanroomBatchID goes the other way and also needs
	 * the business unit.
	 */
	public long getNumber(long cleanroomBatchID) throws ServerArchipelException;
	
	public void clearInternalCartForCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException;

	public List<DTOCleanroomBatch> getCollectionForCleanroomBatchPacking(SelectionCriteria selectionCriteria)throws ServerArchipelException;

	/**
	 * Returns a long rather than a boolean.
	 */
	public long isItemOutscanedInOtherBatch(long uisiId, long cleanroomBatchID) throws ServerArchipelException;
	
	/**
	 * Returns a list, as does the ragged-item variant, so a caller has to handle zero or several
	 * batches for one item.
	 */
	public List<CleanroomBatch> getCleanroomBatchForUniqueItem(long uniqueItemID) throws ServerArchipelException;
	
	public List<CleanroomBatch> getCleanroomBatchForRaggedItem(long raggedItemID) throws ServerArchipelException;
	
	public CleanroomBatch getCleanroomBatchIDAndStatusByNumber(long batchNumber,long businessUnitID) throws ServerArchipelException;
	
	/**
	 * The return type is java.sql.Date, as imported above, not java.util.Date.
	 */
	public Date getMaxSoilCountDateForCleanRoomBatch(long businessUnitID,	long dpID) throws ServerArchipelException;
	
	public boolean existItemsInBatchWithSterilizationDate(long cleanRoomBatchID) throws ServerArchipelException;
	
	/**
	 * Takes only the scan info, with no batch or customer argument, unlike the other container
	 * lookups.
	 */
	public String getCustomerContainerForOutscanFromContentFromOtherBatch(UniqueItemScanInfo scanInfo) throws ServerArchipelException;
	
	public String getOpenCRBforPN(long partNumberID) throws ServerArchipelException;

	public boolean validateScanInGarmentInCRBC(UniqueItemScanInfo scanInfo, long cleanroomBatchID, int ssUnexpAllowanceCRBOutScan) throws ServerArchipelException;
	
	public boolean validateScanInGarmentInCRBCountContent(UniqueItemScanInfo scanInfo, long cleanroomBatchID,long distributionPointID, int ssUnexpAllowanceCRBOutScan) throws ServerArchipelException;

	/**
	 * Checks several IDs of the named search field at once, passed as an array.
	 */
	public boolean isWearerInventoryInBatch(String strSearchField, long[] searchIds) throws ServerArchipelException;

	public CleanroomBatchContent getCleanroomBatchContentForUI(String primaryid, long buID) throws ServerArchipelException;
 
	public CleanroomBatch getCleanroomBatchIDByNumber(long cleanroomBatchNumber, long businessUnitID) throws ServerArchipelException;
	
	/**
	 * Returns the enhanced-cleanroom DTO type rather than DTOCleanroomBatch.
	 */
	public List<DTOEnhancedCleanroomBatch> getEnhancedCleanrooms(SelectionCriteria selectionCriteria) throws ServerArchipelException;
	
}
