package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StandardLocationPerProduct as the persistence delegates read and store it.
 */
public class StandardLocationPerProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public StandardLocationPerProduct() {
		super();
	}
}
