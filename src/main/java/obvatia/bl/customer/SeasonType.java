/*
 * Adds nothing to PersistentObject except constructors, with or without an id.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A season type.
 */
public class SeasonType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SeasonType() {
		super();
	}

	public SeasonType(long id) {
		super(id);
	}
}
