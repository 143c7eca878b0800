package obvatia.dto.la;

import java.io.Serializable;

/**
 * An occupancy level that the linen assistant (LA) app reports for a department (LinenAssistantMobileWS stores it
 * on the department).
 */
public class LAOccupancyLevelsTransactionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long departmentID;
	/**
	 * No range is kept here. A level left out reads as the default 0.
	 */
	private int occupationLevel;

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public int getOccupationLevel() {
		return occupationLevel;
	}

	public void setOccupationLevel(int occupationLevel) {
		this.occupationLevel = occupationLevel;
	}
}
