/*
 * Creates the log for one run of a plant process. After construction the message bundle is loaded
 * in the current session's language; init then builds the ScheduledProcessLogFile from the plant's
 * destination setting, which the process's log job can override, and getProcessingLog returns it,
 * null until init has run.
 */
package obvatia.bl.scan;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each requester its own instance, so the log state in processingLog is per
 * instance.
 */
@Service
@Scope("prototype")
public class ScheduledProcessLogFileCreator
{

    ScheduledProcessLogFile processingLog;

    /**
     * Resource bundle containing texts used in messages
     */
    private ABSResourceBundle res;
    
    @PostConstruct
    private void initialize()
    {
        // Needs a current session with a language; the bundle supplies the error text that init
        // throws.
        this.res = ABSResourceBundle.getBundle("ScheduledProcess_Res", ABSStringUtils.getLocale(ServerSessionMgr.getCurrentSession().getCurrentLanguage().getCode()));
    }

    public ScheduledProcessLogFile getProcessingLog(){return processingLog;}

    /**
     * Initialize a log file for the given plant process.
     * @throws ServerArchipelException if no plant process is given
     */
    public void init(PlantProcess plantprocess) throws ServerArchipelException
    {

        // Stays -1 unless a log job applies below.
        long absLogProcessJobID = -1;
        if(plantprocess == null)
            throw new ServerArchipelException(this.res.getString("msgCannotCreateLog"));
        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());

        // Only settings 0 or 2 and above let a log job override; -1 and 1 keep the plant value.
        if(settingLogDestination > -1 && settingLogDestination != 1)
        {
            // a log process job defined for the plant process determines the destination
            AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
            if(absLogProcessJob != null)
            {
                absLogProcessJobID = absLogProcessJob.getID();

                // The job's file flag maps to 2 when true, else 0.
                settingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
            }
        }

        // For log name "scan" and plant code "P1" this gives "scan_P1"; without a plant or code
        // the suffix is dropped.
        String logFileName = plantprocess.getProcess().getLogFileName() + (plantprocess.getPlant()!=null && plantprocess.getPlant().getCode() != null ? "_" + plantprocess.getPlant().getCode() : "");
        processingLog = new ScheduledProcessLogFile(logFileName, ABSStringUtils.getTimestampToString(plantprocess.getLastRun()), null, 0, absLogProcessJobID, settingLogDestination, plantprocess.getProcess().isRestrictedLoggingToFile());

        processingLog.addMessageLinePlusNewLine("");  //newline
    }
}
