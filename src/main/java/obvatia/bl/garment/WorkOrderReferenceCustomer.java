package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WorkOrderReferenceCustomer as the persistence delegates read and store it.
 */
public class WorkOrderReferenceCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public WorkOrderReferenceCustomer() {
		super();
	}
}
