/*
 * Adds unique-item checks on pack-to-cart links to the generic persistence delegate.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.UniqueORPackCart;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for UniqueORPackCart objects.
 */
public interface IPDUniqueORPackCart extends IPersistenceDelegate<UniqueORPackCart> {

	boolean existUniqueORPackCartForUniqueItem(long uniqueItemID, long cartID) throws ServerArchipelException;

	/**
	 * Returns a long, not a boolean, despite its exist prefix.
	 */
	long existUniqueORPackForUniqueItem(long uniqueItemID) throws ServerArchipelException;
}
