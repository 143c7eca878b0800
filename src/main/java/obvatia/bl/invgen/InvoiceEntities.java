package obvatia.bl.invgen;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Status;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.delivery.IPDStatus;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * What the invoice generation of one customer shares among its line generators: the invoice line
 * types of the plant (by their type), the statuses of the delivery notes and weighing tickets (by
 * their code), and the flags that the customer's settings give for the run (which lines to skip,
 * whether the garment rent stops). The reference data is read once, when the run creates it.
 */
@Component
@Scope("prototype")
public class InvoiceEntities {

	/** Status type of the packing (delivery) notes. */
	private static final String STATUS_TYPE_PACKINGNOTE = "PN";
	/** Status type of the weighing tickets (weighing notes). */
	private static final String STATUS_TYPE_WEIGHINGTICKET = "WN";

	IPDInvoiceLineType pdInvoiceLineType;

	IPDStatus pdStatus;

	private HashMap<Integer, InvoiceLineType> invoiceLineTypes;
	private HashMap<Integer, Integer> invoiceLineSequences;
	private HashMap<String, Status> statusPackingNote;
	private HashMap<String, Status> statusWeighingTicket;
	private Language plantLanguage;
	private final ProcessedInvoiceEntities processedInvoiceEntities = new ProcessedInvoiceEntities();
	/** The next temporary ID of a generated line (0 on a line means it has none). */
	private long crtTemporarDummyID = 1;

	private boolean directInvoiceAllServices;
	private boolean garmentRentStop;
	private boolean skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
	private boolean skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
	private boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
	private boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm;
	private boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen;
	private boolean skipLossCreditLinesAccordingTo_DIRECTINVHANDLINGCHARGES;

	/**
	 * Reads the invoice line types of the plant and the statuses of the delivery notes and weighing
	 * tickets, once for the run.
	 */
	@PostConstruct
	void initialize() throws ServerArchipelException {
		HashMap<Integer, InvoiceLineType> types = new HashMap<Integer, InvoiceLineType>();
		HashMap<Integer, Integer> sequences = new HashMap<Integer, Integer>();
		// the delegate returns them ordered by TYPE
		ArrayList<InvoiceLineType> all = pdInvoiceLineType.getCollection(null);
		int sequence = 0;
		for (InvoiceLineType invoiceLineType : all) {
			types.put(Integer.valueOf(invoiceLineType.getType()), invoiceLineType);
			sequences.put(Integer.valueOf(invoiceLineType.getType()), Integer.valueOf(++sequence));
		}
		invoiceLineSequences = sequences;
		invoiceLineTypes = types;
		statusPackingNote = loadStatuses(STATUS_TYPE_PACKINGNOTE);
		statusWeighingTicket = loadStatuses(STATUS_TYPE_WEIGHINGTICKET);
		plantLanguage = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getLanguage();
	}

	/** The language of the plant of the session that generates. */
	public Language getPlantLanguage() {
		return plantLanguage;
	}

	public ProcessedInvoiceEntities getProcessedInvoiceEntities() {
		return processedInvoiceEntities;
	}

	/**
	 * A temporary ID for a generated line, by which its related entities find it before it is
	 * stored; each call gives the next one.
	 */
	public long getAndIncrementCrtTemporarDummyID() {
		return crtTemporarDummyID++;
	}

	/**
	 * The invoice line types of the plant by their type (1 rent, 6 repair, 18 tax, ...). A type that
	 * is not defined has no entry.
	 */
	public HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() {
		return invoiceLineTypes;
	}

	/**
	 * The place of the line type among the invoice line types, by which the lines of an invoice are
	 * grouped (ComparatorInvoiceLine). Read from the name: no table holds a print order of the line
	 * types, so the types follow their own order (TYPE), and a type that is not defined comes after
	 * all defined ones.
	 */
	public int getInvoiceLineSequence(int type) {
		Integer sequence = invoiceLineSequences.get(Integer.valueOf(type));
		return sequence != null ? sequence.intValue() : Integer.MAX_VALUE;
	}

	/**
	 * The statuses of the packing notes by their code ("30" printed, ...).
	 */
	public HashMap<String, Status> getStatusPackingNote() {
		return statusPackingNote;
	}

	/**
	 * The statuses of the weighing tickets by their code ("30" printed, ...).
	 */
	public HashMap<String, Status> getStatusWeighingTicket() {
		return statusWeighingTicket;
	}

	private HashMap<String, Status> loadStatuses(String statusType) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("type", 1, statusType, 9);
		HashMap<String, Status> statuses = new HashMap<String, Status>();
		ArrayList<?> all = pdStatus.getCollection(sc);
		if (all != null) {
			Iterator<?> it = all.iterator();
			while (it.hasNext()) {
				Status status = (Status) it.next();
				statuses.put(status.getCode(), status);
			}
		}
		return statuses;
	}

	public boolean isDirectInvoiceAllServices() {
		return directInvoiceAllServices;
	}

	public void setDirectInvoiceAllServices(boolean directInvoiceAllServices) {
		this.directInvoiceAllServices = directInvoiceAllServices;
	}

	public void setGarmentRentStop(boolean garmentRentStop) {
		this.garmentRentStop = garmentRentStop;
	}

	public boolean isSkipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES() {
		return skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
	}

	public void setSkipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES(boolean skip) {
		this.skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES = skip;
	}

	public boolean isSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES() {
		return skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
	}

	public void setSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES(boolean skip) {
		this.skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES = skip;
	}

	public boolean isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES() {
		return skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
	}

	public void setSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES(boolean skip) {
		this.skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES = skip;
	}

	public boolean isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm() {
		return skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm;
	}

	public void setSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm(boolean skip) {
		this.skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm = skip;
	}

	public boolean isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen() {
		return skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen;
	}

	public void setSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen(boolean skip) {
		this.skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen = skip;
	}

	public void setSkipLossCreditLinesAccordingTo_DIRECTINVHANDLINGCHARGES(boolean skip) {
		this.skipLossCreditLinesAccordingTo_DIRECTINVHANDLINGCHARGES = skip;
	}
}
