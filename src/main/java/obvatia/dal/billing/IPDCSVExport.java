/*
 * Declares the data access for exporting invoices and their appendixes to CSV. Appendix queries
 * take a number of decimals for the amounts. A session number, drawn from getCsvExportSessionNo,
 * is passed to the wash-costs query and to the deletes, which tie the rows of one run together.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CSVExport;
import obvatia.bl.billing.ExportInvoiceAppendixToCSV;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of the invoice export to CSV (PDCSVExport).
 */
public interface IPDCSVExport extends IPersistenceDelegate<CSVExport> {

	ArrayList getInvoiceAppendixCSV(long invoiceHeaderID, int decimals) throws ServerArchipelException;

	/**
	 * Deletes the exported rows of the bill-to customer, session and export type.
	 */
	void deleteExportedCSV(String billtocustomerno, long csvExportSessionNo, byte csvExportType ) throws ServerArchipelException;

	long getCsvExportSessionNo() throws ServerArchipelException;

	ArrayList getClientDeliveryNotesAppendixCSV( InvoiceHeader ih, int decimals) throws ServerArchipelException;

	ArrayList getCostsPerWearerAppendixCSV( InvoiceHeader ih, int decimals) throws ServerArchipelException;

	void exportCollectionForCostsPerWearerAppendixCSV(SelectionCriteria sc, ExportInvoiceAppendixToCSV exportInvoiceAppendixToCSV) throws ServerArchipelException;

	List<CSVExport> getCollectionForDetailsWashCostsPerClientAppendixCSV(SelectionCriteria sc, ExportInvoiceAppendixToCSV exportInvoiceAppendixToCSV) throws ServerArchipelException;

	/**
	 * Takes the session number that the rows of this run belong to.
	 */
	List<CSVExport> getWashCostsPerClientAppendixCSV(InvoiceHeader ih, long csvExportSessionNo, int decimals) throws ServerArchipelException;

	void markCsvExportAsExported(long csvExportID) throws ServerArchipelException;

	/**
	 * Removes the wash-costs-per-client rows of the whole session.
	 */
	void deleteCsvExportForWashCostsPerClient(long csvExportSessionNo) throws ServerArchipelException;
}
