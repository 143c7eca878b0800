package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A transaction recorded on a route (a delivery, a pick-up, a payment, a one-off order) that the
 * settlement of its route control processes.
 */
public class RouteTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RouteTransaction() {
		this(-1L);
	}

	public RouteTransaction(long id) {
		super(id);
	}
}
