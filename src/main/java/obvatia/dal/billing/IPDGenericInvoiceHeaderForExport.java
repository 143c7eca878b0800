package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SendReportsFromServer;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The invoice header selections and marks of the export processes (external print of SMG, Proteus,
 * PDF archiving), beside the generic header persistence.
 */
public interface IPDGenericInvoiceHeaderForExport extends IPDGenericInvoiceHeader {

	/** The invoices of the business unit in the status that are not printed externally yet. */
	ArrayList<InvoiceHeader> getCollectionForProcessExportInvoicesSmg(long businessUnitID, long statusID) throws ServerArchipelException;

	/** Marks the invoice as printed externally today in the export run. */
	void updateInvoiceForSmgExport(long invoiceHeaderID, long sequenceNumber) throws ServerArchipelException;

	/**
	 * Invoices of the cluster for the customer number range, year, period and invoice date;
	 * onlyNotExported leaves out those already exported.
	 */
	ArrayList<InvoiceHeader> getInvoicesForProteus(long clusterID, long minCustomerNumber, long maxCustomerNumber, int year,
			int period, Date invoiceDate, boolean onlyNotExported) throws ServerArchipelException;

	/** The settled invoices of the plant that are not archived as PDF yet. */
	ArrayList<InvoiceHeader> exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, Plant plant) throws ServerArchipelException;
}
