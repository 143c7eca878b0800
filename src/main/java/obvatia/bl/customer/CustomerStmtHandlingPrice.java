package obvatia.bl.customer;

/**
 * A customer stmt handling price (CUSTOMERSTMTHANDLINGPRICE table). It is stored as a line of its owner (database flag).
 */
public class CustomerStmtHandlingPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * The only field of its own; the price data itself is inherited from GenericPrice.
	 */
	private Customer customer;

	public CustomerStmtHandlingPrice() {
		super();
	}

	public CustomerStmtHandlingPrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
