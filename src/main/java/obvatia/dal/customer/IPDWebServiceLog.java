/*
 * Adds two calls to the WebServiceLog persistence delegate: a lookup by message ID and
 * application, and a removal keyed by a day count that returns a long.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.WebServiceLog;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for WebServiceLog.
 */
public interface IPDWebServiceLog extends IPersistenceDelegate<WebServiceLog> {
	WebServiceLog getWebSrvLog(String messageID, String application) throws ServerArchipelException;

	long removeFromDate(int days) throws ServerArchipelException;
}
