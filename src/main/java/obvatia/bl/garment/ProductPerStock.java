package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A ProductPerStock as the persistence delegates read and store it.
 */
public class ProductPerStock extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public ProductPerStock() {
		super();
	}
}
