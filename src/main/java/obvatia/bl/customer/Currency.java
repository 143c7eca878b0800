package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A currency of the CURRENCY table, with its exchange rate, the number of decimals of its prices
 * and that of its invoice amounts. Two currencies are equal when their IDs are equal.
 */
public class Currency extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private double exchangeRate;
	private int decimals;
	private int invoiceAmountDecimals;

	public Currency() {
		super();
	}

	public Currency(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public int getInvoiceAmountDecimals() {
		return invoiceAmountDecimals;
	}

	public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
		this.invoiceAmountDecimals = invoiceAmountDecimals;
	}

	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		this.code = "";
		this.description = "";
		this.exchangeRate = 1;
		// Prices and invoice amounts carry their own number of decimals, so the two may differ,
		// e.g. 4 for unit prices and 2 for invoice amounts.
		this.decimals = 2;
		this.invoiceAmountDecimals = 2;
	}

	/**
	 * Only the ID counts, so two currencies with the same ID but different codes or rates are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof lets a subclass of Currency equal a Currency with the same ID.
		if (!(obj instanceof Currency))
			return false;
		return getID() == ((Currency) obj).getID();
	}

	/**
	 * Hashes the ID alone, to match equals. A currency whose ID changes while it is in a hash set
	 * or map can no longer be found there.
	 */
	@Override
	public int hashCode() {
		return Long.hashCode(getID());
	}
}
