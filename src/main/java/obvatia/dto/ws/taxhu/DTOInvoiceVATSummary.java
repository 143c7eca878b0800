package obvatia.dto.ws.taxhu;

import java.io.Serializable;

/**
 * The VAT of a line of an invoice as the Hungarian tax export sums it up per rate: the invoice line, its VAT rate, net
 * amount and VAT amount, and the VAT amount in HUF when the invoice is in another currency.
 */
public class DTOInvoiceVATSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One entry per invoice line, not per rate; lines with the same rate stay separate objects.
	 */
	private long invoiceLineID;
	private double vatPercentage;
	private double netAmount;
	private double vatAmount;
	/**
	 * 0 when not set, so a missing HUF amount reads as zero VAT.
	 */
	private double vatAmountHUF;

	public long getInvoiceLineID() {
		return invoiceLineID;
	}

	public void setInvoiceLineID(long invoiceLineID) {
		this.invoiceLineID = invoiceLineID;
	}

	public double getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(double vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public double getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(double netAmount) {
		this.netAmount = netAmount;
	}

	public double getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(double vatAmount) {
		this.vatAmount = vatAmount;
	}

	public double getVatAmountHUF() {
		return vatAmountHUF;
	}

	public void setVatAmountHUF(double vatAmountHUF) {
		this.vatAmountHUF = vatAmountHUF;
	}
}
