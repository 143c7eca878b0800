package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactTeleservices;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of ContactTeleservices, looked up by contact ID.
 */
public interface IPDContactTeleservices extends IPersistenceDelegate<ContactTeleservices> {

	/** Whether the contact came from the Teleservices call centre. */
	boolean existsContactTeleservices(long contactID) throws ServerArchipelException;
}
