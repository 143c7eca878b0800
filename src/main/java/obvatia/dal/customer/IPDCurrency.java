package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Currency.
 */
public interface IPDCurrency extends IPersistenceDelegate<Currency> {
	/**
	 * Takes a currency ID and returns its code as a String; the plant currency lookup below takes
	 * a business unit ID instead.
	 */
	String getCurrencyCode(long currencyID) throws ServerArchipelException;

	Currency getPlantCurrencyByBU(long businessUnitID) throws ServerArchipelException;

	/** The decimals of the currency's amounts; 0 when there is no such currency. */
	int getCurrencyDecimals(long currencyID) throws ServerArchipelException;
}
