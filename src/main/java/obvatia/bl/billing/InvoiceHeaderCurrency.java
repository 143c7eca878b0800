package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;

/**
 * The amounts of an invoice in another currency (INVOICEHEADERCURRENCY, keyed by the invoice header, the currency and
 * the currency type: 1 the customer's invoice currency, 2 the plant's currency): the total excluding VAT, the rounding and the amount to pay.
 */
public class InvoiceHeaderCurrency extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Currency currency;
	/**
	 * 1 or 2 as described above; the setter accepts any int.
	 */
	private int invoiceCurrencyType;
	private double totalAmountExclVAT;
	private double roundingAmount;
	/**
	 * In this row's currency. It is separate from InvoiceHeader.payThisAmount, which nothing here
	 * updates.
	 */
	private double payThisAmount;

	public InvoiceHeaderCurrency() {
		// Unlike InvoiceHeader, this calls the no-argument super constructor instead of passing
		// -1.
		super();
	}

	public InvoiceHeaderCurrency(long id) {
		super(id);
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public int getInvoiceCurrencyType() {
		return invoiceCurrencyType;
	}

	public void setInvoiceCurrencyType(int invoiceCurrencyType) {
		this.invoiceCurrencyType = invoiceCurrencyType;
	}

	public double getTotalAmountExclVAT() {
		return totalAmountExclVAT;
	}

	public void setTotalAmountExclVAT(double totalAmountExclVAT) {
		this.totalAmountExclVAT = totalAmountExclVAT;
	}

	public double getRoundingAmount() {
		return roundingAmount;
	}

	public void setRoundingAmount(double roundingAmount) {
		this.roundingAmount = roundingAmount;
	}

	public double getPayThisAmount() {
		return payThisAmount;
	}

	public void setPayThisAmount(double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}
}
