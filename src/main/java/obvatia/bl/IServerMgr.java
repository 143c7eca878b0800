/*
 * Declares the server manager's operations for the server console and the database tools, as
 * ServerMgr implements them. They cover the server state and the identity of its database; the
 * admin tool's logging, compilation and consistency checks; and the DBA tool's user, permission,
 * backup and data pump actions. In ServerMgr the DBA methods that take a dbSid work on the
 * connection that connectToDatabase opened for that SID and throw when there is none.
 * stopConnectingThread releases the server pool's connections so that its own schema can be
 * dropped and created again, and startConnectingThread opens the pool again.
 */
package obvatia.bl;

import obvatia.bl.applicationaccess.DTODBDatabaseConsistencyCheck;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The server manager as the server console and the database tools reach it.
 */
public interface IServerMgr extends IABSInjectable {

	/**
	 * 0 started, 1 closing, 2 stopped, 3 initializing.
	 */
	int getServerState();

	String getDBSid();

	String getDBUser();

	/**
	 * The connection for the database command line tools: user/password@database.
	 */
	String getDBConnectionURL();

	VersionDto getServerVer();

	// the admin tool

	boolean isDebugWorkingMode();

	/**
	 * Read from the server property DBUpdateType, "script" when unset.
	 */
	String getDBUpdateType();

	/**
	 * Throws when objects stay invalid after the compilation.
	 */
	void compileObjects() throws ServerArchipelException;

	String getOpenTransactions();

	DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings();

	void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli);

	void enableLogging(boolean enableLog) throws IOException, ServerArchipelException;

	ArrayList<DTODBDatabaseConsistencyCheck> getDBConsistencyCheck() throws ServerArchipelException;

	boolean doDBConsistencyCheck(long[] checkIds, boolean isCorrectionRun) throws Exception;

	List<String> getDbConsistencyCheckLog(long checkId) throws ServerArchipelException;

	// the DBA tool

	String getlastScriptOfCurrentVersion() throws ServerArchipelException;

	/**
	 * Throws a LicenseException when no licence has been read yet.
	 */
	List<Plant> getAllPlantCodeFromLicenseFile() throws ServerArchipelException;

	/**
	 * Two entries: the customer code first, then the language code.
	 */
	List<String> getCustomerCodeAndLanguageCodeFromLicenseFile() throws ServerArchipelException;

	void stopConnectingThread();

	void startConnectingThread();

	void setDefaultDirectoryImportExport(String directory);

	/**
	 * The server's own SID first, then each tnsnames.ora name not already listed.
	 */
	ArrayList<String> getDatabaseNames() throws IOException;

	/**
	 * A second call for the same SID replaces the connection and closes the former one; it returns
	 * true or throws, with a DbLoginException for a wrong password or missing privileges.
	 */
	boolean connectToDatabase(String dbSid, String dbaUserName, String dbaUserPassword, boolean connectAsSysDba) throws ServerArchipelException;

	ArrayList<String> getDatabaseUsers(String dbSid, boolean connectAsSysDba, String dbaUserName) throws ServerArchipelException, SQLException;

	/**
	 * The lowest matching name, or null when none matches.
	 */
	String getDataTS(String dbSid, String tablespacePrefix) throws ServerArchipelException, SQLException;

	/**
	 * A null tablespace name leaves its clause out of the statement that createUserInDatabase
	 * builds.
	 */
	String getDataTblspaceName();

	void setDataTblspaceName(String dataTblspaceName);

	String getTablespaceName();

	void setTablespaceName(String tablespaceName);

	/**
	 * Each user change returns the database's users as they are afterwards.
	 */
	ArrayList<String> createUserInDatabase(String dbSid, String userName, String password, boolean applicationUser)
			throws SQLException, ServerArchipelException;

	ArrayList<String> createSortingUserInDatabase(String dbSid, String ownerName, String userName, String password)
			throws SQLException, ServerArchipelException;

	ArrayList<String> dropUserFromDatabase(String dbSid, String userName, boolean cascade) throws SQLException, ServerArchipelException;

	ArrayList<String> dropUserFromDatabase(String dbSid, String userName, boolean cascade, boolean killSessions)
			throws SQLException, ServerArchipelException;

	/**
	 * Any permission other than 1, 2 or 3 throws.
	 */
	boolean retrieveBackupPermission(String dbSid, String userName, String directoryName, int permission) throws ServerArchipelException, SQLException;

	void grantOrRevokeBackupPermission(boolean grant, String dbSid, String userName, String directoryName) throws ServerArchipelException, SQLException;

	boolean retreiveBeckupDirectoryAccessForNormalConnection(String dbSid, String directoryName, boolean forImport)
			throws ServerArchipelException, SQLException;

	String retrieveBackupLocation(String dbSid, String directoryName) throws ServerArchipelException, SQLException;

	void updateBackupLocation(String dbSid, String directoryName, String backupLocation) throws ServerArchipelException, SQLException;

	/**
	 * Sorted by name; empty when the directory object does not exist.
	 */
	ArrayList<String> retreiveBackupFileNamesFromBackupLocation(String dbSid, String directoryName, String extension)
			throws ServerArchipelException, SQLException, IOException;

	String retrieveDBHost(String dbSid) throws ServerArchipelException, SQLException;

	String retrieveDBVersion(String dbSid) throws ServerArchipelException, SQLException;

	String retrieveDatabaseSCN(String dbSid) throws ServerArchipelException, SQLException;

	String getUserDatabaseVersion(String dbSid, String userName) throws ServerArchipelException, SQLException;

	String getUserCustomerCode(String dbSid, String userName) throws ServerArchipelException, SQLException;

	ArrayList<String> getAllTableNames(String dbSid, String userName) throws ServerArchipelException, SQLException;

	ArrayList<String> getAllI_TableNames(String dbSid, String userName) throws ServerArchipelException, SQLException;

	void rebuildIndexes(String dbSid, String userName) throws ServerArchipelException, SQLException;

	void analyseSchema(String dbSid, String userName) throws ServerArchipelException, SQLException;

	void actionsAfterImport(String dbSid, String userName) throws ServerArchipelException, SQLException;

	/**
	 * The job goes on in the database after the call returns; the console follows it through its
	 * log file.
	 */
	void startDataPumpExport(String dbSid, String userName, String password, String fileName, boolean consistent)
			throws ServerArchipelException, SQLException;

	void startDataPumpImport(String dbSid, String userName, String password, String fileName, String fromUser)
			throws ServerArchipelException, SQLException;
}
