package obvatia.bl.applicationaccess;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;

import org.springframework.stereotype.Service;

/**
 * Service of the application access (users, dialogs, printing) area, which GenericManager and GenericService hand to every
 * manager and service.
 */
@Service
public class ApplicationAccessService extends GenericService {

	private IPDPrintQueue pdPrintQueue;

	/** The line that the label printer of the queue entry takes to print its label. */
	public StringBuilder getLineToPrintLabel(PrintQueue printQueue) throws ServerArchipelException {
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
		printQueue.setLabelPrinter(new LabelPrinter(labelPrinterID));
		printQueue.setCreationDate(new Timestamp(System.currentTimeMillis()));
		printQueue.setLabelLayout(new LabelLayout(labelLayoutID));
		printQueue.setLabelType(labelType);
		printQueue.setQuantity(quantity);
		printQueue.setStationNumber(getSession().getWorkstationCode());
		printQueue.setBusinessUnit(getSession().getCurrentBusinessUnit());
		printQueue.setIssueDate(Date.valueOf(LocalDate.now()));
		printQueue.setPrintQueueType(1);
		printQueue.setUniqueItem(uniqueItem);
		printQueue.setProduct(uniqueItem.getProduct());
		printQueue.setSizeDefinition(uniqueItem.getSizeDefinition());
		printQueue.setCustomerOwned(uniqueItem.isCustomerOwned());
		printQueue.setCustomer(customer);
		printQueue.setInvoiceHeaderID(invoiceHeaderID);
		printQueue.setInvoicedBusinessUnit(invoicedBusinessUnit);
		printQueue.setProcessed(processed);
		if (store) {
			pdPrintQueue.create(printQueue);
		}
		return printQueue;
	}
}
