/*
 * An allocation status known only by its ID, as AllocationProcessor finds or creates it.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * An allocation status.
 */
public class AllocationStatus extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AllocationStatus() {
		super();
	}

	public AllocationStatus(long id) {
		super(id);
	}
}
