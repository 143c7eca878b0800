package obvatia.dal.garment;

import obvatia.bl.garment.WearerFunction;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the functions of wearers (the function codes that the garment dispenser
 * interfaces exchange).
 */
public interface IPDWearerFunction extends IPersistenceDelegate<WearerFunction> {
}
