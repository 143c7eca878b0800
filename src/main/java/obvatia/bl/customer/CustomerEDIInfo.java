/*
 * Holds a customer's EDI data as a PersistentObject with plain accessors: a contact person, a
 * requisition number and an accounting string.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer edi info.
 */
public class CustomerEDIInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer is kept as a long id, not a Customer reference; it is 0 until set.
	 */
	private long customerID;
	/**
	 * The setter stores the ContactPerson reference as given, null included.
	 */
	private ContactPerson contactPerson;
	private String requisitionNumber;
	private String accountingString;

	public CustomerEDIInfo() {
		super();
	}

	public CustomerEDIInfo(long id) {
		super(id);
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getRequisitionNumber() {
		return requisitionNumber;
	}

	public void setRequisitionNumber(String requisitionNumber) {
		this.requisitionNumber = requisitionNumber;
	}

	public String getAccountingString() {
		return accountingString;
	}

	public void setAccountingString(String accountingString) {
		this.accountingString = accountingString;
	}
}
