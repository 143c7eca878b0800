package obvatia.dal.customer;

import obvatia.bl.customer.CustomerSalesPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerSalesPrice.
 */
public interface IPDCustomerSalesPrice extends IPersistenceDelegate<CustomerSalesPrice> {
}
