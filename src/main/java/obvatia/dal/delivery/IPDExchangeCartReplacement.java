package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCartReplacement;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ExchangeCartReplacement.
 */
public interface IPDExchangeCartReplacement extends IPersistenceDelegate<ExchangeCartReplacement> {
	long getContainerReplacementForExchangeCart(long id, long id2, int value) throws ServerArchipelException;

	long getExchangeCartReplacement(long containerID, int value) throws ServerArchipelException;

	void removeExchangeCartReplacement(long containerId, int value) throws ServerArchipelException;
}
