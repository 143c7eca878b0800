package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A ORDeliverBusinessUnit as the persistence delegates read and store it.
 */
public class ORDeliverBusinessUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public ORDeliverBusinessUnit() {
		super();
	}
}
