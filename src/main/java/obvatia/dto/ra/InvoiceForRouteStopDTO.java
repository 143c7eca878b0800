/*
 * Carries one row that pairs a route stop and its customer with an invoice, as a mutable
 * Serializable bean. The route, stop and customer fields say where the row belongs, and the
 * invoice fields say what was billed there. Every value passes through the setters and getters
 * unchanged.
 */
package obvatia.dto.ra;

import java.io.Serializable;
import java.util.Date;

/**
 * An invoice of a route stop (the route, the stop and its customer, and the invoice: 0 / null when the stop has none), as
 * IPDInvoiceHeader.getInvoicesForRouteStop and getInvoicesWhenRouteStopHasNoInvoice hand it on.
 */
public class InvoiceForRouteStopDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long routeID;
	private int routeNumber;
	private long routeStopID;
	private long customerID;
	private long customerNumber;
	private String customerName;
	/**
	 * An object whose invoice setters are never called already reads as a stop without an invoice:
	 * invoiceHeaderID 0, invoiceNumber 0, invoiceDate null and totalInclTax 0.0.
	 */
	private long invoiceHeaderID;
	private long invoiceNumber;
	/**
	 * A java.util.Date, unlike the java.sql.Date used in InactiveWearerDTO and RSContractProdDTO;
	 * the setter stores the object passed in.
	 */
	private Date invoiceDate;
	/**
	 * A double, so totals are binary floating point; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004, which matters wherever the total is compared or summed.
	 */
	private double totalInclTax;

	public long getRouteID() {
		return routeID;
	}

	public void setRouteID(long routeID) {
		this.routeID = routeID;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public long getRouteStopID() {
		return routeStopID;
	}

	public void setRouteStopID(long routeStopID) {
		this.routeStopID = routeStopID;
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

	public double getTotalInclTax() {
		return totalInclTax;
	}

	public void setTotalInclTax(double totalInclTax) {
		this.totalInclTax = totalInclTax;
	}
}
