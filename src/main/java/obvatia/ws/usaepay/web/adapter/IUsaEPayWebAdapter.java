package obvatia.ws.usaepay.web.adapter;

import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;

/**
 * Converts between a type of the application and a type of the eBizCharge payment service.
 *
 * @param <S> the type converted from
 * @param <T> the type converted to
 */
public interface IUsaEPayWebAdapter<S, T> {

	/**
	 * A conversion reports any failure as this one checked exception.
	 */
	T convert(S source) throws CreditCardTransactionUSAEPayWebProcessException;
}
