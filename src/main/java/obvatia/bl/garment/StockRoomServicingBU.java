package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StockRoomServicingBU as the persistence delegates read and store it.
 */
public class StockRoomServicingBU extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public StockRoomServicingBU() {
		super();
	}
}
