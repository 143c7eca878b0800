package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A competitor, to whom a customer's contract was lost or from whom it was gained, or with whom
 * the customer's work is subcontracted.
 */
public class Competitor extends PersistentObject {
	/**
	 * This is the same fixed serialization version as the other persistent objects of this
	 * package.
	 */
	private static final long serialVersionUID = 1L;

	public Competitor() {
		super();
	}

	public Competitor(long id) {
		super(id);
	}
}
