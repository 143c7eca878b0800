package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientDeliveryNoteLineScan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the scans of residential items on the lines of the client delivery
 * notes.
 */
public interface IPDClientDeliveryNoteLineScan extends IPersistenceDelegate<ClientDeliveryNoteLineScan> {

	/** The line scan of the residential item, null when there is none. */
	ClientDeliveryNoteLineScan getClientDeliveryNoteLineScan(long uniqueResidentialItemID) throws ServerArchipelException;
}
