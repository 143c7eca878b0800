package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCheckinMonitorLinkedWOLines as the persistence delegates read and store it.
 */
public class DTOCheckinMonitorLinkedWOLines implements Serializable {
	/**
	 * One work order line filled from a received purchase order line. quantityOrdered -
	 * quantityFilled is what the line still lacks: 12 ordered and 8 filled leaves 4.
	 */
	private static final long serialVersionUID = 1L;

	// the work order line that the received purchase order line filled
	private long workOrderLineID;
	// its work order
	private long workOrderID;
	// the purchase order
	private long poNumber;
	// the lot received
	private String lotNumber;
	// the quantity of the work order line
	private int quantityOrdered;
	// the quantity filled
	private int quantityFilled;

	public long getWorkOrderLineID() {
		return workOrderLineID;
	}

	public void setWorkOrderLineID(long workOrderLineID) {
		this.workOrderLineID = workOrderLineID;
	}

	public long getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(long workOrderID) {
		this.workOrderID = workOrderID;
	}

	public long getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(long poNumber) {
		this.poNumber = poNumber;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public int getQuantityFilled() {
		return quantityFilled;
	}

	public void setQuantityFilled(int quantityFilled) {
		this.quantityFilled = quantityFilled;
	}
}
