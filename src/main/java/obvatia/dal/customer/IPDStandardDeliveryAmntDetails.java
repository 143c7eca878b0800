/*
 * Extends the generic StandardDeliveryAmntDetails delegate with JDBC-level methods that throw
 * SQLException and with others that throw ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.StandardDeliveryAmntDetails;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for StandardDeliveryAmntDetails.
 */
public interface IPDStandardDeliveryAmntDetails extends IPersistenceDelegate<StandardDeliveryAmntDetails> {
	ArrayList loadAllStandardDeliveryAmntDetails(long parentID) throws SQLException;

	/**
	 * The caller supplies the Connection, so this insert runs on the caller's connection and
	 * within its transaction; values is a raw List.
	 */
	void createAll(Connection conn, long parentID, List values) throws SQLException;

	List getDeliveryDaysBasedOnSDL(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

	double getStandardDeliveryAmount(long sdlId) throws ServerArchipelException;
}
