/*
 * Turns pool item losses (subtype 37) and loss credits (subtype 38) into invoice lines of line
 * type 9, for both periodical and direct invoices. On periodical invoices, each list becomes one
 * summary product line with cost-center report, cost-center invoice line and activity records
 * attached. If the customer's charge flag is not 1, each list instead becomes not-charged lines,
 * one per cost center. On direct invoices, each loss or credit is first matched to a
 * product-list-per-customer entry, trying the exact size and then the size-star entry, and only
 * matched items are billed. The loss DAO groups the matched items, and each group gets one
 * US-style product line. Charged lists are stored on the processed invoice entities after their
 * lines are built.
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
import obvatia.bl.billing.NotChargedInvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.DTONotChargedPeriodicalInvoiceLine;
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
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class InvoiceLineLossCreditForPool extends AbstractInvoiceLineGenerator {

	/**
	 * Used only to fetch the translated subtype description for the periodical summary line.
	 */
	IPDInvoiceLineSubType pdInvoiceLineSubType;

	/**
	 * Groups the matched direct-invoice losses or credits into invoicing info, one entry per line
	 * to create.
	 */
	IPDUniqueItemLoss pdUniqueItemLoss;

	/**
	 * Supplies the size-star ID, the fallback size used when no entry matches the exact size.
	 */
	IPDSizeDefinition pdSizeDefinition;

	/**
	 * Used only to print the item's primary or secondary ID in the debug message for skipped
	 * items.
	 */
	IPDUniqueItem pdUniqueItem;

	/**
	 * Returns early if line type 9 is not defined, if the LOSSFORPOOL module is off, or if the
	 * buyout-charge module is on and the customer's extra info says no buyout charge. A null extra
	 * info does not block generation. Losses are handled before credits.
	 */
	@SuppressWarnings("unchecked")
	public void doGeneratePeriodicalLines(InvoiceHeader periodicalInvoice) throws ServerArchipelException {
		// check if we have defined the InvoiceLineType
		if (!custInvGen.isInvoiceLineTypeDefined(9)) {
			return;
		} else if (!settingsAndModules.hasModule(ABSModules.LOSSFORPOOL)) {
			return;
		} else if (settingsAndModules.hasModule(ABSModules.MERCHANDISEBUYOUTCHARGE)
				&& periodicalInvoice.getCustomer().getCustomerExtraInfo() != null
				&& !periodicalInvoice.getCustomer().getCustomerExtraInfo().isMerchandiseBuyoutCharge()) {
			return;
		}

		// The casts assume the initial collection is an ArrayList of UniqueItemLoss; any other
		// runtime type throws ClassCastException.
		ArrayList<UniqueItemLoss> uiCreditForPool = (ArrayList<UniqueItemLoss>) custInvGen
				.getInitialCollection(CustomerCollection.UICREDITFORPOOL);

		ArrayList<UniqueItemLoss> uiLossForPool = (ArrayList<UniqueItemLoss>) custInvGen
				.getInitialCollection(CustomerCollection.UILOSSFORPOOL);

		// subtype 37 is the loss, 38 the credit
		if (!ABSSystemUtils.isEmpty(uiLossForPool)) {
			// Only the value 1 charges the loss. Any other value produces not-charged lines, and
			// the list is then not stored on the processed entities.
			if (periodicalInvoice.getCustomer().getChargeLossForPoolItems() == 1) {
				custInvGen.writeDebugMessage(1, "Create loss for POOL INVOICE");
				// Generate Loss for Pool Line
				createLossCreditForPoolInvoiceLine(periodicalInvoice, uiLossForPool,
						37);
				// Stored after the line is built, so the items already carry loss status 1 from
				// the line builder.
				custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setUiLossForPool(uiLossForPool);
			} else {
				// Generate Loss for Pool Line as Not Charged
				createPeriodicalNotChargedLossInvoiceLines(periodicalInvoice, uiLossForPool,
						37);
			}
		}

		if (!ABSSystemUtils.isEmpty(uiCreditForPool)) {
			if (periodicalInvoice.getCustomer().getChargeLossForPoolItems() == 1) {
				custInvGen.writeDebugMessage(1, "Create loss CREDIT for POOL INVOICE");
				// Generate Credit for Pool Line
				createLossCreditForPoolInvoiceLine(periodicalInvoice, uiCreditForPool,
						38);
				custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setUiLossCredit(uiCreditForPool);
			} else {
				// Generate Credit for Pool Line as Not Charged
				createPeriodicalNotChargedLossInvoiceLines(periodicalInvoice, uiCreditForPool,
						38);
			}
		}
	}

	/**
	 * Groups the items by cost center ID and writes one not-charged line per group. Billed
	 * quantity is the item count; the amount is the sum of loss amounts for subtype 37 and of
	 * credit amounts otherwise. Example: losses of 10, 20 and 5 in cost center 5 give quantity 3
	 * and amount 35. Item statuses are left unchanged here.
	 */
	private void createPeriodicalNotChargedLossInvoiceLines(InvoiceHeader periodicalInvoice,
			List<UniqueItemLoss> uiLossCredit, int invoiceLineSubType) throws ServerArchipelException {

		Map<Long, List<UniqueItemLoss>> uiLossCreditPerCostCenter = uiLossCredit.stream()
				.collect(Collectors.groupingBy(uil -> uil.getCostCenterID()));

		for (Map.Entry<Long, List<UniqueItemLoss>> uiLossCreditPerCostCenterEntry : uiLossCreditPerCostCenter
				.entrySet()) {
			// Any subtype other than 37 takes the credit amount, so 38 is not checked explicitly.
			double amount = invoiceLineSubType == 37
					? uiLossCreditPerCostCenterEntry.getValue().stream()
							.mapToDouble(UniqueItemLoss::getLossAmount).sum()
					: uiLossCreditPerCostCenterEntry.getValue().stream()
							.mapToDouble(UniqueItemLoss::getCreditAmount).sum();
			NotChargedInvoiceLine notChargedInvoiceLine = new NotChargedInvoiceLine();
			notChargedInvoiceLine.setInvoiceHeaderID(periodicalInvoice.getID());
			notChargedInvoiceLine
					.setInvoiceLineTypeID((invoiceEntities.getInvoiceLineTypes()
							.get(9)).getID());
			notChargedInvoiceLine.setInvoiceLineSubType(invoiceLineSubType);
			// The no-charge reason is fixed at 1 for every line from this path.
			notChargedInvoiceLine.setNoChargeReasonType(1);
			notChargedInvoiceLine.setBilledQty(uiLossCreditPerCostCenterEntry.getValue().size());
			notChargedInvoiceLine.setAmount(amount);
			DTONotChargedPeriodicalInvoiceLine dto = new DTONotChargedPeriodicalInvoiceLine();
			dto.setNotChargedInvoiceLine(notChargedInvoiceLine);
			// The cost center object is built from the ID alone; only the ID is filled in here.
			dto.setCostCenter(new CostCenter(uiLossCreditPerCostCenterEntry.getKey().longValue()));
			invoiceEntities.getProcessedInvoiceEntities().getProcessedNotChargedPeriodicalInvoiceLines().add(dto);
		}

	}

	/**
	 * Builds a single product line for the whole list. Each item adds quantity 1 and its amount to
	 * three accumulators: cost-center invoice lines, cost-center report lines per week-year, and
	 * activities per process business unit. The line amount is the unrounded report total. The
	 * quantity comes from processing the report lines.
	 */
	protected void createLossCreditForPoolInvoiceLine(InvoiceHeader invoiceHeader, List<UniqueItemLoss> uiLossCredit,
			int subtype) throws ServerArchipelException {

		String description = pdInvoiceLineSubType.getDescription(subtype, 9L,
				session.getCurrentLanguage().getID());

		// The following vars should change value for each loop
		double amount = 0.0;
		int billQty = 0;
		// Collections to process
		ArrayList<CostCenterReport> costCenterReportLines = new ArrayList<>();
		ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<>();
		ArrayList<InvoiceLineActivity> invoiceLineActivities = new ArrayList<>();
		// Objects needed
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);

		// Method 1 dates each item by its loss period end when a period exists. Any other method,
		// or a missing period, falls back to the invoice end date.
		int lossForPoolMethod = settingsAndModules.getLossForPoolMethod();

		BusinessUnit bu = invoiceHeader.getInvoiceBusinessUnit();

		for (UniqueItemLoss uil : uiLossCredit) {
			// update the status directly
			uil.setLossStatus(1);
			// choosing the correct amount..
			amount = subtype == 37 ? uil.getLossAmount() : uil.getCreditAmount();
			billQty = 1;

			// Get the process BU of the loss, for the activities only; the line is booked on the
			// invoice business unit
			BusinessUnit procBu = new BusinessUnit(uil.getProcessBuID());
			// Get cost center to use..
			CostCenter cc = new CostCenter(uil.getCostCenterID());

			// Get the period end date used for the week-year
			Date periodEndDate = lossForPoolMethod == 1 && uil.getLossPeriods() != null ? uil.getLossPeriods()
					.getPeriodEndDate() : invoiceHeader.getEndDate();

			// Add CostCenterInvoiceLine
			ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, cc, billQty, amount);

			// Add CostCenterReport
			ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, cc,
					ABSDateUtils.getYearNumberOfWeek(periodEndDate), ABSDateUtils.getWeekNumber(periodEndDate),
					billQty, amount);

			// Add InvoiceLineActivity
			ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivities, procBu, cc,
					ABSDateUtils.getYearNumberOfWeek(periodEndDate), ABSDateUtils.getWeekNumber(periodEndDate), billQty,
					amount);

		}

		// Update all related info
		double notRoundAmount = ccrp.getTotalAmountCostCenterReport(costCenterReportLines);
		// Get the final Bill Quantity
		double billQuantity = ccrp.processCostCenterReport(costCenterReportLines, 0.0, 0.0,
				invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 1);
		// Create the line
		InvoiceLineProduct invLine = createProductInvoiceLine(invoiceHeader, null, null, null, null, description,
				0, 0, 0.0, 0.0, billQuantity, 0, 0L, notRoundAmount, bu.getID(), 0, "", null, 0, 0.0);
		// Set all related info
		setAllRelatedInfo(costCenterReportLines, costCenterInvoiceLines, invoiceLineActivities, invLine);
		// Finally set the subtype...
		invLine.setInvoiceLineSubType(subtype);
	}

	/**
	 * Direct invoices bill only when the customer's charge flag is 1; there is no not-charged
	 * alternative and no buyout check. Credits are processed before losses here, the reverse of
	 * the periodical order.
	 */
	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {

		if (!canGenerateLossForPoolLineDirectInvoice(invoiceHeader.getCustomer())) {
			return;
		}

		@SuppressWarnings("unchecked")
		ArrayList<ProductListPerCustomer> plpcListForPool = (ArrayList<ProductListPerCustomer>) custInvGen
				.getInitialCollection(CustomerCollection.PLPCFORLOSSPOOL);

		// The same collection keys as the periodical path are cast here to the direct-invoice DTO
		// type, so on this path they must hold those DTOs.
		@SuppressWarnings("unchecked")
		ArrayList<DTOUniqueItemPoolLossForDirectInvoice> dtoUICreditForPoolList = (ArrayList<DTOUniqueItemPoolLossForDirectInvoice>) custInvGen
				.getInitialCollection(CustomerCollection.UICREDITFORPOOL);

		@SuppressWarnings("unchecked")
		ArrayList<DTOUniqueItemPoolLossForDirectInvoice> dtoUILossForPoolList = (ArrayList<DTOUniqueItemPoolLossForDirectInvoice>) custInvGen
				.getInitialCollection(CustomerCollection.UILOSSFORPOOL);

		long sizeStarId = pdSizeDefinition.getSizeStarID();

		ArrayList<ProductListPerCustomer> plpcListForPoolToProcess = getPLPCListToProcess(invoiceHeader,
				plpcListForPool);

		// Because the result is a HashMap keyed by UniqueItemLoss, losses that are equal by equals
		// collapse to one entry.
		Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemChargeCreditAndCorrespondingPLPC = getUniqueItemLossAndCorrespondingPLPC(
				dtoUICreditForPoolList, sizeStarId, plpcListForPoolToProcess);

		Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemChargeLossAndCorrespondingPLPC = getUniqueItemLossAndCorrespondingPLPC(
				dtoUILossForPoolList, sizeStarId, plpcListForPoolToProcess);

		if (!uniqueItemChargeCreditAndCorrespondingPLPC.isEmpty()) {
			custInvGen.writeDebugMessage(1, "Create CREDIT for POOL INVOICE");

			// Generate Credit for Pool Line
			invoiceHeader.getInvoiceLines()
					.addAll(createLossCreditForPoolDirectInvoiceLine(invoiceHeader,
							uniqueItemChargeCreditAndCorrespondingPLPC,
							38));

			// The stored list follows HashMap key order, which is not defined.
			custInvGen.getInvoiceEntities().getProcessedInvoiceEntities()
					.setUiLossCredit((ArrayList<UniqueItemLoss>) uniqueItemChargeCreditAndCorrespondingPLPC.keySet()
							.stream().collect(Collectors.toList()));
		}

		if (!uniqueItemChargeLossAndCorrespondingPLPC.isEmpty()) {
			custInvGen.writeDebugMessage(1, "Create LOSS for POOL INVOICE");

			// Generate Loss For Pool Line
			invoiceHeader.getInvoiceLines()
					.addAll(createLossCreditForPoolDirectInvoiceLine(invoiceHeader,
							uniqueItemChargeLossAndCorrespondingPLPC,
							37));

			custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setUiLossForPool((ArrayList<UniqueItemLoss>) uniqueItemChargeLossAndCorrespondingPLPC
					.keySet().stream().collect(Collectors.toList()));
		}

	}

	/**
	 * For each DTO, any entry with the same product and exact size is tried first. Failing that,
	 * an entry with the same product and the size-star size is used. findAny picks an arbitrary
	 * one when several match. Unmatched items are left out and logged at debug level 6. An empty
	 * input returns an empty map.
	 */
	private Map<UniqueItemLoss, ProductListPerCustomer> getUniqueItemLossAndCorrespondingPLPC(
			ArrayList<DTOUniqueItemPoolLossForDirectInvoice> dtoUILossForPoolList, long sizeStarId,
			ArrayList<ProductListPerCustomer> plpcListForPoolToProcess) throws ServerArchipelException {
		Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemLossAndCorrespondingPLPC = new HashMap<>();
		for (DTOUniqueItemPoolLossForDirectInvoice dtoUILossForPool : dtoUILossForPoolList) {
			Optional<ProductListPerCustomer> plpcLoss = plpcListForPoolToProcess.stream().filter(plpc -> {
				return plpc.getProduct().getID() == dtoUILossForPool.getProductId()
						&& plpc.getSizeDefinition().getID() == dtoUILossForPool.getSizeDefinitionId();
			}).findAny();

			if (plpcLoss.isEmpty()) {
				// we check for size star
				plpcLoss = plpcListForPoolToProcess.stream().filter(plpc -> {
					return plpc.getProduct().getID() == dtoUILossForPool.getProductId()
							&& plpc.getSizeDefinition().getID() == sizeStarId;
				}).findAny();
			}

			if (plpcLoss.isPresent()) {
				uniqueItemLossAndCorrespondingPLPC.put(dtoUILossForPool.getUniqueItemLoss(), plpcLoss.get());
			} else {
				custInvGen.writeDebugMessage(6, "Unique Item "
						+ pdUniqueItem.getPrimaryOrSecondaryID(dtoUILossForPool.getUniqueItemLoss().getID(), true)
						+ " skipped because of missing invoiceable Product List per Customer");
			}
		}
		return uniqueItemLossAndCorrespondingPLPC;
	}

	/**
	 * Filtering applies only when US delivery days are set and direct-invoice handling charges are
	 * nonzero. Value 1 filters by merchandise type and skip flags. Any other nonzero value keeps
	 * entries billed on the invoice date. Otherwise the input list itself is returned, not a copy.
	 */
	private ArrayList<ProductListPerCustomer> getPLPCListToProcess(InvoiceHeader invoiceHeader,
			ArrayList<ProductListPerCustomer> plpcListForPool) {

		ArrayList<ProductListPerCustomer> plpcListForPoolToProcess = null;

		if (settingsAndModules.isDeliveryDaysUS() && settingsAndModules.getDirectInvoiceHandlingCharges() != 0) {
			if (settingsAndModules.getDirectInvoiceHandlingCharges() == 1) {
				plpcListForPoolToProcess = (ArrayList<ProductListPerCustomer>) plpcListForPool.stream()
						.filter(plpc -> shouldProcessPlpcWhenDirectInvoiceHandlingCharges1(plpc))
						.collect(Collectors.toList());
			} else {
				plpcListForPoolToProcess = (ArrayList<ProductListPerCustomer>) plpcListForPool
						.stream()
						.filter(plpc -> plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()))
						.collect(Collectors.toList());
			}
		} else {
			plpcListForPoolToProcess = plpcListForPool;
		}
		return plpcListForPoolToProcess;
	}

	/**
	 * Each invoicing-info entry becomes one line. The item count is passed as both quantities, and
	 * the tax group is looked up with 2 and the product ID. The shared line-number counter
	 * advances once per line. The computed amount is then replaced by the entry's total.
	 */
	public List<InvoiceLineProduct> createLossCreditForPoolDirectInvoiceLine(InvoiceHeader invoiceHeader,
			Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemLossForInvoice, int subtype)
			throws ServerArchipelException {
		List<InvoiceLineProduct> lossInvoiceLineList = new ArrayList<>();

		List<DTOUniqeItemPoolLossInvoicingInfo> uniqueItemPoolLossInvoicingInfoList = pdUniqueItemLoss
				.getUniqueItemLossInfoToDirectInvoice(uniqueItemLossForInvoice,
						subtype == 37);

		for (DTOUniqeItemPoolLossInvoicingInfo uiPoolInfo : uniqueItemPoolLossInvoicingInfoList) {
			ProductListPerCustomer plpc = uiPoolInfo.getPlpc();
			InvoiceLineProduct lossInvoiceLine;
			lossInvoiceLine = createProductInvoiceLineUS(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(),
					plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(),
					plpc.getBillingMethod(), 0, 0.0, 0.0, 0.0, uiPoolInfo.getNumberOfItems(),
					uiPoolInfo.getNumberOfItems(), true,
					invoiceLineUtilityBean.getTaxGroup(custInvGen, invoiceEntities, invoiceHeader.getCustomer(),
							2, plpc.getProduct().getID()),
					(List) invoiceEntities
							.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer())
							.get(Integer.valueOf(9)),
					(HashMap) invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer()), 0.0,
					false, uiPoolInfo.getBusinessUnitId(), plpc, false);
			// set the invoiceLineSubType
			lossInvoiceLine.setInvoiceLineSubType(subtype);
			// Set the parent line type
			lossInvoiceLine.setParentInvoiceLineType(
					invoiceEntities.getInvoiceLineTypes().get(1));

			// set the line number...
			lossInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
			// set the override amount
			lossInvoiceLine.setAmount(uiPoolInfo.getTotalAmount());
			lossInvoiceLineList.add(lossInvoiceLine);
		}
		return lossInvoiceLineList;
	}

	/**
	 * Combines the line-type and module checks with the customer's charge flag of 1.
	 */
	private boolean canGenerateLossForPoolLineDirectInvoice(Customer customer) throws ServerArchipelException {
		return (custInvGen.isInvoiceLineTypeDefined(9)
				&& settingsAndModules.hasModule(ABSModules.LOSSFORPOOL)
				&& customer.getChargeLossForPoolItems() == 1);
	}

	/**
	 * Products whose merchandise type is neither 1 nor 2 are always excluded.
	 */
	private boolean shouldProcessPlpcWhenDirectInvoiceHandlingCharges1(ProductListPerCustomer plpc) {
		// type of merchandise 1 is linen, 2 is garments
		return (plpc.getProduct().getTypeOfMerchandise() == 1
				&& !invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Linen())
				|| (plpc.getProduct().getTypeOfMerchandise() == 2
						&& !invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm());
	}

	/**
	 * Passes line type 9 and 0 to the base generator; the constructor is package-private.
	 */
	InvoiceLineLossCreditForPool() {
		// pass the invoice line type to the abstract class
		super(9, 0);
	}

}
