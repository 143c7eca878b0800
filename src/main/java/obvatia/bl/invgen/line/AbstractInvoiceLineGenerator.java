package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.NotChargedInvoiceLine;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.CustomerReplacementPrice;
import obvatia.bl.customer.CustomerSalesPrice;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.invgen.line.rent.InvoiceLineRentUtilityBean;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineSubType;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.IPricePerChangesPerWeekAndMaxInventoryPDHelper;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.garment.IPDSQMatInCirculation;
import obvatia.dal.garment.IPDWearerEmploymentLink;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.SQProcessHelper;
import obvatia.dal.scan.IPDRagReason;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

/**
 * A generator of the invoice lines of one invoice line type (and subtype) for the customer that a
 * customer invoice generator invoices: it creates the lines on the invoice header, with the line
 * type, amounts and quantities, and splits them over cost centers (ccrp, ccil).
 */
public abstract class AbstractInvoiceLineGenerator implements MethodObject {

	/** The price of a line whose price was not found. */
	protected static final double MISSING_PRICE = -999.0;
	/** The no charge reason of lines that the customer's settings leave uncharged. */
	protected static final int NO_CHARGE_REASON_CUSTOMER_SETTINGS = 4;

	/** The type of the invoice lines that this generator makes (InvoiceLineType.getType()). */
	protected final int invoiceLineType;
	protected final int invoiceLineSubType;

	/**
	 * Null until initialize joins the generator to a customer invoice generator.
	 */
	protected AbstractCustomerInvoiceGenerator<?> custInvGen;
	protected InvoiceEntities invoiceEntities;
	protected InvoiceSettingAndModulesReader settingsAndModules;
	protected CostCenterReportProcess ccrp;
	protected CostCenterInvoiceLineProcess ccil;
	protected InvoiceLineUtilityBean invoiceLineUtilityBean;
	protected InvoiceLineRentUtilityBean invoiceLineRentUtilityBean;

	protected IPDTaxGroup pdTaxGroup;
	protected IPricesPDHelper pdPrices;
	protected IPDInvoiceLine pdInvoiceLine;
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDInvoiceLineType pdInvoiceLineType;
	protected IPDInvoiceLineSubType pdInvoiceLineSubType;
	protected IPDInvoiceFrequency pdInvoiceFrequency;
	protected IPDCostCenter pdCostCenter;
	protected IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDPackingNote pdPackingNote;
	protected IPDSQMatInCirculation pdSQMatInCirculation;
	protected IPDWearerEmploymentLink pdWearerEmploymentLink;
	protected IPDCustomerActivities pdCustomerActivities;
	protected IPDRagReason pdRagReason;
	protected IPDWearerInventory pdWearerInventory;
	protected IPDWorkOrder pdWorkOrder;
	protected IPDDistributionPoint pdDistributionPoint;
	protected IPDStandardDeliveryLine pdStandardDeliveryLine;
	protected IPDWorkOrderLine pdWorkOrderLine;
	/** The sales orders' weights, amounts and transport costs. */
	protected GarmentService garmentService;
	/** The statements of the status quo of the mats that rent corrections read. */
	protected SQProcessHelper sqProcessHelper;
	/** The rent prices per changes a week and maximum inventory. */
	protected IPricePerChangesPerWeekAndMaxInventoryPDHelper pricePerChangesPerWeekAndMaxInventoryPDHelper;

	/** The session that generates; its business unit's plant gives the plant language. */
	protected Session session = ServerSessionMgr.getCurrentSession();
	/**
	 * This field is built when the generator is constructed, after session (fields initialize in
	 * declaration order). With no session, or no language on it, the locale is looked up from a
	 * null code.
	 */
	protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res",
			ABSStringUtils.getLocale(session != null && session.getCurrentLanguage() != null ? session.getCurrentLanguage().getCode() : null));

	protected AbstractInvoiceLineGenerator(int invoiceLineType, int invoiceLineSubType) {
		this.invoiceLineType = invoiceLineType;
		this.invoiceLineSubType = invoiceLineSubType;
	}

	/**
	 * A generator that a line generator takes (from the context) while a customer's invoice is made
	 * joins that customer's invoice generator.
	 */
	@PostConstruct
	void joinCurrentCustomerInvoiceGenerator() {
		// Outside a customer's invoice run there is no current generator. The line generator then
		// stays unjoined until initialize is called, and the generate methods need custInvGen.
		AbstractCustomerInvoiceGenerator<?> current = AbstractCustomerInvoiceGenerator.getCurrent();
		if (current != null) {
			initialize(current);
		}
	}

	/**
	 * Joins the generator to the customer invoice generator whose lines it makes: it shares its
	 * entities and settings, and takes the cost center processes and the utility beans.
	 */
	public void initialize(AbstractCustomerInvoiceGenerator<?> custInvGen) {
		// Entities and settings are shared with the customer invoice generator. The beans are
		// fetched again on every call.
		this.custInvGen = custInvGen;
		this.invoiceEntities = custInvGen.getInvoiceEntities();
		this.settingsAndModules = custInvGen.getSettingOrModule();
		this.pdPrices = Main.getBean(IPricesPDHelper.class);
		this.ccrp = Main.getBean(CostCenterReportProcess.class);
		this.ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		this.invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
		this.invoiceLineRentUtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		this.sqProcessHelper = Main.getBean(SQProcessHelper.class);
		this.pricePerChangesPerWeekAndMaxInventoryPDHelper = Main.getBean(IPricePerChangesPerWeekAndMaxInventoryPDHelper.class);
	}

	/**
	 * The lines that the generator makes on the invoice itself (from what is delivered for it). This
	 * generator makes none, and says so in the run's log; the generators that make them override it.
	 */
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Written at debug level 3.
		custInvGen.writeDebugMessage(3, "No direct lines of type " + invoiceLineType + " (" + getClass().getSimpleName() + ")");
	}

	/**
	 * The lines that the generator makes for the invoice period. This generator makes none, and says
	 * so in the run's log; the generators that make them override it.
	 */
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		custInvGen.writeDebugMessage(3, "No periodical lines of type " + invoiceLineType + " (" + getClass().getSimpleName() + ")");
	}

	/**
	 * The period's lines of the invoice of a client of the customer (-1: of the customer itself): the
	 * same as the customer's, unless the generator tells its clients apart.
	 */
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader, long clientID) throws ServerArchipelException {
		// The client ID is dropped here. Only a generator that overrides this tells the clients
		// apart.
		doGeneratePeriodicalLines(invoiceHeader);
	}

	/**
	 * What the direct lines of the invoice are made from: lines are made when the plant has this
	 * generator's line type; then the lines of the sales and credit notes that the invoice's delivery
	 * notes deliver, each with its work order.
	 */
	@SuppressWarnings("unchecked")
	protected DTODirectLineGeneration prepareDirectLineGeneration(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		DTODirectLineGeneration dto = new DTODirectLineGeneration();
		dto.setDirectLineGenerationResult(isInvoiceLineTypeDefined(invoiceLineType));
		// With the type undefined for the plant, the result is false and no sales or credit note
		// lines are set.
		if (!dto.isDirectLineGenerationResult()) {
			return dto;
		}
		List<Long> noteIDs = new ArrayList<Long>();
		// The delivery note collection must hold PackingNotes; the cast is unchecked.
		for (PackingNote note : (List<PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE)) {
			noteIDs.add(note.getID());
		}
		List<WorkOrderLine> lines = new ArrayList<WorkOrderLine>();
		for (Long workOrderID : pdPackingNote.getSalesNoteIDs(noteIDs)) {
			// Each work order is loaded once and shared by all of its lines.
			WorkOrder workOrder = new WorkOrder(workOrderID);
			pdWorkOrder.loadInfo(workOrder);
			for (WorkOrderLine line : pdWorkOrderLine.loadAll(workOrderID)) {
				line.setWorkOrder(workOrder);
				lines.add(line);
			}
		}
		dto.setSalesAndCreditNotesLines(lines);
		return dto;
	}

	/** Whether the plant has an invoice line type of the given type. */
	protected boolean isInvoiceLineTypeDefined(int type) {
		return custInvGen.isInvoiceLineTypeDefined(type);
	}

	/**
	 * Gives the line the tax group of its type and subtype in the customer's country (key
	 * "type*subtype"); none when the country has none for them.
	 */
	protected void attachTaxGroupToInvoiceLine(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		// Without a country or a line type, the line keeps whatever tax group it had.
		if (customer.getCountry() == null || invoiceLine.getInvoiceLineType() == null) {
			return;
		}
		HashMap<String, TaxGroup> taxGroups = pdTaxGroup.getTaxGroupPerInvoiceLineSubType(customer.getCountry().getID());
		if (taxGroups != null) {
			// The key is the type and subtype joined by "*": type 3 with subtype 1 gives "3*1". A
			// key the country lacks sets the tax group to null, but a null map leaves the line's
			// tax group as it was.
			invoiceLine.setTaxGroup(taxGroups.get(invoiceLine.getInvoiceLineType().getType() + "*" + invoiceLine.getInvoiceLineSubType()));
		}
	}

	/**
	 * The description of this generator's line type and subtype in the customer's language, else in
	 * the plant's language, else the type's own description.
	 */
	protected String getInvLineDescription(Language customerLanguage, Language plantLanguage) throws ServerArchipelException {
		String description = null;
		if (customerLanguage != null || plantLanguage != null) {
			// A missing language is passed as ID -1.
			description = pdInvoiceLineSubType.getDescription(invoiceLineType, invoiceLineSubType, customerLanguage != null ? customerLanguage.getID() : -1,
					plantLanguage != null ? plantLanguage.getID() : -1);
		}
		if (description == null) {
			// The factory description may itself be null, and so may the result.
			InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(invoiceLineType));
			description = type != null ? type.getFactoryDescription() : null;
		}
		return description;
	}

	/** The net price: the price less the discount percentage, rounded to the decimals. */
	protected double getNETPrice(double price, double discount, int decimals) {
		// For example, price 10, discount 15 and 2 decimals give 10 * 85 / 100 = 8.5.
		return ABSNumberUtils.round(price * (100 - discount) / 100, decimals);
	}

	/** Whether the rent prices of the invoice frequency are prices per month. */
	protected boolean isMonthlyPrice1(long invoiceFrequencyID) {
		InvoiceFrequency frequency = invoiceEntities.getInvoiceFrequency(invoiceFrequencyID);
		// An unknown frequency counts as not monthly.
		return frequency != null && frequency.isMonthly();
	}

	/** Whether the cost centers hold the one of the ID. */
	protected boolean existsCostCenter(List<CostCenter> costCenters, long costCenterID) {
		for (CostCenter costCenter : costCenters) {
			// Cost centers match by ID, not by identity.
			if (costCenter.getID() == costCenterID) {
				return true;
			}
		}
		return false;
	}

	/** Gives the line its cost center report, cost center parts and activities. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void setAllRelatedInfo(List costCenterReportLines, List costCenterInvoiceLines, List invoiceLineActivities, InvoiceLine invoiceLine) {
		invoiceLine.setAllCostCenterReportLines(costCenterReportLines);
		invoiceLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
		invoiceLine.setAllInvoiceLineActivities(invoiceLineActivities);
	}

	/**
	 * The amount of the quantity at the price per price factor of the finishing method (below 1 counts
	 * as 1), less the discount percentage, rounded to the invoice currency's decimals; 0 for a missing
	 * price.
	 */
	protected double calculateRoundAmount(InvoiceHeader invoiceHeader, FinishingMethod finishingMethod, double price, double discount, int quantity) {
		// The missing price is matched exactly against -999. Any other price, even a negative one,
		// is priced normally.
		if (price == MISSING_PRICE) {
			return 0;
		}
		// A price factor of 1 or less (0 included) counts as 1, so the amount is never divided by
		// zero. For example, quantity 3, price 12, factor 4, discount 10 and 2 decimals give 3 *
		// 12 / 4 = 9, and 9 * 90 / 100 = 8.1.
		int priceFactor = finishingMethod != null && finishingMethod.getPriceFactor() > 1 ? finishingMethod.getPriceFactor() : 1;
		return ABSNumberUtils.round(quantity * price / priceFactor * (100 - discount) / 100, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
	}

	/**
	 * The reason of the lines that the customer's settings leave uncharged (the other reasons: 1 no
	 * charge, 2 image care, 3 budget protection).
	 */
	protected int getNoChargeReasonForCustomer(InvoiceHeader invoiceHeader) {
		// The header is not read; the reason is always 4.
		return NO_CHARGE_REASON_CUSTOMER_SETTINGS;
	}

	/**
	 * The not charged line that the input describes: its invoice, line type and subtype, reason,
	 * product (from the product list line) and wearer, and what would have been charged.
	 */
	protected NotChargedInvoiceLine createNotChargedInvoiceLine(DTONotChargedInvoiceLineInput input) {
		NotChargedInvoiceLine line = new NotChargedInvoiceLine();
		// A missing header gives invoice header ID -1.
		line.setInvoiceHeaderID(input.getInvoiceHeader() != null ? input.getInvoiceHeader().getID() : -1);
		InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf((int) input.getInvoiceLineType()));
		// The type's entity ID is stored when the type is known; otherwise the type number itself
		// is stored.
		line.setInvoiceLineTypeID(type != null ? type.getID() : input.getInvoiceLineType());
		line.setInvoiceLineSubType(input.getInvoiceLineSubType());
		line.setNoChargeReasonType(input.getNoChargeReason());
		ProductListPerCustomer plpc = input.getPlpc();
		if (plpc != null) {
			line.setProductListPerCustomerID(plpc.getID());
			// A missing product, size or finishing method gives ID -1.
			line.setProductLinkID(plpc.getProduct() != null ? plpc.getProduct().getID() : -1);
			line.setSizeDefinitionLinkID(plpc.getSizeDefinition() != null ? plpc.getSizeDefinition().getID() : -1);
			line.setFinishingMethodID(plpc.getFinishingMethod() != null ? plpc.getFinishingMethod().getID() : -1);
		}
		// Without a wearer employment, the link stays unset.
		if (input.getWearerInventory() != null && input.getWearerInventory().getWearerEmployment() != null) {
			line.setWearerEmploymentLinkID(input.getWearerInventory().getWearerEmployment().getID());
		}
		line.setBilledQty(input.getBillQuantity());
		line.setPrice(input.getPrice());
		line.setAmount(input.getAmount());
		return line;
	}

	/** The not charged line of a loss (as any not charged line). */
	protected NotChargedInvoiceLine createNotChargedLossInvoiceLine(DTONotChargedInvoiceLineInput input) {
		return createNotChargedInvoiceLine(input);
	}

	/**
	 * Creates a product line of this generator's type and subtype on the invoice header (added to its
	 * lines) and returns it: the product, size and finishing method (null for lines that sum several
	 * products), code and description, billing and soil count method, price and discount percentage,
	 * billed, delivered and inventory quantity, the amount rounded to the invoice currency's decimals,
	 * the processing business unit, the note reference, the product list line, and the repair minutes
	 * and price per minute. The line is subject to the minimum as its type says; its line number is
	 * left to the caller.
	 */
	protected InvoiceLineProduct createProductInvoiceLine(InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, String code, String description, int billingMethod, int soilCountMethod, double price, double discount,
			double billedQty, double deliveredQty, long inventoryQty, double amount, long processBU_ID, int notStored, String pnReference,
			ProductListPerCustomer plpc, int repairNumberOfMinutes, double repairPricePerMinute) {
		InvoiceLineProduct line = new InvoiceLineProduct();
		// fillLine adds the line to the header and rounds the amount to the currency's decimals.
		// It also marks the line extended and generated, and sets it subject to the minimum when
		// its type says so.
		fillLine(line, invoiceHeader, invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(invoiceLineType)), code, description, billedQty, price, discount,
				amount, processBU_ID);
		line.setProduct(product);
		line.setProductGroup(product != null ? product.getProductGroup() : null);
		line.setSizeDefinition(sizeDefinition);
		line.setFinishingMethod(finishingMethod);
		line.setBillingMethod(billingMethod);
		line.setSoilCountMethod(soilCountMethod);
		line.setDeliveredQty(deliveredQty);
		line.setInventoryQty(inventoryQty);
		line.setPnReference(pnReference);
		line.setProductListPerCustomer(plpc);
		line.setRepairNumberOfMinutes(repairNumberOfMinutes);
		line.setRepairPricePerMinute(repairPricePerMinute);
		return line;
	}

	/**
	 * A product line of this generator's type and subtype for the invoice header (not yet added to
	 * its lines): the product, size and finishing method, code and description, billing and soil count
	 * method, price and discount percentage, delivered, billed and inventory quantity, whether it is
	 * extended, its tax group and special charges, the base price, whether it is subject to the
	 * minimum (as its type also says), the processing business unit and the product list line. Its
	 * amount is the billed quantity at the price per price factor less the discount, rounded to the
	 * invoice currency's decimals (0 for a missing price).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected InvoiceLineProduct createProductInvoiceLineUS(InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, String code, String description, int billingMethod, int soilCountMethod, double price, double discount,
			double deliveredQty, double billedQty, int inventoryQty, boolean extend, TaxGroup taxGroup, List specialCharges, Map custSpecChargeAmounts,
			double basePrice, boolean subjectToMinimum, long processBU_ID, ProductListPerCustomer plpc, boolean notStored) {
		InvoiceLineProduct line = new InvoiceLineProduct();
		InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(invoiceLineType));
		// Unlike the lines built through fillLine, this line is not added to the header's lines.
		line.setInvoiceHeader(invoiceHeader);
		line.setInvoiceLineType(type);
		line.setInvoiceLineSubType(invoiceLineSubType);
		if (type != null) {
			line.setTaxType(type.getTaxType());
		}
		// Subject to the minimum only when both the caller and the type ask for it; an unknown
		// type gives false.
		line.setSubjectToMinimum(subjectToMinimum && type != null && type.isIncludeInMinimumCalc());
		line.setProduct(product);
		line.setProductGroup(product != null ? product.getProductGroup() : null);
		line.setSizeDefinition(sizeDefinition);
		line.setFinishingMethod(finishingMethod);
		// A null code or description falls back to the product's.
		line.setCode(code != null ? code : product != null ? product.getCode() : null);
		line.setDescription(description != null ? description : product != null ? product.getDescription() : null);
		line.setBillingMethod(billingMethod);
		line.setSoilCountMethod(soilCountMethod);
		line.setPrice(price);
		line.setDiscountPercentage(discount);
		line.setDeliveredQty(deliveredQty);
		line.setBilledQty(billedQty);
		line.setInventoryQty(inventoryQty);
		line.setExtend(extend);
		line.setTaxGroup(taxGroup);
		line.setBasePrice(basePrice);
		line.setProcessingBusinessUnit(new BusinessUnit(processBU_ID));
		line.setProductListPerCustomer(plpc);
		line.setGenerated(true);
		// The amount is always computed here, never passed in.
		line.setAmount(amountOf(invoiceHeader, finishingMethod, price, discount, billedQty));
		invoiceLineUtilityBean.addSpecialChargesToInvLine(line, specialCharges, custSpecChargeAmounts, settingsAndModules.isSettlementActive());
		return line;
	}

	/**
	 * A product line of this generator's type for the wearer employment with no product and an empty
	 * product list line (as createProductInvoiceLineUS, subject to the minimum as its type says).
	 */
	@SuppressWarnings("rawtypes")
	protected InvoiceLineProduct createProductInvoiceLineDummyPLPC(InvoiceHeader invoiceHeader, WearerEmployment wearerEmployment, String code,
			String description, int billingMethod, double price, double discount, int deliveredQty, int billedQty, int inventoryQty, boolean extend,
			TaxGroup taxGroup, List specialCharges, Map custSpecChargeAmounts, double basePrice, long processBU_ID, boolean notStored) {
		// The soil count method is 0, and passing true leaves the minimum to the line type.
		InvoiceLineProduct line = createProductInvoiceLineUS(invoiceHeader, null, null, null, code, description, billingMethod, 0, price, discount,
				deliveredQty, billedQty, inventoryQty, extend, taxGroup, specialCharges, custSpecChargeAmounts, basePrice, true, processBU_ID,
				new ProductListPerCustomer(), notStored);
		line.setWearerEmployment(wearerEmployment);
		return line;
	}

	/**
	 * With special size prices charged to the customer, a line priced from a product list line whose
	 * current price of the type is that of a size billing group takes that price (its own price stays
	 * the base price), and its amount is priced again.
	 */
	protected void setSpecialSizeGroupPrice(InvoiceLineProduct invoiceLine, ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, int priceType)
			throws ServerArchipelException {
		GenericPrice current = plpc.getCurrentPrice(priceType);
		// A null current price has no size billing group, so it returns here too. A zero price is
		// never repriced, and neither is a customer that is not charged special rent prices.
		if (invoiceLine.getPrice() == 0 || sizeBillingGroupOf(current) == null || !pdPrices.shouldChargeSpecialRentPrice(invoiceHeader.getCustomer().getID())) {
			return;
		}
		// The line's own price must be saved as the base price before it is overwritten. The
		// amount is then priced again from the size group's price, with the line's finishing
		// method, discount and billed quantity.
		invoiceLine.setBasePrice(invoiceLine.getPrice());
		invoiceLine.setPrice(current.getPrice());
		invoiceLine.setAmount(amountOf(invoiceHeader, invoiceLine.getFinishingMethod(), current.getPrice(), invoiceLine.getDiscountPercentage(),
				invoiceLine.getBilledQty()));
	}

	private static SizeBillingGroup sizeBillingGroupOf(GenericPrice price) {
		if (price instanceof CustomerReplacementPrice) {
			return ((CustomerReplacementPrice) price).getSizeBillingGroup();
		}
		if (price instanceof CustomerRentPrice) {
			return ((CustomerRentPrice) price).getSizeBillingGroup();
		}
		return price instanceof CustomerSalesPrice ? ((CustomerSalesPrice) price).getSizeBillingGroup() : null;
	}

	/**
	 * Priced as calculateRoundAmount, but the quantity may have a fraction. The invoice header's
	 * currency must be set, since its decimals round the amount.
	 */
	private double amountOf(InvoiceHeader invoiceHeader, FinishingMethod finishingMethod, double price, double discount, double quantity) {
		if (price == MISSING_PRICE) {
			return 0;
		}
		int priceFactor = finishingMethod != null && finishingMethod.getPriceFactor() > 1 ? finishingMethod.getPriceFactor() : 1;
		return ABSNumberUtils.round(quantity * price / priceFactor * (100 - discount) / 100, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
	}

	/** Whether the two objects are both null or equal. */
	protected static boolean equals(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * Creates a various line (no product) of this generator's type on the invoice header and returns
	 * it: code and description, amount, discount percentage, whether it is extended, its tax group and
	 * special charges, price, the processing business unit, and its delivered and inventory quantity,
	 * which a various line does not keep. The billed quantity is left to the caller.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected InvoiceLineVarious createVariousInvoiceLine(InvoiceHeader invoiceHeader, String code, String description, double amount, double discount,
			boolean extend, TaxGroup taxGroup, List specialCharges, Map custSpecChargeAmounts, double price, String pnReference, Object notStored1,
			long processBU_ID, double deliveredQty, double inventoryQty) {
		InvoiceLineVarious line = new InvoiceLineVarious();
		// The billed quantity is 0 here. The delivered and inventory quantity and notStored1 are
		// not used.
		fillLine(line, invoiceHeader, invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(invoiceLineType)), code, description, 0, price, discount,
				amount, processBU_ID);
		// This replaces the extend flag of true that fillLine set.
		line.setExtend(extend);
		line.setTaxGroup(taxGroup);
		line.setPnReference(pnReference);
		invoiceLineUtilityBean.addSpecialChargesToInvLine(line, specialCharges, custSpecChargeAmounts, settingsAndModules.isSettlementActive());
		return line;
	}

	/**
	 * Creates a various line (no product) of the line type on the invoice header and returns it: code
	 * and description, billed quantity, price and amount (rounded to the invoice currency's decimals),
	 * the processing business unit and the note reference; the line number is left to the caller.
	 */
	protected InvoiceLineVarious createVariousInvoiceLine(InvoiceLineType type, InvoiceHeader invoiceHeader, String code, String description, double billedQty,
			int notStored1, int notStored2, double amount, double price, long processBU_ID, String pnReference, int notStored3, int notStored4,
			int notStored5, int notStored6) {
		InvoiceLineVarious line = new InvoiceLineVarious();
		// The discount is 0, and the line stays extended as fillLine set it.
		fillLine(line, invoiceHeader, type, code, description, billedQty, price, 0, amount, processBU_ID);
		line.setPnReference(pnReference);
		return line;
	}

	/**
	 * As above, of this generator's line type, with the delivered and inventory quantity, which a
	 * various line does not keep.
	 */
	protected InvoiceLineVarious createVariousInvoiceLine(InvoiceHeader invoiceHeader, String code, String description, double billedQty, double deliveredQty,
			double inventoryQty, double amount, double price, long processBU_ID, String pnReference, double notStored1, double notStored2,
			int repairMinutes, double repairPricePerMinute) {
		InvoiceLineVarious line = createVariousInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(invoiceLineType)), invoiceHeader, code,
				description, billedQty, 0, 0, amount, price, processBU_ID, pnReference, 0, 0, 0, 0);
		line.setRepairNumberOfMinutes(repairMinutes);
		line.setRepairPricePerMinute(repairPricePerMinute);
		return line;
	}

	private void fillLine(InvoiceLine line, InvoiceHeader invoiceHeader, InvoiceLineType type, String code, String description, double billedQty,
			double price, double discount, double amount, long processBU_ID) {
		line.setInvoiceHeader(invoiceHeader);
		line.setInvoiceLineType(type);
		line.setInvoiceLineSubType(invoiceLineSubType);
		if (type != null) {
			line.setTaxType(type.getTaxType());
			line.setSubjectToMinimum(type.isIncludeInMinimumCalc());
		}
		line.setCode(code);
		line.setDescription(description);
		line.setBilledQty(billedQty);
		line.setPrice(price);
		line.setDiscountPercentage(discount);
		line.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
		line.setProcessingBusinessUnit(new BusinessUnit(processBU_ID));
		line.setExtend(true);
		line.setGenerated(true);
		// The line joins the header's list here, so the create methods that call fillLine already
		// add their line, and a caller that adds it again lists it twice. A header with no list
		// yet gets an empty one first.
		if (invoiceHeader.getInvoiceLines() == null) {
			invoiceHeader.setInvoiceLines(new ArrayList<InvoiceLine>());
		}
		invoiceHeader.getInvoiceLines().add(line);
	}

	/**
	 * The rent price (type 2) of the product list line at the invoice's end date, from the price
	 * lists; -999 when there is none.
	 */
	protected double getRentPriceAtDate(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, List<PriceListPerCustomer> priceLists, int volume)
			throws ServerArchipelException {
		// This method returns the -999 missing price, which calculateRoundAmount and amountOf
		// price as 0.
		GenericPrice price = pdPrices.findPriceForPriceLists(2, priceLists, plpc, invoiceHeader.getEndDate(), false);
		return price != null ? price.getPrice() : MISSING_PRICE;
	}

	/**
	 * The rent price (type 2) of the product list line that holds for the next period (in advance),
	 * from the price lists; null when there is none.
	 */
	protected GenericPrice getRentPriceFuture(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, List<PriceListPerCustomer> priceLists, int volume)
			throws ServerArchipelException {
		// Without a next period start date, the invoice's end date is used, for both dates of the
		// lookup.
		Date date = invoiceHeader.getNextPeriodStartDate() != null ? invoiceHeader.getNextPeriodStartDate() : invoiceHeader.getEndDate();
		return pdPrices.findFuturePrice(2, priceLists, plpc, date, false, date);
	}

	/** The price per month of a weekly price (the utility bean's). */
	protected double transformInMonthlyPrice(double price, InvoiceHeader invoiceHeader, double weeksPerMonth, boolean hasBM2Excess, int coefficientCalculation) {
		return invoiceLineUtilityBean.transformInMonthlyPrice(price, invoiceHeader, weeksPerMonth, hasBM2Excess, coefficientCalculation);
	}

	/**
	 * Books the quantity (and amount) of the cost center in the week on the cost center report and on
	 * the cost center's part (a part of its own when asked).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void createCCLines(CostCenter costCenter, List costCenterReportLines, List costCenterInvoiceLines, int year, int week, long quantity,
			double amount, boolean ownPart) {
		ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, year, week, quantity, amount);
		// The cost center invoice process takes the inverse of ownPart.
		ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity, amount, !ownPart);
	}

	/**
	 * Notes the quantities of the week per correction sequence on the line's additions, each {year,
	 * week, sequence, quantity}; a sequence of the week that is noted already takes the new quantity.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void insertOrUpdateInvoiceLineAddition(List invoiceLineAdditions, Object notUsed, int year, int week, Map quantityPerSequence) {
		for (Object o : quantityPerSequence.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			// Keys and values must be Numbers; a fractional value is cut to a long.
			long sequence = ((Number) entry.getKey()).longValue();
			long quantity = ((Number) entry.getValue()).longValue();
			boolean found = false;
			// There is no break, so every addition of the same year, week and sequence takes the
			// new quantity. For example, sequence 2 with quantity 5 turns an addition {y, w, 2, 3}
			// into {y, w, 2, 5}.
			for (Object a : invoiceLineAdditions) {
				// Each addition is a long[4] of year, week, sequence and quantity.
				long[] addition = (long[]) a;
				if (addition[0] == year && addition[1] == week && addition[2] == sequence) {
					addition[3] = quantity;
					found = true;
				}
			}
			if (!found) {
				invoiceLineAdditions.add(new long[] { year, week, sequence, quantity });
			}
		}
	}

	/** Writes the product list line that the generator works on to the run's log. */
	protected void loggingPLPCDetails(ProductListPerCustomer plpc) {
		// The product, size definition and finishing method must all be set on the product list
		// line.
		custInvGen.writeDebugMessage(2, "PROCESS " + plpc.getProduct().getCode() + ", " + plpc.getSizeDefinition().getCode() + ", "
				+ plpc.getFinishingMethod().getCode() + ", billingMeth=" + plpc.getBillingMethod() + ", dateActive=" + plpc.getDateActive() + ", dateInactive="
				+ plpc.getDateInactive());
	}
}
