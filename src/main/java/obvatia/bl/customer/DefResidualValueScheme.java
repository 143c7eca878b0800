/*
 * Persistent record that adds nothing to the identity its parent class provides, so it has no
 * fields of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A def residual value scheme.
 */
public class DefResidualValueScheme extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DefResidualValueScheme() {
		super();
	}

	public DefResidualValueScheme(long id) {
		super(id);
	}
}
