package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A bag tag.
 */
public class BagTag extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public BagTag() {
		super();
	}

	public BagTag(long id) {
		super(id);
	}
}
