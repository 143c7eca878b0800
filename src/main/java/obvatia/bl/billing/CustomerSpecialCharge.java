package obvatia.bl.billing;

import obvatia.bl.customer.Customer;

/**
 * A special charge as a customer has it (the customer's list of special charges holds these).
 */
public class CustomerSpecialCharge extends SpecialCharge {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer is held here; the charge itself comes from SpecialCharge.
	 */
	private Customer customer;
	/**
	 * Defaults to false, so a new customer special charge is inactive until set.
	 */
	private boolean active;

	public CustomerSpecialCharge() {
		this(-1L);
	}

	public CustomerSpecialCharge(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
