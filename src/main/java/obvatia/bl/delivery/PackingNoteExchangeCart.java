/*
 * Wraps a single exchange cart reference as a persistent object; the reference is stored and
 * returned as given, null included, with no checks or loading.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A packing note exchange cart.
 */
public class PackingNoteExchangeCart extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ExchangeCart exchangeCart;

	public PackingNoteExchangeCart() {
		super();
	}

	public PackingNoteExchangeCart(long id) {
		super(id);
	}

	public ExchangeCart getExchangeCart() {
		return exchangeCart;
	}

	public void setExchangeCart(ExchangeCart exchangeCart) {
		this.exchangeCart = exchangeCart;
	}
}
