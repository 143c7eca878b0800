package obvatia.bl.invgen.cust;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Status;
import obvatia.bl.invgen.AbstractInvoiceGenerator;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.comparator.ComparatorInvoiceLine;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

/**
 * The generation of the invoices of one object of the run (a customer, a client): it shares the
 * run's settings, entities and log through the run's generator, reads each of its initial
 * collections (CustomerCollection) once, on first use, for the invoice line generators, and makes,
 * fills and stores its invoices.
 */
public abstract class AbstractCustomerInvoiceGenerator<T extends PersistentObject> {

	/** The customer invoice generator whose lines the thread makes. */
	private static final ThreadLocal<AbstractCustomerInvoiceGenerator<?>> CURRENT = new ThreadLocal<AbstractCustomerInvoiceGenerator<?>>();

	/** The status code of a generated invoice (STATUS type 'IN'). */
	private static final String STATUS_GENERATED = "1";
	/** The price of a line whose price was not found. */
	private static final double MISSING_PRICE = -999.0;

	/**
	 * Settings, entities, the log and the missing prices all go through the run's generator, so it
	 * must be set before any of them is used.
	 */
	private AbstractInvoiceGenerator<? extends PersistentObject> parentAbstractInvoiceGenerator;

	private InvoiceParametersForGlobalUseDTO globalParam;

	/**
	 * One entry per collection. An entry, even a null one, stays until resetDataToProcess, so each
	 * collection is read at most once per invoice.
	 */
	private final EnumMap<CustomerCollection, ArrayList<?>> initialCollections = new EnumMap<CustomerCollection, ArrayList<?>>(CustomerCollection.class);

	private InvoiceEntities invoiceEntities;
	private InvoiceParametersForCustomerDTO parameters;
	private CustomerInvoice_UtillityBean utilityBean;
	private boolean theSameCustomer;

	/** The invoice that is being filled; the collections of the delivery notes are read for it. */
	protected InvoiceHeader invoiceHeader;

	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDInvoiceLine pdInvoiceLine;
	protected IPDPackingNote pdPackingNote;

	/**
	 * Reads the named collection for the object that this generator invoices.
	 */
	protected abstract ArrayList<?> collect(CustomerCollection name) throws ServerArchipelException;

	public void setParentAbstractInvoiceGenerator(AbstractInvoiceGenerator<? extends PersistentObject> parentAbstractInvoiceGenerator) {
		this.parentAbstractInvoiceGenerator = parentAbstractInvoiceGenerator;
	}

	public AbstractInvoiceGenerator<? extends PersistentObject> getParentAbstractInvoiceGenerator() {
		return parentAbstractInvoiceGenerator;
	}

	public InvoiceParametersForGlobalUseDTO getGlobalParam() {
		return globalParam;
	}

	public void setGlobalParam(InvoiceParametersForGlobalUseDTO globalParam) {
		this.globalParam = globalParam;
	}

	/** The settings and modules that the run read. */
	public InvoiceSettingAndModulesReader getSettingOrModule() {
		return parentAbstractInvoiceGenerator.getInvoiceSettingAndModulesReader();
	}

	/** The entities that this generation shares (the run's, unless others were given). */
	public InvoiceEntities getInvoiceEntities() {
		// Entities given to this generator win; otherwise the run's are shared.
		return invoiceEntities != null ? invoiceEntities : parentAbstractInvoiceGenerator.getInvoiceEntities();
	}

	public void setInvoiceEntities(InvoiceEntities invoiceEntities) {
		this.invoiceEntities = invoiceEntities;
	}

	public InvoiceParametersForCustomerDTO getParameters() {
		return parameters;
	}

	public void setParameters(InvoiceParametersForCustomerDTO parameters) {
		this.parameters = parameters;
	}

	public CustomerInvoice_UtillityBean getUtilityBean() {
		if (utilityBean == null) {
			// Fetched once and then kept for this generator.
			utilityBean = Main.getBean(CustomerInvoice_UtillityBean.class);
		}
		return utilityBean;
	}

	/** Whether the customer is the one of the previous generation (its collections still hold). */
	public boolean isTheSameCustomer() {
		return theSameCustomer;
	}

	public void setTheSameCustomer(boolean theSameCustomer) {
		this.theSameCustomer = theSameCustomer;
	}

	public boolean hasModule(ABSModules module) {
		return getSettingOrModule().hasModule(module);
	}

	/** Whether the plant has an invoice line type of the given type. */
	public boolean isInvoiceLineTypeDefined(int type) {
		return getInvoiceEntities().getInvoiceLineTypes().get(Integer.valueOf(type)) != null;
	}

	/**
	 * The named collection, read on the first call and kept for the rest of this generation.
	 */
	public ArrayList<?> getInitialCollection(CustomerCollection name) throws ServerArchipelException {
		// containsKey rather than get, so a null that collect returned is kept too and is not read
		// again.
		if (!initialCollections.containsKey(name)) {
			initialCollections.put(name, collect(name));
		}
		return initialCollections.get(name);
	}

	/** Forgets the collections read, so that the next invoice reads them again. */
	public void resetDataToProcess() {
		initialCollections.clear();
	}

	/** Takes what a line generator charged out of the collection, so that no other charges it again. */
	public void reduceDataToProcess(CustomerCollection name, ArrayList<?> processed) {
		ArrayList<?> collection = initialCollections.get(name);
		// When a line generator hands back the cached list itself, removeAll would empty it; the
		// identity check leaves that list as it is.
		if (collection != null && processed != null && collection != processed) {
			collection.removeAll(processed);
		}
	}

	public void writeDebugMessage(int level, String message) {
		parentAbstractInvoiceGenerator.writeDebugMessage(level, message);
	}

	public void writeWarningLOG(String message) {
		parentAbstractInvoiceGenerator.writeWarningLOG(message);
	}

	public void writeMessageLOG(String message) {
		parentAbstractInvoiceGenerator.writeMessageLOG(message);
	}

	/**
	 * A new invoice of the customer in the invoice business unit: the type (1 services up to the
	 * cut-off date, 4 additional, direct invoices 2), the invoice date and period (with its weeks,
	 * months and years), the bill-to customer (its debtor), currency and invoice frequency, the
	 * generated status, and the address and extra name of the parameters.
	 */
	protected InvoiceHeader createInvoiceHeader(Customer customer, BusinessUnit invoiceBU, int invoiceType, Date invoiceDate, Date startDate, Date endDate) {
		InvoiceHeader ih = new InvoiceHeader();
		ih.setCustomer(customer);
		// A debtor with ID 0 or below counts as none, and the customer bills itself. The same
		// customer is set as bill-to and as debtor.
		Customer billTo = customer.getDebtor() != null && customer.getDebtor().getID() > 0 ? customer.getDebtor() : customer;
		ih.setBillToCustomer(billTo);
		ih.setDebtor(billTo);
		ih.setCurrency(customer.getCurrency());
		ih.setInvoiceBusinessUnit(invoiceBU);
		ih.setInvoiceFrequency(customer.getInvoiceFrequency());
		ih.setInvoiceType(invoiceType);
		// Document type 1 by default; a client's invoice overwrites it with 3.
		ih.setDocumentType(1);
		ih.setInvoiceDate(invoiceDate);
		ih.setStartDate(startDate);
		ih.setEndDate(endDate);
		// A null date leaves its week, year and month unset.
		if (startDate != null) {
			ih.setStartWeek(ABSDateUtils.getWeekNumber(startDate));
			ih.setStartYear(ABSDateUtils.getYearNumberOfWeek(startDate));
			ih.setStartMonth(startDate.toLocalDate().getMonthValue());
		}
		if (endDate != null) {
			ih.setEndWeek(ABSDateUtils.getWeekNumber(endDate));
			ih.setEndYear(ABSDateUtils.getYearNumberOfWeek(endDate));
			ih.setEndMonth(endDate.toLocalDate().getMonthValue());
		}
		// The status is looked up by code in the run's statuses.
		Status generated = getInvoiceEntities().getStatusInvoice().get(STATUS_GENERATED);
		ih.setStatus(generated);
		if (parameters != null) {
			ih.setAddress(parameters.getAddress());
			ih.setExtraName1(parameters.getExtraName1());
		}
		// An empty list that the line generators add their lines to.
		ih.setInvoiceLines(new ArrayList<InvoiceLine>());
		// Kept as the invoice at hand: the collect methods read its business unit and dates. So
		// the header must exist before any collection is read for it.
		invoiceHeader = ih;
		return ih;
	}

	/** The customer invoice generator whose lines the thread makes (null: none). */
	public static AbstractCustomerInvoiceGenerator<?> getCurrent() {
		return CURRENT.get();
	}

	/**
	 * Lets each line generator (of the classes given) make its lines on the invoice: the period's
	 * lines, or the lines of the invoice itself (direct invoices). The generators, and those that they
	 * take in turn, join this generator.
	 */
	protected void generateInvoiceLines(InvoiceHeader ih, List<Class<? extends AbstractInvoiceLineGenerator>> generators, boolean periodical)
			throws ServerArchipelException {
		generateInvoiceLines(ih, generators, periodical, -1);
	}

	/**
	 * As above; the period's lines of the client of the ID (-1: the customer's own).
	 */
	protected void generateInvoiceLines(InvoiceHeader ih, List<Class<? extends AbstractInvoiceLineGenerator>> generators, boolean periodical, long clientID)
			throws ServerArchipelException {
		// The generator that was current is restored in finally. A generation nested in another's
		// lines then gives getCurrent back to the outer one, even when a line generator throws.
		AbstractCustomerInvoiceGenerator<?> previous = CURRENT.get();
		CURRENT.set(this);
		try {
			for (Class<? extends AbstractInvoiceLineGenerator> generatorClass : generators) {
				// One bean per generator class, in the order of the list.
				AbstractInvoiceLineGenerator generator = Main.getBean(generatorClass);
				if (!periodical) {
					generator.doGenerateDirectLines(ih);
				} else if (clientID == -1) {
					generator.doGeneratePeriodicalLines(ih);
				} else {
					generator.doGeneratePeriodicalLines(ih, clientID);
				}
			}
		} finally {
			CURRENT.set(previous);
		}
	}

	/**
	 * Stores the invoice when it has lines (lines of zero amount count, which the line generators keep
	 * unless ZEROAMOUNTINVOICELINES is 3): the lines in the order of their types, numbered, with the
	 * customer's tax groups, each line without a price written to the run's log of missing prices; the
	 * header's totals; the delivery notes that its lines charged, as invoiced by it. Returns whether it
	 * was stored.
	 */
	protected boolean storeInvoice(InvoiceHeader ih) throws ServerArchipelException {
		List<InvoiceLine> lines = ih.getInvoiceLines();
		// Nothing is stored, and no delivery note is linked, for an invoice without lines.
		if (lines == null || lines.isEmpty()) {
			writeDebugMessage(2, "Customer " + ih.getCustomer().getNumber() + ": no invoice lines");
			return false;
		}
		if (lines != null) {
			// Sorted before numbering, so the numbers follow the type order; the first line gets
			// 1.
			Collections.sort(lines, new ComparatorInvoiceLine(getInvoiceEntities()));
			int lineNumber = 0;
			InvoiceLineTaxes taxes = Main.getBean(InvoiceLineTaxes.class);
			for (InvoiceLine line : lines) {
				line.setLineNumber(++lineNumber);
				line.setInvoiceHeader(ih);
				if (line.getTaxGroup() == null) {
					// Only lines that have no tax group get one.
					taxes.attachTaxGroup(this, ih, line);
				}
				// An exact match with the marker price; such a line is still stored.
				if (line.getPrice() == MISSING_PRICE) {
					parentAbstractInvoiceGenerator.addMissingPrice(ih, line);
				}
			}
		}
		// The header is created first: its ID is needed for the invoice number, the lines and the
		// delivery notes.
		long id = pdInvoiceHeader.create(ih);
		ih.setID(id);
		if (ih.getInvoiceNumber() == 0) {
			// An invoice number of 0 takes the header's ID, e.g. ID 5120 gives invoice number
			// 5120, and the column is written at once.
			ih.setInvoiceNumber(id);
			pdInvoiceHeader.updateColumn("INVOICEHEADER", "INVOICENUMBER", id, id);
		}
		pdInvoiceLine.createInvoiceLines(ih);
		// The totals are updated only after the lines are stored.
		pdInvoiceHeader.updateInvoiceHeaderAmounts(ih, true, true, true, false);
		ArrayList<PackingNote> notes = getInvoiceEntities().getProcessedInvoiceEntities().getProcessedDeliveryNotes();
		if (notes != null) {
			for (PackingNote note : notes) {
				// Every processed delivery note of the entities is linked to this invoice's ID.
				pdPackingNote.updateColumn("PACKINGNOTE", "INVOICEHEADER_ID", note.getID(), id);
			}
		}
		return true;
	}
}
