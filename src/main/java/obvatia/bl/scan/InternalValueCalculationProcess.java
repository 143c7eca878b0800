package obvatia.bl.scan;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.CostPriceListDetail;
import obvatia.bl.plant.CostPriceListPerPlant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.plant.IPDCostPriceListPerPlant;
import obvatia.dal.scan.IPDInternalValueHistory;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.HelperTools;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Calculates the internal value of unique and non unique items.
 */

@Service
@Scope("prototype")
public class InternalValueCalculationProcess implements MethodObject {

	private ABSResourceBundle res = null;

	/** Newline string */
	protected static final String NEWLINE = "\r\n";
	/** Blank character */
	protected static final char SPACE = ' ';
	/** directory where the log-files is created */
	protected static final String LOG_DIRECTORY = "processes";
	/** part of name of the log-file */
	protected static final String PROCESSING_FILE_NAME = "InternalValueCalculation";
	/** String holding the last date mask used for a log file. */
	private static String lastLogMask = "";
	/** Mask for the date appended to the log file. */
	protected static final String sdfMask = "yyyyMMdd'_'HH'h'mm";

	protected static final String DUP_VAL_ON_INDEX_ORA = "00001";

	protected Logger logger = Logger.getLogger(getClass());

	/** Reference to the PlantProcess */
	private PlantProcess plantProcess;
	private IPDCustomer pdCustomer;
	private IPDCostPriceListPerPlant pdCostPriceListPerPlant;
	private IPDInternalValueHistory pdInternalValueHistory;
	private IPDNonUniqueItem pdNonUniqueItem;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDResidualValueScheme pdResidualValueScheme;
	private IPDStatus pdStatus;
	private IPDUniqueItem pdUniqueItem;

	/** Values initialized with actual system time. */
	private Date today = new Date(System.currentTimeMillis());
	/**
	 * These are fixed when the object is created. The prototype scope gives each run a fresh
	 * instance, so all items in one run share the same ISO year and week.
	 */
	private int todayYear = ABSDateUtils.getYearNumberOfWeek(today);
	private int todayWeek = ABSDateUtils.getWeekNumber(today);

	private Status statusInCirc = null;
	private Status statusAssigned = null;
	private Status statusStock = null;

	private int noOfWeeksHistory = 0;

	private int noProcessedUnique = 0;

	private int noErrorsUnique = 0;

	private int noProcessedNotUnique = 0;

	private int noErrorsNotUnique = 0;

	private int debugLevel = 0;

	private UniqueItemPool lastUniqueItem;
	private CostPriceListDetail lastCostPriceListDetail = null;

	/**
	 * The session is taken from the thread that creates the bean, and its locale is used for the
	 * resource bundle and the status lookups.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();
	private AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Initializes this object
	 * 
	 * @param plantProcess
	 * @throws ServerArchipelException
	 */
	public void initialize(PlantProcess plantProcess) throws ServerArchipelException {
		res = ABSResourceBundle.getBundle("Scan_Res", session.getLocale());

		this.plantProcess = plantProcess;

		statusInCirc = new Status(appServerCache.getStatusID("UI", "20", session.getLocale()));
		statusAssigned = new Status(appServerCache.getStatusID("UI", "30", session.getLocale()));
		statusStock = new Status(appServerCache.getStatusID("UI", "10", session.getLocale()));

		noOfWeeksHistory = systemSettingsAndModulesMgr.getIntSettingValue(plantProcess.getPlant(), "PURGEINTERNALVALUEHISTORY");
		// A missing DEBUG_LEVEL setting is handled and leaves debugLevel at 0, so initialization
		// still finishes.
		try {
			debugLevel = systemSettingsAndModulesMgr.getIntSettingValue(plantProcess.getPlant(), "DEBUG_LEVEL");
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Runs the internal value calculation and writes a processing log.
	 * 
	 * @throws ServerArchipelException
	 * @throws IOException
	 */
	public void runProcess() throws ServerArchipelException, IOException {

		OutputStreamWriter logProcessing = null;

		try {

			// Rows for the current year and week at this plant are removed first, so rerunning the
			// process in the same week recalculates from the previous week's rows instead of
			// stacking a second row.
			pdInternalValueHistory.deleteHistory(todayYear, todayWeek, plantProcess.getPlant().getID());

			// reload some statuses
			pdStatus.loadInfo(statusInCirc);
			pdStatus.loadInfo(statusAssigned);
			pdStatus.loadInfo(statusStock);

			// When the setting cannot be read, charset code 0 is used so the log can still be
			// written.
			int chset = 0;
			try{
				chset = systemSettingsAndModulesMgr.getIntSettingValue(plantProcess.getPlant(), "EXPORTCHARSET");
			}catch(Exception ex){
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
				chset = 0;
			}
			String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);

			// Initialize the log-file
			logProcessing = new OutputStreamWriter(new FileOutputStream(createLogFile(PROCESSING_FILE_NAME)), charsetName);

			addToLog(logProcessing, res.getString("Process_Internal"));
			addToLog(logProcessing, res.getString("Start_Date_") + " " + ABSDateUtils.getDateTime());
			addToLog(logProcessing, res.getString("Year") + " " + todayYear + " " + res.getString("Week") + " "
					+ todayWeek);
			addToLog(logProcessing, String.valueOf(SPACE));
			addToLog(logProcessing, res.getString("Processing_unique"));
			addToLog(logProcessing, String.valueOf(SPACE));
			addToUniqueLog(logProcessing, res.getString("ID_Code1"), res.getString("Product"), res.getString("Size"), res.getString("Status"), res.getString("Customer"),
					res.getString("Message"));
			addHeaderLine(logProcessing);

			// Get the active price lists once before processing
			ArrayList<CostPriceListPerPlant> priceLists = pdCostPriceListPerPlant.getActiveCostPriceLists(plantProcess.getPlant().getID(), today, 1);

			// Each status is processed in its own try block, so a failure in one pass sets process
			// status 3 and the other passes still run.
			try {
				processUniqueItems(logProcessing, statusInCirc, priceLists);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
				plantProcess.setStatus(3);
			}

			try {
				processUniqueItems(logProcessing, statusAssigned, priceLists);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
				plantProcess.setStatus(3);
			}

			try {
				processUniqueItems(logProcessing, statusStock, priceLists);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
				plantProcess.setStatus(3);
			}

			addToLog(logProcessing, String.valueOf(SPACE));
			addToLog(logProcessing, res.getString("Unique_items") + " " + noProcessedUnique);
			addToLog(logProcessing, res.getString("Number_of_errors_") + " " + noErrorsUnique);
			addToLog(logProcessing, String.valueOf(SPACE));

			addToNonUniqueLog(logProcessing, res.getString("Product"), res.getString("Size"), res.getString("Customer"), res.getString("Wearer"), res.getString("Message"));

			addHeaderLine(logProcessing);

			processNonUniqueItems(logProcessing);

			// A single commit covers the history delete, all unique and non-unique rows, and the
			// purge statement after it needs a commit of its own elsewhere.
			Transaction.commit();

			addToLog(logProcessing, String.valueOf(SPACE));
			addToLog(logProcessing, res.getString("Non_Unique_items") + " " + noProcessedNotUnique);
			addToLog(logProcessing, res.getString("Number_of_errors_1") + " " + noErrorsNotUnique);
			addToLog(logProcessing, String.valueOf(SPACE));

			// A setting of 0 turns purging off. Otherwise history older than that many weeks
			// before today is deleted, for example 52 weeks back from today's ISO year and week.
			if (noOfWeeksHistory != 0) {
				Date untilDate = ABSDateUtils.getDatePlusWeeks(today, -noOfWeeksHistory);

				int untilYear = ABSDateUtils.getYearNumberOfWeek(untilDate);
				int untilWeek = ABSDateUtils.getWeekNumber(untilDate);

				addToLog(logProcessing, res.getString("Purge_history_up") + " " + untilYear + " "
						+ res.getString("week") + " " + untilWeek);

				pdInternalValueHistory.deleteHistoryUntil(untilYear, untilWeek, plantProcess.getPlant().getID());
			}

			addToLog(logProcessing, res.getString("End_Date_") + " " + ABSDateUtils.getDateTime());

		} finally {
			// Close the log
			if (logProcessing != null) {
				logProcessing.close();
			}
		}
	}

	/**
	 * Process the not unique items.
	 * 
	 * @param logProcessing
	 *        the log writer
	 * @throws ServerArchipelException
	 */
	private void processNonUniqueItems(OutputStreamWriter logProcessing) throws ServerArchipelException {
		pdNonUniqueItem.processAllNonUniqueItemsForInternalValue(logProcessing, plantProcess.getPlant().getID(), this);
	}

	/**
	 * @param noProcessedNotUnique
	 *        The noProcessedNotUnique to set.
	 */
	public void setNoProcessedNotUnique(int noProcessedNotUnique) {
		this.noProcessedNotUnique = noProcessedNotUnique;
	}

	/**
	 * @return Returns the noProcessedNotUnique.
	 */
	public int getNoProcessedNotUnique() {
		return noProcessedNotUnique;
	}

	/**
	 * @param noErrorsNotUnique
	 *        The noErrorsNotUnique to set.
	 */
	public void setNoErrorsNotUnique(int noErrorsNotUnique) {
		this.noErrorsNotUnique = noErrorsNotUnique;
	}

	/**
	 * @return Returns the noErrorsNotUnique.
	 */
	public int getNoErrorsNotUnique() {
		return noErrorsNotUnique;
	}

	/**
	 * Calculates the internal value for given non unique item.
	 * 
	 * @param logProcessing
	 *        the log writer
	 * @param nonUniqueItem
	 *        de NonUniqueItem
	 * @throws ServerArchipelException
	 * @throws IOException
	 */
	public void processNonUniqueItem(OutputStreamWriter logProcessing, NonUniqueItem nonUniqueItem) throws ServerArchipelException, IOException {

		nonUniqueItem.setCustomer(new Customer(nonUniqueItem.getCustID()));
		pdCustomer.loadInfo(nonUniqueItem.getCustomer());

		String message = "";

		ProductListPerCustomer plpc = null;

		try {

			long productID = nonUniqueItem.getWearerInventory().getProduct().getID();
			long sizeDefinitionID = nonUniqueItem.getWearerInventory().getSizeDefinition().getID();
			long finishingMethodID = nonUniqueItem.getWearerInventory().getFinishingMethod().getID();

			plpc = pdProductListPerCustomer.getProductListPerCustomer(today, nonUniqueItem.getCustomer().getID(),
					productID, sizeDefinitionID, finishingMethodID);

			if (plpc != null) {
				pdResidualValueScheme.loadInfo(plpc.getResidualValueScheme());
			}

			processNonUniqueItem(plpc == null ? null : plpc.getResidualValueScheme(), nonUniqueItem);

		} catch (ServerArchipelException sae) {
			setNoErrorsNotUnique(getNoErrorsNotUnique() + 1);
			throw sae;
		} catch (Exception ex) {
			message = ex.getMessage();
			setNoErrorsNotUnique(getNoErrorsNotUnique() + 1);
		}

		addToNonUniqueLog(logProcessing, nonUniqueItem.getWearerInventory().getProduct().getCode(),
				nonUniqueItem.getWearerInventory().getSizeDefinition().getCode(), String.valueOf(nonUniqueItem.getCustomer()
						.getNumber()),
				String.valueOf(nonUniqueItem.getWearerInventory().getWearerEmployment().getWearer().getWearerNumber()),
				message);

		setNoProcessedNotUnique(getNoProcessedNotUnique() + 1);
	}

	/**
	 * Process all units in the given status.
	 * 
	 * @param logProcessing
	 *        the log writer
	 * @param statusType
	 *        the status to process
	 * @throws ServerArchipelException
	 */
	private void processUniqueItems(OutputStreamWriter logProcessing, Status statusType, ArrayList<CostPriceListPerPlant> priceLists)
			throws ServerArchipelException {

		pdUniqueItem.processAllUniqueItemsForInternalValue(logProcessing, statusType, plantProcess.getPlant().getID(),
				priceLists, this);
	}

	/**
	 * @param noProcessedUnique
	 *        The noProcessedUnique to set.
	 */
	public void setNoProcessedUnique(int noProcessedUnique) {
		this.noProcessedUnique = noProcessedUnique;
	}

	/**
	 * @return Returns the noProcessedUnique.
	 */
	public int getNoProcessedUnique() {
		return noProcessedUnique;
	}

	/**
	 * @param noErrorsUnique
	 *        The noErrorsUnique to set.
	 */
	public void setNoErrorsUnique(int noErrorsUnique) {
		this.noErrorsUnique = noErrorsUnique;
	}

	/**
	 * @return Returns the noErrorsUnique.
	 */
	public int getNoErrorsUnique() {
		return noErrorsUnique;
	}

	/**
	 * @param lastUniqueItem
	 *        The lastUniqueItem to set.
	 */
	public void setLastUniqueItem(UniqueItemPool lastUniqueItem) {
		this.lastUniqueItem = lastUniqueItem;
	}

	/**
	 * @return Returns the lastUniqueItem.
	 */
	public UniqueItemPool getLastUniqueItem() {
		return lastUniqueItem;
	}

	/**
	 * @param lastCostPriceListDetail
	 *        The lastCostPriceListDetail to set.
	 */
	public void setLastCostPriceListDetail(CostPriceListDetail lastCostPriceListDetail) {
		this.lastCostPriceListDetail = lastCostPriceListDetail;
	}

	/**
	 * @return Returns the lastCostPriceListDetail.
	 */
	public CostPriceListDetail getLastCostPriceListDetail() {
		return lastCostPriceListDetail;
	}

	/**
	 * Process the given unique item.
	 * 
	 * @param logProcessing
	 *        the log writer
	 * @param uniqueItem
	 *        de UniqueItem
	 * @throws ServerArchipelException
	 * @throws IOException
	 */
	public void processUniqueItem(OutputStreamWriter logProcessing, UniqueItemPool uniqueItem, ArrayList<CostPriceListPerPlant> priceLists) throws ServerArchipelException, IOException {

		long customerID = uniqueItem.getDebtOrMasterAccntRelatedCustID();
		Customer customer = new Customer(customerID);

		UniqueItemPool lastUI = getLastUniqueItem();
		CostPriceListDetail lastCpld = getLastCostPriceListDetail();

		CostPriceListDetail cpld = null;

		boolean sameCustomer = isSameCustomer(lastUI, uniqueItem);

		if (sameCustomer && lastUI != null) {
			customer = new Customer(lastUI.getDebtOrMasterAccntRelatedCustID());
		}

		boolean samePSFM = isSamePSFM(lastUI, uniqueItem);

		String message = "";

		try {

			long productID = uniqueItem.getDTOProd().getID();
			long sizeDefinitionID = uniqueItem.getDTOSize().getID();
			long finishingMethodID = uniqueItem.getDTOFM() == null ? -1 : uniqueItem.getDTOFM().getID();

			// Reuse the cost price list detail of the previous item if product, size and finishing method match
			if (!samePSFM) {
				cpld = pdCostPriceListPerPlant.getCostPriceListDetail(priceLists, productID, sizeDefinitionID, finishingMethodID,
						today);
			} else {
				cpld = lastCpld;
			}

			// These are stored before the calculation, so a failing item still becomes the
			// comparison point for the next one.
			setLastUniqueItem(uniqueItem);
			setLastCostPriceListDetail(cpld);

			// Residual value depreciation applies only when the item has a customer with a
			// positive ID. Otherwise the cost price list's pool percentage is used.
			processUniqueItem(cpld, uniqueItem.getResidualValueScheme(), uniqueItem, customer != null
					&& customer.getID() > 0);

		} catch (ServerArchipelException sae) {
			setNoErrorsUnique(getNoErrorsUnique() + 1);
			throw sae;
		} catch (Exception ex) {
			message = ex.getMessage();
			setNoErrorsUnique(getNoErrorsUnique() + 1);
		}

		String customerText = "";

		// Customer numbers of 0 or below are left blank in the log.
		if (uniqueItem.getDebtOrMasterAccntRelatedCustNumber() > 0) {
			customerText = String.valueOf(uniqueItem.getDebtOrMasterAccntRelatedCustNumber());
		}

		// Successful items are written to the log only at debug level 6 or higher, which keeps the
		// log small on large plants.
		if (debugLevel >= 6 || (message != null && message.length() > 0)) {
			// only on errors or at a high debug level
			addToUniqueLog(logProcessing, uniqueItem.getPrimaryID(), uniqueItem.getDTOProd().getCode(), uniqueItem.getDTOSize().getCode(), uniqueItem.getStatus().getCode(), customerText, message);
		}

		setNoProcessedUnique(getNoProcessedUnique() + 1);
	}

	/**
	 * Returns true if both unique items are at the same customer, otherwise false.
	 * 
	 * @param ui1
	 *        de eerste UniqueItem
	 * @param ui2
	 *        de tweede UniqueItem
	 * @return true if both unique items are at the same customer, otherwise false.
	 */
	private boolean isSameCustomer(UniqueItem ui1, UniqueItem ui2) {

		if (ui1 == null || ui2 == null) {
			return false;
		}

		long c1 = ((UniqueItemPool) ui1).getDebtOrMasterAccntRelatedCustID();
		long c2 = ((UniqueItemPool) ui2).getDebtOrMasterAccntRelatedCustID();

		// An ID of -1 means there is no customer, and two items without a customer are never
		// treated as the same customer.
		if (c1 == -1 || c2 == -1) {
			return false;
		}

		return c1 == c2;
	}

	/**
	 * Returns true if both unique items have the same product, size and finishing method, otherwise false.
	 * 
	 * @param ui1
	 *        de eerste UniqueItemPool
	 * @param ui2
	 *        de tweede UniqueItemPool
	 * @return true if both unique items have the same product, size and finishing method, otherwise false.
	 */
	private boolean isSamePSFM(UniqueItemPool ui1, UniqueItemPool ui2) {

		if (ui1 == null || ui2 == null) {
			return false;
		}

		if (ui1.getDTOProd().getID() != ui2.getDTOProd().getID()) {
			return false;
		}

		if (ui1.getDTOSize().getID() != ui2.getDTOSize().getID()) {
			return false;
		}

		// Two missing finishing methods count as a match, in line with the -1 used for the lookup.
		if (ui1.getDTOFM() == null && ui2.getDTOFM() == null) {
			return true;
		}

		if (ui1.getDTOFM() == null && ui2.getDTOFM() != null) {
			return false;
		}

		if (ui1.getDTOFM() != null && ui2.getDTOFM() == null) {
			return false;
		}

		return ui1.getDTOFM().getID() == ui2.getDTOFM().getID();
	}

	/**
	 * Calculates and stores the internal value for given unique item.
	 * 
	 * @param cpld
	 *        de CostPriceListDetail of null
	 * @param rvs
	 *        de ResidualValueScheme of null
	 * @param ui
	 *        de UniqueItem
	 * @param useResVal
	 *        whether the residual value scheme is used
	 * @throws ServerArchipelException
	 */
	private void processUniqueItem(CostPriceListDetail cpld, ResidualValueScheme rvs, UniqueItem ui, boolean useResVal)
			throws ServerArchipelException {

		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("uniqueItem", ui.getID());

		InternalValueHistory lastIVH = pdInternalValueHistory.getLastInternalValueHistory(sc);

		double prevPercentage = calculatePrevPrecentage(lastIVH, ui);
		// A previous percentage of 0 means the item has no value left to depreciate. Throwing here
		// sends the item to the error count and the log line instead of writing a new history row.
		if (prevPercentage == 0) {
			throw new RuntimeException(res.getString("Previous_percentage"));
		}

		int weeksCirc = calculateWeeksInCirc(lastIVH, ui);
		int weeksStock = calculateWeeksInStock(lastIVH, ui, cpld, prevPercentage);

		int noWashes = lastIVH == null ? 0 : lastIVH.getNumberOfWashes();

		double deprecPercCirc = 0.0;
		double deprecPercStock = 0.0;

		if (weeksCirc != 0) {

			if (ui.getBatchNumber() != null && ui.getStatus().getID() != this.statusStock.getID()) {
				throw new RuntimeException(ui.getBatchNumber());
			}

			if (useResVal) { // customer type = residual value

				if (rvs == null) {
					throw new RuntimeException(res.getString("No_residual_value"));
				}

				// calculation basis 1: weeks, 2: washes
				if (rvs.getCalculationBasis() == 1) {
					if (rvs.getInternalValueMaxWeeks() == 0) {
						throw new RuntimeException(res.getString("Internal_Value_Max"));
					} else {
						// On the weeks basis the wash count must not feed the formula. It is
						// zeroed here so the value from the last history row is not used.
						noWashes = 0;
						deprecPercCirc = 100.0 / rvs.getInternalValueMaxWeeks();
					}
				} else if (rvs.getCalculationBasis() == 2) {
					if (rvs.getInternalValueMaxWashes() == 0) {
						throw new RuntimeException(res.getString("Internal_Value_Max1"));
					}

					// On the washes basis only the washes since the last history row count. The
					// row stores the item's total washes, so subtracting it gives the increment.
					// Example: 57 total now and 50 at the last row means 7 washes, each worth
					// 100/maxWashes percent.
					noWashes = ui.getWashesTotal() - noWashes;
					deprecPercCirc = 100.0 / rvs.getInternalValueMaxWashes();
				}
			} else if (cpld != null) {
				deprecPercCirc = cpld.getDepreciationPercentagePool();
			}
		}

		if (weeksStock > 0) {
			if (cpld == null) {
				throw new RuntimeException(res.getString("Merchandize_cost"));
			} else {
				deprecPercStock = cpld.getDepreciationPercentageStock();
			}
		}

		InternalValueHistory ivh = new InternalValueHistory();
		ivh.setUniqueItem(ui);
		ivh.setNonUniqueItem(null);
		ivh.setYear(todayYear);
		ivh.setWeek(todayWeek);

		double newPerc = 0.0;

		if (!useResVal || (rvs != null && rvs.getCalculationBasis() == 1)) {
			// On calculation basis 1, and when the pool percentage is used, the circulation part
			// is counted in weeks; otherwise it is counted in washes. Example on weeks: previous
			// 80.0, 100/52 per week, 3 weeks in circulation and no stock weeks gives 80 - 5.77 =
			// 74.23, stored as 74.2.
			newPerc = prevPercentage - (deprecPercCirc * weeksCirc) - (deprecPercStock * weeksStock);
		} else {
			newPerc = prevPercentage - (deprecPercCirc * noWashes) - (deprecPercStock * weeksStock);
		}

		// The result is rounded to one decimal and never drops below 0. An item that has fully
		// depreciated therefore stores 0.0, and the next run stops at the prevPercentage check.
		ivh.setPercentage(Math.max(0, ABSNumberUtils.round(newPerc, 1)));
		ivh.setNumberOfWashes(ui.getWashesTotal());

		try {
			pdInternalValueHistory.create(ivh);
		} catch (ServerArchipelException exc) {

			if (logger.isDebugEnabled()) {
				logger.debug(" InternalValueCalculationProcess.pdInternalValueHistory.create() "
						+ exc.getMessage());
			}

			// A failed insert is swallowed when the message holds the integrity constraint code or
			// the original message holds DUP_VAL_ON_INDEX_ORA, for example when a row for this
			// item and week already exists. Any other error is rethrown. If either message is
			// null, the exception is swallowed as well.
			if (exc.getMessage() != null && !exc.getMessage().contains(String.valueOf(ExceptionHandlerServer.INTEGRITY_CONSTRAINT_PARENT))
					&& exc.getOriginalMessage() != null && !exc.getOriginalMessage().contains(String.valueOf(DUP_VAL_ON_INDEX_ORA))) {
				throw exc;
			}
		}
	}

	/**
	 * Calculates and stores the internal value for given non unique item.
	 * 
	 * @param rvs
	 *        de ResidualValueScheme of null
	 * @param nui
	 *        de NonUniqueItem
	 * @throws ServerArchipelException
	 */
	private void processNonUniqueItem(ResidualValueScheme rvs, NonUniqueItem nui) throws ServerArchipelException {

		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("nonUniqueItem", nui.getID());

		InternalValueHistory lastIVH = pdInternalValueHistory.getLastInternalValueHistory(sc);

		double prevPercentage = lastIVH != null ? lastIVH.getPercentage() : 100.0;
		if (prevPercentage == 0) {
			throw new RuntimeException(res.getString("Previous_percentage"));
		}

		// The first time, the weeks are counted from the issue date; after that, from the week of
		// the last history row.
		int weeksCirc = lastIVH != null ? getNoOfWeeks(lastIVH.getYear(), lastIVH.getWeek()) : getNoOfWeeks(nui.getIssueDate());

		double deprecPercCirc = 0.0;

		if (weeksCirc != 0) {
			if (rvs == null) {
				throw new RuntimeException(res.getString("No_residual_value"));
			}

			// calculation basis 1: weeks, 2: washes
			if (rvs.getCalculationBasis() == 1) {
				if (rvs.getInternalValueMaxWeeks() == 0) {
					throw new RuntimeException(res.getString("Internal_Value_Max"));
				}

				deprecPercCirc = 100.0 / rvs.getInternalValueMaxWeeks();
			} else if (rvs.getCalculationBasis() == 2) {
				if (rvs.getInternalValueMaxWashes() == 0) {
					throw new RuntimeException(res.getString("Internal_Value_Max1"));
				}

				// For non-unique items on the washes basis nothing depreciates, because this path
				// has no wash counts. The setting is still checked so a misconfigured scheme is
				// reported.
				deprecPercCirc = 0.0;
			}
		}

		InternalValueHistory ivh = new InternalValueHistory();
		ivh.setUniqueItem(null);
		ivh.setNonUniqueItem(nui);
		ivh.setYear(todayYear);
		ivh.setWeek(todayWeek);

		double newPerc = 0.0;

		newPerc = prevPercentage - (deprecPercCirc * weeksCirc);

		ivh.setPercentage(Math.max(0, ABSNumberUtils.round(newPerc, 1)));
		ivh.setNumberOfWashes(0);

		try {
			pdInternalValueHistory.create(ivh);
		} catch (ServerArchipelException exc) {

			if (logger.isDebugEnabled()) {
				logger.debug(" InternalValueCalculationProcess.pdInternalValueHistory.create() "
						+ exc.getMessage());
			}

			if (exc.getMessage() != null && !exc.getMessage().contains(String.valueOf(ExceptionHandlerServer.INTEGRITY_CONSTRAINT_PARENT))
					&& exc.getOriginalMessage() != null && !exc.getOriginalMessage().contains(String.valueOf(DUP_VAL_ON_INDEX_ORA))) {
				throw exc;
			}
		}

	}

	/**
	 * This method calculates the previous percentage for a unique item.
	 * 
	 * @param lastIVH
	 *        de last InternalValueHistory
	 * @param ui
	 *        de UniqueItem
	 * @return the previous percentage for a unique item.
	 */
	private double calculatePrevPrecentage(InternalValueHistory lastIVH, UniqueItem ui) {

		if (lastIVH != null) {
			return lastIVH.getPercentage();
		}

		// An item being valued for the first time from stock, and never issued, starts from its
		// quality grade. A new garment starts at 100; anything else starts at the grade's own
		// percentage. Every other first-time item starts at 100.
		if (ui.getStatus().getID() == this.statusStock.getID()
				&& ui.getUniqueItemFixedInfo().getFirstIssueDate() == null) { // firsttime

			if (ui.getUniqueItemFixedInfo().getQualityGrade() == null) {
				throw new RuntimeException(res.getString("Quality_Grade_not"));
			} else if (ui.getUniqueItemFixedInfo().getQualityGrade().isNewGarment()) {
				return 100.0;
			} else {
				return ui.getUniqueItemFixedInfo().getQualityGrade().getInternalValuePercentage();
			}
		} else {
			return 100.0;
		}
	}

	/**
	 * This method calculates the number of weeks for a unique item in stock.
	 * 
	 * @param lastIVH
	 *        de last InternalValueHistory
	 * @param ui
	 *        de UniqueItem
	 * @param cpld
	 *        de CostPriceListDetail
	 * @return the number of weeks for a unique item in stock.
	 */
	private int calculateWeeksInStock(InternalValueHistory lastIVH, UniqueItem ui, CostPriceListDetail cpld,
			double prevPercentage) {

		if (cpld == null) {
			throw new RuntimeException(res.getString("Merchandize_cost"));
		}

		if (lastIVH != null) {
			if (ui.getStatus().getID() == this.statusStock.getID()) {
				// An item still at 100 percent does not depreciate in stock until its total stock
				// weeks go past the price list's depreciation start week.
				if (prevPercentage == 100.0 && getTotalWeeksInStock(ui) <= cpld.getDepreciationStartWeek()) {
					return 0;
				} else {
					return getNoOfWeeks(lastIVH.getYear(), lastIVH.getWeek());
				}
			} else {
				return 0;
			}
		} else {//FIRST TIME HERE

			if (ui.getStatus().getID() == this.statusStock.getID()) {
				if (ui.getUniqueItemFixedInfo().getFirstIssueDate() == null) {
					// Math.max wraps only the week count, so subtracting the start week can give a
					// negative result. Callers count stock weeks only when the result is above 0.
					return Math.max(0, getNoOfWeeks(ui.getUniqueItemFixedInfo().getLastOnStockDate())) - cpld.getDepreciationStartWeek();
				} else {
					return getNoOfWeeks(ui.getUniqueItemFixedInfo().getDaysInStockPrevious(), ui
							.getUniqueItemFixedInfo().getLastOnStockDate())
							- cpld.getDepreciationStartWeek();
				}
			} else {
				return getNoOfWeeks(ui.getUniqueItemFixedInfo().getDaysInStockPrevious()) - cpld.getDepreciationStartWeek();
			}
		}
	}

	/**
	 * This method calculates the number of weeks for a unique item in circulation.
	 * 
	 * @param lastIVH
	 *        de last InternalValueHistory
	 * @param ui
	 *        de UniqueItem
	 * @return the number of weeks for a unique item in circulation.
	 */
	private int calculateWeeksInCirc(InternalValueHistory lastIVH, UniqueItem ui) {

		if (lastIVH != null) {// NOT FIRST TIME
			// Once history exists, an item in stock has no circulation weeks. Only its stock weeks
			// depreciate it.
			if (ui.getStatus().getID() == this.statusStock.getID()) {
				return 0;
			} else {
				return getNoOfWeeks(lastIVH.getYear(), lastIVH.getWeek());
			}
		} else {// FIRST TIME HERE

			if (ui.getStatus().getID() == this.statusStock.getID()) {
				if (ui.getUniqueItemFixedInfo().getFirstIssueDate() == null) {
					return 0;
				} else {
					return getNoOfWeeks(ui.getUniqueItemFixedInfo().getDaysInCircPrevIssue());
				}
			} else {
				return getNoOfWeeks(ui.getUniqueItemFixedInfo().getDaysInCircPrevIssue(), ui
						.getUniqueItemFixedInfo().getLastIssueDate());
			}
		}
	}

	/**
	 * @return the number of weeks between given year, week and current year and current week - 1
	 */
	private int getNoOfWeeks(int year, int week) {
		// The minus 1 leaves out the week of the last history row. getNoWeeksInBetween is taken to
		// count both end weeks, so consecutive weekly runs give 1 week of depreciation.
		return (ABSDateUtils.getNoWeeksInBetween(year, week, todayYear, todayWeek) - 1);
	}

	/**
	 * @param date
	 *        de Date
	 * @return the number of weeks between given date and current date
	 */
	private int getNoOfWeeks(Date date) {
		return getNoOfWeeks(ABSDateUtils.getNoDaysInBetween(date, today));
	}

	/**
	 * @param noDays
	 *        number of days in between dates
	 * @return the number of weeks for given number of days
	 */
	private int getNoOfWeeks(int noDays) {
		// Partial weeks round up. For example 1 day gives 1 week, 7 days give 1 week, 8 days give
		// 2 weeks, and 0 days give 0.
		return (noDays + 6) / 7;
	}

	/**
	 * @param noDaysPrevious
	 *        aantal dagen
	 * @param dateFrom
	 *        de Date
	 * @return the number of weeks between given date and current date
	 */
	private int getNoOfWeeks(int noDaysPrevious, Date dateFrom) {
		return getNoOfWeeks(noDaysPrevious + ABSDateUtils.getNoDaysInBetween(dateFrom, today));
	}

	/**
	 * This method calculates the number of weeks for a unique item in stock.
	 * 
	 * @param ui
	 *        de UniqueItem
	 * @return the number of weeks for a unique item in stock.
	 */
	private int getTotalWeeksInStock(UniqueItem ui) {

		if (ui.getUniqueItemFixedInfo().getLastOnStockDate() == null) {
			throw new RuntimeException(res.getString("Last_on_stock_date"));
		}

		int totalDays = ui.getUniqueItemFixedInfo().getDaysInStockPrevious()
				+ ABSDateUtils.getNoDaysInBetween(ui.getUniqueItemFixedInfo().getLastOnStockDate(), today);

		return getNoOfWeeks(totalDays);
	}

	/**
	 *
	 * Adds the given String to the log.
	 * 
	 * @param fw
	 *        the log writer
	 * @param message
	 *        the message to log
	 * @throws IOException
	 */
	private void addToLog(OutputStreamWriter fw, String message) throws IOException {
		fw.write(message + NEWLINE);
	}

	/**
	 * Adds the given String to the log.
	 * 
	 * @param fw
	 *        the log writer
	 * @param idCode
	 *        de ID code
	 * @param product
	 *        de Product
	 * @param size
	 *        de Size
	 * @param status
	 *        de Status
	 * @param customer
	 *        de Customer
	 * @param message
	 *        the message to log
	 * @throws IOException
	 */
	private void addToUniqueLog(OutputStreamWriter fw, String idCode, String product, String size,
			String status, String customer, String message) throws IOException {
		fw.write(ABSStringUtils.rightPad(idCode, 25, SPACE));
		fw.write(ABSStringUtils.rightPad(product, 15, SPACE));
		fw.write(ABSStringUtils.rightPad(size, 15, SPACE));
		fw.write(ABSStringUtils.rightPad(status, 7, SPACE));
		fw.write(ABSStringUtils.rightPad(customer, 12, SPACE));
		fw.write(ABSStringUtils.rightPad(message, 40, SPACE));
		fw.write(NEWLINE);
	}

	/**
	 * Adds the given String to the log.
	 * 
	 * @param fw
	 *        the log writer
	 * @param product
	 *        de Product
	 * @param size
	 *        de Size
	 * @param customer
	 *        de Customer
	 * @param wearer
	 *        de Wearer
	 * @param message
	 *        the message to log
	 * @throws IOException
	 */
	private void addToNonUniqueLog(OutputStreamWriter fw, String product, String size, String customer,
			String wearer, String message) throws IOException {
		fw.write(ABSStringUtils.rightPad(product, 15, SPACE));
		fw.write(ABSStringUtils.rightPad(size, 15, SPACE));
		fw.write(ABSStringUtils.rightPad(customer, 12, SPACE));
		fw.write(ABSStringUtils.rightPad(wearer, 12, SPACE));
		fw.write(ABSStringUtils.rightPad(message, 40, SPACE));
		fw.write(NEWLINE);
	}

	/**
	 * Adds the header line to the log.
	 * 
	 * @param fw
	 *        the log writer
	 * @throws IOException
	 */
	private void addHeaderLine(OutputStreamWriter fw) throws IOException {
		fw.write(ABSStringUtils.rightPad("", 114, '-'));
		fw.write(NEWLINE);
	}

	/**
	 * Return a processing log.
	 * 
	 * @param fileName
	 *        de bestandsnaam
	 * @return a File
	 */
	private static synchronized File createLogFile(String fileName) {
		//create a mask to put behind of the file name
		// if there has been a log file created in this minute, the next minute will be taken
		Calendar cal = ABSCalendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(sdfMask);
		String logMask = sdf.format(cal.getTime());
		// Two runs in the same minute would get the same file name, so the later one moves forward
		// a minute at a time until the mask differs from the last one used. lastLogMask is static
		// and this method is synchronized, so the check holds across instances in one JVM only.
		// Example: runs at 10:15 and again at 10:15 give "yyyyMMdd_10h15" and "yyyyMMdd_10h16".
		while (logMask.equals(lastLogMask)) {
			cal.add(Calendar.MINUTE, 1);
			logMask = sdf.format(cal.getTime());
		}
		lastLogMask = logMask;
		fileName = fileName + "_" + logMask + ".log";

		String folder = null;
		if (ABSFolders.getInstance().getLogFolder().length() > 0) {
			folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + LOG_DIRECTORY;
		} else {
			folder = LOG_DIRECTORY;
		}
		HelperTools.makeFolder(folder);
		return new File(folder, fileName);
	}

}
