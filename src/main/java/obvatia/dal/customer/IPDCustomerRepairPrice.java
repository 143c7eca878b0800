package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRepairPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerRepairPrice.
 */
public interface IPDCustomerRepairPrice extends IPersistenceDelegate<CustomerRepairPrice> {
}
