package obvatia.dal.customer;

import obvatia.bl.customer.CustomerWashPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerWashPrice.
 */
public interface IPDCustomerWashPrice extends IPersistenceDelegate<CustomerWashPrice> {
}
