package obvatia.bl.customer.containerbilling;

/**
 * The credit for returning a container type, in a general price list (GENERALCONTAINERRETCREDIT table).
 */
public class GeneralContainerRetCredit extends GeneralContainerPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no fields; only its class tells it apart from a delivery price.
	 */
	public GeneralContainerRetCredit() {
		super();
	}

	public GeneralContainerRetCredit(long id) {
		super(id);
	}
}
