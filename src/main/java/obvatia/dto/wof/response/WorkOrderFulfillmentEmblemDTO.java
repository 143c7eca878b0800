package obvatia.dto.wof.response;

import java.io.Serializable;

/**
 * An emblem that a work order line asks for: the line emblem, its product and size, the quantities
 * requested and issued, and the stock reservation per grade that holds its stock (-1 when none).
 */
public class WorkOrderFulfillmentEmblemDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long workOrderLineEmblemID;
	private long productID;
	private long sizeDefinitionID;
	/**
	 * Both counts are plain ints and nothing here keeps qtyIssued at or below qtyRequested.
	 */
	private int qtyRequested;
	private int qtyIssued;
	/**
	 * Stays -1 until a reservation is set, so an emblem without stock reads as unreserved; test
	 * against -1, not 0.
	 */
	private long stockReservationPerGradeID = -1;

	public long getWorkOrderLineEmblemID() {
		return workOrderLineEmblemID;
	}

	public void setWorkOrderLineEmblemID(long workOrderLineEmblemID) {
		this.workOrderLineEmblemID = workOrderLineEmblemID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public int getQtyRequested() {
		return qtyRequested;
	}

	public void setQtyRequested(int qtyRequested) {
		this.qtyRequested = qtyRequested;
	}

	public int getQtyIssued() {
		return qtyIssued;
	}

	public void setQtyIssued(int qtyIssued) {
		this.qtyIssued = qtyIssued;
	}

	public long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
		this.stockReservationPerGradeID = stockReservationPerGradeID;
	}
}
