/*
 * Carries one invoice header row as a mutable bean filled field by field. The three totals and the
 * rebilled amount are stored as given and none is computed from the others, so nothing here forces
 * totalInclTax to equal totalExclTax plus totalTax. Unset numbers read 0 and unset object fields
 * read null.
 */
package obvatia.dto.billing;

import java.io.Serializable;
import java.util.Date;

/**
 * An invoice header as the web screen of invoice adjustments lists it: the invoice, its customer and its amounts
 * (IPDInvoiceHeader.getInvoiceHeaderForInvoiceAdjustementsFromWebX fills it).
 */
public class DTOInvoiceHeaderForInvoiceAdj implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the record IDs apart from the invoice and customer numbers. The setters set each one
	 * on its own, and nothing keeps an ID and its number consistent.
	 */
	private long invoiceHeaderID;
	private long invoiceNumber;
	/**
	 * A java.util.Date, which can carry a time of day as well as the date. The getter returns the
	 * stored mutable instance, not a copy.
	 */
	private Date invoiceDate;
	private long customerID;
	private long customerNumber;
	private String customerName;
	private double totalExclTax;
	private double totalTax;
	private double totalInclTax;
	private double rebilledAmountExclTax;

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public double getTotalExclTax() {
		return totalExclTax;
	}

	public void setTotalExclTax(double totalExclTax) {
		this.totalExclTax = totalExclTax;
	}

	public double getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}

	public double getTotalInclTax() {
		return totalInclTax;
	}

	public void setTotalInclTax(double totalInclTax) {
		this.totalInclTax = totalInclTax;
	}

	public double getRebilledAmountExclTax() {
		return rebilledAmountExclTax;
	}

	public void setRebilledAmountExclTax(double rebilledAmountExclTax) {
		this.rebilledAmountExclTax = rebilledAmountExclTax;
	}
}
