/*
 * Extends the generic delegate for NonBusinessDay with lookups by customer, department and stock
 * room and with bulk additions. Every added method throws ServerArchipelException and takes dates
 * as java.sql.Date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for NonBusinessDay.
 */
public interface IPDNonBusinessDay extends IPersistenceDelegate<NonBusinessDay> {
	ArrayList getClosedDaysForCustomer(long customerID, Date startDate, Date endDate) throws ServerArchipelException;

	NonBusinessDay getDepartmentNonBusinessDay(Department department, Date date) throws ServerArchipelException;

	/**
	 * The raw ArrayList leaves the element type unchecked at compile time.
	 */
	void storeAllNonBusinessDays(ArrayList list) throws ServerArchipelException;

	int addNonBusinessDaysForProcessingBU(int days, long plantID, Date date) throws ServerArchipelException;

	/**
	 * Same shape as the processing business unit variant above, but keyed by a stock room ID.
	 */
	int addNonBusinessDaysForStockroom(int days, long stockRoomID, Date date) throws ServerArchipelException;

	/**
	 * The non-business days of the stock room in the year.
	 */
	ArrayList getStockroomCollection(long stockroomID, int year) throws ServerArchipelException;
}
