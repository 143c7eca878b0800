package obvatia.dal.garment;

import obvatia.bl.garment.WearerTempAssignment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for WearerTempAssignment: a pool item handed to a wearer for a while.
 */
public interface IPDWearerTempAssignment extends IPersistenceDelegate<WearerTempAssignment> {

	/** The ID of the unique item's open temporary assignment (not returned yet); -1 when there is none. */
	long getWearerTempAssignmentForSoilScan(long uniqueItemID) throws ServerArchipelException;

	/** Marks the temporary assignment as returned from the wearer today. */
	void updateReturnFromWearerDate(long wearerTempAssignmentID) throws ServerArchipelException;
}
