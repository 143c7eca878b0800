/*
 * Runs document generation for one route control inside a committing transaction, after binding a
 * business unit and a workstation to the current server session. Each public entry point first
 * loads the first listed business unit, gives it the plant and puts it on the session, then looks
 * up the workstation by code and sets it too. It then fetches an AutomatedRouteDocumentProcessing
 * bean and calls generateRouteDocuments, passing 1 on the putup path and 2 on the invoice path.
 * Only the putup path adds a finalize step, controlled by an integer setting. A current session
 * must already exist, because both helpers write to ServerSessionMgr.getCurrentSession().
 */
package obvatia.rest.gateway.service;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.AutomatedRouteDocumentProcessing;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.PDWorkstation;
import obvatia.dal.plant.PDBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.spring.IABSInjectable;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AutomatedRouteDocumentGenerator implements MethodObject, IABSInjectable {

	public static final int GET_ALL_UNASSIGNED_PACKING_OR_DELIVERY_NOTES = -1;
	
    private PDBusinessUnit pdBusinessUnit;
    private PDWorkstation pdWorkstation;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Generates the putup documents for the given route control and, if the AUTOMATICPUTUPDOCFINALISE
     * setting is 1, finalizes the delivery notes.
     */
    @AbsTransactional(doCommit = true)
    public void doRunForPutupDocsGeneration(List<Long> businessUnitIDs, Plant plant, RouteControl routeControl, long webServiceLogID, String workstationCode) throws ServerArchipelException {

        // The business unit goes on the session before the workstation, and both are set before
        // any document processing reads the session.
        setBusinessUnitOnSession(businessUnitIDs, plant);

        setWorkstationOnSession(workstationCode);

        // The processing bean is fetched from Main on each call rather than held in a field.
        AutomatedRouteDocumentProcessing routeDocGenerationProcessing = Main.getBean(AutomatedRouteDocumentProcessing.class);
        routeDocGenerationProcessing.generateRouteDocuments(plant, routeControl, 1, webServiceLogID);

        // Finalizing runs only when the setting equals exactly 1; with 0 or any other value the
        // putup documents are generated but the delivery notes stay unfinalized.
        if (systemSettingsAndModulesMgr.getIntSettingValue("AUTOMATICPUTUPDOCFINALISE") == 1) {
            routeDocGenerationProcessing.finalizeDeliveryNotes(plant, routeControl, webServiceLogID);
        }
    }
    
	/**
	 * Same session setup as the putup path, then a single generateRouteDocuments call with 2 and
	 * no finalize step.
	 */
	@AbsTransactional(doCommit = true)
    public void doRunForInvoiceGeneration(List<Long> businessUnitIDs, Plant plant, RouteControl routeControl, long webServiceLogID, String workstationCode) throws ServerArchipelException {
        
    	setBusinessUnitOnSession(businessUnitIDs, plant);

        setWorkstationOnSession(workstationCode);

        AutomatedRouteDocumentProcessing routeDocGenerationProcessing = Main.getBean(AutomatedRouteDocumentProcessing.class);

        routeDocGenerationProcessing.generateRouteDocuments(plant, routeControl, 2, webServiceLogID);
    }

    private void setWorkstationOnSession(String workstationCode) throws ServerArchipelException {
        // The looked-up object is cast to Workstation, so a result of another type fails here with
        // ClassCastException before the session is changed.
        Workstation workstation = (Workstation) pdWorkstation.getWorkstation(workstationCode);
        ServerSessionMgr.getCurrentSession().setWorkstation(workstation);
    }

    /**
     * Only the first ID is used; an empty list throws IndexOutOfBoundsException, and the service's
     * validateBusinessUnit lets through only lists of exactly one ID.
     */
    private void setBusinessUnitOnSession(List<Long> businessUnitIDs, Plant plant) throws ServerArchipelException {
        BusinessUnit businessUnit = new BusinessUnit(businessUnitIDs.get(0));
        this.pdBusinessUnit.loadInfo(businessUnit);
        ServerSessionMgr.getCurrentSession().setBusinessUnit(businessUnit);
        // The plant is set after loadInfo on the unit read back from the session, so the session's
        // business unit carries the plant passed in, whatever loadInfo filled in.
        ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().setPlant(plant);
    }
}
