/*
 * Persistence contract for customer inventory counts. One query returns a list of dates for a
 * customer and a count date, a second loads the counts for a given list of dates, and a third
 * saves a batch of counts for a customer and count date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerInventoryCount;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for CustomerInventoryCount.
 */
public interface IPDCustomerInventoryCount extends IPersistenceDelegate<CustomerInventoryCount> {
	ArrayList<Date> getLast6BagTagsDatesForCustomer(long customerID, Date countDate) throws ServerArchipelException;

	List<CustomerInventoryCount> getCustomerInventoryCountForDates(ArrayList<Date> dates, long customerId, Date countDate) throws ServerArchipelException;

	void saveCustomerInventoryCount(long customerID, Date countDate, ArrayList<CustomerInventoryCount> cicArray) throws ServerArchipelException;
}
