package obvatia.dal.billing;

import obvatia.bl.billing.SoilBagTag;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of soil bag tags (one per printed copy of a soil ticket).
 */
public interface IPDSoilBagTag extends IPersistenceDelegate<SoilBagTag> {
}
