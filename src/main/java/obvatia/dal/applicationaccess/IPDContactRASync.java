package obvatia.dal.applicationaccess;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Basic persistence only. The rows are reached by contact ID.
 */
public interface IPDContactRASync extends IPersistenceDelegateBasic {

	/** Removes what the Route Assistant devices were sent of the contact, so that it is sent anew. */
	void deleteContactRASync(long contactID) throws ServerArchipelException;
}
