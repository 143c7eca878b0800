package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDDatabaseScriptCustomer {

	List<DatabaseScript> getDatabaseScriptsForInvoice(long customerID) throws ServerArchipelException;
}
