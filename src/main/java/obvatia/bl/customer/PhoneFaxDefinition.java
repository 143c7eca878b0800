package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A phone fax definition.
 */
public class PhoneFaxDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PhoneFaxDefinition() {
		super();
	}

	public PhoneFaxDefinition(long id) {
		super(id);
	}
}
