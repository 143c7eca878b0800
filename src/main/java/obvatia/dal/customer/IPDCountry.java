package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Country.
 */
public interface IPDCountry extends IPersistenceDelegate<Country> {

	/**
	 * The country of the plant of the stock room.
	 */
	Country getCountryForStockroom(long stockroomID) throws ServerArchipelException;

	/**
	 * Keyed by customer; the country is not passed.
	 */
	Country getCountryOfCustomer(long customerID) throws ServerArchipelException;

	/**
	 * The ID of the default currency of the country.
	 */
	long getCurrencyIdForCountry(long countryID) throws ServerArchipelException;

	/**
	 * The country whose tax definitions apply.
	 */
	Country getTaxableCountry() throws ServerArchipelException;

	/**
	 * Overload for a given country ID. The flag is set per call and is about the case where no
	 * data is found.
	 */
	Country getTaxableCountry(long countryID, boolean logNoDataFound) throws ServerArchipelException;
}
