/*
 * Holds a customer's price for a special charge: the GenericSpecialChargePrice data plus the
 * owning Customer and the SpecialCharge it prices. Both references are null until set and are
 * stored as given.
 */
package obvatia.bl.customer;

import obvatia.bl.billing.SpecialCharge;

/**
 * A customer special charge price.
 */
public class CustomerSpecialChargePrice extends GenericSpecialChargePrice {
	private static final long serialVersionUID = 1L;
	private Customer customer;
	private SpecialCharge specialCharge;

	public CustomerSpecialChargePrice() {
		super();
	}

	public CustomerSpecialChargePrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public SpecialCharge getSpecialCharge() {
		return specialCharge;
	}

	public void setSpecialCharge(SpecialCharge specialCharge) {
		this.specialCharge = specialCharge;
	}
}
