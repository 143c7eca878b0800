/*
 * Gathers the criteria for getting the active PLPC list of a customer, business unit and
 * distribution point on a date: whether RQA is added, which types of merchandise to exclude or
 * include, and how many PLPC to skip.
 */
package obvatia.bl.delivery;

import java.io.Serializable;
import java.util.List;
import java.sql.Date;

/**
 * The get active plpc list per date data that a delegate or service hands on.
 */
public class DTOGetActivePLPCListPerDate implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerID;
	private long businessUnitID;
	/**
	 * A java.sql.Date, the JDBC date type; null until set.
	 */
	private Date dateActive;
	private boolean addRQA;
	private List<Long> excludeTOM;
	/**
	 * An int that reads 0 when never set.
	 */
	private int plpcToBeSkipped;
	private long distributionPointID;
	private boolean includeTOM;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public boolean isAddRQA() {
		return addRQA;
	}

	public void setAddRQA(boolean addRQA) {
		this.addRQA = addRQA;
	}

	public List<Long> getExcludeTOM() {
		return excludeTOM;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show here; null
	 * stays null.
	 */
	public void setExcludeTOM(List<Long> excludeTOM) {
		this.excludeTOM = excludeTOM;
	}

	public int getPlpcToBeSkipped() {
		return plpcToBeSkipped;
	}

	public void setPlpcToBeSkipped(int plpcToBeSkipped) {
		this.plpcToBeSkipped = plpcToBeSkipped;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	/** Whether only the products of type of merchandise 3 are wanted. */
	public boolean getIncludeTOM() {
		return includeTOM;
	}

	/**
	 * Paired with getIncludeTOM, a get rather than is accessor for the same boolean.
	 */
	public void setIncludeTOM(boolean includeTOM) {
		this.includeTOM = includeTOM;
	}
}
