package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StandardInventory as the persistence delegates read and store it.
 */
public class StandardInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public StandardInventory() {
		super();
	}
}
