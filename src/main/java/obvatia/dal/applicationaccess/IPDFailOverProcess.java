/*
 * Declares persistence for fail-over process records, adding removal of all records of one
 * application server, given by its ID.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDFailOverProcess extends IPersistenceDelegate<FailOverProcess> {

	void removeForApplicationServer(long applicationServerId) throws ServerArchipelException;
}
