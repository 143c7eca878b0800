/*
 * Extends the child-object delegate for AggSupplierOrderingTerms with yes/no checks, keyed either
 * by a level and parent ID or by a single ID. It also adds three purchase-requisition queries,
 * each keyed by a stock room and a supplier and returning ordering-term DTOs, and an int transport
 * charge percentage read per terms ID.
 */
package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the ordering terms of a supplier model, product or product size.
 */
public interface IPDAggSupplierOrderingTerms extends IPDPOChild<AggSupplierOrderingTerms> {

	boolean existActiveOrderingTermsForLevelParent(int level, long parentID) throws ServerArchipelException;

	/**
	 * The model, product and product-size variants share one signature and return type, so a
	 * caller chooses the variant by method name, not by argument.
	 */
	ArrayList<DTOSupplierOrderingTerm> getSupplierModelOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID) throws ServerArchipelException;

	ArrayList<DTOSupplierOrderingTerm> getSupplierProductOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID) throws ServerArchipelException;

	ArrayList<DTOSupplierOrderingTerm> getSupplierProductSizeOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID) throws ServerArchipelException;

	int getTransportChargePercentage(long aggSupplierOrderingTermsID) throws ServerArchipelException;

	boolean existsSupplierOrderingTermsForDelDay(long id) throws ServerArchipelException;
}
