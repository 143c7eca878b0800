package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence contract for the purchase requisitions (PURCHASEREQUISITION) and for the requisitions that the back orders
 * of work order lines and of their emblems ask for.
 */
public interface IPDPurchaseRequisition extends IPersistenceDelegate<PurchaseRequisition> {

	/**
	 * New requisitions (category 1) for what the back orders of the open work order lines processed in the criteria's
	 * stock room (of the criteria's type of merchandise) have open beyond what they filled, what requisitions cover and
	 * what purchase orders execute: one per product, size, grade, prewash, unique coding and modifications, for the
	 * supplier of the product size's supplier product, else the stock room's default supplier of the product and size.
	 */
	ArrayList<PurchaseRequisition> buildWOLPurchaseRequisitions(long legalEntityID, SelectionCriteria sc) throws ServerArchipelException;

	/** As buildWOLPurchaseRequisitions, for the back orders of the emblems of the work order lines (category 2). */
	ArrayList<PurchaseRequisition> buildWOLEmblemPurchaseRequisitions(long legalEntityID, SelectionCriteria sc) throws ServerArchipelException;

	/** The requisitions of work order lines (category 1) that the criteria select. */
	ArrayList<PurchaseRequisition> getExistingPurchaseRequisitionsWOL(SelectionCriteria sc) throws ServerArchipelException;

	/** The requisitions of emblems of work order lines (category 2) that the criteria select. */
	ArrayList<PurchaseRequisition> getExistingPurchaseRequisitionsWOLEmblem(SelectionCriteria sc) throws ServerArchipelException;

	/** The requisition with its supplier, product, size, grade and modifications loaded. */
	PurchaseRequisition getDetailedPurchaseRequisition(long purchaseRequisitionID) throws ServerArchipelException;

	/** The requisitions that the criteria select, with their supplier product size and price terms loaded. */
	ArrayList<PurchaseRequisition> getAllPurchaseRequisitions(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The quantity to order of the aggregate of the term: the requisitions of its ordering terms, stock room, delivery
	 * days and price terms level, of all users or only of the current user.
	 */
	int getAggregatedPurchaseRequisitionQty(DTOSupplierOrderingTerm dto, boolean allUsers) throws ServerArchipelException;

	/** Whether another user than the current one has a requisition of the ordering terms, stock room, supplier and delivery days. */
	boolean existsAggregatedPurchaseRequisitionOtherUser(long supplierOrderingTermID, long stockRoomID, long supplierID, int deliveryDays)
			throws ServerArchipelException;
}
