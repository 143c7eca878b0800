/*
 * Declares customer-specific container delivery prices as children of a parent record through
 * IPDPOChild. It offers an active-price lookup for a bill and a date, a per-customer listing, and
 * creation under a parent id.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.CustomerContainerDelPrice;
import obvatia.bl.customer.containerbilling.CustomerContainerPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

/**
 * Persistence contract for CustomerContainerDelPrice.
 */
public interface IPDCustomerContainerDelPrice extends IPDPOChild<CustomerContainerDelPrice> {
	CustomerContainerDelPrice getActivePriceFromCustomerSpecific(long containerBillPerCustomerId, Date currentDate) throws ServerArchipelException;

	List<CustomerContainerPrice> getCustomerSpecificContainerDelPricesForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException;

	/**
	 * Unlike the lookups, creation throws SQLException directly and returns the new record's id as
	 * a long.
	 */
	long createCustomerContainerDelPrice(CustomerContainerDelPrice customerContDelPrice, long parentID) throws SQLException;
}
