/*
 * Holds a customer's restocking fee price: the GenericPrice data plus the owning Customer, null
 * until set.
 */
package obvatia.bl.customer;

/**
 * A customer restocking fee price.
 */
public class CustomerRestockingFeePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public CustomerRestockingFeePrice() {
		super();
	}

	public CustomerRestockingFeePrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
