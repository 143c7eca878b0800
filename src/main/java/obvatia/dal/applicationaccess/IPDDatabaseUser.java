package obvatia.dal.applicationaccess;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Basic persistence only. The one call grants privileges instead of storing an object.
 */
public interface IPDDatabaseUser extends IPersistenceDelegateBasic {

	/**
	 * Lets the database user debug the PL/SQL of the database: grants it DEBUG CONNECT SESSION and
	 * DEBUG ANY PROCEDURE. Returns false when the database has no user of that name.
	 */
	boolean grantDebugPrivileges(String databaseUsername) throws ServerArchipelException;
}
