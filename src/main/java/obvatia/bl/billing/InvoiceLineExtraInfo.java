/*
 * Holds a tax percentage, a tax total and two tax area ids as a plain bean; the class stores them
 * as set and derives none from another.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The tax totals of an invoice line, with the tax areas they were calculated for.
 */
public class InvoiceLineExtraInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private double totalTaxPercentage;
	private double totalTax;
	/**
	 * Both tax area ids are free strings that start null.
	 */
	private String taxAreaId;
	private String taxAreaId2;

	/**
	 * Delegates with id -1, so every instance made without an id starts with that value.
	 */
	public InvoiceLineExtraInfo() {
		this(-1L);
	}

	public InvoiceLineExtraInfo(long id) {
		super(id);
	}

	public double getTotalTaxPercentage() {
		return totalTaxPercentage;
	}

	public void setTotalTaxPercentage(double totalTaxPercentage) {
		this.totalTaxPercentage = totalTaxPercentage;
	}

	public double getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}

	public String getTaxAreaId() {
		return taxAreaId;
	}

	public void setTaxAreaId(String taxAreaId) {
		this.taxAreaId = taxAreaId;
	}

	public String getTaxAreaId2() {
		return taxAreaId2;
	}

	public void setTaxAreaId2(String taxAreaId2) {
		this.taxAreaId2 = taxAreaId2;
	}
}
