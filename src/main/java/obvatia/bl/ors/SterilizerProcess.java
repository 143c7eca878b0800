package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A SterilizerProcess as the persistence delegates read and store it.
 */
public class SterilizerProcess extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * The class holds no fields of its own; everything comes from PersistentObject.
	 */
	public SterilizerProcess() {
		super();
	}
}
