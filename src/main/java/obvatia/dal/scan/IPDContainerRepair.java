package obvatia.dal.scan;

import obvatia.bl.scan.ContainerRepair;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract of the container repairs (CONTAINERREPAIR).
 */
public interface IPDContainerRepair extends IPersistenceDelegate<ContainerRepair> {
}
