package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A FlexibleStorage as the persistence delegates read and store it.
 */
public class FlexibleStorage extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public FlexibleStorage() {
		super();
	}
}
