package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * The definition of the sort batches in which the goods of a route are sorted.
 */
public class SortBatchDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * No fields of its own: only the identity that PersistentObject holds.
	 */
	public SortBatchDefinition() {
		super();
	}

	public SortBatchDefinition(long id) {
		super(id);
	}
}
