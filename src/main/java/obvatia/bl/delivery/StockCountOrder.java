/*
 * Persistent record with only an ID, built empty or around an existing ID.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A stock count order.
 */
public class StockCountOrder extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StockCountOrder() {
		super();
	}

	public StockCountOrder(long id) {
		super(id);
	}
}
