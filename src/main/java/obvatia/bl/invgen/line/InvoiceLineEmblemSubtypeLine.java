/*
 * Holds the totals of one label invoice line of one subtype and label layout while the line is
 * built. Quantity and amount can be changed as labels are added, while price, code and description
 * are fixed at construction. The three part lists start empty, so callers can add to them without
 * a null check.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceLineActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of one invoice line subtype (and label layout) that one label line invoices: the
 * quantity, amount and price, the layout's code and description, and the line's parts per cost
 * center, week and processing business unit.
 */
public class InvoiceLineEmblemSubtypeLine {

	/**
	 * Mutable so that a caller can add quantities onto an existing line.
	 */
	private double billQty;
	private double amount;
	/**
	 * Fixed per line, so labels at a different price need a line of their own.
	 */
	private final double price;
	private final String labelCode;
	private final String description;
	/**
	 * These lists are returned by reference, so adding to a getter's list changes this line's
	 * parts.
	 */
	private List<CostCenterReport> costCenterReportLines = new ArrayList<CostCenterReport>();
	private List<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<CostCenterInvoiceLine>();
	private List<InvoiceLineActivity> invoiceLineActivitiesPerProcBU = new ArrayList<InvoiceLineActivity>();

	public InvoiceLineEmblemSubtypeLine(double billQty, double amount, double price, String labelCode, String description) {
		this.billQty = billQty;
		this.amount = amount;
		this.price = price;
		this.labelCode = labelCode;
		this.description = description;
	}

	public double getBillQty() {
		return billQty;
	}

	public void setBillQty(double billQty) {
		this.billQty = billQty;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPrice() {
		return price;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public String getDescription() {
		return description;
	}

	public List<CostCenterReport> getCostCenterReportLines() {
		return costCenterReportLines;
	}

	/**
	 * Replaces the list, which drops any parts added before.
	 */
	public void setCostCenterReportLines(List<CostCenterReport> costCenterReportLines) {
		this.costCenterReportLines = costCenterReportLines;
	}

	public List<CostCenterInvoiceLine> getCostCenterInvoiceLines() {
		return costCenterInvoiceLines;
	}

	public void setCostCenterInvoiceLines(List<CostCenterInvoiceLine> costCenterInvoiceLines) {
		this.costCenterInvoiceLines = costCenterInvoiceLines;
	}

	public List<InvoiceLineActivity> getInvoiceLineActivitiesPerProcBU() {
		return invoiceLineActivitiesPerProcBU;
	}

	public void setInvoiceLineActivitiesPerProcBU(List<InvoiceLineActivity> invoiceLineActivitiesPerProcBU) {
		this.invoiceLineActivitiesPerProcBU = invoiceLineActivitiesPerProcBU;
	}
}
