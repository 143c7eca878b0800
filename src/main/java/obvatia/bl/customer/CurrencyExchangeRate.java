/*
 * Records a rate from one currency to another that applies from a start date, apart from the
 * single rate that each Currency carries itself.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A currency exchange rate.
 */
public class CurrencyExchangeRate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Currency fromCurrency;
	private Currency toCurrency;
	/**
	 * A java.sql.Date, so it holds a day without a time of day.
	 */
	private Date startDate;
	/**
	 * Stored as given; nothing here rounds it or rejects zero or negative values.
	 */
	private double exchangeRate;

	public CurrencyExchangeRate() {
		super();
	}

	public CurrencyExchangeRate(long id) {
		super(id);
	}

	public Currency getFromCurrency() {
		return fromCurrency;
	}

	public void setFromCurrency(Currency fromCurrency) {
		this.fromCurrency = fromCurrency;
	}

	public Currency getToCurrency() {
		return toCurrency;
	}

	public void setToCurrency(Currency toCurrency) {
		this.toCurrency = toCurrency;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
}
