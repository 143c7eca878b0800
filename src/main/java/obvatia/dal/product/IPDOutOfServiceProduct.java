/*
 * Adds to the generic OutOfServiceProduct delegate a check and a delete, both keyed by a
 * stock-reservation-per-grade ID; only the check declares ServerArchipelException.
 */
package obvatia.dal.product;

import obvatia.bl.product.OutOfServiceProduct;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for OutOfServiceProduct objects.
 */
public interface IPDOutOfServiceProduct extends IPersistenceDelegate<OutOfServiceProduct> {

	boolean isOutOfServiceSRG(long srgID) throws ServerArchipelException;

	void deleteOutOfServiceProductForStockReservationPerGradeId(long stockReservationPerGradeId);
}
