package obvatia.bl.issueworkordersinbatch;

import java.io.Serializable;

/**
 * An emblem reservation of a work order line: the work order line emblem that it reserves for, its
 * stock reservation per grade and quantity, the quantity of the emblem requested on the line and the
 * quantity of the line ordered.
 */
public class DTOWoLineEmblemReservations implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final and set only by the constructor, so an instance never changes once
	 * built.
	 */
	private final long workOrderLineID;
	private final long workOrderLineEmblemID;
	private final long stockReservationPerGradeID;
	/**
	 * The quantity held by the stock reservation per grade; the next two are the emblem's
	 * requested quantity and the line's ordered quantity, carried with it.
	 */
	private final int reservationQty;
	private final int woLineEmblemQtyRequested;
	private final int woLineQtyOrdered;

	public DTOWoLineEmblemReservations(long workOrderLineID, long workOrderLineEmblemID, long stockReservationPerGradeID, int reservationQty,
			int woLineEmblemQtyRequested, int woLineQtyOrdered) {
		this.workOrderLineID = workOrderLineID;
		this.workOrderLineEmblemID = workOrderLineEmblemID;
		this.stockReservationPerGradeID = stockReservationPerGradeID;
		this.reservationQty = reservationQty;
		this.woLineEmblemQtyRequested = woLineEmblemQtyRequested;
		this.woLineQtyOrdered = woLineQtyOrdered;
	}

	public long getWorkOrderLineID() {
		return workOrderLineID;
	}

	public long getWorkOrderLineEmblemID() {
		return workOrderLineEmblemID;
	}

	public long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	public int getReservationQty() {
		return reservationQty;
	}

	public int getWoLineEmblemQtyRequested() {
		return woLineEmblemQtyRequested;
	}

	public int getWoLineQtyOrdered() {
		return woLineQtyOrdered;
	}
}
