/*
 * A discount line with no state beyond GenericDiscount's discount, start date, list and database
 * flag.
 */
package obvatia.bl.customer;

/**
 * A general weight discount.
 */
public class GeneralWeightDiscount extends GenericDiscount {
	private static final long serialVersionUID = 1L;

	public GeneralWeightDiscount() {
		super();
	}

	public GeneralWeightDiscount(long id) {
		// A rent discount line that adds nothing to GenericDiscount but its two constructors.
		super(id);
	}
}
