package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A FlexibleStorageLocation as the persistence delegates read and store it.
 */
public class FlexibleStorageLocation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean active;

	public FlexibleStorageLocation() {
		super();
	}

	public boolean isActive() {
		return active;
	}
}
