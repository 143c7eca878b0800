/*
 * Handles route document requests by validating them, resolving the route control, plant and
 * single business unit, and then handing putup or invoice generation to a background thread while
 * the caller gets its response at once. Each start method looks up the route control by plant
 * code, route number and driving date. It then creates a dummy session for the plant and nests it
 * on the calling thread while the checks run, and passes that same session to a single-thread
 * executor whose task nests it again and calls AutomatedRouteDocumentGenerator. The response is
 * returned marked "OK" without waiting, and the task may later set "ERROR" on the same object.
 * Rule failures surface as RestWebServicesException carrying an RSC code and an HTTP status, while
 * other setup exceptions are logged and turned into an "ERROR" response.
 * getRouteControlStatusService runs synchronously and maps stored statuses onto numeric response
 * codes.
 */
package obvatia.rest.gateway.service;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.bl.delivery.RouteControlStatusDTO;
import obvatia.bl.plant.Plant;
import obvatia.bl.rest.RouteDocumentGeneratorGetStatusResponseDTO;
import obvatia.bl.rest.RouteDocumentGeneratorRequestDTO;
import obvatia.bl.rest.RouteDocumentGeneratorResponseDTO;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.PDRouteControl;
import obvatia.dal.plant.PDBusinessUnit;
import obvatia.dal.plant.PDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.exceptions.gateway.RestWebServicesException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Date;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Automates the generation of Putup documents and Sales invoices for a selected depot & delivery date.
 */
@Service
public class AutomatedRouteDocumentGeneratorService extends GenericService {

	/**
	 * Upper bound checked in validateBusinessUnit: with a limit of 1, a route control spanning two
	 * business units is refused with RSC014.
	 */
	public static final int MAX_NUMBER_OF_PROCESSING_BUS_FOR_CUSTOMER = 1;
	
    private PDRouteControl pdRouteControl;
    private PDPlant pdPlant;
    private PDBusinessUnit pdBusinessUnit;
    
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    /**
     * Used to create the per-request dummy session that both threads nest.
     */
    private ServerSessionMgr serverSessionMgr;
    
    public RouteDocumentGeneratorResponseDTO startPutUpDocsProcessService(RouteDocumentGeneratorRequestDTO request)
            throws RestWebServicesException, ServerArchipelException {
        // The bundle is loaded first so the catch block below can format its log message.
        final ABSResourceBundle res = ABSResourceBundle.getBundle("RouteDocumentGenerator_Res");

        logRequestParams("PutUp Docs Generation", request);
        final RouteDocumentGeneratorResponseDTO response = new RouteDocumentGeneratorResponseDTO();

        // Runs outside the try: a ServerArchipelException from the lookup and RSC017 for a
        // missing route control go straight to the caller.
        final RouteControl routeControl = getRouteControl(request);
        checkIfRouteControlExists(routeControl);
        // A new Plant holding only the route control's plant ID; its other data is filled by
        // pdPlant.load inside the try.
        final Plant plant = new Plant(routeControl.getPlant().getID());
        try {
        	// The session is created and nested here so the checks and lookups below run under it;
        	// the finally block ends the nesting on this thread.
        	final Session dummySession = serverSessionMgr.createDummySession(plant);
        	ServerSessionMgr.startNestedSession(dummySession);
	        // Putup generation is refused with HTTP 409 once invoice generation has started on
	        // this route control.
	        checkIfRouteControlHasInvoicesAlreadyGenerated(routeControl);

	        pdPlant.load(plant);

	        // The putup path passes false for the last argument, where the invoice path passes
	        // true.
	        final List<Long> businessUnitIDs = pdBusinessUnit.getBusinessUnitIdsForRouteControlAndPlant(routeControl.getID(), plant.getID(), false);
	        // Exactly one business unit must come back; zero gives RSC015 and more than one gives
	        // RSC014.
	        validateBusinessUnit(businessUnitIDs);
	
	        logBusinessUnits(request, routeControl, plant, businessUnitIDs);
	
	        // "OK" is set before the thread starts and means only that the request was accepted; a
	        // later failure in the task sets "ERROR" on this same object.
	        response.setErrorCode("OK");
	        
	        // Submits the work and returns without waiting for it to finish.
	        startPutUpDocsProcessServiceThread(request, response, routeControl, plant, businessUnitIDs, dummySession);
        } catch (RestWebServicesException e){
        	// Validation errors are rethrown unchanged so their RSC code and HTTP status reach the
        	// caller; every other exception falls to the next catch.
        	throw e;
        } catch (Exception e) {
            // The message carries the route control ID with any comma removed, the route number,
            // the driving date in the default locale format and the plant code.
            ExceptionHandlerServer
            .writeExceptionToLog(e,
            		MessageFormat.format(res.getString("msgErrorWhenExecutingPutupDocsGenerationWithRCInfo"), String.valueOf(
            				routeControl.getID()).replace(",", ""), routeControl.getRoute().getRouteNumber(), DateFormat
                    .getDateInstance().format(routeControl.getDrivingDate()), plant.getCode()));
            response.setErrorCode("ERROR");
            return response;
        }
        finally{
        	// Runs on every exit, including the rethrow, so this thread's nesting is always
        	// closed; the worker thread nests the same session on its own.
        	ServerSessionMgr.endNestedSession();
        }
        return response;
    }

	private void startPutUpDocsProcessServiceThread(RouteDocumentGeneratorRequestDTO request,
			final RouteDocumentGeneratorResponseDTO response, final RouteControl routeControl, final Plant plant,
			List<Long> businessUnitIDs, final Session dummySession) {
		// A new single-thread executor per request; shutdown in the finally lets the one submitted
		// task run to completion but accepts no further tasks, so the worker thread ends after it.
		ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.submit(()->{doRunForPutupDocsGeneration(request, response, routeControl, plant, businessUnitIDs, dummySession);});
        } finally {
        	executor.shutdown();
        }
	}

	/**
	 * Runs on the executor thread and nests the session built by the request thread, so
	 * ServerSessionMgr.getCurrentSession() returns it here. Only ServerArchipelException is
	 * caught; it is logged and "ERROR" is set on the response the start method already returned.
	 */
	private void doRunForPutupDocsGeneration(RouteDocumentGeneratorRequestDTO request, final RouteDocumentGeneratorResponseDTO response,
			final RouteControl routeControl, final Plant plant, List<Long> businessUnitIDs, final Session dummySession) {
		final ABSResourceBundle res = ABSResourceBundle.getBundle("RouteDocumentGenerator_Res");

		AutomatedRouteDocumentGenerator generator =  Main.getBean(AutomatedRouteDocumentGenerator.class);
		try {
			ServerSessionMgr.startNestedSession(dummySession);// reuse the session created in the parent thread
				
		    // Must follow startNestedSession, because it reads the current session and its
		    // business unit for the log line.
		    logThread("PutUp Docs Generation", request, businessUnitIDs);    
				
		    generator.doRunForPutupDocsGeneration(businessUnitIDs, plant, routeControl, request.getWebServiceLogID(), request.getWorkstationCode());
		} catch (ServerArchipelException ex) {
		    ExceptionHandlerServer
		    .writeExceptionToLog(ex,
		    		MessageFormat.format(res.getString("msgErrorWhenGeneratingPutupDocsWithRCInfo"), 
		    				String.valueOf(routeControl.getID()).replace(",", ""), routeControl.getRoute().getRouteNumber(), DateFormat
		            .getDateInstance().format(routeControl.getDrivingDate()), plant.getCode()));
		    response.setErrorCode("ERROR");
		    return;
		} finally{
			// Closes the nesting on the worker thread, on success and on failure alike.
			ServerSessionMgr.endNestedSession();
		}
	}

	/**
	 * Same flow as the putup start, with stricter checks: the system settings are validated first,
	 * then the route control's invoice, settlement and packing state, and the business unit lookup
	 * passes true instead of false.
	 */
	public RouteDocumentGeneratorResponseDTO startInvoiceProcessService(RouteDocumentGeneratorRequestDTO request)
            throws ServerArchipelException, RestWebServicesException {
        final ABSResourceBundle res = ABSResourceBundle.getBundle("RouteDocumentGenerator_Res");

        logRequestParams("Invoice Generation", request);
        final RouteDocumentGeneratorResponseDTO response = new RouteDocumentGeneratorResponseDTO();

        final RouteControl routeControl = getRouteControl(request);
        checkIfRouteControlExists(routeControl);
        final Plant plant = new Plant(routeControl.getPlant().getID());
        try {
        	final Session dummySession = serverSessionMgr.createDummySession(plant);
        	ServerSessionMgr.startNestedSession(dummySession);
	        // A forbidden combination of settings is rejected with RSC013 before any route control
	        // state is checked.
	        validateSystemSettings();

	        // Includes the invoice status check, so an invoice run already started or done is
	        // refused with HTTP 409.
	        validateRouteControlForInvoiceProcess(routeControl);

	        pdPlant.load(plant);

	        final List<Long> businessUnitIDs = pdBusinessUnit.getBusinessUnitIdsForRouteControlAndPlant(routeControl.getID(), plant.getID(), true);
	        validateBusinessUnit(businessUnitIDs);
	
	        logBusinessUnits(request, routeControl, plant, businessUnitIDs);
	
	        // As on the putup path, "OK" means accepted, not finished.
	        response.setErrorCode("OK");
	
	        startInvoiceProcessServiceThread(request, response, routeControl, plant, businessUnitIDs, dummySession);
        } catch (RestWebServicesException e){
        	throw e;        	
        } catch (Exception e) {
            ExceptionHandlerServer
            .writeExceptionToLog(e,
            		MessageFormat.format(res.getString("msgErrorWhenExecutingInvoiceGenerationWithRCInfo"), 
            				String.valueOf(routeControl.getID()).replace(",", ""), routeControl.getRoute().getRouteNumber(), DateFormat
                    .getDateInstance().format(routeControl.getDrivingDate()), plant.getCode()));
            response.setErrorCode("ERROR");
            return response;
        }
        finally{
        	ServerSessionMgr.endNestedSession();
        }
        
        return response;
    }

	private void startInvoiceProcessServiceThread(RouteDocumentGeneratorRequestDTO request,
			final RouteDocumentGeneratorResponseDTO response, final RouteControl routeControl, final Plant plant,
			final List<Long> businessUnitIDs, final Session dummySession) {
		// Same executor pattern as the putup path: one thread per request, shut down after the
		// single submission.
		ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.submit(()-> {doRunForInvoiceGeneration(request, response, routeControl, plant, businessUnitIDs,
					dummySession);});
        } finally {
            executor.shutdown();
        }
	}

	/**
	 * Worker task for invoices; it mirrors the putup task but calls the generator's invoice
	 * method, which has no finalize step.
	 */
	private void doRunForInvoiceGeneration(RouteDocumentGeneratorRequestDTO request, final RouteDocumentGeneratorResponseDTO response,
			final RouteControl routeControl, final Plant plant, final List<Long> businessUnitIDs,
			final Session dummySession) {
		final ABSResourceBundle res = ABSResourceBundle.getBundle("RouteDocumentGenerator_Res");
		AutomatedRouteDocumentGenerator generator =  Main.getBean(AutomatedRouteDocumentGenerator.class);
		try {
			ServerSessionMgr.startNestedSession(dummySession);
		    // Logged after nesting, so the session UUID and business unit shown are those of the
		    // shared dummy session.
		    logThread("Invoice Generation", request, businessUnitIDs);
		    
		    generator.doRunForInvoiceGeneration(businessUnitIDs, plant, routeControl, request.getWebServiceLogID(), request.getWorkstationCode());
		} catch (ServerArchipelException ex) {
		    ExceptionHandlerServer
		    .writeExceptionToLog(ex
		            , MessageFormat.format(res.getString("msgErrorWhenGeneratingInvoicesWithRCInfo"), 
		            		String.valueOf(routeControl.getID()).replace(",", ""), routeControl.getRoute().getRouteNumber(), DateFormat
		            .getDateInstance().format(routeControl.getDrivingDate()), plant.getCode()));
		    response.setErrorCode("ERROR");
		    return;
		} finally{
			ServerSessionMgr.endNestedSession();
		}
	}

    private void logRequestParams(String processName, RouteDocumentGeneratorRequestDTO request) {
        logger.debug("Request params " + processName + " : plant: " + request.getPlantCode() + "  route number: " + request.getRouteNumber() + "  driving date " +
                request.getDrivingDate() + " web service log " + request.getWebServiceLogID());
    }

    /**
     * The IDs are joined with ABSStringUtils.getStringForInClause, the same helper used in the
     * thread log.
     */
    private void logBusinessUnits(RouteDocumentGeneratorRequestDTO request, RouteControl routeControl, Plant plant, List<Long> businessUnitIDs) {
        logger.debug("For web service log " + request.getWebServiceLogID() + " route control " + routeControl.getID() + " and plant "
                + plant.getID() + ", there are bussines units " + ABSStringUtils.getStringForInClause(businessUnitIDs));
    }

    /**
     * Logs the worker thread's id and name, plus the session's UUID and identity hash, so the log
     * shows whether both threads used the same session object.
     */
    private void logThread(String processName, RouteDocumentGeneratorRequestDTO request, List<Long> businessUnitIDs) {
        logger.debug("Start " + processName + " for web service log " + request.getWebServiceLogID() + " thread [" +
                Thread.currentThread().getId() + " - " + Thread.currentThread().getName() +
                "] business unit " + ABSStringUtils.getStringForInClause(businessUnitIDs) + " session [" +
                ServerSessionMgr.getCurrentSession().getSessionUUID() +
                " - " + System.identityHashCode(ServerSessionMgr.getCurrentSession()) + "] with its bussines unit " +
                ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
    }

    /**
     * Fails only when all three settings are true together; for example settlement on, full
     * delivery-note use on and packing notes off passes this check.
     */
    private void validateSystemSettings() throws ServerArchipelException, RestWebServicesException {
        boolean settingSettlementActive = this.systemSettingsAndModulesMgr.getBooleanSettingValue("SETTLEMENTACTIVE");
        boolean settingFullUseDeliveryNote = this.systemSettingsAndModulesMgr.getBooleanSettingValue("FULLUSEDELIVERYNOTE");
        boolean settingPackingnoteObligated = this.systemSettingsAndModulesMgr.getBooleanSettingValue("PACKINGNOTEOBLIGATED");
        if (settingSettlementActive && settingFullUseDeliveryNote && settingPackingnoteObligated) {
            throw new RestWebServicesException("RSC013", HttpStatus.PRECONDITION_FAILED.value(), new String[]{});// SETTLEMENTACTIVE, FULLUSEDELIVERYNOTE and
            // PACKINGNOTEOBLIGATED system settings has simultaneously true value!
        }
    }

    /**
     * Empty is checked before size, so an empty list gives RSC015, two or more IDs give RSC014,
     * and exactly one passes.
     */
    private static void validateBusinessUnit(List<Long> businessUnitIDs) throws RestWebServicesException {
        if (businessUnitIDs.isEmpty()) {
            throw new RestWebServicesException("RSC015", HttpStatus.PRECONDITION_FAILED.value(), new String[]{});// There is no selected business unit.
        }
        if (businessUnitIDs.size() > MAX_NUMBER_OF_PROCESSING_BUS_FOR_CUSTOMER) {
            throw new RestWebServicesException("RSC014", HttpStatus.PRECONDITION_FAILED.value(), new String[]{});// There is more than 1 business unit
            // involved.
        }
    }

    private static void checkIfRouteControlHasInvoicesAlreadyGenerated(RouteControl routeControl) throws RestWebServicesException {
        // Repeats the null check so this method can be called on its own; a null route control
        // gives RSC017 here instead of a NullPointerException on the status read.
        checkIfRouteControlExists(routeControl);

        // Any invoice status above not started counts as generation already started or done, and
        // that blocks both the putup and the invoice runs with HTTP 409.
        if (routeControl.getInvoicesGenStatus() > RouteControl.INVOICEGENERATED_NOT_STARTED) {
            throw new RestWebServicesException("RSC016", HttpStatus.CONFLICT.value(), new String[]{});// The selected delivery date is already in progress of invoice generation.
        }
    }

    private void validateRouteControlForInvoiceProcess(RouteControl routeControl) throws ServerArchipelException, RestWebServicesException {
        // Runs before the settlement check, so a route control with invoices already started gets
        // 409 even if its settlement is also complete.
        checkIfRouteControlHasInvoicesAlreadyGenerated(routeControl);

        // A completed settlement stands for a route control that is already closed.
        if (routeControl.getSettlementstatus() == RouteControl.SETTLEMENT_COMPLETED) {
            throw new RestWebServicesException("RSC018", HttpStatus.PRECONDITION_FAILED.value(), new String[]{});// The selected delivery date is already closed
            // route control.
        }
        // The settings are read again here rather than passed on from validateSystemSettings.
        boolean settingSettlementActive = this.systemSettingsAndModulesMgr.getBooleanSettingValue("SETTLEMENTACTIVE");
        boolean settingFullUseDeliveryNote = this.systemSettingsAndModulesMgr.getBooleanSettingValue("FULLUSEDELIVERYNOTE");
        // Example: settlement on, full use off, packing notes required and packing status at
        // PACKINGSTATUS_NOT_PUT_UP gives RSC019; with packing notes not required the packing
        // status is ignored.
        boolean settingPackingnoteObligated = this.systemSettingsAndModulesMgr.getBooleanSettingValue("PACKINGNOTEOBLIGATED");

        // && binds tighter than ||, so this fails when settlement is off, or full delivery-note
        // use is on, or packing notes are required and packing status is not put up or less.
        if (!settingSettlementActive || settingPackingnoteObligated && routeControl.getPackingstatus() <= RouteControl.PACKINGSTATUS_NOT_PUT_UP ||
                settingFullUseDeliveryNote) {
            throw new RestWebServicesException("RSC019", HttpStatus.PRECONDITION_FAILED.value(), new String[]{});// Settlement must be active, full use of
            // delivery notes off, and a Putup Document generated when PACKINGNOTEOBLIGATED is true.
        }
    }

    /**
     * Public and static so callers outside this service can apply the same RSC017 check; every
     * public entry point here calls it on the looked-up route control.
     */
    public static void checkIfRouteControlExists(RouteControl routeControl) throws RestWebServicesException {
        if (routeControl == null) {
            throw new RestWebServicesException("RSC017", HttpStatus.PRECONDITION_FAILED.value(), new String[]{});// The selected delivery date still doesn't have
            // Putup Document, because the selected depot still doesn't have route control.
        }
    }
    
    /**
     * Checks run in order and the first failure wins, each with HTTP 400: blank plant code, then a
     * route number of 0 or less, then a driving date value of 0 or less.
     */
    public void validateRequestParams(RouteDocumentGeneratorRequestDTO request) throws RestWebServicesException {
        if (ABSStringUtils.isEmpty(request.getPlantCode())) {
            throw new RestWebServicesException("RSC010", HttpStatus.BAD_REQUEST.value(), new String[]{});// Missing plant code parameter.
        }
        if (request.getRouteNumber() <= 0) {
            throw new RestWebServicesException("RSC011", HttpStatus.BAD_REQUEST.value(), new String[]{});// Missing route number parameter.
        }
        if (request.getDrivingDate() <= 0) {
            throw new RestWebServicesException("RSC012", HttpStatus.BAD_REQUEST.value(), new String[]{});// Missing or incorrect date parameter.
        }
    }

    public RouteControl getRouteControl(RouteDocumentGeneratorRequestDTO requestDTO) throws ServerArchipelException {
        // The request's long driving date is turned into a local date by ABSDateUtils and then
        // into java.sql.Date for the query.
        final java.sql.Date drivingDate = Date.valueOf(ABSDateUtils.fromLongToLocaleDate(requestDTO.getDrivingDate()));
        // Callers treat a null result as no route control for that plant, route and date, and
        // report it as RSC017.
        return this.pdRouteControl.getRouteControlForRouteNumberAndDate(requestDTO.getPlantCode(), requestDTO.getRouteNumber(), drivingDate);
    }

    /**
     * Runs synchronously: no dummy session, no executor, and no check of settings or business
     * units, only that the route control exists.
     */
    public RouteDocumentGeneratorGetStatusResponseDTO getRouteControlStatusService(RouteDocumentGeneratorRequestDTO request)
            throws ServerArchipelException, RestWebServicesException {
        final RouteControl routeControl = getRouteControl(request);
        checkIfRouteControlExists(routeControl);
        final RouteControlStatusDTO routeControlStatusDTO = pdRouteControl.getPackingAndInvoiceGeneratedStatus(routeControl.getID());
        
        final RouteDocumentGeneratorGetStatusResponseDTO response = new RouteDocumentGeneratorGetStatusResponseDTO();

        response.setErrorCode("OK");
        response.setPutUpDocStatus(routeControlStatusDTO.getPackingStatus());
        // The invoice status sent back is derived from two stored values, the invoice generation
        // status and the tax status.
        response.setInvoiceGenerationStatus(computeInvoiceGenerationStatus(routeControlStatusDTO.getInvoicesGenerated(), routeControlStatusDTO.getTaxStatus()));
        response.setPdaStatus(routeControlStatusDTO.getPocketPcStatus());
        
        return response;
    }

	/**
	 * Maps the stored invoice status: NOT_STARTED gives 1, IN_PROGRESS or the literal 4 gives 2,
	 * COMPLETED defers to the tax status, and anything else stays 0.
	 */
	private static int computeInvoiceGenerationStatus(int invoicesGenerated, int taxStatus) {
		int invoiceGenerationStatus = 0;
		// Example: invoicesGenerated of INVOICEGENERATED_COMPLETED with TAX_STATUS_TAXED yields 5,
		// while an unknown invoice status yields 0 whatever the tax status.
		switch (invoicesGenerated) {
		    case RouteControl.INVOICEGENERATED_NOT_STARTED:
		    	invoiceGenerationStatus = 1;
	            break;
		    case RouteControl.INVOICEGENERATED_IN_PROGRESS:
		    case 4:
		    	invoiceGenerationStatus = 2;
		    	break;
		    case RouteControl.INVOICEGENERATED_COMPLETED:
		    	// generated invoices: the status depends on the tax status
		    	invoiceGenerationStatus = computeInvoiceGenerationStatusByTaxStatus(taxStatus);
		    	break;
		    default:
		    	break;
		}
		return invoiceGenerationStatus;
	}

	/**
	 * Tax status NEW gives 3, TAXATION_IN_PROGRESS 4, TAXED 5, FAILED 10, and any other value 0,
	 * the same code an unknown invoice status produces.
	 */
	private static int computeInvoiceGenerationStatusByTaxStatus(int taxStatus) {
		switch (taxStatus) {
		case RouteControlExtraInfo.TAX_STATUS_NEW:
			return 3;
		case RouteControlExtraInfo.TAX_STATUS_TAXATION_IN_PROGRESS:
			return 4;
		case RouteControlExtraInfo.TAX_STATUS_TAXED:
			return 5;
		case RouteControlExtraInfo.TAX_STATUS_FAILED:
			return 10;
			default:
			return 0;
		}
	}
}
