package obvatia.dto.billing;

import java.io.Serializable;

/**
 * The information of an invoice for rebilling: a line of the invoice that a route transaction adjusted (INVOICELINEREBILL),
 * the amount that the adjustment took off, the stop and contact of the transaction, and the line (and its invoice) that
 * rebills it, 0 while there is none (IPDInvoiceHeader.getInfoRebillSalesNote fills it).
 */
public class DTORebillSalesNote implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * stopID and contactID come from the route transaction, not from the invoice lines.
	 */
	private long routeTransactionID;
	private long stopID;
	private long contactID;
	/**
	 * The adjusted line. rebilledInvoiceLineID is the line that rebills it, so keep the two IDs
	 * apart.
	 */
	private long adjustedInvoiceLineID;
	private int lineNumber;
	private long invoiceLineTypeID;
	private String description;
	/**
	 * The amount the adjustment took off the adjusted line, stored as given with no sign or range
	 * check.
	 */
	private double adjustedAmount;
	/**
	 * Stays 0 while no line rebills the adjusted one; rebilledInvoiceNumber reads 0 in the same
	 * case, so test either for 0.
	 */
	private long rebilledInvoiceLineID;
	private long rebilledInvoiceNumber;

	public long getRouteTransactionID() {
		return routeTransactionID;
	}

	public void setRouteTransactionID(long routeTransactionID) {
		this.routeTransactionID = routeTransactionID;
	}

	public long getStopID() {
		return stopID;
	}

	public void setStopID(long stopID) {
		this.stopID = stopID;
	}

	public long getContactID() {
		return contactID;
	}

	public void setContactID(long contactID) {
		this.contactID = contactID;
	}

	public long getAdjustedInvoiceLineID() {
		return adjustedInvoiceLineID;
	}

	public void setAdjustedInvoiceLineID(long adjustedInvoiceLineID) {
		this.adjustedInvoiceLineID = adjustedInvoiceLineID;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public long getInvoiceLineTypeID() {
		return invoiceLineTypeID;
	}

	public void setInvoiceLineTypeID(long invoiceLineTypeID) {
		this.invoiceLineTypeID = invoiceLineTypeID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(double adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public long getRebilledInvoiceLineID() {
		return rebilledInvoiceLineID;
	}

	public void setRebilledInvoiceLineID(long rebilledInvoiceLineID) {
		this.rebilledInvoiceLineID = rebilledInvoiceLineID;
	}

	public long getRebilledInvoiceNumber() {
		return rebilledInvoiceNumber;
	}

	public void setRebilledInvoiceNumber(long rebilledInvoiceNumber) {
		this.rebilledInvoiceNumber = rebilledInvoiceNumber;
	}
}
