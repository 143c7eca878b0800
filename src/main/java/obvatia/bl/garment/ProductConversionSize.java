package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A ProductConversionSize as the persistence delegates read and store it.
 */
public class ProductConversionSize extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public ProductConversionSize() {
		super();
	}
}
