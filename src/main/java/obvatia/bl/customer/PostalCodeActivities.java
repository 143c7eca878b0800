/*
 * Adds no state to PersistentObject; both constructors only pass on to the base class.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A postal code activities.
 */
public class PostalCodeActivities extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PostalCodeActivities() {
		super();
	}

	public PostalCodeActivities(long id) {
		super(id);
	}
}
