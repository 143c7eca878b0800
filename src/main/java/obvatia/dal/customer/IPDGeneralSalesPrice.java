package obvatia.dal.customer;

import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for GeneralSalesPrice.
 */
public interface IPDGeneralSalesPrice extends IPersistenceDelegate<GeneralSalesPrice> {
}
