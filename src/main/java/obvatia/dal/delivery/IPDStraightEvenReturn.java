package obvatia.dal.delivery;

import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for StraightEvenReturn.
 */
public interface IPDStraightEvenReturn extends IPersistenceDelegate<StraightEvenReturn> {
	void updateRecordsForCancelPackingNote(long packingNoteID) throws ServerArchipelException;
}
