package obvatia.bl.applicationaccess;

import obvatia.exceptions.ServerArchipelException;

/**
 * A log that a scheduled process writes to, line by line, and ends when it is done.
 */
public interface IScheduledProcessLogFile {

	void addMessageLinePlusNewLine(String msg) throws ServerArchipelException;

	/**
	 * Ends the log; add every line before this call.
	 */
	void end() throws ServerArchipelException;
}
