/*
 * Holds a customer's stock charge price: the GenericPrice data plus the owning Customer, null
 * until set.
 */
package obvatia.bl.customer;

/**
 * A customer stock charge price.
 */
public class CustomerStockChargePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public CustomerStockChargePrice() {
		super();
	}

	public CustomerStockChargePrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
