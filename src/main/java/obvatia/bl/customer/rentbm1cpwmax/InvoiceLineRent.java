package obvatia.bl.customer.rentbm1cpwmax;

import obvatia.bl.PersistentObject;

/**
 * An invoice line rent.
 */
public class InvoiceLineRent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InvoiceLineRent() {
		super();
	}

	public InvoiceLineRent(long id) {
		super(id);
	}
}
