package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A rental quantity adjustment.
 */
public class RentalQuantityAdjustment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RentalQuantityAdjustment() {
		super();
	}

	public RentalQuantityAdjustment(long id) {
		super(id);
	}
}
