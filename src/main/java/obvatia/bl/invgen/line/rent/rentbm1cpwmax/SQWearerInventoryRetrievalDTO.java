package obvatia.bl.invgen.line.rent.rentbm1cpwmax;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * What the status quo wearer inventory lines to invoice are read for: the customer, the period,
 * the invoice business unit (0 or less for any) and the customer activities invoiced.
 */
public class SQWearerInventoryRetrievalDTO implements Serializable {
	/**
	 * Kept at 1 so serialized forms stay readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private final long customerID;
	private final Date fromDate;
	private final Date toDate;
	private final long invoiceBusinessUnitID;
	/**
	 * The list is stored as given, not copied, so later changes by the caller show through.
	 */
	private final List<Long> activityIDList;

	public SQWearerInventoryRetrievalDTO(long customerID, Date fromDate, Date toDate, long invoiceBusinessUnitID, List<Long> activityIDList) {
		this.customerID = customerID;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.invoiceBusinessUnitID = invoiceBusinessUnitID;
		this.activityIDList = activityIDList;
	}

	public long getCustomerID() {
		return customerID;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public long getInvoiceBusinessUnitID() {
		return invoiceBusinessUnitID;
	}

	public List<Long> getActivityIDList() {
		return activityIDList;
	}
}
