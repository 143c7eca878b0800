package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SalesJournalGroup;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessTurnoverGroup;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.cancelpackingnoterequest.CancelPackingNoteRequest;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {

	/**
	 * The bean is prototype-scoped, so each instance has its own formatter and msgResponse state.
	 * SimpleDateFormat must not be shared across threads.
	 */
	protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	private AppServerCache appServerCache;

	///////cancelpackingnoterequest///////////////////////////////////////////////////////
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public String processCancelPackingNoteRequest(CancelPackingNoteRequest packingNote, CancelPackingNoteDTO cancelPackingNoteDTO, ABSServiceHeader header) throws ServerArchipelException {

		try {
			initializeWebServiceForUsage(hasWS_DELIVERYVARIATION_PACKINGNOTE, ABSModules.WS_DELIVERYVARIATION_PACKINGNOTE);
			Status status = null;
			WebServiceLog wsLog = null;
			PackingNote pn = new PackingNote(packingNote.getCancelPackingNote().getPackingnoteID());

			// If loading fails, the status code stays unset and the return code becomes ERROR
			// (PNT005). This blocks every later step.
			try {
				pdPackingNote.load(pn);
				cancelPackingNoteDTO.setStatusCode(pn.getStatus().getCode());
			} catch (Exception ex) {
				cancelPackingNoteDTO.setReturnCode("ERROR");
				cancelPackingNoteDTO.setCodeError("PNT005");
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error : " + ex.getMessage());
			}

			wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
			Date today = new Date(System.currentTimeMillis());

			// This is a duplicate-request check keyed on message ID and application. If an earlier
			// call with the same function succeeded within one day, the stored response is
			// returned and the note is not cancelled again.
			if (wsLog != null) {
				if (wsLog.getReturnCode().equals("OK")) {
					if (wsLog.getFunction().equalsIgnoreCase(header.getFunction())) {
						if (ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime())) <= 1) {
							cancelPackingNoteDTO.setReturnCode("OK");
							msgResponse.setMessageID(header.getMessageID());
							msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
							msgResponse.setCode(wsLog.getCode());
							msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
							cancelPackingNoteDTO.setResponse(wsLog.getData() != null ? wsLog.getData().toString() : "");

							return cancelPackingNoteDTO.getResponse();
						}
					}
				}
			}

			// This requires the caller to set the return code to "OK" beforehand. The load failure
			// above is the only step before this one that changes it, and every later step runs
			// only while it is still "OK".
			if (cancelPackingNoteDTO.getReturnCode().equals("OK")) {

				// Only packing notes in status 10 or 20 may be cancelled. Any other status gives
				// PNT006, and nothing is changed.
				status = new Status(appServerCache.getStatusID("PN", "10", session.getLocale()));
				if (!pn.getStatus().equals(status)) {
					status = new Status(appServerCache.getStatusID("PN", "20", session.getLocale()));
					if (!pn.getStatus().equals(status)) {
						cancelPackingNoteDTO.setReturnCode("ERROR");
						cancelPackingNoteDTO.setCodeError("PNT006");
					}
				}
			}

			if (cancelPackingNoteDTO.getReturnCode().equals("OK")) {
				try {
					// The target status is code 40 of type PN, and the same code is reported back
					// to the caller once the cancel succeeds.
					long statusID = HelperService.getIDByCode("STATUS", "STATUS_ID", "STATUSTYPE", "PN", "CODE", "40");

					Main.getBean(DeliveryNoteCanceller.class).cancel(null, pn, statusID, packingNote.getCancelPackingNote().isRestoreDeliveryVariations());

					// The lines update is skipped when the note has no line list, so a null list
					// is tolerated.
					if (pn.getAllPackingNoteLines() != null)
						Main.getBean(DeliveryNoteCancelLinesProcessing.class).tryUpdateQuantityForPNLinesForORS(pn.getAllPackingNoteLines());

					if (pn.getRouteControl() != null) {
						RouteControl rc = pn.getRouteControl();

						pdRouteControl.updateRouteControlPackingStatus(rc);
					}
					cancelPackingNoteDTO.setStatusCode("40");
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error on cancel packing note! error: " + ex.getMessage());
					cancelPackingNoteDTO.setReturnCode("ERROR");
					// The exception message itself becomes the error code, so ErrorMessages may
					// find no text for it.
					cancelPackingNoteDTO.setCodeError(ex.getMessage());
				}
			}

			msgResponse.setMessageID(header.getMessageID());
			msgResponse.setResponseCode(cancelPackingNoteDTO.getReturnCode());
			msgResponse.setCode(cancelPackingNoteDTO.getCodeError());
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage(cancelPackingNoteDTO.getCodeError()));

			// Throwing here rolls back the REQUIRES_NEW transaction. msgResponse and the DTO are
			// already filled in, so the caller still sees the error.
			if (!cancelPackingNoteDTO.getReturnCode().contentEquals("OK")) {
				throw new TransactionShouldNotBeCommittedException();
			}

		} catch (ABSWebServiceException webEx) {
			cancelPackingNoteDTO.setCodeError(webEx.getMessage());
			cancelPackingNoteDTO.setCodeAdditional(webEx.getAditionalErrorMessage());
			cancelPackingNoteDTO.setReturnCode("ERROR");
			msgResponse.setMessageID(header.getMessageID());
			msgResponse.setResponseCode("ERROR");
			msgResponse.setCode(cancelPackingNoteDTO.getCodeError());
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage(cancelPackingNoteDTO.getCodeError()) + cancelPackingNoteDTO.getCodeAdditional());

		}
		// Outside the duplicate path the result is delivered through msgResponse and the DTO, not
		// through this return value.
		return "";

	}

	public String processTurnoverGroup(Session session, ArrayList<TurnoverGroup> turnOverGroupList, ABSServiceHeader header) throws ServerArchipelException {

		DTOWebServiceProcessing dtoWebServiceProcessing = new DTOWebServiceProcessing("", "", "", "", null);
		try {
			// The call goes through the proxy so that the @AbsTransactional on the inner method
			// takes effect. A direct this-call would bypass it. The rollback signal is swallowed
			// so the DTO response is returned either way.
			runThroughProxy(this).processTurnoverGroupInner(session, turnOverGroupList, header, dtoWebServiceProcessing);
		} catch (TransactionShouldNotBeCommittedException e) {
			// rolled back; the response in the DTO is still returned
		}
		return dtoWebServiceProcessing.getResponse();
	}

	@AbsTransactional(doCommit = true)
	public void processTurnoverGroupInner(Session session, ArrayList<TurnoverGroup> turnOverGroupList, ABSServiceHeader header, DTOWebServiceProcessing dtoWebServiceProcessing) throws ServerArchipelException {

		String lastCode = "";
		ArrayList<TurnoverGroup> tgResult = new ArrayList<TurnoverGroup>();

		try {
			String taxDefinition = "";
			try {
				dtoWebServiceProcessing.setReturnCode("OK");
				initializeWebServiceForUsage(hasWS_ABSSOLUTESTRUCTURES, ABSModules.WS_ABSSOLUTESTRUCTURES);
				try {
					Plant plant = pdPlant.getFirstPlantForTax();
					// If the plant setting cannot be read, taxDefinition stays "". In that case
					// the EU tax-group requirement below is not enforced.
					taxDefinition = getStringSettingValue(plant, "TAXDEFINITION");
					ExceptionHandlerServer.addToLog(" taxDefinition " + taxDefinition + " for plant  " + plant);
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error system setting TAXDEFINITION");
				}

				// Remove is rejected before the duplicate check, so a repeated Remove is never
				// answered from the log.
				if (header.getTransactionType().equals("Remove")) {
					//not allowed
					dtoWebServiceProcessing.setCodeError("ABS006");
					msgResponse.setMessageID(header.getMessageID());
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()));
					dtoWebServiceProcessing.setResponse(ProcessTurnoverGroup.convertNULLToXML());
					return;
				}

				WebServiceLog wsLog = null;
				// if a log for same is already in the web service log, return that response
				wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
				Date today = new Date(System.currentTimeMillis());

				if (wsLog != null) {
					if (wsLog.getReturnCode().equals("OK")) {
						// Same replay rule as for packing notes: the same function, a prior OK,
						// and at most one day between the two requests.
						if ((wsLog.getFunction().equalsIgnoreCase(header.getFunction())) && (ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime())) <= 1)) {

							dtoWebServiceProcessing.setReturnCode("OK");
							msgResponse.setMessageID(header.getMessageID());
							msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
							msgResponse.setCode(wsLog.getCode());
							msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
							dtoWebServiceProcessing.setResponse(wsLog.getData() != null ? wsLog.getData().toString() : "");
							dtoWebServiceProcessing.setResponse(dtoWebServiceProcessing.getResponse());
							return;
						}
					}
				}
				try {
					// The list runs in its own transactional call. Its rollback signal is caught
					// here so that the web service log below is still written with the outcome.
					runThroughProxy(this).processTurnoverGroupList(session, turnOverGroupList, header, lastCode, dtoWebServiceProcessing, tgResult, taxDefinition);
				} catch (TransactionShouldNotBeCommittedException e) {
					// rolled back; the error stays in the DTO and is logged below
				}
			} catch (ABSWebServiceException webEx) {
				dtoWebServiceProcessing.setCodeError("ABS008");
				dtoWebServiceProcessing.setCodeAdditional(webEx.getAditionalErrorMessage());
				dtoWebServiceProcessing.setReturnCode("ERROR");
				msgResponse.setMessageID(header.getMessageID());
				msgResponse.setResponseCode("ERROR");
				msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()) + dtoWebServiceProcessing.getCodeAdditional());
			}

			try {
				// Every non-Remove outcome is logged here, both success and error. This entry is
				// what the duplicate check above later finds.
				isProcessedWebServiceLog(header.getMessageID(), "Update", header.getFunction(), header.getApplication(), header.getCustomer(), header.getWebuser(), dtoWebServiceProcessing.getReturnCode(),
						dtoWebServiceProcessing.getCodeError(), ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()), dtoWebServiceProcessing.getResponse(), null,
						dtoWebServiceProcessing.getCodeAdditional());
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error when store/create web service log record!");
			}
			return;
		} catch (IOException | JAXBException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on delivery variation function!error : " + ex.getMessage());

			// Only IO and JAXB failures reach here. They skip the log write and roll back the
			// outer transaction.
			throw new TransactionShouldNotBeCommittedException();
		}
	}

	@AbsTransactional(doCommit = true)
	public void processTurnoverGroupList(Session session, ArrayList<TurnoverGroup> turnOverGroupList, ABSServiceHeader header, String lastCode, DTOWebServiceProcessing dtoWebServiceProcessing,
			ArrayList<TurnoverGroup> tgResult, String taxDefinition) throws JAXBException, IOException, ServerArchipelException {
		Iterator<TurnoverGroup> itList = turnOverGroupList.iterator();
		// Processing stops at the first item whose checks leave an error code that isValidRequest
		// rejects. Items already handled stay in tgResult, but the whole call is rolled back at
		// the end.
		while (itList.hasNext() && (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001"))) {
			TurnoverGroup turnOverGroup = itList.next();
			// lastCode is a local copy. It names the failing item in the error message below and
			// is not visible to the caller.
			lastCode = turnOverGroup.getCode();

			TurnoverGroup tg = new TurnoverGroup();
			long tgID = -1;
			try {
				// An unknown code throws here, which leaves tgID at -1. Update and Retrieve then
				// get PRD008, while add mode goes on with the new group.
				tgID = HelperService.getIDByCode("TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID", turnOverGroup.getCode());

				// A New request whose code already exists is refused with PRD007.
				if (header.getTransactionType().equals("New")) {
					dtoWebServiceProcessing.setCodeError("PRD007");
				} else {
					turnOverGroup.setID(tgID);
					if (isUpdateMode(header, tgID) || isRetrieveMode(header, tgID)) {
						tg.setID(tgID);
						if (isUpdateMode(header, tgID)) {
							// Update loads only the basic info. Retrieve loads the full group plus
							// its tax group, because the response XML is built from it.
							pdTurnoverGroup.loadInfo(tg);
						} else {
							pdTurnoverGroup.load(tg);
							if (tg.getTaxGroup() != null)
								pdTaxGroup.loadInfo(tg.getTaxGroup());
						}

						if (!isRetrieveMode(header, tgID)) {
							if (turnOverGroup.isDefActive())
								tg.setActive(turnOverGroup.isActive());
							if (turnOverGroup.getSalesJournalGroup() != null)
								tg.setSalesJournalGroup(turnOverGroup.getSalesJournalGroup());
							if (turnOverGroup.getLegacyCode() != null)
								tg.setLegacyCode(turnOverGroup.getLegacyCode());
						}
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				if (header.getTransactionType().equals("Update") || header.getTransactionType().equals("Retrieve")) {
					dtoWebServiceProcessing.setCodeError("PRD008");
				}
				// In add mode, a group sent without an active flag is created as active.
				if (isAddMode(header, tgID) && !turnOverGroup.isDefActive()) {
					turnOverGroup.setActive(true);
				}
			}

			// in add mode a missing or empty description defaults to the code
			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && isAddMode(header, tgID) && (
					(turnOverGroup.getDescription(session.getCurrentLanguage()) == null) || (turnOverGroup.getDescription(session.getCurrentLanguage()) != null && ("".equals(turnOverGroup.getDescription(session.getCurrentLanguage()).getDescription())))))
			{
				DescriptionObject dob = new DescriptionObject('I', session.getCurrentLanguage(), turnOverGroup.getCode());
				ArrayList<DescriptionObject> descr = new ArrayList<DescriptionObject>();
				descr.add(dob);
				turnOverGroup.setAllDescriptions(descr);
			}
			// SalesJournalGroup (required only when adding new one)
			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && isAddMode(header, tgID) && turnOverGroup.getSalesJournalGroup() == null) {
				dtoWebServiceProcessing.setCodeError("PRD009");
			} else if ((!isRetrieveMode(header, tgID)) && (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && turnOverGroup.getSalesJournalGroup() != null) {
				try {
					long salesJournalGroupID = HelperService.getIDByCode("SALESJOURNALGROUP", "CODE", "SALESJOURNALGROUP_ID", turnOverGroup.getSalesJournalGroup().getCode());
					SalesJournalGroup sjg = new SalesJournalGroup(salesJournalGroupID);
					pdSalesJournalGroup.loadInfo(sjg);
					// An inactive sales journal group sets PRD011, but its ID is still assigned.
					// The error stops creation and storing further down.
					if (!sjg.isActive())
						dtoWebServiceProcessing.setCodeError("PRD011");

					turnOverGroup.getSalesJournalGroup().setID(salesJournalGroupID);

					// set all update mode
					if (isUpdateMode(header, tgID)) {
						tg.getSalesJournalGroup().setID(salesJournalGroupID);
						//also set the wanted code, otherwise is null in update mode!
						tg.getSalesJournalGroup().setCode(turnOverGroup.getSalesJournalGroup().getCode());
					}

				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					dtoWebServiceProcessing.setCodeError("PRD010");
				}
			}

			// TaxGroup (required only when adding new one with EU tax definition)
			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && isAddMode(header, tgID) && "EU".equals(taxDefinition) && turnOverGroup.getTaxGroup() == null) {
				dtoWebServiceProcessing.setCodeError("PRD012");
			}

			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && (!isRetrieveMode(header, tgID)) && turnOverGroup.getTaxGroup() != null) {
				try {
					long taxGroupID = HelperService.getIDByCode("TAXGROUP", "CODE", "TAXGROUP_ID", turnOverGroup.getTaxGroup().getCode());
					TaxGroup taxGroup = new TaxGroup(taxGroupID);
					pdTaxGroup.loadInfo(taxGroup);
					if (!taxGroup.isActive())
						dtoWebServiceProcessing.setCodeError("PRD014");

					// An update may not switch the tax group: a different code gives PRDW001. This
					// relies on tg having a tax group loaded.
					if (isUpdateMode(header, tgID) && !taxGroup.getCode().equals(tg.getTaxGroup().getCode())) {
						dtoWebServiceProcessing.setCodeError("PRDW001");
					} else {
						turnOverGroup.getTaxGroup().setID(taxGroupID);

						// set all update mode
						if (isUpdateMode(header, tgID))
							tg.setTaxGroup(turnOverGroup.getTaxGroup());
					}
				} catch (Exception ex) {
					dtoWebServiceProcessing.setCodeError("PRD013");
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}
			}

			// retrieve, create & update
			if (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) {
				if (isRetrieveMode(header, tgID)) {
					tgResult.add(tg);
				}
				if (isAddMode(header, tgID)) {
					try {
						pdTurnoverGroup.create(turnOverGroup);
						// The code is blanked after create and before the group is added to the
						// response list. Create must therefore run first.
						turnOverGroup.setCode("");
						tgResult.add(turnOverGroup);
					} catch (Exception ex) {
						// The same code, PRD0115, covers both create and store failures.
						dtoWebServiceProcessing.setCodeError("PRD0115");
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}
				}
				if (isUpdateMode(header, tgID)) {
					try {
						if (turnOverGroup.getDescription(session.getCurrentLanguage()) != null)
							tg.setAllDescriptions(session.getCurrentLanguage(), turnOverGroup.getDescription(session.getCurrentLanguage()).getDescription());
						pdTurnoverGroup.store(tg);
						// As in add mode, the code is cleared only after store succeeds.
						tg.setCode("");
						tgResult.add(tg);
					} catch (Exception ex) {
						dtoWebServiceProcessing.setCodeError("PRD0115");
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}
				}

			}
		}

		// Any error code that isValidRequest rejects turns the overall return code into ERROR.
		if (!isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001"))
			dtoWebServiceProcessing.setReturnCode("ERROR");

		msgResponse.setMessageID(header.getMessageID());
		msgResponse.setResponseCode(dtoWebServiceProcessing.getReturnCode());
		msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
		if (dtoWebServiceProcessing.getReturnCode().equals("ERROR"))
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()) + (dtoWebServiceProcessing.getReturnCode().equals("ERROR") ? " Error from turnovergroup code " + lastCode : ""));
		if (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) {
			dtoWebServiceProcessing.setResponse(ProcessTurnoverGroup.convertTurnOverGroupToXML(session, tgResult));
			return;
		} else {
			dtoWebServiceProcessing.setResponse(ProcessTurnoverGroup.convertNULLToXML());
			// The empty XML response is set before throwing, so the caller can return it after the
			// rollback.
			throw new TransactionShouldNotBeCommittedException();
		}
	}

}
