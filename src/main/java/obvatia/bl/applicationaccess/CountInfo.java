package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * The counting state of a workstation, with the number of items counted today.
 */
public class CountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long dayTotal;

	public long getDayTotal() {
		return dayTotal;
	}

	public void setDayTotal(long dayTotal) {
		this.dayTotal = dayTotal;
	}
}
