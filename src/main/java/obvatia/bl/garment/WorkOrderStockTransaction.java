package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WorkOrderStockTransaction as the persistence delegates read and store it.
 */
public class WorkOrderStockTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public WorkOrderStockTransaction() {
		super();
	}
}
