/*
 * Holds one inactive wearer as a Serializable value whose four fields are set once by the
 * constructor and only read afterwards, since the fields are final and there are no setters.
 */
package obvatia.dto.ra;

import java.io.Serializable;
import java.sql.Date;

/**
 * A wearer that is inactive for good, as the route app receives it (IPDWearer.getInactiveWearersForRA).
 */
public class InactiveWearerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long wearerId;
	private final long customerId;
	private final long wearerNumber;
	/**
	 * A java.sql.Date, which may be null if the constructor was given null.
	 */
	private final Date dateInactive;

	public InactiveWearerDTO(long wearerId, long customerId, long wearerNumber, Date dateInactive) {
		this.wearerId = wearerId;
		this.customerId = customerId;
		this.wearerNumber = wearerNumber;
		this.dateInactive = dateInactive;
	}

	public long getWearerId() {
		return wearerId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public Date getDateInactive() {
		return dateInactive;
	}
}
