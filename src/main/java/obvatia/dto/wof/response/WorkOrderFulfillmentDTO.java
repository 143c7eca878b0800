package obvatia.dto.wof.response;

import java.io.Serializable;

/**
 * What a work order line can be issued from: a preparation of the line (type 1, with its prepared
 * item when there is one) or stock of the line's reservation on a pick list (type 2), with the stock
 * reservation per grade and the quantity still to issue.
 */
public class WorkOrderFulfillmentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 1 is a preparation of the line and 2 is stock on a pick list; what fulfillmentID refers to
	 * follows this type.
	 */
	private int fulfillmentType;
	private long fulfillmentID;
	private long stockReservationPerGradeID;
	/**
	 * -1 means no prepared item; stock fulfillments keep it, and so may a preparation without an
	 * item.
	 */
	private long uniqueItemID = -1;
	private int quantity;

	public int getFulfillmentType() {
		return fulfillmentType;
	}

	public void setFulfillmentType(int fulfillmentType) {
		this.fulfillmentType = fulfillmentType;
	}

	public long getFulfillmentID() {
		return fulfillmentID;
	}

	public void setFulfillmentID(long fulfillmentID) {
		this.fulfillmentID = fulfillmentID;
	}

	public long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
		this.stockReservationPerGradeID = stockReservationPerGradeID;
	}

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
