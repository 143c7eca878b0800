package obvatia.bl.customer;
import obvatia.bl.DescriptionObject;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.product.Product;
import obvatia.dal.customer.IPDCurrency;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Implementation of business logic + services for Price updates.
 * </p>
 */
@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {

	ABSResourceBundle res;
	private ScheduledProcessLogFile logProcessing = null;
	ProxyCallbackProgressListener proxyPL;

	private boolean updateMoreCustomerPriceListType;
	private int priceUpdateListType;
	private boolean applyCurrency;
	private long currencyID;
	private Date undoPriceUpdateDate;

	private String logFileName = "";
	private String msg;
	
	private IPDCurrency pdCurrency;
	private Currency currency = null;
	private int currencyDecimals = 0;

	private Language language;

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance through this
	 * ThreadLocal; sharing one static formatter between concurrent runs could corrupt timestamps.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			// Produces names such as "20240131_14h05", with quoted literals so the underscore and
			// 'h' are copied as they are and not read as pattern letters.
			return new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
		}

	};

	/**
	 * Builds the log name as fileName_priceType_runType_timestamp.log and stores it in
	 * logFileName; the ScheduledProcessLogFile itself receives only the process name and timestamp
	 * separately.
	 */
	private ScheduledProcessLogFile createLogFile(String fileName, String priceTypeName, String runTypeName, long absLogProcessJobID, int settingLogDestination)
			throws ServerArchipelException {
		Calendar cal = ABSCalendar.getInstance();
		String timestamp = sdf.get().format(cal.getTime());
		String processName = fileName + "_" + priceTypeName + "_" + runTypeName;
		fileName = processName + "_" + timestamp + ".log";
		String folder = null;
		// With an empty configured log folder the PRICEUPDATE folder is relative to the working
		// directory.
		if (ABSFolders.getInstance().getLogFolder().length() > 0)
			folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "PRICEUPDATE";
		else
			folder = "PRICEUPDATE";
		// The folder has to exist before the log file object is created in it.
		HelperTools.makeFolder(folder);
		logFileName = fileName;
		return new ScheduledProcessLogFile(processName, timestamp, absLogProcessJobID, settingLogDestination, folder);
	}

	
	/**
	 * Routes a message both to the progress listener and to the log; a failure writing the log is
	 * only logged, so a broken log file never aborts the price update.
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

	private void addToLog(ScheduledProcessLogFile fw, String message) throws ServerArchipelException {
		addToLog(fw, message, 1);
	}

	private void addToLog(ScheduledProcessLogFile fw, String message, int priority) throws ServerArchipelException {
		fw.addMessageLinePlusNewLine(message, priority);
	}
	
	private void addNewLineToLog(ScheduledProcessLogFile fw) throws ServerArchipelException {
		addToLog(fw," ");
	}

	/**
	 * Accepts null so it can be called when the log was never created; close errors are swallowed
	 * and only logged.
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
	 * The currency chosen by the user overrides the stored one only when applyCurrency is set and
	 * currencyID is positive; otherwise the record's own currency is used.
	 */
	private int getCurrencyForNewPrice(ScheduledProcessLogFile logProcessing, long dbCurrencyID) throws Exception {
		long localCurrencyID = 0;
		if (applyCurrency && currencyID > 0)
			localCurrencyID = currencyID;
		else
			localCurrencyID = dbCurrencyID;
		// The loaded currency is cached in a field, so the database is read and the header is
		// written only when the currency changes between consecutive records.
		if (currency == null || currency.getID() != localCurrencyID) {
			currency = getCurrency(localCurrencyID);
			currencyDecimals = currency.getDecimals();
			// When several customer price list types are updated at once, the per-currency header
			// is suppressed to keep the log short.
			if (!updateMoreCustomerPriceListType) {
				addNewLineToLog(logProcessing);
				msg = res.getString("The_Following_Prices") + " " + currency.getCode() + " " + res.getString("with") + " "
						+ currencyDecimals + " " + res.getString("decimals");
				showMessage(proxyPL,logProcessing,msg,false);
				addNewLineToLog(logProcessing);
			}
		}
		// Returns the cached decimals when the currency did not change, so the value always
		// belongs to the currency last loaded.
		return currencyDecimals;
	}

	/**
	 * Loads code and decimals into a new Currency through pdCurrency; pdCurrency must be set
	 * before this is called.
	 */
	private Currency getCurrency(long currencyID) throws Exception {
		Currency currency = new Currency(currencyID);
		pdCurrency.loadInfo(currency);
		return currency;
	}

	private void showUserSelection(String name, boolean all, String from, String to) {
		String msg = name + "    : ";
		if (all)
			msg += res.getString("All");
		else
			msg += res.getString("From") + " " + from + " " + res.getString("To") + " " + to;
		showMessage(proxyPL,logProcessing,msg,false);
	}

	private void showGeneralPriceList(long generalPriceListID, String code, String priceIndexCode) {
		// Debug mode adds the internal ID in brackets after the code; a null price index code
		// prints as nothing.
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = res.getString("General_Price_List") + "    : " + code + "(" + generalPriceListID + ") " + (priceIndexCode == null ? "" : priceIndexCode);
		else
			msg = res.getString("General_Price_List") + "    : " + code + " " + (priceIndexCode == null ? "" : priceIndexCode);
		showMessage(proxyPL,logProcessing,msg,false);
	}

	/**
	 * Reason codes: 0 lists old and new price, 1 and 3 report a missing price, 2 and 4 an existing
	 * price, each with its own resource text.
	 */
	private void showProductRent(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, Product product, long sizeID, String sizeCode, long finishingMethodID,
			String finMethodCode, int changesPerWeek, double oldPrice, double newPrice, int noDecimals, int reason) {
		String msg = null;
		long productID = product.getID();
		String productCode = product.getCode();
		DescriptionObject desc = product.getDescription(language);
		// The description can be missing either as a null object or as a null text; both become
		// empty so the padding arithmetic below cannot fail.
		String productDescription = desc == null ? "" : desc.getDescription();
		if (productDescription == null)
			productDescription = "";
		// dupSP pads each field to a fixed column width, e.g. code "AB" gets 10 spaces to reach
		// 12; values longer than the width get no padding and push later columns right.
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = productCode + "(" + productID + ")" + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " "
					+ sizeCode + "(" + sizeID + ")" + dupSP(12 - sizeCode.length()) + " " + finMethodCode + "(" + finishingMethodID + ")"
					+ dupSP(6 - finMethodCode.length());
		else
			msg = productCode + dupSP(12 - productCode.length()) + "     " + productDescription + dupSP(30 - productDescription.length()) + " " + sizeCode
					+ dupSP(12 - sizeCode.length()) + " " + finMethodCode + dupSP(12 - finMethodCode.length());
		// Only list types 3 and 4 have a changes-per-week column.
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
		// In multi-list mode only actual price changes (reason 0) are shown; skip reasons are
		// dropped.
		if (!updateMoreCustomerPriceListType || reason == 0) {
			showMessage(proxyPL,fw,msg,false);
		}
	}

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
		// During an undo run (undoPriceUpdateDate set) reasons 1 and 4 use different texts.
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
		// Same filtering as for rents: skipped items are hidden when several list types are
		// updated.
		if (!updateMoreCustomerPriceListType || reason == 0)
			showMessage(proxyPL,fw,msg,false);
	}

	private void showProduct(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, Product product, long sizeID, String sizeCode, double oldPrice,
			double newPrice, int noDecimals, int reason) {
		String msg = null;
		long productID = product.getID();
		String productCode = product.getCode();
		DescriptionObject desc = product.getDescription(language);
		String productDescription = desc == null ? "" : desc.getDescription();
		if (productDescription == null)
			productDescription = "";
		// Without finishing method the size column is widened to 20 in normal mode to keep the
		// price column aligned.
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
		if (!updateMoreCustomerPriceListType || reason == 0)
			showMessage(proxyPL,fw,msg,false);
	}

	private void showWearerEmployment(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String wearerNumber, String wearerName, String employmentSequence,
			double oldPrice, double newPrice, int noDecimals, int reason) {

		// Wearer rows use fixed widths of 9, 35 and 11 characters; unlike the product rows they
		// are always shown, even in multi-list mode.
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

	private void showWearerInventory(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String wearerNumber, String wearerName, Product product, String sizeCode,
			String finMethodCode, double oldPrice, double newPrice, int noDecimals, int reason) {
		String productCode = product.getCode();
		DescriptionObject desc = product.getDescription(language);
		String productDescription = desc == null ? "" : desc.getDescription();
		if (productDescription == null)
			productDescription = "";

		// Widths here are one wider than the product layout's to leave a separating space between
		// columns.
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

	private void showWeighingCategory(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long weighingCategoryID, String weighingCategoryCode,
			double oldPrice, double newPrice, int noDecimals, int reason) {
		String msg = null;
		// Non-debug mode adds four spaces in place of the bracketed ID so the price column lines
		// up roughly the same.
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
	 * Repair types also show a per-minute price next to the unit price, both with the same decimal
	 * count.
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
		// Repair type, special charge and wearer function rows are shown regardless of multi-list
		// mode.
		showMessage(proxyPL,fw,msg,false);
	}

	private void showCustomer(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long customerID, long customerNumber, String customerDescription) {
		// The padding is based on the digit count of the customer number, e.g. 12345 gets 7
		// spaces.
		if (ExceptionHandlerBase.isDebugWorkingMode())
			msg = res.getString("Customer_") + " " + customerNumber + "(" + customerID + ")" + dupSP(12 - ("" + customerNumber).length()) + " " + customerDescription;
		else
			msg = res.getString("Customer_") + " " + customerNumber + dupSP(12 - ("" + customerNumber).length()) + " " + customerDescription;
		showMessage(proxyPL,fw,msg,false);
	}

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
	 * Returns a string of noDecimals zeros, e.g. 2 gives "00"; zero gives an empty string.
	 */
	private String decimals(int noDecimals) {
		StringBuffer str = new StringBuffer(noDecimals);
		for (int i = 0; i < noDecimals; i++) {
			str.append("0");
		}
		return new String(str);
	}

	/**
	 * Returns length spaces; zero or negative lengths give an empty string, so overlong fields
	 * never cause an error.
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

}
