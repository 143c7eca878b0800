/*
 * Recounts a packing note's colli from the container sticker records of its stop and distribution
 * point, and links those records to the note. The work happens only when the
 * STORECONTAINERSTICKERS setting is 1. The one-argument overload runs it with no extra record and
 * without counting stickers already linked.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.dal.delivery.IPDContainersPerStop;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PackingNoteOperations implements MethodObject {
    private DeliveryService deliveryService;
    private IPDContainersPerStop pdContainersPerStop;
    private IPDPackingNote pdPackingNote;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    public PackingNoteOperations() {
    }

    @PostConstruct
    private void initialize(){

    }

    /**
     * Colli is the sum of three parts: stickers already linked to the note (when asked), stickers
     * on unlinked records for the note's stop and distribution point, and the given record's
     * stickers unless it is already in that list. For example, 3 linked, unlinked records of 2 and
     * 4, and a new record of 1 give 10. The unlinked lookup is skipped when stop or distribution
     * point is missing or has ID -1.
     */
    public void updateColliAndLinkContainerToPN(PackingNote packNote, ContainersPerStop cp, boolean addExistingStickers)
        throws ServerArchipelException{
        if (systemSettingsAndModulesMgr.getIntSettingValue("STORECONTAINERSTICKERS") != 1) return;
        List<ContainersPerStop> cps = new ArrayList<>();
        if ((packNote.getStop() != null) &&
            (packNote.getDistributionPoint() != null) && packNote.getStop().getID() != -1 &&
            packNote.getDistributionPoint().getID() != -1) {
            cps = pdContainersPerStop.getContainersPerStopNotLinkedToPN(packNote.getStop().getID(),
            packNote.getDistributionPoint().getID());
        }
        long existingColli = 0;
        if (addExistingStickers) {
            existingColli = pdContainersPerStop.
                getNumberOfColliLinkedToPN(packNote.getStop().getID(),
                packNote.getDistributionPoint().getID(),packNote.getID());
        }
        long colli = existingColli;
        if (!cps.isEmpty()){
            colli += cps.stream().mapToLong(c->c.getNumberStickers()).sum();
        }
        if (cp != null && cps.stream().noneMatch(c->c.getID()==cp.getID())){
            cps.add(cp);
            colli += cp.getNumberStickers();
        }
        // A total of 0 or less leaves the note, its stored colli and all links untouched.
        if (colli <= 0) return;
        packNote.setNumberOfColli(colli);
        pdPackingNote.updateNumberOfColli(packNote);
        List<Long> containerPerStopIDs = cps.stream().map(p->p.getID()).collect(Collectors.toList());
        // Each record gets its own link; a failed create is only logged, so the remaining records
        // are still linked.
        containerPerStopIDs.forEach(id-> createContainerStopPerPN(packNote, id));
    }

    private void createContainerStopPerPN(PackingNote packNote, Long id) {
        ContainersPerPNStop cppns = new ContainersPerPNStop(id);
        cppns.setPackingNote(packNote);
        try {
            deliveryService.genericCreate(cppns);
        }catch (ServerArchipelException e){
            ExceptionHandlerServer.handleWithLogOnly(e,"");
        }
    }

    public void updateColliAndLinkContainerToPN(PackingNote packNote)
        throws ServerArchipelException{
        updateColliAndLinkContainerToPN(packNote, null, false);
    }
}
