package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A light reference to a customer (its ID is the customer's), with the number and name that
 * lists and messages show, so that the whole customer need not be loaded.
 */
public class CustomerLink extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer's number as shown in lists is separate from the ID that the link is keyed by.
	 * It is 0 until set.
	 */
	private long customerNumber;
	private String name;
	// the code of the customer's default invoicing business unit
	private String defaultInvoiceBusinessUnit;

	public CustomerLink() {
		super();
	}

	public CustomerLink(long customerID) {
		super(customerID);
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultInvoiceBusinessUnit() {
		return defaultInvoiceBusinessUnit;
	}

	public void setDefaultInvoiceBusinessUnit(String defaultInvoiceBusinessUnit) {
		this.defaultInvoiceBusinessUnit = defaultInvoiceBusinessUnit;
	}

	/** The customer that the link stands for: the link has the customer's ID. */
	public Customer getCustomer() {
		// Each call builds a new Customer from the ID alone rather than returning a held one. Load
		// it to get any other field.
		return new Customer(getID());
	}
}
