package obvatia.bl.customer.containerbilling;

import obvatia.bl.customer.GenericPrice;

/**
 * A customer container price.
 */
public class CustomerContainerPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public CustomerContainerPrice() {
		super();
	}

	public CustomerContainerPrice(long id) {
		super(id);
	}
}
