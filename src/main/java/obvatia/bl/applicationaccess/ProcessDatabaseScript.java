package obvatia.bl.applicationaccess;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Service;

/**
 * Makes the log of a run of database scripts (RunInvoiceDatabaseScripts): a process log in a
 * folder of the log folder, named after the process and the minute of the run, written to the
 * database job and/or the file as the log destination says.
 */
@Service
public class ProcessDatabaseScript {

	/**
	 * A run at 14:05 gets a stamp ending "_14h05". Two runs in the same minute get the same stamp.
	 */
	private static final DateTimeFormatter LOG_MASK = DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm");

	public ScheduledProcessLogFile createLogFile(String folderName, String processName, long absLogProcessJobID, int settingLogDestination)
			throws ServerArchipelException {
		String logFolder = ABSFolders.getInstance().getLogFolder();
		// With an empty log folder, the folder name is used as given, without a leading separator.
		String folder = logFolder.length() > 0 ? logFolder + File.separatorChar + folderName : folderName;
		return new ScheduledProcessLogFile(processName, LOG_MASK.format(LocalDateTime.now()), absLogProcessJobID, settingLogDestination, folder);
	}
}
