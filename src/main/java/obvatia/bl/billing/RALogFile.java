package obvatia.bl.billing;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.exceptions.ServerArchipelException;

/**
 * The log of a route accounting run (the import and processing of what drivers recorded, and the
 * invoices and statements it emails): a scheduled process log whose lines carry a priority.
 */
public class RALogFile extends ScheduledProcessLogFile {

	/**
	 * This only passes its arguments on to ScheduledProcessLogFile.
	 */
	public RALogFile(String processName, String timestamp, long absLogProcessJobID, int settingLogDestination) throws ServerArchipelException {
		super(processName, timestamp, absLogProcessJobID, settingLogDestination);
	}

	/**
	 * Writes one line with its priority (1 information, 2 warning, 3 error, 5 debug, as the
	 * callers pass them).
	 */
	public void write(String msg, int priority) throws ServerArchipelException {
		// Every line goes through addMessageLine with the third argument fixed at true. Callers
		// cannot change it.
		addMessageLine(msg, priority, true);
	}
}
