package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A payment terms.
 */
public class PaymentTerms extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PaymentTerms() {
		super();
	}

	public PaymentTerms(long id) {
		super(id);
	}
}
