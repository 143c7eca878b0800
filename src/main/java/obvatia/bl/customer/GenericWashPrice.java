package obvatia.bl.customer;

/**
 * A wash price: the base of the wash prices of the general price lists and of the customers.
 */
public class GenericWashPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no field; the type alone marks a wash price.
	 */
	public GenericWashPrice() {
		super();
	}

	public GenericWashPrice(long id) {
		super(id);
	}
}
