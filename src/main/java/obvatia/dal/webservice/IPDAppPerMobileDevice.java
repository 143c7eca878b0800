/*
 * Declares the persistence of AppPerMobileDevice records, adding a lookup of a record's ID by
 * device UUID and app code.
 */
package obvatia.dal.webservice;

import obvatia.bl.webservice.AppPerMobileDevice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for AppPerMobileDevice.
 */
public interface IPDAppPerMobileDevice extends IPersistenceDelegate<AppPerMobileDevice> {
	long getIdForDeviceUUIDAndAppCode(String deviceUUID, String appCode) throws ServerArchipelException;
}
