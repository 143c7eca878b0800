package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A SQSetInCirculation as the persistence delegates read and store it.
 */
public class SQSetInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public SQSetInCirculation() {
		super();
	}
}
