package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A LocationType as the persistence delegates read and store it.
 */
public class LocationType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;



	public LocationType() {
		super();
	}

	public LocationType(long id) {
		super(id);
	}
}
