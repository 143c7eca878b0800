package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SupplierModel as the persistence delegates read and store it.
 */
public class SupplierModel extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * Declares no fields of its own; all its state lives in PersistentObject.
	 */
	public SupplierModel() {
		super();
	}

	public SupplierModel(long id) {
		super(id);
	}
}
