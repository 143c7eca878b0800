package obvatia.dal.customer;

import obvatia.bl.customer.GeneralRepairPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for GeneralRepairPrice.
 */
public interface IPDGeneralRepairPrice extends IPersistenceDelegate<GeneralRepairPrice> {
}
