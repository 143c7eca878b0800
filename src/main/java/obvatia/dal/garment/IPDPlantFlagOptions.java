package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.garment.PlantFlagOptions;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for PlantFlagOptions: how a flag behaves in a dialog in one plant.
 */
public interface IPDPlantFlagOptions extends IPersistenceDelegate<PlantFlagOptions> {

	/** All the options of the flag, one per dialog and plant. */
	ArrayList<PlantFlagOptions> getPlantFlagOptionsForFlag(long flagID) throws ServerArchipelException;
}
