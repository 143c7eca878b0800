/*
 * Carries only the identity inherited from PersistentObject and declares no fields of its own
 * besides its serial version.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A weight based del history.
 */
public class WeightBasedDelHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WeightBasedDelHistory() {
		super();
	}

	public WeightBasedDelHistory(long id) {
		super(id);
	}
}
