package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A Sound as the persistence delegates read and store it.
 */
public class Sound extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public Sound() {
		super();
	}

	/**
	 * Sets only the ID; the class declares no fields of its own.
	 */
	public Sound(long id) {
		super(id);
	}
}
