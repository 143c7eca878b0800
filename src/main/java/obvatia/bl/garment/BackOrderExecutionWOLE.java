package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A BackOrderExecutionWOLE as the persistence delegates read and store it.
 */
public class BackOrderExecutionWOLE extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int quantityOrdered;

	public BackOrderExecutionWOLE() {
		super();
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}
}
