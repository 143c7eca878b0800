package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.invgen.cust.CustomerInvoiceGeneratorDirect;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesOrderDeliveryNote;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesOrderPostageTransportCost;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The invoices of the delivery notes of a sales order (route assistant one-off ordering): each note
 * on an invoice of its own (or all notes on one) of the invoice date, billed to the debtor of the
 * order, with the sales lines of the notes; the notes are then invoiced by it.
 */
@Service
@Scope(value = "prototype")
public class InvoiceGeneratorSalesOrderFromDelNoteRA extends AbstractInvoiceGenerator<PersistentObject> {

	/** The line generators of a sales order's invoice. */
	static final List<Class<? extends AbstractInvoiceLineGenerator>> SALES_LINE_GENERATORS = Arrays.<Class<? extends AbstractInvoiceLineGenerator>> asList(
			InvoiceLineSalesOrderDeliveryNote.class, InvoiceLineSalesOrderPostageTransportCost.class);

	IPDPackingNote pdPackingNote;
	IPDPackingNoteLine pdPackingNoteLine;

	private InvoiceParametersForDirectInvoiceEUDTO param;
	private Customer debtor;
	private final List<PackingNote> notesOfOneInvoice = new ArrayList<PackingNote>();

	@Override
	public boolean initializeGeneralData(InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		// The cast needs direct invoice parameters; a run given any other parameter type fails
		// here with a ClassCastException.
		this.param = (InvoiceParametersForDirectInvoiceEUDTO) param;
		// The debtor ID is -1 unless set, so the debtor stays null unless an ID above 0 is given;
		// invoice() then relies on every note carrying its own customer.
		if (this.param.getDebtorID() > 0) {
			debtor = new Customer(this.param.getDebtorID());
			pdCustomer.load(debtor);
		}
		return true;
	}

	/** Locks the delivery notes, so that no other run invoices them at the same time. */
	@Override
	protected void lockSequences() throws ServerArchipelException {
		// Empties the kept notes before the run, so the one-invoice-for-all mode never carries
		// notes over from an earlier run.
		notesOfOneInvoice.clear();
	}

	@Override
	protected void initializeFixedData(List<PersistentObject> notes, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		// One progress step per note; doGenerate advances the bar once per note in both modes.
		setNoOfUnitsBar(notes.size());
	}

	/** A delivery note is invoiced when no invoice holds it yet. */
	@Override
	protected boolean validateParameters(PersistentObject note) throws ServerArchipelException {
		return ((PackingNote) note).getInvoiceHeaderShortCut() == null;
	}

	/** Reads the note with its lines and distribution point. */
	@Override
	protected void initializeFixedDataPersistentObjectDependent(PersistentObject note) throws ServerArchipelException {
		PackingNote packingNote = (PackingNote) note;
		// The note and its lines are read only when its lines are missing, so notes that come with
		// their lines are not read again.
		if (packingNote.getAllPackingNoteLines() == null) {
			pdPackingNote.load(packingNote);
			packingNote.setAllPackingNoteLines(pdPackingNoteLine.loadAll(packingNote.getID()));
		}
	}

	/** The note's own invoice, or (one invoice for all) the note kept for the invoice of all. */
	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList doGenerate(PersistentObject note) throws ServerArchipelException {
		// In the one-invoice mode nothing is invoiced here; the notes wait in the list until
		// endOperations.
		if (param.isOneInvoiceForAll()) {
			notesOfOneInvoice.add((PackingNote) note);
		} else {
			invoice(Arrays.asList((PackingNote) note));
		}
		incrementProgressBar();
		return invoicesGenerated;
	}

	private void invoice(List<PackingNote> notes) throws ServerArchipelException {
		// The first note's customer becomes the customer of every note in the list. Without one,
		// the debtor is used, which is null when no debtor ID above 0 was given.
		Customer customer = notes.get(0).getCustomer() != null ? notes.get(0).getCustomer() : debtor;
		// A customer without a currency counts as not yet read, so it is loaded first.
		if (customer.getCurrency() == null) {
			pdCustomer.load(customer);
		}
		CustomerInvoiceGeneratorDirect cig = Main.getBean(CustomerInvoiceGeneratorDirect.class);
		cig.setParentAbstractInvoiceGenerator(this);
		cig.setGlobalParam(param);
		InvoiceHeader ih = cig.doGenerate(customer, debtor, notes, param.getInvoiceDate(), param.getInvoiceBU(), null, null, invoiceEntities, SALES_LINE_GENERATORS);
		// A null header means no invoice came of these notes; nothing is added or counted.
		if (ih != null) {
			addInvoiceGenerated(ih);
		}
	}

	/** The note is marked as invoiced when its invoice is stored. */
	@Override
	public void doUpdateStatusOfPersistentObject(PersistentObject note) throws ServerArchipelException {
		writeDebugMessage(3, "Delivery note " + ((PackingNote) note).getNoteNumber() + " invoiced");
	}

	/** The invoice of all notes (one invoice for all), and the summary. */
	@Override
	protected void endOperations(List<PersistentObject> notes) throws ServerArchipelException {
		// Only the one-invoice mode fills this list; when no note passed validation, no invoice is
		// made.
		if (!notesOfOneInvoice.isEmpty()) {
			invoice(notesOfOneInvoice);
		}
		writeMessage(res.getString("Number_of_invoices") + " " + noOfInvoicesGenerated);
	}

	/** The delivery notes of the sales order that no invoice holds yet. */
	@Override
	protected List<?> collect(PersistentObject note, GlobalCollection name, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		List<PackingNote> notes = new ArrayList<PackingNote>();
		if (((PackingNote) note).getInvoiceHeaderShortCut() == null) {
			notes.add((PackingNote) note);
		}
		return notes;
	}
}
