package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StockRoomSupplier as the persistence delegates read and store it.
 */
public class StockRoomSupplier extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public StockRoomSupplier() {
		super();
	}
}
