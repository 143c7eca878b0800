/*
 * Persistent record with no fields of its own; built blank or from an id.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A temporary rent stop.
 */
public class TemporaryRentStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public TemporaryRentStop() {
		super();
	}

	public TemporaryRentStop(long id) {
		super(id);
	}
}
