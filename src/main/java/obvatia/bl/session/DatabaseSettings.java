/*
 * Carries the settings as plain fields, each with a getter and a setter. Nothing here parses or
 * validates them: the language codes, locale, time zone and names stay raw strings for whoever
 * reads them. The int and boolean fields start at 0 and false until their setters run. It
 * implements Serializable so the settings can go through Java serialization.
 */
package obvatia.bl.session;

import java.io.Serializable;

/**
 * The DATABASESETTINGS row, as PDApplicationServer.getDatabaseSettings reads it.
 */
public class DatabaseSettings implements Serializable {
	/**
	 * Fixed serialization version; changing it, or a field's type, stops streams written with the
	 * old form from reading back.
	 */
	private static final long serialVersionUID = 1L;

	private String databaseSettingsCode;
	private String databaseSettingsServerLanCode;
	/**
	 * The server and menu language codes are stored apart, so the two can differ.
	 */
	private String databaseSettingsMenuLanCode;
	/**
	 * Reference year and week are separate ints with no range check; each is 0 when unset.
	 */
	private int databaseSettingsReferenceYear;
	private int databaseSettingsReferenceWeek;
	private String databaseSettingsABSHomePage;
	/**
	 * A primitive boolean: false when unset, with no way to mark the value as unknown.
	 */
	private boolean databaseSettingsOverAllUniqueGarmentID;
	/**
	 * Kept as a string, not a java.util.Locale; turning it into one is left to the code that reads
	 * it.
	 */
	private String databaseSettingsLocale;
	/**
	 * A raw string. If a reader passes an ID that TimeZone.getTimeZone does not recognise, that
	 * call returns GMT and raises no error.
	 */
	private String databaseSettingsTimeZone;
	/**
	 * Defaults to false when the setter is never called.
	 */
	private boolean databaseSettingsPrintLabelsDirectly;
	private String databaseSettingsEnvironmentName;
	private String databaseSettingsTablespaceName;
	/**
	 * Stored apart from databaseSettingsTablespaceName, so the two names can differ.
	 */
	private String databaseSettingsDataTblspaceName;
	private String databaseSettingsNlsTerritory;
	private String databaseSettingsEnvironmentStage;

	public String getDatabaseSettingsCode() {
		return databaseSettingsCode;
	}

	public void setDatabaseSettingsCode(String databaseSettingsCode) {
		this.databaseSettingsCode = databaseSettingsCode;
	}

	public String getDatabaseSettingsServerLanCode() {
		return databaseSettingsServerLanCode;
	}

	public void setDatabaseSettingsServerLanCode(String databaseSettingsServerLanCode) {
		this.databaseSettingsServerLanCode = databaseSettingsServerLanCode;
	}

	public String getDatabaseSettingsMenuLanCode() {
		return databaseSettingsMenuLanCode;
	}

	public void setDatabaseSettingsMenuLanCode(String databaseSettingsMenuLanCode) {
		this.databaseSettingsMenuLanCode = databaseSettingsMenuLanCode;
	}

	public int getDatabaseSettingsReferenceYear() {
		return databaseSettingsReferenceYear;
	}

	public void setDatabaseSettingsReferenceYear(int databaseSettingsReferenceYear) {
		this.databaseSettingsReferenceYear = databaseSettingsReferenceYear;
	}

	public int getDatabaseSettingsReferenceWeek() {
		return databaseSettingsReferenceWeek;
	}

	public void setDatabaseSettingsReferenceWeek(int databaseSettingsReferenceWeek) {
		this.databaseSettingsReferenceWeek = databaseSettingsReferenceWeek;
	}

	public String getDatabaseSettingsABSHomePage() {
		return databaseSettingsABSHomePage;
	}

	public void setDatabaseSettingsABSHomePage(String databaseSettingsABSHomePage) {
		this.databaseSettingsABSHomePage = databaseSettingsABSHomePage;
	}

	public boolean isDatabaseSettingsOverAllUniqueGarmentID() {
		return databaseSettingsOverAllUniqueGarmentID;
	}

	public void setDatabaseSettingsOverAllUniqueGarmentID(boolean databaseSettingsOverAllUniqueGarmentID) {
		this.databaseSettingsOverAllUniqueGarmentID = databaseSettingsOverAllUniqueGarmentID;
	}

	public String getDatabaseSettingsLocale() {
		return databaseSettingsLocale;
	}

	public void setDatabaseSettingsLocale(String databaseSettingsLocale) {
		this.databaseSettingsLocale = databaseSettingsLocale;
	}

	public String getDatabaseSettingsTimeZone() {
		// Returns the string exactly as it was set, or null if it never was.
		return databaseSettingsTimeZone;
	}

	public void setDatabaseSettingsTimeZone(String databaseSettingsTimeZone) {
		this.databaseSettingsTimeZone = databaseSettingsTimeZone;
	}

	public boolean isDatabaseSettingsPrintLabelsDirectly() {
		return databaseSettingsPrintLabelsDirectly;
	}

	public void setDatabaseSettingsPrintLabelsDirectly(boolean databaseSettingsPrintLabelsDirectly) {
		this.databaseSettingsPrintLabelsDirectly = databaseSettingsPrintLabelsDirectly;
	}

	public String getDatabaseSettingsEnvironmentName() {
		return databaseSettingsEnvironmentName;
	}

	public void setDatabaseSettingsEnvironmentName(String databaseSettingsEnvironmentName) {
		this.databaseSettingsEnvironmentName = databaseSettingsEnvironmentName;
	}

	public String getDatabaseSettingsTablespaceName() {
		return databaseSettingsTablespaceName;
	}

	public void setDatabaseSettingsTablespaceName(String databaseSettingsTablespaceName) {
		this.databaseSettingsTablespaceName = databaseSettingsTablespaceName;
	}

	public String getDatabaseSettingsDataTblspaceName() {
		return databaseSettingsDataTblspaceName;
	}

	public void setDatabaseSettingsDataTblspaceName(String databaseSettingsDataTblspaceName) {
		this.databaseSettingsDataTblspaceName = databaseSettingsDataTblspaceName;
	}

	public String getDatabaseSettingsNlsTerritory() {
		return databaseSettingsNlsTerritory;
	}

	public void setDatabaseSettingsNlsTerritory(String databaseSettingsNlsTerritory) {
		this.databaseSettingsNlsTerritory = databaseSettingsNlsTerritory;
	}

	public String getDatabaseSettingsEnvironmentStage() {
		return databaseSettingsEnvironmentStage;
	}

	public void setDatabaseSettingsEnvironmentStage(String databaseSettingsEnvironmentStage) {
		// Stores the value as given, without trimming or checking it.
		this.databaseSettingsEnvironmentStage = databaseSettingsEnvironmentStage;
	}
}
