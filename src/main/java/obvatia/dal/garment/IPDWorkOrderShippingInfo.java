package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.bl.garment.WorkOrderShippingInfo;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * The addresses that work orders ship to (WORKORDERSHIPPINGINFO).
 */
public interface IPDWorkOrderShippingInfo extends IPersistenceDelegateBasic {

	/** A new shipping info of the work order with the address of the purchase order's address info. */
	WorkOrderShippingInfo createWOShippingInfoFromPOAddressInfo(long workOrderID, PurchaseOrderAddressInfo addressInfo) throws ServerArchipelException;
}
