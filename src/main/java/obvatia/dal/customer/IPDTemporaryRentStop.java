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
	ArrayList allDatesFortemporaryRentStopForRent(long id, long id2, long id3, long id4, long id5, Date date, Date date2) throws ServerArchipelException;
}
