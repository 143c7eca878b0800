package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Map;

/**
 * Persistence contract for the licence languages (LICENSE_LANGUAGES), kept as Language objects.
 */
public interface IPDLicenseLanguage extends IPersistenceDelegate<Language> {

	/**
	 * Loads the licence languages that match the selection criteria.
	 */
	ArrayList<Language> loadCollection(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Reloads the licence language cache from the store.
	 */
	void refreshLicenseLanguageCache() throws ServerArchipelException;

	/**
	 * Licence language IDs by language code.
	 */
	Map<String, Long> getLicenseLanguagesIDs();

	/**
	 * Whether the licence language is already stored.
	 */
	boolean existsLicenseLanguage(Language licenseLanguage) throws ServerArchipelException;
}
