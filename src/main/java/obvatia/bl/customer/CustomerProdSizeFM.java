package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer prod size fm.
 */
public class CustomerProdSizeFM extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerProdSizeFM() {
		super();
	}

	public CustomerProdSizeFM(long id) {
		super(id);
	}
}
