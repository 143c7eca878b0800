package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WorkOrderLineReservation as the persistence delegates read and store it.
 */
public class WorkOrderLineReservation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;

	public WorkOrderLineReservation() {
		super();
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}
}
