package obvatia.bl.billing;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.FileEncodingWriter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the appendices of invoices to CSV files in a folder: one file per bill-to customer and invoice, its fields
 * separated by the customer's CSV file separator (a semicolon when it has none). The delegate
 * (IPDCSVExport.exportCollectionForCostsPerWearerAppendixCSV) hands the prepared rows on one by one.
 */
public class ExportInvoiceAppendixToCSV {
	private static final String DEFAULT_SEPARATOR = ";";
	private static final String[] COSTS_PER_WEARER_COLUMNS = { "INVOICENO", "BILLTOCUSTOMERNO", "DELTOCUSTOMERNO", "DELTOCUSTOMERNAME",
			"WEARERNUMBER", "WEARERNAME", "COSTCENTERCODE", "COSTCENTERNAME", "CODE", "DESCRIPTION", "SIZEDESCRIPTION", "QUANTITY", "PRICE",
			"AMOUNT", "STARTDATE", "ENDDATE" };

	private final File folder;

	public ExportInvoiceAppendixToCSV(String folder) {
		this.folder = new File(folder);
	}

	/**
	 * Appends the row of the costs per wearer appendix to the file of its customer and invoice
	 * (BILLTOCUSTOMERNO_INVOICENO_CostsPerWearer.csv); a new file starts with the column names.
	 */
	public void exportToCostsPerWearerCSV(CSVExport row) throws ServerArchipelException {
		// A null or empty customer separator falls back to the semicolon.
		String separator = row.getCsvFileSeparator() == null || row.getCsvFileSeparator().isEmpty() ? DEFAULT_SEPARATOR : row.getCsvFileSeparator();
		File file = new File(folder, row.getBillToCustomerNo() + "_" + row.getInvoiceNo() + "_CostsPerWearer.csv");
		// Whether the file exists is checked before the writer opens it, so the column names go
		// only into a file that did not exist yet.
		boolean newFile = !file.exists();
		// The folder is created first, so the first file of a new folder can be written.
		folder.mkdirs();
		try (Writer writer = new FileEncodingWriter(file, true)) {
			if (newFile)
				writer.write(String.join(separator, COSTS_PER_WEARER_COLUMNS) + "\r\n");
			Object[] values = { row.getInvoiceNo(), row.getBillToCustomerNo(), row.getDelToCustomerNo(), row.getDelToCustomerName(),
					row.getWearerNumber(), row.getWearerName(), row.getCostcenterCode(), row.getCostcenterName(), row.getCode(),
					row.getDescription(), row.getSizeDescription(), row.getQuantity(), row.getPrice(), row.getAmount(), row.getStartDate(),
					row.getEndDate() };
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				if (i > 0)
					line.append(separator);
				// A separator inside a value becomes a space so the value stays in one column, and
				// a null value is written as an empty field.
				line.append(values[i] == null ? "" : String.valueOf(values[i]).replace(separator, " "));
			}
			writer.write(line.append("\r\n").toString());
		} catch (IOException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
}
