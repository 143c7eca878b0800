package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The back order of a work order line (BACKORDERWOL): what the line waits for, and what of it is filled.
 */
public class BackOrderWOL extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private WorkOrderLine workOrderLine;
	/**
	 * This is what the line waits for, and quantityFilled is what of it is filled. With 10 and 4,
	 * 6 are still open.
	 */
	private int quantity;
	private int quantityFilled;

	public BackOrderWOL() {
		super();
	}

	/**
	 * Builds a back order that carries the given ID.
	 */
	public BackOrderWOL(long id) {
		super(id);
	}

	public WorkOrderLine getWorkOrderLine() {
		return workOrderLine;
	}

	public void setWorkOrderLine(WorkOrderLine workOrderLine) {
		this.workOrderLine = workOrderLine;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantityFilled() {
		return quantityFilled;
	}

	public void setQuantityFilled(int quantityFilled) {
		this.quantityFilled = quantityFilled;
	}
}
