package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * When the credit card of a customer is charged for his invoices.
 */
public class CreditCardChargeSchedule extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * This class holds no fields of its own, only the inherited ID.
	 */
	public CreditCardChargeSchedule() {
		this(-1L);
	}

	public CreditCardChargeSchedule(long id) {
		super(id);
	}
}
