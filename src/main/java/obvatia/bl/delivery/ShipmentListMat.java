package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A shipment list mat.
 */
public class ShipmentListMat extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ShipmentListMat() {
		super();
	}

	public ShipmentListMat(long id) {
		super(id);
	}
}
