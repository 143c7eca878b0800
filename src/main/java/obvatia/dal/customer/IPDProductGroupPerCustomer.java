/*
 * Extends the generic ProductGroupPerCustomer delegate with a create step and a check, both taking
 * a destination ProductListPerCustomer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductGroupPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ProductGroupPerCustomer.
 */
public interface IPDProductGroupPerCustomer extends IPersistenceDelegate<ProductGroupPerCustomer> {
	/**
	 * Takes currentSysUserID alongside the destination and returns nothing, so failures show only
	 * as ServerArchipelException.
	 */
	void createProductGroupForDestinationPLPC(ProductListPerCustomer destPlpc, long currentSysUserID) throws ServerArchipelException;

	boolean doesBusinessUnitActivityExists(ProductListPerCustomer destPlpc) throws ServerArchipelException;
}
