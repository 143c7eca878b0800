package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PurchaseRequest as the persistence delegates read and store it.
 */
public class PurchaseRequest extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * Adds no state of its own beyond what PersistentObject declares.
	 */
	public PurchaseRequest() {
		super();
	}
}
