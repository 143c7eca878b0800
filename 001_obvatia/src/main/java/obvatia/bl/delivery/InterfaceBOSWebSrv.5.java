package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessProductGroup;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.customer.PDCountry;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {
	
	/**
	 * SimpleDateFormat is not thread-safe. The prototype scope gives each injection its own
	 * instance.
	 */
	protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	protected SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Checks one turnover group and returns the error code to carry forward. A non-empty incoming
	 * code is returned unchanged, so in the chained calls below the first failure wins and later
	 * groups are not looked up.
	 */
	private String evaluateTurnOverGroup(boolean useTurnoverGroup, boolean useTaxGroup, TurnoverGroup turnOverGroup, ProductGroup productGroup, ABSServiceHeader header, long pgID, String codeError) {
		if (!"".equals(codeError))
			return codeError;
		if (!useTurnoverGroup)
			return codeError;
		
		// A missing group is an error only when adding. On update a null group is allowed and
		// leaves the stored group untouched, because the copy step further down only takes
		// non-null groups.
		if (isAddMode(header, pgID) && turnOverGroup==null)
			return "PRD021";

		if (turnOverGroup != null) {
			String code = turnOverGroup.getCode();
			try {
				long tgID = HelperService.getIDByCode("TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID", code);
				// The ID must be set before loadInfo, which loads by ID. An unknown code makes the
				// lookup throw, which is reported as PRD008.
				turnOverGroup.setID(tgID);
				
				pdTurnoverGroup.loadInfo(turnOverGroup);
				pdTaxGroup.loadInfo(turnOverGroup.getTaxGroup());
						
				if (!turnOverGroup.isActive())
					return "PRD022";
						
				// The tax group match is checked only when the caller passes useTaxGroup. That is
				// true only on update with a changed tax group, turnover groups enabled and an EU
				// tax definition.
				if (useTaxGroup)
					if (!turnOverGroup.getTaxGroup().getCode().equals(productGroup.getTaxGroup().getCode()))
						return "PRD020";
			}
			catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				return "PRD008";
			}
		}
		
		return codeError;
	}
	
	@AbsTransactional(doCommit = true)	
	public String processProductGroup(Session session, ArrayList productGroupList, ABSServiceHeader header) throws ServerArchipelException {
		String returnCode = "";
		String codeError = "";
		String response = "";
		ArrayList pgResult = null;
		String lastCode = "";
		String codeAdditional = "";
		
		try {
			returnCode = "OK";
			
			try {
				initializeWebServiceForUsage(hasWS_ABSSOLUTESTRUCTURES, ABSModules.WS_ABSSOLUTESTRUCTURES);				
				// A US tax definition with more than one taxable country stops the request before
				// any item is touched.
				boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(session);
				if (isTaxDefinitionUS && PDCountry.getNumberOfTaxableCountries()>1) {
					throw new ServerArchipelException("WebService process can not be started because tax is defined for multiple countries !");
				}
				String taxDefinition = "";
				boolean useTurnoverGroup = false;
				boolean taxDefinitionEU = false;
				// A failure here is only logged. The defaults then stay in force: turnover groups
				// are off and the tax definition is not EU.
				try {
					// Tax settings come from the first plant for tax, or from the session's
					// business unit plant if there is none.
					Plant plant = pdPlant.getFirstPlantForTax();
					if (plant == null) {
						plant = session.getCurrentBusinessUnit().getPlant();
					}
					taxDefinition = getStringSettingValue(plant, "TAXDEFINITION");
					taxDefinitionEU = "EU".equals(taxDefinition);
					useTurnoverGroup = getBooleanSettingValue(plant, "USETURNOVERGROUP");
				}
				catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error system setting ");
				}
				
				// Remove is always refused with ABS006, before the duplicate check.
				if (header.getTransactionType().equals("Remove")) {
					codeError = "ABS006";
					msgResponse.setMessageID(header.getMessageID());
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode(codeError);
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
					return ProcessProductGroup.convertNULLToXML();
				}

				WebServiceLog wsLog = null;
				wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
				Date today = new Date(System.currentTimeMillis());
				// A request is treated as a replay when the log has the same message ID and
				// application, an OK result, the same function, and is at most one day old. The
				// stored response data is returned without reprocessing and without commit or
				// rollback.
				if (wsLog != null && wsLog.getReturnCode().equals("OK") && wsLog.getFunction().equalsIgnoreCase(header.getFunction()) && ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime())) <= 1) {
					returnCode = "OK";
					msgResponse.setMessageID(header.getMessageID());
					msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
					msgResponse.setCode(wsLog.getCode());
					msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
					response = (wsLog.getData() != null ? wsLog.getData().toString() : "");
					return response;
				}

				Iterator itPG = productGroupList.iterator();
				pgResult = new ArrayList();
				while (itPG.hasNext() && isValidRequest(codeError, "PRDW002")) {
					ProductGroup productGroup = (ProductGroup) itPG.next();
					ProductGroup pg = new ProductGroup();
					// pgID stays -1 when the code lookup throws. The add, update and retrieve mode
					// checks below all take pgID.
					long pgID = -1;
					try {
						pgID = HelperService.getIDByCode("PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", productGroup.getCode());
						lastCode = productGroup.getCode();

						// A successful lookup means the code already exists, so a New request
						// fails with PRD016.
						if (header.getTransactionType().equals("New"))
							codeError = "PRD016";
						else {
							productGroup.setID(pgID);
							if (isUpdateMode(header, pgID)) {
								// pg holds the stored record and is what gets saved on update.
								// productGroup carries the incoming values.
								pg.setID(pgID);
								pdProductGroup.load(pg);
							}
							// Retrieve loads the stored group into the result and skips all
							// validation for this item.
							if (isRetrieveMode(header, pgID)) {
								pdProductGroup.load(productGroup);
								pgResult.add(productGroup);
								continue;
							}
						}
					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						// A failed lookup on Update or Retrieve means the code is unknown.
						if (pgID < 0 && (header.getTransactionType().equals("Update") || header.getTransactionType().equals("Retrieve")))
							codeError = "PRD015";
						// A new group whose active flag was not supplied defaults to active.
						if (!productGroup.isDefActive() && isAddMode(header, pgID))
							productGroup.setActive(true);
					}

					if (isValidRequest(codeError, "PRDW002")) {
						if (isAddMode(header, pgID)) {
							// When adding without a description in the session language, the code
							// is used as the description.
							if (productGroup.getDescription(session.getCurrentLanguage()) == null
									|| ((productGroup.getDescription(session.getCurrentLanguage()) != null) && ("".equals(productGroup.getDescription(session.getCurrentLanguage()).getDescription())))) {
								DescriptionObject dob = new DescriptionObject('I', session.getCurrentLanguage(), productGroup.getCode());
								ArrayList descr = new ArrayList();
								descr.add(dob);
								productGroup.setAllDescriptions(descr);
							}
						}
					
						if (isAddMode(header, pgID) && productGroup.getActivity() == null) {
							codeError = "PRD017";
						}
					}

					if (!isRetrieveMode(header, pgID) && productGroup.getActivity() != null && isValidRequest(codeError, "PRDW002")) {
						try {
							long activityID = HelperService.getIDByCode("ACTIVITY", "CODE", "ACTIVITY_ID", productGroup.getActivity().getCode());
							Activity activ = new Activity(activityID);
							pdActivity.loadInfo(activ);
							if (!activ.isActive())
								codeError = "PRD019";
							
							// On an activity change, addNotDefinedCustActiv may return true, which
							// sets PRDW002. The new activity is still assigned to pg. A failure
							// here is only logged and does not set an error code.
							if (isUpdateMode(header, pgID) && (!pg.getActivity().getCode().equals(productGroup.getActivity().getCode()))) {
								try {
									if (pdCustomerActivity.addNotDefinedCustActiv(productGroup.getID(), activityID, pg.getActivity().getID())) {
										codeError = "PRDW002";
									}
									pg.setActivity(new Activity(activityID));
								} catch (Exception ex) {
									ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
								}
							}
							// The incoming activity takes the looked-up ID even when it is
							// inactive, because PRD019 is only recorded.
							productGroup.getActivity().setID(activityID);
						} catch (Exception ex) {
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							codeError = "PRD018";
						}
					}
					
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID)
									&& (productGroup.getTaxGroups() == null || productGroup.getTaxGroups().get(0) == null)) {
						codeError = "PRD012";
					}
					
					boolean useTaxGroup = false;
					if (isValidRequest(codeError, "PRDW002")
									&& (productGroup.getTaxGroups() != null && productGroup.getTaxGroups().get(0) != null)) {
						try {
							TaxGroup tg = (TaxGroup) productGroup.getTaxGroups().get(0);
							long tgID = HelperService.getIDByCode("TAXGROUP", "CODE", "TAXGROUP_ID", tg.getCode());
							TaxGroup ptg = null;
							if (pg.getTaxGroups() != null && pg.getTaxGroups().size() > 0)
								ptg = (TaxGroup) pg.getTaxGroups().get(0);
							tg.setID(tgID);
							
							pdTaxGroup.loadInfo(tg);
							if (!tg.isActive())
								codeError = "PRD014";
							else {
								// useTaxGroup turns on the tax group match in
								// evaluateTurnOverGroup for every turnover group of this item.
								useTaxGroup = isUpdateMode(header, pgID) && (ptg==null || !tg.getCode().equals(ptg.getCode())) && useTurnoverGroup && taxDefinitionEU;
							}
							
							// The tax group is stamped with the taxable country whether or not it
							// is active.
							tg.setCountry(pdCountry.getTaxableCountry());
							if (isUpdateMode(header, pgID))
								pg.setTaxGroup(tg);
						} catch (Exception ex) {
							codeError = "PRD013";
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}
					}
					
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getRentTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getWashTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getReplacementTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getSalesTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getLossTurnoverGroup(), productGroup, header, pgID, codeError);
					
					// When adding without an advance group, it defaults to the rent group.
					// Otherwise the given group is validated. Corrections also default to rent,
					// and wash COG defaults to wash.
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && (productGroup.getAdvanceTurnoverGroup() == null)) {
						productGroup.setAdvanceTurnoverGroup(productGroup.getRentTurnoverGroup());
					}
					else {
						codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getAdvanceTurnoverGroup(), productGroup, header, pgID, codeError);
					}
					
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && (productGroup.getCorrectionsTurnoverGroup() == null)) {
						productGroup.setCorrectionsTurnoverGroup(productGroup.getRentTurnoverGroup());
					}
					else {
						codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getCorrectionsTurnoverGroup(), productGroup, header, pgID, codeError);
					}
					
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && (productGroup.getWashCOGTurnoverGroup() == null)) {
						productGroup.setWashCOGTurnoverGroup(productGroup.getWashTurnoverGroup());
					}
					else {
						codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getWashCOGTurnoverGroup(), productGroup, header, pgID, codeError);
					}
					
					// Only the turnover groups that were supplied overwrite the stored ones, and
					// only when turnover groups are enabled.
					if (isValidRequest(codeError, "PRDW002") && isUpdateMode(header, pgID)) {
						if (useTurnoverGroup && productGroup.getWashTurnoverGroup() != null)
							pg.setWashTurnoverGroup(productGroup.getWashTurnoverGroup());
						if (useTurnoverGroup && productGroup.getRentTurnoverGroup() != null)
							pg.setRentTurnoverGroup(productGroup.getRentTurnoverGroup());
						if (useTurnoverGroup && productGroup.getReplacementTurnoverGroup() != null)
							pg.setReplacementTurnoverGroup(productGroup.getReplacementTurnoverGroup());
						if (useTurnoverGroup && productGroup.getSalesTurnoverGroup() != null)
							pg.setSalesTurnoverGroup(productGroup.getSalesTurnoverGroup());
						if (useTurnoverGroup && productGroup.getLossTurnoverGroup() != null)
							pg.setLossTurnoverGroup(productGroup.getLossTurnoverGroup());
						if (useTurnoverGroup && productGroup.getAdvanceTurnoverGroup() != null)
							pg.setAdvanceTurnoverGroup(productGroup.getAdvanceTurnoverGroup());
						if (useTurnoverGroup && productGroup.getWashCOGTurnoverGroup() != null)
							pg.setWashCOGTurnoverGroup(productGroup.getWashCOGTurnoverGroup());
						if (useTurnoverGroup && productGroup.getCorrectionsTurnoverGroup() != null) {
							pg.setCorrectionsTurnoverGroup(productGroup.getCorrectionsTurnoverGroup());
						}
						// These fields are copied only when the incoming request defined them, as
						// signalled by the isDef flags.
						if (pg.isDefExcludeCorrOverDeliveries()) pg.setCorrectionOverDeliveries(productGroup.isCorrectionOverDeliveries());
						if (pg.isDefExcludeCorrShortages()) pg.setCorrectionShortages(productGroup.isCorrectionShortages());
						if (pg.isDefLegacyCode()) pg.setLegacyProductGroupCode(productGroup.getLegacyProductGroupCode());
						if (productGroup.getDescription(session.getCurrentLanguage()) != null) {
							// The description is added as an update entry ('U'), while a new group
							// gets an insert entry ('I').
							DescriptionObject dob = new DescriptionObject('U', session.getCurrentLanguage(), productGroup.getDescription(session.getCurrentLanguage()).getDescription());
							pg.addDescription(dob);
						}
					}
					
					// With turnover groups disabled, a new group is created with all eight
					// turnover groups cleared, including any defaults set above.
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && !useTurnoverGroup) {
						productGroup.setWashTurnoverGroup(null);
						productGroup.setRentTurnoverGroup(null);
						productGroup.setReplacementTurnoverGroup(null);
						productGroup.setSalesTurnoverGroup(null);
						productGroup.setLossTurnoverGroup(null);
						productGroup.setAdvanceTurnoverGroup(null);
						productGroup.setWashCOGTurnoverGroup(null);
						productGroup.setCorrectionsTurnoverGroup(null);				
					}
					
					if (isValidRequest(codeError, "PRDW002")) {
						// A missing plant department is taken from the session workstation, when
						// there is one.
						if (productGroup.getPlantDepartment() == null && session.getWorkstation()!=null)
							productGroup.setPlantDepartment(session.getWorkstation().getPlantDepartment());

						if (isAddMode(header, pgID)) {
							try {
								productGroup.setInsertAllPD(true);
								pdProductGroup.create(productGroup);
								// After create, the code is blanked on the object that goes into
								// the response list.
								productGroup.setCode("");
								pgResult.add(productGroup);
							} catch (Exception ex) {
								codeError = "PRD0116";
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
						}

						if (isUpdateMode(header, pgID)) {
							try {
								pdProductGroup.store(pg);
								pg.setCode("");
								pgResult.add(pg);
							} catch (Exception ex) {
								codeError = "PRD0116";
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
						}
					}
				}
			}
			catch(ABSWebServiceException webEx) {
				// A web service exception ends the loop. Its message becomes the error code and
				// its additional text is appended to the response message.
				codeError = webEx.getMessage();
				codeAdditional = webEx.getAditionalErrorMessage();
				returnCode = "ERROR";
				msgResponse.setMessageID(header.getMessageID());
				msgResponse.setResponseCode("ERROR");
				msgResponse.setCode(codeError);
			}			
            
			if (!isValidRequest(codeError, "PRDW002"))
				returnCode = "ERROR";
				
			msgResponse.setMessageID(header.getMessageID());
			msgResponse.setResponseCode(returnCode);
			msgResponse.setCode(codeError);
			if (returnCode.equals("ERROR"))
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional + 
							(isValidRequest(codeError, "PRDW002") ? " " : " Error when process product group " + lastCode));
			
			// Commit depends on "PRDW001", while the other checks use "PRDW002", so the two
			// outcomes can differ for the same code.
			if (isValidRequest(codeError, "PRDW001"))
				Transaction.commit();
			else
				Transaction.rollback();
			
			try {
				if (isValidRequest(codeError, "PRDW002")) {
					if (pgResult != null && !pgResult.isEmpty())
						response = ProcessProductGroup.convertProductGroupToXML(session, pgResult);
					else
						response = ProcessProductGroup.convertNULLToXML();
				} else {
					response = ProcessProductGroup.convertNULLToXML();
				}
				// The request is logged together with its response, which is what the replay check
				// above reads back.
				isProcessedWebServiceLog(header.getMessageID(), "Update", header.getFunction(), header.getApplication(), header.getCustomer(), header.getWebuser(),
						returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError), response, null, codeAdditional);
			}
			catch (Exception ex) {
				// If writing the log fails, the transaction is rolled back even after the commit
				// above.
				Transaction.rollback();
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error when store/create web service log record!");
			}

		} catch (IOException | JAXBException ex) {
			Transaction.rollback();
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on process product group function!" + "error : " + ex.getMessage());
		}
		return response;
	}

	protected ArrayList getListSD() {
		return sdResult;
	}
}
