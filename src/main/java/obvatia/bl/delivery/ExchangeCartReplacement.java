/*
 * Pairs a Container with an ExchangeCart and an int replacement type; since ExchangeCart extends
 * Container, the container field can also hold a cart.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * An exchange cart replacement.
 */
public class ExchangeCartReplacement extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Container container;
	private ExchangeCart exchangeCart;
	/**
	 * A separate copy of the type that ExchangeCart also stores; setting one does not change the
	 * other.
	 */
	private int replacementType;

	public ExchangeCartReplacement() {
		super();
	}

	public ExchangeCartReplacement(long id) {
		super(id);
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public ExchangeCart getExchangeCart() {
		return exchangeCart;
	}

	public void setExchangeCart(ExchangeCart exchangeCart) {
		this.exchangeCart = exchangeCart;
	}

	public int getReplacementType() {
		return replacementType;
	}

	public void setReplacementType(int replacementType) {
		this.replacementType = replacementType;
	}
}
