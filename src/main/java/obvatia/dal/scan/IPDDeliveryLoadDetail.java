package obvatia.dal.scan;

import obvatia.bl.scan.DeliveryLoadDetail;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the lines of the delivery loads.
 */
public interface IPDDeliveryLoadDetail extends IPersistenceDelegate<DeliveryLoadDetail> {

	/** The line of the delivery load for the wearer inventory line. */
	DeliveryLoadDetail getDeliveryLoadDetailForWearerInventory(long deliveryLoadID, long wearerInventoryID) throws ServerArchipelException;
}
