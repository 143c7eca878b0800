package obvatia.dal.garment;

import obvatia.bl.garment.POHeaderConfirmation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the confirmations of purchase orders (POHEADERCONFIRMATION).
 */
public interface IPDPOHeaderConfirmation extends IPersistenceDelegate<POHeaderConfirmation> {

	/** The confirmation of the purchase order, null when it has none. */
	POHeaderConfirmation getConfirmationForPOH(long purchaseOrderHeaderID) throws ServerArchipelException;
}
