/*
 * Carries the details of one contact that is being closed. The IDs used for the update (contact,
 * resolution and closing user) sit beside values that are only shown (call number, customer number
 * and name, department number and description, resolution description, user name), so a log line
 * needs no extra lookups. It is a plain serializable holder with no checks: longs start at 0 and
 * strings at null until set.
 */
package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A contact that is closed automatically (or from Teleservices): what the process log shows of it
 * (call number, customer, department, resolution) and the user who closes it.
 */
public class ContactDetailsForUpdate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key of the contact to update; callNumber below is only the number shown to users.
	 */
	private long contactID;
	private long callNumber;
	private long customerNumber;
	private String customerName;
	private long departmentNumber;
	private String departmentDescription;
	/**
	 * The resolution ID is what the update stores, and the matching description is kept only for
	 * display.
	 */
	private long contactResolutionID;
	private String contactResolutionDescription;
	/**
	 * Identifies the user recorded as closing the contact; systemUserName is its display form.
	 */
	private long systemUserID;
	private String systemUserName;

	public long getContactID() {
		return contactID;
	}

	public void setContactID(long contactID) {
		this.contactID = contactID;
	}

	public long getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(long callNumber) {
		this.callNumber = callNumber;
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

	public long getContactResolutionID() {
		return contactResolutionID;
	}

	public void setContactResolutionID(long contactResolutionID) {
		this.contactResolutionID = contactResolutionID;
	}

	public String getContactResolutionDescription() {
		return contactResolutionDescription;
	}

	public void setContactResolutionDescription(String contactResolutionDescription) {
		this.contactResolutionDescription = contactResolutionDescription;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public String getSystemUserName() {
		return systemUserName;
	}

	public void setSystemUserName(String systemUserName) {
		this.systemUserName = systemUserName;
	}
}
