/*
 * Declares the persistence operations for NonUniqueItem on top of the generic
 * IPersistenceDelegate<NonUniqueItem> contract, so an implementation supplies both. The operations
 * are keyed mainly on wearer inventory ids, non-unique item ids and customer ids. They set flags
 * or charged-for-loss states, rag items in batch, and read sequences, counts and item lists. Every
 * method declares ServerArchipelException as its only checked exception, and several take a
 * java.sql.Date for a used-on, due, rag or invoice date.
 */
package obvatia.dal.scan;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.InternalValueCalculationProcess;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.ScanProcedures;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.scan.RagInBatchSelectionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The abstract modifier is implicit for every interface and has no effect.
 */
public abstract interface IPDNonUniqueItem extends IPersistenceDelegate<NonUniqueItem> {

	/**
	 * Addresses the item by wearer inventory id plus sequence, not by a non-unique item id.
	 */
	void updateFlag(long p_wearerInventoryID, long p_sequence, Date p_usedOnDate) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, as do the next method and getNonUniqueItemsToRag, so callers must
	 * cast the elements themselves.
	 */
	ArrayList getAvailableSequencesWI(long p_wearerInventoryID) throws ServerArchipelException;

	ArrayList getUsedSequencesWI(long p_wearerInventoryID) throws ServerArchipelException;

	ArrayList getNonUniqueItemsToRag(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The two overloads differ only in the Connection parameter: this one takes none, while the
	 * next also takes a Connection from the caller.
	 */
	public int updateNonUniqueItemFlagWhenReplaced(long workOrderLineID, long oldWearerInventoryID, int quantity)
			throws ServerArchipelException;

	public int updateNonUniqueItemFlagWhenReplaced(Connection connection, long workOrderLineID,
			long oldWearerInventoryID, int quantity) throws ServerArchipelException;

	/**
	 * Both methods here take the flag as an int, whereas
	 * updateNonUniqueItemWhenFlagOrWearerInventoryWasChanged takes it as a long.
	 */
	public int activateNonUniqueItemFlagForSubstitute(long wearerInventoryId, long nonUniqueItemId, int intFlag)
			throws ServerArchipelException;

	public int updateNonUniqueItemFlagWhenSubstitute(long nonUniqueItemId, int intFlag) throws ServerArchipelException;

	/**
	 * Rags the items of the listed wearer inventories with the given reason; the flags decide whether
	 * only flagged items are ragged and whether the wearer inventories' circulating inventory goes down.
	 */
	public void ragInBatch(List<Long> wearerInventoryIDs, ReasonCode reasonCode, RagReason ragReason,
			boolean ragOnlyFlagged, Date ragDate, boolean updateWearerInventory) throws ServerArchipelException;

	/**
	 * Shorter form of the batch rag that takes only the wearer inventory ids and the reasons.
	 */
	void ragInBatch(List<Long> wearerInventoryIDs, ReasonCode reasonCode,
			RagReason ragReason) throws ServerArchipelException;

	/**
	 * Unlike the two list-based overloads above, this one works on a single WearerInventory, also
	 * takes ScanProcedures and returns an int.
	 */
	int ragInBatch(WearerInventory wearerInventory, ReasonCode reasonCode, RagReason ragReason,
			ScanProcedures scanProcedure) throws ServerArchipelException;

	public void updateNonUniqueItemFlagWhenMakeCOG(List<Long> nonUniqueItemsList, long nextWearerInventoryId,
			Date dueDate) throws ServerArchipelException;

	void processAllNonUniqueItemsForInternalValue(OutputStreamWriter writer, long internalValueProcessID,
			InternalValueCalculationProcess internalValueCalculationProcess) throws ServerArchipelException;

	List<NonUniqueItem> getAllNonUniqueItemsPerWearerInvForMBYO(long wearerInventoryId)
			throws ServerArchipelException;

	/**
	 * Both lists are raw, so their element types are not checked at compile time.
	 */
	void updateChargedForLoss(List nonNonUniqueItems, List wearerInventoryList, Date invoiceDate) throws ServerArchipelException;

	void updateChargedForLossToNo(List<WearerInventory> wearerInventoriesList, double amount)
			throws ServerArchipelException;

	boolean existsAutomaticFlagForNonUnique(int flag, long wearerInventoryId) throws ServerArchipelException;

	public void updateNonUniqueItemFlagWhenUpdWearerInv(long oldWearerInventoryId, long nonUniqueItemId,
			Date usedOnDate, long newWearerInventoryId, boolean hasRoundingTolerance,
			boolean makeCogReplacementOnIncreasedInventory) throws ServerArchipelException;

	void updateChargedForLossDecreaseInv(List nonNonUniqueItems, Date invoiceDate)
			throws ServerArchipelException;

	Map<Long, ArrayList<Integer>> getNoOfNonUniqueItemForReplacementFlag(List<WearerInventory> wearerInventoriesList,
			long customerId) throws ServerArchipelException;

	void ragInBatchForMBYO(ReasonCode reasonCode, RagReason ragReason, long orderId) throws ServerArchipelException;

	void updateNonUniqueItemChargedForLossStatus(long wearerInventoryID) throws ServerArchipelException;

	List<NonUniqueItem> getAllNonUniqueItemsPerWearerInv(long wearerInventoryId, int flag)
			throws ServerArchipelException;

	List<NonUniqueItem> getAllNonUniqueItemsPerWearerInvForMoveWearerInventory(long wearerInventoryId)
			throws ServerArchipelException;

	void updateNonUniqueItemWhenFlagOrWearerInventoryWasChanged(long nonUniqueItemId, long flag, long wearerInventoryId)
			throws ServerArchipelException;

	NonUniqueItem selectOneNonUniqueItemForWearerInventory(long wearerInventoryId) throws ServerArchipelException;

	void updateNonUniqueChargedForLossWhenCustomerIsGarmentNotChargeLoss(InvoiceHeader invoiceHeader)
			throws ServerArchipelException;

	/**
	 * Returns a Map<Long, Long>, whereas selectOneNonUniqueItemForWearerInventory above returns a
	 * NonUniqueItem for the same wearer inventory id.
	 */
	Map<Long, Long> getOneNonUniqueItemForWearerInventory(long wearerInventoryId) throws ServerArchipelException;

	long getReplacementWorkOrder(long nonUniqueId) throws ServerArchipelException;

	void updateFlaggedNonUniqueItemChargedForLossStatus(long wearerInventoryId, Date invoiceDate)
			throws ServerArchipelException;

	void updateChargedForLossToNoForReplacementOrDecrease(List<WearerInventory> wearerInventories, double percentageValue,
			Date invoiceDate, int automatic) throws ServerArchipelException;

	int getNumberOfFlaggedNonUniques(long wearerInventoryID) throws ServerArchipelException;

	void updateNonUniqueItemDecreaseFlag(long oldNonUniqueId, int intFlag) throws ServerArchipelException;

	int getMaxSequenceForWearerInventory(long wearerInventoryId) throws ServerArchipelException;

	/**
	 * Takes a RagInBatchSelectionDTO, while getNonUniqueItemsToRag above takes SelectionCriteria,
	 * so the count and the list are selected through different inputs.
	 */
	int getCountOfNonUniqueItemsToRag(RagInBatchSelectionDTO selection) throws ServerArchipelException;

	void updateNonUniqueItemFlagForCustomerID(long customerId, Date invoiceDate) throws ServerArchipelException;

	/**
	 * Takes a typed List<Long> of item ids, unlike the raw lists of updateChargedForLoss.
	 */
	int getNoOfNonUniqueItemsFlagged(List<Long> nonUniqueItems, long customerId, Date invoiceDate)
			throws ServerArchipelException;

}
