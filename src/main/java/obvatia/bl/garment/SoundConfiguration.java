package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A SoundConfiguration as the persistence delegates read and store it.
 */
public class SoundConfiguration extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * Has no ID constructor and no fields; all state comes from PersistentObject.
	 */
	public SoundConfiguration() {
		super();
	}
}
