package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A product conversion fm.
 */
public class ProductConversionFM extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ProductConversionFM() {
		super();
	}

	public ProductConversionFM(long id) {
		super(id);
	}
}
