package obvatia.dal.applicationaccess;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * What the Route Assistant devices were sent of the contacts (CONTACTRASYNC, a row per contact and
 * device); removing a contact's rows makes the devices get it anew.
 */
@Repository
public class PDContactRASync implements IPDContactRASync {

	@Override
	public void deleteContactRASync(long contactID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("delete from CONTACTRASYNC where CONTACT_ID = ?");
			stmt.setLong(1, contactID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
