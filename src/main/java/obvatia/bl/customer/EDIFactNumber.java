package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An edi fact number.
 */
public class EDIFactNumber extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public EDIFactNumber() {
		super();
	}

	public EDIFactNumber(long id) {
		super(id);
	}
}
