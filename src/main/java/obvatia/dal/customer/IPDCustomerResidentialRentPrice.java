/*
 * Persistence contract for customer residential rent prices, adding one delete-all call keyed by a
 * single long ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerResidentialRentPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CustomerResidentialRentPrice.
 */
public interface IPDCustomerResidentialRentPrice extends IPersistenceDelegate<CustomerResidentialRentPrice> {
	void deleteAllForResidentialRentPLPC(long id) throws ServerArchipelException;
}
