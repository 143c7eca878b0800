package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A PlantCompany as the persistence delegates read and store it.
 */
public class PlantCompany extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public PlantCompany() {
		super();
	}

	public PlantCompany(long id) {
		super(id);
	}
}
