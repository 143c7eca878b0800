package obvatia.dal.garment;

import obvatia.bl.garment.PhaseOutWearerInventory;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for PhaseOutWearerInventory.
 */
public interface IPDPhaseOutWearerInventory extends IPersistenceDelegate<PhaseOutWearerInventory> {
}
