package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A contact person function.
 */
public class ContactPersonFunction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContactPersonFunction() {
		super();
	}

	public ContactPersonFunction(long id) {
		super(id);
	}
}
