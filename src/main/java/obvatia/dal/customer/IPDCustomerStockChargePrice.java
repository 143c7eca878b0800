package obvatia.dal.customer;

import obvatia.bl.customer.CustomerStockChargePrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for CustomerStockChargePrice.
 */
public interface IPDCustomerStockChargePrice extends IPDPOChild<CustomerStockChargePrice> {
	/** The customer's stock charge price valid on the date; null when none has started. */
	CustomerStockChargePrice getActualPrice(long customerID, Date date) throws ServerArchipelException;
}
