package obvatia.dal.garment;

import obvatia.bl.garment.PickListLineOriginAS;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for what the active stock lines of truck load pick lists pick for (PICKLISTLINEORIGINAS).
 */
public interface IPDPickListLineOriginAS extends IPersistenceDelegate<PickListLineOriginAS> {
}
