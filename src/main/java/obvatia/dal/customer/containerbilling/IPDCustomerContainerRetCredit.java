/*
 * Declares customer-specific container return credits as an IPDPOChild, in the same shape as
 * IPDCustomerContainerDelPrice. It offers an active lookup by bill and date, a per-customer
 * listing typed as CustomerContainerPrice, and creation under a parent id.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.CustomerContainerPrice;
import obvatia.bl.customer.containerbilling.CustomerContainerRetCredit;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

/**
 * Persistence contract for CustomerContainerRetCredit.
 */
public interface IPDCustomerContainerRetCredit extends IPDPOChild<CustomerContainerRetCredit> {
	CustomerContainerRetCredit getActivePriceFromCustomerSpecific(long containerBillPerCustomerId, java.sql.Date currentDate) throws ServerArchipelException;

	List<CustomerContainerPrice> getCustomerSpecificContainerRetCreditForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException;

	/**
	 * Throws SQLException rather than ServerArchipelException, as the delivery-price counterpart
	 * does.
	 */
	long createCustomerContainerRetCredit(CustomerContainerRetCredit customerContRetCredit, long parentID) throws SQLException;
}
