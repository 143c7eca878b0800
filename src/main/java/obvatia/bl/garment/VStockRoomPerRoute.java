package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A VStockRoomPerRoute as the persistence delegates read and store it.
 */
public class VStockRoomPerRoute extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public VStockRoomPerRoute() {
		super();
	}
}
