package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A straight even return.
 */
public class StraightEvenReturn extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StraightEvenReturn() {
		super();
	}

	public StraightEvenReturn(long id) {
		super(id);
	}
}
