/*
 * Declares the persistence of flexible storages, with a check whether any flexible storage refers
 * to a given location.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.FlexibleStorage;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for FlexibleStorage objects.
 */
public interface IPDFlexibleStorage extends IPersistenceDelegate<FlexibleStorage> {

	boolean existsFlexStorageForLocation(long flexibleStorageLocationID) throws ServerArchipelException;
}
