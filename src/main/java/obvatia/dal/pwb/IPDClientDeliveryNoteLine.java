package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the lines of the client delivery notes.
 */
public interface IPDClientDeliveryNoteLine extends IPersistenceDelegate<ClientDeliveryNoteLine> {

	/** Updates the note line of the residential item and its line scan for the scan type; returns the line. */
	ClientDeliveryNoteLine updateCDNLineAndLineScan(UniqueResidentialItem uniqueResidentialItem, int scanType) throws ServerArchipelException;
}
