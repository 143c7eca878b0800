package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A ConfirmPickedItems as the persistence delegates read and store it.
 */
public class ConfirmPickedItems extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public ConfirmPickedItems() {
		super();
	}
}
