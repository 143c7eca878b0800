package obvatia.dal.customer;

import obvatia.bl.customer.Season;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for Season.
 */
public interface IPDSeason extends IPersistenceDelegate<Season> {
}
