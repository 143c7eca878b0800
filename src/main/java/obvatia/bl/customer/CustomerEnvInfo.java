/*
 * Adds no fields: it offers only a no-argument constructor and one that passes an id to
 * PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer env info.
 */
public class CustomerEnvInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerEnvInfo() {
		super();
	}

	public CustomerEnvInfo(long id) {
		super(id);
	}
}
