package obvatia.dal.garment;

import obvatia.bl.garment.PickListPickingSequence;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the order in which the origins of pick list lines are picked from their locations
 * (PICKLISTPICKINGSEQUENCE).
 */
public interface IPDPickListPickingSequence extends IPersistenceDelegate<PickListPickingSequence> {
}
