package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PriceAvgUpdates as the persistence delegates read and store it.
 */
public class PriceAvgUpdates extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public PriceAvgUpdates() {
		super();
	}
}
