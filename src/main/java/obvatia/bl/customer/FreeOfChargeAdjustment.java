/*
 * A free of charge adjustment entity with no fields of its own; both constructors only hand over
 * to PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A free of charge adjustment.
 */
public class FreeOfChargeAdjustment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public FreeOfChargeAdjustment() {
		super();
	}

	public FreeOfChargeAdjustment(long id) {
		super(id);
	}
}
