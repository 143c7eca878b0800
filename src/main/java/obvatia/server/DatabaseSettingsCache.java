package obvatia.server;

import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.session.DatabaseSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSServerConfigurationManager;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Keeps the DATABASESETTINGS row (company code, languages, locale and time zone, reference week,
 * tablespaces) and the switch for the extra scan logging that a diagnostics session turns on. The
 * row is read at the start (AppServer.setAppServerDetails), or at the first question before that:
 * the server session asks for the server language while it is being made.
 */
@Service
public class DatabaseSettingsCache implements IDatabaseSettingsCache, IABSServerConfigurationManager {
	private static final Logger log = Logger.getLogger(DatabaseSettingsCache.class);

	private ApplicationAccessMgr applicationAccessMgr;

	/**
	 * volatile so that a row loaded on one thread is seen on others without locking. Two threads
	 * may both load it at first use, and the later assignment stays.
	 */
	private volatile DatabaseSettings databaseSettings;
	/**
	 * volatile so that a switch made by a diagnostics session is seen at the next read on any
	 * thread.
	 */
	private volatile boolean scansExtraloggingEnabled;

	/**
	 * Reads the row again each time it is called. It can also reload a row that is already cached.
	 */
	public void loadDatabaseSettings() throws ServerArchipelException {
		log.info("loadDatabaseSettings started");
		// A single assignment, so readers see either the old row or the new one, never a mix.
		databaseSettings = applicationAccessMgr.getDatabaseSettings();
		log.info("loadDatabaseSettings completed");
	}

	private DatabaseSettings getSettings() {
		// If the read fails, the field stays null, so the next call tries again. The checked
		// exception is wrapped because the getters do not declare it.
		if (databaseSettings == null) {
			try {
				loadDatabaseSettings();
			} catch (ServerArchipelException e) {
				throw new IllegalStateException("Cannot read the database settings: " + e.getMessage(), e);
			}
		}
		return databaseSettings;
	}

	/**
	 * The company code of DATABASESETTINGS.
	 */
	@Override
	public String getCompanyShortName() {
		return getSettings().getDatabaseSettingsCode();
	}

	/**
	 * The company code followed by the menu language code: "ABC" and "EN" give "ABCEN".
	 */
	@Override
	public String getCompanyCodeAndLanguage() {
		// A null part is appended as the text "null".
		return getSettings().getDatabaseSettingsCode() + getSettings().getDatabaseSettingsMenuLanCode();
	}

	/**
	 * The locale ("en_US") and the time zone ("Europe/Berlin"), in this order.
	 */
	@Override
	public ArrayList<String> getDatabaseSettingsLocaleAndTimezone() {
		// Locale first, then time zone; callers read the entries by position.
		ArrayList<String> localeAndTimezone = new ArrayList<>(2);
		localeAndTimezone.add(getSettings().getDatabaseSettingsLocale());
		localeAndTimezone.add(getSettings().getDatabaseSettingsTimeZone());
		return localeAndTimezone;
	}

	public Locale getCustomerLocale() {
		String locale = getSettings().getDatabaseSettingsLocale();
		// "en_US" becomes "en-US" because forLanguageTag reads only hyphens. With no locale set,
		// the JVM default is used.
		return locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
	}

	@Override
	public String getDatabaseSettingsServerLanCode() {
		return getSettings().getDatabaseSettingsServerLanCode();
	}

	@Override
	public int getReferenceYear() {
		return getSettings().getDatabaseSettingsReferenceYear();
	}

	@Override
	public int getReferenceWeek() {
		return getSettings().getDatabaseSettingsReferenceWeek();
	}

	@Override
	public boolean isDatabaseSettingsOverAllUniqueGarmentID() {
		return getSettings().isDatabaseSettingsOverAllUniqueGarmentID();
	}

	public String getTablespaceName() {
		return getSettings().getDatabaseSettingsTablespaceName();
	}

	public String getDataTblspaceName() {
		return getSettings().getDatabaseSettingsDataTblspaceName();
	}

	public boolean isScansExtraloggingEnabled() {
		return scansExtraloggingEnabled;
	}

	/**
	 * This only flips the flag; the cached row is not touched.
	 */
	public void enableScansExtralogging(boolean enable) {
		scansExtraloggingEnabled = enable;
		log.info("Extra logging of scans " + (enable ? "enabled" : "disabled"));
	}
}
