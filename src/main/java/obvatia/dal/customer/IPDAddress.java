package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for Address.
 */
public interface IPDAddress extends IPersistenceDelegate<Address> {
}
