/*
 * Carries one status as four plain values with no logic: the int ID reads 0 until set, the three
 * strings read null, and the setters store what they are given.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A status as the mobile applications get it: its ID, type, code and description.
 */
public class StatusDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int, unlike the long IDs of most other transfer objects here, so a value beyond the int
	 * range cannot be held.
	 */
	private int id;
	private String statusType;
	private String statusCode;
	private String statusDescription;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatusType() {
		return statusType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
}
