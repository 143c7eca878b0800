package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.plant.BusinessUnit;

/**
 * The part of an invoice line that a processing business unit (and, with invoices split per cost
 * center, a cost center) did in a week: its quantity and amount.
 */
public class InvoiceLineActivity extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit processingBusinessUnit;
	/**
	 * May be null; only invoices split per cost center give one.
	 */
	private CostCenter costCenter;
	/**
	 * Year and week have no setters. The four-argument constructor fixes them, and the no-argument
	 * one leaves both at 0.
	 */
	private int year;
	private int week;
	private double quantity;
	private double amount;

	public InvoiceLineActivity() {
		super();
	}

	public InvoiceLineActivity(BusinessUnit processingBusinessUnit, CostCenter costCenter, int year, int week) {
		super();
		this.processingBusinessUnit = processingBusinessUnit;
		this.costCenter = costCenter;
		this.year = year;
		this.week = week;
	}

	public BusinessUnit getProcessingBusinessUnit() {
		return processingBusinessUnit;
	}

	public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
		this.processingBusinessUnit = processingBusinessUnit;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public int getYear() {
		return year;
	}

	public int getWeek() {
		return week;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
