/*
 * Extends the PackingNoteLineDetails persistence contract with one int-valued lookup keyed by
 * packing note line ID.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteLineDetails;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for PackingNoteLineDetails.
 */
public interface IPDPackingNoteLineDetails extends IPersistenceDelegate<PackingNoteLineDetails> {
	int getQuantity(long packingNoteLineID) throws ServerArchipelException;
}
