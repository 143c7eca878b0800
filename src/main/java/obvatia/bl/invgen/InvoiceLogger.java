/*
 * Bundles progress reporting and log-file output for an invoice generation run behind one object.
 * One of the two initialize methods must run first. It may wrap a client callback in a progress
 * proxy, may register a log-process job, depending on the plant's log-destination setting, and
 * opens a timestamped log file when that setting includes an ASCII file. After that, the write,
 * debug and error methods send each message to the proxy, the file, or both, skipping whichever is
 * absent, and closeLoger ends both. The init methods write column-header lines for report
 * sections; the missing-price rows come from writeLogMissingPrices.
 */
package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope means each bean lookup yields a fresh instance, so proxy, file, job ID and debug
 * level belong to one run; only the static lastLogMask is shared between instances.
 */
@Service
@Scope("prototype")
public class InvoiceLogger{

    /**
     * Set only when an initialize method receives a non-null callback; most methods below check
     * for null and then skip the progress output.
     */
    private ProxyCallbackProgressListener proxyPL;

    /**
     * Stays null when the destination setting has no ASCII file or file creation failed, so file
     * writes are then skipped.
     */
    private ScheduledProcessLogFile logProcessing = null;

    protected  Logger logger = Logger.getLogger(getClass());

    public static final String TAB = "\t";
    public static final String SPACE = " ";
    public static final String COMMA = ", ";
    public static final String NEWLINE = "\r\n";
    public static final String POINTS = ":";

    protected static final String LOG_SEPARATOR = ";";

    /**
     * Threshold for showDebugMessage; messages whose level is above it are dropped.
     */
    protected int DEBUG_LEVEL=0;

    /**
     * Minute-resolution mask: year, month, day, an underscore, hour, a literal h, then minutes.
     */
    protected final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
    /**
     * Static, so every instance in the JVM compares against the mask most recently handed out when
     * choosing a new file mask.
     */
    protected static String lastLogMask = "";  //log-name of previous generation
    /**
     * Captured when the bean is constructed, so it is the session of the creating thread; it
     * supplies the language, the plant and the session passed to endProcess on close.
     */
    protected Session session=ServerSessionMgr.getCurrentSession();
    /**
     * Keeps -1 until a job is created or initialize copies in a caller's ID.
     */
    private long absLogProcessJobID = -1;
    protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
    /**
     * Read once per instance; it decides both whether a job is created and whether a log file is
     * opened.
     */
    int settingLogDestination =ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());

    /**
     * Initializes the progress listener (if any) and creates the log file.
     */
    void initialize(CallbackObject pl, String logFileName, String dialogCode, int debugLevel, long absLogProcessJobID ){

        // With a callback, the passed job ID is overwritten by the return value, which is the
        // newly created job's ID or the field's existing value (initially -1) when none was
        // created. Without a callback the passed ID is kept and used for the file.
        if(pl!=null) {
            proxyPL = new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();
            absLogProcessJobID = createAbsLogProcessJob(dialogCode, settingLogDestination );
        }else {
            this.absLogProcessJobID = absLogProcessJobID;
        }

        DEBUG_LEVEL = debugLevel;
        // Runs in both branches; the result may be null, and later writes tolerate that.
        logProcessing=createLogFile(absLogProcessJobID, logFileName, settingLogDestination);
    }

    /**
     *  will be used to initialize logger for a web service call
     */
    void initializeLoggerForWebService(CallbackObject pl, String logFileName,  long webServiceLogID, int debugLevel, long absLogProcessJobID){

        // Same flow as initialize, except the job context is built from the web-service log ID
        // instead of a dialog code.
        if(pl!=null) {
            proxyPL = new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();
            absLogProcessJobID = createAbsLogProcessJobForWebService( webServiceLogID,  settingLogDestination );
        }else {
            this.absLogProcessJobID = absLogProcessJobID;
        }

        DEBUG_LEVEL = debugLevel;
        logProcessing=createLogFile(absLogProcessJobID, logFileName, settingLogDestination);
    }

    protected long  createAbsLogProcessJob(String dialogCode, int settingLogDestination  ){

        // A job is created only for a known destination (not negative) that is not the
        // ASCII-file-only setting.
        if( settingLogDestination  > -1 && settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE) {

            LogProcessJob  logProcessJob= Main.getBean(LogProcessJob.class);
            ContextAbsLogProcessJobCreation contextAbsLogprocess  = new ContextAbsLogProcessJobCreation(dialogCode);

            AbsLogProcessJob absLogProcessJob  = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);

            if(absLogProcessJob != null ){
                absLogProcessJobID =absLogProcessJob.getID();
            }
        }

        // Returns the field, not a local, so the caller gets -1 or an earlier ID when no job
        // object came back.
        return absLogProcessJobID;
    }

    protected long createAbsLogProcessJobForWebService( long webServiceLogID, int settingLogDestination  ){


        if( settingLogDestination  > -1 && settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE) {

            LogProcessJob logProcessJob= Main.getBean(LogProcessJob.class);
            ContextAbsLogProcessJobCreation contextAbsLogprocess  = new ContextAbsLogProcessJobCreation(webServiceLogID);

            AbsLogProcessJob absLogProcessJob  = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);

            if(absLogProcessJob != null ){
                absLogProcessJobID =absLogProcessJob.getID();
            }
        }

        return absLogProcessJobID;
    }

    protected ScheduledProcessLogFile createLogFile( long absLogProcessJobID, String logFileName, int settingLogDestination  ){

        ScheduledProcessLogFile logFile =null;


        // Only the two destinations that include an ASCII file get a file; any other setting
        // returns null.
        if(settingLogDestination == SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE
                || settingLogDestination == SystemSettingValues.SS_LOGDESTINATION_DATABASE_AND_ASCII_FILE) {
            logFile = createLogFileForInvoice("INVOICE", logFileName, absLogProcessJobID, settingLogDestination );
        }
        return logFile;
    }

    public ProxyCallbackProgressListener getProxyPL() {
        return proxyPL;
    }

    public ScheduledProcessLogFile getLogProcessing() {
        return logProcessing;
    }

    /**
     * @param dirName - directory name, in the absolute folder most probably the log/application name
     * @param nameLog - name of the log file
     * @return the log processing.
     */
    protected synchronized ScheduledProcessLogFile createLogFileForInvoice(String dirName, String nameLog, long absLogProcessJobID, int settingLogDestination ) {

        Calendar cal = ABSCalendar.getInstance();
        String logMask = sdf.format(cal.getTime());
        // Example: a file already started at 10:15 this minute makes the next call at 10:15
        // advance to 10:16, so two runs never share a mask; if 10:16 was used last, the loop stops
        // at the first minute that differs.
        while (logMask.equals(lastLogMask)) {
            cal.add(Calendar.MINUTE, 1);
            logMask = sdf.format(cal.getTime());

        }
        lastLogMask = logMask;
        String folder  =null;
        // The log folder is used as a prefix joined directly to dirName; when it is empty the
        // fixed relative folder is used.
        if (ABSFolders.getInstance().getLogFolder().length() > 0) {
            folder = ABSFolders.getInstance().getLogFolder() + dirName;
        } else {
            folder = "INVOICE";
        }

        try {
            // nameLog is passed twice, once as the file name and once as the last argument.
            return new ScheduledProcessLogFile(nameLog, logMask, null, 0, absLogProcessJobID, settingLogDestination,  folder , nameLog );
        } catch (ServerArchipelException e) {
            // Creation failure is only logged; the null below leaves the logger without a file.
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return null;
    }

    public void writeProcessLOG(int priority, String message) {
        writeProcessLOG(priority, message, true, true);
    }

    public void writeProcessLOG(int priority, String message, boolean writeProxyPL, boolean writeToLog) {


        // The two flags let callers send a message to only one of the targets; a missing target is
        // skipped.
        if (writeProxyPL && proxyPL != null) {
            writeProxyPLWithPriority(priority, message);
        }

        if (writeToLog && logProcessing != null) {
            addToLog(logProcessing, message, priority);
        }
    }

    public void writeProxyPLWithPriority(int priority,  String message  ){

        // Priority 2 shows as a warning and 3 as an error; every other value is a plain message.
        // proxyPL must be non-null here, which writeProcessLOG checks before calling.
        switch (priority) {
            case 2: {
                proxyPL.setWarningMessage(message);
                break;
            }
            case 3: {
                proxyPL.setErrorMessage(message);
                break;
            }
            default:
                proxyPL.setMessage(message);
        }
    }

    public void addToLog(ScheduledProcessLogFile logProcessing, String message, int priority   ) {

        // The log4j echo happens even when the file is null, so init methods still reach the
        // application log.
        if (logger.isInfoEnabled()) {
            logger.info(message);
        }
        if (logProcessing != null) {
            try {
                logProcessing.addMessageLinePlusNewLine(message, priority);
            } catch (ServerArchipelException e) {
                // failures while writing a log line are ignored
            }
        }
    }

    public void showDebugMessage(int level, String message) {

        // Example: DEBUG_LEVEL 3 and level 2 gives a message indented by two tabs; level 4 would
        // be dropped.
        if (level <= DEBUG_LEVEL) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < level; i++) {
                ABSStringUtils.concatenateStringsToStringBuilder(b, new String[]{TAB});
            }

            if(proxyPL!=null){
                proxyPL.setMessage(b.toString() + message);
            }


            if(logProcessing!=null){
                // Debug lines go to the file at priority 5.
                addToLog(logProcessing, b.toString() + message, 5);
            }
        }
    }

    public void writeMessage(String message) {
        writeMessage(message, true);
    }

    public void writeMessage(String message, boolean writeToProxyPL) {

        if (writeToProxyPL && proxyPL != null) {
            proxyPL.setMessage(message);
        }
        if (logProcessing != null ) {
            // Plain messages are written at priority 1; the file write is not controlled by the
            // flag.
            addToLog(logProcessing, message, 1);
        }
    }

    public void closeLoger() {


        if(proxyPL!=null){
            // Ends the progress process before the file, using the session captured at
            // construction.
            proxyPL.endProcess(session);
        }


        // Any exception from closing the file is logged and not rethrown, so closing never fails
        // for the caller.
        try {
            if (logProcessing != null) {

                logProcessing.end();

            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Generate Invoices");
        }
    }

    public void setErrorMessage(String msg){
        setErrorMessage(true,msg);
    }
    public void setErrorMessage(boolean addToLog, String message) {

        // The progress error is shown whenever a proxy exists; only the file write depends on
        // addToLog.
        if (proxyPL != null) {
            proxyPL.setErrorMessage(message);
        }
        if (addToLog && logProcessing != null ) {
            addToLog(logProcessing, message, 3);
        }
    }

    public void incrementProgressBar() {
        if (proxyPL != null) {
            proxyPL.incrementBar();
        }
    }

    public void incrementProgressSubBar() {
        if (proxyPL != null) {
            proxyPL.incrementSubUnitsBar();
        }
    }

    public void addObjectToProxyPL(long no) {
        if (proxyPL != null) {
            proxyPL.addProcessedObject(no);
        }
    }

    public void setNoOfSubunitsBar(int size) {
        if (proxyPL != null) {
            proxyPL.setNoOfSubunitsBar(size);
        }
    }

    /**
     * Will be used to set the maximal number of steps to completeness
     */
    public void setNoOfUnitsBar(int size) {
        if (proxyPL != null) {
            proxyPL.setNoOfUnitsBar(size);
        }
    }

    public int getNoOfUnitsBar() {
        // Unlike the other progress methods this has no null check, so it requires that
        // initialization received a non-null callback.
        return proxyPL.getNoOfUnitsBar();
    }

    public void setCurrentNoOfUnitsBar(int size) {

        if (proxyPL != null) {
            proxyPL.setCurrentNoOfUnitsBar(size);
        }
    }


    public void writeLogMissingPrices(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) {

        String remark = "";
        // An explicit line remark replaces the built one; otherwise, for product lines, the remark
        // is assembled from size, finishing method and quantity column, each part starting with a
        // space.
        if (invoiceLine.getRemark() != null) {
            remark = invoiceLine.getRemark();
        }else if (invoiceLine instanceof InvoiceLineProduct) {

            InvoiceLineProduct ilp = (InvoiceLineProduct) invoiceLine;

            if (ilp.getSizeDefinition() != null) {
                remark = remark + " " + res.getString("msgSize") + ilp.getSizeDefinition().getCode();
            }

            if (ilp.getFinishingMethod() != null) {
                remark = remark + " " + res.getString("msgFinMeth") + ilp.getFinishingMethod().getCode();
            }
            // The quantity-column part is added only for line type ID 1 with a non-zero column.
            if (invoiceLine.getInvoiceLineType().getID() == 1 &&
                    ilp.getInvoiceQtyColumn() != 0) {
                remark = remark + " " + res.getString("msgChanges") + ilp.getInvoiceQtyColumn();
            }
        }
        String type = invoiceLine.getInvoiceLineType().getFactoryDescription();
        // Fields follow the column order written by initLogMissingPrices, separated by semicolons,
        // at error priority 3; with no file only the log4j echo remains.
        addToLog(logProcessing, invoiceHeader.getCustomer().getNumber() + LOG_SEPARATOR + type + LOG_SEPARATOR
                + invoiceLine.getLineNumber() + LOG_SEPARATOR + invoiceLine.getCode() + LOG_SEPARATOR 
                + invoiceLine.getDescription() + LOG_SEPARATOR + invoiceLine.getBilledQty() + LOG_SEPARATOR + remark, 3);

        // document types 4 and 5 get a zero price
        if (invoiceHeader.getDocumentType() == 4
                || invoiceHeader.getDocumentType() == 5) {
            // Besides logging, this changes the passed line, which callers keep using.
            invoiceLine.setPrice(0);
        }
    }

    public long getAbsLogProcessJobID() {
        return absLogProcessJobID;
    }

    /**
     * will be initalize log for not found prices
     */
    protected  void initLogMissingPrices(){

       // Header row matching the seven fields that writeLogMissingPrices writes for each line.
       addToLog(logProcessing,
               res.getString("Customer_")  + LOG_SEPARATOR +
               res.getString("invoicelinetype_") + LOG_SEPARATOR +
               res.getString("invoiceline_") + LOG_SEPARATOR +
               res.getString("code")+ LOG_SEPARATOR +
               res.getString("description")+ LOG_SEPARATOR +
               res.getString("quantity")+ LOG_SEPARATOR +
               res.getString("remark_"),3);
    }

    /**
     * Writes the header line for not processed notes
     */
    protected  void initLogNotProcessedNotes(){
        // Semicolon-separated header with five columns for unprocessed notes.
        addToLog( logProcessing, res.getString("_Type_of_Note_") + LOG_SEPARATOR +
            res.getString("Note_") + LOG_SEPARATOR +
            res.getString("Customer_") + LOG_SEPARATOR +
            res.getString("date") + LOG_SEPARATOR +
            res.getString("status"), 3);


    }

    protected void initLogNotClosedBatches(){
        //log premise for not closed batches
        addToLog(logProcessing,
                ABSStringUtils.rightPad(res.getString("BusinessUnit"), 16, ' ') +
                ABSStringUtils.rightPad(res.getString("Year"), 6, ' ') +
                ABSStringUtils.rightPad(res.getString("Week"), 5, ' ') +
                ABSStringUtils.rightPad(res.getString("Batch"), 10, ' ') +
                ABSStringUtils.rightPad(res.getString("Day"), 12, ' ') +
                ABSStringUtils.rightPad(res.getString("Customer"), 30, ' ') +
                ABSStringUtils.rightPad( res.getString("NumberOfNotes"), 10, ' '),
                3);

        // The header widths add up to 89 characters, and this dashed underline is 90 wide; it is
        // written with DEBUG_LEVEL as its priority.
        addToLog(logProcessing, ABSStringUtils.rightPad("-", 90, '-'), DEBUG_LEVEL);
    }


    /**
     * Will log premise for Not Invoiced Activities
     */
    protected void initLogNotInvoicedActivities(){

        // Three-column header for activities not yet invoiced.
        addToLog(logProcessing,
                 res.getString("Customer_") + LOG_SEPARATOR +
                 res.getString("msgActivityCode") + LOG_SEPARATOR +
                 res.getString("msgInvoicedTill"), 3);
    }

    protected void initLogNotInvoicedCustomers(){

        // A blank line at priority 1 separates this section from earlier output before its header.
        addToLog(logProcessing, "\r\n", 1);
        //write title for log file
        addToLog(logProcessing,
                res.getString("logCustomer") + LOG_SEPARATOR +
                res.getString("logName") + LOG_SEPARATOR +
                res.getString("logLastInvoiceDate") + LOG_SEPARATOR +
                res.getString("logReason"), 3);
    }

    public void setLogProcessing(ScheduledProcessLogFile logProcessing) {
        // Lets a caller replace or share the file; writes then go to the new file, and closeLoger
        // ends that one.
        this.logProcessing = logProcessing ;
    }
}
