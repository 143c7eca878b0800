package obvatia.dal.delivery;

import obvatia.bl.delivery.ChippingRate;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ChippingRate.
 */
public interface IPDChippingRate extends IPersistenceDelegate<ChippingRate> {
}
