/*
 * Declares storage of database script execution records, with a create that also takes the user ID
 * and returns a long.
 */
package obvatia.dal.database;

import obvatia.bl.database.DatabaseScriptExecution;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDDatabaseScriptExecution extends IPersistenceDelegate<DatabaseScriptExecution> {

	long create(DatabaseScriptExecution obj, long sysUserID) throws ServerArchipelException;
}
