package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A budget protection.
 */
public class BudgetProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public BudgetProtection() {
		super();
	}

	public BudgetProtection(long id) {
		super(id);
	}
}
