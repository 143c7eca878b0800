package obvatia.dto.bpa;

import java.io.Serializable;
import java.sql.Date;

/**
 * The stock quantity of a customer for an invoice type as the BPA app asks for it (IPDPackingNoteLine.getStockQuantityForType4):
 * the plant, customer, invoice type and invoice date asked for, and the quantity that the customer's completed packing notes
 * delivered up to that date.
 */
public class StockQuantityForType4DTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long plantID;
	private long customerID;
	private long invoiceType;
	/**
	 * java.sql.Date, meant to carry a calendar day without a time of day.
	 */
	private Date invoiceDate;
	/**
	 * An int, while the IDs are long. It counts only completed packing notes delivered up to
	 * invoiceDate, per the class comment.
	 */
	private int stockQuantity;

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(long invoiceType) {
		this.invoiceType = invoiceType;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public int getStockQuantity() {
		return stockQuantity;
	}

	public void setStockQuantity(int stockQuantity) {
		this.stockQuantity = stockQuantity;
	}
}
