package obvatia.dto.wof.request;

import java.io.Serializable;

/**
 * An emblem of a work order line as the work order fulfillment confirms it: the line emblem, the
 * quantities requested and confirmed, and the stock reservation per grade that it is issued from
 * (0 or below for none).
 */
public class WorkOrderLineEmblemInfoRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long workOrderLineEmblemID;
	private long requestedQuantity;
	/**
	 * Requested and confirmed are kept apart. For example, 10 requested and 7 confirmed leave 3
	 * unconfirmed.
	 */
	private long confirmedQuantity;
	/**
	 * Defaults to 0, which by the rule above means no reservation.
	 */
	private long stockReservationPerGradeID;

	public long getWorkOrderLineEmblemID() {
		return workOrderLineEmblemID;
	}

	public void setWorkOrderLineEmblemID(long workOrderLineEmblemID) {
		this.workOrderLineEmblemID = workOrderLineEmblemID;
	}

	public long getRequestedQuantity() {
		return requestedQuantity;
	}

	public void setRequestedQuantity(long requestedQuantity) {
		this.requestedQuantity = requestedQuantity;
	}

	public long getConfirmedQuantity() {
		return confirmedQuantity;
	}

	public void setConfirmedQuantity(long confirmedQuantity) {
		this.confirmedQuantity = confirmedQuantity;
	}

	public long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
		this.stockReservationPerGradeID = stockReservationPerGradeID;
	}

}
