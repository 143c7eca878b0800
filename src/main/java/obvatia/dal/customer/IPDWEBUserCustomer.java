/*
 * Adds one query to the child-object persistence contract for WEBUserCustomer: a list of IDs keyed
 * by a web user ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.WEBUserCustomer;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for WEBUserCustomer.
 */
public interface IPDWEBUserCustomer extends IPDPOChild<WEBUserCustomer> {
	List<Long> getWebUserCustomerIDs(long webUserID) throws ServerArchipelException;
}
