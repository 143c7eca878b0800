package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A BackOrderExecutionWOL as the persistence delegates read and store it.
 */
public class BackOrderExecutionWOL extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int quantityOrdered;

	public BackOrderExecutionWOL() {
		super();
	}

	public BackOrderExecutionWOL(long id) {
		super(id);
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}
}
