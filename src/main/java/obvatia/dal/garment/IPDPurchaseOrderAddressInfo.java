package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the addresses that purchase orders ship to (PURCHASEORDERADDRESSINFO).
 */
public interface IPDPurchaseOrderAddressInfo extends IPersistenceDelegate<PurchaseOrderAddressInfo> {
}
