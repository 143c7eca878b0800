package obvatia.bl.customer;

/**
 * A customer weight price.
 */
public class CustomerWeightPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public CustomerWeightPrice() {
		super();
	}

	public CustomerWeightPrice(long id) {
		super(id);
	}
}
