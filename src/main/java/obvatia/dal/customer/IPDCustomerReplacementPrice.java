package obvatia.dal.customer;

import obvatia.bl.customer.CustomerReplacementPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerReplacementPrice.
 */
public interface IPDCustomerReplacementPrice extends IPersistenceDelegate<CustomerReplacementPrice> {
}
