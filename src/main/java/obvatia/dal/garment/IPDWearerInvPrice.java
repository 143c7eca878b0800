package obvatia.dal.garment;

import obvatia.bl.garment.WearerInvPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for WearerInvPrice.
 */
public interface IPDWearerInvPrice extends IPersistenceDelegate<WearerInvPrice> {
}
