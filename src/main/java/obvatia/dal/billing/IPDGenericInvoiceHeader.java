package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The persistence of invoice headers (INVOICEHEADER) that every kind of header shares: creating and
 * loading them, the selections of the e-mail, print and export processes, and the quantities that
 * earlier invoices billed.
 */
public interface IPDGenericInvoiceHeader extends IPersistenceDelegate<InvoiceHeader> {

	/** The next value of the sequence (an export run number, e.g. SEQ_EXTPRINTINVOICES_<business unit>). */
	long getSequenceNextVal(String sequenceName) throws ServerArchipelException;

	/** Creates the header; writeToLog false keeps an expected error out of the database log. Returns its ID. */
	long create(boolean writeToLog, InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/** Stores the header's totals again from its lines, with the parts that the flags select. */
	void updateInvoiceHeaderAmounts(InvoiceHeader invoiceHeader, boolean updateTotals, boolean updateTaxTotals,
			boolean updatePayThisAmount, boolean updateCreditSqueeze) throws ServerArchipelException;

	/** The date of the invoice that holds the invoice line. */
	Date getInvoiceDateFromInvoiceLine(long invoiceLineID) throws ServerArchipelException;

	/** The appendixes (InvoiceAppendix) that are printed with the invoice, of its delivery-to customer. */
	ArrayList<InvoiceAppendix> getAppendixesToPrintForInvoiceWithSC(long invoiceHeaderID, SelectionCriteria sc,
			boolean onlyActive, boolean onlyNotPrinted, boolean onlyPrintWithInvoice) throws ServerArchipelException;

	/** The header with its customers, for the Stralfors export, with texts in the language. */
	InvoiceHeader getInvoiceHeaderInfoForStralfors(long invoiceHeaderID, Language language) throws ServerArchipelException;

	/** The invoices (InvoiceHeader) of the route control that have no soil ticket yet. */
	ArrayList getInvoicesWithoutSWTicket(long routeControlID) throws ServerArchipelException;

	/**
	 * The wash quantity billed to the customer for product, size and finishing method between the
	 * dates. exactSizeMatch controls whether only the exact size counts, and costCenterID narrows
	 * the result to one cost center.
	 */
	long getWashBilledQuantity(long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			boolean exactSizeMatch, Date startDate, Date endDate, long costCenterID, boolean isUnderuseMethodGarmentLinen)
			throws ServerArchipelException;

	/**
	 * Quantities per year-week key; the map passed in is an argument of the call alongside the
	 * same filters as the total above.
	 */
	Hashtable<Long, Long> getWashBilledQuantityPerYearWeek(long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID, boolean exactSizeMatch, Date startDate, Date endDate, long costCenterID,
			Hashtable<Long, Long> quantitiesPerYearWeek) throws ServerArchipelException;

	/**
	 * Same as above without a cost center and without a map passed in.
	 */
	Hashtable<Long, Long> getWashBilledQuantityPerYearWeek(long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID, boolean exactSizeMatch, Date startDate, Date endDate) throws ServerArchipelException;

	/**
	 * Invoices of the plant and document type, direct or not, that are ready to be sent.
	 */
	ArrayList<InvoiceHeader> getInvoicesReadyToSend(long plantID, int documentType, boolean isDirectInvoice) throws ServerArchipelException;

	/**
	 * Each min/max pair bounds customer, route and invoice number; the flags narrow the result to
	 * not printed, root, email-only, settled or zero-amount invoices.
	 */
	ArrayList<InvoiceHeader> getConsolidatedInvoicesToPrint(Customer customer, long minCustomerNumber, long maxCustomerNumber,
			long minRouteNumber, long maxRouteNumber, long minInvoiceNumber, long maxInvoiceNumber, Date fromInvoiceDate,
			Date toInvoiceDate, long statusID, boolean onlyNotPrinted, boolean onlyRootInvoices, boolean includeZeroAmounts,
			boolean onlyEmail, boolean includeSettled, long businessUnitID) throws ServerArchipelException;

	/**
	 * The split-up invoices that go with the header for the customer, invoice date, frequency and
	 * business unit.
	 */
	ArrayList<InvoiceHeader> getAddSplitUpInvoices(long invoiceHeaderID, long customerID, Date invoiceDate,
			long invoiceFrequencyID, long businessUnitID) throws ServerArchipelException;

	InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/**
	 * The overload above without the flag; this one can take the delivery-to customer's e-mail
	 * address.
	 */
	InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader, boolean useDeliveryToEmailAddress) throws ServerArchipelException;

	InvoiceHeader getClientInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	InvoiceHeader getDocumentHeaderByNumber(long number, int documentType) throws ServerArchipelException;

	/**
	 * Writes the e-mail status of one invoice header.
	 */
	void updateEmailStatus(long invoiceHeaderID, int emailStatus) throws ServerArchipelException;

	List<InvoiceHeader> getClientInvoicesToExportToPDF() throws ServerArchipelException;

	List<InvoiceHeader> getInvoicesToExportToPDF(long invoiceHeaderID, boolean isDirectInvoice, long plantID) throws ServerArchipelException;

	Customer getCustomerInfoForPrint(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	ArrayList<Long> getStatementsForExportToPDF(long plantID, int documentType, boolean isDirectInvoice, int emailStatus)
			throws ServerArchipelException;

	/** The number of the first customer of the list (customer IDs) with an invoice not settled by the cut off date; 0 if none. */
	long getCustomerWithNotSettledInvoice(List<Long> customerIDs, Date cutOffDate) throws ServerArchipelException;

	/**
	 * Returns nothing: the discount information is set on the header passed in.
	 */
	void getDiscountInfoFromIHEI(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/**
	 * Sets the due dates of the customer's invoices after a statement was generated for the cut
	 * off date.
	 */
	void updateDueDateForInvoicesAfterGenerateStatement(Date cutOffDate, Customer customer, long statementID) throws ServerArchipelException;

	/**
	 * The invoices generated for the customer on the route control, stop and driving date.
	 */
	List<InvoiceHeader> getGeneratedInvoicesForCustomer(long customerID, long routeControlID, long stopID, Date drivingDate)
			throws ServerArchipelException;
}
