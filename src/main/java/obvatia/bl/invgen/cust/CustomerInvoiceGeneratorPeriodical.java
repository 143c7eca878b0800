package obvatia.bl.invgen.cust;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.delivery.DTOGetActivePLPCListPerDate;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.rentbm1cpwmax.SQWearerInventoryForInvoiceDTO;
import obvatia.bl.garment.SQMatInCirculation;
import obvatia.bl.invgen.line.rent.rentbm1cpwmax.SQWearerInventoryRetrievalDTO;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceGenerationException;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineLossCreditForPool;
import obvatia.bl.invgen.line.InvoiceLineRepair;
import obvatia.bl.invgen.line.InvoiceLineResidentialRepair;
import obvatia.bl.invgen.line.InvoiceLineStockCharge;
import obvatia.bl.invgen.line.rent.InvoiceLineRentPeriodical;
import obvatia.bl.invgen.line.serviceevent.InvoiceLineServiceEventChargeRQA;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.garment.IPDSQMatInCirculation;
import obvatia.dal.garment.IPDSQMaxItemInCirculation;
import obvatia.dal.garment.rentbm1cpwmax.IPDSQWearerInventory;
import obvatia.dal.garment.IPDSQStockCharge;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.pwb.IPDClient;
import obvatia.dal.scan.IPDRepairHistory;
import obvatia.dal.scan.IPDUniqueItemLoss;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The periodical invoice of a customer: for the period not yet invoiced up to the cut-off date (or
 * the period of an additional invoice), an invoice with the lines that the periodical line
 * generators make, stored with its totals; the customer's activities are then invoiced up to the
 * end of the period.
 */
@Service
@Scope("prototype")
public class CustomerInvoiceGeneratorPeriodical extends AbstractCustomerInvoiceGenerator<Customer> {

	/** The line generators of a periodical invoice, in the order that they make their lines. */
	static final List<Class<? extends AbstractInvoiceLineGenerator>> PERIODICAL_LINE_GENERATORS = Arrays.asList(InvoiceLineRentPeriodical.class,
			InvoiceLineServiceEventChargeRQA.class, InvoiceLineStockCharge.class, InvoiceLineLossCreditForPool.class, InvoiceLineRepair.class);
	/** The line generators of a periodical invoice with the PWB basis module (residential services). */
	static final List<Class<? extends AbstractInvoiceLineGenerator>> PERIODICAL_LINE_GENERATORS_PWB = Arrays.asList(InvoiceLineRentPeriodical.class,
			InvoiceLineResidentialRepair.class, InvoiceLineServiceEventChargeRQA.class, InvoiceLineStockCharge.class, InvoiceLineLossCreditForPool.class, InvoiceLineRepair.class);

	IPDCustomerActivities pdCustomerActivities;
	IPDProductListPerCustomer pdProductListPerCustomer;
	IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
	IPDSQMaxItemInCirculation pdSQMaxItemInCirculation;
	IPDSQStockCharge pdSQStockCharge;
	IPDWearerInventory pdWearerInventory;
	IPDRepairHistory pdRepairHistory;
	IPDClient pdClient;
	IPDSQMatInCirculation pdSQMatInCirculation;
	IPDSQWearerInventory pdSQWearerInventory;
	IPDUniqueItemLoss pdUniqueItemLoss;

	private Customer customer;
	private BusinessUnit invoiceBU;

	/**
	 * The run's global parameters must be the periodical DTO, or this cast throws.
	 */
	private InvoiceParametersForPeriodicalInvoiceDTO periodicalParam() {
		return (InvoiceParametersForPeriodicalInvoiceDTO) getGlobalParam();
	}

	/**
	 * The groups of the customer's activities that are invoiced apart (with the invoice per activity
	 * module and a customer that splits its invoices per activity): each activity with a separate
	 * invoice on its own, the others together; null when the customer is invoiced as a whole.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList getCustomerActivitiesForDifferentInvoice(ArrayList custActivities, Date fromDateInAdvance, InvoiceParametersForCustomerDTO params)
			throws ServerArchipelException {
		Customer customer = params.getCustomer();
		// Null, not an empty list, means that the customer is invoiced as a whole.
		if (!hasModule(ABSModules.INVOICEPERACTIVITY) || !customer.isSplitInvoicesPerActivity()) {
			return null;
		}
		ArrayList all = pdCustomerActivities.getAllActivitiesInvoicedByBU(customer.getID(), periodicalParam().getInvoiceBU().getID());
		ArrayList groups = new ArrayList();
		ArrayList together = new ArrayList();
		// E.g. activities A (separate), B, C (separate) and D give [[A], [C], [B, D]]. The shared
		// group comes last and is left out when empty.
		for (Object o : all) {
			CustomerActivities activity = (CustomerActivities) o;
			if (activity.isSeparateInvoice()) {
				ArrayList own = new ArrayList();
				own.add(activity);
				groups.add(own);
			} else {
				together.add(activity);
			}
		}
		if (!together.isEmpty()) {
			groups.add(together);
		}
		return groups;
	}

	/**
	 * Makes and stores the customer's invoice of the period: from the day after the activities'
	 * earliest cut-off date (the customer's active date when there is none) up to the cut-off date, or
	 * the from and to dates of additional invoices; in advance for the period of the parameters.
	 */
	public void doGenerate(Customer customer, InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO params) throws ServerArchipelException {
		this.customer = customer;
		setParameters(params);
		setInvoiceEntities(invoiceEntities);
		InvoiceParametersForPeriodicalInvoiceDTO globalParam = periodicalParam();
		invoiceBU = globalParam.getInvoiceBU();
		ArrayList<?> activities = invoiceEntities.getCustomerActivities();
		// The activities are read here only when the entities hold none.
		if (activities == null) {
			activities = pdCustomerActivities.getAllActivitiesInvoicedByBU(customer.getID(), invoiceBU.getID());
		}
		Date startDate;
		Date endDate;
		if (params.getInvoiceType() == 1) {
			// E.g. invoiced till day D gives a start of D + 1. With no date found, the customer's
			// active date is the start.
			Date invoicedTill = getUtilityBean().calculateMinInvoicedTillDate(activities);
			startDate = invoicedTill != null ? ABSDateUtils.getDatePlusDays(invoicedTill, 1) : customer.getDateActive();
			endDate = globalParam.getCutOffDate();
		} else {
			startDate = globalParam.getFromDate();
			endDate = globalParam.getToDate();
		}
		// An empty or reversed period makes no invoice and leaves the cut-off dates as they are; a
		// start equal to the end is one day.
		if (startDate == null || endDate == null || startDate.after(endDate)) {
			writeDebugMessage(1, "Customer " + customer.getNumber() + ": invoiced up to " + endDate);
			return;
		}
		InvoiceHeader ih = createInvoiceHeader(customer, invoiceBU, params.getInvoiceType(), globalParam.getInvoiceDate(), startDate, endDate);
		// The run's invoice frequency, when given, replaces the customer's.
		if (globalParam.getInvoiceFrequency() != null) {
			ih.setInvoiceFrequency(globalParam.getInvoiceFrequency());
		}
		if (globalParam.getFromDateInAdvance() != null) {
			ih.setNextPeriodStartDate(globalParam.getFromDateInAdvance());
			ih.setNextPeriodEndDate(globalParam.getToDateInAdvance());
		}
		// Set before the lines are made: collect falls back on these dates when there is no
		// header.
		invoiceEntities.setStartDate(startDate);
		invoiceEntities.setEndDate(endDate);
		invoiceEntities.setHelperDates(ABSDateUtils.calculateAllEndOfWeekDates(startDate, endDate));
		invoiceEntities.setLastLineNumber(0);
		getUtilityBean().setGarmentRentStop(ih, invoiceEntities, getParentAbstractInvoiceGenerator());
		getUtilityBean().defineSkipVariables(params, invoiceEntities, getSettingOrModule(), globalParam.getInvoiceDate());
		writeDebugMessage(1, "Customer " + customer.getNumber() + ": invoice from " + startDate + " to " + endDate);

		// The PWB list adds the residential repairs second. The stored order is set by the sort on
		// types anyway.
		generateInvoiceLines(ih, getSettingOrModule().isModulePWBBasis() ? PERIODICAL_LINE_GENERATORS_PWB : PERIODICAL_LINE_GENERATORS, true);

		// Without lines, the invoice is not counted and no activity is closed.
		if (!storeInvoice(ih)) {
			return;
		}
		getParentAbstractInvoiceGenerator().addInvoiceGenerated(ih);
		// Only the run's first stored invoice is kept here.
		if (invoiceEntities.getFirstInvoiceCreated() == null) {
			invoiceEntities.setFirstInvoiceCreated(ih);
		}
		closeActivities(activities, ih, invoiceEntities);
	}

	/**
	 * The activities are invoiced up to the end of the invoice's period (a cut-off run that is not a
	 * simulation); those whose process business unit has no line on the invoice are noted as not
	 * invoiced.
	 */
	private void closeActivities(List<?> activities, InvoiceHeader ih, InvoiceEntities invoiceEntities) throws ServerArchipelException {
		HashSet<Long> invoicedBUs = new HashSet<Long>();
		// The process business units that have at least one line on the invoice.
		for (InvoiceLine line : ih.getInvoiceLines()) {
			if (line.getProcessingBusinessUnit() != null) {
				invoicedBUs.add(line.getProcessingBusinessUnit().getID());
			}
		}
		for (Object o : activities) {
			CustomerActivities activity = (CustomerActivities) o;
			// Only a cut-off invoice (type 1) outside simulation moves the cut-off date.
			// Additional invoices and simulations leave it.
			if (ih.getInvoiceType() == 1 && !invoiceEntities.isSimulationJob()) {
				pdCustomerActivities.updateColumn("CUSTOMERACTIVITIES", "CUTOFFDATE", activity.getID(), ih.getEndDate());
			}
			// Noted only when the entities keep such a list and the activity has a process
			// business unit and an activity.
			if (activity.getProcessBusinessUnit() != null && !invoicedBUs.contains(activity.getProcessBusinessUnit().getID())
					&& invoiceEntities.getActivitiesNotInvoiced() != null && activity.getActivity() != null) {
				invoiceEntities.getActivitiesNotInvoiced().add(activity.getActivity());
			}
		}
	}

	/**
	 * Reads the customer's collection for the invoice at hand: its clients, the delivery notes to
	 * invoice, its product list lines active at the end of the period (with their prices), weighing
	 * categories, maxima in circulation, stock charges, mats in circulation (all of the period, and of its
	 * last status quo week) and status quo of the wearers' inventories (all, and of the last week) of
	 * the period, wearer inventories to charge as lost, repairs up to the end of the period and the
	 * pool items lost and credited in it. The
	 * periodical line generators read no other.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<?> collect(CustomerCollection name) throws ServerArchipelException {
		// The header's period wins; the entities' dates hold before the header exists.
		Date endDate = invoiceHeader != null ? invoiceHeader.getEndDate() : getInvoiceEntities().getEndDate();
		Date startDate = invoiceHeader != null ? invoiceHeader.getStartDate() : getInvoiceEntities().getStartDate();
		switch (name) {
		case CLIENTS:
			return pdClient.getClientsToInvoice(customer.getID(), -1, -1, false, endDate);
		case DELIVERYNOTE:
			return getUtilityBean().findDeliveryNotesToInvoice(this, invoiceHeader, getInvoiceEntities().getCustomerActivities());
		case PLPC:
			return productListLines(endDate);
		case WEIGHINGCATEGORYPERCUSTOMER:
			return new ArrayList<Object>(pdWeighingCategoryPerCustomer.getWeighingCategoryPerCustomerForWeightClean(customer.getID()));
		case SQMAX:
			return pdSQMaxItemInCirculation.getLinesToInvoiceForCustomer(customer.getID(), invoiceBU.getID(), startDate, endDate);
		case SQSTOCKCHARGE:
			return pdSQStockCharge.getLinesToInvoiceForCustomer(customer.getID(), invoiceBU.getID(), startDate, endDate);
		case OLD_WEARERINV:
			return new ArrayList<Object>(pdWearerInventory.getOldWearerInvOrWithReplacedItemsToInvoice(customer.getID(), endDate,
					getSettingOrModule().getWeeksWarnLossCharge()));
		case REPAIRLINES:
			return pdRepairHistory.getLinesToInvoice(invoiceBU, customer, endDate);
		case SQMAT:
			return pdSQMatInCirculation.getLinesToInvoiceForCustomer(customer.getID(), invoiceBU.getID(), startDate, endDate);
		case SQMATINADVANCE:
			// Read again and filtered, rather than taken from the SQMAT collection.
			return lastWeekOf(pdSQMatInCirculation.getLinesToInvoiceForCustomer(customer.getID(), invoiceBU.getID(), startDate, endDate));
		case SQWEARERINVENTORY_ALL:
			return new ArrayList<Object>(pdSQWearerInventory.getLinesToInvoiceForCustomerAndPeriod(
					new SQWearerInventoryRetrievalDTO(customer.getID(), startDate, endDate, invoiceBU.getID(), null)));
		case SQWEARERINVENTORY_LAST:
			// Built from the cached ALL collection, which is read here first when it is not cached
			// yet.
			return lastWeekOfWearerInventories((List<SQWearerInventoryForInvoiceDTO>) getInitialCollection(CustomerCollection.SQWEARERINVENTORY_ALL));
		case UILOSSFORPOOL:
			return new ArrayList<Object>(pdUniqueItemLoss.getUniqueItemLossForPool(customer.getID(), startDate, endDate, getSettingOrModule().getLossForPoolMethod(),
					getInvoiceEntities().getCustomerActivities()));
		case UICREDITFORPOOL:
			return new ArrayList<Object>(pdUniqueItemLoss.getUniqueItemCreditForPool(customer.getID(), endDate, getInvoiceEntities().getCustomerActivities()));
		default:
			throw new InvoiceGenerationException("The periodical invoice reads no collection " + name);
		}
	}

	/** The mats of the last status quo week among them. */
	private static ArrayList<SQMatInCirculation> lastWeekOf(List<SQMatInCirculation> mats) {
		int last = 0;
		for (SQMatInCirculation mat : mats) {
			// Key year * 100 + week, so week 1 of year Y + 1 (key (Y + 1) * 100 + 1) beats week 52
			// of year Y (key Y * 100 + 52). An empty list gives an empty result.
			last = Math.max(last, mat.getStatusQuoHeader().getYear() * 100 + mat.getStatusQuoHeader().getWeek());
		}
		ArrayList<SQMatInCirculation> lastWeek = new ArrayList<SQMatInCirculation>();
		for (SQMatInCirculation mat : mats) {
			if (mat.getStatusQuoHeader().getYear() * 100 + mat.getStatusQuoHeader().getWeek() == last) {
				lastWeek.add(mat);
			}
		}
		return lastWeek;
	}

	/** The status quo lines of the wearers' inventories of the last week among them. */
	private static ArrayList<SQWearerInventoryForInvoiceDTO> lastWeekOfWearerInventories(List<SQWearerInventoryForInvoiceDTO> lines) {
		// The same key as for the mats: year * 100 + week.
		int last = 0;
		for (SQWearerInventoryForInvoiceDTO line : lines) {
			last = Math.max(last, line.getYear() * 100 + line.getWeek());
		}
		ArrayList<SQWearerInventoryForInvoiceDTO> lastWeek = new ArrayList<SQWearerInventoryForInvoiceDTO>();
		for (SQWearerInventoryForInvoiceDTO line : lines) {
			if (line.getYear() * 100 + line.getWeek() == last) {
				lastWeek.add(line);
			}
		}
		return lastWeek;
	}

	/**
	 * Lines active at the date, each with its customer set and its prices as at that date.
	 */
	private ArrayList<ProductListPerCustomer> productListLines(Date date) throws ServerArchipelException {
		DTOGetActivePLPCListPerDate input = new DTOGetActivePLPCListPerDate();
		input.setCustomerID(customer.getID());
		input.setBusinessUnitID(invoiceBU.getID());
		input.setDateActive(date);
		ArrayList<ProductListPerCustomer> lines = pdProductListPerCustomer.getAllActiveProductListPerCustomerPerDate(input);
		for (ProductListPerCustomer plpc : lines) {
			plpc.setCustomer(customer);
			pdProductListPerCustomer.getAllPricesForPlpc(plpc, date, -1);
		}
		return lines;
	}
}
