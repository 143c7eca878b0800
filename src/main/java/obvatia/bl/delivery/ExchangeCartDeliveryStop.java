/*
 * Persists an exchange cart delivery stop that has no fields of its own, only what
 * PersistentObject holds.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * An exchange cart delivery stop.
 */
public class ExchangeCartDeliveryStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ExchangeCartDeliveryStop() {
		super();
	}

	public ExchangeCartDeliveryStop(long id) {
		super(id);
	}
}
