package obvatia.dal.billing;

import obvatia.bl.billing.CustomerImageCarePrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CustomerImageCarePrice.
 */
public interface IPDCustomerImageCarePrice extends IPersistenceDelegate<CustomerImageCarePrice> {
}
