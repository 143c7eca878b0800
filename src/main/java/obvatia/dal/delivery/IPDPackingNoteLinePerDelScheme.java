/*
 * Extends the PackingNoteLinePerDelScheme persistence contract with one existence check for a pair
 * of packing note line ID and delivery scheme ID.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteLinePerDelScheme;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for PackingNoteLinePerDelScheme.
 */
public interface IPDPackingNoteLinePerDelScheme extends IPersistenceDelegate<PackingNoteLinePerDelScheme> {
	boolean existsPackingNoteLinePerDelivScheme(long packingNoteLineID, long deliverySchemeID) throws ServerArchipelException;
}
