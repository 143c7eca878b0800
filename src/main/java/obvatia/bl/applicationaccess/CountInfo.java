package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * The counting state of a workstation (WORKSTATION.DAYTOTAL), with the number of items counted
 * today.
 */
public class CountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long workstationID;
	/**
	 * A plain value as filled in; the object does not change when the workstation counts more.
	 */
	private long dayTotal;

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public long getDayTotal() {
		return dayTotal;
	}

	public void setDayTotal(long dayTotal) {
		this.dayTotal = dayTotal;
	}
}
