package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientRentAdjustment;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the rent adjustments of the clients (CLIENTRENTADJUSTMENT, lines of the
 * client).
 */
public interface IPDClientRentAdjustment extends IPDPOChild<ClientRentAdjustment> {

	/** Removes the client's rent adjustments. */
	void deleteRentAdjustmentForClient(long clientID) throws ServerArchipelException;

	/** Removes the client's rent adjustments of the product, size and finishing method. */
	void deleteRentAdjustmentForClientAndProduct(long clientID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException;
}
