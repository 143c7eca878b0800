/*
 * Exposes packing notes over HTTP under /packingNotes: a GET reads a note by number, and POSTs
 * process, park, lock or unlock a note by its ID. Each handler converts between REST resources and
 * persistent objects through the mapper fields and hands the work to the delivery manager or the
 * packing note data-access field. The class carries the transactional annotation, which lock and
 * unlock override with doCommit = true. Lock and unlock take the workstation from the current
 * server session, so they need one bound to the calling thread.
 */
package obvatia.rest.controllers;

import obvatia.bl.delivery.DeliveryMgr;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PackingNoteResource;
import obvatia.rest.entities.ProcessPackingNoteResponse;
import obvatia.rest.entities.WorkstationResource;
import obvatia.rest.mappers.LoadActions;
import obvatia.rest.mappers.PackingNoteLineMapper;
import obvatia.rest.mappers.PackingNoteMapper;
import obvatia.rest.mappers.WorkstationMapper;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/packingNotes")
@AbsTransactional
public class PackingNoteController implements GenericController {

    private IPDPackingNote pdPackingNote;

    private DeliveryMgr deliveryMgr;

    private PackingNoteMapper packingNoteMapper;

    private PackingNoteLineMapper packingNoteLineMapper;

    private WorkstationMapper workstationMapper;

    /**
     * The literal "number:" is part of the path, so a request looks like
     * /packingNotes/number:1234. When loadContainers is absent it defaults to false and is passed
     * straight to the data-access lookup.
     */
    @GetMapping(value = "/number:{noteNumber}")
    public PackingNoteResource getPackingNote(@PathVariable long noteNumber,
                                              @RequestParam(defaultValue = "false") boolean loadContainers) throws ServerArchipelException {
        return packingNoteMapper.getResourceFromPO(pdPackingNote.getPackingNoteForResource(
            noteNumber, loadContainers));
    }

    @PostMapping(path = "/{packingNoteID}/process")
    @CheckPOTimestamp
    @CheckPackingNotePermissionToUpdate
    public ProcessPackingNoteResponse processPackingNote(@PathVariable(name = "packingNoteID") long packingNoteID,
                                                         @RequestBody PackingNoteResource packingNoteResource) throws ServerArchipelException {
        // The whole body is mapped to a persistent object before processing, so the mapper decides
        // what state the delivery manager sees.
        PackingNote packingNote = packingNoteMapper.getPOFromResource(packingNoteResource);
        deliveryMgr.processDeliveryNote(packingNote);
        // The response is read after processing, by the path ID rather than from the body, so it
        // reflects what processDeliveryNote left behind.
        return pdPackingNote.getPackingNoteDeliveryDetails(packingNoteID);
    }

    @PostMapping(path = "/{packingNoteID}/park")
    @CheckPOTimestamp
    @CheckPackingNotePermissionToUpdate
    public void parkPackingNote(@PathVariable(name = "packingNoteID") long packingNoteID,
                                       @RequestBody PackingNoteResource packingNoteResource) throws ServerArchipelException {
        // Only the body's lines are used here, mapped with LoadActions.NO_ACTION; the note itself
        // is named by the path ID.
        deliveryMgr.parkPackingNote(packingNoteID,
                packingNoteLineMapper.getPersistentObjectsFromResources(packingNoteResource.getPackingNoteLines(), LoadActions.NO_ACTION));
    }

    @PostMapping(path = "/{packingNoteID}/lock")
    @CheckPackingNotePermissionToUpdate
    @AbsTransactional(doCommit = true)
    public WorkstationResource lockPackingNoteToWorkstation(@PathVariable(name = "packingNoteID") long packingNoteID) throws ServerArchipelException {
        // Passing true marks the note as in process at the caller's workstation; the unlock
        // handler below sends false for the same pair.
        return workstationMapper.getResourceFromPO(pdPackingNote.updateInProcessAtWorkstation(packingNoteID,
                ServerSessionMgr.getCurrentSession().getWorkstationID(), true));
    }

    @PostMapping(path = "/{packingNoteID}/unlock")
    @CheckPackingNotePermissionToUpdate
    @AbsTransactional(doCommit = true)
    public WorkstationResource unlockPackingNoteFromWorkstation(@PathVariable(name = "packingNoteID") long packingNoteID) throws ServerArchipelException {
        // Same call as locking, but with false, so the note is released from the current session's
        // workstation.
        return workstationMapper.getResourceFromPO(pdPackingNote.updateInProcessAtWorkstation(packingNoteID,
                ServerSessionMgr.getCurrentSession().getWorkstationID(), false));
    }

}
