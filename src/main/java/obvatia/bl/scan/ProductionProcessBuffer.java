package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A buffer of the production process of a plant (a row of PRODUCTIONPROCESSBUFFER) where pool
 * items wait between two process steps.
 */
public class ProductionProcessBuffer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ProductionProcessBuffer() {
		super();
	}

	/**
	 * Builds the buffer for a row whose ID is already known; the empty constructor is for a new
	 * one.
	 */
	public ProductionProcessBuffer(long id) {
		super(id);
	}
}
