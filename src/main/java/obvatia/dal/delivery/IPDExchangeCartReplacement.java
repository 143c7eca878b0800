/*
 * Extends the ExchangeCartReplacement persistence contract with three operations keyed by
 * container ID and an int replacement type. Two of them return a long and one returns nothing.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCartReplacement;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ExchangeCartReplacement.
 */
public interface IPDExchangeCartReplacement extends IPersistenceDelegate<ExchangeCartReplacement> {
	/**
	 * Takes an exchange cart ID on top of the two keys that the other methods use.
	 */
	long getContainerReplacementForExchangeCart(long exchangeCartID, long containerID, int replacementType) throws ServerArchipelException;

	long getExchangeCartReplacement(long containerID, int replacementType) throws ServerArchipelException;

	void removeExchangeCartReplacement(long containerID, int replacementType) throws ServerArchipelException;
}
