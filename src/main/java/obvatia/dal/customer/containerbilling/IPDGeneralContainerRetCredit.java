/*
 * Declares general price-list container return credits as IPDPOChild lines, matching
 * IPDGeneralContainerDelPrice. It offers a filtered load of a parent's lines, an active lookup by
 * customer, container type and start date, and a per-customer listing.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.GeneralContainerPrice;
import obvatia.bl.customer.containerbilling.GeneralContainerRetCredit;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for GeneralContainerRetCredit.
 */
public interface IPDGeneralContainerRetCredit extends IPDPOChild<GeneralContainerRetCredit> {
	/**
	 * The lines of the parent that meet the criteria.
	 */
	List<GeneralContainerRetCredit> loadAll(long parentID, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The start date is written as a fully qualified java.sql.Date, though that type is also
	 * imported.
	 */
	GeneralContainerRetCredit getActivePriceFromGeneralPriceList(long customerID, long containerTypeID, java.sql.Date startDate) throws ServerArchipelException;

	List<GeneralContainerPrice> getGeneralContainerRetCreditForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException;
}
