package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A OrLabelsPerWorkstation as the persistence delegates read and store it.
 */
public class OrLabelsPerWorkstation extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public OrLabelsPerWorkstation() {
		super();
	}
}
