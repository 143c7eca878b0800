package obvatia.dal.scan;

import obvatia.bl.scan.DeliveryLoadDetailScan;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the scans of the lines of the delivery loads.
 */
public interface IPDDeliveryLoadDetailScan extends IPersistenceDelegate<DeliveryLoadDetailScan> {
}
