package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * An exchange cart.
 */
public class ExchangeCart extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int replacementType;

	public ExchangeCart() {
		super();
	}

	public ExchangeCart(long id) {
		super(id);
	}

	public int getReplacementType() {
		return replacementType;
	}

	public void setReplacementType(int replacementType) {
		this.replacementType = replacementType;
	}
}
