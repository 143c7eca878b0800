/*
 * Builds the invoice lines for emblems, issue-history prep charges, restocking fees and printed
 * labels for one customer invoice header. The direct path loads the emblem and issue histories
 * into fields and works per wearer employment, or per one null bucket for customers that are not
 * per wearer. For each, it prices the histories, writes status, price and amount back onto them,
 * and adds totals per process business unit to the header. The periodical path reads its own
 * collections and builds summary lines that carry cost-center report, cost-center invoice and
 * activity details, split per cost center when the customer requires it. Both paths register the
 * histories they touch as processed entities. The plant setting field must be loaded before the
 * first-invoice discard check, which createEmblemLines does once for each employment.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.scan.EmblemHistory;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.dal.customer.IPDCustomerPrepCharge;
import obvatia.dal.customer.IPDCustomerRestockingFeePrice;
import obvatia.dal.garment.IPDLabelLayoutPrice;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Generate InvoiceLines for Emblems and Restocking
 */
@Service @Scope("prototype")
public class InvoiceLineEmblem extends AbstractInvoiceLineGenerator 
{
	/**
	 * Supplies the customer's prep charge price for a reason code, valid at the invoice end date.
	 * Both findPrice and the periodical issue-history path use it.
	 */
	private IPDCustomerPrepCharge pdCustomerPrepCharge;
	/**
	 * Supplies a label layout's price at the invoice end date. It is used for curtain labels and
	 * for code or name labels that have no matching customer layout.
	 */
	private IPDLabelLayoutPrice pdLabelLayoutPrice;
	/**
	 * Supplies the single restocking fee price that createRestockingInvoiceLines applies to every
	 * out-of-circulation line of the customer.
	 */
	private IPDCustomerRestockingFeePrice pdCustomerRestockingFeePrice;
	private IPDWearerEmployment pdWearerEmployment;
	
	/**
	 * Reads integer settings per plant. Here it reads only PREPANDEMBCHARGEON1STINV.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Holds the plant setting for the employment being processed. It is reloaded in
     * createEmblemLines before both charge passes and is read only by
     * hasToDiscardPrepOrEmblemChargeOnFirstInvoice. As an int field it starts at 0 until first
     * set.
     */
    private int ssPREPANDEMBCHARGEON1STINV;

    /**
     * Both lists are filled by getDataToInvoice and are changed in place by the direct path.
     * Wearer employments are cleared for customers that are not per wearer, and charges, amounts,
     * statuses and quantities are written onto the items.
     */
    List<EmblemHistory> emblemHistories;
	List<IssueHistory> issueHistories;
	
	protected InvoiceLineEmblem()
	{
		// Delegates with 12 and 0 as the two base-class constructor arguments.
		this(12,0);
	}

	public InvoiceLineEmblem(int customGarmentCharge, int subtypeSpecialSizeCharge) 
	{
		super(customGarmentCharge, subtypeSpecialSizeCharge);
	}
	
	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException
	{
		// Stops before any collection is loaded when invoice line type 12 is not defined for this
		// run.
		if(!lineIsDefined())
			return;
		
		// Both history fields must be filled before the emptiness check below and before every
		// later direct-path method, since they all read the fields rather than parameters.
		getDataToInvoice();
		
		// Nothing is done unless there is at least one emblem or issue history to invoice.
		if((emblemHistories!= null && !emblemHistories.isEmpty())|| (issueHistories != null && !issueHistories.isEmpty())) 
		{

			custInvGen.writeDebugMessage(2, 
										"CREATE EMBLEM LINES ");
			
			// Customers skipped by the direct handling-charge rule get no emblem lines at all, and
			// a warning is logged.
			if(invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES())
			{
				custInvGen.writeWarningLOG("\t\tCustomer " + 
										   invoiceHeader.getCustomer() + 
										   ":  has no linen billing day. No EMBLEM lines will be created!");
				return;
			}

			// These amounts per special charge are passed through unchanged to every prep-charge
			// and emblem line, so that addSpecialChargesToInvLine can attach them.
			HashMap<SpecialCharge, Double> custSpecChargeAmounts = invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer());
			// The customer's special charges are stored in a map keyed by invoice line type. Here
			// the entry for type 12 is taken and cast to ArrayList.
			ArrayList<SpecialCharge> custSpecialCharges = (ArrayList<SpecialCharge>) 
					invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer()).get(12); 

			createEmblemLines(invoiceHeader,
							custSpecialCharges,
							custSpecChargeAmounts);
		}
	}

	/**
	 * Fixes the emblem specification first and computes the free-period end once. It then
	 * generates issue and emblem lines for each wearer employment in the order
	 * setWearerEmployments returns, and that order also decides the order of the lines added to
	 * the header.
	 */
	private void createEmblemLines(InvoiceHeader invoiceHeader, ArrayList specialCharges,	HashMap<SpecialCharge, Double> custSpecChargeAmounts) throws ServerArchipelException {
		custInvGen.writeDebugMessage(2, "US="+settingsAndModules.isDeliveryDaysUS());
		Customer customer = invoiceHeader.getCustomer();
		custInvGen.writeDebugMessage(2, "EmblemSpecification="+customer.getEmblemSpecification());
		// Outside the US delivery-days setup, the customer's emblem specification is overwritten
		// with 4 on the customer object itself. Later checks for 1, 2 and 3 therefore all see "not
		// detailed, not per wearer" for the rest of this run.
		if(!settingsAndModules.isDeliveryDaysUS()) {
			customer.setEmblemSpecification(4);
		}
		Date endFreeDate = setEndFreeDate(customer);
		// setWearerEmployments reads the specification that may have just been overwritten. For a
		// customer that is not per wearer, it also clears the employment on every history so that
		// the filters by employment find them under the null entry.
		for(WearerEmployment wEmployment : setWearerEmployments(customer)) {
			// The null summary entry has nothing to load. Only real employments get their related
			// invoice data loaded before their lines are made.
			if(wEmployment != null)
				pdWearerEmploymentLink.loadRelatedInfoForInvoice(wEmployment);				
			createEmblemLines(invoiceHeader, wEmployment, endFreeDate, specialCharges, custSpecChargeAmounts);
		}		
	}

	/**
	 * Builds the list of wearer employments to invoice. If the customer is not per wearer (emblem
	 * specification other than 1 or 2), the list has a single null entry, and every issue and
	 * emblem history has its wearer employment cleared so that it falls under that null key.
	 * Per-wearer customers get each distinct employment once, in the order first seen, issue
	 * histories first.
	 */
	private List<WearerEmployment> setWearerEmployments(Customer customer) {
		// For per-wearer customers the list can still hold a null entry, when some history has no
		// employment.
		List<WearerEmployment> wearerEmployments = new ArrayList<WearerEmployment>();
		boolean perWearer = customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_SUMARIZED || customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_DETALIED;
		if(!perWearer)
			wearerEmployments.add(null);
		// Issue histories are scanned before emblem histories, so employments that appear only on
		// emblems come last.
		setWearerEmploymentForIssueHistory(issueHistories,wearerEmployments,perWearer);
		setWearerEmploymentEmblemLines(wearerEmployments,perWearer);
		return wearerEmployments;
	}

	/**
	 * Adds each emblem employment not already in the list. List.contains compares with equals, and
	 * a history with a null employment adds a single null entry.
	 */
	private void setWearerEmploymentEmblemLines(List<WearerEmployment> wearerEmployments, boolean perWearer) {
		if(emblemHistories != null)
			if(perWearer) 
				emblemHistories.stream().forEach(t-> { if(!wearerEmployments.contains(t.getWearerEmployment()))
				wearerEmployments.add(t.getWearerEmployment());});
			else
				emblemHistories.stream().forEach(t-> t.setWearerEmployment(null));		
	}

	/**
	 * Works on the list passed in rather than the field, though the only caller passes the
	 * issueHistories field.
	 */
	private void setWearerEmploymentForIssueHistory(List<IssueHistory> issueHistory, List<WearerEmployment> wearerEmployments,boolean perWearer) {
		if(issueHistory != null)
			if(perWearer) 
				issueHistory.stream().forEach(t-> { if(!wearerEmployments.contains(t.getWearerEmployment()))
				wearerEmployments.add(t.getWearerEmployment());});		
			else
				issueHistory.stream().forEach(t-> t.setWearerEmployment(null));		
	}

	/**
	 * Handles one employment. Both charge passes share the two maps created here, keyed by process
	 * business unit ID, so non-detailed emblem totals start from whatever the issue pass left for
	 * the same unit.
	 */
	private void createEmblemLines(InvoiceHeader invoiceHeader,	WearerEmployment wEmployment, Date endFreeDate,ArrayList specialCharges, HashMap<SpecialCharge, Double> custSpecChargeAmounts) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		// A null employment is the single summary bucket for customers that are not per wearer.
		if(wEmployment == null)
			custInvGen.writeDebugMessage(2, "Wearer=null");
		else
			custInvGen.writeDebugMessage(2, "Wearer=" + wEmployment.getWearer().getWearerNumber() + ", employment=" + wEmployment.getSequenceNumber());
		// Resolves the plant of the customer's default business unit through
		// HelperService.getIDByCode. The setting below is then read for that plant.
		long plantID = HelperService.getIDByCode("BUSINESSUNIT", "BUSINESSUNIT_ID", "PLANT_ID", customer.getDefaultBU().getID());
		// This setting is read per plant of the customer's default business unit. It is stored in
		// a field because hasToDiscardPrepOrEmblemChargeOnFirstInvoice depends on it, so it must
		// be set before either charge method runs.
		ssPREPANDEMBCHARGEON1STINV = systemSettingsAndModulesMgr.getIntSettingValue(new Plant(plantID),"PREPANDEMBCHARGEON1STINV");
		// New maps for each employment, so totals never carry over between wearers.
		Map<Long,Integer> billedQtyForProcessBU = new HashMap<Long,Integer>();
		Map<Long,Double> amountForProcessBU = new HashMap<Long,Double>();
		createIssueHistoryPrepCharge(invoiceHeader, wEmployment, endFreeDate, specialCharges, custSpecChargeAmounts, billedQtyForProcessBU, amountForProcessBU);
		// The emblem pass runs only when there is an emblem list. It receives the field, and
		// getEmblemHistoryList narrows it to this employment.
		if(emblemHistories != null)
			createEmblemPrepCharge(invoiceHeader, wEmployment, emblemHistories, specialCharges, custSpecChargeAmounts, billedQtyForProcessBU, amountForProcessBU);
	}

	/**
	 * The result switches the issue pass between one line per process-unit run and no line of its
	 * own. It also switches the emblem pass between lines per type, price and unit and lines per
	 * unit.
	 */
	protected boolean isDetailed(Customer customer) {
		return customer.getEmblemSpecification() == Customer.EMBLEMSPEC_DETALIED || customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_DETALIED;
	}
	
	/**
	 * Walks this employment's issue histories in list order. It prices each one, sets its status
	 * and amount, and adds status-0 lines to the shared per-unit maps. Detailed customers get a
	 * prep charge line each time the process unit changes and one at the end. Non-detailed
	 * customers get no issue line here; their totals stay in the maps for the emblem pass to pick
	 * up.
	 */
	public void createIssueHistoryPrepCharge(InvoiceHeader invoiceHeader, WearerEmployment wEmployment, Date endFreeDate,List<SpecialCharge> specialCharges,Map<SpecialCharge, Double> custSpecChargeAmounts, Map<Long,Integer> billedQtyForProcessBU,Map<Long,Double> amountForProcessBU) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		BusinessUnit processBU = null;
		// Budget protection is considered only when the module is on and the customer's own
		// protection has the garment setup flag.
		boolean excludeBudgetProtection = verifyIfExcludeBugdetProtection(customer);

		int billQty = 0;
		double amount = 0;
		boolean detailed = isDetailed(customer);

		// The price carries over between issue lines. getPriceForIssueHistory keeps the previous
		// value when the next reason-code lookup finds nothing, so it stays -999 only until the
		// first price is found.
		double price = -999;
		// The -1 start values make the first issue line count as a new combination against real
		// IDs, so its budget-protection lookup is made.
		long prevProductId = -1;
		long prevSizeId = -1;
		long prevFmId = -1;
		boolean excludeBP = false;
		int billQtyBP = 0;
		double amountBP = 0d;
		// Checked once per employment. The issue pass passes false and the emblem pass passes
		// true.
		boolean hasToDiscardCharge = hasToDiscardPrepOrEmblemChargeOnFirstInvoice(invoiceHeader.getCustomer().getID(), false);
		// Only histories of this employment are walked. For the null bucket these are the
		// histories whose employment is null.
		for(IssueHistory ih : getIssueHistoryList(wEmployment)) {
			if(processBU == null) {
				// The first line sets the unit. For non-detailed customers it is never changed, so
				// all their issue totals are keyed under the first line's process unit.
				processBU = getProcessBU(ih);
			} else if(detailed && processBU.getID() != getProcessBU(ih).getID()) {
				// Before switching to the next process business unit, the totals gathered for the
				// previous one become their own prep charge line. This happens only when the
				// customer is detailed, that is emblem specification 1 or 3. Nothing is written
				// when the amount rounds to zero at the currency's invoice decimals.
				if(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
					InvoiceLine invLine = createInvoiceLineIssueHistoryPrepCharge(invoiceHeader, wEmployment, billQty, amount, processBU, price);
					invoiceLineUtilityBean.addSpecialChargesToInvLine(invLine, specialCharges, custSpecChargeAmounts, custInvGen.getSettingOrModule().isSettlementActive());
				}
				billQty = 0;
				amount = 0;
				// A price of -999 means no price was found, and that marker is kept so the next
				// unit's line still shows it. Any real price is reset to 0 here.
				if(price != -999)
					price = 0;
				processBU = getProcessBU(ih);
			}
			// Example: the first line finds 2.00, so price is 2.00. The next line's reason code
			// has no price, so price stays 2.00 and that line is charged 2.00 too.
			price = getPriceForIssueHistory(invoiceHeader, price, ih);
			// The stored prep charge is the running price, so an unpriced line may carry the
			// previous line's price.
			setPrepCharge(price, ih);
			
			if(excludeBudgetProtection) {
				// The budget-protection lookup runs only when product, size or finishing method
				// differ from the previous issue line. Consecutive lines with the same combination
				// reuse the last result, so the order of the list decides how many lookups are
				// made.
				excludeBP = !isDifferentPLPCForIssueHistory(prevProductId, prevSizeId, prevFmId, ih) ? excludeBP: shouldExcludeBP(customer, invoiceHeader, ih);
				// Only lines that are assigned (status 0), priced and not discarded on a first
				// invoice go into the not-charged budget-protection totals.
				if(excludeBP && ih.getIssueStatus()==0 && price != -999 && !hasToDiscardCharge) {
					billQtyBP += ih.getQuantity();
					amountBP += ABSNumberUtils.round(price * ih.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals());
				}
			}
			// Recorded after the check, so the next line is compared with this one.
			prevProductId = ih.getProduct().getID();
			prevSizeId = ih.getSizeDefinition().getID();
			prevFmId = getFinishingMethodId(ih);
			// Status and amount must be set before accumulation, because setBillQtyAndAmount
			// counts only status-0 lines and adds the amount written here.
			setStatusAndAmountOnIssueHistory(invoiceHeader, endFreeDate, price, ih, excludeBP, hasToDiscardCharge);
			// Totals are keyed by the running processBU, not by the line's own process unit, which
			// is read only to detect a change.
			setBillQtyAndAmount(processBU, billedQtyForProcessBU, amountForProcessBU, ih, excludeBP, price);
			// Each history is registered once, whatever its status.
			addToProcessedEntitiesIssueHistory(ih);
			// The running billQty and amount are read back from the per-business-unit maps, which
			// setBillQtyAndAmount has just updated. If this issue line's status is not 0 and its
			// unit has no entry yet, the running values are left as they are.
			if(billedQtyForProcessBU != null && billedQtyForProcessBU.get(processBU.getID()) != null) {
				// After a unit switch these values are read back from the map, so a unit that
				// reappears later resumes from its earlier map total.
				billQty = billedQtyForProcessBU.get(processBU.getID());
				amount = amountForProcessBU.get(processBU.getID());
			}
		}
		//create prep charge invoice line
		if(detailed && processBU != null) {
			if(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
					InvoiceLine invLine = createInvoiceLineIssueHistoryPrepCharge(invoiceHeader, wEmployment, billQty, amount, processBU, price);	
					invoiceLineUtilityBean.addSpecialChargesToInvLine(invLine, specialCharges, custSpecChargeAmounts,custInvGen.getSettingOrModule().isSettlementActive());
			}
		}
		// Issue lines excluded by budget protection are recorded as one not-charged line with
		// subtype 9. No line is made when the quantity is 0 or less.
		createNotChargedEmblemLine(invoiceHeader, billQtyBP, amountBP, wEmployment, 9L);
	}

	/**
	 * Matches employments by ID, not by reference, so different objects for the same employment
	 * are grouped together.
	 */
	private List<IssueHistory> getIssueHistoryList(WearerEmployment wEmployment) {
		return issueHistories.stream()
		.filter(ih -> (ih.getWearerEmployment() == null && wEmployment == null) 
				|| (ih.getWearerEmployment() != null && wEmployment != null && ih.getWearerEmployment().getID() == wEmployment.getID()))
		.collect(Collectors.toList());
	}

	/**
	 * Falls back to the incoming price only when the lookup gives -999. A genuine price of 0 is
	 * kept as found.
	 */
	protected double getPriceForIssueHistory(InvoiceHeader invoiceHeader, double price, IssueHistory ih) throws ServerArchipelException {
		double priceFound = findPrice(invoiceHeader, ih);
		return priceFound != -999 ? priceFound : price;
	}

	/**
	 * Compares product, size and finishing method with the previous line. Unlike the emblem
	 * version, it reads the size definition directly, so every issue line needs one.
	 */
	private boolean isDifferentPLPCForIssueHistory(long prevProductId, long prevSizeId, long prevFmId, IssueHistory ih) {
		return prevProductId != ih.getProduct().getID() || prevSizeId != ih.getSizeDefinition().getID() || prevFmId != getFinishingMethodId(ih);
	}

	/**
	 * Gives -1 when there is no unique item or the item has no finishing method. That same -1 is
	 * then used in the product-list lookup.
	 */
	private long getFinishingMethodId(IssueHistory ih) {
		return ih.getUniqueItem() != null && ih.getUniqueItem().getFinishingMethod() != null ?
				ih.getUniqueItem().getFinishingMethod().getID()
				: -1;
	}

	/**
	 * Builds a not-charged line through a DTO. It uses a fresh wearer inventory that carries only
	 * the employment and an empty product list entry, with invoice line type 12 and no-charge
	 * reason 3. The line goes to the processed not-charged collection, not to the invoice header.
	 */
	private void createNotChargedEmblemLine(InvoiceHeader invoiceHeader, int qtyBP, double amountBP, WearerEmployment wearerEmployment, long invoiceLineSubtype) throws ServerArchipelException {
		if(qtyBP <= 0) //no line
			return;
		WearerInventory dummyWearerInventory = new WearerInventory();
		dummyWearerInventory.setWearerEmployment(wearerEmployment);
		DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLine = new DTONotChargedInvoiceLineInput();
		dtoNotChargedInvoiceLine
		.setWearerInventory(dummyWearerInventory)
		.setPlpc(new ProductListPerCustomer())
		.setBillQuantity(qtyBP)
		.setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(12).getID())
		.setInvoiceLineSubType(invoiceLineSubtype)
		.setInvoiceHeader(invoiceHeader)
		.setAmount(amountBP)
		.setNoChargeReason(3);
		invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLine));
	}

	/**
	 * Both the distribution point and the customer's product list entry valid at the invoice date
	 * must carry the garment setup flag. When the distribution point fails, the product list
	 * lookup is not made.
	 */
	private boolean shouldExcludeBP(Customer customer, InvoiceHeader invoiceHeader, IssueHistory ih) throws ServerArchipelException {
		if(ih.getDistributionPoint() == null || ih.getDistributionPoint().getDistribPointBgProtection() == null || !ih.getDistributionPoint().getDistribPointBgProtection().isGarmentSetup())
			return false;

		ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), 
							customer.getID(), 
							ih.getProduct().getID(), 
							ih.getSizeDefinition().getID(), getFinishingMethodId(ih));

		return plpc != null && plpc.getPlpcBudgetProtection() != null && plpc.getPlpcBudgetProtection().isGarmentSetup();
	}

	/**
	 * Creates the summary prep charge line through the dummy product-list helper, for the given
	 * unit and billed quantity. It then overrides price and amount, rounding the amount to the
	 * currency's invoice decimals, and adds the line to the header before returning it.
	 */
	protected InvoiceLine createInvoiceLineIssueHistoryPrepCharge(InvoiceHeader invoiceHeader, WearerEmployment wEmployment,int billQty, double amount,BusinessUnit processBU,double price) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		InvoiceLine invLine = 	createProductInvoiceLineDummyPLPC(invoiceHeader,
					wEmployment, 
					"PREP CHARGE",
					getInvLineDescription(customer.getLanguage(), null),
					0,
					price,
					0d,
					0,
					billQty,
					0,
					true,
					null,
					null,
					null,
					0d,
					processBU.getID(),
					false);
		// The line price is -999 when no price was found, and 0 otherwise. The real unit price is
		// not shown because one line can combine several prices.
		invLine.setPrice(price == -999 ? price : 0);
		invLine.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
		// For per-wearer specifications the line is placed under invoice line type 1 as its
		// parent.
		if(customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_DETALIED || customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_SUMARIZED)
			invLine.setParentInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(1));

		// The utility bean is fetched from the application context only if it has not been set.
		// Callers use it straight after this method returns.
		if(invoiceLineUtilityBean == null)	
			invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
			
		// Takes the next line number from the shared counter and fixes subtype 9 and code PREP
		// CHARGE. Subclasses can override this.
		setInvoiceLineTypeAndSubtype(invLine, customer);
		// The line is already on the header when callers attach special charges to it.
		invoiceHeader.getInvoiceLines().add(invLine);
		return invLine;
	}

	/**
	 * Also used by the periodical issue path, where only the first line's unit is read.
	 */
	protected BusinessUnit getProcessBU(IssueHistory ih) {
		return ih.getProcessBusinessUnit();
	}
	
	protected boolean lineIsDefined() throws ServerArchipelException {
		// The same type-12 check that doGeneratePeriodicalLines makes directly on the generator.
		return custInvGen.isInvoiceLineTypeDefined(12);
	}

	protected void getDataToInvoice() throws ServerArchipelException {
		// Replaces both fields on every call, so a list set through setIssueHistories is
		// overwritten when the direct path runs.
		emblemHistories = (List<EmblemHistory>) custInvGen.getInitialCollection(CustomerCollection.EMBLEMHISTORY);
		issueHistories = (List<IssueHistory>) custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY);
	}

	/**
	 * The free period ends daysNoPrepCharge days after the customer's active date. For example,
	 * active on the 1st with 30 days gives the 31st. Assignments before that date are free.
	 */
	protected Date setEndFreeDate(Customer customer) {
		// The free-period end used by the status check for issue histories.
		Date endFreeDate = ABSDateUtils.getDatePlusDays(customer.getDateActive(), customer.getDaysNoPrepCharge());
		custInvGen.writeDebugMessage(2, "End Free Date="+endFreeDate);
		return endFreeDate;
	}

	/**
	 * Only status-0 issue lines add to the per-business-unit totals. Their amount is always added,
	 * but their quantity is left out when budget protection excludes them. Because
	 * setStatusAndAmountOnIssueHistory already set the amount of excluded lines to 0, their
	 * contribution is 0 anyway.
	 */
	protected void setBillQtyAndAmount(BusinessUnit processBU,Map<Long,Integer> billedQtyForProcessBU,Map<Long,Double> amountForProcessBU, IssueHistory ih,boolean excludeBP,double price) {
		custInvGen.writeDebugMessage(3, "Issue History ID=" + ih.getID() 
												+ ", QTY=" + ih.getQuantity() + ", Price=" + price 
												+ ", ReasonCodeID=" + (ih.getReasonCode()==null? -999: ih.getReasonCode().getID())
												+ ", STATUS=" + ih.getIssueStatus() 
												+ ", ASSIGNDATE=" + ih.getAssignDate());

        // The unit's current totals are read, increased and written back. A unit without an entry
        // starts at 0.
        int billQty = 0;
        double amount = 0;
		//Bill only prep charges that are assigned
		if(ih.getIssueStatus() == 0) {
			if(billedQtyForProcessBU.get(processBU.getID()) != null) {
				billQty = billedQtyForProcessBU.get(processBU.getID());
				amount =  amountForProcessBU.get(processBU.getID());
			}
			
			// Example: a unit at 4 pieces and 10.00 receives a line of 2 at 2.50 with amount 5.00,
			// and becomes 6 pieces and 15.00.
			amount += ih.getAmount();
			billQty += excludeBP ? 0:ih.getQuantity();
			billedQtyForProcessBU.put(processBU.getID(), billQty);
			amountForProcessBU.put(processBU.getID(), amount);
		}
	}

	protected void setPrepCharge(double price, IssueHistory ih) {
		ih.setPrepCharge(price);
	}

	/**
	 * Prices each emblem history of this employment, either through its emblem product and size or
	 * through its template line. It applies the first-invoice discard and the budget-protection
	 * exclusion, then adds quantity and amount to totals. Detailed customers sum into local arrays
	 * per emblem type and get lines per type, price and unit. The others add into the maps shared
	 * with the issue pass and get one line per unit.
	 */
	public void createEmblemPrepCharge(InvoiceHeader invoiceHeader, WearerEmployment wEmployment,List<EmblemHistory> emblemLines,List<SpecialCharge> specialCharges,Map<SpecialCharge, Double> custSpecChargeAmounts, Map<Long,Integer> billedQtyForProcessBU,Map<Long,Double> amountForProcessBU) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		// Stays 0 unless some emblem has no price, and is then used as the price of every
		// non-detailed summary line.
		double globalPrice = 0;
		// The customer-level check follows the BpGarmentEmblemProtection setting: the emblem flag
		// when it is on, the setup flag when it is off.
		boolean excludeBudgetProtection = verifyIfExcludeBugdetProtectionForEmblems(customer);
		double price = 0;
		boolean detailed = isDetailed(customer);
		
		int nrOfTypes = 5;
		// The arrays have size 5 so that they can be indexed directly by emblem type 1 to 4. Index
		// 0 is never initialised, so an emblem type of 0 or 5 and above causes a
		// NullPointerException or an ArrayIndexOutOfBoundsException.
		Map<Double,List<EmblemHistory>>[] prices = new HashMap[nrOfTypes];
		Map<Long,Integer>[] billedQtyForProcessBUDetail = new HashMap[nrOfTypes];
		Map<Long,Double>[] amountForProcessBUDetail = new HashMap[nrOfTypes];
		
		long prevProductId = -1;
		long prevSizeId = -1;
		long prevFmId = -1;
		boolean excludeBP = false;
		int billQtyBP = 0;
		double amountBP = 0d;
		boolean hasToDiscardCharge = hasToDiscardPrepOrEmblemChargeOnFirstInvoice(invoiceHeader.getCustomer().getID(), true);

		// Creates the maps for slots 1 to 4 only.
		initializeMaps(nrOfTypes, prices, billedQtyForProcessBUDetail, amountForProcessBUDetail);
		for(EmblemHistory eh : getEmblemHistoryList(wEmployment, emblemLines)) {
			// Unlike the issue pass, each emblem is keyed by its own business unit.
			long processBUId = eh.getBusinessUnit().getID();
			custInvGen.writeDebugMessage(4, "type "+eh.getEmblemType() + " status "+eh.getStatus());
            long fmId = getFinishingMethodFromEmblemHistory(eh);
			// A missing size definition becomes -1 for both comparison and lookup.
			long sdId = eh.getSizeDefinition()!=null? eh.getSizeDefinition().getID():-1;
			if(excludeBudgetProtection) {
				// The product list is looked up only when the combination changes from the
				// previous emblem. Otherwise the last result is kept.
				excludeBP = !isDifferentPLPCForEmblemHistory(prevProductId, prevSizeId, prevFmId, eh) ? excludeBP : shouldExcludeBPForEmblemHistory(invoiceHeader, customer, eh, fmId);
			}
			// The previous combination is updated even when budget protection is off, and before
			// the skip for emblems with neither product nor template.
			prevProductId = eh.getProduct().getID();
            prevSizeId = sdId;
            prevFmId = fmId;
            // An emblem is priced either through its emblem product and size or through its emblem
            // template line. A line with neither is logged and skipped, so it is not marked as
            // processed.
            if(eh.getEmblemProduct() != null && eh.getSizeDefinition() != null) { //emblem through product and size

				// Price type 7 is looked up through a template line built just for this purpose.
				// The result is -999 when nothing is found.
				eh.setEmblemCharge(getEmblemPriceFromProductAndSize(invoiceHeader, customer, eh));
			} // emblem through emblem template
			else {
				if(eh.getEmblemTemplateLine()==null) {
					custInvGen.writeWarningLOG("\t\tCustomer " + customer.getNumber() + ": Emblem History line that is nether product nor emblem template !");
					continue;
				}		         
				// The template line gets a new template that holds only the customer, which is
				// what the price lookup (price type 7) uses. This replaces any template already
				// set on the loaded object.
				eh.getEmblemTemplateLine().setEmblemTemplate(new EmblemTemplate());
				eh.getEmblemTemplateLine().getEmblemTemplate().setCustomer(customer);
				// Emblem prices are looked up at the invoice date, whereas issue prep charges use
				// the invoice end date.
				GenericPrice gp = pdPrices.findPrice(7, eh.getEmblemTemplateLine(), invoiceHeader.getInvoiceDate(), false);
				eh.setEmblemCharge(gp==null? -999:gp.getPrice());
			}

			// The emblem is put into its bucket by the charge just found. The bucket keeps a
			// reference, so the quantity and amount changes made below also show in the detailed
			// totals.
			updatePricesMap(prices, eh);
			// A single unpriced emblem sets the line price and global price to -999 for all the
			// lines that follow. This flags the whole summary line as missing a price.
			if(eh.getEmblemCharge() == -999) {
				price = -999;
				eh.setAmount(0);
				globalPrice = -999;
			}
			else {
				// Emblem amounts are not rounded here. Only the summed line amount is rounded.
				// Example: charge 1.25 and quantity 3 give 3.75.
				eh.setAmount(eh.getEmblemCharge() * eh.getQuantity());
			}
			
			// When the charge is discarded on the first invoice, the emblem is marked status 1
			// with amount 0. It was already added to the price map before this change, so detailed
			// lines still pick it up with amount 0.
			if(hasToDiscardCharge) {
			  eh.setAmount(0);
			  eh.setStatus(1);
			}
			
			// Excluded emblems move their quantity and amount into the not-charged totals and are
			// then set to zero. The zeroed values are also what the detailed price-map loop below
			// adds up.
			if(excludeBP) {
				billQtyBP += eh.getQuantity();
				amountBP += eh.getAmount();
				eh.setQuantity(0); //put on 0
				eh.setAmount(0d);
			}
            
			// These per-type maps are filled, but the output loop below only uses their key sets.
			// It takes the sums from the price buckets instead.
			if(detailed) {
				int billQty;
				double amount;
				if(billedQtyForProcessBUDetail[eh.getEmblemType()].get(processBUId) != null) {
					billQty = billedQtyForProcessBUDetail[eh.getEmblemType()].get(processBUId);
					amount = amountForProcessBUDetail[eh.getEmblemType()].get(processBUId);
				}
				else {
					billQty = 0;
					amount = 0;
				}
				// The exclusion guard adds nothing for excluded emblems, whose quantity and amount
				// were already set to 0 above.
				billQty += excludeBP ? 0:eh.getQuantity();
				amount += excludeBP ? 0:eh.getAmount();
				billedQtyForProcessBUDetail[eh.getEmblemType()].put(processBUId, billQty);
				amountForProcessBUDetail[eh.getEmblemType()].put(processBUId, amount);
			} else {
				int billQty;
				double amount;
				// Starts from the total the issue pass left for this unit, when the unit has one.
				// That is how issue and emblem charges end up on one line.
				if(billedQtyForProcessBU.get(processBUId) != null) {
					billQty = billedQtyForProcessBU.get(processBUId);
					amount =  amountForProcessBU.get(processBUId);
				} else {
					billQty = 0;
					amount = 0;
				}
				billQty += excludeBP ? 0:eh.getQuantity();
				amount += excludeBP ? 0:eh.getAmount();
				billedQtyForProcessBU.put(processBUId, billQty);
				amountForProcessBU.put(processBUId, amount);
			}		
			// Registered as processed only after accumulation. Emblems skipped for lacking a
			// template line are never registered.
			addToProcessedEntitiesEmblemHistory(eh);
		}
		
		// One not-charged line, subtype 10, for all excluded emblems of this employment.
		if(billQtyBP > 0) {
			createNotChargedEmblemLine(invoiceHeader, billQtyBP, amountBP, wEmployment, 10L);
		}
		
		//create prep charge invoice line
		if(detailed) {
			String description;
			// Types run from 1 to 4, matching the array slots that were initialised.
			for(int i = 1;i<nrOfTypes;i++) {
				// Detailed lines are made per emblem type, per price and per process business
				// unit. The description, however, comes from the fixed English texts in
				// getEmblemTypeDescription, not from resources.
				for(Double d : prices[i].keySet()) {
					double dPrice = d;
					List<EmblemHistory> lines = prices[i].get(dPrice);
					description = getEmblemTypeDescription(i); 
					// Every unit seen for the type is paired with every price bucket of that type.
					// Pairs with no matching emblem sum to 0 and are dropped by the rounding
					// check.
					for(Long l : billedQtyForProcessBUDetail[i].keySet()) {
						long processBUId = l;
						int billQty = 0;
						double amount = 0;
						for(EmblemHistory eh : lines) {
							// Only status-0 emblems are in the buckets, since updatePricesMap
							// leaves the others out.
							if(eh.getBusinessUnit().getID() == processBUId) {
								billQty += eh.getQuantity();
								amount += eh.getAmount();
							}
						}

						// An unpriced bucket (-999) has amount 0 and so never produces a line.
						// Example: two emblems at 1.20 with quantity 5 each in one unit give
						// quantity 10, price 1.20 and amount 12.00.
						if(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
								InvoiceLine invLine = createProductInvoiceLineDummyPLPC(invoiceHeader, 
								wEmployment,
								"EMBLEM",
								description,
								0,
								dPrice,
								0d,
								0,
								billQty,
								0,
								true,
								null,
								null,
								null, 
								0d,
								processBUId,
								false);
							invLine.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
							// Takes its line number from the shared counter here, because this
							// path does not go through setInvoiceLineTypeAndSubtype.
							invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
							if(customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_DETALIED || customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_SUMARIZED)
								invLine.setParentInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(1));
							
							// Emblem specification 2 reports emblems as prep charges (subtype 9,
							// code PREP CHARGE). All other specifications use the emblem subtype
							// 10.
							if(customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_SUMARIZED) {
								invLine.setInvoiceLineSubType(9L);
								invLine.setCode("PREP CHARGE");
							} else
								invLine.setInvoiceLineSubType(10L);
							
							if(invoiceLineUtilityBean == null) {
								invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
							}
							invoiceLineUtilityBean.addSpecialChargesToInvLine(invLine, specialCharges, custSpecChargeAmounts, custInvGen.getSettingOrModule().isSettlementActive());							
							invoiceHeader.getInvoiceLines().add(invLine);
						}
					}
				}
			}
		} else {
			// One line per unit that has a total. When issue and emblem charges share a unit, that
			// line carries both.
			for(Map.Entry<Long, Integer> entry: billedQtyForProcessBU.entrySet() ) {
				long processBUId = entry.getKey();
				int billQty = entry.getValue();
				// Both maps are always written together, so every quantity key also has an amount.
				double amount = amountForProcessBU.get(processBUId);
				if(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
						InvoiceLine invLine = createProductInvoiceLineDummyPLPC(invoiceHeader, 
							wEmployment,
							"EMBLEM",
							getInvLineDescription(customer.getLanguage(),null),
							0,
							price,
							0d,
							0,
							billQty,
							0,
							true,
							null,
							null,
							null, 
							0d,
							processBUId,
							false);
						// Overrides the price given to the helper above. The result is 0, or -999
						// once any emblem lacked a price.
						invLine.setPrice(globalPrice);
						invLine.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
						invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
						if(customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_DETALIED || customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_SUMARIZED)
							invLine.setParentInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(1));
						
						if(customer.getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_SUMARIZED) {
							invLine.setInvoiceLineSubType(9L);
							invLine.setCode("PREP CHARGE");
						} else
							invLine.setInvoiceLineSubType(10L);
						
						if(invoiceLineUtilityBean == null) {
							invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
						}
						invoiceLineUtilityBean.addSpecialChargesToInvLine(invLine, specialCharges, custSpecChargeAmounts, custInvGen.getSettingOrModule().isSettlementActive());							
						invoiceHeader.getInvoiceLines().add(invLine);
				}
			}
		}
	}

	/**
	 * Returns null for any type outside 1 to 4.
	 */
	private String getEmblemTypeDescription(int i) {
		switch(i) {
		case 1:
				return "Company Emblems";
		case 2:
				return "Name Emblems";
		case 3:
				return "Other Emblems";
		case 4:
				return "Title Emblems";
		default:
			return null;
		}
	}

	/**
	 * Every emblem creates the price bucket for its type and charge, but only emblems with status
	 * 0 are added to it. The detailed output therefore ignores non-zero statuses, even though the
	 * non-detailed totals above count them.
	 */
	private void updatePricesMap(Map<Double, List<EmblemHistory>>[] prices, EmblemHistory eh) {
		// Buckets are keyed by the Double charge, so emblems share a bucket only when their
		// charges are exactly equal.
		List<EmblemHistory> al = prices[eh.getEmblemType()].get(eh.getEmblemCharge());
		if(al == null) {
			al = new ArrayList<EmblemHistory>();
			prices[eh.getEmblemType()].put(eh.getEmblemCharge(), al);
		}
		if(eh.getStatus() == 0)
			al.add(eh);
	}

	private double getEmblemPriceFromProductAndSize(InvoiceHeader invoiceHeader, Customer customer, EmblemHistory eh)	throws ServerArchipelException {
		// Uses -1 as the template line ID when the emblem has none. The line built here serves
		// only the lookup and is not attached to the emblem.
		EmblemTemplateLine etl = new EmblemTemplateLine(eh.getEmblemTemplateLine()==null ? -1:eh.getEmblemTemplateLine().getID());
		etl.setEmblemTemplate(new EmblemTemplate());
		etl.getEmblemTemplate().setCustomer(customer); 
		etl.setProduct(new Product(eh.getEmblemProduct().getID()));
		etl.setSizeDefinition(eh.getSizeDefinition());
		GenericPrice gp = pdPrices.findPrice(7, etl, invoiceHeader.getInvoiceDate(), false);    		
		custInvGen.writeDebugMessage(4, "general price for " + eh.getEmblemProduct().getID() +" size "+eh.getSizeDefinition().getID() + " is "+gp);	
		return gp == null ? -999 : gp.getPrice();
	}

	private long getFinishingMethodFromEmblemHistory(EmblemHistory eh) {
		return  eh.getUniqueItem()!=null && eh.getUniqueItem().getFinishingMethod() != null ?
                eh.getUniqueItem().getFinishingMethod().getID()
                : -1;
	}

	/**
	 * A missing size definition is not treated as a change of combination.
	 */
	private boolean isDifferentPLPCForEmblemHistory(long prevProductId,	long prevSizeId, long prevFmId, EmblemHistory eh) {
		return prevProductId != eh.getProduct().getID() || (eh.getSizeDefinition() != null && prevSizeId != eh.getSizeDefinition().getID()) || prevFmId != getFinishingMethodFromEmblemHistory(eh);
	}

	/**
	 * Which budget-protection flag applies depends on the BpGarmentEmblemProtection setting: the
	 * emblem flag when it is on, the setup flag when it is off. The distribution point and the
	 * product list entry must both carry that flag. The product list entry is read before the null
	 * checks; an emblem without a size definition is looked up with size -1.
	 */
	private boolean shouldExcludeBPForEmblemHistory(InvoiceHeader invoiceHeader, Customer customer, EmblemHistory eh, long fmId) throws ServerArchipelException {
	    ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), 
																			customer.getID(), 
																			eh.getProduct().getID(), 
																			eh.getSizeDefinition() != null ? eh.getSizeDefinition().getID() : -1,
                                                                            fmId);

		return eh.getDistributionPoint() != null && eh.getDistributionPoint().getDistribPointBgProtection() != null && plpc != null && plpc.getPlpcBudgetProtection() != null &&
							((settingsAndModules.isBpGarmentEmblemProtection() && eh.getDistributionPoint().getDistribPointBgProtection().isGarmentEmblem() && plpc.getPlpcBudgetProtection().isGarmentEmblem()) ||
								(!settingsAndModules.isBpGarmentEmblemProtection() && eh.getDistributionPoint().getDistribPointBgProtection().isGarmentSetup() && plpc.getPlpcBudgetProtection().isGarmentSetup()))
							;
	}

	/**
	 * The same ID-based employment filter as getIssueHistoryList, applied to the list passed in.
	 */
	private List<EmblemHistory> getEmblemHistoryList (WearerEmployment wEmployment,List<EmblemHistory> emblemLines) {
		return emblemLines.stream()
				.filter(eh -> (eh.getWearerEmployment() == null && wEmployment == null) 
					|| (eh.getWearerEmployment() != null && wEmployment != null && eh.getWearerEmployment().getID() == wEmployment.getID()))
				.collect(Collectors.toList());
	}

	private void initializeMaps(int nrOfTypes, Map<Double, List<EmblemHistory>>[] prices,
			Map<Long, Integer>[] billedQtyForProcessBUDetail,
			Map<Long, Double>[] amountForProcessBUDetail) {
		for(int i = 1; i < nrOfTypes; i++) {
			prices[i] = new HashMap<Double,List<EmblemHistory>>();
			billedQtyForProcessBUDetail[i] = new HashMap<Long,Integer>();
			amountForProcessBUDetail[i] = new HashMap<Long,Double>();
		}
	}

	/**
	 * The amount is price times quantity, rounded to the currency decimals, and is 0 when the
	 * price is missing, the line is excluded by budget protection, or the charge is discarded.
	 * Example: price 2.50 and quantity 3 give 7.50.
	 */
	protected void setStatusAndAmountOnIssueHistory(InvoiceHeader invoiceHeader, Date endFreeDate, double price, IssueHistory ih, boolean excludeBP, boolean hasToDiscardCharge) {
		// Status 1 and 2 are left unchanged. Otherwise the checks run in this order: a reason code
		// that disallows prep charges turns status 0 into 3; an assign date before the end of the
		// free period gives 4; a missing price gives 5. When a price exists, status 5 goes back to
		// 0, and a discarded first-invoice charge gives 4. Lines that are still status 5 pick up a
		// price on a later run. A null reason code skips the second check.
		ih.setAmount(price != -999 && !excludeBP && !hasToDiscardCharge ? ABSNumberUtils.round(price * ih.getQuantity(),invoiceHeader.getCurrency().getInvoiceAmountDecimals()) : 0);

		// With status 1 or 2 and no price, the stored prep charge becomes 0 instead of the -999
		// marker.
		if(ih.getIssueStatus() == 1 || ih.getIssueStatus() == 2) {
			if(price == -999)
				ih.setPrepCharge(0);
		} 
		else if(ih.getReasonCode() != null && !ih.getReasonCode().isAllowPrepCharges() && ih.getIssueStatus() == 0) {
			ih.setIssueStatus(3);
		}
		else if(ABSDateUtils.compareSQLDates(ih.getAssignDate(), endFreeDate) < 0) {
			ih.setIssueStatus(4);
		}
		else if(price == -999) {
			ih.setIssueStatus(5);
		} else {
			if(ih.getIssueStatus() == 5)
				ih.setIssueStatus(0);
			else if(hasToDiscardCharge)
				ih.setIssueStatus(4);
		}
	}

	public double findPrice(InvoiceHeader invoiceHeader, IssueHistory ih) throws ServerArchipelException {
		// The price depends on customer, invoice end date and reason code. A history without a
		// reason code is looked up with -1.
		IPOPrice poPrice = pdCustomerPrepCharge.getActualPrice(invoiceHeader.getCustomer().getID(),invoiceHeader.getEndDate(), ih.getReasonCode() == null ? -1 : ih.getReasonCode().getID());
		return poPrice == null ? -999:poPrice.getPrice();
	}

	protected void setInvoiceLineTypeAndSubtype(InvoiceLine invLine, Customer customer) throws ServerArchipelException {
		// Line numbers come from the counter shared by all generators of the invoice entities, so
		// they increase in the order lines are created.
		invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
		invLine.setInvoiceLineSubType(9L);
		invLine.setCode("PREP CHARGE");
	}

	protected boolean verifyIfExcludeBugdetProtection(Customer customer) {
		return settingsAndModules.isModuleBudgetProtection() && customer.getCustomerBudgetProtection() != null && customer.getCustomerBudgetProtection().isGarmentSetup(); 
	}
	
	private boolean verifyIfExcludeBugdetProtectionForEmblems(Customer customer) {
		return settingsAndModules.isModuleBudgetProtection() && customer.getCustomerBudgetProtection() != null && 
				((settingsAndModules.isBpGarmentEmblemProtection() && customer.getCustomerBudgetProtection().isGarmentEmblem()) 
					|| (!settingsAndModules.isBpGarmentEmblemProtection() && customer.getCustomerBudgetProtection().isGarmentSetup())); 
	}

	/**
	 * The first-invoice discard check only applies when the plant setting PREPANDEMBCHARGEON1STINV
	 * is 0. Any other value means charges are never discarded here.
	 */
	protected boolean hasToDiscardPrepOrEmblemChargeOnFirstInvoice(long customerID, boolean prepOrEmblemCharge) throws ServerArchipelException {
		if (ssPREPANDEMBCHARGEON1STINV == 0) {
			return pdInvoiceHeader.hasToDiscardPrepOrEmblemChargeOnFirstInvoice(customerID, prepOrEmblemCharge);
		}
		return false;
	}

	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException{
		// Skips all three line kinds when invoice line type 12 is not defined.
		if(!custInvGen.isInvoiceLineTypeDefined(12))
			return;

		custInvGen.writeDebugMessage(1, "Create EMBLEM Invoice Lines");
		// Emblems, restocking and labels run in this order. Each reads its own collection from the
		// generator and does not use the direct-path fields.
		createEmblemInvoiceLines(invoiceHeader);
		custInvGen.writeDebugMessage(1, "Create RESTOCKING Invoice Lines");
		createRestockingInvoiceLines(invoiceHeader);
		custInvGen.writeDebugMessage(1, "Create EMBLEM Invoice Lines for Printed Labels");
		createLabelInvoiceLines(invoiceHeader);
	}
	
	/**
	 * Prepcharge on issue + emblem
	 * @param invoiceHeader
	 * @throws ServerArchipelException
	 */
	protected void createEmblemInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// These local lists shadow the fields. The periodical path neither reads nor changes the
		// direct-path fields.
		ArrayList emblemHistories = custInvGen.getInitialCollection(CustomerCollection.EMBLEMHISTORY);
		ArrayList issueLines = custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY);
		if((issueLines == null || issueLines.isEmpty()) && (emblemHistories == null || emblemHistories.isEmpty()))
			return;

		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
		// With the EXPORTPROTEUS module, issue lines use the in-circulation date instead of the
		// assign date for the free-period check and the cost-center weeks.
		boolean exportProteus = custInvGen.hasModule(ABSModules.EXPORTPROTEUS);

		// Issue-history lines are made before emblem lines.
		if(issueLines != null && !issueLines.isEmpty())
			createInvoiceLineforIssueHistory(custInvGen, invoiceHeader, issueLines, ccrp, ccil, ila, exportProteus);
		if(emblemHistories != null && !emblemHistories.isEmpty())
			createInvoiceLineForEmblem(custInvGen, invoiceHeader, emblemHistories, ccrp, ccil, ila);		
	}

	/**
	 * Prices every emblem and registers it as processed. For status-0 emblems it adds quantity and
	 * amount to the cost-center report, cost-center invoice and activity lists and to running
	 * totals. Detailed customers get one line per emblem type, summing all prices of that type;
	 * the others get one line. Every line is booked to the session's current business unit.
	 */
	private void createInvoiceLineForEmblem(AbstractCustomerInvoiceGenerator custInvGen, InvoiceHeader invoiceHeader,ArrayList emblemHistories, CostCenterReportProcess ccrp, CostCenterInvoiceLineProcess ccil, InvoiceLineActivityProcess ila) throws ServerArchipelException {
		// Stays 0 unless some emblem has no price. It then becomes -999 for every line written.
		double price = 0;
		int billQty = 0;
    	double amount = 0;

		boolean detailed = invoiceHeader.getCustomer().getEmblemSpecification() == Customer.EMBLEMSPEC_DETALIED
				|| invoiceHeader.getCustomer().getEmblemSpecification() == Customer.EMBLEMSPEC_WEARER_DETALIED;
    	Iterator it = emblemHistories.iterator();
    	InvoiceLine invLine;
    	// Arrays of size 5 are indexed by emblem type, so a type of 5 or above causes an
    	// ArrayIndexOutOfBoundsException here. Type 4 gets a description but no related info
    	// below.
    	HashMap[] prices = new HashMap[5];
    	for(int i = 0;i<5;i++)
		{
			prices[i] = new HashMap();
		}
		ArrayList costCenterReportLines_OTHER = new ArrayList();
		ArrayList costCenterInvoiceLines_OTHER = new ArrayList();
		ArrayList costCenterReportLines_COMPANY = new ArrayList();
		ArrayList costCenterInvoiceLines_COMPANY = new ArrayList();
		ArrayList costCenterReportLines_NAME = new ArrayList();
		ArrayList costCenterInvoiceLines_NAME = new ArrayList();
		ArrayList costCenterReportLines = new ArrayList();
		ArrayList costCenterInvoiceLines = new ArrayList();

		ArrayList invoiceLineActivitiesPerProcBU_OTHER = new ArrayList();
		ArrayList invoiceLineActivitiesPerProcBU_COMPANY = new ArrayList();
		ArrayList invoiceLineActivitiesPerProcBU_NAME = new ArrayList();
		ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();

    	while(it.hasNext()) {
    		EmblemHistory eh = (EmblemHistory)it.next(); 
    		
    		// The same price lookup as getEmblemPriceFromProductAndSize, but the amount set below
    		// is rounded for each emblem.
    		if(eh.getEmblemProduct() != null && eh.getSizeDefinition()!=null) {//emblem through product and size
        		EmblemTemplateLine etl = new EmblemTemplateLine();
        		if(eh.getEmblemTemplateLine() != null)
        			etl.setID(eh.getEmblemTemplateLine().getID());
			    etl.setEmblemTemplate(new EmblemTemplate());
			    etl.getEmblemTemplate().setCustomer(invoiceHeader.getCustomer());
        		etl.setProduct(new Product(eh.getEmblemProduct().getID()));
		        etl.setSizeDefinition(eh.getSizeDefinition());
    			GenericPrice gp = pdPrices.findPrice(7, etl, invoiceHeader.getInvoiceDate(), false);    			
    			custInvGen.writeDebugMessage(4, "general price for " + eh.getEmblemProduct().getID() +" size "+eh.getSizeDefinition().getID() + " is "+gp);	
        		eh.setEmblemCharge(gp==null? -999:gp.getPrice());
        	}
        	else {//emblem through Emblem Template
	        	if(eh.getEmblemTemplateLine()==null){
		        	custInvGen.writeWarningLOG("\t\tCustomer " + invoiceHeader.getCustomer().getNumber() + ": Emblem History line is neither product nor emblem template !");
		        	continue;
	        	}
		         
	        	eh.getEmblemTemplateLine().setEmblemTemplate(new EmblemTemplate());
	        	eh.getEmblemTemplateLine().getEmblemTemplate().setCustomer(invoiceHeader.getCustomer());
		        GenericPrice gp = pdPrices.findPrice(7, eh.getEmblemTemplateLine(), invoiceHeader.getInvoiceDate(), false);
		        eh.setEmblemCharge(gp==null? -999:gp.getPrice());
        	}

        	// Unlike the direct path, slot 0 has a map here, so emblems of type 0 are bucketed.
        	ArrayList al = (ArrayList) prices[eh.getEmblemType()].get(eh.getEmblemCharge());
	        if(al == null) {
	        	al = new ArrayList();
	        	prices[eh.getEmblemType()].put(eh.getEmblemCharge(), al);
	        }
	        if(eh.getEmblemCharge() == -999)
        		price = -999;
        	if(eh.getStatus()==0)
        		al.add(eh);
        	if(eh.getEmblemCharge() == -999)
        		eh.setAmount(0);
        	else
        		eh.setAmount(ABSNumberUtils.round(eh.getEmblemCharge() * eh.getQuantity(),invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
        	// Only status-0 emblems feed the cost-center info and the totals.
        	if(eh.getStatus()==0) {
        		if(detailed) {
					if(eh.getEmblemType() == 3) { 
						insertOrUpdateRelatedInfo(ccrp, ccil, ila, costCenterReportLines_OTHER, costCenterInvoiceLines_OTHER, invoiceLineActivitiesPerProcBU_OTHER, eh);
					} else if(eh.getEmblemType() == 1) { 
						insertOrUpdateRelatedInfo(ccrp, ccil, ila, costCenterReportLines_COMPANY, costCenterInvoiceLines_COMPANY, invoiceLineActivitiesPerProcBU_COMPANY, eh);
					} else if(eh.getEmblemType() == 2) {
						insertOrUpdateRelatedInfo(ccrp, ccil, ila, costCenterReportLines_NAME, costCenterInvoiceLines_NAME, invoiceLineActivitiesPerProcBU_NAME, eh);
					}
				}
				else
				{
					insertOrUpdateRelatedInfo(ccrp, ccil, ila, costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU, eh);
				}
        		// These running totals serve only the non-detailed line. The detailed loop resets
        		// and recomputes them for each type.
        		billQty += eh.getQuantity();
        		amount += eh.getAmount();
        	}
	        
	        addToProcessedEntitiesEmblemHistory(eh);
    	}
    	//find out amount per company, name or other emblems
		if(detailed) {
			boolean hasElem = false;
			// Index 0 is walked too but gets a null description. Only types 1 to 3 have their
			// cost-center and activity info attached.
			for(int i = 0;i<prices.length;i++) {
				Iterator enumIter = prices[i].keySet().iterator();
				hasElem = false;
				billQty = 0;
		    	amount = 0;
				// All price buckets of the type are summed into one line, so the split per price
				// used by the direct path is not kept here.
				while(enumIter.hasNext()) {
					hasElem = true;
					Double dPrice = (Double)enumIter.next();
					ArrayList lines = (ArrayList)prices[i].get(dPrice);
					Iterator itLines = lines.iterator();
					while(itLines.hasNext()) {
						EmblemHistory eh = (EmblemHistory) itLines.next();
						billQty += eh.getQuantity();
						amount += eh.getAmount();
					}
				}
				if(hasElem) {	
					String description=null; 
					if(i==3) {
						description = res.getString("txtOtherEmblems");
					}
					else if(i==1) {
						description = res.getString("txtCompanyEmblems");
					}
					else if(i==2) {
						description = res.getString("txtNameEmblems");
					}
					else if(i==4) {
						description = res.getString("txtTitleEmblems");
					}
						// Types whose rounded total is 0, including types with only unpriced
						// emblems, produce no line.
						if(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
								// Booked to the current session's business unit, not to the
								// emblems' own units.
								invLine = createVariousInvoiceLine(invoiceHeader
									,"EMBLEM"
									,description
									,billQty
									,0d
									,0d
									,ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals())
									,0
									,session.getCurrentBusinessUnit().getID()
									,""
									,0d
									,0d
									,0
									,0
						);
					invLine.setInvoiceLineSubType(10L);
					invLine.setPrice(price);
					if (i == 3) { 
						setAllRelatedInfo(
								costCenterReportLines_OTHER,
								costCenterInvoiceLines_OTHER,
								invoiceLineActivitiesPerProcBU_OTHER,
								invLine);

					}
					else if(i == 1) {
						setAllRelatedInfo(
								costCenterReportLines_COMPANY,
								costCenterInvoiceLines_COMPANY,
								invoiceLineActivitiesPerProcBU_COMPANY,
								invLine);
					}
					else if(i == 2) {
						setAllRelatedInfo(
								costCenterReportLines_NAME,
								costCenterInvoiceLines_NAME,
								invoiceLineActivitiesPerProcBU_NAME,
								invLine);
					}

				}
				}
			}
		}
		else {
			// A single line, described in the customer language with the plant language passed as
			// well.
			if(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
				invLine = createVariousInvoiceLine(invoiceHeader
						,"EMBLEM"
						,getInvLineDescription(invoiceHeader.getCustomer().getLanguage(),custInvGen.getInvoiceEntities().getPlantLanguage())
						,billQty
						,0d
						,0d
						,ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals())
						,0
						,session.getCurrentBusinessUnit().getID()
						,""
						,0d
						,0d
						,0
						,0
						);
			invLine.setInvoiceLineSubType(10L);
			invLine.setPrice(price);
			setAllRelatedInfo(
					costCenterReportLines,
					costCenterInvoiceLines,
					invoiceLineActivitiesPerProcBU,
					invLine);
		}
		}
	}

	/**
	 * Prices each issue line by customer, end date and reason code, sets its status, prep charge
	 * and amount, and registers it. For status-0 lines it feeds the cost-center report,
	 * cost-center invoice and activity lists and the totals. One prep charge line is written, or
	 * one per distinct cost center when the customer splits invoices by cost center.
	 */
	private void createInvoiceLineforIssueHistory(AbstractCustomerInvoiceGenerator custInvGen, InvoiceHeader invoiceHeader, ArrayList issueLines, CostCenterReportProcess ccrp, CostCenterInvoiceLineProcess ccil, InvoiceLineActivityProcess ila, boolean exportProteus) throws ServerArchipelException {
		ArrayList distinctCostCenters = new ArrayList();
		InvoiceLine invLine;
		double billQty = 0;
    	double amount = 0;
    	// The same free-period end as setEndFreeDate, computed here directly.
    	Date endFreeDate = ABSDateUtils.getDatePlusDays(invoiceHeader.getCustomer().getDateActive(), invoiceHeader.getCustomer().getDaysNoPrepCharge()); 	    	
		custInvGen.writeDebugMessage(2, "End Free Date="+endFreeDate);
		ArrayList costCenterReportLines = new ArrayList();
		ArrayList costCenterInvoiceLines = new ArrayList();
		ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();
		boolean priceNull = false;
		BusinessUnit processBU = null;
		Iterator it = issueLines.iterator();
    	while(it.hasNext()) {
    		IssueHistory ih = (IssueHistory)it.next(); 
    		// Only the first line's process unit is kept, and every line written here is booked to
    		// it.
    		if(processBU == null) {
    			processBU = getProcessBU(ih);
    		}
    		IPOPrice poPrice = pdCustomerPrepCharge.getActualPrice(invoiceHeader.getCustomer().getID(),invoiceHeader.getEndDate(), ih.getReasonCode() == null ? -1 : ih.getReasonCode().getID());
    		double price = poPrice == null ? -999:poPrice.getPrice();
    		// The status rules match setStatusAndAmountOnIssueHistory, but there is no
    		// first-invoice discard and no running price: each line uses only its own lookup.
    		if(ih.getIssueStatus() == 1 || ih.getIssueStatus() == 2) {
    			if(poPrice == null)
    				price = 0;
    		} 
    		else if(ih.getReasonCode() != null && !ih.getReasonCode().isAllowPrepCharges() && ih.getIssueStatus() == 0) {
    			ih.setIssueStatus(3);
    		}
        	else if(ABSDateUtils.compareSQLDates((!exportProteus? ih.getAssignDate() : ih.getInCircDate()), endFreeDate) < 0)
        		ih.setIssueStatus(4);
        	else if(poPrice == null) {
        		ih.setIssueStatus(5);
        	} else if(ih.getIssueStatus() == 5) {
    			ih.setIssueStatus(0); 
    		}
    		// A status-3 line with no price is treated as price 0, so -999 is not stored as its
    		// prep charge.
    		if(ih.getIssueStatus() == 3 && poPrice == null)
    			price = 0;
    		setPrepCharge(price, ih);
    		// The amount is 0 whenever no price exists, whatever the status. Otherwise it is price
    		// times quantity, rounded. Example: 0.75 times 4 gives 3.00.
    		ih.setAmount(poPrice ==null? 0: ABSNumberUtils.round(price * ih.getQuantity(),invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
    		addToProcessedEntitiesIssueHistory(ih);
        	custInvGen.writeDebugMessage(6, "IssueHistoryID=" + ih.getID() 
        							+ ", QTY=" + ih.getQuantity() + ", price=" + price 
        							+ ", ReasonCodeID=" + (ih.getReasonCode()==null? -999: ih.getReasonCode().getID())
        							+ ", STATUS=" + ih.getIssueStatus() 
        							+ ", ASSIGNDATE=" + (!exportProteus? ih.getAssignDate() : ih.getInCircDate()) + " ON BusinessUnit_ID= " + processBU.getID());
        	//Bill only prep charges that are assigned
    		if(ih.getIssueStatus() == 0) {
				// The cost center comes from the line's distribution point, so status-0 lines need
				// one.
				ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, ih.getDistributionPoint().getCostCenter(),
                                            ABSDateUtils.getYearNumberOfWeek((!exportProteus? ih.getAssignDate() : ih.getInCircDate())),
                                                ABSDateUtils.getWeekNumber((!exportProteus? ih.getAssignDate() : ih.getInCircDate())),
                                                ih.getQuantity(),
                                                ih.getAmount());
    			
				ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, ih.getDistributionPoint().getCostCenter(),
                                                ih.getQuantity(),
                                               ih.getAmount(),
                                                ih.getQuantity(),
                                                false
		        );
				
				// Activities carry the cost center only when invoices are split per cost center.
				// They always take their weeks from the assign date, even with EXPORTPROTEUS.
				ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
						invoiceLineActivitiesPerProcBU,
						ih.getProcessBusinessUnit(),
		        		invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? null : ih.getDistributionPoint().getCostCenter(), //per cost center if split invoices
                        ABSDateUtils.getYearNumberOfWeek(ih.getAssignDate()),
                        ABSDateUtils.getWeekNumber(ih.getAssignDate()),
                        ih.getQuantity(),
                        ih.getAmount()
		        );            
		        
				
    			amount += ih.getAmount();
    			billQty += ih.getQuantity();
    			// Distinct cost centers are collected by ID, in order of first use, for the split
    			// branch.
    			if(!existsCostCenter(distinctCostCenters, ih.getDistributionPoint().getCostCenter().getID())) {
    				distinctCostCenters.add(ih.getDistributionPoint().getCostCenter());
    			}
    		}
		    // If any issue line has no price, the summary line price becomes -999.
		    if(price == -999 )
		    	priceNull = true;
    	}
 		
    	//create invoice line
 		if(invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER) {
	    	// No line is written when the total quantity is 0.
	    	if (billQty != 0) {
				invLine = createVariousInvoiceLine(invoiceHeader
						,"PREP CHARGE"
						,getInvLineDescription(invoiceHeader.getCustomer().getLanguage(),custInvGen.getInvoiceEntities().getPlantLanguage())
						,billQty
						,0d
						,0d
						,ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals())
						,0
							,processBU.getID()
							,""
							,0d
							,0d
							,0
							,0
				);
				invLine.setInvoiceLineSubType(9L);
				// The line price is 0, or -999 when any issue line was unpriced. The unit price is
				// not shown.
				invLine.setPrice(priceNull ? -999:0); 
				
				//Adding cost centers and activities
				setAllRelatedInfo(
						costCenterReportLines,
						costCenterInvoiceLines,
						invoiceLineActivitiesPerProcBU,
						invLine);
			}
	    }
 		//per cost center invoice lines
 		else {
 			for(Iterator itCC = distinctCostCenters.iterator(); itCC.hasNext(); ) {
 				CostCenter costCenter = (CostCenter)itCC.next();
 				// Selects this cost center's entries from the full lists, so each split line
 				// carries only its own details.
 				List<CostCenterReport> costCenterReportLinesSplit = ccrp.extractCostCenterReport(costCenterReportLines, costCenter.getID());
		        List<CostCenterInvoiceLine> costCenterInvoiceLinesSplit = ccil.extractCostCenterInvoice(costCenterInvoiceLines, costCenter.getID());
		        List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUSplit = ila.extractILABasedOnCostCenter(invoiceLineActivitiesPerProcBU, costCenter.getID());
		        if(costCenterReportLinesSplit != null && !costCenterReportLinesSplit.isEmpty()) {
			        // When split per cost center, the quantity is recalculated from that cost
			        // center's report lines, and the amount is that cost center's own total.
			        billQty = ccrp.processCostCenterReport(costCenterReportLinesSplit, 0.0, 0.0, 0, false, 0, 1D); 	
			    	if (billQty != 0) {
				    	invLine = createVariousInvoiceLine(invoiceHeader
									,"PREP CHARGE"
									,getInvLineDescription(invoiceHeader.getCustomer().getLanguage(),custInvGen.getInvoiceEntities().getPlantLanguage())
									,billQty
									,0d
									,0d
									,ABSNumberUtils.round(ccrp.getTotalAmountCostCenterReport(costCenterReportLinesSplit), invoiceHeader.getCurrency().getInvoiceAmountDecimals())
									,0
									,processBU.getID()
									,""
									,0d
									,0d
									,0
									,0
						);
				 		invLine.setInvoiceLineSubType(9L);
				 		invLine.setPrice(priceNull ? -999:0); 
						
						//Adding cost centers and activities
				 		setAllRelatedInfo(
				 				costCenterReportLinesSplit,
				 				costCenterInvoiceLinesSplit,
				 				invoiceLineActivitiesPerProcBUSplit,
				 				invLine);
			    	}
		        }
 	    	}
 		}
	}	
	
	/**
	 * Does nothing when the processed-entities holder or its list is missing. The contains check
	 * keeps a history from being added twice.
	 */
	protected void addToProcessedEntitiesIssueHistory(IssueHistory ih){
		if(invoiceEntities != null && invoiceEntities.getProcessedInvoiceEntities() != null
					&& invoiceEntities.getProcessedInvoiceEntities().getIssueHistories() != null && !invoiceEntities.getProcessedInvoiceEntities().getIssueHistories().contains(ih))
				invoiceEntities.getProcessedInvoiceEntities().getIssueHistories().add(ih);
	}
	
	protected void addToProcessedEntitiesEmblemHistory(EmblemHistory eh){
		if(invoiceEntities != null && invoiceEntities.getProcessedInvoiceEntities() != null
					&& invoiceEntities.getProcessedInvoiceEntities().getEmblemHistories() != null && !invoiceEntities.getProcessedInvoiceEntities().getEmblemHistories().contains(eh))
				invoiceEntities.getProcessedInvoiceEntities().getEmblemHistories().add(eh);
	}
	
	/**
	 * Feeds one status-0 emblem into the three lists, with weeks from its issue date. Activities
	 * are keyed by the emblem's business unit and never by cost center.
	 */
	private void insertOrUpdateRelatedInfo(
			CostCenterReportProcess ccrp,
			CostCenterInvoiceLineProcess ccil,
			InvoiceLineActivityProcess ila,
			ArrayList costCenterReportLines,
			ArrayList costCenterInvoiceLines,
			ArrayList invoiceLineActivitiesPerProcBU,
			EmblemHistory eh) {
				
		//CostCenterReport
		ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, eh.getDistributionPoint().getCostCenter(),
                                        ABSDateUtils.getYearNumberOfWeek(eh.getIssueDate()),
                                        ABSDateUtils.getWeekNumber(eh.getIssueDate()),
                                        eh.getQuantity(),
                                        eh.getAmount());
        
		//CostCenterInvoiceLine
		ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, eh.getDistributionPoint().getCostCenter(),
                                            eh.getQuantity(),
                                            eh.getAmount(),
                                            eh.getQuantity(),
                                            false);
        
		//BU
		ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
				invoiceLineActivitiesPerProcBU,
				eh.getBusinessUnit(),
        		null,
                ABSDateUtils.getYearNumberOfWeek(eh.getIssueDate()), 
                ABSDateUtils.getWeekNumber(eh.getIssueDate()),
                eh.getQuantity(),
                eh.getAmount()
        );
		
	}

	/**
	 * Prices each print queue entry through a helper. It resets the price for code or name labels
	 * without a customer layout and for curtain labels, and groups the entries to be invoiced by
	 * subtype and, with LABELLAYOUTPRICE 2, by layout. Curtain labels map to subtype 8, which has
	 * no group, so they are only totalled as curtains. Lines are then written per group, or per
	 * group and cost center.
	 */
	protected void createLabelInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		boolean isInvoicePerActivity = invoiceHeader.getCustomer().isSplitInvoicesPerActivity() && settingsAndModules.hasModule(ABSModules.INVOICEPERACTIVITY);
		// When invoicing per activity, label lines are only made if some customer activity
		// includes charges that are not related to an activity.
		if(isInvoicePerActivity && invoiceEntities.getCustomerActivities() != null && !existsActivityWithNotRelatedCharge())
				return;

		ArrayList printLabelLines = custInvGen.getInitialCollection(CustomerCollection.PRINTLABELS);
		if(printLabelLines == null || printLabelLines.isEmpty())
			return;
		custInvGen.writeDebugMessage(2, "Start to createLabelInvoiceLines with SS LABELLAYOUTPRICE =" + settingsAndModules.getLabelLayoutPrice());
		double amount;
		BusinessUnit processBU = null;
		// The factory chooses the price helper for this generator and header.
		InvoiceLineEmblemSubtypeLinePriceHelper priceHelper = InvoiceLineEmblemSubtypeLinePriceHelperFactory.getHelper(custInvGen, invoiceHeader);
		// The outer key is the subtype. The inner key is the label layout ID, or -1 when layouts
		// are not kept apart.
		Map<Integer, Map<Long, InvoiceLineEmblemSubtypeLine>> lineSubTypesToBeInvoiced = new HashMap<>();
		lineSubTypesToBeInvoiced.put(11, new HashMap<>());
		lineSubTypesToBeInvoiced.put(42, new HashMap<>());
		// The COG subtypes 38 and 41 are only invoiced when LABELLAYOUTPRICE is not 0. With 0,
		// getSubTypeForInvoiceLine maps every label to 11 or 42.
		if(settingsAndModules.getLabelLayoutPrice() != 0) {
			lineSubTypesToBeInvoiced.put(38, new HashMap<>());
			lineSubTypesToBeInvoiced.put(41, new HashMap<>());
		}
		//Curtains
		double billQtyCurtain = 0;
		double amountCurtain = 0;
		double priceCurtain = -999;
		List<CostCenterReport> costCenterReportLinesCurtain = new ArrayList<CostCenterReport>();
		List<CostCenterInvoiceLine> costCenterInvoiceLinesCurtain = new ArrayList<CostCenterInvoiceLine>();
		List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUCurtain = new ArrayList<InvoiceLineActivity>();
		List<CostCenter> distinctCostCenters = new ArrayList<CostCenter>();
		
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
		
		Iterator it = printLabelLines.iterator();
		while(it.hasNext()) {
			PrintQueue printQueue = (PrintQueue)it.next();
			if(processBU == null) {
				processBU = printQueue.getBusinessUnit();
			}
			// A null price from the helper becomes -999, which gives amount 0 below.
			Double finalPrice = priceHelper.getFinalPrice(printQueue);   
            if (finalPrice != null) {
                printQueue.setPrice(finalPrice);
            } else {
                printQueue.setPrice(-999);
            }      

			// A code or name label without a matching customer layout is set to status 1, so it is
			// not invoiced, and its price is reset to the label layout price, or 0 when there is
			// none.
			if((printQueue.getLabelLayout().getLabelType()==1 && invoiceHeader.getCustomer().getCodeLabelLayout()==null)
					||(printQueue.getLabelLayout().getLabelType()==2 && invoiceHeader.getCustomer().getNameLabelLayout() ==null))
			{
				printQueue.setStatus(1);
				IPOPrice poPriceLL = pdLabelLayoutPrice.getActualPrice(printQueue.getLabelLayout().getID(),invoiceHeader.getEndDate());	
				printQueue.setPrice(poPriceLL != null ? poPriceLL.getPrice() : 0);
			}
			// Curtain labels (type 8) always take the label layout price, and priceCurtain keeps
			// the last one seen.
			if(printQueue.getLabelLayout().getLabelType()==8) {
				IPOPrice poPriceLL = pdLabelLayoutPrice.getActualPrice(printQueue.getLabelLayout().getID(),invoiceHeader.getEndDate());	
				printQueue.setPrice(poPriceLL != null ? poPriceLL.getPrice() : 0);
				priceCurtain = printQueue.getPrice(); 
			}
			// The label amount is not rounded. Example: price 0.40 and quantity 25 give 10.0.
			amount = printQueue.getPrice()==-999? 0 : printQueue.getPrice() * printQueue.getQuantity();
			printQueue.setAmount(amount);

	        writeDebugMessageLabelLayoutForPrintQueue(printQueue);
	        
			// A label set to status 1 above is left out here, after its price and amount have been
			// written.
			if(printQueue.getStatus()==0)//to be invoiced
			{
				CostCenter cc = null;
 				// Labels with an employment use the cost center of its distribution point. The
 				// others use the customer's default cost center.
 				if(printQueue.getWearerEmployment() != null) {
 					cc = printQueue.getWearerEmployment().getDistributionPoint().getCostCenter();
 				} else {
 					cc = custInvGen.getInvoiceEntities().getDefaultCostCenter(invoiceHeader.getCustomer().getID());
 				}
 				if(!existsCostCenter(distinctCostCenters, cc.getID())) {
 					distinctCostCenters.add(cc);
 				}
				if(printQueue.getLabelLayout().getLabelType() == 8) {
					insertOrUpdateRelatedInfoPrintQueue(ccrp,
											ccil,
											ila,
											invoiceHeader,
											costCenterReportLinesCurtain,
											costCenterInvoiceLinesCurtain,
											invoiceLineActivitiesPerProcBUCurtain,
											printQueue, 
											cc);
					amountCurtain += printQueue.getAmount(); 
					billQtyCurtain += printQueue.getQuantity();
				}

				int invoiceLineSubType = getSubTypeForInvoiceLine(printQueue);

				if(lineSubTypesToBeInvoiced.containsKey(invoiceLineSubType)) {
					// With LABELLAYOUTPRICE 2, lines are grouped per label layout and keep its
					// code and description. Otherwise every label of a subtype shares key -1.
					Long keyLabelLayoutID = isLabelLayoutPriceAllowSpecificLogAndCog() ? printQueue.getLabelLayout().getID() : -1L;
					InvoiceLineEmblemSubtypeLine lineToInvoice;
					Map<Long, InvoiceLineEmblemSubtypeLine> linesWhithSameType = lineSubTypesToBeInvoiced.get(invoiceLineSubType);
					if(linesWhithSameType.containsKey(keyLabelLayoutID)) {
						lineToInvoice = linesWhithSameType.get(keyLabelLayoutID);
						lineToInvoice.setBillQty(lineToInvoice.getBillQty() + printQueue.getQuantity());
						lineToInvoice.setAmount(lineToInvoice.getAmount() + printQueue.getAmount());
					} else {
						// A group's price, layout code and description come from its first label.
						// Later labels add only quantity and amount.
						lineToInvoice = new InvoiceLineEmblemSubtypeLine(printQueue.getQuantity(), printQueue.getAmount(), printQueue.getPrice(), printQueue.getLabelLayout().getCode(), printQueue.getLabelLayout().getDescription());
						linesWhithSameType.put(keyLabelLayoutID, lineToInvoice);
					}
					// Each label's cost-center and activity entries go into its group's own lists,
					// which the split branch filters by cost center later.
					insertOrUpdateRelatedInfoPrintQueue(	ccrp,
							ccil,
							ila,
							invoiceHeader,
							lineToInvoice.getCostCenterReportLines(),
							lineToInvoice.getCostCenterInvoiceLines(),
							lineToInvoice.getInvoiceLineActivitiesPerProcBU(),
							printQueue, 
							cc);
				}
			}
		}
		
		// processBU is the business unit of the first print queue entry, and all label lines are
		// booked to it. The list is non-empty here, so it is set.
		long processBUID = processBU.getID();
		Language customerLanguage = invoiceHeader.getCustomer().getLanguage();
		Language plantLanguage = custInvGen.getInvoiceEntities().getPlantLanguage();
		// Without a cost-center split, there is one line per group plus one curtain line. HashMap
		// iteration decides the order of the group lines.
		if(invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER) {
			lineSubTypesToBeInvoiced.forEach((invoiceLineSubType, linesWhithSameType) ->
				linesWhithSameType.forEach((keyLabelLayoutID, lineToInvoice) 
						-> generateLine(invoiceHeader, processBUID, customerLanguage, plantLanguage, invoiceLineSubType, lineToInvoice))
			);
			// The curtain line takes the last curtain price seen.
			if(billQtyCurtain != 0) {
				InvoiceLine invLineCurtain = createVariousInvoiceLine(invoiceHeader
						,getInvoiceLineCode(39, "")
						,getInvLineSubTypeDescription(39,customerLanguage,plantLanguage,"")
						,billQtyCurtain
						,0d
						,0d
						,ABSNumberUtils.round(amountCurtain, invoiceHeader.getCurrency().getInvoiceAmountDecimals())
						,0
						,processBUID
						,""
						,0d
						,0d
						,0
						,0
						);
				invLineCurtain.setInvoiceLineSubType(39L);
				invLineCurtain.setPrice(priceCurtain);
				setAllRelatedInfo(
						costCenterReportLinesCurtain,
						costCenterInvoiceLinesCurtain,
						invoiceLineActivitiesPerProcBUCurtain,
						invLineCurtain);
			}
		} else {
			// With a split, each distinct cost center gets its own line per group and its own
			// curtain line.
			for(Iterator<CostCenter> iteratorDistinctCostCenters = distinctCostCenters.iterator(); iteratorDistinctCostCenters.hasNext(); ) {
				CostCenter costCenter = iteratorDistinctCostCenters.next();
					lineSubTypesToBeInvoiced.forEach((invoiceLineSubType, linesWhithSameType) ->
					linesWhithSameType.forEach((keyLabelLayoutID, lineToInvoice) -> {
							List<CostCenterReport> costCenterReportLinesSplit = ccrp.extractCostCenterReport(lineToInvoice.getCostCenterReportLines(), costCenter.getID());
					        List<CostCenterInvoiceLine> costCenterInvoiceLinesSplit = ccil.extractCostCenterInvoice(lineToInvoice.getCostCenterInvoiceLines(), costCenter.getID());
					        List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUSplit = ila.extractILABasedOnCostCenter(lineToInvoice.getInvoiceLineActivitiesPerProcBU(), costCenter.getID());
					        if(costCenterReportLinesSplit != null && !costCenterReportLinesSplit.isEmpty()) {
						        // The quantity comes from processCostCenterReport with fixed
						        // arguments. generateLine drops the split line when it is 0 or
						        // less.
						        double billQty = ccrp.processCostCenterReport(costCenterReportLinesSplit, 0.0, 0.0, 0, false, 0, 1D); 	
							    // The split line takes the group's quantity and amount for this
							    // cost center only.
							    InvoiceLineEmblemSubtypeLine lineToInvoiceSplit = new InvoiceLineEmblemSubtypeLine(billQty, ccrp.getTotalAmountCostCenterReport(costCenterReportLinesSplit),
							    		lineToInvoice.getPrice(), lineToInvoice.getLabelCode(),	lineToInvoice.getDescription());
							    lineToInvoiceSplit.setCostCenterReportLines(costCenterReportLinesSplit);
							    lineToInvoiceSplit.setCostCenterInvoiceLines(costCenterInvoiceLinesSplit);
							    lineToInvoiceSplit.setInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBUSplit);
						        generateLine(invoiceHeader, processBUID, customerLanguage, plantLanguage, invoiceLineSubType, lineToInvoiceSplit);
					        }
					})
					);
					if (billQtyCurtain > 0)  {
						splitPerCostCenterForCurtains(invoiceHeader, 
													priceCurtain, 
													costCenterReportLinesCurtain, 
													costCenterInvoiceLinesCurtain, 
													invoiceLineActivitiesPerProcBUCurtain, 
													processBU, 
													ccrp, 
													ccil, 
													ila, 
													costCenter);
					}
			}
		}
		// Every label entry is stored as processed, including those not invoiced.
		invoiceEntities.getProcessedInvoiceEntities().setPrintLabelLines(printLabelLines);
	}

	private boolean existsActivityWithNotRelatedCharge() {
		return invoiceEntities.getCustomerActivities().stream().anyMatch(ca -> ca.isIncludeNotActivityRelCharges());
	}

	private boolean isLabelLayoutPriceAllowSpecificLogAndCog() {
		return settingsAndModules.getLabelLayoutPrice() == 2;
	}

	private void generateLine(InvoiceHeader invoiceHeader, long processBUID, Language customerLanguage,
			Language plantLanguage, Integer invoiceLineSubType,
			InvoiceLineEmblemSubtypeLine lineToInvoice) {
		// Groups whose total quantity is 0 or less produce no line. Creation failures are logged
		// only, so the other lines are still generated.
		if(lineToInvoice.getBillQty() <= 0) {
			return;
		}
		try {
			InvoiceLine invoiceLine = createVariousInvoiceLine(invoiceHeader
					,getInvoiceLineCode(invoiceLineSubType, lineToInvoice.getLabelCode())
					,getInvLineSubTypeDescription(invoiceLineSubType,customerLanguage,plantLanguage,lineToInvoice.getDescription())
					,lineToInvoice.getBillQty()
					,0d
					,0d
					,ABSNumberUtils.round(lineToInvoice.getAmount(), invoiceHeader.getCurrency().getInvoiceAmountDecimals())
					,0
					,processBUID
					,""
					,0d
					,0d
					,0
					,0
					);
			invoiceLine.setInvoiceLineSubType(invoiceLineSubType);
			invoiceLine.setPrice(lineToInvoice.getPrice());
			setAllRelatedInfo(
					lineToInvoice.getCostCenterReportLines(),
					lineToInvoice.getCostCenterInvoiceLines(),
					lineToInvoice.getInvoiceLineActivitiesPerProcBU(),
					invoiceLine);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
	}

	/**
	 * With LABELLAYOUTPRICE 2, label subtypes keep their layout code. Curtain subtype 39 always
	 * takes its code from resources.
	 */
	private String getInvoiceLineCode(int invoiceLineSubType, String code) throws ServerArchipelException {
		if(isLabelLayoutPriceAllowSpecificLogAndCog() && isLabelLayoutSubType(invoiceLineSubType))
			return code;
		return getSubTypeFromResources(invoiceLineSubType);
	}

	private String getSubTypeFromResources(int invoiceLineSubType) throws ServerArchipelException {
		switch(invoiceLineSubType) {
			case 11:
				return res.getString("invoiceLineCode_CodeLabel");
			case 38:
				return res.getString("invoiceLineCode_CodeLabel_COG");
			case 39:
				return res.getString("invoiceLineCode_CurtainLabel");
			case 41:
				return res.getString("invoiceLineCode_NameLabel_COG");
		    case 42:
		    	return res.getString("invoiceLineCode_NameLabel");
		}
		// Only subtypes 11, 38, 39, 41 and 42 have resource codes. Any other subtype throws.
		throw new ServerArchipelException("This method, for invoiceLineSubtype = " + invoiceLineSubType + " has no implementation!", "");
	}

	private void writeDebugMessageLabelLayoutForPrintQueue(PrintQueue printQueue) {
		// Label types other than 8 are printed as CODE for type 1 and as NAME for every other
		// type.
		if(printQueue.getLabelLayout().getLabelType() == 8)
		{
	        custInvGen.writeDebugMessage(3, 
	                        		"CURTAINLabelLayout " + printQueue.getLabelLayout().getCode() + 
	                        		", QTY=" + printQueue.getQuantity() + 
	                        		", STATUS=" + printQueue.getStatus() + 
	                        		", CREATIONDATE=" + printQueue.getCreationDate()); 		
		}
		else 
		{
	        custInvGen.writeDebugMessage(3, 
	                        		(printQueue.getLabelLayout().getLabelType() == 1 ? "CODE" : "NAME") + 
	                        		"LabelLayout " + printQueue.getLabelLayout().getCode() + 
	                        		", QTY=" + printQueue.getQuantity() + 
	                        		", STATUS=" + printQueue.getStatus() + 
	                        		", CREATIONDATE=" + printQueue.getCreationDate()); 
		}
	}

	/**
	 * Writes the curtain line for one cost center from the filtered curtain lists. The quantity
	 * comes from processCostCenterReport and the amount from the report total. Nothing is written
	 * when the cost center has no curtain report entries.
	 */
	private void splitPerCostCenterForCurtains(InvoiceHeader invoiceHeader,
											double priceCurtain,
											List<CostCenterReport> costCenterReportLinesCurtain,
											List<CostCenterInvoiceLine> costCenterInvoiceLinesCurtain,
											List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUCurtain,
											BusinessUnit processBU,
											CostCenterReportProcess ccrp,
											CostCenterInvoiceLineProcess ccil,
											InvoiceLineActivityProcess ila,
											CostCenter costCenter) throws ServerArchipelException {
		Language customerLanguage = invoiceHeader.getCustomer().getLanguage();
		Language plantLanguage = custInvGen.getInvoiceEntities().getPlantLanguage(); 
		List<CostCenterReport> costCenterReportLinesSplitCurtain = ccrp.extractCostCenterReport(costCenterReportLinesCurtain, costCenter.getID());
		List<CostCenterInvoiceLine> costCenterInvoiceLinesSplitCurtain = ccil.extractCostCenterInvoice(costCenterInvoiceLinesCurtain, costCenter.getID());
		List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUSplitCurtain = ila.extractILABasedOnCostCenter(invoiceLineActivitiesPerProcBUCurtain, costCenter.getID());
		if(costCenterReportLinesSplitCurtain != null && !costCenterReportLinesSplitCurtain.isEmpty()) {
			double billQtyCurtain = ccrp.processCostCenterReport(costCenterReportLinesSplitCurtain, 0.0, 0.0, 0, false, 0, 1D); 	
			InvoiceLine invLineName = createVariousInvoiceLine(invoiceHeader
					,getInvoiceLineCode(39, "")
					,getInvLineSubTypeDescription(39,customerLanguage,plantLanguage,"")
					,billQtyCurtain
					,0d
					,0d
					,ABSNumberUtils.round(ccrp.getTotalAmountCostCenterReport(costCenterReportLinesSplitCurtain), invoiceHeader.getCurrency().getInvoiceAmountDecimals())
					,0
					,processBU.getID()
					,""
					,0d
					,0d
					,0
					,0
					);
			invLineName.setInvoiceLineSubType(39L);
			invLineName.setPrice(priceCurtain);
			setAllRelatedInfo(
					costCenterReportLinesSplitCurtain,
					costCenterInvoiceLinesSplitCurtain,
					invoiceLineActivitiesPerProcBUSplitCurtain,
					invLineName);
		}
	}
	private void insertOrUpdateRelatedInfoPrintQueue(CostCenterReportProcess ccrp,
			CostCenterInvoiceLineProcess ccil,
			InvoiceLineActivityProcess ila,
			InvoiceHeader invoiceHeader,
			List<CostCenterReport> costCenterReportLines,
			List<CostCenterInvoiceLine> costCenterInvoiceLines,
			List<InvoiceLineActivity> invoiceLineActivitiesPerProcBU,
			PrintQueue printQueue,
			CostCenter cc) {
		// Weeks come from the entry's creation date, converted to java.sql.Date.
		ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, 
                cc,
                ABSDateUtils.getYearNumberOfWeek(new Date(printQueue.getCreationDate().getTime())),
                ABSDateUtils.getWeekNumber(new Date(printQueue.getCreationDate().getTime())),
                printQueue.getQuantity(),
                printQueue.getAmount());
		
		ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, cc,
				printQueue.getQuantity(),
				printQueue.getAmount(),
				printQueue.getQuantity(),
				false
			);
		
		ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
				invoiceLineActivitiesPerProcBU,
    		printQueue.getBusinessUnit(),
    		invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? null : cc, //per cost center if split invoices
            ABSDateUtils.getYearNumberOfWeek(new Date(printQueue.getCreationDate().getTime())),
            ABSDateUtils.getWeekNumber(new Date(printQueue.getCreationDate().getTime())),
            printQueue.getQuantity(),
            printQueue.getAmount() 
    );
	}
	
	/**
	 * Returns the invoiceLineSubtype based on the LabelLayout type and CustomerOwned value.
	 */
	public int getSubTypeForInvoiceLine(PrintQueue pq)
	{
		// LOG is the opposite of customer-owned (COG). Code labels map to 11 and name labels to
		// 42, unless the label is customer-owned and LABELLAYOUTPRICE is not 0, which gives 38 or
		// 41. Other label types return their own type number.
		int result = -1;
		boolean isCOG = pq.isCustomerOwned();
		boolean isLOG = !isCOG;
		if(pq.getLabelLayout().getLabelType() == 1 && (isLOG || settingsAndModules.getLabelLayoutPrice() == 0)) {
			result = 11;
		} else if(pq.getLabelLayout().getLabelType() == 2 && (isLOG || settingsAndModules.getLabelLayoutPrice() == 0)) {
			result = 42;
		} else if(pq.getLabelLayout().getLabelType() == 1 && isCOG) {
			result = 38;
		} else if(pq.getLabelLayout().getLabelType() == 2 && isCOG) {
			result = 41;
		} else {
			// Example: a curtain label of type 8 returns 8, which is not among the grouped
			// subtypes.
			result = pq.getLabelLayout().getLabelType();
		}
		return result;
	}
	
	/**
	 * Prices all out-of-circulation lines with one restocking fee and stores residual value and
	 * amount on each. Lines with status 0 or 5 are invoiced with cost-center and activity details,
	 * as one line or one line per cost center.
	 */
	protected void createRestockingInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		ArrayList outOfCircLines = custInvGen.getInitialCollection(CustomerCollection.RESTOCKINGLINES);
		if(outOfCircLines == null || outOfCircLines.isEmpty())
			return;
		InvoiceLine invLine;
    	double price = 0;
    	double billQty = 0;
    	double amount = 0;
		String remark = "";
		ArrayList costCenterReportLines = new ArrayList();
		ArrayList costCenterInvoiceLines = new ArrayList();
		ArrayList distinctCostCenters = new ArrayList();
		ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();
		BusinessUnit processBU = null;
		IPOPrice poPrice;
    	Iterator it = outOfCircLines.iterator();
    	// One restocking price per customer is taken at the invoice end date. A missing price
    	// gives a residual value of -999 and amount 0.
    	poPrice = pdCustomerRestockingFeePrice.getActualPrice(invoiceHeader.getCustomer().getID(),invoiceHeader.getEndDate());
		String code = res.getString("RESTOCK");
		String description = res.getString("RESTOCK_DESCR");
		
        CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
        CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
        InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
        
    	while(it.hasNext()) {
    		OutOfCirculationHistory och = (OutOfCirculationHistory)it.next();
    		och.setResidualValue(poPrice ==null?-999: poPrice.getPrice());
    		// Example: a fee of 5.00 and quantity 2 give amount 10.00.
    		och.setAmount(poPrice ==null?0:	ABSNumberUtils.round(och.getResidualValue() * och.getQuantity(),invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
	        custInvGen.writeDebugMessage(3, "RESVAL=" + och.getResidualValue() + 
	        				", QTY=" + och.getQuantity() + 
	        				", PERC=" + och.getToBeChargePercentage() + 
	        				", STATUS=" + och.getStatus());
	        // Only status 0 and 5 are invoiced. Their values were already written to every line
	        // before this filter.
	        if(!(och.getStatus()==0 || och.getStatus()==5 ))
	        	continue;
			
    		// Reassigned for each invoiced line, but it is always the same fee.
    		price = poPrice ==null? -999: poPrice.getPrice();

        	ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, 
                    			och.getDistributionPoint().getCostCenter(),
                                ABSDateUtils.getYearNumberOfWeek(och.getOutOfCircDate()),
                                ABSDateUtils.getWeekNumber(och.getOutOfCircDate()),
                                och.getQuantity(),
                                och.getAmount());
        	
			ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, och.getDistributionPoint().getCostCenter(),
					och.getQuantity(),
					och.getAmount(),
					och.getQuantity(),
					false);
			
			ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
					invoiceLineActivitiesPerProcBU,
        		och.getProcessBusinessUnit(),
        		invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? null : och.getDistributionPoint().getCostCenter(), //per cost center if split invoices
                ABSDateUtils.getYearNumberOfWeek(och.getOutOfCircDate()),
                ABSDateUtils.getWeekNumber(och.getOutOfCircDate()),			        
                och.getQuantity(),
                och.getAmount() 
		        );
			
			
    		amount += och.getAmount();
   			billQty += och.getQuantity();
			// Distinct cost centers are collected by ID for the split branch.
			if(!existsCostCenter(distinctCostCenters, och.getDistributionPoint().getCostCenter().getID())) {
				distinctCostCenters.add(och.getDistributionPoint().getCostCenter());
			}
    		
		}
		
    	//create invoice line
 		if(invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER) {
			// The summary quantity comes from the cost-center report totals, and the business unit
			// is taken from the first activity entry.
			billQty = ccrp.getTotalQuantityCostCenterReport(costCenterReportLines); 	
			if(billQty != 0) {
				// The fee is passed to the helper as its price argument and is also set again
				// through setPrice below.
				invLine = createVariousInvoiceLine(invoiceHeader
						, code
						, description
						,billQty
						,0d
						,0d
						,ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals())
						,price
						,((InvoiceLineActivity)invoiceLineActivitiesPerProcBU.get(0)).getProcessingBusinessUnit().getID()
						,""
						,0d
						,0d
						,0
						,0
			);
				if(!"".equals(remark)) {
					invLine.setRemark("(Product, Size)=" + remark.substring(1));
				}
				invLine.setInvoiceLineSubType(12L);
				invLine.setPrice(price);
				//Adding cost centers and activities
				setAllRelatedInfo(
						costCenterReportLines,
						costCenterInvoiceLines,
						invoiceLineActivitiesPerProcBU,
						invLine);
			}
	    } else {
	    	//per cost center
 			for(Iterator itCC = distinctCostCenters.iterator(); itCC.hasNext(); ) {
 				CostCenter costCenter = (CostCenter)itCC.next();
 				List<CostCenterReport> costCenterReportLinesSplit = ccrp.extractCostCenterReport(costCenterReportLines, costCenter.getID());
		        List<CostCenterInvoiceLine> costCenterInvoiceLinesSplit = ccil.extractCostCenterInvoice(costCenterInvoiceLines, costCenter.getID());
		        List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUSplit = ila.extractILABasedOnCostCenter(invoiceLineActivitiesPerProcBU, costCenter.getID());
		        if(costCenterReportLinesSplit != null && !costCenterReportLinesSplit.isEmpty()) {
			        // Each cost center's line uses its own quantity together with its own
			        // restocking amount.
			        billQty = ccrp.processCostCenterReport(costCenterReportLinesSplit, 0.0, 0.0, 0, false, 0, 1D); 	
					if(billQty != 0) {
						invLine = createVariousInvoiceLine(invoiceHeader
								, code
								, description
								,billQty
								,0d
								,0d
								,ABSNumberUtils.round(ccrp.getTotalAmountCostCenterReport(costCenterReportLinesSplit), invoiceHeader.getCurrency().getInvoiceAmountDecimals())
								,price
								,((InvoiceLineActivity)invoiceLineActivitiesPerProcBU.get(0)).getProcessingBusinessUnit().getID()
								,""
								,0d
								,0d
								,0
								,0
					);
						if(!"".equals(remark)) {
							invLine.setRemark("(Product, Size)=" + remark.substring(1));
						}
						invLine.setInvoiceLineSubType(12L);
						invLine.setPrice(price);
		
						//Adding cost centers and activities
				 		setAllRelatedInfo(
				 				costCenterReportLinesSplit,
				 				costCenterInvoiceLinesSplit,
				 				invoiceLineActivitiesPerProcBUSplit,
				 				invLine);
					}
		        }
	    	}
	    }		
		
		// All restocking lines are stored as processed, including those that were not invoiced.
		invoiceEntities.getProcessedInvoiceEntities().setRestockingLines(outOfCircLines);
	}
	
	protected String getInvLineSubTypeDescription(int invoiceLineSubType,Language customerLanguage,Language plantLanguage,String description) throws ServerArchipelException 
	{
        // With LABELLAYOUTPRICE 2, label subtypes use the layout description. Otherwise the
        // subtype description is looked up in the customer language, then the plant language, then
        // resources.
        if (isLabelLayoutPriceAllowSpecificLogAndCog() && isLabelLayoutSubType(invoiceLineSubType)) {
            return description;
        }

		// Looked up by the inherited invoiceLineType and the subtype. The method needs this
		// subtype object to exist.
		InvoiceLineSubType invoiceLineSubTypeObject = custInvGen.getInvoiceEntities().getInvoiceLineSubtypeDescriptionHS(invoiceLineType, invoiceLineSubType);
		DescriptionObject dObj = invoiceLineSubTypeObject.getDescription(customerLanguage);
		if(dObj == null) {
			dObj = invoiceLineSubTypeObject.getDescription(plantLanguage);
		}
		if(dObj != null) {
			return dObj.getDescription();
		}			
		
        return getSubTypeFromResources(invoiceLineSubType);
	}

	private boolean isLabelLayoutSubType(int invoiceLineSubType) {
		return invoiceLineSubType == 11
				|| invoiceLineSubType == 42
				|| invoiceLineSubType == 38
				|| invoiceLineSubType == 41;
	}
/**
 * Sets the issue list used by the direct path. getDataToInvoice overwrites it when
 * doGenerateDirectLines runs.
 */
public void setIssueHistories(List<IssueHistory> issueHistories) {
	this.issueHistories = issueHistories;
	}

    
}
