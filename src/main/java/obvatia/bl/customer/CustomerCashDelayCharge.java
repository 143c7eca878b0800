package obvatia.bl.customer;

/**
 * A customer cash delay charge (CUSTOMERCASHDELAYCHARGE table). It is stored as a line of its owner (database flag).
 */
public class CustomerCashDelayCharge extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the owning customer. Neither constructor takes it, so it is null until set.
	 */
	private Customer customer;

	public CustomerCashDelayCharge() {
		super();
	}

	public CustomerCashDelayCharge(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
