/*
 * Builds print and report data for REST callers: lists of form print configurations, report URLs
 * for delivery notes, client delivery notes, work orders and material shipment lists, the Local
 * Print Server URL of a workstation, and the content of a label print job. The report methods
 * share one path: resolve business unit and document codes to IDs with HelperService, pick a
 * language, store per-run report parameters through ReportParamCreator when needed, and fill a
 * ReportEngineNew with prompt values. Each then points the shared PrintingEngineManager singleton
 * at a workstation and its report server cluster and asks it for the URL. They do this inside a
 * lock on PrintingEngineManager.class, so the setters and the URL call of one request are not
 * interleaved with another's.
 */
package obvatia.bl.webservices.rest;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessService;
import obvatia.bl.applicationaccess.LabelPrintersManagerCommon;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.ReportParamCreator;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.DeliveryMgr;
import obvatia.bl.pwb.PWBMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDFormPrintConfiguration;
import obvatia.dal.applicationaccess.IPDLocalPrintServer;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.DTOCodeDescription;
import obvatia.dto.printserver.DTOListFormPrintConfiguration;
import obvatia.exceptions.RestValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the Spring context hand out a new instance on each lookup of this bean.
 */
@Service
@Scope("prototype")
public class PrintingApiProcessing implements MethodObject {
	
	/**
	 * Source of the form print configuration lists, queried either by local print server code or
	 * by workstation ID.
	 */
	private IPDFormPrintConfiguration pdFormPrintConfiguration;
	/**
	 * Used only to validate a local print server code and to find its plant before the
	 * configurations are listed.
	 */
	private IPDLocalPrintServer pdLocalPrintServer;
	/**
	 * Gives the customer language of a packing note, which is tried before the plant language for
	 * delivery notes.
	 */
	private IPDPackingNote pdPackingNote;
	private IPDPlant pdPlant;
	/**
	 * Resolves the report server cluster for a workstation code, and loads workstation details for
	 * the session and Local Print Server paths.
	 */
	private IPDWorkstation pdWorkstation;
	private IPDSysUserProfile pdSysUserProfile;
	private IPDPrintQueue pdPrintQueue;
	/**
	 * Supplies the modules enabled for a plant; the delivery note path checks it for the point of
	 * sale module.
	 */
	private ServerMgr serverMgr;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/*
	 * Returns the form print configurations of the given local print server, with the plant of that
	 * local print server set on the result.
	 */
	public DTOListFormPrintConfiguration getListFormPrintConfiguration(String localPrintServerCode) throws ServerArchipelException{
		// A null or empty code is rejected as NOT_FOUND before any database call is made.
		if(localPrintServerCode == null || localPrintServerCode.length() == 0)
			throw new RestValidationException(RestApiStatusCode.NOT_FOUND, "Local Print Server code cannot be empty!");
		
		// The checks run in order, so an unknown code gives NOT_FOUND and a known code with no
		// linked workstations gives NO_CONTENT.
		String plant = pdLocalPrintServer.getPlantFromLocalPrintServer(localPrintServerCode);
		if(plant == null)
			throw new RestValidationException(RestApiStatusCode.NOT_FOUND, "Local Print Server code " + localPrintServerCode + " does not exist in database!");
		
		if(!pdLocalPrintServer.isLocalPrintServerLinkedToWorkstations(localPrintServerCode)) 
			throw new RestValidationException(RestApiStatusCode.NO_CONTENT, "Local Print Server code " + localPrintServerCode + " does not have any workstations linked to it!");
		
		// The configuration query takes only the server code, so the plant found above is copied
		// onto the result.
		DTOListFormPrintConfiguration list = pdFormPrintConfiguration.getListFormPrintConfiguration(localPrintServerCode);
		list.setPlant(plant);
		return list;
	}
	
	/**
	 * Unlike the code-based variant, this passes the workstation ID straight through without
	 * checking that it exists.
	 */
	public DTOListFormPrintConfiguration getListFormPrintConfigurationForWS(long wsID) throws ServerArchipelException{
		return pdFormPrintConfiguration.getListFormPrintConfigurationForWorkStation(wsID);
	}
	
	/**
	 * Returns the report URL for the given delivery note nr.
	 * @param noteNr - the delivery note number
	 * @param buCode - the business unit code
	 * @param wsCode - the workstation code
	 * @param printerName - the printer name
	 * @return  the report URL for the given delivery note nr.
	 * @throws ServerArchipelException
	 */
	public String getPdfUrlForNoteNr(long noteNr, String buCode,String wsCode,String printerName, boolean isParked, boolean reprint,
			boolean isSuppressed) throws ServerArchipelException{
		// Whatever makes the lookup fail, it is reported as INVALIDBUCODE; the -1 start value is
		// either overwritten or the method exits.
		long plantID = -1;
		try{
			plantID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "PLANT_ID", buCode); 
		}catch(Exception ex){
			throw new ServerArchipelException("INVALIDBUCODE", "Invalid Business Unit code: " + buCode);
		}
		long pnID = -1;
		try{
			pnID = HelperService.getIDByCode("PACKINGNOTE", "NOTENUMBER", "PACKINGNOTE_ID", noteNr);
		}catch(Exception ex){
			throw new ServerArchipelException("INVALIPNNR", "Packing note was not found in database: " + noteNr);
		}
		
		// One container is the starting value, but a failed lookup still stops the method instead
		// of falling back to it.
		int noOfContainers = 1;
		try{
			DeliveryMgr deliveryMgr = Main.getBean(DeliveryMgr.class);
			noOfContainers = deliveryMgr.getNumberOfContainersPerDeliveryNoteWithDefault1(pnID);
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDGETNRCONTAINERS", "Failed to get the number of containers for Packing Note number: " + noteNr);
		}
		// get the customers language and use it as filter for the delivery notes translation, if not available use the plants language 
		Language language = pdPackingNote.getLanguageFromPackingNoteID(pnID);
		// The customer language is used, with the filter flag true, only when it exists and is
		// marked for translation. Otherwise the plant language replaces it and the flag becomes
		// false, e.g. a customer language without translation gives plant language and false.
		boolean filterOnCustLanguage = true;
		if(language == null || !language.isTranslateDescription()){
			language = pdPlant.getLanguageFromPlantID(plantID);
			filterOnCustLanguage = false;
		}
		// This check comes after the fallback, so it fails only when neither the customer nor the
		// plant language could be used.
		if(language == null)
			throw new ServerArchipelException("NOLANGUAGE", "Failed to get the language !");
		
        // use or not the point of sale module
        boolean usePointOfSale = serverMgr.getModulesPerPlant(plantID).stream().anyMatch(p -> {
            // A plant counts as point of sale when any of its modules has a code equal to the
            // POINTOFSALE enum name.
            return ABSModules.POINTOFSALE.name().equals(p.getCode());
        });
		
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		// One parameter row is stored per container, numbered from 1. For 3 containers this gives
		// (noteNr,1,lang), (noteNr,2,lang) and (noteNr,3,lang), each flagged "Y" or "N" for point
		// of sale. A count below 1 leaves the list empty.
		if(noOfContainers >= 1){
			for (int k=1;k<=noOfContainers; k++)
			{	
				ReportParam rp = new ReportParam(noteNr, k,language.getCode()); 
				rp.setStringValue1(usePointOfSale?"Y":"N");
				parameters.add(rp);
			}
		}
		ReportParamCreator rpc = Main.getBean(ReportParamCreator.class);
		// The rows are stored under one run ID, and the report reads them back through
		// PARAM_REPORT_RUN_ID.
		long reportRunID = rpc.createReportParams(parameters);
		
		// Parked notes use their own template, and only that template gets the EXCLUDEBULKPUTUP
		// prompt.
		ReportEngineNew ren = new ReportEngineNew(isParked?"ParkedNote.rpt":"DeliveryNote.rpt");
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?REPRINT}", String.valueOf(reprint));
		ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filterOnCustLanguage));
		ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());
		if(isParked)
			ren.setParameter("{?PARAM_EXCLUDEBULKPUTUP}", String.valueOf(isSuppressed));

		// The engine's printer is left untouched when the caller gives no printer name.
		if(printerName != null){
			ren.setPrinterName(printerName);
		}
		
		// The workstation is built from its code alone and is not loaded from the database; only
		// its cluster is looked up.
		Workstation workstation = new Workstation();
		workstation.setCode(wsCode);
		try{
			workstation.setReportServerCluster(pdWorkstation.getSpecificReportServerCluster(wsCode));
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDCLUSTER", "Failed to get the report server cluster for workstation code: " + wsCode);
		}
		// The singleton keeps the workstation and cluster as state that setReportURL reads.
		// Holding the class lock across the setters and the call keeps another request from
		// swapping the workstation in between.
		synchronized(PrintingEngineManager.class){
		PrintingEngineManager.getInstance().setWorkstationCode(workstation);
		PrintingEngineManager.getInstance().setWorkstationCluster(workstation.getReportServerCluster());
		try{
		PrintingEngineManager.getInstance().setReportURL(2, ren);
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDREPORTSRV", "Failed to get the url. Reason: " + ex.getMessage());
		}
		}
		// The URL is read from the local engine after the lock is released, since the engine is
		// not shared.
		return ren.getReportURL();
	}
	
	/**
	 * Unlike the REST methods, the workstation comes from the current session and is fully loaded.
	 * Failures inside, FAILEDCLUSTER among them, reach the outer handler and are rethrown as
	 * FAILEDREPORTSRV with the inner message as reason.
	 */
	public String setReportURLForCDN(int operation, long languageID, long cdnID) throws ServerArchipelException{
        try{
            ReportEngineNew ren = createReportEngineForCDN(languageID, cdnID);
            Session session = ServerSessionMgr.getCurrentSession();
    		Workstation workstation = new Workstation(session.getWorkstationID());
    		pdWorkstation.loadInfo(workstation);
    		workstation.setCode(session.getWorkstationCode());
    		try{
    			workstation.setReportServerCluster(pdWorkstation.getSpecificReportServerCluster(
    				session.getWorkstationCode()));
    		}catch(Exception ex){
    			throw new ServerArchipelException("FAILEDCLUSTER",
    				"Failed to get the report server cluster for workstation code: " + session.getWorkstationCode());
    		}
            // Here the value returned by setReportURL for the caller's operation is returned
            // directly from inside the lock.
            synchronized(PrintingEngineManager.class){
            PrintingEngineManager.getInstance().setWorkstationCode(workstation);
            PrintingEngineManager.getInstance().setWorkstationCluster(workstation.getReportServerCluster());
            return PrintingEngineManager.getInstance().setReportURL(operation, ren);
            }
        }catch(Exception e){
            throw new ServerArchipelException("FAILEDREPORTSRV", "Failed to get the url. Reason: " + e.getMessage());
        }
	}
	
	/**
	 * Builds the client delivery note engine. With the RESIDENTDELNOTE module there is one
	 * parameter row per outscan workstation code of the note. For example, codes A and B give two
	 * rows carrying A and B, and no codes give one row with the session workstation code. Without
	 * the module there is a single row holding only the note ID.
	 */
	private ReportEngineNew createReportEngineForCDN(long languageID, Long cdnID)throws ServerArchipelException{
		Session session = ServerSessionMgr.getCurrentSession();
		PWBMgr pwbMgr = Main.getBean(PWBMgr.class);
		
		ReportEngineNew ren = new ReportEngineNew("ClientDeliveryNote.rpt");
		// The language is loaded by its ID, so callers must already know it; getCDNprintURL passes
		// the plant language's ID.
		Language language =  pwbMgr.genericLoad(languageID, Language.class);
        ReportParam rp = null;
        List<ReportParam> parameters = new ArrayList<ReportParam>();
        boolean hasResidentDelNote = systemSettingsAndModulesMgr.hasModule(ABSModules.RESIDENTDELNOTE);
        if(hasResidentDelNote){
            // determine the outscan workstation codes for the given cdnID. If there is no workstation code found
            // then use the current session workstation code. After getting back the list of workstations, include as parameter
            // one value for each workstation in the list.
    		ArrayList<String> workstations = pwbMgr.getOutscanWorkstationsCodes(cdnID);
    		// A null list and an empty list both fall back to the session workstation.
    		if(workstations != null && !workstations.isEmpty()){
    		for(int i = 0; i < workstations.size(); i++){
        			rp = new ReportParam(cdnID);
    	            rp.setStringValue(String.valueOf(workstations.get(i)));
    	            parameters.add(rp);
    	    	}
    		}else{
    			// apply current workstation and session
    			rp = new ReportParam(cdnID);
		        rp.setStringValue(session.getWorkstationCode());
		        parameters.add(rp);
    		}
        }else{
        	rp = new ReportParam(cdnID);
        	parameters.add(rp);
        }
		long reportRunID = Main.getBean(ReportParamCreator.class).createReportParams(parameters);
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());
        // The workstation ID always comes from the session, even when getCDNprintURL was given a
        // workstation code.
        ren.setParameter("{?PARAM_WORKSTATION_ID}", String.valueOf(session.getWorkstationID()));
		
        // Every remaining prompt of the template must have a value, so the fixed ones are filled
        // before the engine is returned.
        fillDummyParameters(ren);
		return ren;
	}
	
	/**
	 * Sets fixed values for the client, department, batch, note number, year, week and delivery
	 * date prompts, so the report needs no input for them. Both delivery date bounds get the same
	 * maximum date.
	 */
	private void fillDummyParameters(ReportEngineNew ren){
		// fills the remaining report prompts with dummy values
        
        ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(-1));
		ren.setParameter("{?PARAM_FROM_DEPARTMENT}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_DEPARTMENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_CLIENT}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_CLIENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_YEAR}", String.valueOf(0));
		ren.setParameter("{?PARAM_WEEK}", String.valueOf(0));
		ren.setParameter("{?PARAM_FROM_BATCHNR}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_BATCHNR}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_NOTENR}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_NOTENR}", String.valueOf(999999999999L));
		ren.setParameter("{?PARAM_FROM_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));
		ren.setParameter("{?PARAM_TO_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));
	}
	
	public String getLPSUrl(long workstationID)throws ServerArchipelException{
		Workstation ws = new Workstation(workstationID);
		pdWorkstation.load(ws);
		if(ws.getLocalPrintServer() == null)
			throw new ServerArchipelException("Failed to get the Local Print Server URL for workstation.");
		
		String lpsUrl = "http://" + ws.getLocalPrintServer().getHostname() + ":" + 
							ws.getLocalPrintServer().getWebsrvPort() + "/";
		
		return lpsUrl;
	}
	
	/**
	 * Returns the report URL for the given client delivery note nr.
	 * @param cdnNr - the client delivery note number
	 * @param buCode - the business unit code
	 * @param wsCode - the workstation code
	 * @return  the report URL for the given client delivery note nr.
	 * @throws ServerArchipelException
	 */
	public String getCDNprintURL(long cdnNr, String buCode, String wsCode) throws ServerArchipelException{
		long plantID = -1;
		try{
			plantID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "PLANT_ID", buCode); 
		}catch(Exception ex){
			throw new ServerArchipelException("INVALIDBUCODE", "Invalid Business Unit code: " + buCode);
		}
		
		long cdnID = -1;
		try{
			cdnID = HelperService.getIDByCode("CLIENTDELIVERYNOTE", "CLIENTDELIVERYNOTENUMBER", 
					"CLIENTDELIVERYNOTE_ID", cdnNr);
		}catch(Exception ex){
			throw new ServerArchipelException("INVALICDNNR", "ClientDeliveryNote was not found in database: " + cdnNr);
		}
		// get the language from plantID
		Language language = pdPlant.getLanguageFromPlantID(plantID);
		if (null == language)
			throw new ServerArchipelException("NOLANGUAGE", "Failed to get the language !");
		
		ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
		ReportParam rp = new ReportParam(cdnID);
		parameters.add(rp);
		
		// The engine builder creates its own parameter rows and run ID from the note ID and the
		// current session.
		ReportEngineNew ren = createReportEngineForCDN(language.getID(), cdnID);
		
		Workstation workstation = new Workstation();
		workstation.setCode(wsCode);
		try{
			workstation.setReportServerCluster(pdWorkstation.getSpecificReportServerCluster(wsCode));
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDCLUSTER", "Failed to get the report server cluster for workstation code: " + wsCode);
		}
		// The same locked sequence as for delivery notes, always with operation 2; the URL is read
		// from the engine afterwards.
		synchronized(PrintingEngineManager.class){
		PrintingEngineManager.getInstance().setWorkstationCode(workstation);
		PrintingEngineManager.getInstance().setWorkstationCluster(workstation.getReportServerCluster());
		try{
		PrintingEngineManager.getInstance().setReportURL(2, ren);
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDREPORTSRV", "Failed to get the url. Reason: " + ex.getMessage());
		}
		}
		return ren.getReportURL();
	}
	
	/**
	 * Returns the report URL for the given workorderNr nr.
	 * @param woNr - the workorder number
	 * @param buCode - the business unit code
	 * @param wsCode - the workstation code
	 * @return  the report URL for the given workorderNr nr.
	 * @throws ServerArchipelException
	 */
	public String getPdfUrlForWorkOrderNr(long woNr, String buCode, String wsCode) throws ServerArchipelException{
		long plantID = -1;
		try{
			plantID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "PLANT_ID", buCode); 
		}catch(Exception ex){
			throw new ServerArchipelException("INVALIDBUCODE", "Invalid Business Unit code: " + buCode);
		}
		
		long woId = -1;
		try{
			woId = HelperService.getIDByCode("WORKORDER", "WORKORDERNUMBER", 
					"WORKORDER_ID", woNr);
		}catch(Exception ex){
			throw new ServerArchipelException("INVALIWONR", "Workorder was not found in database: " + woNr);
		}
		// get the language from plantID
		Language language = pdPlant.getLanguageFromPlantID(plantID);
		if (null == language)
			throw new ServerArchipelException("NOLANGUAGE", "Failed to get the language !");
		
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		// A work order report has a single parameter row holding the work order ID.
		ReportParam rp = new ReportParam(woId);
		parameters.add(rp);
		
		ReportParamCreator rpc = Main.getBean(ReportParamCreator.class);
		long reportRunID = rpc.createReportParams(parameters);
		
		ReportEngineNew ren = new ReportEngineNew("WorkOrder.rpt");
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());
		ren.setParameter("{?PARAM_SPLITWORKORDER}", String.valueOf(false));
		// The plant prompt gets the description of the plant's code-and-name lookup rather than
		// its ID.
		ren.setParameter("{?PARAM_PLANT}", pdPlant.getPlantCodeAndNameByID(plantID).getDescription());
		
		Workstation workstation = new Workstation();
		workstation.setCode(wsCode);
		try{
			workstation.setReportServerCluster(pdWorkstation.getSpecificReportServerCluster(wsCode));
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDCLUSTER", "Failed to get the report server cluster for workstation code: " + wsCode);
		}
		synchronized(PrintingEngineManager.class){
		PrintingEngineManager.getInstance().setWorkstationCode(workstation);
		PrintingEngineManager.getInstance().setWorkstationCluster(workstation.getReportServerCluster());
		try{
		PrintingEngineManager.getInstance().setReportURL(2, ren);
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDREPORTSRV", "Failed to get the url. Reason: " + ex.getMessage());
		}
		}
		return ren.getReportURL();
	}
	/**
	 * Returns the report URL for the given matShipmentListID.
	 * @param matShipmentListID - the material shipment list ID
	 * @param buCode - the business unit code
	 * @param sysUser - the system user
	 * @param wsCode - the workstation code
	 * @param printerName - the printer name
	 * @return  the report URL for the given material shipment list.
	 * @throws ServerArchipelException
	 */
	public String getPdfUrlForMatShipmentList(long matShipmentListID, String buCode, String sysUser, 
			String wsCode, String printerName) throws ServerArchipelException{
		// The business unit is resolved only to find the plant language fallback; the shipment
		// list ID itself goes straight to the report without a lookup.
		long plantID = -1;
		try{
			plantID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "PLANT_ID", buCode); 
		}catch(Exception ex){
			throw new ServerArchipelException("INVALIDBUCODE", "Invalid Business Unit code: " + buCode);
		}
		
		// The system user's language wins when it exists and is marked for translation; otherwise
		// the plant language is used.
		Language language = pdSysUserProfile.getLanguageFromSystemUser(sysUser);
		// if the user language is not found or not translated, get plant language
		if(language == null || !language.isTranslateDescription())
			language = pdPlant.getLanguageFromPlantID(plantID);
		
		if(null == language)
			throw new ServerArchipelException("NOLANGUAGE", "Failed to get the language !");
		
		int noCopies = 1;
		// This report takes the shipment list and language IDs as direct prompts, so no report run
		// parameters are stored.
		ReportEngineNew ren = new ReportEngineNew("MatShipmentList.rpt");
		ren.setParameter("{?PARAM_SHIPMENTLISTMAT_ID}", String.valueOf(matShipmentListID));
		ren.setParameter("{?PARAM_LANGUAGECODE}",language.getCode());
		ren.setParameter("{?PARAM_LANGUAGE_ID}",String.valueOf(language.getID()));
		
		if(printerName != null){
			ren.setPrinterName(printerName);
		}
		ren.setNoOfCopies(noCopies);
		// Logging details are set on the singleton inside the lock along with the workstation.
		// Here the lock also covers the cluster query.
		PrintingEngineManager.DbLoggingInfo dbLoggingInfo = new PrintingEngineManager.DbLoggingInfo(sysUser,wsCode,buCode);
		
		synchronized(PrintingEngineManager.class){
		PrintingEngineManager.getInstance().setDbLoggingInfo(dbLoggingInfo);
		
		Workstation workstation = new Workstation();
		workstation.setCode(wsCode);
		try{
			workstation.setReportServerCluster(pdWorkstation.getSpecificReportServerCluster(wsCode));
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDCLUSTER", "Failed to get the report server cluster for workstation code: " + wsCode);
		}
		PrintingEngineManager.getInstance().setWorkstationCode(workstation);
		PrintingEngineManager.getInstance().setWorkstationCluster(workstation.getReportServerCluster());
		try{
			PrintingEngineManager.getInstance().setReportURL(2, ren);
		}catch(Exception ex){
			throw new ServerArchipelException("FAILEDREPORTSRV", "Failed to get the url. Reason: " + ex.getMessage());
		}
		}
		return ren.getReportURL();
		
	}

	/**
	 * Loads the print queue in three steps before building the label text, since the line builder
	 * needs its label printer, label type and station number. Returns the text, the target
	 * directory and the file name in a DTOCodeDescription with -1 as its ID.
	 */
	public DTOCodeDescription getlabelPrintJob(long printQueueID) throws ServerArchipelException{
				
		
		PrintQueue printQueue = new PrintQueue(printQueueID);
		pdPrintQueue.load(printQueue);
		pdPrintQueue.loadDetails(printQueue);
		pdPrintQueue.loadInfo(printQueue);
		
		String stringToPrint = (Main.getBean(ApplicationAccessService.class).getLineToPrintLabel(printQueue)).toString();
		// The path separator is appended so that the directory can be joined directly with the
		// file name below.
		String labelPrinterPath = printQueue.getLabelPrinter().getPrintDirectory()+File.separator;
		
		// The file name comes from the queue's label type and station number, with 1 passed as the
		// first argument.
		String filename = LabelPrintersManagerCommon.getLabelsFileNameLPS(1,
				printQueue.getLabelType(), printQueue.getStationNumber());
		return new DTOCodeDescription(-1L, stringToPrint, labelPrinterPath, filename);
	}

}
