package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WearerInventoryCredit as the persistence delegates read and store it.
 */
public class WearerInventoryCredit extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public WearerInventoryCredit() {
		super();
	}
}
