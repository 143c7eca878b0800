package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A stop of a route control whose goods are packed in bulk (mat carry units).
 */
public class RouteControlBulkPackStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * There is no no-argument constructor, so a stop is always made with an ID.
	 */
	public RouteControlBulkPackStop(long id) {
		super(id);
	}
}
