package obvatia.dal.delivery;

import obvatia.bl.delivery.ShipmentListMat;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ShipmentListMat.
 */
public interface IPDShipmentListMat extends IPersistenceDelegate<ShipmentListMat> {
}
