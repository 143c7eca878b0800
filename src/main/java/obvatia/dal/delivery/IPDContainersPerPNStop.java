package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainersPerPNStop;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContainersPerPNStop, the link of a stop's container stickers to a packing note.
 */
public interface IPDContainersPerPNStop extends IPersistenceDelegate<ContainersPerPNStop> {
}
