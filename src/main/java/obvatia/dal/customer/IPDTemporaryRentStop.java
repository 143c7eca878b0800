/*
 * Adds one date-range query to the generic TemporaryRentStop delegate.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.TemporaryRentStop;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for TemporaryRentStop.
 */
public interface IPDTemporaryRentStop extends IPersistenceDelegate<TemporaryRentStop> {
	/**
	 * Takes the same parameters as the delivery stop version in IPDTemporaryDeliveryStop, but
	 * returns a raw ArrayList instead of ArrayList<String>.
	 */
	ArrayList allDatesFortemporaryRentStopForRent(long customerID, long productID, long sizeDefID, long finMethID, long dipID, Date startDate, Date endDate) throws ServerArchipelException;
}
