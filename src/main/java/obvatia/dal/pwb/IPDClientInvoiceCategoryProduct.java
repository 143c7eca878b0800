package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientInvoiceCategoryProduct;
import obvatia.dal.IPDPOChild;

/**
 * Persistence contract for the products of the client invoice categories (lines of the category).
 */
public interface IPDClientInvoiceCategoryProduct extends IPDPOChild<ClientInvoiceCategoryProduct> {
}
