/*
 * Holds one cost center's share of an invoice line: quantity, amount and delivered quantity as
 * doubles, each 0 until set. Both constructors call super() with no ID, unlike the classes here
 * that pass -1. The starting ID therefore comes from PersistentObject's no-argument constructor.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;

/**
 * The part of an invoice line that a cost center is invoiced for: its quantity, amount and delivered
 * quantity.
 */
public class CostCenterInvoiceLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CostCenter costCenter;
	private double quantity;
	private double amount;
	private double deliveredQuantity;

	public CostCenterInvoiceLine() {
		super();
	}

	/**
	 * Sets only the cost center; all three quantities start at 0.
	 */
	public CostCenterInvoiceLine(CostCenter costCenter) {
		super();
		this.costCenter = costCenter;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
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

	public double getDeliveredQuantity() {
		return deliveredQuantity;
	}

	public void setDeliveredQuantity(double deliveredQuantity) {
		this.deliveredQuantity = deliveredQuantity;
	}
}
