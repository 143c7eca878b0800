/*
 * Loads the invoice generator's system settings and module flags once per instance and exposes
 * them through getters. Field initializers first take the current server session and a resource
 * bundle in that session's language. The @PostConstruct initialize() then fills each field from
 * SystemSettingsAndModulesMgr, mostly for the plant of the session's current business unit. The
 * three typed wrappers log a failed setting read through ExceptionHandlerServer and return a
 * default instead of throwing. hasModule, hasUnderUseModule and isRentInAdvanceSubscriptions
 * compute their answer on first use and return the stored answer after that.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.ABSModules;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup a fresh instance, with its own module cache, session and
 * settings snapshot. Settings that change after initialize() are not seen by an instance that
 * already exists.
 */
@Service
@Scope("prototype")
public class InvoiceSettingAndModulesReader implements MethodObject {

	/**
	 * Holds 0 only until initialize() overwrites it from DEBUG_LEVEL, which reads as 0 again if
	 * that lookup fails.
	 */
	private int DEBUG_LEVEL = 0;
	private String taxDefinition;
	private boolean zeroLines;
	protected boolean deliveryDaysUS;
	/**
	 * Both legal-name flags start as true, but initialize() overwrites them with
	 * getBooleanSystemSetting. A failed read therefore leaves them false, not true.
	 */
	private boolean useLegalNameBillTo = true;
	private boolean useLegalNameDelTo = true;
	private boolean onlyMinAmountInvoice = false;
	private boolean deleteZeroLines;
	private boolean useTurnoverGroup;
	private boolean creditSqueezeToAR = false;
	private boolean recOnSiteInventory;
	private boolean sqOnWearerLevel = false;
	protected int roundTotalAmntInvoice = 0;
	private boolean setPricePerChange = false;
	/**
	 * Starts at 1 but is replaced by WEIGHTDECIMALSMANUALINPUT in initialize(), so a failed read
	 * yields 0 decimals, not 1.
	 */
	private int weightDecimals = 1;
	private String weightUnit;
	private int weeksWarnLossCharge = 0;
	private int warnLossPeriod = 0;
	private boolean bFinalizeZeroAmount = false;
	protected boolean moduleCUSTOMERAUDITREPORTS;
	private int useBillToAddress;
	private int useLossWarnPeriodEndCust;
	private int clientInvoicedBasedOn;
	private boolean moduleUnderUse;
	private boolean moduleWashChangesPerWeek;
	boolean moduleCorrectionsInvoicesInAdvance;
	private boolean moduleVariableServices;
	private boolean freeOfChargeInCplPerDate;
	private boolean delNoteAllowNegative;
	private int acceptGiroFormat;
	private boolean invoiceCollapseModels;
	private int invoiceInsuranceMethod;
	private boolean isCustomerBNL;
	private boolean forCompanyWMU;
	private boolean forCompanyARW;
	private boolean forCompanyLLG;
	private boolean forCompanySGS;
	private boolean forCompanySMG;
	private boolean forCompanyEUT;
	private int inAdvancePriceDate;
	private int invoicePriceDeterminationMethod;
	private boolean ssCogEnabled = false;
	private boolean ssChargeWashChangesWeek = false;
	private boolean ssChargeWashCOGChangesWeek = false;
	private boolean checkInvoicedBU;
	private boolean isNETPRICEONINVOICE;
	private boolean moduleBDE;
	private int changesWeekRelatedToMax;
	private int coefficientCalculationSS = 0;
	private boolean moduleMasterAccountManagement;
	private boolean specialChargeDelPerPieceRent;
	private int underUseMethod;
	private boolean isInvoiceFuturePrice;
	private Logger logger = Logger.getLogger(getClass());
	private boolean fillCluster = false;
	private int clusterSelection;
	private boolean hasModuleDirectInvoiceAllServices;
	private boolean modulePWBBASIS;
	private boolean moduleFAKT;
	private boolean moduleExportInvoicesSMG;
	private int settingEmblemsOnSalesNote;
	private int settingInternalBusinessUnit;
	protected int creditSqueezeType;
	private String noRentOnDeliveryStop;
	private boolean moduleTrade;
	private boolean settlementActive;
	private boolean modulePWBBasis;
	private boolean modulePWBRent;
	private boolean moduleBM2Excess;
	private boolean moduleRELATEDLOANBILLING;
	private boolean moduleHeavySoil;
	private boolean moduleImageCare;
	private boolean moduleTextileControlling;
	private boolean moduleBUDGETMGMTINVOICING;
	private boolean databasecodeURM;
	private int ssSpcChargePerDelNot;
	private boolean moduleRouteAssistant;
	private boolean moduleContractPO;
	private boolean minimumInvoiceAmtPDA;
	private int bm2TemporaryStopRentSetting;
	private boolean isRouteObligated;
	private int invoiceInactiveCPLProducts;
	private int lossForPoolMethod;
	private int bm3RentBasedOnRQA;
	private boolean moduleCustomerInsurancePriceProduct;
	private boolean moduleFreeCleanChange;
	private boolean moduleResidualValueHistory;
	private boolean moduleMinResidualValueAmount;
	private boolean settingStoreTestInvoiceJob;
	private boolean moduleCustomGarmentCharge;
	private boolean moduleInvoiceCurrency;
	private boolean moduleChargeSpecialSize;
	private boolean moduleAMMCustom;
	private boolean moduleAUJCustom;
	private boolean moduleUNFCUSTOM;
	private boolean moduleAUSCUSTOM;
	private boolean moduleMERCHANDISEBUYOUTCHARGE;
	private boolean moduleBudgetProtection;
	private boolean moduleBudgetProtectionMLP;
	protected boolean forCompanyHUE;
	private boolean forCompanyPCO;
	private boolean fullUseDeliveryNote;
	private boolean splitSoilTickets;
	private boolean washOnWearerLevel;
	private boolean packingNoteObligated;
	private boolean moduleDeliveredQtyPerInventory;
	private boolean moduleSRCRENT;
	private boolean chargeReplacedProduct;
	private int chargeReplacement;
	private int directInvoiceHandlingCharges;
	private int garmentInsuranceBillDay;
	private int soilTicketCopySystemSetting;
	private int bm4BillOnBDayOnly;
	private int changesPerWeekPricing;
	private int sizeSpecialChargeOptions;
	private boolean invoicePerActivity;
	private boolean rentBasedOnMax;

	private boolean recordPassiveTruckStock;
	private long soldFromTruckStockID;
	private long soldFromStockID;
	private boolean chargeSoilOnDelDate;
	private boolean hasInvoiceSubscriptions;
	private int insuranceLossWarningSS;

	private int lossChargeInventoryType;
	
	private boolean bpGarmentEmblemProtection;
	
	private int labelLayoutPrice;
	
	/**
	 * Garment rent columns; only indexes 1 to 5 are filled.
	 */
	private int[] lineNoForColumn;
	private String[] descColumn;

	private static final int MONTHLY_START = 100;

	/**
	 * Caches module lookups made through hasModule, keyed by module. Entries are never removed, so
	 * each module reaches the manager at most once per instance.
	 */
	private Map<ABSModules, Boolean> modulesRead = new HashMap<ABSModules, Boolean>();
	/**
	 * Taken when the instance is constructed, so a session must be current at that moment. The res
	 * initializer on the next line dereferences it immediately.
	 */
	protected Session session = ServerSessionMgr.getCurrentSession();

	/**
	 * The locale comes from the session's current language code. Error messages built by the
	 * setting wrappers use this bundle's keys.
	 */
	protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res",
			ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));

	protected static final String SPACE = " ";
	protected static final String TAB = "\t";
	protected static final String COMMA = ",";
	protected static final String NEWLINE = "\r\n";
	protected static final String SLASH = "/";
	protected static final String POINTS = ":";

	/**
	 * Every module and setting read goes through this manager. initialize() and the wrappers
	 * dereference it, so it must be set before initialize() runs.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs once after construction, in three stages: module flags, then company-code flags, then
	 * settings. Each stage fills fields that the getters below only return.
	 */
	@PostConstruct
	private void initialize() throws ServerArchipelException {
		// These calls go straight to the manager, not through hasModule, so they do not fill
		// modulesRead.
		moduleDeliveredQtyPerInventory = systemSettingsAndModulesMgr.hasModule(ABSModules.DELIVEREDQTYPERINVENTORY);
		moduleCUSTOMERAUDITREPORTS = systemSettingsAndModulesMgr.hasModule(ABSModules.CUSTOMERAUDITREPORTS);
		moduleMasterAccountManagement = systemSettingsAndModulesMgr
				.hasModule(ABSModules.MASTERACCOUNTMANAGEMENT);
		moduleExportInvoicesSMG = systemSettingsAndModulesMgr.hasModule(ABSModules.EXPORTINVOICESSMG);
		moduleBudgetProtection = systemSettingsAndModulesMgr.hasModule(ABSModules.BUDGETPROTECTION);
		moduleBudgetProtectionMLP = systemSettingsAndModulesMgr.hasModule(ABSModules.BUDGETPROTECTIONMLP);
		moduleBDE = systemSettingsAndModulesMgr.hasModule(ABSModules.BDE);
		moduleFAKT = systemSettingsAndModulesMgr.hasModule(ABSModules.FAKT);
		moduleSRCRENT = systemSettingsAndModulesMgr.hasModule(ABSModules.SRCRENT);
		modulePWBBasis = systemSettingsAndModulesMgr.hasModule(ABSModules.PWBBASIS);
		modulePWBRent = systemSettingsAndModulesMgr.hasModule(ABSModules.PWBRENT);
		moduleBM2Excess = systemSettingsAndModulesMgr.hasModule(ABSModules.BM2EXCESS);
		moduleRELATEDLOANBILLING = systemSettingsAndModulesMgr.hasModule(ABSModules.RELATEDLOANBILLING);
		moduleHeavySoil = systemSettingsAndModulesMgr.hasModule(ABSModules.HEAVYSOIL);
		moduleUnderUse = systemSettingsAndModulesMgr.hasModule(ABSModules.UNDERUSE);
		moduleCustomGarmentCharge = systemSettingsAndModulesMgr.hasModule(ABSModules.CUSTOMGARMENTCHARGE);
		moduleWashChangesPerWeek = systemSettingsAndModulesMgr.hasModule(ABSModules.WASHCHANGESPERWEEK);
		moduleCorrectionsInvoicesInAdvance = systemSettingsAndModulesMgr
				.hasModule(ABSModules.CORRECTIONSINVOICESINADVANCE);
		moduleTrade = systemSettingsAndModulesMgr.hasModule(ABSModules.TRADE);
		moduleVariableServices = systemSettingsAndModulesMgr.hasModule(ABSModules.VARIABLESERVICES);

		moduleImageCare = systemSettingsAndModulesMgr.hasModule(ABSModules.IMAGECARE);
		moduleCustomerInsurancePriceProduct = systemSettingsAndModulesMgr
				.hasModule(ABSModules.CUSTOMERINSURANCEPRICEPRODUCT);
		moduleTextileControlling = systemSettingsAndModulesMgr.hasModule(ABSModules.TEXTILECONTROLLING);
		moduleBUDGETMGMTINVOICING = systemSettingsAndModulesMgr.hasModule(ABSModules.BUDGETMGMTINVOICING);
		// Budget-management invoicing also turns on textile controlling. For example,
		// TEXTILECONTROLLING absent and BUDGETMGMTINVOICING present gives true for both getters.
		moduleTextileControlling = moduleTextileControlling || moduleBUDGETMGMTINVOICING;
		hasModuleDirectInvoiceAllServices = systemSettingsAndModulesMgr
				.hasModule(ABSModules.DIRECTINVOICEALLSERVICES);
		// One flag covers both route-assistant modules, so callers cannot tell which of the two is
		// installed.
		moduleRouteAssistant = systemSettingsAndModulesMgr.hasOneOfModules(ABSModules.ROUTEASSISTANT,
				ABSModules.ROUTEASSISTANTANDROID);
		moduleContractPO = systemSettingsAndModulesMgr.hasModule(ABSModules.CONTRACTPO);
		moduleFreeCleanChange = systemSettingsAndModulesMgr.hasModule(ABSModules.FREECLEANCHANGE);
		moduleResidualValueHistory = systemSettingsAndModulesMgr.hasModule(ABSModules.RESIDUALVALUEHISTORY);
		moduleMinResidualValueAmount = systemSettingsAndModulesMgr
				.hasModule(ABSModules.MINRESIDUALVALUEAMOUNT);
		moduleInvoiceCurrency = systemSettingsAndModulesMgr.hasModule(ABSModules.INVOICECURRENCY);
		moduleBudgetProtection = systemSettingsAndModulesMgr.hasModule(ABSModules.BUDGETPROTECTION);
		moduleCustomGarmentCharge = systemSettingsAndModulesMgr.hasModule(ABSModules.CUSTOMGARMENTCHARGE);
		moduleChargeSpecialSize = systemSettingsAndModulesMgr.hasModule(ABSModules.CHARGESPECIALSIZE);
		rentBasedOnMax = systemSettingsAndModulesMgr.hasModule(ABSModules.RENTBASEDONMAX);
		invoicePerActivity = systemSettingsAndModulesMgr.hasModule(ABSModules.INVOICEPERACTIVITY);
		moduleAMMCustom = systemSettingsAndModulesMgr.hasModule(ABSModules.AMMCUSTOM);
		moduleAUJCustom = systemSettingsAndModulesMgr.hasModule(ABSModules.AUJCUSTOM);
		moduleUNFCUSTOM = systemSettingsAndModulesMgr.hasModule(ABSModules.UNFCUSTOM);
		moduleAUSCUSTOM = systemSettingsAndModulesMgr.hasModule(ABSModules.AUSCUSTOM);
		moduleMERCHANDISEBUYOUTCHARGE = systemSettingsAndModulesMgr.hasModule(ABSModules.MERCHANDISEBUYOUTCHARGE);
		
		
		// Each company flag compares the short name with a CustomerCode value, ignoring case.
		String companyShortName = getCompanyShortName();

		isCustomerBNL = CustomerCode.BNL.getCode().equalsIgnoreCase(companyShortName);
		forCompanyHUE = CustomerCode.HUE.getCode().equalsIgnoreCase(companyShortName);
		forCompanyPCO = CustomerCode.PCO.getCode().equalsIgnoreCase(companyShortName);
		forCompanyWMU = CustomerCode.WMU.getCode().equalsIgnoreCase(companyShortName);
		forCompanyARW = CustomerCode.ARW.getCode().equalsIgnoreCase(companyShortName);
		forCompanyLLG = CustomerCode.LLG.getCode().equalsIgnoreCase(companyShortName);
		forCompanySGS = CustomerCode.SGS.getCode().equalsIgnoreCase(companyShortName);
		forCompanySMG = CustomerCode.SMG.getCode().equalsIgnoreCase(companyShortName);
		databasecodeURM = CustomerCode.URM.getCode().equalsIgnoreCase(companyShortName);
		// The EUT flag is true for the EUT or EUP code, and also whenever the URM flag computed
		// just above is true. It must therefore be assigned after databasecodeURM.
		forCompanyEUT = CustomerCode.EUT.getCode().equalsIgnoreCase(companyShortName)
				|| CustomerCode.EUP.getCode().equalsIgnoreCase(companyShortName) || databasecodeURM;
		acceptGiroFormat = getIntSystemSetting("ACCEPTGIROFORMAT");
		bm3RentBasedOnRQA = getIntSystemSetting("BM3RENTBASEDONRQA");
		bFinalizeZeroAmount = getBooleanSystemSetting("FINALIZEZEROAMTINVOICES");
		chargeReplacement = getIntSystemSetting("CHARGEREPLACEMENT");

		chargeReplacedProduct = getBooleanSystemSetting("CHARGEREPLACEDPRODUCT");
		changesPerWeekPricing = getIntSystemSetting("CHANGESPERWEEKPRICING");
		// This read and the other direct manager reads below skip the wrappers, so an exception
		// they raise is not reported and turned into a default; it leaves initialize().
		checkInvoicedBU = systemSettingsAndModulesMgr.getBooleanSettingValue(
				session.getCurrentBusinessUnit().getPlant(), "CHECKINVOICEBUSINESSUNIT");

		// Assigned through its setter, which only stores the value.
		setClientInvoicedBasedOn(getIntSystemSetting("CLIENTINVOICEDBASEDON"));
		noRentOnDeliveryStop = getStringSystemSetting("NORENTONDELIEVERYSTOP");

		// Unlike moduleBDE above, this goes through hasModule and so fills the cache. BDE absent
		// but CORRECTIONSINVOICESINADVANCE present still gives true. This flag gates the whole
		// computation in isRentInAdvanceSubscriptions.
		hasInvoiceSubscriptions = hasModule(ABSModules.BDE) || hasModule(ABSModules.CORRECTIONSINVOICESINADVANCE);
		clusterSelection = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit()
				.getPlant(), "CLUSTERSELECTION");
		creditSqueezeToAR = getBooleanSystemSetting("CREDITSQUEEZETOAR");
		DEBUG_LEVEL = getIntSystemSetting("DEBUG_LEVEL");
		deliveryDaysUS = getBooleanSystemSetting("DELIVERYDAYS_US");
		// The same setting drives zeroLines below: value 2 gives deleteZeroLines true and
		// zeroLines true, 3 gives both false, and 1 gives deleteZeroLines false but zeroLines
		// true.
		deleteZeroLines = getIntSystemSetting("ZEROAMOUNTINVOICELINES") == 2;

		directInvoiceHandlingCharges = getIntSystemSetting("DIRECTINVHANDLINGCHARGES");
		fullUseDeliveryNote = getBooleanSystemSetting("FULLUSEDELIVERYNOTE");
		garmentInsuranceBillDay = getIntSystemSetting("GARMENTINSURANCEBILLDAY");
		creditSqueezeType = getIntSystemSetting("CREDITSQUEEZETYPE");
		underUseMethod = getIntSystemSetting("UNDERUSEMETHOD");

		specialChargeDelPerPieceRent = systemSettingsAndModulesMgr.getBooleanSettingValue(session
				.getCurrentBusinessUnit().getPlant(), "SPECIALCHARGEDELPIECERENT");
		invoiceInactiveCPLProducts = getIntSystemSetting("INVOICEINACTIVECPLPRODUCT");
		lossForPoolMethod = getIntSystemSetting("LOSSFORPOOLMETHOD");
		invoiceCollapseModels = getBooleanSystemSetting("INVCOLLAPSEMODELS");
		invoiceInsuranceMethod = getIntSystemSetting("INVOICEINSURANCEMETHOD");
		isInvoiceFuturePrice = getBooleanSystemSetting("INVOICEFUTUREPRICE");
		invoicePriceDeterminationMethod = getIntSystemSetting("INVPRICEDETERMMETHOD");
		inAdvancePriceDate = getIntSystemSetting("INADVANCEPRICEDATE");
		isNETPRICEONINVOICE = getBooleanSystemSetting("NETPRICEONINVOICE");
		recordPassiveTruckStock = getBooleanSystemSetting("RECORDPASSIVETRUCKSTOCK");
		chargeSoilOnDelDate = getBooleanSystemSetting("CHARGESOILWGHTONDELDATE");
		fillCluster = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit()
				.getPlant(), "FILLCLUSTER");
		onlyMinAmountInvoice = getBooleanSystemSetting("ONLYMINAMOUNTINVOICE");
		recOnSiteInventory = getBooleanSystemSetting("RECORDONSITEINVENTORY");
		roundTotalAmntInvoice = getIntSystemSetting("ROUNDTOTALINVOICEAMNT");
		packingNoteObligated = getBooleanSystemSetting("PACKINGNOTEOBLIGATED");
		setPricePerChange = getBooleanSystemSetting("SETPRICEPERCHANGE");
		settlementActive = getBooleanSystemSetting("SETTLEMENTACTIVE");
		sqOnWearerLevel = getBooleanSystemSetting("SQONWEARERLEVEL");
		soilTicketCopySystemSetting = getIntSystemSetting("SOILTICKETCOPY");
		bm4BillOnBDayOnly = getIntSystemSetting("BM4BILLONBDAYONLY");
		splitSoilTickets = getBooleanSystemSetting("SPLITSOILTICKETS");
		// Needs both parts: CHARGEWASHCOGCHG/WEEK true with CHANGESWEEKRELATEDTOMAX = 2 gives
		// true. The same flag with CHANGESWEEKRELATEDTOMAX = 1 gives false, even though
		// ssChargeWashCOGChangesWeek below is still true.
		ssCogEnabled = getBooleanSystemSetting("CHARGEWASHCOGCHG/WEEK")
				&& getIntSystemSetting("CHANGESWEEKRELATEDTOMAX") == 2;
		ssChargeWashChangesWeek = getBooleanSystemSetting("CHARGEWASHCHG/WEEK");
		// Re-reads the setting already tested above and keeps the raw number for
		// getChangesWeekRelatedToMax.
		changesWeekRelatedToMax = getIntSystemSetting("CHANGESWEEKRELATEDTOMAX");
		ssChargeWashCOGChangesWeek = getBooleanSystemSetting("CHARGEWASHCOGCHG/WEEK");
		settingEmblemsOnSalesNote = getIntSystemSetting("EMBLEMSONSALESNOTE");
		settingInternalBusinessUnit = getIntSystemSetting("INTERNALBUSINESSUNIT");
		washOnWearerLevel = getBooleanSystemSetting("WASHONWEARERLEVEL");
		weightDecimals = getIntSystemSetting("WEIGHTDECIMALSMANUALINPUT");
		weightUnit = systemSettingsAndModulesMgr.getStringSettingValue(session.getCurrentBusinessUnit()
				.getPlant(), "WEIGHTUNIT");
		weeksWarnLossCharge = getIntSystemSetting("WEEKSWARNLOSSCHARGE");
		warnLossPeriod = getIntSystemSetting("WARNLOSSPERIOD");
		taxDefinition = getStringSystemSetting("TAXDEFINITION");
		useLegalNameBillTo = getBooleanSystemSetting("USELEGALNAMEBILLTO");
		useLegalNameDelTo = getBooleanSystemSetting("USELEGALNAMEDELTO");
		// The USBILLTOADDRESS setting is stored as useBillToAddress and returned by
		// getUSBillToAddress.
		useBillToAddress = getIntSystemSetting("USBILLTOADDRESS");
		useLossWarnPeriodEndCust = getIntSystemSetting("USELOSSWARNPERIODENDCUST");
		useTurnoverGroup = getBooleanSystemSetting("USETURNOVERGROUP");
		freeOfChargeInCplPerDate = getBooleanSystemSetting("FREEOFCHARGEINCPLPERDATE");
		delNoteAllowNegative = getBooleanSystemSetting("DELNOTEALLOWNEGATIVE");
		ssSpcChargePerDelNot = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit()
				.getPlant(), "SPECCHARGEPRINTEDNOTE");
		// Only the value 2 turns this flag on; 0, 1 or any other number leaves it false.
		minimumInvoiceAmtPDA = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit()
				.getPlant(), "MINIMUMINVOICEAMTPDA") == 2;
		bm2TemporaryStopRentSetting = systemSettingsAndModulesMgr.getIntSettingValue(session
				.getCurrentBusinessUnit().getPlant(), "BM2TEMPORARYSTOPRENT");
		isRouteObligated = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit()
				.getPlant(), "ROUTEOBLIGATED");
		// the setting is still read, but the value is always forced to false
		settingStoreTestInvoiceJob = systemSettingsAndModulesMgr.getBooleanSettingValue(session
				.getCurrentBusinessUnit().getPlant(), "STORETESTINVINVOICEJOB");
		settingStoreTestInvoiceJob = false;
		sizeSpecialChargeOptions = systemSettingsAndModulesMgr.getIntSettingValue(session
				.getCurrentBusinessUnit().getPlant(), "SIZESPECIALCHARGEOPTIONS");

		// These two ids are fixed here rather than read from settings. Only their setters can
		// replace them.
		soldFromTruckStockID = 450;
		soldFromStockID = 50;
		
		// Length 6 lets setting number i go to index i directly. For example,
		// GARMENTRENTCOLUMNLINE3 lands in lineNoForColumn[3] and GARMENTRENTCOLUMN3 in
		// descColumn[3].
		lineNoForColumn = new int[6];
		descColumn = new String[6];
		for(int i=1;i<=5;i++){
			lineNoForColumn[i] = getIntSystemSetting("GARMENTRENTCOLUMNLINE"+i);
			descColumn[i] = getStringSystemSetting("GARMENTRENTCOLUMN"+i);
		}
		// Re-reads ZEROAMOUNTINVOICELINES; see the values traced for deleteZeroLines above.
		zeroLines = getIntSystemSetting("ZEROAMOUNTINVOICELINES") != 3;
		coefficientCalculationSS = getIntSystemSetting("COEFFICIENTCALCULATION");
		insuranceLossWarningSS = getIntSystemSetting("INSURANCELOSSWARNING");
		lossChargeInventoryType = getIntSystemSetting("LOSSCHARGEINVENTORYTYPE");
		bpGarmentEmblemProtection = getBooleanSystemSetting("BPGARMENTEMBLEMPROTECTION");
		labelLayoutPrice = getIntSystemSetting("LABELLAYOUTPRICE");
	}

	public boolean isSsChargeWashCOGChangesWeek() {
		return ssChargeWashCOGChangesWeek;
	}

	public boolean isInvoicePerActivity() {
		return invoicePerActivity;
	}

	public boolean isRentBasedOnMax() {
		return rentBasedOnMax;
	}

	/**
	 * Reads the setting for the current business unit's plant. On any exception it reports the
	 * error, with the setting name and localized text, through ExceptionHandlerServer and returns
	 * 0. A failed read therefore looks the same as a setting whose value is 0.
	 */
	public int getIntSystemSetting(String settingName) throws ServerArchipelException {
		try {
			return systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),
					settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, res.getString("Invoice_Generator"),
					res.getString("Error_getting") + " " + settingName + " " + res.getString("systemsetting_"),
					false, true);
			return 0;
		}
	}

	/**
	 * Same read-and-report pattern as getIntSystemSetting, but it returns null on failure. Callers
	 * of the string getters must allow for null.
	 */
	public String getStringSystemSetting(String settingName) throws ServerArchipelException {
		try {
			return systemSettingsAndModulesMgr.getStringSettingValue(session.getCurrentBusinessUnit()
					.getPlant(), settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, res.getString("Invoice_Generator"),
					res.getString("Error_getting") + " " + settingName + " " + res.getString("systemsetting_"),
					false, true);
			return null;
		}
	}

	/**
	 * Same pattern again; a failed read returns false, the same as a setting that is switched off.
	 */
	public boolean getBooleanSystemSetting(String settingName) throws ServerArchipelException {
		try {
			return systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit()
					.getPlant(), settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, res.getString("Invoice_Generator"),
					res.getString("Error_getting") + " " + settingName + " " + res.getString("systemsetting_"),
					false, true);
			return false;
		}
	}

	/**
	 * The read flag tells whether hasUnderuse has been computed yet, so a false module answer is
	 * not looked up again.
	 */
	private boolean hasUnderuse = false, underUseModuleRead = false;

	/**
	 * The wrapper type gives three states: null means not yet computed, and true or false is the
	 * stored answer of isRentInAdvanceSubscriptions.
	 */
	private Boolean rentInAdvanceSubscriptions;

	/**
	 * Computed on first call through the hasModule cache. This is a separate value from
	 * moduleUnderUse, which initialize() reads directly from the manager.
	 */
	public boolean hasUnderUseModule() {

		if (!underUseModuleRead) {
			hasUnderuse = hasModule(ABSModules.UNDERUSE);
			underUseModuleRead = true;
		}

		return hasUnderuse;
	}

	@Override
	public boolean hasModule(ABSModules module) {
		Boolean b = modulesRead.get(module);
		if (b == null) {
			b = systemSettingsAndModulesMgr.hasModule(module);
			modulesRead.put(module, b);
		}
		return b;
	}

	public boolean isSettlementActive() {
		return settlementActive;
	}

	public boolean isFullUseDeliveryNote() {
		return fullUseDeliveryNote;
	}

	public int getInvoiceInactiveCPLProducts() {
		return invoiceInactiveCPLProducts;
	}

	public int getDEBUG_LEVEL() {
		return DEBUG_LEVEL;
	}

	public String getTaxDefinition() {
		return taxDefinition;
	}

	public boolean isZeroLines() {
		return zeroLines;
	}

	public boolean isDeliveryDaysUS() {
		return deliveryDaysUS;
	}

	public boolean isUseLegalNameBillTo() {
		return useLegalNameBillTo;
	}

	public boolean isUseLegalNameDelTo() {
		return useLegalNameDelTo;
	}

	public boolean isOnlyMinAmountInvoice() {
		return onlyMinAmountInvoice;
	}

	public boolean isDeleteZeroLines() {
		return deleteZeroLines;
	}

	public boolean isUseTurnoverGroup() {
		return useTurnoverGroup;
	}

	public boolean isCreditSqueezeToAR() {
		return creditSqueezeToAR;
	}

	public boolean isRecOnSiteInventory() {
		return recOnSiteInventory;
	}

	public boolean isSqOnWearerLevel() {
		return sqOnWearerLevel;
	}

	public int getRoundTotalAmntInvoice() {
		return roundTotalAmntInvoice;
	}

	public boolean isSetPricePerChange() {
		return setPricePerChange;
	}

	public int getWeightDecimals() {
		return weightDecimals;
	}

	public int getWeeksWarnLossCharge() {
		return weeksWarnLossCharge;
	}

	public int getWarnLossPeriod() {
		return warnLossPeriod;
	}

	public boolean isbFinalizeZeroAmount() {
		return bFinalizeZeroAmount;
	}

	public boolean isModuleCUSTOMERAUDITREPORTS() {
		return moduleCUSTOMERAUDITREPORTS;
	}

	public int getUSBillToAddress() {
		return useBillToAddress;
	}

	public int getUseLossWarnPeriodEndCust() {
		return useLossWarnPeriodEndCust;
	}

	public boolean isModuleUnderUse() {
		return moduleUnderUse;
	}

	public boolean isModuleWashChangesPerWeek() {
		return moduleWashChangesPerWeek;
	}

	public boolean isModuleCorrectionsInvoicesInAdvance() {
		return moduleCorrectionsInvoicesInAdvance;
	}

	public boolean isModuleVariableServices() {
		return moduleVariableServices;
	}

	public int getAcceptGiroFormat() {
		return acceptGiroFormat;
	}

	public boolean isInvoiceCollapseModels() {
		return invoiceCollapseModels;
	}

	public int getInvoiceInsuranceMethod() {
		return invoiceInsuranceMethod;
	}

	public boolean isCustomerBNL() {
		return isCustomerBNL;
	}

	public boolean isForCompanyWMU() {
		return forCompanyWMU;
	}

	public boolean isForCompanyARW() {
		return forCompanyARW;
	}

	public boolean isForCompanyLLG() {
		return forCompanyLLG;
	}

	public boolean isForCompanySGS() {
		return forCompanySGS;
	}

	public boolean isForCompanySMG() {
		return forCompanySMG;
	}

	public boolean isForCompanyEUT() {
		return forCompanyEUT;
	}

	public int getInvoicePriceDeterminationMethod() {
		return invoicePriceDeterminationMethod;
	}

	public boolean isSsCogEnabled() {
		return ssCogEnabled;
	}

	public boolean isSsChargeWashChangesWeek() {
		return ssChargeWashChangesWeek;
	}

	public boolean isCheckInvoicedBU() {
		return checkInvoicedBU;
	}

	public boolean isNETPRICEONINVOICE() {
		return isNETPRICEONINVOICE;
	}

	public boolean isModuleBDE() {
		return moduleBDE;
	}

	public boolean isModuleModuleMasterAccountManagement() {
		return moduleMasterAccountManagement;
	}

	public int getUnderUseMethod() {
		return underUseMethod;
	}

	public boolean isInvoiceFuturePrice() {
		return isInvoiceFuturePrice;
	}

	public Logger getLogger() {
		return logger;
	}

	public boolean isFillCluster() {
		return fillCluster;
	}

	public int getClusterSelection() {
		return clusterSelection;
	}

	public boolean hasModuleDirectInvoiceAllServices() {
		return hasModuleDirectInvoiceAllServices;
	}

	public boolean isModulePWBBASIS() {
		return modulePWBBASIS;
	}

	public boolean isModuleFAKT() {
		return moduleFAKT;
	}

	public boolean isModuleExportInvoicesSMG() {
		return moduleExportInvoicesSMG;
	}

	public int getSettingEmblemsOnSalesNote() {
		return settingEmblemsOnSalesNote;
	}

	public boolean isModuleTrade() {
		return moduleTrade;
	}

	public boolean isModulePWBBasis() {
		return modulePWBBasis;
	}

	public boolean isModulePWBRent() {
		return modulePWBRent;
	}

	public boolean isModuleBM2Excess() {
		return moduleBM2Excess;
	}

	public boolean isModuleRELATEDLOANBILLING() {
		return moduleRELATEDLOANBILLING;
	}

	public boolean isModuleHeavySoil() {
		return moduleHeavySoil;
	}

	public boolean isModuleTextileControlling() {
		return moduleTextileControlling;
	}

	public boolean isModuleBUDGETMGMTINVOICING() {
		return moduleBUDGETMGMTINVOICING;
	}

	public boolean isDatabasecodeURM() {
		return databasecodeURM;
	}

	public int getSsSpcChargePerDelNot() {
		return ssSpcChargePerDelNot;
	}

	public boolean isModuleRouteAssistant() {
		return moduleRouteAssistant;
	}

	public boolean isModuleContractPO() {
		return moduleContractPO;
	}

	public boolean isMinimumInvoiceAmtPDA() {
		return minimumInvoiceAmtPDA;
	}

	public int getBm2TemporaryStopRentSetting() {
		return bm2TemporaryStopRentSetting;
	}

	public boolean isRouteObligated() {
		return isRouteObligated;
	}

	public int getLossForPoolMethod() {
		return lossForPoolMethod;
	}

	public int getBm3RentBasedOnRQA() {
		return bm3RentBasedOnRQA;
	}

	public boolean isModuleCustomerInsurancePriceProduct() {
		return moduleCustomerInsurancePriceProduct;
	}

	public boolean isModuleFreeCleanChange() {
		return moduleFreeCleanChange;
	}

	public boolean isModuleResidualValueHistory() {
		return moduleResidualValueHistory;
	}

	public boolean isModuleMinResidualValueAmount() {
		return moduleMinResidualValueAmount;
	}

	public boolean isSettingStoreTestInvoiceJob() {
		return settingStoreTestInvoiceJob;
	}

	public boolean isModuleInvoiceCurrency() {
		return moduleInvoiceCurrency;
	}

	public boolean isModuleBudgetProtection() {
		return moduleBudgetProtection;
	}

	public boolean isForCompanyHUE() {
		return forCompanyHUE;
	}

	public boolean isForCompanyPCO() {
		return forCompanyPCO;
	}

	public boolean isSplitSoilTickets() {
		return splitSoilTickets;
	}

	public boolean isWashOnWearerLevel() {
		return washOnWearerLevel;
	}

	public boolean isPackingNoteObligated() {
		return packingNoteObligated;
	}

	public boolean isModuleDeliveredQtyPerInventory() {
		return moduleDeliveredQtyPerInventory;
	}

	public boolean isModuleSRCRENT() {
		return moduleSRCRENT;
	}

	public boolean isChargeReplacedProduct() {
		return chargeReplacedProduct;
	}

	public int getChargeReplacement() {
		return chargeReplacement;
	}

	public int getDirectInvoiceHandlingCharges() {
		return directInvoiceHandlingCharges;
	}

	public int getGarmentInsuranceBillDay() {
		return garmentInsuranceBillDay;
	}

	public int getSoilTicketCopySystemSetting() {
		return soilTicketCopySystemSetting;
	}

	public int getBm4BillOnBDayOnly() {
		return bm4BillOnBDayOnly;
	}

	/**
	 * True only when the setting equals 1 and the billing method is 4. For example, setting 1 with
	 * bm 4 gives true, setting 1 with bm 3 gives false, and setting 2 with bm 4 gives false.
	 */
	public boolean isBM4AndSSBm4BillOnBDayOnly(int bm) {
		return getBm4BillOnBDayOnly() == 1 && bm == 4;
	}

	public int getChangesPerWeekPricing() {
		return changesPerWeekPricing;
	}

	/**
	 * Returns the array itself, so a caller that writes into it changes what later callers see.
	 * Index 0 stays at its default 0.
	 */
	public int[] getLineNoForColumn() {
		return lineNoForColumn;
	}

	/**
	 * Also returns the live array; index 0 stays null, and other entries may be null if their read
	 * failed.
	 */
	public String[] getDescColumn() {
		return descColumn;
	}

	/**
	 * Static, so it can be read without an instance or an initialized session.
	 */
	public static int getMonthlyStart() {
		return MONTHLY_START;
	}

	public Session getSession() {
		return session;
	}

	public ABSResourceBundle getRes() {
		return res;
	}

	/**
	 * Stays false until hasUnderUseModule has been called once on this instance.
	 */
	public boolean isUnderUseModuleRead() {
		return underUseModuleRead;
	}

	/**
	 * Returns the cache map itself, so entries put or removed by a caller change what hasModule
	 * answers later.
	 */
	public Map<ABSModules, Boolean> getModulesRead() {
		return modulesRead;
	}

	public boolean isModuleCustomGarmentCharge() {
		return moduleCustomGarmentCharge;
	}

	public boolean isModuleImageCare() {
		return moduleImageCare;
	}

	public boolean isSpecialChargeDelPerPieceRent() {
		return specialChargeDelPerPieceRent;
	}

	public boolean isModuleChargeSpecialSize() {
		return moduleChargeSpecialSize;
	}

	/**
	 * Overwrites the CHARGESPECIALSIZE module flag that initialize() read, for this instance only.
	 */
	public void setHasChargeSpecialSize(boolean hasChargeSpecialSize) {
		this.moduleChargeSpecialSize = hasChargeSpecialSize;
	}

	public int getSizeSpecialChargeOptions() {
		return sizeSpecialChargeOptions;
	}

	/**
	 * Overwrites the SIZESPECIALCHARGEOPTIONS value read in initialize(), for this instance only.
	 */
	public void setSizeSpecialChargeOptions(int sizeSpecialChargeOptions) {
		this.sizeSpecialChargeOptions = sizeSpecialChargeOptions;
	}

	public int getClientInvoicedBasedOn() {
		return clientInvoicedBasedOn;
	}

	public void setClientInvoicedBasedOn(int clientInvoicedBasedOn) {
		this.clientInvoicedBasedOn = clientInvoicedBasedOn;
	}

	public int getSettingInternalBusinessUnit() {
		return settingInternalBusinessUnit;
	}

	public boolean isRecordPassiveTruckStock() {
		return recordPassiveTruckStock;
	}

	/**
	 * Replaces the value read from RECORDPASSIVETRUCKSTOCK for this instance.
	 */
	public void setRecordPassiveTruckStock(boolean recordPassiveTruckStock) {
		this.recordPassiveTruckStock = recordPassiveTruckStock;
	}

	public boolean isChargeSoilOnDelDate() {
		return chargeSoilOnDelDate;
	}

	/**
	 * Replaces the value read from CHARGESOILWGHTONDELDATE for this instance.
	 */
	public void setChargeSoilOnDelDate(boolean isChargeSoilOnDelDate) {
		this.chargeSoilOnDelDate = isChargeSoilOnDelDate;
	}

	public int getInAdvancePriceDate() {
		return inAdvancePriceDate;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	/**
	 * Replaces the WEIGHTUNIT value read for the plant in initialize().
	 */
	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public int getCreditSqueezeType() {
		return creditSqueezeType;
	}

	public String getNoRentOnDeliveryStop() {
		return noRentOnDeliveryStop;
	}

	public int getChangesWeekRelatedToMax() {
		return changesWeekRelatedToMax;
	}

	/**
	 * Determines once whether rent in advance is invoiced through subscriptions;
	 * later calls return the cached result. May add a helper date to helperDates.
	 */
	public boolean isRentInAdvanceSubscriptions(ArrayList helperDates, InvoiceHeader previousIH,
			ArrayList plpcLines, InvoiceHeader invoiceHeader) {
		// The field is set to false before any checks run, so it is never null after the first
		// call. Every later call returns the stored answer whatever arguments it gets. For
		// example, a first call that returns true keeps returning true even for a different
		// invoiceHeader or lines.
		if (rentInAdvanceSubscriptions != null) {
			return rentInAdvanceSubscriptions;
		} else {
			rentInAdvanceSubscriptions = false;
		}

		ProductListPerCustomer plpcBDE;
		// Works only when no helper dates are present yet and a subscription module is installed;
		// otherwise it falls through to the final return false. invoiceHeader is dereferenced only
		// inside this block, so it must be non-null when the block runs.
		if ((helperDates == null || helperDates.isEmpty()) && hasInvoiceSubscriptions) {
			// The BDE case needs all of the following: the previous header has a next-period
			// start, the current header has none, the end date falls on or after the ABS weekday
			// that maps from Java day value 5, and the start date equals the end date.
			if (isHasBDE() && previousIH != null && previousIH.getNextPeriodStartDate() != null
					&& invoiceHeader.getNextPeriodStartDate() == null
					&& ABSDateUtils.getABSDayOfWeek(invoiceHeader.getEndDate()) >= ABSDateUtils
							.fromJavaToABSDayOfWeek(5)
					&& ABSDateUtils.compareSQLDates(invoiceHeader.getStartDate(),
							invoiceHeader.getEndDate()) == 0) {
				// helperDates can still be null here, because the outer test accepts null as well
				// as empty. In that case the week's last-day date is not recorded.
				if (helperDates != null) {
					helperDates.add(ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getEndDate()));
				}
			} else if (invoiceHeader.getNextPeriodStartDate() == null) {
				rentInAdvanceSubscriptions = false;
				return rentInAdvanceSubscriptions;
			}
			// Reached after the BDE case or when the header has a next-period start; with no
			// product lines there is nothing to match.
			if (plpcLines == null || plpcLines.isEmpty()) {
				rentInAdvanceSubscriptions = false;
				return rentInAdvanceSubscriptions;
			}
			Iterator itBDE = plpcLines.iterator();
			plpcBDE = null;
			// Stops at the first line whose product has merchandise type 1, whose billing method
			// is 1 and that is not priced by changes per week. One such line is enough to store
			// and return true.
			while (itBDE.hasNext() && !rentInAdvanceSubscriptions) {
				plpcBDE = (ProductListPerCustomer) itBDE.next();
				if (plpcBDE.getProduct().getTypeOfMerchandise() == 1
						&& plpcBDE.getBillingMethod() == 1
						&& !plpcBDE.isChangesPerWeek()) {
					rentInAdvanceSubscriptions = true;
					return rentInAdvanceSubscriptions;
				}
			}
		}
		// Reached when the gate fails or no line matched; the stored field is already false in
		// both cases.
		return false;
	}

	/**
	 * Asks the manager on every call and does not use the modulesRead cache.
	 */
	private boolean isHasBDE() {
		return systemSettingsAndModulesMgr.hasModule(ABSModules.BDE);
	}

	public boolean isDelNoteAllowNegative() {
		return delNoteAllowNegative;
	}

	public boolean isFreeOfChargeInCplPerDate() {
		return freeOfChargeInCplPerDate;
	}

	public long getSoldFromStockID() {
		return soldFromStockID;
	}

	/**
	 * Replaces the fixed id 50 set in initialize(), for this instance only.
	 */
	public void setSoldFromStockID(long soldFromStockID) {
		this.soldFromStockID = soldFromStockID;
	}

	public long getSoldFromTruckStockID() {
		return soldFromTruckStockID;
	}

	/**
	 * Replaces the fixed id 450 set in initialize(), for this instance only.
	 */
	public void setSoldFromTruckStockID(long soldFromTruckStockID) {
		this.soldFromTruckStockID = soldFromTruckStockID;
	}

	public int getCoefficientCalculationSS() {
		return coefficientCalculationSS;
	}

	public int getInsuranceLossWarningSS() {
		return insuranceLossWarningSS;
	}

	/**
	 * Overwrites the INSURANCELOSSWARNING value read in initialize().
	 */
	public void setInsuranceLossWarningSS(int insuranceLossWarningSS) {
		this.insuranceLossWarningSS = insuranceLossWarningSS;
	}

	public boolean isModuleAMMCustom() {
		return moduleAMMCustom;
	}

	public boolean isModuleAUJCustom() {
		return moduleAUJCustom;
	}

	/**
	 * Returns the LOSSCHARGEINVENTORYTYPE value, which is 0 if that read failed.
	 */
	public int getlossChargeInventoryType() {
		return lossChargeInventoryType;
	}

	public boolean isBpGarmentEmblemProtection() {
		return bpGarmentEmblemProtection;
	}

	/**
	 * Overwrites the BPGARMENTEMBLEMPROTECTION value read in initialize().
	 */
	public void setBpGarmentEmblemProtection(boolean bpGarmentEmblemProtection) {
		this.bpGarmentEmblemProtection = bpGarmentEmblemProtection;
	}

	/**
	 * Returns the LABELLAYOUTPRICE value, which is 0 if that read failed.
	 */
	public int getLabelLayoutPrice() {
		return labelLayoutPrice;
	}

	public boolean isModuleBudgetProtectionMLP() {
		return moduleBudgetProtectionMLP;
	}

	public boolean isModuleUNFCustom() {
		return moduleUNFCUSTOM;
	}

	public boolean isModuleMERCHANDISEBUYOUTCHARGE() {
		return moduleMERCHANDISEBUYOUTCHARGE;
	}

	public boolean isModuleAUSCUSTOM() {
		return moduleAUSCUSTOM;
	}
}
