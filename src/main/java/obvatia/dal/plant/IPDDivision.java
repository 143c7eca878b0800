package obvatia.dal.plant;

import obvatia.bl.plant.Division;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for Division.
 */
public interface IPDDivision extends IPersistenceDelegate<Division> {
}
