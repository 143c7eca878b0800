package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseRequisition;
import obvatia.exceptions.ServerArchipelException;

/**
 * Finds the supplier's price terms and purchase price of a purchase requisition.
 */
public interface IPurchaseRequisitionPriceFinder {

	/** Sets the price terms that apply to the requisition (none: null) and their purchase price (none: 0). */
	void fillPrice(PurchaseRequisition pReq) throws ServerArchipelException;

	/** As fillPrice, for the quantity of the whole aggregate that the requisition is ordered with. */
	void recalculatePrice(int aggregateQuantity, PurchaseRequisition pReq) throws ServerArchipelException;
}
