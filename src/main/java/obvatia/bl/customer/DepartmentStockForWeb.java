/*
 * Flat serializable row that copies the IDs, numbers and names of a distribution point, its
 * department and its customer into primitive and string fields. A row therefore holds no
 * references to those entities. Each setter stores its value unchanged.
 */
package obvatia.bl.customer;

import java.io.Serializable;

/**
 * The stock of a department of a customer, for the stock count on the web: a distribution point of the department
 * (IPDDistributionPoint.getDistribPointsForWebStockCount, getAllActiveDistrPointsForCustWithAllocationStatus) with its
 * department and customer, and whether the point's stock is allocated (an internet order) on the date asked for.
 */
public class DepartmentStockForWeb implements Serializable {
	/**
	 * The class implements Serializable directly rather than extending PersistentObject. It
	 * therefore has no ID or database flag of its own, and this constant versions its serialized
	 * form.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive longs default to 0 when their setter is not called, so a 0 here cannot be told
	 * apart from an unset value.
	 */
	private long distributionPointID;
	private long distributionPointNumber;
	private String description;
	private long departmentID;
	private long departmentNumber;
	private String departmentDescription;
	private long customerID;
	private long customerNumber;
	private String customerName;
	/**
	 * False by default, so a row whose setter is never called reads as not allocated.
	 */
	private boolean allocated;

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public void setDepartmentDescription(String departmentDescription) {
		this.departmentDescription = departmentDescription;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public boolean isAllocated() {
		return allocated;
	}

	public void setAllocated(boolean allocated) {
		this.allocated = allocated;
	}
}
