/*
 * Mirrors the customer-specific price contract for the general price list. It has the same
 * per-customer listing with an active flag and the same map and single lookups by start date. It
 * adds loadAll, which filters a parent's lines with SelectionCriteria.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.customer.serviceevent.GeneralServiceEventPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for GeneralServiceEventPrice.
 */
public interface IPDGeneralServiceEventPrice extends IPDPOChild<GeneralServiceEventPrice> {
	/**
	 * The lines of the parent that meet the criteria.
	 */
	List<GeneralServiceEventPrice> loadAll(long parentID, SelectionCriteria sc) throws ServerArchipelException;

	List<GeneralServiceEventPrice> getGeneralServiceEventPricesForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException;

	/**
	 * The java.sql.Date written out in full here is the same type as the imported Date.
	 */
	Map<Integer, GeneralServiceEventPrice> getAllActivePricesFromGeneralPriceListPerEventType(long customerId, java.sql.Date startDate) throws ServerArchipelException;

	GeneralServiceEventPrice getActivePriceFromGeneralPriceList(long customerId, int eventType, java.sql.Date startDate) throws ServerArchipelException;
}
