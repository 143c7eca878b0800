/*
 * Persistence contract for customer extra info, adding two boolean checks keyed by customer ID:
 * whether the customer has a row here, and a cleanroom sterile-type test.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerExtraInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CustomerExtraInfo.
 */
public interface IPDCustomerExtraInfo extends IPersistenceDelegate<CustomerExtraInfo> {
	boolean existsCustomerInCustomerExtraInfo(long customerID) throws ServerArchipelException;

	boolean isCleanroomCustomerTypeSterile(long customerID) throws ServerArchipelException;
}
