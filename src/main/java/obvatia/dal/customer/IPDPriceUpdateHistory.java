package obvatia.dal.customer;

import obvatia.bl.customer.PriceUpdateHistory;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for PriceUpdateHistory.
 */
public interface IPDPriceUpdateHistory extends IPersistenceDelegate<PriceUpdateHistory> {
}
