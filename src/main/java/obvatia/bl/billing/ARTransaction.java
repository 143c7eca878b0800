package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A transaction of the accounts receivable (ARTRANSACTION): the debit of an invoice, a payment,
 * a credit, that statement lines and cash applications refer to.
 */
public class ARTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ARTransaction(long id) {
		super(id);
	}
}
