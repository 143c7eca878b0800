package obvatia.bl.customer;

/**
 * The customer that is billed for another customer (its bill-to customer, the owner of the
 * accounts receivable). It is a customer: the customer delegate loads it.
 */
public class Debtor extends Customer {
	private static final long serialVersionUID = 1L;

	/**
	 * Only an ID constructor; its data is loaded as a customer's.
	 */
	public Debtor(long id) {
		super(id);
	}
}
