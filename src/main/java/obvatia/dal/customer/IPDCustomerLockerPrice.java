package obvatia.dal.customer;

import obvatia.bl.customer.CustomerLockerPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for CustomerLockerPrice.
 */
public interface IPDCustomerLockerPrice extends IPDPOChild<CustomerLockerPrice> {
	/** The customer's locker prices of the type (1 rent, 2 service). */
	List<CustomerLockerPrice> loadAll(long customerID, int priceType) throws ServerArchipelException;
}
