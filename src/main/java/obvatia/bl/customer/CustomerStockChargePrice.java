package obvatia.bl.customer;

/**
 * A customer stock charge price.
 */
public class CustomerStockChargePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public CustomerStockChargePrice() {
		super();
	}

	public CustomerStockChargePrice(long id) {
		super(id);
	}
}
