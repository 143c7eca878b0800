/*
 * Generates invoice lines for one invoice header by walking the customer's PLPC entries and
 * delegating each entry to a subclass. doGenerateDirectLines loads the PLPC collection once,
 * resets the per-invoice state in initializeMainData, then for each entry resets the per-entry
 * invoice entities and fills protected fields (price, discount, special charges, standard delivery
 * lines, tax group, delivered amounts) in initializePLPCData before calling the abstract per-entry
 * doGenerateDirectLines. Entries with a concrete size code run before entries sized "*", and
 * entries returned by the getDummyPLPCList hook run last. Subclasses build their lines with
 * createEmptyPInvoiceLine, which prices them and attaches special charges.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the generator name and the per-entry line generation; this class owns the
 * iteration order and the field initialization that subclasses read.
 */
public abstract class AbstractInvoiceLineGenerator_PLPCbased extends AbstractInvoiceLineGenerator {

    /**
     * Pairs each generator kind with the readable name returned by getName.
     */
    public enum InvoiceLineGenerator {

        AUTOREPLACE("AutoReplace"),
        BUDGET_PROTECTION("Budget Protection"),
        EASY_CARE("Easy Care"),
        LOSS_CHARGE_GARMENTS("Loss Charge Garments"),
        LOSS_REPLACEMENT("Loss Replacement"),
        MERCHANDISE_BUYOUT_CHARGE_GARMENTS("Merchandise Buyout Charge Garments"),
        MERCHANDISE_BUYOUT_CHARGE_NON_GARMENTS("Merchandise Buyout Charge Non Garments"),
        OVERUSE("Overuse"),
        RENT("Rent"),
        RENT_BM6("Rent for Service Items"),
        RENT_EMBLEM("Rent Emblem"),
        RENT_PERIODICAL("Rent Periodical"),
        RENTAL_CHARGE_FOR_LOST_GARMENTS("Rental Charge for Lost Garments"),
        REPLACE("Replace"),
        SALES("Sales"),
        SERVICE("Service"),
        UNDERUSE("Underuse"),
        WASH("Wash"),
        WASH_PERIODICAL("Wash Periodical");

        private String name;

        InvoiceLineGenerator(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Stays null until the first generation run loads it, or until setOLDPlpcs replaces it; once
     * set it is reused for later invoice headers, because it is only loaded when null.
     */
    protected ArrayList<ProductListPerCustomer> plpcs;
    protected ArrayList<WearerInventory> wearerInventoriesCopyForWash;

    protected ArrayList<StandardDeliveryLine> standardDeliveryLines;

    /**
     * Reloaded for every invoice header in initializeMainData and passed to the per-entry amount
     * calculation.
     */
    protected ArrayList<PackingNote> deliveryNotes;
    protected ArrayList<PackingNote> deliveryNotesWihoutLines;
    /**
     * Holds the amounts computed for the current entry; the scalar fields below are copied out of
     * it.
     */
    protected Map<InvoiceLineAmountsEnum, Double> deliveredAmounts;
    protected HashMap<SpecialCharge, Double> custSpecChargeAmounts;
    protected List<SpecialCharge> specialCharges;

    protected Map<SizeDefinition, Double> deliveredAmtPerSize;
    protected Map<SizeDefinition, Double> deliveredAmtCOGPerSize;

    /**
     * Refreshed for each entry in initializePLPCData; all of them are 0 when the computed amount
     * map is empty.
     */
    protected double deliveredAmount;
    protected double autoReplaceAmount;
    protected double deliveredAmountCOG;
    protected double amountToMinus;
    protected double replaceAmount;
    protected double deliveredAmountIncludingNoCharge;
    protected double deliveredQtyPerInventory;

    protected Customer customer;
    protected double price;
    protected double discount;
    /**
     * bExtend is reset to true for each entry, and firstLineExtend is reset to true for each
     * invoice header.
     */
    protected boolean bExtend;
    protected boolean firstLineExtend;
    protected String delSchemeCode = "";

    protected TaxGroup taxGroup;

    /**
     * First and last day of the week that contains the invoice date, set per invoice header.
     */
    protected Date startDayOfWeek;
    protected Date endDayOfWeek;
    /**
     * Set per entry; true only when all four conditions checked in initializePLPCData hold.
     */
    protected boolean isDeliveredQtyPerInventory;

    protected int invoiceInsuranceMethod;

    protected int bm2TemporaryStopRentSetting;

    //Image care module flag
    protected boolean hasImageCare;
    protected boolean hasMerchandiseBuyoutCharge;

    protected double uniqueItemServiceAmount;

    /**
     * The line type passed here is what isLineDefined checks and what createEmptyPInvoiceLine
     * stamps on each line.
     */
    protected AbstractInvoiceLineGenerator_PLPCbased(int invoiceLineType, int invoiceLineSubType) {
        super(invoiceLineType, invoiceLineSubType);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // When the line type is not defined, nothing is loaded or initialized and no lines are
        // produced.
        if (!isLineDefined()) { //do nothing if line is not defined.
            return;
        }

        custInvGen.writeDebugMessage(2, "Generate lines : " + this.getInvoiceLineGeneratorName());
        // A collection set earlier by setOLDPlpcs is kept, since loading only happens when the
        // field is null.
        if (plpcs == null) {
            plpcs = (ArrayList<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.PLPC);
        }

// initializing invoice entities for the new invoice header
        initializeMainData(invoiceHeader);

        // Two passes: every entry whose size code is not "*" is processed before any entry whose
        // size code is "*". Each entry must have a non-null size definition for the comparison.
        for (ProductListPerCustomer plpc : plpcs) {
            if (!"*".equals(plpc.getSizeDefinition().getCode())) {
                createDetailsAndGenerateDirectLines(invoiceHeader, plpc);
            }
        }

        for (ProductListPerCustomer plpc : plpcs) {
            if ("*".equals(plpc.getSizeDefinition().getCode())) {
                createDetailsAndGenerateDirectLines(invoiceHeader, plpc);
            }
        }

        //Process  remaining delivery note lines and products which are not in PLPC
        List<ProductListPerCustomer> dummyPLPCs = getDummyPLPCList(invoiceHeader);

        if (dummyPLPCs != null && !dummyPLPCs.isEmpty()) {
            custInvGen.writeDebugMessage(3, "Process  remaining delivery note lines and products which are not in PLPC");
            for (ProductListPerCustomer dummyPLPC : dummyPLPCs) {
                createDetailsAndGenerateDirectLines(invoiceHeader, dummyPLPC);
            }
        }

        custInvGen.writeDebugMessage(2, "End lines : " + this.getInvoiceLineGeneratorName() + "\n \n");
    }

    /**
     * Asks the customer invoice generator whether this generator's line type is configured.
     */
    protected boolean isLineDefined() throws ServerArchipelException {
        return custInvGen.isInvoiceLineTypeDefined(invoiceLineType);
    }

    /**
     * Returns a new empty list; subclasses override it to add entries for delivery note lines or
     * products outside the PLPC list.
     */
    protected List<ProductListPerCustomer> getDummyPLPCList(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        return new ArrayList<>();
    }

    /**
     * Order matters: the per-entry invoice entities are reset, then initializePLPCData fills the
     * protected fields, and only then does the subclass generator run and read them.
     */
    public void createDetailsAndGenerateDirectLines(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc) throws ServerArchipelException {
        // initializing invoice entities for the new product
        loggingPLPCDetails(plpc);
        invoiceEntities.resetInvoiceEntitiesFor_PLPC();

        initializePLPCData(plpc, invoiceHeader);
        doGenerateDirectLines(plpc, invoiceHeader);
    }

    /**
     * Default hook that always reports success.
     */
    protected boolean initializePeriodicalMainData(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        return true;
    }

    /**
     * Replaces the working collection with the OLD_PLPC collection; it must be called before
     * doGenerateDirectLines to take effect for that run.
     */
    public void setOLDPlpcs() throws ServerArchipelException {
        this.plpcs = (ArrayList<ProductListPerCustomer>) custInvGen.getInitialCollection(CustomerCollection.OLD_PLPC);
    }

    protected abstract String getInvoiceLineGeneratorName();

    /// <summary>
    /// Initialize the private variables for the current invoice.
    /// </summary>
    protected void initializeMainData(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Delivery notes are fetched again for each invoice header and later passed to the
        // per-entry amount calculation.
        deliveryNotes = (ArrayList<PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        customer = invoiceHeader.getCustomer();
        firstLineExtend = true;
        delSchemeCode = "";
        /// <summary>
        // Note: the first and last day of the week of the InvoiceDate are used here, not the invoice header's period start and end days.
        /// </summary>
        startDayOfWeek = ABSDateUtils.getDateFirstDayOfWeek(invoiceHeader.getInvoiceDate());
        endDayOfWeek = ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getInvoiceDate());

        custSpecChargeAmounts = invoiceEntities.getCustSpecChargeAmounts(customer);

        hasImageCare = settingsAndModules.isModuleImageCare();
        invoiceInsuranceMethod = settingsAndModules.getInvoiceInsuranceMethod();

        bm2TemporaryStopRentSetting = settingsAndModules.getBm2TemporaryStopRentSetting();

        // Clears any line type special charges left from a previous invoice header.
        invoiceEntities.setInvLineTypeCustSpecCharges(null);
    }

    private void initializePLPCData(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        bExtend = true;
        // Price and discount are read with the same argument; the subclass and
        // createEmptyPInvoiceLine use them for the current entry.
        price = plpc.getCurrentPriceValue(2);

        discount = plpc.getCurrentDiscountValue(2);

        specialCharges = invoiceEntities.getSpecialCharges(custInvGen, invoiceHeader, plpc);

        standardDeliveryLines = invoiceEntities.getStandardDeliveryLines(custInvGen, invoiceHeader, plpc);

        // For example, with the module enabled, merchandise type 2, billing method 1 and changes
        // per week set, the flag is true; if any one of these fails, it is false.
        isDeliveredQtyPerInventory = settingsAndModules.isModuleDeliveredQtyPerInventory()
                && plpc.getProduct().getTypeOfMerchandise() == 2
                && plpc.getBillingMethod() == 1
                && plpc.isChangesPerWeek();

        // The utility bean is fetched from Main only on first use and then reused.
        if (invoiceLineUtilityBean == null) {
            invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
        }

        // Falls back to the header's customer when initializeMainData has not set it.
        if (customer == null) {
            customer = invoiceHeader.getCustomer();
        }

        taxGroup = invoiceLineUtilityBean.getTaxGroup(custInvGen, invoiceEntities, customer, 2, plpc.getProduct().getID());

        // Amounts are computed from the delivery notes loaded for the current invoice header.
        InvoiceLinePLPCAmounts plpcAmounts = invoiceEntities.getCalculatedAmountsPerPLPC(custInvGen, deliveryNotes, plpc);

        deliveredAmounts = plpcAmounts.getCalculatedAmountsPerPLPC();
        // When the map is empty the scalar amounts are reset to 0. When it is not empty, every
        // key must be present, because unboxing a missing value throws a NullPointerException.
        if (!deliveredAmounts.isEmpty()) {
            deliveredAmount = deliveredAmounts.get(InvoiceLineAmountsEnum.DELIVEREDAMOUNT);
            autoReplaceAmount = deliveredAmounts.get(InvoiceLineAmountsEnum.AUTOREPLACEAMOUNT);
            deliveredAmountCOG = deliveredAmounts.get(InvoiceLineAmountsEnum.DELIVEREDAMOUNTCOG);
            amountToMinus = deliveredAmounts.get(InvoiceLineAmountsEnum.AMOUNTTOMINUS);
            replaceAmount = deliveredAmounts.get(InvoiceLineAmountsEnum.REPLACEAMOUNT);
            deliveredAmountIncludingNoCharge = deliveredAmounts.get(InvoiceLineAmountsEnum.DELIVEREDAMOUNTINCLUDINGNOCHARGE);
            deliveredQtyPerInventory = deliveredAmounts.get(InvoiceLineAmountsEnum.DELIVEREDQTYPERINVENTORY);
            uniqueItemServiceAmount = deliveredAmounts.get(InvoiceLineAmountsEnum.UNIQUEITEMSERVICEAMOUNT);
        } else {
            // Chained assignments zero all eight scalar amounts so values from the previous entry
            // never carry over.
            deliveredAmount = autoReplaceAmount = deliveredAmountCOG = amountToMinus = 0;
            replaceAmount = deliveredAmountIncludingNoCharge = deliveredQtyPerInventory = uniqueItemServiceAmount = 0;
        }
        // The per-size maps are taken from the result whether or not the amount map was empty.
        deliveredAmtPerSize = plpcAmounts.getDeliveredAmtPerSize();
        deliveredAmtCOGPerSize = plpcAmounts.getDeliveredAmtCOGPerSize();
    }

    /**
     * Builds a generated line that carries no product, size, finishing method or tax group. The
     * price argument hides the field, but the discount is read from the field set for the current
     * entry. The custSpecChargeAmounts argument also hides the field and is the one passed on.
     */
    protected InvoiceLineProduct createEmptyPInvoiceLine(String description, InvoiceHeader invoiceHeader, double price, int billedQty, String code, HashMap<SpecialCharge, Double> custSpecChargeAmounts, long processBusinessUnitID) throws ServerArchipelException {
        InvoiceLineProduct invoiceLine = new InvoiceLineProduct();
        invoiceLine.setInvoiceHeader(invoiceHeader);
        invoiceLine.setLineNumber(0);
        /// <summary>
        // Rent, wash, service
        /// </summary>
        InvoiceLineType invLineType = new InvoiceLineType(invoiceLineType);
        pdInvoiceLineType.loadInfo(invLineType);
        invoiceLine.setInvoiceLineType(invLineType);
        invoiceLine.setInvoiceLineSubType(0L);
        invoiceLine.setProduct(null);
        invoiceLine.setSizeDefinition(null);
        invoiceLine.setFinishingMethod(null);
        invoiceLine.setWearerEmployment(null);
        invoiceLine.setWeighingCategory(null);
        invoiceLine.setCode(code);
        invoiceLine.setDescription(description); //***BY PLPC set Field DeliveredQty = -999
        // The delivered quantity is marked with -999 for lines created here.
        invoiceLine.setDeliveredQty(-999.0);
        invoiceLine.setBilledQty(billedQty);
        invoiceLine.setInventoryQty(0.0);
        invoiceLine.setInvoiceQtyColumn(0L);
        invoiceLine.setAdjustmentBilledQty(0.0);
        invoiceLine.setAdjustmentPrice(0.0);
        invoiceLine.setAdjustmentAmount(0.0);
        invoiceLine.setAdjustmentReason(null);
        invoiceLine.setSubjectToMinimum(invoiceLine.getInvoiceLineType().isIncludeInMinimumCalc());
        invoiceLine.setBillingMethod(0);
        invoiceLine.setSoilCountMethod(0);
        invoiceLine.setSoilQuantity(0L);
        invoiceLine.setAbusedQuantity(0L);
        invoiceLine.setProductGroup(null);
        invoiceLine.setTurnoverGroup(null);
        invoiceLine.setTaxGroup(null);
        invoiceLine.setExtend(true);
        invoiceLine.setPrice(price); //***BY PLPC set Field Price Or none , discount = none

        invoiceLine.setDiscountPercentage(discount);
        invoiceLine.setGenerated(true);
        double notRoundAmount = 0;
        // A price of -999 leaves the amount at 0 instead of multiplying by the marker.
        if (invoiceLine.getPrice() != -999) {
            // For example, billed quantity 3, price 10 and discount 20 give 3 * 10 * 80 / 100 =
            // 24, which is then rounded to the currency's invoice amount decimals.
            notRoundAmount = invoiceLine.getBilledQty() * invoiceLine.getPrice() * (100 - invoiceLine.getDiscountPercentage()) / 100;
        }
        invoiceLine.setAmount(ABSNumberUtils.round(notRoundAmount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
        invoiceLine.setProcessingBusinessUnit(new BusinessUnit(processBusinessUnitID));
        // Attaches the special charges loaded for the current entry, using the given amount map
        // and the settlement setting.
        invoiceLineUtilityBean.addSpecialChargesToInvLine(
                invoiceLine,
                specialCharges,
                custSpecChargeAmounts,
                this.custInvGen.getSettingOrModule().isSettlementActive());

        return invoiceLine;
    }

    /**
     * Per-entry generation implemented by subclasses; it runs after initializePLPCData has filled
     * the protected fields for that entry.
     */
    protected abstract void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void createListsAndLinesForAllPLPCs(ArrayList<ProductListPerCustomer> plpcLines, InvoiceEntities invoiceEntities, InvoiceHeader invoiceHeader, InvoiceParametersForCustomerDTO invoiceParametersForCustomerDTO, ArrayList<?> deliveryNotes) throws ServerArchipelException {

    }

    /**
     * Writes one debug line at level 2; the entry's product, size definition and finishing method
     * must all be non-null, or building the message throws.
     */
    protected void loggingEUPLPCDetails(ProductListPerCustomer plpc) {
        custInvGen.writeDebugMessage(2, "PROCESS "
                + plpc.getProduct().getCode() + ", "
                + plpc.getSizeDefinition().getCode() + ", "
                + plpc.getFinishingMethod().getCode() + ", "
                + "billingMeth="
                + plpc.getBillingMethod() + ", "
                + "dateActive="
                + plpc.getDateActive() + ", "
                + "dateInactive="
                + plpc.getDateInactive() + ", "
                + "merchType="
                + plpc.getProduct().getTypeOfMerchandise() + ", "
                + "changesPerWeek="
                + plpc.isChangesPerWeek() + ", "
                + "invBillingType="
                + plpc.getInventoryBillingType() + ", "
                + "invInCirc="
                + plpc.getInventoryInCirc() + ", "
                + "qtyReturned="
                + plpc.getQuantityReturned() + ", "
                + "percAfterDepreciation ="
                + plpc.getPercentageAfterDepreciation() + ", "
                + "chargeRentNoReturnPoolAfterWeeks ="
                + plpc.getChargeRentNoReturnPoolAfterWeeks());

    }

    // Residual value price when the customer charges residual value for non-garments, otherwise 0.
    protected double retrieveChargeReplacementBasedRVPrice(ProductListPerCustomer plpc) {
        // The customer field must already be set, normally by initializeMainData, before this is
        // called.
        return !customer.getCustomerGeneral().isNonGarmentChargeResidualValue() ? 0 : plpc.getCurrentPriceValue(3);
    }

}
