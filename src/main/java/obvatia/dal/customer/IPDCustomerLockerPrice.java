package obvatia.dal.customer;

import obvatia.bl.customer.CustomerLockerPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerLockerPrice.
 */
public interface IPDCustomerLockerPrice extends IPersistenceDelegate<CustomerLockerPrice> {
}
