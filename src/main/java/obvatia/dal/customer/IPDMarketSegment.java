package obvatia.dal.customer;

import obvatia.bl.customer.MarketSegment;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for MarketSegment.
 */
public interface IPDMarketSegment extends IPersistenceDelegate<MarketSegment> {
}
