package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A UniqueItemLink as the persistence delegates read and store it.
 */
public class UniqueItemLink extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * Carries only the id from PersistentObject; the class has no fields of its own.
	 */
	public UniqueItemLink() {
		super();
	}

	public UniqueItemLink(long id) {
		super(id);
	}
}
