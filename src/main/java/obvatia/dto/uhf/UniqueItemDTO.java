package obvatia.dto.uhf;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A unique item as the UHF readers report it (IPDUniqueItem.getSystemUserAndTimestampUniqueItem): the item, its primary ID and
 * the system user and timestamp of its last change.
 */
public class UniqueItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uniqueItemID;
	private String primaryID;
	/**
	 * The user and the timestamp go together and record the item's last change.
	 */
	private long systemUserID;
	/**
	 * java.sql.Timestamp is mutable and is kept by reference. It also holds nanoseconds, which its
	 * equals compares.
	 */
	private Timestamp timestamp;

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
}
