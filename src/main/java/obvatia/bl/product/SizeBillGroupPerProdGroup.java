package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SizeBillGroupPerProdGroup as the persistence delegates read and store it.
 */
public class SizeBillGroupPerProdGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public SizeBillGroupPerProdGroup() {
		super();
	}
}
