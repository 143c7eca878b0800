package obvatia.dal.plant;

import obvatia.bl.plant.Region;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for Region.
 */
public interface IPDRegion extends IPersistenceDelegate<Region> {
}
