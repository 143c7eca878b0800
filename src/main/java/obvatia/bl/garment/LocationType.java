package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A LocationType as the persistence delegates read and store it.
 */
public class LocationType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * False until set, so a new location type is not a picking location.
	 */
	private boolean pickingLocation;

	public LocationType() {
		super();
	}

	public LocationType(long id) {
		super(id);
	}

	public boolean isPickingLocation() {
		return pickingLocation;
	}

	public void setPickingLocation(boolean pickingLocation) {
		this.pickingLocation = pickingLocation;
	}
}
