/*
 * Builds the ScheduledProcessLogFile for one plant process run and keeps it for callers to fetch.
 * Spring makes a new instance on each request because of the prototype scope. After injection,
 * initialize loads a resource bundle in the current session's language. Callers must then call
 * init, or getProcessingLog returns null. init picks the log destination from the plant setting,
 * lets an attached log job override it, names the file after the process log name plus the plant
 * code, and writes an empty first line.
 */
package obvatia.bl.scan;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ScheduledProcessLogFileCreator {
	/**
	 * Stays null until init succeeds; init replaces it on each call.
	 */
	ScheduledProcessLogFile processingLog;

	private ABSResourceBundle res;

	@PostConstruct
	private void initialize() {
		// Reads the language from the session that is current when Spring builds the bean, so
		// error messages from init use that language.
		res = ABSResourceBundle.getBundle("ScheduledProcess_Res",
				ABSStringUtils.getLocale(ServerSessionMgr.getCurrentSession().getCurrentLanguage().getCode()));
	}

	public ScheduledProcessLogFile getProcessingLog() {
		return processingLog;
	}

	public void init(PlantProcess plantprocess) throws ServerArchipelException {
		// Stays -1 when no log job overrides the destination, and is passed on as the log's job
		// id.
		long absLogProcessJobID = -1;
		if (plantprocess == null)
			throw new ServerArchipelException(res.getString("msgCannotCreateLog"));
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());
		// for a found destination other than 1, a log job attached to the process
		// decides the destination (2 when it also writes to a file, else 0)
		if (settingLogDestination > -1 && settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE) {
			AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
				settingLogDestination = absLogProcessJob.isWriteAlsoInFile()
						? 2
						: 0;
			}
		}
		// The plant code is added only when both the plant and its code are non-null, e.g. log
		// name "Import" with plant code "P1" gives "Import_P1", and with no plant just "Import".
		String logFileName = plantprocess.getProcess().getLogFileName()
				+ ((plantprocess.getPlant() != null && plantprocess.getPlant().getCode() != null)
						? "_" + plantprocess.getPlant().getCode()
						: "");

		processingLog = new ScheduledProcessLogFile(logFileName,
				ABSStringUtils.getTimestampToString(plantprocess.getLastRun()), null, 0, absLogProcessJobID,
				settingLogDestination, plantprocess.getProcess().isRestrictedLoggingToFile(),
				plantprocess.getProcess().isLoggingRouteControlId());
		// Every new log starts with an empty line.
		processingLog.addMessageLinePlusNewLine("");
	}

}
