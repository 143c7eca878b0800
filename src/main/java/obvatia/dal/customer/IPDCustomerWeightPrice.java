package obvatia.dal.customer;

import obvatia.bl.customer.CustomerWeightPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerWeightPrice.
 */
public interface IPDCustomerWeightPrice extends IPersistenceDelegate<CustomerWeightPrice> {
}
