package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The user and the time of the last change of a row (its SYSTEMUSER_ID and TIMESTAMP columns).
 */
public class POUpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are final, so user and time cannot be reassigned after construction.
	 */
	private final long systemUserID;
	private final Timestamp timestamp;

	public POUpdateInfo(long systemUserID, Timestamp timestamp) {
		this.systemUserID = systemUserID;
		this.timestamp = timestamp;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		// Prints as POUpdateInfo[user/time], for example POUpdateInfo[7/null] when there is no
		// time.
		return "POUpdateInfo[" + systemUserID + "/" + timestamp + "]";
	}
}
