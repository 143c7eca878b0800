package obvatia.bl.delivery;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Types;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * The service of the delivery area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it. A packing note's status is a STATUS row of
 * type PN: 10 new, 20 in progress (being packed), 30 processed (the delivery note), 40 cancelled.
 * Whether a note may still be changed (status, workstation lock) is checked by the callers
 * (CheckPackingNotePermissionToUpdateAspect, PackingAssistantMobileWS, EnhancedCleanroomService).
 */
@Service
public class DeliveryService extends GenericService {
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDPackingNoteContainer pdPackingNoteContainer;
	private AppServerCache appServerCache;

	private long getPackingNoteStatusID(String code) throws ServerArchipelException {
		return appServerCache.getStatusID("PN", code, Locale.getDefault());
	}

	/**
	 * Processes the packing note into its delivery note: a note that was never packed (still new)
	 * is delivered as ordered, the container stickers of its stop are linked to it and counted as
	 * its colli (PackingNoteOperations), its status becomes processed (30), and it is no longer in
	 * process at a workstation nor parked. Only the note's ID is read from the given object; the
	 * stored note is processed and returned with its new status.
	 * The progress listener, the plant and the two flags are passed on by the callers
	 * (EnhancedCleanroomService: false, false; PackingAssistantMobileWS: false, true); no file tells
	 * what the flags select, and the steps written here don't depend on them (the callers report
	 * progress themselves). Stock, allocation and pricing of the delivered
	 * quantities belong to the processing engine (PackingNoteProcessor), which is not in the code.
	 */
	public PackingNote processDeliveryNote(ProxyCallbackProgressListener proxyPL, PackingNote packingNote, Plant plant, boolean flag1,
			boolean flag2) throws ServerArchipelException {
		PackingNote pn = new PackingNote(packingNote.getID());
		pdPackingNote.loadInfo(pn);
		if (pdPackingNote.getPackingNoteStatus(pn.getID()) == getPackingNoteStatusID("10")) {
			pdPackingNoteLine.updateDeliveredWithOrderedAllPackingNoteLines(pn);
		}
		Main.getBean(PackingNoteOperations.class).updateColliAndLinkContainerToPN(pn);
		pdPackingNote.updatePackingNoteStatus(pn.getID(), getPackingNoteStatusID("30"));
		pdPackingNote.updateInProcessAtCurrentWorkstation(pn.getID(), false);
		pdPackingNote.updateColumn("PACKINGNOTE", "PARKEDBYEMPLOYEE_ID", pn.getID(), null, Types.NUMERIC);
		return pdPackingNote.loadPackingNoteStatus(pn);
	}

	/**
	 * Parks the packing note: the delivered quantities of the given lines (what is packed so far)
	 * are stored, a new note is now in progress, the note is parked by the employee of the session's
	 * user and is no longer in process at the workstation, so that it can be taken up again later.
	 */
	public void parkPackingNote(long packingNoteID, List<PackingNoteLine> lines) throws ServerArchipelException {
		if (lines != null && !lines.isEmpty()) {
			pdPackingNoteLine.updateDeliveredQuantities(lines);
		}
		long statusNew = getPackingNoteStatusID("10");
		if (pdPackingNote.getPackingNoteStatus(packingNoteID) == statusNew) {
			pdPackingNote.updatePackingNoteStatus(packingNoteID, getPackingNoteStatusID("20"));
		}
		SysUserProfile user = getSession().getSysUserProfile();
		Employee employee = user == null ? null : user.getEmployee();
		pdPackingNote.updateColumn("PACKINGNOTE", "PARKEDBYEMPLOYEE_ID", packingNoteID, employee == null ? null : Long.valueOf(employee.getID()),
				Types.NUMERIC);
		pdPackingNote.updateInProcessAtCurrentWorkstation(packingNoteID, false);
	}

	/**
	 * Records the container on the packing note: when the note already holds a row of the same
	 * container, that row takes the given data (weights, type, sequence number); otherwise a new row
	 * is created, numbered after the note's last one when it brings no sequence number. Returns the
	 * stored row.
	 */
	public PackingNoteContainer createPackingNoteContainer(PackingNoteContainer packingNoteContainer, long packingNoteID)
			throws ServerArchipelException {
		packingNoteContainer.setPackingNoteID(packingNoteID);
		Container container = packingNoteContainer.getContainer();
		if (container != null && pdPackingNoteContainer.existsPackingNoteContainerForPN(packingNoteID, container.getID())) {
			for (PackingNoteContainer existing : pdPackingNoteContainer.loadAll(packingNoteID)) {
				if (existing.getContainer() != null && existing.getContainer().getID() == container.getID()) {
					packingNoteContainer.setID(existing.getID());
					if (packingNoteContainer.getSequenceNumber() <= 0) {
						packingNoteContainer.setSequenceNumber(existing.getSequenceNumber());
					}
					packingNoteContainer.setTimestamp(existing.getTimestamp());
					pdPackingNoteContainer.store(packingNoteContainer);
					return packingNoteContainer;
				}
			}
		}
		if (packingNoteContainer.getSequenceNumber() <= 0) {
			packingNoteContainer.setSequenceNumber(pdPackingNoteContainer.getNextAvailableSequenceNrForPackingNote(packingNoteID));
		}
		pdPackingNoteContainer.create(packingNoteContainer);
		return packingNoteContainer;
	}
}
