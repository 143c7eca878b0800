package obvatia.dto.ws.taxhu;

import java.io.Serializable;

/**
 * A line of an invoice as the Hungarian tax export reports it: the invoice line, the number under which the report
 * carries it, its description (in Hungarian), quantity, unit, unit price, and its net amount with the VAT rate and
 * amount.
 */
public class DTOInvoiceLineRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private long invoiceLineID;
	/**
	 * The number under which the report carries the line, separate from invoiceLineID, which names
	 * the invoice line record.
	 */
	private int lineNumber;
	private String description;
	/**
	 * A double, so fractional quantities are allowed.
	 */
	private double quantity;
	private String unitOfMeasure;
	private double unitPrice;
	/**
	 * Net amount, VAT rate and VAT amount are set separately, and nothing here checks that they
	 * agree.
	 */
	private double netAmount;
	private double vatPercentage;
	private double vatAmount;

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

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(double netAmount) {
		this.netAmount = netAmount;
	}

	public double getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(double vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public double getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(double vatAmount) {
		this.vatAmount = vatAmount;
	}
}
