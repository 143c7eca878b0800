package obvatia.bl.billing.bm6;

import obvatia.bl.PersistentObject;

/**
 * The billing method 6 record of a product group (PRODUCTGROUPBM6): it shares the product group's
 * ID and marks the group for the BM6 billing. It holds only
 * the key and the user and time of its last change.
 */
public class ProductGroupBM6 extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ProductGroupBM6() {
		// Construct it with the product group's ID, since the record shares that ID.
		super();
	}

	public ProductGroupBM6(long id) {
		super(id);
	}
}
