/*
 * Adds no state or behavior to PersistentObject; both constructors only call the matching
 * superclass constructor.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer route info.
 */
public class CustomerRouteInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerRouteInfo() {
		super();
	}

	public CustomerRouteInfo(long id) {
		super(id);
	}
}
