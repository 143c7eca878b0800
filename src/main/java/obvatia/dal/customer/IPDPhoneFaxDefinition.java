/*
 * Adds one country-keyed query to the generic PhoneFaxDefinition delegate.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PhoneFaxDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for PhoneFaxDefinition.
 */
public interface IPDPhoneFaxDefinition extends IPersistenceDelegate<PhoneFaxDefinition> {
	/**
	 * Returns a typed List rather than one object, so a country can yield several definitions.
	 */
	List<PhoneFaxDefinition> getDefaultPhoneFaxDefinition(long countryID) throws ServerArchipelException;
}
