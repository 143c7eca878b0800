package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;

import obvatia.bl.billing.InvoiceLine;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A delivery note of a client (a row of CLIENTDELIVERYNOTE): its number and delivery date, the
 * batch that it belongs to, the client and customer, the cost center that it is charged to, and
 * the business units that process and invoice it. Created tells a note made by the scanning from
 * one that was loaded. Its status (0 open, 1 closed) and closing date, where it comes from (origin,
 * 4 residential scanning), when its first item was scanned out, the invoice line that charged it and
 * whether it is archived as PDF.
 */
public class ClientDeliveryNote extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long noteNumber;
	private Date deliveryDate;
	private Batch batch;
	private Client client;
	private Customer customer;
	private BusinessUnit processBU;
	/**
	 * processBU and invoiceBU are separate references and may be different business units.
	 */
	private BusinessUnit invoiceBU;
	private CostCenter costCenter;
	private boolean created;
	/**
	 * 0 is open and 1 closed; the setter takes any int, and a new note reads 0, open.
	 */
	private int status;
	/**
	 * 4 marks a note from residential scanning; other origin codes are stored as they are.
	 */
	private int origin;
	/**
	 * closingDate is set apart from status; nothing here fills it when status becomes 1.
	 */
	private Date closingDate;
	/**
	 * A Timestamp keeps the time of the first scan-out, where deliveryDate and closingDate hold
	 * dates only.
	 */
	private Timestamp startOutscanDate;
	/**
	 * Type InvoiceLine, where ClientDeliveryNoteSpecCharge holds an InvoiceLineProduct.
	 */
	private InvoiceLine invoiceLine;
	private boolean pdfArchived;

	public ClientDeliveryNote() {
		super();
	}

	public ClientDeliveryNote(long id) {
		super(id);
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Batch getBatch() {
		return batch;
	}

	public void setBatch(Batch batch) {
		this.batch = batch;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public BusinessUnit getProcessBU() {
		return processBU;
	}

	public void setProcessBU(BusinessUnit processBU) {
		this.processBU = processBU;
	}

	public BusinessUnit getInvoiceBU() {
		return invoiceBU;
	}

	public void setInvoiceBU(BusinessUnit invoiceBU) {
		this.invoiceBU = invoiceBU;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public Date getClosingDate() {
		return closingDate;
	}

	public void setClosingDate(Date closingDate) {
		this.closingDate = closingDate;
	}

	public Timestamp getStartOutscanDate() {
		return startOutscanDate;
	}

	public void setStartOutscanDate(Timestamp startOutscanDate) {
		this.startOutscanDate = startOutscanDate;
	}

	public InvoiceLine getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLine invoiceLine) {
		this.invoiceLine = invoiceLine;
	}

	public boolean isPdfArchived() {
		return pdfArchived;
	}

	public void setPdfArchived(boolean pdfArchived) {
		this.pdfArchived = pdfArchived;
	}
}
