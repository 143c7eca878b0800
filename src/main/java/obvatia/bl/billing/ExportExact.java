package obvatia.bl.billing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * One line of the EXACT financial export of the sales journal (BookkeepingSystem.exportTransactionsExact): the
 * header line of an invoice (line number 0) or one of its ledger lines. writeLine gives the positional layout of
 * EXACT for Windows (comma separated, quoted texts and numbers of fixed width); writeLineOnline the comma separated
 * layout of EXACT Online, without padding.
 */
public class ExportExact {
	private static final char SEPARATOR = ',';

	public int lineNumber;
	public String typeOfBooking;
	public String journal;
	public String period;
	public String financialYear;
	public String bookingTransaction;
	public String description;
	public String date;
	public String ledgerAccNr;
	public String debtorNr;
	public String creditor;
	public String invoiceNr;
	public double amount;
	public String processInCurrency;
	public String currencyCode;
	public Double currencyRate;
	public String vatCode;
	public Double vatAmount;

	/**
	 * Only the date's width depends on this flag: 8 positions for EXACT Online and 6 otherwise,
	 * and writeLineOnline never pads.
	 */
	private final boolean exactOnline;
	private boolean vatLine;

	/** exactOnline: the date has four year digits (ddMMyyyy) instead of two. */
	public ExportExact(boolean exactOnline) {
		this.exactOnline = exactOnline;
	}

	/** A VAT line books the VAT of the invoice: its whole amount is VAT, written as its VAT base 0. */
	public void setVatLine(boolean vatLine) {
		this.vatLine = vatLine;
	}

	/**
	 * The line in the EXACT for Windows layout: line number, booking type, journal, period, financial year, booking
	 * number, description, date, ledger account, debtor, creditor, invoice number, amount, foreign currency (J/N),
	 * currency code, exchange rate, VAT code and VAT amount, each field of fixed width.
	 */
	public String writeLine() {
		StringBuilder line = new StringBuilder();
		// Numbers are right aligned with spaces, so line number 42 is written as "  42".
		line.append(number(String.valueOf(lineNumber), 4));
		line.append(SEPARATOR).append(text(typeOfBooking, 1));
		line.append(SEPARATOR).append(text(journal, 2));
		line.append(SEPARATOR).append(number(period, 3));
		line.append(SEPARATOR).append(number(financialYear, 2));
		line.append(SEPARATOR).append(number(bookingTransaction, 8));
		line.append(SEPARATOR).append(text(description, 60));
		line.append(SEPARATOR).append(number(date, exactOnline ? 8 : 6));
		line.append(SEPARATOR).append(number(ledgerAccNr, 9));
		line.append(SEPARATOR).append(number(debtorNr, 6));
		line.append(SEPARATOR).append(number(creditor, 6));
		line.append(SEPARATOR).append(number(invoiceNr, 8));
		// A VAT line writes 0 as its amount, and its VAT goes in the VAT amount field.
		line.append(SEPARATOR).append(number(formatAmount(vatLine ? 0 : amount), 14));
		line.append(SEPARATOR).append(text(processInCurrency, 1));
		line.append(SEPARATOR).append(text(currencyCode, 3));
		// A missing rate or VAT amount leaves its field as spaces in this layout and empty in the
		// online layout.
		line.append(SEPARATOR).append(number(currencyRate == null ? null : formatRate(currencyRate.doubleValue()), 12));
		line.append(SEPARATOR).append(text(vatCode, 2));
		line.append(SEPARATOR).append(number(vatAmount == null ? null : formatAmount(vatAmount.doubleValue()), 14));
		return line.toString();
	}

	/** The same fields as writeLine, without padding and without quotes; a field's own separators become spaces. */
	public String writeLineOnline() {
		StringBuilder line = new StringBuilder();
		line.append(lineNumber);
		line.append(SEPARATOR).append(plain(typeOfBooking));
		line.append(SEPARATOR).append(plain(journal));
		line.append(SEPARATOR).append(plain(period));
		line.append(SEPARATOR).append(plain(financialYear));
		line.append(SEPARATOR).append(plain(bookingTransaction));
		line.append(SEPARATOR).append(plain(description));
		line.append(SEPARATOR).append(plain(date));
		// Of the online fields, only the ledger account is trimmed.
		line.append(SEPARATOR).append(plain(ledgerAccNr).trim());
		line.append(SEPARATOR).append(plain(debtorNr));
		line.append(SEPARATOR).append(plain(creditor));
		line.append(SEPARATOR).append(plain(invoiceNr));
		line.append(SEPARATOR).append(formatAmount(vatLine ? 0 : amount));
		line.append(SEPARATOR).append(plain(processInCurrency));
		line.append(SEPARATOR).append(plain(currencyCode));
		line.append(SEPARATOR).append(currencyRate == null ? "" : formatRate(currencyRate.doubleValue()));
		line.append(SEPARATOR).append(plain(vatCode));
		line.append(SEPARATOR).append(vatAmount == null ? "" : formatAmount(vatAmount.doubleValue()));
		return line.toString();
	}

	private static String formatAmount(double value) {
		// Locale.ROOT gives a point as the decimal separator whatever the server's locale, so
		// 1234.5 becomes "1234.50", without grouping.
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
	}

	private static String formatRate(double value) {
		// Up to six decimals, with trailing zeros dropped: 1.25 stays "1.25" and 1.0 becomes "1".
		return new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
	}

	private static String plain(String value) {
		// A comma inside a value would shift every later column, so it becomes a space, and double
		// quotes become apostrophes.
		return value == null ? "" : value.replace(SEPARATOR, ' ').replace('"', '\'');
	}

	/** A quoted text of the width, cut or filled with spaces on the right. */
	private static String text(String value, int width) {
		// A double quote inside the text would end the quoted field early, so it becomes an
		// apostrophe.
		StringBuilder sb = new StringBuilder(value == null ? "" : value.replace('"', '\''));
		if (sb.length() > width)
			sb.setLength(width);
		while (sb.length() < width)
			sb.append(' ');
		return "\"" + sb + "\"";
	}

	/** A number of the width, right aligned with spaces; an empty value gives spaces. */
	private static String number(String value, int width) {
		StringBuilder sb = new StringBuilder(value == null ? "" : value.trim());
		// A value that is too long keeps its left characters, so "123456789012" in width 8 becomes
		// "12345678".
		if (sb.length() > width)
			sb.setLength(width);
		while (sb.length() < width)
			sb.insert(0, ' ');
		return sb.toString();
	}
}
