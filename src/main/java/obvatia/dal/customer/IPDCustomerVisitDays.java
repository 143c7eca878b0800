package obvatia.dal.customer;

import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The visit days of a customer per delivery scheme.
 */
public interface IPDCustomerVisitDays extends IPersistenceDelegateBasic {

	/**
	 * The customer's active delivery schemes, each with its frequency, offset week and visit days (Day, by day
	 * number); only the days on which the department is delivered when departmentID > 0, and only the days of
	 * the type of merchandise when typeOfMerchandise > 0. Empty when the customer has none.
	 */
	ArrayList<CustomerDeliverySchemePerWeek> getVisitDaysPerScheme(long customerID, long departmentID, int typeOfMerchandise) throws ServerArchipelException;
}
