package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A stock count schedule dist.
 */
public class StockCountScheduleDist extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StockCountScheduleDist() {
		super();
	}

	public StockCountScheduleDist(long id) {
		super(id);
	}
}
