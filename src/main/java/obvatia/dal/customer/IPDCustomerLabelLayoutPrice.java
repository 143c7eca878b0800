package obvatia.dal.customer;

import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for CustomerLabelLayoutPrice.
 */
public interface IPDCustomerLabelLayoutPrice extends IPDPOChild<CustomerLabelLayoutPrice> {
	/**
	 * The customer's label layout prices of the type code.
	 */
	List<CustomerLabelLayoutPrice> loadAll(long customerID, int type) throws ServerArchipelException;

	/**
	 * The customer's label layout prices of the two type codes.
	 */
	List<CustomerLabelLayoutPrice> loadAll(long customerID, int type, int secondType) throws ServerArchipelException;
}
