package obvatia.bl.applicationaccess;

import obvatia.bl.plant.BusinessUnit;

import java.io.Serializable;

/**
 * A further customer (of a business unit) that a copy of a contact is made for when the contact is
 * stored: the copy is a linked contact of that customer, with the original contact.
 */
public class LinkContactExtraCustomers implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the customer's ID is held, with the business unit as an object; a customer that is not
	 * set keeps 0.
	 */
	private long customerID;
	private BusinessUnit businessUnit;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}
}
