package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A currency exchange rate.
 */
public class CurrencyExchangeRate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CurrencyExchangeRate() {
		super();
	}

	public CurrencyExchangeRate(long id) {
		super(id);
	}
}
