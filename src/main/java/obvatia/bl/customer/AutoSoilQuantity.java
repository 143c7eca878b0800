package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An auto soil quantity.
 */
public class AutoSoilQuantity extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AutoSoilQuantity() {
		super();
	}

	public AutoSoilQuantity(long id) {
		super(id);
	}
}
