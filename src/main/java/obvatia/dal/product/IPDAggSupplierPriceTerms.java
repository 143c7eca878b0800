/*
 * Extends the child-object delegate for AggSupplierPriceTerms with a collection read that takes
 * both selection and ordering criteria, and with queries for purchase requisitions. Most lookups
 * are keyed by an int level and a parent ID, narrowed by delivery days, quantity or a reference
 * date. The rest take a single ID, or a supplier with a laundry product and size.
 */
package obvatia.dal.product;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.wof.DTOAggPriceTerm;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.OrderByCriteria;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for the price terms of a supplier model, product or product size.
 */
public interface IPDAggSupplierPriceTerms extends IPDPOChild<AggSupplierPriceTerms> {

	/**
	 * Takes an OrderByCriteria beside the SelectionCriteria, so callers fix the order of the
	 * returned rows.
	 */
	ArrayList<AggSupplierPriceTerms> getCollection(SelectionCriteria sc, OrderByCriteria oc) throws ServerArchipelException;

	boolean existActivePriceTermsForLevelParent(int level, long parentID) throws ServerArchipelException;

	AggSupplierPriceTerms getDefaultPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered) throws ServerArchipelException;

	/**
	 * Adds two int filters, preWash and codeUniquely, to the arguments of
	 * getDefaultPriceTermForPurchaseRequisition; they carry the names of the int columns that
	 * PDAggSupplierProduct writes.
	 */
	AggSupplierPriceTerms getPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered, int preWash, int codeUniquely)
			throws ServerArchipelException;

	boolean isVolumePriceDefinedForPurchaseRequisition(int level, long parentID) throws ServerArchipelException;

	boolean isVolumePriceDefinedForSupplierProductSize(int level, long parentID, Date referenceDate) throws ServerArchipelException;

	boolean existsSupplierPriceTermsForDelDay(long id) throws ServerArchipelException;

	int getPriceLevel(long id) throws ServerArchipelException;

	/**
	 * Same level and parent key as isVolumePriceDefinedForPurchaseRequisition, plus a quantity.
	 */
	boolean isVolumePriceDefinedForPurchaseRequisitionQty(int level, long parentID, int quantity) throws ServerArchipelException;

	DTOAggPriceTerm getAggSuppProdPriceTermPerSuppAndLaundryProd(long supplierID, long laundryProductID, long laundrySizeID) throws ServerArchipelException;
}
