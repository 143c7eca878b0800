package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * A color that batches of residential items get in turn, so that the batches in the plant can be
 * told apart (a row of BATCHCOLOR).
 */
public class BatchColor extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public BatchColor() {
		super();
	}

	public BatchColor(long id) {
		super(id);
	}
}
