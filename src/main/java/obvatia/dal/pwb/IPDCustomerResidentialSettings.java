package obvatia.dal.pwb;

import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the residential settings of the customers (CUSTOMERRESIDENTIALSETTINGS).
 */
public interface IPDCustomerResidentialSettings extends IPersistenceDelegate<CustomerResidentialSettings> {
}
