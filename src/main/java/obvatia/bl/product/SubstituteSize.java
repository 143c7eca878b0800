package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SubstituteSize as the persistence delegates read and store it.
 */
public class SubstituteSize extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * No constructor takes an id, unlike most classes in this package.
	 */
	public SubstituteSize() {
		super();
	}
}
