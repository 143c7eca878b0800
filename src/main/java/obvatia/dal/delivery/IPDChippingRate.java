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

	/** The chipping rate of the product, size and finishing method in the business unit's week; -1 when it has none. */
	int getChippingRate(long businessUnitID, int week, int year, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;
}
