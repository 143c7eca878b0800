package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The accounts receivable balance that a route control shows for its customers.
 */
public class ARBalance extends PersistentObject {
	/**
	 * Like the other billing objects here, a balance made without an ID starts with ID -1.
	 */
	private static final long serialVersionUID = 1L;

	public ARBalance() {
		this(-1L);
	}

	public ARBalance(long id) {
		super(id);
	}
}
