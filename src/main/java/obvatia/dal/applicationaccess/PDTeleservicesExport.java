package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * The changes of Teleservices contacts waiting to be exported to the call centre
 * (TELESERVICESEXPORT): the contact with its status, and the follow-up note that was added, if any;
 * EXPORTED is Y once the export sent it.
 */
@Repository
public class PDTeleservicesExport implements IPDTeleservicesExport {

	/**
	 * Adds one row per change; the contact's ID and status are taken as they are when this is
	 * called.
	 */
	@Override
	public void createTeleservicesExportRecord(Contact contact, ContactFollowUpNote newFollowUpNote) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("insert into TELESERVICESEXPORT (TELESERVICESEXPORT_ID, CONTACT_ID, STATUS,"
					+ " CONTACTFOLLOWUPNOTE_ID, EXPORTED, SYSTEMUSER_ID, TIMESTAMP) values (" + PersistenceDelegate.getParams(7) + ")");
			int index = 1;
			stmt.setLong(index++, PersistenceDelegate.getTableNextID("TELESERVICESEXPORT"));
			stmt.setLong(index++, contact.getID());
			stmt.setInt(index++, contact.getStatus());
			// A note that is absent or has no ID yet (zero or less) is stored as NULL, so the row
			// still records the status change.
			if (newFollowUpNote != null && newFollowUpNote.getID() > 0)
				stmt.setLong(index++, newFollowUpNote.getID());
			else
				stmt.setNull(index++, Types.NUMERIC);
			// Every row starts as not exported; the export sets it to Y once it has sent the row.
			stmt.setString(index++, "N");
			// The row is attributed to the user of the current transaction.
			stmt.setLong(index++, ServerSessionMgr.getCurrentTransaction().getSysUserID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
