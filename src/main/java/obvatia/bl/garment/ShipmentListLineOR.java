package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A ShipmentListLineOR as the persistence delegates read and store it.
 */
public class ShipmentListLineOR extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public ShipmentListLineOR() {
		super();
	}
}
