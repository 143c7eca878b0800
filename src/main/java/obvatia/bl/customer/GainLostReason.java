/*
 * A gain lost reason entity with no state of its own; both constructors only call
 * PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A gain lost reason.
 */
public class GainLostReason extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public GainLostReason() {
		super();
	}

	public GainLostReason(long id) {
		super(id);
	}
}
