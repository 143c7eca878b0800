package obvatia.bl.customer;

/**
 * A general rent discount.
 */
public class GeneralRentDiscount extends GenericDiscount {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no fields or behaviour to GenericDiscount.
	 */
	public GeneralRentDiscount() {
		super();
	}

	public GeneralRentDiscount(long id) {
		super(id);
	}
}
