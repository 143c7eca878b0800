package obvatia.dal.customer;

import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for GeneralReplacementPrice.
 */
public interface IPDGeneralReplacementPrice extends IPersistenceDelegate<GeneralReplacementPrice> {
}
