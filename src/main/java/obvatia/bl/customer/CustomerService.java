package obvatia.bl.customer;

import obvatia.bl.GenericService;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;

import org.springframework.stereotype.Service;

/**
 * The service of the customer area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class CustomerService extends GenericService {

	private IPDCustomerActivities pdCustomerActivities;

	/**
	 * The cut-off date (yyyyMMdd, 0 for none) up to which the customer's activities are invoiced:
	 * the latest of those invoiced by the invoice business unit (by any unit with anyBusinessUnit),
	 * of the frequency's when sameFrequency; those whose final invoice is made count only with
	 * includeFinalInvoiced.
	 */
	public long getCutOffDate(long customerID, long invoiceBusinessUnitID, boolean includeFinalInvoiced, InvoiceFrequency frequency,
			boolean sameFrequency, boolean anyBusinessUnit) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customer", 1, customerID, 9);
		if (!anyBusinessUnit) {
			sc.addCondition("invoiceBusinessUnit", 1, invoiceBusinessUnitID, 9);
		}
		if (sameFrequency && frequency != null) {
			sc.addCondition("invoiceFrequency", 1, frequency.getID(), 9);
		}
		Date latest = null;
		for (Object o : pdCustomerActivities.getCollection(sc)) {
			CustomerActivities ca = (CustomerActivities) o;
			if (ca.getCutOffDate() != null && (includeFinalInvoiced || !ca.isFinalInvoiceCreated())
					&& (latest == null || ca.getCutOffDate().after(latest))) {
				latest = ca.getCutOffDate();
			}
		}
		return ABSDateUtils.fromDateToLong(latest);
	}
}
