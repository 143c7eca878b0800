package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StockroomOOSActions as the persistence delegates read and store it.
 */
public class StockroomOOSActions extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public StockroomOOSActions() {
		super();
	}
}
