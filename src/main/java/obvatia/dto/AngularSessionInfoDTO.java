package obvatia.dto;

import java.io.Serializable;

/**
 * What the web (Angular) app sends at login: the UUID of its session, and the business unit and
 * workstation that the user works in.
 */
public class AngularSessionInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain bean with setters, filled field by field. IDs that are never set stay 0, and uuid
	 * stays null.
	 */
	private String uuid;
	private long businessUnitID;
	private long workstationID;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}
}
