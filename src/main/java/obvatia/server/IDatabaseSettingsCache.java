package obvatia.server;

import java.util.ArrayList;

/**
 * The DATABASESETTINGS row of the database, as the server read it at its start.
 */
public interface IDatabaseSettingsCache {

	String getCompanyShortName();

	String getCompanyCodeAndLanguage();

	ArrayList<String> getDatabaseSettingsLocaleAndTimezone();

	String getDatabaseSettingsServerLanCode();

	/**
	 * Read once at the server's start, so a later change of the row is not seen here.
	 */
	int getReferenceYear();

	int getReferenceWeek();

	boolean isDatabaseSettingsOverAllUniqueGarmentID();
}
