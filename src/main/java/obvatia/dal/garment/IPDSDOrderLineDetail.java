package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * The details of the lines of stock delivery work orders (SDORDERLINEDETAIL): for whom and how many
 * of a line, as the details of the internal purchase order line say.
 */
public interface IPDSDOrderLineDetail extends IPersistenceDelegateBasic {

	/** A detail of the work order line copied from the purchase order line detail; its ID. */
	long createSDOrderLineForPOLineDetail(long workOrderLineID, PurchaseOrderLineDetail detail) throws ServerArchipelException;
}
