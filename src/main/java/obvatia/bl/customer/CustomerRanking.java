package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer ranking.
 */
public class CustomerRanking extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerRanking() {
		super();
	}

	public CustomerRanking(long id) {
		super(id);
	}
}
