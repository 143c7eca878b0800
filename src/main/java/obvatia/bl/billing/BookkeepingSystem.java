/*
 * Turns accounts-receivable transactions into bookkeeping export files. It writes either a
 * separator-delimited FIBU file of IH header and ID line records or a comma-joined fixed-width
 * EXACT file, plus optional debtor and client files. exportTransactionsFibu checks the setup,
 * names the files and passes each transaction through the transactional proxy to
 * processARTransaction, which writes records through exportHeaderAndLineFibu and queues debtors
 * and clients for getDebtorAsString and getPWBDebtorAsString. exportTransactionsExact builds
 * ExportExact lines in one loop through processHeader and processLine. processTransactions sets
 * status 1 on balanced transactions, while both exports set status 2, and every file is written
 * through ProcessLogFile.
 */
package obvatia.bl.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.customer.SalesArea;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDARTransLedgerAccounts;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDMarketSegment;
import obvatia.dal.customer.IPDPaymentTerms;
import obvatia.dal.customer.IPDSalesArea;
import obvatia.dal.customer.PDCountry;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.pwb.IPDClientBillingInfo;
import obvatia.dal.pwb.IPDClientContactPerson;
import obvatia.dal.pwb.IPDDepartmentRoom;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class BookkeepingSystem implements MethodObject {

    /**
     * Padding character for the fixed-width EXACT fields built by formatLong and
     * formatStringAsNumber. It also pads the label of the totals row in the export and processing
     * logs, so totals line up under their columns.
     */
    private static final char SPACE = ' ';
    /**
     * Written in place of the active field separator whenever a free-text value or code would
     * otherwise contain it. getTextToExport and the FIBU record builders apply it before a value
     * is appended, so a value can never add a column of its own.
     */
    private static final char REPLACE_SEPARATOR = ',';
    /**
     * Joins every field of the EXACT account records, whatever the FIBU separator setting is.
     * EXACT lines are therefore always comma-joined, even when the FIBU records of the same system
     * use ';'.
     */
    private static final char EXACT_SEPARATOR = ',';
    /**
     * Line ending written after every line by ProcessLogFile.addMessageLine. Export files
     * therefore end their lines with CR LF on every platform, whatever the server's own line
     * separator is.
     */
    private static final String NEWLINE = "\r\n";
    /**
     * Used only between the column titles that ProcessLogFile.addHeader writes into log files.
     * Export data files never contain it, because they are started before their first line and get
     * no header.
     */
    private static final String TAB = "\t";

    /**
     * Slot indexes into the three-element totals array that exportTransactionsFibu creates and
     * processARTransaction adds to in place. The same order (gross, VAT, net) is used when the
     * totals row is printed.
     */
    private static final int TOTAL_GROSS = 0;
    private static final int TOTAL_VAT = 1;
    private static final int TOTAL_NET = 2;

    ////////////////////////////////////////////////////////////////////
    /*
    Objects for data load
     */
    protected IPDAddress pdAddress;
    /**
     * Each data-access object here either answers a lookup or fills the object passed to it
     * through load or loadInfo. The methods in this class read an object's fields only after the
     * matching call, so a load must stay ahead of every read that depends on it.
     */
    protected IPDARTransaction pdARTransaction;
    protected IPDARTransLedgerAccounts pdARTransLedgerAccounts;
    protected IPDInvoiceHeader pdInvoiceHeader;
    protected IPDTaxGroup pdTaxGroup;
    protected IPDBusinessUnit pdBusinessUnit;
    protected IPDBankInstitution pdBankInstitution;
    protected IPDContactPerson pdContactPerson;
    protected IPDCurrency pdCurrency;
    protected IPDCustomer pdCustomer;
    protected IPDCountry pdCountry;
    protected IPDCustomerBillingInfo pdCustomerBillingInfo;
    protected IPDMarketSegment pdMarketSegment;
    protected IPDPaymentTerms pdPaymentTerms;
    protected IPDSalesArea pdSalesArea;
    protected IPDEmployee pdEmployee;
    protected IPDPlant pdPlant;

    /**
     * Client billing info and client contacts feed the client debtor records, the client debtor
     * number on FIBU headers and EXACT lines, and the client lookups that queue clients in account
     * mode 2.
     */
    protected IPDClientBillingInfo pdClientBillingInfo;
    protected IPDClientContactPerson pdClientContactPerson;

    /**
     * These four are used only in getPWBDebtorAsString. They walk a resident client's room,
     * department, distribution point and delivery point down to the delivery address that becomes
     * its invoice address.
     */
    protected IPDDepartmentRoom pdDepartmentRoom;
    protected IPDDepartment pdDepartment;
    protected IPDDistributionPoint pdDistributionPoint;
    protected IPDDeliveryPoint pdDeliveryPoint;
    /////////////////////////////////////////////////////////////////////

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Export dates use day-month-year with dashes, so a transaction on day 5 of month 3 is written
     * as "05-03-" followed by the four-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Date suffix for suffix setting 1: year, month and day joined by dashes. Because the year
     * comes first, file names with this suffix sort in date order.
     */
    private final SimpleDateFormat dateFormatFile = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The file-name timestamp has no separators inside the time part, so it stays usable in a file
     * name.
     */
    private final SimpleDateFormat dateFormatFileTimestamp = new SimpleDateFormat("yyyy-MM-dd'_'HHmmss");
    /**
     * Fixed when this object is created, not per export run. Every date suffix on a file name uses
     * this moment.
     */
    private final Date currentDate = new Date(ABSCalendar.getInstance().getTime().getTime());


    /**
     * Builds a fresh number format per call, because callers change its fraction digits. A shared
     * instance would leak those digit settings from one field into the next.
     */
    public DecimalFormat getFloatFormat(ABSResourceBundle res) throws ServerArchipelException {
        // By default this prints one or two decimals, rounded half up, with no grouping. For
        // example, 1234.567 becomes "1234.57" and 5 becomes "5.0".
        DecimalFormat floatFormat = new DecimalFormat("###0.0#");
        // HALF_UP rounds a value that lies exactly halfway up. For example, 0.125 with two
        // fraction digits prints as 0.13, where the default HALF_EVEN rounding of DecimalFormat
        // would print 0.12.
        floatFormat.setRoundingMode(RoundingMode.HALF_UP);
        // getDecimalFormatSymbols hands back a copy of the symbols. The changed decimal separator
        // only takes effect once the copy is set back on the format a few steps below.
        DecimalFormatSymbols dfs = floatFormat.getDecimalFormatSymbols();
        // A setting value of 0 selects a dot as the decimal sign. Any other value, including the 0
        // returned when the setting can't be read, and every non-zero value, selects a comma.
        dfs.setDecimalSeparator((getIntSystemSetting("EXPBOOKKEEPINGDECIMALSIGN", res) == 0 ? '.' : ','));
        floatFormat.setDecimalFormatSymbols(dfs);
        // Turning grouping off keeps thousands separators out of the output. 1234567.5 prints as
        // 1234567.5, so a comma used as the decimal sign can't be mistaken for a group mark.
        floatFormat.setGroupingUsed(false);
        return floatFormat;
    }

    /**
     * Returns null when no bank is flagged with the default-laundry-bank code. The FIBU export
     * checks this first and stops without writing anything.
     */
    private BankInstitution getDefaultLaundryBank() throws ServerArchipelException {
        BankInstitution defaultLaundryBank = null;
        try {
            // Looks up the id of the bank row whose DEFAULTLAUNDRYBANK column holds Y. When no row
            // matches, the ExhaustedResultSetException caught below turns the result into null
            // instead of failing the caller.
            long idBank = HelperService.getIDByCode("BANKINSTITUTION", "DEFAULTLAUNDRYBANK", "BANKINSTITUTION_ID", "Y");
            defaultLaundryBank = new BankInstitution(idBank);
            // The bank, its address and its country are loaded in turn. Debtor and client records
            // read the laundry bank's street, city, zip code and country code straight from these
            // objects, so all three loads must happen.
            pdBankInstitution.loadInfo(defaultLaundryBank);
            pdAddress.loadInfo(defaultLaundryBank.getAddress());
            pdCountry.loadInfo(defaultLaundryBank.getCountry());
        } catch (ExhaustedResultSetException e) {
            defaultLaundryBank = null;
        }

        return defaultLaundryBank;
    }

    /**
     * Always yields exactly three separator-prefixed tax slots, whatever the list size. Extra
     * groups beyond three are dropped and missing ones are left empty.
     */
    public String getFormattedTaxPercentages(
            List<TaxGroup> taxPercentages,
            Date date,
            DecimalFormat floatFormat,
            char separator) {
        // Starts empty and is only ever extended. A non-null list and a null list therefore both
        // yield exactly three separators, each followed by a rate or by nothing.
        String strVAT = "";
        if (taxPercentages != null) {
            Iterator<TaxGroup> it = taxPercentages.iterator();
            int count = 0;
            StringBuilder strVATSB = new StringBuilder();
            // Each group contributes its old rate when the transaction date lies before the
            // group's rate start date, and its current rate otherwise.
            while (it.hasNext() && count < 3) {
                TaxGroup taxGroup = it.next();
                // A transaction dated on the rate start date itself compares as 0 and takes the
                // current rate. Only dates strictly before the start date take the old rate.
                if (ABSDateUtils.compareSQLDates(date, taxGroup.getStartDateTaxRate()) < 0) {
                    strVATSB.append(separator);
                    // The caller sets the format's fraction digits beforehand.
                    // exportTransactionsFibu fixes them at two before calling this, so a rate of
                    // 21 prints as 21.00 rather than the default 21.0.
                    strVATSB.append(floatFormat.format(taxGroup.getOldTaxRate()));
                } else {
                    strVATSB.append(separator);
                    strVATSB.append(floatFormat.format(taxGroup.getTaxRate()));
                }
                count++;
            }

            // Pads with empty slots, so two groups with rates 21 and 9 and separator ';' give
            // ";21.00;9.00;" when two decimals and a dot are in force.
            for (int i = count; i < 3; i++) {
                strVATSB.append(separator);
            }
            strVAT += strVATSB.toString();
        } else {
            // A null list gives three bare separators, keeping later header columns in place.
            strVAT = strVAT + separator + separator + separator;
        }
        return strVAT;
    }

    /**
     * FIBU export. It writes one CSV of invoice header and line records, then optionally a debtor
     * file and a client file. The exportAccount parameter selects debtors: 0 means none, 1 means
     * every debtor, and 2 means only the bill-to customers met in the given transactions.
     */
    public void exportTransactionsFibu(CallbackObject pl,
                                       ArrayList arTransactions,
                                       int period,
                                       int exportAccount)
            throws ServerArchipelException {
        // Wraps the caller's callback so that messages, bar units, errors and the final endProcess
        // all go through one listener object.
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        ProcessLogFile exportFile = null;
        ProcessLogFile exportAccFile = null;
        ProcessLogFile exportClientFile = null;
        ProcessLogFile logFile = null;
        // Messages are taken from the InvoiceGenerator_Res bundle in the current user's language
        // code, lowered, combined with the server's default country.
        ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", new Locale(getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
        // Read once here and handed to the debtor and client records. getHeaderAsStringFIBU reads
        // the same setting again for every header it builds.
        int creditSqueezeType = getIntSystemSetting("CREDITSQUEEZETYPE", res);
        boolean usePWB = hasModule(ABSModules.PWBBASIS);
        // A value of 1 adds internal business unit columns to headers and to debtor and client
        // records, and on FIBU lines also the business unit and sales area codes. Any other value
        // leaves them out.
        int internalBusinessUnit = getIntSystemSetting("INTERNALBUSINESSUNIT", res);
        // Field separator for every record of this run. It starts as ';' and can only change to
        // ',' in the bookkeeping system 6 branch further down.
        char separator = ';';
        // One format is shared by all debtor and client records of this run. Each record method
        // resets its fraction digits before formatting, so settings left by one record can't reach
        // the next.
        DecimalFormat floatFormat = getFloatFormat(res);
        try {
            // Because startProcess and everything after it run inside the try, every exit below,
            // including the early return for a missing bank, reaches endProcess in the finally
            // block.
            proxyPL.startProcess();
            // Without a default laundry bank, debtor records could have no bank to fall back on,
            // so the run ends before any file is opened.
            if (getDefaultLaundryBank() == null) {
                proxyPL.setErrorMessage(res.getString("msgDefaultLaundryBank"));
                return;
            }

            // With US-style tax definitions, only one taxable country may exist. Otherwise the
            // three tax slots per header would be ambiguous.
            boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(ServerSessionMgr.getCurrentSession());
            if (isTaxDefinitionUS) {
                if (PDCountry.getNumberOfTaxableCountries() > 1) {
                    // This exception is raised inside the try. The catch below reports it to the
                    // listener and logs it, so the caller sees a normal return rather than the
                    // exception.
                    throw new ServerArchipelException(
                      "Export transaction to Fibu can not be started because tax is defined for multiple countries !"
                    );
                }
            }

            // Each setting reader reports a failure and then returns null, false or 0. A setting
            // that can't be read therefore lets the run go on with that default instead of
            // stopping here.
            String exportDirName = getStringSystemSetting("FINEXPORTDIRECTORY", res);
            String exportFileName = getStringSystemSetting("FINEXPORTFILENAME", res);
            String exportAccFileName = getStringSystemSetting("FINEXPACCFILENAME", res);
            String exportClientFileName = getStringSystemSetting("FINEXPCLIENTFILENAME", res);
            int suffix = getIntSystemSetting("FINEXPORTFILENAMESUFFIX", res);
            // The suffix setting controls the file name: 0 uses the configured name as is, 1 adds
            // the date, and 2 adds the date and time. Any other value leaves exportFile null, and
            // the later start call then fails into the generic error handler.
            if (suffix == 0) {
                // Suffix 0 writes straight to the configured name, and files are opened with
                // append off. Each run with this setting replaces the previous export file.
                exportFile = new ProcessLogFile(exportDirName, exportFileName);
            } else if (suffix == 1) {
                // Only an extension found after the first character counts. Upper case is tried
                // first, and the result always ends in lower-case ".csv". For example, "fin.CSV"
                // with suffix 1 becomes "fin_" + yyyy-MM-dd + ".csv".
                int idx =  exportFileName.indexOf(".CSV");
                if (idx <= 0) {
                    idx =  exportFileName.indexOf(".csv");
                }
                if (idx > 0) {
                    exportFile = new ProcessLogFile(exportDirName, exportFileName.substring(0, idx) + "_" + dateFormatFile.format(currentDate) + ".csv");
                } else {
                    // Without a .csv or .CSV extension the whole configured name is kept. A name
                    // fin therefore becomes fin_, then the date, then .csv.
                    exportFile = new ProcessLogFile(exportDirName, exportFileName + "_" + dateFormatFile.format(currentDate) + ".csv");
                }
            } else if (suffix == 2) {
                int idx =  exportFileName.indexOf(".CSV");
                if (idx <= 0) {
                    idx =  exportFileName.indexOf(".csv");
                }
                if (idx > 0) {
                    // The time part comes from currentDate, which is fixed when this object is
                    // created. Runs made through the same object therefore share the same date and
                    // time in their file names.
                    exportFile = new ProcessLogFile(exportDirName, exportFileName.substring(0, idx) + "_" + dateFormatFileTimestamp.format(currentDate) + ".csv");
                } else {
                    exportFile = new ProcessLogFile(exportDirName, exportFileName + "_" + dateFormatFileTimestamp.format(currentDate) + ".csv");
                }
            }
            // When true, headers, lines and debtor records write a customer's legacy number where
            // one exists, and fall back to the plain customer number otherwise.
            boolean exportLegacyCode = getBooleanSystemSetting("FINEXPORTLEGACYCODE", res);
            // This export checks values 3 and 6. Value 6 changes titles, the separator option, the
            // ledger-line loader and several columns, and values 3 and 6 both add the delivery
            // customer column on lines.
            int bookKeepingSystem = getIntSystemSetting("BOOKKEEPINGSYSTEM", res);
            // The log goes to the processes subfolder of the log folder, named ExportInvoices plus
            // a timestamp. Starting it at once writes its Started at banner before any message.
            logFile = new ProcessLogFile("ExportInvoices");
            logFile.start();
            // The progress bar gets one unit for invoices, a second for debtors when accounts are
            // exported, and a third for clients when the PWB module is present.
            if (exportAccount == 0) {
                proxyPL.setNoOfUnitsBar(1);
            } else if (usePWB){
                proxyPL.setNoOfUnitsBar(3);
            } else {
                proxyPL.setNoOfUnitsBar(2);
            }

            // Filled by processARTransaction only in account mode 2. Mode 1 replaces both lists
            // after the transaction loop, and mode 0 never reads them.
            ArrayList accounts = new ArrayList();
            ArrayList clients = new ArrayList();
            // Bookkeeping system 6 has its own titles, and it is the only system for which the CSV
            // grid separator setting can switch the field separator from ';' to ','.
            if (bookKeepingSystem != 6) {
                showMessage(proxyPL, logFile, res.getString("Export_AR_Invoices_to"), res);
            } else {
                showMessage(proxyPL, logFile, res.getString("ExportARInvoices_Aspect4"), res);
                // A CSVGRIDEXPORTSEPARATOR value of 1 switches every record of this run, including
                // debtor and client records, to commas. Any other value keeps ';'.
                if (getIntSystemSetting("CSVGRIDEXPORTSEPARATOR", res) == 1) {
                    separator = ',';
                }
            }
            // Each showMessage call sends the text to the listener and appends it to the log file,
            // so the screen and the log carry the same lines.
            showMessage(proxyPL, logFile, res.getString("Started_at") + ABSDateUtils.getDateTime(), res);
            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            showMessage(proxyPL, logFile,
                    ABSStringUtils.LeftPad(res.getString("Invoice"), 12) +
                            ABSStringUtils.LeftPad(res.getString("Date"), 12) +
                            ABSStringUtils.LeftPad(res.getString("Customer_1"), 12) +
                            ABSStringUtils.LeftPad(res.getString("Gross_Amount"), 12) +
                            ABSStringUtils.LeftPad(res.getString("VAT_Amount"), 12) +
                            ABSStringUtils.LeftPad(res.getString("Net_amount"), 12), res);
            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            // Opened explicitly before any line is added. Otherwise the first addMessageLine would
            // start the file and write the log-style column header into the export data.
            exportFile.start();
            double[] totals = {0, 0, 0}; // gross, VAT, net
            // Tax percentages in the header are always printed with exactly two decimals.
            floatFormat.setMinimumFractionDigits(2);
            floatFormat.setMaximumFractionDigits(2);
            // The data layer supplies the country marked as taxable. The result can be null, which
            // is handled right below.
            Country defaultTaxableCountry = pdCountry.getTaxableCountry();
            // The placeholder country id -1 makes every bill-to country compare as foreign, so
            // each transaction loads its own country's tax groups.
            if (defaultTaxableCountry == null) {
                defaultTaxableCountry = new Country(-1);
            }
            // Loaded once and handed to every processARTransaction call. Bill-to customers in this
            // country reuse it, so their tax groups are not loaded again per transaction.
            List<TaxGroup> taxPercentages = pdTaxGroup.loadTaxGroupsForCountry(defaultTaxableCountry.getID());
            // Sized to the transaction count. Each processARTransaction call advances it once,
            // including calls for child invoices that write nothing of their own.
            proxyPL.setNoOfSubunitsBar(arTransactions.size());
            // Each call below consumes exactly one element of this iterator. It runs through the
            // proxy so every transaction gets its own committed transaction, and a failure aborts
            // the loop while earlier transactions stay exported.
            Iterator it = arTransactions.iterator();
            while (it.hasNext()) {
                // The totals array is changed in place, so the returned array is not needed here.
                // The loop ends only when processARTransaction has consumed the last element of
                // the iterator.
                runThroughProxy(this).processARTransaction(totals, period, exportAccount,
                        proxyPL, exportFile, logFile,
                        exportLegacyCode, bookKeepingSystem, accounts, clients, defaultTaxableCountry, taxPercentages, it, separator);
            }
            // Completes the invoices unit of the progress bar before the totals row is printed.
            proxyPL.incrementBar();
            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            // Rounding to six places removes floating-point noise that builds up from many
            // additions before the totals are printed.
            totals[TOTAL_GROSS] = ABSNumberUtils.round(totals[TOTAL_GROSS], 6);
            totals[TOTAL_VAT] = ABSNumberUtils.round(totals[TOTAL_VAT], 6);
            totals[TOTAL_NET] = ABSNumberUtils.round(totals[TOTAL_NET], 6);
            // The totals are printed with Java's default double text. 100 shows as 100.0, and
            // values of ten million or more switch to exponent form, for example 1.2345678E7.
            showMessage(proxyPL, logFile,
                    ABSStringUtils.rightPad(res.getString("Total_"), 36, SPACE) +
                            ABSStringUtils.LeftPad("" + totals[TOTAL_GROSS], 12) +
                            ABSStringUtils.LeftPad("" + totals[TOTAL_VAT], 12) +
                            ABSStringUtils.LeftPad("" + totals[TOTAL_NET], 12), res);
            // With exportAccount 0 the run stops here. The finally block still closes the files
            // and ends the progress.
            if (exportAccount == 0) {
                return;
            } else if (exportAccount == 1) {
                // Mode 1 replaces the list collected per transaction with every debtor, and, when
                // PWB is present, every client debtor.
                accounts = pdCustomer.getAllDebtors();
                if (usePWB) {
                    clients = pdClientBillingInfo.getAllDebtorsForBookkeeppingSystem(-1);
                }
            }
            // The finish time is logged only when accounts are exported. With mode 0 the method
            // already returned above without this line.
            showMessage(proxyPL, logFile, res.getString("Finished_at_") + ABSDateUtils.getDateTime(), res);

            showMessage(proxyPL, logFile, "", res);
            // The account file never gets a date suffix and is opened with append off, so each run
            // replaces the previous account file.
            exportAccFile = new ProcessLogFile(exportDirName, exportAccFileName);
            // Started before the first record for the same reason as the transaction file:
            // otherwise the first addMessageLine would write the log column header into the
            // account data.
            exportAccFile.start();
            showMessage(proxyPL, logFile, "", res);
            if (bookKeepingSystem != 6) {
                showMessage(proxyPL, logFile, res.getString("Export_Accounts"), res);
            } else {
                showMessage(proxyPL, logFile, res.getString("Export_Accounts_Aspect4"), res);
            }
            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            showMessage(proxyPL, logFile,
                    ABSStringUtils.LeftPad(res.getString("Number_"), 12) + "    " +
                            res.getString("Name"), res);
            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            it = accounts.iterator();
            proxyPL.setNoOfSubunitsBar(accounts.size());
            ArrayList rowInfo = null;
            while (it.hasNext()) {
                Debtor debtor = (Debtor) it.next();
                // In mode 2 the debtors were already loaded while their transactions were
                // processed. Only mode 1 has to load them here.
                if (exportAccount == 1) {
                    // Billing info is keyed by the debtor's own id, so each debtor in mode 1 gets
                    // its billing info loaded fresh before its record is built.
                    debtor.setCustomerBillingInfo(new CustomerBillingInfo(debtor.getID()));
                    pdCustomer.loadInfo(debtor);
                    try {
                        pdCustomerBillingInfo.loadInfo(debtor.getCustomerBillingInfo());
                    } catch (NoDataFoundException ee) {
                        // The debtor's number and name go to the progress and log output before
                        // the exception is passed to the server handler.
                        showMessage(proxyPL, logFile, res.getString("Debtor") + " " + debtor.getNumber() + " " + debtor.getName() + " " + res.getString("msgNoBillingInfo"), res);
                        ExceptionHandlerServer.handle(ee);
                    }
                    // Payment terms are loaded only when the billing info names them.
                    // getDebtorAsString then reads their code, days and discount values.
                    if (debtor.getCustomerBillingInfo().getPaymentTerms() != null) {
                        pdPaymentTerms.loadInfo(debtor.getCustomerBillingInfo().getPaymentTerms());
                    }
                }
                // For system 6, extra customer columns are fetched and appended to the debtor
                // record. Otherwise rowInfo stays null, or keeps the previous debtor's values once
                // it has been set.
                if (bookKeepingSystem == 6) {
                    rowInfo = pdCustomer.getCustomerInfoForAspect4(debtor.getID());
                }
                // Uses the shared float format and the run's separator, so account records follow
                // the same decimal sign and field separator as the invoice file.
                String line = getDebtorAsString(debtor, exportLegacyCode, rowInfo, creditSqueezeType, internalBusinessUnit, separator, floatFormat);
                exportAccFile.addMessageLine(line, res);
                showMessage(proxyPL, logFile, ABSStringUtils.LeftPad("" + debtor.getNumber(), 12) + "    " + debtor.getName(), res);
                proxyPL.incrementSubUnitsBar();
                // Removing each exported entry frees the list as the run goes. It does not change
                // the output.
                it.remove();
            }
            proxyPL.incrementBar();
            showMessage(proxyPL, logFile, "", res);
            if (usePWB) {
                // The client list is checked for null and emptiness. When there are no clients, no
                // client file is started, so none is created and none is overwritten.
                if (clients != null && !clients.isEmpty()) {
                    // A client file name of "_" or null means client records go into the debtor
                    // file instead, and the record layout changes to match.
                    if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
                        // The separate client file is started explicitly here, like the other
                        // export files, so no log column header reaches its data.
                        exportClientFile = new ProcessLogFile(exportDirName, exportClientFileName);
                        exportClientFile.start();
                    }
                    it = clients.iterator();
                    proxyPL.setNoOfSubunitsBar(clients.size());
                    while (it.hasNext()) {
                        Client client = (Client) it.next();
                        // The client file name is passed on because it selects which of the two
                        // record layouts getPWBDebtorAsString builds.
                        String line = getPWBDebtorAsString(client, bookKeepingSystem, creditSqueezeType, internalBusinessUnit, separator, floatFormat, exportClientFileName);
                        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
                            exportClientFile.addMessageLine(line, res);
                        } else {
                            exportAccFile.addMessageLine(line, res);
                        }
                        // The log lists clients by their client debtor number, not by the number
                        // of their customer.
                        showMessage(proxyPL, logFile, ABSStringUtils.LeftPad("" + client.getBillingInfo().getDebtorNr(), 12) + "    " + client.getName(), res);
                        proxyPL.incrementSubUnitsBar();
                        it.remove();
                    }
                    showMessage(proxyPL, logFile, "", res);
                }
                // The client unit of the bar is completed whenever PWB is present, even when no
                // client record was written.
                proxyPL.incrementBar();
            }
        } catch (ServerArchipelException ex) {
            // Errors are reported to the progress listener and logged, not rethrown. Files written
            // so far are kept, and transactions already marked as exported stay marked.
            proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage3") + ex.getOriginalMessage());
            // Logged only. The method returns normally after the finally block, so the caller
            // learns of the failure only through the listener's error message.
            ExceptionHandlerServer.handleWithLogOnly(ex, "Export FIBU");
        } catch (Exception ex) {
            proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage3") + ex.getMessage());
            ExceptionHandlerServer.handleWithLogOnly(ex, "Export FIBU");
        } finally {
            // Each end call closes only a file that was actually opened; files never started are
            // skipped without creating them.
            if (logFile != null) {
                logFile.end(res);
            }
            if (exportFile != null) {
                exportFile.end(res);
            }
            if (exportAccFile != null) {
                exportAccFile.end(res);
            }
            if (exportClientFile != null) {
                exportClientFile.end(res);
            }
            // The listener is ended last, on every path out of the try, including the early
            // returns and caught errors.
            proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
        }
    }

    /**
     * Each call runs in its own committed transaction and must be invoked through the proxy for
     * that to take effect. It reads the next transaction from the given iterator, so the caller
     * must check hasNext first. The totals array is updated in place and also returned.
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public double[] processARTransaction(double[] totals, int period, int exportAccount,
										ProxyCallbackProgressListener proxyPL, ProcessLogFile exportFile, ProcessLogFile logFile,
										boolean exportLegacyCode, int bookKeepingSystem, ArrayList accounts, ArrayList clients,
										Country defaultTaxableCountry, List<TaxGroup> taxPercentages, Iterator it, char separator) throws ServerArchipelException{
		// Consumes exactly one element. The caller's hasNext check is the only guard against
		// reading past the end of the iterator.
		ARTransaction at = (ARTransaction) it.next();
		Client arTransClient = null;

		// Loads the transaction first, because the customer links, currency, business unit and
		// invoice header read below all come from it.
		pdARTransaction.loadInfo(at);
		// The bill-to customer is built as a Debtor so that it can go into the mode 2 account list
		// and later be formatted by getDebtorAsString.
		Debtor billToCustomer = new Debtor(at.getBillToCustomerLinK().getID());
		Customer delToCustomer = new Customer(at.getDelToCustomerLink().getID());
		// Billing info starts keyed by the bill-to customer's own id, and is switched to the
		// separate debtor further down when there is one.
		billToCustomer.setCustomerBillingInfo(new CustomerBillingInfo(billToCustomer.getID()));

		// The tax amount is rounded to the currency's invoice decimals before it is exported or
		// totalled.
		at.setTaxAmount(ABSNumberUtils.round(pdARTransaction.getTaxAmount(at), at.getCurrency().
				getInvoiceAmountDecimals()));
		InvoiceHeader invoiceHeader = at.getInvoiceHeader();
		// Module flags, the company name, the resource bundle and a fresh float format are read
		// again on every call instead of being passed in by the caller.
		boolean usePWB = hasModule(ABSModules.PWBBASIS);
		boolean hasWeekStatistics = hasModule(ABSModules.WEEKSTATISTICS);
		ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", new Locale(getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
		// The company short name decides whether the PHS-specific columns and lookups apply; the
		// comparison ignores case.
		boolean isPHS = (CustomerCode.PHS.getCode().equalsIgnoreCase(getCompanyShortName()));
		DecimalFormat floatFormat = getFloatFormat(res);
		// The invoice header can be null. Every later use of it in this method, and in the record
		// builders it is passed to, is guarded or optional.
		if (invoiceHeader != null) {
			pdInvoiceHeader.loadInfo(invoiceHeader);
		}
		pdBusinessUnit.loadInfo(at.getBusinessUnit());
		pdCurrency.loadInfo(at.getCurrency());
		pdCustomer.loadInfo(billToCustomer);
		pdCustomer.loadInfo(delToCustomer);
		ContactPerson phsContactPerson = null;
		if (isPHS) {
			// For PHS the header needs the delivery customer's contact phone, mobile, fax and
			// e-mail, and the zip code of its mail address, so the contact is fetched and the
			// address loaded here.
			phsContactPerson = pdContactPerson.getContactPersonForPHSFibuExport(delToCustomer.getID());
			pdAddress.loadInfo(delToCustomer.getMailAddress());
		}
		String strVAT;
		// Customers in the default taxable country reuse the tax groups loaded once for the run.
		// Other countries load theirs for each transaction.
		if (billToCustomer.getCountry().getID() ==
				defaultTaxableCountry.getID()) {
			// Both branches pass the transaction date, so the old rate applies to transactions
			// dated before a group's rate start date.
			strVAT = getFormattedTaxPercentages(taxPercentages, at.getArtransactionDate(), floatFormat, separator);
		} else {
			strVAT = getFormattedTaxPercentages(pdTaxGroup.loadTaxGroupsForCountry(
					billToCustomer.getCountry().getID()), at.getArtransactionDate(), floatFormat, separator);
		}
		try {
			// When the bill-to customer has a separate debtor, the billing info and payment terms
			// come from that debtor.
			if (billToCustomer.getDebtor().getID() != billToCustomer.getID()) {
				billToCustomer.setCustomerBillingInfo(new CustomerBillingInfo(billToCustomer.getDebtor().getID()));
			}
			// Loads whichever billing info was chosen above. A missing row is reported with the
			// customer's number and name.
			pdCustomerBillingInfo.loadInfo(billToCustomer.getCustomerBillingInfo());
		} catch (NoDataFoundException ee) {
			showMessage(proxyPL, logFile, res.getString("Debtor") + " " + billToCustomer.getNumber() + " " + billToCustomer.getName() + " " + res.getString("msgNoBillingInfo"), res);
			ExceptionHandlerServer.handle(ee);
		}
		if (billToCustomer.getCustomerBillingInfo().getPaymentTerms() != null) {
			pdPaymentTerms.loadInfo(billToCustomer.getCustomerBillingInfo().getPaymentTerms());
		}
		// Copies the customer number onto the transaction's link, so getErrorMsg can fall back to
		// it when no client debtor number was found.
		at.getBillToCustomerLinK().setCustomerNumber(billToCustomer.getNumber());
		// In mode 2 each bill-to customer is queued once. The contains check relies on Debtor
		// equality.
		if (exportAccount == 2 && !accounts.contains(billToCustomer)) {
			accounts.add(billToCustomer);
		}

		boolean consolidatedInvoice = false;
		boolean childInvoice = false;
		long clientNumber = -1;
		if (invoiceHeader != null) {
			// A client is used only when the transaction has a client link and the invoice header
			// names a client; otherwise arTransClient stays null.
			if ((at.getClientLink() != null) &&
					invoiceHeader.getInvoiceHeaderClient() != null &&
					invoiceHeader.getInvoiceHeaderClient().getClient() != null) {
				arTransClient = invoiceHeader.getInvoiceHeaderClient().getClient();
				// Loads the client's billing details, which the header reads for its debtor
				// number, invoice category, discount percentage and payment terms.
				pdClientBillingInfo.loadDetailsForFibu(arTransClient);
				if (arTransClient.getBillingInfo() != null) {
					// clientNumber stays -1 without billing info, and getErrorMsg then shows the
					// bill-to customer number instead.
					clientNumber = arTransClient.getBillingInfo().getDebtorNr();
				}
				if (usePWB) {
					if (exportAccount == 2) {
						// In mode 2 the client's debtor entries are fetched by client id, so that
						// the client can be written to the client file later.
						ArrayList list = pdClientBillingInfo.getAllDebtorsForBookkeeppingSystem(at.getClientLink().getID());
						// A client is queued only when the lookup returns exactly one debtor for
						// it.
						if (list != null && list.size() == 1) {
							Client client = (Client) list.get(0);
							if (client != null && !clients.contains(client)) {
								clients.add(client);
							}
						}
					}
				}
			}
			// A parent id of -999 marks an invoice that is not part of a consolidation. A parent
			// id equal to the invoice's own id marks the consolidated parent, and any other id
			// marks a child.
			if (invoiceHeader.getParentInvoiceHeaderID() != -999 &&
					invoiceHeader.getParentInvoiceHeaderID() != invoiceHeader.getID()) {
				childInvoice = true;
			}

			if (invoiceHeader.getParentInvoiceHeaderID() != -999 &&
					invoiceHeader.getParentInvoiceHeaderID() == invoiceHeader.getID()) {
				consolidatedInvoice = true;
			}

		}
		// Child invoices are written only as part of their consolidated parent, and their amounts
		// are already included in the parent's totals. They are neither exported nor totalled on
		// their own.
		if (!childInvoice) {
			// Passing -1 as the country id for customers in the default taxable country tells
			// getLineAsStringFIBU to keep each line's own tax group. Any other id lets it swap in
			// a same-code group of that country.
			exportHeaderAndLineFibu(true, exportFile, billToCustomer, delToCustomer, at, period, exportLegacyCode, strVAT,
					(defaultTaxableCountry.getID() == billToCustomer.getCountry().getID()) ? -1 :
							billToCustomer.getCountry().getID(), arTransClient, bookKeepingSystem, phsContactPerson, invoiceHeader, hasWeekStatistics, res, separator);
			if (consolidatedInvoice) {
				// Children are fetched by the parent transaction id and written right after the
				// parent's records, so they land in the file directly under it.
				ArrayList arTransChildInvoice = pdARTransaction.getARTransactionsforChildInvoiceOfConsolidatedInvoice(at.getID());
				if (arTransChildInvoice != null &&  !arTransChildInvoice.isEmpty()) {
					Iterator itc = arTransChildInvoice.iterator();
					while (itc.hasNext()) {
						ARTransaction atc = (ARTransaction) itc.next();
						// Each child is loaded in full, because its currency, amount and ledger
						// lines are written out as line records.
						pdARTransaction.loadInfo(atc);
						invoiceHeader = atc.getInvoiceHeader();
						if (invoiceHeader != null) {
							// For a child only the invoice date is loaded from its header.
							pdInvoiceHeader.loadInvoiceDateForExportFIBU(invoiceHeader);
						}
						Debtor billTo = new Debtor(atc.getBillToCustomerLinK().getID());
						Customer delTo = new Customer(atc.getDelToCustomerLink().getID());
						pdCustomer.loadInfo(billTo);
						pdCustomer.loadInfo(delTo);
						if (isPHS) {
							phsContactPerson = pdContactPerson.getContactPersonForPHSFibuExport(delTo.getID());
							pdAddress.loadInfo(delTo.getMailAddress());
						}
						// Child tax amounts are rounded to their own currency's invoice decimals,
						// in the same way as the parent's tax amount.
						atc.setTaxAmount(ABSNumberUtils.round(pdARTransaction.getTaxAmount(atc), atc.getCurrency().getInvoiceAmountDecimals()));
						pdCurrency.loadInfo(atc.getCurrency());
						// Children are written as line records only, under the parent's bill-to
						// customer, tax slots and client. Only the delivery customer and the
						// amounts come from the child.
						exportHeaderAndLineFibu(false, exportFile, billToCustomer, delTo, atc, period, exportLegacyCode, strVAT,
								(defaultTaxableCountry.getID() == billToCustomer.getCountry().getID()) ? -1 :
										billToCustomer.getCountry().getID(), arTransClient, bookKeepingSystem, phsContactPerson, invoiceHeader, hasWeekStatistics, res, separator);
					}
				}
			}
			double gross = at.getAmount();
			double vat = at.getTaxAmount();
			// Net is gross minus the rounded tax, rounded to six places. For example, 121.00 -
			// 21.00 gives 100.0.
			double net = ABSNumberUtils.round((at.getAmount() - at.getTaxAmount()), 6);
			// The log row names the client debtor number when one was found and otherwise the
			// bill-to customer number.
			showMessage(proxyPL, logFile, getErrorMsg(at, clientNumber, gross, vat, net), res);

			totals[TOTAL_GROSS] += gross;
			totals[TOTAL_VAT] += vat;
			totals[TOTAL_NET] += net;
		}
		// Advances the sub-bar once per transaction, whether or not anything was written for it.
		proxyPL.incrementSubUnitsBar();
		return totals;
	}

    /**
     * Builds a log row with six 12-character columns. Without a positive client debtor number, the
     * bill-to customer number is shown instead.
     */
    private String getErrorMsg(ARTransaction at, long clientNumber, double grossAmount, double vatAmount, double netAmount) {
        // A value of -1, as passed by processTransaction, always selects the bill-to customer
        // number.
        if (clientNumber <= 0) {
            clientNumber = at.getBillToCustomerLinK().getCustomerNumber();
        }
        // The date column uses java.sql.Date text, year first with dashes, unlike the day-first
        // date format used in export records.
        String line = leftPad("" + at.getInvoiceNumber())
                + leftPad(at.getArtransactionDate().toString())
                + leftPad("" + clientNumber)
                + leftPad("" + grossAmount)
                + leftPad("" + vatAmount)
                + leftPad("" + netAmount);
        return line;
    }

    private String leftPad(String string) {
        return ABSStringUtils.LeftPad(string, 12);
    }



    /**
     * Writes the IH header record only when exportHeaderFibu is true, then one ID record per
     * ledger line. The transaction is marked as exported (status 2) before its lines are read.
     */
    protected void exportHeaderAndLineFibu(boolean exportHeaderFibu,
                                           ProcessLogFile exportFile,
                                           Customer billToCustomer,
                                           Customer delToCustomer,
                                           ARTransaction at,
                                           int period,
                                           boolean exportLegacyCode,
                                           String strVAT,
                                           long billToCountryID,
                                           Client arTransClient,
                                           int bookKeepingSystem,
                                           ContactPerson phsContactPerson, InvoiceHeader invoiceHeader, boolean hasWeekStatistics, ABSResourceBundle res, char separator)
            throws ServerArchipelException {
        String line;
        // Stays empty unless a system 6 header is written for an invoice with a header. Child
        // lines of system 6 therefore end with an empty accept-giro column.
        String acceptGiroCodeLine = "";
        if (exportHeaderFibu) {
            line = getHeaderAsStringFIBU(billToCustomer, delToCustomer, at, period, exportLegacyCode, strVAT, arTransClient, phsContactPerson, invoiceHeader, res, separator);
            // For system 6, the accept-giro code is appended to every line of this invoice. For
            // child invoices it stays empty because no header is written.
            if (bookKeepingSystem == 6 && invoiceHeader != null) {
                acceptGiroCodeLine = pdInvoiceHeader.loadInvoiceInfoForExportAspect4(invoiceHeader.getID());
            }
            // The header is written before any line record, so each invoice's ID records follow
            // directly after its IH record.
            exportFile.addMessageLine(line, res);
        }
        // Status 2 is set and stored for every transaction passed in, parent or child, before its
        // ledger lines are read and written.
        at.setExportStatus(2);
        pdARTransaction.storeInfo(at);
        List<ARTransLedgerAccounts> ledgerAcccounts;
        // System 6 uses its own ledger-line loader; only in that case does getLineAsStringFIBU
        // read the turnover group code of a line.
        if (bookKeepingSystem == 6) {
            ledgerAcccounts = pdARTransLedgerAccounts.loadAllForExportAspect4(at.getID());
        } else {
            ledgerAcccounts = pdARTransLedgerAccounts.loadAll(at.getID());
        }
        Iterator<ARTransLedgerAccounts> itLines = ledgerAcccounts.iterator();
        while (itLines.hasNext()) {
            ARTransLedgerAccounts atLedgerAccount = itLines.next();
            // The bill-to customer is cast to Debtor here, so callers must pass a Debtor, as
            // processARTransaction does. Amounts use the transaction currency's invoice decimals.
            line = getLineAsStringFIBU(atLedgerAccount, at.getCurrency().getInvoiceAmountDecimals(), (Debtor) billToCustomer, billToCountryID, at.getArtransactionDate(), delToCustomer,
                    exportLegacyCode, bookKeepingSystem, acceptGiroCodeLine, hasWeekStatistics, res, separator);
            exportFile.addMessageLine(line, res);
        }
    }

    /**
     * IH record. Field order is fixed: business unit, period, debtor number, date, debit/credit
     * flag, currency, amount, invoice number, payment terms, discounts, payment type, three tax
     * slots, split-up code, periods and optional extras. Each empty value still writes its
     * separator so the columns stay aligned.
     */
    protected String getHeaderAsStringFIBU(Customer billToCustomer,
                                           Customer delToCustomer,
                                           ARTransaction at,
                                           int period,
                                           boolean exportLegacyCode,
                                           String strVAT,
                                           Client arTransClient, ContactPerson phsContactPerson, InvoiceHeader invoiceHeader, ABSResourceBundle res, char separator)
            throws ServerArchipelException {
        // Settings, the company name and a fresh float format are read for each header, so the
        // header's fraction-digit changes never affect the caller's format.
        int creditSqueezeType = getIntSystemSetting("CREDITSQUEEZETYPE", res);
        boolean isPHS = (CustomerCode.PHS.getCode().equalsIgnoreCase(getCompanyShortName()));
        int internalBusinessUnit = getIntSystemSetting("INTERNALBUSINESSUNIT", res);
        DecimalFormat floatFormat = getFloatFormat(res);
        // Every header record starts with IH and every line record with ID, which is how the two
        // record kinds are told apart in one file.
        String line = "IH";
        // A business unit code containing the separator keeps the columns intact: A;B becomes A,B
        // when the separator is ';'.
        line += separator + (at.getBusinessUnit().getCode()).replace(separator, REPLACE_SEPARATOR);
        line = line + separator + period;
        line += separator;

        // A client debtor number overrides the customer number unless it is -999 or 0.
        if (arTransClient != null &&
                arTransClient.getBillingInfo() != null &&
                arTransClient.getBillingInfo().getDebtorNr() != -999 &&
                arTransClient.getBillingInfo().getDebtorNr() != 0) {
            line += arTransClient.getBillingInfo().getDebtorNr();
        } else {
            if (exportLegacyCode) {
                // With legacy codes on, a customer without a legacy number still gets its plain
                // customer number.
                line += (billToCustomer.getLegacyCustomerNumber() == null ? "" + billToCustomer.getNumber() : billToCustomer.getLegacyCustomerNumber());
            } else {
                line += billToCustomer.getNumber();
            }
        }
        // The invoice date takes precedence over the transaction date when an invoice header
        // exists.
        Date arTransactionDate = at.getArtransactionDate();
        if (at.getInvoiceHeader() != null) {
            arTransactionDate = at.getInvoiceHeader().getInvoiceDate();
        }
        line += separator + dateFormat.format(arTransactionDate);
        // A negative amount is flagged C and anything else D. The amount itself is written with
        // its sign.
        if (at.getAmount() < 0) {
            line += separator + "C";
        } else {
            line += separator + "D";
        }
        line += separator + at.getCurrency().getCode();
        // Amount digits follow the currency: with 2 decimals -121.5 prints as -121.50, and with 0
        // decimals 1234.5 rounds half up to 1235.
        floatFormat.setMinimumFractionDigits(at.getCurrency().getInvoiceAmountDecimals());
        floatFormat.setMaximumFractionDigits(at.getCurrency().getInvoiceAmountDecimals());
        line += separator + floatFormat.format(at.getAmount());
        String invoiceNumber = String.valueOf(at.getInvoiceNumber());
        // For a child transaction, the last three digits of the invoice number are cut off. For
        // example, 1234001 is written as 1234, so the number must have more than three digits.
        if (at.getParentARTransaction() != null && at.getParentARTransaction().getID() != at.getID()) {
            line += separator + invoiceNumber.substring(0, invoiceNumber.length() - 3);
        } else {
            line += separator + invoiceNumber;
        }

        if (billToCustomer.getCustomerBillingInfo().getPaymentTerms() != null) {
            // The payment terms code has the separator replaced, like the other codes in this
            // record.
            line += separator + billToCustomer.getCustomerBillingInfo().getPaymentTerms().getCode().replace(separator, REPLACE_SEPARATOR);
        } else {
            line += separator;
        }
        // From here on, discount percentages print with exactly two decimals, whatever the
        // currency's decimals were.
        floatFormat.setMinimumFractionDigits(2);
        floatFormat.setMaximumFractionDigits(2);
        // Only credit-squeeze type 2 writes real discount percentages. Every other type writes
        // 0.00.
        if (creditSqueezeType == 2) {
            if (arTransClient != null &&
                    arTransClient.getBillingInfo() != null &&
                    arTransClient.getBillingInfo().getInvoiceCategory() != null &&
                    arTransClient.getBillingInfo().getInvoiceCategory().getCreditSqueezePerc() > 0) {
                // The client's invoice category percentage is used only when it is above zero;
                // otherwise the customer's percentage and then its payment discount follow.
                line += separator + floatFormat.format(arTransClient.getBillingInfo().getInvoiceCategory().getCreditSqueezePerc());
            } else {
                if (billToCustomer.getCustomerBillingInfo().getCreditSqueezePerc() > 0) {
                    line += separator + floatFormat.format(billToCustomer.getCustomerBillingInfo().getCreditSqueezePerc());
                } else {
                    // This fallback and the second-discount fields read the customer's payment
                    // terms without a null check, unlike the discount-days fields.
                    line += separator + floatFormat.format(billToCustomer.getCustomerBillingInfo().getPaymentTerms().getPaymentDiscount());
                }
            }
        } else {
            line += separator + floatFormat.format(0.0);
        }

        if (arTransClient != null &&
                arTransClient.getBillingInfo() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
            // Discount days come from the client's category payment terms when they exist, else
            // from the customer's payment terms, else an empty column.
            line = line + separator + arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getDiscountDays();
        } else {
            if (billToCustomer.getCustomerBillingInfo().getPaymentTerms() != null) {
                line = line + separator + billToCustomer.getCustomerBillingInfo().getPaymentTerms().getDiscountDays();
            } else {
                line += separator;
            }
        }

        if (creditSqueezeType == 2) {
            if (arTransClient != null &&
                    arTransClient.getBillingInfo() != null &&
                    arTransClient.getBillingInfo().getInvoiceCategory() != null &&
                    arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
                line += separator + floatFormat.format(arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getPaymentDiscount2());
            } else {
                line += separator + floatFormat.format(billToCustomer.getCustomerBillingInfo().getPaymentTerms().getPaymentDiscount2());
            }
        } else {
            line += separator + floatFormat.format(0.0);
        }

        if (arTransClient != null &&
                arTransClient.getBillingInfo() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
            line = line + separator + arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getDiscountDays2();
        } else {
            line = line + separator + billToCustomer.getCustomerBillingInfo().getPaymentTerms().getDiscountDays2();
        }

        if (arTransClient != null &&
                arTransClient.getBillingInfo() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
            line = line + separator + arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getNetPaymentDays();
        } else {
            if (billToCustomer.getCustomerBillingInfo().getPaymentTerms() != null) {
                line = line + separator + billToCustomer.getCustomerBillingInfo().getPaymentTerms().getNetPaymentDays();
            } else {
                line += separator;
            }
        }
        if (arTransClient != null &&
                arTransClient.getBillingInfo() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory() != null &&
                arTransClient.getBillingInfo().getInvoiceCategory().getInvoiceTo() != 0) {
            // A client category whose invoice-to value is non-zero uses the client's payment type.
            // Otherwise the bill-to customer's payment type is written.
            line = line + separator + arTransClient.getBillingInfo().getPaymentType();
        } else {
            line = line + separator + billToCustomer.getPaymentType();
        }
        // strVAT already begins with a separator for each of its three slots, so nothing is added
        // before it.
        line += strVAT;
        InvoiceHeader ih = at.getInvoiceHeader();
        // Split value 2 writes the split-up code and, except for PHS, its description. Other
        // values write empty columns of the same count.
        if (delToCustomer.getSplitInvoices() == Customer.SPLIT_COSTCENTER) {
            if (ih != null) {
                // Split-up text goes through getTextToExport, so null becomes empty and any
                // separator becomes a comma.
                line += separator + getTextToExport(ih.getSplitUpCode(), separator);
                if (!isPHS) {
                    line += separator + getTextToExport(ih.getSplitUpDesc(), separator);
                }
            } else {
                line += separator + (!isPHS ? "" + separator : "");
            }
        } else {
            line += separator + (!isPHS ? "" + separator : "");
        }
        if (ih != null) {
            if (ih.getNextPeriodStartDate() != null) {
                line += separator + dateFormat.format(ih.getNextPeriodStartDate());
            } else {
                line += separator;
            }
            if (ih.getNextPeriodEndDate() != null) {
                line += separator + dateFormat.format(ih.getNextPeriodEndDate());
            } else {
                line += separator;
            }

            // Invoice types 1 and 4 are exported as "1", and every other type as "2".
            if (ih.getInvoiceType() == 1 ||
                    ih.getInvoiceType() == 4) {
                line += separator + "1";
            } else {
                line += separator + "2";
            }
            if (ih.getStartDate() != null) {
                line += separator + dateFormat.format(ih.getStartDate());
            } else {
                line += separator;
            }
            if (ih.getEndDate() != null) {
                line += separator + dateFormat.format(ih.getEndDate());
            } else {
                line += separator;
            }
        } else {
            // Five empty columns stand in for the two next-period dates, the type and the two
            // period dates.
            line = line + separator + separator + separator + separator + separator;
        }
        // For PHS five more columns follow: phone, mobile, mail-address zip code, fax and e-mail,
        // or five empty columns without a contact.
        if (isPHS) {
            if (phsContactPerson != null) {
                line += separator + (phsContactPerson.getPhone() != null ? phsContactPerson.getPhone() : "");
                line += separator + (phsContactPerson.getMobilePhone() != null ? phsContactPerson.getMobilePhone() : "");
                // The zip code is read from the delivery customer's mail address, which
                // processARTransaction loads for PHS before the header is built.
                line += separator + (delToCustomer.getMailAddress().getZipCode() != null ? delToCustomer.getMailAddress().getZipCode() : "");
                line += separator + (phsContactPerson.getFax() != null ? phsContactPerson.getFax() : "");
                // The e-mail address is cut to 40 characters.
                line += separator + (phsContactPerson.getEMail() != null ? ABSStringUtils.substr(phsContactPerson.getEMail(), 40) : "");
            } else {
                line = line + separator + separator + separator + separator + separator;
            }
        }

        // Internal business unit setting 1 appends the delivery customer's internal unit code, or
        // an empty column when it has no unit.
        if (internalBusinessUnit == 1) {
            if (delToCustomer.getInternalBU() != null) {
                // The internal business unit is loaded only when its code is missing, so a unit
                // that is already loaded is not re-read.
                if (delToCustomer.getInternalBU().getCode() == null || "".equals(delToCustomer.getInternalBU().getCode())) {
                    pdBusinessUnit.loadInfo(delToCustomer.getInternalBU());
                }
                line += separator + delToCustomer.getInternalBU().getCode();
            } else {
                line += separator;
            }
            // Document type 3 adds the delivery customer and client numbers.
            if (invoiceHeader != null && invoiceHeader.getDocumentType() == 3) {
                line = line + separator + delToCustomer.getNumber();
                // Document type 3 reads the header's client without null checks, so such invoice
                // headers must name a client.
                line = line + separator + invoiceHeader.getInvoiceHeaderClient().getClient().getClientNumber();
            }
        }

        return line;
    }

    /**
     * ID record for one ledger line. For a taxable customer outside the default country, the tax
     * group is swapped for the group with the same code in that customer's country when one
     * exists.
     */
    protected String getLineAsStringFIBU(ARTransLedgerAccounts atLedgerAccount,
                                         int invoiceDecimals,
                                         Debtor billToCustomer,
                                         long billToCountryID,
                                         Date date,
                                         Customer delToCustomer,
                                         boolean exportLegacyCode,
                                         int bookKeepingSystem,
                                         String acceptGiroCodeLine, boolean hasWeekStatistics, ABSResourceBundle res, char separator)
            throws ServerArchipelException {
        // Starts false, so a failure while reading the company name leaves the SKR layout switched
        // off.
        boolean isSKR = false;
        try{
            // A failure to read the company short name is only logged and treated as not SKR.
            isSKR = CustomerCode.SKR.getCode().equalsIgnoreCase(getCompanyShortName());
        }catch(Exception e){
            ExceptionHandlerServer.addToLog(e.getMessage());
        }
        // This company-name read has no catch of its own, unlike the SKR check above.
        boolean isPHS = (CustomerCode.PHS.getCode().equalsIgnoreCase(getCompanyShortName()));
        int internalBusinessUnit = getIntSystemSetting("INTERNALBUSINESSUNIT", res);
        DecimalFormat floatFormat = getFloatFormat(res);
        if (atLedgerAccount.getLedgerAccount().getTaxGroup() != null) {
            // The ledger account's tax group is loaded first, so its code is known for the lookup
            // in the customer's country.
            pdTaxGroup.loadInfo(atLedgerAccount.getLedgerAccount().getTaxGroup());
            if (billToCountryID != -1 && billToCustomer.isTaxable()) {
                TaxGroup fTaxGroup = pdTaxGroup.getTaxGroupForCode(
                        atLedgerAccount.getLedgerAccount().getTaxGroup().getCode(),
                        billToCountryID);
                if (fTaxGroup != null) {
                    // The replacement group is stored on the ledger account object, so the tax
                    // code and rate written below come from the foreign group.
                    atLedgerAccount.getLedgerAccount().setTaxGroup(fTaxGroup);
                }
            }
        }
        // Decided by ledger account id, independent of any tax group swap above.
        boolean isVatLine = pdARTransaction.isVATLineFIBU(atLedgerAccount.getLedgerAccount().getID());
        String line = "ID";
        // A non-blank export code takes precedence over the account number.
        if (atLedgerAccount.getLedgerAccount().getExportCode() != null &&
                (atLedgerAccount.getLedgerAccount().getExportCode().replace(separator, REPLACE_SEPARATOR) != null) &&
                !"".equals(atLedgerAccount.getLedgerAccount().getExportCode().replace(separator, REPLACE_SEPARATOR).trim())) {
            line += separator + atLedgerAccount.getLedgerAccount().getExportCode().replace(separator, REPLACE_SEPARATOR);
        } else {
            line = line + separator + atLedgerAccount.getLedgerAccount().getAccountNumber();
        }
        floatFormat.setMinimumFractionDigits(invoiceDecimals);
        floatFormat.setMaximumFractionDigits(invoiceDecimals);
        // The line amount uses the currency's invoice decimals, which exportHeaderAndLineFibu
        // passes in from the transaction.
        line += separator + floatFormat.format(atLedgerAccount.getAmount());
        // Tax code and rate are written only for taxable customers whose ledger account has a tax
        // group. Otherwise an empty code and 0.00 are written.
        if (atLedgerAccount.getLedgerAccount().getTaxGroup() != null && billToCustomer.isTaxable()) {
            // A tax group's export code is preferred, and its plain code is written when the
            // export code is null.
            if (atLedgerAccount.getLedgerAccount().getTaxGroup().getExportCode() != null) {
                line += separator + atLedgerAccount.getLedgerAccount().getTaxGroup().getExportCode().replace(separator, REPLACE_SEPARATOR);
            } else {
                line += separator + atLedgerAccount.getLedgerAccount().getTaxGroup().getCode().replace(separator, REPLACE_SEPARATOR);
            }
        } else {
            line += separator;
        }
        floatFormat.setMinimumFractionDigits(2);
        floatFormat.setMaximumFractionDigits(2);
        if (atLedgerAccount.getLedgerAccount().getTaxGroup() != null && billToCustomer.isTaxable()) {
            // Same date rule as the header slots: a date before the rate start date takes the old
            // rate, and the start date itself the new one.
            if (ABSDateUtils.compareSQLDates(date,
                    atLedgerAccount.getLedgerAccount().getTaxGroup().getStartDateTaxRate()) < 0) {
                line += separator + floatFormat.format(atLedgerAccount.getLedgerAccount().getTaxGroup().getOldTaxRate());

            } else {
                line += separator + floatFormat.format(atLedgerAccount.getLedgerAccount().getTaxGroup().getTaxRate());
            }

        } else {
            line += separator + floatFormat.format(0.0);
        }
        // Y marks a VAT ledger line and N any other line.
        line += separator + (isVatLine ? "Y" : "N");
        // Systems 3 and 6, when the company is not PHS, add the delivery customer number, falling
        // back to the bill-to customer. For SKR the column is left out entirely rather than
        // written empty, so the SKR layout has fewer columns.
        if (!isPHS && (bookKeepingSystem == 3 || bookKeepingSystem == 6)) {
            String delToCustomerNR = "";
            if (delToCustomer != null) {
                if (!exportLegacyCode) {
                    delToCustomerNR = String.valueOf(delToCustomer.getNumber());
                } else {
                    if (delToCustomer.getLegacyCustomerNumber() != null) {
                        delToCustomerNR = delToCustomer.getLegacyCustomerNumber();
                    } else {
                        delToCustomerNR = String.valueOf(delToCustomer.getNumber());
                    }
                }

            } else {
                if (!exportLegacyCode) {
                    delToCustomerNR = String.valueOf(billToCustomer.getNumber());
                } else {
                    if (billToCustomer.getLegacyCustomerNumber() != null) {
                        delToCustomerNR = billToCustomer.getLegacyCustomerNumber();
                    } else {
                        delToCustomerNR = String.valueOf(billToCustomer.getNumber());
                    }
                }
            }
            // With legacy codes on, the chosen customer's legacy number is written when present,
            // and its plain number otherwise.
            line += separator + delToCustomerNR;
        } else if (!isSKR) {
            line += separator;
        }
        // System 6 replaces the description, business unit and sales area columns with market
        // segment, turnover group and accept-giro code.
        if (bookKeepingSystem != 6) {
            // PHS writes the ledger account description as stored; other non-SKR companies write
            // an empty column, and SKR writes none.
            if (isPHS) {
                line += separator + atLedgerAccount.getLedgerAccount().getDescription();
            } else if(!isSKR){
                line += separator;
            }
            // Either internal business unit setting 1 or the week statistics module adds the
            // line's business unit code, loading the unit when its code is missing.
            if (internalBusinessUnit == 1 || hasWeekStatistics) {
                if (atLedgerAccount.getBusinessUnit() != null) {
                    if (atLedgerAccount.getBusinessUnit().getCode() == null || "".equals(atLedgerAccount.getBusinessUnit().getCode())) {
                        pdBusinessUnit.loadInfo(atLedgerAccount.getBusinessUnit());
                    }
                    line += separator + atLedgerAccount.getBusinessUnit().getCode();
                } else {
                    line += separator;
                }
            } else {
                if(!isSKR){
                    line += separator;
                }
            }

            if (internalBusinessUnit == 1) {
                // The sales area is looked up by delivery customer id, and its code is read
                // straight from the result.
                SalesArea sa = pdSalesArea.getSalesAreaCodeForCustomer(delToCustomer.getID());
                line += separator + sa.getCode();
            } else if(!isSKR){
                line += separator;
            }
        } else {
            // For system 6 the bill-to customer's market segment is loaded each time a line is
            // written, then its code is read.
            pdMarketSegment.loadInfo(billToCustomer.getMarketSegment());
            line += separator + billToCustomer.getMarketSegment().getCode();
            line = line + separator + atLedgerAccount.getTurnoverGroupCode();
            line += separator + acceptGiroCodeLine;
        }
        return line;
    }

    /**
     * Client debtor record. Its layout depends on the target: with a real client file name it has
     * client-file columns keyed by client number, and with "_" or null it has debtor-file columns
     * keyed by debtor number. Each branch below keeps the column counts of its layout.
     */
    protected String getPWBDebtorAsString(Client client,
                                          int bookKeepingSystem,
                                          int creditSqueezeType,
                                          int internalBusinessUnit,
                                          char separator,
                                          DecimalFormat floatFormat,
                                          String exportClientFileName)
            throws ServerArchipelException {
        // Bank data is loaded into the shared customer objects before the fields are read, because
        // the fields below only read what has been loaded.
        Customer debtor = client.getCustomer();
        // The customer's banks are loaded before the record is built; later the send-to 0 branch
        // uses the customer's bank without loading it again.
        if (debtor.getCustomerBillingInfo() != null) {
            if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
                pdBankInstitution.loadInfo(debtor.getCustomerBillingInfo().getBankInstitution());
                pdAddress.loadInfo(debtor.getCustomerBillingInfo().getBankInstitution().getAddress());
                pdCountry.loadInfo(debtor.getCustomerBillingInfo().getBankInstitution().getCountry());
            }
            if (debtor.getCustomerBillingInfo().getLaundryBankInstitution() != null) {
                pdBankInstitution.loadInfo(debtor.getCustomerBillingInfo().getLaundryBankInstitution());
                pdAddress.loadInfo(debtor.getCustomerBillingInfo().getLaundryBankInstitution().getAddress());
                pdCountry.loadInfo(debtor.getCustomerBillingInfo().getLaundryBankInstitution().getCountry());
            }
        }
        // The client's invoice contact can be null, and each use below checks for that.
        ClientContactPerson invoiceClientContactPerson = pdClientContactPerson.getInvoiceContactPerson(client.getID());
        Address invoiceAddress = null;
        // Send-to value 0 uses the customer's invoice address and 1 uses the invoice contact's
        // address. Resident and private-person clients then always use their delivery address,
        // overriding both.
        if (client.getBillingInfo().getSendInvoiceTo() == 0) {
            invoiceAddress = debtor.getInvoiceAddress();
        }
        if (client.getBillingInfo().getSendInvoiceTo() == 1) {
            if (invoiceClientContactPerson != null && invoiceClientContactPerson.getAddress() != null) {
                invoiceAddress = invoiceClientContactPerson.getAddress();
            }
        }
        // A resident client's delivery address is reached through room, distribution point and
        // delivery point, each loaded before the next step reads it.
        if (client  instanceof  ClientResident) {
            ClientResident cr = (ClientResident)client;
            pdDepartmentRoom.load(cr.getDepartmentRoom());
            pdDepartment.loadInfo(cr.getDepartmentRoom().getDepartment());
            pdDistributionPoint.load(cr.getDepartmentRoom().getDistributionPoint());
            pdDeliveryPoint.load(cr.getDepartmentRoom().getDistributionPoint().getDeliveryPoint());
            pdAddress.load(cr.getDepartmentRoom().getDistributionPoint().getDeliveryPoint().getDeliveryAddress());
            invoiceAddress =cr.getDepartmentRoom().getDistributionPoint().getDeliveryPoint().getDeliveryAddress();
        }
        if (client  instanceof  ClientPrivatePerson) {
            // A private-person client's delivery address is loaded just below, together with
            // whichever other address was chosen.
            invoiceAddress = ((ClientPrivatePerson)client).getDeliveryPoint().getDeliveryAddress();
        }
        if (invoiceAddress != null) {
            pdAddress.loadInfo(invoiceAddress);
        } else {
            // An empty address keeps the address fields empty instead of failing on a missing
            // address.
            invoiceAddress = new Address();
        }
        // Empty payment terms are used when the client's invoice category has none.
        PaymentTerms paymentTerms = new PaymentTerms();
        if (client.getBillingInfo().getInvoiceCategory() != null && client.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
            paymentTerms = client.getBillingInfo().getInvoiceCategory().getPaymentTerms();
        }
        // The customer's country is loaded for its code and its description, which both appear in
        // the record.
        pdCountry.loadInfo(debtor.getCountry());
        String name = client.getName();
        String line = "";

        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
            // The client file is keyed by client number, the debtor file by the client's debtor
            // number.
            line = line + client.getClientNumber();
        } else {
            line = line + client.getBillingInfo().getDebtorNr();
        }
        if ((exportClientFileName == null || "_".equals(exportClientFileName)) &&
                client.getBillingInfo().getSendInvoiceTo() == 1 &&
                invoiceClientContactPerson != null) {
            // Only the debtor-file layout replaces the client name with the invoice contact's
            // name, and only when invoices go to that contact.
            name = invoiceClientContactPerson.getName();
        }
        line = line + separator + getTextToExport(name, separator);
        line = line + separator + getTextToExport(invoiceAddress.getStreet(), separator);
        line = line +  separator + getTextToExport(invoiceAddress.getZipCode(), separator);
        line = line +  separator + getTextToExport(invoiceAddress.getCity(), separator);
        line = line +  separator + getTextToExport(client.getSearchName(), separator);
        // The client file adds the debtor number, the customer number and, for residents,
        // department number and room number; other clients get two empty columns.
        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
            line = line +  separator + client.getBillingInfo().getDebtorNr();
            line = line +  separator + debtor.getNumber();
            if (client  instanceof  ClientResident) {
                ClientResident cr = (ClientResident)client;
                line = line +  separator + cr.getDepartmentRoom().getDepartment().getNumber();
                line = line +  separator +cr.getDepartmentRoom().getRoomNumber();
            } else {
                line = line +  separator;
                line = line +  separator;
            }
        }
        // Phone numbers go through getTextToExport, so null becomes an empty column.
        line = line +  separator + getTextToExport(client.getPhoneNumber(), separator);
        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
            // The client-file e-mail is written as stored, without the separator replacement or
            // the 40-character cut used in the debtor layout.
            line = line +  separator + (client.getEmail() != null ? client.getEmail() : "");
            line = line +  separator + client.getAdminNumber();
        }
        // The debtor layout adds the market segment code, a Y or N taxable flag and the VAT
        // number.
        if (exportClientFileName == null || "_".equals(exportClientFileName)) {
            line = line + separator + getTextToExport(debtor.getMarketSegment().getCode(), separator);
            line = line + separator + (debtor.isTaxable() ? 'Y' : 'N');
            line = line + separator + getTextToExport(debtor.getVatNumber(), separator);
        }
        // Default business unit, country and currency codes, the client's payment type and the
        // payment terms code follow in both layouts.
        line = line + separator + getTextToExport(debtor.getDefaultBU().getCode(), separator);
        line = line + separator + getTextToExport(debtor.getCountry().getCode(), separator);
        line = line + separator + getTextToExport(debtor.getCurrency().getCode(), separator);
        line = line + separator + client.getBillingInfo().getPaymentType();
        line = line + separator + getTextToExport(paymentTerms.getCode(), separator);

        if (invoiceClientContactPerson != null) {
            line = line + separator + getTextToExport(invoiceClientContactPerson.getName(), separator);
        } else {
            line = line + separator;
        }

        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
            // The client file adds the invoice contact's street, zip code and city, or three empty
            // columns without a contact address.
            if (invoiceClientContactPerson != null && invoiceClientContactPerson.getAddress() != null) {
                line = line + separator + getTextToExport(invoiceClientContactPerson.getAddress().getStreet(), separator);
            } else {
                line = line + separator;
            }

            if (invoiceClientContactPerson != null && invoiceClientContactPerson.getAddress() != null) {
                line = line + separator + getTextToExport(invoiceClientContactPerson.getAddress().getZipCode(), separator);
            } else {
                line = line + separator;
            }

            if (invoiceClientContactPerson != null && invoiceClientContactPerson.getAddress() != null) {
                line = line + separator + getTextToExport(invoiceClientContactPerson.getAddress().getCity(), separator);
            } else {
                line = line + separator;
            }


            ClientContactPerson clientContactPerson = invoiceClientContactPerson;
            // Without an invoice contact, a contact fetched with type -1 supplies the phone
            // columns.
            if (clientContactPerson == null) {
                clientContactPerson = pdClientContactPerson.getContactPersonForType(client.getID(), -1);
            }
            if (clientContactPerson != null) {
                line = line + separator + getTextToExport(clientContactPerson.getPhone(), separator);
            } else {
                line = line + separator;
            }

            if (clientContactPerson != null) {
                line = line + separator + getTextToExport(clientContactPerson.getMobilePhone(), separator);
            } else {
                line = line + separator;
            }
        }

        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {

            // The bank account column comes from the client in the client layout. In the debtor
            // layout it comes from the customer when send-to is 0, and from the client otherwise.
            if (client.getBillingInfo().getBankAccount() != null) {
                line = line + separator + getTextToExport(client.getBillingInfo().getBankAccount(), separator);
            } else {
                line = line + separator;
            }

        } else if(client.getBillingInfo().getSendInvoiceTo() == 0) {
            if (debtor.getCustomerBillingInfo() != null && debtor.getCustomerBillingInfo().getBankAccount() != null) {
                line = line + separator + getTextToExport(debtor.getCustomerBillingInfo().getBankAccount(), separator);
            } else {
                line = line + separator;
            }
        } else  if (client.getBillingInfo().getBankAccount() != null) {
            line = line + separator + getTextToExport(client.getBillingInfo().getBankAccount(), separator);
        } else {
            line = line + separator;
        }

        BankInstitution bank = null;
        BankInstitution laundryBank = null;

        // The bank choice follows the bank account choice above, so account number and bank
        // details describe the same source.
        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
            bank = client.getBillingInfo().getBankInstitution();
            if (bank != null) {
                pdBankInstitution.loadInfo(bank);
                pdAddress.loadInfo(bank.getAddress());
            }
        } else if (client.getBillingInfo().getSendInvoiceTo() == 0) {
            if (debtor.getCustomerBillingInfo() != null) {
                bank = debtor.getCustomerBillingInfo().getBankInstitution();
            }
        } else {
            bank = client.getBillingInfo().getBankInstitution();
            if (bank != null) {
                pdBankInstitution.loadInfo(bank);
                pdAddress.loadInfo(bank.getAddress());
            }
        }

        // The laundry bank is resolved in order: the client's own (unless invoices go to the
        // customer), then the customer's, then the default business unit's, then the global
        // default. The global default can be null only if it was removed after the run started.
        if (client.getBillingInfo().getSendInvoiceTo() != 0 && client.getBillingInfo() != null ) {
            laundryBank = client.getBillingInfo().getLaundryBankInstitution();
        }
        if ((laundryBank == null) && (debtor.getCustomerBillingInfo() != null) ) {
            laundryBank = debtor.getCustomerBillingInfo().getLaundryBankInstitution();
        }
        if (laundryBank == null) {
            // The default business unit's bank is the third fallback; getDefaultBU is read here
            // without a check, so every exported customer needs one.
            laundryBank = debtor.getDefaultBU().getDefaultBankInstitution();
        }
        if (laundryBank == null) {
            // Each fallback to the global default queries the bank again and loads its address and
            // country.
            laundryBank = getDefaultLaundryBank();
        }
        // The chosen laundry bank is loaded with address and country, since its account, IBAN, id
        // codes and address all appear in the record.
        pdBankInstitution.loadInfo(laundryBank);
        pdAddress.loadInfo(laundryBank.getAddress());
        pdCountry.loadInfo(laundryBank.getCountry());

        if (bank != null) {
            if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
                // The client file identifies the bank by its id, while the debtor file uses its id
                // code.
                line = line + separator + bank.getID();
            } else {
                line = line + separator + getTextToExport(bank.getIdCode(), separator);
            }
        } else {
            line = line + separator;
        }

        if (bank != null) {
            // Bank description, street, zip code, city, country code and internal id code follow,
            // each empty when no bank was chosen.
            line = line + separator + getTextToExport(bank.getDescription(), separator);
        } else {
            line = line + separator;
        }

        if (bank != null) {
            line = line + separator + getTextToExport(bank.getAddress().getStreet(), separator);
        } else {
            line = line + separator;
        }

        if (bank != null) {
            line = line + separator + getTextToExport(bank.getAddress().getZipCode(), separator);
        } else {
            line = line + separator;
        }

        if (bank != null) {
            line = line + separator + getTextToExport(bank.getAddress().getCity(), separator);
        } else {
            line = line + separator;
        }

        if (bank != null) {
            line = line + separator + getTextToExport(bank.getCountry().getCode(), separator);
        } else {
            line = line + separator;
        }
        if (bank != null) {
            line = line + separator + getTextToExport(bank.getInternalIdCode(), separator);
        } else {
            line = line + separator;
        }

        // The laundry bank account is written in both layouts.
        line = line + separator + getTextToExport(laundryBank.getLaundryBankAccount(), separator);
        // Payment terms are the client category's or an empty object, so a client without category
        // terms writes the empty terms' values.
        line = line + separator + paymentTerms.getNetPaymentDays();
        floatFormat.setMinimumFractionDigits(2);
        floatFormat.setMaximumFractionDigits(2);

        // Credit-squeeze type 2 writes the category percentage when above zero, otherwise the
        // terms' payment discount; other types write 0.00.
        if (creditSqueezeType == 2) {
            if (client.getBillingInfo().getInvoiceCategory() != null &&
                    client.getBillingInfo().getInvoiceCategory().getCreditSqueezePerc() > 0) {
                line = line + separator + floatFormat.format(client.getBillingInfo().getInvoiceCategory().getCreditSqueezePerc());
            } else {
                line = line + separator + floatFormat.format(paymentTerms.getPaymentDiscount());
            }
        } else {
            line = line + separator + floatFormat.format(0.0);
        }
        line = line + separator + paymentTerms.getDiscountDays();
        if (creditSqueezeType == 2) {
            line = line + separator + floatFormat.format(paymentTerms.getPaymentDiscount2());
        } else {
            line = line + separator + floatFormat.format(0.0);
        }

        line = line + separator + paymentTerms.getDiscountDays2();

        if ((exportClientFileName == null || "_".equals(exportClientFileName)) ) {
            // The debtor layout adds the responsible employee's name from the customer's sales
            // area, the legal name and two extra names.
            line = line + separator + getTextToExport(debtor.getSalesArea().getResponsibleEmployee().getName(), separator);
            line = line +  separator + getTextToExport(debtor.getLegalName(), separator);
            line = line +  separator + getTextToExport(debtor.getExtraname1(), separator);
            line = line +  separator + getTextToExport(debtor.getExtraname2(), separator);
            if (invoiceClientContactPerson != null) {
                // The invoice contact's fax is preferred over the customer's fax when a contact
                // exists.
                line = line + separator + getTextToExport(invoiceClientContactPerson.getFax(), separator);
            } else {
                line = line + separator + getTextToExport(debtor.getFaxNo(), separator);
            }
        }

        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
            if (invoiceClientContactPerson != null) {
                // The client layout writes the invoice contact's e-mail without the 40-character
                // cut.
                line = line + separator + getTextToExport(invoiceClientContactPerson.getEmail(), separator);
            } else {
                line = line + separator;
            }
        } else {
            // Without an invoice category, the mail goes to the invoice contact. Invoice-to 0 uses
            // the customer's mail, 1 the contact's, and any other value the client's own, each cut
            // to 40 characters.
            int type = 1;
            if (client.getBillingInfo().getInvoiceCategory()!= null) {
                type = client.getBillingInfo().getInvoiceCategory().getInvoiceTo();
            }
            if (type == 0) {
                line = line + separator + getTextToExport(ABSStringUtils.substr(debtor.getEMail(), 40), separator);
            } else if (type == 1) {
                if (invoiceClientContactPerson != null) {
                    line = line + separator + getTextToExport(ABSStringUtils.substr(invoiceClientContactPerson.getEmail(), 40), separator);
                } else {
                    line = line + separator;
                }
            } else {
                line = line + separator + getTextToExport(ABSStringUtils.substr(client.getEmail(), 40), separator);
            }
        }
        if ((exportClientFileName == null || "_".equals(exportClientFileName)) ) {
            // A master-account setting other than 1 writes the master account number and
            // association type. A value of 1 writes two empty columns.
            if (debtor.getUseMasterAccount() != Customer.MASTERACCOUNT_NOT_APPLICABLE) {
                pdCustomer.loadInfo(debtor.getMasterAccount());
                line = line + separator + debtor.getMasterAccount().getNumber();
                line = line + separator + debtor.getAssociationType();
            } else {
                line = line + separator;
                line = line + separator;
            }
        }

        if (exportClientFileName != null && !"_".equals(exportClientFileName)) {
            // The client layout always writes the client's IBAN; the debtor layout uses the
            // customer's IBAN only when the category's invoice-to value is 0.
            line = line + separator + getTextToExport(client.getBillingInfo().getIbanNumber(), separator);
        } else if (client.getBillingInfo().getInvoiceCategory() != null && client.getBillingInfo().getInvoiceCategory().getInvoiceTo() == 0 ) {
            line = line + separator + getTextToExport(debtor.getCustomerBillingInfo().getIbanno(), separator);
        } else {
            line = line + separator + getTextToExport(client.getBillingInfo().getIbanNumber(), separator);

        }
        // The laundry bank's IBAN, id code, description, street, city, country code, zip code and
        // internal id code close both layouts in this order.
        line = line + separator + getTextToExport(laundryBank.getIbanno(), separator);
        line = line + separator + getTextToExport(laundryBank.getIdCode(), separator);
        line = line + separator + getTextToExport(laundryBank.getDescription(), separator);
        line = line + separator + getTextToExport(laundryBank.getAddress().getStreet(), separator);
        line = line + separator + getTextToExport(laundryBank.getAddress().getCity(), separator);
        line = line + separator + getTextToExport(laundryBank.getCountry().getCode(), separator);
        line = line + separator + getTextToExport(laundryBank.getAddress().getZipCode(), separator);
        line = line + separator + getTextToExport(laundryBank.getInternalIdCode(), separator);

        // The customer's country description follows, then, with internal business unit setting 1,
        // its internal unit code.
        line = line + separator + getTextToExport(debtor.getCountry().getDescription(), separator);
        if (internalBusinessUnit == 1) {
            if (debtor.getInternalBU() != null) {
                if (debtor.getInternalBU().getCode() == null || "".equals(debtor.getInternalBU().getCode())) {
                    pdBusinessUnit.loadInfo(debtor.getInternalBU());
                }
                line = line + separator + getTextToExport(debtor.getInternalBU().getCode(), separator);
            } else {
                line = line + separator;
            }
        }

        // For system 6, every extra customer column is appended, with nulls written as empty.
        if (bookKeepingSystem == 6) {
            // Fetched by the customer id, not the client id, so all clients of one customer get
            // the same extra columns.
            ArrayList rowInfo = pdCustomer.getCustomerInfoForAspect4(debtor.getID());
            if (rowInfo != null && !rowInfo.isEmpty()) {
                StringBuilder lineSB = new StringBuilder();
                for (int i = 0; i < rowInfo.size(); i++) {
                    lineSB.append(separator);
                    lineSB.append(rowInfo.get(i) == null ? "" : rowInfo.get(i));
                }
                line += lineSB.toString();
            }
        }
        return line;
    }

    /**
     * Debtor record for the FIBU account file. When rowInfo has content (system 6), country code
     * and description swap places, and the sales area code and the extra columns are added.
     */
    protected String getDebtorAsString(Debtor debtor, boolean exportLegacyCode, ArrayList rowInfo,
                                       int creditSqueezeType,
                                       int internalBusinessUnit,
                                       char separator, DecimalFormat floatFormat)
            throws ServerArchipelException {
        // Loads the invoice address when there is one; the address columns below write empty text
        // when it is null.
        if (debtor.getCustomerBillingInfo().getInvoiceAddress() != null) {
            pdAddress.loadInfo(debtor.getCustomerBillingInfo().getInvoiceAddress());
        }
        // Market segment, default business unit, country and currency are loaded for the code
        // columns that follow.
        pdMarketSegment.loadInfo(debtor.getMarketSegment());
        pdBusinessUnit.loadInfo(debtor.getDefaultBU());
        pdCountry.loadInfo(debtor.getCountry());
        pdCurrency.loadInfo(debtor.getCurrency());
        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            pdBankInstitution.loadInfo(debtor.getCustomerBillingInfo().getBankInstitution());
            pdAddress.loadInfo(debtor.getCustomerBillingInfo().getBankInstitution().getAddress());
            pdCountry.loadInfo(debtor.getCustomerBillingInfo().getBankInstitution().getCountry());
        }
        if (debtor.getCustomerBillingInfo().getLaundryBankInstitution() != null) {
            pdBankInstitution.loadInfo(debtor.getCustomerBillingInfo().getLaundryBankInstitution());
            pdAddress.loadInfo(debtor.getCustomerBillingInfo().getLaundryBankInstitution().getAddress());
            pdCountry.loadInfo(debtor.getCustomerBillingInfo().getLaundryBankInstitution().getCountry());
        }
        // The invoice contact is looked up by the debtor's id and may be null.
        ContactPerson invoiceContactPerson = pdContactPerson.getInvoiceContactPerson(debtor.getID());
        // The sales area and its responsible employee are loaded for the employee name column
        // written near the end.
        pdSalesArea.loadInfo(debtor.getSalesArea());
        pdEmployee.loadInfo(debtor.getSalesArea().getResponsibleEmployee());

        String line = "";
        if (exportLegacyCode) {
            // Legacy numbers replace the plain debtor number only when present.
            line += (debtor.getLegacyCustomerNumber() == null ? "" + debtor.getNumber() : debtor.getLegacyCustomerNumber());
        } else {
            line += debtor.getNumber();
        }

        line += separator + getTextToExport(debtor.getName(), separator);
        line += separator + getTextToExport(
                (debtor.getCustomerBillingInfo().getInvoiceAddress() != null ?
                        debtor.getCustomerBillingInfo().getInvoiceAddress().getStreet() : ""), separator);
        line += separator + getTextToExport(
                (debtor.getCustomerBillingInfo().getInvoiceAddress() != null ?
                        debtor.getCustomerBillingInfo().getInvoiceAddress().getZipCode() : ""), separator);
        line += separator + getTextToExport(
                (debtor.getCustomerBillingInfo().getInvoiceAddress() != null ?
                        debtor.getCustomerBillingInfo().getInvoiceAddress().getCity() : ""), separator);
        // Search name, phone, market segment, taxable flag, VAT number and business unit code
        // follow the address.
        line += separator + getTextToExport(debtor.getSearchName(), separator);
        line += separator + getTextToExport(debtor.getPhoneNo(), separator);
        line += separator + getTextToExport(debtor.getMarketSegment().getCode(), separator);
        line = line + separator + (debtor.isTaxable() ? 'Y' : 'N');
        line += separator + getTextToExport(debtor.getVatNumber(), separator);
        line += separator + getTextToExport(debtor.getDefaultBU().getCode(), separator);
        if (rowInfo != null && !rowInfo.isEmpty()) {
            line += separator + getTextToExport(debtor.getCountry().getDescription(), separator);
        } else {
            line += separator + getTextToExport(debtor.getCountry().getCode(), separator);
        }
        line += separator + getTextToExport(debtor.getCurrency().getCode(), separator);
        // The payment type is written as it is, without text replacement.
        line = line + separator + debtor.getPaymentType();
        // Payment terms are read without a null check, so every exported debtor must have payment
        // terms.
        line += separator + getTextToExport(debtor.getCustomerBillingInfo().getPaymentTerms().getCode(), separator);

        if (invoiceContactPerson != null) {
            line += separator + getTextToExport(invoiceContactPerson.getName(), separator);
        } else {
            line += separator;
        }

        // The bank account column is empty when the billing info has no account.
        if (debtor.getCustomerBillingInfo().getBankAccount() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankAccount(), separator);
        } else {
            line += separator;
        }

        // Each bank column checks for the bank on its own, so a debtor without a bank writes seven
        // empty columns in a row.
        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankInstitution().getIdCode(), separator);
        } else {
            line += separator;
        }
        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankInstitution().getDescription(), separator);
        } else {
            line += separator;
        }
        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankInstitution().getAddress().getStreet(), separator);
        } else {
            line += separator;
        }
        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankInstitution().getAddress().getZipCode(), separator);
        } else {
            line += separator;
        }
        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankInstitution().getAddress().getCity(), separator);
        } else {
            line += separator;
        }

        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankInstitution().getCountry().getCode(), separator);
        } else {
            line += separator;
        }
        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += separator + getTextToExport(debtor.getCustomerBillingInfo().getBankInstitution().getInternalIdCode(), separator);
        } else {
            line += separator;
        }

        // The laundry bank is the customer's own, else the default business unit's, else the
        // global default, which is queried again on each use.
        BankInstitution laundryBank = null;
        if (debtor.getCustomerBillingInfo() != null) {
            laundryBank = debtor.getCustomerBillingInfo().getLaundryBankInstitution();
        }
        if (laundryBank == null) {
            laundryBank = debtor.getDefaultBU().getDefaultBankInstitution();
        }
        if (laundryBank == null) {
            laundryBank = getDefaultLaundryBank();
        }
        pdBankInstitution.loadInfo(laundryBank);
        pdAddress.loadInfo(laundryBank.getAddress());
        pdCountry.loadInfo(laundryBank.getCountry());

        line += separator + getTextToExport(laundryBank.getLaundryBankAccount(), separator);

        // Net payment days, discount percentage, discount days, second discount and second
        // discount days follow in that order.
        line = line + separator + debtor.getCustomerBillingInfo().getPaymentTerms().getNetPaymentDays();
        floatFormat.setMinimumFractionDigits(2);
        floatFormat.setMaximumFractionDigits(2);
        // Credit-squeeze type 2 writes the billing percentage when above zero, otherwise the
        // terms' payment discount; other types write 0.00.
        if (creditSqueezeType == 2) {
            if (debtor.getCustomerBillingInfo().getCreditSqueezePerc() > 0.0) {
                line += separator + floatFormat.format(debtor.getCustomerBillingInfo().getCreditSqueezePerc());
            } else {
                line += separator + floatFormat.format(debtor.getCustomerBillingInfo().getPaymentTerms().getPaymentDiscount());
            }
        } else {
            line += separator + floatFormat.format(0.0);
        }
        line = line + separator + debtor.getCustomerBillingInfo().getPaymentTerms().getDiscountDays();
        if (creditSqueezeType == 2) {
            line += separator + floatFormat.format(debtor.getCustomerBillingInfo().getPaymentTerms().getPaymentDiscount2());
        } else {
            line += separator + floatFormat.format(0.0);
        }
        line = line + separator + debtor.getCustomerBillingInfo().getPaymentTerms().getDiscountDays2();

        // The responsible employee's name comes from the sales area loaded at the start of this
        // method.
        line += separator + getTextToExport(debtor.getSalesArea().getResponsibleEmployee().getName(), separator);
        if (rowInfo != null && !rowInfo.isEmpty()) {
            // With system 6 extra data the sales area code is inserted right after the employee
            // name.
            line = line + separator + debtor.getSalesArea().getCode();
        }

        line += separator + getTextToExport(debtor.getLegalName(), separator);
        line += separator + getTextToExport(debtor.getExtraname1(), separator);
        line += separator + getTextToExport(debtor.getExtraname2(), separator);
        line += separator + getTextToExport(debtor.getFaxNo(), separator);
        // The e-mail is cut to 40 characters before separators are replaced.
        line += separator + getTextToExport(ABSStringUtils.substr(debtor.getEMail(), 40), separator);
        // A master-account setting other than not-applicable loads the master account to write its
        // number, then the association type.
        if (debtor.getUseMasterAccount() != Customer.MASTERACCOUNT_NOT_APPLICABLE) {
            pdCustomer.loadInfo(debtor.getMasterAccount());
            line = line + separator + debtor.getMasterAccount().getNumber();
            line = line + separator + debtor.getAssociationType();
        } else {
            line += separator;
            line += separator;
        }
        // The debtor's IBAN, then the laundry bank's IBAN and details, close the bank part of the
        // record.
        line += separator + getTextToExport(debtor.getCustomerBillingInfo().getIbanno(), separator);
        line += separator + getTextToExport(laundryBank.getIbanno(), separator);
        line += separator + getTextToExport(laundryBank.getIdCode(), separator);
        line += separator + getTextToExport(laundryBank.getDescription(), separator);
        line += separator + getTextToExport(laundryBank.getAddress().getStreet(), separator);
        line += separator + getTextToExport(laundryBank.getAddress().getCity(), separator);
        line += separator + getTextToExport(laundryBank.getCountry().getCode(), separator);
        line += separator + getTextToExport(laundryBank.getAddress().getZipCode(), separator);
        line += separator + getTextToExport(laundryBank.getInternalIdCode(), separator);
        if (rowInfo != null && !rowInfo.isEmpty()) {
            line += separator + getTextToExport(debtor.getCountry().getCode(), separator);
        } else {
            line += separator + getTextToExport(debtor.getCountry().getDescription(), separator);
        }
        // Internal business unit setting 1 appends the internal unit code, loading the unit when
        // its code is missing, or an empty column without a unit.
        if (internalBusinessUnit == 1) {
            if (debtor.getInternalBU() != null) {
                if (debtor.getInternalBU().getCode() == null || "".equals(debtor.getInternalBU().getCode())) {
                    pdBusinessUnit.loadInfo(debtor.getInternalBU());
                }
                line = line + separator + getTextToExport(debtor.getInternalBU().getCode(), separator);
            } else {
                line = line + separator;
            }
        }
        if (rowInfo != null && !rowInfo.isEmpty()) {
            StringBuilder lineSB = new StringBuilder();
            // Writes all extra columns except the last, then the newer of the customer and billing
            // timestamps, then column 19. With 20 extra columns that puts the last column after
            // the timestamp.
            for (int i = 0; i < rowInfo.size() - 1; i++) {
                lineSB.append(separator);
                lineSB.append(rowInfo.get(i) == null ? "" : rowInfo.get(i));
            }
            line += lineSB.toString();
            // The time part uses dashes, so a time of 14:05:09 is written as 14-05-09 after the
            // date.
            line += separator + (new SimpleDateFormat ("dd-MM-yyyy HH-mm-ss")).format(getMaxTimestampAcceptNull(debtor.getTimestamp(), debtor.getCustomerBillingInfo().getTimestamp()));
            line = line + separator + (rowInfo.get(19) == null ? "" : rowInfo.get(19));
        }
        return line;
    }

    /**
     * Returns the later of two timestamps, or the other one when one is null. On a tie it returns
     * ts2.
     */
    private static java.sql.Timestamp getMaxTimestampAcceptNull(java.sql.Timestamp ts1, java.sql.Timestamp ts2) {
        if (ts1 == null) {
            return ts2;
        }
        if (ts2 == null) {
            return ts1;
        }
        return (ABSDateUtils.compareTimestamps(ts1, ts2, true) <= 0) ? ts2 : ts1;
    }






    /**
     * Right-aligns a number in a fixed width, keeping the leading digits when it is too long. For
     * example, 1234567 at width 6 gives "123456", and 42 gives "    42".
     */
    private String formatLong(long value, int noOfChars) {
        String retValue = String.valueOf(value);
        if (retValue.length() > noOfChars) {
            retValue = retValue.substring(0, noOfChars);
        }
        while (retValue.length() < noOfChars) {
            retValue = SPACE + retValue;
        }
        return retValue;
    }


    /**
     * Quoted fixed-width text field. Double quotes become apostrophes, and the text is padded on
     * the right or cut to the width before the quotes are added. For example, "ab" at width 4
     * gives "ab  " inside quotes.
     */
    private String formatString(String value, int noOfChars) {
        String retValue = "";
        if (value != null) {
            retValue = value;
        }
        // Double quotes become apostrophes so a value can't end its own quoted field early.
        retValue = retValue.replace('"', '\'');
        StringBuilder retValueSB = new StringBuilder();
        // Pads with spaces up to the width; a value already at or past the width gets no padding
        // and is cut below.
        while (retValueSB.length() < noOfChars - retValue.length()) {
            retValueSB.append(" ");
        }
        retValue = retValue + retValueSB.toString();
        if (retValue.length() > noOfChars) {
            retValue = retValue.substring(0, noOfChars);
        }
        // The quotes are added after cutting, so each field takes the width plus two characters.
        return "\"" + retValue + "\"";
    }

    /**
     * Unquoted, right-aligned fixed-width field, kept to the leading characters. An empty value
     * gives width spaces.
     */
    private String formatStringAsNumber(String value, int noOfChars) {
        String retValue = "";
        if (value != null) {
            retValue = value;
        }
        retValue = retValue.replace('"', '\'');

        // Cutting keeps the leading characters, so 12345678901 at width 10 gives 1234567890.
        if (retValue.length() > noOfChars) {
            retValue = retValue.substring(0, noOfChars);
        }
        while (retValue.length() < noOfChars) {
            // Pads on the left, so 123 at width 6 becomes three spaces followed by 123.
            retValue = SPACE + retValue;
        }
        return retValue;
    }


    /**
     * EXACT client debtor record. The invoice address depends on send-to: 0 uses the customer, 1
     * the invoice contact, and 2 the customer for residents or the delivery address for private
     * persons.
     */
    protected String getEXACTPwbDebtorAsString(Client client) throws ServerArchipelException {
        Customer debtor = client.getCustomer();
        // The invoice contact supplies the fax, name and phone fields when it exists.
        ClientContactPerson invoiceClientContactPerson = pdClientContactPerson.getInvoiceContactPerson(client.getID());
        Address invoiceAddress = null;
        if (client.getBillingInfo().getSendInvoiceTo() == 0) {
            invoiceAddress = client.getCustomer().getInvoiceAddress();
        }
        if (client.getBillingInfo().getSendInvoiceTo() == 1) {
            if (invoiceClientContactPerson != null && invoiceClientContactPerson.getAddress() != null) {
                invoiceAddress = invoiceClientContactPerson.getAddress();
            }
        }
        // Send-to 2 uses the customer's invoice address for residents and the delivery address for
        // private persons; other cases leave the address empty.
        if (client.getBillingInfo().getSendInvoiceTo() == 2) {
            if (client  instanceof  ClientResident) {
                invoiceAddress = client.getCustomer().getInvoiceAddress();
            }
            if (client  instanceof  ClientPrivatePerson) {
                invoiceAddress = ((ClientPrivatePerson)client).getDeliveryPoint().getDeliveryAddress();
            }
        }
        if (invoiceAddress != null) {
            pdAddress.loadInfo(invoiceAddress);
        } else {
            // An empty Address makes the address fields write blank quoted fields.
            invoiceAddress = new Address();
        }

        BankInstitution bank = null;
        // Send-to 0 takes the customer's bank; every other value takes the client's.
        if (client.getBillingInfo().getSendInvoiceTo() == 0) {
            if (debtor.getCustomerBillingInfo() != null) {
                bank = debtor.getCustomerBillingInfo().getBankInstitution();
            }
        } else {
            bank = client.getBillingInfo().getBankInstitution();
        }
        if (bank != null) {
            pdBankInstitution.loadInfo(bank);
        }
        // Market segment, country and currency are loaded because computeMessage writes their
        // codes.
        pdMarketSegment.loadInfo(debtor.getMarketSegment());
        pdCountry.loadInfo(debtor.getCountry());
        pdCurrency.loadInfo(debtor.getCurrency());
        // computeMessage only formats what is already loaded here.
        return computeMessage(client, debtor, invoiceClientContactPerson, invoiceAddress, bank);
    }

    /**
     * The EXACT account layout is positional: every field has a fixed width, and the constant
     * fillers keep the later columns in place. Their order and widths must not change.
     */
    private String computeMessage(Client client, Customer debtor, ClientContactPerson invoiceClientContactPerson, Address invoiceAddress, BankInstitution bank) {
        String line = "";
        // The debtor number takes six characters, right-aligned and cut to its first six digits
        // when longer.
        line += formatLong(client.getBillingInfo().getDebtorNr(), 6);
        // Name, street, second street line, zip code and city are quoted fields of widths 30, 30,
        // 30, 8 and 30.
        line += EXACT_SEPARATOR + formatString(client.getName(), 30);
        line += EXACT_SEPARATOR + formatString(invoiceAddress.getStreet(), 30);
        line += EXACT_SEPARATOR + formatString(invoiceAddress.getStreet2(), 30);
        line += EXACT_SEPARATOR + formatString((invoiceAddress.getZipCode() != null ? invoiceAddress.getZipCode() : ""), 8);
        line += EXACT_SEPARATOR + formatString(invoiceAddress.getCity(), 30);
        // Country code 3, search name 6, currency code 3, phone 15 and fax 15 follow.
        line += EXACT_SEPARATOR + formatString(debtor.getCountry().getCode(), 3);
        line += EXACT_SEPARATOR + formatString(client.getSearchName(), 6);
        line +=  EXACT_SEPARATOR + formatString(debtor.getCurrency().getCode(), 3);
        line +=  EXACT_SEPARATOR + formatString(client.getPhoneNumber(), 15);
        if (invoiceClientContactPerson != null) {
            line += EXACT_SEPARATOR + formatString(invoiceClientContactPerson.getFax(), 15);
        } else {
            line += EXACT_SEPARATOR + formatString(debtor.getFaxNo(), 15);
        }
        // Adds the 30-character contact name and a one-letter gender, in the same place as the
        // debtor record's contact name and fixed O.
        line = computeClientContactPersonDetails(client, invoiceClientContactPerson, line);
        // Blank quoted fillers of widths 4, 10 and 15 keep the contact phone in its column.
        line += EXACT_SEPARATOR + formatString("",  4);
        line += EXACT_SEPARATOR + formatString("", 10);
        line += EXACT_SEPARATOR + formatString("", 15);
        if (invoiceClientContactPerson != null) {
            line += EXACT_SEPARATOR + formatString(invoiceClientContactPerson.getPhone(), 15);
        } else {
            line += EXACT_SEPARATOR + formatString("", 15);
        }

        // The bank account is an unquoted 10-character right-aligned field, from the customer for
        // send-to 0 and from the client otherwise.
        if(client.getBillingInfo().getSendInvoiceTo() == 0) {
            if (debtor.getCustomerBillingInfo() != null && debtor.getCustomerBillingInfo().getBankAccount() != null) {
                line = line +  EXACT_SEPARATOR + formatStringAsNumber(debtor.getCustomerBillingInfo().getBankAccount(), 10);
            } else {
                line = line +  EXACT_SEPARATOR + formatStringAsNumber("", 10);
            }
        } else {
            line = line +  EXACT_SEPARATOR + formatStringAsNumber(client.getBillingInfo().getBankAccount(), 10);
        }

        if (bank != null) {
            line += EXACT_SEPARATOR + formatString(bank.getDescription(), 20);
        } else {
            line += EXACT_SEPARATOR + formatString("",20);
        }
        line += EXACT_SEPARATOR + formatStringAsNumber("", 10);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 10);
        line += EXACT_SEPARATOR + formatString("",  1);
        line += EXACT_SEPARATOR + formatStringAsNumber("",  9);
        line += EXACT_SEPARATOR + formatStringAsNumber("",  2);
        line += EXACT_SEPARATOR + formatString("N", 1);
        line += EXACT_SEPARATOR + formatString(debtor.getMarketSegment().getCode(), 2);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 6);
        // Written unquoted and unpadded, exactly as this literal.
        line += EXACT_SEPARATOR + "99999999.99";
        line += EXACT_SEPARATOR + formatString("", 1);
        line += EXACT_SEPARATOR + formatString("", 2);
        line += EXACT_SEPARATOR + formatString("N", 1);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatString("", 2);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 6);
        line += EXACT_SEPARATOR + formatString("", 6);
        line += EXACT_SEPARATOR + formatString("", 1);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatString("N", 1);
        // The VAT number closes the record as a 20-character quoted field.
        line += EXACT_SEPARATOR + formatString(debtor.getVatNumber(), 20);
        return line;
    }

    /**
     * Appends the contact name and gender to the given line and returns the longer string; the
     * caller must use the returned value.
     */
    private String computeClientContactPersonDetails( Client client, ClientContactPerson invoiceClientContactPerson,String line) {

        if (invoiceClientContactPerson != null) {
            line += EXACT_SEPARATOR + formatString(invoiceClientContactPerson.getName(), 30);
        } else {
            line += EXACT_SEPARATOR + formatString("", 30);
        }
        // Gender 1 is written as M, 2 as V, and anything else as O.
        if (client.getGender() == 1) {
            line += EXACT_SEPARATOR + formatString("M", 1);
        } else if (client.getGender() == 2) {
            line += EXACT_SEPARATOR + formatString("V", 1);
        } else {
            line += EXACT_SEPARATOR + formatString("O", 1);
        }
        return line;
    }

    /**
     * Requires an invoice address on the billing info, because its fields are read without null
     * checks.
     */
    protected String getEXACTDebtorAsString(Debtor debtor, boolean exportLegacyCode)
            throws ServerArchipelException {

        // Invoice address, market segment, country and currency are loaded first, because their
        // fields are read below.
        pdAddress.loadInfo(debtor.getCustomerBillingInfo().getInvoiceAddress());
        pdMarketSegment.loadInfo(debtor.getMarketSegment());
        pdCountry.loadInfo(debtor.getCountry());
        pdCurrency.loadInfo(debtor.getCurrency());

        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            pdBankInstitution.loadInfo(debtor.getCustomerBillingInfo().getBankInstitution());
        }
        String line = "";
        if (exportLegacyCode) {
            // A legacy code that is not numeric is still right-aligned to six characters and cut
            // if longer.
            line += (debtor.getLegacyCustomerNumber() == null ?  formatLong(debtor.getNumber(), 6) : formatStringAsNumber(debtor.getLegacyCustomerNumber(), 6));
        } else {
            line += formatLong(debtor.getNumber(), 6);
        }

        // Fields up to the fax use the same widths as the client version in computeMessage.
        line += EXACT_SEPARATOR + formatString(debtor.getName(), 30);
        line += EXACT_SEPARATOR + formatString(debtor.getCustomerBillingInfo().getInvoiceAddress().getStreet(), 30);
        line += EXACT_SEPARATOR + formatString(debtor.getCustomerBillingInfo().getInvoiceAddress().getStreet2(), 30);
        line += EXACT_SEPARATOR + formatString((debtor.getCustomerBillingInfo().getInvoiceAddress().getZipCode() !=null ? debtor.getCustomerBillingInfo().getInvoiceAddress().getZipCode() : ""), 8);
        line += EXACT_SEPARATOR + formatString(debtor.getCustomerBillingInfo().getInvoiceAddress().getCity(), 30);
        line += EXACT_SEPARATOR + formatString(debtor.getCountry().getCode(), 3);
        line += EXACT_SEPARATOR + formatString(debtor.getSearchName(), 6);
        line +=  EXACT_SEPARATOR + formatString(debtor.getCurrency().getCode(), 3);
        line +=  EXACT_SEPARATOR + formatString(debtor.getPhoneNo() ,15);
        line +=  EXACT_SEPARATOR + formatString(debtor.getFaxNo(), 15);

        ContactPerson invoiceContactPerson = pdContactPerson.getInvoiceContactPerson(debtor.getID());
        if (invoiceContactPerson != null) {
            line += EXACT_SEPARATOR + formatString(invoiceContactPerson.getName(), 30);
        } else {
            line += EXACT_SEPARATOR + formatString("", 30);
        }
        // Debtor records always write gender O.
        line += EXACT_SEPARATOR + formatString("O", 1);
        line += EXACT_SEPARATOR + formatString("", 4);
        line += EXACT_SEPARATOR + formatString("", 10);
        if (invoiceContactPerson != null) {
            // The contact's function code fills the 15-character column the client version leaves
            // blank; getContactPersonFunction is read without a check.
            line += EXACT_SEPARATOR + formatString(invoiceContactPerson.getContactPersonFunction().getCode(), 15);
        } else {
            line += EXACT_SEPARATOR + formatString("", 15);
        }
        if (invoiceContactPerson != null) {
            line += EXACT_SEPARATOR + formatString(invoiceContactPerson.getPhone(), 15);
        } else {
            line += EXACT_SEPARATOR + formatString("", 15);
        }

        // Bank account and bank description use the same widths, 10 and 20, as the client version.
        if (debtor.getCustomerBillingInfo().getBankAccount() != null) {
            line += EXACT_SEPARATOR + formatStringAsNumber(debtor.getCustomerBillingInfo().getBankAccount(),10);
        } else {
            line = line +  EXACT_SEPARATOR + formatStringAsNumber("", 10);
        }

        if (debtor.getCustomerBillingInfo().getBankInstitution() != null) {
            line += EXACT_SEPARATOR + formatString(debtor.getCustomerBillingInfo().getBankInstitution().getDescription(), 20);
        } else {
            line += EXACT_SEPARATOR + formatString("", 20);
        }
        // The remaining fillers and flags match computeMessage one for one, so both record kinds
        // share the account file's layout.
        line += EXACT_SEPARATOR + formatStringAsNumber("", 10);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 10);
        line += EXACT_SEPARATOR + formatString("",  1);
        line += EXACT_SEPARATOR + formatStringAsNumber("",  9);
        line += EXACT_SEPARATOR + formatStringAsNumber("",  2);
        line += EXACT_SEPARATOR + formatString("N", 1);
        line += EXACT_SEPARATOR + formatString(debtor.getMarketSegment().getCode(), 2);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 6);
        line += EXACT_SEPARATOR + "99999999.99";
        line += EXACT_SEPARATOR + formatString("", 1);
        line += EXACT_SEPARATOR + formatString("", 2);
        line += EXACT_SEPARATOR + formatString("N", 1);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatString("", 2);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 6);
        line += EXACT_SEPARATOR + formatString("", 6);
        line += EXACT_SEPARATOR + formatString("", 1);
        line += EXACT_SEPARATOR + formatString("", 3);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line = line +  EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line = line +  EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line = line +  EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line = line +  EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatStringAsNumber("", 11);
        line += EXACT_SEPARATOR + formatString("N", 1);
        line += EXACT_SEPARATOR + formatString(debtor.getVatNumber(), 20);
        return line;
    }




    /**
     * Null becomes empty, and the active separator inside a value becomes a comma so it can't
     * split the field.
     */
    private String getTextToExport(String originalText, char separator) {
        if (originalText == null) {
            return "";
        }
        // For example, Smith;Jones with separator ';' is written as Smith,Jones.
        return originalText.replace(separator, REPLACE_SEPARATOR);
    }



    protected void showMessage(ProxyCallbackProgressListener proxyPL, ProcessLogFile fw, String message, ABSResourceBundle res) throws ServerArchipelException {
        // Forwards as a normal message, not a warning.
        showMessage(proxyPL, fw, message, false, res);
    }

    protected void showMessage(ProxyCallbackProgressListener proxyPL, ProcessLogFile fw, String message, boolean warning, ABSResourceBundle res) throws ServerArchipelException {
        // Either target may be null; the message then goes only to the other one.
        if (proxyPL != null) {
            if (warning) {
                proxyPL.setWarningMessage(message);
            } else {
                proxyPL.setMessage(message);
            }
        }

        if (fw != null) {
            fw.addMessageLine(message, res);
        }
    }

    /**
     * Output file. The single-argument form is a process log in the log folder, with a timestamped
     * name and start and finish banners. The two-argument form is an export file with no banners.
     * The file is opened on first use and overwritten, not appended to.
     */
    private class ProcessLogFile {
        /**
         * Folder path and file name are fixed by the constructor; start joins them to open the
         * file.
         */
        private String path = "";
        private String fileName = "";
        /**
         * The Started at text records when this object was created, not when the file is first
         * opened.
         */
        private final String startMsg = "Started at " + new java.util.Date();
        /**
         * Null until start runs; addMessageLine, addHeader and end all test it to decide whether
         * the file is open.
         */
        private OutputStreamWriter fileOutput = null;
        /**
         * True for export files, which get neither the start banner nor the finish line.
         */
        private boolean noAditionalInfo = false;

        public ProcessLogFile(String processName) throws ServerArchipelException {
            try {
                // Log files go into a processes subfolder of the log folder, created when missing.
                path = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "processes";
                File dir = new File(path);
                boolean folderCreated = false;
                if (!dir.isDirectory()) {
                    folderCreated = dir.mkdirs();
                    // A folder that can't be created is only logged. Opening the file later fails
                    // and is handled there.
                    if (!folderCreated) {
                        ExceptionHandlerServer.handleWithLogOnly(null, "Folder can not be created");
                    }
                }
                path = dir.getPath();
                // The name joins the process name, an underscore, a timestamp text and .txt, so
                // logs from separate runs get separate names.
                fileName = processName + "_" + ABSStringUtils.getTimestampToString(new java.sql.Timestamp(System.currentTimeMillis())) + ".txt";
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        public ProcessLogFile(String exportDir, String exportFile) throws ServerArchipelException {
            try {
                File dir = new File(exportDir);
                boolean folderCreated = false;
                if (!dir.isDirectory()) {
                    folderCreated = dir.mkdirs();
                    if (!folderCreated) {
                        ExceptionHandlerServer.handleWithLogOnly(null, "Folder can not be created");
                    }
                }
                path = dir.getPath();
                fileName = exportFile;
                // Marks this as an export file, so no banners are written into it.
                noAditionalInfo  = true;

            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        public void end(ABSResourceBundle res) throws ServerArchipelException {
            // A file that was never opened is skipped, so no empty file is created.
            if (fileOutput == null) {
                return;
            }
            try {
                // Log files end with a blank line and a Finished at line; export files are closed
                // as they are.
                if (!noAditionalInfo) {
                    fileOutput.write("\r\n");
                    fileOutput.write(res.getString("Finished_at_") + " " + new java.util.Date());
                    fileOutput.flush();
                }
                fileOutput.close();
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        public void addMessageLine(String msg, ABSResourceBundle res) throws ServerArchipelException {
            // Opening on first write also writes the column header. Export files are therefore
            // started explicitly beforehand.
            if (fileOutput == null) {
                start();
                addHeader(res);

            }
            try {
                // Each line is flushed right away, so a run stopped midway leaves every completed
                // line in the file.
                fileOutput.write(msg);
                fileOutput.write(NEWLINE);
                fileOutput.flush();
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        /**
         * Opens with append off, so starting a file truncates it; addMessageLine calls start only
         * while no writer exists.
         */
        private void start() throws ServerArchipelException {
            try {
                // Output uses the charset chosen by the EXPORTCHARSET setting, with 0 when the
                // setting can't be read.
                int chset = getCharset();
                String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
                // An unknown charset name throws here and is passed to the handler by the catch
                // below.
                Charset asciiCharset = Charset.forName(charsetName);
                // The file is path, the platform separator and the file name.
                fileOutput = new OutputStreamWriter(new FileOutputStream(path + File.separatorChar + fileName, false), asciiCharset);
                if (!noAditionalInfo) {
                    fileOutput.write(startMsg);
                    fileOutput.write(NEWLINE);
                    fileOutput.write(NEWLINE);
                    fileOutput.flush();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        private int getCharset() {
            int chset = 0;
            try {
                chset = getIntSettingValue("EXPORTCHARSET");
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
                // Falls back to charset setting 0 after logging the failure.
                chset = 0;
            }
            return chset;
        }

        private void addLine(long invoiceNr, java.sql.Date invoiceDate, long custNr, double grossAmount, double vatAmount, double netAmount,ABSResourceBundle res) throws ServerArchipelException{
            // Used by the EXACT export and processTransactions to write one row of six
            // 12-character columns, then a blank line.
            addMessageLine(
                    ABSStringUtils.LeftPad("" + invoiceNr, 12, SPACE) +
                            ABSStringUtils.LeftPad(invoiceDate.toString(), 12) +
                            ABSStringUtils.LeftPad("" + custNr, 12) +
                            ABSStringUtils.LeftPad("" + grossAmount, 12) +
                            ABSStringUtils.LeftPad("" + vatAmount, 12) +
                            ABSStringUtils.LeftPad("" + netAmount, 12), res);
            addNewLine();
        }

        private void addHeader(ABSResourceBundle res) throws ServerArchipelException {
            // The file is opened before the first addMessageLine; otherwise that call would open
            // it and write a second header first.
            if (fileOutput == null) {
                start();
            }
            addMessageLine("-------------------------------------------------------------------------------------", res);
            addNewLine();
            // Column titles are tab-separated here, unlike the space-padded data rows.
            addMessageLine(
                    ABSStringUtils.LeftPad(res.getString("Invoice"), 12) + TAB +
                            ABSStringUtils.LeftPad(res.getString("Date"), 12) +  TAB +
                            ABSStringUtils.LeftPad(res.getString("Customer_1"), 12) + TAB +
                            ABSStringUtils.LeftPad(res.getString("Gross_Amount"), 12) +  TAB +
                            ABSStringUtils.LeftPad(res.getString("VAT_Amount"), 12) +  TAB +
                            ABSStringUtils.LeftPad(res.getString("Net_Amount"), 12), res);
            addNewLine();
            addMessageLine("-------------------------------------------------------------------------------------",res);

        }

        private void addNewLine() throws ServerArchipelException {
            try {
                // Writes a bare CR LF; the writer must already be open.
                fileOutput.write("\r\n");
                fileOutput.flush();
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

    }

    /**
     * Gross for the header when VAT lines are not exported. Each non-VAT line adds its amount and
     * its VAT, each rounded to two places: 100.004 at 21% gives 100.00 + 21.00 = 121.00. A line
     * whose tax info can't be read adds nothing.
     */
    private double getHeaderAmountFromLines(List lines, boolean isConsolidated) {
        double totalGross = 0;
        double grossAmountPerLine;
        Iterator it1 = lines.iterator();
        while (it1.hasNext()) {
            ARTransLedgerAccounts atla = (ARTransLedgerAccounts) it1.next();
            boolean isVatLine = false;
            ArrayList exportInfo;
            try {
                // A failed lookup is treated as no tax info, and such a line then adds nothing to
                // the total.
                exportInfo = pdARTransaction.getTaxInfo(atla.getArtransaction().getID(), atla.getLedgerAccount().getID(), isConsolidated);
            } catch (Exception e) {
                exportInfo = null;
            }

            // A marker above zero in the third element makes this a VAT line, which adds nothing
            // because VAT is counted on the other lines.
            if (exportInfo != null && !exportInfo.isEmpty() && ((Integer) exportInfo.get(2)).intValue() > 0) {
                isVatLine = true;
            }

            if (exportInfo != null) {
                if (!isVatLine) {
                    double lineAmount = atla.getAmount();
                    double taxRate = 0;
                    double vatAmount = 0;
                    grossAmountPerLine = 0;

                    try {
                        // A missing or non-Double rate leaves the VAT at 0, so the line adds only
                        // its rounded amount.
                        taxRate = (Double) exportInfo.get(1);
                        vatAmount = (atla.getAmount() * taxRate) / (double) 100;
                    } catch (Exception e) {
                        vatAmount = 0;
                    }
                    grossAmountPerLine = ABSNumberUtils.round(lineAmount, 2) + ABSNumberUtils.round(vatAmount, 2);
                    totalGross = totalGross + grossAmountPerLine;
                }
            }
        }
        // The sum is not rounded again; each term already is.
        return totalGross;
    }

    /**
     * EXACT export. Child invoices are skipped and written only with their consolidated parent,
     * and a parent with unprocessed children is held back and listed as a warning. Children that
     * are never covered by an exported parent are reported at the end.
     */
    public void exportTransactionsExact(CallbackObject pl,
                                        ArrayList arTransactions,
                                        int period,
                                        int exportAccount) throws ServerArchipelException {
        ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", new Locale(getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        // Started before the try; the finally block ends it.
        proxyPL.startProcess();
        String exportDir = getStringSystemSetting("FINEXPORTDIRECTORY", res);
        String exportFile = getStringSystemSetting("FINEXPORTFILENAME", res);
        String exportAccFileName = getStringSystemSetting("FINEXPACCFILENAME", res);
        boolean exportLegacyCode = getBooleanSystemSetting("FINEXPORTLEGACYCODE", res);
        // When false, header amounts are rebuilt from lines with VAT added, and VAT ledger lines
        // are left out.
        boolean bExportVat = getBooleanSystemSetting("EXPORTVAT", res);
        // The export file uses the configured name as is, with no date suffix.
        ProcessLogFile exportFileLog = new ProcessLogFile(exportDir, exportFile);
        ProcessLogFile logFile = new ProcessLogFile("ExportInvoices");
        ProcessLogFile exportAccFile = null;
        // notExportedChilds collects ids of child transactions skipped in the loop;
        // notExportedConsTrans the parents held back.
        boolean hasNotExportedChilds = false;
        boolean hasConsolidatedInvoices = false;
        ArrayList notExportedChilds = new ArrayList();
        ArrayList notExportedConsTrans = new ArrayList();
        // The log is opened with its column header at once, before any transaction is read.
        logFile.addHeader(res);
        double totalGross = 0;
        double totalVAT = 0;
        double totalNet = 0;
        boolean isConsolidated = false;
        boolean usePWB = hasModule(ABSModules.PWBBASIS);
        try {
            // Bookkeeping system 9 selects the Exact Online line format and four-digit years.
            boolean isExactOnline = (getIntSystemSetting("BOOKKEEPINGSYSTEM", res) == 9);


            if (exportAccount == 0) {
                proxyPL.setNoOfUnitsBar(1);
            } else if (usePWB) {
                proxyPL.setNoOfUnitsBar(3);
            } else {
                proxyPL.setNoOfUnitsBar(2);
            }
            ArrayList accounts = new ArrayList();
            ArrayList clients = new ArrayList();

            proxyPL.setNoOfSubunitsBar(arTransactions.size());
            proxyPL.setMessage(res.getString(" proxyPL_Message"));
            proxyPL.setMessage(res.getString("Started_at") + ABSDateUtils.getDateTime());
            proxyPL.setMessage("----------------------------------------------------------------------");
            proxyPL.setMessage(ABSStringUtils.LeftPad(res.getString("Invoice"), 12) +
                    ABSStringUtils.LeftPad(res.getString("Date"), 12) +
                    ABSStringUtils.LeftPad(res.getString("Customer_1"), 12) +
                    ABSStringUtils.LeftPad(res.getString("Gross_Amount"), 12) +
                    ABSStringUtils.LeftPad(res.getString("VAT_Amount"), 12) +
                    ABSStringUtils.LeftPad(res.getString("Net_amount"), 12));
            exportFileLog.start();
            // Gathers the children of every parent met, including held-back ones, for comparison
            // with the skipped child ids after the loop.
            ArrayList allChilds = new ArrayList();

            Iterator it = arTransactions.iterator();

            while (it.hasNext()) {
                ARTransaction at = (ARTransaction) it.next();

                // Uses load, then loads the invoice header, when present, for its invoice date.
                pdARTransaction.load(at);
                if (at.getInvoiceHeader() != null) {
                    pdInvoiceHeader.loadInfo(at.getInvoiceHeader());
                }

                // Amounts for the log and totals are rounded to this fixed count.
                int decimals = 2;

                List lines = new ArrayList();

                ArrayList childs = null;

                isConsolidated = false;

                // A non-null parent marks consolidation. A different parent id means a child,
                // which is remembered and skipped.
                if (at.getParentARTransaction() != null ) { // Is a consolidatedInvoice
                    isConsolidated = true;
                    if ( at.getParentARTransaction().getID() != at.getID() ) { // is a child invoice
                        notExportedChilds.add(at.getID());
                        continue;
                    } else { // parent consolidated invoice
                        // This list is what gets status 2 with the parent; the second lookup, with
                        // 0, decides whether the parent is held back.
                        childs = pdARTransaction.getAllChildTransactions(at.getID(), -1);

                        // Verify are there any childs not processed but present on transaction
                        ArrayList notProcessedChilds = pdARTransaction.getAllChildTransactions(at.getID(), 0);

                        if (notProcessedChilds == null) {
                            notProcessedChilds = new ArrayList();
                        }

                        if (childs == null) {
                            childs = new ArrayList();
                        }

                        // Added before the hold-back check, so children of a held-back parent also
                        // count as covered in the end check.
                        allChilds.addAll(childs);

                        if (!notProcessedChilds.isEmpty()) {
                            // A held-back parent writes nothing, changes no status and adds
                            // nothing to the totals.
                            notExportedConsTrans.add(at);
                            continue;
                        } else {
                            // A parent exports the lines returned by the consolidated-invoice
                            // loader instead of loadAll lines.
                            lines = pdARTransLedgerAccounts.loadAllForConsolidatedInvoice(at.getID());
                            hasConsolidatedInvoices = true;
                        }
                    }
                } else { // it is not consolidated invoice
                    isConsolidated = false;
                    // A stand-alone invoice exports its own ledger lines.
                    lines = pdARTransLedgerAccounts.loadAll(at.getID());
                }

                boolean isCustTaxable = false;
                try {
                    // Taxability comes from the delivery customer; a load failure is logged and
                    // the customer counts as not taxable.
                    Customer cust = new Customer(at.getDelToCustomerLink().getID());
                    pdCustomer.loadInfo(cust);
                    isCustTaxable = cust.isTaxable();
                } catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                }

                double amtLines = at.getAmount();
                // Without VAT export, a taxable customer's header amount is rebuilt from the line
                // amounts plus VAT. A non-taxable customer's header amount is 0.
                if (!bExportVat) {
                    if (isCustTaxable) {
                        amtLines = getHeaderAmountFromLines(lines, isConsolidated);
                    } else {
                        amtLines = (double) 0;
                    }
                }

                // A fresh ExportExact per line keeps values from one line out of the next.
                ExportExact exportLine = new ExportExact(isExactOnline);
                processHeader(at, exportLine, period, amtLines, isExactOnline);

                // The online flag picks between the two line writers of ExportExact.
                String line = (isExactOnline ? exportLine.writeLineOnline() : exportLine.writeLine());
                exportFileLog.addMessageLine(line, res);

                if (exportAccount == 2) {
                    // Mode 2 queues each bill-to customer once, loaded with billing info, for the
                    // account file.
                    Debtor billToCustomer = new Debtor(at.getBillToCustomerLinK().getID());
                    billToCustomer.setCustomerBillingInfo(new CustomerBillingInfo(billToCustomer.getID()));
                    pdCustomer.loadInfo(billToCustomer);
                    try {
                        pdCustomerBillingInfo.loadInfo(billToCustomer.getCustomerBillingInfo());
                    } catch (NoDataFoundException ee) {
                        showMessage(proxyPL, logFile, res.getString("Debtor") + " " + billToCustomer.getNumber() + " " + billToCustomer.getName() + " " + res.getString("msgNoBillingInfo"), res);
                        ExceptionHandlerServer.handle(ee);
                    }
                    if (!accounts.contains(billToCustomer)) {
                        accounts.add(billToCustomer);
                    }
                }
                if (usePWB) {
                    if (exportAccount == 2 && at.getClientLink() != null) {
                        // This lookup differs from the FIBU export's, and a client is queued only
                        // when it returns exactly one entry.
                        ArrayList list = pdClientBillingInfo.getAllDebtorsForBookkeeppingFibu(at.getClientLink().getID());
                        if (list != null && list.size() == 1) {
                            Client client = (Client) list.get(0);
                            if (client != null && !clients.contains(client)) {
                                clients.add(client);
                            }
                        }
                    }
                }

                // The header took line number 0; written lines count from 1, and skipped VAT lines
                // take no number, so numbering has no gaps.
                Iterator it1 = lines.iterator();
                int lineNumber = 1;
                while (it1.hasNext()) {
                    ARTransLedgerAccounts atla = (ARTransLedgerAccounts) it1.next();
                    exportLine = new ExportExact(isExactOnline);
                    boolean isVatLine = false;

                    // index 0: tax export code, 1: tax rate, 2: greater than 0 for a VAT line
                    ArrayList exportInfo = pdARTransaction.getTaxInfo(atla.getArtransaction().getID(), atla.getLedgerAccount().getID(), isConsolidated);
                    // Without VAT export, VAT ledger lines are left out, since their VAT is
                    // already folded into each line's own VAT amount.
                    if (!bExportVat) {
                        if (exportInfo != null && !exportInfo.isEmpty() && ((Integer
                                ) exportInfo.get(2)).intValue() > 0) {
                            isVatLine = true;
                        }
                    }

                    if (!isVatLine) {
                        processLine(at, atla, exportLine, period, lineNumber, bExportVat, at.getCurrency(), exportInfo, isCustTaxable, isExactOnline, res);
                        line = (isExactOnline ? exportLine.writeLineOnline() : exportLine.writeLine());
                        exportFileLog.addMessageLine(line, res);
                        lineNumber++;
                    }
                }

                // The parent and all its children are marked exported, status 2, together.
                at.setExportStatus(2);
                // Stored after the header and line records of this transaction are already in the
                // file.
                pdARTransaction.store(at);
                if (at.getParentARTransaction() != null && at.getParentARTransaction().getID() == at.getID()) { // consolidated invoice
                    if (childs == null) {
                        childs = new ArrayList();
                    }
                    Iterator itC = childs.iterator();
                    while (itC.hasNext()) {
                        ARTransaction child = (ARTransaction) itC.next();
                        // Each child from the list fetched above is set to status 2 and stored on
                        // its own.
                        child.setExportStatus(2);
                        pdARTransaction.store(child);
                    }
                }
                // Two decimals are fixed here, whatever the currency's decimals.
                at.setAmount(ABSNumberUtils.round(at.getAmount(), decimals));
                at.setTaxAmount(ABSNumberUtils.round(pdARTransaction.getTaxAmount(at), decimals));
                double gross = at.getAmount();
                double vat = at.getTaxAmount();
                double net = ABSNumberUtils.round((gross - vat), 6);
                // The log shows the invoice date when a header exists, like the export lines.
                Date arTransactionDate = at.getArtransactionDate();

                if (at.getInvoiceHeader() != null) {
                    arTransactionDate = at.getInvoiceHeader().getInvoiceDate();
                }
                // The log row uses the bill-to customer number, never a client debtor number.
                logFile.addLine(at.getInvoiceNumber(), arTransactionDate, at.getBillToCustomerLinK().getCustomerNumber(), gross, vat, net, res);
                proxyPL.setMessage(ABSStringUtils.LeftPad("" + at.getInvoiceNumber(), 12) +
                        ABSStringUtils.LeftPad(arTransactionDate.toString(), 12) +
                        ABSStringUtils.LeftPad("" + at.getBillToCustomerLinK().getCustomerNumber(), 12) +
                        ABSStringUtils.LeftPad("" + gross, 12) +
                        ABSStringUtils.LeftPad("" + vat, 12) +
                        ABSStringUtils.LeftPad("" + net, 12));

                totalGross += gross;
                totalVAT += vat;
                totalNet += net;
                proxyPL.incrementSubUnitsBar();
            }

            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            totalGross = ABSNumberUtils.round(totalGross, 6);
            totalVAT = ABSNumberUtils.round(totalVAT, 6);
            totalNet = ABSNumberUtils.round(totalNet, 6);
            showMessage(proxyPL, logFile,
                    ABSStringUtils.rightPad(res.getString("Total_"), 36, SPACE) +
                            ABSStringUtils.LeftPad("" + totalGross, 12) +
                            ABSStringUtils.LeftPad("" + totalVAT, 12) +
                            ABSStringUtils.LeftPad("" + totalNet, 12), res);
            proxyPL.incrementBar();

            // Held-back parents are listed by invoice number as warnings after the totals.
            if (notExportedConsTrans != null && !notExportedConsTrans.isEmpty()) {
                showMessage(proxyPL, logFile, NEWLINE, res);
                showMessage(proxyPL, logFile, res.getString("msgNotProcessedChilds"), true, res);
                Iterator itC = notExportedConsTrans.iterator();
                while (itC.hasNext()) {
                    ARTransaction cons = (ARTransaction) itC.next();
                    showMessage(proxyPL, logFile, "    " + cons.getInvoiceNumber(), true, res);
                }
            }

            // Verify if not exported childs are processed after
            Iterator itC = notExportedChilds.iterator();
            hasNotExportedChilds = false;
            while (itC.hasNext() && !hasNotExportedChilds) {
                // Ids were added as long values and boxed as Long, so the cast matches what the
                // loop stored.
                long childID = ((Long) itC.next()).longValue();
                boolean found = false;
                Iterator itC1 = allChilds.iterator();
                while (itC1.hasNext() && !found) {
                    ARTransaction arT = (ARTransaction) itC1.next();
                    if (arT.getID() == childID) {
                        found = true;
                    }
                }
                if (found) {
                    // Children covered by some parent are dropped; only uncovered ones remain.
                    itC.remove();
                }
            }


            // Any remaining id triggers one warning message; the ids themselves are not listed.
            hasNotExportedChilds = notExportedChilds != null && !notExportedChilds.isEmpty();

            if (hasNotExportedChilds) {
                showMessage(proxyPL, logFile, NEWLINE, res);
                showMessage(proxyPL, logFile, res.getString("msgNotExportedChilds"), true, res);
                showMessage(proxyPL, logFile, NEWLINE, res);
            }

            // Mode 0 stops after the invoice part; the finally block still closes the files and
            // ends the process.
            if (exportAccount == 0) {
                return;
            } else if (exportAccount == 1) {
                // Mode 1 exports every debtor and, with PWB, every client entry, replacing the
                // lists built in the loop.
                accounts = pdCustomer.getAllDebtors();
                if (usePWB) {
                    clients = pdClientBillingInfo.getAllDebtorsForBookkeeppingFibu(-1);
                }
            }
            // The account file uses its configured name as is and is started before its first
            // record.
            exportAccFile = new ProcessLogFile(exportDir, exportAccFileName);
            exportAccFile.start();
            showMessage(proxyPL, logFile, "", res);
            showMessage(proxyPL, logFile, res.getString("Export_Accounts1"), res);
            showMessage(proxyPL, logFile, res.getString("Started_at") + ABSDateUtils.getDateTime(), res);
            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            showMessage(proxyPL, logFile, ABSStringUtils.LeftPad(res.getString("Number1_"), 12) + "    " +
                    res.getString("Debtor_Name"), res);
            showMessage(proxyPL, logFile, "------------------------------------------------------------------------", res);
            it = accounts.iterator();
            proxyPL.setNoOfSubunitsBar(accounts.size());

            while (it.hasNext()) {
                Debtor debtor = (Debtor) it.next();
                if (exportAccount == 1) { /* all debtors */
                    // In mode 1 each debtor's billing info is loaded here; in mode 2 it was loaded
                    // in the transaction loop.
                    debtor.setCustomerBillingInfo(new CustomerBillingInfo(debtor.getID()));
                    pdCustomer.loadInfo(debtor);
                    try {
                        pdCustomerBillingInfo.loadInfo(debtor.getCustomerBillingInfo());
                    } catch (NoDataFoundException ee) {
                        showMessage(proxyPL, logFile, res.getString("Debtor") + " " + debtor.getNumber() + " " + debtor.getName() + " " + res.getString("msgNoBillingInfo"), res);
                        ExceptionHandlerServer.handle(ee);
                    }
                }
                // getEXACTDebtorAsString reads the invoice address without a check, so each
                // exported debtor needs one.
                String line = getEXACTDebtorAsString(debtor, exportLegacyCode);
                exportAccFile.addMessageLine(line, res);
                showMessage(proxyPL, logFile, ABSStringUtils.LeftPad("" + debtor.getNumber(), 12) + "    " +
                        debtor.getName(), res);
                proxyPL.incrementSubUnitsBar();
                // Removing each written debtor empties the list as the loop goes; the output does
                // not depend on it.
                it.remove();
            }

            proxyPL.incrementBar();
            if (usePWB) {
                // A null client list from the lookup is treated as empty.
                if (clients == null) {
                    clients = new ArrayList();
                }
                it = clients.iterator();
                proxyPL.setNoOfSubunitsBar(clients.size());
                while (it.hasNext()) {
                    Client client = (Client) it.next();
                    String line = getEXACTPwbDebtorAsString(client);
                    exportAccFile.addMessageLine(line, res);
                    showMessage(proxyPL, logFile, ABSStringUtils.LeftPad(
                            "" + client.getBillingInfo().getDebtorNr(), 12) +
                            "    " + client.getName(), res);
                    proxyPL.incrementSubUnitsBar();
                    it.remove();
                }
                proxyPL.incrementBar();
            }

            showMessage(proxyPL, logFile, res.getString("Finished_at_") + ABSDateUtils.getDateTime(), res);

        } catch (ProcessCancelledException e) {

        } catch (ServerArchipelException ex) {
            // Errors are reported to the listener and logged, not rethrown; the caller sees a
            // normal return.
            proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage3") + ex.getOriginalMessage());
            ExceptionHandlerServer.handleWithLogOnly(ex, "Export EXACT");
        } catch (Exception ex) {
            proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage3") + ex.getMessage());
            ExceptionHandlerServer.handleWithLogOnly(ex, "Export EXACT");
        } finally {
            // Runs on every path out of the try, including a cancellation, which is caught above
            // without a message.
            exportFileLog.end(res);
            if (exportAccFile != null) {
                exportAccFile.end(res);
            }
            proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
            // The log is ended after the listener, so its Finished at line is the last thing
            // written.
            logFile.end(res);
        }
    }

    /**
     * Marks ready transactions as processed, each in its own transaction. A transaction whose
     * lines do not add up is rolled back by its exception and skipped, and the totals include only
     * processed ones.
     */
    public void processTransactions(ProxyCallbackProgressListener proxyPL,
                                    ArrayList<ARTransaction> arTransactions) throws Exception {
        ABSResourceBundle res;
        res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", new Locale(getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
        /* LOG file */
        ProcessLogFile log = new ProcessLogFile(res.getString("ProcessInvoices"));
        double totalGross = 0;
        double totalVAT = 0;
        double totalNet = 0;
        try {
            // The listener is optional, and every use of it is guarded.
            if (proxyPL != null) {
                proxyPL.setNoOfUnitsBar(arTransactions.size());
                proxyPL.setMessage(res.getString(" proxyPL_Message2"));
                proxyPL.setMessage(res.getString("Started_at") + ABSDateUtils.getDateTime());
                proxyPL.setMessage("----------------------------------------------------------------------");
                proxyPL.setMessage(ABSStringUtils.LeftPad(res.getString("Invoice"), 12) +
                        ABSStringUtils.LeftPad(res.getString("Date"), 12) +
                        ABSStringUtils.LeftPad(res.getString("Customer_1"), 12) +
                        ABSStringUtils.LeftPad(res.getString("Gross_Amount"), 12) +
                        ABSStringUtils.LeftPad(res.getString("VAT_Amount"), 12) +
                        ABSStringUtils.LeftPad(res.getString("Net_amount"), 12));
            }
            // Opens the log with its column header before the first transaction.
            log.addHeader(res);
            Iterator<ARTransaction> it = arTransactions.iterator();
            // A list is used so that each processTransaction call can update the totals in place.
            List<Double> totals = new ArrayList<Double>();
            totals.add(0, (double) 0); /* gross*/
            totals.add(1, (double) 0); /* VAT*/
            totals.add(2, (double) 0); /* net*/
            while (it.hasNext()) {
                ARTransaction at = it.next();
                // Each transaction is loaded here, outside the per-transaction call.
                pdARTransaction.load(at);
                try {
                    // A transaction that does not balance throws
                    // TransactionShouldNotBeCommittedException; catching it skips that
                    // transaction.
                    runThroughProxy(this).processTransaction(proxyPL, log, totals, at);
                } catch (TransactionShouldNotBeCommittedException e) {
                }
                if (proxyPL != null) {
                    proxyPL.incrementBar();
                }
            }
            showMessage(proxyPL, log, "------------------------------------------------------------------------", res);
            // Rounded to six places for printing, like the export totals.
            totalGross = ABSNumberUtils.round((double) totals.get(0), 6);
            totalVAT = ABSNumberUtils.round((double) totals.get(1), 6);
            totalNet = ABSNumberUtils.round((double) totals.get(2), 6);
            showMessage(proxyPL, log,
                    ABSStringUtils.rightPad(res.getString("Total_"), 36, SPACE) +
                            ABSStringUtils.LeftPad("" + totalGross, 12) +
                            ABSStringUtils.LeftPad("" + totalVAT, 12) +
                            ABSStringUtils.LeftPad("" + totalNet, 12), res);
        } finally {
            // Written in the finally block, so a failed run still logs a total; values not yet
            // assigned print as 0.0.
            log.addMessageLine(ABSStringUtils.LeftPad(res.getString("Total_"), 36) +
                            ABSStringUtils.LeftPad("" + totalGross, 12) +
                            ABSStringUtils.LeftPad("" + totalVAT, 12) +
                            ABSStringUtils.LeftPad("" + totalNet, 12),
                    res);
            log.end(res);
        }
    }

    /**
     * Status 1 is set only when the processed line total equals the amount to six decimals, or
     * when the transaction is a consolidated parent. Otherwise the exception rolls back this
     * transaction's changes.
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void processTransaction(ProxyCallbackProgressListener proxyPL,
                                   ProcessLogFile log,
                                   List<Double> totals,
                                   ARTransaction at)
            throws ServerArchipelException {
        // The data layer returns a line total for the transaction, compared with its amount below.
        double totalValue = pdARTransaction.processTransaction(at);
        boolean processAR = true;
        ABSResourceBundle res;
        res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", new Locale(getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
        // A consolidated parent is always accepted, whatever its line total.
        if (at.getParentARTransaction() != null && at.getParentARTransaction().getID() == at.getID()) {
            processAR = true;
        } else {
            // Both sides are rounded to six places first, so 121.0000001 and 121.0 count as equal.
            processAR = ABSNumberUtils.round(totalValue, 6) == ABSNumberUtils.round(at.getAmount(), 6);
        }
        if (processAR) {
            at.setExportStatus(1);
            // The status change is stored through storeARTransaction.
            storeARTransaction(at);
            // Logged amounts use the currency's invoice decimals, and net is their difference
            // rounded to six places.
            double gross = ABSNumberUtils.round(at.getAmount(), at.getCurrency().getInvoiceAmountDecimals());
            double vat = ABSNumberUtils.round(at.getTaxAmount(), at.getCurrency().getInvoiceAmountDecimals());
            double net = ABSNumberUtils.round((gross - vat), 6);
            if (proxyPL != null) {
                // Passing -1 makes the message show the bill-to customer number.
                proxyPL.setMessage(getErrorMsg(at, -1, gross, vat, net));
            }
            log.addLine(at.getInvoiceNumber(), at.getArtransactionDate(), at.getBillToCustomerLinK().getCustomerNumber(), gross, vat, net, res);
            // The totals list is updated in place; the caller reads it after the loop.
            totals.set(0, totals.get(0) + gross);
            totals.set(1, totals.get(1) + vat);
            totals.set(2, totals.get(2) + net);
            return;
        } else {
            if (proxyPL != null) {
                proxyPL.setMessage(at.getInvoiceNumber() + res.getString(" proxyPL_Message3"));
            }
            log.addMessageLine(at.getInvoiceNumber() + res.getString(" proxyPL_Message3"), res);
            // Signals the caller to skip this transaction.
            throw new TransactionShouldNotBeCommittedException();
        }

    }

    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void storeARTransaction(ARTransaction at) throws ServerArchipelException {
        pdARTransaction.store(at);
    }

    /**
     * EXACT header line. It uses line number 0, no ledger account (a single space) and VAT code 0,
     * and its amount is the precomputed header amount.
     */
    private void processHeader(ARTransaction at, ExportExact exportLine, int period, double amountLines, boolean isExactOnline) throws Exception {
        // EDE is recognised from the company short name, ignoring case.
        boolean isEDE = (CustomerCode.EDE.getCode().equalsIgnoreCase(getCompanyShortName()));

        // Line number 0 marks the header; lines start at 1.
        exportLine.lineNumber = 0;
        // Header and lines both use booking type V.
        exportLine.typeOfBooking = "V";
        // The plant country is loaded on demand so that its journal code and its default currency (for the
        // currency flag) are available.
        if (getCurrentPlant().getCountry().getDefaultCurrency() == null) {
            pdCountry.load(getCurrentPlant().getCountry());
        }
        // Header and lines take their journal code from the current plant's country.
        exportLine.journal = getCurrentPlant().getCountry().getJournalCode();
        exportLine.period = String.valueOf(period);

        String year = String.valueOf(ABSDateUtils.getYearNumber(at.getArtransactionDate()));
        // Only the last two digits of the year are kept as the financial year.
        exportLine.financialYear = year.substring(year.length() - 2);
        // The invoice number is the booking transaction shared by header and lines.
        exportLine.bookingTransaction = String.valueOf(at.getInvoiceNumber());

        if (!isExactOnline) {
            // The classic layout pads the customer number to six, so 42 with name Ann gives four
            // spaces, 42, a space and Ann.
            exportLine.description = ABSStringUtils.LeftPad(String.valueOf(at.getDelToCustomerLink().getCustomerNumber()), 6) + " " + at.getDelToCustomerLink().getName();
        } else {
            exportLine.description = String.valueOf(at.getDelToCustomerLink().getCustomerNumber()) + " " + at.getDelToCustomerLink().getName();
        }

        Date arTransactionDate = at.getArtransactionDate();
        if (at.getInvoiceHeader() != null) {
            arTransactionDate = at.getInvoiceHeader().getInvoiceDate();
        }

        // The date is written as ddMMyy, or ddMMyyyy for the online layout.
        exportLine.date = formatDate(arTransactionDate, isExactOnline);
        // A single space stands for the missing ledger account on the header.
        exportLine.ledgerAccNr = " ";
        long debtorNr = -1;
        if (at.getClientLink() != null) {
            try {
                ClientBillingInfo atClientBI = new ClientBillingInfo(at.getClientLink().getID());
                // A failed client billing lookup goes to the handler and leaves debtorNr at -1.
                pdClientBillingInfo.load(atClientBI);
                // A client debtor number of 0, or a failed lookup, falls back to the bill-to
                // customer number.
                if (atClientBI.getDebtorNr() != 0) {
                    debtorNr = atClientBI.getDebtorNr();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        // A found client debtor number is used; -1 selects the bill-to customer number.
        if (debtorNr >= 0) {
            exportLine.debtorNr = Long.valueOf(debtorNr).toString();
        } else {
            exportLine.debtorNr = String.valueOf(at.getBillToCustomerLinK().getCustomerNumber());
        }
        // The header carries no creditor and no separate invoice number.
        exportLine.creditor = null;
        exportLine.invoiceNr = null;
        // The amount chosen by the caller: transaction amount, rebuilt line total, or 0.
        exportLine.amount = amountLines;
        // J flags a foreign-currency booking and N the plant's own currency.
        if (getCurrentPlant().getCountry().getDefaultCurrency().getID() != at.getCurrency().getID()) {
            exportLine.processInCurrency = "J";
        } else {
            exportLine.processInCurrency = "N";
        }

        // EDE exports no currency code, no rate and, in the lines, no VAT amount.
        if (isEDE) {
            exportLine.currencyCode = "";
            exportLine.currencyRate = null;
        } else {
            // Other companies export the transaction currency code and its exchange rate.
            exportLine.currencyCode = at.getCurrency().getCode();
            exportLine.currencyRate = at.getCurrency().getExchangeRate();
        }

        exportLine.vatCode = "0";
        exportLine.vatAmount = Double.valueOf("0");
    }

    /**
     * EXACT detail line. The VAT code and amount depend on the VAT export setting, the customer's
     * taxability, and whether this is a VAT ledger line. The return value tells whether a tax code
     * was set.
     */
    private boolean processLine(ARTransaction at, ARTransLedgerAccounts atLedgerAcc, ExportExact exportLine, int period,
                                int lineNumber, boolean bExportVat, Currency arCurrency, ArrayList exportInfo, boolean isCustTaxable, boolean isExactOnline, ABSResourceBundle res) throws Exception {
        // EDE and RAS, both from the company short name, change how VAT code and amount are
        // chosen.
        boolean isEDE = (CustomerCode.EDE.getCode().equalsIgnoreCase(getCompanyShortName()));
        boolean isRAS = (CustomerCode.RAS.getCode().equalsIgnoreCase(getCompanyShortName()));

        // Line numbers come from the caller, counting only written lines.
        exportLine.lineNumber = lineNumber;
        exportLine.typeOfBooking = "V";
        exportLine.journal = getCurrentPlant().getCountry().getJournalCode();
        exportLine.period = String.valueOf(period);

        String year = String.valueOf(ABSDateUtils.getYearNumber(at.getArtransactionDate()));
        exportLine.financialYear = year.substring(year.length() - 2);

        exportLine.bookingTransaction = String.valueOf(at.getInvoiceNumber());
        InvoiceHeader ih = at.getInvoiceHeader();
        if (!isExactOnline) {
            // With a header client, the description adds the client number padded to six and the
            // client name; the online form pads only the client number.
            exportLine.description = ABSStringUtils.LeftPad(String.valueOf(at.getDelToCustomerLink().getCustomerNumber()), 6) + " " + at.getDelToCustomerLink().getName() + (ih != null && ih.getInvoiceHeaderClient() != null ? " " +
                    ABSStringUtils.LeftPad(String.valueOf(ih.getInvoiceHeaderClient().getClient().getClientNumber()), 6) + " " +
                    ih.getInvoiceHeaderClient().getClient().getName() : "");
        } else {
            exportLine.description = String.valueOf(at.getDelToCustomerLink().getCustomerNumber()) + " " + at.getDelToCustomerLink().getName() + (ih != null && ih.getInvoiceHeaderClient() != null ?
                    " " + ABSStringUtils.LeftPad(String.valueOf(ih.getInvoiceHeaderClient().getClient().getClientNumber()), 6) + " " + ih.getInvoiceHeaderClient().getClient().getName() : "");
        }

        // Uses the invoice date when a header exists, like processHeader.
        Date arTransactionDate = at.getArtransactionDate();
        if (at.getInvoiceHeader() != null) {
            arTransactionDate = ih.getInvoiceDate();
        }

        exportLine.date = formatDate(arTransactionDate, isExactOnline);
        // The ledger account number is written as plain text.
        exportLine.ledgerAccNr = String.valueOf(atLedgerAcc.getLedgerAccount().getAccountNumber());

        long debtorNr = -1;
        // Same client debtor lookup as processHeader, so header and lines name the same debtor.
        if (at.getClientLink() != null) {
            try {
                ClientBillingInfo atClientBI = new ClientBillingInfo(at.getClientLink().getID());
                pdClientBillingInfo.load(atClientBI);
                if (atClientBI.getDebtorNr() != 0) {
                    debtorNr = atClientBI.getDebtorNr();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        if (debtorNr >= 0) {
            exportLine.debtorNr = Long.valueOf(debtorNr).toString();
        } else {
            exportLine.debtorNr = String.valueOf(at.getBillToCustomerLinK().getCustomerNumber());
        }

        // The ledger line amount is used as it is.
        exportLine.amount = atLedgerAcc.getAmount();
        if (isEDE) {
            exportLine.currencyCode = "";
            exportLine.currencyRate = null;
        } else {
            exportLine.currencyCode = arCurrency.getCode();
            exportLine.currencyRate = arCurrency.getExchangeRate();
        }

        boolean bIsTax = false;
        boolean isVATLine = false;
        // The VAT-line marker is read again here, whether or not VAT is exported.
        if (exportInfo != null && !exportInfo.isEmpty() && ((Integer) exportInfo.get(2)).intValue() > 0) {
            isVATLine = true;
        }

        String exportCodeTax = null;
        String taxGroupId = null;
        double taxRate = 0;
        if (bExportVat) {
            // For RAS with VAT export, the tax group's export code and the full line amount are
            // taken directly.
            if (isRAS && isCustTaxable && atLedgerAcc.getLedgerAccount().getTaxGroup() != null) {
                // For RAS the tax group's own export code is used, and the VAT amount is the whole
                // line amount.
                taxGroupId = String.valueOf(atLedgerAcc.getLedgerAccount().getTaxGroup().getID());
                if (!"".equals(taxGroupId)) {
                    try {
                        exportLine.vatCode = String.valueOf(atLedgerAcc.getLedgerAccount().getTaxGroup().getExportCode());
                        exportLine.vatAmount = (atLedgerAcc.getAmount());
                    } catch (Exception e) {
                        exportLine.vatCode = "0";
                        exportLine.vatAmount = (Double.valueOf("0"));
                    }
                    bIsTax = true;
                } else {
                    exportLine.vatCode = ("0");
                    exportLine.vatAmount = (Double.valueOf("0"));
                }
            } else {
                // Without at least two tax info elements, code 0 and rate 0 are used.
                if (exportInfo != null && exportInfo.size() > 1) {
                    exportCodeTax = (String) exportInfo.get(0);
                    taxRate = ((Double) exportInfo.get(1)).doubleValue();
                } else {
                    exportCodeTax = "0";
                    taxRate = 0;
                }

                if (exportCodeTax != null && isCustTaxable) {
                    try {
                        // With VAT export, only VAT ledger lines get the tax code; other lines of
                        // a taxable customer get code 0.
                        if (isVATLine) {
                            exportLine.vatCode = (exportCodeTax);
                        } else {
                            exportLine.vatCode = ("0");
                        }
                    } catch (Exception e) {
                        exportLine.vatCode = ("0");
                        ExceptionHandlerServer.handleWithLogOnly(e, res.getString("Line") +
                                lineNumber + res.getString("for_booking") +
                                exportLine.bookingTransaction + res.getString("_VAT_code") + exportCodeTax + res.getString("is_not_numeric_format"));
                    }
                    if (isEDE) {
                        exportLine.vatAmount = Double.valueOf("0");
                    } else if (isVATLine) {
                        // A VAT ledger line's own amount is its VAT amount; other lines carry 0.
                        exportLine.vatAmount = atLedgerAcc.getAmount();
                    } else {
                        exportLine.vatAmount = Double.valueOf("0");
                    }
                    // bIsTax reports that a taxable customer's code was chosen.
                    bIsTax = true;
                } else {
                    // A non-taxable customer or a null tax code gives code 0 and VAT 0.
                    exportLine.vatCode = ("0");
                    exportLine.vatAmount = (Double.valueOf("0"));
                }
            }
        } else {
            // Without VAT export, a VAT line gets no code from here. Other lines get the code and
            // a VAT amount of amount times rate over 100, rounded to two places: 100.00 at 21
            // gives 21.00.
            if (exportInfo != null && isVATLine) {
                exportCodeTax = null;
            } else
            if (exportInfo != null && !exportInfo.isEmpty()) {
                exportCodeTax = (String) exportInfo.get(0);
                taxRate = ((Double) exportInfo.get(1)).doubleValue();
            } else {
                exportCodeTax = "0";
                taxRate = 0;
            }

            if (exportCodeTax != null) {
                if (isCustTaxable) {

                    try {
                        exportLine.vatCode = (exportCodeTax);

                        double vatAmount = (atLedgerAcc.getAmount() * taxRate) / (double) 100;
                        vatAmount = ABSNumberUtils.round(vatAmount, 2);

                        if (isEDE) {
                            exportLine.vatAmount = Double.valueOf("0");
                        } else {
                            exportLine.vatAmount = vatAmount;
                        }

                    } catch (Exception e) {
                        // A failure while setting the code leaves the VAT code null and logs the
                        // line and booking number.
                        exportLine.vatCode = null;
                        ExceptionHandlerServer.handleWithLogOnly(e, res.getString("Line") +
                                lineNumber + res.getString("for_booking") + exportLine.bookingTransaction + res.getString("_VAT_code") + exportCodeTax + res.getString("is_not_numeric_format1"));
                    }
                } else {
                    // Non-taxable customers get code 0 and VAT 0.
                    exportLine.vatCode = "0";
                    exportLine.vatAmount = Double.valueOf("0");
                }
            }
        }

        // EDE always exports VAT code 0, overriding every branch above.
        if (isEDE) {
            exportLine.vatCode = "0";
        }

        // The VAT-line flag is stored on the export line as well.
        exportLine.setVatLine(isVATLine);
        return bIsTax;
    }

    /**
     * These setting readers report a failure and then return null, false or 0, so callers carry on
     * with that default.
     */
    protected String getStringSystemSetting(String settingName, ABSResourceBundle res) throws ServerArchipelException {
        try {
            return getStringSettingValue(settingName);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, res.getString("Export_Invoices"),
                    res.getString("Error_getting1") + " " + settingName + " " + res.getString("systemsetting"),
                    false, true);
            // A null directory or file name then reaches ProcessLogFile, whose own catch handles
            // the failure.
            return null;
        }
    }

    protected boolean getBooleanSystemSetting(String settingName, ABSResourceBundle res) throws ServerArchipelException {
        try {
            return getBooleanSettingValue(settingName);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, res.getString("Export_Invoices"),
                    res.getString("Error_getting1") + " " + settingName + " " + res.getString("systemsetting"),
                    false, true);
            // A false default turns legacy codes or VAT export off.
            return false;
        }
    }

    /**
     * The 0 default means suffix 0 keeps the plain file name and credit-squeeze type 0 writes 0.00
     * discounts.
     */
    protected int getIntSystemSetting(String settingName, ABSResourceBundle res) throws ServerArchipelException {
        try {
            return getIntSettingValue(settingName);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, res.getString("Export_Invoices"),
                    res.getString("Error_getting1") + " " + settingName + " " + res.getString("systemsetting"),
                    false, true);
            return 0;
        }
    }

    private String formatDate(Date date, boolean isExactOnline) {
        // The online layout needs four-digit years, the classic layout two-digit years.
        if (isExactOnline) {
            return formatDate(date, 4);
        } else {
            return formatDate(date, 2);
        }
    }

    /**
     * Builds day, month and year digits with no separators. Year length 2 gives ddMMyy and length
     * 4 gives ddMMyyyy.
     */
    private String formatDate(Date date, int yearLength) {
        // Uses the application calendar to split the date into day, month and year.
        Calendar cal = ABSCalendar.getInstance();
        cal.setTime(date);

        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        while (day.length() < 2) {
            day = "0" + day;
        }
        // Calendar months count from 0, hence the added 1; month 3 is read as 2 and written as 03.
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        while (month.length() < 2) {
            month = "0" + month;
        }
        String year = String.valueOf(cal.get(Calendar.YEAR));
        // Keeps the last yearLength digits of the year.
        year = year.substring(year.length() - yearLength);
        // Day 5 of month 3 gives 0503 followed by the year digits.
        return day + month + year;
    }

}
