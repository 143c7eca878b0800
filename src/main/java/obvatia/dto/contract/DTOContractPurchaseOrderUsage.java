/*
 * Serializable record of one use of a contract purchase order on an invoice: the customer, the
 * invoice number, date and status, and the value charged; the getters return exactly what the
 * setters stored.
 */
package obvatia.dto.contract;

import java.io.Serializable;
import java.sql.Date;

/**
 * The contract purchase order usage data that a delegate or service hands on.
 */
public class DTOContractPurchaseOrderUsage implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long customerId;
	private Date invoiceDate;
	/**
	 * A numeric invoice number here, unlike the String invoiceNumber of DTOContractPONumber, so
	 * moving a value between the two needs a conversion.
	 */
	private long invoiceNumber;
	private long invoiceStatusId;
	/**
	 * Stored as a double with no rounding applied in this class.
	 */
	private double value;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public long getInvoiceStatusId() {
		return invoiceStatusId;
	}

	public void setInvoiceStatusId(long invoiceStatusId) {
		this.invoiceStatusId = invoiceStatusId;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}
}
