/*
 * Declares one delegate that both stores ApplicationServer objects and serves database-wide reads
 * and writes, from version and settings lookups to language, plant, address and workstation
 * fetches. Several methods take table and column names as strings, with arrays of field names and
 * values, so that one method can query or update any table. Some methods also declare JDBC's
 * SQLException beside ServerArchipelException, and a few declare no checked exception at all.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.DTODBDatabaseConsistencyCheck;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.DatabaseSettings;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Persistence of the application servers, and the server-wide lookups of the database (settings,
 * versions, first rows, generic ID lookups).
 */
public interface IPDApplicationServer extends IPersistenceDelegate<ApplicationServer> {

	/**
	 * The int type argument selects which of the cluster's available servers are listed.
	 */
	ArrayList<ApplicationServer> getAllAvailableApplicationServersForCluster(int type) throws ServerArchipelException;

	/**
	 * Returns nothing, so its result can reach the caller only through the passed
	 * PersistentObject; the overload below instead returns the server registered under a name and
	 * port.
	 */
	void getRegisteredServer(PersistentObject po) throws ServerArchipelException;

	ApplicationServer getRegisteredServer(String serverName, int port) throws ServerArchipelException;

	/**
	 * Takes a whole SQL statement as text and returns its result as a long.
	 */
	long getResult(String sqlCountStatement) throws ServerArchipelException;

	void updateServerTimestamp(long server_id) throws ServerArchipelException;

	ArrayList<DTODBDatabaseConsistencyCheck> getDBConsistencyCheck() throws ServerArchipelException;

	/**
	 * Both version readers also declare JDBC's SQLException, so callers must handle it beside
	 * ServerArchipelException.
	 */
	VersionDto fillDatabaseVersion() throws SQLException, ServerArchipelException;

	VersionDto fillOracleVersion() throws ServerArchipelException, SQLException;

	Language getLanguageFromHiddenTable(String lanCode) throws ServerArchipelException;

	Language getLanguage(String code) throws ServerArchipelException;

	Plant getPlant(String code) throws ServerArchipelException;

	Address getFirstAddress() throws ServerArchipelException;

	Country getFirstCountry() throws ServerArchipelException;

	void setInactivePlants(LicInfo licInfo) throws ServerArchipelException;

	SysUserProfile getFirstSysUserID() throws ServerArchipelException;

	void checkDatabaseSettingsNlsTerritory();

	ArrayList<String> getNLSTerritory();

	String getMessageAtLogin() throws ServerArchipelException, SQLException;

	Workstation getExistingWorkstation(String description) throws ServerArchipelException;

	ArrayList<DTOBusinessUnit> getAllBusinessUnitsForLogin(List<Long> plantIDsInLicense) throws ServerArchipelException;

	ArrayList<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException;

	void updateDatabaseEnvironmentSetting(String environment);

	void testDatabaseConnection() throws SQLException;

	/**
	 * Takes the same DatabaseSettingsLoggingInfo type that retrieveDatabaseLoggingSettings returns
	 * and that DatabaseLogging holds.
	 */
	void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli);

	void fillTimezoneInPlantTable(String timezone) throws ServerArchipelException;

	void updateWithInactiveDialogsThatDoNotHaveLicense(boolean isDeliveryNote, StringBuilder strCodes) throws ServerArchipelException, SQLException;

	void deleteFromFlagOptions() throws SQLException;

	DatabaseSettings getDatabaseSettings() throws ServerArchipelException;

	DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() throws SQLException;

	long getNumberOfLines(String tableName, String fieldName, Object value) throws ServerArchipelException;

	/**
	 * The criteria come as arrays of field names, values and operators, with an int pairs beside
	 * them; the overloads below take a servweb flag instead of operators, or neither.
	 */
	long getIDByCode(String tableName, String idFieldName, int pairs, String[] fieldNames, Object[] values, Object[] operators)
			throws ServerArchipelException;

	long getFirstID(String tableName, String idFieldName, String fieldName, Object value) throws ServerArchipelException;

	/**
	 * Column names come as the map's keys with their new values, the row is picked by id in
	 * idFieldName, and an int comes back.
	 */
	int updateColumns(String tableName, String idFieldName, long id, HashMap<String, Object> updatableFieldsHM) throws ServerArchipelException;

	long getIDByCode(String tableName, String idFieldName, int pairs, String[] fieldNames, Object[] values, boolean servweb)
			throws ServerArchipelException;

	long getIdByCode(String tableName, String idFieldName, int pairs, String[] fieldNames, Object[] values) throws ServerArchipelException;

	/**
	 * Returns a plain Object; the generic overload below takes a Class<T>, so the caller receives
	 * the value already typed.
	 */
	Object getObjectByCode(String tableName, String idFieldName, int pairs, String[] fieldNames, Object[] values) throws ServerArchipelException;

	<T> T getObjectByCode(String tableName, String idFieldName, int pairs, String[] fieldNames, Object[] values, Class<T> classType)
			throws ServerArchipelException;

	Object getGlobalSettingsValue(String globalSettingsName) throws ServerArchipelException;

	/**
	 * Returns the servers as plain strings, not as ApplicationServer objects.
	 */
	List<String> getActiveApplicationServers() throws ServerArchipelException;

	void deleteAllApplicationServersWithDummyKey() throws ServerArchipelException;

	void updateApplicationServerHardwareKey(long applicationServerID, String hardwareKey) throws ServerArchipelException;
}
