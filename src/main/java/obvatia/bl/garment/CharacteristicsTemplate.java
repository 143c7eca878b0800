package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A CharacteristicsTemplate as the persistence delegates read and store it.
 */
public class CharacteristicsTemplate extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public CharacteristicsTemplate() {
		super();
	}
}
