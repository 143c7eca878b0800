package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A SQMatInCirculation as the persistence delegates read and store it.
 */
public class SQMatInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long qtyRented;

	public SQMatInCirculation() {
		super();
	}

	public long getQtyRented() {
		return qtyRented;
	}
}
