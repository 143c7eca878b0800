package obvatia.bl.delivery;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Manager of the delivery area as the REST gateway (PackingNoteController,
 * PackingNoteContainerController) and the printing API reach it: packing notes are processed,
 * parked and given containers through DeliveryService. These three commit in a transaction of
 * their own, also when the caller (a controller) has one open.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class DeliveryMgr extends GenericManager {

	private IPDPackingNoteContainer pdPackingNoteContainer;

	/** The number of containers of the packing note, 1 when it has none. */
	public int getNumberOfContainersPerDeliveryNoteWithDefault1(long pnID) throws ServerArchipelException {
		return pdPackingNoteContainer.getNumberOfContainersPerDeliveryNoteWithDefault_1(pnID);
	}

	/**
	 * Committed in its own transaction, so a later rollback of the caller's transaction leaves the
	 * created container in place.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public PackingNoteContainer createPackingNoteContainer(PackingNoteContainer packingNoteContainer, long packingNoteID) throws ServerArchipelException {
		return deliveryService.createPackingNoteContainer(packingNoteContainer, packingNoteID);
	}

	/** Processes the note for the plant of the session's business unit. */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public PackingNote processDeliveryNote(PackingNote packingNote) throws ServerArchipelException {
		// Needs a session with a current business unit. If getCurrentBusinessUnit() returns null,
		// the chain throws NullPointerException before deliveryService is called.
		return deliveryService.processDeliveryNote(null, packingNote, getSession().getCurrentBusinessUnit().getPlant(), false, false);
	}

	/**
	 * The same own-transaction rule applies: the parking stays committed even if the caller then
	 * rolls back.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void parkPackingNote(long packingNoteID, List<PackingNoteLine> lines) throws ServerArchipelException {
		deliveryService.parkPackingNote(packingNoteID, lines);
	}
}
