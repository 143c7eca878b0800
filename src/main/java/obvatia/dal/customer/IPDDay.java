package obvatia.dal.customer;

import obvatia.bl.customer.Day;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for Day.
 */
public interface IPDDay extends IPersistenceDelegate<Day> {
	ArrayList<Day> getAllDaysFullInfo() throws ServerArchipelException;

	/**
	 * Loads the day from the cached days; without logging when it is not found.
	 */
	void loadInfo(Day obj, boolean logNoDataFoundException) throws ServerArchipelException;

	/**
	 * The day number is passed as a byte, so only values from -128 to 127 fit.
	 */
	long getID(byte dayNumber) throws ServerArchipelException;

	List<Day> getDeliveryDaysForOrderDeadLine(long plantID) throws ServerArchipelException;

	List<Day> getDaysForPlantOperatingHours(long plantID) throws ServerArchipelException;

	/**
	 * Keyed by day ID, while getID maps a day number to an ID.
	 */
	String getDayDescription(long dayID) throws ServerArchipelException;
}
