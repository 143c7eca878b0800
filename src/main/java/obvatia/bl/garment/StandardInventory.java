package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * A StandardInventory as the persistence delegates read and store it.
 */
public class StandardInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;

	public StandardInventory() {
		super();
	}

	public Product getProduct() {
		return product;
	}
}
