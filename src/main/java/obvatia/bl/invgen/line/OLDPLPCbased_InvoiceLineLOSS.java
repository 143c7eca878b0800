/*
 * Builds the loss-charge invoice lines, and the matching not-charged lines, for each entry of the
 * customer's OLD_PLPC collection. doGenerateDirectLines picks one path per entry. Linen under
 * budget protection gets a not-charged line. Merchandise buyout goes to the two buyout beans.
 * Image-care-covered entries get not-charged lines. All other entries get not-charged lines where
 * the customer is not charged, then charged lines for the entry's own stock or for each wearer
 * inventory. The wearer inventory lists are shared across entries: the helpers remove handled
 * inventories from them and hand the shrunken lists back through reduceDataToProcess, so later
 * entries and later steps see only what is left. Handled inventories are also gathered into the
 * processed-entity collections.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope means each lookup of this bean yields a new generator instance.
 */
@Service
@Scope("prototype")
public class OLDPLPCbased_InvoiceLineLOSS extends AbstractInvoiceLineGenerator {

	OLDPLPCbased_InvoiceLineLOSS() {
		super(9, 0);
	}

	/**
	 * Entries are handled one at a time in list order. Because each one can remove wearer
	 * inventories from the shared lists, an inventory used by an earlier entry can be missing when
	 * a later entry is processed.
	 */
	@Override
	public void doGenerateDirectLines(final InvoiceHeader invoiceHeader) throws ServerArchipelException {

		// A null collection means there is nothing to invoice for old entries, and the method
		// produces no lines.
		final ArrayList<ProductListPerCustomer> oldPlpcLines =
				(ArrayList<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.OLD_PLPC);

		// Read once before the loop, so the module setting is the same for every entry of this
		// run.
		final boolean hasImageCare = settingsAndModules.isModuleImageCare();
		// The special-charge amounts are fetched once per customer and passed to every loss line
		// created below.
		if (oldPlpcLines != null) {
			//Get all the charge values
			HashMap<SpecialCharge, Double> custSpecChargeAmounts =
					(HashMap) invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer());
			for (ProductListPerCustomer plpc : oldPlpcLines) {
				// Budget protection takes priority over every other rule. Such an entry gets only
				// the not-charged line and is never charged for loss here.
				if (hasBudgetProtectionForLinen(invoiceHeader, plpc)) {
					createNotChargedLossInvoiceLineForNonGarmentBudgetProtection(invoiceHeader, plpc);
				}
				else {
					//MERCHANDISE BUYOUT CHARGE (also used when the loss line type is not defined)
					if (!this.custInvGen.isInvoiceLineTypeDefined(9) || (settingsAndModules.hasModule(ABSModules.MERCHANDISEBUYOUTCHARGE)
						&& invoiceHeader.getCustomer().getCustomerExtraInfo() != null && invoiceHeader.getCustomer().getCustomerExtraInfo().isMerchandiseBuyoutCharge()
						&& plpc.getAllowReturnToStock()==4)) {
						//Create at the same time invoicelines for garments and non garments
						InvoiceLineMerchandiseBuyoutCharge_Garments lMBYOGarment =  Main.getBean(InvoiceLineMerchandiseBuyoutCharge_Garments.class);
						// The garment and non-garment buyout beans both run for the same entry.
						// The generator decides which lines apply to which merchandise type.
						lMBYOGarment.doGenerateDirectLines(plpc, invoiceHeader);
						InvoiceLineMerchandiseBuyoutCharge_NonGarments lMBYONonGarment =  Main.getBean(InvoiceLineMerchandiseBuyoutCharge_NonGarments.class);
						lMBYONonGarment.doGenerateDirectLines(plpc, invoiceHeader);
					}
					else {
						// Both wearer inventory lists are fetched again for each entry, so each
						// entry sees what earlier entries left after their removals and
						// reductions.
						final ArrayList<WearerInventory> wearerInventories =
								(ArrayList<WearerInventory>) custInvGen.getInitialCollection(CustomerCollection.WEARERINVENTORIES_FOR_LOSS);
						final ArrayList<WearerInventory> oldWInvLines =
								(ArrayList<WearerInventory>) custInvGen.getInitialCollection(CustomerCollection.OLD_WEARERINV);

						Customer customer = invoiceHeader.getCustomer();
						// With the AUSCUSTOM module, an entry whose merchandise type the customer
						// does not pay loss for skips the image-care path below and falls through
						// to the normal path. Example: type 2 and isChargeLossCharge false gives
						// true; type 1 and isNonGarmentChargeLossCharge false gives true.
						final boolean shouldCreateZeroLines =
								hasModule(ABSModules.AUSCUSTOM) && ((plpc.getProduct().getTypeOfMerchandise() == 2 && !customer.isChargeLossCharge())
										|| (plpc.getProduct().getTypeOfMerchandise() == 1 && !customer.getCustomerGeneral().isNonGarmentChargeLossCharge()));

						// Image-care codes 2, 3, 6 and 7 cover loss. Both not-charged helpers are
						// called, and each one checks the merchandise type itself, so only the
						// matching one adds a line.
						if (hasImageCare && !shouldCreateZeroLines
								&& (plpc.getImageCare() == 2 ||
								plpc.getImageCare() == 3 ||
								plpc.getImageCare() == 6 ||
								plpc.getImageCare() == 7)) {
							createNotChargedLossInvoiceLineForGarmentImageCare(invoiceHeader, plpc, wearerInventories, oldWInvLines);
							createNotChargedLossInvoiceLineForNonGarmentImageCare(invoiceHeader, plpc);
						}
						else {
							// The order matters for garments. processOldProductListPerCustomer
							// charges from the loss inventories and may remove inventories from
							// the old list. processLossUI then charges only the old inventories
							// that remain.
							if (plpc.getProduct().getTypeOfMerchandise() == 2) {
								createCustomerNotChargedLossInvoiceLineForGarment(invoiceHeader, plpc, wearerInventories, oldWInvLines);
								processOldProductListPerCustomer(invoiceHeader, plpc, custSpecChargeAmounts, wearerInventories, oldWInvLines);
								processLossUI(invoiceHeader, plpc, custSpecChargeAmounts, oldWInvLines);
							}
							else {
								createCustomerNotChargedLossInvoiceLineForNonGarment(invoiceHeader, plpc);
								// Null lists are passed because the non-garment branch of
								// processOldProductListPerCustomer charges from the entry's own
								// quantities and never reads them.
								processOldProductListPerCustomer(invoiceHeader, plpc, custSpecChargeAmounts, null, null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a single not-charged line, with no-charge reason 3, for the linen still in circulation.
	 * It runs only when that quantity is positive, the merchandise type is 1 and line type 11 is
	 * defined.
	 */
	private void createNotChargedLossInvoiceLineForNonGarmentBudgetProtection(final InvoiceHeader invoiceHeader, final ProductListPerCustomer plpc) throws ServerArchipelException {
		if ((plpc.getInventoryInCirc()-plpc.getQuantityReturned()) > 0
				&& plpc.getProduct().getTypeOfMerchandise()==1
				&& isInvoiceLineTypeDefined(11)) {
			// Example: 10 in circulation and 4 returned give a bill quantity of 6, and the amount
			// is the rounded total of price and 6.
			final double price = InvoiceLineLossCharge_Garments.getCurrentPrice(plpc, false,
					0.0);
			final double amount = calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price,
					0.0, plpc.getInventoryInCirc()-plpc.getQuantityReturned());
			// The line type id is read from the entry stored under key 9 of the invoice line
			// types, while the subtype is set to 0.
			DTONotChargedInvoiceLineInput notChargedInvoiceLineInput = new DTONotChargedInvoiceLineInput();
			notChargedInvoiceLineInput.setPlpc(plpc).
					setInvoiceHeader(invoiceHeader).
					setInvoiceLineType(this.invoiceEntities.getInvoiceLineTypes().get(9).getID()).
					setInvoiceLineSubType(0L).
					setNoChargeReason(3).
					setBillQuantity(plpc.getInventoryInCirc()-plpc.getQuantityReturned()).
					setPrice(price).
					setAmount(amount);
			this.invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection()
									.add(createNotChargedInvoiceLine(notChargedInvoiceLineInput));
		}
	}

	/**
	 * True only when the budget protection module is on, the merchandise type is 1, and both the
	 * customer and the entry have a material loss percentage above zero. A missing customer or
	 * entry budget protection record yields false.
	 */
	private boolean hasBudgetProtectionForLinen(final InvoiceHeader invoiceHeader, final ProductListPerCustomer plpc) {
		return settingsAndModules.hasModule(ABSModules.BUDGETPROTECTIONMLP)
				&& plpc.getProduct().getTypeOfMerchandise() == 1
				&& invoiceHeader.getCustomer().getCustomerBudgetProtection() != null
				&& invoiceHeader.getCustomer().getCustomerBudgetProtection().getMaterialLossPercentage() > 0.0
				&& plpc.getPlpcBudgetProtection() != null
				&& plpc.getPlpcBudgetProtection().getMaterialLossPercentage() > 0.0;
	}

	/**
	 * Creates the charged loss lines for one entry. Non-garments are charged on the entry's
	 * remaining quantity. Garments are charged on each matching wearer inventory's remaining
	 * quantity, taken from the loss list or its depreciation subset. Handled inventories are
	 * removed from the shared lists.
	 */
	private void processOldProductListPerCustomer(final InvoiceHeader invoiceHeader,
			final ProductListPerCustomer plpc,
			final HashMap<SpecialCharge, Double> custSpecChargeAmounts,
			final ArrayList<WearerInventory> wearerInventories,
			final ArrayList oldWInvLines) throws ServerArchipelException {
		custInvGen.writeDebugMessage(2, "CREATE LOSS CHARGE LINES ");
		custInvGen.writeDebugMessage(3, "Process old "
				+ plpc.getProduct().getCode() + ", "
				+ plpc.getSizeDefinition().getCode() + ", "
				+ plpc.getFinishingMethod().getCode() + ", "
				+ "Billing method " + plpc.getBillingMethod() + "DATA " + plpc.getDateUtilCorrection());
		// Billing method 5 gets no loss lines at all. The early return also skips adding anything
		// to the processed collections.
		if (plpc.getBillingMethod() == 5) {
			return;
		}
		Customer customer = invoiceHeader.getCustomer();
		ArrayList<WearerInventory> processedLossWearerInventories = new ArrayList<>();
		ArrayList<WearerInventory> processedLossWearerInventoriesR = new ArrayList<>();
		// The tax group is looked up once and shared by every line this call creates.
		final TaxGroup taxGroup = this.invoiceLineUtilityBean.getTaxGroup(custInvGen,
				this.invoiceEntities, customer, 2, plpc.getProduct().getID());
		// This value stays 0, so the comparison further down holds whenever invoiceEntities
		// reports a last line number other than 0.
		int oldlastLineNumber = 0;
		// If the customer does not pay loss on non-garments, price slot 3 of the entry is
		// overwritten with a zero price. The line is still created below, but at zero price.
		if (plpc.getProduct().getTypeOfMerchandise() != 2) {
			if (!customer.getCustomerGeneral().isNonGarmentChargeLossCharge()) {
				GenericPrice zeroPrice = new GenericPrice();
				zeroPrice.setPrice(0.0);
				plpc.setCurrentPrice(3, zeroPrice);
			}
			// Example: 5 in circulation and 5 returned give 0, so no line is created; 7 in
			// circulation and 5 returned give a line for 2 with no wearer inventory, dated at the
			// entry's inactive date.
			if (plpc.getInventoryInCirc() - plpc.getQuantityReturned() > 0) {
				InvoiceLineLossCharge_Garments ilLoss =  Main.getBean(InvoiceLineLossCharge_Garments.class);
				ilLoss.createDirectLossInvoiceLine(customer, plpc, null,
						plpc.getInventoryInCirc() - plpc.getQuantityReturned(), plpc.getDateInactive(), invoiceHeader,
						taxGroup, custSpecChargeAmounts, 0L, false, 0.0);
			}
		} else if (customer.isChargeLossCharge() || hasModule(ABSModules.AUSCUSTOM)) {
			// Garments are charged only when the customer pays loss or the AUSCUSTOM module is on.
			// Otherwise this branch adds nothing.
			ArrayList wInvLinesDepreciation = wearerInventories;
			// With a depreciation scheme, the depreciation method derives the inventories from the
			// old list, and those are taken out of the old list. The list registered under
			// OLD_WEARERINV is then reduced so the same inventories are not charged twice.
			if (customer.isDepreciationLossCharge() && plpc.getDepreciationLossScheme() != null) {
				wInvLinesDepreciation = (ArrayList) pdWearerInventory.
						getWearerInventoryToInvoiceDepreciationLoss(oldWInvLines,
								invoiceHeader.getEndDate(), plpc.getDepreciationLossScheme().getID(), plpc);
				oldWInvLines.removeAll(wInvLinesDepreciation);
				custInvGen.reduceDataToProcess(CustomerCollection.OLD_WEARERINV, oldWInvLines);
			}
			// The CHARGELOSSUSINGSTAY setting decides how the already-charged loss quantity is
			// loaded, and is read once for the whole loop.
			boolean chargeLossBasedOnStay = (custInvGen.getSettingOrModule().
					getIntSystemSetting("CHARGELOSSUSINGSTAY")==1);
			if (wInvLinesDepreciation != null) {
				Iterator it = wInvLinesDepreciation.iterator();
				while (it.hasNext()) {
					WearerInventory wInv = (WearerInventory) it.next();
					// The charged quantity is refreshed from storage before the remaining quantity
					// is tested, so earlier charges count against this run.
					wInv.setLossChargedQty(
							this.pdWearerInventory.loadLossChargedQty(wInv.getID(), chargeLossBasedOnStay));
					// Remaining quantity is circulation minus loss already charged minus the
					// circInvCOG quantity. Example: 6 - 2 - 1 = 3 is charged, while 6 - 4 - 2 = 0
					// is skipped.
					if (this.invoiceLineUtilityBean.lineBelongToPLPC(plpc, wInv.getProduct(),
							wInv.getSizeDefinition(), wInv.getFinishingMethod())
							&& wInv.getCircInventory() - wInv.getLossChargedQty() - wInv.getCircInvCOG() > 0) {
						long invoiceLineSubType = 33L;
						Date endDate = wInv.getWearerEmployment().getWearer().getDateInactive();
						final Date endDateWearerInv = wInv.getDateInActive();
						// The nested comparisons leave endDate at the earliest of the wearer's
						// inactive date, the inventory's inactive date and the entry's inactive
						// date. Example: wearer 1 May, entry 1 June, inventory 15 April gives 15
						// April.
						if (ABSDateUtils.compareSQLDates(endDate, plpc.getDateInactive()) < 0) {
							if (ABSDateUtils.compareSQLDates(endDateWearerInv, endDate) < 0) {
								endDate = endDateWearerInv;
							}
						} else {
							if (ABSDateUtils.compareSQLDates(endDateWearerInv, plpc.getDateInactive()) < 0) {
								endDate = endDateWearerInv;
							} else {
								endDate = plpc.getDateInactive();
							}
						}
						// When the inventory carries a map of percentages for an inactive wearer,
						// one line is made per map entry, using that entry's quantity and
						// percentage.
						if (wInv.getHashLossInactiveWearer() != null && wInv.getHashLossInactiveWearer().size() > 0) {
							Iterator itHash = wInv.getHashLossInactiveWearer().keySet().iterator();
							double percentage = 0.0;
							int qty = 0;
							while (itHash.hasNext()) {
								percentage = (Double) itHash.next();
								qty = (Integer) wInv.getHashLossInactiveWearer().get(percentage);
								InvoiceLineLossCharge_Garments ilLoss =  Main.getBean(InvoiceLineLossCharge_Garments.class);
								ilLoss.createDirectLossInvoiceLine(customer,
										plpc, wInv, qty, endDate,
										invoiceHeader, taxGroup, custSpecChargeAmounts, invoiceLineSubType, true, percentage);
							}
						} else if (wInv.getHashLossInactivePLPC() != null && wInv.getHashLossInactivePLPC().size() > 0) {
							// When the inventory carries a map of percentages for an inactive
							// entry, one line per percentage is made, and each line bills the full
							// remaining quantity.
							Iterator itHash = wInv.getHashLossInactivePLPC().keySet().iterator();
							double percentage = 0.0;
							while (itHash.hasNext()) {
								percentage = (Double) itHash.next();
								InvoiceLineLossCharge_Garments ilLoss =  Main.getBean(InvoiceLineLossCharge_Garments.class);
								ilLoss.createDirectLossInvoiceLine(customer,
										plpc, wInv, wInv.getCircInventory() - wInv.getLossChargedQty() - wInv.getCircInvCOG(), endDate,
										invoiceHeader, taxGroup, custSpecChargeAmounts, invoiceLineSubType, true, percentage);
							}
						} else {
							// Without any percentage map, a single line bills the whole remaining
							// quantity at the plain price.
							InvoiceLineLossCharge_Garments ilLoss =  Main.getBean(InvoiceLineLossCharge_Garments.class);
							ilLoss.createDirectLossInvoiceLine(customer,
									plpc, wInv, wInv.getCircInventory() - wInv.getLossChargedQty() - wInv.getCircInvCOG(), endDate, invoiceHeader,
									taxGroup, custSpecChargeAmounts, invoiceLineSubType, false, 0.0);
						}

						// True when the entry has a correction date earlier than the invoice date.
						// Such an inventory stays in both lists so it can still be handled.
						final boolean exitsSizeStarPLPCEndingInSamePeriod = plpc.getDateUtilCorrection() != null &&
								ABSDateUtils.compareSQLDates(plpc.getDateUtilCorrection(), invoiceHeader.getInvoiceDate()) <0;
						// Removing through the iterator takes the inventory out of the list being
						// walked. That list can be the shared loss list itself, so later entries
						// in doGenerateDirectLines no longer see it.
						if (oldlastLineNumber != invoiceEntities.getLastLineNumber() &&
								!exitsSizeStarPLPCEndingInSamePeriod) {
							it.remove();
						}
						// Every inventory that reached the charge step is recorded as processed,
						// whether or not it was removed above.
						processedLossWearerInventories.add(wInv);
						//Remove old wearer inventories
						if (ABSDateUtils.compareSQLDates(plpc.getDateInactive(), invoiceHeader.getInvoiceDate()) < 0 &&
								ABSDateUtils.compareSQLDates(wInv.getDateInActive(), invoiceHeader.getInvoiceDate()) > 0 &&
								ABSDateUtils.compareSQLDates(wInv.getWearerEmployment().getWearer().getDateInactive(),
										invoiceHeader.getInvoiceDate()) > 0 &&
								oldWInvLines != null && oldWInvLines.contains(wInv)
								&& !exitsSizeStarPLPCEndingInSamePeriod) {
							// The inventory is dropped from the old list only when the entry ended
							// before the invoice date while the inventory and its wearer are still
							// active after it. This keeps processLossUI from charging it again.
							oldWInvLines.remove(wInv);
						}
					}
				}
				// Both shrunken lists are handed back so later fetches of these collections return
				// only what is left.
				custInvGen.reduceDataToProcess(CustomerCollection.WEARERINVENTORIES_FOR_LOSS, wInvLinesDepreciation);
				custInvGen.reduceDataToProcess(CustomerCollection.OLD_WEARERINV, oldWInvLines);
			}
		}
		// The processed inventories are appended to the shared processed collections, even when
		// the lists are empty.
		this.invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventories().addAll(processedLossWearerInventories);
		this.invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventoriesR().addAll(processedLossWearerInventoriesR);
	}

	/**
	 * Charges loss for the old wearer inventories that processOldProductListPerCustomer left in
	 * the list. It uses the same date, quantity and percentage rules, but walks the old list and
	 * does not call reduceDataToProcess itself.
	 */
	private void processLossUI(final InvoiceHeader invoiceHeader,
			final ProductListPerCustomer plpc,
			final HashMap<SpecialCharge, Double> custSpecChargeAmounts,
			final ArrayList<WearerInventory> oldWInvLines) throws ServerArchipelException {
		custInvGen.writeDebugMessage(2, "CREATE LOSS CHARGE LINES ");
		custInvGen.writeDebugMessage(3, "Process old "
				+ plpc.getProduct().getCode() + ", "
				+ plpc.getSizeDefinition().getCode() + ", "
				+ plpc.getFinishingMethod().getCode() + ", "
				+ "Billing method " + plpc.getBillingMethod());
		if (plpc.getBillingMethod() == 5) {
			return;
		}
		final TaxGroup taxGroup = this.invoiceLineUtilityBean.getTaxGroup(custInvGen,
				this.invoiceEntities, invoiceHeader.getCustomer(), 2,
				plpc.getProduct().getID());
		ArrayList<WearerInventory> processedLossWearerInventories = new ArrayList<>();
		ArrayList<WearerInventory> processedLossWearerInventoriesR = new ArrayList<>();
		int oldlastLineNumber = 0;
		Customer customer = invoiceHeader.getCustomer();
		// A warning line is needed when the customer does not pay loss, the insurance loss warning
		// setting is 1, and the garment insurance is one of the four kinds that include loss.
		final boolean needsWarningOnLossLine = !customer.isChargeLossCharge() &&
				settingsAndModules.getInsuranceLossWarningSS()==1 && 
				(customer.getGarmentInsurance() == Customer.INSURANCE_LOSS ||
						customer.getGarmentInsurance() == Customer.INSURANCE_REPAIR_AND_LOSS ||
						customer.getGarmentInsurance() == Customer.INSURANCE_RESIDUALVALUE_AND_LOSS || 
						customer.getGarmentInsurance() == Customer.INSURANCE_REPAIR_AND_LOSS_AND_RESIDUALVALUE);
		// Compared with processOldProductListPerCustomer, this condition also admits customers who
		// need the insurance warning.
		if (customer.isChargeLossCharge() || hasModule(ABSModules.AUSCUSTOM) || needsWarningOnLossLine) {
			// The loop walks the old list directly, or its depreciation subset, which is removed
			// from the old list first.
			ArrayList wInvLinesDepreciation = oldWInvLines;
			if (customer.isDepreciationLossCharge() && plpc.getDepreciationLossScheme() != null) {
				wInvLinesDepreciation = (ArrayList) pdWearerInventory.
				getWearerInventoryToInvoiceDepreciationLoss(oldWInvLines,
						invoiceHeader.getEndDate(), plpc.getDepreciationLossScheme().getID(), plpc);
				oldWInvLines.removeAll(wInvLinesDepreciation);
			}
			if (wInvLinesDepreciation != null) {
				Iterator it = wInvLinesDepreciation.iterator();
				while (it.hasNext()) {
					WearerInventory wInv = (WearerInventory) it.next();
					// The quantity already charged is reloaded from storage before the remaining
					// quantity is tested.
					wInv.setLossChargedQty(
							this.pdWearerInventory.loadLossChargedQty(wInv.getID(),
									custInvGen.getSettingOrModule().getIntSystemSetting("CHARGELOSSUSINGSTAY")==1));
					// Same match and remaining-quantity test as in
					// processOldProductListPerCustomer: circulation minus charged loss minus
					// circInvCOG must be above zero.
					if (this.invoiceLineUtilityBean.lineBelongToPLPC(plpc, wInv.getProduct(),
							wInv.getSizeDefinition(), wInv.getFinishingMethod())
							&& wInv.getCircInventory() - wInv.getLossChargedQty() -
							wInv.getCircInvCOG() > 0) {
						long invoiceLineSubType = 33L;
						Date endDate = wInv.getWearerEmployment().getWearer().getDateInactive();
						final Date endDateWearerInv = wInv.getDateInActive();
						if (ABSDateUtils.compareSQLDates(endDate, plpc.getDateInactive()) < 0) {
							if (ABSDateUtils.compareSQLDates(endDateWearerInv, endDate) < 0) {
								endDate = endDateWearerInv;
							}
						} else {
							if (ABSDateUtils.compareSQLDates(endDateWearerInv, plpc.getDateInactive()) < 0) {
								endDate = endDateWearerInv;
							} else {
								endDate = plpc.getDateInactive();
							}
						}
						// One line per percentage of the inactive-wearer map, each with that
						// percentage's own quantity.
						if (wInv.getHashLossInactiveWearer() != null && wInv.getHashLossInactiveWearer().size() > 0) {
							Iterator itHash = wInv.getHashLossInactiveWearer().keySet().iterator();
							double percentage = 0.0;
							int qty = 0;
							while (itHash.hasNext()) {
								percentage = (Double) itHash.next();
								qty = (Integer) wInv.getHashLossInactiveWearer().get(percentage);
								InvoiceLineLossCharge_Garments ilLoss =  Main.getBean(InvoiceLineLossCharge_Garments.class);
								ilLoss.createDirectLossInvoiceLine(customer,
										plpc, wInv, qty, endDate,
										invoiceHeader, taxGroup, custSpecChargeAmounts, invoiceLineSubType, true, percentage);
							}
						} else if (wInv.getHashLossInactivePLPC() != null && wInv.getHashLossInactivePLPC().size() > 0) {
							// One line per percentage of the inactive-entry map, each billing the
							// full remaining quantity.
							Iterator itHash = wInv.getHashLossInactivePLPC().keySet().iterator();
							double percentage = 0.0;
							int qty = 0;
							while (itHash.hasNext()) {
								percentage = (Double) itHash.next();
								qty = (Integer) wInv.getHashLossInactivePLPC().get(percentage);
								InvoiceLineLossCharge_Garments ilLoss =  Main.getBean(InvoiceLineLossCharge_Garments.class);
								ilLoss.createDirectLossInvoiceLine(customer,
										plpc, wInv, wInv.getCircInventory() - wInv.getLossChargedQty() -
										wInv.getCircInvCOG(), endDate,
										invoiceHeader, taxGroup, custSpecChargeAmounts, invoiceLineSubType, true, percentage);
							}
						} else {
							InvoiceLineLossCharge_Garments ilLoss =  Main.getBean(InvoiceLineLossCharge_Garments.class);
							ilLoss.createDirectLossInvoiceLine(customer, plpc, wInv, wInv.getCircInventory() -
									wInv.getLossChargedQty() - wInv.getCircInvCOG(), endDate, invoiceHeader,
									taxGroup, custSpecChargeAmounts, invoiceLineSubType, false, 0.0);
						}

						// Same rule as above: an entry corrected before the invoice date keeps its
						// inventories in the lists.
						final boolean exitsSizeStarPLPCEndingInSamePeriod = plpc.getDateUtilCorrection() != null &&
								ABSDateUtils.compareSQLDates(plpc.getDateUtilCorrection(), invoiceHeader.getInvoiceDate()) <0;
						if (oldlastLineNumber != invoiceEntities.getLastLineNumber() &&
								!exitsSizeStarPLPCEndingInSamePeriod) {
							it.remove();
						}
						// Subtypes 33 to 35 go to the processed-loss list and 36 to the second
						// list. With the subtype fixed at 33 in this method, each handled
						// inventory lands in the first list.
						if (invoiceLineSubType == 33L || invoiceLineSubType == 34L || invoiceLineSubType == 35L) {
							processedLossWearerInventories.add(wInv);
						}
						if (invoiceLineSubType == 36L) {
							processedLossWearerInventoriesR.add(wInv);
						}
						//Remove old wearer inventories
						if (ABSDateUtils.compareSQLDates(plpc.getDateInactive(), invoiceHeader.getInvoiceDate()) < 0 &&
								ABSDateUtils.compareSQLDates(wInv.getDateInActive(), invoiceHeader.getInvoiceDate()) > 0 &&
								ABSDateUtils.compareSQLDates(wInv.getWearerEmployment().getWearer().getDateInactive(),
										invoiceHeader.getInvoiceDate()) > 0 &&
								oldWInvLines != null && oldWInvLines.contains(wInv)
								&& !exitsSizeStarPLPCEndingInSamePeriod) {
							oldWInvLines.remove(wInv);
						}
					}
				}
			}
		}
		// These are appended after the loop, so the processed collections gain this call's
		// inventories only once the whole list has been walked.
		this.invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventories().addAll(processedLossWearerInventories);
		this.invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventoriesR().addAll(processedLossWearerInventoriesR);
	}

	/**
	 * Adds one not-charged line per percentage key of the map, reusing the same input object each
	 * time. The quantity is the given value, or the map's value for that key when -999 is passed.
	 * Example: the map {0.5: 2, 0.25: 3} with -999 gives lines for 2 and 3; with 4 passed, each
	 * line bills 4.
	 */
	private void completeNotChargedInvoiceLineAndAddToEntities(final DTONotChargedInvoiceLineInput notChargedInvoiceLineInput,
			final Map<Double, Integer> percentageAndQtyHash, int quantity) {
		Iterator itHash = percentageAndQtyHash.keySet().iterator();
		//For each percentage
		while (itHash.hasNext()) {
			double percentage =  (Double) itHash.next();
			// -999 means the quantity is taken from the hash
			int qty = quantity != -999 ? quantity : percentageAndQtyHash.get(percentage);
			// A quantity of zero or less stops the whole loop, so any later percentages get no
			// line.
			if (qty <= 0) {
				return;
			}
			final double price = InvoiceLineLossCharge_Garments.getCurrentPrice(notChargedInvoiceLineInput.getPlpc(),
					notChargedInvoiceLineInput.isUseDepreciation(), percentage);
			final double amount = calculateRoundAmount(notChargedInvoiceLineInput.getInvoiceHeader(),
					notChargedInvoiceLineInput.getPlpc().getFinishingMethod(), price,
					0.0, qty);
			// The price takes the depreciation flag and percentage from the input, and the amount
			// is the rounded product of price and quantity.
			notChargedInvoiceLineInput.setBillQuantity(qty).setPrice(price).setAmount(amount);
			this.invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection()
					.add(createNotChargedInvoiceLine(notChargedInvoiceLineInput));
		}
	}

	/**
	 * Records not-charged lines, with reason 2, for a garment entry covered by image care. It acts
	 * only on the first billing date and only when line type 11 is defined.
	 */
	private void createNotChargedLossInvoiceLineForGarmentImageCare(final InvoiceHeader invoiceHeader,
			final ProductListPerCustomer plpc, final ArrayList<WearerInventory> wearerInventories,
			final ArrayList<WearerInventory> oldWInvLines) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		if (plpc.getProduct().getTypeOfMerchandise() == 2
				&& isInvoiceLineTypeDefined(11)
				&& isPLPCLossImageCareProtected(plpc)
				&& plpc.isFirstBilledOnDate(invoiceHeader.getInvoiceDate())) {
			// When a depreciation scheme applies, the depreciation subset derived from the old
			// list replaces the loss list and is removed from the old list. Both lists are then
			// written as not-charged lines.
			ArrayList<WearerInventory> wInvLinesDepreciation = wearerInventories;
			if (customer.isDepreciationLossCharge() && plpc.getDepreciationLossScheme() != null) {
				wInvLinesDepreciation = (ArrayList) pdWearerInventory.
						getWearerInventoryToInvoiceDepreciationLoss(oldWInvLines,
								invoiceHeader.getEndDate(), plpc.getDepreciationLossScheme().getID(), plpc);
				oldWInvLines.removeAll(wInvLinesDepreciation);
			}
			createNotChargeLossInvoiceLineForGarments(invoiceHeader, plpc, wInvLinesDepreciation, 2);
			createNotChargeLossInvoiceLineForGarments(invoiceHeader, plpc, oldWInvLines, 2);
		}
	}

	/**
	 * Writes not-charged loss lines with subtype 33 for each matching inventory that has a
	 * positive remaining quantity. This method does not reload the charged quantity, so it uses
	 * whatever value the inventory already holds.
	 */
	private void createNotChargeLossInvoiceLineForGarments(final InvoiceHeader invoiceHeader, final ProductListPerCustomer plpc, final ArrayList<WearerInventory> wInvLinesDepreciation, int reason) throws ServerArchipelException {
		for (WearerInventory wInv : wInvLinesDepreciation) {
			DTONotChargedInvoiceLineInput notChargedInvoiceLineInput = new DTONotChargedInvoiceLineInput();
			notChargedInvoiceLineInput.setPlpc(plpc).
					setWearerInventory(wInv).
					setInvoiceHeader(invoiceHeader).
					setInvoiceLineType(this.invoiceEntities.getInvoiceLineTypes().get(9).getID()).
					setInvoiceLineSubType(33L).
					setUseDepreciation(true).
					setNoChargeReason(reason);
			// Remaining quantity is circulation minus charged loss minus circInvCOG. An inventory
			// that fails this test or does not match the entry gets no line.
			if (this.invoiceLineUtilityBean.lineBelongToPLPC(plpc, wInv.getProduct(),
					wInv.getSizeDefinition(), wInv.getFinishingMethod())
					&& wInv.getCircInventory() - wInv.getLossChargedQty() -
					wInv.getCircInvCOG() > 0) {
				// With an inactive-wearer map, each percentage keeps its own quantity. With an
				// inactive-entry map, every percentage bills the full remaining quantity.
				if (wInv.getHashLossInactiveWearer() != null && wInv.getHashLossInactiveWearer().size() > 0) {
					completeNotChargedInvoiceLineAndAddToEntities(notChargedInvoiceLineInput, wInv.getHashLossInactiveWearer(), -999);
				} else if (wInv.getHashLossInactivePLPC() != null && wInv.getHashLossInactivePLPC().size() > 0) {
					completeNotChargedInvoiceLineAndAddToEntities(notChargedInvoiceLineInput, wInv.getHashLossInactivePLPC(),
							wInv.getCircInventory() - wInv.getLossChargedQty() - wInv.getCircInvCOG());
				} else {
					// Without a percentage map, the price is taken without depreciation or a
					// percentage, even though the input flag was set to use depreciation.
					int qty = wInv.getCircInventory() -
							wInv.getLossChargedQty() - wInv.getCircInvCOG();
					if (qty <= 0) {
						return;
					}
					final double price = InvoiceLineLossCharge_Garments.getCurrentPrice(notChargedInvoiceLineInput.getPlpc(),
							false, 0.0);
					final double amount = calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price,
							0.0, qty);
					notChargedInvoiceLineInput.setBillQuantity(qty).setPrice(price).setAmount(amount);
					this.invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection()
							.add(createNotChargedInvoiceLine(notChargedInvoiceLineInput));
				}

			}
		}
	}

	/**
	 * Records one not-charged line, with reason 2, for a non-garment entry covered by image care.
	 * It needs a positive remaining quantity, line type 11 to be defined, and the first billing
	 * date.
	 */
	private void createNotChargedLossInvoiceLineForNonGarmentImageCare(final InvoiceHeader invoiceHeader,
			final ProductListPerCustomer plpc) throws ServerArchipelException {
		// Example: 8 in circulation and 3 returned give a bill quantity of 5.
		if ((plpc.getInventoryInCirc()-plpc.getQuantityReturned()) > 0 && plpc.getProduct().getTypeOfMerchandise()==1 && isInvoiceLineTypeDefined(11)
				&& isPLPCLossImageCareProtected(plpc)
				&& plpc.isFirstBilledOnDate(invoiceHeader.getInvoiceDate())) {
			final double price = InvoiceLineLossCharge_Garments.getCurrentPrice(plpc, false, 0.0);
			final double amount = calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price,
					0.0, plpc.getInventoryInCirc()-plpc.getQuantityReturned());
			DTONotChargedInvoiceLineInput notChargedInvoiceLineInput = new DTONotChargedInvoiceLineInput();
			notChargedInvoiceLineInput.setPlpc(plpc).
					setInvoiceHeader(invoiceHeader).
					setInvoiceLineType(this.invoiceEntities.getInvoiceLineTypes().get(9).getID()).
					setInvoiceLineSubType(33L).
					setNoChargeReason(2).
					setBillQuantity(plpc.getInventoryInCirc()-plpc.getQuantityReturned()).
					setPrice(price).
					setAmount(amount);
			this.invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection()
					.add(createNotChargedInvoiceLine(notChargedInvoiceLineInput));
		}
	}

	/**
	 * Records not-charged lines for a garment entry only when neither the customer's loss
	 * settings, image care nor loss insurance cover it. The no-charge reason comes from the
	 * customer.
	 */
	private void createCustomerNotChargedLossInvoiceLineForGarment(final InvoiceHeader invoiceHeader,
			final ProductListPerCustomer plpc, final ArrayList<WearerInventory> wearerInventories,
			final ArrayList<WearerInventory> oldWInvLines) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		if (plpc.getProduct().getTypeOfMerchandise() == 2
				&& isInvoiceLineTypeDefined(11)
				&& !isPLPCLossCustomerORImageCareProtected(plpc, customer)
				&& plpc.isFirstBilledOnDate(invoiceHeader.getInvoiceDate())) {
			ArrayList<WearerInventory> wInvLinesDepreciation = wearerInventories;
			if (customer.isDepreciationLossCharge() && plpc.getDepreciationLossScheme() != null) {
				wInvLinesDepreciation = (ArrayList) pdWearerInventory.
						getWearerInventoryToInvoiceDepreciationLoss(oldWInvLines,
								invoiceHeader.getEndDate(), plpc.getDepreciationLossScheme().getID(), plpc);
				oldWInvLines.removeAll(wInvLinesDepreciation);
			}
			// The reason is looked up again for each of the two lists, once for the loss list or
			// depreciation subset and once for the remaining old list.
			createNotChargeLossInvoiceLineForGarments(invoiceHeader, plpc, wInvLinesDepreciation, getNoChargeReasonForCustomer(invoiceHeader));
			createNotChargeLossInvoiceLineForGarments(invoiceHeader, plpc, oldWInvLines, getNoChargeReasonForCustomer(invoiceHeader));
		}
	}

	/**
	 * Non-garment counterpart of the customer not-charged line: a single line for the remaining
	 * quantity, written only when none of the covers in isPLPCLossCustomerORImageCareProtected
	 * apply.
	 */
	private void createCustomerNotChargedLossInvoiceLineForNonGarment(final InvoiceHeader invoiceHeader,
			final ProductListPerCustomer plpc) throws ServerArchipelException {
		if ((plpc.getInventoryInCirc()-plpc.getQuantityReturned()) > 0
				&& plpc.getProduct().getTypeOfMerchandise()==1
				&& isInvoiceLineTypeDefined(11)
				&& !isPLPCLossCustomerORImageCareProtected(plpc, invoiceHeader.getCustomer())
				&& plpc.isFirstBilledOnDate(invoiceHeader.getInvoiceDate())) {
			final double price = InvoiceLineLossCharge_Garments.getCurrentPrice(plpc, false, 0.0);
			final double amount = calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price,
					0.0, plpc.getInventoryInCirc()-plpc.getQuantityReturned());
			DTONotChargedInvoiceLineInput notChargedInvoiceLineInput = new DTONotChargedInvoiceLineInput();
			notChargedInvoiceLineInput.setPlpc(plpc).
					setInvoiceHeader(invoiceHeader).
					setInvoiceLineType(this.invoiceEntities.getInvoiceLineTypes().get(9).getID()).
					setInvoiceLineSubType(33L).
					setNoChargeReason(getNoChargeReasonForCustomer(invoiceHeader)).
					setBillQuantity(plpc.getInventoryInCirc()-plpc.getQuantityReturned()).
					setPrice(price).
					setAmount(amount);
			this.invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection()
					.add(createNotChargedInvoiceLine(notChargedInvoiceLineInput));
		}
	}

	/**
	 * True when the customer pays loss for this merchandise type, when the image-care code is 2,
	 * 3, 6 or 7, or when the garment insurance includes loss. Unlike isPLPCLossImageCareProtected,
	 * it does not check the IMAGECARE module.
	 */
	private boolean isPLPCLossCustomerORImageCareProtected(final ProductListPerCustomer plpc, final Customer customer) {
		return (plpc.getProduct().getTypeOfMerchandise() == 2
				&& customer.isChargeLossCharge())
				|| (plpc.getProduct().getTypeOfMerchandise() == 1
				&& customer.getCustomerGeneral().isNonGarmentChargeLossCharge())
				|| plpc.getImageCare() == 2
				|| plpc.getImageCare() == 3
				|| plpc.getImageCare() == 7
				|| plpc.getImageCare() == 6
				|| customer.getGarmentInsurance() == Customer.INSURANCE_LOSS
				|| customer.getGarmentInsurance() == Customer.INSURANCE_REPAIR_AND_LOSS
				|| customer.getGarmentInsurance() == Customer.INSURANCE_RESIDUALVALUE_AND_LOSS
				|| customer.getGarmentInsurance() == Customer.INSURANCE_REPAIR_AND_LOSS_AND_RESIDUALVALUE;
	}

	/**
	 * True only when the IMAGECARE module is on and the entry's image-care code is 2, 3, 6 or 7.
	 */
	private boolean isPLPCLossImageCareProtected(final ProductListPerCustomer plpc) {
		return hasModule(ABSModules.IMAGECARE) && (plpc.getImageCare() == 2 ||
				plpc.getImageCare() == 3 ||
				plpc.getImageCare() == 7 ||
				plpc.getImageCare() == 6);
	}
}
