package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SupplierProduct as the persistence delegates read and store it.
 */
public class SupplierProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public SupplierProduct() {
		super();
	}

	/**
	 * Sets only the id held by PersistentObject; the class adds no fields.
	 */
	public SupplierProduct(long id) {
		super(id);
	}
}
