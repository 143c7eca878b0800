/*
 * Declares lookups of a customer's stock-charge data by customer id, returning either the whole
 * CustomerStockChargeInfo or only its int charge type.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerStockChargeInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCustomerStockChargeInfo extends IPersistenceDelegate<CustomerStockChargeInfo> {

	public CustomerStockChargeInfo getCustomerStockChargeInfo(long customerId) throws ServerArchipelException;

	public int getStockChargeType(long customerId) throws ServerArchipelException;

}
