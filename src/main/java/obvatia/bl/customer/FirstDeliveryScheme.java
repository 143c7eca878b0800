/*
 * A first delivery scheme entity with no state of its own; both constructors only pass on to
 * PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A first delivery scheme.
 */
public class FirstDeliveryScheme extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public FirstDeliveryScheme() {
		super();
	}

	public FirstDeliveryScheme(long id) {
		super(id);
	}
}
