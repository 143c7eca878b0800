package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLog;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of AbsLog entries, with the latest message per user and log source.
 */
public interface IPDAbsLog extends IPersistenceDelegate<AbsLog> {

	/**
	 * The message of the latest general log entry that the current user wrote from the log
	 * source (a server, or a database procedure that logs under its own name); null when there
	 * is none.
	 */
	String getLatestLogForSysUserAndLogSource(String logSource) throws ServerArchipelException;
}
