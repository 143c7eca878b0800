package obvatia.bl.customer;

/**
 * A customer exchange charge (CUSTOMEREXCHANGECHARGE table). It is stored as a line of its owner (database flag).
 */
public class CustomerExchangeCharge extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the owning customer. Neither constructor takes it, so it is null until set.
	 */
	private Customer customer;

	public CustomerExchangeCharge() {
		super();
	}

	public CustomerExchangeCharge(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
