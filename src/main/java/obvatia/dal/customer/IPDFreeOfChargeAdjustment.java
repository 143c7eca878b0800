/*
 * Persistence contract for free-of-charge adjustments, adding an int amount lookup keyed by the ID
 * of a product list per distribution point.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.FreeOfChargeAdjustment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for FreeOfChargeAdjustment.
 */
public interface IPDFreeOfChargeAdjustment extends IPersistenceDelegate<FreeOfChargeAdjustment> {
	int getFreeOfChargeAmountPerPLPDip(long productListPerDistrPointID) throws ServerArchipelException;
}
