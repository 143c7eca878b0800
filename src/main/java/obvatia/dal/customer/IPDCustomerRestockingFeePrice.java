package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for CustomerRestockingFeePrice.
 */
public interface IPDCustomerRestockingFeePrice extends IPDPOChild<CustomerRestockingFeePrice> {
	/** The customer's restocking fee valid on the date; null when none has started. */
	CustomerRestockingFeePrice getActualPrice(long customerID, Date date) throws ServerArchipelException;
}
