package obvatia.dal.garment;

import obvatia.bl.garment.LocationType;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the types of stock room locations (LOCATIONTYPE).
 */
public interface IPDLocationType extends IPersistenceDelegate<LocationType> {
}
