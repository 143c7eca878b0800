/*
 * Declares the activity persistence contract on top of the generic Activity delegate: one lookup
 * keyed by a product ID and a weighing category ID, and one list query over a business unit, a
 * customer number range and an int value.
 */
package obvatia.dal.product;

import java.util.List;
import obvatia.bl.product.Activity;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Activity objects.
 */
public interface IPDActivity extends IPersistenceDelegate<Activity> {

	long getActivityDefined(long productID, long weighingCategoryID) throws ServerArchipelException;

	List<Activity> getAllActivitiesForInternalProcessingBU(long businessUnitID, long minCustomerNumber, long maxCustomerNumber, int ssInternalBU)
			throws ServerArchipelException;
}
