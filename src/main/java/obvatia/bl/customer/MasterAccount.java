package obvatia.bl.customer;

/**
 * The customer that is the master account of other customers: they may take their price lists and
 * contracts from it. It is a customer: the customer delegate loads it.
 */
public class MasterAccount extends Customer {
	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor takes an ID, so a master account is never built without one.
	 */
	public MasterAccount(long id) {
		super(id);
	}
}
