package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

import java.sql.Date;

/**
 * The periods in which no garment rent is charged to a customer.
 */
public interface IPDTemporaryGarmentRentStop extends IABSInjectable {

	/**
	 * Whether the date lies in a garment rent stop period of the customer.
	 */
	boolean isDateInStopPeriod(long customerID, Date date) throws ServerArchipelException;
}
