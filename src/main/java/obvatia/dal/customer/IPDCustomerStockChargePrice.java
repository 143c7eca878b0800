package obvatia.dal.customer;

import obvatia.bl.customer.CustomerStockChargePrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for CustomerStockChargePrice.
 */
public interface IPDCustomerStockChargePrice extends IPDPOChild<CustomerStockChargePrice> {
}
