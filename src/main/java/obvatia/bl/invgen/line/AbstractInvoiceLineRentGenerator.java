package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.DTOSQMaxItemInCirculation;
import obvatia.bl.garment.SQSetInCirculation;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.rent.InvoiceLineRentInvoiceEntities;
import obvatia.bl.invgen.line.rent.InvoiceLineRentUtilityBean;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.billing.IPDInvoiceCorrectionType;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A generator of rent lines per product list line of the customer: for the invoice period it reads
 * what all lines share (the period's week end dates, the correction period, the price and discount
 * lists, the delivery notes and the modules that steer the rent), and for each line the rent and
 * replacement prices per date of the period, before the subclass makes the line's rent lines.
 */
public abstract class AbstractInvoiceLineRentGenerator extends AbstractInvoiceLineGenerator_PLPCbased {

	/** The price types of the rent and replacement prices. */
	private static final int PRICE_TYPE_RENT = 2;
	private static final int PRICE_TYPE_REPLACEMENT = 3;

	protected InvoiceLineRentInvoiceEntities iLR_InvoiceEntities;
	protected InvoiceLineRentUtilityBean iLR_UtilityBean;

	protected IPDInvoiceCorrectionType pdInvoiceCorrectionType;
	protected IPDDistributionPoint pdDistributionPoint;
	protected IPDWearerInventory pdWearerInventory;

	/** The end of week dates of the invoice period, of the corrected period and of the rent period. */
	protected ArrayList<Date> currHelperDates;
	protected ArrayList<Date> corrHelperDates;
	protected ArrayList<Date> helperDates;

	/**
	 * Filled by buildPricesPerDate for each product list line in generateForLine, just before the
	 * subclass makes that line's rent lines.
	 */
	protected HashMap<Date, Double> allActiveRENTPricesPerDate = new HashMap<Date, Double>();
	protected HashMap<Date, Double> allActiveREPLACEMENTPricesPerDate = new HashMap<Date, Double>();
	protected HashMap<Date, List<PriceListPerCustomer>> allActiveRENTPriceListsPerDate = new HashMap<Date, List<PriceListPerCustomer>>();
	protected HashMap<Date, List<PriceListPerCustomer>> allActiveREPLACEPriceListsPerDate = new HashMap<Date, List<PriceListPerCustomer>>();
	protected HashMap<Double, Double> deliveredAmtIncludingNoChargePerPrice;
	protected HashMap<String, Double> deliveredAmtPerDelSchemePerPrice;

	protected List<PriceListPerCustomer> priceLists;
	protected List<DiscountListPerCustomer> discountLists;

	protected boolean forCompanyLLG;
	protected boolean hasBDE;
	protected boolean hasRENTBASEDONMAX;
	protected boolean hasRELATEDLOANBILLING;
	protected boolean hasInvoiceSubscriptions;
	protected boolean isInvoicePerActivity;
	protected boolean calcInArrearRentForCorrPer;
	/** The date up to which the customer is invoiced (the day before the invoice period). */
	protected Date cutOffDate;

	protected AbstractInvoiceLineRentGenerator(int invoiceLineType, int invoiceLineSubType) {
		super(invoiceLineType, invoiceLineSubType);
	}

	/** Makes the rent lines of the product list line on the invoice. */
	protected abstract void doGeneratePeriodicalLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/**
	 * The rent lines of the invoice period: each product list line of the customer (those of a size
	 * first, those of all sizes "*" after), with its prices of the period.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Without the line type defined, nothing is read and no line is made.
		if (!isLineDefined()) {
			return;
		}
		custInvGen.writeDebugMessage(2, "Generate lines : " + getInvoiceLineGeneratorName());
		// Read once: a collection already set is kept for later invoices.
		if (plpcs == null) {
			plpcs = (ArrayList<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.PLPC);
		}
		// Runs after plpcs is fetched, since initializeRentData passes plpcs to the subscription
		// check.
		initializeMainData(invoiceHeader);
		initializeRentData(invoiceHeader);
		if (plpcs != null) {
			// Pass 0 takes the lines of a single size and pass 1 those of all sizes, so lines S,
			// *, M are done in the order S, M, *.
			for (int pass = 0; pass < 2; pass++) {
				for (ProductListPerCustomer plpc : plpcs) {
					// True for a sized line on pass 0 and a "*" line on pass 1; every line must
					// have a size definition.
					if ("*".equals(plpc.getSizeDefinition().getCode()) == (pass == 1)) {
						generateForLine(plpc, invoiceHeader);
					}
				}
			}
		}
		custInvGen.writeDebugMessage(2, "End lines : " + getInvoiceLineGeneratorName());
	}

	/** The rent lines of a product list line on a direct invoice (all services invoiced directly). */
	@Override
	protected void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// A null iLR_InvoiceEntities marks the rent data as unread, so it is read for the first
		// direct line and reused for the next.
		if (iLR_InvoiceEntities == null) {
			initializeRentData(invoiceHeader);
		}
		generateForLine(plpc, invoiceHeader);
	}

	private void generateForLine(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Clears what the previous product list line left in the per-line entities before its
		// prices are built.
		invoiceEntities.resetInvoiceEntitiesFor_PLPC();
		// An invoice without a frequency passes 0.
		long frequencyID = invoiceHeader.getInvoiceFrequency() != null ? invoiceHeader.getInvoiceFrequency().getID() : 0;
		boolean directAll = invoiceEntities.isDirectInvoiceAllServices();
		invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, frequencyID, plpc, invoiceHeader, PRICE_TYPE_RENT, allActiveRENTPriceListsPerDate,
				allActiveRENTPricesPerDate, directAll);
		invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, frequencyID, plpc, invoiceHeader, PRICE_TYPE_REPLACEMENT, allActiveREPLACEPriceListsPerDate,
				allActiveREPLACEMENTPricesPerDate, directAll);
		// The subclass runs only after both the rent and the replacement prices of this line are
		// built.
		doGeneratePeriodicalLines(plpc, invoiceHeader);
	}

	/**
	 * Reads what the rent lines of the invoice share: the week end dates of the invoice period, of the
	 * previous invoice's period (which in advance rent corrects) and of the rent period (the next
	 * period when the rent is in advance), the price and discount lists, the delivery notes, the
	 * cut-off date and the modules and settings that steer the rent.
	 */
	@SuppressWarnings("unchecked")
	protected void initializeRentData(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		iLR_InvoiceEntities = Main.getBean(InvoiceLineRentInvoiceEntities.class);
		iLR_UtilityBean = invoiceLineRentUtilityBean;
		currHelperDates = ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getStartDate(), invoiceHeader.getEndDate());
		// Set only when still null, so helper dates set before are kept.
		if (invoiceEntities.getHelperDates() == null) {
			invoiceEntities.setHelperDates(currHelperDates);
		}
		// Must run before the correction start and end dates are read just below.
		iLR_InvoiceEntities.setCorrectionsInfo(invoiceEntities);
		// Without a correction period the list is empty, not null, so the isEmpty check in
		// calcInArrearRentForCorrPer holds.
		corrHelperDates = iLR_InvoiceEntities.getStartDateCorrections() != null
				? ABSDateUtils.calculateAllEndOfWeekDates(iLR_InvoiceEntities.getStartDateCorrections(), iLR_InvoiceEntities.getEndDateCorrections())
				: new ArrayList<Date>();
		// Without a next period the rent period is the invoice period, and helperDates is the same
		// list object as currHelperDates.
		helperDates = invoiceHeader.getNextPeriodStartDate() != null
				? ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate())
				: currHelperDates;
		// Price and discount lists are those active at the end date of the invoice.
		priceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), PRICE_TYPE_RENT, invoiceHeader.getEndDate(), PriceListPerCustomer.class);
		discountLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), PRICE_TYPE_RENT, invoiceHeader.getEndDate(), DiscountListPerCustomer.class);
		deliveryNotes = (ArrayList<obvatia.bl.delivery.PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
		// The day before the invoice period starts.
		cutOffDate = ABSDateUtils.getDatePlusDays(invoiceHeader.getStartDate(), -1);
		forCompanyLLG = settingsAndModules.isForCompanyLLG();
		hasBDE = settingsAndModules.isModuleBDE();
		hasRENTBASEDONMAX = settingsAndModules.isRentBasedOnMax();
		hasRELATEDLOANBILLING = settingsAndModules.isModuleRELATEDLOANBILLING();
		hasInvoiceSubscriptions = settingsAndModules.isRentInAdvanceSubscriptions(null, invoiceEntities.getPreviousIH(), plpcs, invoiceHeader);
		isInvoicePerActivity = settingsAndModules.hasModule(ABSModules.INVOICEPERACTIVITY);
		// True only with subscriptions, a next period and at least one week end date in the
		// correction period.
		calcInArrearRentForCorrPer = hasInvoiceSubscriptions && invoiceHeader.getNextPeriodStartDate() != null && !corrHelperDates.isEmpty();
	}

	/**
	 * Product list lines for the sizes that the status quo sets hold of a line of all sizes ("*") at
	 * the changes per week: each a copy of the line for the size, with its own prices at the end of the
	 * period.
	 */
	protected ArrayList<ProductListPerCustomer> getDummyPLPCLinesFromSQSet(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, List<?> sqSetLines,
			int changesPerWeek, List<DiscountListPerCustomer> discountLists) throws ServerArchipelException {
		ArrayList<ProductListPerCustomer> dummies = new ArrayList<ProductListPerCustomer>();
		for (Object o : sqSetLines) {
			SQSetInCirculation set = (SQSetInCirculation) o;
			// Sets of another changes-per-week value, without a product or of another product are
			// skipped.
			if (set.getChangesPerWeek() == changesPerWeek && set.getProduct() != null && set.getProduct().getID() == plpc.getProduct().getID()) {
				// Priced with the rent price type and the priceLists field.
				addDummy(dummies, invoiceHeader, plpc, set.getSizeDefinition());
			}
		}
		return dummies;
	}

	/**
	 * Product list lines for the sizes that the status quo lines (items or maxima in circulation) hold
	 * of a line of all sizes ("*"), but no other line of the customer: each a copy of the line for the
	 * size, with its own prices at the end of the period.
	 */
	protected List<ProductListPerCustomer> getDummyPLPCLinesFromSQ(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, List<?> sqLines,
			List<PriceListPerCustomer> priceLists, List<DiscountListPerCustomer> discountLists, int priceType, List<ProductListPerCustomer> plpcLines)
			throws ServerArchipelException {
		ArrayList<ProductListPerCustomer> dummies = new ArrayList<ProductListPerCustomer>();
		// No status quo lines give an empty list.
		if (sqLines == null) {
			return dummies;
		}
		for (Object o : sqLines) {
			long productID;
			long sizeID;
			// Each line is either a DTOSQMaxItemInCirculation or a DTOSQItemsInCirculation; any
			// other type fails the cast.
			if (o instanceof DTOSQMaxItemInCirculation) {
				productID = ((DTOSQMaxItemInCirculation) o).getProductId();
				sizeID = ((DTOSQMaxItemInCirculation) o).getSizeDefinitionId();
			} else {
				productID = ((obvatia.bl.garment.DTOSQItemsInCirculation) o).getProductID();
				sizeID = ((obvatia.bl.garment.DTOSQItemsInCirculation) o).getSizeDefinitionID();
			}
			// Skips other products and sizes that already have their own line with the same
			// finishing method.
			if (productID != plpc.getProduct().getID() || hasOwnLine(plpcLines, productID, sizeID, plpc)) {
				continue;
			}
			// Looks the size up by ID in the invoice's size list; a null result is skipped by
			// addDummy.
			SizeDefinition size = invoiceEntities.getSizeDefinitionFromList(new SizeDefinition(sizeID));
			addDummy(dummies, invoiceHeader, plpc, size, priceLists, priceType);
		}
		return dummies;
	}

	/**
	 * A line matches on product, size and finishing method, where two null methods match and a
	 * null never matches a set one.
	 */
	private static boolean hasOwnLine(List<ProductListPerCustomer> plpcLines, long productID, long sizeID, ProductListPerCustomer plpc) {
		if (plpcLines != null) {
			for (ProductListPerCustomer line : plpcLines) {
				if (line.getProduct().getID() == productID && line.getSizeDefinition().getID() == sizeID
						&& (line.getFinishingMethod() == null ? plpc.getFinishingMethod() == null
								: plpc.getFinishingMethod() != null && line.getFinishingMethod().getID() == plpc.getFinishingMethod().getID())) {
					return true;
				}
			}
		}
		return false;
	}

	private void addDummy(List<ProductListPerCustomer> dummies, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, SizeDefinition size)
			throws ServerArchipelException {
		addDummy(dummies, invoiceHeader, plpc, size, priceLists, PRICE_TYPE_RENT);
	}

	private void addDummy(List<ProductListPerCustomer> dummies, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, SizeDefinition size,
			List<PriceListPerCustomer> priceLists, int priceType) throws ServerArchipelException {
		// A size that was not found adds nothing.
		if (size == null) {
			return;
		}
		// One copy per size: a size already in the list is not added again.
		for (ProductListPerCustomer dummy : dummies) {
			if (dummy.getSizeDefinition().getID() == size.getID()) {
				return;
			}
		}
		// The copy differs from the line only in its size and, when found, its price.
		ProductListPerCustomer dummy = (ProductListPerCustomer) plpc.makeCopy();
		dummy.setSizeDefinition(size);
		// The price at the invoice end date; when none is found, the copy keeps the price copied
		// from the line.
		GenericPrice rent = pdPrices.findPriceForPriceLists(priceType, priceLists, dummy, invoiceHeader.getEndDate(), false);
		if (rent != null) {
			dummy.setCurrentPrice(priceType, rent);
		}
		dummies.add(dummy);
	}
}
