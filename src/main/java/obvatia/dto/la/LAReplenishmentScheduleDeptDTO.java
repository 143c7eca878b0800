/*
 * Links one replenishment schedule to a department and its distribution point, with the count
 * sequence for that pairing, as a mutable bean of primitives that each read 0 until set.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * A replenishment (stock count) schedule of a customer's department as the linen assistant (LA) app receives it.
 */
public class LAReplenishmentScheduleDeptDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private long replenishmentScheduleID;
	private long departmentID;
	private long distributionPointID;
	/**
	 * An int with no range check, so a negative or duplicate sequence is stored as given.
	 */
	private int countSequence;

	public long getReplenishmentScheduleID() {
		return replenishmentScheduleID;
	}

	public void setReplenishmentScheduleID(long replenishmentScheduleID) {
		this.replenishmentScheduleID = replenishmentScheduleID;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}
}
