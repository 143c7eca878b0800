/*
 * Declares two reads of containers at a stop and distribution point: those not yet on a packing
 * note, and the number of colli tied to one given note.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainersPerStop;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for ContainersPerStop.
 */
public interface IPDContainersPerStop extends IPersistenceDelegate<ContainersPerStop> {
	List<ContainersPerStop> getContainersPerStopNotLinkedToPN(long stopID, long distributionPointID) throws ServerArchipelException;

	long getNumberOfColliLinkedToPN(long stopID, long distributionPointID, long packingNoteID) throws ServerArchipelException;
}
