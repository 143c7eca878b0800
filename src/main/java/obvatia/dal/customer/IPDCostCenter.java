package obvatia.dal.customer;

import obvatia.bl.customer.CostCenter;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for CostCenter.
 */
public interface IPDCostCenter extends IPersistenceDelegate<CostCenter> {
	/**
	 * The link ID comes before the customer ID; the two longs are easy to swap.
	 */
	ArrayList getHistoryCostCenter(long distPointLinkID, long custId) throws ServerArchipelException;

	/**
	 * The cost center of the first distribution point (by ID) of the product list line's customer that
	 * has the line's product, size and finishing method in its product list; null when none has.
	 */
	CostCenter getFirstCostCenterForPLPC(obvatia.bl.customer.ProductListPerCustomer plpc) throws ServerArchipelException;

	/** The customer's first cost center (by code); null when it has none. */
	CostCenter getDefaultCostCenter(long customerID) throws ServerArchipelException;

	/**
	 * Returns an Address from the cost center delegate. The type is written in full because it is
	 * not imported here.
	 */
	obvatia.bl.customer.Address getDefaultAddressForCostCenter(long customerID) throws ServerArchipelException;
}
