package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

import java.sql.Date;
import java.time.LocalDate;

/**
 * How often a customer is invoiced: the number of the frequency (the number of weeks, or of months,
 * that an invoice period covers, as its period unit says), the frequency number of its prices, and
 * its description per language (with the factory description).
 */
public class InvoiceFrequency extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private int invoiceFrequencyNumber;
	private int priceFrequencyNumber;
	private String factoryDescription;
	/** 'W': the period is a number of weeks; 'M': a number of months. */
	private char periodUnit = 'W';

	public InvoiceFrequency() {
		this(-1L);
	}

	public InvoiceFrequency(long id) {
		super(id);
	}

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}

	public int getPriceFrequencyNumber() {
		return priceFrequencyNumber;
	}

	public void setPriceFrequencyNumber(int priceFrequencyNumber) {
		this.priceFrequencyNumber = priceFrequencyNumber;
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	public char getPeriodUnit() {
		return periodUnit;
	}

	public void setPeriodUnit(char periodUnit) {
		this.periodUnit = periodUnit;
	}

	public boolean isWeekly() {
		// Any unit other than 'M', the default included, counts as weekly.
		return periodUnit != 'M';
	}

	public boolean isMonthly() {
		return periodUnit == 'M';
	}

	/** The number of weeks (weekly) or months (monthly) of an invoice period; at least 1. */
	public int getNoOfWeekOrMonthInInvoicePeriod() {
		// A frequency number of 0 or less is taken as one week or month, so the date moves by
		// whole periods at least.
		return Math.max(1, invoiceFrequencyNumber);
	}

	/** The date the number of invoice periods after (before, when negative) the date. */
	public java.sql.Date getNextDateForFrequency(java.sql.Date date, int periods) {
		java.time.LocalDate day = date.toLocalDate();
		// For example, an invoice period of 2 weeks and periods 3 give a move of 6 weeks.
		int units = periods * getNoOfWeekOrMonthInInvoicePeriod();
		// plusMonths ends on the last day of a shorter month, so 31 January plus one month gives
		// the end of February.
		return java.sql.Date.valueOf(isMonthly() ? day.plusMonths(units) : day.plusWeeks(units));
	}

	/**
	 * The start of the invoice period that follows the date, for invoicing per activity: periods of
	 * frequencyNumber months (1 monthly, 3 quarterly, 12 yearly, ...) counted from January, or from
	 * the month in which the cluster's financial year starts when clusterFinancial; null for a
	 * number that divides no year into periods of whole months.
	 */
	public static Date getDefaultCutOffDateForInvoicePerActivity(Date date, int frequencyNumber, boolean clusterFinancial, int clusterFinancialYearStart) {
		// A number such as 5 or 7 is rejected because 12 months cannot be split into whole periods
		// of that length.
		if (date == null || frequencyNumber < 1 || frequencyNumber > 12 || 12 % frequencyNumber != 0) {
			return null;
		}
		// A cluster start month outside 1 to 12 falls back to January.
		int startMonth = clusterFinancial && clusterFinancialYearStart >= 1 && clusterFinancialYearStart <= 12 ? clusterFinancialYearStart : 1;
		LocalDate day = date.toLocalDate();
		LocalDate periodStart = LocalDate.of(day.getYear(), startMonth, 1);
		// Stepping back one year makes the first period start on or before the date.
		if (periodStart.isAfter(day)) {
			periodStart = periodStart.minusYears(1);
		}
		// A date that falls on a period start gives the next start. With quarters from January, 10
		// February gives 1 April, and 1 April gives 1 July.
		while (!periodStart.isAfter(day)) {
			periodStart = periodStart.plusMonths(frequencyNumber);
		}
		return Date.valueOf(periodStart);
	}
}
