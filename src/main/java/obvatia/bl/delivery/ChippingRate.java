package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A chipping rate.
 */
public class ChippingRate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ChippingRate() {
		super();
	}

	public ChippingRate(long id) {
		super(id);
	}
}
