package obvatia.bl.customer.containerbilling;

/**
 * The price of delivering a container type, in a general price list (GENERALCONTAINERDELPRICE table).
 */
public class GeneralContainerDelPrice extends GeneralContainerPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no fields; only its class tells it apart from a return credit.
	 */
	public GeneralContainerDelPrice() {
		super();
	}

	public GeneralContainerDelPrice(long id) {
		super(id);
	}
}
