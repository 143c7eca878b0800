package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WorkOrderLineEmblemReservation as the persistence delegates read and store it.
 */
public class WorkOrderLineEmblemReservation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;

	public WorkOrderLineEmblemReservation() {
		super();
	}

	public WorkOrderLineEmblemReservation(long id) {
		super(id);
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}
}
