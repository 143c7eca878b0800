package obvatia.dal.customer;

import obvatia.bl.customer.WEBUserCustomer;
import obvatia.dal.IPDPOChild;

/**
 * Persistence contract for WEBUserCustomer.
 */
public interface IPDWEBUserCustomer extends IPDPOChild<WEBUserCustomer> {
}
