package obvatia.dal.billing;

import obvatia.bl.billing.CustomerMinResValueAmount;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the minimum residual value amounts of customers (PDCustomerMinResValueAmount).
 */
public interface IPDCustomerMinResValueAmount extends IPersistenceDelegate<CustomerMinResValueAmount> {
}
