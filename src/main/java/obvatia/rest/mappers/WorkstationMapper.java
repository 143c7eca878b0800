/*
 * Converts Workstation objects to and from WorkstationResource. Flags and settings are copied one
 * to one, while business unit and plant department are mapped through their own mappers. When
 * building a Workstation, the plant is not carried in the resource. It is looked up through
 * PDPlant from the resource's business unit ID, so this direction needs a business unit.
 */
package obvatia.rest.mappers;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.Plant;
import obvatia.dal.plant.PDPlant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.WorkstationResource;

import org.springframework.stereotype.Service;

@Service
public class WorkstationMapper implements GenericMapper<WorkstationResource, Workstation> {
    /**
     * Maps the workstation's business unit both ways; a null business unit maps to null.
     */
    private BusinessUnitMapper businessUnitMapper;

    private PlantDepartmentMapper plantDepartmentMapper;

    /**
     * Used only when building a Workstation, to find the plant belonging to the resource's
     * business unit.
     */
    private PDPlant pdPlant;

    @Override
    public void updateResourceFromPO(WorkstationResource workstationResource, Workstation workstation) throws ServerArchipelException {
        workstationResource.setCode(workstation.getCode());
        workstationResource.setDescription(workstation.getDescription());
        // The persistent flag isTouchScreenConnected appears as touchscreen in the resource.
        workstationResource.setTouchscreen(workstation.isTouchScreenConnected());
        workstationResource.setBusinessUnit(businessUnitMapper.getResourceFromPO(workstation.getBusinessUnit()));
        // The plant department is mapped without loading; a missing one becomes null.
        workstationResource.setPlantDepartment(plantDepartmentMapper.getResourceFromPO(workstation.getPlantDepartment()));
        workstationResource.setConfirmClosingClient(workstation.isConfirmClosingClient());
        // Delivery-note settings are copied as they stand, so the resource exposes the same values
        // as the workstation.
        workstationResource.setDelNoteHistoryConsult(workstation.getDelNoteHistoryConsult());
        workstationResource.setDelNoteAllPlantDepartments(workstation.getDelNoteAllPlantDepartments());
        workstationResource.setAllowScanContainers(workstation.isAllowScanContainers());
        workstationResource.setDelNoteRecordWeight(workstation.isDelNoteRecordWeight());
        workstationResource.setDelNoteAllowAddProducts(workstation.getDelNoteAllowAddProducts());
        // The outbound resource carries no plant; it is recomputed from the business unit on the
        // way back.
        workstationResource.setPrintParkNote(workstation.isPrintParkNote());
        workstationResource.setSystemUserID(workstation.getSystemUserID());
        workstationResource.setTimestamp(workstation.getTimestamp());
    }

    @Override
    public void updatePOFromResource(Workstation workstation, WorkstationResource workstationResource) throws ServerArchipelException {
        workstation.setCode(workstationResource.getCode());
        workstation.setDescription(workstationResource.getDescription());
        // Maps the resource's touchscreen field back onto the touch-screen-connected flag.
        workstation.setTouchScreenConnected(workstationResource.isTouchscreen());
        workstation.setBusinessUnit(businessUnitMapper.getPOFromResource(workstationResource.getBusinessUnit()));
        workstation.setPlantDepartment(plantDepartmentMapper.getPOFromResource(workstationResource.getPlantDepartment()));
        // Reads the resource's business unit without a null check, so a resource lacking one
        // throws here even though the line above accepts null. The looked-up plant is wrapped in a
        // new Plant.
        workstation.setPlant(new Plant(pdPlant.getPlantForBusinessUnit(workstationResource.getBusinessUnit().getId())));
        workstation.setConfirmClosingClient(workstationResource.isConfirmClosingClient());
        workstation.setDelNoteHistoryConsult(workstationResource.getDelNoteHistoryConsult());
        workstation.setDelNoteAllPlantDepartments(workstationResource.getDelNoteAllPlantDepartments());
        workstation.setAllowScanContainers(workstationResource.isAllowScanContainers());
        workstation.setDelNoteRecordWeight(workstationResource.isDelNoteRecordWeight());
        workstation.setDelNoteAllowAddProducts(workstationResource.getDelNoteAllowAddProducts());
        // Values are copied without validation, replacing the workstation's current settings.
        workstation.setPrintParkNote(workstationResource.isPrintParkNote());
        workstation.setSystemUserID(workstationResource.getSystemUserID());
        workstation.setTimestamp(workstationResource.getTimestamp());
    }
}
