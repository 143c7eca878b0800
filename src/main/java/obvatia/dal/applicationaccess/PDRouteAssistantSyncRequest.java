/*
 * Records that a contact changed by inserting one ROUTEASSISTANTSYNCREQUEST row with PROCESSED
 * 'N', the current transaction's user and the current time. The class does not extend
 * PersistenceDelegate; it uses its static getParams and getTableNextID.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Requests to the Route Assistant devices to fetch a changed record again (ROUTEASSISTANTSYNCREQUEST):
 * a request names the contact, and is PROCESSED once the devices were notified.
 */
@Repository
public class PDRouteAssistantSyncRequest implements IPDRouteAssistantSyncRequest {

	@Override
	public void createSyncRequestsForContactUpdate(Contact contact) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("insert into ROUTEASSISTANTSYNCREQUEST (ROUTEASSISTANTSYNCREQUEST_ID, CONTACT_ID,"
					+ " PROCESSED, SYSTEMUSER_ID, TIMESTAMP) values (" + PersistenceDelegate.getParams(5) + ")");
			// This overload takes only the table name, since there is no connection variable here.
			stmt.setLong(1, PersistenceDelegate.getTableNextID("ROUTEASSISTANTSYNCREQUEST"));
			stmt.setLong(2, contact.getID());
			stmt.setString(3, "N");
			// The user comes from the session's current transaction, because the method takes no
			// user argument.
			stmt.setLong(4, ServerSessionMgr.getCurrentTransaction().getSysUserID());
			stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
