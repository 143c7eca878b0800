package obvatia.dal.customer;

import obvatia.bl.customer.CountryPostalInfo;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CountryPostalInfo.
 */
public interface IPDCountryPostalInfo extends IPersistenceDelegate<CountryPostalInfo> {
}
