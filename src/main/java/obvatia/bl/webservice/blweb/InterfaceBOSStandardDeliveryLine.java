/*
 * Creates, updates or retrieves standard delivery lines, one per entry of an XML request, for
 * product-list-per-distribution-point rows. processStandardDeliveryLine works out the mode from
 * the header and hands each entry to processOneSDL. processOneSDL validates the distribution point
 * row, delivery scheme, customer product list and season, then uses loadSDL to find or prepare the
 * line before creating or storing it. Create and store both fill fields through
 * setValuesFromRequest, which ends in processAmounts. Plant settings read in initialize steer
 * those checks, and on any error the transaction is rolled back while a response is still built
 * and logged.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.AmountPerDay;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.Season;
import obvatia.bl.customer.SeasonType;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryAmntDetails;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.webservice.process.ProcessStandardDeliveryLine;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.LifeSpanException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ProductListPerDistribRequest;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryAmountDetailsType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryAmountType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineRequest;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineType;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the settings read in initialize belong to
 * that instance.
 */
@Service
@Scope("prototype")
public class InterfaceBOSStandardDeliveryLine extends InterfaceBOSGenericPLPD
{
	/**
	 * When false, createSDL runs a lifespan check and setValuesFromRequest switches renewal off.
	 */
	private boolean allowDuplCPL;
	/**
	 * When true, any requested free-of-charge quantity is replaced by 0.
	 */
	private boolean freeOfChargeCplPerDate;
	/**
	 * Without this module, a requested average-based flag is always stored as true.
	 */
	private boolean hasAverageBasedStd;
	/**
	 * A value of 2 makes storeSDL record a dated change through validateDateOfChange; any other
	 * value stores the line in place.
	 */
	private int settingDeliveryHistory;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@PostConstruct
	private void initialize()
	{
		// Read outside the try, so a failure here is not swallowed the way the setting reads below
		// are.
		hasAverageBasedStd = systemSettingsAndModulesMgr.hasModule(ABSModules.AVERAGEBASEDSTANDARDS);
		try
		{
			// If any of these reads throws, it and the later ones keep their Java defaults of
			// false or 0.
			this.allowDuplCPL = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "ALLOWDUPLICATECPL");
			this.freeOfChargeCplPerDate = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "FREEOFCHARGEINCPLPERDATE");
			this.settingDeliveryHistory = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "DELIVERYSTDHISTORY");
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting System setting");
		}
	}

	/**
	 * Errors are caught inside and turned into an ERROR return code with a rollback, so callers
	 * see failures in the response rather than as thrown exceptions.
	 */
	@AbsTransactional(doCommit=true)
	public String processStandardDeliveryLine(StandardDeliveryLineRequest sdlRequest, ABSServiceHeader header) throws ServerArchipelException
	{
		String returnCode = "";
		String codeError = "";
		ArrayList responseArray = new ArrayList();
		String codeAdittion = "";
		String response = "";
		ProductListPerDistribRequest prodListPerDistribPointReq = null;

		try
		{
			returnCode = "OK";
			initializeWebServiceForUsage(hasWS_CPL, ABSModules.WS_CPL);
			// A non-null result ends the call early, but the finally block still runs: it logs an
			// XML conversion of the empty result list with code OK, while the caller receives
			// reissueResult.
			String reissueResult = reIssue(header);
			if (reissueResult != null)
			{
				return reissueResult;
			}

			boolean isJustCreate = isAddMode(header, 1L);
			boolean isJustUpdate = isUpdateMode(header, -1L);
			// The combined flag is also true for plain create or plain update, so processOneSDL
			// re-checks the combined create-or-update mode by itself.
			boolean isAnyFormOfCreateOrUpdate = isJustCreate || isJustUpdate || isCreateOrUpdateMode(header);
			boolean isRetrieve = isRetrieveMode(header, 1L);

			// Delete is not supported; the exception is caught below and reported as ERROR.
			if(isDeleteMode(header))
			{
				throw new ABSWebServiceException("ABS006");
			}

			// Entries are handled in order, and the first failing entry stops the loop before the
			// rollback.
			List all = sdlRequest.getStandardDeliveryLine();
			for(Iterator it = all.iterator(); it.hasNext();)
			{
				StandardDeliveryLineType sdlType = (StandardDeliveryLineType)it.next();
				UniquePLPDPType uniquePlpdp = sdlType.getProductListPerDistributionPoint();
				StandardDeliveryLine sdl = processOneSDL(uniquePlpdp, sdlType, header, isJustCreate, isJustUpdate, isAnyFormOfCreateOrUpdate, isRetrieve);
				responseArray.add(sdl);
			}

			response = ProcessStandardDeliveryLine.convertToXML(responseArray, isRetrieveMode(header, -1L));

		}
		catch(ABSWebServiceException webEx)
		{
			// The error code and extra text come from the service exception and go into the logged
			// response.
			codeError = webEx.getMessage();
			codeAdittion = webEx.getAditionalErrorMessage();
			returnCode = "ERROR";
			Transaction.rollback();
		}
		catch (Exception ex)
		{
			codeError = "Error";
			codeAdittion = " Error in processing";
			returnCode = "ERROR";
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
			Transaction.rollback();
		}
		finally
		{
			if(response == null || "".equals(response))
			{
				try
				{
					response = ProcessStandardDeliveryLine.convertToXML(responseArray, isRetrieveMode(header, -1L));
				}
				catch (Exception e)
				{
					ExceptionHandlerServer.handleWithLogOnly(e,"");
				}
			}
			try
			{
				// A logging failure is only logged, so the response is still returned.
				setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex,"");
			}
		}
		return response;
	}

	/**
	 * Order matters: custID comes from the distribution point row and is needed for the scheme and
	 * product-list checks, and the product list's season type is needed by validateSeason. In
	 * combined mode, an existing line is stored and a missing one is created. Plain retrieve
	 * returns the loaded line, and any other mode gives ABS999.
	 */
	private StandardDeliveryLine processOneSDL(UniquePLPDPType plpdType, StandardDeliveryLineType sdlType, ABSServiceHeader header,
			boolean isJustCreate, boolean isJustUpdate, boolean isAnyFormOfCreateOrUpdate, boolean isRetrieve) throws Exception
	{
		ProductListPerDistributionPoint plpdp = validateAndLoadPLPDP(plpdType, false, isJustUpdate, isAnyFormOfCreateOrUpdate, isRetrieve);

		long custID = plpdp.getDistributionPoint().getDepartment().getCustomer().getID();

		DeliveryScheme dScheme = validateDeliveryScheme(sdlType.getDeliverySchemeCode(), custID);

		Date dateActive = convertFromDateTimaStampToDate(sdlType.getDateActive());

		ProductListPerCustomer plpc = validatePLPC(custID, plpdp.getProduct().getID(), plpdp.getSizeDefinition().getID(), plpdp.getFinishingMethod().getID(), dateActive);

		Season season = validateSeason(sdlType.getSeasonCode(), plpc.getSeasonType(), isAnyFormOfCreateOrUpdate);
		// Update and retrieve demand an existing line, and plain create demands none. Combined
		// mode passes false for both, so either case is accepted.
		StandardDeliveryLine sdl = loadSDL(plpdp, dateActive, season, dScheme.getID(), plpc, isJustUpdate||isRetrieve, isJustCreate);

		// A negative ID means the distribution point row is not stored yet. In that case loadSDL's
		// lookup with that ID found no line, so in combined mode the create branch follows.
		if((isCreateOrUpdateMode(header)||isJustCreate)&&plpdp.getID()<0)
		{
			createPLPD(null, plpdp);
		}

		if(isCreateOrUpdateMode(header))
		{
			if(sdl.getID()>0)
			{
				storeSDL(sdlType, sdl, plpc);
			}
			else
			{
				createSDL(sdlType, sdl, plpc);
			}
		}
		else
			if(isJustUpdate)
			{
				storeSDL(sdlType, sdl, plpc);
			}
			else
				if(isJustCreate)
				{
					createSDL(sdlType, sdl, plpc);
				}
				else
				{
					if(isRetrieveMode(header, -1))
					{
						return sdl;
					}
					throw new ABSWebServiceException("ABS999");
				}
		return sdl;
	}

	/**
	 * Turns a delivery scheme code into an ID-only DeliveryScheme. An unknown code gives CUS043,
	 * and a scheme not defined for the customer gives CPL008. Other failures become ABS999, and
	 * they are logged unless levelLog is NEVER_LOG.
	 */
	protected DeliveryScheme validateDeliveryScheme(String deliverySchemeCode, long customerID) throws ABSWebServiceException, ServerArchipelException
	{
		DeliveryScheme dScheme = null;
		long deliverySchemeID;
		try
		{
			deliverySchemeID = -1;
			try
			{
				deliverySchemeID = HelperService.getIDByCode("DELIVERYSCHEME", "CODE", "DELIVERYSCHEME_ID", deliverySchemeCode);
			}
			catch (ExhaustedResultSetException erse)
			{
				deliverySchemeID = -1;
			}

			if (deliverySchemeID <= 0)
				throw new ABSWebServiceException("CUS043");
			if(!pdCustomerDeliveryScheme.isCustomerDeliverySchemeDefined(customerID,deliverySchemeID))
				throw new ABSWebServiceException("CPL008");

			// Only the ID is set here; processOneSDL reads nothing but getID from it.
			dScheme = new DeliveryScheme(deliverySchemeID);
		}
		catch (Exception ex)
		{
			if (this.levelLog != NEVER_LOG)
			{
				if (ex instanceof ABSWebServiceException)
					throw (ABSWebServiceException)ex;
				ExceptionHandlerServer.handleWithLogOnly(ex,"");
				throw new ABSWebServiceException("ABS999");
			}
			else
				if (ex instanceof ABSWebServiceException)
					throw (ABSWebServiceException)ex;
			throw new ABSWebServiceException("ABS999");
		}
		return dScheme;
	}

	/**
	 * A missing product list entry for this customer, product, size and finishing method on
	 * dateActive gives CPL004. The customer's details are loaded so setValuesFromRequest can read
	 * split-invoice and standards-based-on values from plpc.getCustomer().
	 */
	protected ProductListPerCustomer validatePLPC(long custID, long prodID, long sizeID, long fmID, Date dateActive) throws ServerArchipelException, ABSWebServiceException
	{
		ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(dateActive, custID,  prodID,  sizeID, fmID,  -1, true, false, false);
		if(plpc==null)
			throw new ABSWebServiceException("CPL004");
		pdCustomer.loadInfo(plpc.getCustomer());
		return plpc;
	}

	/**
	 * First finds the standard delivery header for the distribution point with sequence number 1,
	 * and a missing one gives ABS002. Then it looks for a line matching all five key fields. A
	 * missing line becomes an unsaved line filled from the arguments, and an existing one is
	 * loaded from storage.
	 */
	protected StandardDeliveryLine loadSDL(ProductListPerDistributionPoint plpdp, Date dateActive, Season season, long dSchemeID, ProductListPerCustomer plpc,
			boolean shouldExist, boolean shouldNotExist) throws ABSWebServiceException
	{
		StandardDeliveryLine sdl = null;
		String fieldNames1[] = {"DISTRIBUTIONPOINT_ID", "SEQUENCENUMBER"};
		String fieldNames2[] = {"STANDARDDELIVERY_ID", "PRODUCTLISTPERDISTRIBPOINT_ID",  "DATEACTIVE","SEASON_ID",
				"DELIVERYSCHEME_ID"};
		Object values1[] = {plpdp.getDistributionPoint().getID(),1};

		try
		{
			long sdID = -1;
			try
			{
				sdID = HelperService.getIDByCode("STANDARDDELIVERY", "STANDARDDELIVERY_ID", 2,fieldNames1, values1);
			}
			catch (ExhaustedResultSetException erse)
			{
				sdID = -1;
			}

			if (sdID <= 0)
				throw new ABSWebServiceException("ABS002","STANDARDDELIVERY");

			// A null season is passed as a null SEASON_ID value in the five-field match.
			Object values2[] = {sdID,plpdp.getID(),dateActive,season!=null?season.getID():null,dSchemeID};
			long sdlID = -1;
			try
			{
				sdlID = HelperService.getIDByCode("STANDARDDELIVERYLINE", "STANDARDDELIVERYLINE_ID", 5,fieldNames2, values2);
			}
			catch (ExhaustedResultSetException erse)
			{
				sdlID = -1;
			}

			// The ID is either the found one or -1, and processOneSDL later tests it to choose
			// between store and create.
			sdl = new StandardDeliveryLine(sdlID);
			if(sdlID<=0)
			{
				if(shouldExist)
					throw new ABSWebServiceException("ABS002", "STANDARDDELIVERYLINE");
				sdl.setStandardDelivery(new StandardDelivery(sdID));
				sdl.setDeliveryScheme(new CustomerDeliverySchemePerWeek(dSchemeID));
				sdl.setDateActive(dateActive);
				sdl.setProductListPerCustomerID(plpc.getID());
				sdl.setSeason(season);
			}

			if(sdlID>0)
			{
				if(shouldNotExist)
					throw new ABSWebServiceException("ABS001");
				pdStandardDeliveryLine.loadInfo(sdl);
			}
			// Set in both branches, because setValuesFromRequest passes this row on to
			// processAmounts.
			sdl.setProductListPerDistrPoint(plpdp);
		}
		catch (Exception ex)
		{
			// When levelLog is 2, non-service exceptions are not logged, but still give ABS999.
			if (this.levelLog != NEVER_LOG)
			{
				if (ex instanceof ABSWebServiceException)
					throw (ABSWebServiceException)ex;
				ExceptionHandlerServer.handleWithLogOnly(ex,"");
				throw new ABSWebServiceException("ABS999");
			}
			else
				if (ex instanceof ABSWebServiceException)
					throw (ABSWebServiceException)ex;
			throw new ABSWebServiceException("ABS999");
		}

		return sdl;
	}

	/**
	 * With no code, the line has no season; but create or update modes reject a missing code with
	 * ABS007 when the product list has a season type. A code without a season type gives CPL021,
	 * and a code unknown for that type gives CPL020.
	 */
	protected Season validateSeason(String code, SeasonType seasonType, boolean isAnyFormOfCreateOrUpdate) throws ABSWebServiceException
	{
		if(code==null)
		{
			if(isAnyFormOfCreateOrUpdate && seasonType!=null)
				throw new ABSWebServiceException("ABS007", "", "SeasonCode");
			return null;
		}
		if(seasonType==null)
			throw new ABSWebServiceException("CPL021");

		Season season = null;
		String fieldNames[] = {"CODE","SEASONTYPE_ID"};
		Object values[] = {code,seasonType.getID()};

		try
		{
			long sID = -1;
			try
			{
				sID = HelperService.getIDByCode("SEASON", "SEASON_ID", 2,fieldNames, values);
			}
			catch (ExhaustedResultSetException erse)
			{
				sID = -1;
			}

			// Only the ID is set on the Season.
			season = new Season(sID);
			if(sID<=0)
				throw new ABSWebServiceException("CPL020");
		}
		catch (Exception ex)
		{
			if (this.levelLog != NEVER_LOG)
			{
				if (ex instanceof ABSWebServiceException)
					throw (ABSWebServiceException)ex;
				ExceptionHandlerServer.handleWithLogOnly(ex,"");
				throw new ABSWebServiceException("ABS999");
			}
			else
				if (ex instanceof ABSWebServiceException)
					throw (ABSWebServiceException)ex;
			throw new ABSWebServiceException("ABS999");
		}
		return season;
	}

	/**
	 * Each field follows one rule: a value in the request is applied, with checks or overrides. An
	 * absent value gets a default on create and keeps the loaded value on update. Dates come
	 * before renewal, and the free quantity comes before its frequency, because the later checks
	 * read those fields.
	 */
	private void setValuesFromRequest(StandardDeliveryLineType sdlType, StandardDeliveryLine sdl, ProductListPerCustomer plpc, boolean forCreate) throws Exception
	{
		if(sdlType.isSetDateInactive())
		{
			Date dateInactive = convertFromDateTimaStampToDate(sdlType.getDateInactive());
			// An inactive date equal to the active date passes, and an earlier one gives CPL009.
			if(ABSDateUtils.compareSQLDates(dateInactive, sdl.getDateActive())<0)
				throw new ABSWebServiceException("CPL009");
			sdl.setDateInactive(dateInactive);
		}
		else
			if(forCreate)
				sdl.setDateInactive(ABSDateUtils.getABSMaxDate());

		if(sdlType.isSetLocation())
		{
			// With a unique location on the product list, the requested location is ignored.
			if(plpc.isUniqueLocation())
			{
				sdl.setLocation(plpc.getLocation());
			}
			else
				sdl.setLocation(sdlType.getLocation());
		}
		else
			if(forCreate)
				sdl.setLocation(plpc.getLocation());

		if(sdlType.isSetRemarkForPackingInstructions())
		{
			sdl.setRemarkForPackingInstructions(sdlType.getRemarkForPackingInstructions());
		}
		else
			if(forCreate)
				sdl.setRemarkForPackingInstructions(null);

		if(sdlType.isSetFixedRentQuantity())
		{
			// A fixed rent quantity is kept only for billing method 1; otherwise it is forced to
			// 0. The accepted range is 0 to 99999 inclusive, so 100000 gives ABS005.
			if(plpc.getBillingMethod()!=1)
			{
				sdl.setFixedRentQuantity(0);
			}
			else
			{
				long qty = sdlType.getFixedRentQuantity();
				if((qty<0)||(qty>99999))
					throw new ABSWebServiceException("ABS005", "", "FixedRentQuantity");
				sdl.setFixedRentQuantity((int)qty);
			}
		}
		else
			if(forCreate)
				sdl.setFixedRentQuantity(0);

		if(sdlType.isSetQtyFreeOfCharge())
		{
			// The requested free quantity counts only when per-date free-of-charge is off and the
			// customer splits invoices by cost center. It must be within 0 to 999.
			if(freeOfChargeCplPerDate || plpc.getCustomer().getSplitInvoices()!=Customer.SPLIT_COSTCENTER)
			{
				sdl.setQtyFreeOfCharge(0);
			}
			else
			{
				long qty = sdlType.getQtyFreeOfCharge();
				if((qty<0)||(qty>999))
					throw new ABSWebServiceException("ABS005", "", "QtyFreeOfCharge");
				sdl.setQtyFreeOfCharge((int)qty);
			}
		}
		else
			if(forCreate)
				sdl.setQtyFreeOfCharge(0);

		if(sdlType.isSetFreeQtyFrequency())
		{
			// This reads the free quantity as it stands after the block above, which on update may
			// be the loaded value. The frequency accepts only 0 or 1 and is forced to 0 when there
			// is no free quantity.
			if(sdl.getQtyFreeOfCharge()>0)
			{
				int freq = sdlType.getFreeQtyFrequency().intValue();
				if((freq<0)||(freq>1))
					throw new ABSWebServiceException("ABS005", "", "FreeQtyFrequency");
				sdl.setFreeQtyFrequency(freq);
			}
			else
				sdl.setFreeQtyFrequency(0);
		}
		else
			if(forCreate)
				sdl.setFreeQtyFrequency(0);

		if(sdlType.isSetAverageBasedStandard())
		{
			// The requested flag is used only when the module exists and the customer's standards
			// are based on a weekly or per-day-of-week average; otherwise it is true.
			if(!hasAverageBasedStd || (plpc.getCustomer().getStandardsBasedOn()!=Customer.STANDARDSBASEDON_AVG_PER_WEEK && plpc.getCustomer().getStandardsBasedOn()!=Customer.STANDARDSBASEDON_AVG_PER_DAYOFWEEK))
			{
				sdl.setAverageBasedStandard(true);
			}
			else
				sdl.setAverageBasedStandard(sdlType.isAverageBasedStandard());
		}
		else
			if(forCreate)
				sdl.setAverageBasedStandard(true);

		boolean renewalDefaults = false;
		if(sdlType.isSetRenewal())
		{
			// Renewal is forced off if duplicates are not allowed, the line is open-ended, it has
			// a season, or it spans 365 days or more. A 200-day, season-free line with duplicates
			// allowed may renew.
			if(!allowDuplCPL ||
					ABSDateUtils.compareSQLDates(sdl.getDateInactive(), ABSDateUtils.getABSMaxDate())==0 ||
					sdl.getSeason()!=null ||
					ABSDateUtils.getNoDaysInBetween(sdl.getDateActive(), sdl.getDateInactive())>=365)
			{
				sdl.setRenewal(false);
				sdl.setRenewalStartDate(null);
				sdl.setRenewalEndDate(null);
			}
			else
			{
				// Only a line with no renewal line ID may renew. renewalDefaults then lets the
				// dates below get defaults even on update.
				if(sdl.getRenewalStandardDeliveryLineID()<=0)
				{
					sdl.setRenewal(sdlType.isRenewal());
					renewalDefaults = true;
				}
				else
					sdl.setRenewal(false);
			}
		}
		else
			if(forCreate)
				sdl.setRenewal(false);

		if(sdl.isRenewal())
		{
			if(sdlType.isSetRenewalStartDate())
			{
				sdl.setRenewalStartDate(convertFromDateTimaStampToDate(sdlType.getRenewalStartDate()));
			}
			else
				if(forCreate || renewalDefaults)
					sdl.setRenewalStartDate(dateOfNextYear(sdl.getDateActive()));
		}
		else
			if(forCreate)
				sdl.setRenewalStartDate(null);

		if(sdl.isRenewal())
		{
			boolean checkRenewalPeriod = false;
			if(sdlType.isSetRenewalEndDate())
			{
				sdl.setRenewalEndDate(convertFromDateTimaStampToDate(sdlType.getRenewalEndDate()));
				checkRenewalPeriod = true;
			}
			else
				if(forCreate || renewalDefaults)
				{
					// The default end is dateInactive plus 364 days.
					sdl.setRenewalEndDate(dateOfNextYear(sdl.getDateInactive()));
					checkRenewalPeriod = true;
				}

			// The check runs only when the end date was set in this call, so a start date changed
			// alone on update is not checked.
			if(checkRenewalPeriod)
			{
				if(ABSDateUtils.compareSQLDates(sdl.getRenewalStartDate(), sdl.getRenewalEndDate())>0)
					throw new ABSWebServiceException("CPL013");

				// The period may not exceed the number of weeks in the start date's year times 7:
				// with 52 weeks, 364 days pass and 365 give CPL014.
				if(ABSDateUtils.getNoDaysInBetween(sdl.getRenewalStartDate(), sdl.getRenewalEndDate())>ABSDateUtils.getWeeksInYear(sdl.getRenewalStartDate())*7)
					throw new ABSWebServiceException("CPL014");
			}
		}
		else
			if(forCreate)
				sdl.setRenewalEndDate(null);


		// The row comes from the line, where loadSDL put it.
		processAmounts(sdlType.getStandardDeliveryAmount(), sdl, sdl.getProductListPerDistrPoint(), forCreate);
	}

	/**
	 * Merges the requested per-day amounts into the line's lists, leaving days that are not in the
	 * request untouched. A create with no amounts gives CPL022.
	 */
	protected void processAmounts(List allFromReq, StandardDeliveryLine sdl, ProductListPerDistributionPoint plpdp, boolean forCreate) throws Exception
	{
		StandardDeliveryAmountType sda = null;
		AmountPerDay normStockAmnt = null;
		int day;
		Iterator it = allFromReq.iterator();

		if(sdl.getAllAmounts()==null)
			sdl.setAllAmounts(new ArrayList<AmountPerDay>());
		List<AmountPerDay> all = sdl.getAllAmounts();

		if(sdl.getAllAmountsDetails()==null)
			sdl.setAllAmountsDetails(new ArrayList());
		List allDetails = sdl.getAllAmountsDetails();

		if(forCreate && allFromReq.isEmpty())
			throw new ABSWebServiceException("CPL022");

		while(it.hasNext())
		{
			sda = (StandardDeliveryAmountType)it.next();
			day = (int)sda.getDayNumber();
			// Days run from 1 to 7. Each day must be a delivery day for the customer and
			// merchandise type (CPL006) and must not already be a delivery day for the department
			// (CPL007).
			if(day < 1 || day > 7)
				throw new ABSWebServiceException("CPL005");

			if(pdCustomer.isDeliveryDay(plpdp.getDistributionPoint().getDepartment().getCustomer().getID(), day, plpdp.getProduct().getTypeOfMerchandise()) <= 0)
						throw new ABSWebServiceException("CPL006");

			if(pdDepartment.existsDeliveryDayForDepartment(day, plpdp.getDistributionPoint().getDepartment().getID()))
					throw new ABSWebServiceException("CPL007");

			int amount = sda.getAmount().intValue();
			if(amount<0 || amount>9999)
				throw new ABSWebServiceException("ABS005", "", ": Amount");

			// List.indexOf calls equals on the argument, so this match depends on Day.equals
			// recognising an AmountPerDay.
			int idx = all.indexOf(new Day(day));
			if(idx>=0)
			{
				normStockAmnt = all.get(idx);
				normStockAmnt.setAmount(amount);
			}
			else
			{
				normStockAmnt = new AmountPerDay(new Day(day), amount);
				all.add(normStockAmnt);
			}

			StandardDeliveryAmntDetails sdld;
			StandardDeliveryAmountDetailsType sdad;
			Iterator it2 = sda.getInstructions().iterator();
			while(it2.hasNext())
			{
				sdad = (StandardDeliveryAmountDetailsType)it2.next();
				int itemNumber = (int)sdad.getItemNumber();
				// Item numbers run from 1 up to the day's amount. With amount 3, item 4 gives
				// ABS005, and with amount 0 every detail fails.
				if((itemNumber<1) || (itemNumber>amount))
					throw new ABSWebServiceException("ABS005", "",
							"StandardDeliveryAmnt-Details.ItemNumber must be between 1 and StandardDeliveryAmount.Amount");

				// matches existing details by day and item number only
				sdld = new StandardDeliveryAmntDetails(day, itemNumber){
					@Override
                    public boolean equals(Object obj)
					{
						if(!(obj instanceof StandardDeliveryAmntDetails))
							return false;
						StandardDeliveryAmntDetails amntDet = (StandardDeliveryAmntDetails)obj;
						return amntDet.getDayID()==this.getDayID() && amntDet.getItemNumber()==this.getItemNumber();
					}
				};

				// The anonymous subclass's equals is the one called here, so an existing detail
				// matches on day and item number.
				idx = allDetails.indexOf(sdld);
				if(idx>=0)
				{
					sdld = (StandardDeliveryAmntDetails)allDetails.get(idx);
				}
				else
				{
					// A new detail must carry instructions and starts at quantity 1.
					if(!sdad.isSetInstructions())
						throw new ABSWebServiceException("ABS007", "", "When adding a new row in StandardDeliveryAmntDetail then the Instructions field is obligated");
					sdld.setQuantity(1);
					allDetails.add(sdld);
				}
				if(sdad.isSetQuantity())
				{
					int qty = sdad.getQuantity().intValue();
					// With amount 4, a requested quantity of 5 gives ABS005.
					if(qty<1 || qty>amount)
						throw new ABSWebServiceException("ABS005", "", "StandardDeliveryAmnt-Details.Quantity must be between 1 and StandardDeliveryAmount.Amount");
					sdld.setQuantity(qty);
				}
				if(sdad.isSetInstructions())
				{
					sdld.setInstructions(sdad.getInstructions());
				}
				// The current user is stamped on every detail named in the request, whether new or
				// existing.
				sdld.setSystemUserID(session.getSysUserProfile().getID());
			}
		}
	}

	private Date dateOfNextYear(Date source)
	{
		// 364 days is exactly 52 weeks, so the result falls on the same weekday as the source.
		return ABSDateUtils.getDatePlusDays(source, 364);
	}

	/**
	 * A given change date must lie within the active range, from dateActive up to but not
	 * including dateInactive; otherwise it gives CPL011 or CPL012. Without one, today is used,
	 * raised to dateActive for a line that starts in the future.
	 */
	private Date validateDateOfChange(StandardDeliveryLineType sdlType, StandardDeliveryLine sdl) throws Exception
	{
		Date res = null;
		if(sdlType.isSetDateOfChange())
		{
			res = convertFromDateTimaStampToDate(sdlType.getDateOfChange());
			if(ABSDateUtils.compareSQLDates(res, sdl.getDateActive())<0)
				throw new ABSWebServiceException("CPL011");

			if(ABSDateUtils.compareSQLDates(res, sdl.getDateInactive())>=0)
				throw new ABSWebServiceException("CPL012");
		}
		else
		{
			res = new Date(System.currentTimeMillis());
			if(ABSDateUtils.compareSQLDates(res, sdl.getDateActive())<0)
				res = sdl.getDateActive();
		}
		return res;
	}

	/**
	 * Fields are filled with create defaults first, so the lifespan check sees the final dates.
	 * The new ID is written back so the response carries it.
	 */
	private void createSDL(StandardDeliveryLineType sdlType, StandardDeliveryLine sdl, ProductListPerCustomer plpc) throws Exception
	{
		setValuesFromRequest(sdlType, sdl, plpc, true);
		if(!allowDuplCPL)
		{
			try
			{
				pdStandardDeliveryLine.checkLifespan(sdl);
			}
			catch(LifeSpanException ex)
			{
				throw new ABSWebServiceException("CPL010");
			}
		}
		sdl.setID(pdStandardDeliveryLine.create(sdl));
	}

	/**
	 * Loaded values stay in place for fields the request leaves out. With history setting 2, a
	 * dated change is stored, and a lifespan conflict gives CPL010.
	 */
	private void storeSDL(StandardDeliveryLineType sdlType, StandardDeliveryLine sdl, ProductListPerCustomer plpc) throws Exception
	{
		setValuesFromRequest(sdlType, sdl, plpc, false);
		if(this.settingDeliveryHistory!=2)
		{
			pdStandardDeliveryLine.store(sdl);
		}
		else
		{
			Date dateOfChange = validateDateOfChange(sdlType, sdl);
			sdl.setChangeFlags(2);
			try
			{
				pdStandardDeliveryLine.storeStandardDeliveryLine(sdl, dateOfChange, true);
			}
			catch(LifeSpanException ex)
			{
				throw new ABSWebServiceException("CPL010");
			}
		}

	}
}
