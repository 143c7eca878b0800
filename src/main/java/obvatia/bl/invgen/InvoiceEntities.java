package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.line.InvoiceLineAmountsEnum;
import obvatia.bl.invgen.line.InvoiceLinePLPCAmounts;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Client;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceLineSubType;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * What the invoice generation shares among the customers of a run and the line generators of a
 * customer: the invoice line types of the plant (by their type), the statuses of the delivery notes,
 * weighing tickets and invoices (by their code), the products, sizes and finishing methods read so
 * far, and, per customer, its period, activities and client, its special charges, the line numbers
 * handed out, the first invoice made, and the flags that the customer's settings give for the run
 * (which lines to skip, whether the garment rent stops). The reference data is read once, when the
 * run creates it.
 */
@Component
@Scope("prototype")
public class InvoiceEntities {

	/** Status type of the packing (delivery) notes. */
	private static final String STATUS_TYPE_PACKINGNOTE = "PN";
	/** Status type of the weighing tickets (weighing notes). */
	private static final String STATUS_TYPE_WEIGHINGTICKET = "WN";
	/** Status type of the invoices. */
	private static final String STATUS_TYPE_INVOICE = "IN";

	/**
	 * initialize reads through these delegates, so they must be set before it runs; only
	 * pdInvoiceFrequency may be absent.
	 */
	IPDInvoiceLineType pdInvoiceLineType;

	IPDStatus pdStatus;

	IPDInvoiceFrequency pdInvoiceFrequency;

	/**
	 * Stays empty when pdInvoiceFrequency is absent, and every lookup then gives null.
	 */
	private final HashMap<Long, InvoiceFrequency> invoiceFrequencies = new HashMap<Long, InvoiceFrequency>();

	/**
	 * Both maps are filled only in initialize and kept for the whole run; clearing a customer
	 * leaves them alone.
	 */
	private HashMap<Integer, InvoiceLineType> invoiceLineTypes;
	private HashMap<Integer, Integer> invoiceLineSequences;
	private final HashMap<String, InvoiceLineSubType> invoiceLineSubTypes = new HashMap<String, InvoiceLineSubType>();
	private HashMap<String, Status> statusPackingNote;
	private HashMap<String, Status> statusWeighingTicket;
	private HashMap<String, Status> statusInvoice;
	private Language plantLanguage;
	/**
	 * resetInvoiceEntitiesForCustomer clears this instance in place, so callers that hold it see
	 * the clearing.
	 */
	private final ProcessedInvoiceEntities processedInvoiceEntities = new ProcessedInvoiceEntities();
	/** The next temporary ID of a generated line (0 on a line means it has none). */
	private long crtTemporarDummyID = 1;

	/**
	 * resetInvoiceEntitiesForCustomer does not touch these flags, so they keep the previous
	 * customer's values until set again.
	 */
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
		// Built in locals and assigned at the end, so the fields are not left half filled when a
		// read fails.
		HashMap<Integer, InvoiceLineType> types = new HashMap<Integer, InvoiceLineType>();
		HashMap<Integer, Integer> sequences = new HashMap<Integer, Integer>();
		// the delegate returns them ordered by TYPE
		ArrayList<InvoiceLineType> all = pdInvoiceLineType.getCollection(null);
		// Places start at 1 in the order returned: for types 1, 6 and 18 the places are 1, 2 and
		// 3.
		int sequence = 0;
		for (InvoiceLineType invoiceLineType : all) {
			// A type returned twice keeps its last line type and its last place.
			types.put(Integer.valueOf(invoiceLineType.getType()), invoiceLineType);
			sequences.put(Integer.valueOf(invoiceLineType.getType()), Integer.valueOf(++sequence));
		}
		invoiceLineSequences = sequences;
		invoiceLineTypes = types;
		// A status type without statuses gives an empty map, not null.
		statusPackingNote = loadStatuses(STATUS_TYPE_PACKINGNOTE);
		statusWeighingTicket = loadStatuses(STATUS_TYPE_WEIGHINGTICKET);
		statusInvoice = loadStatuses(STATUS_TYPE_INVOICE);
		// Without this delegate the run has no invoice frequencies, and getInvoiceFrequency gives
		// null for every ID.
		if (pdInvoiceFrequency != null) {
			for (Object o : pdInvoiceFrequency.getCollection(null)) {
				InvoiceFrequency frequency = (InvoiceFrequency) o;
				invoiceFrequencies.put(Long.valueOf(frequency.getID()), frequency);
			}
		}
		// Taken from the session that is current when the run creates this object, so that session
		// must have a business unit. A null language becomes -1 in
		// getInvoiceLineSubtypeDescriptionHS.
		plantLanguage = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getLanguage();
	}

	/** The invoice frequency of the ID (null when there is none). */
	public InvoiceFrequency getInvoiceFrequency(long invoiceFrequencyID) {
		return invoiceFrequencies.get(Long.valueOf(invoiceFrequencyID));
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
		// Post-increment from 1: the first call gives 1, so no line gets 0. Clearing a customer
		// does not reset it, so the IDs stay unique for the whole run.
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
	 * grouped (ComparatorInvoiceLine): the types follow their own order (TYPE), and a type that is not
	 * defined comes after all defined ones.
	 */
	public int getInvoiceLineSequence(int type) {
		Integer sequence = invoiceLineSequences.get(Integer.valueOf(type));
		// Undefined types get Integer.MAX_VALUE. With defined types 1, 6 and 18 at places 1 to 3,
		// type 7 comes after all three.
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

	/**
	 * The statuses of the invoices by their code ("1" generated, "2" settled).
	 */
	public HashMap<String, Status> getStatusInvoice() {
		return statusInvoice;
	}

	private HashMap<String, Status> loadStatuses(String statusType) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("type", 1, statusType, 9);
		HashMap<String, Status> statuses = new HashMap<String, Status>();
		ArrayList<?> all = pdStatus.getCollection(sc);
		// A null result counts as no statuses: the map is empty and every lookup by code gives
		// null.
		if (all != null) {
			Iterator<?> it = all.iterator();
			while (it.hasNext()) {
				Status status = (Status) it.next();
				// When two statuses share a code, the later one wins.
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

	// ---------------------------------------------------------------- the customer at hand

	IPDInvoiceLineSubType pdInvoiceLineSubType;
	IPDCostCenter pdCostCenter;
	IPDStandardDeliveryLine pdStandardDeliveryLine;
	IPDProduct pdProduct;
	IPDSpecialCharge pdSpecialCharge;
	IPDSizeDefinition pdSizeDefinition;
	IPDFinishingMethod pdFinishingMethod;

	/**
	 * Filled lazily and kept for the whole run; resetInvoiceEntitiesForCustomer leaves them alone.
	 */
	private final HashMap<Long, Product> products = new HashMap<Long, Product>();
	private final HashMap<Long, SizeDefinition> sizeDefinitions = new HashMap<Long, SizeDefinition>();
	private final HashMap<Long, FinishingMethod> finishingMethods = new HashMap<Long, FinishingMethod>();

	private boolean simulationJob;
	private List<?> allInventoryCategory;
	private ArrayList<?> customerActivities;
	private HashSet<Activity> activitiesNotInvoiced;
	private ArrayList<Object> packingNotesAlreadyInvoicedForSC;
	private Client client;
	private boolean invoiceCustomer;
	private Date startDate;
	private Date endDate;
	private ArrayList<Date> helperDates;
	private InvoiceHeader previousIH;
	/** The first invoice that the run made for the customer. */
	InvoiceHeader firstInvoiceCreated;
	private int lastLineNumber;
	private HashMap<Integer, List<SpecialCharge>> invLineTypeCustSpecCharges;
	private HashMap<SpecialCharge, Double> custSpecChargeAmounts;
	/**
	 * -1 means that no customer's special charges are held; readSpecialCharges compares it with
	 * the customer ID.
	 */
	private long custSpecChargesCustomerID = -1;
	private final HashMap<Long, CostCenter> defaultCostCenters = new HashMap<Long, CostCenter>();

	/**
	 * Clears what the previous customer left: its period and helper dates, line numbers, special
	 * charges and the lines that its generators processed.
	 */
	public void resetInvoiceEntitiesForCustomer() {
		// Only the period, line numbers, special charges and processed lines are cleared. The
		// client, activities, flags, firstInvoiceCreated and the caches keep their values until
		// set again.
		startDate = null;
		endDate = null;
		helperDates = null;
		previousIH = null;
		// Back to 0, so the next customer's first getAndIncrementLastLineNumber gives 1.
		lastLineNumber = 0;
		invLineTypeCustSpecCharges = null;
		custSpecChargeAmounts = null;
		// Together with the null maps, this makes readSpecialCharges read again, even for the same
		// customer.
		custSpecChargesCustomerID = -1;
		processedInvoiceEntities.clear();
	}

	/** Clears what the previous product list line left (its line type special charges). */
	public void resetInvoiceEntitiesFor_PLPC() {
		// readSpecialCharges checks this map first, so nulling it alone makes the next call read
		// the customer's charges again and replace both maps.
		invLineTypeCustSpecCharges = null;
	}

	public boolean isSimulationJob() {
		return simulationJob;
	}

	public void setSimulationJob(boolean simulationJob) {
		this.simulationJob = simulationJob;
	}

	/** The inventory categories that the customer's invoices are capped by (capped client invoices). */
	public List<?> getAllInventoryCategory() {
		return allInventoryCategory;
	}

	public void setAllInventoryCategory(List<?> allInventoryCategory) {
		this.allInventoryCategory = allInventoryCategory;
	}

	/** The customer activities that the invoice at hand covers (null: all). */
	@SuppressWarnings("unchecked")
	public ArrayList<CustomerActivities> getCustomerActivities() {
		// Unchecked: the elements are not checked when set, so a list of another type fails only
		// where an element is used.
		return (ArrayList<CustomerActivities>) customerActivities;
	}

	public void setCustomerActivities(ArrayList<?> customerActivities) {
		this.customerActivities = customerActivities;
	}

	/** The customer's activities that no invoice of the run took. */
	public HashSet<Activity> getActivitiesNotInvoiced() {
		return activitiesNotInvoiced;
	}

	public void setActivitiesNotInvoiced(HashSet<Activity> activitiesNotInvoiced) {
		this.activitiesNotInvoiced = activitiesNotInvoiced;
	}

	/** The packing notes whose special charges an invoice of the customer already took. */
	public ArrayList<Object> getPackingNotesAlreadyInvoicedForSC() {
		return packingNotesAlreadyInvoicedForSC;
	}

	public void setPackingNotesAlreadyInvoicedForSC(ArrayList<Object> packingNotesAlreadyInvoicedForSC) {
		this.packingNotesAlreadyInvoicedForSC = packingNotesAlreadyInvoicedForSC;
	}

	/** The client (PWB) of the customer whose invoice is made; null for the customer's own. */
	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	/** Whether the customer itself is invoiced, besides its clients. */
	public boolean isInvoiceCustomer() {
		return invoiceCustomer;
	}

	public void setInvoiceCustomer(boolean invoiceCustomer) {
		this.invoiceCustomer = invoiceCustomer;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/** The end of week dates of the invoice period. */
	public ArrayList<Date> getHelperDates() {
		return helperDates;
	}

	public void setHelperDates(ArrayList<Date> helperDates) {
		this.helperDates = helperDates;
	}

	/** The customer's previous invoice of the period that is corrected (in advance invoicing). */
	public InvoiceHeader getPreviousIH() {
		return previousIH;
	}

	public void setPreviousIH(InvoiceHeader previousIH) {
		this.previousIH = previousIH;
	}

	public InvoiceHeader getFirstInvoiceCreated() {
		return firstInvoiceCreated;
	}

	public void setFirstInvoiceCreated(InvoiceHeader firstInvoiceCreated) {
		this.firstInvoiceCreated = firstInvoiceCreated;
	}

	/** The number of the last line of the invoice at hand. */
	public int getLastLineNumber() {
		return lastLineNumber;
	}

	public void setLastLineNumber(int lastLineNumber) {
		this.lastLineNumber = lastLineNumber;
	}

	/** The number of the next line of the invoice at hand. */
	public int getAndIncrementLastLineNumber() {
		// Pre-increment: after a reset to 0 the lines are numbered 1, 2, 3; after
		// setLastLineNumber(5) the next is 6.
		return ++lastLineNumber;
	}

	/**
	 * The customer's special charges by the invoice line type that they apply to (read once per
	 * customer).
	 */
	public HashMap<Integer, List<SpecialCharge>> getInvLineTypeCustSpecCharges(Customer customer) throws ServerArchipelException {
		// Reads again only for a customer other than the one last read, or after a reset.
		readSpecialCharges(customer);
		return invLineTypeCustSpecCharges;
	}

	public void setInvLineTypeCustSpecCharges(HashMap<Integer, List<SpecialCharge>> invLineTypeCustSpecCharges) {
		this.invLineTypeCustSpecCharges = invLineTypeCustSpecCharges;
	}

	/** The amount (or percentage) of each special charge of the customer. */
	public HashMap<SpecialCharge, Double> getCustSpecChargeAmounts(Customer customer) throws ServerArchipelException {
		readSpecialCharges(customer);
		return custSpecChargeAmounts;
	}

	/**
	 * The customer's special charges that are taken per product line (those that are not a fixed
	 * amount of their own), for the line of the product.
	 */
	public List<SpecialCharge> getSpecialCharges(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
			throws ServerArchipelException {
		List<SpecialCharge> charges = new ArrayList<SpecialCharge>();
		// The order follows the HashMap's key set, not the order the delegate returned. The
		// invoice header must have a customer.
		for (SpecialCharge charge : getCustSpecChargeAmounts(invoiceHeader.getCustomer()).keySet()) {
			if (!charge.isFixedAmount()) {
				charges.add(charge);
			}
		}
		return charges;
	}

	private void readSpecialCharges(Customer customer) throws ServerArchipelException {
		// Both maps are read together and held for one customer ID; another customer replaces
		// them.
		if (invLineTypeCustSpecCharges != null && custSpecChargesCustomerID == customer.getID()) {
			return;
		}
		HashMap<Integer, List<SpecialCharge>> perType = new HashMap<Integer, List<SpecialCharge>>();
		HashMap<SpecialCharge, Double> amounts = new HashMap<SpecialCharge, Double>();
		for (SpecialCharge charge : pdSpecialCharge.getSpecialChargesOfCustomer(customer.getID())) {
			// The value is an amount for a fixed charge and a percentage otherwise, so readers
			// must check isFixedAmount to tell which.
			amounts.put(charge, Double.valueOf(charge.isFixedAmount() ? charge.getNewAmount() : charge.getNewPercentage()));
			// A charge without line types gets an amount but is listed under no type.
			if (charge.getInvoiceLineTypes() != null) {
				for (InvoiceLineType type : charge.getInvoiceLineTypes()) {
					// A charge that names the same type twice is listed twice under it.
					List<SpecialCharge> charges = perType.get(Integer.valueOf(type.getType()));
					if (charges == null) {
						charges = new ArrayList<SpecialCharge>();
						perType.put(Integer.valueOf(type.getType()), charges);
					}
					charges.add(charge);
				}
			}
		}
		invLineTypeCustSpecCharges = perType;
		custSpecChargeAmounts = amounts;
		custSpecChargesCustomerID = customer.getID();
	}

	/**
	 * The standard delivery lines of the product list line that the invoice period covers.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<StandardDeliveryLine> getStandardDeliveryLines(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader,
			ProductListPerCustomer plpc) throws ServerArchipelException {
		// A line that is not stored (ID 0 or below) has no standard delivery lines, and the read
		// is skipped.
		if (plpc.getID() <= 0) {
			return new ArrayList<StandardDeliveryLine>();
		}
		// The period comes from the invoice header, not from the dates held here for the customer.
		return pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(), invoiceHeader.getStartDate(), invoiceHeader.getEndDate());
	}

	/**
	 * The quantities that the delivery notes give for the product list line: delivered (charged, and
	 * including what is not charged), delivered of customer owned goods, automatically replaced,
	 * replaced, and replaced for items returned from circulation (loss), not delivered (to deduct), the
	 * charged quantity of uniquely coded items (service), and the delivered quantity per size (for a
	 * "*" line, the sizes that it stands for).
	 * Notes with a free of charge reason or outside the line's active period count nothing.
	 */
	public InvoiceLinePLPCAmounts getCalculatedAmountsPerPLPC(AbstractCustomerInvoiceGenerator<?> custInvGen, ArrayList<PackingNote> deliveryNotes,
			ProductListPerCustomer plpc) {
		InvoiceLinePLPCAmounts amounts = new InvoiceLinePLPCAmounts();
		// Every key starts at 0, so add always finds a value and the result holds all keys even
		// when there are no notes.
		EnumMap<InvoiceLineAmountsEnum, Double> values = new EnumMap<InvoiceLineAmountsEnum, Double>(InvoiceLineAmountsEnum.class);
		for (InvoiceLineAmountsEnum key : InvoiceLineAmountsEnum.values()) {
			values.put(key, Double.valueOf(0));
		}
		// The plpc must have a size definition; the code "*" makes every size match below.
		boolean allSizes = "*".equals(plpc.getSizeDefinition().getCode());
		if (deliveryNotes != null) {
			for (PackingNote note : deliveryNotes) {
				// A free of charge note, a note without lines, and a note delivered outside the
				// plpc's active period add nothing.
				if (note.getFreeOfChargeReason() != null || note.getAllPackingNoteLines() == null || !plpc.isActive(note.getDeliveryDate())) {
					continue;
				}
				for (PackingNoteLine line : note.getAllPackingNoteLines()) {
					// The product matches by its own ID or by the line's substitute product, and
					// the size works the same way; the finishing method must match exactly.
					boolean sameProduct = plpc.getProduct().getID() == line.getProduct().getID() || plpc.getProduct().getID() == line.getSubstituteProductID();
					boolean sameSize = allSizes || plpc.getSizeDefinition().getID() == line.getSizeDefinition().getID()
							|| plpc.getSizeDefinition().getID() == line.getSubstituteSizeID();
					if (!sameProduct || !sameSize || plpc.getFinishingMethod().getID() != line.getFinishingMethod().getID()) {
						continue;
					}
					// Charged means delivered less every no charge quantity: 10 delivered, with 2
					// free at first issue and 1 clean load, gives 7.
					int noCharge = line.getNoChargeFirstIssue() + line.getNoChargeActiveSeason() + line.getNoChargeFirstIssueCog() + line.getNoChargePrevRejected()
							+ line.getNoChargePrevShortage() + line.getNoChargeGDDeliveryForPool() + line.getCleanLoadQty();
					double charged = line.getDeliveredAmount() - noCharge;
					add(values, InvoiceLineAmountsEnum.DELIVEREDAMOUNT, charged);
					add(values, InvoiceLineAmountsEnum.DELIVEREDAMOUNTINCLUDINGNOCHARGE, line.getDeliveredAmount());
					add(values, InvoiceLineAmountsEnum.DELIVEREDAMOUNTCOG, line.getDeliveredCogQty());
					add(values, InvoiceLineAmountsEnum.AUTOREPLACEAMOUNT, line.getAutoReplacementQty());
					add(values, InvoiceLineAmountsEnum.REPLACEAMOUNT, line.getReplacementQty());
					add(values, InvoiceLineAmountsEnum.AMOUNTTOMINUS, line.getNoDeliveryAmount());
					// The inventory quantity is the charged quantity too.
					add(values, InvoiceLineAmountsEnum.DELIVEREDQTYPERINVENTORY, charged);
					add(values, InvoiceLineAmountsEnum.REPLACEAMOUNTLOSS, line.getChargeReturnFromCirc());
					// Only a uniquely coded plpc counts its charged quantity as service.
					add(values, InvoiceLineAmountsEnum.UNIQUEITEMSERVICEAMOUNT, plpc.isCodeUniquely() ? charged : 0);
					// Keyed by the note line's own size, so a "*" line is split by the sizes
					// actually delivered.
					addPerSize(amounts.getDeliveredAmtPerSize(), line.getSizeDefinition(), charged);
					addPerSize(amounts.getDeliveredAmtCOGPerSize(), line.getSizeDefinition(), line.getDeliveredCogQty());
				}
			}
		}
		amounts.getCalculatedAmountsPerPLPC().putAll(values);
		return amounts;
	}

	private static void add(Map<InvoiceLineAmountsEnum, Double> values, InvoiceLineAmountsEnum key, double quantity) {
		// The key must already hold a value; getCalculatedAmountsPerPLPC sets every key to 0
		// first.
		values.put(key, Double.valueOf(values.get(key).doubleValue() + quantity));
	}

	private static void addPerSize(Map<SizeDefinition, Double> perSize, SizeDefinition size, double quantity) {
		Double before = perSize.get(size);
		// A size not seen yet starts at 0.
		perSize.put(size, Double.valueOf((before != null ? before.doubleValue() : 0) + quantity));
	}

	/**
	 * The cost center that the customer's lines without one are booked on: the first of its cost
	 * centers (by code).
	 */
	public CostCenter getDefaultCostCenter(long customerID) throws ServerArchipelException {
		// The check uses containsKey, not a null test, so a customer without a default cost center
		// is also read only once and then gives null.
		if (!defaultCostCenters.containsKey(customerID)) {
			defaultCostCenters.put(customerID, pdCostCenter.getDefaultCostCenter(customerID));
		}
		return defaultCostCenters.get(customerID);
	}

	/**
	 * The invoice line subtype of the type with its descriptions, read once for the run; one without
	 * descriptions when the plant has none of the type and subtype.
	 */
	public InvoiceLineSubType getInvoiceLineSubtypeDescriptionHS(int type, int subtype) throws ServerArchipelException {
		// Type 6 with subtype 2 gives "6*2". The separator keeps type 1 with subtype 12 apart from
		// type 11 with subtype 2.
		String key = type + "*" + subtype;
		InvoiceLineSubType invoiceLineSubType = invoiceLineSubTypes.get(key);
		if (invoiceLineSubType == null) {
			List<InvoiceLineSubType> found = pdInvoiceLineSubType.getDescriptionForInvoiceLineSubtypeBasedOnTypes(type, subtype, subtype,
					plantLanguage != null ? plantLanguage.getID() : -1);
			// When nothing is found, a subtype without ID or descriptions is cached, so the lookup
			// is not repeated and callers never get null. Only the first match is loaded.
			invoiceLineSubType = new InvoiceLineSubType();
			if (found != null && !found.isEmpty()) {
				invoiceLineSubType.setID(found.get(0).getID());
				pdInvoiceLineSubType.loadInfo(invoiceLineSubType);
			}
			invoiceLineSubTypes.put(key, invoiceLineSubType);
		}
		return invoiceLineSubType;
	}

	/** The product, read once for the run. */
	public Product getProductFromList(Product product) throws ServerArchipelException {
		return cached(products, product, pdProduct);
	}

	/** The size, read once for the run. */
	public SizeDefinition getSizeDefinitionFromList(SizeDefinition sizeDefinition) throws ServerArchipelException {
		return cached(sizeDefinitions, sizeDefinition, pdSizeDefinition);
	}

	/** The finishing method, read once for the run. */
	public FinishingMethod getFinishingMethodFromList(FinishingMethod finishingMethod) throws ServerArchipelException {
		return cached(finishingMethods, finishingMethod, pdFinishingMethod);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static <T extends PersistentObject> T cached(HashMap<Long, T> cache, T po, obvatia.dal.IPersistenceDelegate pd) throws ServerArchipelException {
		// Null gives null without a read.
		if (po == null) {
			return null;
		}
		// Cached by ID: the first object asked for is loaded in place and is returned to every
		// later call for that ID, instead of the caller's own instance.
		T known = cache.get(po.getID());
		if (known == null) {
			pd.load(po);
			cache.put(po.getID(), po);
			known = po;
		}
		return known;
	}
}
