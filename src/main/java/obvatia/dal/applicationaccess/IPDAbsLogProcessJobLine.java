package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJobLine;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Child persistence of AbsLogProcessJobLine. With the last line ID seen (at least 1), only newer
 * lines come back.
 */
public interface IPDAbsLogProcessJobLine extends IPDPOChild<AbsLogProcessJobLine> {

	/**
	 * The lines that the user logged, oldest first: optionally only of parts whose process name
	 * holds the process identifier, only after the line ID given (when at least 1) and only from the
	 * timestamp given.
	 */
	List<AbsLogProcessJobLine> getLatestProcessJobMessagesForSystemUser(long systemUserID, long latestAbsLogProcessJobLineID,
			Timestamp latestJobRunStartTimestamp, String processIdentifier) throws ServerArchipelException;

	/** The database's current time, in the database's time zone. */
	Timestamp getCurrentDBTimestamp() throws ServerArchipelException;
}
