/*
 * Persistence contract for exchange rates, adding one query keyed by a source currency, a target
 * currency and a date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CurrencyExchangeRate;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for CurrencyExchangeRate.
 */
public interface IPDCurrencyExchangeRate extends IPersistenceDelegate<CurrencyExchangeRate> {
	/**
	 * The list is raw, so the compiler does not check its element type.
	 */
	ArrayList getExchangeRateForCurrenciesAndDate(long fromCurrencyID, long toCurrencyID, Date date) throws ServerArchipelException;
}
