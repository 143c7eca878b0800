package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A stock count schedule.
 */
public class StockCountSchedule extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StockCountSchedule() {
		super();
	}

	public StockCountSchedule(long id) {
		super(id);
	}
}
