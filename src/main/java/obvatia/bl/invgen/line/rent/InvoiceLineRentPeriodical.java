/*
 * Builds the periodical rent invoice lines for one customer product line (a
 * ProductListPerCustomer) on a given invoice header. It does this by choosing among specialised
 * line generators fetched from the bean container. doGeneratePeriodicalLines is the entry point:
 * it first records the delivery notes as processed, then tests merchandise type, billing method,
 * inventory billing type, size code and module flags to pick the rent routines, and afterwards
 * adds loss and loan lines. The private helpers read customer collections through custInvGen,
 * refresh the delivered-amount maps kept in shared fields from iLR_UtilityBean, and hand those
 * maps and the current price-per-date maps to the generators. Because several helpers write the
 * same fields, a helper that needs fresh delivered amounts recomputes them right before its call.
 * The rent and replacement price maps are cleared only after every line for the product line has
 * been made.
 */
package obvatia.bl.invgen.line.rent;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.DTOSQItemsInCirculation;
import obvatia.bl.garment.SQSetInCirculation;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator_PLPCbased;
import obvatia.bl.invgen.line.AbstractInvoiceLineRentGenerator;
import obvatia.bl.invgen.line.InvoiceLineAutoReplace;
import obvatia.bl.invgen.line.InvoiceLineLossCharge_Garments;
import obvatia.bl.invgen.line.rent.rentbm1cpwmax.InvoiceLineRentSQWearerInventory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSServerUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the container return a new instance on each lookup, so per-run fields such
 * as visitDates and the delivered-amount maps are not shared between lookups.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentPeriodical extends AbstractInvoiceLineRentGenerator {

    /**
     * Delivery visit dates between the invoice start and end date. createRentBM2 fills this field
     * and passes it to the delivery-note rent generator; it stays null until that branch runs.
     */
    protected ArrayList<Date> visitDates;
    /**
     * Module lookup used only for the RENTBM1CPWMAX check in doGeneratePeriodicalLines.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * No-argument constructor so the container can build the bean; the two fixed arguments go to
     * the shared rent-generator base.
     */
    public InvoiceLineRentPeriodical() {
        super(1, 0);
    }

    /**
     * Entry point for one product line. Every branch below is tested independently with plain if
     * statements, so one product line can produce rent lines from more than one routine, followed
     * by loss and loan lines.
     */
    @Override
    protected void doGeneratePeriodicalLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader)
            throws ServerArchipelException {
        // The invoice entities and the direct-invoice flag are read once here and reused by
        // several branches below.
        final InvoiceEntities invoiceEntities = custInvGen.getInvoiceEntities();
        final boolean isDirectInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
        // Resets the flag on the shared helper for each product line. createRentBM3_SpecialCode
        // sets it to true after it makes SQ item lines, so without this reset a value left by an
        // earlier product line would still be set.
        iLR_InvoiceEntities.setRentLineAlreadyCreated(false);

        // Must run before the branches so that the processed entities hold this customer's
        // delivery notes and each packing note has its line IDs registered.
        addDeliveryNotesToProcessedEntitiesDuringRent(invoiceEntities);
        custInvGen.writeDebugMessage(2, "PROCESS " + plpc.getProduct().getCode() + ", "
                + plpc.getSizeDefinition().getCode() + ", " + plpc.getFinishingMethod().getCode()
                + ", billingMeth=" + plpc.getBillingMethod()
                + ", dateActive=" + plpc.getDateActive()
                + ", dateInactive=" + plpc.getDateInactive()
                + ", merchType=" + plpc.getProduct().getTypeOfMerchandise()
                + ", changesPerWeek=" + plpc.isChangesPerWeek()
                + ", invBillingType=" + plpc.getInventoryBillingType()
                + ", invInCirc=" + plpc.getInventoryInCirc()
                + ", qtyReturned=" + plpc.getQuantityReturned()
                + ", percAfterDepreciation =" + plpc.getPercentageAfterDepreciation()
                + ", chargeRentNoReturnPoolAfterWeeks =" + plpc.getChargeRentNoReturnPoolAfterWeeks());

        // Merchandise type 1 with billing method 1 and no changes-per-week rule takes
        // delivery-based rent through createRentBM1, followed by auto-replace lines priced from
        // the replacement prices per date.
        if (plpc.getProduct().getTypeOfMerchandise() == 1 && plpc.getBillingMethod() == 1 && !plpc.isChangesPerWeek()) {
            createRentBM1(invoiceHeader, plpc, currHelperDates);
            final InvoiceLineAutoReplace ilar = Main.getBean(InvoiceLineAutoReplace.class);
            ilar.doGenerateEULines(plpc, custInvGen, invoiceHeader, allActiveREPLACEMENTPricesPerDate);
        }

        // Billing method 2 needs no other condition; its generator receives both the rent and the
        // replacement price maps.
        if (plpc.getBillingMethod() == 2) {
            createRentBM2(invoiceHeader, plpc, iLR_InvoiceEntities);
        }

        // Billing method 3 with inventory billing type 0. Rent is billed in advance only when the
        // invoice has a next period start date and either per-activity invoicing is off or the
        // product line has an invoice-frequency related rent price. Every other case, including a
        // missing next period, is billed in arrear. Example: next period set, per-activity on and
        // the frequency-related price false gives in arrear.
        if (plpc.getBillingMethod() == 3 && plpc.getInventoryBillingType() == 0) {
            if (invoiceHeader.getNextPeriodStartDate() != null && (invoiceHeader.getNextPeriodStartDate() == null
                    || !isInvoicePerActivity || plpc.isInvoiceFreqRelatedRentPrice())) {
                createRentBM3_InAdvance(invoiceHeader, plpc);
            } else {
                createRentBM3_inArrear(invoiceHeader, plpc);
            }

            // Auto-replace lines are made only when the invoice frequency ID is not 0 or the
            // invoice is a direct invoice for all services. The same guard is used for the BM3b
            // branch and for loss lines.
            if (invoiceHeader.getInvoiceFrequency().getID() != 0 || isDirectInvoiceAllServices) {
                final InvoiceLineAutoReplace ilar = Main.getBean(InvoiceLineAutoReplace.class);
                ilar.doGenerateEULines(plpc, custInvGen, invoiceHeader, allActiveREPLACEMENTPricesPerDate);
            }
        }

        // rental based on the on-site inventory
        if (plpc.getBillingMethod() == 3 && plpc.getInventoryBillingType() == 3) {

            // On-site inventory rent requires this setting. Without it, only a log line naming the
            // product, size and finishing method is written, and no rent line is made.
            if (custInvGen.getSettingOrModule().isRecOnSiteInventory()) {
                final InvoiceLineRentOnSiteInv ilSite = Main.getBean(InvoiceLineRentOnSiteInv.class);
                // This call is used for its side effect. It fills the per-price maps on the
                // utility bean, which the next two lines copy into the shared fields before the
                // on-site generator reads them.
                iLR_UtilityBean.getDeliveredAmtIncludingNoCharge(plpc, deliveryNotes, true,
                        allActiveRENTPricesPerDate, forCompanyLLG);
                deliveredAmtIncludingNoChargePerPrice = iLR_UtilityBean.getDeliveredAmtIncludingNoChargePerPrice();
                deliveredAmtPerDelSchemePerPrice = iLR_UtilityBean.getDeliveredAmtPerDelSchemePerPrice();

                ilSite.createRENTInvoiceLinesFromOSIA(invoiceHeader, plpc, deliveredAmtIncludingNoChargePerPrice, allActiveRENTPricesPerDate);

                final InvoiceLineAutoReplace ilar = Main.getBean(InvoiceLineAutoReplace.class);
                ilar.doGenerateEULines(plpc, custInvGen, invoiceHeader, allActiveREPLACEMENTPricesPerDate);
            } else {
                custInvGen.writeMessageLOG(res.getString("On_Site_Inventory") + " " + plpc.getProduct().getCode() + ", "
                        + res.getString("Size") + " " + plpc.getSizeDefinition().getCode() + ", "
                        + res.getString("Finishing_Method") + " " + plpc.getFinishingMethod().getCode());
            }

        }

        // True only for inventory billing type 4 with a positive week limit, a product of
        // merchandise type 2 or a unique pool item, and uniquely coded items. Example: type 4, a
        // limit of 3 weeks, merchandise type 1 flagged as a unique pool item and coded uniquely
        // gives true, which lets a type 1 product reach the BM3b branch below.
        final boolean rentForNonReturnedPool = (plpc.getInventoryBillingType() == 4 && plpc.getChargeRentNoReturnPoolAfterWeeks() > 0
                && (plpc.getProduct().getTypeOfMerchandise() == 2 || plpc.getProduct().isUniquePoolItem())
                && plpc.isCodeUniquely());

        // BM3b branch for billing method 3. It needs merchandise type 2, or type 1 only when
        // rentForNonReturnedPool holds. It also needs inventory billing type 1, type 2 with a
        // customer renting per product, or the non-returned pool case.
        if ((plpc.getProduct().getTypeOfMerchandise() == 2
                || (plpc.getProduct().getTypeOfMerchandise() == 1 && rentForNonReturnedPool))
                && plpc.getBillingMethod() == 3 && (plpc.getInventoryBillingType() == 1
                || (plpc.getInventoryBillingType() == 2 && invoiceHeader.getCustomer().getGarmentRentSpecification() == Customer.RENT_PRODUCT) || rentForNonReturnedPool)) {

            // A size code of "*" first gets per-size lines from createRentBM3b_SpecialCode.
            // createRentBM3b still runs afterwards for the product line itself.
            if (plpc.getSizeDefinition().getCode().equals("*")) {
                createRentBM3b_SpecialCode(invoiceHeader, plpc, rentForNonReturnedPool, iLR_InvoiceEntities);
            }

            createRentBM3b(iLR_InvoiceEntities, invoiceHeader, plpc, rentForNonReturnedPool);
            if (invoiceHeader.getInvoiceFrequency().getID() != 0 || isDirectInvoiceAllServices) {
                final InvoiceLineAutoReplace ilar = Main.getBean(InvoiceLineAutoReplace.class);
                ilar.doGenerateEULines(plpc, custInvGen, invoiceHeader, allActiveREPLACEMENTPricesPerDate);
            }

        }

        // Merchandise type 2 with billing method 1 and changes per week is split by
        // isBm1FixedWearers. Fixed wearers go here. Non-fixed wearers go to the next test only
        // when BM1RentCPWMax is 0.
        if (plpc.getProduct().getTypeOfMerchandise() == 2 && plpc.getBillingMethod() == 1
                && (plpc.isChangesPerWeek()) && plpc.isBm1FixedWearers()) {
            createRentBM1_Garments_FixedWearers(invoiceHeader, plpc);
        }
        if (plpc.getProduct().getTypeOfMerchandise() == 2 && plpc.getBillingMethod() == 1
                && (plpc.isChangesPerWeek()) && (!plpc.isBm1FixedWearers()) && plpc.getBM1RentCPWMax() == 0) {
            createRentBM1_Garments(invoiceHeader, plpc);
        }

        // Wearer-inventory rent for a non-zero BM1RentCPWMax when the RENTBM1CPWMAX module is
        // present. This test does not look at isBm1FixedWearers, so it is checked alongside the
        // fixed-wearer branch.
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.RENTBM1CPWMAX)
                && plpc.getProduct().getTypeOfMerchandise() == 2 && plpc.getBillingMethod() == 1
                && (plpc.isChangesPerWeek()) && plpc.getBM1RentCPWMax() != 0) {
            InvoiceLineRentSQWearerInventory ilRentSQWearerInv = Main.getBean(InvoiceLineRentSQWearerInventory.class);
            ilRentSQWearerInv.createRENTInvoiceLinesFromSQWearerInventory(invoiceHeader, plpc, priceLists);
        }

        //loss
        if ((invoiceHeader.getInvoiceFrequency().getID() != 0 || isDirectInvoiceAllServices) && plpc.getBillingMethod() != 5
                && plpc.getProduct().getTypeOfMerchandise() != 1) {
            // Loss lines apply to every merchandise type except 1 and every billing method except
            // 5. They also need a non-zero frequency ID or a direct invoice.
            createLossLine(invoiceHeader, plpc);
        }

        // Stays false unless the BM2EXCESS module is present and the invoice end date, passed
        // through getDateClear, is among the customer's non-business days in arrear. A match
        // suppresses the loan lines below.
        boolean customerHasNonBusinessDay = false;
        if (custInvGen.getSettingOrModule().hasModule(ABSModules.BM2EXCESS)) {
            final ArrayList<?> nonBusinessDaysInArrear = iLR_InvoiceEntities.getNonBusinessDaysInArrear(custInvGen, invoiceHeader);
            if (nonBusinessDaysInArrear != null && nonBusinessDaysInArrear.contains(ABSServerUtils.getDateClear(invoiceHeader.getEndDate()))) {
                customerHasNonBusinessDay = true;
            }
        }

        // Loan billing needs hasRELATEDLOANBILLING, invoice type 1, merchandise type 1, billing
        // method 2 or 4, and no non-business-day match. Outstanding-loan lines follow the new-loan
        // lines unless the product line opts out through isNotChargeOutstandingLoans.
        if (hasRELATEDLOANBILLING && invoiceHeader.getInvoiceType() == 1 && !customerHasNonBusinessDay
                && plpc.getProduct().getTypeOfMerchandise() == 1
                && (plpc.getBillingMethod() == 2 || plpc.getBillingMethod() == 4)) {
            createRentNewLoan(invoiceHeader, plpc);

            if (!plpc.isNotChargeOutstandingLoans()) {
                createRentOutstandingLoanInvoiceLines(plpc, invoiceHeader);
            }
        }
        // The price maps are cleared only after all branches have used them, so the next product
        // line starts with empty maps; the null checks cover fields that are still null.
        if (allActiveRENTPricesPerDate != null) {
            allActiveRENTPricesPerDate.clear();
        }

        if (allActiveREPLACEMENTPricesPerDate != null) {
            allActiveREPLACEMENTPricesPerDate.clear();
        }

    }

    /**
     * Stores the customer's initial delivery-note list in the processed invoice entities, then
     * registers each packing note line ID on its own note.
     */
    private void addDeliveryNotesToProcessedEntitiesDuringRent(InvoiceEntities invoiceEntities) throws ServerArchipelException {
        final ArrayList<PackingNote> deliveryNotes = (ArrayList<PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        invoiceEntities.getProcessedInvoiceEntities().setProcessedDeliveryNotes(deliveryNotes);

        // The list is stored even when it is null or empty, because the early return comes after
        // the store.
        if (deliveryNotes == null || deliveryNotes.isEmpty()) {
            return;
        }

        for (PackingNote packingNote : deliveryNotes) {
            // Notes whose line collection is null are skipped. For every other note, each line is
            // passed to addPackingNoteLineID on the note that owns it.
            if (packingNote.getAllPackingNoteLines() == null) {
                continue;
            }
            for (PackingNoteLine pnLine : packingNote.getAllPackingNoteLines()) {
                packingNote.addPackingNoteLineID(pnLine);
            }
        }
    }

    /**
     * Delegates to the outstanding-loan generator with the shared invoice-entity helper. It is
     * called only after createRentNewLoan, within the same loan branch.
     */
    private void createRentOutstandingLoanInvoiceLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        final InvoiceLineRentOutstandingLoan ilol = Main.getBean(InvoiceLineRentOutstandingLoan.class);
        ilol.createInvoiceLine(custInvGen, iLR_InvoiceEntities, invoiceHeader, plpc);
    }

    /**
     * Builds loan-billing delivery variations from all product lines and delivery notes, then
     * keeps only the list keyed by this product line.
     */
    private void createRentNewLoan(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        final ArrayList<ProductListPerCustomer> plpcLines = (ArrayList<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.PLPC);
        // Reassigns the shared deliveryNotes field from the customer collections, so helpers that
        // run later in the same run see this list.
        deliveryNotes = (ArrayList<PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        final HashMap<String, List<DeliveryVariations>> deliveryVariations = iLR_UtilityBean.getDeliveryVariationForBillingLoan(custInvGen, invoiceHeader, plpcLines, deliveryNotes);
        if (deliveryVariations == null || deliveryVariations.isEmpty()) {
            return;
        }
        // The key is the product ID, size ID and finishing method ID joined by "*". For example,
        // product 12, size 5 and finishing 7 give "12*5*7". A missing entry or an empty list means
        // no new-loan lines are made.
        final List<DeliveryVariations> deliveryVariationsPerPLPC = deliveryVariations.get(plpc.getProduct().getID() + "*" + plpc.getSizeDefinition().getID() + "*" + plpc.getFinishingMethod().getID());
        if (deliveryVariationsPerPLPC == null || deliveryVariationsPerPLPC.isEmpty()) {
            return;
        }

        final InvoiceLineRentNewLoan ilNL = Main.getBean(InvoiceLineRentNewLoan.class);
        ilNL.createRentNewLoanInvoiceLines(plpc, invoiceHeader, deliveryVariationsPerPLPC);

    }

    /**
     * Makes the periodical garment loss lines. It returns without lines when invoice line type 9
     * is not defined for the generator or when no old wearer inventory is loaded.
     */
    private void createLossLine(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc) throws ServerArchipelException {
        if (!custInvGen.isInvoiceLineTypeDefined(9)) {
            return;
        }
        List<WearerInventory> wInvLinesDepreciation = (List<WearerInventory>) custInvGen.getInitialCollection(CustomerCollection.OLD_WEARERINV);
        if (wInvLinesDepreciation == null) {
            return;
        }
        //add depreciation loss charge
        if (invoiceHeader.getCustomer().isDepreciationLossCharge() && plpc.getDepreciationLossScheme() != null) {
            // When the customer has depreciation loss charging and the product line has a scheme,
            // the inventory list is replaced by the list returned for that scheme as of the
            // invoice end date.
            wInvLinesDepreciation = pdWearerInventory.getWearerInventoryToInvoiceDepreciationLoss(wInvLinesDepreciation,
                    invoiceHeader.getEndDate(), plpc.getDepreciationLossScheme().getID(), plpc);
        }
        // Marks the loss origin on the shared helper before the loss generator reads it.
        iLR_InvoiceEntities.setLossOrigin(1);

        final InvoiceLineLossCharge_Garments ilg = Main.getBean(InvoiceLineLossCharge_Garments.class);
        ilg.createPeriodicalLossInvoiceLinePerSubtype(invoiceHeader, plpc, wInvLinesDepreciation, 
                iLR_UtilityBean.getReplacementPriceLists(invoiceHeader, true), true);
    }

    /**
     * Rent for garments billed by changes per week without fixed wearers. It collects the distinct
     * positive changes-per-week values from the SQ sets. For each value it rebuilds the prices,
     * sets the current rent price and makes the set lines. It returns without lines when no SQ
     * sets are loaded.
     */
    private void createRentBM1_Garments(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        final ArrayList<?> sqSetLines = custInvGen.getInitialCollection(CustomerCollection.SQSETS);
        if (sqSetLines == null) {
            return;
        }
        // Holds distinct values in first-seen order. For example, sets with 2, 0, 3 and 2 give [2,
        // 3]: zero is dropped and 2 is handled only once.
        final ArrayList<Integer> acw = new ArrayList<>();
        final Iterator<?> itSQSetLines = sqSetLines.iterator();
        while (itSQSetLines.hasNext()) {
            final SQSetInCirculation sqSetInCirculation = (SQSetInCirculation) itSQSetLines.next();
            if (sqSetInCirculation.getChangesPerWeek() > 0) {
                final Integer icw = Integer.valueOf(sqSetInCirculation.getChangesPerWeek());
                if (!acw.contains(icw)) {
                    acw.add(icw);
                }
            }
        }

        final Iterator<Integer> itcw = acw.iterator();
        while (itcw.hasNext()) {
            final int changesPerWeek = itcw.next().intValue();
            custInvGen.writeDebugMessage(5, "ChangesPerWeek=" + changesPerWeek);

            //SchemaParams and Prices for any changesPerWeek
            plpc.setNumberWashesSpecialTreatment(changesPerWeek);
            // The count was stored on the product line just above, so price building and the lines
            // below all work with this changes-per-week value.
            final long invFrecuencyID = invoiceHeader.getInvoiceFrequency().getID();

            // Rebuilds the shared price-per-date maps for this count: argument 2 is used with the
            // rent lists and argument 3 with the replacement lists. createSqSetLine and the
            // auto-replace call at the end of the loop read these same maps.
            invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, invFrecuencyID, plpc, invoiceHeader,
                    2, allActiveRENTPriceListsPerDate, allActiveRENTPricesPerDate, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());
            invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, invFrecuencyID, plpc, invoiceHeader,
                    3, allActiveREPLACEPriceListsPerDate, allActiveREPLACEMENTPricesPerDate, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());

            // Current price slot 2 receives the changes-per-week price for this customer, product,
            // size and finishing method at the invoice end date.
            plpc.setCurrentPrice(2, pdPrices.findChangesPerWeekPrice(
                    2, changesPerWeek, invoiceHeader.getCustomer().getID(),
                    plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                    plpc.getFinishingMethod().getID(), invoiceHeader.getEndDate(), false, false, false));
            // For size code "*", each dummy product line derived from the SQ sets gets its own
            // fresh price maps, so per-size prices never overwrite the shared maps. Those maps are
            // cleared once the size's lines are made.
            if (plpc.getSizeDefinition().getCode().equals("*")) {
                final ArrayList<?> dummyPLPCs = getDummyPLPCLinesFromSQSet(invoiceHeader, plpc, sqSetLines, changesPerWeek, discountLists);
                if (dummyPLPCs != null) {
                    final Iterator<?> itDummy = dummyPLPCs.iterator();
                    while (itDummy.hasNext()) {
                        final ProductListPerCustomer dummyPLPC = (ProductListPerCustomer) itDummy.next();
                        custInvGen.writeDebugMessage(5, "determine for Size=" + dummyPLPC.getSizeDefinition().getCode());
                        HashMap<Date, Double> allActiveRENTPricesPerDateForSize = new HashMap<>();
                        HashMap<Date, Double> allActiveREPLACEMENTPricesPerDateForSize = new HashMap<>();
                        invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, invFrecuencyID, dummyPLPC, invoiceHeader,
                                2, allActiveRENTPriceListsPerDate, allActiveRENTPricesPerDateForSize, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());
                        invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, invFrecuencyID, dummyPLPC, invoiceHeader,
                                3, allActiveREPLACEPriceListsPerDate, allActiveREPLACEMENTPricesPerDateForSize, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());
                        createSqSetLine(invoiceHeader, changesPerWeek, dummyPLPC, allActiveRENTPricesPerDateForSize, allActiveREPLACEMENTPricesPerDateForSize);
                        allActiveRENTPricesPerDateForSize.clear();
                        allActiveRENTPricesPerDateForSize = null;
                        allActiveREPLACEMENTPricesPerDateForSize.clear();
                        allActiveREPLACEMENTPricesPerDateForSize = null;
                    }
                }
            }

            // The product line itself is always invoiced for this count, after any per-size lines.
            createSqSetLine(invoiceHeader, changesPerWeek, plpc, allActiveRENTPricesPerDate, allActiveREPLACEMENTPricesPerDate);
            final InvoiceLineAutoReplace ilar = Main.getBean(InvoiceLineAutoReplace.class);
            ilar.doGenerateEULines(plpc, custInvGen, invoiceHeader, allActiveREPLACEMENTPricesPerDate);

        }
    }

    /**
     * Makes the SQ set rent lines for one product line and one count. It clears the utility bean's
     * per-price maps, recomputes the delivered amounts with the given rent prices, logs the price,
     * calls the SQ set generator, and then makes auto-replace lines priced from the given
     * replacement map.
     */
    private void createSqSetLine(InvoiceHeader invoiceHeader, int changesPerWeek, ProductListPerCustomer dummyPLPC, HashMap<?, ?> allActiveRENTPricesPerDateForSize,
            HashMap<Date, Double> allActiveREPLACEMENTPricesPerDateForSize)
            throws ServerArchipelException {
        // Clearing first ensures the values copied below come only from this call, not from an
        // earlier product line or size.
        iLR_UtilityBean.setDeliveredAmtIncludingNoChargePerPrice(null);
        iLR_UtilityBean.setDeliveredAmtPerDelSchemePerPrice(null);
        final HashMap<?, ?> deliveredAmtIncludingNoChargeCC = iLR_UtilityBean.getDeliveredAmtIncludingNoCharge(dummyPLPC, deliveryNotes, true,
                allActiveRENTPricesPerDateForSize, forCompanyLLG);
        deliveredAmtIncludingNoChargePerPrice = iLR_UtilityBean.getDeliveredAmtIncludingNoChargePerPrice();
        deliveredAmtPerDelSchemePerPrice = iLR_UtilityBean.getDeliveredAmtPerDelSchemePerPrice();
        // The default debug text shows the plain current price in slot 2.
        String strPrice = "Price=" + dummyPLPC.getCurrentPriceValue(2);
        // Frequency ID 115 logs a monthly price converted by transformInMonthlyPrice with factor
        // 4.33, the BM2EXCESS flag and the coefficient setting. Other frequencies use the monthly
        // label only when isMonthlyPrice1 holds. Only the debug text depends on this.
        if (invoiceHeader.getInvoiceFrequency().getID() == 115L) {
            strPrice = "Price/month=" + invoiceLineUtilityBean.transformInMonthlyPrice(dummyPLPC.getCurrentPriceValue(2), invoiceHeader, 4.33,
                    settingsAndModules.hasModule(ABSModules.BM2EXCESS), settingsAndModules.getCoefficientCalculationSS());
        } else {
            if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())) {
                strPrice = "Price/month=" + dummyPLPC.getCurrentPriceValue(2);
            }
        }

        custInvGen.writeDebugMessage(5, strPrice);
        final InvoiceLineRentSQSet ilrsqset = Main.getBean(InvoiceLineRentSQSet.class);
        // Copies correction info from the invoiceEntities field onto the shared helper before the
        // SQ set generator reads it.
        iLR_InvoiceEntities.setCorrectionsInfo(invoiceEntities);

        ilrsqset.createRENTInvoiceLinesFromSQSet(invoiceHeader, changesPerWeek, deliveredAmtIncludingNoChargeCC,
                deliveredAmtIncludingNoChargePerPrice, priceLists, dummyPLPC, iLR_InvoiceEntities);

        final InvoiceLineAutoReplace ilra = Main.getBean(InvoiceLineAutoReplace.class);
        ilra.doGenerateEULines(dummyPLPC, custInvGen, invoiceHeader, allActiveREPLACEMENTPricesPerDateForSize);
    }

    /**
     * Fixed-wearer rent. With a next period start date, it uses the end-of-week dates from the
     * next period start to the next period end. Otherwise it uses the current period's helper
     * dates.
     */
    private void createRentBM1_Garments_FixedWearers(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        final InvoiceLineRentWearer ilrw = Main.getBean(InvoiceLineRentWearer.class);
        if (invoiceHeader.getNextPeriodStartDate() != null) {
            final ArrayList<Date> nextHelperDates = ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate());
            /* RENT IN ADVANCE FOR FIXED WEARERS */
            custInvGen.writeDebugMessage(3, "process PLPCFixedWearers in advance");
            ilrw.createRENTInvoiceLinesFromFixedWearers(invoiceHeader, nextHelperDates, plpc);
        } else {
            custInvGen.writeDebugMessage(3, "process PLPCFixedWearers in arrear");
            ilrw.createRENTInvoiceLinesFromFixedWearers(invoiceHeader, currHelperDates, plpc);
        }
    }

    /**
     * BM3b rent built either from SQ items or from the maximum. The SQ item path runs when neither
     * hasBDE nor hasRENTBASEDONMAX is set, or for the non-returned pool. Otherwise the maximum
     * path runs, but only in the narrower case tested below.
     */
    private void createRentBM3b(InvoiceLineRentInvoiceEntities ilR_InvoiceEntities, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, boolean rentForNonReturnedPool)
            throws ServerArchipelException {
        // Uses the current SQ items by default; they are swapped for the in-advance collection
        // when the invoice has a next period start date.
        ArrayList<DTOSQItemsInCirculation> sqItemLines = (ArrayList<DTOSQItemsInCirculation>) custInvGen.getInitialCollection(CustomerCollection.SQITEMS);
        final boolean isDirectInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
        //rental based on SQ item
        if (!hasBDE && !hasRENTBASEDONMAX || rentForNonReturnedPool) {
            if (invoiceHeader.getNextPeriodStartDate() != null) {
                //rent in advance
                sqItemLines = (ArrayList<DTOSQItemsInCirculation>) custInvGen.getInitialCollection(CustomerCollection.SQITEMSINADVCANCE);
            }
            // Delivered amounts are recomputed with the shared rent prices. The returned map and
            // the per-price map copied from the bean are both passed to the SQ item generator.
            final HashMap<?, ?> deliveredAmtIncludingNoChargeCC = iLR_UtilityBean.getDeliveredAmtIncludingNoCharge(plpc, deliveryNotes, true, allActiveRENTPricesPerDate, forCompanyLLG);
            deliveredAmtIncludingNoChargePerPrice = iLR_UtilityBean.getDeliveredAmtIncludingNoChargePerPrice();
            deliveredAmtPerDelSchemePerPrice = iLR_UtilityBean.getDeliveredAmtPerDelSchemePerPrice();

            final InvoiceLineRentSQItem ilsq = Main.getBean(InvoiceLineRentSQItem.class);
            ilsq.createRENTInvoiceLinesFromSQItem(invoiceHeader, plpc, deliveredAmtIncludingNoChargePerPrice, allActiveRENTPricesPerDate,
                    deliveredAmtIncludingNoChargeCC, sqItemLines, priceLists, ilR_InvoiceEntities);
        } else {
            // rental based on the difference from the maximum
            if (plpc.getInventoryBillingType() == 1 && (invoiceHeader.getInvoiceFrequency().getID() == 0 || isDirectInvoiceAllServices || invoiceHeader.getCustomer().getGarmentRentSpecification() != Customer.RENT_WEARER_ITEM)
                    && invoiceHeader.getNextPeriodStartDate() == null) {
                // Maximum-based lines need inventory billing type 1 and no next period start date.
                // They also need frequency ID 0, a direct invoice, or a customer not renting per
                // wearer item. The already billed weekly quantities are passed to the generator.
                final ArrayList<?> alreadyBilledQtyPerWeek = ilR_InvoiceEntities.getAlreadyBilledQtyPerWeek(invoiceHeader, custInvGen);
                final InvoiceLineRentSQMax ilrsq = Main.getBean(InvoiceLineRentSQMax.class);
                ilrsq.createRENTInvoiceLinesFromSQMaxItem(invoiceHeader, alreadyBilledQtyPerWeek, plpc, ilR_InvoiceEntities);
            } else {
                // When that test fails, type 1 product lines get only a debug note; other types
                // are skipped with no message.
                if (plpc.getInventoryBillingType() == 1) {
                    custInvGen.writeDebugMessage(4, "No rent lines generated either because InventoryBillingType of the productlistpercustomer is not set to 'Real Quantity'  OR NextPeriodStartDate is not filled OR (it is not a Direct invoice and customer is set on Products per Wearer) !");
                }
            }
        }
    }

    /**
     * Per-size lines for a "*" size code. Dummy product lines are built from SQ items or SQ
     * maximum lines, using the same test as createRentBM3b. Each dummy line gets its own price
     * maps and its own rent lines, plus auto-replace lines under the frequency or direct-invoice
     * guard.
     */
    private void createRentBM3b_SpecialCode(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc,
            boolean rentForNonReturnedPool, InvoiceLineRentInvoiceEntities ilR_InvoiceEntities) throws ServerArchipelException {
        final boolean isDirectInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
        final List<?> sqMaxItemLines = custInvGen.getInitialCollection(CustomerCollection.SQMAX);
        final List<DTOSQItemsInCirculation> sqItemLines = (List<DTOSQItemsInCirculation>) custInvGen.getInitialCollection(CustomerCollection.SQITEMS);
        final List<ProductListPerCustomer> plpcLines = (List<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.PLPC);
        // SQ items feed the dummy lines on the item path; SQ maximum lines feed them otherwise.
        final List<ProductListPerCustomer> dummyPLPCs = getDummyPLPCLinesFromSQ(invoiceHeader, plpc, (!hasBDE && !hasRENTBASEDONMAX || rentForNonReturnedPool)
                ? sqItemLines
                : sqMaxItemLines, priceLists, discountLists, 2, plpcLines);
        if (dummyPLPCs != null) {
            final Iterator<ProductListPerCustomer> itDummy = dummyPLPCs.iterator();
            while (itDummy.hasNext()) {
                final ProductListPerCustomer dummyPLPC = itDummy.next();
                HashMap<Date, Double> allActiveRENTPricesPerDateForSize = new HashMap<>();
                HashMap<Date, Double> allActiveREPLACEMENTPricesPerDateForSize = new HashMap<>();
                invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, invoiceHeader.getInvoiceFrequency().getID(), dummyPLPC, invoiceHeader,
                        2, allActiveRENTPriceListsPerDate, allActiveRENTPricesPerDateForSize, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());
                // Replacement prices are built only when auto-replace lines can follow; otherwise
                // the per-size replacement map stays empty.
                if (invoiceHeader.getInvoiceFrequency().getID() != 0 || isDirectInvoiceAllServices) {
                    invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, invoiceHeader.getInvoiceFrequency().getID(), dummyPLPC, invoiceHeader,
                            3, allActiveREPLACEPriceListsPerDate, allActiveREPLACEMENTPricesPerDateForSize, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());
                }
                if (!hasBDE && !hasRENTBASEDONMAX || rentForNonReturnedPool) {
                    // The item path here always reads the in-advance SQ item collection, whereas
                    // createRentBM3b uses that collection only when a next period start date
                    // exists.
                    final ArrayList<DTOSQItemsInCirculation> sqItemLinesForAdvance = (ArrayList<DTOSQItemsInCirculation>) custInvGen.getInitialCollection(CustomerCollection.SQITEMSINADVCANCE);
                    final HashMap<?, ?> deliveredAmtIncludingNoChargeCC = iLR_UtilityBean.getDeliveredAmtIncludingNoCharge(dummyPLPC, deliveryNotes, true,
                            allActiveRENTPricesPerDateForSize, forCompanyLLG);
                    deliveredAmtIncludingNoChargePerPrice = iLR_UtilityBean.getDeliveredAmtIncludingNoChargePerPrice();
                    deliveredAmtPerDelSchemePerPrice = iLR_UtilityBean.getDeliveredAmtPerDelSchemePerPrice();
                    final InvoiceLineRentSQItem ilsq = Main.getBean(InvoiceLineRentSQItem.class);
                    ilsq.createRENTInvoiceLinesFromSQItem(invoiceHeader, dummyPLPC, deliveredAmtIncludingNoChargePerPrice, allActiveRENTPricesPerDateForSize,
                            deliveredAmtIncludingNoChargeCC, sqItemLinesForAdvance, priceLists, ilR_InvoiceEntities);
                    // Set after each dummy line's item lines are made; doGeneratePeriodicalLines
                    // resets it for the next product line.
                    iLR_InvoiceEntities.setRentLineAlreadyCreated(true);
                } else {
                    // Same maximum-path test as in createRentBM3b, but the lines are made for the
                    // dummy product line.
                    if (plpc.getInventoryBillingType() == 1 && (invoiceHeader.getInvoiceFrequency().getID() == 0 || isDirectInvoiceAllServices
                            || invoiceHeader.getCustomer().getGarmentRentSpecification() != Customer.RENT_WEARER_ITEM) && invoiceHeader.getNextPeriodStartDate() == null) {
                        final ArrayList<?> alreadyBilledQtyPerWeek = ilR_InvoiceEntities.getAlreadyBilledQtyPerWeek(invoiceHeader, custInvGen);
                        final InvoiceLineRentSQMax ilrsq = Main.getBean(InvoiceLineRentSQMax.class);
                        ilrsq.createRENTInvoiceLinesFromSQMaxItem(invoiceHeader, alreadyBilledQtyPerWeek, dummyPLPC, ilR_InvoiceEntities);
                    }
                }

                if (invoiceHeader.getInvoiceFrequency().getID() != 0 || isDirectInvoiceAllServices) {
                    final InvoiceLineAutoReplace ilra = Main.getBean(InvoiceLineAutoReplace.class);
                    ilra.doGenerateEULines(dummyPLPC, custInvGen, invoiceHeader, allActiveREPLACEMENTPricesPerDateForSize);
                }
                // The per-size maps are emptied and released before the next dummy line allocates
                // new ones.
                allActiveRENTPricesPerDateForSize.clear();
                allActiveRENTPricesPerDateForSize = null;
                allActiveREPLACEMENTPricesPerDateForSize.clear();
                allActiveREPLACEMENTPricesPerDateForSize = null;
            }
        }
    }

    /**
     * In-advance rent for billing method 3, inventory type 0. Without per-activity invoicing or a
     * frequency-related price, the Bm3RentBasedOnRQA setting chooses between RQA lines (plus an
     * in-advance correction) and SQ mats lines. Otherwise it makes RQA in-advance lines over every
     * date of the next period.
     */
    private void createRentBM3_InAdvance(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        if (!isInvoicePerActivity || !plpc.isInvoiceFreqRelatedRentPrice()) {
            if (custInvGen.getSettingOrModule().getBm3RentBasedOnRQA() == 1) {
                //via settings: rentbasedonRQA
                custInvGen.writeDebugMessage(3, "Create RENT From RQA between " + invoiceHeader.getStartDate() + " and " + invoiceHeader.getEndDate());

                // The RQA route reads the delivered amounts per price already held in the shared
                // field; they are not recomputed first.
                final InvoiceLineRentRqa ilr = Main.getBean(InvoiceLineRentRqa.class);
                ilr.createRENTInvoiceLinesFromRQA(invoiceHeader, plpc,
                        deliveredAmtIncludingNoChargePerPrice, allActiveRENTPricesPerDate, invoiceHeader.getNextPeriodStartDate(),
                        invoiceHeader.getNextPeriodEndDate(), true);
                // The in-advance correction is given the same delivered amounts and rent prices as
                // the lines above.
                ilr.createRENTInAdvanceCorrectionFromRQAbm3RentBasedOnRQA(invoiceHeader, plpc,
                        deliveredAmtIncludingNoChargePerPrice, allActiveRENTPricesPerDate);

            } else {
                final InvoiceLineRentSQMats ils = Main.getBean(InvoiceLineRentSQMats.class);

                // The SQ mats route recomputes the delivered amounts and passes the returned map
                // directly, together with the correction helper dates.
                final HashMap<?, ?> deliveredAmtIncludingNoCharge = iLR_UtilityBean.getDeliveredAmtIncludingNoCharge(plpc, deliveryNotes, true,
                        allActiveRENTPricesPerDate, forCompanyLLG);

                deliveredAmtIncludingNoChargePerPrice = iLR_UtilityBean.getDeliveredAmtIncludingNoChargePerPrice();
                deliveredAmtPerDelSchemePerPrice = iLR_UtilityBean.getDeliveredAmtPerDelSchemePerPrice();

                ils.createRENTInAdvanceInvoiceLinesFromSQMats(invoiceHeader, plpc, deliveredAmtIncludingNoCharge,
                        priceLists, corrHelperDates, iLR_InvoiceEntities);
            }
        } else {
            // Covers every date from the next period start to the next period end. Correction type
            // codes are looked up by ID.
            final ArrayList<?> allDatesInInvoicePeriod = ABSServerUtils.calculateAllDatesInPeriod(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate());

            final HashMap<?, ?> allInvoiceCorrectionTypesCodePerID = pdInvoiceCorrectionType.allInvoiceCorrectionTypesCodePerID();
            // With the INVOICEPERACTIVITY module, the standard start date is what
            // getNextDateForFrequency returns for the invoice end date and -1; without the module
            // it is null.
            final Date standardStartDate = (custInvGen.hasModule(ABSModules.INVOICEPERACTIVITY)) ? invoiceHeader.getInvoiceFrequency().getNextDateForFrequency(invoiceHeader.getEndDate(), -1) : null;
            final InvoiceLineRentRqa ilr = Main.getBean(InvoiceLineRentRqa.class);
            ilr.createRENTInAdvanceInvoiceLinesFromRQA(invoiceHeader, plpc, allDatesInInvoicePeriod,
                    allInvoiceCorrectionTypesCodePerID, standardStartDate, iLR_InvoiceEntities);

        }
    }

    /**
     * In-arrear rent for billing method 3, inventory type 0. With neither hasBDE nor
     * hasRENTBASEDONMAX, it makes per-activity RQA lines when per-activity invoicing, no next
     * period and a frequency-related price all hold, and plain RQA lines otherwise. With either
     * flag, it makes maximum-based lines.
     */
    private void createRentBM3_inArrear(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        if (!hasBDE && !hasRENTBASEDONMAX) {
            // rental based on the real delivered amount
            if (isInvoicePerActivity && invoiceHeader.getNextPeriodStartDate() == null && plpc.isInvoiceFreqRelatedRentPrice()) {
                createRentBM3_InvoicePerActivity(invoiceHeader, plpc);
            } else {
                createRentBM3(invoiceHeader, plpc);
            }
        } else {
            createRentBM3_BDEOrRENTBASEDONMAX(invoiceHeader, plpc, iLR_InvoiceEntities);
        }
    }

    /**
     * Merchandise type 1, billing method 1 rent. Delivered amounts are recomputed first. Without a
     * next period start date, SDL lines are made in arrear over currHelperDates. Otherwise
     * in-advance lines are made through createRentInAdvanceBM1, which receives the returned map.
     */
    private void createRentBM1(InvoiceHeader invoiceHeader,
            ProductListPerCustomer plpc, ArrayList<Date> currHelperDates) throws ServerArchipelException {
        final HashMap<?, ?> deliveredAmtIncludingNoChargeCC = iLR_UtilityBean.getDeliveredAmtIncludingNoCharge(plpc, deliveryNotes, true, allActiveRENTPricesPerDate, forCompanyLLG);
        deliveredAmtIncludingNoChargePerPrice = iLR_UtilityBean.getDeliveredAmtIncludingNoChargePerPrice();
        deliveredAmtPerDelSchemePerPrice = iLR_UtilityBean.getDeliveredAmtPerDelSchemePerPrice();

        if (invoiceHeader.getNextPeriodStartDate() == null) {
            // rental in arrear   
            final InvoiceLineRentSdl ilSDL = Main.getBean(InvoiceLineRentSdl.class);
            ilSDL.createRENTInvoiceLinesFromSDL(invoiceHeader, currHelperDates, plpc,
                    allActiveRENTPricesPerDate,
                    deliveredAmtIncludingNoChargePerPrice,
                    deliveredAmtPerDelSchemePerPrice);
        } else {
            // rental in advance
            createRentInAdvanceBM1(invoiceHeader, plpc, deliveredAmtIncludingNoChargeCC);
        }
    }

    /**
     * Plain RQA rent over the invoice start and end date. The utility call's return value is not
     * used; only the per-price map it leaves on the bean is read.
     */
    private void createRentBM3(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        final InvoiceLineRentRqa ilr = Main.getBean(InvoiceLineRentRqa.class);

        iLR_UtilityBean.getDeliveredAmtIncludingNoCharge(plpc, deliveryNotes, true,
                allActiveRENTPricesPerDate,
                forCompanyLLG);
        deliveredAmtIncludingNoChargePerPrice = iLR_UtilityBean.getDeliveredAmtIncludingNoChargePerPrice();
        deliveredAmtPerDelSchemePerPrice = iLR_UtilityBean.getDeliveredAmtPerDelSchemePerPrice();
        ilr.createRENTInvoiceLinesFromRQA(invoiceHeader, plpc,
                deliveredAmtIncludingNoChargePerPrice,
                allActiveRENTPricesPerDate, invoiceHeader.getStartDate(), invoiceHeader.getEndDate(), false);

    }

    /**
     * Per-activity RQA rent covering the day after cutOffDate through the invoice end date. For
     * example, a cutOffDate on the 14th and an end date on the 31st cover the 15th to the 31st.
     * The invoice frequency details and the product line's distribution points are loaded first.
     */
    private void createRentBM3_InvoicePerActivity(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        custInvGen.writeDebugMessage(3, "Create RENT From RQA between " + ABSDateUtils.getDatePlusDays(cutOffDate, 1) + " and " + invoiceHeader.getEndDate());
        pdInvoiceFrequency.loadInfo(invoiceHeader.getInvoiceFrequency());
        final ArrayList<?> allDipForCustAndPLPC = pdDistributionPoint.getAllDistrPointsForPLPC(plpc);
        final ArrayList<?> allDatesInInvoicePeriod = ABSServerUtils.calculateAllDatesInPeriod(ABSDateUtils.getDatePlusDays(cutOffDate, 1), invoiceHeader.getEndDate());
        final HashMap<?, ?> allInvoiceCorrectionTypesCodePerID = pdInvoiceCorrectionType.allInvoiceCorrectionTypesCodePerID();

        final Date standardStartDate = (custInvGen.hasModule(ABSModules.INVOICEPERACTIVITY)) ? invoiceHeader.getInvoiceFrequency().getNextDateForFrequency(invoiceHeader.getEndDate(), -1) : null;
        final InvoiceLineRentRqa ilr = Main.getBean(InvoiceLineRentRqa.class);
        ilr.createRENTInvoiceLinesFromRQA(invoiceHeader, plpc, allDatesInInvoicePeriod,
                ABSDateUtils.getDatePlusDays(cutOffDate, 1), invoiceHeader.getEndDate(),
                allDipForCustAndPLPC, false, null,
                allInvoiceCorrectionTypesCodePerID, false, 9,
                false, standardStartDate);
    }

    /**
     * Maximum-based rent. The already billed weekly quantities are read once and shared by every
     * generator call below.
     */
    private void createRentBM3_BDEOrRENTBASEDONMAX(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, InvoiceLineRentInvoiceEntities ilR_InvoiceEntities)
            throws ServerArchipelException {
        final List<?> sqMaxItemLines = custInvGen.getInitialCollection(CustomerCollection.SQMAX);
        final List<ProductListPerCustomer> plpcLines = (List<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.PLPC);
        final ArrayList<?> alreadyBilledQtyPerWeek = ilR_InvoiceEntities.getAlreadyBilledQtyPerWeek(invoiceHeader, custInvGen);
        final InvoiceLineRentSQMax ilrsq = Main.getBean(InvoiceLineRentSQMax.class);

        // A "*" size code first yields maximum lines per dummy product line built from the SQ
        // maximum collection.
        if (plpc.getSizeDefinition().getCode().equals("*")) {
            final List<ProductListPerCustomer> dummyPLPCs = getDummyPLPCLinesFromSQ(invoiceHeader, plpc, sqMaxItemLines, priceLists, discountLists,
                    2, plpcLines);
            if (dummyPLPCs != null) {
                final Iterator<ProductListPerCustomer> itDummy = dummyPLPCs.iterator();
                while (itDummy.hasNext()) {
                    final ProductListPerCustomer dummyPLPC = itDummy.next();
                    HashMap<Date, Double> allActiveRENTPricesPerDateForSize = new HashMap<>();
                    invoiceLineUtilityBean.buildPricesPerDate(settingsAndModules, invoiceHeader.getInvoiceFrequency().getID(), dummyPLPC,
                            invoiceHeader, 2, allActiveRENTPriceListsPerDate, allActiveRENTPricesPerDateForSize, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());

                    ilrsq.createRENTInvoiceLinesFromSQMaxItem(invoiceHeader, alreadyBilledQtyPerWeek, dummyPLPC, ilR_InvoiceEntities);
                    allActiveRENTPricesPerDateForSize.clear();
                    allActiveRENTPricesPerDateForSize = null;
                }
            }
        }
        // Runs for every product line, including "*" ones after their per-size lines.
        ilrsq.createRENTInvoiceLinesFromSQMaxItem(invoiceHeader, alreadyBilledQtyPerWeek, plpc, ilR_InvoiceEntities);
    }

    /**
     * Billing method 2 rent. It reloads deliveryNotes, optionally makes in-advance lines, and then
     * always makes in-arrear lines from the delivery notes.
     */
    private void createRentBM2(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, InvoiceLineRentInvoiceEntities ilR_InvoiceEntities)
            throws ServerArchipelException {
        final InvoiceLineRentRqa ilr = Main.getBean(InvoiceLineRentRqa.class);
        deliveryNotes = (ArrayList<PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        // Only the next period end date decides in-advance billing here; most other helpers test
        // the next period start date instead. The rent stop factor is passed to the in-advance RQA
        // generator.
        if (invoiceHeader.getNextPeriodEndDate() != null) {
            //rent in advance
            final Double rentStopFactor = ilR_InvoiceEntities.getRentStopFactor(custInvGen, invoiceHeader);
            ilr.createRENTInAdvanceInvoiceLinesFromRQAforBM2(invoiceHeader, plpc, rentStopFactor, priceLists);
        }

        final ArrayList<ProductListPerCustomer> plpcLines = (ArrayList<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.PLPC);
        //rent in arrear
        final InvoiceLineRentDn ilrdn = Main.getBean(InvoiceLineRentDn.class);
        // Sets the shared customer field and, on the next line, visitDates as side effects of this
        // branch.
        customer = invoiceHeader.getCustomer();
        visitDates = iLR_UtilityBean.calculateDeliveries(custInvGen, customer, invoiceHeader.getStartDate(),
                invoiceHeader.getEndDate());
        // The distinct delivery dates, visit dates and non-business days in arrear are all passed
        // to the delivery-note generator, together with both price maps and all product lines.
        final HashSet deliveryDates = iLR_UtilityBean.getDistinctDeliveryDates(deliveryNotes);
        final ArrayList<?> nonBusinessDaysInArrear = iLR_InvoiceEntities.getNonBusinessDaysInArrear(custInvGen, invoiceHeader);

        ilrdn.createRENTInvoiceLinesFromDN(invoiceHeader, plpc, deliveryNotes, visitDates, deliveryDates,
                allActiveRENTPricesPerDate, allActiveREPLACEMENTPricesPerDate,
                helperDates, plpcLines, priceLists, nonBusinessDaysInArrear);
    }

    /**
     * In-advance rent for billing method 1. With invoice subscriptions, it makes SDL subscription
     * lines from the correction start and end dates, years and weeks. Without subscriptions, it
     * makes SQ mats lines from the delivered-amount map it receives.
     */
    private void createRentInAdvanceBM1(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, HashMap<?, ?> deliveredAmtIncludingNoChargeCC)
            throws ServerArchipelException {
        if (hasInvoiceSubscriptions) {
            // rental in advance, subscriptions
            final InvoiceLineRentSdl ilSDL = Main.getBean(InvoiceLineRentSdl.class);
            ilSDL.createRENTInAdvanceInvoiceLinesFromSDL(invoiceHeader, plpc, iLR_InvoiceEntities.getStartDateCorrections(),
                    iLR_InvoiceEntities.getEndDateCorrections(), iLR_InvoiceEntities.getStartYearCorrections(), iLR_InvoiceEntities.getStartWeekCorrections(),
                    iLR_InvoiceEntities.getEndYearCorrections(), iLR_InvoiceEntities.getEndWeekCorrections(), priceLists,
                    iLR_InvoiceEntities);

            // When calcInArrearRentForCorrPer is set, in-arrear SDL lines over corrHelperDates
            // follow the subscription lines, using the shared delivered-amount fields.
            if (calcInArrearRentForCorrPer) {
                ilSDL.createRENTInvoiceLinesFromSDL(invoiceHeader, corrHelperDates, plpc,
                        allActiveRENTPricesPerDate, deliveredAmtIncludingNoChargePerPrice, deliveredAmtPerDelSchemePerPrice);
            }
        } else {
            // default rental in advance
            final InvoiceLineRentSQMats ilSQMat = Main.getBean(InvoiceLineRentSQMats.class);
            ilSQMat.createRENTInAdvanceInvoiceLinesFromSQMats(invoiceHeader, plpc, deliveredAmtIncludingNoChargeCC,
                    priceLists, corrHelperDates, iLR_InvoiceEntities);
        }
    }

    /**
     * Generates the direct rent lines for wearers when the customer's garment
     * rent specification is 6 or 7 and no in-advance subscription rent is made.
     */
    protected void createRentForWearers(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader,
            boolean rentInAdvanceSubscriptions) throws ServerArchipelException {
        // Uses the custInvGen parameter rather than the field of the same name. Besides the two
        // wearer-function rent specifications, the frequency ID must be non-zero or the invoice
        // must be direct for all services.
        final boolean isDirectInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
        if (!rentInAdvanceSubscriptions && (invoiceHeader.getInvoiceFrequency().getID() != 0 || isDirectInvoiceAllServices)
                && (invoiceHeader.getCustomer().getGarmentRentSpecification() == Customer.RENT_WEARER_FUNCTION || invoiceHeader.getCustomer().getGarmentRentSpecification() == Customer.RENT_WEARER_FUNCTION_TOTAL_PRICE)) {
            final InvoiceLineRentWearer ilRW = Main.getBean(InvoiceLineRentWearer.class);
            ilRW.doGenerateDirectLines(invoiceHeader);
        }
    }

    /**
     * Returns the name of the RENT_PERIODICAL constant of InvoiceLineGenerator.
     */
    @Override
    protected String getInvoiceLineGeneratorName() {
        return AbstractInvoiceLineGenerator_PLPCbased.InvoiceLineGenerator.RENT_PERIODICAL.getName();
    }

}
