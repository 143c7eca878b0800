/*
 * Carries one invoice for the Hungarian tax export: its header ID, number, date, currency code and
 * amount to pay, the VAT in HUF, the currency's decimal count, the customer's name and tax number,
 * its lines and its per-line VAT summaries. A credit invoice nests the invoice it credits as
 * another instance of this same class, so one object can hold two invoices.
 */
package obvatia.dto.ws.taxhu;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * An invoice that the Hungarian tax export sends: its header, number, date, currency and amount,
 * the VAT in HUF and the currency's decimals, for a credit invoice the invoice that it credits, the
 * customer (name and tax number), its lines and its VAT per line.
 */
public class DTOManageInvoiceRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private long invoiceHeaderID;
	private long invoiceNumber;
	private Date invoiceDate;
	private String currencyCode;
	/**
	 * Stored as a double next to currencyCode. actualCurrencyDecimals holds the number of decimals
	 * for that currency, for example 2 for amounts written as 12.34.
	 */
	private double payThisAmount;
	/**
	 * The VAT total in HUF, set separately from the per-line vatAmountHUF values in
	 * invoiceTaxLines; this class does not sum them.
	 */
	private double invoiceVatAmountHUF;
	private int actualCurrencyDecimals;
	/**
	 * Same type as the enclosing class, so serializing a credit invoice also writes the credited
	 * invoice with its own lines. Nothing here stops the credited invoice from holding another
	 * invoice in turn.
	 */
	private DTOManageInvoiceRequest creditedInvoiceInfo;
	private String customerName;
	private String customerTaxNumber;
	/**
	 * Both lists start empty, so their getters return null only after a setter passes null. The
	 * getters return the live lists, so lines can be added in place.
	 */
	private List<DTOInvoiceLineRequest> invoiceLines = new ArrayList<DTOInvoiceLineRequest>();
	private List<DTOInvoiceVATSummary> invoiceTaxLines = new ArrayList<DTOInvoiceVATSummary>();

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

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public double getPayThisAmount() {
		return payThisAmount;
	}

	public void setPayThisAmount(double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}

	public double getInvoiceVatAmountHUF() {
		return invoiceVatAmountHUF;
	}

	public void setInvoiceVatAmountHUF(double invoiceVatAmountHUF) {
		this.invoiceVatAmountHUF = invoiceVatAmountHUF;
	}

	public int getActualCurrencyDecimals() {
		return actualCurrencyDecimals;
	}

	public void setActualCurrencyDecimals(int actualCurrencyDecimals) {
		this.actualCurrencyDecimals = actualCurrencyDecimals;
	}

	/** The invoice that a credit invoice credits; null for other invoices. */
	public DTOManageInvoiceRequest getCreditedInvoiceInfo() {
		return creditedInvoiceInfo;
	}

	public void setCreditedInvoiceInfo(DTOManageInvoiceRequest creditedInvoiceInfo) {
		this.creditedInvoiceInfo = creditedInvoiceInfo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerTaxNumber() {
		return customerTaxNumber;
	}

	public void setCustomerTaxNumber(String customerTaxNumber) {
		this.customerTaxNumber = customerTaxNumber;
	}

	public List<DTOInvoiceLineRequest> getInvoiceLines() {
		return invoiceLines;
	}

	public void setInvoiceLines(List<DTOInvoiceLineRequest> invoiceLines) {
		this.invoiceLines = invoiceLines;
	}

	public List<DTOInvoiceVATSummary> getInvoiceTaxLines() {
		return invoiceTaxLines;
	}

	public void setInvoiceTaxLines(List<DTOInvoiceVATSummary> invoiceTaxLines) {
		this.invoiceTaxLines = invoiceTaxLines;
	}
}
