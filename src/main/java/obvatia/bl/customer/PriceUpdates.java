package obvatia.bl.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SystemSettingValues;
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
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProcessCancelledException;
import java.text.SimpleDateFormat;
import obvatia.bl.DescriptionObject;
import obvatia.bl.product.Product;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.HelperTools;
import java.io.File;
import java.util.Calendar;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import java.util.Iterator;
import obvatia.bl.billing.SpecialCharge;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import obvatia.bl.customer.serviceevent.CustomerServiceEventPrice;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.RepairType;
import obvatia.bl.billing.CustomerImageCarePrice;
import obvatia.dal.customer.DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter;
import obvatia.bl.garment.EmblemTemplateLinePrice;
import obvatia.bl.garment.DefaultWearerPrice;
import obvatia.bl.garment.WearerEmpPrice;
import obvatia.bl.garment.WearerInvPrice;
import java.text.MessageFormat;
import obvatia.dal.Transaction;
import java.util.HashSet;
import java.util.StringTokenizer;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.billing.PLPCInsurancePrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import java.sql.Timestamp;
import obvatia.bl.customer.serviceevent.GeneralServiceEventPrice;
import obvatia.bl.pwb.ResidentialRent;


/**
 * Prototype scope gives every lookup its own instance. The filter fields, counters and ID lists
 * below hold the state of one run, so a shared instance would mix runs.
 *
 * <p>
 * Implementation of business logic + services for Price updates.
 * </p>
 *
 * <p>Title: PriceUpdates</p>
 *
 * <p>Description: Update customer prices. </p>
 *
 * Methods implementing Prices update batch procedure
 *
 * Prototype scope gives each injection its own instance. The run state below (dates, skip flag,
 * message, currency decimals) is held in fields, so one instance serves one run at a time.
 */
@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {

  /*--------------------------- Attributes -----------------------------*/
	// Resource bundle
	ABSResourceBundle res;
	/**
	 * Names the sub-folder for price update logs; createLogFile builds a folder with this same
	 * name, under the configured log folder when one is set.
	 */
	public static final String LOG_DIRECTORY = "PRICEUPDATE";

	private static final String PROCESSING_FILE_NAME = "Priceupdate";
	private static final String SP = " ";
	private static final String TAB_1_AS_SPACES = "    ";
	private static final String TAB = "    ";
	private static final String TAB_2_AS_SPACES = "        ";
	private static final String TAB_3_AS_SPACES = "            ";
	private static final String TAB_4_AS_SPACES = "                ";
	private static final String COLUMN = ":";
	private static final String COMMA = ", ";

	/**
	 * Named forms of the reason codes 0 to 4 that the show methods take; the update methods pass
	 * the same values as literal numbers, so changing a value here alone changes no output.
	 */
	private static final int REASON_OK = 0;
	private static final int REASON_NOPRICE_PRIOR = 1;
	private static final int REASON_HASPRICEUPDATED_SAMEDAY = 2;
	private static final int REASON_NOPRICE = 3;
	private static final int REASON_HASPRICEUPDATED_AFTER = 4;

	/**
	 * Named forms of the two results the per-kind update methods return as literals: 1 when
	 * nothing was stored and 2 when a new price was stored.
	 */
	private static final int NO_PRICE_TOINSERT = 1;
	private static final int HAS_NEWPRICE = 2;

	/**
	 * Bounds for the changes-per-week filter; updatePricePerChain sets fromChanges and toChanges
	 * to these same values, -1 and 999, as literals, so every number of changes passes the query.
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
	// Progress listener proxy
	
	// The progresslistener passed to us
	ProxyCallbackProgressListener proxyPL;

	/* External variables */
	private long businessUnitID; // Business Unit ID
	/**
	 * True when the single-type entry is asked to update general price lists; updatePricesGPL then
	 * updates every listed price, whatever the list's lock date.
	 */
	private boolean updateGeneralPriceList; // Update General Price list
	/**
	 * Set only by updatePricePerChain. It gates chain price list updates in updatePricesGPL, keeps
	 * the per-price progress bar off there, and decides whether the chain or the customer text
	 * appears in the per-chain header.
	 */
	private boolean updateChainPriceList; // Update Chain Price list
	/**
	 * True only in per-chain runs. The show methods then print only updated lines,
	 * getCurrencyForNewPrice stops printing currency headers, the customer loop uses the sub-unit
	 * bar and skips some customers, and createPriceUpdateHistory also writes history in test runs.
	 */
	private boolean updateMoreCustomerPriceListType; // Update chains or price lists assigned to more than one customer
	/**
	 * Selects the kind of price in every dispatch switch and header. Values 91 and 92 are turned
	 * into 9 before dispatch; per-chain runs reassign it for each requested list type in turn.
	 */
	private int priceUpdateListType;
	private boolean allPriceIndexCodes; // All Price Index Codes
	private String fromPriceIndexCode; // Price Index Code Between ...
	private String toPriceIndexCode; // Price Index Code Between ...
	/**
	 * Single price index code chosen in per-chain runs. When set and not all codes are wanted, it
	 * is copied into both fromPriceIndexCode and toPriceIndexCode and compared with each
	 * customer's code in updatePricesPLPC.
	 */
	private String priceIndexCode;
	private boolean allPriceList; // All Price List
									// price lists.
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
	private boolean allWeighingCategories; // 1 all weighingcategories type U 0 from -> to, type
	private boolean allRepairTypes; // 1 all repairtypes
	private boolean allChanges; // 1 all changes per week

	private boolean allSpecialCharges; // 1 all special charges
	private boolean allWearerFunction; // 1 all wearer function
	/**
	 * Loaded from the SETPRICEPERCHANGE setting in postConstruct; it only changes the
	 * changes-per-week line of the header for list type 3.
	 */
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

	/**
	 * Choose which parts of a repair price are recomputed or restored. In per-chain runs they
	 * follow from the presence of list types 91 and 92 among the requested types.
	 */
	private boolean updateFixedRepairPrice;
	private boolean updatePerMinutePrice;

	/**
	 * The percentage is applied first in computeNewPrice; the fixed amount is added only when it
	 * is the sole option, or when the percentage left the price unchanged after rounding.
	 */
	private boolean applyPercentage; // option #1
	private double percentage;
	private boolean applyFixedAmount; // option #2
	private double fixedAmount;
	/**
	 * When applyCurrency is set with a positive currencyID, that currency supplies the rounding
	 * decimals instead of the price's own currency; per-chain runs set the flag from currencyID >
	 * 0.
	 */
	private boolean applyCurrency;
	private long currencyID; // to select for update
	/**
	 * Start date of every stored price and the reference for the date checks; the single-type
	 * entry dereferences it when printing the header, so it must be set there.
	 */
	private Date startDate; // start date of the new prices
	/**
	 * The undo fields are set only by updatePricePerChain. When undoPriceUpdateDate is not null,
	 * rows are looked up at undoPriceUpdateDateMinusOne and their price is stored again from
	 * startDate instead of a computed one.
	 */
	private Date undoPriceUpdateDate; // date of the price update to undo
	private Date undoPriceUpdateDateMinusOne; // undo update date minus one

	//	Skip = skip the products for which a price exists for the updated date
	private boolean skipProduct; // skip prices whose start date is not before the update date
	/**
	 * When set, updatePricesPLPC passes over customers for which the contracts helper reports an
	 * anniversary price at startDate.
	 */
	private boolean excludeAniversary;
	/**
	 * Passed to the customer item query; for customer rent it also clears the date of the
	 * changes-per-week search so that lookup is not limited to startDate.
	 */
	private boolean includeInactive;

	/**
	 * True for a definitive run. It routes each price through the transactional methods, lets
	 * createPriceUpdateHistory write history in single-type runs, and lets per-chain runs collect
	 * lists and customers for the final index code and lock date update.
	 */
	private boolean canCommit;

	/**
	 * Price type passed to the helper queries as a filter; set from the list type by the switch of
	 * the single-type entry or by determinePriceTypeForPriceUpdatePerChain.
	 */
	private int priceType; // to be updated control execution

	// Counters
	private int totalRecords; // Total Price table records
	/**
	 * Counters for the end-of-run totals. totalRecords counts every candidate seen; the GPL and
	 * CSPL counters count only results of 2, and totalRecordsUpdated is set to their sum at the
	 * end.
	 */
	private int totalRecordsUpdated; // Total of records updated
	private int totalRecordsGPLUpdated; // Total of GPL records updated
	private int totalRecordsCSPLUpdated; // Total of CSPL records updated
	/**
	 * Counts the price-list-per-customer rows given the new index code and lock date at the end of
	 * a committing per-chain run.
	 */
	private int totalPLCUpdated; // Total price list per customer updated

	/**
	 * Name of the current log file, set by createLogFile and quoted in every error message so the
	 * user can find the details.
	 */
	private String logFileName = "";
	/**
	 * Shared message buffer. Many methods overwrite it, and getMessageTitle leaves its result here
	 * before copying it to msgProductTitle, so its content is only meaningful right after it is
	 * set.
	 */
	private String msg; // for the message to be shown
	/**
	 * Column title and list type code printed once before the first price list in updatePricesGPL
	 * and before the first customer with items in per-chain customer runs.
	 */
	private String msgProductTitle;
	private String msgPriceTypeCode;

	// Session
	private Session session = ServerSessionMgr.getCurrentSession();

	/* Data access objects */
	private IPDCurrency pdCurrency; // Currency table
	/*
	 * Customer pricing data access methods
	 */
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
	/**
	 * Stores the history rows built by createPriceUpdateHistory.
	 */
	private IPDPriceUpdateHistory pdPriceUpdateHistory;
	/**
	 * Obtained from Main.getBean in postConstruct; only the changes-per-week-and-max-inventory
	 * rent update uses it.
	 */
	private IPricePerChangesPerWeekAndMaxInventoryPDHelper pdPricePerChangesPerWeekAndMaxInventory;
	private IPDCustomerResidentialRentPrice pdCustomerResidentialRentPrice;
	private IPDGeneralServiceEventPrice pdGeneralServiceEventPrice;
	private IPDCustomerServiceEventPrice pdCustomerServiceEventPrice;


	// Business Unit Currency and decimal position
	private Currency currency = null;
	/**
	 * Passed to every show call as the decimals used to format prices; it stays 0 unless it is set
	 * elsewhere.
	 */
	//Number of decimals for the currency
	private int currencyDecimals = 0;




	/**
	 * Handles customer rent prices of list type 29, keyed by changes per week and max inventory.
	 * It finds the price valid at startDate, applies the skip, later-start and same-day checks,
	 * then stores a row starting at startDate with either a computed price or, in undo mode, the
	 * price valid the day before the undone update, and records history. Returns 2 after a stored
	 * row and 1 in every other case, each case logged with its reason code.
	 */
	private int updatePricesCustomerRentChangesPerWeekAndMaxInventory(ScheduledProcessLogFile logProcessing, CustomerRentPrice foundRentPrice) throws Exception {
		ProductListPerCustomer plpc  = foundRentPrice.getProductListPerCustomer();


		CustomerRentPrice rentPrice = null;
		// The first lookup passes false as final flag; the later lookups, made after the row
		// turned out to start after startDate or in undo mode, pass true.
		rentPrice = pdPricePerChangesPerWeekAndMaxInventory.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, startDate, foundRentPrice.getChangesPerWeek(), foundRentPrice.getMaxInventory(),false);

		// No row or a zero price ends the item with reason 3 and nothing is stored.
		if (rentPrice == null || rentPrice.getPrice() == 0) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), 0, 0, currencyDecimals, 3);
			return 1;
		}

		double newPrice = 0;
		Date dbStartDate = rentPrice.getStartDate();
		// In undo mode the row's start is compared with the undo date, otherwise with startDate. A
		// positive result means the row starts later than the reference, zero means the same day.
		int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate));
		// With skipProduct set, a normal run skips rows starting on or after startDate, while an
		// undo run skips only rows starting after the undo date, so the row created by the update
		// being undone, which starts on that date, is still handled. Skipped items get reason 4.
		if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate  == null)
				|| compareResultDates > 0)) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), rentPrice.getPrice(), newPrice, currencyDecimals, 4);
			return 1;
		}
		// Second check against startDate itself: a row starting after startDate is replaced by the
		// row the helper returns for the true flag; if there is none, the item ends with reason 1.
		compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		if (compareResultDates > 0) {
			rentPrice = pdPricePerChangesPerWeekAndMaxInventory.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, startDate, foundRentPrice.getChangesPerWeek(), foundRentPrice.getMaxInventory(),true);
			if (rentPrice == null) {
				showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), 0, newPrice, currencyDecimals, 1);
				return 1;
			}
		}

		double oldPrice = rentPrice.getPrice();

		// The start date is read again because the fallback lookup may have returned a different
		// row.
		dbStartDate = rentPrice.getStartDate();

		compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		// A row already starting on startDate means a price for that day exists, so nothing is
		// added and the item ends with reason 2; a second run with the same startDate therefore
		// does not raise the same price twice.
		if (compareResultDates == 0) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 2);
			return 1;
		}
		// no price yet for this date

		if (undoPriceUpdateDate == null) {
			// compute new price
			newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);

			// The new price is set on the fetched row object, which is later given startDate and
			// passed to createInfo.
			rentPrice.setPrice(newPrice);

		} else {
			// Undo: the row valid on the day before the undone update holds the price in force
			// before it, and that price is stored again from startDate. Example: with an old price
			// up to the undo date and a raised price from it, this lookup returns the old price.
			rentPrice = pdPricePerChangesPerWeekAndMaxInventory.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, undoPriceUpdateDateMinusOne, foundRentPrice.getChangesPerWeek(), foundRentPrice.getMaxInventory(),true);
		}
		// Only the undo lookup can leave rentPrice null at this point, since the earlier lookups
		// were already tested; it is reported with reason 1.
		if (rentPrice == null) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 1);
			return 1;
		}

		// The key attributes are copied from the found row, so the stored row keeps the same type
		// of rent, changes per week, max inventory and invoice frequency as the price it follows.
		rentPrice.setTypeOfRent(foundRentPrice.getTypeOfRent());
		rentPrice.setChangesPerWeek(foundRentPrice.getChangesPerWeek());
		rentPrice.setMaxInventory(foundRentPrice.getMaxInventory());
		rentPrice.setInvoiceFrequencyNumber(foundRentPrice.getInvoiceFrequencyNumber());
		rentPrice.setStartDate(startDate);

		// Currency
		getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
		// Read back from the row, so in undo mode the logged and recorded new price is the
		// restored one; the getCurrencyForNewPrice call just before keeps currencyDecimals
		// matching the customer's currency in that mode.
		newPrice = rentPrice.getPrice();

		try {
			// Storing and history share one try block: a failure in either is reported with the
			// product code, passed to the server exception handler under the session user's name,
			// and the item returns 1 so the batch goes on.
			pdCustomerRentPrice.createInfo(rentPrice);
			// createPriceUpdateHistory reads the chain and price index code from a price list
			// argument; here a new list carries only the customer's chain, so the history row gets
			// that chain and no list index code.
			GeneralPriceList gpl = new GeneralPriceList();
			gpl.setChain(plpc.getCustomer().getChain());

			createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(),plpc.getProduct(),plpc.getSizeDefinition(),plpc.getFinishingMethod(),null,null,null, oldPrice, newPrice );
		} catch (Exception ex2) {
			msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
			String msgAdd = res.getString("See_server_error_log_");
			showMessage(proxyPL, logProcessing, msg + msgAdd, true);
			msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
			ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
			return 1;
		}

		// Logged after storing, with the changes per week copied onto the stored row.
		showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 0);
		return 2;
	}

	/**
	 * Handles residential rent prices, list type 22. A ResidentialRent built from the found row's
	 * customer, product, size and finishing method is the lookup key; the flow then follows the
	 * other customer rent updates, except that the log lines show 0 changes per week.
	 */
	private int updatePricesCustomerResidentialRent(ScheduledProcessLogFile logProcessing, CustomerResidentialRentPrice foundRentPrice) throws Exception {
		CustomerResidentialRentPrice rentPrice = null;
		ResidentialRent residentialRent = new ResidentialRent();
		residentialRent.setCustomer(foundRentPrice.getCustomer());
		residentialRent.setProduct(foundRentPrice.getProduct());
		residentialRent.setSizedefinition(foundRentPrice.getSizeDefinition());
		residentialRent.setFinishingMethod(foundRentPrice.getFinishingMethod());

		// Lookup of the price valid at startDate for that key; the result is cast to the
		// residential rent price type.
		rentPrice = (CustomerResidentialRentPrice) pdPrices.findCustomerResidentialRentPrice(residentialRent,  startDate);

		if (rentPrice == null || rentPrice.getPrice() == 0) {
			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, 0, 0, currencyDecimals, 3);
			return 1;
		}

		double newPrice = 0;
		Date dbStartDate = rentPrice.getStartDate();
		int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate));
		// Same skip rule as the other kinds: a normal run skips rows starting on or after
		// startDate, an undo run only rows starting after the undo date.
		if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate  == null)
				|| compareResultDates > 0)) {

			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, rentPrice.getPrice(), newPrice, currencyDecimals, 4);
			return 1;
		}
		compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		if (compareResultDates > 0) {
			// Repeats the lookup at startDate and re-reads the start date, so compareResultDates
			// below is always the comparison with startDate.
			rentPrice = (CustomerResidentialRentPrice) pdPrices.findCustomerResidentialRentPrice(residentialRent, startDate);

			dbStartDate = rentPrice.getStartDate();
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		}

		// oldPrice is taken after the possible second lookup, so the log and history show the
		// price the new one is based on.
		double oldPrice = rentPrice.getPrice();
		// Zero here means a price for startDate already exists, which ends the item with reason 2.
		if (compareResultDates == 0) {

			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, oldPrice, newPrice, currencyDecimals, 2);
			return 1;
		}
		// no price yet for this date

		if (undoPriceUpdateDate == null) {
			// compute new price
			newPrice = computeNewPrice(logProcessing, residentialRent.getCustomer().getCurrency().getID(), oldPrice);

			rentPrice.setPrice(newPrice);

		} else {
			// In undo mode the row is looked up at undoPriceUpdateDateMinusOne, as in the other
			// rent variant.
			rentPrice = (CustomerResidentialRentPrice) pdPrices.findCustomerResidentialRentPrice(residentialRent, undoPriceUpdateDateMinusOne);
		}
		if (rentPrice == null) {
			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, oldPrice, newPrice, currencyDecimals, 1);
			return 1;
		}

		// Only the start date changes before storing; the row keeps the key values from the
		// lookup.
		rentPrice.setStartDate(startDate);

		// Currency
		getCurrencyForNewPrice(logProcessing, residentialRent.getCustomer().getCurrency().getID());
		newPrice = rentPrice.getPrice();

		try {
			// Stored through the residential rent helper; the history row takes the chain from the
			// stored row's customer and the other keys from the lookup key.
			pdCustomerResidentialRentPrice.createInfo(rentPrice);
			GeneralPriceList gpl = new GeneralPriceList();
			gpl.setChain(rentPrice.getCustomer().getChain());

			createPriceUpdateHistory(logProcessing, gpl, residentialRent.getCustomer(),residentialRent.getProduct(),residentialRent.getSizedefinition(),residentialRent.getFinishingMethod(),null,null,null, oldPrice, newPrice );
		} catch (Exception ex2) {
			msg = res.getString("Error_updating_price") + " " + residentialRent.getProduct().getCode() + " .";
			String msgAdd = res.getString("See_server_error_log_");
			showMessage(proxyPL, logProcessing, msg + msgAdd, true);
			msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
			ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
			return 1;
		}

		showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, oldPrice, newPrice, currencyDecimals, 0);
		return 2;
	}


	/**
	 * Shared pre-check for service event prices; it logs the reason itself and returns false when
	 * the item must not be updated. Unlike the other kinds, a row starting after the reference
	 * date is rejected only when skipProduct is set; otherwise it passes and the caller may
	 * overwrite it in place.
	 */
	private boolean validateServiceEventPrice(GenericPrice serviceEventPrice) {
		if (serviceEventPrice == null || serviceEventPrice.getPrice() == 0) {
			// With no row there is no ID, so -1 is passed; showServiceEventCharge prints an ID
			// only when it is positive.
			showServiceEventCharge(proxyPL, logProcessing, -1, 0, 0, currencyDecimals, 3);
			return false;
		}

		int compareResultDates = getCompareResultDates(serviceEventPrice);
		// A row starting on the reference day blocks a normal run with reason 2; in undo mode the
		// reference is the undo date, and a row starting on it is the one being undone, so it
		// passes.
		if (compareResultDates == 0 && undoPriceUpdateDate == null) {
			showServiceEventCharge(proxyPL, logProcessing, serviceEventPrice.getID(), serviceEventPrice.getPrice(), 0, currencyDecimals, 2);
			return false;
		} else if (compareResultDates > 0 && skipProduct) {
			// Reason 4 for a row starting after the reference date when skipProduct is set.
			showServiceEventCharge(proxyPL, logProcessing, serviceEventPrice.getID(), serviceEventPrice.getPrice(), 0, currencyDecimals, 4);
			return false;
		}

		// Reaching here means the caller may compute or restore the price.
		return true;
	}

	/**
	 * Handles general service event prices, list type 30. After validateServiceEventPrice accepts
	 * the row, the new price is computed or, in undo mode, taken from the row valid the day before
	 * the undone update; the price is then either written into the existing row or stored as a new
	 * row from startDate, and history is recorded against the price list.
	 */
	private int updatePricesGeneralServiceEvent(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {

		GeneralServiceEventPrice serviceEventPrice = (GeneralServiceEventPrice) genericPrice;
		if (!validateServiceEventPrice(serviceEventPrice)) {
			return 1;
		}

		// Kept so the error message and the reason 1 line can name the row even after
		// serviceEventPrice is replaced by the undo lookup.
		long initialServiceEventPriceID = serviceEventPrice.getID();
		double oldPrice = serviceEventPrice.getPrice();
		double newPrice = 0;

		try {
			// Normal mode sets the computed price on the row object itself, which is then either
			// updated in place or stored below.
			if (undoPriceUpdateDate == null) {
				// compute new price
				serviceEventPrice.setPrice(computeNewPrice(logProcessing, serviceEventPrice.getGeneralPriceList().getCurrency().getID(), oldPrice));
			} else {
				// Undo looks up the row valid on the day before the undone update, and its price
				// becomes the new price.
				serviceEventPrice = pdPrices.findGeneralServiceEventPrice(serviceEventPrice, undoPriceUpdateDateMinusOne);

				if (serviceEventPrice == null) {
					showServiceEventCharge(proxyPL, logProcessing, initialServiceEventPriceID, oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				// Only the undo path calls this directly; computeNewPrice calls it in normal mode,
				// so currencyDecimals matches the list's currency in both.
				getCurrencyForNewPrice(logProcessing, serviceEventPrice.getGeneralPriceList().getCurrency().getID());
			}

			newPrice = serviceEventPrice.getPrice();

			// A row starting after startDate in a normal run without skipProduct gets its PRICE
			// column overwritten in place, so no second row is added before it. Example: row
			// starting after startDate, 5% raise, skipProduct off: the existing row now carries
			// the raised price and keeps its own start date. Every other case stores a row
			// starting at startDate.
			if (getCompareResultDates(serviceEventPrice) > 0 && !skipProduct && undoPriceUpdateDate == null) {
				pdGeneralServiceEventPrice.updateColumn("GENERALSERVICEEVENTPRICE", "PRICE", serviceEventPrice.getID(), newPrice);
			} else {
				serviceEventPrice.setStartDate(startDate);
				pdGeneralServiceEventPrice.createInfo(serviceEventPrice);
			}

			showServiceEventCharge(proxyPL, logProcessing, serviceEventPrice.getID(), oldPrice, newPrice, currencyDecimals, 0);

			// History carries the price list but no customer, product or other key.
			createPriceUpdateHistory(logProcessing, serviceEventPrice.getGeneralPriceList(),null, null, null,null,null,null,null, oldPrice, newPrice );
			return 2;
		} catch (Exception exeption) {
			// Any failure in computing, storing or history ends the item with 1 after
			// errorUpdatingServiceEventPrice has reported it.
			errorUpdatingServiceEventPrice(logProcessing, initialServiceEventPriceID, exeption);
			return 1;
		}
	}

	/**
	 * Customer counterpart of updatePricesGeneralServiceEvent: the same checks and the same
	 * in-place or new-row choice, with the customer's currency for rounding and the customer and
	 * its chain in the history row.
	 */
	private int updatePricesCustomerServiceEvent(ScheduledProcessLogFile logProcessing, CustomerServiceEventPrice customerServiceEventPrice, Customer customer) throws Exception {

		if (!validateServiceEventPrice(customerServiceEventPrice)) {
			return 1;
		}

		long initialCustomerServiceEventPriceID = customerServiceEventPrice.getID();
		double oldPrice = customerServiceEventPrice.getPrice();
		double newPrice = 0;

		try {
			if (undoPriceUpdateDate == null) {
				// compute new price
				customerServiceEventPrice.setPrice(computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice));
			} else {
				// Undo looks up the customer's row valid on the day before the undone update.
				customerServiceEventPrice = pdPrices.findCustomerServiceEventPrice(customerServiceEventPrice, customer, undoPriceUpdateDateMinusOne);

				if (customerServiceEventPrice == null) {
					showServiceEventCharge(proxyPL, logProcessing, initialCustomerServiceEventPriceID, oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
			}

			newPrice = customerServiceEventPrice.getPrice();

			// Same in-place rule as for general service events, applied to the customer table.
			if (getCompareResultDates(customerServiceEventPrice) > 0 && !skipProduct && undoPriceUpdateDate == null) {
				pdCustomerServiceEventPrice.updateColumn("CUSTOMERSERVICEEVENTPRICE", "PRICE", customerServiceEventPrice.getID(), newPrice);
			} else {
				customerServiceEventPrice.setStartDate(startDate);
				pdCustomerServiceEventPrice.createInfo(customerServiceEventPrice);
			}

			// A new price list carrying only the customer's chain lets the history row record that
			// chain.
			GeneralPriceList gpl = new GeneralPriceList();
			gpl.setChain(customer.getChain());

			showServiceEventCharge(proxyPL, logProcessing, customerServiceEventPrice.getID(), oldPrice, newPrice, currencyDecimals, 0);

			createPriceUpdateHistory(logProcessing, gpl,customer,null,null,null,null,null,null, oldPrice, newPrice );
			return 2;
		} catch (Exception exeption) {
			errorUpdatingServiceEventPrice(logProcessing, initialCustomerServiceEventPriceID, exeption);
			return 1;
		}
	}

	/**
	 * Sign of the comparison between the row's start and the reference date, which is the undo
	 * date in undo mode and startDate otherwise; the service event methods use it before and after
	 * the undo lookup.
	 */
	protected int getCompareResultDates(GenericPrice serviceEventPrice) {
		return ABSDateUtils.compareSQLDates(serviceEventPrice.getStartDate(), (undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate));
	}

	/**
	 * Formats one service event log line: the row ID followed by four spaces, or six in debug
	 * mode, then the price columns for reason 0 or the reason text for codes 1 to 4.
	 */
	private void showServiceEventCharge(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long serviceEventPriceID, double oldPrice, double newPrice, int noDecimals, int reason) {
		String message = null;
		if (serviceEventPriceID > 0) {
			message = serviceEventPriceID + (ExceptionHandlerBase.isDebugWorkingMode() ? dupSP(6) : "    ");
		}

		// default shares the case 0 branch, so any other reason code prints the price columns.
		switch (reason) {
		case 0:
		default:
			message += "                " + getFormattedPrices(oldPrice, newPrice, noDecimals);
			break;
		case 1:
			message += " " + res.getString("has_no_price");
			break;
		case 2:
			message += " " + res.getString("has_already_a_price");
			break;
		case 3:
			message += " " + res.getString("has_no_price_");
			break;
		case 4:
			message += " " + res.getString("has_already_a_price1");
			break;
		}
		// Always sent, even in per-chain runs, unlike the product and weighing category lines.
		showMessage(proxyPL, fw, message, false);
	}

	/**
	 * Reports a failed service event update: the message naming the price ID goes to the listener
	 * and log as an error, and the exception goes to the server handler with the session user's
	 * name and the log file name.
	 */
	private void errorUpdatingServiceEventPrice(ScheduledProcessLogFile logProcessing, long priceID, Exception exeption) throws ServerArchipelException {
		msg = res.getString("ErrorUpdatingServiceEventPrice") + " " + priceID + " .";
		showMessage(proxyPL, logProcessing, msg + res.getString("See_server_error_log_"), true);
		ExceptionHandlerServer.handle(exeption, session.getSysUserProfile().getName(), msg + res.getString("See_log_file") + " " + logFileName + ".", false, true);
	}

	// The update methods return 2 when a new price was created and 1 otherwise.
	// Reason codes passed to the show methods: 0 updated, 1 previous price undefined,
	// 2 price already exists, 3 price not available, 4 product skipped.
	private int updatePricesWearerEmployment (ScheduledProcessLogFile logProcessing, WearerEmployment we) throws Exception {
		// Handles wearer employment prices, list type 11. The helper's wearer price finder is
		// called with the employment and no inventory; the checks match the other kinds, the new
		// row is stored through pdWearerEmpPrice.create with the employment set on it, and no
		// history row is written.
		WearerEmpPrice wep = null;
		wep = (WearerEmpPrice) pdPrices.findWearerPrice(we, null, startDate, false);
		// The whole update sits inside this test; no row or a zero price falls through to the
		// reason 3 line at the end.
		if ( (wep != null) && (wep.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = wep.getPrice();
			Date dbStartDate = wep.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// Skip rule: a normal run skips rows starting on or after startDate, an undo run only
			// rows starting after the undo date.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
						 oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				// The true flag is passed only in the later lookups, after the row was found to
				// start after startDate; the new row's start date is then compared with startDate
				// again.
				wep = (WearerEmpPrice) pdPrices.findWearerPrice(we, null, startDate, true);
				if (wep == null) {
					showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
										 oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = wep.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			// A price already starting on startDate ends the item with reason 2.
			if (compareResultDates == 0) {      // wearerprice exists for the selected startDate:
				showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
									 oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				// oldPrice is read again because the fallback lookup may have replaced the row.
				oldPrice = wep.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, we.getWearer().getCustomer().getCurrency().getID(), oldPrice);
				}
				else {
					// Undo: the row valid on the day before the undone update supplies the
					// restored price.
					wep = (WearerEmpPrice) pdPrices.findWearerPrice(we, null, undoPriceUpdateDateMinusOne, true);
					if (wep == null) {
						showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
								 			 oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					getCurrencyForNewPrice(logProcessing, we.getWearer().getCustomer().getCurrency().getID());
					newPrice = wep.getPrice();
				}
				// The row object returned by the lookup is reused: its start date, price and
				// employment are set before create.
				wep.setStartDate(startDate);
				wep.setPrice(newPrice);
				wep.setWearerEmployment(we);
				pdWearerEmpPrice.create(wep);
			}
			catch (Exception e) {
				msg = res.getString("Error_updating") + " " + we.getWearer().getWearerNumber() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
					   			 oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		// Reached when no row or a zero price was found; logged with zero prices and reason 3.
		showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
				 			 0, 0, currencyDecimals, 3);		
		return 1;		
	}
	
	/**
	 * Handles wearer inventory prices, list type 12, like wearer employment prices but calling the
	 * finder with the inventory instead of the employment. The log line and the error message show
	 * wearer number, product, size and finishing method; no history row is written.
	 */
	private int updatePricesWearerInventory(ScheduledProcessLogFile logProcessing, WearerInventory wi) throws Exception {
		WearerInvPrice wip = null;
		// updatePricesPLPC only reaches this kind when the WEARERINVENTPRICE setting is on.
		wip = (WearerInvPrice) pdPrices.findWearerPrice(null, wi, startDate, false);
		if ( (wip != null) && (wip.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = wip.getPrice();
			Date dbStartDate = wip.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// Skip rule as for employment prices, reason 4.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
							   	    wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				wip = (WearerInvPrice) pdPrices.findWearerPrice(null, wi, startDate, true);
				if (wip == null) {
					showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
										wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = wip.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			if (compareResultDates == 0) {      // wearerprice exists for the selected startDate:
				showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
									wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				oldPrice = wip.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, wi.getWearerEmployment().getWearer().getCustomer().getCurrency().getID(), oldPrice);
				}
				else {
					// Undo: the inventory price valid on the day before the undone update.
					wip = (WearerInvPrice) pdPrices.findWearerPrice(null, wi, undoPriceUpdateDateMinusOne, true);
					if (wip == null) {
						showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
								 			wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					getCurrencyForNewPrice(logProcessing, wi.getWearerEmployment().getWearer().getCustomer().getCurrency().getID());
					newPrice = wip.getPrice();
				}
				wip.setStartDate(startDate);
				wip.setPrice(newPrice);
				// The inventory is set on the reused row before it is stored through
				// pdWearerInvPrice.create.
				wip.setWearerInventory(wi);
				pdWearerInvPrice.create(wip);
			}
			catch (Exception e) {
				msg = res.getString("Error_updating1") + " " + wi.getWearerEmployment().getWearer().getWearerNumber() + " " + wi.getProduct().getCode() + " " + wi.getSizeDefinition().getCode() + 
					  " " + wi.getFinishingMethod().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
					   			wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
				 			wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), 0, 0, currencyDecimals, 3);		
		return 1;		
	}
	
	
	/**
	 * Handles customer special charge prices, list type 20, for one special charge and customer.
	 * The checks and the undo lookup follow the common pattern; the row is stored through
	 * pdCustomerSpecialChargePrice.createInfo and history records the customer, its chain and the
	 * special charge.
	 */
	private int updatePricesCustomerSpecialCharge(ScheduledProcessLogFile logProcessing, SpecialCharge specialCharge, Customer customer) throws Exception {
		CustomerSpecialChargePrice specialChargePrice = null;
		// Lookup of the customer's price for this special charge valid at startDate; the final
		// false becomes true in the fallback and undo lookups.
		specialChargePrice = (CustomerSpecialChargePrice) pdPrices.findCustomerSpecialChargePrice(specialCharge, customer, startDate, false);
		if ( (specialChargePrice != null) && (specialChargePrice.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = specialChargePrice.getPrice();
			Date dbStartDate = specialChargePrice.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// Same skip rule: on or after startDate in a normal run, only after the undo date in
			// an undo run, reason 4.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				specialChargePrice = (CustomerSpecialChargePrice) pdPrices.findCustomerSpecialChargePrice(specialCharge, customer, startDate, true);
				if (specialChargePrice == null) {
					showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(),specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = specialChargePrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			// A row starting exactly on startDate means a price for that day exists, reason 2.
			if (compareResultDates == 0) {      // price exists for the selected startDate:
				showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				// Normal mode rounds with the customer's currency, or with the run currency when
				// one is applied.
				oldPrice = specialChargePrice.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
				}
				else {
					// Undo: the customer's special charge price valid on the day before the undone
					// update.
					specialChargePrice = (CustomerSpecialChargePrice) pdPrices.findCustomerSpecialChargePrice(specialCharge, customer, undoPriceUpdateDateMinusOne, true);
					if (specialChargePrice == null) {
						showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
					newPrice = specialChargePrice.getPrice();
				}
				// The reused row gets startDate and the new price before createInfo.
				specialChargePrice.setStartDate(startDate);
				specialChargePrice.setPrice(newPrice);
				pdCustomerSpecialChargePrice.createInfo(specialChargePrice);
				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(customer.getChain());
				createPriceUpdateHistory(logProcessing, gpl, customer, null, null, null, specialCharge, null, null, oldPrice, newPrice);
			}
			catch (Exception e) {
				msg = res.getString("Error_updating_price3") + " " + specialCharge.getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), 0, 0, currencyDecimals, 3);		
		return 1;		
	}

	/**
	 * Handles the special price of a wearer function, list type 25. Prices come from
	 * pdDefaultWearerPrice.getActualPrice by wearer function ID; rounding uses the currency of the
	 * customer passed in; the row is stored through createInfo and no history row is written.
	 */
	private int updateWearerFunctionSpecialPrice(ScheduledProcessLogFile logProcessing, WearerFunction wearerFunction, Customer customer) throws Exception {
		DefaultWearerPrice defaultWearerPrice = null;
		// Price of the wearer function in force at startDate.
		defaultWearerPrice = pdDefaultWearerPrice.getActualPrice(wearerFunction.getID(), startDate);		
		if ( (defaultWearerPrice != null) && (defaultWearerPrice.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = defaultWearerPrice.getPrice();
			Date dbStartDate = defaultWearerPrice.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// Skip rule as elsewhere, reason 4.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				// The fallback calls getActualPrice with the ID only, without startDate, and
				// compares the result's start date with startDate again.
				defaultWearerPrice = pdDefaultWearerPrice.getActualPrice(wearerFunction.getID());
				if (defaultWearerPrice == null) {
					showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = defaultWearerPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			if (compareResultDates == 0) {      // wearerprice exists for the selected startDate:
				showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				oldPrice = defaultWearerPrice.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
				}
				else {
					// Undo asks for the price in force on the day before the undone update.
					defaultWearerPrice = pdDefaultWearerPrice.getActualPrice(wearerFunction.getID(), undoPriceUpdateDateMinusOne);
					if (defaultWearerPrice == null) {
						showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
					newPrice = defaultWearerPrice.getPrice();
				}
				// The fetched row is reused with startDate and the new price before createInfo.
				defaultWearerPrice.setStartDate(startDate);
				defaultWearerPrice.setPrice(newPrice);
				pdDefaultWearerPrice.createInfo(defaultWearerPrice);
			}
			catch (Exception e) {
				msg = res.getString("Error_updating_price5") + " " + wearerFunction.getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), 0, 0, currencyDecimals, 3);		
		return 1;		
	}
	
	
	/**
	 * Formats a price with exactly noDecimals digits through MessageFormat and the pattern
	 * '#####0.' followed by that many zeros, then pads on the right with '0' up to the integer
	 * digit count plus one plus noDecimals. Example: 7.5 with 2 decimals uses '#####0.00', gives
	 * '7.50', and the target width is 1 + 1 + 2 = 4, so nothing is added. MessageFormat uses the
	 * default locale's number symbols.
	 */
	private String formatPrice(double price, int noDecimals) {
		String s = null;
		Object[] args = {price};
		s = ABSStringUtils.rightPad(MessageFormat.format("{0,number,#####0." + decimals(noDecimals) + "}", args), Long.valueOf("" + (long) price).toString().length()+1+noDecimals, '0');
		args = null;
		return s;  
	}

	/**
	 * Per-minute prices use the same two-column layout as other prices.
	 */
	private String getFormattedPricesPerMinutes(double oldPrice, double newPrice, int noDecimals) {
		return getFormattedPricesResult(oldPrice, newPrice, noDecimals);
	}

	/**
	 * Builds the old and new price columns: a space and the old price, then spaces so the new
	 * price starts after the first eleven characters. Example: old '12.50' gives ' 12.50' of
	 * length 6, five spaces follow, and the new price begins at the twelfth character. An old part
	 * of eleven characters or more gets no spaces, since dupSP returns an empty string for zero or
	 * less.
	 */
	private String getFormattedPricesResult(double oldPrice, double newPrice, int noDecimals) {
		String s = "";
		int len = 0;		
		s += " " + formatPrice(oldPrice, noDecimals);
		len = s.length();
		s += dupSP(11-len) + formatPrice(newPrice, noDecimals);		
		return s;
	}

	/**
	 * Every show method formats its prices through this method.
	 */
	private String getFormattedPrices(double oldPrice, double newPrice, int noDecimals) {
		return getFormattedPricesResult(oldPrice, newPrice, noDecimals);
	}


    /**
     * Handles customer replacement prices, list type 8, for one entry of the customer's product
     * list. It uses the finder shared with the sales variant, with true as third argument here and
     * false there; the rest follows the common pattern and history records customer, chain,
     * product, size and finishing method.
     */
    private int updatePricesCustomerReplacement(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc) throws Exception {
        CustomerReplacementPrice replacementPrice = null;
        replacementPrice = (CustomerReplacementPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, true, false, false);
        // No row or a zero price ends the item with reason 3.
        if (replacementPrice == null || replacementPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }

        double newPrice = 0;
        double oldPrice = replacementPrice.getPrice();
        Date dbStartDate = replacementPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        // Skip rule as elsewhere, reason 4.
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), replacementPrice.getPrice(), newPrice, currencyDecimals, 4);
            return 1;
        }
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        // The later lookup passes true as fourth argument; its row's start date is compared with
        // startDate again.
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            replacementPrice = (CustomerReplacementPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, true, true, false);
            if (replacementPrice == null)
            {
                //cannot change the price if the Default price is absent
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = replacementPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }
        // oldPrice is read again because the fallback lookup may have replaced the row.
        oldPrice = replacementPrice.getPrice();
        if (undoPriceUpdateDate == null)
            newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
        else {
            // Undo: the replacement price valid on the day before the undone update is stored
            // again from startDate.
            replacementPrice = (CustomerReplacementPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, undoPriceUpdateDateMinusOne, true, true, false);
            if (replacementPrice == null) {
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            // In undo mode nothing else loads the currency, so this call keeps currencyDecimals
            // right for the log line.
            getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
            newPrice = replacementPrice.getPrice();
        }
        try {
            // Only storing and history are inside the try block; a failing lookup or computation
            // above reaches the caller as an exception.
            replacementPrice.setStartDate(startDate);
            replacementPrice.setPrice(newPrice);
            pdCustomerReplacementPrice.createInfo(replacementPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(plpc.getCustomer().getChain());
            createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        return 2; //product size processed
    }

    /**
     * Update fix and/or variable part of customer repair price
     * @return 1 - repair price not updated, 2 - repair price updated
     * @throws Exception
     */
    private int updatePricesCustomerRepair(ScheduledProcessLogFile logProcessing, RepairType repairType, Customer customer) throws Exception {
        // The record holds a fixed and a per-minute part: only the parts selected by
        // updateFixedRepairPrice and updatePerMinutePrice are replaced, the other keeps the
        // fetched value. Example: fixed 10.00 and per minute 0.50 with a 10% raise and only the
        // per-minute option is stored as fixed 10.00 and per minute 0.55.
        CustomerRepairPrice repairPrice = null;
        repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, startDate, false);
        if (repairPrice == null || repairPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), 0, 0, 0, 0, currencyDecimals, 3);
            return 1;
        }

        // Both new values start at 0 and stay 0 for a part that is not selected; the log line
        // shows them as they are.
        double newPrice = 0, newPricePerMinute = 0;
        double oldPrice = repairPrice.getPrice();
        double oldPricePerMinute = repairPrice.getPricePerMinute();
        Date dbStartDate = repairPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        // Skip rule applied to the repair record as a whole, reason 4.
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 4);
            return 1;
        }
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        // A record starting after startDate is replaced by the one returned for the true flag,
        // which is compared with startDate again.
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, startDate, true);
            if (repairPrice == null)
            {
                //cannot change the price if the Default price is absent
                showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = repairPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 2);
            return 1;
        }
        try {
            // Fixed part: computed from the fetched fixed price or, in undo mode, taken from the
            // record valid on the day before the undone update.
            if (updateFixedRepairPrice) {
                oldPrice = repairPrice.getPrice();
                if (undoPriceUpdateDate == null)
                    newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
                else {
                    repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, undoPriceUpdateDateMinusOne, true);
                    if (repairPrice == null) {
                        showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }
                    getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                    newPrice = repairPrice.getPrice();
                }
            }
            // Per-minute part, handled the same way. In undo mode with both parts selected the
            // record is looked up twice with the same arguments; the second result supplies the
            // per-minute price and is the object stored.
            if (updatePerMinutePrice) {
                oldPricePerMinute = repairPrice.getPricePerMinute();
                if (undoPriceUpdateDate == null)
                    newPricePerMinute = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPricePerMinute);
                else {
                    repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, undoPriceUpdateDateMinusOne, true);
                    if (repairPrice == null) {
                        showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }
                    getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                    newPricePerMinute = repairPrice.getPricePerMinute();
                }
            }
            // Only selected parts are set, so the stored record carries an unselected part
            // unchanged from the fetched one.
            repairPrice.setStartDate(startDate);
            if (updateFixedRepairPrice)
                repairPrice.setPrice(newPrice);
            if (updatePerMinutePrice)
                repairPrice.setPricePerMinute(newPricePerMinute);
            pdCustomerRepairPrice.createInfo(repairPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(customer.getChain());
            // History records the customer, its chain and the repair type, with the fixed old and
            // new prices only.
            createPriceUpdateHistory(logProcessing, gpl, customer, null, null, null, null, null, repairType, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            msg = res.getString("Error_updating_price4") + " " + repairType.getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 0);
        return 2; //product repair type processed
    }

    /**
     * Handles customer emblem prices, list type 10, per emblem template line. Log lines show the
     * emblem's product and size; history records customer, chain, product and size.
     */
    private int updatePricesCustomerEmblem(ScheduledProcessLogFile logProcessing, EmblemTemplateLine emblem, Customer customer) throws Exception {
        EmblemTemplateLinePrice emblemPrice = null;
        // Lookup by template line; only the date and the final flag change in the later lookups.
        emblemPrice = (EmblemTemplateLinePrice) pdPrices.findCustomerEmblemPrice(emblem, startDate, false);
        if (emblemPrice == null || emblemPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }

        // The template line is set on the found row before the checks, and again before storing
        // because the later lookups can return another object.
        emblemPrice.setEmblemTemplateLine(emblem);
        double newPrice = 0;
        double oldPrice = emblemPrice.getPrice();
        Date dbStartDate = emblemPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        // A price starting after startDate is replaced by the one returned for the true flag.
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            emblemPrice = (EmblemTemplateLinePrice) pdPrices.findCustomerEmblemPrice(emblem, startDate, true);
            if (emblemPrice == null)
            {
                //cannot change the price if the Default price is absent
                showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = emblemPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }
        try {
            oldPrice = emblemPrice.getPrice();
            if (undoPriceUpdateDate == null)
                newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
            else {
                // Undo: the emblem price valid on the day before the undone update is restored.
                emblemPrice = (EmblemTemplateLinePrice) pdPrices.findCustomerEmblemPrice(emblem, undoPriceUpdateDateMinusOne, true);
                if (emblemPrice == null) {
                    showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                newPrice = emblemPrice.getPrice();
            }
            emblemPrice.setEmblemTemplateLine(emblem);
            emblemPrice.setStartDate(startDate);
            emblemPrice.setPrice(newPrice);
            pdEmblemTemplateLinePrice.createInfo(emblemPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(customer.getChain());
            createPriceUpdateHistory(logProcessing, gpl, customer, emblem.getProduct(), emblem.getSizeDefinition(), null, null, null, null, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            msg = res.getString("Error_updating_price1") + " " + emblem.getProduct().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        return 2; //product emblem processed
    }

    /**
     * Handles customer weighing category prices, list types 5 and 6, for one weighing category of
     * the customer. History records customer, chain and the weighing category.
     */
    private int updatePricesCustomerWeight(ScheduledProcessLogFile logProcessing, WeighingCategoryPerCustomer weighingCategoryPerCustomer, Customer customer) throws Exception {
        CustomerWeightPrice weightPrice = null;
        // The third argument is true in all three lookups; the fourth is false only in this first
        // one.
        weightPrice = (CustomerWeightPrice) pdPrices.findCustomerWeightPriceDiscount(weighingCategoryPerCustomer, startDate, true, false);
        if (weightPrice == null || weightPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }

        double newPrice = 0;
        double oldPrice = weightPrice.getPrice();
        Date dbStartDate = weightPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        // A price starting after startDate is replaced by the one returned with the fourth
        // argument true.
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            weightPrice = (CustomerWeightPrice) pdPrices.findCustomerWeightPriceDiscount(weighingCategoryPerCustomer, startDate, true, true);
            if (weightPrice == null)
            {
                //cannot change the price if the Default price is absent
                showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = weightPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }
        try {
            oldPrice = weightPrice.getPrice();
            if (undoPriceUpdateDate == null)
                newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
            else {
                // Undo: the weight price valid on the day before the undone update.
                weightPrice = (CustomerWeightPrice) pdPrices.findCustomerWeightPriceDiscount(weighingCategoryPerCustomer, undoPriceUpdateDateMinusOne, true, true);
                if (weightPrice == null) {
                    showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                newPrice = weightPrice.getPrice();
            }
            weightPrice.setStartDate(startDate);
            weightPrice.setPrice(newPrice);
            pdCustomerWeightPrice.createInfo(weightPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(customer.getChain());
            // History records the weighing category of the customer's entry.
            createPriceUpdateHistory(logProcessing, gpl, customer, null, null, null, null, weighingCategoryPerCustomer.getWeighingCategory(), null, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            msg = res.getString("Error_updating_price3") + " " + weighingCategoryPerCustomer.getWeighingCategory().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        return 2; //product weighting category processed
    }

	/**
	 * It updates the customer rent price.
	 * 
	 * @param logProcessing log file of the process
	 * @param foundRentPrice the rent price to update
	 * @return 2 if the price was updated, 1 otherwise.
	 * @throws Exception
	 */
	private int updatePricesCustomerRent(ScheduledProcessLogFile logProcessing, CustomerRentPrice foundRentPrice)
			throws Exception {

		// Customer rent prices come from one of two lookups: list type 2 uses
		// findCustomerRentPriceDiscount, all other rent list types use the changes-per-week search
		// described by dtoParameter. The first lookup and every later one follow that split.
		ProductListPerCustomer plpc = foundRentPrice.getProductListPerCustomer();
		CustomerRentPrice rentPrice = null;

		/*
		 * Search for a rent price by number of changes per week.
		 */
		DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter dtoParameter =
				new DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter();
		// The search key is the found row's type of rent and changes per week together with the
		// customer, product, size and finishing method IDs.
		dtoParameter.setTypeOfRent(foundRentPrice.getTypeOfRent());
		dtoParameter.setNoOfChanges(foundRentPrice.getChangesPerWeek());
		dtoParameter.setCustomerID(plpc.getCustomer().getID());
		dtoParameter.setProductID(plpc.getProduct().getID());
		dtoParameter.setSizeDefinitionID(plpc.getSizeDefinition().getID());
		dtoParameter.setFinishingMethodID(plpc.getFinishingMethod().getID());
		/*
		 * When inactive prices are included, the search is not limited to a date.
		 */
		dtoParameter.setDate(includeInactive ? null : startDate);
		// These flags are set again before each later search, so every search differs only in its
		// date and setSearchPriorTo.
		dtoParameter.setFindBestFitPriceForGivenNoOfChanges(false);
		dtoParameter.setUseSysSettingSetPricePerChange(false);
		dtoParameter.setSearchPriorTo(false);
		dtoParameter.setOrderStartDateDesc(true);
		dtoParameter.setExactMatchStartDate(false);
		dtoParameter.setSearchAny(false);
		// List type 2 takes the discount finder; the DTO filled above is used only by the other
		// rent types.
		if (priceUpdateListType == 2) {
			rentPrice =
					(CustomerRentPrice) pdPrices.findCustomerRentPriceDiscount(plpc, startDate, true, false, false,
							false, true, false);
		} else {
			rentPrice = pdPrices.calculateCustomerChangesPerWeekRentPrice(dtoParameter);
		}
		// No row or a zero price: reason 3, with the found row's changes per week in the log line.
		if (rentPrice == null || rentPrice.getPrice() == 0) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(),
					plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
							.getChangesPerWeek(), 0d, 0d, currencyDecimals, 3);
			return 1;
		} else {
			/*
			 * The new rent price keeps the type of rent, changes per week, max inventory and invoice frequency
			 * number of the found rent price.
			 */
			rentPrice.setTypeOfRent(foundRentPrice.getTypeOfRent());
			rentPrice.setChangesPerWeek(foundRentPrice.getChangesPerWeek());
			rentPrice.setMaxInventory(foundRentPrice.getMaxInventory());
			rentPrice.setInvoiceFrequencyNumber(foundRentPrice.getInvoiceFrequencyNumber());

			double newPrice = 0d;
			// The found row's attributes are copied onto the looked-up row before oldPrice is
			// read, so the stored row keeps them.
			double oldPrice = rentPrice.getPrice();
			Date dbStartDate = rentPrice.getStartDate();
			int compareResultDates =
					ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate
							: startDate);
			// Skip rule as elsewhere: on or after startDate in a normal run, only after the undo
			// date in an undo run.
			if (skipProduct
					&& ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(),
						plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
								.getChangesPerWeek(), rentPrice.getPrice(), newPrice, currencyDecimals, 4);
				return 1;
			}
			/*
			 * If the price starts after the update date, search for the price valid before the update date.
			 */
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {
				if (priceUpdateListType == 2) {
					rentPrice =
							(CustomerRentPrice) pdPrices.findCustomerRentPriceDiscount(plpc, startDate, true, true,
									false, false, true, false);
				} else {
					// Later search for the changes-per-week case: date startDate with
					// setSearchPriorTo(true), the other flags as before.
					dtoParameter.setDate(startDate);
					dtoParameter.setFindBestFitPriceForGivenNoOfChanges(false);
					dtoParameter.setUseSysSettingSetPricePerChange(false);
					dtoParameter.setSearchPriorTo(true);
					dtoParameter.setOrderStartDateDesc(true);
					dtoParameter.setExactMatchStartDate(false);
					dtoParameter.setSearchAny(false);
					rentPrice = pdPrices.calculateCustomerChangesPerWeekRentPrice(dtoParameter);
				}
				if (rentPrice == null) {
					showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(),
							plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
									.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				dbStartDate = rentPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}
			// A price already starting on startDate: reason 2.
			if (compareResultDates == 0) {
				showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(),
						plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
								.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 2);
				return 1;
			}

			/*
			 * The price found again keeps the type of rent and changes per week of the found rent price too.
			 */
			rentPrice.setTypeOfRent(foundRentPrice.getTypeOfRent());
			rentPrice.setChangesPerWeek(foundRentPrice.getChangesPerWeek());

			oldPrice = rentPrice.getPrice();
			// Normal mode computes from the fetched price; undo mode repeats the split lookup on
			// the day before the undone update.
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
			} else {
				if (priceUpdateListType == 2) {
					rentPrice =
							(CustomerRentPrice) pdPrices.findCustomerRentPriceDiscount(plpc,
									undoPriceUpdateDateMinusOne, true, true, false, false, true, false);
				} else {
					// The DTO is reused with the day before the undone update as date and
					// setSearchPriorTo(true).
					dtoParameter.setDate(undoPriceUpdateDateMinusOne);
					dtoParameter.setFindBestFitPriceForGivenNoOfChanges(false);
					dtoParameter.setUseSysSettingSetPricePerChange(false);
					dtoParameter.setSearchPriorTo(true);
					dtoParameter.setOrderStartDateDesc(true);
					dtoParameter.setExactMatchStartDate(false);
					dtoParameter.setSearchAny(false);
					rentPrice = pdPrices.calculateCustomerChangesPerWeekRentPrice(dtoParameter);
				}
				if (rentPrice == null) {
					showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(),
							plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
									.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				// Needed only in undo mode; in normal mode computeNewPrice already loaded the
				// currency.
				getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
				newPrice = rentPrice.getPrice();
			}
			try {
				// The stored row carries startDate and the new price; its other fields come from
				// the looked-up row and the values copied from the found row.
				rentPrice.setStartDate(startDate);
				rentPrice.setPrice(newPrice);
				pdCustomerRentPrice.createInfo(rentPrice);
				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(plpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc
						.getSizeDefinition(),
						plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
			} catch (Exception ex) {
				msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			// The log line uses the stored row's changes per week, copied from the found row.
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(),
					plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), rentPrice
							.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 0);
		}
		// Reached only after the else branch stored a row, since every other path returns 1
		// earlier.
		return 2;
	}

	/**
	 * It updates the customer image care price.
	 * 
	 * @param logProcessing log file of the process
	 * @param plpc the product list entry of the customer
	 * @return 2 if the price was updated, 1 otherwise.
	 * @throws Exception
	 */
	private int updatePricesCustomerImageCare(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc)
			throws Exception {

		// Handles customer image care prices, list type 18, per product list entry. The row is
		// stored through pdCustomerImageCarePrice and history records the customer, chain,
		// product, size and finishing method.
		CustomerImageCarePrice imageCarePrice = null;
		// The first lookup passes false, false; the fallback and undo lookups pass true, false.
		imageCarePrice = (CustomerImageCarePrice) pdPrices.findCustomerImageCarePrice(plpc, startDate, false, false);
		if (imageCarePrice == null || imageCarePrice.getPrice() == 0) {
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), 0d, 0d, currencyDecimals, 3);
			return 1;
		} else {
			double newPrice = 0d;
			double oldPrice = imageCarePrice.getPrice();
			Date dbStartDate = imageCarePrice.getStartDate();
			int compareResultDates =
					ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate
							: startDate);
			// Skip rule as elsewhere, reason 4.
			if (skipProduct
					&& ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), imageCarePrice.getPrice(), newPrice, currencyDecimals, 4);
				return 1;
			}
			/*
			 * If the price starts after the update date, search for the price valid before the update date.
			 */
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {
				// A price starting after startDate is replaced by the one returned for the true
				// flag.
				imageCarePrice = (CustomerImageCarePrice) pdPrices.findCustomerImageCarePrice(plpc, startDate, true,
						false);
				if (imageCarePrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				dbStartDate = imageCarePrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}
			if (compareResultDates == 0) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
				return 1;
			}
			oldPrice = imageCarePrice.getPrice();
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
			} else {
				// Undo: the image care price valid on the day before the undone update.
				imageCarePrice = (CustomerImageCarePrice) pdPrices.findCustomerImageCarePrice(plpc,
						undoPriceUpdateDateMinusOne, true, false);
				if (imageCarePrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
				newPrice = imageCarePrice.getPrice();
			}
			try {
				imageCarePrice.setStartDate(startDate);
				imageCarePrice.setPrice(newPrice);
				pdCustomerImageCarePrice.createInfo(imageCarePrice);

				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(plpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc
						.getSizeDefinition(),
						plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
			} catch (Exception ex) {
				msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
		}
		return 2;
	}

	/**
	 * It updates the customer sales price.
	 * 
	 * @param logProcessing log file of the process
	 * @param plpc the product list entry of the customer
	 * @return 2 if the price was updated, 1 otherwise.
	 * @throws Exception
	 */
	private int updatePricesCustomerSales(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc)
			throws Exception {

		// Handles customer sales prices, list type 7, through the same finder as the replacement
		// variant with false as third argument; the row is stored through pdCustomerSalesPrice.
		CustomerSalesPrice salesPrice = null;
		// Fourth argument false here, true in the fallback and undo lookups.
		salesPrice = (CustomerSalesPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, false, false, false);
		if (salesPrice == null || salesPrice.getPrice() == 0) {
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), 0d, 0d, currencyDecimals, 3);
			return 1;
		} else {
			double newPrice = 0d;
			double oldPrice = salesPrice.getPrice();
			Date dbStartDate = salesPrice.getStartDate();
			int compareResultDates =
					ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate
							: startDate);
			if (skipProduct
					&& ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), salesPrice.getPrice(), newPrice, currencyDecimals, 4);
				return 1;
			}
			/*
			 * If the price starts after the update date, search for the price valid before the update date.
			 */
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {
				// A price starting after startDate is replaced by the one returned with the fourth
				// argument true.
				salesPrice = (CustomerSalesPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, false, true, false);
				if (salesPrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				dbStartDate = salesPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}
			if (compareResultDates == 0) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
				return 1;
			}
			oldPrice = salesPrice.getPrice();
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
			} else {
				// Undo: the sales price valid on the day before the undone update.
				salesPrice = (CustomerSalesPrice) pdPrices.findCustomerReplacementSalesPrice(plpc,
						undoPriceUpdateDateMinusOne, false, true, false);
				if (salesPrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
				newPrice = salesPrice.getPrice();
			}
			try {
				salesPrice.setStartDate(startDate);
				salesPrice.setPrice(newPrice);
				pdCustomerSalesPrice.createInfo(salesPrice);
				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(plpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc
						.getSizeDefinition(),
						plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
			} catch (Exception ex) {
				msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
		}
		return 2;
	}

    /**
     * Stores a new replacement price starting at the update date.
     * Returns 2 when a new price was stored, 1 otherwise.
     */
    private int updatePricesGeneralReplacement(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        // getLastPriceForUpdateGPL returns 1 when no price is found; otherwise the code reads
        // price and start date from the same object it passed in, and each later call works on
        // that object again.
        GeneralReplacementPrice replacePrice = (GeneralReplacementPrice) genericPrice;
        // Entries without a product, or with product ID 0, return 1 with no log line.
        if (replacePrice != null && (replacePrice.getProduct() == null || replacePrice.getProduct().getID() == 0)) {
            return 1;
        }

        // Replacement prices have no finishing method, so 0 is passed for it, and false marks the
        // first lookup; later lookups pass true and, in undo mode, the day before the undone
        // update instead of startDate.
        int returnCode = pdPrices.getLastPriceForUpdateGPL(replacePrice.getGeneralPriceList().getID(), replacePrice.getProduct().getID(), replacePrice.getSizeDefinition().getID(), 0, false, replacePrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);

        // A found price that is not zero enters the update; otherwise the item ends with reason 3
        // after the block.
        if (returnCode != 1 && replacePrice.getPrice() != 0) {
            double newPrice = 0;
            double oldPrice = replacePrice.getPrice();
            java.sql.Date dbStartDate = replacePrice.getStartDate();

            int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null) ? undoPriceUpdateDate : startDate);
            // Skip rule as elsewhere, reason 4.
            if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
                showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 4);
                return 1;
            }

            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            if (compareResultDates > 0) {
                // Second lookup with true, made because the found price starts after startDate.
                returnCode = pdPrices.getLastPriceForUpdateGPL(replacePrice.getGeneralPriceList().getID(), replacePrice.getProduct().getID(), replacePrice.getSizeDefinition().getID(), 0, true, replacePrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
                if (returnCode == 1) {
                    // The reason 1 line takes oldPrice from the object again.
                    oldPrice = replacePrice.getPrice();

                    showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                dbStartDate = replacePrice.getStartDate();
                compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            }

            // A price already starting on startDate: reason 2.
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            } else {
                oldPrice = replacePrice.getPrice();
                if (undoPriceUpdateDate == null) {
                    // Rounded with the list's currency, or the run currency when applied.
                    newPrice = computeNewPrice(logProcessing, replacePrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
                } else {
                    // Undo: the price valid on the day before the undone update fills the object,
                    // and its price is stored again from startDate.
                    returnCode = pdPrices.getLastPriceForUpdateGPL(replacePrice.getGeneralPriceList().getID(), replacePrice.getProduct().getID(), replacePrice.getSizeDefinition().getID(), 0, true, replacePrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        oldPrice = replacePrice.getPrice();

                        showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                        return 1;
                    }

                    getCurrencyForNewPrice(logProcessing, replacePrice.getGeneralPriceList().getCurrency().getID());

                    newPrice = replacePrice.getPrice();
                }

                try {
                    // The same object is stored with startDate and the new price through
                    // createInfo.
                    replacePrice.setStartDate(startDate);
                    replacePrice.setPrice(newPrice);

                    pdGeneralReplacementPrice.createInfo(replacePrice);

                } catch (Exception ex) {
                    msg = res.getString("Error_updating_price") + " " + replacePrice.getProduct().getCode() + " .";
                    String msgAdd = res.getString("See_server_error_log_");
                    showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                    msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                    ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                    return 1;
                }
                showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
                // History is written after the log line and outside the try; a failure there is
                // reported inside createPriceUpdateHistory.
                createPriceUpdateHistory(logProcessing, replacePrice.getGeneralPriceList(), null, replacePrice.getProduct(), replacePrice.getSizeDefinition(), null, null, null, null, oldPrice, newPrice);
                return 2;
            }
        }
        showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), 0, 0,
                currencyDecimals, 3);
        return 1;
    }

    /**
     * Stores a new emblem price starting at the update date.
     * Returns 2 when a new price was stored, 1 otherwise.
     */
    private int updatePricesGeneralEmblem(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        // Handles general emblem prices, list type 10, like general replacement prices, with 0 for
        // finishing method and storing through pdGeneralEmblemPrice.
        GeneralEmblemPrice emblemPrice = (GeneralEmblemPrice) genericPrice;

        // Entries without a product, or with product ID 0, return 1 with no log line.
        if (emblemPrice != null && (emblemPrice.getProduct() == null || emblemPrice.getProduct().getID() == 0)) {
            return 1;
        }

        // First lookup with false; later lookups with true, as for replacement prices.
        int returnCode = pdPrices.getLastPriceForUpdateGPL(emblemPrice.getGeneralPriceList().getID(), emblemPrice.getProduct().getID(), emblemPrice.getSizeDefinition().getID(), 0, false, emblemPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);

        if (returnCode != 1 && emblemPrice.getPrice() != 0) {
            double newPrice = 0;
            double oldPrice = emblemPrice.getPrice();
            java.sql.Date dbStartDate = emblemPrice.getStartDate();

            int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null) ? undoPriceUpdateDate : startDate);
            if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
                showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 4);
                return 1;
            }

            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            if (compareResultDates > 0) {
                // Second lookup with true when the found price starts after startDate.
                returnCode = pdPrices.getLastPriceForUpdateGPL(emblemPrice.getGeneralPriceList().getID(), emblemPrice.getProduct().getID(), emblemPrice.getSizeDefinition().getID(), 0, true, emblemPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
                if (returnCode == 1) {
                    oldPrice = emblemPrice.getPrice();
                    showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                dbStartDate = emblemPrice.getStartDate();
                compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            }
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            } else {
                oldPrice = emblemPrice.getPrice();
                if (undoPriceUpdateDate == null) {
                    newPrice = computeNewPrice(logProcessing, emblemPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
                } else {
                    // Undo: the emblem price valid on the day before the undone update.
                    returnCode = pdPrices.getLastPriceForUpdateGPL(emblemPrice.getGeneralPriceList().getID(), emblemPrice.getProduct().getID(), emblemPrice.getSizeDefinition().getID(), 0, true, emblemPrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        oldPrice = emblemPrice.getPrice();

                        showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                        return 1;
                    }

                    getCurrencyForNewPrice(logProcessing, emblemPrice.getGeneralPriceList().getCurrency().getID());

                    newPrice = emblemPrice.getPrice();
                }

                try {
                    emblemPrice.setStartDate(startDate);
                    emblemPrice.setPrice(newPrice);

                    pdGeneralEmblemPrice.createInfo(emblemPrice);

                } catch (Exception ex) {
                    msg = res.getString("Error_updating_price1") + " " + emblemPrice.getProduct().getCode() + " .";
                    String msgAdd = res.getString("See_server_error_log_");
                    showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                    msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                    ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                    return 1;
                }
                showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
                // History records the price list, product and size.
                createPriceUpdateHistory(logProcessing, emblemPrice.getGeneralPriceList(), null, emblemPrice.getProduct(), emblemPrice.getSizeDefinition(), null, null, null, null, oldPrice, newPrice);
                return 2;
            }
        }
        showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
        return 1;
    }

    /**
     * Stores new fixed and/or per-minute repair prices starting at the update date.
     * Returns 2 when new prices were stored, 1 otherwise.
     */
    private int updatePricesGeneralRepair(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        // Handles general repair prices, list type 9, for the fixed and per-minute parts as
        // selected. The repair type ID takes the place of the product ID in the lookup, with 0 for
        // size and finishing method.
        GeneralRepairPrice repairPrice = (GeneralRepairPrice) genericPrice;

        // Entries without a repair type, or with ID 0, return 1 with no log line.
        if (repairPrice != null && (repairPrice.getRepairType() == null || repairPrice.getRepairType().getID() == 0)) {
            return 1;
        }

        int returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, false, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);

        // Only an absent price (return code 1) ends with reason 3 here; unlike the other general
        // kinds, a zero fixed price goes on to the update.
        if (returnCode == 1) {
            showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), 0, 0, 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0;
        double newPricePerMinute = 0;
        double oldPrice = repairPrice.getPrice();
        // Both parts are read for the log line, which shows a fixed and a per-minute pair.
        double oldPricePerMinute = repairPrice.getPricePerMinute();
        java.sql.Date dbStartDate = repairPrice.getStartDate();

        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null) ? undoPriceUpdateDate : startDate);

        // Skip rule as elsewhere, reason 4.
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 4);
            return 1;
        }

        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0) {
            // Second lookup with true when the found record starts after startDate.
            returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, true, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
            if (returnCode == 1) {
                showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = repairPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0) {
            showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 2);
            return 1;
        }
        try {
            // Each part is recomputed or restored only when selected; in undo mode each selected
            // part refreshes the object from the day before the undone update.
            if (updateFixedRepairPrice) {
                oldPrice = repairPrice.getPrice();
                if (undoPriceUpdateDate == null) {
                    newPrice = computeNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
                } else {
                    returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, true, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }

                    getCurrencyForNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID());

                    newPrice = repairPrice.getPrice();
                }
            }
            if (updatePerMinutePrice) {
                oldPricePerMinute = repairPrice.getPricePerMinute();
                if (undoPriceUpdateDate == null) {
                    newPricePerMinute = computeNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID(), oldPricePerMinute);
                } else {
                    returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, true, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }

                    getCurrencyForNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID());

                    newPricePerMinute = repairPrice.getPricePerMinute();
                }
            }
            // Only the selected parts are set, so an unselected part is stored with the value read
            // from the list.
            repairPrice.setStartDate(startDate);
            if (updateFixedRepairPrice) {
                repairPrice.setPrice(newPrice);
            }
            if (updatePerMinutePrice) {
                repairPrice.setPricePerMinute(newPricePerMinute);
            }

            pdGeneralRepairPrice.createInfo(repairPrice);

        } catch (Exception ex) {
            msg = res.getString("Error_updating_price2") + " " + repairPrice.getRepairType().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 0);
        // History records the repair type with the fixed pair only.
        createPriceUpdateHistory(logProcessing, repairPrice.getGeneralPriceList(), null, null, null, null, null, null, repairPrice.getRepairType(), oldPrice, newPrice);
        return 2;
    }




  /*--------------------------------------------------------------------------*\
  |*                   |                                                      *|
  |* _________________ |        Private methods                               *|
  |*                   |                                                      *|
  \*--------------------------------------------------------------------------*/

  /**
   * Update a general sales price according to the given parameters
   * @param logProcessing Log file where rows should be written.
   * @param genericPrice Generic pricelist.
   * @return int 2 if the price was updated, 1 otherwise.
   */
  private int updatePricesGeneralSales(
      ScheduledProcessLogFile logProcessing,
      GenericPrice genericPrice) throws Exception {
    // Handles general sales prices, list type 7, with the common flow: lookup with false, skip and
    // later-start checks, same-day check, compute or undo lookup with true, then store and record
    // history.
    GeneralSalesPrice salesPrice = (GeneralSalesPrice) genericPrice;

    // Entries without a product, or with product ID 0, return 1 with no log line.
    if (salesPrice != null && (salesPrice.getProduct() == null ||
                               salesPrice.getProduct().getID() == 0)) {
      return 1;
    }
    // Sales prices have no finishing method, so 0 is passed; the other arguments carry the run's
    // price type, list type, currency filter and date.
    int returnCode = pdPrices.getLastPriceForUpdateGPL(
        salesPrice.getGeneralPriceList().getID(),
        salesPrice.getProduct().getID(),
        salesPrice.getSizeDefinition().getID(),
        0, false, salesPrice, priceType, priceUpdateListType,
        applyCurrency, currencyID, startDate);
    // No price or a zero price ends the item with reason 3.
    if (returnCode == 1 || salesPrice.getPrice() == 0) {
      showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
      salesPrice.getSizeDefinition().getID(),
      salesPrice.getSizeDefinition().getCode(), 0.0, 0.0, currencyDecimals,
      3);
      return 1;
    }

    double newPrice = 0,
        oldPrice = salesPrice.getPrice();
    Date dbStartDate = salesPrice.getStartDate();
    int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,
        undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);

    // Skip rule as elsewhere, reason 4.
    if (skipProduct &&
        ( (compareResultDates >= 0 && undoPriceUpdateDate == null) ||
         compareResultDates > 0)) {
      showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
      salesPrice.getSizeDefinition().getID(),
      salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
      currencyDecimals, 4);
      return 1;
    }
    compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);

    if (compareResultDates > 0) {
      // Second lookup with true, made because the found price starts after startDate; on success
      // its start date is compared with startDate again.
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          salesPrice.getGeneralPriceList().getID(),
          salesPrice.getProduct().getID(),
          salesPrice.getSizeDefinition().getID(),
          0, true, salesPrice, priceType, priceUpdateListType, applyCurrency,
          currencyID, startDate);
      if (returnCode != 1) {
        dbStartDate = salesPrice.getStartDate();
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
      } else {
        oldPrice = salesPrice.getPrice();
        showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
        salesPrice.getSizeDefinition().getID(),
        salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
        currencyDecimals, 1);
        return 1;
      }

  	}
    // A price already starting on startDate: reason 2.
    if (compareResultDates == 0) {
      showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
      salesPrice.getSizeDefinition().getID(),
      salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
      currencyDecimals,
                  2);
      return 1;
    }

    	// compute new price
    oldPrice = salesPrice.getPrice();
  	if (undoPriceUpdateDate == null) {
        newPrice = computeNewPrice(logProcessing,
            salesPrice.getGeneralPriceList().getCurrency().getID(),
            oldPrice);
      } else {
        // Undo: the sales price valid on the day before the undone update is restored.
        returnCode = pdPrices.getLastPriceForUpdateGPL(
            salesPrice.getGeneralPriceList().getID(),
            salesPrice.getProduct().getID(),
            salesPrice.getSizeDefinition().getID(),
            0, true, salesPrice, priceType, priceUpdateListType, applyCurrency,
            currencyID, undoPriceUpdateDateMinusOne);
        if (returnCode != 1) {
          getCurrencyForNewPrice(logProcessing,
                                 salesPrice.getGeneralPriceList().getCurrency().getID());
          newPrice = salesPrice.getPrice();
  		  } else {
          oldPrice = salesPrice.getPrice();
          showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
          salesPrice.getSizeDefinition().getID(),
          salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
          currencyDecimals, 1);
          return 1;
        }
      }

    try {
      salesPrice.setStartDate(startDate);
      salesPrice.setPrice(newPrice);
      // Stored through pdGeneralSalesPrice; a failure is reported and the item returns 1.
      pdGeneralSalesPrice.createInfo(salesPrice);
    } catch (Exception ex2) {
      msg = res.getString("Error_updating_price") + " " +
      salesPrice.getProduct().getCode() + " .";
      String msgAdd = res.getString("See_server_error_log_");
      showMessage(proxyPL, logProcessing, msg + msgAdd, true);
      msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
      ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(),
                                 msg + msgAdd, false, true);
      return 1;
    }

    showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
    salesPrice.getSizeDefinition().getID(),
    salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
    currencyDecimals, 0);

    // History records the price list, product and size.
    createPriceUpdateHistory(logProcessing, salesPrice.getGeneralPriceList(), null, salesPrice.getProduct(),
                             salesPrice.getSizeDefinition(),null, null, null, null, oldPrice, newPrice);

    return 2;

  }

  /**
   * Update a general insurance price according to the given parameters
   * @param logProcessing Log file where rows should be written.
   * @param genericPrice Generic pricelist.
   * @return int 2 if the price was updated, 1 otherwise.
   */
  private int updatePricesGeneralInsurance(
      ScheduledProcessLogFile logProcessing,
      GenericPrice genericPrice) throws Exception {
    // Handles general insurance prices, list types 18, 19 and 27. Unlike sales prices, the
    // finishing method is part of the lookup key, the log line and the history row.
    GeneralInsurancePrice insurancePrice = (GeneralInsurancePrice) genericPrice;

    if (insurancePrice != null && (insurancePrice.getProduct() == null ||
                                   insurancePrice.getProduct().getID() == 0)) {
      return 1;
    }
    // Key of product, size and finishing method IDs; false marks the first lookup.
    int returnCode = pdPrices.getLastPriceForUpdateGPL(
        insurancePrice.getGeneralPriceList().getID(),
            insurancePrice.getProduct().getID(),
            insurancePrice.getSizeDefinition().getID(),
        insurancePrice.getFinishingMethod().getID(), false, insurancePrice,
        priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
    // No price or a zero price: reason 3.
    if (returnCode == 1 ||
        insurancePrice.getPrice() == 0) {
      showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
      insurancePrice.getSizeDefinition().getID(),
      insurancePrice.getSizeDefinition().getCode(),
      insurancePrice.getFinishingMethod().getID(),
      insurancePrice.getFinishingMethod().getCode(), 0.0, 0.0, currencyDecimals,
      3);
      return 1;
    }

    double newPrice = 0,
        oldPrice = insurancePrice.getPrice();
    Date dbStartDate = insurancePrice.getStartDate();
    int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,
        undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
    if (skipProduct &&
        ( (compareResultDates >= 0 && undoPriceUpdateDate == null) ||
         compareResultDates > 0)) {
      showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
      insurancePrice.getSizeDefinition().getID(),
      insurancePrice.getSizeDefinition().getCode(),
      insurancePrice.getFinishingMethod().getID(),
      insurancePrice.getFinishingMethod().getCode(),
      oldPrice, newPrice, currencyDecimals, 4);
      return 1;
    }
    compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);

    if (compareResultDates > 0) {
      // Second lookup with true when the found price starts after startDate.
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          insurancePrice.getGeneralPriceList().getID(),
          insurancePrice.getProduct().getID(),
          insurancePrice.getSizeDefinition().getID(),
          insurancePrice.getFinishingMethod().getID(),
          true, insurancePrice, priceType,
          priceUpdateListType, applyCurrency, currencyID, startDate);
      if (returnCode != 1) {
        dbStartDate = insurancePrice.getStartDate();
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
      } else {
        oldPrice = insurancePrice.getPrice();
        showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
        insurancePrice.getSizeDefinition().getID(),
        insurancePrice.getSizeDefinition().getCode(),
        insurancePrice.getFinishingMethod().getID(),
        insurancePrice.getFinishingMethod().getCode(),
        oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
    }

    if (compareResultDates == 0) {
      showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
      insurancePrice.getSizeDefinition().getID(),
      insurancePrice.getSizeDefinition().getCode(),
      insurancePrice.getFinishingMethod().getID(),
      insurancePrice.getFinishingMethod().getCode(),
      oldPrice, newPrice, currencyDecimals, 2);
      return 1;
    }

    // compute new price
    oldPrice = insurancePrice.getPrice();
    if (undoPriceUpdateDate == null) {
      newPrice = computeNewPrice(logProcessing,
          insurancePrice.getGeneralPriceList().getCurrency().getID(),
          oldPrice);
    } else {
      // Undo: the insurance price valid on the day before the undone update.
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          insurancePrice.getGeneralPriceList().getID(),
          insurancePrice.getProduct().getID(),
          insurancePrice.getSizeDefinition().getID(),
          insurancePrice.getFinishingMethod().getID(),
          true, insurancePrice, priceType, priceUpdateListType, applyCurrency,
          currencyID, undoPriceUpdateDateMinusOne);
      if (returnCode != 1) {
        getCurrencyForNewPrice(logProcessing,
            insurancePrice.getGeneralPriceList().getCurrency().getID());
        newPrice = insurancePrice.getPrice();
      } else {
        oldPrice = insurancePrice.getPrice();
        showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
        insurancePrice.getSizeDefinition().getID(),
        insurancePrice.getSizeDefinition().getCode(),
        insurancePrice.getFinishingMethod().getID(),
        insurancePrice.getFinishingMethod().getCode(),
        oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
    }

    try {
      insurancePrice.setStartDate(startDate);
      insurancePrice.setPrice(newPrice);
      // Stored through pdGeneralInsurancePrice with startDate and the new price.
      pdGeneralInsurancePrice.createInfo(insurancePrice);
    } catch (Exception ex2) {
      msg = res.getString("Error_updating_price") + " " +
      insurancePrice.getProduct().getCode() + " .";
      String msgAdd = res.getString("See_server_error_log_");
      showMessage(proxyPL, logProcessing, msg + msgAdd, true);
      msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
      ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(),
                                 msg + msgAdd, false, true);
      return 1;
    }

    showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
    insurancePrice.getSizeDefinition().getID(),
    insurancePrice.getSizeDefinition().getCode(),
    insurancePrice.getFinishingMethod().getID(),
    insurancePrice.getFinishingMethod().getCode(),
    oldPrice, newPrice, currencyDecimals, 0);

   // History records price list, product, size and finishing method.
   createPriceUpdateHistory(logProcessing, insurancePrice.getGeneralPriceList(), null, insurancePrice.getProduct(),
                             insurancePrice.getSizeDefinition(), insurancePrice.getFinishingMethod(), null, null, null, oldPrice, newPrice);

    return 2;
  }

  /**
   * Update a general budget protection price according to the given parameters
   * @param logProcessing Log file where rows should be written.
   * @param genericPrice Generic pricelist.
   * @return int 2 if the price was updated, 1 otherwise.
   */
  private int updateGeneralPricesBudgetProtection(
      ScheduledProcessLogFile logProcessing,
      GenericPrice genericPrice) throws Exception {
    // Handles general budget protection prices, list type 28, for one price component. Every
    // lookup passes -1 for finishing method and the row's price component as an extra argument,
    // and the log lines show -1 and an empty finishing method code.
    GeneralBgProtectionPrice generalBgProtectionPrice = (GeneralBgProtectionPrice)
        genericPrice;
    int returnCode = pdPrices.getLastPriceForUpdateGPL(
        generalBgProtectionPrice.getGeneralPriceList().getID(),
        generalBgProtectionPrice.getProduct().getID(),
        generalBgProtectionPrice.getSizeDefinition().getID(),
        -1L, false, generalBgProtectionPrice, priceType, priceUpdateListType,
        applyCurrency, currencyID, startDate,
        generalBgProtectionPrice.getPriceComponent());

    // No price or a zero price: reason 3.
    if (returnCode == 1 ||
        generalBgProtectionPrice.getPrice() == 0) {
      showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
      generalBgProtectionPrice.getSizeDefinition().getID(),
      generalBgProtectionPrice.getSizeDefinition().getCode(),
      -1L, "", 0.0, 0.0, currencyDecimals, 3);
      return 1;
    }

    double newPrice = 0,
        oldPrice = generalBgProtectionPrice.getPrice();
    Date dbStartDate = generalBgProtectionPrice.getStartDate();
    int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,
        undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);

    // Skip rule as elsewhere, reason 4.
    if (skipProduct &&
        ( (compareResultDates >= 0 && undoPriceUpdateDate == null) ||
         compareResultDates > 0)) {
      showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
      generalBgProtectionPrice.getSizeDefinition().getID(),
      generalBgProtectionPrice.getSizeDefinition().getCode(),
      -1L, "", oldPrice, newPrice, currencyDecimals,
      4);
      return 1;
    }
    compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
    if (compareResultDates > 0) {
      // Second lookup with true for the same component when the found price starts after
      // startDate.
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          generalBgProtectionPrice.getGeneralPriceList().getID(),
          generalBgProtectionPrice.getProduct().getID(),
          generalBgProtectionPrice.getSizeDefinition().getID(),
          -1L, true, generalBgProtectionPrice,
          priceType, priceUpdateListType, applyCurrency, currencyID, startDate,
          generalBgProtectionPrice.getPriceComponent());
      if (returnCode != 1) {
        dbStartDate = generalBgProtectionPrice.getStartDate();
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
      } else {
        oldPrice = generalBgProtectionPrice.getPrice();
        showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
        generalBgProtectionPrice.getSizeDefinition().getID(),
        generalBgProtectionPrice.getSizeDefinition().getCode(),
        -1L, "", oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
    }

    if (compareResultDates == 0) {
      showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
      generalBgProtectionPrice.getSizeDefinition().getID(),
      generalBgProtectionPrice.getSizeDefinition().getCode(),
      -1L, "", oldPrice, newPrice, currencyDecimals,
      2);
      return 1;
    }

    oldPrice = generalBgProtectionPrice.getPrice();
    if (undoPriceUpdateDate == null) {
      newPrice = computeNewPrice(logProcessing,
          generalBgProtectionPrice.getGeneralPriceList().getCurrency().getID(),
          oldPrice);
    } else {
      // Undo: the component's price valid on the day before the undone update.
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          generalBgProtectionPrice.getGeneralPriceList().getID(),
          generalBgProtectionPrice.getProduct().getID(),
          generalBgProtectionPrice.getSizeDefinition().getID(),
          -1L, true, generalBgProtectionPrice, priceType, priceUpdateListType,
          applyCurrency, currencyID, undoPriceUpdateDateMinusOne,
          generalBgProtectionPrice.getPriceComponent());
      if (returnCode != 1) {
        getCurrencyForNewPrice(logProcessing,
            generalBgProtectionPrice.getGeneralPriceList().getCurrency().getID());
        newPrice = generalBgProtectionPrice.getPrice();
     } else {
        oldPrice = generalBgProtectionPrice.getPrice();
        showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
        generalBgProtectionPrice.getSizeDefinition().getID(),
        generalBgProtectionPrice.getSizeDefinition().getCode(),
        -1L, "", oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
  		}

    try {
      generalBgProtectionPrice.setStartDate(startDate);
      generalBgProtectionPrice.setPrice(newPrice);
      // Stored through pdGeneralBgProtectionPrice; the component stays as read from the list.
      pdGeneralBgProtectionPrice.createInfo(generalBgProtectionPrice);
    } catch (Exception ex2) {
      msg = res.getString("Error_updating_price") + " " +
      generalBgProtectionPrice.getProduct().getCode() + " .";
      String msgAdd = res.getString("See_server_error_log_");
      showMessage(proxyPL, logProcessing, msg + msgAdd, true);
      msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
      ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(),
                                 msg + msgAdd, false, true);
      return 1;
    }

    showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
    generalBgProtectionPrice.getSizeDefinition().getID(),
    generalBgProtectionPrice.getSizeDefinition().getCode(),
    -1L, "", oldPrice, newPrice, currencyDecimals, 0);

    // History records price list, product and size, without the component.
    createPriceUpdateHistory(logProcessing, generalBgProtectionPrice.getGeneralPriceList(), null,
                             generalBgProtectionPrice.getProduct(),
                             generalBgProtectionPrice.getSizeDefinition(),
                             null, null, null, null, oldPrice, newPrice);
    return 2;
  }
	/**
	 * Language used to pick product descriptions for log lines; postConstruct sets it from the
	 * session.
	 */
	private Language language;

	/**
	 * SimpleDateFormat keeps state while formatting, so each thread gets its own instance through
	 * the ThreadLocal.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			// Eight date digits, an underscore, the hour, a literal 'h' and the minutes, used as
			// the timestamp in log names.
			return new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
		}

	};

	/**
	 * Creates the log of one run. The process name joins fileName, the price type name and the run
	 * type with underscores, and the file name adds an underscore, the timestamp and '.log'.
	 * Example: 'Priceupdate', 'WashPrice', 'TestRun' give process 'Priceupdate_WashPrice_TestRun'.
	 * Per-chain runs pass an empty type name, so two underscores meet.
	 */
	private ScheduledProcessLogFile createLogFile(String fileName, String priceTypeName, String runTypeName, long absLogProcessJobID, int settingLogDestination)
			throws ServerArchipelException {
		Calendar cal = ABSCalendar.getInstance();
		String timestamp = sdf.get().format(cal.getTime());
		String processName = fileName + "_" + priceTypeName + "_" + runTypeName;
		// Only logFileName keeps the full name, for error messages; the log object itself gets the
		// process name and timestamp.
		fileName = processName + "_" + timestamp + ".log";
		String folder = null;
		// The folder sits under the configured log folder when one is set, otherwise it is a
		// relative folder named PRICEUPDATE; makeFolder runs before the log object is built.
		if (ABSFolders.getInstance().getLogFolder().length() > 0)
			folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "PRICEUPDATE";
		else
			folder = "PRICEUPDATE";
		HelperTools.makeFolder(folder);
		logFileName = fileName;
		return new ScheduledProcessLogFile(processName, timestamp, absLogProcessJobID, settingLogDestination, folder);
	}

	
	/**
	 * Sends a line to the progress listener, as error or plain message, and appends it to the log
	 * with priority 3 for errors and 1 otherwise. Only a ServerArchipelException is caught and
	 * logged, so a log write failure does not stop the run; other exceptions reach the caller.
	 */
	private void showMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String message,
			boolean error) {
		try {
			if (error)
				proxyPL.setErrorMessage(message);
			else
				proxyPL.setMessage(message);
			// priority 3 for errors, 1 for normal messages
			addToLog(fw, message, error ? 3 : 1);
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_into_log"));
		}
	}

	/**
	 * Plain log line with priority 1, without sending it to the listener.
	 */
	private void addToLog(ScheduledProcessLogFile fw, String message) throws ServerArchipelException {
		addToLog(fw, message, 1);
	}

	private void addToLog(ScheduledProcessLogFile fw, String message, int priority) throws ServerArchipelException {
		fw.addMessageLinePlusNewLine(message, priority);
	}
	
	/**
	 * A line holding one space serves as an empty line between sections.
	 */
	private void addNewLineToLog(ScheduledProcessLogFile fw) throws ServerArchipelException {
		addToLog(fw," ");
	}

	/**
	 * Ends the log if one was opened; a failure is only logged, so the entry points' finally
	 * blocks do not throw from here.
	 */
	private void closeLog(ScheduledProcessLogFile logProcessing) {
		try {
			if (logProcessing != null) {
				logProcessing.end();
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_close_log_file"));
		}
	}

	/**
	 * Chooses the currency for rounding: the run currency when applyCurrency is set with a
	 * positive ID, otherwise the price's own currency. The Currency is reloaded, and
	 * currencyDecimals updated, only when the chosen ID differs from the cached one. Example:
	 * prices in currency A, then B, then A load A, then B, then A again, printing a header each
	 * time in single-type runs. Returns the decimals.
	 */
	private int getCurrencyForNewPrice(ScheduledProcessLogFile logProcessing, long dbCurrencyID) throws Exception {
		long localCurrencyID = 0;
		if (applyCurrency && currencyID > 0)
			localCurrencyID = currencyID;
		else
			localCurrencyID = dbCurrencyID;
		if (currency == null || currency.getID() != localCurrencyID) {
			currency = getCurrency(localCurrencyID);
			currencyDecimals = currency.getDecimals();
			// Per-chain runs leave these currency headers out of the log.
			if (!updateMoreCustomerPriceListType) {
				addNewLineToLog(logProcessing);
				msg = res.getString("The_Following_Prices") + " " + currency.getCode() + " " + res.getString("with") + " "
						+ currencyDecimals + " " + res.getString("decimals");
				showMessage(proxyPL,logProcessing,msg,false);
				addNewLineToLog(logProcessing);
			}
		}
		return currencyDecimals;
	}

	/**
	 * Loads a currency by ID through pdCurrency into a new object.
	 */
	private Currency getCurrency(long currencyID) throws Exception {
		Currency currency = new Currency(currencyID);
		pdCurrency.loadInfo(currency);
		return currency;
	}

	/**
	 * Prints one selection line: the label and either 'All' or the From and To values.
	 */
	private void showUserSelection(String name, boolean all, String from, String to) {
		String msg = name + "    : ";
		if (all)
			msg += res.getString("All");
		else
			msg += res.getString("From") + " " + from + " " + res.getString("To") + " " + to;
		showMessage(proxyPL,logProcessing,msg,false);
	}

	/**
	 * Header line of one general price list; debug mode adds the list ID in brackets, and the
	 * price index code is appended when present.
	 */
	private void showGeneralPriceList(long generalPriceListID, String code, String priceIndexCode) {
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = res.getString("General_Price_List") + "    : " + code + "(" + generalPriceListID + ") " + (priceIndexCode == null ? "" : priceIndexCode);
		else
			msg = res.getString("General_Price_List") + "    : " + code + " " + (priceIndexCode == null ? "" : priceIndexCode);
		showMessage(proxyPL,logProcessing,msg,false);
	}

	/**
	 * Formats one rent log line: product code padded to 12, description padded to 30, then size
	 * and finishing method codes, with IDs in brackets in debug mode. dupSP returns nothing for
	 * zero or less, so longer values push the columns right. Example: product code 'AB12' gets 8
	 * spaces.
	 */
	private void showProductRent(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, Product product, long sizeID, String sizeCode, long finishingMethodID,
			String finMethodCode, int changesPerWeek, double oldPrice, double newPrice, int noDecimals, int reason) {
		String msg = null;
		long productID = product.getID();
		String productCode = product.getCode();
		DescriptionObject desc = product.getDescription(language);
		String productDescription = desc == null ? "" : desc.getDescription();
		if (productDescription == null)
			productDescription = "";
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = productCode + "(" + productID + ")" + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " "
					+ sizeCode + "(" + sizeID + ")" + dupSP(12 - sizeCode.length()) + " " + finMethodCode + "(" + finishingMethodID + ")"
					+ dupSP(6 - finMethodCode.length());
		else
			msg = productCode + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " " + sizeCode
					+ dupSP(12 - sizeCode.length()) + " " + finMethodCode + dupSP(12 - finMethodCode.length());
		// The changes per week column appears only for list types 3 and 4.
		if (priceUpdateListType == 3 || priceUpdateListType == 4)
			msg += "        " + changesPerWeek + "  ";
		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += "        " + getFormattedPrices(oldPrice, newPrice, noDecimals);
		// Per-chain runs print only updated items (reason 0); single-type runs print every item.
		if (!updateMoreCustomerPriceListType || reason == 0) {
			showMessage(proxyPL,fw,msg,false);
		}
	}

	/**
	 * Product line with finishing method. In undo mode, reasons 1 and 4 use separate texts.
	 */
	private void showProduct(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, Product product, long sizeID, String sizeCode, long finishingMethodID,
			String finMethodCode, double oldPrice, double newPrice, int noDecimals, int reason) {
		String msg = null;
		long productID = product.getID();
		String productCode = product.getCode();
		DescriptionObject desc = product.getDescription(language);
		String productDescription = desc == null ? "" : desc.getDescription();
		if (productDescription == null)
			productDescription = "";
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = productCode + "(" + productID + ")" + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " "
					+ sizeCode + "(" + sizeID + ")" + dupSP(12 - sizeCode.length()) + " " + finMethodCode + "(" + finishingMethodID + ")"
					+ dupSP(6 - finMethodCode.length());
		else
			msg = productCode + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " " + sizeCode
					+ dupSP(12 - sizeCode.length()) + " " + finMethodCode + dupSP(12 - finMethodCode.length());
		if (reason == 1) {
			if (undoPriceUpdateDate == null)
				msg += " " + res.getString("has_no_price");
			else
				msg += " " + res.getString("has_no_price1");
		} else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4) {
			if (undoPriceUpdateDate == null)
				msg += " " + res.getString("has_already_a_price1");
			else
				msg += " " + res.getString("has_already_a_price2");
		} else
			msg += "        " + getFormattedPrices(oldPrice, newPrice, noDecimals);
		if (!updateMoreCustomerPriceListType || reason == 0)
			showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Product line without finishing method, for kinds keyed by product and size only; outside
	 * debug mode the size code is padded to 20 characters, and price columns follow after 12
	 * spaces.
	 */
	private void showProduct(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, Product product, long sizeID, String sizeCode, double oldPrice,
			double newPrice, int noDecimals, int reason) {
		String msg = null;
		long productID = product.getID();
		String productCode = product.getCode();
		DescriptionObject desc = product.getDescription(language);
		String productDescription = desc == null ? "" : desc.getDescription();
		if (productDescription == null)
			productDescription = "";
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = productCode + "(" + productID + ")" + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " "
					+ sizeCode + "(" + sizeID + ")" + dupSP(12 - sizeCode.length());
		else
			msg = productCode + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " " + sizeCode
					+ dupSP(20 - sizeCode.length());
		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += "            " + getFormattedPrices(oldPrice, newPrice, noDecimals);
		// Non-update lines are left out in per-chain runs.
		if (!updateMoreCustomerPriceListType || reason == 0)
			showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Wearer employment line with fixed widths 9, 35 and 11 for wearer number, name and employment
	 * sequence; it is sent in every run mode.
	 */
	private void showWearerEmployment(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String wearerNumber, String wearerName, String employmentSequence,
			double oldPrice, double newPrice, int noDecimals, int reason) {

		String msg = ABSStringUtils.rightPad(wearerNumber, 9, ' ') + ABSStringUtils.rightPad(wearerName, 35, ' ') + ABSStringUtils.rightPad(employmentSequence, 11, ' ');

		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += "            " + getFormattedPrices(oldPrice, newPrice, noDecimals);
		showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Wearer inventory line with widths 9, 35, 13, 31, 13 and 17 for wearer number, name, product
	 * code, description, size and finishing method; the price columns follow directly.
	 */
	private void showWearerInventory(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String wearerNumber, String wearerName, Product product, String sizeCode,
			String finMethodCode, double oldPrice, double newPrice, int noDecimals, int reason) {
		String productCode = product.getCode();
		DescriptionObject desc = product.getDescription(language);
		String productDescription = desc == null ? "" : desc.getDescription();
		if (productDescription == null)
			productDescription = "";

		String msg = ABSStringUtils.rightPad(wearerNumber, 9, ' ') + ABSStringUtils.rightPad(wearerName, 35, ' ') + ABSStringUtils.rightPad(productCode, 13, ' ')
				+ ABSStringUtils.rightPad(productDescription, 31, ' ') + ABSStringUtils.rightPad(sizeCode, 13, ' ') + ABSStringUtils.rightPad(finMethodCode, 17, ' ');

		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += getFormattedPrices(oldPrice, newPrice, noDecimals);
		showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Weighing category line, with the ID in debug mode; non-update lines are left out in
	 * per-chain runs.
	 */
	private void showWeighingCategory(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long weighingCategoryID, String weighingCategoryCode,
			double oldPrice, double newPrice, int noDecimals, int reason) {
		String msg = null;
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = weighingCategoryCode + "(" + weighingCategoryID + ")" + dupSP(6 - weighingCategoryCode.length());
		else
			msg = weighingCategoryCode + dupSP(6 - weighingCategoryCode.length()) + "    ";

		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += "                " + getFormattedPrices(oldPrice, newPrice, noDecimals);
		if (!updateMoreCustomerPriceListType || reason == 0)
			showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Repair line with the fixed pair and then the per-minute pair; sent in every run mode.
	 */
	private void showRepairType(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long repairTypeID, String repairTypeCode, double oldPrice, double newPrice,
			double oldPricePerMinute, double newPricePerMinute, int noDecimals, int reason) {
		String msg = null;
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = repairTypeCode + "(" + repairTypeID + ")" + dupSP(6 - repairTypeCode.length());
		else
			msg = repairTypeCode + dupSP(6 - repairTypeCode.length());

		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += "                " + getFormattedPrices(oldPrice, newPrice, noDecimals) + "        "
					+ getFormattedPricesPerMinutes(oldPricePerMinute, newPricePerMinute, noDecimals);
		showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Customer header line; the customer number is padded to 12 characters, with the ID in debug
	 * mode.
	 */
	private void showCustomer(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long customerID, long customerNumber, String customerDescription) {
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = res.getString("Customer_") + " " + customerNumber + "(" + customerID + ")" + dupSP(12 - ("" + customerNumber).length()) + " " + customerDescription;
		else
			msg = res.getString("Customer_") + " " + customerNumber + dupSP(12 - ("" + customerNumber).length()) + " " + customerDescription;
		showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Special charge line, sent in every run mode; debug mode adds the ID.
	 */
	private void showSpecialCharge(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long specialChargeID, String specialChargeCode, double oldPrice,
			double newPrice, int noDecimals, int reason) {
		String msg = null;
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = specialChargeCode + "(" + specialChargeID + ")" + dupSP(6 - specialChargeCode.length());
		else
			msg = specialChargeCode + dupSP(6 - specialChargeCode.length()) + "    ";

		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += "                " + getFormattedPrices(oldPrice, newPrice, noDecimals);
		showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Wearer function line, laid out like the special charge line.
	 */
	private void showWearerFunction(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long wearerFunctionID, String wearerFunctionCode, double oldPrice,
			double newPrice, int noDecimals, int reason) {
		String msg = null;
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = wearerFunctionCode + "(" + wearerFunctionID + ")" + dupSP(6 - wearerFunctionCode.length());
		else
			msg = wearerFunctionCode + dupSP(6 - wearerFunctionCode.length()) + "    ";

		if (reason == 1)
			msg += " " + res.getString("has_no_price");
		else if (reason == 3)
			msg += " " + res.getString("has_no_price_");
		else if (reason == 2)
			msg += " " + res.getString("has_already_a_price");
		else if (reason == 4)
			msg += " " + res.getString("has_already_a_price1");
		else
			msg += "                " + getFormattedPrices(oldPrice, newPrice, noDecimals);
		showMessage(proxyPL,fw,msg,false);
	}

	/**
	 * Returns noDecimals zeros for the decimal part of the price pattern; 0 gives an empty string.
	 */
	private String decimals(int noDecimals) {
		StringBuffer str = new StringBuffer(noDecimals);
		for (int i = 0; i < noDecimals; i++) {
			str.append("0");
		}
		return new String(str);
	}

	/**
	 * Returns length spaces; zero or a negative length gives an empty string, which the layout
	 * code relies on when a value is longer than its column.
	 */
	private String dupSP(int length) {
		if (length <= 0)
			return "";
		StringBuffer s = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			s.append(" ");
		}
		return new String(s);
	}

	// List of IDs for price updated
	private ArrayList gplList = new ArrayList();

	/**
	 * Updates general price list prices. It fetches all candidate prices for the run filters,
	 * counts them, prints a list header whenever the list ID changes, and updates each price that
	 * passes the list rules through updateGenericPrice. In committing chain runs it collects each
	 * qualifying list in gplList for the later index code and lock date update.
	 */
	private void updatePricesGPL(boolean isChainUpdate) throws Exception {
		int returnCode;
		ArrayList<GenericPrice> al;
 
		// isChainUpdate tells the query whether it serves a per-chain run.
		al = pdPrices.getProductsForPriceUpdateGPL(priceType, priceUpdateListType, allPriceIndexCodes,
				fromPriceIndexCode, toPriceIndexCode, allPriceList, fromPriceCode, toPriceCode, allProductGroups,
				allProducts, allSizes, allFinishingMethods, allWeighingCategories, allRepairTypes, allChanges,
				allSpecialCharges, fromProductGroupCode, toProductGroupCode, fromProductCode, toProductCode,
				fromSizeCode, toSizeCode, fromFinishingMethodCode, toFinishingMethodCode, fromWeighingCategoryCode,
				toWeighingCategoryCode, fromChanges, toChanges, fromFrequency, toFrequency, fromRepairTypeCode,
				toRepairTypeCode, fromSpecialChargeCode, toSpecialChargeCode, applyCurrency, currencyID, allChains,
				fromChainCode, toChainCode, startDate, undoPriceUpdateDate, allBudgetProtectionComponents,
				fromBudgetProtectionComponent, toBudgetProtectionComponent, isChainUpdate);

		// list of price list, containing all products
		if (!updateChainPriceList)
			proxyPL.setNoOfUnitsBar((al == null ? 0 : al.size()));

		// A null result is treated as an empty list.
		if (al == null) {
			al = new ArrayList();
		}
		Iterator<GenericPrice> it = al.listIterator();
		long lastGPLID = -1;
		while (it.hasNext()) {
			if (!updateChainPriceList)
				proxyPL.incrementBar();
			totalRecords = totalRecords + 1;
			GenericPrice genericPrice = it.next();
			GeneralPriceList gpl = genericPrice.getGeneralPriceList();
			// Headers print when the list ID changes, so prices of one list are expected to come
			// together; the very first list is preceded by the list type code line.
			if (lastGPLID != gpl.getID()) {
				if (lastGPLID == -1) {
					showMessage(proxyPL, logProcessing, msgPriceTypeCode, false);
				}
				showGeneralPriceList(gpl.getID(), gpl.getCode() + " " + gpl.getDescription(), gpl.getPriceIndexCode());
				showMessage(proxyPL, logProcessing, msgProductTitle, false);

			}
			// A general list run updates every price. A chain run updates only with a percentage
			// or an undo date, and only when the list has no lock date or startDate is after it.
			// Example: lock date equal to startDate gives 0, so the price is left; a startDate one
			// day after the lock date passes.
			if (updateGeneralPriceList || (updateChainPriceList && (applyPercentage || undoPriceUpdateDate != null) && (gpl.getPriceUpdateLockDate() == null || ABSDateUtils.compareSQLDates(startDate, gpl.getPriceUpdateLockDate()) > 0))) {
				try {
					// canCommit chooses between a separate transaction per price and the plain
					// call.
					returnCode = updateGenericPrice(canCommit, genericPrice);
					if (returnCode == 2) {
						totalRecordsGPLUpdated += 1;
					}
				} catch (Exception ex) {
					// In committing runs a non-2 result arrives here as
					// TransactionShouldNotBeCommittedException from updatePricesWithCommit, like
					// any other failure; it is only noted in the server log and the counter is not
					// raised.
					ExceptionHandlerServer.addToLog("Result of updatePricesGPL: 1");
				}
			}
			lastGPLID = gpl.getID();

			// Each list is collected once and only in committing chain runs; without a percentage
			// or undo date its lock date does not matter, otherwise the lock rule above applies.
			if (updateChainPriceList && canCommit && !gplList.contains(gpl) && (((!applyPercentage && undoPriceUpdateDate == null) || gpl.getPriceUpdateLockDate() == null || ABSDateUtils.compareSQLDates(startDate, gpl.getPriceUpdateLockDate()) > 0))) {
				gplList.add(gpl);	
			
			}

		}
	}

	/*
	 * When canCommit is set, each price is updated through the proxy in its
	 * own committed transaction.
	 */
	 public int updateGenericPrice(boolean canCommit,
	 GenericPrice genericPrice) throws Exception {
	
	 // 1 is the starting result handed to the dispatch.
	 return canCommit ? runThroughProxy(this).updatePricesWithCommit(genericPrice,
	 1) : updatePricesWithoutCommit(genericPrice, 1);
	
	 }


	/**
	 * Declared with doCommit and REQUIRES_NEW, so each price runs in a transaction of its own;
	 * updateGenericPrice reaches it through runThroughProxy.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public int updatePricesWithCommit(GenericPrice genericPrice, int returnCode) throws Exception {
		// Any result other than an updated price (2) throws
		// TransactionShouldNotBeCommittedException so nothing is committed.

		returnCode = updatePrices(genericPrice, returnCode);
		if (returnCode != 2)
			throw new TransactionShouldNotBeCommittedException();
		return returnCode;

	}

	@AbsTransactional
	public int updatePricesWithoutCommit(GenericPrice genericPrice, int returnCode) throws Exception {

		// Declared with the default AbsTransactional settings; used when canCommit is false.
		return updatePrices(genericPrice, returnCode);

	}

	/**
	 * Dispatches a general price to its per-kind method by priceUpdateListType. List types without
	 * a case, such as 11, 12 and 25, return the incoming code unchanged.
	 */
	public int updatePrices(GenericPrice genericPrice, int returnCode) throws Exception {

		switch (priceUpdateListType) {
		case 1: // Wash price lists
		case 13:
		case 15:
		case 24:
			returnCode = updatePricesGeneralWash(logProcessing, genericPrice);
			break;

		case 2: // Rent price lists
		case 3:
		case 4:
		case 14:
		case 16:
		case 17:
		case 21:
		case 22:
		case 23:
		case 29:
			returnCode = updatePricesGeneralRent(logProcessing, genericPrice);
			break;

		case 5: // Weighing category.
		case 6: // Weighing category chain
			returnCode = updatePricesGeneralWeighing(logProcessing, genericPrice);
			break;

		case 7: // Sales price
			returnCode = updatePricesGeneralSales(logProcessing, genericPrice);
			break;

		case 8: // Replacement price.
			returnCode = updatePricesGeneralReplacement(logProcessing, genericPrice);
			break;

		case 9: // Repair price.
			returnCode = updatePricesGeneralRepair(logProcessing, genericPrice);
			break;

		case 10: // Emblem price
			returnCode = updatePricesGeneralEmblem(logProcessing, genericPrice);
			break;

		case 18: // Insurance prices
		case 19:
		case 27:
			returnCode = updatePricesGeneralInsurance(logProcessing, genericPrice);
			break;

		case 20: // special charge price
			returnCode = updatePricesGeneralSpecialCharge(logProcessing, genericPrice);
			break;

		case 28: // Budget Protection
					// Price
			returnCode = updateGeneralPricesBudgetProtection(logProcessing, genericPrice);
			break;

		case 30: // service event price
			returnCode = updatePricesGeneralServiceEvent(logProcessing, genericPrice);
			break;

		}

		return returnCode;
	}
	
	/**
	 * Computes the new price of a normal run, rounded to the decimals of the chosen currency. A
	 * percentage is applied first; the fixed amount is added when it is the only option, or when
	 * both are set and the rounded percentage result equals the old price. Example: 0.10 with 1%
	 * and 2 decimals gives 0.101, rounded to 0.10, so with a fixed amount of 0.05 the result is
	 * 0.15.
	 */
	private double computeNewPrice(ScheduledProcessLogFile logProcessing, long dbCurrencyID, double oldPrice) throws Exception {
		int currencyDecimals = 0;
		// Also updates the currency fields and may print a currency header.
		currencyDecimals = getCurrencyForNewPrice(logProcessing, dbCurrencyID);

		double newPrice = 0;
		// Example: 10.00 with 2.5% gives 10.00 + 0.25 = 10.25.
		if (applyPercentage) {
			newPrice = oldPrice + oldPrice * (percentage / 100);
			newPrice = ABSNumberUtils.round(newPrice, currencyDecimals);
		}
		if ((applyFixedAmount && applyPercentage && newPrice == oldPrice) || (applyFixedAmount && !applyPercentage)) {
			newPrice = oldPrice + fixedAmount;
			newPrice = ABSNumberUtils.round(newPrice, currencyDecimals);
		}

		return newPrice;
	}

	/**
	 * Handles general wash prices, list types 1, 13, 15 and 24. The lookup key includes the
	 * finishing method; the row is stored through pdGeneralWashPrice and history records price
	 * list, product, size and finishing method.
	 */
	private int updatePricesGeneralWash(ScheduledProcessLogFile logProcessing, 
			GenericPrice genericPrice) throws Exception {
		double newPrice;
		double oldPrice;

		GeneralWashPrice washPrice = ((GeneralWashPrice) genericPrice);
		
		// Entries without a product, or with product ID 0, return 1 with no log line.
		if (washPrice != null && (washPrice.getProduct() == null || washPrice.getProduct().getID() == 0)) {
			return 1;
		}
		
		int returnCode;
		// First lookup with false at startDate.
		returnCode = pdPrices.getLastPriceForUpdateGPL(washPrice.getGeneralPriceList().getID(),
				washPrice.getProduct().getID(), washPrice.getSizeDefinition().getID(),
				washPrice.getFinishingMethod().getID(), false, washPrice, priceType,
				priceUpdateListType, applyCurrency, currencyID, startDate);
		if (returnCode != 1 && washPrice.getPrice() != 0) {
			// if "Skip the product" is selected and the existing price starts
			// on or after the reference date, the changes will not be applied.
			oldPrice = 0;
			newPrice = 0;
			oldPrice = washPrice.getPrice();
			Date dbStartDate = washPrice.getStartDate();
			int compareResultDates;
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
						.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
						.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 4);
				return 1;
			}
			// if the last start date in the price list is after the new
			// startDate, the price valid before startDate is looked up.
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {
				returnCode = pdPrices.getLastPriceForUpdateGPL(washPrice.getGeneralPriceList().getID(), 
						washPrice.getProduct().getID(),
						washPrice.getSizeDefinition().getID(),
						washPrice.getFinishingMethod().getID(), 
						true, 
						washPrice, 
						priceType,
						priceUpdateListType, 
						applyCurrency, 
						currencyID, 
						startDate);
				if (returnCode == 1) {
					oldPrice = washPrice.getPrice();
					showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
							.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
							.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
							1);
					return 1;
				}
				dbStartDate = washPrice.getStartDate();
				// compareResultDates is recomputed from the object filled by the second lookup.
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}

			// if the existing start date equals the new start date, the
			// product is ignored.
			if (compareResultDates == 0) {
				showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
						.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
						.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
						2);
				return 1;
			}
			// oldPrice is read again because the second lookup may have changed the object.
			oldPrice = washPrice.getPrice();
			// no compare of current date with start date;
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, washPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
			} else {
				// Undo: the wash price valid on the day before the undone update is restored.
				returnCode = pdPrices.getLastPriceForUpdateGPL(washPrice.getGeneralPriceList().getID(), washPrice.getProduct()
						.getID(), washPrice.getSizeDefinition().getID(), washPrice.getFinishingMethod().getID(), true,
						washPrice, priceType, priceUpdateListType, applyCurrency, currencyID,
						undoPriceUpdateDateMinusOne);
				if (returnCode == 1) {
					oldPrice = washPrice.getPrice();
					showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
							.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
							.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
							1);
					return 1;
				}
				// In undo mode this loads the list's currency for the log line.
				getCurrencyForNewPrice(logProcessing, washPrice.getGeneralPriceList().getCurrency().getID());
				newPrice = washPrice.getPrice();
			}
			try {
				washPrice.setStartDate(startDate);
				washPrice.setPrice(newPrice);
				// Stored through createInfo with startDate and the new price.
				pdGeneralWashPrice.createInfo(washPrice);

			} catch (Exception ex2) {
				msg = res.getString("Error_updating_price") + " " + washPrice.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);

				return 1;
			}
			showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
					.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
					.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
					0);
			createPriceUpdateHistory(logProcessing, washPrice.getGeneralPriceList(), null, washPrice.getProduct(), washPrice
					.getSizeDefinition(), washPrice.getFinishingMethod(), null,
					null,
					null,
					oldPrice, newPrice);
			return 2;

		}
		showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
				.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
				.getFinishingMethod().getCode(), 0, 0, currencyDecimals,
				3);

		return 1;
	}

	/**
	 * Handles general rent prices for all rent list types and sets the type of rent on the stored
	 * row from the list type. Log lines include changes per week for list types 3 and 4.
	 */
	private int updatePricesGeneralRent(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
		double newPrice;
		double oldPrice;

		GeneralRentPrice rentPrice = ((GeneralRentPrice) genericPrice);
		
		// Entries without a product, or with product ID 0, return 1 with no log line.
		if (rentPrice != null && (rentPrice.getProduct() == null || rentPrice.getProduct().getID() == 0)) {
			return 1;
		}
		
		
		int returnCode;

		// First lookup with false at startDate; the key includes the finishing method.
		returnCode = pdPrices.getLastPriceForUpdateGPL(rentPrice.getGeneralPriceList().getID(), rentPrice.getProduct()
				.getID(), rentPrice.getSizeDefinition().getID(), rentPrice.getFinishingMethod().getID(), false,
				rentPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
		if (returnCode != 1 && rentPrice.getPrice() != 0) {
			// if "Skip the product" is selected and the existing price starts
			// on or after the reference date, the changes will not be applied.
			oldPrice = 0;
			newPrice = 0;
			oldPrice = rentPrice.getPrice();
			Date dbStartDate = rentPrice.getStartDate();
			int compareResultDates;
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// Skip rule, reason 4, as for wash prices.
			if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProductRent(proxyPL, logProcessing, 
						rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
						.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
						.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, 
						newPrice, 
						currencyDecimals,
						4);
				return 1;
			}
			// if the last start date in the price list is after the new
			// startDate, the price valid before startDate is looked up.
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {
				// Second lookup with true when the found price starts after startDate.
				returnCode = pdPrices.getLastPriceForUpdateGPL(rentPrice.getGeneralPriceList().getID(),
						rentPrice.getProduct().getID(),
						rentPrice.getSizeDefinition().getID(), 
						rentPrice.getFinishingMethod().getID(), 
						true, 
						rentPrice, 
						priceType,
						priceUpdateListType, 
						applyCurrency, 
						currencyID, 
						startDate);
				if (returnCode == 1) {
					showProductRent(proxyPL, logProcessing, 
							rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
							.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
							.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, 
							newPrice, 
							currencyDecimals,
							1);
					return 1;
				}
				dbStartDate = rentPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}

			// if the existing start date equals the new start date, the
			// product is ignored.
			if (compareResultDates == 0) {
				showProductRent(proxyPL, logProcessing, 
						rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
						.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
						.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, 
						newPrice, 
						currencyDecimals,
						2);
				return 1;
			}
			oldPrice = rentPrice.getPrice();
			// no compare of current date with start date;
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, rentPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
			} else {
				// Undo: the rent price valid on the day before the undone update.
				returnCode = pdPrices.getLastPriceForUpdateGPL(rentPrice.getGeneralPriceList().getID(), rentPrice
						.getProduct().getID(), rentPrice.getSizeDefinition().getID(), rentPrice.getFinishingMethod().getID(),
						true, rentPrice, priceType, priceUpdateListType, applyCurrency, currencyID,
						undoPriceUpdateDateMinusOne);

				if (returnCode == 1) {
					oldPrice = rentPrice.getPrice();
					// This undo line uses showProduct, without the changes per week column.
					showProduct(proxyPL, logProcessing, 
							rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
							.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
							.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
							1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, rentPrice.getGeneralPriceList().getCurrency().getID());
				newPrice = rentPrice.getPrice();
			}
			try {
				rentPrice.setStartDate(startDate);
				rentPrice.setPrice(newPrice);
				// The stored row's type of rent follows the list type: 2 gives 1, 3 gives 2, 4
				// gives 4, 17 gives 5, 14 gives 6, 16 gives 7, 22 gives 9, 23 gives 10 and 29
				// gives 11; list type 21 keeps the value read from the list.
				if (priceUpdateListType == 2) {
					rentPrice.setTypeOfRent(1);
				} else if (priceUpdateListType == 3) {
					rentPrice.setTypeOfRent(2);
				} else if (priceUpdateListType == 4) {
					rentPrice.setTypeOfRent(4);

				} else if (priceUpdateListType == 17) {
					rentPrice.setTypeOfRent(5);

				} else if (priceUpdateListType == 14) {
					rentPrice.setTypeOfRent(6);
				} else if (priceUpdateListType == 16) {
					rentPrice.setTypeOfRent(7);
				} else if (priceUpdateListType == 22) {
					rentPrice.setTypeOfRent(9);
				} else if (priceUpdateListType == 23) {
					rentPrice.setTypeOfRent(10);
				} else if (priceUpdateListType == 29) {
					rentPrice.setTypeOfRent(11);
				}
				pdGeneralRentPrice.createInfo(rentPrice);

			} catch (Exception ex2) {
				msg = res.getString("Error_updating_price") + " " + rentPrice.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProductRent(proxyPL, logProcessing, rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
					.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
					.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, newPrice,
					currencyDecimals, 0);
			// History records price list, product, size and finishing method.
			createPriceUpdateHistory(logProcessing, rentPrice.getGeneralPriceList(), null, rentPrice.getProduct(), rentPrice
					.getSizeDefinition(), rentPrice.getFinishingMethod(), null,
					null,
					null,
					oldPrice, newPrice);
			return 2;

		}
		showProductRent(proxyPL, logProcessing, rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
				.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
				.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), 0, 0, currencyDecimals,
				3);

		return 1;
	}
	/**
	 * Customers handled in committing per-chain runs; the final phase replaces them by key strings
	 * for the price-list-per-customer update.
	 */
	private ArrayList customerList = new ArrayList();

	// Customer Insurance module licensed
	private boolean hasCustomerInsurancePriceProduct;

	/**
	 * Dispatches one customer item by priceUpdateListType. Each case takes one element from the
	 * iterator, casts it to the kind the item query returns, attaches the customer where the
	 * per-kind method reads it, and returns that method's result; a type without a case returns
	 * iStatus unchanged.
	 */
	public int updatePrices(Customer customer0, int iStatus, Iterator<?> it) throws Exception {
		Customer customer = customer0;
		ProductListPerCustomer pplpc = null;
		switch(priceUpdateListType) {
		case 1:
		case 13:
		case 15:
		case 24:
			// The customer is attached to the product list entry so the per-kind method can read
			// its currency and chain.
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerWash(logProcessing, pplpc);
			break;
		case 2:
		case 3:
        case 4:
		case 14:
		case 16:
		case 17:
		case 21:
		case 23:
			// Rent items arrive as the found rent price; its product list entry gets the customer.
			CustomerRentPrice cr = (CustomerRentPrice)it.next();
			cr.getProductListPerCustomer().setCustomer(customer);
			iStatus = updatePricesCustomerRent(logProcessing, cr);
			break;
		case 22:
			CustomerResidentialRentPrice residentialRent = (CustomerResidentialRentPrice)it.next();
			residentialRent.setCustomer(customer);
			iStatus = updatePricesCustomerResidentialRent(logProcessing, residentialRent);
			break;
		case 30:
			// Service event items receive the customer as a separate argument.
			CustomerServiceEventPrice cseP = (CustomerServiceEventPrice)it.next();
			iStatus = updatePricesCustomerServiceEvent(logProcessing, cseP, customer);
			break;
		case 5:
		case 6:
			iStatus = updatePricesCustomerWeight(logProcessing, (WeighingCategoryPerCustomer)it.next(), customer);
			break;
		case 7:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerSales(logProcessing, pplpc);
			break;
		case 8:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerReplacement(logProcessing, pplpc);
			break;
		case 9:
			iStatus = updatePricesCustomerRepair(logProcessing, (RepairType)it.next(), customer);
			break;
		case 10:
			EmblemTemplateLine emblem = (EmblemTemplateLine)it.next();
			iStatus = updatePricesCustomerEmblem(logProcessing, emblem, customer);
			break;
		case 11:
			// The customer is set on the employment's wearer, where the update reads its currency.
			WearerEmployment we = (WearerEmployment)it.next();
			we.getWearer().setCustomer(customer);
			iStatus = updatePricesWearerEmployment(logProcessing, we);
			break;
		case 12:
			WearerInventory wi = (WearerInventory)it.next();
			wi.getWearerEmployment().getWearer().setCustomer(customer);
			iStatus = updatePricesWearerInventory(logProcessing, wi);
			break;
		case 18:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerImageCare(logProcessing, pplpc);
			break;
		case 19:
			// When the customer has no insurance price product, the element is consumed without
			// an update, so each call still advances the iterator by one.
			if(hasCustomerInsurancePriceProduct) {
				pplpc = (ProductListPerCustomer)it.next();
				pplpc.setCustomer(customer);
				iStatus = updatePricesPLPCInsurance(logProcessing, pplpc);
			} else {
				it.next();
			}
			break;
		case 20:
			iStatus = updatePricesCustomerSpecialCharge(logProcessing, (SpecialCharge)it.next(), customer);
			break;
		case 25:
			iStatus = updateWearerFunctionSpecialPrice(logProcessing, (WearerFunction)it.next(), customer);
			break;
		case 27:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesPLPCInsurance(logProcessing, pplpc);
			break;
		case 28:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			// Budget protection: each component enabled on the entry is updated separately, in the
			// order 1 to 6.
			PLPCBudgetProtection plpcBudgetProtection = pplpc.getPlpcBudgetProtection();
			if(plpcBudgetProtection != null) {
				// each price component: 1 = not updated, 2 = updated
				int statusGarmentMaintenance = 1;
				int statusGarmentSetup = 1;
				int statusGarmentLoss = 1;
				int statusGarmentRepair = 1;
				int statusMerchandizeBuyout = 1;
				int statusGarmentEmblem = 1;
				if(plpcBudgetProtection.isGarmentMaintenance())
					statusGarmentMaintenance = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 1);
				if(plpcBudgetProtection.isGarmentSetup())
					statusGarmentSetup = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 2);
				if(plpcBudgetProtection.isGarmentLoss())
					statusGarmentLoss = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 3);
				if(plpcBudgetProtection.isGarmentRepair())
					statusGarmentRepair = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 4);
				if(plpcBudgetProtection.isMerchandiseBuyout())
					statusMerchandizeBuyout = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 5);
				if(plpcBudgetProtection.isGarmentEmblem())
					statusGarmentEmblem = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 6);
				// The item counts as updated when any component returned 2; when none did, the
				// incoming iStatus is returned.
				if(statusGarmentMaintenance == 2 ||
						statusGarmentSetup == 2 ||
						statusGarmentLoss == 2 ||
						statusGarmentRepair == 2 ||
						statusMerchandizeBuyout == 2 ||
						statusGarmentEmblem == 2
						)
					iStatus = 2;
			}
			break;
		// Changes-per-week-and-max-inventory rent, list type 29.
		case 29:
			CustomerRentPrice rentPriceForChangesPerWeekAndMaxInventory = (CustomerRentPrice)it.next();
			rentPriceForChangesPerWeekAndMaxInventory.getProductListPerCustomer().setCustomer(customer);
			iStatus = updatePricesCustomerRentChangesPerWeekAndMaxInventory(logProcessing, rentPriceForChangesPerWeekAndMaxInventory);
			break;
		}
		return iStatus;
	}


	/**
	 * Updates prices (with new prices calculated or old prices (for undo price update) for all prices related to a Customer.
	 * All prices used for update are defined for the same Product List.
	 * @param logProcessing, Log File
	 * @param pplpc, ProductListPerCustomer object
	 * @return iStatus, 2 if the price was updated, 1 otherwise
	 * @throws Exception
	 */
	private int updatePricesCustomerWash(ScheduledProcessLogFile logProcessing, ProductListPerCustomer pplpc) throws Exception {
		// Handles customer wash prices, list types 1, 13, 15 and 24, for one product list entry.
		// The row is stored through pdCustomerWashPrice and the customer is reloaded before
		// history so its chain is read from storage.
		int iStatus = 1;
		CustomerWashPrice cwPrice = null;
		// Local price type for the wash finder: list type 1 gives 1, 24 gives 5 and the other wash
		// types give 2; it hides the priceType field.
		int priceType =  priceUpdateListType == 1 ? 1 :
			priceUpdateListType == 24 ? 5 : 2;
			// First lookup at startDate with flags true, false, false; the fallback and undo
			// lookups use true, true, false.
			cwPrice = (CustomerWashPrice)pdPrices.findCustomerWashPriceDiscount(pplpc, startDate, true, false, false, priceType);
			if (cwPrice == null || cwPrice.getPrice() == 0) {
				showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
						pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
						pplpc.getFinishingMethod().getCode(),0,0,currencyDecimals,
						3);
				return 1;
			}
			double newPrice = 0;
			double oldPrice = cwPrice.getPrice();

			Date dbStartDate;
			dbStartDate = cwPrice.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// Skip rule as elsewhere, reason 4.
			if (skipProduct &&
					((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0)))
			{
				showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
						pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
						pplpc.getFinishingMethod().getCode(),cwPrice.getPrice(),newPrice,currencyDecimals,
						4);
				return 1;
			}
			//Moving to previous price
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,startDate);
			// A row starting after startDate is replaced by the one returned with the second flag
			// true; none gives reason 1.
			if (compareResultDates > 0) {
				cwPrice = (CustomerWashPrice)pdPrices.findCustomerWashPriceDiscount(pplpc, startDate, true, true, false, priceType);
				if (cwPrice == null) {
					showProduct(proxyPL,logProcessing, pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
							pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
							pplpc.getFinishingMethod().getCode(),
							oldPrice,newPrice,currencyDecimals,1);
					return 1;
				}
				dbStartDate = cwPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,startDate);
			}
			if (compareResultDates == 0) {
				showProduct(proxyPL,logProcessing, pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
						pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
						pplpc.getFinishingMethod().getCode(),
						oldPrice,newPrice,currencyDecimals,2);
				return 1;
			}

			oldPrice = cwPrice.getPrice();
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, pplpc.getCustomer().getCurrency().getID(),oldPrice);
			} else {
				// Undo: the wash price valid on the day before the undone update.
				cwPrice = (CustomerWashPrice)pdPrices.findCustomerWashPriceDiscount(pplpc, undoPriceUpdateDateMinusOne, true, true, false, priceType);
				if (cwPrice == null) {
					showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
							pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
							pplpc.getFinishingMethod().getCode(),oldPrice,newPrice,currencyDecimals,
							1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, pplpc.getCustomer().getCurrency().getID());
				newPrice = cwPrice.getPrice();
			}
			try {
				cwPrice.setStartDate(startDate);
				cwPrice.setPrice(newPrice);
				pdCustomerWashPrice.createInfo(cwPrice);
				//create pricing history
				pdCustomer.load(pplpc.getCustomer());
				// Customer and its details are loaded after storing, so the chain read next comes
				// from the stored customer.
				pdCustomer.loadCustomerDetails(pplpc.getCustomer(), false);
				GeneralPriceList gpl =  new GeneralPriceList();
				gpl.setChain(pplpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, pplpc.getCustomer(),pplpc.getProduct(),pplpc.getSizeDefinition(),pplpc.getFinishingMethod(),null, null,null,oldPrice,newPrice);
			} catch (Exception e) {
				msg = res.getString("Error_updating_price") + " " + pplpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
					pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
					pplpc.getFinishingMethod().getCode(),oldPrice,newPrice,currencyDecimals,
					0);
			// Reached only after storing and logging succeeded.
			iStatus = 2;
			return iStatus;
	}
	/**
	 * Licence flag for budget protection; it only adds the component selection line to the header.
	 */
	private boolean hasBudgetProtection;

   /**
    * Per-thread formatter for the run time in the header.
    */
   final static private ThreadLocal<SimpleDateFormat> sdf2 = new ThreadLocal<SimpleDateFormat>()
   {
      @Override
      protected SimpleDateFormat initialValue()
      {
         return new SimpleDateFormat("MM/dd/yyyy HH:mm");
      }
   };
   /**
    * Per-thread formatter for start, lock and undo dates in log lines.
    */
   final static private ThreadLocal<SimpleDateFormat> sdf3 = new ThreadLocal<SimpleDateFormat>()
      {
         @Override
         protected SimpleDateFormat initialValue()
         {
            return new SimpleDateFormat("MM/dd/yyyy");
         }
      };

    /**
     * Maps a component number 0 to 4 to its resource text for the header; other numbers give an
     * empty string.
     */
    private String getBudgetProtectionComponentDescription(int budgetComponent) {
        switch (budgetComponent) {
            case 0:
                return res.getString("MMP");
            case 1:
                return res.getString("GMP");
            case 2:
                return res.getString("GSP");
            case 3:
                return res.getString("GLP");
            case 4:
                return res.getString("GRP");
            default:
                return "";

        }
    }

    /**
     * Writes one price history row. It returns without writing in single-type test runs and
     * whenever the log destination setting is the ASCII file value. The row links to the log's job
     * part and records the keys given, old and new price, percentage, an adjustment type,
     * startDate, old and new index code and lock date, and the undo date. Failures are reported
     * and not rethrown.
     */
    private void createPriceUpdateHistory(ScheduledProcessLogFile logProcessing,
            GeneralPriceList gpl, Customer customer, Product product, SizeDefinition sizeDefinition,
            FinishingMethod finishingMethod, SpecialCharge specialCharge,
            WeighingCategory weighingCategory, RepairType repairType, double oldPrice, double newPrice)
            throws Exception {
        // read from System Settings, wether to keep a history of all price updates
        int settingLogDestination = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "LOGDESTINATION");
        // && binds before ||: writing is left out when neither committing nor per-chain, or when
        // the setting is the ASCII file value.
        if (!canCommit && !updateMoreCustomerPriceListType || settingLogDestination == SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE) {
            return;
        }
        try {
            PriceUpdateHistory puh = new PriceUpdateHistory();
            // Ties the history row to the job part of this run's log.
            puh.setAbsLogProcessJobPart(new AbsLogProcessJobPart(logProcessing.getAbsLogProcessJobPartID()));
            puh.setChain(gpl == null ? null : gpl.getChain());
            puh.setCustomer(customer);
            puh.setProduct(product);
            puh.setSizeDefinition(sizeDefinition);
            puh.setFinishingMethod(finishingMethod);
            puh.setSpecialCharge(specialCharge);
            puh.setWeighingCategory(weighingCategory);
            puh.setRepairType(repairType);
            puh.setOldPrice(oldPrice);
            puh.setNewPrice(newPrice);
            puh.setPercentage(percentage);
            // Adjustment type: 3 by default, 1 with a positive percentage, 2 in undo mode, which
            // overrides 1, and 4 when a new index code and lock date are both set and the type is
            // not 3. Example: 3% with both new values gives 4; 0% without undo stays 3 even with
            // both set.
            int adjustmentType = 3;
            if (percentage > 0) {
                adjustmentType = 1;
            }
            if (undoPriceUpdateDate != null) {
                adjustmentType = 2;
            }
            if (newPriceIndexCode != null && newLockDate != null && adjustmentType != 3) {
                adjustmentType = 4;
            }
            puh.setAdjustmentType(adjustmentType);

            // Run type is always 1 for rows written here.
            puh.setRunType(1);
            puh.setStartDatePriceUpdate(startDate);
            // Old index code and lock date come from the list argument; the per-customer callers
            // fill it with the customer's chain and, in the final phase, its loading program as
            // index code.
            puh.setOldPriceIndexCode(gpl == null ? null : gpl.getPriceIndexCode());
            puh.setNewPriceIndexCode(newPriceIndexCode);
            puh.setOldLockDate(gpl == null ? null : gpl.getPriceUpdateLockDate());
            puh.setNewLockDate(newLockDate);
            puh.setUndoPriceUpdateForDate(undoPriceUpdateDate);
            pdPriceUpdateHistory.create(puh);
        } catch (Exception ex2) {
            msg = res.getString("Error_creating_priceUpdateHistory");
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return;
        }
    }
	
	
	/**
	 * Per-chain entry. It stores the run settings, opens the log, prints the header, sets the
	 * remaining filters to 'all', then handles each requested list type: chain price lists through
	 * updatePricesGPL and customer prices through updatePricesPLPC. Committing runs end by
	 * stamping the new index code and lock date on the collected lists and customer price lists,
	 * with history rows and totals.
	 */
	public void updatePricePerChain(
            		ProxyCallbackProgressListener proxyPL,
            		int settingLogDestination,
            		long absLogProcessJobID,
		    		long businessUnitID, boolean updateChainPriceList, boolean allChains, String fromChainCode, String toChainCode, long currencyID, 
	    			boolean allCustomers, long minCustomerNumber, long maxCustomerNumber,
		    		ArrayList<GeneralPriceList> priceUpdateListTypes, ArrayList<GeneralPriceList> availablePriceTypes, 
	    			boolean allPriceIndexCodes, String priceIndexCode, boolean applyPercentage, double percentage, 
		    		java.sql.Date startDate, String newPriceIndexCode,
		    		java.sql.Date newLockDate, java.sql.Date undoPriceUpdateDate, boolean skipProduct,
		    		boolean includeInactive, boolean canCommit
	    ) throws Exception {
		this.proxyPL = proxyPL;
        
    	this.businessUnitID = businessUnitID;
        this.updateChainPriceList = updateChainPriceList;
        this.allChains = allChains;
        this.fromChainCode = fromChainCode;
        this.toChainCode = toChainCode;
        // A run currency is applied whenever a positive currency ID is given.
        this.applyCurrency = (currencyID>0);
        this.currencyID = currencyID;
        this.allPriceIndexCodes = allPriceIndexCodes;
        this.priceIndexCode = priceIndexCode;
        this.allCustomers = allCustomers;
        this.minCustomerNumber = minCustomerNumber;
        this.maxCustomerNumber = maxCustomerNumber;
        this.applyPercentage = applyPercentage;
        this.percentage = percentage;
        this.startDate = startDate;
        this.undoPriceUpdateDate = undoPriceUpdateDate;
        // Undo lookups search on the day before the undone update.
        this.undoPriceUpdateDateMinusOne = ABSDateUtils.getDatePlusDays(undoPriceUpdateDate,-1);
        this.skipProduct = skipProduct;
        this.includeInactive = includeInactive; 
        this.canCommit = canCommit;
        // Marks the run as per-chain for the show methods, the customer loop, the currency header
        // and history writing.
        this.updateMoreCustomerPriceListType = true;
        
        this.newPriceIndexCode = newPriceIndexCode;
        this.newLockDate = newLockDate;
                
		// Run name for the header: the codes of the requested list types joined by ', ', or 'All'
		// when none are given. logname stays empty.
		String name = "";
		String logname = "";
		if (priceUpdateListTypes != null && !priceUpdateListTypes.isEmpty()) {
			StringBuilder nameBuilder = new StringBuilder();
			for(GeneralPriceList gpl : priceUpdateListTypes) {
				if (nameBuilder.length() == 0) {
					nameBuilder.append(gpl.getCode());
				} else {
					nameBuilder.append(", ").append(gpl.getCode());
				}
			}
			name = nameBuilder.toString();
		} else {
			name = "All";
		}

		// Definitive or test run text and file name part, chosen by canCommit.
		String priceUpdateMode = canCommit ? res.getString("Definitive_Run") : res.getString("Test_Run");
		String priceUpdateModeName = canCommit ? "Definitive" : "TestRun";
		logProcessing = createLogFile("Priceupdate", logname, priceUpdateModeName, absLogProcessJobID, settingLogDestination);
		
        // Currency cache and decimals start empty for each run.
        currency = null;
        currencyDecimals = 0;
        
        try {
        	
			msg = res.getString("Price_update_done_at") + "    : " 
				+ sdf2.get().format(ABSCalendar.getInstance().getTime());
			showMessage(proxyPL, logProcessing, msg, false);

			msg = res.getString("Price_update_mode") + "    : " + priceUpdateMode;
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("Price_update_for") + "    : " + name;
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("Price_update") + "    : " 
				+ (updateChainPriceList ? (res.getString("Chain_Code") + " " + (allChains ? res.getString("All") : (fromChainCode + " " + res.getString("to") + " " + toChainCode))) : res.getString("Customer_Related"));
			showMessage(proxyPL, logProcessing, msg, false);			
			
			msg = res.getString("Only_for_priceindexcode") + "    : " + (allPriceIndexCodes ? res.getString("All") : priceIndexCode);
			showMessage(proxyPL, logProcessing, msg, false);
			
			// Shows the run currency code, or 'All' without one.
			msg = res.getString("Price_update_currency") + "    : " + (applyCurrency ? pdCurrency.getCurrencyCode(currencyID) : res.getString("All"));
			showMessage(proxyPL, logProcessing, msg, false);
			addNewLineToLog(logProcessing);
			
			
			if (applyPercentage) {
				msg = res.getString("Price_update_percentage") + "    : " + percentage + res.getString("KEY2");
				showMessage(proxyPL, logProcessing, msg, false);
			}
			
			if (startDate != null) {
				java.util.Date sd = new java.util.Date(startDate.getTime());
				
				msg = res.getString("Price_update_start") + "    : " + sdf3.get().format(sd);
				showMessage(proxyPL, logProcessing, msg, false);
			}
			
			msg = res.getString("New_Priceindexcode") + "    : " + (newPriceIndexCode == null?"":newPriceIndexCode);
			showMessage(proxyPL, logProcessing, msg, false);
			msg = res.getString("New_prices_Lockdate") + "    : " + (newLockDate == null?"":sdf3.get().format(new java.util.Date(newLockDate.getTime())));
			showMessage(proxyPL, logProcessing, msg, false);

			if (undoPriceUpdateDate != null) {
				msg = res.getString("Undo_price_update") + "    : " + sdf3.get().format(new java.util.Date(undoPriceUpdateDate.getTime()));
				showMessage(proxyPL, logProcessing, msg, false);
			}

			if (includeInactive) {
				msg = res.getString("Include_Inactive");
				showMessage(proxyPL, logProcessing, msg, false);
			}

			addNewLineToLog(logProcessing);

			
			/*
			 * Initialize counters.
			 */
			totalRecords = 0;
			totalRecordsUpdated = 0;
			// totalGPLUpdated counts lists that get the new index code and lock date;
			// totalCSPLUpdated counts price-list-per-customer keys with a SIC code ID of zero or
			// less.
			int totalGPLUpdated = 0;
			
			addNewLineToLog(logProcessing);
				
			// Filters not set by the per-chain update cover everything
			allProductGroups = true;
			allProducts = true;
			allSizes = true;
			allFinishingMethods = true;
			allWeighingCategories = true;
			allRepairTypes = true;
			allChanges = true;
			// With the 'all' flags, the changes range -1 to 999 and the frequency range 1 to 53 go
			// to the queries.
			fromChanges = -1;
			toChanges = 999;
			allSpecialCharges = true;
			allPriceList = true;
			allMarketSegments = true;
			allWearerFunction = true;
			fromFrequency = 1;
			toFrequency = 53;			
			

			int totalCSPLUpdated = 0;

			// A single index code bounds the general price list query from both sides.
			if (!allPriceIndexCodes && !"".equals(priceIndexCode)) {
				fromPriceIndexCode = priceIndexCode;
				toPriceIndexCode = priceIndexCode;
			}

			// Without explicit list types, all available ones are used.
			if (priceUpdateListTypes == null && availablePriceTypes != null) {
				priceUpdateListTypes = availablePriceTypes;
			}
			
			if (priceUpdateListTypes != null) {
				
				// Fixed repair (91) and per-minute repair (92) selections set the two repair flags
				// for the whole run.
				updateFixedRepairPrice = priceUpdateListTypes.stream().filter(x -> x.getPriceType() == 91).count() > 0;
				updatePerMinutePrice = priceUpdateListTypes.stream().filter(x -> x.getPriceType() == 92).count() > 0;
				// The main bar counts list types; customers use the sub-unit bar.
				proxyPL.setNoOfUnitsBar(priceUpdateListTypes.size());
				
				for(GeneralPriceList gpl : priceUpdateListTypes) {

					priceUpdateListType = gpl.getPriceType();
					// if all minuteprices selected then update in 1 step.
					if (updateFixedRepairPrice && updatePerMinutePrice && priceUpdateListType == 92) {
						// When both 91 and 92 are requested, the 91 entry updates both parts as
						// list type 9, so the 92 entry is passed over. Example: 91 and 92 give one
						// repair pass for both parts; 92 alone gives a pass for the per-minute
						// part only.
						continue;
					} else {
						proxyPL.incrementBar();
					}
					
					// fixed repair (91) and per minute (92) are both handled as maintenance price list (9)
					if (priceUpdateListType == 91
							|| priceUpdateListType == 92) {
						priceUpdateListType = 9;
					}
					// priceType must follow the list type before the queries run.
					priceType = determinePriceTypeForPriceUpdatePerChain();
					
					addNewLineToLog(logProcessing);

					// The list type's code and the column title are printed before the first list
					// or customer with items.
					msgPriceTypeCode = gpl.getCode();
					
					//show the title of each pricelistType
					getMessageTitle();
					
					if (updateChainPriceList) {
						updatePricesGPL(true);
					}
					
					// Customer prices are not updated for list type 19 without the customer
					// insurance licence, nor for list type 15.
					if (!(priceUpdateListType == 19 && !hasCustomerInsurancePriceProduct)
							&& priceUpdateListType != 15) { //not update when type 19 and there are no products with customer insurance price
						updatePricesPLPC(true);
					}
				}
			}
			
			// Final phase: runs only when committing runs collected lists or customers and a new
			// index code or lock date was given.
			if ((!gplList.isEmpty() || !customerList.isEmpty())
					&& (newPriceIndexCode != null || newLockDate != null)) {

				int noOfPriceLists = gplList.size();
				GeneralPriceList gpl;
				for (int i=0; i < noOfPriceLists; i++) {
					gpl = (GeneralPriceList)gplList.get(i);
					// Each collected list gets the new index code and lock date, a history row
					// with -999 as old and new price, and a log line with the old and new values.
					pdGeneralPriceList.updatePerChain(gpl.getID(), newPriceIndexCode, newLockDate);
					
					msg = res.getString("General_Price_List") + "    : " 
							+ gpl.getCode() + " " + gpl.getDescription()
							+ " " + res.getString("oldPriceIndexCode") + "="
							+ (gpl.getPriceIndexCode() == null?"":gpl.getPriceIndexCode()) + ", "
							+ res.getString("oldPriceLockedDate") + "="
							+ (gpl.getPriceUpdateLockDate() == null?"":(""+gpl.getPriceUpdateLockDate())) + ", "
							+ res.getString("New_Priceindexcode") + "="
							+ (newPriceIndexCode == null?"":newPriceIndexCode) + ", "
							+ res.getString("New_prices_Lockdate") + "="
							+ (newLockDate == null?"":sdf3.get().format(new java.util.Date(newLockDate.getTime())));
					
					createPriceUpdateHistory(
							logProcessing,
							gpl,
							null, //customer
							null, null,
							null, null,
							null, null,
							-999, -999
					);
					
					totalGPLUpdated++;
					showMessage(proxyPL, logProcessing, msg, false);
				}

				// Customer key strings join fields with '*' and go into a HashSet, so customers
				// with equal values in these fields are updated once. A null loading program or
				// lost date becomes a single space, because StringTokenizer drops empty tokens and
				// the later fields would shift. With a percentage, only customers without a lost
				// date or lost before startDate are included.
				HashSet priceListPerCustomerToUpdate_HS = new HashSet();
				int noOfCustomerLists = customerList.size();
				Customer customer;
				for (int i = 0; i < noOfCustomerLists; i++) {
					customer = (Customer)customerList.get(i);
					if (!applyPercentage
							|| applyPercentage  && (customer.getLostDate() == null || ABSDateUtils.compareSQLDates(startDate, customer.getLostDate()) > 0) ) {
						priceListPerCustomerToUpdate_HS.add(
								customer.getNumber() + "*" + customer.getTransferId() + "*" + customer.getAssociationType() + "*"
								+ (customer.getLoadingProgram() == null?" ":customer.getLoadingProgram()) + "*"
								+ (customer.getLostDate() == null?" ":ABSDateUtils.fromDateToLong(customer.getLostDate())) + "*"
								+ customer.getSicCodeId() + "*"
						);
						// History for each included customer uses a list carrying its chain and
						// its loading program as index code.
						gpl = new GeneralPriceList();
						gpl.setChain(customer.getChain()); //for showing history
						gpl.setPriceIndexCode(customer.getLoadingProgram()); //for showing history
						createPriceUpdateHistory(
								logProcessing,
								gpl,
								customer,
								null, null,
								null, null,
								null, null,
								-999, -999
						);
						
					} 
				}
				
				// customerList now holds key strings instead of Customer objects.
				customerList.clear();
				customerList.addAll(priceListPerCustomerToUpdate_HS);
				int noOfPriceListPerCustomerToUpdate = customerList.size();
				long priceListPerCutomer_id = -1;
				for (int i=0; i < noOfPriceListPerCustomerToUpdate; i++) {
					String oldPriceIndexCode = null;
					java.sql.Date oldPriceLockedDate = null;
					// Fields are read back by position: number, price-list-per-customer ID from
					// the transfer ID, price type from the association type, old index code from
					// the loading program, old lock date from the lost date, then the SIC code ID.
					StringTokenizer st = new StringTokenizer((String)customerList.get(i), "*");
				    byte j = 0;
				    msg = res.getString("PriceListPerCustomer") + "    : ";
				    while ( st.hasMoreTokens() ) {
				    	switch (j++) {
					    	case 0: //customerNumber
					    		String sCustNumber = st.nextToken();
					    		msg += sCustNumber + " ";
					    		break;
					    	case 1: // priceListPerCustomer_ID
					    		priceListPerCutomer_id = Long.parseLong(st.nextToken());
					    		break;
					    	case 2: // priceType
					    		msg += res.getString("PriceType") + " " + PriceUpdates.getPriceListTypeCode(Integer.parseInt(st.nextToken()), session.getLocale()) 
					    				+ " " + res.getString("oldPriceIndexCode") + "=";
					    		break;
					    	case 3: // oldPriceIndexCode
					    		oldPriceIndexCode = st.nextToken();
					    		msg += oldPriceIndexCode + ", ";
					    		break;
					    	case 4: // oldPriceLockedDate
					    		String sOldPriceLockedDate = st.nextToken();
					    		// A single space means no lock date; otherwise the number is read
					    		// as a date, with the current time as toLong's fallback.
					    		oldPriceLockedDate = !" ".equals(sOldPriceLockedDate)?ABSDateUtils.fromLongToDate(ABSNumberUtils.toLong(sOldPriceLockedDate, System.currentTimeMillis())):null;
					    		sOldPriceLockedDate = oldPriceLockedDate!=null?sdf3.get().format(new java.util.Date(oldPriceLockedDate.getTime())):"";
					    		msg += res.getString("oldPriceLockedDate") + "=" + sOldPriceLockedDate;
					    		break;
					    	case 5: // SIC_CODE_ID
					    		// Only keys with a SIC code ID of zero or less count towards the
					    		// customer-specific total.
					    		if (Long.parseLong(st.nextToken()) <= 0) { // sic_code_id <=0
					    			totalCSPLUpdated++;
					    		}
					    		break;
				    	}
				    	
				    }
					msg += ", " + res.getString("New_Priceindexcode") + "="
							+ (newPriceIndexCode == null?"":newPriceIndexCode);
					msg += ", " + res.getString("New_prices_Lockdate") + "="
							+ (newLockDate == null?"":sdf3.get().format(new java.util.Date(newLockDate.getTime())));
					
					showMessage(proxyPL, logProcessing, msg, false);
				    // Updates the price-list-per-customer row by ID with the new index code and
				    // lock date.
				    pdPriceListPerCustomer.updatePriceListPerCustomer(priceListPerCutomer_id, newPriceIndexCode, newLockDate);
					totalPLCUpdated += 1;
				}	
				
				// Commits the final phase's list and customer updates.
				Transaction.commit();
			
			}   
			
			
			// Write totals
			addNewLineToLog(logProcessing);
			// Totals: updated counts show as 0 in test runs, followed by the count that would have
			// been updated.
			totalRecordsUpdated = totalRecordsCSPLUpdated + totalRecordsGPLUpdated;
			String msg2 = canCommit ? "" : res.getString("_Test_Run_");
			msg = res.getString("Total_products1") + " "
				+ (canCommit ? totalRecordsUpdated : 0) + " " + res.getString("from2") + " " + totalRecordsUpdated + " " + msg2 + " : "
				+ totalRecordsGPLUpdated + " " + res.getString("generalpricelistprices") + " + " 
				+ totalRecordsCSPLUpdated + " " + res.getString("customerspecificprices");
			showMessage(proxyPL, logProcessing, msg, false);

			msg = res.getString("TotalGPLUpdated") + " "
				+ (canCommit ? totalGPLUpdated : 0) + " " + res.getString("from2") + " " 
				+ totalGPLUpdated + " " + msg2 + " .";
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("TotalCSPLUpdated") + " "
				+ (canCommit ? totalCSPLUpdated : 0) + " " + res.getString("from2") + " " 
				+ totalCSPLUpdated + " " + msg2 + " .";
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("TotalPLCUpdated") + " "
				+ (canCommit ? totalPLCUpdated : 0) + " " + res.getString("from2") + " " 
				+ totalPLCUpdated + " " + msg2 + " .";
			showMessage(proxyPL, logProcessing, msg, false);
			
			// Cleared only after a successful run; the cancel handler below still uses proxyPL.
			proxyPL = null;
			currency = null;
            pdPrices = null;
		} catch (ProcessCancelledException pce) {
			// A cancellation puts its message on the listener; other exceptions go to the server
			// handler, and the log is closed either way.
			if (proxyPL != null) {
				proxyPL.setCancelledMessage(pce.getMessage());
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			closeLog(logProcessing);
			logProcessing = null;
		}

	}
	
	/**
	 * Maps the current list type to the price type used by the queries: wash 1, rent and wearer
	 * types 2, weighing 5, sales 4, replacement 3, repair 6, emblem 7, insurance 9, special charge
	 * 10, wearer function 11, service event 16. Other types give 0.
	 */
	private int determinePriceTypeForPriceUpdatePerChain() {
		
		int priceType = 0;
    	switch (priceUpdateListType) {
    	case 1:
    	case 13:
        case 15:
        case 24:
    		priceType = 1;
    		break;
    	case 2:
    	case 3:
    	case 4:
    	case 11:
    	case 12:
    	case 14:
    	case 16:
    	case 17:
    	case 21:
    	case 22:
    	case 23:
    	case 29:
    		priceType = 2;
    		break;
    	case 5:
    	case 6:
            priceType = 5;
            break;
        case 7:
            priceType = 4;
            break;
        case 8:
            priceType = 3;
            break;
        case 9:
        case 91:
        case 92:
    		priceType = 6;
    		break;
    	case 10:
    		priceType = 7;
    		break;
    	case 18:
    	case 19:
        case 27:
    		priceType = 9;
    		break;
    	case 20:
    		priceType = 10;
    		break;
    	case 25:
    		priceType = 11;
    		break;
    	case 30:
    		priceType = 16;
    		break;
        }
    	return priceType;
	}
	  
   /**
    * Single-type entry. It stores every run parameter in fields, chooses the header name, log name
    * and price type from the list type, opens the log and prints the header with the selections
    * that apply, then updates either general price lists or customer prices and prints the totals.
    */
   public void updatePrices(
      ProxyCallbackProgressListener proxyPL, int settingLogDestination, long absLogProcessJobID, long businessUnitID, boolean updateGeneralPriceList,
      int priceUpdateListType,
      boolean allPriceIndexCodes, String fromPriceIndexCode, String toPriceIndexCode, 
      boolean allPriceList, String fromPriceCode,	 String toPriceCode,
      boolean allMarketSegments, String fromMarketSegmentCode, String toMarketSegmentCode,
      boolean allChains, String fromChainCode, String toChainCode,
      boolean allCustomers, long minCustomerNumber, long maxCustomerNumber,
      boolean allProductGroups, boolean allProducts, boolean allSizes, boolean allFinishingMethods,
      boolean allWeighingCategories, boolean allRepairTypes, boolean allChanges, boolean allSpecialCharges,
      boolean allWearerFunction, String fromProductGroupCode, String toProductGroupCode,
      String fromProductCode, String toProductCode,
      String fromSizeCode, String toSizeCode, String fromFinishingMethodCode, String toFinishingMethodCode,
      String fromWeighingCategoryCode, String toWeighingCategoryCode, long fromChanges, long toChanges,
      long fromFrequency, long toFrequency,String fromRepairTypeCode, String toRepairTypeCode,
      String fromSpecialChargeCode, String toSpecialChargeCode, String fromWearerFunctionCode, String toWearerFunctionCode,
      boolean updateFixedRepairPrice, boolean updatePerMinutePrice,
      boolean applyPercentage, double percentage,
      boolean applyFixedAmount, double fixedAmount,
      boolean applyCurrency, long currencyID, Date startDate,
      boolean skipProduct, boolean excludeAniversary, boolean includeInactive, boolean canCommit,
      boolean allBudgetProtectionComponents, int fromBudgetProtectionComponent, int toBudgetProtectionComponent)
      throws Exception
   {
      this.proxyPL = proxyPL;
      this.businessUnitID = businessUnitID;
      this.updateGeneralPriceList = updateGeneralPriceList;
      this.priceUpdateListType = priceUpdateListType;
      this.allPriceIndexCodes = allPriceIndexCodes;
      this.fromPriceIndexCode = fromPriceIndexCode;
      this.toPriceIndexCode = toPriceIndexCode;
      this.allPriceList = allPriceList;
      this.fromPriceCode = fromPriceCode;
      this.toPriceCode = toPriceCode;
      this.allMarketSegments = allMarketSegments;
      this.fromMarketSegmentCode = fromMarketSegmentCode;
      this.toMarketSegmentCode = toMarketSegmentCode;
      this.allChains = allChains;
      this.fromChainCode = fromChainCode;
      this.toChainCode = toChainCode;
      this.allCustomers = allCustomers;
      this.minCustomerNumber = minCustomerNumber;
      this.maxCustomerNumber = maxCustomerNumber;
      this.allProductGroups = allProductGroups;
      this.allProducts = allProducts;
      this.allSizes = allSizes;
      this.allFinishingMethods = allFinishingMethods;
      // Wearer employment prices take no product filters, so they are set to 'all'.
      if (this.priceUpdateListType == 11)
      {
         this.allProductGroups = true;
         this.allProducts = true;
         this.allSizes = true;
         this.allFinishingMethods = true;
      }
      this.allWeighingCategories = allWeighingCategories;
      this.allRepairTypes = allRepairTypes;
      this.allChanges = allChanges;
      this.fromProductGroupCode = fromProductGroupCode;
      this.toProductGroupCode = toProductGroupCode;
      this.fromProductCode = fromProductCode;
      this.toProductCode = toProductCode;
      this.fromSizeCode = fromSizeCode;
      this.toSizeCode = toSizeCode;
      this.fromFinishingMethodCode = fromFinishingMethodCode;
      this.toFinishingMethodCode = toFinishingMethodCode;
      this.fromWeighingCategoryCode = fromWeighingCategoryCode;
      this.toWeighingCategoryCode = toWeighingCategoryCode;
      this.fromChanges = fromChanges;
      this.toChanges = toChanges;
      this.fromFrequency = fromFrequency;
      this.toFrequency = toFrequency;
      this.fromRepairTypeCode = fromRepairTypeCode;
      this.toRepairTypeCode = toRepairTypeCode;
      this.updateFixedRepairPrice = updateFixedRepairPrice;
      this.updatePerMinutePrice = updatePerMinutePrice;
      this.applyPercentage = applyPercentage;
      this.percentage = percentage;
      this.applyFixedAmount = applyFixedAmount;
      this.fixedAmount = fixedAmount;
      this.applyCurrency = applyCurrency;
      this.currencyID = currencyID;
      this.startDate = startDate;
      this.skipProduct = skipProduct;
      this.excludeAniversary = excludeAniversary;
      this.includeInactive = includeInactive;
      this.canCommit = canCommit;
      this.allSpecialCharges = allSpecialCharges;
      this.fromSpecialChargeCode = fromSpecialChargeCode;
      this.toSpecialChargeCode = toSpecialChargeCode;
      this.allWearerFunction = allWearerFunction;
      this.fromWearerFunctionCode = fromWearerFunctionCode;
      this.toWearerFunctionCode = toWearerFunctionCode;
      this.allBudgetProtectionComponents = allBudgetProtectionComponents;
      this.fromBudgetProtectionComponent = fromBudgetProtectionComponent;
      this.toBudgetProtectionComponent = toBudgetProtectionComponent;

      String name = "";
      String logname = "";
      // Sets header name, log name part and query price type per list type; a type without a case
      // leaves the name empty and priceType as it was.
      switch (priceUpdateListType)
      {
         case 1:
            name = res.getString("msgWashPrice");
            logname = "WashPrice";
            priceType = 1;
            break;
         case 2:
            name = res.getString("msgRentPerPiecePrice");
            logname = "RentPerPiecePrice";
            priceType = 2;
            break;
         case 3:
            name = res.getString("msgRentOnChangesPerWeekPrice");
            logname = "RentOnChangesPerWeekPrice";
            priceType = 2;
            break;
         case 4:
            name = res.getString("msgRentPerFrequencyPrice");
            logname = "RentPerFrequencyPrice";
            priceType = 2;
            break;

         case 5:
            name = res.getString("msgSoilWeighingPrice");
            logname = "SoilWeighingPrice";
            priceType = 5;
            break;
         case 6:
            name = res.getString("msgCleanWeighingPrice");
            logname = "CleanWeighingPrice";
            priceType = 5;
            break;
         case 7:
            name = res.getString("msgSalesPrice");
            logname = "SalesPrice";
            priceType = 4;
            break;
         case 8:
            name = res.getString("msgReplacementPrice");
            logname = "ReplacementPrice";
            priceType = 3;
            break;
         case 9:
            name = res.getString("msgRepairPrice");
            logname = "RepairPrice";
            priceType = 6;
            break;
         case 10:
            name = res.getString("msgEmblemPrice");
            logname = "EmblemPrice";
            priceType = 7;
            break;
         case 11:
            name = res.getString("msgWearerEmploymentPrice");
            logname = "WearerEmploymentPrice";
            priceType = 2;
            break;
         case 12:
            name = res.getString("msgWearerInventoryPrice");
            logname = "WearerInventoryPrice";
            priceType = 2;
            break;
         case 13:
            name = res.getString("msgWashCogOnlyPrice");
            logname = "WashCogOnlyPrice";
            priceType = 1;
            break;
         case 14:
            name = res.getString("msgLeasePrice");
            logname = "LeasePrice";
            priceType = 2;
            break;
         case 15:
            name = res.getString("msgWashSplitPrice");
            logname = "WashSplitPrice";
            priceType = 1;
            break;
         case 16:
            name = res.getString("msgRentSplitPrice");
            logname = "RentSplitPrice";
            priceType = 2;
            break;
         case 17:
            name = res.getString("msgRentUnderUsePrice");
            logname = "RentUnderUsePrice";
            priceType = 2;
            break;
         case 18:
            name = res.getString("msgImageCarePrice");
            logname = "ImageCarePrice";
            priceType = 9;
            break;
         case 19:
            name = res.getString("msgGarmentInsurancePrice");
            logname = "GarmentInsurancePrice";
            priceType = 9;
            break;
         case 20:
            name = res.getString("msgSpecialChargePrice");
            logname = "SpecialChargePrice";
            priceType = 10;
            break;
         case 21:
            name = res.getString("msgRentPerInvoiceFrequencyPrice");
            logname = "RentPerInvoiceFrequencyPrice";
            priceType = 2;
            break;
         case 22:
            name = res.getString("msgRentResidential");
            logname = "ResidentialRent";
            priceType = 2;
            break;
         case 23:
            name = res.getString("msgLoan");
            logname = "Loan";
            priceType = 2;
            break;
         case 24:
            name = res.getString("msgWashHeavySoil");
            logname = "WashHeavySoil";
            priceType = 1;
            break;
         case 25:
            name = res.getString("msgWearerFunctionSpecial");
            logname = "WearerFunctionSpecial";
            priceType = 11;
            break;
         case 27:
            name = res.getString("msgGarmentInsurancePrice");
            logname = "GarmentInsurancePrice";
            priceType = 9;
            break;
         case 28:
            name = res.getString("msgGarmentInsurancePrice");
            logname = "BudgetProtectionType";
            priceType = 9;
            break;
         case 29:
            name = res.getString("msgRentOnChangesPerWeekAndMaxInventoryPrice");
            logname = "RentBasedOnChangesPerWeekAndMaxInventory";
            priceType = 2;
            break;
         case 30:
            name = res.getString("msgServiceEvent");
            logname = "ServiceEventCharge";
            priceType = 16;
            break;

      }
      String priceUpdateMode = canCommit ? res.getString("Definitive_Run") : res.getString("Test_Run");
      String priceUpdateModeName = canCommit ? "Definitive" : "TestRun";
      // The log is opened before the try, so a failure creating it reaches the caller directly.
      logProcessing = createLogFile("Priceupdate", logname, priceUpdateModeName, absLogProcessJobID, settingLogDestination);

      currency = null;
      currencyDecimals = 0;

      try
      {
         msg = res.getString("Price_update_done_at") + "    : " + sdf2.get().format(ABSCalendar.getInstance().getTime());
         showMessage(proxyPL, logProcessing, msg, false);
         msg = res.getString("Price_update_mode") + "    : " + priceUpdateMode;
         showMessage(proxyPL, logProcessing, msg, false);
         msg = res.getString("Price_update_for") + "    : " + name;
         showMessage(proxyPL, logProcessing, msg, false);
         msg = res.getString("Price_update") + "    : " + (updateGeneralPriceList ? res.getString("General_Pricelist") : res.getString("Customer_Related"));
         showMessage(proxyPL, logProcessing, msg, false);
         addNewLineToLog(logProcessing);
         // General list runs show index code and list selections; customer runs show market
         // segment, customer and chain selections.
         if (updateGeneralPriceList)
         {
            showUserSelection(res.getString("Price_Index_Code"), allPriceIndexCodes, fromPriceIndexCode, toPriceIndexCode);
            showUserSelection(res.getString("Price_List_t"), allPriceList, fromPriceCode, toPriceCode);
         }
         else
         {
            showUserSelection(res.getString("Market_Segment_t"), allMarketSegments, fromMarketSegmentCode, toMarketSegmentCode);
            showUserSelection(res.getString("Customers_t"), allCustomers, "" + minCustomerNumber, "" + maxCustomerNumber);
            showUserSelection(res.getString("Chain_t"), allChains, "" + fromChainCode, "" + toChainCode);
         }

         // Product group selection is shown only for the product-based list types listed.
         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 3)
            || (priceUpdateListType == 4)
            || (priceUpdateListType == 7)
            || (priceUpdateListType == 8)
            || (priceUpdateListType == 12)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 18)
            || (priceUpdateListType == 19)
            || (priceUpdateListType == 28)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            showUserSelection(res.getString("Product_Groups_t"), allProductGroups, fromProductGroupCode, toProductGroupCode);
         }

         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 3)
            || (priceUpdateListType == 4)
            || (priceUpdateListType == 7)
            || (priceUpdateListType == 8)
            || (priceUpdateListType == 10)
            || (priceUpdateListType == 12)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 18)
            || (priceUpdateListType == 19)
            || (priceUpdateListType == 28)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            showUserSelection(res.getString("Products_t"), allProducts, fromProductCode, toProductCode);
            showUserSelection(res.getString("Size_Definitions"), allSizes, fromSizeCode, toSizeCode);
            // The budget protection component selection is shown only with that licence.
            if (hasBudgetProtection)
            {
               showUserSelection(res.getString("Budget_Protections"), allBudgetProtectionComponents, getBudgetProtectionComponentDescription(fromBudgetProtectionComponent), getBudgetProtectionComponentDescription(toBudgetProtectionComponent));
            }
         }

         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 3)
            || (priceUpdateListType == 4)
            || (priceUpdateListType == 12)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            showUserSelection(res.getString("Finishing_Methods"), allFinishingMethods, fromFinishingMethodCode, toFinishingMethodCode);
         }

         if (priceUpdateListType == 3)
         {
            msg = res.getString("Changes_Per_Week") + "    : ";
            // The 'all including star' text needs both allChanges and the SETPRICEPERCHANGE
            // setting; otherwise a range from at least 1 to at most 9999 is shown as such and
            // anything else as 'All'.
            if (allChanges && setPricePerChange)
            {
               msg += res.getString("All_including_star");
            }
            else if ((fromChanges >= 1) && (toChanges <= 9999))
            {
               msg += res.getString("From") + " " + fromChanges + " " + res.getString("To") + " " + toChanges;
            }
            else
            {
               msg += res.getString("All");
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         
         if (priceUpdateListType == 4)
         {
            msg = res.getString("Frequencies") + "    : ";
            // Frequencies from 1 to 53 are shown as a range; other values as 'All'.
            if ((fromFrequency >= 1) && (toFrequency <= 53))
            {
               msg += res.getString("From") + " " + fromFrequency + " " + res.getString("To") + " " + toFrequency;
            }
            else
            {
               msg += res.getString("All");
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }

         if ((priceUpdateListType == 6) || (priceUpdateListType == 5))
         {
            msg = res.getString("Weighing_Categories") + "    : ";
            String msg3 = res.getString("Type_") + " " + ((priceUpdateListType == 6) ? res.getString("CLEAN") : res.getString("SOIL"));
            if (allWeighingCategories)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromWeighingCategoryCode + " " + res.getString("To") + " " + toWeighingCategoryCode + "." + msg3;
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         if (priceUpdateListType == 9)
         {
            msg = res.getString("Repair_Types") + "    : ";
            // The repair line also states which parts, fixed and per minute, will be updated.
            String msg3 = res.getString("Update_Fixed_Repair") + (updateFixedRepairPrice ? res.getString("YES") : res.getString("NO")) + " " + res.getString("Update_Price_Per") + (updatePerMinutePrice ? res.getString("YES") : res.getString("NO")); 
            if (allRepairTypes)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromRepairTypeCode + " " + res.getString("To") + " " + toRepairTypeCode + res.getString("KEY1") + msg3;           
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         if (priceUpdateListType == 20)
         {
            msg = res.getString("SpecialCharges") + "    : ";
            String msg3 = res.getString("Type_") + " " + res.getString("SPECIALCHARGE");
            if (allSpecialCharges)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromSpecialChargeCode + " " + res.getString("To") + " " + toSpecialChargeCode + "." + msg3;
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         if (priceUpdateListType == 25)
         {
            msg = res.getString("WearerFunctionSpecial") + "    : ";
            String msg3 = res.getString("Type_") + " " + res.getString("WearerFunction");
            if (allWearerFunction)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromWearerFunctionCode + " " + res.getString("To") + " " + toWearerFunctionCode + "." + msg3;
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }

         addNewLineToLog(logProcessing);
         if (applyPercentage)
         {
            msg = res.getString("Price_update_percentage") + "    : " + percentage + res.getString("KEY2");
            showMessage(proxyPL, logProcessing, msg, false);
         }

         // Loading the run currency here gives the fixed amount line its decimals; without a run
         // currency it is printed with 0 decimals.
         if (applyCurrency)
         {
            currency = getCurrency(currencyID);
            currencyDecimals = currency.getDecimals();
         }
         if (applyFixedAmount)
         {
            msg = res.getString("Price_update_fixed") + "    : " + formatPrice(fixedAmount, currencyDecimals);
            showMessage(proxyPL, logProcessing, msg, false);
         }

         if (applyCurrency)
         {
            addNewLineToLog(logProcessing);
            msg = res.getString("Price_update_currency") + "    : " + currency.getCode();
            showMessage(proxyPL, logProcessing, msg, false);
            addNewLineToLog(logProcessing);
         }

         // startDate is dereferenced here, so the single-type entry needs a start date.
         java.util.Date sd = new java.util.Date(startDate.getTime());
         msg = res.getString("Price_update_start") + "    : " + sdf3.get().format(sd);
         showMessage(proxyPL, logProcessing, msg, false);

         msg = res.getString("Miscelaneous_") + " ";
         // Anniversary exclusion and inactive inclusion are listed only for customer runs.
         if ((skipProduct || excludeAniversary || includeInactive))
         {
            showMessage(proxyPL, logProcessing, msg, false);

            if (skipProduct)
            {
               msg = res.getString("Skip_products_that");
               showMessage(proxyPL, logProcessing, msg, false);
            }
            if (excludeAniversary && !updateGeneralPriceList)
            {
               msg = res.getString("Exclude_Customers");
               showMessage(proxyPL, logProcessing, msg, false);
            }
            if (includeInactive && !updateGeneralPriceList)
            {
               msg = res.getString("Include_Inactive");
               showMessage(proxyPL, logProcessing, msg, false);
            }
         }
         else
         {
            msg += res.getString("None_selected");
            showMessage(proxyPL, logProcessing, msg, false);
         }

         addNewLineToLog(logProcessing);
         // Column titles per list type for the item lines that follow.
         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 7)
            || (priceUpdateListType == 8)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 18)
            || (priceUpdateListType == 19)
            || (priceUpdateListType == 28)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        " + res.getString("Size_Code") + "    ";
            if ((priceUpdateListType != 7) && (priceUpdateListType != 8))
            {
               msg += res.getString("Finishing_Method_Code") + "        ";
            }
            else
            {
               msg += "            ";
            }
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 3)
         {
            msg = res.getString("Product_Code") + "    "
               + res.getString("Product_Description") + "        "
               + res.getString("Size_Code") + "    "
               + res.getString("Finishing_Method_Code") + "    "
               + res.getString("Changes_Per_Week") + "    "
               + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 4)
         {
            msg = res.getString("Product_Code") + "    "
               + res.getString("Product_Description") + "        "
               + res.getString("Size_Code") + "    "
               + res.getString("Finishing_Method_Code") + "    "
               + res.getString("Frequency") + "    "
               + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 10)
         {
            msg = res.getString("Emblem_Code") + "                    ";
            msg += res.getString("Size_Code") + "                " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if ((priceUpdateListType == 6) || (priceUpdateListType == 5))
         {
            msg = res.getString("Weighing_Category") + "            " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 9)
         {
            msg = res.getString("Repair_Type_Code") + "        "
               + res.getString("Old_Price") + "    "
               + res.getString("New_Price") + "        "
               + res.getString("Old_Price_Per_Minute") + " "
               + res.getString("New_Price_Per_Minute");
         }
         else if (priceUpdateListType == 11)
         {
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Employment"), 11, ' ');
            msg += res.getString("Old_Price") + "        " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 12)
         {
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Product"), 13, ' ');
            msg += ABSStringUtils.rightPad("", 31, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Size1"), 13, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Finishing_Method"), 17, ' ');
            msg += res.getString("Old_Price") + "        " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 20)
         {
            msg = res.getString("SpecialCharges") + "            " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 25)
         {
            msg = res.getString("WearerFunctionSpecial") + "            " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }

         showMessage(proxyPL, logProcessing, msg, false);
         totalRecords = 0;
         totalRecordsUpdated = 0;
         addNewLineToLog(logProcessing);
         // Single-type runs update either general lists or customer prices, never both.
         if (updateGeneralPriceList) //updating GPL
         {
            updatePricesGPL(false);
         }
         else
         {
            updatePricesPLPC(false);
         }

         totalRecordsUpdated = totalRecordsCSPLUpdated + totalRecordsGPLUpdated;

         addNewLineToLog(logProcessing);
         // totalRecords counts every candidate, including skipped and unchanged ones.
         msg = res.getString("Total_products") + " " + totalRecords + " .";
         showMessage(proxyPL, logProcessing, msg, false);
         String msg2 = canCommit ? "" : res.getString("_Test_Run_");
         msg = res.getString("Total_products1") + " "
            + (canCommit ? totalRecordsUpdated : 0)
            + " " + res.getString("from2")
            + " " + totalRecordsUpdated + " " + msg2 + " .";
         showMessage(proxyPL, logProcessing, msg, false);

         // Cleared after a successful run only.
         proxyPL = null;
         currency = null;
         pdPrices = null;
      }
      catch (ProcessCancelledException pce)
      {
         if (proxyPL != null)
         {
            proxyPL.setCancelledMessage(pce.getMessage());
         }
      }
      catch (Exception ex)
      {
         ExceptionHandlerServer.handle(ex);
      }
      finally
      {
         closeLog(logProcessing);
         logProcessing = null;
      }
   }

	/**
	 * Set only by updatePricePerChain; they go into history rows and, at the end of a committing
	 * per-chain run, onto the collected lists and customer price lists.
	 */
	private String newPriceIndexCode;
	private Date newLockDate;

	/**
	 * Source of the system settings and module licences read in postConstruct,
	 * createPriceUpdateHistory and updatePricesPLPC.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Builds the column title for the current list type into msg and copies it to msgProductTitle,
     * which per-chain runs print before the first list or customer with items.
     */
    protected void getMessageTitle() {
        if (priceUpdateListType == 1 || priceUpdateListType == 2
                || priceUpdateListType == 7
                || priceUpdateListType == 8
                || priceUpdateListType == 13
                || priceUpdateListType == 14
                || priceUpdateListType == 15
                || priceUpdateListType == 16
                || priceUpdateListType == 17
                || priceUpdateListType == 18
                || priceUpdateListType == 19
                || priceUpdateListType == 22
                || priceUpdateListType == 23
                || priceUpdateListType == 24
                || priceUpdateListType == 27) {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        ";
            msg += res.getString("Size_Code") + "    ";
            if (priceUpdateListType == 7
                    || priceUpdateListType == 8) {
                msg += "            ";
            } else {
                msg += res.getString("Finishing_Method_Code") + "        ";
            }
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 3) {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        ";
            msg += res.getString("Size_Code") + "    ";
            msg += res.getString("Finishing_Method_Code") + "    ";
            msg += res.getString("Changes_Per_Week") + "    ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 4) {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        ";
            msg += res.getString("Size_Code") + "    ";
            msg += res.getString("Finishing_Method_Code") + "    ";
            msg += res.getString("Frequency") + "    ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 10) {
            msg = res.getString("Emblem_Code") + "                    ";
            msg += res.getString("Size_Code") + "                ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 5
                || priceUpdateListType == 6) {
            msg = res.getString("Weighing_Category") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 9) {
            msg = res.getString("Repair_Type_Code") + "        ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price") + "        ";
            msg += res.getString("Old_Price_Per_Minute") + " " + res.getString("New_Price_Per_Minute");
        } else if (priceUpdateListType == 11) {
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Employment"), 11, ' ');
            msg += res.getString("Old_Price") + "        " + res.getString("New_Price");
        } else if (priceUpdateListType == 12) {
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ')
                    + ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ')
                    + ABSStringUtils.rightPad(res.getString("Product"), 13, ' ')
                    + ABSStringUtils.rightPad("", 31, ' ')
                    + ABSStringUtils.rightPad(res.getString("Size1"), 13, ' ')
                    + ABSStringUtils.rightPad(res.getString("Finishing_Method"), 17, ' ')
                    + res.getString("Old_Price") + "        " + res.getString("New_Price");
        } else if (priceUpdateListType == 20) {
            msg = res.getString("SpecialCharges") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 25) {
            msg = res.getString("WearerFunctionSpecial") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 30) {
            msg = res.getString("ServiceEvent") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        }
        msgProductTitle = msg;
    }

    /**
     * Returns the localized label of a price type from the ServerMessages_Res bundle for the given
     * locale; other types come back as their number in text. The per-chain summary uses it for
     * each price list per customer.
     */
    public static String getPriceListTypeCode(int priceType, Locale locale) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
        switch (priceType) {
            case 1:
                return res.getString("Wash");
            case 2:
                return res.getString("Rent");
            case 3:
                return res.getString("Replacement");
            case 4:
                return res.getString("Sales");
            case 5:
                return res.getString("Weight");
            case 6:
                return res.getString("Repair");
            case 7:
                return res.getString("Emblem");
            case 9:
                return res.getString("Insurance");
            case 10:
                return res.getString("SpecialCharge");
            case 12:
                return res.getString("SpecialSizeCharge");
            default:
                return priceType + "";
        }
    }

    /**
     * Update the insurance price of a product list entry of the customer.
     *
     * @param logProcessing Log file
     * @param plpc Product list entry of the customer
     * @return int: 1 = not updated, 2 = written to the price list
     * @throws java.lang.Exception
     */
    private int updatePricesPLPCInsurance(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc) throws Exception {
        // Handles the insurance price of a customer product list entry, list types 19 and 27,
        // through pdPLPCInsurancePrice by customer, product and size. The stored row gets a
        // creation timestamp and is written with create; no history row is written.
        int compareResultDates;
        // First lookup with flags false, false; later lookups with true, false.
        PLPCInsurancePrice plpcInsurancePrice = (PLPCInsurancePrice) pdPLPCInsurancePrice.findPLPCInsurancePrice(plpc.getCustomer().getID(),
                plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                startDate, false, false);
        if (plpcInsurancePrice == null || plpcInsurancePrice.getPrice() == 0) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0, oldPrice;
        Date plpcPriceDate = plpcInsurancePrice.getStartDate();
        oldPrice = plpcInsurancePrice.getPrice();

        // First compare with the latest price update date
        compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        // Skip rule as elsewhere, reason 4.
        if (skipProduct
                && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), plpcInsurancePrice.getPrice(), newPrice, currencyDecimals, 4);
            return 1;
        } else {
            compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
            if (compareResultDates > 0) {
                // A price starting after startDate is replaced by the one returned with the first
                // flag true.
                plpcInsurancePrice = (PLPCInsurancePrice) pdPLPCInsurancePrice.findPLPCInsurancePrice(plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        startDate, true, false);

                if (plpcInsurancePrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    plpcPriceDate = plpcInsurancePrice.getStartDate();
                    compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
                }
            }
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                        plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            }
            oldPrice = plpcInsurancePrice.getPrice();

            if (undoPriceUpdateDate == null) {
                // Apply new increase percentage
                newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);

            } else {
                // Undo price update
                // Find the price valid before the undone price update
                plpcInsurancePrice = (PLPCInsurancePrice) pdPLPCInsurancePrice.findPLPCInsurancePrice(plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        undoPriceUpdateDateMinusOne, true, false);
                if (plpcInsurancePrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                // Currency differs ?
                getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());

                newPrice = plpcInsurancePrice.getPrice();
            }
            try {
                //update pricelist
                plpcInsurancePrice.setStartDate(startDate);
                plpcInsurancePrice.setPrice(newPrice);
                // The creation timestamp is the current time.
                plpcInsurancePrice.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));

                pdPLPCInsurancePrice.create(plpcInsurancePrice);
            } catch (Exception ex2) {
                msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
                String msgAdd = res.getString("See_server_error_log_");
                showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                return 1;
            }
            // successfully written
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
            return 2;
        }
    }

    /**
     * Update the budget protection price of a product list entry of the customer.
     *
     * @param logProcessing Log file
     * @param plpc Product list entry of the customer
     * @param priceComponent Budget protection price component
     * @return int: 1 = not updated, 2 = written to the price list
     * @throws java.lang.Exception
     */
    private int updatePricesPLPCBudgetProtection(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc,
            int priceComponent) throws Exception {
        // Handles one budget protection component of a customer product list entry; the dispatch
        // calls it once per enabled component. Lookup, checks and undo follow the common pattern,
        // the stored row is keyed by customer, product, size and component, and no history row is
        // written.
        int compareResultDates;
        CustomerBgProtectionPrice customerBgProtectionPrice = (CustomerBgProtectionPrice) pdCustomerBgProtectionPrice.findCustomerBgProtectionPrice(
                plpc.getCustomer().getID(),
                plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                startDate, false, false, priceComponent);
        // Ignore items without product code
        if (customerBgProtectionPrice != null && (customerBgProtectionPrice.getProduct() == null || customerBgProtectionPrice.getProduct().getID() == 0)) {
            // Rows without a product, or with product ID 0, return 1 with no log line.
            return 1;
        }
        if (customerBgProtectionPrice == null || customerBgProtectionPrice.getPrice() == 0) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0, oldPrice;
        Date plpcPriceDate = customerBgProtectionPrice.getStartDate();
        oldPrice = customerBgProtectionPrice.getPrice();

        // First compare with the latest price update date
        compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct
                && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), customerBgProtectionPrice.getPrice(), newPrice, currencyDecimals, 4);
            return 1;
        } else {
            compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
            if (compareResultDates > 0) {
                // A price starting after startDate is replaced by the one returned for the same
                // component with the first flag true.
                customerBgProtectionPrice = (CustomerBgProtectionPrice) pdCustomerBgProtectionPrice.findCustomerBgProtectionPrice(
                        plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        startDate, true, false, priceComponent);
                if (customerBgProtectionPrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    plpcPriceDate = customerBgProtectionPrice.getStartDate();
                    compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
                }
            }
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                        plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            }
            oldPrice = customerBgProtectionPrice.getPrice();

            if (undoPriceUpdateDate == null) {
                // Apply new increase percentage
                newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
            } else {
                // Undo price update
                // Find the price valid before the undone price update
                customerBgProtectionPrice = (CustomerBgProtectionPrice) pdCustomerBgProtectionPrice.findCustomerBgProtectionPrice(
                        plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        undoPriceUpdateDateMinusOne, true, false, priceComponent);
                if (customerBgProtectionPrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                // Currency differs ?
                getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());

                newPrice = customerBgProtectionPrice.getPrice();
            }
            try {
                //update pricelist
                customerBgProtectionPrice.setCustomer(plpc.getCustomer());
                // Key fields are set from the entry and the component, along with startDate, price
                // and a creation timestamp, before create.
                customerBgProtectionPrice.setProduct(plpc.getProduct());
                customerBgProtectionPrice.setSizeDefinition(plpc.getSizeDefinition());
                customerBgProtectionPrice.setPriceComponent(priceComponent);
                customerBgProtectionPrice.setStartDate(startDate);
                customerBgProtectionPrice.setPrice(newPrice);
                customerBgProtectionPrice.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
                pdCustomerBgProtectionPrice.create(customerBgProtectionPrice);
            } catch (Exception ex2) {
                msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
                String msgAdd = res.getString("See_server_error_log_");
                showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                return 1;
            }
            // successfully written
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
            return 2;
        }
    }

    // returns 2 when the price was updated, 1 otherwise
    private int updatePricesGeneralWeighing(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        // Handles general weighing category prices, list types 5 and 6. The lookup key is a price
        // list with the same ID and a weighing category entry whose invoice method is 2 for list
        // type 5 and 3 otherwise.
        GeneralWeightPrice foundWeightPrice = (GeneralWeightPrice) genericPrice;

        // Entries without a weighing category, or with ID 0, return 1 with no log line.
        if (foundWeightPrice != null && (foundWeightPrice.getWeighingCategory() == null || foundWeightPrice.getWeighingCategory().getID() == 0)) {
            return 1;
        }
        GeneralPriceList priceDiscountList = new GeneralPriceList(foundWeightPrice.getGeneralPriceList().getID());
        WeighingCategoryPerCustomer weighCategPerCust = new WeighingCategoryPerCustomer();
        weighCategPerCust.setWeighingCategory(foundWeightPrice.getWeighingCategory());
        weighCategPerCust.setInvoiceMethod(priceUpdateListType == 5 ? 2 : 3);
        // Last flag false in the first lookup, true in the fallback and undo lookups.
        GeneralWeightPrice weightPrice = (GeneralWeightPrice) pdPrices.findGeneralWeightPriceDiscount(priceDiscountList, weighCategPerCust, startDate, true, false);
        if (weightPrice == null || weightPrice.getPrice() == 0) {
            showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0;
        double oldPrice = weightPrice.getPrice();
        java.sql.Date dbStartDate = weightPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }

        //find the price updated at the startdate
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0) {
            weightPrice = (GeneralWeightPrice) pdPrices.findGeneralWeightPriceDiscount(priceDiscountList, weighCategPerCust, startDate, true, true);
            if (weightPrice == null) {
                showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = weightPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0) {
            showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }

        try {
            oldPrice = weightPrice.getPrice();
            if (undoPriceUpdateDate == null) {
                // Rounding uses the currency of the found row's price list.
                newPrice = computeNewPrice(logProcessing, foundWeightPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
            } else {
                weightPrice = (GeneralWeightPrice) pdPrices.findGeneralWeightPriceDiscount(priceDiscountList, weighCategPerCust, undoPriceUpdateDateMinusOne, true, true);
                if (weightPrice == null) {
                    showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    getCurrencyForNewPrice(logProcessing, foundWeightPrice.getGeneralPriceList().getCurrency().getID());
                    newPrice = weightPrice.getPrice();
                }
            }
            weightPrice.setStartDate(startDate);
            weightPrice.setPrice(newPrice);
            // The looked-up row is stored with startDate and the new price; history records the
            // list and the weighing category.
            pdGeneralWeightPrice.createInfo(weightPrice);
        } catch (Exception ex2) {
            msg = res.getString("Error_updating_price3") + " " + foundWeightPrice.getWeighingCategory().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }

        showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        createPriceUpdateHistory(logProcessing, foundWeightPrice.getGeneralPriceList(), null, null, null, null, null, foundWeightPrice.getWeighingCategory(), null, oldPrice, newPrice);
        return 2;
    }

    // returns 2 when the price was updated, 1 otherwise
    private int updatePricesGeneralSpecialCharge(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        // Handles general special charge prices, list type 20, with lookups keyed by price list ID
        // and special charge.
        GeneralSpecialChargePrice foundSpecialChargePrice = (GeneralSpecialChargePrice) genericPrice;

        // Entries without a special charge, or with ID 0, return 1 with no log line.
        if (foundSpecialChargePrice != null && (foundSpecialChargePrice.getSpecialCharge() == null || foundSpecialChargePrice.getSpecialCharge().getID() == 0)) {
            return 1;
        }

        GeneralPriceList priceList = new GeneralPriceList(foundSpecialChargePrice.getGeneralPriceList().getID());
        SpecialCharge specialCharge = foundSpecialChargePrice.getSpecialCharge();
        GeneralSpecialChargePrice specialChargePrice = (GeneralSpecialChargePrice) pdPrices.findGeneralSpecialChargePrice(priceList, specialCharge, startDate);
        if (specialChargePrice == null || specialChargePrice.getPrice() == 0) {
            showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0;
        double oldPrice = specialChargePrice.getPrice();
        java.sql.Date dbStartDate = specialChargePrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }

        //find the price updated at the startdate
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0) {
            // The fallback repeats the lookup with the same arguments and compares the result with
            // startDate again.
            specialChargePrice = (GeneralSpecialChargePrice) pdPrices.findGeneralSpecialChargePrice(priceList, specialCharge, startDate);
            if (specialChargePrice == null) {
                showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = specialChargePrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0) {
            showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }

        try {
            oldPrice = specialChargePrice.getPrice();
            if (undoPriceUpdateDate == null) {
                newPrice = computeNewPrice(logProcessing, foundSpecialChargePrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
            } else {
                // Undo: the special charge price valid on the day before the undone update.
                specialChargePrice = (GeneralSpecialChargePrice) pdPrices.findGeneralSpecialChargePrice(priceList, specialCharge, undoPriceUpdateDateMinusOne);
                if (specialChargePrice == null) {
                    showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    getCurrencyForNewPrice(logProcessing, foundSpecialChargePrice.getGeneralPriceList().getCurrency().getID());
                    newPrice = specialChargePrice.getPrice();
                }
            }
            specialChargePrice.setStartDate(startDate);
            specialChargePrice.setPrice(newPrice);
            pdGeneralSpecialChargePrice.createInfo(specialChargePrice);
        } catch (Exception ex2) {
            msg = res.getString("Error_updating_price3") + " " + foundSpecialChargePrice.getSpecialCharge().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }

        showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        // History records the list and the special charge.
        createPriceUpdateHistory(logProcessing, foundSpecialChargePrice.getGeneralPriceList(), null, null, null, null, foundSpecialChargePrice.getSpecialCharge(), null, null, oldPrice, newPrice);
        return 2;
    }

    /**
     * Updates customer prices. It fetches the customers for the run filters, then for each
     * customer fetches its items and hands each to the customer updatePrices dispatch, counting
     * results of 2. Per-chain runs print only customers with items and pass over customers as
     * described below; committing per-chain runs add the customers to customerList.
     */
    private void updatePricesPLPC(boolean fromPriceUpdatePerChainDlg) throws Exception {
        boolean isWearerInvPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "WEARERINVENTPRICE");
        // Wearer inventory prices need the WEARERINVENTPRICE setting; without it the run stops
        // here with a message.
        if (priceUpdateListType == 12 && !isWearerInvPrice) {
            msg = res.getString("Price_not_updated_") + " " + res.getString("WEARERINVENTPRICE1");
            showMessage(proxyPL, logProcessing, msg, false);
            return;
        }

        // Both repair selections are handled as list type 9.
        if (priceUpdateListType == 91 || priceUpdateListType == 92) {
            priceUpdateListType = 9;
        }

        // A single price index code goes to the query only when not all codes are wanted and the
        // code is not empty.
        ArrayList<Customer> alCustomers = pdPrices.getCustomersForPriceUpdate(businessUnitID,
                allMarketSegments, fromMarketSegmentCode, toMarketSegmentCode,
                allChains, fromChainCode, toChainCode, allCustomers, minCustomerNumber,
                maxCustomerNumber, applyCurrency, currencyID, startDate, updateMoreCustomerPriceListType,
                allPriceIndexCodes, !allPriceIndexCodes && !"".equals(priceIndexCode) ? priceIndexCode : null, priceType);
        // Single-type runs count customers on the main bar; per-chain runs use the sub-unit bar
        // because the main bar counts list types.
        if (!updateMoreCustomerPriceListType) {
            proxyPL.setNoOfUnitsBar(alCustomers == null ? 0 : alCustomers.size());
        } else {
            proxyPL.setNoOfSubunitsBar(alCustomers == null ? 0 : alCustomers.size());
        }

        if (alCustomers == null) {
            alCustomers = new ArrayList();
        }
        Iterator<Customer> itCustomers = alCustomers.listIterator();
        long customerID = -1;
        while (itCustomers.hasNext()) {
            Customer customer = itCustomers.next();
            if (!updateMoreCustomerPriceListType) {
                proxyPL.incrementBar();
            } else {
                proxyPL.incrementSubUnitsBar();
            }

            if (!updateMoreCustomerPriceListType) {
                showCustomer(proxyPL, logProcessing, customer.getID(), customer.getNumber(), customer.getName());
            }

            // Customers with an anniversary price at startDate are passed over when
            // excludeAniversary is set.
            if (excludeAniversary && pdPDContractsPerCustomer.hasAniversaryPrice(customer.getID(), startDate)) {
                msg = res.getString("Customer") + " " + customer.getNumber() + " " + customer.getName() + " " + res.getString("skipped_because_this");
                showMessage(proxyPL, logProcessing, msg, false);
                continue;
            }

            int returnCode = 1;
            // Per-chain runs pass over customers when there is neither a percentage nor an undo
            // date, or when the customer's lost date is on or after startDate. Example: a lost
            // date equal to startDate gives 0, so the customer is passed over.
            if (updateMoreCustomerPriceListType && (!applyPercentage && undoPriceUpdateDate == null || (customer.getLostDate() != null && ABSDateUtils.compareSQLDates(startDate, customer.getLostDate()) <= 0))) {
                continue;
            }

            // Items of the customer for the run filters; the element type depends on the list type
            // and must match the casts in the dispatch.
            ArrayList<?> al = pdPrices.getProductsForPriceUpdatePLPC(customer.getID(), priceType, priceUpdateListType,
                    allProductGroups, allProducts, allSizes, allFinishingMethods, allWeighingCategories, allRepairTypes, allSpecialCharges, allWearerFunction,
                    fromProductGroupCode, toProductGroupCode, fromProductCode, toProductCode,
                    fromSizeCode, toSizeCode, fromFinishingMethodCode, toFinishingMethodCode,
                    fromWeighingCategoryCode, toWeighingCategoryCode, fromChanges, toChanges, fromFrequency, toFrequency,
                    fromRepairTypeCode, toRepairTypeCode, fromSpecialChargeCode, toSpecialChargeCode, fromWearerFunctionCode, toWearerFunctionCode, 
                    startDate, includeInactive, undoPriceUpdateDate, allBudgetProtectionComponents, fromBudgetProtectionComponent, toBudgetProtectionComponent);
            // In single-type runs the sub-unit bar counts the items of one customer.
            if (!updateMoreCustomerPriceListType) {
                proxyPL.setNoOfSubunitsBar(al.size());
            }

            // No items: a reason depending on the list type and includeInactive is printed in
            // single-type runs, and the customer is passed over.
            if (al.isEmpty()) {
                msg = res.getString("Price_not_updated_");
                if (priceUpdateListType == 11) {
                    msg += " " + res.getString("Wearer_not_active_at");
                } else if (priceUpdateListType == 12) {
                    msg += " " + res.getString("Wearer_or_wearer");
                } else if (!includeInactive) {
                    msg += " " + res.getString("msgContract_finishes");
                } else {
                    msg += " " + res.getString("No_contract_found_for");
                }
                if (!updateMoreCustomerPriceListType) {
                    showMessage(proxyPL, logProcessing, msg, false);
                }
                continue;
            }

            // In per-chain runs the list type code and title come before the first customer with
            // items, then each customer's header.
            if (updateMoreCustomerPriceListType) {
                if (customerID == -1) {
                    showMessage(proxyPL, logProcessing, msgPriceTypeCode, false);
                    showMessage(proxyPL, logProcessing, msgProductTitle, false);
                }
                showCustomer(proxyPL, logProcessing, customer.getID(), customer.getNumber(), customer.getName());
            }
            Iterator<?> it = al.listIterator();
            while (it.hasNext()) {
                String plcPriceIndexCode = "";
                if (!allPriceIndexCodes) {
                    // The customer's own index code for this price type, read for each item when a
                    // single code was chosen.
                    plcPriceIndexCode = pdPriceListPerCustomer.getPriceIndexCodeForCustomerAndPriceType(customer.getID(), priceType);
                }
                // Operator order gives: single-type runs always update; per-chain runs update when
                // all codes are wanted or the customer's code equals the chosen one.
                boolean shouldUpdateForThisPriceIndex = (allPriceIndexCodes || plcPriceIndexCode.equals(priceIndexCode)) && fromPriceUpdatePerChainDlg || !fromPriceUpdatePerChainDlg;

                if (!updateMoreCustomerPriceListType) {
                    proxyPL.incrementSubUnitsBar();
                }
                // Every item is counted, whether or not it is updated.
                totalRecords++;
                if (shouldUpdateForThisPriceIndex) {
                    if (canCommit) {
                        try {
                            // Committing runs handle each item in a new transaction; a non-2
                            // result comes back as TransactionShouldNotBeCommittedException with
                            // the code as its message, which is parsed back. Other failures are
                            // only logged and leave returnCode as it was.
                            returnCode = runThroughProxy(this).updatePricesWithCommit(customer, returnCode, it);
                        } catch (TransactionShouldNotBeCommittedException ex) {
                            returnCode = Integer.parseInt(ex.getMessage());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.addToLog("Result of updatePricesPLPC: " + returnCode);
                        }
                    } else {
                        returnCode = updatePrices(customer, returnCode, it);
                    }
                } else {
                    // An item that is not updated is still taken from the iterator so the loop
                    // advances.
                    it.next();
                }
                if (returnCode == 2) {
                    totalRecordsCSPLUpdated++;
                }
            }

            customerID = customer.getID();
        }

        // Committing per-chain runs add every customer the query returned, including those passed
        // over, for the final index code and lock date update.
        if (canCommit && updateMoreCustomerPriceListType) {
            customerList.addAll(alCustomers);
        }
    }

    //will run in a new tx
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public int updatePricesWithCommit(Customer customer, int returnCode, Iterator<?> it) throws Exception {
        // Customer counterpart of the general transactional method: any result but 2 throws
        // TransactionShouldNotBeCommittedException carrying the code as text, which
        // updatePricesPLPC parses back.
        returnCode = updatePrices(customer, returnCode, it);
        if (returnCode != 2) {
            throw new TransactionShouldNotBeCommittedException(String.valueOf(returnCode));
        }
        return returnCode;
    }

	/**
	 * Initializes the helpers, settings, language and resource bundle after construction
	 */
	@PostConstruct
	public void postConstruct() {

		// Spring calls this after construction; the two price helpers come from Main.getBean.
		pdPrices = Main
		.getBean(PricesPDHelper.class);
		pdPricePerChangesPerWeekAndMaxInventory = Main
		.getBean(PricePerChangesPerWeekAndMaxInventoryPDHelper.class);
		// A failure reading SETPRICEPERCHANGE is ignored and leaves the flag false.
		try {

			setPricePerChange = systemSettingsAndModulesMgr
			.getBooleanSettingValue(session
					.getCurrentBusinessUnit().getPlant(),
					"SETPRICEPERCHANGE");
		} catch (Exception e) {}


		// Default language
		language = session.getCurrentLanguage();

		// The bundle locale combines the session language code in lower case with the country of
		// the JVM default locale; for example language 'EN' and default country 'GB' give en_GB.
		String languageCode = session.getCurrentLanguage().getCode();
		Locale defaultLocale = Locale.getDefault();
		String country = defaultLocale.getCountry();
		languageCode = languageCode.toLowerCase();
		res = ABSResourceBundle.getBundle("ServerMessages_Res",
				new Locale(languageCode, country));

		// See if the customer has the Customer Insurance Price Product license
		hasCustomerInsurancePriceProduct = systemSettingsAndModulesMgr.hasModule(ABSModules.CUSTOMERINSURANCEPRICEPRODUCT);

		// See if the customer has the budget protection license
		hasBudgetProtection = systemSettingsAndModulesMgr.hasModule(ABSModules.BUDGETPROTECTION);
	}
}
