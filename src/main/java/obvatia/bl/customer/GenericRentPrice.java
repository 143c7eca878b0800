package obvatia.bl.customer;

/**
 * A rent price: the base of the rent prices of the general price lists and of the customers.
 */
public class GenericRentPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no field to GenericPrice; the type alone marks a rent price.
	 */
	public GenericRentPrice() {
		super();
	}

	public GenericRentPrice(long id) {
		super(id);
	}
}
