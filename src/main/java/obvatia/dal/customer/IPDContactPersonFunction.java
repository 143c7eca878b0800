package obvatia.dal.customer;

import obvatia.bl.customer.ContactPersonFunction;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContactPersonFunction.
 */
public interface IPDContactPersonFunction extends IPersistenceDelegate<ContactPersonFunction> {
}
