package obvatia.bl.customer.containerbilling;

/**
 * The price of delivering containers agreed with a customer (CUSTOMERCONTAINERDELPRICE table).
 */
public class CustomerContainerDelPrice extends CustomerContainerPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no fields; only its class tells it apart from a return credit.
	 */
	public CustomerContainerDelPrice() {
		super();
	}

	public CustomerContainerDelPrice(long id) {
		super(id);
	}
}
