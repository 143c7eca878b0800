/*
 * Carries a quantity and an origin code as a persisted object; both are ints that start at 0, and
 * only a no-argument constructor is offered.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A QuantityDTO as the persistence delegates read and store it.
 */
public class QuantityDTO extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private int quantity;
	private int origin;



	public QuantityDTO() {
		super();
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}
}
