package obvatia.dal.customer;

import obvatia.bl.customer.CustomerInsurancePrice;
import obvatia.dal.IPDPOChild;

/**
 * Persistence contract for CustomerInsurancePrice.
 */
public interface IPDCustomerInsurancePrice extends IPDPOChild<CustomerInsurancePrice> {
}
