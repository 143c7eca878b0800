package obvatia.bl.customer.containerbilling;

/**
 * The credit for returning containers agreed with a customer (CUSTOMERCONTAINERRETCREDIT table).
 */
public class CustomerContainerRetCredit extends CustomerContainerPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no fields; only its class tells it apart from a delivery price.
	 */
	public CustomerContainerRetCredit() {
		super();
	}

	public CustomerContainerRetCredit(long id) {
		super(id);
	}
}
