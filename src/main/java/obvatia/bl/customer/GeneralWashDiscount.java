/*
 * A discount line with no state beyond GenericDiscount's discount, start date, list and database
 * flag.
 */
package obvatia.bl.customer;

/**
 * A general wash discount.
 */
public class GeneralWashDiscount extends GenericDiscount {
	private static final long serialVersionUID = 1L;

	public GeneralWashDiscount() {
		super();
	}

	public GeneralWashDiscount(long id) {
		super(id);
	}
}
