/*
 * Declares the enhanced cleanroom operations a client calls, and any of them may fail with
 * ServerArchipelException. Batches are created and loaded as DTOCreateCleanroomBatch, worked on as
 * DTOEnhancedCleanroomBatch, moved between statuses, packed into packing notes per container and
 * sterilization lot, and shipped on route controls and consignment notes. Most inputs are IDs
 * passed as long values, and dates are also passed as long, with no unit fixed by the interface.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.product.Machine;
import obvatia.callback.CallbackObject;
import obvatia.dto.enhancedcleanroom.DTOCreateCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatchContent;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatchShipping;
import obvatia.dto.ors.DTOPackingNoteForCleanroomBatch;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The enhanced cleanroom manager as a client reaches it: cleanroom batches created and stepped
 * through their statuses, their content, step instructions, packing notes and shipping.
 */
public interface IEnhancedCleanroomMgr {

	List<DTOCreateCleanroomBatch> getEnhancedCleanroomOpenBatches() throws ServerArchipelException;

	void updateCreatedCleanroomBatch(DTOCreateCleanroomBatch dtoCreateBatch) throws ServerArchipelException;

	/**
	 * Returns a long, whereas updateCreatedCleanroomBatch returns nothing.
	 */
	long processCreateCleanroomBatch(DTOCreateCleanroomBatch dtoCreateCleanroomBatch) throws ServerArchipelException;

	DTOCreateCleanroomBatch loadCreateCleanroomBatch(long batchID) throws ServerArchipelException;

	int getBatchStatus(long batchID) throws ServerArchipelException;

	void changeCleanroomBatchStatus(CleanroomBatch batch, int newStatus) throws ServerArchipelException;

	/**
	 * The creation date is a long, not a Date, and the result is a long, so callers must agree
	 * with the implementation on which value means no batch was found.
	 */
	long getAlreadyCreatedBatch(long customerID, long reasonCodeID, long creationDate) throws ServerArchipelException;

	boolean existsEnhancedCleanroomsPerCustomer(long customerID) throws ServerArchipelException;

	DTOEnhancedCleanroomBatch getEnhancedCleanroomPerBatch(String batchNumber) throws ServerArchipelException;

	List<DTOEnhancedCleanroomBatch> getEnhancedCleanrooms(SelectionCriteria sc) throws ServerArchipelException;

	List<DTOEnhancedCleanroomBatchContent> getEnhancedCleanroomBatchContent(SelectionCriteria sc) throws ServerArchipelException;

	List<DTOEnhancedCleanroomBatchContent> getEnhancedCleanroomBatchContentDetail(SelectionCriteria sc) throws ServerArchipelException;

	List<DTOPackingNoteForCleanroomBatch> getCleanroomBatchCustomerInfoForCleanroomBatch(long cleanroomBatchId) throws ServerArchipelException;

	ArrayList<String> getPLPCCustomInfo(PackingNoteLine packingNoteLine, long customerID) throws ServerArchipelException;

	/**
	 * The delivery date is a long, and insertedRoutes is a list handed in by the caller alongside
	 * the single routeControl.
	 */
	void shippingUpdateAllPNInfoFromCleanroomBatch(long cleanroomBatchId, RouteControl routeControl, long deliveryDate, Stop stop, List<RouteControl> insertedRoutes) throws ServerArchipelException;

	String[] loadStepInstructions(int step, long customerId) throws ServerArchipelException;

	/**
	 * currentStatus is a CLEANROOMBATCH.BATCHSTATUS value, and EnhancedCleanroomBatch gives its
	 * neighbours in the chain 0, 4, 5, 6, 7; for example, 4 yields 5 going forward and 0 going
	 * back.
	 */
	void updateCleanroomBatchEnhancedToNextStatus(long cleanroomBatchID, int currentStatus) throws ServerArchipelException;

	void updateCleanroomBatchEnhancedToPreviousStatus(long cleanroomBatchID, int currentStatus) throws ServerArchipelException;

	long getDefaultExternalSterilizationLot(long cleanroomBatchID) throws ServerArchipelException;

	boolean isCustomerSetForSterilization(long customerID) throws ServerArchipelException;

	PackingNote getPackingNoteInProgressForSameBatchAndContainer(long containerID, long cleanroomBatchID) throws ServerArchipelException;

	/**
	 * Returns the new PackingNote, and the sterilization lot is passed by ID, matching the long
	 * field of CleanroomBatchPackingNote.
	 */
	PackingNote createNewPackingNoteAndRelatedObjects(DTOEnhancedCleanroomBatch dtoEnhancedCleanroomBatch, Container container, long externalSterilizationLotID) throws ServerArchipelException;

	long createPackingNoteLine(PackingNoteLine packingNoteLine, long customerID, int origin) throws ServerArchipelException;

	/**
	 * The caller supplies the consignmentNoteSteps list and the CallbackObject along with the
	 * shipping DTO, and gets back a list of consignment notes.
	 */
	List<ConsignmentNote> shippingConsignmentNoteProcess(CallbackObject pl, ArrayList<String> consignmentNoteSteps, DTOEnhancedCleanroomBatchShipping dto) throws ServerArchipelException;

	void updateExternalSterilizationLotStatus(long externalSterilizationLotStatusID) throws ServerArchipelException;

	/**
	 * The boolean lock chooses the direction of the update for the given packing note.
	 */
	void updateInProcessAtCurrentWorkstation(long packingNoteID, boolean lock) throws ServerArchipelException;

	/**
	 * A LinkedHashMap, so its iteration order is the order in which entries were put in.
	 */
	LinkedHashMap<String, String> getAllStepInstructions(long customerId) throws ServerArchipelException;

	HashMap<Integer, String> getStepDescriptions() throws ServerArchipelException;

	long loadCleanroomBatchNumber(long cleanroomBatchId) throws ServerArchipelException;

	ArrayList<Machine> getMachinesForCleanroom() throws ServerArchipelException;

	/**
	 * Despite its is- prefix, this returns a list of batch DTOs, not a boolean.
	 */
	List<DTOEnhancedCleanroomBatch> isContainerLinkedToOtherBatches(DTOEnhancedCleanroomBatch dtoCleanroomBatch, long containerID) throws ServerArchipelException;

	DTOEnhancedCleanroomBatch getStatusAndHasPackingNotes(DTOEnhancedCleanroomBatch cleanroomBatch) throws ServerArchipelException;
}
