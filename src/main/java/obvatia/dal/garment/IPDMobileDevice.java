package obvatia.dal.garment;

import obvatia.bl.garment.MobileDevice;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the mobile devices that sign in to the server.
 */
public interface IPDMobileDevice extends IPersistenceDelegate<MobileDevice> {


}
