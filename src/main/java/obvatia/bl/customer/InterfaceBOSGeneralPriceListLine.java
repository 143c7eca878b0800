/*
 * Accepts a web service request carrying general price list lines and, for each line in turn,
 * validates it by its price type, resolves the price list, product, size, finishing method and
 * start date, and then, as the header's mode decides, retrieves, updates or creates the matching
 * price record. The public entry method calls the inner method through the proxy, so the inner one
 * runs in its own new transaction. Any failure there ends in a
 * TransactionShouldNotBeCommittedException, so the transaction is not committed, and a finally
 * block writes the web service log in every case. The XML response goes back to the caller as the
 * name of a DTONumber. The plant's settings and its module flag are read once, after construction,
 * into fields that the rent price validation later uses.
 */
package obvatia.bl.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.RepairType;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.process.ProcessGeneralPriceListLine;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineRequest;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineType;

import java.math.BigInteger;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Implementation for web service that process general price list line
 *
 */
@Service
@Scope("prototype")
public class InterfaceBOSGeneralPriceListLine extends InterfaceBOSGenericWebSrv {
	

	// SystemSettings and Modules
	private int sysBill3PriceType;
	/**
	 * Value of setting DEFAULTRENTMETHODGARMENTS for the current plant, or 0 if it could not be
	 * read. It supplies the default type of rent for garment products (typeOfMerchandise 2), with
	 * the value 3 mapped to rent type 1.
	 */
	private int sysDefaultRentMethodGarments;
	/**
	 * True when the plant has module INVOICEPERACTIVITY; without it a rent line with type of rent
	 * 8 is rejected.
	 */
	private boolean hasModuleInvoicePerActivity;
	/**
	 * Source of both the integer settings and the module flag read when the bean is initialised.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Reads system settings and modules for the current plant
	 */
	@PostConstruct
	private void initialize() {
		// System settings
		readSystemSettings(session.getCurrentBusinessUnit().getPlant());
		// Modules
		readModules(session.getCurrentBusinessUnit().getPlant().getCode());
	}

	/**
	 * Read modules for current plant
	 */
	private void readModules(String plantCode) {
		// The module check is keyed by the plant code string, while the settings below are read
		// with the Plant object itself.
		hasModuleInvoicePerActivity = systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.INVOICEPERACTIVITY);
	}
	
	/**
	 * Read system settings
	 */
	private void readSystemSettings(Plant plant) {
		// BILL3PRICETYPE
		try {
			// Unreadable settings are only logged, never rethrown, so construction always
			// completes; a fallback of 0 for BILL3PRICETYPE makes every later rent line with type
			// of rent 7 fail with ABS005.
			sysBill3PriceType =  systemSettingsAndModulesMgr.getIntSettingValue(plant, "BILL3PRICETYPE");
		} catch (Exception e) {
			// The null check only keeps the log message from failing; the plant itself is still
			// passed to the settings manager as is.
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting BILL3PRICETYPE for plant "+(plant==null?"null":plant.getCode()));
			sysBill3PriceType = 0;
		}
		// DEFAULTRENTMETHODGARMENTS
		try {
			// With the fallback of 0, a garment rent line that gives no type of rent gets type 0.
			// The range check then rejects it: merchandise 2 with setting 0 becomes BigInteger 0,
			// which fails "< 1" and yields ABS005.
			sysDefaultRentMethodGarments =  systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEFAULTRENTMETHODGARMENTS");
		} catch (Exception e) {
			// Same logging-only handling as for BILL3PRICETYPE, so a missing setting never stops
			// the bean from being created.
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting DEFAULTRENTMETHODGARMENTS for plant "+(plant==null?"null":plant.getCode()));
			sysDefaultRentMethodGarments = 0;
		}
	}

	/**
	 * The method in the webservice, logging is done therein
	 *
	 * @param generalPriceListLineRequest
	 * @param header
	 * @return the name set on the result by the inner processing
	 * @throws ServerArchipelException
	 */
	public String processGeneralPriceListLine(GeneralPriceListLineRequest generalPriceListLineRequest, ABSServiceHeader header) throws ServerArchipelException {
		// The inner method returns void and may end by throwing, so this holder is the only way
		// its XML response reaches the caller.
		DTONumber result = new DTONumber();
		// Starts empty so that the caller receives an empty string when the inner method fails and
		// no fallback response is built, which happens when createWebServiceLog is false.
		result.setName("");
		try {
			// Calling through the proxy rather than on this directly lets the @AbsTransactional
			// annotation of the inner method apply, so all lines of one request are committed or
			// rolled back together.
			runThroughProxy(this).processGeneralPriceListLineInner(generalPriceListLineRequest, header, result);
		} catch (TransactionShouldNotBeCommittedException e) {
			// The web service log has already been written by the inner method.
		}
		// The name is the response that the inner method built, or the stored one of a reissued
		// request.
		return result.getName();
	}

	/**
	 * Processes the price list lines in its own transaction, logging is done therein
	 *
	 * @param generalPriceListLineRequest
	 * @param header
	 * @param result
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public void processGeneralPriceListLineInner(GeneralPriceListLineRequest generalPriceListLineRequest, ABSServiceHeader header, DTONumber result) throws ServerArchipelException {
		// returnCode, codeError, codeAdittion and response are read by the finally block to write
		// the log, so each catch block updates them before it throws.
		String returnCode = "";
		String codeError = "";
		// Collects one entry per processed line: the loaded price entity in retrieve mode,
		// otherwise the line ID as a Long. ProcessGeneralPriceListLine.convertToXML turns the list
		// into the response.
		ArrayList<Object> responseArray = new ArrayList<Object>();
		String codeAdittion = "";
		String response = "";
		// -1 until a key lookup or a create assigns it. It is the ID passed to every mode check
		// and the value reported for each stored line, and it carries over from one line to the
		// next.
		long generalPriceListLineID = -1L;
		// ID of the price list named by the line's price type and price list code, resolved anew
		// for each line.
		long generalPriceListID = -1L; 
		try {
			// Set status to OK
			returnCode = "OK";
			// Check WS istalled
			initializeWebServiceForUsage(
					hasWS_PRICELISTS, ABSModules.WS_PRICELISTS
			);
			// Check if any doubles
			String reissue = reIssue(header);
			// A non-null value from reIssue is a stored response for this header, which is
			// returned without processing any lines; the finally block still runs and logs it with
			// return code OK, because the response is not empty.
			if (reissue != null) {
				response = reissue;
				result.setName(reissue);
				return;
			}
			// Get current date
			Date currentDate = new Date(System.currentTimeMillis());
			Product product = null;
			SizeDefinition size = null;
			FinishingMethod finishingMethod = null;
			Date gpllStartDate = null;
			// Lines are handled strictly one after another, each validated and then stored before
			// the next is read; the first exception aborts the whole request, and the lines stored
			// before it are rolled back with the transaction.
			List<GeneralPriceListLineType> generalPriceListLines = generalPriceListLineRequest.getGeneralPriceListLine();
			Iterator<GeneralPriceListLineType> generalPriceListLinesIt = generalPriceListLines.iterator();
			while (generalPriceListLinesIt.hasNext()) {
				// Validation may write defaults back into this request object (size "*", finishing
				// method "*", wash price type, type of rent, changes per week, soil), and the
				// later lookups and stores read those defaulted values.
				GeneralPriceListLineType generalPriceListLineType = generalPriceListLinesIt.next();

				// Validate price type
				if (generalPriceListLineType.getPriceType().intValue() < 1 || generalPriceListLineType.getPriceType().intValue() > 9) {
					// Price types outside 1..9 are rejected before any lookup. Type 8 passes this
					// check but matches no case in either switch below.
					throw new ABSWebServiceException("ABS005", "", "");
				}
				
				// Get general price list ID
				try {
					// The price list is found by the pair price type and code. Any failure,
					// including no matching row, is logged unless logging is off and reported as
					// GPL003.
					generalPriceListID = HelperService.getIDByCode("GENERALPRICELIST", "GENERALPRICELIST_ID", 2, new String[]{"PRICETYPE", "CODE"}, new Object[]{generalPriceListLineType.getPriceType(), generalPriceListLineType.getPriceListCode()});
				} catch (Exception ex) {
					if (levelLog != NEVER_LOG) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}
					throw new ABSWebServiceException("GPL003", "", "");
				}

				// Check general price list is still active
				if (isUpdateMode(header, generalPriceListLineID) || isAddMode(header, generalPriceListLineID)) {
					GeneralPriceList gpl = new GeneralPriceList(generalPriceListID);
					pdGeneralPriceList.load(gpl);
					if (!gpl.isActive()) {
						throw new ABSWebServiceException("GPL004", "", "");
					}
				}

				// Validate product
				if (
						(generalPriceListLineType.getPriceType().intValue() == 1) || (generalPriceListLineType.getPriceType().intValue() == 2) || (generalPriceListLineType.getPriceType().intValue() == 3) || 
						(generalPriceListLineType.getPriceType().intValue() == 4) || (generalPriceListLineType.getPriceType().intValue() == 7) || (generalPriceListLineType.getPriceType().intValue() == 9)
				) {
					// Check has product
					if (generalPriceListLineType.getProductCode() == null || "".equals(generalPriceListLineType.getProductCode())) {
						// Price types 1, 2, 3, 4, 7 and 9 are product based and need a non-empty
						// product code; a missing one yields ABS007 with the field name "Product".
						throw new ABSWebServiceException("ABS007", "", "Product");
					}
					// From here on product is non-null for these types, which the size, finishing
					// method and key lookups below depend on.
					product = validateProduct(generalPriceListLineType.getProductCode());
					// The product's typeOfMerchandise must fit the price type: types 1 to 3 refuse
					// merchandise 3, type 7 requires merchandise 4 and type 9 requires merchandise
					// 2, each failing with PRD001 and the text shown.
					if (
							((generalPriceListLineType.getPriceType().intValue() == 1) || (generalPriceListLineType.getPriceType().intValue() == 2) || (generalPriceListLineType.getPriceType().intValue() == 3)) && 
							product.getTypeOfMerchandise() == 3
					) {
						throw new ABSWebServiceException("PRD001", (String) null, "Product is a DISPONSIBLE product!");
					}
					if (generalPriceListLineType.getPriceType().intValue() == 7 && product.getTypeOfMerchandise() != 4) {
						throw new ABSWebServiceException("PRD001", (String) null, "Product is not a EMBLEM product!");
					}
					if (generalPriceListLineType.getPriceType().intValue() == 9 && product.getTypeOfMerchandise() != 2) {
						throw new ABSWebServiceException("PRD001", (String) null, "Product is not a GARMENT product!");
					}
				}
				
				// Size definition is mandatory for emblem price type
				if (generalPriceListLineType.getPriceType().intValue() == 7) {
					// For emblem prices (type 7) the size code must be given and may not be the
					// wildcard "*", which the other product types receive as their default.
					if (generalPriceListLineType.getSizeDefinitionCode() == null || "".equals(generalPriceListLineType.getSizeDefinitionCode())) {
						throw new ABSWebServiceException("ABS007", "", "SizeDefinition");
					}
					else if (generalPriceListLineType.getSizeDefinitionCode().equals("*")) {
						throw new ABSWebServiceException("PRD002", "", "");
					}
				}
				
				// Validate size if exist
				boolean sizeEmptyAndMandatory = false;
				// For types 1, 2, 3, 4 and 9 a missing size code is replaced by "*", and the flag
				// is set so that a failing size lookup reports ABS007 ("SizeDefinition" missing)
				// instead of PRD002 (not found).
				if (
						((generalPriceListLineType.getPriceType().intValue() == 1) || (generalPriceListLineType.getPriceType().intValue() == 2)
						|| (generalPriceListLineType.getPriceType().intValue() == 3) || (generalPriceListLineType.getPriceType().intValue() == 4)
						|| (generalPriceListLineType.getPriceType().intValue() == 9)) &&
						(generalPriceListLineType.getSizeDefinitionCode() == null || "".equals(generalPriceListLineType.getSizeDefinitionCode()))
				) {
					generalPriceListLineType.setSizeDefinitionCode("*");
					sizeEmptyAndMandatory = true;
				}
				// Size is validated only for product based types; types 5 and 6 never reach
				// validateSizeDefinition.
				if (product != null && generalPriceListLineType.getPriceType().intValue() != 5 && generalPriceListLineType.getPriceType().intValue() != 6) {
					size = validateSizeDefinition(generalPriceListLineType.getSizeDefinitionCode(), product.getID(), false, sizeEmptyAndMandatory);
				}
				
				// Validate finishing method
				if (generalPriceListLineType.getPriceType().intValue() == 1 || generalPriceListLineType.getPriceType().intValue() == 2 || generalPriceListLineType.getPriceType().intValue() == 9) {
					// For wash, rent and insurance prices (types 1, 2 and 9) a missing finishing
					// method code defaults to "*", which is then validated against the product
					// like any other code.
					if (generalPriceListLineType.getFinishingMethodCode() == null || "".equals(generalPriceListLineType.getFinishingMethodCode())) {
						generalPriceListLineType.setFinishingMethodCode("*");
					}
					finishingMethod = validateFinishingMethod(generalPriceListLineType.getFinishingMethodCode(), product.getID(), false);
				}
				
				// Get start date
				if (generalPriceListLineType.getStartDate() != null) {
					// Year, month and day are read from the request's start date without any null
					// check.
					int year = generalPriceListLineType.getStartDate().getYear().intValue();
					int month = generalPriceListLineType.getStartDate().getMonth().intValue();
					int day = generalPriceListLineType.getStartDate().getDay().intValue();
					int minutes;
					// Each time part that is absent is passed on as 0, so a start date given as a
					// plain day has hours, minutes, seconds and milliseconds of 0.
					minutes = generalPriceListLineType.getStartDate().getMinutes() != null ? generalPriceListLineType.getStartDate().getMinutes().intValue() : 0;
					int hour;
					hour = generalPriceListLineType.getStartDate().getHours() != null ? generalPriceListLineType.getStartDate().getHours().intValue() : 0;
					int seconds;
					seconds = generalPriceListLineType.getStartDate().getSeconds() != null ? generalPriceListLineType.getStartDate().getSeconds().intValue() : 0;
					int miliseconds;
					miliseconds = generalPriceListLineType.getStartDate().getMilliseconds() != null ? generalPriceListLineType.getStartDate().getMilliseconds().intValue() : 0;
					// Validation runs on the raw parts before ABSDateUtils.getDate builds the
					// date, so an impossible date fails here before any price is looked up.
					validateDateTimeStamp(year, month, day, hour, minutes, seconds, miliseconds);
					gpllStartDate = ABSDateUtils.getDate(year, month, day, hour, minutes, seconds, miliseconds);
				}
				else {
					// Without a start date the line uses the request-wide date taken before the
					// loop.
					gpllStartDate = currentDate;
				}

				// Both stay -1 unless the weight (5) or repair (6) branch resolves them, and they
				// are then used as stored key values.
				long weighingCategoryId = -1L;
				long repairTypeId = -1L;
				try {
					// Validate data for each type of price
					switch (generalPriceListLineType.getPriceType().intValue()) {
						case 1 :
							// Default and validate wash price type when not retrieving
							if (!isRetrieveMode(header, generalPriceListLineID)) {
								if (!generalPriceListLineType.isSetWashPriceType() || generalPriceListLineType.getWashPriceType() == null) {
									generalPriceListLineType.setWashPriceType(new BigInteger("1"));
								}
								// After defaulting, only wash price types 1, 2 and 4 are accepted;
								// 3 or any other value yields ABS005 with the field name
								// "WashPriceType".
								if (generalPriceListLineType.getWashPriceType().intValue() != 1 && generalPriceListLineType.getWashPriceType().intValue() != 2 && generalPriceListLineType.getWashPriceType().intValue() != 4) {
									throw new ABSWebServiceException("ABS005", "", "WashPriceType");
								}
							}
							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// Six key columns identify a wash price. The IDs are passed as
									// strings built with "" + id, while the start date and wash
									// price type are passed as objects.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALWASHPRICE", "GENERALWASHPRICE_ID", 6, 
											new String[]{"GENERALPRICELIST_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID", "STARTDATE", "PRICETYPE"}, 
											new Object[]{"" + generalPriceListID, "" + product.getID(), "" + size.getID(), "" + finishingMethod.getID(), gpllStartDate, generalPriceListLineType.getWashPriceType()}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
	
							break;
						case 2 :
							// Default and validate rent type when not retrieving
							if (!isRetrieveMode(header, generalPriceListLineID)) {
								if (!generalPriceListLineType.isSetTypeOfRent() || generalPriceListLineType.getTypeOfRent() == null) {
									// Only merchandise 1 and 2 receive a default type of rent; for
									// any other merchandise the type of rent must come with the
									// request.
									if (product.getTypeOfMerchandise() == 1) {
										generalPriceListLineType.setTypeOfRent(new BigInteger("1"));
									}
									else if (product.getTypeOfMerchandise() == 2) {
										// Setting value 3 is mapped to rent type 1 and every other
										// value is used directly, for example a setting of 2 gives
										// type of rent 2.
										generalPriceListLineType.setTypeOfRent(sysDefaultRentMethodGarments == 3 ? new BigInteger("1") : new BigInteger(""+sysDefaultRentMethodGarments));
									}
								}
								// Type of rent requires system setting BILL3PRICETYPE
								if (generalPriceListLineType.getTypeOfRent().intValue() == 7 && sysBill3PriceType==0) {
									throw new ABSWebServiceException("ABS005", "", "");
								} 
								// Type of rent requires module InvoicePerActivity!
								if (!hasModuleInvoicePerActivity && generalPriceListLineType.getTypeOfRent().intValue() == 8) {
									throw new ABSWebServiceException("ABS005", "", "");
								}
								// Check values correct
								if (generalPriceListLineType.getTypeOfRent().intValue() < 1 || generalPriceListLineType.getTypeOfRent().intValue() > 8) {
									throw new ABSWebServiceException("ABS005", "", "");
								}
								// Type of rent 2 counts changes per week, with a default of 5 and
								// a range of 1..99; type 4 below defaults to 1 with a range of
								// 1..53.
								if (generalPriceListLineType.getTypeOfRent().intValue() == 2) {
									if (!generalPriceListLineType.isSetChangesPerWeek() || generalPriceListLineType.getChangesPerWeek() == null) {
										generalPriceListLineType.setChangesPerWeek(new BigInteger("5"));
									}
									if (generalPriceListLineType.getChangesPerWeek().intValue() < 1 || generalPriceListLineType.getChangesPerWeek().intValue() > 99) {
										throw new ABSWebServiceException("ABS005", "", "ChangesPerWeek");
									}
								}
								if (generalPriceListLineType.getTypeOfRent().intValue() == 4) {
									if (!generalPriceListLineType.isSetChangesPerWeek() || generalPriceListLineType.getChangesPerWeek() == null) {
										generalPriceListLineType.setChangesPerWeek(new BigInteger("1"));
									}
									if (generalPriceListLineType.getChangesPerWeek().intValue() < 1 || generalPriceListLineType.getChangesPerWeek().intValue() > 53) {
										throw new ABSWebServiceException("ABS005", "", "ChangesPerWeek");
									}
								}
								// Type of rent 8 needs an invoice frequency of 10, 40 or 110; any
								// other value yields ABS005.
								if (
										generalPriceListLineType.getTypeOfRent().intValue() == 8 && 
										(generalPriceListLineType.getFrequency().intValue() != 10 && generalPriceListLineType.getFrequency().intValue() != 40 && generalPriceListLineType.getFrequency().intValue() != 110)
								) {
									throw new ABSWebServiceException("ABS005", "", "");
								}
							}

							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// The rent key adds TYPEOFRENT and CHANGESPERWEEK to the wash
									// key columns, so two rent lines differing only in changes per
									// week are separate records. Changes per week is passed as
									// sent or defaulted, even for rent types other than 2 and 4.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALRENTPRICE", "GENERALRENTPRICE_ID", 7, 
											new String[]{"GENERALPRICELIST_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID", "STARTDATE", "TYPEOFRENT", "CHANGESPERWEEK"}, 
											new Object[]{"" + generalPriceListID, "" + product.getID(), "" + size.getID(), "" + finishingMethod.getID(), gpllStartDate, generalPriceListLineType.getTypeOfRent(), generalPriceListLineType.getChangesPerWeek()}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
	
							break;
						case 3 :
							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// Replacement prices are keyed without a finishing method:
									// price list, product, size and start date.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALREPLACEMENTPRICE", "GENERALREPLACEMENTPRICE_ID", 4, 
											new String[]{"GENERALPRICELIST_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "STARTDATE"}, 
											new Object[]{"" + generalPriceListID, "" + product.getID(), "" + size.getID(), gpllStartDate}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
	
							break;
						case 4 :
							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// Sales prices use the same four key columns as replacement
									// prices, each in its own table.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALSALESPRICE", "GENERALSALESPRICE_ID", 4, 
											new String[]{"GENERALPRICELIST_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "STARTDATE"}, 
											new Object[]{"" + generalPriceListID, "" + product.getID(), "" + size.getID(), gpllStartDate}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
	
							break;
						case 5 :
							// Default soil and check weighing category when not retrieving
							if (!isRetrieveMode(header, generalPriceListLineID)) {
								if (!generalPriceListLineType.isSetSoil()) {
									generalPriceListLineType.setSoil(true);
								}
								// Check weighing category
								if (generalPriceListLineType.getWeighingCategoryCode() != null) {
									try {
										// The category is looked up by its code. Being inactive in
										// update or add mode yields PRD200, and any other failure
										// of the lookup or load yields PRD039.
										weighingCategoryId = HelperService.getIDByCode("WEIGHINGCATEGORY", "CODE", "WEIGHINGCATEGORY_ID", generalPriceListLineType.getWeighingCategoryCode());
										WeighingCategory wc = new WeighingCategory(weighingCategoryId);
										pdWeighingCategory.load(wc);
										if ((isUpdateMode(header, generalPriceListLineID) || isAddMode(header, generalPriceListLineID)) && !wc.isActive()) {
											throw new ABSWebServiceException("PRD200", "", ""); 
										}
									} catch (ABSWebServiceException wex) {
										// Rethrown unchanged so the specific PRD200 is not swapped
										// for the generic PRD039 of the next catch.
										throw wex;
									}
									catch (Exception ex) {
										throw new ABSWebServiceException("PRD039", "", "");
									}
								}
							}
	
							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// Weight prices are keyed by price list, weighing category,
									// soil flag and start date; soil is written as "Y" or "N" for
									// the lookup.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALWEIGHTPRICE", "GENERALWEIGHTPRICE_ID", 4, 
											new String[]{"GENERALPRICELIST_ID", "WEIGHINGCATEGORY_ID", "SOIL", "STARTDATE"}, 
											new Object[]{"" + generalPriceListID, "" + weighingCategoryId, (generalPriceListLineType.isSoil() ? "Y" : "N"), gpllStartDate}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
	
							break;
						case 6 :
							// Check repair type
							if (!isRetrieveMode(header, generalPriceListLineID)) {
								// A repair type code is required when writing; a missing one
								// yields ABS007 with the field name "RepairType".
								if (generalPriceListLineType.getRepairTypeCode() == null) {
									throw new ABSWebServiceException("ABS007", "", "RepairType");
								}
								try {
									// Same pattern as the weighing category: an inactive repair
									// type in update or add mode yields GPL006, and any other
									// failure yields GPL005.
									repairTypeId = HelperService.getIDByCode("REPAIRTYPE", "CODE", "REPAIRTYPE_ID", generalPriceListLineType.getRepairTypeCode());
									RepairType rt = new RepairType(repairTypeId);
									pdRepairType.load(rt);
									if ((isUpdateMode(header, generalPriceListLineID) || isAddMode(header, generalPriceListLineID)) && !rt.isActive()) {
										throw new ABSWebServiceException("GPL006", "", ""); 
									}
								} catch (ABSWebServiceException wex) {
									// Keeps GPL006 or ABS007 intact rather than letting the
									// generic catch turn it into GPL005.
									throw wex;
								} catch (Exception ex) {
									throw new ABSWebServiceException("GPL005", "", "");
								}
							}
	
							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// Repair prices are keyed by price list, repair type and start
									// date only.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALREPAIRPRICE", "GENERALREPAIRPRICE_ID", 3, 
											new String[]{"GENERALPRICELIST_ID", "REPAIRTYPE_ID", "STARTDATE"}, 
											new Object[]{"" + generalPriceListID, "" + repairTypeId, gpllStartDate}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
							if (isAddMode(header, generalPriceListID)) {
								// When adding, a repair line needs a price per minute in addition
								// to the price checked for every type after this switch.
								if (!generalPriceListLineType.isSetPricePerMinute()) {
									throw new ABSWebServiceException("ABS007", (String) null, "PricePerMinute");
								}
							}
	
							break;
						case 7 :
							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// Emblem prices are keyed like sales prices: price list,
									// product, size and start date.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALEMBLEMPRICE", "GENERALEMBLEMPRICE_ID", 4, 
											new String[]{"GENERALPRICELIST_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "STARTDATE"}, 
											new Object[]{"" + generalPriceListID, "" + product.getID(), "" + size.getID(), gpllStartDate}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
							break;
						case 9 :
							// Check if an entry exists for given key fields
							if (isUpdateMode(header, generalPriceListLineID) || isRetrieveMode(header, generalPriceListLineID)) {
								try {
									// Insurance prices use five key columns, the wash key without
									// its price type.
									generalPriceListLineID = HelperService.getIDByCode(
											"GENERALINSURANCEPRICE", "GENERALINSURANCEPRICE_ID", 5, 
											new String[]{"GENERALPRICELIST_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID", "STARTDATE"}, 
											new Object[]{"" + generalPriceListID, "" + product.getID(), "" + size.getID(), "" + finishingMethod.getID(), gpllStartDate}
									);
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
									}
									throw new ABSWebServiceException("ABS002", "", "");
								}
							}
							break;
					}
				}
				catch (Exception ex) {
					// Logs and rethrows the same exception, so the outer catches still tell a
					// coded ABSWebServiceException from any other failure.
					if (levelLog != NEVER_LOG) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}
					throw ex;
				}
					
				// Mandatory price when adding
				if (isAddMode(header, generalPriceListID)) {
					if (!generalPriceListLineType.isSetPrice()) {
						throw new ABSWebServiceException("ABS007", (String) null, "Price");
					}
				}
				
				// The replacement start date is applied only after the key lookup, so in update
				// mode the existing line is found by its old start date and then stored with the
				// new one. If the conversion gives null, the old date is kept.
				if (generalPriceListLineType.getChangeStartDate() != null) {
					Date changeStartDate = InterfaceBOSBasicWebSrv.getDateFromDateTimeStamp(generalPriceListLineType.getChangeStartDate());
					if(changeStartDate != null) {
						gpllStartDate = changeStartDate;
					}
				}
				
				// Store data of price list lines
				switch (generalPriceListLineType.getPriceType().intValue()) {
					case 1:
						// Price update/storing
						GeneralWashPrice gwp = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							gwp = new GeneralWashPrice(generalPriceListLineID);
							pdGeneralWashPrice.load(gwp);
							// The loaded related objects carry the codes from the request, not
							// codes read back from their own rows.
							gwp.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							gwp.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							gwp.getProduct().setCode(generalPriceListLineType.getProductCode());
							gwp.getSizeDefinition().setCode(generalPriceListLineType.getSizeDefinitionCode());
							gwp.getFinishingMethod().setCode(generalPriceListLineType.getFinishingMethodCode());
							responseArray.add(gwp);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							gwp = new GeneralWashPrice(generalPriceListLineID);
							pdGeneralWashPrice.load(gwp);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							gwp = new GeneralWashPrice();
						}
						// The price list is set as a new object holding only its ID, and product,
						// size and finishing method as the objects validated above.
						gwp.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						gwp.setProduct(product);
						gwp.setSizeDefinition(size);
						gwp.setFinishingMethod(finishingMethod);
						// Uses the wash price type as defaulted and checked in the validation
						// switch.
						gwp.setPriceType(generalPriceListLineType.getWashPriceType().intValue());
						gwp.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {	
							// The request's price is narrowed to float before storing.
							gwp.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralWashPrice.store(gwp);
							}
							if (isAddMode(header, generalPriceListID)) {
								// The ID returned by create replaces the -1 start value and is
								// what the response reports for this line.
								generalPriceListLineID = pdGeneralWashPrice.create(gwp);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							// Storage failures are logged and reported as ABS005 "Error while
							// storing."; sales, weight and repair prices use GPL100 instead.
							throw new ABSWebServiceException("ABS005", "", "Error while storing.");
						}
	
						break;
					case 2:
						// Price update/storing
						GeneralRentPrice grp = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							grp = new GeneralRentPrice(generalPriceListLineID);
							pdGeneralRentPrice.load(grp);
							grp.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							grp.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							grp.getProduct().setCode(generalPriceListLineType.getProductCode());
							grp.getSizeDefinition().setCode(generalPriceListLineType.getSizeDefinitionCode());
							grp.getFinishingMethod().setCode(generalPriceListLineType.getFinishingMethodCode());
							responseArray.add(grp);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							grp = new GeneralRentPrice(generalPriceListLineID);
							pdGeneralRentPrice.load(grp);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							grp = new GeneralRentPrice();
						}
						grp.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						grp.setProduct(product);
						grp.setSizeDefinition(size);
						grp.setFinishingMethod(finishingMethod);
						// Reads the type of rent after any default was applied in the validation
						// switch.
						grp.setTypeOfRent(generalPriceListLineType.getTypeOfRent().intValue());
						// Changes per week is written only for types of rent 2 and 4, matching the
						// only types that validation defaults and range checks it for.
						if (generalPriceListLineType.getTypeOfRent().intValue() == 2 || generalPriceListLineType.getTypeOfRent().intValue() == 4) {
							grp.setChangesPerWeek(generalPriceListLineType.getChangesPerWeek().intValue());
						}
						// Invoice frequency
						if (generalPriceListLineType.getTypeOfRent().intValue() == 8) {
							grp.setInvoiceFrequencyNumber(generalPriceListLineType.getFrequency().intValue());
						}
						grp.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {
							grp.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						// Try storing in DB
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralRentPrice.store(grp);
							}
							if (isAddMode(header, generalPriceListID)) {
								generalPriceListLineID = pdGeneralRentPrice.create(grp);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							throw new ABSWebServiceException("ABS005", "", "Error while storing.");
						}
	
						break;
					case 3:
						// Price update/storing
						GeneralReplacementPrice greplp = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							greplp = new GeneralReplacementPrice(generalPriceListLineID);
							pdGeneralReplacementPrice.load(greplp);
							greplp.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							greplp.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							greplp.getProduct().setCode(generalPriceListLineType.getProductCode());
							greplp.getSizeDefinition().setCode(generalPriceListLineType.getSizeDefinitionCode());
							responseArray.add(greplp);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							greplp = new GeneralReplacementPrice(generalPriceListLineID);
							pdGeneralReplacementPrice.load(greplp);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							greplp = new GeneralReplacementPrice();
						}
						greplp.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						greplp.setProduct(product);
						greplp.setSizeDefinition(size);
						greplp.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {
							greplp.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralReplacementPrice.store(greplp);
							}
							if (isAddMode(header, generalPriceListID)) {
								generalPriceListLineID = pdGeneralReplacementPrice.create(greplp);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							throw new ABSWebServiceException("ABS005", "", "Error while storing.");
						}
	
						break;
					case 4:
						// Price update/storing
						GeneralSalesPrice gsp = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							gsp = new GeneralSalesPrice(generalPriceListLineID);
							pdGeneralSalesPrice.load(gsp);
							gsp.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							gsp.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							gsp.getProduct().setCode(generalPriceListLineType.getProductCode());
							gsp.getSizeDefinition().setCode(generalPriceListLineType.getSizeDefinitionCode());
							responseArray.add(gsp);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							gsp = new GeneralSalesPrice(generalPriceListLineID);
							pdGeneralSalesPrice.load(gsp);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							gsp = new GeneralSalesPrice();
						}
						gsp.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						gsp.setProduct(product);
						gsp.setSizeDefinition(size);
						gsp.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {
							gsp.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralSalesPrice.store(gsp);
							}
							if (isAddMode(header, generalPriceListID)) {
								generalPriceListLineID = pdGeneralSalesPrice.create(gsp);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							throw new ABSWebServiceException("GPL100", "", "");
						}
	
						break;
					case 5:
						// Price update/storing
						GeneralWeightPrice gweightp = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							gweightp = new GeneralWeightPrice(generalPriceListLineID);
							pdGeneralWeightPrice.load(gweightp);
							gweightp.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							gweightp.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							gweightp.getWeighingCategory().setCode(generalPriceListLineType.getWeighingCategoryCode());
							responseArray.add(gweightp);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							gweightp = new GeneralWeightPrice(generalPriceListLineID);
							pdGeneralWeightPrice.load(gweightp);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							gweightp = new GeneralWeightPrice();
						}
						gweightp.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						// The weighing category is linked by ID alone, -1 when the request named
						// none.
						gweightp.setWeighingCategory(new WeighingCategory(weighingCategoryId));
						// Soil holds the value sent or the default of true set during validation.
						gweightp.setSoil(generalPriceListLineType.isSoil());
						gweightp.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {
							gweightp.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralWeightPrice.store(gweightp);
							}
							if (isAddMode(header, generalPriceListID)) {
								generalPriceListLineID = pdGeneralWeightPrice.create(gweightp);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							throw new ABSWebServiceException("GPL100", "", "");
						}
	
						break;
					case 6:
						// Price update/storing
						GeneralRepairPrice grepairp = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							grepairp = new GeneralRepairPrice(generalPriceListLineID);
							pdGeneralRepairPrice.load(grepairp);
							grepairp.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							grepairp.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							grepairp.getRepairType().setCode(generalPriceListLineType.getRepairTypeCode());
							responseArray.add(grepairp);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							grepairp = new GeneralRepairPrice(generalPriceListLineID);
							pdGeneralRepairPrice.load(grepairp);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							grepairp = new GeneralRepairPrice(generalPriceListLineID);
						}
						grepairp.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						// The repair type is linked by the ID resolved during validation.
						grepairp.setRepairType(new RepairType(repairTypeId));
						grepairp.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {
							grepairp.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						// Like the price above, price per minute is written only when it is
						// present.
						if (generalPriceListLineType.isSetPricePerMinute()) {
							// Float conversion as for the price.
							grepairp.setPricePerMinute(generalPriceListLineType.getPricePerMinute().floatValue());
						}
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralRepairPrice.store(grepairp);
							}
							if (isAddMode(header, generalPriceListID)) {
								generalPriceListLineID = pdGeneralRepairPrice.create(grepairp);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							throw new ABSWebServiceException("GPL100", "", "");
						}
	
						break;
					case 7:
						// Price update/storing
						GeneralEmblemPrice gep = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							gep = new GeneralEmblemPrice(generalPriceListLineID);
							pdGeneralEmblemPrice.load(gep);
							gep.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							gep.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							gep.getSizeDefinition().setCode(generalPriceListLineType.getSizeDefinitionCode());
							responseArray.add(gep);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							gep = new GeneralEmblemPrice(generalPriceListLineID);
							pdGeneralEmblemPrice.load(gep);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							gep = new GeneralEmblemPrice(generalPriceListLineID);
						}
						gep.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						gep.setProduct(product);
						gep.setSizeDefinition(size);
						gep.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {
							gep.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralEmblemPrice.store(gep);
							}
							if (isAddMode(header, generalPriceListID)) {
								generalPriceListLineID = pdGeneralEmblemPrice.create(gep);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							throw new ABSWebServiceException("ABS005", "", "Error while storing.");
						}
	
						break;
					case 9:
						// Price update/storing
						GeneralInsurancePrice gip = null;
						if (isRetrieveMode(header, generalPriceListLineID)) {
							gip = new GeneralInsurancePrice(generalPriceListLineID);
							pdGeneralInsurancePrice.load(gip);
							gip.getGeneralPriceList().setPriceType(generalPriceListLineType.getPriceType().intValue());
							gip.getGeneralPriceList().setCode(generalPriceListLineType.getPriceListCode());
							gip.getProduct().setCode(generalPriceListLineType.getProductCode());
							gip.getSizeDefinition().setCode(generalPriceListLineType.getSizeDefinitionCode());
							gip.getFinishingMethod().setCode(generalPriceListLineType.getFinishingMethodCode());
							responseArray.add(gip);
							break;
						}
						if (isUpdateMode(header, generalPriceListLineID)) {
							gip = new GeneralInsurancePrice(generalPriceListLineID);
							pdGeneralInsurancePrice.load(gip);
						}
						if (isAddMode(header, generalPriceListLineID)) {
							gip = new GeneralInsurancePrice();
						}
						gip.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
						gip.setProduct(product);
						gip.setSizeDefinition(size);
						gip.setFinishingMethod(finishingMethod);
						gip.setStartDate(gpllStartDate);
						// Optional
						if (generalPriceListLineType.isSetPrice()) {
							gip.setPrice(generalPriceListLineType.getPrice().floatValue());
						}
						try {
							if (isUpdateMode(header, generalPriceListID)) {
								pdGeneralInsurancePrice.store(gip);
							}
							if (isAddMode(header, generalPriceListID)) {
								generalPriceListLineID = pdGeneralInsurancePrice.create(gip);
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
							}
							throw new ABSWebServiceException("ABS005", "", "Error while storing.");
						}
	
						break;
				}

				// Outside retrieve mode every line contributes its ID, whether found by the key
				// lookup or returned by create.
				if (!isRetrieveMode(header, generalPriceListLineID)) {
					responseArray.add(generalPriceListLineID);
				}
			}
			//Encode result
			response = ProcessGeneralPriceListLine.convertToXML(responseArray, isRetrieveMode(header, generalPriceListLineID));
			result.setName(response);
		} catch (ABSWebServiceException webEx) {
			
			// The exception's message and additional text become the error fields of the log
			// written in the finally block.
			codeError = webEx.getMessage();
			codeAdittion = webEx.getAditionalErrorMessage();
			returnCode = "ERROR";
			// Rollback
			throw new TransactionShouldNotBeCommittedException();
		} catch (Exception ex) {
			// Any failure without a web service code is logged and reported with a generic error
			// text.
			codeError = "Error";
			codeAdittion = " Error in processing";
			returnCode = "ERROR";
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
			// Rollback
			throw new TransactionShouldNotBeCommittedException();
		} finally {
			//Filling response
			if (createWebServiceLog && (response == null || "".equals(response))) {
				// When a log is written and no response was built, as on the error paths, an empty
				// response is encoded with null data so that the log and the caller still receive
				// XML.
				try {
					// The mode check here uses -1 as the line ID, independent of how far the
					// processing got.
					response = ProcessGeneralPriceListLine.convertToXML(null, isRetrieveMode(header, -1L));
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
				result.setName(response);
			}

			// A failure to write the log is only logged, so it cannot replace the
			// TransactionShouldNotBeCommittedException already thrown by a catch block.
			try {
				//Setting the web service log and response message
				setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}

		}
	}

	/**
	 * Checks that the string is neither null nor empty
	 */
	@Override
	protected boolean isNotEmpty(String obj) {
		// Empty means null or of length zero; a string of blanks counts as not empty.
		return obj != null && !obj.isEmpty();
	}

	/**
	 * Validate sizeDefinition for the given product
	 * 
	 * @param sizeCode
	 * @param productID
	 * @param loadInfo
	 * @param sizeEmptyAndMandatory
	 * @return
	 * @throws ABSWebServiceException
	 * @throws ServerArchipelException
	 */
	protected SizeDefinition validateSizeDefinition(String sizeCode, long productID, boolean loadInfo, boolean sizeEmptyAndMandatory)
			throws ABSWebServiceException, ServerArchipelException {
		// Finds the size ID by its code, requires that the size is linked to the product in the
		// product size table, and returns a SizeDefinition that holds only that ID unless loadInfo
		// asks for its details.
		SizeDefinition size = null;
		try {
			long sizeID = -1L;
			try {
				// A missing row is treated as not found rather than as an error, and falls through
				// to the sizeID check below.
				sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode);
			} catch (ExhaustedResultSetException erse) {
				sizeID = -1L;
			}
			if (sizeID <= 0) {
				// When the code was defaulted to "*" by the caller, a failed lookup is reported as
				// a missing mandatory size (ABS007), not as an unknown code (PRD002).
				if (sizeEmptyAndMandatory) {
					throw new ABSWebServiceException("ABS007", (String) null, "SizeDefinition");
				}
				else {
					throw new ABSWebServiceException("PRD002", (String) null, "SizeDefinition not found! Code "+sizeCode);
				}
			}
			// A size that exists but is not linked to this product fails the same way, with ABS007
			// or PRD002 depending on the flag.
			if (!pdProductSize.existsProductSize(productID, sizeID)) {
				if (sizeEmptyAndMandatory) {
					throw new ABSWebServiceException("ABS007", (String) null, "SizeDefinition");
				}
				else {
					throw new ABSWebServiceException("PRD002", (String) null, "SizeDefinition does not exists in ProductSize table for product ID "+productID);
				}
			}
			size = new SizeDefinition(sizeID);
			// The price line processing passes false, so its sizes carry only their ID.
			if (loadInfo)
				pdSizeDefinition.loadInfo(size);
		} catch (ABSWebServiceException wex) {
			// Keeps ABS007 and PRD002 from being turned into the generic code below.
			throw wex;
		} catch (Exception ex) {
			// Other failures are logged and reported as ABS999 when levelLog is not NEVER_LOG.
			if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				throw new ABSWebServiceException("ABS999");
			}
		}

		return size;
	}

}
