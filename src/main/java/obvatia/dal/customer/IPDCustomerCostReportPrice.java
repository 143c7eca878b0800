/*
 * Child-object persistence for customer cost report prices, adding a date-based price lookup under
 * a parent ID that returns the shared IPOPrice interface.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerCostReportPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for CustomerCostReportPrice.
 */
public interface IPDCustomerCostReportPrice extends IPDPOChild<CustomerCostReportPrice> {
	IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException;
}
