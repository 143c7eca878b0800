/*
 * Writes one semicolon-separated record per customer into a route-planning export file, plus a
 * timestamped log of the run. postConstruct has to run first, because it loads the resource
 * bundle, the output charset, the file name and the formatters that every later step reads. The
 * public doExport turns a year and a week range into a date range, then opens the log and the
 * export file, and exportCustomers loops over the customers, gathering the delivery point,
 * youngest active contract, route stops per weekday and standard delivery lines for each.
 * getExportLine turns that data into one record, with quantities summed day by day in
 * getQuantityForLegacyCode. Progress and error texts go through showMessage, which writes to the
 * log and, when a listener exists, to the caller's callback.
 */
package obvatia.bl.delivery;

import obvatia.bl.AmountPerDay;
import obvatia.bl.MethodObject;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Time;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance, so the instance fields are not shared
 * between beans; only the static res and nf0 are.
 */
@Service
@Scope(value = "prototype")
public class ExportRoutePlanningInfo implements MethodObject {

    /**
     * Static, so all instances share it: each postConstruct replaces it with the bundle for its
     * own session's language, and the static showMessage and closeLog read it as well.
     */
    protected static ABSResourceBundle res;
    /**
     * Ends every log line and every export record; removeCrLF also strips it from text fields.
     */
    private final static String CRLF = "\r\n";
    private final static String CR = "\r";
    private final static String LF = "\n";
    private final static String SPACE = " ";
    private final static String SEMICOLON = ";";
    /**
     * The initial value is replaced in postConstruct by the EXPORTPLANNERFILENAME setting, which
     * names the export file as it stands and also begins the log file's name.
     */
    private String EXPORT_FILE_PREFIX = "Ext-ACCESS-Auftrag_";
    /**
     * A system setting key whose value is the export directory, not a path itself.
     */
    private final static String EXPORT_FOLDER = "EXPDIRROUTEPLANNER";
    private final static String LOG_FILE_SUFIX = "";
    /**
     * The log file name is prefix + LOG_FILE_SUFIX + the 14-digit ddMMyyyyHHmmss timestamp +
     * ".txt", so two runs collide only when they start in the same second with the same prefix.
     */
    private final static String LOG_FILE_EXTENSION = ".txt";
    private final static String LOG_SUB_FOLDER = "processes";
    /**
     * Width of one route list instruction chunk; with five chunks, at most 200 characters of the
     * instructions are kept.
     */
    private final static int ROUTELISTINSTR_LEN = 40;
    /**
     * Produces the 14-digit timestamp used in the log file name.
     */
    private SimpleDateFormat sdfLogAndExportFile;

    private final static boolean debug = false;
    private Charset asciiCharset; //output charset taken from the EXPORTCHARSET system setting

    private String charsetName = ""; // short name of charset e.g., ISO-8859-1, ISO-8859-2, UTF-8, ...
    /**
     * Taken once, when the bean is created; the bundle language, each settings lookup (through its
     * business unit's plant) and the final endProcess call use this session.
     */
    private Session session = ServerSessionMgr.getCurrentSession();
    /**
     * Data access objects that supply customers, contracts, delivery points, route stops and
     * standard delivery lines to exportCustomers.
     */
    private IPDCustomer pdCustomer;
    private IPDContractsPerCustomer pdContractsPerCustomer;
    private IPDDeliveryPoint pdDeliveryPoint;
    private IPDRouteStop pdRouteStop;
    private IPDStandardDeliveryLine pdStandardDeliveryLine;
    private static NumberFormat nf0; // number formatter without fractional digits
    /**
     * ddMMyyyy, used for the customer's active date field.
     */
    private SimpleDateFormat dateFormat;
    /**
     * HHmm, giving the four-digit opening hour fields such as "0830".
     */
    private SimpleDateFormat timeFormat;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    @PostConstruct
    public void postConstruct() throws ServerArchipelException {
        // Loaded before anything else, because the error handling in this method and in every
        // later showMessage call builds its texts from res.
        res = ABSResourceBundle.getBundle("ExportRoutePlanningInfo_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
        //------------------------------------------------------------------    
        int chset = 0;
        // A failed lookup is only logged, and chset stays 0, so the charset is whatever
        // getCharsetForSystemSetting returns for code 0.
        try {
            // "EXPORTCHARSET"  System setting specifies the charset in which the 
            // output will be written. 
            chset = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "EXPORTCHARSET");
            chset = 0;
        }
        // Cleared before the lookup; if the setting returns null, the prefix stays null, and
        // doExport reports that as a missing setting instead of writing a file.
        EXPORT_FILE_PREFIX = "";
        try {
            // "EXPORTPLANNERFILENAME"  System setting specifies the export file's name
            EXPORT_FILE_PREFIX = systemSettingsAndModulesMgr.getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTPLANNERFILENAME");
        } catch (Exception ex) {
            // Unlike the charset lookup, this failure is passed to handle rather than
            // handleWithLogOnly; the prefix then falls back to the empty string.
            ExceptionHandlerServer.handle(ex, res.getString("msgErrSystemSetting") + " " + "EXPORTPLANNERFILENAME");
            EXPORT_FILE_PREFIX = "";
        }
        charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
        // Charset.forName throws for an illegal or unsupported name, and nothing here catches
        // that, so bean creation fails.
        asciiCharset = Charset.forName(charsetName);
        dateFormat = new SimpleDateFormat("ddMMyyyy");
        timeFormat = new SimpleDateFormat("HHmm");
        sdfLogAndExportFile = new SimpleDateFormat("ddMMyyyyHHmmss");

        // Uses the default locale; integer-only output without grouping, so a count of 1234 prints
        // as "1234".
        nf0 = NumberFormat.getInstance();
        nf0.setMinimumFractionDigits(0);
        nf0.setMaximumFractionDigits(0);
        nf0.setParseIntegerOnly(true);
        nf0.setGroupingUsed(false);
    }

    /**
     * doExport exports the route planning info for the weeks minWeek to
     * maxWeek of the given year.
     *
     * @param pl callback object used to report the progress, may be null
     */
    public void doExport(CallbackObject pl, int year, int minWeek, int maxWeek) throws ServerArchipelException {
        // minDate is the first day of minWeek, according to the calendar's first day of the week;
        // maxDate is the first day of maxWeek plus 6, which is the last day of that week. Weeks 10
        // to 12 therefore span 21 days.
        Date minDate = ABSDateUtils.getDateFromYearWeekDay(year, minWeek, ABSCalendar.getInstance().getFirstDayOfWeek());
        Date maxDate = ABSDateUtils.getDatePlusDays(ABSDateUtils.getDateFromYearWeekDay(year, maxWeek, ABSCalendar.getInstance().getFirstDayOfWeek()), 6);
        doExport(pl, minDate, maxDate);
    }

    /**
     * doExport writes the route planning info of the period minDate to maxDate
     * to the export file and logs the processing.
     *
     */
    private void doExport(CallbackObject pl, Date minDate, Date maxDate) throws ServerArchipelException {

        // proxyPL stays null when no callback is given; showMessage and the finally block both
        // accept null.
        ProxyCallbackProgressListener proxyPL = null;
        FileWriter logProcessing = null;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        File directory = null;
        String printFileName = "";
        File file = null;

        try {
            if (pl != null) {
                proxyPL = new ProxyCallbackProgressListener(pl);
                proxyPL.startProcess();
            }
            //prepare the name of the log file
            String timeMask = sdfLogAndExportFile.format(ABSCalendar.getInstance().getTime());
            // The log shares EXPORT_FILE_PREFIX with the export file, so the log for a run starts
            // with the export file's name.
            String logFileName = EXPORT_FILE_PREFIX + LOG_FILE_SUFIX + timeMask + LOG_FILE_EXTENSION;
            //----------------------------------------------------------
            String folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + LOG_SUB_FOLDER;
            // Creates the "processes" subfolder under the log folder if it is missing.
            HelperTools.makeFolder(folder);

            File logF = new File(folder, logFileName);
            // The second argument is whether the log file already exists.
            logProcessing = new FileEncodingWriter(logF, logF.exists());
            //----------------------------------------------------------

            // get export folder from system settings
            String dirPath = "";
            try {
                // A lookup failure is logged and treated like an empty setting, so it reaches the
                // "no directory" branch below.
                dirPath = systemSettingsAndModulesMgr.getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), EXPORT_FOLDER);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + EXPORT_FOLDER);
                dirPath = null;
            }
            // With no export directory, the error is shown, the log is closed and the method
            // returns without touching the export file; the finally block still runs and ends the
            // progress listener.
            if (dirPath == null || "".equals(dirPath.trim())) {
                showMessage(proxyPL, logProcessing, res.getString("msgExpDir") + " " + EXPORT_FOLDER + " " + res.getString("msgNoDirectory"), true);
                closeLog(logProcessing);
                return;
            }
            // Creates the export directory if it is missing.
            HelperTools.makeFolder(dirPath);
            printFileName = EXPORT_FILE_PREFIX;
            directory = new File(dirPath);
            // ServerArchipelException is not an IOException, so it bypasses the catch below and
            // reaches the caller after the finally block has run.
            if (printFileName == null) {
                showMessage(proxyPL, logProcessing, res.getString("msgErrSystemSetting") + " " + "EXPORTPLANNERFILENAME", true);
                closeLog(logProcessing);
                throw new ServerArchipelException(res.getString("msgErrSystemSetting") + " " + "EXPORTPLANNERFILENAME");
            }
            // The file is named only by the prefix, with no timestamp or extension, so every run
            // targets the same file.
            file = new File(directory, printFileName);

            //try to create the file
            try {
                // The boolean result is ignored, so an existing file is fine; only an IOException
                // counts as an invalid directory, and the rethrow lands in the catch below.
                file.createNewFile();
            } catch (IOException ioe) {
                showMessage(proxyPL, logProcessing, res.getString("msgExpDir") + " " + EXPORT_FOLDER + " " + res.getString("msgDirectoryInvalid"));
                closeLog(logProcessing);
                throw ioe;
            }
            //try to open file 
            fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
            // The stream was opened in append mode whenever the file exists, which after
            // createNewFile is the normal case, so each run adds its records after the earlier
            // ones. OutputStreamWriter with a Charset replaces characters that charset cannot
            // encode.
            osw = new OutputStreamWriter(fos, asciiCharset);
            //write data to the export file
            exportCustomers(proxyPL, logProcessing, osw, minDate, maxDate);
        } catch (IOException ex) {
            // Any IOException is handled and shown as an error, and the method then returns
            // normally, so the caller gets no exception for I/O failures.
            ExceptionHandlerServer.handle(ex);
            showMessage(proxyPL, logProcessing, ex.getMessage(), true);
            return;
        } finally {
            try {
                // Closing the writer first flushes its encoder buffer into the stream before that
                // stream is closed.
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
            // The log is closed in its own try, so a failure while closing the export file cannot
            // leave the log open.
            try {
                if (logProcessing != null) {
                    logProcessing.close();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }

            // Reached on every path once the process has started, including early returns and
            // thrown exceptions, so the caller's progress always ends.
            if (proxyPL != null) {
                proxyPL.endProcess(session);
            }
        }

    }

    /**
     * Writes a header to the log (export name, current time, year, week range), then builds and
     * writes one record per customer. At the end it logs how many records were written and how
     * many were counted as errors.
     */
    private void exportCustomers(ProxyCallbackProgressListener proxyPL, FileWriter log,
            OutputStreamWriter osw,
            Date minDate, Date maxDate) throws ServerArchipelException, IOException {
        showMessage(proxyPL, log, res.getString("logExportName"));
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String hlp = sdf.format(ABSCalendar.getInstance().getTime());
        showMessage(proxyPL, log, res.getString("logExportDateTime") + " " + hlp);
        showMessage(proxyPL, log, "");
        // The year is the week-based year of minDate, so a range that crosses a year end is logged
        // with its starting year.
        showMessage(proxyPL, log, res.getString("logYear") + " " + ABSDateUtils.getYearNumberOfWeek(minDate));
        showMessage(proxyPL, log, res.getString("logFromWeek") + " " + ABSDateUtils.getWeekNumber(minDate) + " " + res.getString("logToWeek") + " " + ABSDateUtils.getWeekNumber(maxDate));
        showMessage(proxyPL, log, "");

        //define the number of codes to include, in which position and the order of legacycodes from ABS
        int noOfCodes = 10;

        //legacyCode which will be included in the export
        String[] legacyCodes = new String[noOfCodes];
        // Legacy codes "1" to "10"; index i stands for code i+1. The array of lists returned for
        // these codes is read back by the same index in getExportLine, so it needs at least ten
        // entries.
        for (int i = 1; i <= noOfCodes; i++) {
            legacyCodes[i - 1] = "" + i;
        }

        int totalExported = 0;
        int totalErrors = 0;

        // A raw list, and each element is cast to Customer.
        ArrayList customers = pdCustomer.getCustomersForRoutePlanningExport();

        ArrayList[] sdLinesPerLegacyCode = null;

        if (customers != null && !customers.isEmpty()) {
            Customer cust = null;
            ContractsPerCustomer contractsPerCustomer = null;
            DeliveryPoint delPoint = null;
            // Index 0 holds ABS day 1, Monday, up to index 6, Sunday.
            RouteStop[] routeStops = new RouteStop[7]; // [0]-Monday ... [6]-Sunday
            boolean ok = false;
            String line = "";
            String msg = "";
            Iterator it = customers.iterator();

            while (it.hasNext()) {
                cust = (Customer) it.next();
                msg = res.getString("msgCustomer") + " " + cust.getNumber() + " " + cust.getName();
                showMessage(proxyPL, log, msg);
                //get the delivery point
                delPoint = pdDeliveryPoint.getDeliveryPointForRoutePlanningInfoExport(cust.getID());
                // A customer with no delivery point is skipped without a record and is counted in
                // neither total.
                if (delPoint == null) {
                    msg = res.getString("msgNoDelPointFound");
                    continue;
                }
                //get the youngest active contract for the customer
                contractsPerCustomer = pdContractsPerCustomer.getYoungestAndActiveContract(cust.getID(), maxDate);

                //getRoute stops for the customers 
                routeStops = new RouteStop[7]; // [0]-Monday ... [6]-Sunday
                for (int i = 1; i <= 7; i++) { // ABS day numbers : Monday=1 ... Sunday=7
                    // Each slot is null when the customer has no stop on that day.
                    routeStops[i - 1] = pdRouteStop.getRouteStopForRouteInfoExport(cust.getID(), i);
                }

                // Lines are fetched per legacy code and limited to the export period.
                sdLinesPerLegacyCode = pdStandardDeliveryLine.getLinesForRouteInfoExport(cust.getID(), minDate, maxDate, legacyCodes);

                //get next export line
                msg = null;

                // The record already ends with CRLF, so it is written as it is.
                line = getExportLine(log, cust, delPoint, routeStops, contractsPerCustomer, legacyCodes, sdLinesPerLegacyCode, minDate, maxDate);
                ok = true;
                //write request to file or count the error occured
                if (ok) {
                    osw.write(line);
                    // Flushing after each record pushes what has been written so far out of the
                    // writer's buffers before the next customer is processed.
                    osw.flush();
                    totalExported++;
                } else {
                    totalErrors++;
                    showMessage(proxyPL, log, msg, true);
                }
                // References are cleared before the next customer, so no data carries over between
                // records.
                sdLinesPerLegacyCode = null;
                routeStops = null;
                contractsPerCustomer = null;
                delPoint = null;
            }

            showMessage(proxyPL, log, " ");
            // Totals are formatted by nf0, without separators.
            hlp = res.getString("logExportedLines") + " " + nf0.format(totalExported);
            showMessage(proxyPL, log, hlp);
            hlp = res.getString("logNotExportedLines") + " " + nf0.format(totalErrors);
            showMessage(proxyPL, log, hlp);

        } else {
            // Covers both a null and an empty customer list.
            showMessage(proxyPL, log, res.getString("msgNoCustomersFound"));
        }
        showMessage(proxyPL, log, " ");
    }

    /**
     * Builds one record as a chain of fields, each ending in a semicolon. Each value first goes
     * through formatString or formatNumber, which cut it to a width and pad it, and then through
     * fmt, which trims the padding away again and removes semicolons and line breaks. For example,
     * customer number 1234567 in width 30 becomes 23 spaces plus the digits, and fmt turns it back
     * into "1234567". Widths therefore only cap the length, and blank values become empty fields.
     */
    private String getExportLine(FileWriter log, Customer cust, DeliveryPoint delPoint, RouteStop[] rs,
            ContractsPerCustomer contractsPerCustomer,
            String[] legacyCodes, ArrayList[] sdLinesPerLegacyCode,
            Date minDate, Date maxDate) {
        String sbuf = "";
        String hlp = "";
        RouteStop rStop = null;
        // Picks the first day, from Monday on, that has a stop; only its stop type and
        // instructions are used.
        for (int i = 0; i < rs.length; i++) {
            if (rStop == null && rs[i] != null) {
                rStop = rs[i];
            }
        }
        // Type 2 is exported only when that stop has type 2; with no stop at all, the type is 1.
        int stopType = 1;
        if (rStop != null && rStop.getStopType() == 2) {
            stopType = 2;
        }
        String rListInstructions = null;
        if (rStop != null
                && rStop.getRoutListInstructions() != null) {
            rListInstructions = removeCrLF(rStop.getRoutListInstructions());
        }

        // parts of the line
        sbuf = sbuf + fmt(formatNumber(
                cust.getNumber(), 30/*len*/)) + SEMICOLON;
        // With no active contract, the purchase order field is empty.
        sbuf = sbuf + fmt(formatString(contractsPerCustomer == null ? "" : contractsPerCustomer.getPurchaseOrder(),
                20/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatString(cust.getName(),
                30/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatNumber(stopType,
                1/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt("0"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt(
                dateFormat.format(cust.getDateActive())) + SEMICOLON;

        // the route list instructions are split into at most 5 parts
        String[] routeListInstructions = new String[5];
        // Cuts the text into 40-character chunks. For example, 95 characters give chunks of 40, 40
        // and 15, and setting i to 5 ends the loop once the text is used up, leaving slots 3 and 4
        // null.
        if (rListInstructions != null) {
            hlp = rListInstructions;
            for (int i = 0; i < 5; i++) {
                if (hlp != null && hlp.length() > 0) {
                    if (hlp.length() <= ROUTELISTINSTR_LEN) {
                        routeListInstructions[i] = hlp;
                        hlp = "";
                    } else {
                        routeListInstructions[i] = hlp.substring(0, ROUTELISTINSTR_LEN);
                        hlp = hlp.substring(ROUTELISTINSTR_LEN, hlp.length());
                    }
                } else {
                    i = 5;
                }
            }
        }
        // Null slots become 40 spaces and short chunks are padded to 40; fmt trims the padding off
        // again when the field is written.
        for (int i = 0; i < 5; i++) {
            if (routeListInstructions[i] == null) {
                routeListInstructions[i] = formatString("", ROUTELISTINSTR_LEN/*len*/);
            } else {
                if (routeListInstructions[i].length() < ROUTELISTINSTR_LEN) {
                    routeListInstructions[i] = routeListInstructions[i] + formatString("", ROUTELISTINSTR_LEN - (routeListInstructions[i].length()/*len*/));
                }
            }

        }

        // These five fields take chunks 0, 0, 1, 2 and 3, in that order.
        sbuf = sbuf + fmt(routeListInstructions[0]) + SEMICOLON;
        sbuf = sbuf + fmt(routeListInstructions[0]) + SEMICOLON;
        sbuf = sbuf + fmt(routeListInstructions[1]) + SEMICOLON;
        sbuf = sbuf + fmt(routeListInstructions[2]) + SEMICOLON;
        sbuf = sbuf + fmt(routeListInstructions[3]) + SEMICOLON;
        // Constant "STR" field.
        sbuf = sbuf + fmt("STR") + SEMICOLON;
        // Sort address, cut to 30 characters.
        sbuf = sbuf + fmt(formatString(delPoint.getSortAddress(),
                30/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        // Monday, ABS day 1: opening start time, then end time, then eight constant "0000" fields.
        // The same ten-field block follows for days 2 to 7, giving 70 fields.
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */1, /*return start time*/true)) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */1, /*return start time*/false)) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        // Tuesday block, ABS day 2.
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */2, /*return start time*/true)) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */2, /*return start time*/false)) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */3, /*return start time*/true)) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */3, /*return start time*/false)) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        // Thursday block, ABS day 4.
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */4, /*return start time*/true)) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */4, /*return start time*/false)) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */5, /*return start time*/true)) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */5, /*return start time*/false)) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */6, /*return start time*/true)) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */6, /*return start time*/false)) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        // Sunday block, ABS day 7, the last of the seven.
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */7, /*return start time*/true)) + SEMICOLON;
        sbuf = sbuf + fmt(getOpenningHoursStr(delPoint, /*ABS day number of day */7, /*return start time*/false)) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0000"/*constant export*/) + SEMICOLON;
        // Eight constant flag fields: five "1", two "0", then one "1".
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("0"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        // The customer name is written twice more, each time cut to 30 characters.
        sbuf = sbuf + fmt(formatString(cust.getName(),
                30/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatString(cust.getName(),
                30/*len*/)) + SEMICOLON;
        // "D" in a width of 3 comes out as just "D" after fmt.
        sbuf = sbuf + fmt(formatString("D",
                3/*len*/)) + SEMICOLON;
        // Zip code (10), city (35), a blank field (35), street (35) and a blank field (8); the
        // delivery point must have a delivery address.
        sbuf = sbuf + fmt(formatString(delPoint.getDeliveryAddress().getZipCode(),
                10/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatString(delPoint.getDeliveryAddress().getCity(),
                35/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatString("",
                35/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatString(delPoint.getDeliveryAddress().getStreet(),
                35/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatString("",
                8/*len*/)) + SEMICOLON;
        // formatNumber(6, 2) gives " 6", which fmt writes as "6".
        sbuf = sbuf + fmt(formatNumber(6,
                2/*len*/)) + SEMICOLON;
        // Chunk 0 of the route list instructions appears again here.
        sbuf = sbuf + fmt(routeListInstructions[0]
        ) + SEMICOLON;
        // The market segment code is written as a number from 0 to 99, for example "07" gives 7,
        // and "123" or "AB" give 0; the customer must have a market segment.
        sbuf = sbuf + fmt(formatNumber(getCodeAsNumber(cust.getMarketSegment().getCode()),
                2/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt(formatNumber(0,
                2/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatNumber(0,
                2/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatNumber(0,
                4/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt("0"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        // Same 0 to 99 conversion for the sales area code; the width of 5 is never filled.
        sbuf = sbuf + fmt(formatNumber(getCodeAsNumber(cust.getSalesArea().getCode()),
                5/*len*/)) + SEMICOLON;
        // In a width of 1, formatNumber keeps only the first digit, so 12 would be written as "1".
        sbuf = sbuf + fmt(formatNumber(
                cust.getChargeRepairs(),
                1/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt(formatNumber(1,
                2/*len*/)) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        // Calendar week of the customer's active date.
        sbuf = sbuf + fmt(formatNumber(ABSDateUtils.getWeekNumber(cust.getDateActive()),
                2/*len*/)) + SEMICOLON; //Customer.dateactive ; CW
        // A null inactive date, or one equal to the ABS maximum date, counts as "no end" and gives
        // an empty field.
        if (cust.getDateInactive() != null
                && ABSDateUtils.compareSQLDates(cust.getDateInactive(), ABSDateUtils.getABSMaxDate()) != 0) {
            sbuf = sbuf + fmt(formatNumber(ABSDateUtils.getWeekNumber(cust.getDateInactive()),
                    2/*len*/)) + SEMICOLON; //Customer.dateinactive.weeknumber CW
        } else {
            sbuf = sbuf + fmt(formatString("",
                    2/*len*/)) + SEMICOLON; //Customer.dateinactive.weeknumber CW
        }
        // Thirteen constant "1" fields.
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;
        sbuf = sbuf + fmt("1"/*constant export*/) + SEMICOLON;

        Long n = null;
        StringBuilder sb = new StringBuilder(sbuf);
        // Route numbers for Monday to Sunday, one field per day, empty when there is no stop that
        // day; the builder is used from here on to append the remaining fields.
        for (int dayNr = 1; dayNr <= 7; dayNr++) {
            n = getNumberFromRouteStop(rs, dayNr, true/*needRouteNumber*/);
            if (n != null) {
                sb.append(fmt(formatString("" + n.longValue(), 20/*len*/))).append(SEMICOLON);
            } else {
                sb.append(fmt(formatString("", 20/*len*/))).append(SEMICOLON);
            }
        }
        // Stop numbers for Monday to Sunday in a width of 4; a longer number keeps its first four
        // digits, so 12345 is written as "1234".
        for (int dayNr = 1; dayNr <= 7; dayNr++) {
            n = getNumberFromRouteStop(rs, dayNr, false/*needRouteNumber*/);
            if (n != null) {
                sb.append(fmt(formatNumber(n.longValue(), 4/*len*/))).append(SEMICOLON);
            } else {
                sb.append(fmt(formatString("", 4/*len*/))).append(SEMICOLON);
            }
        }
        long nr = 0;
        // Three fields per legacy code (quantity, constant 0, blank), so 30 fields for ten codes;
        // a quantity above 9999 keeps its first four digits.
        for (int i = 0; i < legacyCodes.length; i++) {
            nr = getQuantityForLegacyCode(log, minDate, maxDate, sdLinesPerLegacyCode[i]);
            sb.append(fmt(formatNumber(nr, 4/*len*/))).append(SEMICOLON);
            sb.append(fmt(formatNumber(0/*constant export*/, 6/*len*/))).append(SEMICOLON);
            sb.append(fmt(formatString("", 2/*len*/))).append(SEMICOLON);
        }
        sbuf = sb.toString();

        // CRLF closes the record, since exportCustomers writes it without adding a separator.
        return sbuf + CRLF;
    }

    /**
     * Returns a 4-character HHmm field for the first opening hour whose day ID matches absDayNr.
     * If no entry matches, a blank field is returned.
     */
    private String getOpenningHoursStr(DeliveryPoint d, int absDayNr,
            boolean returnStartTime) {
        // Scans the opening hours and stops at the first entry whose day ID equals the ABS day
        // number; a null or empty list, or no match, leaves dh null. A start time of 08:30 gives
        // "0830", and a missing entry or time gives four spaces, which fmt turns into an empty
        // field.
        DeliveryPointOpeningHour dh = null;
        if (d != null
                && d.getOpeningHours() != null
                && d.getOpeningHours().size() > 0) {
            boolean found = false;
            Iterator it = d.getOpeningHours().iterator();
            while (!found && it.hasNext()) {
                dh = (DeliveryPointOpeningHour) it.next();
                if (dh.getDay().getID() == absDayNr) {
                    found = true;
                }
            }
            if (!found) {
                dh = null;
            }
        }
        String hlp = "";
        if (dh != null) {
            Time t = returnStartTime ? dh.getStartTime() : dh.getEndTime();
            if (t != null) {
                hlp = timeFormat.format(t);
            }
        }
        return formatString(hlp, 4/*len*/);
    }

    /**
     * Parses the code as a number between 0 and 99. Out-of-range values, text, a null code and
     * codes with spaces all give 0, because Long.parseLong throws NumberFormatException for null
     * and for non-digit text.
     */
    private long getCodeAsNumber(String code) {
        long nr = 0;
        try {
            nr = Long.parseLong(code);
            if (nr > 99 || nr < 0) {
                nr = 0;
            }
        } catch (NumberFormatException n) {
            nr = 0;
        }
        return nr;

    }

    /**
     * dayNumber is 1-based, Monday = 1. The result is null when the array is null or too short, or
     * when there is no stop that day; for a route number, the stop must have a route.
     */
    private Long getNumberFromRouteStop(RouteStop[] routeStops, int dayNumber,
            boolean needRouteNumber) {
        Long nr = null;
        if (routeStops != null
                && routeStops.length >= dayNumber
                && routeStops[dayNumber - 1] != null) {
            if (needRouteNumber) {
                nr = new Long(routeStops[dayNumber - 1].getRoute().getRouteNumber());
            } else {
                nr = new Long(routeStops[dayNumber - 1].getStopNumber());
            }
        }
        return nr;

    }

    /**
     * Sums the delivered quantity for all given lines within the period. Each line's window is the
     * later of minDate and its active date to the earlier of maxDate and its inactive date. The
     * window is walked day by day: a week counts only if the delivery scheme marks it as a
     * delivery week, the season contains it, and neither a week stop nor a year-week stop applies.
     * In a week that counts, each day adds that weekday's amount unless a date stop applies. For
     * example, with Monday 10 and Thursday 5, over two weeks of which the scheme allows only the
     * second, the sum is 15.
     */
    private long getQuantityForLegacyCode(FileWriter log, Date minDate, Date maxDate,
            ArrayList sdlLines) {
        //get quantity for export
        long qty = 0; // sum of number of bottles in the time interval
        if (sdlLines != null && !sdlLines.isEmpty()) {
            // sdl <- standardDeliveryLine
            Date date;
            Date maximumDate;
            StandardDeliveryLine sdl = null;
            int prevYear;
            int year;
            int prevWeek;
            int week;
            int[] quantities = new int[7];
            AmountPerDay amountPerDay = null;
            Iterator q = null;
            boolean sdlActive = false;
            boolean sdlWeekOk = false;

            Iterator it = sdlLines.iterator();
            while (it.hasNext()) { // sdl loop

                sdl = (StandardDeliveryLine) it.next();
                prevYear = -1;
                year = -1;
                prevWeek = -1;
                week = -1;
                // Reset for each line, so amounts from one line never carry into the next.
                quantities = new int[7];

                if (sdl.getAllAmounts() != null) {  // AMOUNTS LOOP
                    q = sdl.getAllAmounts().iterator();
                    while (q.hasNext()) {
                        amountPerDay = (AmountPerDay) q.next();
                        // Day numbers must be 1 to 7, otherwise the index is out of bounds; a
                        // later amount for the same day overwrites an earlier one.
                        quantities[amountPerDay.getDayNumber() - 1] = amountPerDay.getAmount();
                    }
                } // AMOUNTS LOOP

                date = minDate;
                // If minDate is on or before the line's active date, counting starts at the active
                // date, which makes the start the later of the two.
                if (ABSDateUtils.compareSQLDates(minDate, sdl.getDateActive()) <= 0) { // minDate <= sdlDateActive
                    date = sdl.getDateActive();
                }
                maximumDate = maxDate;
                // If the line ends before maxDate, counting stops at its inactive date, which
                // makes the end the earlier of the two.
                if (ABSDateUtils.compareSQLDates(sdl.getDateInactive(), maxDate) < 0) { // sdlDateInactive < maxDate
                    maximumDate = sdl.getDateInactive();
                }

                sdlWeekOk = false;
                while (ABSDateUtils.compareSQLDates(date, maximumDate) <= 0) {
                    year = ABSDateUtils.getYearNumberOfWeek(date);
                    week = ABSDateUtils.getWeekNumber(date);
                    // The week checks run only when the year or week changes; the previous values
                    // start at -1, so the first day of each line is checked.
                    if (prevYear != year || prevWeek != week) {
                        sdlWeekOk = true;
                        if (sdl.getDeliveryScheme() != null
                                && !DeliverySchemeProcedures.isWeekDeliveryWeek(year, week, sdl.getDeliveryScheme().getFrequency(), sdl.getDeliveryScheme().getOffsetWeek())) {
                            sdlWeekOk = false;
                        }
                        if (sdlWeekOk
                                && sdl.getSeason() != null
                                && !sdl.getSeason().containsWeek(week)) {
                            sdlWeekOk = false;
                        }
                        if (sdlWeekOk
                                && sdl.hasWeekStop(week)) {
                            sdlWeekOk = false;
                        }
                        if (sdlWeekOk
                                && sdl.hasYearWeekStop(year, week)) {
                            sdlWeekOk = false;
                        }
                        prevYear = year;
                        prevWeek = week;
                    }
                    if (sdlWeekOk) {
                        // sdlWeek OK
                        if (!sdl.hasDateStop(date)) {
                            // Monday-based weekday number 1 to 7, matching the index of
                            // quantities.
                            qty += quantities[ABSDateUtils.getABSDayOfWeek(date) - 1];
                        }
                        date = ABSDateUtils.getDatePlusDays(date, 1);
                        // date incremented by 1 day

                    } else {
                        // sdlWeek NOK
                        // => skip week
                        while (year == prevYear && week == prevWeek) {
                            // date is incremented by 1 day until 
                            // the new date is not in the old date's week
                            date = ABSDateUtils.getDatePlusDays(date, 1);
                            // On entry, year and week equal the previous values just stored, so
                            // the loop moves to the first day of the next week, and it may pass
                            // maximumDate, which ends the outer loop.
                            year = ABSDateUtils.getYearNumberOfWeek(date);
                            week = ABSDateUtils.getWeekNumber(date);
                        }
                    }
                }

            } // sdl loop
        }
        // The sum over all lines for one legacy code.
        return qty;
    }

    /**
     * Same as the general version with a space as the filler.
     */
    private static String formatString(String str, int strLen, boolean rightAlign) {
        return formatString(str, strLen, rightAlign, ' ');
    }

    /**
     * Null is treated as "". The text is cut to strLen before it is trimmed, so leading spaces
     * count against the width; then it is padded with the filler on the right, or on the left when
     * rightAlign is set. For example, ("  AB ", 4, false) is cut to "  AB", trimmed to "AB" and
     * padded to "AB  ".
     */
    private static String formatString(String str, int strLen, boolean rightAlign, char filler) {
        String hlp = str;
        if (hlp == null) {
            hlp = "";
        }
        if (hlp.length() > strLen) {
            hlp = hlp.substring(0, strLen);
        }
        if (rightAlign) {
            hlp = ABSStringUtils.LeftPad(hlp.trim(), strLen, filler);
        } else {
            hlp = ABSStringUtils.rightPad(hlp.trim(), strLen, filler);
        }
        return hlp;
    }

    /**
     * The left-aligned, space-padded variant used for all text fields in the record.
     */
    private static String formatString(String str, int strLen) {
        return formatString(str, strLen, false, ' ');
    }

    /**
     * Left-aligned with a caller-chosen filler.
     */
    private static String formatString(String str, int strLen, char filler) {
        return formatString(str, strLen, false, filler);
    }

    /**
     * Space-padded on the left; a number that is too long loses its rightmost digits.
     */
    private String formatNumber(long nr, int strLen) {
        return formatNumber(nr, strLen, false, false);
    }

    /**
     * A negative number becomes an all-filler field. For example, (12345, 4) gives "1234", with
     * truncLeft it gives "2345", and (42, 4) with leadZero gives "0042".
     */
    private String formatNumber(long nr, int strLen, boolean leadZero, boolean truncLeft) {
        String hlp = String.valueOf(nr);
        if (nr < 0) {
            hlp = "";
        }
        hlp = hlp.trim();
        if (hlp.length() > strLen) {
            if (truncLeft) { // truncate the string from the left
                hlp = hlp.substring(hlp.length() - strLen, hlp.length());
            } else {
                hlp = hlp.substring(0, strLen);
            }
        }
        if (leadZero) {
            hlp = ABSStringUtils.LeftPad(hlp, strLen, '0');
        } else {
            hlp = ABSStringUtils.LeftPad(hlp, strLen, ' ');
        }
        return hlp;
    }

    /**
     * Deletes line breaks instead of replacing them with spaces, so the text on either side joins:
     * "a\r\nb" becomes "ab". Null becomes "".
     */
    private static String removeCrLF(String input) {
        String sbuf = "";
        if (input == null) {
            return "";
        }
        sbuf = input.replace(LF, "");
        sbuf = sbuf.replace(CR, "");
        sbuf = sbuf.replace(CRLF, "");
        return sbuf;

    }

    /**
     * Makes a value fit the record: it trims, then removes line breaks and semicolons, so a field
     * cannot split the line or add columns. For example, " A;B\n " becomes "AB". Null becomes "".
     */
    private String fmt(String input) {
        if (input == null) {
            return "";
        }
        // CR/LF swipe out
        // semicolon swipe out
        String out = removeCrLF(input.trim());
        out = out.replace(SEMICOLON, "");
        return out;
    }

    /**
     * Adds CRLF to each message and lets an IOException reach the caller.
     */
    protected static void addToLog(FileWriter fw, String message) throws IOException {
        fw.write(message + CRLF);
    }

    /**
     * Closing errors are only logged, so the early-exit paths in doExport carry on to their return
     * or throw.
     */
    private void closeLog(FileWriter fw) {
        try {
            if (fw != null) {
                fw.close();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expToPos"));
        }
    }

    /**
     * Reports a normal progress message.
     */
    protected static void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message) {
        showMessage(proxyPL, fw, message, false);
    }

    /**
     * Writes the log first, then the callback; a failed log write is only logged, so the export
     * continues. Error messages go to setErrorMessage, and the rest go to setMessage.
     */
    protected static void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message, boolean isError) {
        if (fw != null) {
            try {
                addToLog(fw, message);
            } catch (IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
            }
        }
        if (proxyPL != null) {
            if (isError) {
                proxyPL.setErrorMessage(message);
            } else {
                proxyPL.setMessage(message);
            }
        }
    }
}
