package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of soil counts: one per process business unit, distribution point and count date.
 */
public interface IPDSoilCount extends IPersistenceDelegate<SoilCount> {

	/** The ID of the soil count of the same business unit, distribution point and count date; 0 when there is none. */
	long getUnique(SoilCount soilCount) throws ServerArchipelException;
}
