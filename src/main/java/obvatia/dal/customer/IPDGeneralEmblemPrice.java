package obvatia.dal.customer;

import obvatia.bl.customer.GeneralEmblemPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for GeneralEmblemPrice.
 */
public interface IPDGeneralEmblemPrice extends IPersistenceDelegate<GeneralEmblemPrice> {
}
