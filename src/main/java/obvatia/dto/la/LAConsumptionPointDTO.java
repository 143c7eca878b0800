/*
 * Carries one consumption point to the linen assistant app as a plain mutable bean with a
 * no-argument form and unchecked setters. Each ID and number reads 0 and each description reads
 * null until it is set.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * A consumption point (distribution point of a department) as the linen assistant mobile application reads it
 * (IPDDistributionPoint.getDepartmentsForLA): the point, its customer and department, number and description.
 */
public class LAConsumptionPointDTO implements Serializable {
	/**
	 * Held fixed, so Java serialization still reads a stream written before a field was added or
	 * removed, and gives such a field its default value.
	 */
	private static final long serialVersionUID = 1L;

	private long consumptionPointID;
	private long customerID;
	private long departmentID;
	private long departmentNumber;
	private String departmentDescription;
	/**
	 * The number and description belong to the consumption point itself, next to the department's
	 * own number and description.
	 */
	private long number;
	private String description;

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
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

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
