package obvatia.dal.garment;

import obvatia.bl.garment.DefaultWearerInvPrice;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the default prices of standard inventory lines.
 */
public interface IPDDefaultWearerInvPrice extends IPersistenceDelegate<DefaultWearerInvPrice> {
}
