package obvatia.bl.customer.containerbilling;

import obvatia.bl.customer.GenericPrice;

/**
 * A general container price.
 */
public class GeneralContainerPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public GeneralContainerPrice() {
		super();
	}

	public GeneralContainerPrice(long id) {
		super(id);
	}
}
