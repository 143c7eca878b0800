package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The back order of an emblem of a work order line (BACKORDERWOLE): what the emblem waits for, and what of it
 * is filled.
 */
public class BackOrderWOLE extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private WorkOrderLineEmblem workOrderLineEmblem;
	/**
	 * This is what the emblem waits for, and quantityFilled is what of it is filled. With 10 and
	 * 4, 6 are still open.
	 */
	private int quantity;
	private int quantityFilled;

	public BackOrderWOLE() {
		super();
	}

	/**
	 * Builds an emblem back order that carries the given ID.
	 */
	public BackOrderWOLE(long id) {
		super(id);
	}

	public WorkOrderLineEmblem getWorkOrderLineEmblem() {
		return workOrderLineEmblem;
	}

	public void setWorkOrderLineEmblem(WorkOrderLineEmblem workOrderLineEmblem) {
		this.workOrderLineEmblem = workOrderLineEmblem;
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
