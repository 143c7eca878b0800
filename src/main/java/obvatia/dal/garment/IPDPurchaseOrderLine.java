package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the business layer calls on the delegate of the purchase order lines (PDPurchaseOrderLine).
 */
public interface IPDPurchaseOrderLine extends IPersistenceDelegate<PurchaseOrderLine> {

	/** Whether a line of the purchase order is not completed yet: less received and cancelled than ordered. */
	boolean existsLinesNotCompleted(long purchaseOrderHeaderID) throws ServerArchipelException;

	/** The lines of the purchase order, by line number. */
	ArrayList<PurchaseOrderLine> getPurchaseOrderLineForPOH(long purchaseOrderHeaderID) throws ServerArchipelException;
}
