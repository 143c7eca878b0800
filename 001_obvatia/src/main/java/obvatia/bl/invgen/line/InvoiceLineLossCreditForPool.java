/*
 * Builds the invoice lines that charge for lost pool items (subtype 37) and credit them back
 * (subtype 38), both under invoice line type 9. The periodical path books every loss in a list
 * into cost center invoice lines, cost center report lines and per-processing-business-unit
 * activities, then folds them into one product line per subtype. The direct path first matches
 * each loss to a customer product list entry, by exact size or else by the size-star entry. It
 * then lets the loss DAO group the matches into product lines. Both paths store the lists they
 * used in the processed invoice entities.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.UniqueItemLoss;
import obvatia.dal.billing.IPDInvoiceLineSubType;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemLoss;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSSystemUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a new generator on each lookup rather than sharing one
 * instance.
 */
@Service
@Scope("prototype")
public class InvoiceLineLossCreditForPool extends AbstractInvoiceLineGenerator {
	IPDInvoiceLineSubType pdInvoiceLineSubType;
	IPDUniqueItemLoss pdUniqueItemLoss;
	IPDSizeDefinition pdSizeDefinition;
	IPDUniqueItem pdUniqueItem;

	InvoiceLineLossCreditForPool() {
		// Line type 9 here is the same type that both generate methods check with
		// isInvoiceLineTypeDefined(9).
		super(9, 0);
	}

	/**
	 * Returns without lines unless type 9 is defined, the LOSSFORPOOL module is on and the
	 * customer's loss-for-pool flag is exactly 1.
	 */
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		boolean hasLossForPool = settingsAndModules.hasModule(ABSModules.LOSSFORPOOL);
		if (!custInvGen.isInvoiceLineTypeDefined(9)
				|| !hasLossForPool || invoiceHeader.getCustomer().getChargeLossForPoolItems() != 1) {
			return;
		}
		
		// With the buyout module on, a customer whose extra info says no buyout charge is skipped;
		// a customer without extra info still gets lines.
		if (settingsAndModules.hasModule(ABSModules.MERCHANDISEBUYOUTCHARGE) && invoiceHeader.getCustomer().getCustomerExtraInfo() != null && !invoiceHeader.getCustomer().getCustomerExtraInfo().isMerchandiseBuyoutCharge())
			return;
		
		// In periodical mode these collections are read as UniqueItemLoss lists, while the direct
		// path reads the same keys as DTO lists.
		ArrayList<UniqueItemLoss> uiCreditForPool = (ArrayList<UniqueItemLoss>) custInvGen
				.getInitialCollection(CustomerCollection.UICREDITFORPOOL);
		ArrayList<UniqueItemLoss> uiLossForPool = (ArrayList<UniqueItemLoss>) custInvGen
				.getInitialCollection(CustomerCollection.UILOSSFORPOOL);
		// Loss is built before credit here, so on an invoice with both the loss line is created
		// first.
		if (!ABSSystemUtils.isEmpty(uiLossForPool)) {
			custInvGen.writeDebugMessage(1, "Create loss for POOL INVOICE");
			this.createLossCreditForPoolInvoiceLine(invoiceHeader, uiLossForPool, 37);
			custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setUiLossForPool(uiLossForPool);
		}

		if (!ABSSystemUtils.isEmpty(uiCreditForPool)) {
			custInvGen.writeDebugMessage(1, "Create loss CREDIT for POOL INVOICE");
			this.createLossCreditForPoolInvoiceLine(invoiceHeader, uiCreditForPool, 38);
			custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setUiLossCredit(uiCreditForPool);
		}

	}

	@SuppressWarnings("unchecked") 
	protected void createLossCreditForPoolInvoiceLine(InvoiceHeader invoiceHeader, ArrayList uiLossCredit,
			int subtype) throws ServerArchipelException {
		// The line text comes from the subtype's description for type 9 in the session language.
		String description = pdInvoiceLineSubType.getDescription(subtype,
				9L, this.session.getCurrentLanguage().getID());
		double amount = 0;
		double billQuantity = 0;
		int billQty = 0;
		// The whole list becomes a single product line; each item only adds to the cost center and
		// activity aggregates.
		Iterator it = uiLossCredit.iterator();

		ArrayList<CostCenterReport> costCenterReportLines = new ArrayList<CostCenterReport>();
		ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<CostCenterInvoiceLine>();
		ArrayList<InvoiceLineActivity> invoiceLineActivities = new ArrayList<InvoiceLineActivity>();
		CostCenterInvoiceLineProcess ccil = (CostCenterInvoiceLineProcess) Main
				.getBean(CostCenterInvoiceLineProcess.class);
		CostCenterReportProcess ccrp = (CostCenterReportProcess) Main.getBean(CostCenterReportProcess.class);
		InvoiceLineActivityProcess ila = (InvoiceLineActivityProcess) Main
				.getBean(InvoiceLineActivityProcess.class);
		int lossForPoolMethod = settingsAndModules.getLossForPoolMethod();
		BusinessUnit bu = invoiceHeader.getInvoiceBusinessUnit();
		while (it.hasNext()) {
			UniqueItemLoss uil = (UniqueItemLoss) it.next();
			// Each item is marked with loss status 1 as it is read, before the summed line exists.
			uil.setLossStatus(1);
			// Subtype 37 charges the loss amount; any other subtype books the credit amount.
			amount = subtype == 37 ? uil.getLossAmount()
					: uil.getCreditAmount();
			// Every lost item counts as a quantity of one.
			billQty = 1;
			// Each item's processing business unit is used for the activities only; the product
			// line below is booked on the invoice business unit.
			BusinessUnit procBu = new BusinessUnit(uil.getProcessBuID());
			CostCenter cc=new CostCenter(uil.getCostCenterID());
			// Loss-for-pool method 1 reports each item in the week of its own loss period end;
			// otherwise, or when the item has no loss periods, the invoice end date sets the year
			// and week.
			Date periodEndDate= lossForPoolMethod==1 && uil.getLossPeriods()!=null?
					uil.getLossPeriods().getPeriodEndDate():invoiceHeader.getEndDate();
			// The same quantity and amount go into three aggregates: per cost center, per cost
			// center and week, and per processing business unit, cost center and week.
			ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, cc, billQty, amount);
			ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, cc, ABSDateUtils.getYearNumberOfWeek(periodEndDate),
					ABSDateUtils.getWeekNumber(periodEndDate), billQty, amount);
			ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivities, procBu, cc,
					ABSDateUtils.getYearNumberOfWeek(periodEndDate),
					ABSDateUtils.getWeekNumber(periodEndDate), billQty, amount);
		}
		// The total is read before processCostCenterReport runs, so the line keeps the unrounded
		// sum.
		double notRoundAmount = ccrp.getTotalAmountCostCenterReport(costCenterReportLines);
		// The precision passed is one more than the currency's invoice decimals, e.g. 3 for a
		// currency with 2; the returned value becomes the line quantity.
		billQuantity = ccrp.processCostCenterReport(costCenterReportLines, 0, 0,
				invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 1);
		// The line carries no product and is booked on the invoice business unit with the
		// unrounded amount.
		InvoiceLineProduct invLine = createProductInvoiceLine(invoiceHeader, null, null, null, null, description, 0, 0,
				0d, 0, billQuantity, 0, 0, notRoundAmount, bu.getID(), 0, "", null, 0, 0);
		// The aggregates are attached to the new line, and the subtype is set only after that.
		setAllRelatedInfo(costCenterReportLines, costCenterInvoiceLines, invoiceLineActivities, invLine);
		invLine.setInvoiceLineSubType(subtype);
	}


	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Unlike the periodical path, this check has no merchandise-buyout condition.
		if(!canGenerateLossForPoolLineDirectInvoice(invoiceHeader.getCustomer())) {
			return;
		}

		ArrayList<ProductListPerCustomer> plpcListForPool = (ArrayList<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.PLPCFORLOSSPOOL);
		ArrayList<DTOUniqueItemPoolLossForDirectInvoice> dtoUICreditForPoolList = (ArrayList<DTOUniqueItemPoolLossForDirectInvoice>) custInvGen.getInitialCollection(CustomerCollection.UICREDITFORPOOL);
		ArrayList<DTOUniqueItemPoolLossForDirectInvoice> dtoUILossForPoolList = (ArrayList<DTOUniqueItemPoolLossForDirectInvoice>) custInvGen.getInitialCollection(CustomerCollection.UILOSSFORPOOL);
		// The size-star ID is the fallback size used when no entry exists for an item's exact
		// size.
		long sizeStarId = pdSizeDefinition.getSizeStarID();


		ArrayList<ProductListPerCustomer> plpcListForPoolToProcess = getPLPCListToProcess(invoiceHeader, plpcListForPool);
		Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemChargeCreditAndCorrespondingPLPC = getUniqueItemLossAndCorrespondingPLPC(dtoUICreditForPoolList, sizeStarId, plpcListForPoolToProcess);
		Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemChargeLossAndCorrespondingPLPC = getUniqueItemLossAndCorrespondingPLPC(dtoUILossForPoolList, sizeStarId, plpcListForPoolToProcess);


		// Credit lines are added before loss lines, so they get the lower line numbers.
		if(!uniqueItemChargeCreditAndCorrespondingPLPC.isEmpty()) {
			custInvGen.writeDebugMessage(1, "Create CREDIT for POOL INVOICE");
			invoiceHeader.getInvoiceLines().addAll(createLossCreditForPoolDirectInvoiceLine(invoiceHeader, uniqueItemChargeCreditAndCorrespondingPLPC, 38));
			// The key set comes from a HashMap, so the stored list follows no set order.
			this.custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setUiLossCredit((ArrayList)uniqueItemChargeCreditAndCorrespondingPLPC.keySet().stream().collect(Collectors.toList()));
		}

		if(!uniqueItemChargeLossAndCorrespondingPLPC.isEmpty()) {
			custInvGen.writeDebugMessage(1, "Create LOSS for POOL INVOICE");
			invoiceHeader.getInvoiceLines().addAll(createLossCreditForPoolDirectInvoiceLine(invoiceHeader, uniqueItemChargeLossAndCorrespondingPLPC, 37));
			this.custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setUiLossForPool((ArrayList)uniqueItemChargeLossAndCorrespondingPLPC.keySet().stream().collect(Collectors.toList()));
		}
	}

	private Map<UniqueItemLoss, ProductListPerCustomer>
	getUniqueItemLossAndCorrespondingPLPC(ArrayList<DTOUniqueItemPoolLossForDirectInvoice> dtoUILossForPoolList,
			long sizeStarId, ArrayList<ProductListPerCustomer> plpcListForPoolToProcess)
					throws ServerArchipelException {
		// When two DTOs give equal UniqueItemLoss keys, the later match replaces the earlier one.
		Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemLossAndCorrespondingPLPC = new HashMap<UniqueItemLoss, ProductListPerCustomer>();

		for (DTOUniqueItemPoolLossForDirectInvoice dtoUILossForPool : dtoUILossForPoolList) {
			// If several entries match, findAny may return any one of them.
			Optional<ProductListPerCustomer> plpcLoss = plpcListForPoolToProcess.stream().filter(plpc ->
			plpc.getProduct().getID() == dtoUILossForPool.getProductId() &&
			plpc.getSizeDefinition().getID() == dtoUILossForPool.getSizeDefinitionId()
					).findAny();

			// Fall back to the product's generic size entry
			if(plpcLoss.isEmpty()) {
				plpcLoss = plpcListForPoolToProcess.stream().filter(plpc ->
				plpc.getProduct().getID() == dtoUILossForPool.getProductId() &&
				plpc.getSizeDefinition().getID() == sizeStarId
						).findAny();
			}

			if(plpcLoss.isPresent()) {
				uniqueItemLossAndCorrespondingPLPC.put(dtoUILossForPool.getUniqueItemLoss(), plpcLoss.get());
			} else {
				// An item without a matching entry is only logged; it is left out of the map, so
				// it is neither invoiced nor recorded as processed.
				custInvGen.writeDebugMessage(6, "Unique Item "+pdUniqueItem.getPrimaryOrSecondaryID(dtoUILossForPool.getUniqueItemLoss().getID(), true)
						+" skipped because of missing invoiceable Product List per Customer");
			}
		}

		return uniqueItemLossAndCorrespondingPLPC;
	}

	private ArrayList<ProductListPerCustomer> getPLPCListToProcess(InvoiceHeader invoiceHeader,
			ArrayList<ProductListPerCustomer> plpcListForPool) {
		ArrayList<ProductListPerCustomer> plpcListForPoolToProcess = null;
		// Filtering applies only with US delivery days and a nonzero handling-charge setting;
		// otherwise the list passed in is returned unchanged.
		if(settingsAndModules.isDeliveryDaysUS() && settingsAndModules.getDirectInvoiceHandlingCharges() != 0) {
			// Setting 1 filters by merchandise type; any other nonzero value keeps the entries
			// billed on the invoice date.
			if(settingsAndModules.getDirectInvoiceHandlingCharges() == 1) {
				plpcListForPoolToProcess = (ArrayList<ProductListPerCustomer>) plpcListForPool.stream().filter(plpc ->
				shouldProcessPlpcWhenDirectInvoiceHandlingCharges1(plpc)
						).collect(Collectors.toList());
			} else {
				plpcListForPoolToProcess = (ArrayList<ProductListPerCustomer>) plpcListForPool.stream().filter(plpc ->
				plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())
						).collect(Collectors.toList());
			}
		} else {
			plpcListForPoolToProcess = plpcListForPool;
		}

		return plpcListForPoolToProcess;
	}

	public List<InvoiceLineProduct> createLossCreditForPoolDirectInvoiceLine(InvoiceHeader invoiceHeader,
			Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemLossForInvoice, int subtype) throws ServerArchipelException {
		List<InvoiceLineProduct> lossInvoiceLineList = new ArrayList<>();

		// The DAO turns the matched map into invoicing info records; the flag is true only for the
		// loss subtype 37.
		List<DTOUniqeItemPoolLossInvoicingInfo> uniqueItemPoolLossInvoicingInfoList = pdUniqueItemLoss.getUniqueItemLossInfoToDirectInvoice(uniqueItemLossForInvoice, subtype == 37);

		for(DTOUniqeItemPoolLossInvoicingInfo uiPoolInfo : uniqueItemPoolLossInvoicingInfoList) {
			ProductListPerCustomer plpc = uiPoolInfo.getPlpc();
			// The item count is used for both quantity arguments, and the tax group and
			// customer-specific charges are looked up for line type 9.
			InvoiceLineProduct lossInvoiceLine =  createProductInvoiceLineUS(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), 0, 0d, 0d, 0d, uiPoolInfo.getNumberOfItems(), uiPoolInfo.getNumberOfItems(), true, invoiceLineUtilityBean.getTaxGroup(custInvGen, invoiceEntities, invoiceHeader.getCustomer(), 2, plpc.getProduct().getID()), (List)invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer()).get(Integer.valueOf(9)), (HashMap)invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer()), 0.0, false, uiPoolInfo.getBusinessUnitId(), plpc, false);
			lossInvoiceLine.setInvoiceLineSubType(subtype);
			// Each line is hung under line type 1 from the invoice entities.
			lossInvoiceLine.setParentInvoiceLineType((InvoiceLineType)invoiceEntities.getInvoiceLineTypes().get(1));
			// Taking and incrementing the shared counter gives each line its own number in
			// creation order.
			lossInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
			// Setting the amount after creation makes the line carry the info record's total, not
			// whatever the line builder computed.
			lossInvoiceLine.setAmount(uiPoolInfo.getTotalAmount());
			lossInvoiceLineList.add(lossInvoiceLine);
		}

		return lossInvoiceLineList;
	}

	private boolean canGenerateLossForPoolLineDirectInvoice(Customer customer) throws ServerArchipelException {
		return 
				custInvGen.isInvoiceLineTypeDefined(9) 
				&& settingsAndModules.hasModule(ABSModules.LOSSFORPOOL)
				&& customer.getChargeLossForPoolItems() == 1;
	}

	private boolean shouldProcessPlpcWhenDirectInvoiceHandlingCharges1(ProductListPerCustomer plpc) {
		// Type 1 entries stay unless the linen skip flag is set, type 2 entries stay unless the
		// garment skip flag is set, and every other merchandise type is dropped.
		return (plpc.getProduct().getTypeOfMerchandise() == 1 && !invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen()) || (plpc.getProduct().getTypeOfMerchandise() == 2 && !invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm());


	}

}
