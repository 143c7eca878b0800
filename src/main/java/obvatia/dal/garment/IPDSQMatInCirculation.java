package obvatia.dal.garment;

import obvatia.bl.garment.SQMatInCirculation;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * The mats in circulation of the status quo (SQMATINCIRCULATION).
 */
public interface IPDSQMatInCirculation extends IPersistenceDelegateBasic {

	/**
	 * The mats that the distribution point had of the product, size (-1: all sizes but those invoiced
	 * on lines of their own) and finishing method in the week (current), or in the last week before it
	 * (not current; the week before the invoice period's start for the first week of a monthly
	 * invoice), summed over the sizes; null when there is none. The helper holds the statements.
	 */
	SQMatInCirculation getCurrentOrPreviousRecord(SQProcessHelper helper, int year, int week, long distributionPointID, long productID, long sizeDefinitionID,
			long finishingMethodID, boolean current, long invoiceBusinessUnitID, List<?> sizesInvoicedPerCPFM, boolean firstWeekMonthlyInvoice,
			boolean reference, Date startDate, Date endDate) throws ServerArchipelException;

	/** The customer's mats in the status quo weeks from the start to the end date (with their distribution points). */
	ArrayList<SQMatInCirculation> getLinesToInvoiceForCustomer(long customerID, long invoiceBusinessUnitID, Date startDate, Date endDate)
			throws ServerArchipelException;
}
