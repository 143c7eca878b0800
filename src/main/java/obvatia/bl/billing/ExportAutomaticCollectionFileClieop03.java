package obvatia.bl.billing;

import java.io.IOException;
import java.io.Writer;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the automatic collection (direct debit) file of invoices in the Dutch banks' Clieop03 format: records of 50
 * characters, a file header, per laundry bank account a batch of collections (one transaction, payer name and description
 * record per invoice, then the batch totals) and the file closing. The invoice header persistence collects the invoices
 * (collectDataAndCallExportClieop03) and hands them to export; each invoice carries its amount to pay, its debtor with name
 * and bank account (CustomerBillingInfo) and its business unit with name and laundry bank account (default bank
 * institution).
 */
public class ExportAutomaticCollectionFileClieop03 {

	private static final String EOL = "\r\n";

	private final Writer writer;
	private final String senderID;
	private final Date fileDate;
	private final int fileNumber;

	/**
	 * The file goes to the writer; senderID identifies the sender (5 characters), fileNumber counts the files of the day
	 * (the file's identification is the day of the month and this number).
	 */
	public ExportAutomaticCollectionFileClieop03(Writer writer, String senderID, Date fileDate, int fileNumber) {
		this.writer = writer;
		this.senderID = senderID;
		this.fileDate = fileDate;
		this.fileNumber = fileNumber;
	}

	/** Writes the file of the invoices, a batch per laundry bank account, and returns the number of collections written. */
	public int export(List<InvoiceHeader> invoices) throws IOException {
		// A LinkedHashMap keeps the batches in the order in which each laundry account first
		// appears among the invoices, so the batch numbers follow the input order.
		Map<String, List<InvoiceHeader>> batches = new LinkedHashMap<String, List<InvoiceHeader>>();
		for (InvoiceHeader ih : invoices)
			batches.computeIfAbsent(account(ih.getInvoiceBusinessUnit().getDefaultBankInstitution().getLaundryBankAccount()),
					k -> new ArrayList<InvoiceHeader>()).add(ih);
		// The day of the month and the file number together form the file's identification in the
		// header record.
		String day = new SimpleDateFormat("dd").format(fileDate);
		record("0001A" + new SimpleDateFormat("ddMMyy").format(fileDate) + "CLIEOP03" + text(senderID, 5) + day + number(fileNumber, 2) + "1");
		int batchNumber = 0;
		int count = 0;
		for (Map.Entry<String, List<InvoiceHeader>> batch : batches.entrySet()) {
			String principalAccount = batch.getKey();
			List<InvoiceHeader> lines = batch.getValue();
			record("0010B" + "10" + principalAccount + number(++batchNumber, 4) + "EUR");
			// All invoices of a batch share the laundry account, and the first invoice's business
			// unit gives the batch its name.
			record("0030B" + "1" + "000000" + text(lines.get(0).getInvoiceBusinessUnit().getDescription(), 35) + "P");
			long totalCents = 0;
			long accountTotal = 0;
			for (InvoiceHeader ih : lines) {
				// The amount goes in whole cents, so 12.34 to pay is written as 000000001234.
				long cents = Math.round(ih.getPayThisAmount() * 100);
				String payerAccount = account(ih.getDebtor().getCustomerBillingInfo().getBankAccount());
				record("0100A" + "1002" + number(cents, 12) + payerAccount + principalAccount);
				record("0110B" + text(ih.getDebtor().getName(), 35));
				record("0160A" + text(String.valueOf(ih.getInvoiceNumber()), 32));
				totalCents += cents;
				// Each collection adds both its payer account and the principal account to the
				// account total.
				accountTotal += Long.parseLong(payerAccount) + Long.parseLong(principalAccount);
			}
			// Only the last 10 digits of the account total are kept, so a total of 12345678901 is
			// written as 2345678901.
			record("9990A" + number(totalCents, 18) + number(accountTotal % 10000000000L, 10) + number(lines.size(), 7));
			count += lines.size();
		}
		record("9999A");
		writer.flush();
		return count;
	}

	/** The record padded with spaces to 50 characters. */
	private void record(String record) throws IOException {
		writer.write(text(record, 50));
		writer.write(EOL);
	}

	/** The text cut or padded with spaces to the length. */
	private static String text(String text, int length) {
		String value = text == null ? "" : text;
		StringBuilder sb = new StringBuilder(value.length() > length ? value.substring(0, length) : value);
		while (sb.length() < length)
			sb.append(' ');
		return sb.toString();
	}

	/** The number right aligned in the length, padded with zeros. */
	private static String number(long value, int length) {
		return String.format("%0" + length + "d", value);
	}

	/** The account number's digits, right aligned in 10 positions. */
	private static String account(String account) {
		String digits = account == null ? "" : account.replaceAll("[^0-9]", "");
		if (digits.length() > 10)
			digits = digits.substring(digits.length() - 10);
		// An account with no digits is written as ten zeros, and one with more than ten digits
		// keeps its last ten.
		return number(digits.isEmpty() ? 0 : Long.parseLong(digits), 10);
	}
}
