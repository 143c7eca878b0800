package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;

/**
 * The amounts of an invoice line in another currency (INVOICELINEVARIOUSCURRENCY, keyed by the invoice line, the
 * currency and the currency type, as InvoiceHeaderCurrency): its VAT amount.
 */
public class InvoiceLineVariousCurrency extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Currency currency;
	/**
	 * 1 for the customer's invoice currency and 2 for the plant's currency, as
	 * InvoiceManualMaintenance sets it.
	 */
	private int invoiceCurrencyType;
	private double vatAmount;

	public InvoiceLineVariousCurrency() {
		// Leaves the ID to PersistentObject's default instead of -1.
		super();
	}

	public InvoiceLineVariousCurrency(long id) {
		// The ID is the invoice line's ID; InvoiceManualMaintenance builds one row per line and
		// currency type from line.getID().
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

	public double getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(double vatAmount) {
		this.vatAmount = vatAmount;
	}
}
