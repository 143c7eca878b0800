package obvatia.dal.garment;

import obvatia.bl.garment.OOSRestriction;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for out-of-service restrictions.
 */
public interface IPDOOSRestriction extends IPersistenceDelegate<OOSRestriction> {
}
