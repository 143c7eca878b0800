/*
 * Declares the persistence contract for Language on top of IPersistenceDelegate, with lookups by
 * customer, code, plant code and id, plus cached mappings that the refresh and reset methods
 * rebuild or clear. All methods except reset declare ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Map;

public interface IPDLanguage extends IPersistenceDelegate<Language>{
	
	/**
	 * Declares no checked exception, unlike every other method here.
	 */
	public void reset();
	
	public Language getLanguageForCustomer(long customerId) throws ServerArchipelException;

	ArrayList<Language> loadCollection(SelectionCriteria selectCriteria) throws ServerArchipelException;

	Language getDefaultLanguageForMenu(String code) throws ServerArchipelException;

	ArrayList<Language> getAllLanguagesForCode(String string,String allAvailableLanguagesAsCommaSeparatedString) throws ServerArchipelException;

	Language getLanguageForCode(String code) throws ServerArchipelException;

	Language getLanguageCode(long langID) throws ServerArchipelException;

	/**
	 * Together with refreshLicenseLanguageIDToLanguage, this method lets callers rebuild cached
	 * language data after the underlying records change.
	 */
	void refreshLanguageCache() throws ServerArchipelException;

	Language getLanguageForPlantCode(String plantCode) throws ServerArchipelException;

	/**
	 * Returns a Map from Long license language ids to Language objects.
	 */
	Map<Long, Language> getLicenseLanguageIDToLanguage() throws ServerArchipelException;
	
	void refreshLicenseLanguageIDToLanguage() throws ServerArchipelException;
}
