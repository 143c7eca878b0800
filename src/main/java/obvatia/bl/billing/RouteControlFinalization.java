package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The finalization of a route control (its transfer to invoicing after the route).
 */
public class RouteControlFinalization extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The class holds only its ID. Without one, it gets -1L.
	 */
	public RouteControlFinalization() {
		this(-1L);
	}

	public RouteControlFinalization(long id) {
		super(id);
	}
}
