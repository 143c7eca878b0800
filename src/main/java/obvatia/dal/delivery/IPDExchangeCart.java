/*
 * Extends the generic persistence contract for ExchangeCart with four queries keyed by container
 * and exchange cart IDs. Three of them answer with a boolean and one with a long.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCart;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ExchangeCart.
 */
public interface IPDExchangeCart extends IPersistenceDelegate<ExchangeCart> {
	boolean alreadyExistsExchangeCartForContainer(long containerID) throws ServerArchipelException;

	/**
	 * Answers with a bare long, not an ExchangeCart object.
	 */
	long getReplacementForExchangeCart(long exchangeCartID) throws ServerArchipelException;

	boolean isExchangeCartNotReplacedWithContainer(long containerID, long exchangeCartID) throws ServerArchipelException;

	boolean isExchangeCartSwappedForContainer(long containerID, long exchangeCartID) throws ServerArchipelException;
}
