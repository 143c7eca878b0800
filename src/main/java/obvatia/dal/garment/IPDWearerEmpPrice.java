package obvatia.dal.garment;

import obvatia.bl.garment.WearerEmpPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for WearerEmpPrice.
 */
public interface IPDWearerEmpPrice extends IPersistenceDelegate<WearerEmpPrice> {
}
