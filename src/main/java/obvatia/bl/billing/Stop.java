package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A stop of a route on a driving day (of a route control): a visit to a customer.
 */
public class Stop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Stop() {
		this(-1L);
	}

	public Stop(long id) {
		super(id);
	}
}
