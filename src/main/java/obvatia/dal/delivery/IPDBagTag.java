package obvatia.dal.delivery;

import obvatia.bl.delivery.BagTag;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for BagTag.
 */
public interface IPDBagTag extends IPersistenceDelegate<BagTag> {
}
