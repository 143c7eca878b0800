/*
 * Persistence contract for customer billing info, with one extra write that sets a statement
 * cut-off date for a customer ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for CustomerBillingInfo.
 */
public interface IPDCustomerBillingInfo extends IPersistenceDelegate<CustomerBillingInfo> {
	void updateStatementCutOffDate(long custID, Date cutOffDate) throws ServerArchipelException;
}
