/*
 * Runs the automatic billing process for one plant. It opens a log file named with a timestamp,
 * then reads two reason codes from the system settings and checks them. If both are valid, it
 * writes a column header and passes the plant ID and both reason code IDs to the rental quantity
 * adjustment data layer, which does the billing. All log output goes through showMessage, which
 * ignores a null writer, so the run can continue without a log file. Any failure is written to the
 * log and rethrown as ServerArchipelException.
 */
package obvatia.bl.customer;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Plant;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.stereotype.Service;

@Service
public class InterfaceAutomaticBilling implements MethodObject {
    /**
     * Every line written by addToLog ends with this, so the log has Windows line endings.
     */
    public final static String  CRLF		= "\r\n";
    public final static String  SPACE		= "  ";
    public final static String  SEPARATOR	= "-------------------------------------------------------------------------------------------------------------------";

    /**
     * Does the billing itself in runProcess. It must be set before runProcess runs; if it is null,
     * the resulting exception is caught and rethrown as ServerArchipelException.
     */
    private IPDRentalQuantityAdjustment  pdRentalQuantityAdjustment;
    /**
     * Loads the reason code details that getSystemSetting uses to check the sample and linen
     * flags.
     */
    private IPDReasonCode  pdReasonCode;


    public void runProcess(final Plant plant) throws Exception  {
        final ABSResourceBundle res = ABSResourceBundle.getBundle("InterfaceAutomaticBilling_Res");
        FileWriter logProcessing = null;
        try {
            final long  reasonCodeForAutoBillingID, reasonCodeSamplePeriodID;
            try {
                // Only FileNotFoundException is caught here. In that case logProcessing stays
                // null, every later showMessage does nothing, and billing still runs with no log
                // file.
                logProcessing = new FileEncodingWriter(createLogFile("AutomaticBilling"));
            } catch (final FileNotFoundException fe) {
                ExceptionHandlerServer.handleWithLogOnly(fe,  "");
            }
            createLogStarter(logProcessing);
            reasonCodeForAutoBillingID = getSystemSetting(plant, "REASONCODEFORAUTOBILLING", logProcessing);
            reasonCodeSamplePeriodID   = getSystemSetting(plant, "REASONCODESAMPLEPERIOD", logProcessing);
            // getSystemSetting returns -1 after logging its own reason for any failed lookup or
            // check. So one bad setting stops the run before anything is billed.
            if (reasonCodeForAutoBillingID == -1 || reasonCodeSamplePeriodID == -1) {
                throw new Exception(res.getString("msgProcessStop"));
            }
            // Both settings resolving to the same ID, for example both 12, is rejected. The two
            // settings must name different reason codes.
            if (reasonCodeForAutoBillingID == reasonCodeSamplePeriodID) {
                ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + "  REASONCODEFORAUTOBILLING AND REASONCODESAMPLEPERIOD  "
                        + res.getString("msgIdentical"), 3);
                showMessage(logProcessing, res.getString("msgReasonCode") + "  REASONCODEFORAUTOBILLING AND REASONCODESAMPLEPERIOD  "
                        + res.getString("msgIdentical"));
                throw new Exception(res.getString("msgProcessStop"));
            }
            createLogHeader(logProcessing);

            // The sample period ID is passed before the auto billing ID, which is the reverse of
            // the order in which they were read.
            pdRentalQuantityAdjustment.automaticBilling(plant.getID(), reasonCodeSamplePeriodID, reasonCodeForAutoBillingID, logProcessing);

            createLogEnd(logProcessing);


        } catch (final Exception ex) {
            // On failure the message is written to the log before it is closed. The finally block
            // then closes the writer again, and a second close on a Writer has no effect.
            showMessage(logProcessing, ex.getMessage());
            closeLog(logProcessing);
            throw new ServerArchipelException(ex.getMessage());
        } finally {
            try {
                if (logProcessing != null) {
                    logProcessing.close();
                }
            } catch (final Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex,  "");
            }

        }
    }

    /**
     * Reads the setting value as a reason code, maps it to its REASONCODE_ID and loads the reason.
     * The reason is accepted only if it is a linen reason and not a sample issue. Every rejection
     * is logged and returns -1, which runProcess treats as a stop.
     */
    public long getSystemSetting(final Plant plant, final String systemSetting, final FileWriter logProcessing) throws ServerArchipelException {
        final ABSResourceBundle res = ABSResourceBundle.getBundle("InterfaceAutomaticBilling_Res");
        String reasonCode = null;
        long   reasonCodeID = -1;
        try {
            reasonCode = getStringSettingValue(plant, systemSetting);

        } catch (final Exception e) {
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + systemSetting + res.getString("msgNotFound")
                    + plant.getCode() + " !", 3);
            // A failure to read the setting is passed to the general handler and writes nothing to
            // the log file. The later failures do write to the log file.
            ExceptionHandlerServer.handle(e, " ");
            return -1;
        }
        try {
            if (reasonCode != null) {
                reasonCodeID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
            }
        } catch (final Exception ex) {
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + "  " + systemSetting + "  "
                    + res.getString("msgNotFound") + "  "  + plant.getCode() + " !", 3);
            showMessage(logProcessing, res.getString("msgReasonCode") + "  " + systemSetting + "  "
                    + res.getString("msgNotFound") + "  " + plant.getCode() + " !");
            return -1;
        }

        final ReasonCode reason = new ReasonCode(reasonCodeID);
        pdReasonCode.loadInfo(reason);
        // Check if reason is not sample !
        if (reason.isSampleIssue()) {
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + "  " + systemSetting + "  "
                    + res.getString("msgDefinedAsSample"), 3);
            showMessage(logProcessing, res.getString("msgReasonCode") + "  " + systemSetting + "  "
                    + res.getString("msgDefinedAsSample"));
            return -1;
        }
        // Reason must be marked as a linen reason
        if (!reason.isLinenReason()) {
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + "  " + systemSetting + "  "
                    + res.getString("msgLinen"), 3);
            showMessage(logProcessing, res.getString("msgReasonCode") + "  " + systemSetting + "  "
                    + res.getString("msgLinen"));
            return -1;
        }
        // On success, the setting's code and ID are written to the log so each run records which
        // reason codes it used.
        showMessage(logProcessing, "Reason code for " + systemSetting + " = " + reasonCode + " , id = " + reasonCodeID);

        return reasonCodeID;
    }

    private void createLogStarter(final FileWriter logProcessing) {
        // java.sql.Date built from the current milliseconds keeps the time of day, so the
        // formatted start line shows hours, minutes and seconds as well as the day name and week
        // number.
        final Date  currentDate = new Date(System.currentTimeMillis());
        showMessage(logProcessing, "");
        showMessage(logProcessing, "Process : Automatic Billing");
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        final String hlp = sdf.format(currentDate);
        showMessage(logProcessing, "Started at :  " + hlp + " " + ABSDateUtils.getDayOfTheWeek(ABSDateUtils.getABSDayOfWeek(currentDate)) +
                " week " + ABSDateUtils.getWeekNumber(currentDate));

    }
    /**
     * The column widths 18, 15, 15, 30, 10, 10 and 5 match those in createLogBody, so data rows
     * line up under these titles.
     */
    private void createLogHeader(final FileWriter logProcessing) {
        showMessage(logProcessing, SEPARATOR);
        String logLine = ABSStringUtils.rightPad("Customer Number", 18, ' ');
        logLine += ABSStringUtils.rightPad("Department", 15, ' ');
        logLine += ABSStringUtils.rightPad("Cons Point", 15, ' ');
        logLine += ABSStringUtils.rightPad("Sample Product", 30, ' ');
        logLine += ABSStringUtils.rightPad("Size", 10, ' ');
        logLine += ABSStringUtils.rightPad("QTY", 10, ' ');
        logLine += ABSStringUtils.rightPad("Automatic Billing", 5, ' ');
        showMessage(logProcessing, logLine);
        showMessage(logProcessing, SEPARATOR);
    }
    /**
     * Static so any caller holding the writer can add a data row without an instance. The row ends
     * with an extra CRLF on top of the one showMessage adds, which leaves a blank line after each
     * row. isAutoBilling is shown as Y or N.
     */
    public static void createLogBody(final FileWriter logProcessing, final long customerNumber, final long depNumber, final long distributionPointNumber,
            final String productCode, final String sizeCode, final int qty, final boolean isAutoBilling) {
        String logLine = "";
        logLine += ABSStringUtils.rightPad(String.valueOf(customerNumber), 18, ' ');
        logLine += ABSStringUtils.rightPad(String.valueOf(depNumber), 15, ' ');
        logLine += ABSStringUtils.rightPad(String.valueOf(distributionPointNumber), 15, ' ');
        logLine += ABSStringUtils.rightPad(productCode, 30, ' ');
        logLine += ABSStringUtils.rightPad(sizeCode, 10, ' ');
        logLine += ABSStringUtils.rightPad(String.valueOf(qty), 10, ' ');
        logLine += ABSStringUtils.rightPad(isAutoBilling ? "Y":"N", 5, ' ');
        logLine += CRLF;
        showMessage(logProcessing, logLine);
    }
    private void createLogEnd(final FileWriter logProcessing) {
        final Date  currentDate = new Date(System.currentTimeMillis());
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        final String hlp = sdf.format(currentDate);
        showMessage(logProcessing, "Finished at :  " + hlp);
    }

    /**
     * The file name is the given name plus the local time, for example
     * AutomaticBilling_<yyyyMMdd>_14h05.txt at 14:05. It is placed in the processes folder under
     * the log folder, and that folder is created first so the writer can open the file.
     */
    protected File createLogFile(String fileName) {
        final Calendar  cal    = ABSCalendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
        final String logMask = sdf.format(cal.getTime());

        fileName += "_" + logMask + ".txt";
        final String folder = ABSFolders.getInstance().getLogFolder() + "processes";
        HelperTools.makeFolder(folder);

        return new File(folder, fileName);
    }

    /**
     * A null writer is skipped silently. An IOException is only logged, so a failing log never
     * stops the process.
     */
    public static void showMessage(final FileWriter fw, final String message) {
        if (fw != null) {
            try {
                addToLog(fw, message);
            } catch (final IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex,  "");
            }
        }
    }

    /**
     * Flushing after every message keeps the file complete up to the last line written, even if
     * the process stops partway through.
     */
    protected static void addToLog(final FileWriter fw, final String message) throws IOException {
        fw.write(message + CRLF);
        fw.flush();
    }

    private void closeLog(final FileWriter fw) {
        try {
            if (fw != null) {
                fw.close();
            }
        } catch (final Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,  "");
        }
    }

}
