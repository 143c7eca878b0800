/*
 * Child-object persistence for customer Stmt handling prices, adding a price lookup by parent ID
 * and date that returns the shared IPOPrice interface.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerStmtHandlingPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for CustomerStmtHandlingPrice.
 */
public interface IPDCustomerStmtHandlingPrice extends IPDPOChild<CustomerStmtHandlingPrice> {
	IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException;
}
