package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Has no object type of its own (IPersistenceDelegateBasic); it only writes sync requests for a
 * contact.
 */
public interface IPDRouteAssistantSyncRequest extends IPersistenceDelegateBasic {

	/** Asks the Route Assistant devices that show the contact to fetch it again. */
	void createSyncRequestsForContactUpdate(Contact contact) throws ServerArchipelException;
}
