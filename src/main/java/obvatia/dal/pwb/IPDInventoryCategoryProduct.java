package obvatia.dal.pwb;

import obvatia.bl.pwb.InventoryCategoryProduct;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The products of the inventory categories that cap the invoices of a customer's clients
 * (INVENTORYCATEGORY, INVENTORYCATEGORYPRODUCT).
 */
public interface IPDInventoryCategoryProduct extends IPersistenceDelegateBasic {

	/**
	 * The products of the customer's product list that belong to an inventory category of the
	 * customer's country used for invoicing.
	 */
	ArrayList<InventoryCategoryProduct> getAllInventoryCategoryUseForInvoicingPerCustomer(long customerID, long countryID) throws ServerArchipelException;
}
