package obvatia.bl.customer;

/**
 * A price of a special charge: the base of the special charge prices of the general price lists and
 * of the customers.
 */
public class GenericSpecialChargePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no field; the type alone tells special charge prices apart.
	 */
	public GenericSpecialChargePrice() {
		super();
	}

	public GenericSpecialChargePrice(long id) {
		super(id);
	}
}
