/*
 * Declares persistence for contact resolutions, adding a method that returns the default
 * resolution and takes no arguments.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDContactResolution extends IPersistenceDelegate<ContactResolution> {

	ContactResolution getDefaultContactResolution() throws ServerArchipelException;
}
