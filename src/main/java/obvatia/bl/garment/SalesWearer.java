package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A SalesWearer as the persistence delegates read and store it.
 */
public class SalesWearer extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * Declares no fields of its own, so all of its state is inherited from PersistentObject.
	 */
	public SalesWearer() {
		super();
	}
}
