package obvatia.dal.garment;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * The links between the lines of internal purchase orders and the lines of the stock delivery
 * work orders made from them (IPOLINESDOLINE).
 */
public interface IPDIPOLineSDOLine extends IPersistenceDelegateBasic {

	/** Links the work order line of the stock delivery work order to the internal purchase order line; the link's ID. */
	long createIPOLineSDOLine(long workOrderID, long workOrderLineID, long purchaseOrderLineID) throws ServerArchipelException;
}
