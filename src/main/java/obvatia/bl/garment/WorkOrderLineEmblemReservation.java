package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * Stock reserved for an emblem of a work order line (WORKORDERLINEEMBLEMRESERVATION): the quantity
 * of a stock reservation per grade of the emblem product.
 */
public class WorkOrderLineEmblemReservation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The emblem is held by ID only, while the stock reservation per grade is held as an object.
	 */
	private long workOrderLineEmblemID;
	private StockReservationPerGrade stockReservationPerGrade;
	/**
	 * An int, while WorkOrderLineReservation holds its quantity as a long.
	 */
	private int quantity;

	public WorkOrderLineEmblemReservation() {
		super();
	}

	public WorkOrderLineEmblemReservation(long id) {
		super(id);
	}

	public long getWorkOrderLineEmblemID() {
		return workOrderLineEmblemID;
	}

	public void setWorkOrderLineEmblemID(long workOrderLineEmblemID) {
		this.workOrderLineEmblemID = workOrderLineEmblemID;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
