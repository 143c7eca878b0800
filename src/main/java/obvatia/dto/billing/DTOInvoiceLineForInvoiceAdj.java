/*
 * Carries one invoice line row as a mutable bean. Every setter stores its value as given, unset
 * fields read 0 or null, and amount is not computed from quantity and price here.
 */
package obvatia.dto.billing;

import java.io.Serializable;

/**
 * An invoice line as the web screen of invoice adjustments lists it (IPDInvoiceHeader.getInvoiceLinesForInvoiceAdjustmentsFromWebX
 * fills it).
 */
public class DTOInvoiceLineForInvoiceAdj implements Serializable {
	private static final long serialVersionUID = 1L;

	private long invoiceLineID;
	private int lineNumber;
	/**
	 * Only the numeric ID of the line type is held; no type object is loaded or checked.
	 */
	private long invoiceLineTypeID;
	private String description;
	/**
	 * A double, so a fractional quantity passes through unchanged. Price, amount and totalTax are
	 * doubles too and carry binary floating-point rounding.
	 */
	private double quantity;
	private double price;
	private double amount;
	private double totalTax;

	public long getInvoiceLineID() {
		return invoiceLineID;
	}

	public void setInvoiceLineID(long invoiceLineID) {
		this.invoiceLineID = invoiceLineID;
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

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}
}
