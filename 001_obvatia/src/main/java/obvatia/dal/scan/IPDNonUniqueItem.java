/*
 * Declares the persistence operations for NonUniqueItem records on top of IPersistenceDelegate
 * typed to NonUniqueItem, adding queries, flag updates, charge-for-loss updates and several
 * ragInBatch forms. Most methods are keyed by a wearer inventory id or by a list of item ids or
 * WearerInventory objects, and every one reports failure through ServerArchipelException. The
 * interface holds no state and fixes no call order of its own. Callers choose between overloads,
 * such as the two updateNonUniqueItemFlagWhenReplaced forms, one of which takes an explicit
 * java.sql.Connection.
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
 * The type argument binds the inherited generic delegate operations to NonUniqueItem, so the
 * methods declared here only add to that base contract.
 */
public interface IPDNonUniqueItem extends IPersistenceDelegate<NonUniqueItem> {

	public void updateFlag(long garmentReplacementId, long wearerInventoryId, Date replacementDate) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, so the signature fixes no element type and callers must cast what
	 * they read; the same holds for getUsedSequencesWI.
	 */
	public ArrayList getAvailableSequencesWI(long wearerInventoryId) throws ServerArchipelException;

	public ArrayList getUsedSequencesWI(long wearerInventoryId) throws ServerArchipelException;

	/**
	 * Selection goes through the generic SelectionCriteria, while the matching count method
	 * further down takes a RagInBatchSelectionDTO, so the list and the count are filtered through
	 * different criteria types.
	 */
	public ArrayList getNonUniqueItemsToRag(SelectionCriteria selectionCriteria) throws ServerArchipelException;

	public int updateNonUniqueItemFlagWhenReplaced(long substituteId, long wearerInventoryId, int flagWhenReplaced) throws ServerArchipelException;
	
	/**
	 * Same arguments as the overload above plus a leading Connection, so a caller that already
	 * holds a JDBC connection can run this update on it, for instance inside its own transaction.
	 */
	public int updateNonUniqueItemFlagWhenReplaced(Connection connection, long substituteId, long wearerInventoryId, int flagWhenReplaced) throws ServerArchipelException;

	public int activateNonUniqueItemFlagForSubstitute(long substituteId, long wearerInventoryId, int flagWhenReplaced) throws ServerArchipelException;

	public int updateNonUniqueItemFlagWhenSubstitute(long nonUniqueItemId, int flag) throws ServerArchipelException;

	/**
	 * The fullest ragInBatch form adds ragOnlyFlagged, a ragDate and an updateWearerInventory
	 * switch to the id list and the two reasons. The shorter overload below takes only the list
	 * and reasons.
	 */
	public void ragInBatch(List<Long> nonUniqueItemIds, ReasonCode reasonCode, RagReason ragReason, boolean ragOnlyFlagged, Date ragDate, boolean updateWearerInventory) throws ServerArchipelException;
	
	public void ragInBatch(List<Long> nonUniqueItemIds, ReasonCode reasonCode, RagReason ragReason) throws ServerArchipelException;

	/**
	 * Unlike the list-based forms, this overload works from one WearerInventory plus a
	 * ScanProcedures object and returns an int instead of void.
	 */
	public int ragInBatch(WearerInventory wearerInventory, ReasonCode reasonCode, RagReason picketingDefect,	ScanProcedures scanProcedures) throws ServerArchipelException;

	public void updateNonUniqueItemFlagWhenMakeCOG(List<Long> nonUniqueItemIds, long workOrderLineId, Date chargeDate) throws ServerArchipelException;

	/** Process all garments for internal Value calculation 
	*/
	public void processAllNonUniqueItemsForInternalValue(OutputStreamWriter canal, long customerId, InternalValueCalculationProcess ivBatch) throws ServerArchipelException;

	public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInvForMBYO(long wearerInventoryId) throws ServerArchipelException;

	/**
	 * Both lists are raw, so element types are not checked at compile time;
	 * updateChargedForLossDecreaseInv below takes a raw List as well.
	 */
	public void updateChargedForLoss(List nonUniqueItems, List wearerInventories, Date chargeDate) throws ServerArchipelException;

	/**
	 * The amount is a double here, as in updateChargedForLossToNoForReplacementOrDecrease, which
	 * also takes a charge date and an int flag.
	 */
	public void updateChargedForLossToNo(List<WearerInventory> wearerInventories, double amount) throws ServerArchipelException;
	public boolean existsAutomaticFlagForNonUnique(int withoutWashes, long wearerInventoryId) throws ServerArchipelException;

	public void updateNonUniqueItemFlagWhenUpdWearerInv(long nonUniqueItemId, long oldWearerInventoryId, Date flagDate, long newWearerInventoryId, boolean asNonUnique, boolean updateInventory) throws ServerArchipelException;

	public void updateChargedForLossDecreaseInv(List nonUniqueItems, Date chargeDate) throws ServerArchipelException;


/**
 * The result maps each Long key to an ArrayList of Integer, and posibleNonUniqueItems is passed as
 * a long.
 */
public Map<Long, ArrayList<Integer>> getNoOfNonUniqueItemForReplacementFlag(List<WearerInventory> wearerInventories, long posibleNonUniqueItems) throws ServerArchipelException;

	public void ragInBatchForMBYO(ReasonCode reasonCode, RagReason picketingDefect, long workOrderId) throws ServerArchipelException;

	public void updateNonUniqueItemChargedForLossStatus(long wearerInventoryId) throws ServerArchipelException;

	public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInv(long wearerInventoryId, int percentage) throws ServerArchipelException;

	public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInvForMoveWearerInventory(long wearerInventoryId) throws ServerArchipelException;

	/**
	 * Takes both a temporary and a current wearer inventory id alongside the item id, so the
	 * implementation can see the old and the new link together.
	 */
	public void updateNonUniqueItemWhenFlagOrWearerInventoryWasChanged(long nonUniqueItemId, long tempWearerInventoryId, long wearerInventoryId) throws ServerArchipelException;

	public NonUniqueItem selectOneNonUniqueItemForWearerInventory(long wearerInventoryId) throws ServerArchipelException;

	public void updateNonUniqueChargedForLossWhenCustomerIsGarmentNotChargeLoss(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	public Map<Long,Long> getOneNonUniqueItemForWearerInventory(long wearerInventoryId) throws ServerArchipelException;

	public long getReplacementWorkOrder(long nonUniqueItemId) throws ServerArchipelException;

	public void updateFlaggedNonUniqueItemChargedForLossStatus(long wearerInventoryId, Date replacementDate)throws ServerArchipelException;

	public void updateChargedForLossToNoForReplacementOrDecrease(List<WearerInventory> wearerInventories, double amount, Date chargeDate, int flag) throws ServerArchipelException;

	public int getNumberOfFlaggedNonUniques(long wearerInventoryId) throws ServerArchipelException;

	public void updateNonUniqueItemDecreaseFlag(long nonUniqueItemId, int flag) throws ServerArchipelException;

	public int getMaxSequenceForWearerInventory(long wearerInventoryId)	throws ServerArchipelException;

	/**
	 * Returns a plain int count, sized by the same DTO type a caller would use to select the
	 * items.
	 */
	public int getCountOfNonUniqueItemsToRag(RagInBatchSelectionDTO selectionDTO) throws ServerArchipelException;

	/**
	 * Works per customer, keyed by customerId and a movedDate, rather than per wearer inventory.
	 */
	public void updateNonUniqueItemFlagForCustomerID(long customerId, Date movedDate) throws ServerArchipelException;
	
	
}
