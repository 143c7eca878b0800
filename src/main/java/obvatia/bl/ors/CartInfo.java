package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A CartInfo as the persistence delegates read and store it.
 */
public class CartInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public CartInfo() {
		super();
	}
}
