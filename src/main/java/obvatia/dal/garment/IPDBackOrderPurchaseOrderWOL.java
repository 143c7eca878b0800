package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderPurchaseOrderWOL;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the links of purchase order line details to the back order executions of work order lines
 * that they order (BACKORDERPURCHASEORDERWOL).
 */
public interface IPDBackOrderPurchaseOrderWOL extends IPersistenceDelegate<BackOrderPurchaseOrderWOL> {
}
