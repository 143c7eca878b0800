/*
 * Converts PackingNote objects to and from PackingNoteResource for the REST layer. Outbound, it
 * also derives processing, parking and print-or-process permissions through PackingNoteHelper,
 * using the CUSTOMERPACKINGNOTE module flag. It reads the transport article description in the
 * current session language and maps nested lines and containers through their own mappers without
 * loading. Inbound, references are rebuilt as ID-only stubs. The transport article is rebuilt with
 * one description in the session language, and a new empty delivery point carries the customer.
 * Both directions depend on a current server session for the language.
 */
package obvatia.rest.mappers;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.PackingNoteHelper;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.CustomerResource;
import obvatia.rest.entities.PackingNoteContainerResource;
import obvatia.rest.entities.PackingNoteLineResource;
import obvatia.rest.entities.PackingNoteResource;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PackingNoteMapper implements GenericMapper<PackingNoteResource, PackingNote> {
    /**
     * Queried only to tell whether the CUSTOMERPACKINGNOTE module is present, which changes the
     * computed permissions and action.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    private StatusMapper statusMapper;

    private WorkstationMapper workstationMapper;

    private PackingNoteLineMapper packingNoteLineMapper;

    private PlantDepartmentMapper plantDepartmentMapper;

    private CustomerMapper customerMapper;

    private PackingNoteContainerMapper packingNoteContainerMapper;

    @Override
    public void updateResourceFromPO(PackingNoteResource packingNoteResource, PackingNote packingNote) throws ServerArchipelException {
        packingNoteResource.setNoteNumber(packingNote.getNoteNumber());
        // Status, plant department and workstation each map to null when absent, through the
        // GenericMapper null check.
        packingNoteResource.setStatus(statusMapper.getResourceFromPO(packingNote.getStatus()));
        packingNoteResource.setProductionDate(ABSDateUtils.fromDateToLong(packingNote.getProductionDate()));
        packingNoteResource.setDeliveryDate(ABSDateUtils.fromDateToLong(packingNote.getDeliveryDate()));
        DeliveryPoint deliveryPoint = packingNote.getDeliveryPoint();
        // The customer is reached through the delivery point; if either is missing, the resource's
        // customer is left unset.
        if (deliveryPoint != null) {
            Customer customer = deliveryPoint.getCustomer();
            if (customer != null) {
                packingNoteResource.setCustomer(customerMapper.getResourceFromPO(customer));
            }
        }
        packingNoteResource.setPnRemark(packingNote.getPnRemark());
        // The module flag is read once here and again for the action, so both values use the same
        // module setting.
        packingNoteResource.setAllowedToBeProcessedOrPrinted(PackingNoteHelper.isAllowedToProcessOrPrint(packingNote,
                systemSettingsAndModulesMgr.hasModule(ABSModules.CUSTOMERPACKINGNOTE)));
        // Parking permission is computed from the packing note alone, without the module flag.
        packingNoteResource.setAllowedToBeParked(PackingNoteHelper.isAllowedToBeParked(packingNote));
        packingNoteResource.setAction(PackingNoteHelper.getPrintOrProcessAction(packingNote,
                systemSettingsAndModulesMgr.hasModule(ABSModules.CUSTOMERPACKINGNOTE)));
        packingNoteResource.setPlantDepartment(plantDepartmentMapper.getResourceFromPO(packingNote.getPlantDepartment()));
        // Process business unit, transport article and distribution point are read without null
        // checks; any missing one throws here. The parked-by employee ID is set only when present.
        packingNoteResource.setProcessBusinessUnitID(packingNote.getProcessBU().getID());
        packingNoteResource.setOrigin(packingNote.getOrigin());
        packingNoteResource.setInProcessAtWorkstation(workstationMapper.getResourceFromPO(packingNote.getInProcessAtWorkStation()));
        // Takes the description matching the current session's language; a missing transport
        // article or missing description for that language throws here.
        packingNoteResource.setTransportArticleDescription(packingNote.getTransportArticle().getDescription(ServerSessionMgr.getCurrentSession().getCurrentLanguage())
                .getDescription());
        Employee parkedByEmployee = packingNote.getParkedByEmployee();
        if (parkedByEmployee != null) {
            packingNoteResource.setParkedByEmployeeID(parkedByEmployee.getID());
        }
        packingNoteResource.setDistributionPointID(packingNote.getDistributionPoint().getID());
        packingNoteResource.setSystemUserID(packingNote.getSystemUserID());
        packingNoteResource.setTimestamp(packingNote.getTimestamp());
        // Null line or container lists leave the resource's lists unset, while empty lists become
        // empty lists; elements that fail to map become null entries.
        List<PackingNoteLine> packingNoteLines = packingNote.getAllPackingNoteLines();
        if (packingNoteLines != null) {
            packingNoteResource.setPackingNoteLines(packingNoteLineMapper.getResourcesFromPersistentObjects(
                    packingNoteLines, LoadActions.NO_ACTION));
        }
        List<PackingNoteContainer> packingNoteContainers = packingNote.getAllPNContainers();
        if (packingNoteContainers != null) {
            packingNoteResource.setPackingNoteContainers(packingNoteContainerMapper.getResourcesFromPersistentObjects(
                    packingNoteContainers, LoadActions.NO_ACTION));
        }
    }

    @Override
    public void updatePOFromResource(PackingNote packingNote, PackingNoteResource packingNoteResource) throws ServerArchipelException {
        // Dates come back from longs through ABSDateUtils, the reverse of the conversion in
        // updateResourceFromPO.
        packingNote.setNoteNumber(packingNoteResource.getNoteNumber());
        packingNote.setStatus(statusMapper.getPOFromResource(packingNoteResource.getStatus()));
        packingNote.setProductionDate(ABSDateUtils.fromLongToDate(packingNoteResource.getProductionDate()));
        packingNote.setDeliveryDate(ABSDateUtils.fromLongToDate(packingNoteResource.getDeliveryDate()));
        packingNote.setPnRemark(packingNoteResource.getPnRemark());
        packingNote.setPlantDepartment(plantDepartmentMapper.getPOFromResource(packingNoteResource.getPlantDepartment()));
        // Process business unit, parked-by employee and distribution point are rebuilt as new
        // objects from IDs only, with no positive-ID check.
        packingNote.setProcessBU(new BusinessUnit(packingNoteResource.getProcessBusinessUnitID()));
        packingNote.setOrigin(packingNoteResource.getOrigin());
        packingNote.setInProcessAtWorkStation(workstationMapper.getPOFromResource(packingNoteResource.getInProcessAtWorkstation()));
        // The transport article is rebuilt with no ID and one description, whose language is the
        // current session's language.
        TransportArticle transportArticle = new TransportArticle();
        DescriptionObject descriptionObject = new DescriptionObject();
        descriptionObject.setDescription(packingNoteResource.getTransportArticleDescription());
        descriptionObject.setLanguage(ServerSessionMgr.getCurrentSession().getCurrentLanguage());
        transportArticle.addDescription(descriptionObject);
        packingNote.setTransportArticle(transportArticle);
        // Always set from the resource's ID, whereas updateResourceFromPO sends an ID only when an
        // employee exists.
        packingNote.setParkedByEmployee(new Employee(packingNoteResource.getParkedByEmployeeID()));
        packingNote.setDistributionPoint(new DistributionPoint(packingNoteResource.getDistributionPointID()));
        // A new empty delivery point is always attached, so only the customer survives the round
        // trip; the delivery point's own data does not.
        packingNote.setDeliveryPoint(new DeliveryPoint());
        CustomerResource customerResource = packingNoteResource.getCustomer();
        if (customerResource != null) {
            packingNote.getDeliveryPoint().setCustomer(customerMapper.getPOFromResource(customerResource));
        }
        packingNote.setSystemUserID(packingNoteResource.getSystemUserID());
        packingNote.setTimestamp(packingNoteResource.getTimestamp());
        List<PackingNoteLineResource> packingNoteLines = packingNoteResource.getPackingNoteLines();
        // Lines and containers are mapped without loading; a null list in the resource leaves the
        // note's existing list untouched.
        if (packingNoteLines != null) {
            packingNote.setAllPackingNoteLines(packingNoteLineMapper.getPersistentObjectsFromResources(packingNoteLines, LoadActions.NO_ACTION));
        }
        List<PackingNoteContainerResource> packingNoteContainers = packingNoteResource.getPackingNoteContainers();
        if (packingNoteContainers != null) {
            packingNote.setAllPNContainers(packingNoteContainerMapper.getPersistentObjectsFromResources(packingNoteContainers, LoadActions.NO_ACTION));
        }
    }
}
