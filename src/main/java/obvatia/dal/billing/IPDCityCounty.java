package obvatia.dal.billing;

import obvatia.bl.billing.CityCounty;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the city and county tax authorities (CITYCOUNTY).
 */
public interface IPDCityCounty extends IPersistenceDelegate<CityCounty> {
}
