package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A VCreatePickList as the persistence delegates read and store it.
 */
public class VCreatePickList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean enoughQty;
	private boolean customerOwned;

	public VCreatePickList() {
		super();
	}

	public boolean getEnoughQty() {
		return enoughQty;
	}

	public void setEnoughQty(boolean enoughQty) {
		this.enoughQty = enoughQty;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}
}
