package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SubstituteProduct as the persistence delegates read and store it.
 */
public class SubstituteProduct extends PersistentObject {
	/**
	 * Changing this value makes instances serialized under 1L fail to read back.
	 */
	private static final long serialVersionUID = 1L;



	public SubstituteProduct() {
		super();
	}
}
