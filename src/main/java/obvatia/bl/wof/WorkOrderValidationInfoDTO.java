/*
 * Holds the work order facts as primitive fields filled through setters and read back through
 * getters, with nothing checked or worked out in between. Each field starts at 0 or false until it
 * is set, so a work order ID that is left unset reads as the "not found" value.
 */
package obvatia.bl.wof;

import java.io.Serializable;

/**
 * What the work order fulfillment validation reads of a work order: its ID (0 or below when not
 * found), origin, status and deliver-from value, and its processing stock room (with the business
 * unit that manages it and its picking registration) and workstation.
 */
public class WorkOrderValidationInfoDTO implements Serializable {
	/**
	 * With the version fixed, a stream that lacks a field still reads, and that field comes back
	 * as 0 or false.
	 */
	private static final long serialVersionUID = 1L;

	private long workOrderID;
	private int origin;
	private long statusID;
	private long deliverFrom;
	private long processingStockroomID;
	/**
	 * The stock room ID and the ID of the business unit that manages it are separate longs;
	 * setting one leaves the other as it was.
	 */
	private long processingStockroomManagedByBUID;
	/**
	 * The two picking flags are independent booleans, each false until its own setter is called.
	 */
	private boolean processingStockroomRegisterPickingForWO;
	private boolean processingStockroomRegisterPickingFromStock;
	private long processingWorkstationID;

	public long getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(long workOrderID) {
		this.workOrderID = workOrderID;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public long getStatusID() {
		return statusID;
	}

	public void setStatusID(long statusID) {
		this.statusID = statusID;
	}

	public long getDeliverFrom() {
		return deliverFrom;
	}

	public void setDeliverFrom(long deliverFrom) {
		this.deliverFrom = deliverFrom;
	}

	public long getProcessingStockroomID() {
		return processingStockroomID;
	}

	public void setProcessingStockroomID(long processingStockroomID) {
		this.processingStockroomID = processingStockroomID;
	}

	public long getProcessingStockroomManagedByBUID() {
		return processingStockroomManagedByBUID;
	}

	public void setProcessingStockroomManagedByBUID(long processingStockroomManagedByBUID) {
		this.processingStockroomManagedByBUID = processingStockroomManagedByBUID;
	}

	public boolean isProcessingStockroomRegisterPickingForWO() {
		return processingStockroomRegisterPickingForWO;
	}

	public void setProcessingStockroomRegisterPickingForWO(boolean processingStockroomRegisterPickingForWO) {
		this.processingStockroomRegisterPickingForWO = processingStockroomRegisterPickingForWO;
	}

	public boolean isProcessingStockroomRegisterPickingFromStock() {
		return processingStockroomRegisterPickingFromStock;
	}

	public void setProcessingStockroomRegisterPickingFromStock(boolean processingStockroomRegisterPickingFromStock) {
		this.processingStockroomRegisterPickingFromStock = processingStockroomRegisterPickingFromStock;
	}

	public long getProcessingWorkstationID() {
		return processingWorkstationID;
	}

	public void setProcessingWorkstationID(long processingWorkstationID) {
		this.processingWorkstationID = processingWorkstationID;
	}

}
