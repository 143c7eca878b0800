package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A BundleProduct as the persistence delegates read and store it.
 */
public class BundleProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public BundleProduct() {
		super();
	}
}
