package obvatia.dal.customer;

import obvatia.bl.customer.GeneralWeightPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for GeneralWeightPrice.
 */
public interface IPDGeneralWeightPrice extends IPersistenceDelegate<GeneralWeightPrice> {
}
