package obvatia.bl.customer;

/**
 * A customer special charge price.
 */
public class CustomerSpecialChargePrice extends GenericSpecialChargePrice {
	private static final long serialVersionUID = 1L;

	public CustomerSpecialChargePrice() {
		super();
	}

	public CustomerSpecialChargePrice(long id) {
		super(id);
	}
}
