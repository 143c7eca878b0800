package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * The residential settings of a customer (a row of CUSTOMERRESIDENTIALSETTINGS, keyed by the
 * customer's ID). Customer clients 0 means that the customer's clients are not kept per client.
 */
public class CustomerResidentialSettings extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 by default, so new settings mean the clients are not kept per client.
	 */
	private int customerClients;

	public CustomerResidentialSettings() {
		super();
	}

	/**
	 * Takes the customer's ID as its own, so there is at most one row per customer.
	 */
	public CustomerResidentialSettings(long customerID) {
		super(customerID);
	}

	public int getCustomerClients() {
		return customerClients;
	}

	public void setCustomerClients(int customerClients) {
		this.customerClients = customerClients;
	}

}
