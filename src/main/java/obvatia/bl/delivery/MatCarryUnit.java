package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A mat carry unit.
 */
public class MatCarryUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MatCarryUnit() {
		super();
	}

	public MatCarryUnit(long id) {
		super(id);
	}
}
