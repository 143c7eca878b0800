package obvatia.dal.delivery;

import obvatia.bl.delivery.ChippingRate;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber2;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ChippingRate.
 */
public interface IPDChippingRate extends IPersistenceDelegate<ChippingRate> {

	/**
	 * The week and year of the chipping rates of the business unit.
	 */
	DTONumber2 getWeekAndYear(long businessUnitID) throws ServerArchipelException;
}
