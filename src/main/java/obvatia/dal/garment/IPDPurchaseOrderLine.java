package obvatia.dal.garment;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.garment.DTOPurchaseOrderLine;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the business layer calls on the delegate of the purchase order lines (PDPurchaseOrderLine).
 */
public interface IPDPurchaseOrderLine extends IPersistenceDelegate<PurchaseOrderLine> {

	/** Whether a line of the purchase order is not completed yet: less received and cancelled than ordered. */
	boolean existsLinesNotCompleted(long purchaseOrderHeaderID) throws ServerArchipelException;

	/** The lines of the purchase order, by line number. */
	ArrayList<PurchaseOrderLine> getPurchaseOrderLineForPOH(long purchaseOrderHeaderID) throws ServerArchipelException;

	/**
	 * The lines of the purchase order to check in, by line number, with what each still has to receive (ordered less
	 * cancelled and received); showIncomplete: only the lines that have something to receive.
	 */
	List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromPO(long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException;

	/**
	 * As getCollectionForCheckInItemsFromPO, for an internal purchase order: what a line still has to receive is what the
	 * supplying stock room shipped for it (STOCKTRANSFERLINE) less what was received.
	 */
	List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromInternalPO(long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException;
}
