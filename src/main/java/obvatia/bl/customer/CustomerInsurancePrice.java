/*
 * A GenericPrice that also holds the Customer it belongs to, stored by reference through plain
 * accessors.
 */
package obvatia.bl.customer;

/**
 * A customer insurance price.
 */
public class CustomerInsurancePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public CustomerInsurancePrice() {
		super();
	}

	public CustomerInsurancePrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
