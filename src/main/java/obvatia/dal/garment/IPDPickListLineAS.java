package obvatia.dal.garment;

import obvatia.bl.garment.PickListLineAS;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the lines of truck load pick lists for active stock (PICKLISTLINEAS).
 */
public interface IPDPickListLineAS extends IPersistenceDelegate<PickListLineAS> {
}
