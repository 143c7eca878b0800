/*
 * Extends the child delegate (IPDPOChild) for GeneralWashPrice with a parent-scoped load, a
 * delivery-date query and list-level read and remove operations. Every added method reports
 * failure through ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for GeneralWashPrice.
 */
public interface IPDGeneralWashPrice extends IPDPOChild<GeneralWashPrice> {
	/**
	 * The lines of the parent that meet the criteria.
	 */
	ArrayList loadAll(long parentID, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Takes a java.sql.Date and returns a raw ArrayList, so callers must cast its elements.
	 */
	ArrayList getProductInfoForDWFromGWP(Date deliveryDate) throws ServerArchipelException;

	List<GeneralWashPrice> getGeneralWashPriceList(PersistentObject priceList, ProductListPerCustomer plpc, int washPriceType) throws ServerArchipelException;

	void removeAllGeneralWashPriceList(ProductListPerCustomer plpc, List<GeneralPriceList> generalPriceList) throws ServerArchipelException;
}
