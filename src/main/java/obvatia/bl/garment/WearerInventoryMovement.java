package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WearerInventoryMovement as the persistence delegates read and store it.
 */
public class WearerInventoryMovement extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public WearerInventoryMovement() {
		super();
	}
}
