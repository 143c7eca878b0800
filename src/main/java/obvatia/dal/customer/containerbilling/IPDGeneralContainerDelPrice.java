/*
 * Declares general price-list container delivery prices as IPDPOChild lines. It offers a filtered
 * load of a parent's lines, an active-price lookup by customer, container type and start date, and
 * a per-customer listing.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.GeneralContainerDelPrice;
import obvatia.bl.customer.containerbilling.GeneralContainerPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for GeneralContainerDelPrice.
 */
public interface IPDGeneralContainerDelPrice extends IPDPOChild<GeneralContainerDelPrice> {
	/**
	 * The lines of the parent that meet the criteria.
	 */
	List<GeneralContainerDelPrice> loadAll(long parentID, SelectionCriteria sc) throws ServerArchipelException;

	GeneralContainerDelPrice getActiveContainerDelPriceFromGeneralPriceList(long customerID, long containerTypeID, Date startDate) throws ServerArchipelException;

	/**
	 * Returns GeneralContainerPrice, the same element type that the listing of
	 * IPDGeneralContainerRetCredit returns.
	 */
	List<GeneralContainerPrice> getGeneralContainerDeliveryPricesForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException;
}
