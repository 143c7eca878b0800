/*
 * Extends the PackingNoteExchangeCart persistence contract with an existence check for a packing
 * note and exchange cart pair. It also adds a long lookup by packing note ID.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteExchangeCart;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for PackingNoteExchangeCart.
 */
public interface IPDPackingNoteExchangeCart extends IPersistenceDelegate<PackingNoteExchangeCart> {
	boolean existsPackingNoteExchangeCartForPN(long pnID, long exchangeCartID) throws ServerArchipelException;

	long getExchangeCartIdFromPackingNoteExchangeCart(long packingNoteID) throws ServerArchipelException;
}
