package obvatia.dal.garment;

import java.util.ArrayList;
import java.util.Map;

import obvatia.bl.garment.Characteristic;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the characteristics (flex fields) of a dialog.
 */
public interface IPDCharacteristic extends IPersistenceDelegate<Characteristic> {

	/** The characteristics of the dialog. */
	ArrayList<Characteristic> getAllFlexFieldsForDialog(long dialogID) throws ServerArchipelException;

	/** Puts each characteristic whose ID is a key of the map, loaded with its details, into the map. */
	void loadAllForMultipleParents(Map<Long, Characteristic> characteristics) throws ServerArchipelException;

	/** Loads the predefined values of the characteristic, and its descriptions when asked. */
	void loadCharacteristicDetails(Characteristic characteristic, boolean loadDescriptions) throws ServerArchipelException;
}
