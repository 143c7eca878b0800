/*
 * Declares the lookup of the database scripts linked to a customer, on IPersistenceDelegateBasic
 * rather than a typed delegate.
 */
package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDDatabaseScriptCustomer extends IPersistenceDelegateBasic {

	List<DatabaseScript> getDatabaseScriptsForInvoice(long customerID) throws ServerArchipelException;
}
