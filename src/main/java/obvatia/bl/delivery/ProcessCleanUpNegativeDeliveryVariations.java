/*
 * Scheduled process for cleaning up delivery variations. It accepts any settings, then execute
 * logs the run's parameters and calls the delivery service with today, the date one year back and
 * a fixed set of further arguments. It writes the number of processed records to the process log.
 * Log texts come from the ServerMessages_Res bundle in the current session's language, so a run
 * needs a current session.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Date;

import org.springframework.stereotype.Service;

@Service
public class ProcessCleanUpNegativeDeliveryVariations implements MethodObject, IScheduledProcessProcessor
{
    /**
     * Separator placed between every text fragment written to the log.
     */
    private static final String SPACE = " ";
    private DeliveryService deliveryService;

    @Override
    public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log)
        throws ServerArchipelException {
        // Accepts every plant process without checking any setting.
        return true;
    }

    @Override
    public void execute(PlantProcess plantProcess, ScheduledProcessLogFile processingLog)
        throws ServerArchipelException {
        ABSResourceBundle resSM =
            ABSResourceBundle.getBundle("ServerMessages_Res", ABSStringUtils.getLocale(ServerSessionMgr.getCurrentSession().
                getCurrentLanguage().getCode()));

        // Both dates are converted to long values for the service call, with the window running
        // from the same day one year earlier up to today. todayLong appears four times among the
        // arguments and lastYearLong once.
        Date today = new Date(System.currentTimeMillis());
        Date lastYear = ABSDateUtils.getDatePlusYears(today, -1);
        long todayLong = ABSDateUtils.fromDateToLong(today);
        long lastYearLong = ABSDateUtils.fromDateToLong(lastYear);
        logMessages(plantProcess, processingLog, today, lastYear, resSM);
        try {
            // The remaining arguments are fixed literals. The returned count is logged after its
            // localized label, followed by the end message.
            int noRecsProcessed = deliveryService.cleanUpDeliveryVariationsSchedulledProcess(todayLong, todayLong, lastYearLong, todayLong, -1,
                                       -1, 0, 999999, -1, -1,
                                       1, 2, 3, false, false, false, false, false,
                                       false, false, true, false, false, false, 1, false, true, false);
            processingLog.addMessageLinePlusNewLine(resSM.getString("msgCleanDeliveryVarNoRecs") + SPACE + noRecsProcessed);
            processingLog.addMessageLinePlusNewLine(resSM.getString("msgCleanDeliveryVarEnded"));
        } catch (Exception ex) {
            plantProcess.setStatus(3);
            throw new ServerArchipelException(resSM.getString("msgCleanDeliveryVarFailed"), ex.getMessage());
        }
    }

    /**
     * Writes the header lines: start date and system user, a blank line, the date ranges and fixed
     * numeric ranges as text, then four fixed message lines ending with the settlement label. The
     * values printed here are literals, so changing the arguments in execute does not change this
     * header.
     */
    private void logMessages(PlantProcess plantProcess, ScheduledProcessLogFile processingLog, Date today, Date lastYear,
                             ABSResourceBundle resSM) throws ServerArchipelException
    {
        processingLog.addMessageLinePlusNewLine(today.toString() + SPACE + resSM.getString(" proxyPL_Message1") +
                                              SPACE + plantProcess.getSystemUserID() + SPACE +
                                             resSM.getString("started_Clean_Up1"));
        processingLog.addMessageLinePlusNewLine(SPACE);

        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message118") + SPACE +
                                             today.toString() + SPACE + resSM.getString("proxyPL_Message5") + SPACE +
                                             today.toString());
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message119") + SPACE +
                                             lastYear.toString() + SPACE + resSM.getString("proxyPL_Message5") + SPACE +
                                             today.toString());
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message120") + SPACE + String.valueOf(0) +
                                             SPACE + resSM.getString("proxyPL_Message5") + SPACE +
                                             String.valueOf(999999999) + SPACE + resSM.getString("proxyPL_Message155"));
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message121") + SPACE + String.valueOf(0) +
                                             SPACE + resSM.getString("proxyPL_Message5") + SPACE + String.valueOf(999999));
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message122") + SPACE + String.valueOf(0) +
                                             SPACE + resSM.getString("proxyPL_Message5") + SPACE + String.valueOf(999999));
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message123"));
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message127"));
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message131"));
        processingLog.addMessageLinePlusNewLine(resSM.getString("proxyPL_Message132") + SPACE + resSM.getString(
            "settlement"));
    }

}
