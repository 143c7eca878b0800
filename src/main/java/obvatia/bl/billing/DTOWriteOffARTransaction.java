/*
 * Carries one open AR transaction as flat IDs, codes, amounts and dates rather than linked
 * objects, with a getter and setter for each and no logic. It implements Serializable directly and
 * declares no constructor. All numbers therefore start at 0 and all object fields at null. Amount
 * and totalAppliedAmount sit side by side, and nothing here subtracts one from the other. For
 * example, an amount of 100.00 with 40.00 applied leaves 60.00 open, which only a caller works
 * out.
 */
package obvatia.bl.billing;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * An open AR transaction that the small value write-off takes (PDProcessSmallValueWriteOff): the transaction with its
 * update timestamp, amounts, business units, customers, currency and, for an invoice, the invoice header and its paid
 * amount; for a payment its type, payment type and reference.
 */
public class DTOWriteOffARTransaction implements Serializable {
	private static final long serialVersionUID = 1L;

	private long arTransactionId;
	/**
	 * A Timestamp with time of day, unlike artransactionDate below.
	 */
	private Timestamp timestamp;
	private Date artransactionDate;
	/**
	 * Both amounts are doubles, so 100.00 - 40.00 computed by a caller is subject to binary
	 * rounding.
	 */
	private double amount;
	private double totalAppliedAmount;
	/**
	 * An int count of decimals; no method here rounds an amount with it.
	 */
	private int invoiceAmountDecimals;
	private long businessUnitId;
	private String businessUnitCode;
	/**
	 * A business unit ID kept next to businessUnitId; the two are set separately and may differ.
	 */
	private long processBUId;
	/**
	 * ID and number of the bill-to customer link are two longs, 0 until set.
	 */
	private long billToCustomerLinKId;
	private long billToCustomerLinKNumber;
	private long delToCustomerLinkId;
	private long currencyId;
	/**
	 * A currency ID held apart from currencyId; nothing here compares or converts between them.
	 */
	private long plantCountryCurrencyId;
	/**
	 * Invoice header ID and invoice number stay 0 when they are never set.
	 */
	private long invoiceHeaderId;
	private long invoiceNumber;
	/**
	 * A double kept apart from totalAppliedAmount; neither is computed from the other here.
	 */
	private double ihPaidAmount;
	/**
	 * A type code as text; no values are defined in this class.
	 */
	private String arTransactionTypeCode;
	/**
	 * An int, 0 until set.
	 */
	private int paymentType;
	/**
	 * Null until set.
	 */
	private String paymentReference;

	public long getArTransactionId() {
		return arTransactionId;
	}

	public void setArTransactionId(long arTransactionId) {
		this.arTransactionId = arTransactionId;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public Date getArtransactionDate() {
		return artransactionDate;
	}

	public void setArtransactionDate(Date artransactionDate) {
		this.artransactionDate = artransactionDate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotalAppliedAmount() {
		return totalAppliedAmount;
	}

	public void setTotalAppliedAmount(double totalAppliedAmount) {
		this.totalAppliedAmount = totalAppliedAmount;
	}

	public int getInvoiceAmountDecimals() {
		return invoiceAmountDecimals;
	}

	public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
		this.invoiceAmountDecimals = invoiceAmountDecimals;
	}

	public long getBusinessUnitId() {
		return businessUnitId;
	}

	public void setBusinessUnitId(long businessUnitId) {
		this.businessUnitId = businessUnitId;
	}

	public String getBusinessUnitCode() {
		return businessUnitCode;
	}

	public void setBusinessUnitCode(String businessUnitCode) {
		this.businessUnitCode = businessUnitCode;
	}

	public long getProcessBUId() {
		return processBUId;
	}

	public void setProcessBUId(long processBUId) {
		this.processBUId = processBUId;
	}

	public long getBillToCustomerLinKId() {
		return billToCustomerLinKId;
	}

	public void setBillToCustomerLinKId(long billToCustomerLinKId) {
		this.billToCustomerLinKId = billToCustomerLinKId;
	}

	public long getBillToCustomerLinKNumber() {
		return billToCustomerLinKNumber;
	}

	public void setBillToCustomerLinKNumber(long billToCustomerLinKNumber) {
		this.billToCustomerLinKNumber = billToCustomerLinKNumber;
	}

	public long getDelToCustomerLinkId() {
		return delToCustomerLinkId;
	}

	public void setDelToCustomerLinkId(long delToCustomerLinkId) {
		this.delToCustomerLinkId = delToCustomerLinkId;
	}

	public long getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(long currencyId) {
		this.currencyId = currencyId;
	}

	public long getPlantCountryCurrencyId() {
		return plantCountryCurrencyId;
	}

	public void setPlantCountryCurrencyId(long plantCountryCurrencyId) {
		this.plantCountryCurrencyId = plantCountryCurrencyId;
	}

	public long getInvoiceHeaderId() {
		return invoiceHeaderId;
	}

	public void setInvoiceHeaderId(long invoiceHeaderId) {
		this.invoiceHeaderId = invoiceHeaderId;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public double getIhPaidAmount() {
		return ihPaidAmount;
	}

	public void setIhPaidAmount(double ihPaidAmount) {
		this.ihPaidAmount = ihPaidAmount;
	}

	public String getArTransactionTypeCode() {
		return arTransactionTypeCode;
	}

	public void setArTransactionTypeCode(String arTransactionTypeCode) {
		this.arTransactionTypeCode = arTransactionTypeCode;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentReference() {
		return paymentReference;
	}

	public void setPaymentReference(String paymentReference) {
		this.paymentReference = paymentReference;
	}
}
