/*
 * Persistence contract for customer EDI info, adding a boolean existence check keyed by customer
 * ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerEDIInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CustomerEDIInfo.
 */
public interface IPDCustomerEDIInfo extends IPersistenceDelegate<CustomerEDIInfo> {
	boolean existsCustomerEDIInfo(long customerID) throws ServerArchipelException;
}
