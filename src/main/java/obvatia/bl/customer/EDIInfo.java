/*
 * An EDI info entity with no fields of its own; both constructors only hand over to
 * PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An edi info.
 */
public class EDIInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public EDIInfo() {
		super();
	}

	public EDIInfo(long id) {
		super(id);
	}
}
