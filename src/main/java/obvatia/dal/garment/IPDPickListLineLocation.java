package obvatia.dal.garment;

import obvatia.bl.garment.ConfirmPickedItems;
import obvatia.bl.garment.PickListLineLocation;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the stock room locations that pick list lines are picked from (PICKLISTLINELOCATION).
 */
public interface IPDPickListLineLocation extends IPDPOChild<PickListLineLocation> {

	/** Whether all lines of the pick list pick non-unique stock (stock type 1). */
	boolean isPickListNonUnique(long pickListID) throws ServerArchipelException;

	/**
	 * The locations of the pick list's lines to confirm, with each line's product, size and grade, by product, size,
	 * grade and location; with withEmptyLocations also the locations that have nothing to pick and nothing picked.
	 */
	ArrayList<ConfirmPickedItems> getCollectionForConfirmPickedItems(long pickListID, boolean withEmptyLocations) throws ServerArchipelException;
}
