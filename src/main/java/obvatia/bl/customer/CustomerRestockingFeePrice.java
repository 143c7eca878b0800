package obvatia.bl.customer;

/**
 * A customer restocking fee price.
 */
public class CustomerRestockingFeePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public CustomerRestockingFeePrice() {
		super();
	}

	public CustomerRestockingFeePrice(long id) {
		super(id);
	}
}
