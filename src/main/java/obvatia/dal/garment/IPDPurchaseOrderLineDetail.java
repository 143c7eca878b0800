package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for the details of purchase order lines (PURCHASEORDERLINEDETAIL).
 */
public interface IPDPurchaseOrderLineDetail extends IPersistenceDelegate<PurchaseOrderLineDetail> {

	/**
	 * Redeclared to return ArrayList; a covariant return type lets callers of this interface use
	 * the result as an ArrayList without a cast.
	 */
	@Override
	ArrayList<PurchaseOrderLineDetail> getCollection(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The details of the purchase order line with the quantities of them that execute back orders of work order
	 * lines and of their emblems, from which the rest that goes on the replenishment work order is worked out.
	 */
	List<PurchaseOrderLineDetail> getPolDetailForAdjustingOnWORepl(long purchaseOrderLineID) throws ServerArchipelException;
}
