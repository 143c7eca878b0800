package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WorkOrderShippingInfo as the persistence delegates read and store it.
 */
public class WorkOrderShippingInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public WorkOrderShippingInfo() {
		super();
	}
}
