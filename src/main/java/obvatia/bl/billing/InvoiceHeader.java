package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The header of an invoice: the period (start and end date) that it covers.
 */
public class InvoiceHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Date startDate;
	private Date endDate;

	public InvoiceHeader() {
		this(-1L);
	}

	public InvoiceHeader(long id) {
		super(id);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * The number of weeks that the invoice period covers, both dates included; a begun week counts
	 * as a whole one (1 to 7 days: 1 week, 8 days: 2 weeks).
	 */
	public int getNoWeeksCovered() {
		long days = endDate.toLocalDate().toEpochDay() - startDate.toLocalDate().toEpochDay() + 1;
		return (int) ((days + 6) / 7);
	}
}
