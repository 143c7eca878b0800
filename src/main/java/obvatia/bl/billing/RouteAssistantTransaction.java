package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A transaction that the Route Assistant app recorded at a stop of a route control.
 */
public class RouteAssistantTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The class holds only its ID. Without one, it gets -1L.
	 */
	public RouteAssistantTransaction() {
		this(-1L);
	}

	public RouteAssistantTransaction(long id) {
		super(id);
	}
}
