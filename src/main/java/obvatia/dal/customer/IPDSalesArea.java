/*
 * Adds two lookups by customer ID to the generic SalesArea delegate.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SalesArea;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for SalesArea.
 */
public interface IPDSalesArea extends IPersistenceDelegate<SalesArea> {
	/**
	 * Returns a SalesArea object; the bill-to variant below returns only a String.
	 */
	SalesArea getSalesAreaCodeForCustomer(long customerID) throws ServerArchipelException;

	String getSalesAreaCodeForBillToCustomer(long customerID) throws ServerArchipelException;
}
