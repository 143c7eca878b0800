/*
 * Spring service facade for enhanced cleanroom batches. Most methods hand work to
 * EnhancedCleanroomService, to an EnhancedCleanroomHelper fetched from Main.getBean, or to one of
 * the persistence fields. Methods that change data are marked with doCommit = true. The shipping
 * flow starts in shippingConsignmentNoteProcess, which checks the batch's packing notes. It then
 * uses runThroughProxy(this) to call two methods declared REQUIRES_NEW: one updates packing-note
 * info, the other generates delivery and consignment notes and then sets the batch status.
 * Progress is reported through one listener that both methods share, using step messages 0 to 4.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.GenericManager;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.product.Machine;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomerExtraInfo;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.enhancedcleanroom.EnhancedCleanroomHelper;
import obvatia.dal.enhancedcleanroom.IPDCleanroomBatchPackingNote;
import obvatia.dal.enhancedcleanroom.IPDExternalSterilizationLot;
import obvatia.dal.ors.IPDCleanroomBatch;
import obvatia.dal.product.IPDMachine;
import obvatia.dto.enhancedcleanroom.DTOCreateCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatchContent;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatchShipping;
import obvatia.dto.ors.DTOPackingNoteForCleanroomBatch;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * The class is proxied with TARGET_CLASS. Calls inside the class that need their own transaction
 * settings go through runThroughProxy(this), because a plain this call would not pass through the
 * proxy.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class EnhancedCleanroomMgr extends GenericManager implements IEnhancedCleanroomMgr {

	/**
	 * Used by getDefaultExternalSterilizationLot and by the in-progress packing-note lookup.
	 */
	private IPDCleanroomBatchPackingNote pdCleanroomBatchPackingNote;
	/**
	 * Used only by isCustomerSetForSterilization.
	 */
	private IPDCustomerExtraInfo pdCustomerExtraInfo;
	/**
	 * Used by getEnhancedCleanrooms and loadCleanroomBatchNumber.
	 */
	private IPDCleanroomBatch pdCleanroomBatch;

	/**
	 * Used only by updateExternalSterilizationLotStatus.
	 */
	private IPDExternalSterilizationLot pdExternalSterilizationLot;

	private EnhancedCleanroomService enhancedCleanroomService;
	/**
	 * Used to load workstation info onto a packing note and to write the in-process lock.
	 */
	private IPDPackingNote pdPackingNote;
	/**
	 * Used only by getMachinesForCleanroom.
	 */
	private IPDMachine pdMachine;

	public List<DTOCreateCleanroomBatch> getEnhancedCleanroomOpenBatches() throws ServerArchipelException {

		// The helper is looked up from Main.getBean on every call instead of being kept in a
		// field, and the same pattern repeats in the other helper-backed methods.
		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getEnhancedCleanroomOpenBatches();

	}

	@AbsTransactional(doCommit = true)
	public void updateCreatedCleanroomBatch(DTOCreateCleanroomBatch dtoCreateBatch) throws ServerArchipelException {
		enhancedCleanroomService.updateCreatedCleanroomBatch(dtoCreateBatch);
	}

	@AbsTransactional(doCommit = true)
	public long processCreateCleanroomBatch(DTOCreateCleanroomBatch dtoCreateCleanroomBatch) throws ServerArchipelException {
		return enhancedCleanroomService.processCreateCleanroomBatch(dtoCreateCleanroomBatch);
	}

	public DTOCreateCleanroomBatch loadCreateCleanroomBatch(long batchID) throws ServerArchipelException {
		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getCreatedCleanroomBatch(batchID);
	}

	public int getBatchStatus(long batchID) throws ServerArchipelException {

		// HelperService returns a long, and the cast narrows it to int, so stored status values
		// must fit in the int range.
		return (int) HelperService.getIDByCode(
				"CLEANROOMBATCH",
				"CLEANROOMBATCH_ID",
				"BATCHSTATUS",
				batchID
				);

	}

	@AbsTransactional(doCommit = true)
	public void changeCleanroomBatchStatus(CleanroomBatch batch, int newStatus) throws ServerArchipelException {

		// A null batch is a silent no-op: nothing is changed and no exception is thrown.
		if(batch == null){
			return;
		}

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		enhancedCleanroomHelper.changeCleanroomBatchStatus(batch.getID(), newStatus);

	}

	public long getAlreadyCreatedBatch(long customerID, long reasonCodeID, long creationDate) throws ServerArchipelException {

		// The creation date arrives as a long and is converted to java.sql.Date before the helper
		// lookup.
		Date date = ABSDateUtils.fromLongToDate(creationDate);
		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getAlreadyCreatedBatch(customerID, reasonCodeID,date);

	}

	public boolean existsEnhancedCleanroomsPerCustomer(long customerID) throws ServerArchipelException {

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.existsEnhancedCleanroomsPerCustomer(customerID);

	}

	public DTOEnhancedCleanroomBatch getEnhancedCleanroomPerBatch(String batchNumber) throws ServerArchipelException {

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getEnhancedCleanroomPerBatch(batchNumber);

	}

	public List<DTOEnhancedCleanroomBatch> getEnhancedCleanrooms(SelectionCriteria sc) throws ServerArchipelException{
		return pdCleanroomBatch.getEnhancedCleanrooms(sc);
	}

	public List<DTOEnhancedCleanroomBatchContent> getEnhancedCleanroomBatchContent(SelectionCriteria sc) throws ServerArchipelException {

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getEnhancedCleanroomBatchContent(sc);

	}

	public List<DTOEnhancedCleanroomBatchContent> getEnhancedCleanroomBatchContentDetail(SelectionCriteria sc) throws ServerArchipelException {

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getEnhancedCleanroomBatchContentDetail(sc);

	}

	public List<DTOPackingNoteForCleanroomBatch> getCleanroomBatchCustomerInfoForCleanroomBatch(long cleanroomBatchId) throws ServerArchipelException {
		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getCleanroomBatchCustomerInfoForCleanroomBatch(cleanroomBatchId);
	}


	public ArrayList<String> getPLPCCustomInfo(PackingNoteLine packingNoteLine, long customerID) throws ServerArchipelException{

		return enhancedCleanroomService.getPLPCCustomInfo(packingNoteLine, customerID);

	}
	/**
	 * Declared REQUIRES_NEW, so when called through the proxy from shippingConsignmentNoteProcess
	 * it runs and commits in its own transaction, separate from the later note generation.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void shippingUpdateAllPNInfoFromCleanroomBatch(long cleanroomBatchId, RouteControl routeControl, long deliveryDate,
			Stop stop, List<RouteControl> insertedRoutes) throws ServerArchipelException {
		// Update all rows from packingnote with the current packing note window RouteControl

		enhancedCleanroomService.shippingUpdateAllPNInfoFromCleanroomBatch(cleanroomBatchId, routeControl, deliveryDate, stop, insertedRoutes);

	}

	public String[] loadStepInstructions(int step, long customerId) throws ServerArchipelException {

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.loadStepInstructions(step,customerId);

	}

	/**
	 * The caller passes the current status, and the service computes the next one from it. The
	 * same applies to the previous-status method below.
	 */
	@AbsTransactional(doCommit = true)
	public void updateCleanroomBatchEnhancedToNextStatus(long cleanroomBatchID, int currentStatus) throws ServerArchipelException{
		enhancedCleanroomService.updateCleanroomBatchEnhancedToNextStatus(cleanroomBatchID, currentStatus);
	}

	@AbsTransactional(doCommit = true)
	public void updateCleanroomBatchEnhancedToPreviousStatus(long cleanroomBatchID, int currentStatus) throws ServerArchipelException{
		enhancedCleanroomService.updateCleanroomBatchEnhancedToPreviousStatus(cleanroomBatchID, currentStatus);
	}

	public long getDefaultExternalSterilizationLot(long cleanroomBatchID) throws ServerArchipelException {
		return pdCleanroomBatchPackingNote.getDefaultExternalSterilizationLot(cleanroomBatchID);
	}

	public boolean isCustomerSetForSterilization(long customerID) throws ServerArchipelException {
		return pdCustomerExtraInfo.isCleanroomCustomerTypeSterile(customerID);
	}

	public PackingNote getPackingNoteInProgressForSameBatchAndContainer(long containerID, long cleanroomBatchID) throws ServerArchipelException{

		// The persistence call returns a packing-note ID, or -1 when no note is in progress for
		// this container and batch.
		long packingNoteAlreadyInProgressForSameContainer = pdCleanroomBatchPackingNote.getPackingNoteInProgressForSameBatchAndContainer(containerID, cleanroomBatchID);

		// For the -1 case the method returns null, so callers must handle a null result.
		if(packingNoteAlreadyInProgressForSameContainer != -1){

			PackingNote packingNote = genericLoad(packingNoteAlreadyInProgressForSameContainer, PackingNote.class);

			// If no workstation holds the note, the loaded object is marked with the current
			// session's workstation. The lock is then written through the proxy in its own
			// REQUIRES_NEW transaction, so it is committed independently of the caller.
			if(packingNote.getInProcessAtWorkStation() == null){

				packingNote.setInProcessAtWorkStation(new Workstation(getSession().getWorkstationID()));
				runThroughProxy(this).updateInProcessAtCurrentWorkstation(packingNoteAlreadyInProgressForSameContainer, true);

			}else{
				// If a workstation already holds the note, no lock is taken here. Only that
				// workstation's details are loaded onto the returned note.
				pdPackingNote.loadPNInProcessAtWorkstationInfo(packingNote);
			}

			return packingNote;

		}
		return null;
	}

	@AbsTransactional(doCommit = true)
	public PackingNote createNewPackingNoteAndRelatedObjects(DTOEnhancedCleanroomBatch dtoEnhancedCleanroomBatch, Container container, long externalSterilizationLotID) throws ServerArchipelException {

		return enhancedCleanroomService.createNewPackingNoteAndRelatedObjects(dtoEnhancedCleanroomBatch, container, externalSterilizationLotID);
	}

	@AbsTransactional(doCommit = true)
	public long createPackingNoteLine(PackingNoteLine packingNoteLine, long customerID, int origin) throws ServerArchipelException{

		return enhancedCleanroomService.createPackingNoteLine(packingNoteLine, customerID, origin);

	}

	public List<ConsignmentNote> shippingConsignmentNoteProcess(CallbackObject pl, ArrayList<String> consignmentNoteSteps, DTOEnhancedCleanroomBatchShipping dto) throws ServerArchipelException {
		// TODO: Check if we can do this in a batch process or something
		ProxyCallbackProgressListenerWithLogger proxyPL = new ProxyCallbackProgressListenerWithLogger(pl, null, "CleanroomShipping", getSession(), true);

		try {
			proxyPL.startProcess();
			// The bar size equals the number of step messages. The list must hold at least five
			// entries, because indices 0 to 4 are read across this method and
			// shippingGenerateDelivAndConsigNotesAndUpdStatusCompleted.
			proxyPL.setNoOfUnitsBar(consignmentNoteSteps.size());
			//check if active packing note
			long cleanroomBatchId = dto.getCleanroomBatchId();
			RouteControl routeControl = dto.getRouteControl();
			long deliveryDate = dto.getLdateFieldDeliveryDate();
			Stop stop = dto.getStop();

			List<PackingNote> packingNotes = enhancedCleanroomService.shippingGetPackingNotesForCleanroomBatchId(cleanroomBatchId);

			// Packing notes whose status code is "40" are left out, and the generation method
			// applies the same filter again.
			packingNotes = packingNotes.stream().filter(pn -> {
				return !pn.getStatus().getCode().equals("40");
			}).collect(Collectors.toList());

			// One note that fails the workstation check aborts the whole process with an empty
			// list, before any packing-note info is updated.
			for (PackingNote pn : packingNotes) {
				if(!enhancedCleanroomService.isValidWorkstation(proxyPL, pn.getID(), pn.getNoteNumber())){
					return Collections.emptyList();
				}
			}

			// Step 0 is shown and the bar advances once before the info update starts.
			proxyPL.setMessage(consignmentNoteSteps.get(0));
			proxyPL.incrementBar();

			// Update all PackingNoteInfo fields
			runThroughProxy(this).shippingUpdateAllPNInfoFromCleanroomBatch(cleanroomBatchId, routeControl, deliveryDate,stop, dto.getInsertRoutes());

			// By the time step 1 is shown, the REQUIRES_NEW info update has already committed. A
			// failure in the generation call below therefore does not undo it.
			proxyPL.setMessage(consignmentNoteSteps.get(1));
			return runThroughProxy(this).shippingGenerateDelivAndConsigNotesAndUpdStatusCompleted(proxyPL, consignmentNoteSteps, dto);
		} finally {
			// Runs on every exit path, including the early empty-list return and any thrown
			// exception.
			proxyPL.endProcess(this.getSession());
		}

	}

	/**
	 * Runs in its own transaction when reached through the proxy. It advances the bar three times,
	 * for steps 2, 3 and 4, so together with the earlier increment the bar moves four times in
	 * total.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public List<ConsignmentNote> shippingGenerateDelivAndConsigNotesAndUpdStatusCompleted(ProxyCallbackProgressListenerWithLogger proxyPL, ArrayList<String> consignmentNoteSteps, DTOEnhancedCleanroomBatchShipping dto) throws ServerArchipelException {
		// get packing notes of current cleanroom
		long cleanroomBatchId = dto.getCleanroomBatchId();

		// Create delivery notes
		proxyPL.setMessage(consignmentNoteSteps.get(2));
		proxyPL.incrementBar();
		// Packing notes are read fresh from the batch rather than passed in, so the list reflects
		// the info update committed just before.
		List<PackingNote> packingNotes = enhancedCleanroomService.shippingGetPackingNotesForCleanroomBatchId(cleanroomBatchId);

		packingNotes = packingNotes.stream().filter(pn -> {
			return !pn.getStatus().getCode().equals("40");
		}).collect(Collectors.toList());

		enhancedCleanroomService.shippingGenerateDeliveryNotes(proxyPL, packingNotes);
		proxyPL.setMessage(consignmentNoteSteps.get(3));

		// Create consignment notes

		proxyPL.incrementBar();
		// The notes are loaded and filtered again after delivery-note generation, so the
		// consignment step works on the state left by that step rather than on the earlier list.
		packingNotes = enhancedCleanroomService.shippingGetPackingNotesForCleanroomBatchId(cleanroomBatchId);

		packingNotes = packingNotes.stream().filter(pn -> {
			return !pn.getStatus().getCode().equals("40");
		}).collect(Collectors.toList());

		List<ConsignmentNote> consignmentNotes = enhancedCleanroomService.shippingGenerateConsignmentNotes(proxyPL, dto, packingNotes);

		proxyPL.setMessage(consignmentNoteSteps.get(4));
		proxyPL.incrementBar();
		// The batch status is set to 2 only after both generation steps return without throwing.
		enhancedCleanroomService.shippingUpdateCleanroomBatchStatus(cleanroomBatchId, 2);

		return consignmentNotes;

	}

	@AbsTransactional(doCommit = true)
	public void updateExternalSterilizationLotStatus(long externalSterilizationLotStatusID) throws ServerArchipelException{
		pdExternalSterilizationLot.updateExternalSterilizationLotStatus(externalSterilizationLotStatusID);
	}

	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updateInProcessAtCurrentWorkstation(long packingNoteID, boolean lock) throws ServerArchipelException{
		// Declared REQUIRES_NEW, so the lock flag is committed on its own, whatever happens to the
		// calling transaction.
		pdPackingNote.updateInProcessAtCurrentWorkstation(
   		    		 packingNoteID,
   		    		 lock);
   	}

	public LinkedHashMap<String,String> getAllStepInstructions(long customerId) throws ServerArchipelException{

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getAllStepInstructions(customerId);

	}

	public HashMap<Integer,String> getStepDescriptions() throws ServerArchipelException{

		EnhancedCleanroomHelper enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
		return enhancedCleanroomHelper.getStepDescriptions();

	}

	public long loadCleanroomBatchNumber(long cleanroomBatchId) throws ServerArchipelException {

		SelectionCriteria sc = new SelectionCriteria();
		// The condition restricts the query to the given CLEANROOMBATCH_ID.
		sc.addCondition("CLEANROOMBATCH_ID", 1, cleanroomBatchId, 9);
		// 0L is the fallback passed to ABSNumberUtils.toLong for the selected CLEANROOMBATCHNUMBER
		// value.
		return ABSNumberUtils.toLong(pdCleanroomBatch.selectOneColumnGeneric("select CLEANROOMBATCHNUMBER from CLEANROOMBATCH where 0 = 0", sc), 0L);

	}

	public ArrayList<Machine> getMachinesForCleanroom() throws ServerArchipelException {
		return pdMachine.getMachinesForCleanroom();
	}

	public List<DTOEnhancedCleanroomBatch> isContainerLinkedToOtherBatches(DTOEnhancedCleanroomBatch dtoCleanroomBatch, long containerID) throws ServerArchipelException{

		// Returns a list of batches rather than a boolean, despite the method's name.
		return enhancedCleanroomService.isContainerLinkedToOtherBatches(dtoCleanroomBatch, containerID);

	}

	public DTOEnhancedCleanroomBatch getStatusAndHasPackingNotes(DTOEnhancedCleanroomBatch cleanroomBatch) throws ServerArchipelException{

		// The service fills in the status and whether packing notes exist on the given batch DTO,
		// and that DTO is returned.
		return enhancedCleanroomService.getStatusAndHasPackingNotes(cleanroomBatch);

	}

}
