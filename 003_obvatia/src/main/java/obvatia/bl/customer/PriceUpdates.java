package obvatia.bl.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDCustomerImageCarePrice;
import obvatia.dal.billing.IPDPLPCInsurancePrice;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBgProtectionPrice;
import obvatia.dal.customer.IPDCustomerRentPrice;
import obvatia.dal.customer.IPDCustomerRepairPrice;
import obvatia.dal.customer.IPDCustomerReplacementPrice;
import obvatia.dal.customer.IPDCustomerResidentialRentPrice;
import obvatia.dal.customer.IPDCustomerSalesPrice;
import obvatia.dal.customer.IPDCustomerSpecialChargePrice;
import obvatia.dal.customer.IPDCustomerWashPrice;
import obvatia.dal.customer.IPDCustomerWeightPrice;
import obvatia.dal.customer.IPDGeneralBgProtectionPrice;
import obvatia.dal.customer.IPDGeneralEmblemPrice;
import obvatia.dal.customer.IPDGeneralInsurancePrice;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDGeneralRentPrice;
import obvatia.dal.customer.IPDGeneralRepairPrice;
import obvatia.dal.customer.IPDGeneralReplacementPrice;
import obvatia.dal.customer.IPDGeneralSalesPrice;
import obvatia.dal.customer.IPDGeneralSpecialChargePrice;
import obvatia.dal.customer.IPDGeneralWashPrice;
import obvatia.dal.customer.IPDGeneralWeightPrice;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.customer.IPDPriceUpdateHistory;
import obvatia.dal.customer.IPricePerChangesPerWeekAndMaxInventoryPDHelper;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.PricePerChangesPerWeekAndMaxInventoryPDHelper;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.customer.serviceevent.IPDCustomerServiceEventPrice;
import obvatia.dal.customer.serviceevent.IPDGeneralServiceEventPrice;
import obvatia.dal.garment.IPDDefaultWearerPrice;
import obvatia.dal.garment.IPDEmblemTemplateLinePrice;
import obvatia.dal.garment.IPDWearerEmpPrice;
import obvatia.dal.garment.IPDWearerInvPrice;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every lookup its own instance. The filter fields, counters and ID lists
 * below hold the state of one run, so a shared instance would mix runs.
 */
@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {

	ABSResourceBundle res;
	/**
	 * This is public so other classes can locate the price update log files. PROCESSING_FILE_NAME
	 * below is the base name of the file within it.
	 */
	public static final String LOG_DIRECTORY = "PRICEUPDATE";

	private static final String PROCESSING_FILE_NAME = "Priceupdate";
	private static final String SP = " ";
	private static final String TAB_1_AS_SPACES = "    ";
	/**
	 * TAB has the same four spaces as TAB_1_AS_SPACES. Either one gives the same indentation in
	 * the log output.
	 */
	private static final String TAB = "    ";
	private static final String TAB_2_AS_SPACES = "        ";
	private static final String TAB_3_AS_SPACES = "            ";
	private static final String TAB_4_AS_SPACES = "                ";
	private static final String COLUMN = ":";
	private static final String COMMA = ", ";

	/**
	 * These are result codes for a single price record. REASON_OK is 0 and the others are distinct
	 * non-zero values, so comparisons must use the constants, not a plain zero or non-zero check.
	 */
	private static final int REASON_OK = 0;
	private static final int REASON_NOPRICE_PRIOR = 1;
	private static final int REASON_HASPRICEUPDATED_SAMEDAY = 2;
	private static final int REASON_NOPRICE = 3;
	private static final int REASON_HASPRICEUPDATED_AFTER = 4;

	/**
	 * These are outcome flags kept separate from the REASON_ codes above. Their numbers overlap (1
	 * and 2), so values from the two sets must not be mixed.
	 */
	private static final int NO_PRICE_TOINSERT = 1;
	private static final int HAS_NEWPRICE = 2;

	/**
	 * These are the lower and upper bounds used for the number-of-changes range. The -1 lower
	 * bound sits below zero, so a record with zero changes still falls inside the range.
	 */
	static final int minChangesNumber = -1;
	static final int maxChangesNumber = 999;

	/**
	 * The file that is being processed by this function
	 */
	private ScheduledProcessLogFile logProcessing = null;

	/**
	 * Callback progress listener proxy
	 */
	ProxyCallbackProgressListener proxyPL;

	/* External variables */
	private long businessUnitID; // Business Unit ID
	/**
	 * These selectors decide which price list levels are included, namely general, chain, and
	 * lists shared by more than one customer.
	 */
	private boolean updateGeneralPriceList; // Update General Price list
	private boolean updateChainPriceList; // Update Chain Price list
	private boolean updateMoreCustomerPriceListType; // Update chains or price lists assigned to more than one customer
	private int priceUpdateListType;
	private boolean allPriceIndexCodes; // All Price Index Codes
	private String fromPriceIndexCode; // Price Index Code Between ...
	private String toPriceIndexCode; // Price Index Code Between ...
	private String priceIndexCode;
	private boolean allPriceList; // All Price List
	private String fromPriceCode; // Price List Calculation Between ...
	private String toPriceCode; // Price List Calculation Between ...
	private boolean allMarketSegments; // All Market Segments
	private String fromMarketSegmentCode; // Market Segment Between ...
	private String toMarketSegmentCode; // Market Segment Between ...
	private boolean allCustomers; // All Customer
	private long minCustomerNumber; // Customer starting value
	private long maxCustomerNumber; // Customer end value
	private boolean allChains; // All Chains
	private String fromChainCode; // Chain Between ...
	private String toChainCode; // Chain Between ...
	private boolean allProductGroups; // All Product groups
	private boolean allProducts; // All Products
	private boolean allSizes; // All Sizes
	private boolean allFinishingMethods; // All Finishing Methods
	private boolean allBudgetProtectionComponents; // Budget protection field
	private boolean allWeighingCategories;
	private boolean allRepairTypes;
	private boolean allChanges;

	private boolean allSpecialCharges;
	private boolean allWearerFunction;
	private boolean setPricePerChange;
	private String fromProductGroupCode; // Product group Between ...
	private String toProductGroupCode; // Product group Between ...
	private String fromProductCode; // Product Between ...
	private String toProductCode; // Product Between ...
	private String fromSizeCode; // Size Between ...
	private String toSizeCode; // Size Between ...
	private String fromFinishingMethodCode;
	// Finishing method Between ...
	private String toFinishingMethodCode;
	// Finishing method Between ...
	private int fromBudgetProtectionComponent; // Budget protection field
	private int toBudgetProtectionComponent; // Budget protection field
	private String fromWeighingCategoryCode; // Weighing category Between ...
	private String toWeighingCategoryCode; // Weighing category Between ...
	private long fromChanges; // Number of changes Between ...
	private long toChanges; // Number of changes Between ...
	private long fromFrequency; // Frequency Between ...
	private long toFrequency; // Frequency Between ...
	private String fromRepairTypeCode;
	private String toRepairTypeCode;
	private String fromSpecialChargeCode;
	private String toSpecialChargeCode;
	private String fromWearerFunctionCode;
	private String toWearerFunctionCode;

	private boolean updateFixedRepairPrice;
	private boolean updatePerMinutePrice;

	/**
	 * Percentage and fixed amount each have their own apply flag, so a stored value has no effect
	 * unless its flag is set.
	 */
	private boolean applyPercentage;
	private double percentage;
	private boolean applyFixedAmount;
	private double fixedAmount;
	private boolean applyCurrency;
	private long currencyID;
	private Date startDate;
	private Date undoPriceUpdateDate;
	private Date undoPriceUpdateDateMinusOne;

	private boolean skipProduct;
	private boolean excludeAniversary;
	private boolean includeInactive;

	private boolean canCommit;

	/**
	 * This holds the price type the run is currently processing and controls which table branch
	 * executes.
	 */
	private int priceType; // to be updated control execution

	// Counters
	private int totalRecords; // Total Price table records
	private int totalRecordsUpdated; // Total of records updated
	private int totalRecordsGPLUpdated; // Total of GPL records updated
	private int totalRecordsCSPLUpdated; // Total of CSPL records updated
	private int totalPLCUpdated; // Total price list per customer updated

	private String logFileName = "";
	private String msg;
	private String msgProductTitle;
	private String msgPriceTypeCode;

	// Session
	private Session session = ServerSessionMgr.getCurrentSession();

	/* Data access objects */
	private IPDCurrency pdCurrency; // Currency table
	private IPricesPDHelper pdPrices; // Price tables
	private IPDGeneralWashPrice pdGeneralWashPrice; // General wash prices
	// table
	private IPDGeneralRentPrice pdGeneralRentPrice; // General rent prices
	// table
	private IPDGeneralSalesPrice pdGeneralSalesPrice; // General sales prices
	// table
	private IPDGeneralInsurancePrice pdGeneralInsurancePrice;
	// General insurance prices table
	private IPDGeneralBgProtectionPrice pdGeneralBgProtectionPrice; // General budget protection prices table
	private IPDCustomerImageCarePrice pdCustomerImageCarePrice;

	private IPDGeneralReplacementPrice pdGeneralReplacementPrice;
	private IPDGeneralEmblemPrice pdGeneralEmblemPrice;
	private IPDGeneralRepairPrice pdGeneralRepairPrice;
	private IPDGeneralWeightPrice pdGeneralWeightPrice;
	private IPDGeneralSpecialChargePrice pdGeneralSpecialChargePrice;

	private IPDCustomer pdCustomer; // Customer table
	private IPDCustomerWashPrice pdCustomerWashPrice; // Customer wash prices
	// table
	private IPDCustomerRentPrice pdCustomerRentPrice; // Customer rent prices
	// table
	private IPDCustomerSalesPrice pdCustomerSalesPrice; // Customer sales
	// prices
	// table
	private IPDCustomerReplacementPrice pdCustomerReplacementPrice;
	// Customer replacement prices
	private IPDCustomerRepairPrice pdCustomerRepairPrice;
	private IPDEmblemTemplateLinePrice pdEmblemTemplateLinePrice;
	private IPDCustomerWeightPrice pdCustomerWeightPrice;
	private IPDCustomerSpecialChargePrice pdCustomerSpecialChargePrice;
	private IPDWearerEmpPrice pdWearerEmpPrice;
	private IPDWearerInvPrice pdWearerInvPrice;
	
	// Contract Data Objects
	private IPDContractsPerCustomer pdPDContractsPerCustomer; // Contracts per Customer table
	private IPDDefaultWearerPrice pdDefaultWearerPrice;

	private IPDGeneralPriceList pdGeneralPriceList; // General price list table
	private IPDPriceListPerCustomer pdPriceListPerCustomer;
	// Price list per customer table
	private IPDPLPCInsurancePrice pdPLPCInsurancePrice;
	private IPDCustomerBgProtectionPrice pdCustomerBgProtectionPrice;
	private IPDPriceUpdateHistory pdPriceUpdateHistory;
	private IPricePerChangesPerWeekAndMaxInventoryPDHelper pdPricePerChangesPerWeekAndMaxInventory;
	private IPDCustomerResidentialRentPrice pdCustomerResidentialRentPrice;
	private IPDGeneralServiceEventPrice pdGeneralServiceEventPrice;
	private IPDCustomerServiceEventPrice pdCustomerServiceEventPrice;


	// Business Unit Currency and decimal position
	private Currency currency = null;
	/**
	 * This stays 0 until a currency is loaded, so any rounding done before that uses zero
	 * decimals.
	 */
	private int currencyDecimals = 0;
	private Language language;

	// List of IDs for price updated
	private ArrayList gplList = new ArrayList();
	private ArrayList customerList = new ArrayList();

	// Customer Insurance module licensed
	private boolean hasCustomerInsurancePriceProduct;
	private boolean hasBudgetProtection;

	private String newPriceIndexCode;
	private Date newLockDate;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Initializes the helpers, settings, language and resource bundle after construction
	 */
	@PostConstruct
	public void postConstruct() {

		// These helpers come from Main.getBean inside postConstruct, not from field injection, so
		// they are only set once postConstruct has run.
		pdPrices = Main
		.getBean(PricesPDHelper.class);
		pdPricePerChangesPerWeekAndMaxInventory = Main
		.getBean(PricePerChangesPerWeekAndMaxInventoryPDHelper.class);
		try {

			// If reading SETPRICEPERCHANGE throws, the exception is swallowed and
			// setPricePerChange keeps its default of false, so construction goes on without it.
			setPricePerChange = systemSettingsAndModulesMgr
			.getBooleanSettingValue(session
					.getCurrentBusinessUnit().getPlant(),
					"SETPRICEPERCHANGE");
		} catch (Exception e) {}


		// Default language
		language = session.getCurrentLanguage();

		// This repeats the getCurrentLanguage call from the line above rather than reusing
		// language, so both read the session at the same moment.
		String languageCode = session.getCurrentLanguage().getCode();
		Locale defaultLocale = Locale.getDefault();
		String country = defaultLocale.getCountry();
		languageCode = languageCode.toLowerCase();
		// The bundle locale pairs the session language with the JVM default country, not a country
		// from the session. For example, language "EN" on a JVM whose default country is "US"
		// gives locale en_US.
		res = ABSResourceBundle.getBundle("ServerMessages_Res",
				new Locale(languageCode, country));

		// See if the customer has the Customer Insurance Price Product license
		hasCustomerInsurancePriceProduct = systemSettingsAndModulesMgr.hasModule(ABSModules.CUSTOMERINSURANCEPRICEPRODUCT);

		// See if the customer has the budget protection license
		hasBudgetProtection = systemSettingsAndModulesMgr.hasModule(ABSModules.BUDGETPROTECTION);
	}
	
}
