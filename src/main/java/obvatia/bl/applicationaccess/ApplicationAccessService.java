package obvatia.bl.applicationaccess;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Service of the application access (users, dialogs, printing) area, which GenericManager and GenericService hand to every
 * manager and service.
 */
@Service
public class ApplicationAccessService extends GenericService {

	private IPDPrintQueue pdPrintQueue;
	private IPDInvoiceHeader pdInvoiceHeader;

	/** The line that the label printer of the queue entry takes to print its label. */
	public StringBuilder getLineToPrintLabel(PrintQueue printQueue) throws ServerArchipelException {
		// The printer comes from the queue entry itself, so the entry must have its label printer
		// set before this is called.
		return Main.getBean(LabelPrintersManager.class).getLineToPrintLabel(printQueue, printQueue.getLabelPrinter());
	}

	/**
	 * The print queue entry of a label of the unique item, as IssueWorkOrdersInBatchLabelProcessing
	 * builds one: label type, label printer, layout and number of labels, at the session's
	 * workstation and business unit, issued today, with the item, its product and size; for the
	 * customer (null for none), the invoice (-1 for none) and the invoiced business unit (null for
	 * none). When store is true the entry is written to PRINTQUEUE (the label printer's software
	 * prints it from there), else it is only built; processed marks it as printed already.
	 */
	public PrintQueue createPrinterQueueRecord(UniqueItem uniqueItem, int labelType, long labelPrinterID, long labelLayoutID, int quantity,
			Customer customer, long invoiceHeaderID, BusinessUnit invoicedBusinessUnit, boolean store, boolean processed)
			throws ServerArchipelException {
		PrintQueue printQueue = new PrintQueue();
		// The printer and the layout are set by ID only; nothing is loaded from the database here.
		printQueue.setLabelPrinter(new LabelPrinter(labelPrinterID));
		// The creation date holds the current instant, while the issue date below holds only
		// today's date in the server's time zone.
		printQueue.setCreationDate(new Timestamp(System.currentTimeMillis()));
		printQueue.setLabelLayout(new LabelLayout(labelLayoutID));
		printQueue.setLabelType(labelType);
		printQueue.setQuantity(quantity);
		printQueue.setStationNumber(getSession().getWorkstationCode());
		printQueue.setBusinessUnit(getSession().getCurrentBusinessUnit());
		printQueue.setIssueDate(Date.valueOf(LocalDate.now()));
		printQueue.setPrintQueueType(1);
		printQueue.setUniqueItem(uniqueItem);
		// Product, size and the customer-owned flag are copied from the item as it is now, so
		// uniqueItem must not be null.
		printQueue.setProduct(uniqueItem.getProduct());
		printQueue.setSizeDefinition(uniqueItem.getSizeDefinition());
		printQueue.setCustomerOwned(uniqueItem.isCustomerOwned());
		printQueue.setCustomer(customer);
		printQueue.setInvoiceHeaderID(invoiceHeaderID);
		printQueue.setInvoicedBusinessUnit(invoicedBusinessUnit);
		printQueue.setProcessed(processed);
		// Only a stored entry reaches the database; otherwise the caller gets an entry that has
		// not been saved.
		if (store) {
			pdPrintQueue.create(printQueue);
		}
		return printQueue;
	}

	/**
	 * Exports the appendixes that are printed with the invoice (report type 2, as the SMG export selects them) next to the
	 * invoice's PDF, as APPENDIXCODE_INVOICENUMBER.pdf (_COPY added for copies after the first). Appendix type 18 (that of a
	 * consolidation) goes with the root of a consolidation and the first copy only; the other appendixes go with the
	 * invoices themselves, not with the root. Returns the exported files; an appendix without data gives none.
	 */
	public List<String> exportInvoiceAppendixes(SendReportsFromServer sendReportsFromServer, InvoiceHeader ih, Language language,
			boolean filterOnCustomerLanguage, int copyNumber, String weighingUnit) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("reporttype", 2, Integer.valueOf(2), 9);
		// An invoice is a root when its parent ID is its own ID, and a child when the parent ID is
		// positive and different. With a parent ID of 0 or less it is neither, and it gets every
		// appendix except type 18.
		boolean root = ih.getParentInvoiceHeaderID() > 0 && ih.getParentInvoiceHeaderID() == ih.getID();
		boolean child = ih.getParentInvoiceHeaderID() > 0 && ih.getParentInvoiceHeaderID() != ih.getID();
		// The bill-to customer stands in when the invoice has no debtor.
		Customer debtor = ih.getDebtor() != null ? ih.getDebtor() : ih.getBillToCustomer();
		List<String> files = new ArrayList<String>();
		for (InvoiceAppendix appendix : pdInvoiceHeader.getAppendixesToPrintForInvoiceWithSC(ih.getID(), sc, true, false, false)) {
			boolean consolidationAppendix = appendix.getInvoiceAppendixType() == 18;
			// For example, copy 0 of a root exports only its type 18 appendixes, copy 1 of a root
			// exports nothing, and a child never exports type 18.
			if ((consolidationAppendix && (copyNumber > 0 || child)) || (!consolidationAppendix && root))
				continue;
			// Code "A1", invoice 1234 and copy 2 give "A1_1234_2"; the first copy (0) has no
			// suffix.
			String fileName = appendix.getCode() + "_" + ih.getInvoiceNumber() + (copyNumber > 0 ? "_" + copyNumber : "");
			String file = sendReportsFromServer.exportInvoiceAppendix(ih, appendix, language, filterOnCustomerLanguage, debtor.getNumber(),
					weighingUnit, fileName);
			if (file != null)
				files.add(file);
		}
		return files;
	}
}
