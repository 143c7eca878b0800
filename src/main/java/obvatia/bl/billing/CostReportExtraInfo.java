package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * What the cost report adds to an invoice line for a cost center (its ID is the cost center's) in
 * a week: the standard quantity, the quantity in circulation that the line's minimum rests on.
 */
public class CostReportExtraInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private InvoiceLine invoiceLine;
	private int year;
	private int week;
	/**
	 * A long that reads 0 when never set.
	 */
	private long standardQuantity;

	/**
	 * The ID is the cost center's ID, so two objects for the same cost center share an ID even for
	 * different weeks or invoice lines. There is no no-arg constructor.
	 */
	public CostReportExtraInfo(long costCenterID) {
		super(costCenterID);
	}

	public InvoiceLine getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLine invoiceLine) {
		this.invoiceLine = invoiceLine;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public long getStandardQuantity() {
		return standardQuantity;
	}

	public void setStandardQuantity(long standardQuantity) {
		this.standardQuantity = standardQuantity;
	}
}
