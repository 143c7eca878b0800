package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A POHeaderConfirmation as the persistence delegates read and store it.
 */
public class POHeaderConfirmation extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public POHeaderConfirmation() {
		super();
	}
}
