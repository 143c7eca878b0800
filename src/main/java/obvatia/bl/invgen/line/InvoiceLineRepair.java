/*
 * Builds the customer's invoice lines of type 6 from repair history records, in two modes. In
 * direct mode, records are taken in list order and priced one by one. Each record is kept billable
 * (status 0) or set to status 3, and consecutive billable records that share wearer employment,
 * item product, size, finishing method, repair type category and processing business unit are
 * merged into one charged product line, or into a not-charged line when image care covers them.
 * Periodical mode buckets the records by subtype key and prices them. It feeds the cost centre
 * report, cost centre invoice and activity aggregators, then writes one line per bucket or one per
 * cost centre. Both modes change price, amount and status on the shared RepairHistory objects, and
 * periodical mode hands the changed collection back through setRepairLines.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.GenericRepairPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.RepairHistory;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
* Generates the invoice lines of type repair.
*/

@Service
@Scope("prototype")
public class InvoiceLineRepair extends AbstractInvoiceLineGenerator {
	
	/**
	 * Used by createRepairLine to load the wearer of a group; any exception during that load
	 * switches to the WearerEmploymentLink fallback.
	 */
	IPDWearerEmployment pdWearerEmployment;
	
	/**
	 * The 6 passed to the base class is the same invoice line type that both generators check and
	 * use for price list lookups.
	 */
	InvoiceLineRepair() {
		super(6, 0);
	}

	/**
	 * Does nothing when type 6 is not defined for the customer or the REPAIRLINES collection is
	 * null. When the DIRECTINVHANDLINGCHARGES check says to skip, it only logs a warning and
	 * leaves every record untouched.
	 */
	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		
		if (! this.custInvGen.isInvoiceLineTypeDefined(6))
			return;
		
		// The initial collection must really be an ArrayList, otherwise this cast throws.
		ArrayList<RepairHistory> repairLines = (ArrayList<RepairHistory>) custInvGen.getInitialCollection(CustomerCollection.REPAIRLINES);
		if (repairLines != null) {
			if( this.invoiceEntities.isSkipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES() ) {
				//in case plant setting DIRECTINVHANDLINGCHARGES = 2 bill repair lines only on a cust. billing day
				custInvGen.writeWarningLOG("\t\tCustomer " + invoiceHeader.getCustomer() + ":  has no linen billing day. No REPAIR lines will be created!");
			}
			else {
				createRepairInvoiceLines(invoiceHeader, repairLines);
			}
		}

	}
	
	/**
	 * This method creates Repair Invoice Lines
	 * 
	 * Repair lines are grouped per wearer employment, product, size, finishing method,
	 * repair type category and processing business unit.
	 */
	private void createRepairInvoiceLines(InvoiceHeader invoiceHeader, ArrayList repairLines) throws ServerArchipelException {
		List<PriceListPerCustomer> repairPriceLists;		
		ArrayList specialCharges;
		
		custInvGen.writeDebugMessage(2, "Create REPAIR lines");
	
		if(repairLines == null || repairLines.isEmpty())
			return;
		
		// Direct mode selects price lists active on the invoice date, but later looks up each
		// price with the header's end date.
		repairPriceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), 6, invoiceHeader.getInvoiceDate(), PriceListPerCustomer.class);
		
		// Special charges for this line type are read from a per-customer map keyed by line type;
		// the result is null when the map has no entry for it.
		specialCharges = (ArrayList) invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer()).get(this.invoiceLineType);
		// The first record seeds the previous-group keys, so it never triggers a flush of an empty
		// group; the repair type must not be null here or at any later category read.
		RepairHistory rh1 = (RepairHistory) repairLines.get(0);
		
		/*initialize the data of first repair line*/
		WearerEmployment lastWEmp = rh1.getWearerEmployment();
		Product lastProduct = rh1.getUniqueItem() == null ? null : rh1.getUniqueItem().getProduct();
		SizeDefinition lastSize = rh1.getUniqueItem() == null ? null : rh1.getUniqueItem().getSizeDefinition();
		FinishingMethod lastFM = rh1.getUniqueItem() == null ? null : rh1.getUniqueItem().getFinishingMethod();
		int lastRepairTypeCategory = rh1.getRepairType().getCategory();

		int billQty = 0;
		double amount = 0;
		RepairHistory rh = null;
		GenericRepairPrice currentPrice;
		// Billable records of the group being built; if no charged line comes out of the group,
		// they are all set to status 3.
		ArrayList lastRHs = new ArrayList();
		HashMap<SpecialCharge, Double> custSpecChargeAmounts = invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer());
		// With variable services the records are split into keys "0" to "5" and the loop visits
		// indices 0 to 10, so empty indices are skipped; without them every record sits under "0"
		// and there is one pass.
		int subtypes = 1;
		Hashtable repairLinesPerSubtypes = new Hashtable();
		
		// Split in sub types if Variable Services are active
		if (settingsAndModules.isModuleVariableServices()) {
			subtypes = 11;
			splitRepairLinesPerSubtypes(repairLines, repairLinesPerSubtypes);
		}
		else {
			subtypes = 1;
			repairLinesPerSubtypes.put(String.valueOf(0), repairLines);
		}
		BusinessUnit processBU = null;
		Customer customer = invoiceHeader.getCustomer();
		// Customer-level switch for the per-record budget protection check further down; it still
		// needs the distribution point and product list entry to cover garment repair.
		boolean excludeBudgetProtection = settingsAndModules.isModuleBudgetProtection()
											&& customer.getCustomerBudgetProtection() != null
											&& customer.getCustomerBudgetProtection().isGarmentRepair();
		// Group state (previous keys, processBU, billQty, amount, lastRHs) is declared outside
		// this loop. processBU and the previous keys carry into the next subtype; the totals are
		// reset after a subtype only when variable services are active.
		for(int i=0; i<subtypes; i++) {
			ArrayList repairLinesPerSubType = (ArrayList) repairLinesPerSubtypes.get(String.valueOf(i));
			if (repairLinesPerSubType == null || repairLinesPerSubType.size() < 1)
				continue;
			
			for (Iterator it = repairLinesPerSubType.iterator(); it.hasNext(); ) {
				rh = (RepairHistory) it.next();
				// A change of processing business unit closes the current group under the old unit
				// id even if the other keys match. The previous keys are kept, so the
				// rhTypeChanged check below still runs for this record.
				if (processBU == null)
					processBU = rh.getBusinessUnit();
				else if (processBU.getID() != rh.getBusinessUnit().getID()) {
					if (billQty > 0) {
						// createRepairLine takes a new line number only when it adds a charged
						// line. An unchanged counter means it returned early (billing day skip or
						// not-charged image care line), so the group's records get status 3.
						int prevLastLineNumber = invoiceEntities.getLastLineNumber();					
						createRepairLine(invoiceHeader, lastWEmp, lastProduct, lastSize, lastFM, billQty, amount, specialCharges, custSpecChargeAmounts,
						 				i, processBU.getID(), lastRepairTypeCategory);
						//if the last repair line is created then update status else do not
						if(prevLastLineNumber == invoiceEntities.getLastLineNumber()) {
							setStatusForLastRHLines(lastRHs, 3);							
						}
					}
					
					processBU = rh.getBusinessUnit();
					billQty = 0;
					amount = 0;
					lastRHs.clear();
				}
								
				custInvGen.writeDebugMessage(5, "wemp=" + (rh.getWearerEmployment() == null ? 0 : rh.getWearerEmployment().getID())
												+ ", product=" + (rh.getUniqueItem() == null || rh.getUniqueItem().getProduct() == null ? 0 : rh.getUniqueItem().getProduct().getID())
												+ ", size=" + (rh.getUniqueItem() == null || rh.getUniqueItem().getSizeDefinition() == null ? 0 : rh.getUniqueItem().getSizeDefinition().getID())
												+ ", finMeth=" + (rh.getUniqueItem() == null || rh.getUniqueItem().getFinishingMethod() == null ? 0 : rh.getUniqueItem().getFinishingMethod().getID())
												+ ", status=" + rh.getStatus());
				
				// A change in any grouping key flushes the open group, then starts a new one from
				// this record with zero totals.
				if (rhTypeChanged(rh, lastWEmp, lastProduct, lastSize, lastFM, lastRepairTypeCategory)) {
					//new repair item, new wearer, ...
					if (billQty > 0) {
						int prevLastLineNumber = invoiceEntities.getLastLineNumber();
						createRepairLine(invoiceHeader, lastWEmp, lastProduct, lastSize, lastFM, billQty, amount, specialCharges, custSpecChargeAmounts,
													i, processBU.getID(), lastRepairTypeCategory);
						//if the last repair line is created the update status else do not
						if(prevLastLineNumber == invoiceEntities.getLastLineNumber()) {
							setStatusForLastRHLines(lastRHs, 3);
						}
					}
					lastWEmp = rh.getWearerEmployment();
					lastProduct = rh.getUniqueItem() == null ? null : rh.getUniqueItem().getProduct();
					lastSize = rh.getUniqueItem() == null ? null : rh.getUniqueItem().getSizeDefinition();
					lastFM = rh.getUniqueItem() == null ? null : rh.getUniqueItem().getFinishingMethod();
					lastRepairTypeCategory = rh.getRepairType().getCategory();
					billQty = 0;
					amount = 0;
					lastRHs.clear();
				}
				
					// When no price is found, unit price and price per minute are set to -999 and
					// the amount to 0. Example: quantity 2, unit price 5.00, price per minute 0.50
					// and 10 minutes give 2 * (5.00 + 0.50 * 10) = 20.00, rounded to the
					// currency's invoice decimals.
					currentPrice = pdPrices.findRepairPrice(repairPriceLists, rh.getRepairType(), invoiceHeader.getCustomer(), invoiceHeader.getEndDate());
					rh.setPricePerMinute(currentPrice == null ? -999 : currentPrice.getPricePerMinute());
					rh.setUnitPrice(currentPrice == null ? -999 : currentPrice.getPrice());

					rh.setAmount(currentPrice == null ? 0 : 
												ABSNumberUtils.round(rh.getQuantity() * (rh.getUnitPrice() + rh.getPricePerMinute()*rh.getMinutes()), invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
						
					custInvGen.writeDebugMessage(3, "PRICE PER MINUTE=" + rh.getPricePerMinute() + ", PER UNIT="+rh.getUnitPrice() + ", MINUTES=" + rh.getMinutes());
					
					// At this point the previous-group product, size and finishing method equal
					// this record's own item, because they were just updated on any change; so the
					// product list entry looked up is the record's own.
					boolean excludeBP = false;	//budget protection
					if (excludeBudgetProtection && lastProduct != null && lastSize != null && lastFM != null) {
						ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), customer.getID(),
								lastProduct.getID(), lastSize.getID(), lastFM.getID(),
								-1, false, true);
						
						if (rh.getDistributionPoint() != null
								&& rh.getDistributionPoint().getDistribPointBgProtection() != null
								&& rh.getDistributionPoint().getDistribPointBgProtection().isGarmentRepair()
								&& plpc != null && plpc.getPlpcBudgetProtection() != null && plpc.getPlpcBudgetProtection().isGarmentRepair())
							excludeBP = true;
					}
					
					// Records already at status 3 stay excluded. Otherwise a budget-protected
					// record is excluded. A category 1 repair on a customer-owned item is kept
					// only when getChargeRepairCog() is 2, and other category 1 repairs are kept
					// only when charge repairs equals CHARGEREPAIR_REPAIR_CHARGE. Every other
					// category is kept only when the customer's variable services setting is
					// VAR_SERV_ALLOW_AND_CHARGE.
					if( rh.getStatus() != 3) {
						if( excludeBP ) {
							rh.setStatus(3);	//exclude from regular processing
						}
						else if (rh.getRepairType().getCategory() == 1) {	// repair
							if (rh.getUniqueItem() != null && rh.getUniqueItem().isCustomerOwned()) {
					    		if( invoiceHeader.getCustomer().getChargeRepairCog() != 2)
					    			rh.setStatus(3);
							}
							else if( invoiceHeader.getCustomer().getChargeRepairs() != Customer.CHARGEREPAIR_REPAIR_CHARGE)
								rh.setStatus(3);
						}
						else {	//additional service or modification
							if( invoiceHeader.getCustomer().getVariableServices() != Customer.VAR_SERV_ALLOW_AND_CHARGE)
								rh.setStatus(3);
						}
					}
					
					// Only status 0 counts toward the group; records with any other status are
					// priced but neither summed nor marked again.
					if( rh.getStatus() == 0) {
						amount += rh.getAmount();
						billQty += rh.getQuantity();
						lastRHs.add(rh);
					}
			}
			
			// Closing flush for the subtype, with the same status 3 rule when no charged line was
			// added.
			if (billQty > 0) {
				int prevlastLineNumber = invoiceEntities.getLastLineNumber();
				createRepairLine(invoiceHeader, lastWEmp, lastProduct, lastSize, lastFM, billQty, amount, specialCharges, custSpecChargeAmounts,
								i, processBU.getID(), lastRepairTypeCategory);
				//if the last repair line is created then update status else do not
				if(prevlastLineNumber == invoiceEntities.getLastLineNumber()) {
					setStatusForLastRHLines(lastRHs, 3);
				}
				
				if(settingsAndModules.isModuleVariableServices()) {
					billQty = 0;
					amount = 0;
					lastRHs.clear();
				}
			}
		}
	}
	 	
	/**
	 * Completes one group: loads the wearer, finishes product, size and finishing method
	 * descriptions in the customer's language, and finds the product list entry. It then adds
	 * nothing (billing day skip), a not-charged line (image care), or a charged product line with
	 * special charges and the next line number.
	 */
	private void createRepairLine(InvoiceHeader invoiceHeader, WearerEmployment wemp, Product product, SizeDefinition sizeDef, FinishingMethod finMeth, int billQty, double amount,
													ArrayList specialCharges, HashMap<SpecialCharge, Double> custSpecChargeAmounts, int invoiceLineSubtype, long processBU_ID, int lastRepairTypeCategory) throws ServerArchipelException {
		if( wemp != null) {			
			try {
				this.pdWearerEmployment.loadRelatedInfo(wemp);
			}
			catch(Exception e) {
				// Fallback when loading the wearer employment fails: a fresh Wearer is filled with
				// only the number and name read through WearerEmploymentLink.
				WearerEmploymentLink wempL = new WearerEmploymentLink(wemp.getID());
				this.pdWearerEmploymentLink.loadInfo(wempL);
				wemp.setWearer(new Wearer());
				wemp.getWearer().setWearerNumber(wempL.getWearerNumber());
				wemp.getWearer().setFullName(wempL.getWearerName());	
			}
		}
		
		Customer customer = invoiceHeader.getCustomer();
		if( product != null) {
			this.invoiceEntities.getProductFromList(product);
			invoiceLineUtilityBean.updateStrDescription(product, customer.getLanguage(), invoiceEntities);
		}

		if( sizeDef != null) {
			this.invoiceEntities.getSizeDefinitionFromList(sizeDef);
			invoiceLineUtilityBean.updateStrDescription(sizeDef, customer.getLanguage(), invoiceEntities);
		}
		if( finMeth != null) {
			this.invoiceEntities.getFinishingMethodFromList(finMeth);
			invoiceLineUtilityBean.updateStrDescription(finMeth, customer.getLanguage(), invoiceEntities);
			// Changes the finishing method object taken from the repair record's item, so anything
			// else holding that instance sees factor 1 afterwards.
			finMeth.setPriceFactor(1);
		}
				
		ProductListPerCustomer plpc = null;
		if( product != null && sizeDef != null && finMeth != null ) {
			// A product list entry is looked up only when product, size and finishing method are
			// all known; otherwise plpc stays null and image care cannot apply.
			plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), customer.getID(), product.getID(), sizeDef.getID(), finMeth.getID());			
		}
		
		//in case plant setting DIRECTINVHANDLINGCHARGES = 2 bill repair lines only on a cust. PLPC billing day
		boolean skipRepairLinesAccordingToDIRECTINVHANDLINGCHARGES = calculateSkipRepairLinesAccordingToDirectInvHandlingCharges(invoiceHeader, product, sizeDef, customer,
				plpc);
			
		//check PLPC.imageCare whether it includes repair
		boolean hasImageCareForRepair = calculatePLPCHasImageCareForRepair(plpc);
				
		// modification charges are billed even when image care covers repairs
		boolean isModificationCharge = lastRepairTypeCategory == 3;
		
		// Budget protection applies only when the module is on and the customer, the product list
		// entry and the wearer employment's distribution point all flag garment repair; a null
		// wearer employment makes it false.
		boolean hasBudgetProtectionForRepair =  (settingsAndModules.isModuleBudgetProtection() && 
				customer.getCustomerBudgetProtection() != null &&
				customer.getCustomerBudgetProtection().isGarmentRepair() &&
				plpc != null &&
				plpc.getPlpcBudgetProtection() != null &&
				plpc.getPlpcBudgetProtection().isGarmentRepair() &&
				wemp != null &&
				wemp.getDistributionPoint().getDistribPointBgProtection() != null &&
				wemp.getDistributionPoint().getDistribPointBgProtection().isGarmentRepair()) ? true : false; //if Customer, Product and 'WEARER EMPLOYMENT has budget protection
				
		boolean hasImageCare = settingsAndModules.isModuleImageCare();

		double roundedAmount = ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
		
		// Image care replaces the charge only when the module is on, the entry's mode covers
		// repair, the group is not category 3, and either the budget protection module is off or
		// budget protection applies. Example: budget protection module on but
		// hasBudgetProtectionForRepair false gives a charged line.
		if (skipRepairLinesAccordingToDIRECTINVHANDLINGCHARGES || (
				hasImageCare && plpc != null && hasImageCareForRepair && !isModificationCharge && !(settingsAndModules.isModuleBudgetProtection() && !hasBudgetProtectionForRepair)
			)) {
			
				// On a billing day skip no line of any kind is added; the caller then marks the
				// group's records as status 3 because the line number did not move.
				if (!skipRepairLinesAccordingToDIRECTINVHANDLINGCHARGES)
					createNotChargedInvoiceLineForRepair(wemp, billQty, roundedAmount, invoiceLineSubtype, plpc, sizeDef, isModificationCharge);
				
				return;		//no need to continue since imageCare is applicable
			}
			
			// The tax group is resolved with 2 and the product id; a group without a product gets
			// no tax group.
			TaxGroup taxGroup = product == null ? null : invoiceLineUtilityBean.getTaxGroup(this.custInvGen, this.invoiceEntities, customer, 2, product.getID());
			
			this.custInvGen.writeDebugMessage(4, "Create line billQty=" + billQty + ", amount=" + amount);
			
			// Custom code, description and billing method come from the product list entry when
			// one exists. The special charges passed in are merged with the customer's own charges
			// for type 6, and the amount is then overwritten with the rounded group total.
			InvoiceLineProduct ilp = createProductInvoiceLineUS(invoiceHeader, product, sizeDef, finMeth,
					plpc != null ? plpc.getCustomCode() : null,
					plpc != null ? plpc.getCustomDescription() : null,
					plpc != null ? plpc.getBillingMethod() : 0,
					0, 0, 0, 0, billQty, 0, true, taxGroup, 
					PersistentObject.union(specialCharges, (List) this.invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(6)), 
					custSpecChargeAmounts, 0, false, processBU_ID, plpc, true);
			ilp.setWearerEmployment(wemp);
			ilp.setAmount(roundedAmount);
			
			//look the bean up when it has not been injected
			if (this.invoiceLineUtilityBean == null) {		
				this.invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
			}
			this.invoiceLineUtilityBean.addSpecialChargesToInvLine(ilp, specialCharges, custSpecChargeAmounts, custInvGen.getSettingOrModule().isSettlementActive());
			
			// Taking the line number here is what lets the caller tell a charged line from an
			// early return.
			ilp.setLineNumber(this.invoiceEntities.getAndIncrementLastLineNumber());
			ilp.setInvoiceLineSubType(invoiceLineSubtype);
			invoiceHeader.getInvoiceLines().add(ilp);
		}
	
	/**
	 * True only for image care modes 1, 3, 5 and 7; any other mode, or a null entry, gives false.
	 */
	private boolean calculatePLPCHasImageCareForRepair(ProductListPerCustomer plpc) {
		boolean hasImageCareForRepair = false;
		// image care modes that include repair
		if (plpc != null)
		hasImageCareForRepair = plpc.getImageCare() ==  1
														|| plpc.getImageCare() ==  3
														|| plpc.getImageCare() ==  5
														|| plpc.getImageCare() ==  7;
		return hasImageCareForRepair;
	}

	/**
	 * Adds a zero-price not-charged line with no-charge reason 2 whose amount is what the group
	 * would have cost. With coverage already true, the third condition reduces to the group not
	 * being category 3.
	 */
	private void createNotChargedInvoiceLineForRepair(WearerEmployment wemp, int billQty, double amount, int invoiceLineSubtype, ProductListPerCustomer plpc, SizeDefinition sizeDef, boolean isModificationCharge) throws ServerArchipelException {
		//create not charged invoice line
				if (settingsAndModules.isModuleImageCare()
						&& calculatePLPCHasImageCareForRepair(plpc)
						&& (!isModificationCharge || !calculatePLPCHasImageCareForRepair(plpc))) {
					DTONotChargedInvoiceLineInput notChargedInvoiceLineInput = new DTONotChargedInvoiceLineInput();
					WearerInventory dummyWearerInventory = new WearerInventory();
					
					// Placeholder inventory carrying only the wearer employment id and size id,
					// each -1 when the object is null.
					dummyWearerInventory.setWearerEmployment(new WearerEmployment(Optional.ofNullable(wemp).map(we -> we.getID()).orElse(-1l)));
					dummyWearerInventory.setSizeDefinition(new SizeDefinition(Optional.ofNullable(sizeDef).map(sd -> sd.getID()).orElse(-1l)));
					
					notChargedInvoiceLineInput.setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(6).getID())
					.setInvoiceLineSubType(invoiceLineSubtype)
					.setNoChargeReason(2)
					.setPlpc(plpc)
					.setWearerInventory(dummyWearerInventory)
					.setBillQuantity(billQty)
					.setPrice(0)
					.setAmount(amount);
					// The not-charged line goes into the processed entities' collection, not into
					// the invoice header's lines.
					invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedLossInvoiceLine(notChargedInvoiceLineInput));
					}
	}
	
	/**
	 * Only with US delivery days and DIRECTINVHANDLINGCHARGES set to 2 can this return true. It
	 * then checks the product list entry's billing day when an entry exists, otherwise the
	 * customer's linen billing day on the invoice date.
	 */
	private boolean calculateSkipRepairLinesAccordingToDirectInvHandlingCharges(InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDef, Customer customer,
			ProductListPerCustomer plpc) {
		boolean skipRepairLinesAccordingToDIRECTINVHANDLINGCHARGES = false;
		int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
		if( settingsAndModules.isDeliveryDaysUS() && directInvoiceHandlingCharges == 2) {
			if( plpc != null ) {
				if( ! plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())) {
					// A non-null entry is only ever looked up when product and size are both
					// present, so their codes can be read in this warning.
					custInvGen.writeWarningLOG("\t\tCustomer " + invoiceHeader.getCustomer() + ": Product list per customer has no billing day: Product " + product.getCode()+", Size " + sizeDef.getCode());
					skipRepairLinesAccordingToDIRECTINVHANDLINGCHARGES = true;
				}
			}
			else if( ! customer.isBilledLinenOnDate(invoiceHeader.getInvoiceDate())) {
				custInvGen.writeWarningLOG("\t\tCustomer " + invoiceHeader.getCustomer() + ":  has no linen billing day: ");
				skipRepairLinesAccordingToDIRECTINVHANDLINGCHARGES = true;
			}
		}
		return skipRepairLinesAccordingToDIRECTINVHANDLINGCHARGES;
	}
	
	/**
	 * This method splits the repair lines per subtype, based on repair type category and customer ownership
	 * @param repairLines
	 * @param repairLinesPerSubtypes
	 */
	protected void splitRepairLinesPerSubtypes(ArrayList repairLines, Hashtable repairLinesPerSubtypes) {
		Iterator it = repairLines.iterator();
		while (it.hasNext()) {
			RepairHistory rh = (RepairHistory) it.next();
			int subtype = 0;
			// Ownership is taken from the unique item when the record has one, otherwise from the
			// record's own flag.
			if ((rh.getUniqueItem() == null && ! rh.isCustomerOwned()) 
					|| (rh.getUniqueItem() != null && ! rh.getUniqueItem().isCustomerOwned())) {
				switch(rh.getRepairType().getCategory()) {
					case 1:
						subtype = 0;
					break; 
					case 2:
						subtype = 2;
					break; 
					case 3:
						subtype = 4;
					break; 
				}
			}
			else {	//customer owned
				switch(rh.getRepairType().getCategory()) {
					case 1:
						subtype = 1;
					break; 
					case 2:
						subtype = 3;
					break; 
					case 3:
						subtype = 5;
					break; 
				}
			}
			
			// Buckets are created on first use under the subtype as a string, matching the
			// String.valueOf lookups in the callers.
			if (repairLinesPerSubtypes.get(String.valueOf(subtype)) == null) {
				repairLinesPerSubtypes.put(String.valueOf(subtype), new ArrayList());
			}
			((ArrayList) repairLinesPerSubtypes.get(String.valueOf(subtype))).add(rh);
			
		}
		
	}

	private void setStatusForLastRHLines(ArrayList lastRHs, int status) {
		// Null or empty lists are a no-op.
		if(lastRHs == null || lastRHs.isEmpty()) {
			return;
		}
		
		Iterator it = lastRHs.iterator();
		while(it.hasNext()) {
			RepairHistory lastRH = (RepairHistory) it.next();
			lastRH.setStatus(status);
		}
	}
	/**
	 * This method check whether any of the parameters like wearer employment, product, size, finishing method or repair type category have changed.
	 * 
	 * @param rh- Repair history
	 * @param lastWEmp- wearer employment
	 * @param lastProduct- product
	 * @param lastSize- size
	 * @param lastFM- finishing method
	 * @param lastRepairTypeCategory- repair type category
	 * @return true if one of them changed
	 */
	private boolean rhTypeChanged(RepairHistory rh, WearerEmployment lastWEmp, Product lastProduct,
			SizeDefinition lastSize, FinishingMethod lastFM, int lastRepairTypeCategory) {
		if (! equals(rh.getWearerEmployment(), lastWEmp))
			return true;		
		if (! equals(rh.getUniqueItem() == null ? null : rh.getUniqueItem().getProduct(), lastProduct))
			return true;				
		if (! equals(rh.getUniqueItem() == null ? null : rh.getUniqueItem().getSizeDefinition(), lastSize))
			return true;
		if (! equals(rh.getUniqueItem() == null ? null : rh.getUniqueItem().getFinishingMethod(), lastFM))
			return true;
		if( rh.getRepairType().getCategory() != lastRepairTypeCategory) {
			return true;
		}

		return false;
	}
	
	/**
	 * Prices every record, sets exclusions and aggregates billable records per bucket through the
	 * cost centre report, cost centre invoice and activity helpers. It then emits each bucket as
	 * one line, or as one line per cost centre when the customer splits invoices by cost centre.
	 */
	@SuppressWarnings("unchecked")
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		
		if (! isInvoiceLineTypeDefined(6))
			return;
		
		List<PriceListPerCustomer> repairPriceLists;		
		RepairHistory rh;

		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
		
		// Zero-quantity buckets still get a line unless ZEROAMOUNTINVOICELINES is 3; document
		// types 4 and 5 also allow them below.
		boolean zeroLines = custInvGen.getSettingOrModule().getIntSystemSetting("ZEROAMOUNTINVOICELINES") != 3;
		boolean hasVariableServices = custInvGen.getSettingOrModule().hasModule(ABSModules.VARIABLESERVICES);
		boolean isCustomerBNL = CustomerCode.BNL.getCode().equalsIgnoreCase(getCompanyShortName());
		
		ArrayList repairLines = null;
			
		Language customerLanguage = invoiceHeader.getCustomer().getLanguage();
		Language plantLanguage = this.custInvGen.getInvoiceEntities().getPlantLanguage();
			// The same list is stored back at the end through setRepairLines, carrying the prices,
			// amounts and statuses set here.
			repairLines = custInvGen.getInitialCollection(CustomerCollection.REPAIRLINES);
		
		if( repairLines == null || repairLines.isEmpty())
			return;
		
		custInvGen.writeDebugMessage(1, "Number of Repair Lines=" + repairLines.size());
		boolean zeroLinesOrRevenue = zeroLines || invoiceHeader.getDocumentType() == 4 || invoiceHeader.getDocumentType() == 5;
		// Periodical mode selects price lists by the header's end date, unlike direct mode.
		repairPriceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), 
				6, invoiceHeader.getEndDate(), PriceListPerCustomer.class);
		custInvGen.writeDebugMessage(2, "Number of Repair Price Lists " + (repairPriceLists == null ? -1 : repairPriceLists.size()));
		
		double price;
		custInvGen.writeDebugMessage(2, "Customer's charge repair COG = " + invoiceHeader.getCustomer().getChargeRepairCog());
		custInvGen.writeDebugMessage(2, "Customer's charge repair = " + invoiceHeader.getCustomer().getChargeRepairs());
			
		ArrayList distinctCostCenters = new ArrayList();
		Hashtable repairLinesPerRepairTypeAndSubtype = new Hashtable();
		
				// Keys are plain subtype strings with variable services. Without them the format
				// depends on the customer's repair specification setting, built by
				// splitRepairLinesPerSubtypesNoVariableServices.
				if( hasVariableServices)
					splitRepairLinesPerSubtypes(repairLines, repairLinesPerRepairTypeAndSubtype);
				else
					splitRepairLinesPerSubtypesNoVariableServices(repairLines, repairLinesPerRepairTypeAndSubtype, invoiceHeader.getCustomer().getRepairSpecifOnInvoice());
		
				
		String remark;
		Iterator it2, itCC;
		boolean isRepairSpecifOnInvoice = invoiceHeader.getCustomer().getRepairSpecifOnInvoice() != 0;
		
		ArrayList repairLinesPerSubType;
		ArrayList costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU;

		CostCenter cc;
		List<CostCenterReport> costCenterReportLinesSplit;
		List<CostCenterInvoiceLine> costCenterInvoiceLinesSplit;
		List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUSplit;
		double billQty, amount;
		String key;
		long wearerID = -1;
		int subtype = 0;
		// Hashtable key iteration has no defined order, so buckets are written in no particular
		// sequence.
		for (it2=repairLinesPerRepairTypeAndSubtype.keySet().iterator(); it2.hasNext(); ) { 
			key = (String) it2.next();
			wearerID = -1;
			
			// key format: [wearerID$]repairTypeID#subtype
			if( ! hasVariableServices && invoiceHeader.getCustomer().getRepairSpecifOnInvoice() != 0) { 
				if( invoiceHeader.getCustomer().getRepairSpecifOnInvoice() == 2) {
					wearerID = Long.parseLong(key.substring(0, key.indexOf('$')));
				}
				subtype = Integer.parseInt(key.substring(key.indexOf('#') + 1, key.length()));
			}
			else  subtype = Integer.parseInt(key);
			
			
			// Totals, price, remark and the aggregator lists are reset per bucket;
			// distinctCostCenters is not, so it collects cost centres over all buckets.
			BusinessUnit processBU = null;
			billQty = 0;
			amount = 0;
			price = 0;
			remark = "";
			costCenterReportLines = new ArrayList();
			costCenterInvoiceLines = new ArrayList();
			invoiceLineActivitiesPerProcBU = new ArrayList();
		
			repairLinesPerSubType = (ArrayList) repairLinesPerRepairTypeAndSubtype.get(key);
			if (repairLinesPerSubType == null || repairLinesPerSubType.size() < 1)
				continue;
		
			String repairTypeCode = null, repairTypeDesc = null;
		 int repairNumberOfMinutes = 0; 
		 double repairPricePerMinute=0;
		 GenericRepairPrice currentPrice;
		 WearerEmployment wearerEmp = null;
				for (Iterator it = repairLinesPerSubType.iterator(); it.hasNext(); ) {
					
				 rh = (RepairHistory) it.next();
				 // The processing unit used for various lines is the first record's, even if later
				 // records in the bucket were processed elsewhere.
				 if( processBU == null )
					 processBU = rh.getBusinessUnit();
				 currentPrice = pdPrices.findRepairPrice(repairPriceLists, rh.getRepairType(), invoiceHeader.getCustomer(), invoiceHeader.getEndDate());
		         rh.setPricePerMinute(currentPrice == null ? -999 : currentPrice.getPricePerMinute());
		         rh.setUnitPrice(currentPrice == null ? -999 : currentPrice.getPrice());
		         rh.setAmount(currentPrice == null ? 0 : 
					 ABSNumberUtils.round(rh.getQuantity() * (rh.getUnitPrice() + rh.getPricePerMinute()*rh.getMinutes()), invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
				
				// Unlike direct mode, records already at status 3 are not skipped, and categories
				// other than 1 are excluded only when the variable services module is on.
				if (rh.getRepairType().getCategory() == 1) {	// repair
					if (rh.getUniqueItem() != null && rh.getUniqueItem().isCustomerOwned()) {
			    		if( invoiceHeader.getCustomer().getChargeRepairCog() != 2)
			    			rh.setStatus(3);
					}
					else if( invoiceHeader.getCustomer().getChargeRepairs() != Customer.CHARGEREPAIR_REPAIR_CHARGE)
						rh.setStatus(3);
					}
					else {	//additional service or modification
						if( hasVariableServices && invoiceHeader.getCustomer().getVariableServices() != Customer.VAR_SERV_ALLOW_AND_CHARGE)
							rh.setStatus(3);
					}
					
							/*log message for specific RepairHistory*/
					custInvGen.writeDebugMessage(6, "RepairHistID=" + rh.getID()
							+ (rh.getUniqueItem() != null ? ", uniqueItem is cust owned=" + rh.getUniqueItem().isCustomerOwned(): "")
					+ ", repairType=" + rh.getRepairType().getCode() 
							+ ", price/min=" + rh.getPricePerMinute()
							+ ", price/UNIT=" + rh.getUnitPrice()
						+ ", amount=" + rh.getAmount()
							+ ", MINUTES=" + rh.getMinutes()
							+ ", Status=" + rh.getStatus()
							+ ", process on BU.ID=" + rh.getBusinessUnit().getID());
					
							 /*Special work for BNL to not show Repair Lines with 0 price*/
					boolean addRepairToInvoice = rh.getStatus() == 0;
					// For that company code, records whose unit price and price per minute are
					// both 0 are left off; unpriced records carry -999 and so stay.
					if( isCustomerBNL)
						addRepairToInvoice = addRepairToInvoice && ! (rh.getPricePerMinute() == 0 && rh.getUnitPrice() == 0);
					
					if(addRepairToInvoice) {
						// The cost centre comes from the record's distribution point and may be
						// null; a null one is still passed to the aggregators but never added to
						// distinctCostCenters.
						cc = null;
						if( rh.getDistributionPoint() != null)
							cc = rh.getDistributionPoint().getCostCenter();
						if( cc != null && ! existsCostCenter(distinctCostCenters, cc.getID()))
							distinctCostCenters.add(cc);

						// Unpriced records set price to -999 and add their repair type code to the
						// remark. Otherwise price is updated only without variable services when
						// the specification is on the invoice, so it keeps the value from an
						// earlier record or 0. Example: ",RT1,RT2" becomes "RT1,RT2" after the
						// resource text.
						if( currentPrice == null) {
							price = -999;
						remark += "," + rh.getRepairType().getCode();
				}
						else if( ! hasVariableServices && isRepairSpecifOnInvoice)
							price = currentPrice.getPrice();
						
						// Each billable record is added by year and week of its repair date.
						// Activities are split per processing unit, and also per cost centre only
						// when the customer splits invoices by cost centre.
						ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, cc, ABSDateUtils.getYearNumberOfWeek(rh.getRepairDate()), 
								ABSDateUtils.getWeekNumber(rh.getRepairDate()), rh.getQuantity(), rh.getAmount());
						ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, cc, rh.getQuantity(), rh.getAmount());
					
						ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, rh.getBusinessUnit(), 
							invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? null : cc, ABSDateUtils.getYearNumberOfWeek(rh.getRepairDate()), ABSDateUtils.getWeekNumber(rh.getRepairDate()), rh.getQuantity(), rh.getAmount());			

						amount += rh.getAmount();
						billQty += rh.getQuantity();
						// Repair type, price per minute and wearer employment shown on the line
						// come from the last billable record of the bucket; an unpriced -999 rate
						// is shown as 0.
						repairTypeCode = rh.getRepairType().getCode();
						repairTypeDesc = rh.getRepairType().getDescription();
						if( rh.getStatus() == 0)
							repairNumberOfMinutes += rh.getMinutes();
						repairPricePerMinute = isRepairSpecifOnInvoice ? ( rh.getPricePerMinute()==-999 ? 0 : rh.getPricePerMinute()) : 0;
						wearerEmp = rh.getWearerEmployment();
						}
				}
			
					// Without cost centre splitting, a bucket with zero quantity is dropped unless
					// zero or revenue lines are allowed. Setting 2 gives a product line tied to
					// the wearer employment and the invoice business unit; otherwise a various
					// line on the processing unit.
					if( invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER) {
			if( billQty == 0 && ! zeroLinesOrRevenue)
				continue;

			if( ! hasVariableServices && invoiceHeader.getCustomer().getRepairSpecifOnInvoice() == 2) {
						InvoiceLineProduct invLineProd = createProductInvoiceLine(invoiceHeader, null, null, null, isRepairSpecifOnInvoice ? repairTypeCode : res.getString("REPAIR"), 
						 isRepairSpecifOnInvoice ? repairTypeDesc : getInvLineDescription(customerLanguage, plantLanguage), 
			0, 0, price, 0, billQty, 0, 0, ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()),
							invoiceHeader.getInvoiceBusinessUnit().getID(), 0, null, null, repairNumberOfMinutes, repairPricePerMinute);
						invLineProd.setWearerEmployment(wearerEmp);
						if( ! "".equals(remark))
							invLineProd.setRemark(res.getString("Repair_Type") + remark.substring(1));
					
						invLineProd.setPrice(price);
						invLineProd.setInvoiceLineSubType(subtype);
					
						setAllRelatedInfo(costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU, invLineProd);
		    }
			else {
						InvoiceLine invLine = createVariousInvoiceLine(invoiceHeader, !hasVariableServices && isRepairSpecifOnInvoice ? repairTypeCode : res.getString("REPAIR"), 
				 !hasVariableServices && isRepairSpecifOnInvoice ? repairTypeDesc : getInvLineDescription(customerLanguage, plantLanguage), 
				 billQty, 0, 0, ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), price, 
			 processBU.getID(), "", 0, 0, repairNumberOfMinutes, repairPricePerMinute);
						if( ! "".equals(remark))
							invLine.setRemark(res.getString("Repair_Type") + remark.substring(1));
					
						invLine.setPrice(price);
						invLine.setInvoiceLineSubType(subtype);
						
						setAllRelatedInfo(costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU, invLine);
					}
				}
				else {	// insert Repair lines per cost centre
					// Each cost centre seen so far gets its share of this bucket; cost centres
					// with no report lines in this bucket are skipped.
					for (itCC=distinctCostCenters.iterator(); itCC.hasNext(); ) {
						cc = (CostCenter) itCC.next();
						
						costCenterReportLinesSplit = ccrp.extractCostCenterReport(costCenterReportLines, cc.getID());
						costCenterInvoiceLinesSplit = ccil.extractCostCenterInvoice(costCenterInvoiceLines, cc.getID());
						invoiceLineActivitiesPerProcBUSplit = ila.extractILABasedOnCostCenter(invoiceLineActivitiesPerProcBU, cc.getID());


						if( costCenterReportLinesSplit == null || costCenterReportLinesSplit.isEmpty())
				continue ;
						
			// Quantity and amount are recomputed per cost centre from its report lines.
			billQty = ccrp.processCostCenterReport(costCenterReportLinesSplit, 0, 0, 0, false, 0, 1.0);
			amount = ccrp.getTotalAmountCostCenterReport(costCenterReportLinesSplit);
						
			if( ! hasVariableServices && invoiceHeader.getCustomer().getRepairSpecifOnInvoice() == 2) {
							InvoiceLineProduct invLineProd = createProductInvoiceLine(invoiceHeader, null, null, null, isRepairSpecifOnInvoice ? repairTypeCode : res.getString("REPAIR"), 
				 isRepairSpecifOnInvoice ? repairTypeDesc : getInvLineDescription(customerLanguage, plantLanguage), 
				 0, 0, price, 0, billQty, 0, 0, ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()),
								invoiceHeader.getInvoiceBusinessUnit().getID(), 0, null, null, repairNumberOfMinutes, repairPricePerMinute);
							invLineProd.setWearerEmployment(wearerEmp);
				if( ! "".equals(remark))
					invLineProd.setRemark(res.getString("Repair_Type") + remark.substring(1));
						
							invLineProd.setPrice(price);
							invLineProd.setInvoiceLineSubType(subtype);
						
							setAllRelatedInfo(costCenterReportLinesSplit, costCenterInvoiceLinesSplit, invoiceLineActivitiesPerProcBUSplit, invLineProd);
						}
			else {
							InvoiceLine invLine = createVariousInvoiceLine(invoiceHeader, !hasVariableServices && isRepairSpecifOnInvoice ? repairTypeCode : res.getString("REPAIR"), 
					!hasVariableServices && isRepairSpecifOnInvoice ? repairTypeDesc : getInvLineDescription(customerLanguage, plantLanguage), 
					billQty, 0, 0, ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), price, 
				  processBU.getID(), "", 0, 0, repairNumberOfMinutes, repairPricePerMinute);
							if( ! "".equals(remark))
								invLine.setRemark(res.getString("Repair_Type") + remark.substring(1));
						
							invLine.setPrice(price);
							invLine.setInvoiceLineSubType(subtype);
							
							setAllRelatedInfo(costCenterReportLinesSplit, costCenterInvoiceLinesSplit, invoiceLineActivitiesPerProcBUSplit, invLine);
						}
					}
				}
	}
		
		// Exposes the priced and status-updated records to later processing steps.
		invoiceEntities.getProcessedInvoiceEntities().setRepairLines(repairLines);
	}
	
	/**
	 * Maps the customer's repair specification setting 0, 1, 2 to subtype 0, 6, 8 for non-owned
	 * and 1, 7, 9 for customer-owned records. With setting 0 the key is the subtype alone, with 1
	 * the repair type id plus "#" and the subtype, and with 2 the wearer id (or -1 without a
	 * wearer employment) plus "$" in front.
	 */
	protected void splitRepairLinesPerSubtypesNoVariableServices(ArrayList repairLines, Hashtable repairLinesPerRepairTypeAndSubtype, int customerRepairOnInvoice) {
		Iterator it = repairLines.iterator();
		RepairHistory rh;
		int subtype = 0;
		long repairTypeID = -1;
		while (it.hasNext()) {
			rh = (RepairHistory) it.next();
			subtype = 0;
			if ((rh.getUniqueItem() == null && ! rh.isCustomerOwned()) 
					|| (rh.getUniqueItem() != null && ! rh.getUniqueItem().isCustomerOwned())) {
				switch(customerRepairOnInvoice) {
					case 0:
						subtype = 0;
					break; 
					case 1:
						subtype = 6;
					break; 
					case 2:
						subtype = 8;
					break; 
				}
			}
			else {	//customer owned
				switch(customerRepairOnInvoice) {
				case 0:
					subtype = 1;
					break; 
				case 1:
					subtype = 7;
					break; 
				case 2:
					subtype = 9;
					break; 
		}
	}
			
			String key = null;
			repairTypeID = rh.getRepairType().getID();
			
			//when repair is not on invoice repair type = REPAIR  no need to separate in different lines
			if( customerRepairOnInvoice == 0) 
				key = String.valueOf(subtype);
			else if( customerRepairOnInvoice == 1) 
			  key = String.valueOf(repairTypeID) + "#" + String.valueOf(subtype);
			else if( customerRepairOnInvoice == 2) 
				key = String.valueOf(rh.getWearerEmployment() != null ? rh.getWearerEmployment().getWearer().getID() : -1) 
						+ "$" + String.valueOf(repairTypeID) + "#" + String.valueOf(subtype);
			
			// A setting outside 0 to 2 leaves the key null, so that record joins no bucket and
			// gets no line.
			if ( key != null){
			if (repairLinesPerRepairTypeAndSubtype.get(key) == null) {
				repairLinesPerRepairTypeAndSubtype.put(key, new ArrayList());
			}
				((ArrayList) repairLinesPerRepairTypeAndSubtype.get(key)).add(rh);
			}
		}
	
	}
	
}
