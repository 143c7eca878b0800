package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The database scripts set for a customer (DATABASESCRIPTCUSTOMER: a row per script and customer).
 */
@Repository
public final class PDDatabaseScriptCustomer implements IPDDatabaseScriptCustomer {

	/**
	 * The scripts set for the customer, that run for its invoices, in code order.
	 */
	@Override
	public List<DatabaseScript> getDatabaseScriptsForInvoice(long customerID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DatabaseScript> scripts = new ArrayList<DatabaseScript>();
		try {
			// Reusing SELECT lets read() map the rows. Because SELECT ends in a space, the join
			// follows directly.
			stmt = Transaction.getConnection().prepareStatement(PDDatabaseScript.SELECT
					+ "join DATABASESCRIPTCUSTOMER DSC on DSC.DATABASESCRIPT_ID = DS.DATABASESCRIPT_ID where DSC.CUSTOMER_ID = ? order by DS.CODE");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			while (rs.next())
				scripts.add(PDDatabaseScript.read(rs, new DatabaseScript()));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// When the customer has no scripts, the result is an empty list.
		return scripts;
	}
}
