package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StockLabels as the persistence delegates read and store it.
 */
public class StockLabels extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public StockLabels() {
		super();
	}
}
