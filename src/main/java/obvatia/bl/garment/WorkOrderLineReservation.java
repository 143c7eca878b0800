package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * Stock reserved for a work order line (WORKORDERLINERESERVATION): the quantity of a stock
 * reservation per grade of a stock type (1 non-unique, 2 unique), in the order of the line's
 * reservations.
 */
public class WorkOrderLineReservation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long workOrderLineID;
	private StockReservationPerGrade stockReservationPerGrade;
	/**
	 * The setter takes any int; the class names only 1 (non-unique) and 2 (unique).
	 */
	private int stocktype;
	/**
	 * A long here, unlike the int quantity of an emblem reservation.
	 */
	private long quantity;
	/**
	 * An int, while a line's modifications number theirs with a short.
	 */
	private int sequenceNumber;

	public WorkOrderLineReservation() {
		super();
	}

	public WorkOrderLineReservation(long id) {
		super(id);
	}

	public long getWorkOrderLineID() {
		return workOrderLineID;
	}

	public void setWorkOrderLineID(long workOrderLineID) {
		this.workOrderLineID = workOrderLineID;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public int getStocktype() {
		return stocktype;
	}

	public void setStocktype(int stocktype) {
		this.stocktype = stocktype;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
