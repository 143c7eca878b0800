package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerRentPrice.
 */
public interface IPDCustomerRentPrice extends IPersistenceDelegate<CustomerRentPrice> {
}
