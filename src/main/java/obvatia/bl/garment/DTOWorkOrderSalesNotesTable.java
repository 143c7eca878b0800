package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOWorkOrderSalesNotesTable as the persistence delegates read and store it: the work order of a row of the sales
 * notes table and the quantity of it that packing notes have packed.
 */
public class DTOWorkOrderSalesNotesTable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The work order is referred to by its id only.
	 */
	private long workOrderID;
	/**
	 * The quantity is an int that is 0 until set, and the setter takes any value, negatives
	 * included.
	 */
	private int packedQuantity;

	public long getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(long workOrderID) {
		this.workOrderID = workOrderID;
	}

	public int getPackedQuantity() {
		return packedQuantity;
	}

	public void setPackedQuantity(int packedQuantity) {
		this.packedQuantity = packedQuantity;
	}
}
