package obvatia.dal.garment;

import obvatia.bl.garment.StandardInventory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for StandardInventory objects, with one query for the initial upload.
 */
public interface IPDStandardInventory extends IPersistenceDelegate<StandardInventory> {

	/** The standard inventory of the wearer function, each with its product's code and legacy code, by product code. */
	List<StandardInventory> getStdInventoriesForInitialUpload(long wearerFunctionID) throws ServerArchipelException;
}
