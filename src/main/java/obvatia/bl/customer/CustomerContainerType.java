/*
 * Adds no fields: it has only the two PersistentObject constructors, one of which passes an id.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer container type.
 */
public class CustomerContainerType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerContainerType() {
		super();
	}

	public CustomerContainerType(long id) {
		super(id);
	}
}
