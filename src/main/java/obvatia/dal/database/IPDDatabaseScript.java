package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The result of executeInvoiceScript is a raw List, so callers cast its three entries by position.
 */
public interface IPDDatabaseScript extends IPersistenceDelegate<DatabaseScript> {

	/**
	 * Runs the invoice script for the invoice in the language; the result holds the file content
	 * (a Clob), the return code (an Integer, 0 for success) and the status message.
	 */
	List executeInvoiceScript(DatabaseScript databaseScript, long invoiceHeaderID, String languageCode) throws ServerArchipelException;
}
