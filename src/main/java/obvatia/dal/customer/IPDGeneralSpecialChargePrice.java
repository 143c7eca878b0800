package obvatia.dal.customer;

import obvatia.bl.customer.GeneralSpecialChargePrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for GeneralSpecialChargePrice.
 */
public interface IPDGeneralSpecialChargePrice extends IPersistenceDelegate<GeneralSpecialChargePrice> {
}
