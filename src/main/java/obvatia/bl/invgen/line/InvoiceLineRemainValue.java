package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.CustomerMinResValueAmount;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.NotChargedInvoiceLine;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.DTONotChargedPeriodicalInvoiceLine;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup of this bean a new instance, so the per-instance field below
 * and the inherited generator state are not shared between callers that obtain the bean
 * separately.
 */
@Service
@Scope("prototype")
public class InvoiceLineRemainValue extends AbstractInvoiceLineGenerator {

    /**
     * Holds the direct invoice handling charges setting as last read by
     * isSkipResidualValueLinesAccordingToDirectInvHandlingCharges;
     * createRemainValueProductInvoiceLine compares it with 2, so it reflects the most recent skip
     * check, and at its initial 0 the billing-day check there does not apply.
     */
    int directInvoiceHandlingCharges = 0;

    /**
     * The constructor is package-private, so instances come from the Spring container or from
     * classes in this package; the first argument is the same 10 that is used as the invoice line
     * type throughout this class.
     */
    InvoiceLineRemainValue() {
        super(10, 0);
    }

    /**
     * Direct generation for one invoice header: reads the REMAINING_VALUE collection from the
     * customer invoice generator and does nothing when it is null.
     */
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        ArrayList<OutOfCirculationHistory> remainingValueLines = (ArrayList<OutOfCirculationHistory>) custInvGen
                .getInitialCollection(CustomerCollection.REMAINING_VALUE);
        if (remainingValueLines != null) {
            custInvGen.writeDebugMessage(2, "CREATE REMAINING VALUE LINES ");
            // When the invoice entities flag says residual value lines are to be skipped, only a
            // warning is logged and no charged or not-charged remaining value lines are created
            // for this invoice.
            if (invoiceEntities.isSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES()) {
                custInvGen.writeWarningLOG("\t\t" + "Customer " + invoiceHeader.getCustomer()
                        + ":  has no linen billing day. No REMAINING VALUE lines will be created!");
            } else {
                // The two not-charged passes see only records with status 0 or 5; the list holds
                // the same record objects as remainingValueLines, not copies.
                List<OutOfCirculationHistory> ochToProcessList = remainingValueLines.stream()
                        .filter(och -> och.getStatus() == 0 || och.getStatus() == 5)
                        .collect(Collectors.toList());
                // Both not-charged passes run before the charging pass because
                // createRemainingValueInvoiceLines changes status, quantity and amount on these
                // same objects, and the not-charged passes select records by status 0 and 5.
                createCustomerNotChargedRemainingValueInvoiceLines(invoiceHeader, ochToProcessList);
                createImageCareNotChargedRemainingValueInvoiceLines(invoiceHeader, ochToProcessList);
                // The charging pass gets the unfiltered list, so records with other statuses still
                // go through its grouping and end up in the processed list it hands to
                // reduceDataToProcess.
                createRemainingValueInvoiceLines(invoiceHeader, remainingValueLines);
            }
        }
    }

    /**
     * Walks the records in list order and groups consecutive records by wearer employment,
     * product, size and business unit (plus invoice line subtype under AUSCUSTOM); records only
     * merge when adjacent, so an unsorted list yields several lines for one key. Quantities and
     * amounts of chargeable records are summed separately for records with and without a wearer
     * employment, and each group is written when the next one starts, with the last group written
     * after the loop.
     */
    private void createRemainingValueInvoiceLines(InvoiceHeader invoiceHeader, ArrayList<OutOfCirculationHistory> remainingValueLines) throws ServerArchipelException {
        // Without invoice line type 10 nothing is priced or marked processed, and the collection
        // is left as it is.
        if (!custInvGen.isInvoiceLineTypeDefined(10)) {
            return;
        }
        custInvGen.writeDebugMessage(2, "Number of Remaining values lines " + remainingValueLines.size());

        // The empty check has to come before get(0) below, which would throw on an empty list.
        if (remainingValueLines.isEmpty()) {
            return;
        }

        Customer customer = invoiceHeader.getCustomer();
        ArrayList<OutOfCirculationHistory> remainingValueLinesProcessed = new ArrayList<OutOfCirculationHistory>();
        // Price lists of kind 3 that are active on the invoice date; every current price lookup in
        // the loop searches this one list.
        List<PriceListPerCustomer> replacePriceLists = pdPrices.getAllActivePriceLists(customer,
                                                                                       3,
                                                                                       invoiceHeader.getInvoiceDate(),
                                                                                       PriceListPerCustomer.class);
        // The price put on general lines starts at 0 and is only ever changed to -999 by a
        // missing-price record in the loop or to 0 in the final AUSCUSTOM branch; once a record
        // sets -999 it stays -999 for every later group.
        double price = 0d;
        double billQty = 0d;
        double amount = 0d;
        // Collects ",(product,size)" pairs of missing-price records; only the final general line
        // receives it.
        String remark = "";
        // billQtyWE and amountWE sum records that have a wearer employment, billQty and amount sum
        // records without one; a group yields a wearer line when billQtyWE is above 0 and lastWEmp
        // is set, otherwise a general line when billQty is not 0.
        double billQtyWE = 0d;
        double amountWE = 0d;
        // -1 means no rag reason; the value is only used as the key into hmRagReasonsIlSubLines.
        long lastRagReasonID = -1;
        // The "last" group state starts from the first record, so the first iteration finds no
        // type change and opens the first group without emitting anything.
        OutOfCirculationHistory firstOch = remainingValueLines.get(0);
        WearerEmployment lastWEmp = firstOch.getWearerEmployment();
        OutOfCirculationHistory lastOCH = firstOch;
        Product lastProduct = firstOch.getProduct();
        SizeDefinition lastSize = firstOch.getSizeDefinition();
        long lastInvoiceLineSubtypeID = firstOch.getInvoiceLineSubtypeID();
        boolean isBypassCustomerInsurance = false;
        // Bypass flag of the previous record; together with doCreateResidualValueInvoiceLine it
        // decides whether the previous group gets charged.
        boolean isBypassCustomerInsuranceForPreviousOCH = firstOch.getRagReason() != null
                && firstOch.getRagReason().isBypassCustomerInsurance();
        GenericPrice currentPrice = null;
        String code = res.getString("REMAIN");
        String description = invoiceLineUtilityBean.getInvLineDescription(invoiceEntities.getInvoiceLineTypes().get(10),
                                                                         invoiceHeader.getCustomer().getLanguage(),
                                                                         invoiceEntities);
        BusinessUnit processBU = firstOch.getForBusinessUnit();
        // hasStandardInsurance is true only when neither the image care nor the budget protection
        // module is on; excludeBudgetProtection also requires the customer's budget protection to
        // be garment maintenance.
        boolean hasImageCareInsurance = settingsAndModules.isModuleImageCare();
        boolean hasBudgetProtectionInsurance = settingsAndModules.isModuleBudgetProtection();
        boolean excludeBudgetProtection = hasBudgetProtectionInsurance && customer.getCustomerBudgetProtection() != null && customer.getCustomerBudgetProtection().isGarmentMaintenance();
        boolean hasStandardInsurance = !hasImageCareInsurance && !hasBudgetProtectionInsurance;
        //For this case, we need a PLPC to find the current price for Finishing method & related costs!
        ProductListPerCustomer plpc = getPLPCForImageCare(invoiceHeader, lastProduct, lastSize);
        // lastPlpc is the image care product list of the current group (null when image care is
        // off), while plpc is the per-record product list returned by getCurrentPLPC.
        ProductListPerCustomer lastPlpc = plpc;
        // Special charges are resolved once, from the first record's product list, and the same
        // list is passed to every line this method creates.
        HashMap<SpecialCharge, Double> custSpecChargeAmounts = invoiceEntities.getCustSpecChargeAmounts(customer);
        List<SpecialCharge> specialCharges = invoiceEntities.getSpecialCharges(custInvGen, invoiceHeader, plpc);

        // Maps rag reason ID to invoice line subtype; it stays empty unless AUSCUSTOM is on and
        // both ID lists below are non-empty.
        HashMap<Long, Long> hmRagReasonsIlSubLines = new HashMap<>();

        boolean hasAUSCUSTOM = settingsAndModules.isModuleAUSCUSTOM();
        if (hasAUSCUSTOM) {
            if (firstOch.getRagReason() != null) {
                lastRagReasonID = firstOch.getRagReason().getID();
            }
            // All record IDs and the IDs of records that have a rag reason are sent in one lookup
            // instead of one query per record.
            List<Long> ochIds = remainingValueLines.stream().map(e -> e.getID()).collect(Collectors.toList());
            List<Long> ragReasonsIds = remainingValueLines.stream().filter(e -> Objects.nonNull((e.getRagReason())))
                    .map(e -> e.getRagReason().getID()).collect(Collectors.toList());
            if (!ochIds.isEmpty() && !ragReasonsIds.isEmpty()) {
                hmRagReasonsIlSubLines = pdRagReason.getRagReasonIlSubtype(ochIds, ragReasonsIds);
            }
        }

        // Quantity and amount of budget protected garments in the current group, written as a
        // not-charged line with reason 3 when the group has neither wearer nor general quantity.
        int qtyBP = 0;
        double amountBP = 0d;

        for (OutOfCirculationHistory och : remainingValueLines) {
            // Holds a copy of the record taken before its quantity is zeroed for budget
            // protection, so the not-charged line still has the original quantity.
            OutOfCirculationHistory ochBPNotCharged = null;
            isBypassCustomerInsurance = och.getRagReason() != null && och.getRagReason().isBypassCustomerInsurance();
            // Compared against the previous group's state before that state is updated further
            // down, so ochTypeChanged means this record starts a new group.
            boolean ochTypeChanged = ochTypeChangedSubType(och, lastWEmp, lastProduct, lastSize, processBU,
                    lastInvoiceLineSubtypeID);

            // Status 5 records skip pricing and percentage handling; the else branch sets their
            // amount to residual value times quantity without the charge percentage, for example
            // 12.5 × 2 = 25.00.
            if (och.getStatus() != 5) {

                // Records with status 1 or 2 skip pricing but still go through the percentage
                // check below.
                if (och.getStatus() != 1 && och.getStatus() != 2) {
                    // A new price is looked up only when the product list is new or the group
                    // changed, because records of one group share product and size; otherwise
                    // currentPrice from the previous record is reused.
                    boolean calculateCurrentPrice = plpc == null || ochTypeChanged;
                    plpc = getCurrentPLPC(invoiceHeader, plpc, och, ochTypeChanged);
                    // The continue also skips the bookkeeping at the end of the loop, so lastOCH
                    // and the previous bypass flag keep pointing at the earlier record.
                    if (shouldSkipPLPC(invoiceHeader, plpc)) {
                        continue;
                    }
                    if (calculateCurrentPrice) {
                        currentPrice = pdPrices.findPriceForPriceLists(3,
                                                                       replacePriceLists,
                                                                       plpc,
                                                                       invoiceHeader.getInvoiceDate(),
                                                                       false);
                    }

                    // A record whose rag reason bypasses customer insurance is charged even when
                    // budget protection would exclude it.
                    if (isExcludeBP(och, excludeBudgetProtection, plpc) && !isBypassCustomerInsurance) {
                        // Budget protected garment: keep a copy for the not charged line and exclude it from the charge
                        ochBPNotCharged = (OutOfCirculationHistory) och.makeCopy();
                        och.setQuantity(0);
                        och.setStatus(3);
                    }

                    // With AUJCUSTOM and a known residual value the stored amount is only rounded;
                    // otherwise a missing (-999) or zero residual value is replaced by the current
                    // price, and an amount of 0 or less is recomputed, e.g. residual 40 × quantity
                    // 1 × 25 / 100 = 10.00 with 2 decimals.
                    if (settingsAndModules.isModuleAUJCustom() && och.getResidualValue() != -999d) {
                        och.setAmount(ABSNumberUtils.round(och.getAmount(), invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                    } else {
                        //Residual value
                        if (och.getResidualValue() == -999 || och.getResidualValue() == 0d) {
                            // Without a current price the residual value stays -999, which the
                            // missing-price check below relies on.
                            och.setResidualValue(currentPrice == null ? -999d : currentPrice.getPrice());
                        }
                        if (och.getAmount() <= 0.0d) {
                            och.setAmount((currentPrice == null) ? 0d
                                    : ABSNumberUtils.round(
                                            och.getResidualValue()
                                            * och.getQuantity()
                                            * och.getToBeChargePercentage()
                                            / 100.0,
                                            invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                        }
                    }
                    if (ochBPNotCharged != null) {
                        // The copy keeps its quantity, so calculateAmountFromOCH prices it as if
                        // it were charged; that amount feeds amountBP.
                        ochBPNotCharged.setAmount(calculateAmountFromOCH(invoiceHeader, currentPrice, ochBPNotCharged));
                    }
                    // plpc is not null here because getCurrentPLPC falls back to a synthetic
                    // product list; a missing finishing method is filled from the record's dummy
                    // finishing method ID.
                    if (plpc.getFinishingMethod() == null) {
                        plpc.setFinishingMethod((new FinishingMethod(och.getDummyFinishingMethodID())));
                    }
                }
                // Status 3 for a 0 % charge percentage and status 4 for a wearer record the
                // customer is not charged for (outside AUSCUSTOM); both keep the record out of the
                // sums, which only take status 0 and 5.
                if (och.getToBeChargePercentage() == 0d) {
                    och.setStatus(3);
                } else if (!custInvGen.hasModule(ABSModules.AUSCUSTOM) && och.getWearerEmployment() != null
                        && !isOCHForInvoice(invoiceHeader, och)) {
                    och.setStatus(4);
                }
            } else {
                och.setAmount(ABSNumberUtils.round(och.getResidualValue() * och.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
            }

            // -999 marks a missing residual value price
            if ((och.getStatus() == 0 ||
                    och.getStatus() == 5)
                    && och.getChargeType() == 1
                    && currentPrice == null && och.getResidualValue() == -999d
                    && och.getWearerEmployment() == null) {
                // The -999 price marks the general line of the whole run as priced without a price
                // list entry; only records with status 0 or 5, charge type 1, no current price,
                // residual -999 and no wearer employment set it.
                price = -999d;
                // Product and size are looked up in the invoice entities' lists before their codes
                // are read for the remark.
                invoiceEntities.getProductFromList(och.getProduct());
                invoiceEntities.getSizeDefinitionFromList(och.getSizeDefinition());
                remark += ",(" + och.getProduct().getCode() + "," + och.getSizeDefinition().getCode() + ")";
            }

            // The skip check uses the previous group's product list, since it decides about the
            // group that may be written now.
            boolean skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(
                    invoiceHeader, lastPlpc);

            // When the previous group is covered by insurance and its last record did not bypass
            // it, that record is marked status 1 and the running sums are cleared, so no charged
            // line is written for the previous group.
            if (!doCreateResidualValueInvoiceLine(invoiceHeader, customer, hasImageCareInsurance, hasStandardInsurance,
                    lastPlpc) && !isBypassCustomerInsuranceForPreviousOCH) {
                lastOCH.setStatus(1);
                billQty = 0d;
                amount = 0d;
                billQtyWE = 0d;
                amountWE = 0d;

                // The group state moves to this record here as well, so the next comparison is
                // against the new group.
                if (ochTypeChanged) {
                    lastWEmp = och.getWearerEmployment();
                    lastProduct = och.getProduct();
                    lastSize = och.getSizeDefinition();
                    if (hasAUSCUSTOM) {
                        lastInvoiceLineSubtypeID = och.getInvoiceLineSubtypeID();
                        lastRagReasonID = (och.getRagReason() != null) ? och.getRagReason().getID() : -1;
                    }
                    lastPlpc = getPLPCForImageCare(invoiceHeader, lastProduct, lastSize);

                    skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(
                            invoiceHeader, lastPlpc);
                }

                // With image care on, a record whose product list is charged for image care
                // residual value only counts when its rag reason bypasses insurance; the
                // assignment starts the new sums from this record alone.
                if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                        && (och.getStatus() == 0
                        || och.getStatus() == 5)
                        && (!hasImageCareInsurance
                        || !plpcIsChargedForImageCareResidualValue(plpc)
                        || isBypassCustomerInsurance)) {
                    if (och.getWearerEmployment() != null) {
                        amountWE = och.getAmount();
                        billQtyWE = och.getQuantity();
                    } else {
                        amount = och.getAmount();
                        billQty = och.getQuantity();
                    }
                }
                remainingValueLinesProcessed.add(lastOCH);
            } else {
                // A copy of price, so the AUSCUSTOM zeroing below does not carry into later
                // groups.
                double priceForLine = price;
                // The previous group is written only when this record starts a new group; the
                // group state is still the previous one here because it is updated after the
                // write.
                if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges && ochTypeChanged) {
                    if (billQtyWE > 0d && lastWEmp != null) {
                        // Under AUSCUSTOM a group whose last record the customer is not charged
                        // for still gets a line, but with amount and price 0.
                        if (!isOCHForInvoice(invoiceHeader, lastOCH) && hasAUSCUSTOM) {
                            amountWE = 0.0;
                            priceForLine = 0.0;
                        }
                        Long ilSubType = null;
                        // The subtype is looked up by the previous group's rag reason; with no
                        // mapping the line gets subtype 0.
                        if (hasAUSCUSTOM && hmRagReasonsIlSubLines != null && !hmRagReasonsIlSubLines.isEmpty() &&
                                lastRagReasonID >= 0) {
                            ilSubType = hmRagReasonsIlSubLines.get(lastRagReasonID);
                        }
                        createRemainValueProductInvoiceLine(invoiceHeader, lastProduct, lastSize,
                                (lastPlpc != null) ? lastPlpc.getFinishingMethod() : null, lastWEmp, billQtyWE,
                                amountWE, priceForLine, specialCharges, custSpecChargeAmounts, processBU.getID(),
                                (ilSubType == null) ? 0 : ilSubType);
                        billQtyWE = 0d;
                        amountWE = 0d;
                        remainingValueLinesProcessed.add(lastOCH);
                    } else if (billQty != 0d) { // Ignore zero quantity lines
                        // Price 0 only applies with AUSCUSTOM when the customer is not charged for
                        // the last record; otherwise the shared price, 0 or -999, is used.
                        priceForLine = (isOCHForInvoice(invoiceHeader, lastOCH) || !hasAUSCUSTOM) ? price : 0.0;
                        createProductInvoiceLineUS(invoiceHeader, null, null, null, code,
                                description, (lastPlpc != null) ? lastPlpc.getBillingMethod() : 0, 0,
                                priceForLine, 0, (int) billQty, (int) billQty, 0, true, null, PersistentObject.union(specialCharges,
                                        invoiceEntities.getInvLineTypeCustSpecCharges(customer)
                                                .get(10)),
                                custSpecChargeAmounts, 0, true, processBU.getID(), plpc, false);
                        billQty = 0d;
                        amount = 0d;
                        remainingValueLinesProcessed.add(lastOCH);
                    } else if (qtyBP > 0) {
                        createBudgetProtectionNotChargedRemainValueLine(invoiceHeader, lastWEmp, lastProduct,
                                lastSize, lastPlpc, qtyBP, amountBP, priceForLine);
                        qtyBP = 0;
                        amountBP = 0d;
                    }
                }
                if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges) {
                    remainingValueLinesProcessed.add(lastOCH);
                }
                // The group state, including business unit and product list, moves to this record
                // only after the previous group has been written.
                if (ochTypeChanged) {
                    lastWEmp = och.getWearerEmployment();
                    lastProduct = och.getProduct();
                    lastSize = och.getSizeDefinition();
                    processBU = och.getForBusinessUnit();
                    if (hasAUSCUSTOM) {
                        lastInvoiceLineSubtypeID = och.getInvoiceLineSubtypeID();
                        lastRagReasonID = (och.getRagReason() != null) ? och.getRagReason().getID() : -1;
                    }

                    lastPlpc = getPLPCForImageCare(invoiceHeader, lastProduct, lastSize);
                    skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(
                            invoiceHeader, lastPlpc);
                }
                // Chargeable records add to the running sums, e.g. two wearer records of 10.00 and
                // 15.50 with quantity 1 each give billQtyWE 2 and amountWE 25.50.
                if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                        && (och.getStatus() == 0 ||
                        och.getStatus() == 5)) {
                    if (och.getWearerEmployment() != null) {
                        amountWE += och.getAmount();
                        billQtyWE += och.getQuantity();
                    } else {
                        amount += och.getAmount();
                        billQty += och.getQuantity();
                    }
                }

                // Only budget protected copies with a positive amount count towards the
                // not-charged quantity.
                if (ochBPNotCharged != null && ochBPNotCharged.getAmount() > 0) {
                    qtyBP += ochBPNotCharged.getQuantity();
                    amountBP += ochBPNotCharged.getAmount();
                }
            }
            // Done at the end of every iteration that is not skipped, so the next record compares
            // with this one.
            lastOCH = och;
            isBypassCustomerInsuranceForPreviousOCH = isBypassCustomerInsurance;
            custInvGen.writeDebugMessage(2, och.getID() +
                    "wEmp=" + ((och.getWearerEmployment() == null) ? 0 : och.getWearerEmployment().getID()) +
                    ", product=" + ((och.getProduct() == null) ? 0 : och.getProduct().getID()) +
                    ", size=" + ((och.getSizeDefinition() == null) ? 0 : och.getSizeDefinition().getID()) +
                    ", RESVAL=" + ((och.getResidualValue() == -999) ? 0 : och.getResidualValue()) +
                    ", QTY=" + och.getQuantity() +
                    ", PERC=" + och.getToBeChargePercentage() +
                    ", STATUS=" + och.getStatus());

        }
        // After the loop the skip check and the insurance check use plpc, the product list of the
        // last record that went through getCurrentPLPC.
        boolean skipResidualValueLinesAccordingToDIRECTINVHANDLINGCHARGES = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(
                invoiceHeader, plpc);

        // The bypass flag of the last line decides for the final group
        isBypassCustomerInsurance = lastOCH.getRagReason() != null && lastOCH.getRagReason().isBypassCustomerInsurance();
        // The final group is written when it is not skipped and is either chargeable or its last
        // record bypasses customer insurance.
        if (!skipResidualValueLinesAccordingToDIRECTINVHANDLINGCHARGES
                && (doCreateResidualValueInvoiceLine(invoiceHeader, customer, hasImageCareInsurance,
                hasStandardInsurance, plpc)
                || isBypassCustomerInsurance
        )) {
            // For the last line
            if (billQtyWE > 0d && lastWEmp != null) {
                // Same AUSCUSTOM rule as in the loop, but here price itself is zeroed since no
                // group follows.
                if (!isOCHForInvoice(invoiceHeader, lastOCH) && hasAUSCUSTOM) {
                    amountWE = 0.0;
                    price = 0.0;
                }
                Long ilSubType = null;
                if (hasAUSCUSTOM && hmRagReasonsIlSubLines != null && !hmRagReasonsIlSubLines.isEmpty() &&
                        lastRagReasonID > 0) {
                    ilSubType = hmRagReasonsIlSubLines.get(lastRagReasonID);
                }
                createRemainValueProductInvoiceLine(invoiceHeader, lastProduct, lastSize,
                        (plpc != null) ? plpc.getFinishingMethod() : null, lastWEmp, billQtyWE, amountWE, price,
                        specialCharges, custSpecChargeAmounts, processBU.getID(), (ilSubType == null) ? 0 : ilSubType);
            } else if (billQty != 0d) { // Ignore zero quantity lines

                if (!isOCHForInvoice(invoiceHeader, lastOCH) && hasAUSCUSTOM) {
                    price = 0.0;
                    amount = 0.0;
                }
                // The general line is created with the shared price, then its amount, price, line
                // number and special charges are set explicitly before it is added to the header.
                InvoiceLineProduct invLine = createProductInvoiceLineUS(invoiceHeader, null, null, null, code,
                        description, ((plpc != null) ? plpc.getBillingMethod() : 0), 0, price, 0, (int) billQty, (int) billQty, 0, true, null, PersistentObject.union(specialCharges,
                                invoiceEntities.getInvLineTypeCustSpecCharges(customer)
                                        .get(10)),
                        custSpecChargeAmounts, 0, true, processBU.getID(), plpc, false);
                // The remark drops the leading comma, e.g. ",(A,S),(B,M)" becomes "(Product,
                // Size)=(A,S),(B,M)".
                if (!"".equals(remark)) {
                    invLine.setRemark("(Product, Size)=" + remark.substring(1)); //Ignore the first coma
                    // Long remarks are cut to their first 300 characters.
                    if (invLine.getRemark().length() > 300) {
                        invLine.setRemark(invLine.getRemark().substring(0, 300));
                    }
                }
                // The summed amount is rounded to the currency's invoice decimals and overrides
                // the amount the line was created with.
                invLine.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                invLine.setPrice(price);
                // Line numbers come from the shared counter in the invoice entities, so they
                // continue after lines written by other generators.
                invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
                invoiceHeader.getInvoiceLines().add(invLine);
                // The utility bean is fetched from the container if it was not injected before
                // special charges are added.
                if (invoiceLineUtilityBean == null) {
                    invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
                }
                invoiceLineUtilityBean.addSpecialChargesToInvLine(invLine,
                        specialCharges,
                        custSpecChargeAmounts,
                        custInvGen.getSettingOrModule().isSettlementActive());
            } else if (qtyBP > 0) { // final BP quantity to write
                createBudgetProtectionNotChargedRemainValueLine(invoiceHeader, lastWEmp, lastProduct, lastSize, plpc, qtyBP, amountBP, price);
            }
            remainingValueLinesProcessed.add(lastOCH);

        } else {
            // When the final group is covered by insurance its last record gets status 1 and
            // counts as processed; when it is skipped nothing is marked.
            if (!skipResidualValueLinesAccordingToDIRECTINVHANDLINGCHARGES) {
                remainingValueLinesProcessed.add(lastOCH);
                lastOCH.setStatus(1);
            }
        }
        // Hands the processed records back so the customer invoice generator can reduce the
        // REMAINING_VALUE collection; lastOCH may appear in the list more than once.
        custInvGen.reduceDataToProcess(CustomerCollection.REMAINING_VALUE, remainingValueLinesProcessed);
    }

    /**
     * Writes one not-charged line with reason 3 for budget protected garments, using product list
     * and wearer inventory objects that carry only IDs; lastWEmp and lastSize must not be null
     * because their IDs are read.
     */
    private void createBudgetProtectionNotChargedRemainValueLine(InvoiceHeader invoiceHeader, WearerEmployment lastWEmp, Product lastProduct, SizeDefinition lastSize, ProductListPerCustomer lastPlpc, int qtyBP, double amountBP, double priceForLine) throws ServerArchipelException {
        DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLine = new DTONotChargedInvoiceLineInput();
        dtoNotChargedInvoiceLine
                .setPlpc(getDummyPLPCForNotChargedInvoiceLine(lastProduct, lastPlpc))
                .setWearerInventory(getDummyWearerInventoryForNotChargedInvoiceLine(lastWEmp, lastSize))
                .setBillQuantity(qtyBP).setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(10).getID())
                .setInvoiceLineSubType(0).setInvoiceHeader(invoiceHeader).setPrice(priceForLine)
                .setAmount(ABSNumberUtils.round(amountBP, invoiceHeader.getCurrency().getInvoiceAmountDecimals()))
                .setNoChargeReason(3);
        invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLine));
    }

    /**
     * Since && binds before ||, this is (merchandise type 2 and customer charges residual value)
     * or (other type and the customer general record charges non-garment residual value); the
     * product must not be null.
     */
    private boolean isOCHForInvoice(InvoiceHeader invoiceHeader, OutOfCirculationHistory och) {
        return och.getProduct().getTypeOfMerchandise() == 2 && invoiceHeader
                .getCustomer().isChargeResidualValue() || och
                .getProduct().getTypeOfMerchandise() != 2 && invoiceHeader
                .getCustomer().getCustomerGeneral().isNonGarmentChargeResidualValue();
    }

    /**
     * All conditions must hold: the module flag, a distribution point with garment-maintenance
     * budget protection, and a product list with the same; plpc must not be null once the
     * distribution point checks pass, which getCurrentPLPC guarantees for the callers here.
     */
    private boolean isExcludeBP(OutOfCirculationHistory och, boolean excludeBudgetProtection, ProductListPerCustomer plpc) {
        return excludeBudgetProtection && och.getDistributionPoint() != null && och.getDistributionPoint()
                .getDistribPointBgProtection() != null && och.getDistributionPoint()
                .getDistribPointBgProtection().isGarmentMaintenance() && plpc
                .getPlpcBudgetProtection() != null && plpc.getPlpcBudgetProtection()
                .isGarmentMaintenance();
    }

    /**
     * With standard insurance the line is written unless the customer is charged for residual
     * value insurance; otherwise it is written unless image care is on and the product list is
     * charged for image care residual value, so budget protection alone always allows the line.
     */
    private boolean doCreateResidualValueInvoiceLine(InvoiceHeader invoiceHeader, Customer customer,
            boolean hasImageCareInsurance, boolean hasStandardInsurance, ProductListPerCustomer plpc) {
        // The initial true is overwritten in both branches.
        boolean doCreateResidualValueInvoiceLine = true;
        if (hasStandardInsurance) {
            doCreateResidualValueInvoiceLine = !customerIsChargedForResidualValueInsurance(customer, invoiceHeader);
        } else {
            doCreateResidualValueInvoiceLine = !hasImageCareInsurance || !plpcIsChargedForImageCareResidualValue(plpc);
        }
        return doCreateResidualValueInvoiceLine;
    }

    private boolean plpcIsChargedForImageCareResidualValue(ProductListPerCustomer plpc) {
        // A null product list counts as not charged; image care values 4 to 7 count as charged.
        return plpc != null && (plpc.getImageCare() == 4 ||
                plpc.getImageCare() == 5 ||
                plpc.getImageCare() == 6 ||
                plpc.getImageCare() == 7);
    }

    private boolean customerIsChargedForResidualValueInsurance(Customer customer, InvoiceHeader invoiceHeader) {
        // Needs one of four residual-value insurance types and a comparison of insurance start
        // date with invoice date that returns 0 or less.
        return customer != null
                && (customer.getGarmentInsurance() == Customer.INSURANCE_RESIDUALVALUE ||
                        customer.getGarmentInsurance() == Customer.INSURANCE_RESIDUALVALUE_AND_LOSS ||
                        customer.getGarmentInsurance() == Customer.INSURANCE_REPAIR_AND_LOSS_AND_RESIDUALVALUE ||
                        customer.getGarmentInsurance() == Customer.INSURANCE_REPAIR_AND_RESIDUALVALUE)
                && ABSDateUtils.compareSQLDates(customer.getInsuranceStartDate(), invoiceHeader.getInvoiceDate()) <= 0;
    }

    private boolean isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(InvoiceHeader invoiceHeader,
            ProductListPerCustomer plpc) {
        // Re-reads the setting on every call and stores it in the field, which
        // createRemainValueProductInvoiceLine reads later.
        directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
        // Starts from the invoice-wide flag, so a set flag skips all lines whatever the product
        // list says.
        boolean skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges = invoiceEntities.isSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES();

        // Only with US delivery days and setting value 2 can a product list that is not billed on
        // the invoice date force a skip; the warning is logged on every call, so a group can log
        // it once per record.
        if (settingsAndModules.isDeliveryDaysUS()) {
            if (directInvoiceHandlingCharges == 2) {
                if (plpc != null) {
                    if (!plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())) {
                        custInvGen.writeWarningLOG("\t\t" + "Customer " + invoiceHeader.getCustomer().getNumber()
                                + ": Product list per customer has no billing day: Product " + plpc.getProduct()
                                .getCode()
                                + ", Size " + plpc.getSizeDefinition().getCode());
                        skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges = true;
                    }
                }
            }
        }
        return skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges;
    }

    /**
     * Used only by the charging pass; the two not-charged passes call ochTypeChanged directly and
     * ignore the subtype.
     */
    private boolean ochTypeChangedSubType(OutOfCirculationHistory och, WearerEmployment lastWEmp, Product lastProduct,
            SizeDefinition lastSize, BusinessUnit processBU, long lastInvoiceLineSubtypeID) {
        // With AUSCUSTOM a change of the invoice line subtype also starts a new group
        boolean ochCharge = ochTypeChanged(och, lastWEmp, lastProduct, lastSize, processBU);
        if (!ochCharge &&
                settingsAndModules.isModuleAUSCUSTOM() &&
                och.getInvoiceLineSubtypeID() != lastInvoiceLineSubtypeID) {
            return true;
        } else {
            return ochCharge;
        }
    }

    private boolean ochTypeChanged(OutOfCirculationHistory och, WearerEmployment lastWEmp, Product lastProduct,
            SizeDefinition lastSize, BusinessUnit processBU) {
        // The keys are compared in a fixed order and the first difference returns true; a record
        // only continues a group when all four match.
        if (!equals(och.getWearerEmployment(), lastWEmp)) {
            return true;
        }
        if (!equals(och.getProduct(), lastProduct)) {
            return true;
        }
        if (!equals(och.getSizeDefinition(), lastSize)) {
            return true;
        }
        if (!equals(och.getForBusinessUnit(), processBU)) {
            return true;
        }
        return false;
    }

    //Like generateDirectInvoiceLine but for a specific product+size
    protected void createRemainValueProductInvoiceLine(InvoiceHeader invoiceHeader, Product product,
            SizeDefinition sizeDef, FinishingMethod finMethod, WearerEmployment wEmp,
            double billQtyWE, double amountWE, double price, List specialCharges,
            HashMap<SpecialCharge, Double> custSpecChargeAmounts, long processBusinessUnitID, long ilSubType) throws ServerArchipelException {
        // Looks up the product list for the product and size on the invoice date; failures in
        // these lookups are logged only, and the line is still built with plpc null.
        ProductListPerCustomer plpc = null;
        try {
            invoiceEntities.getProductFromList(product);
            invoiceEntities.getSizeDefinitionFromList(sizeDef);
            invoiceLineUtilityBean.updateStrDescription(product, invoiceHeader.getCustomer().getLanguage(), invoiceEntities);
            invoiceLineUtilityBean.updateStrDescription(sizeDef, invoiceHeader.getCustomer().getLanguage(), invoiceEntities);

            plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(),
                    invoiceHeader.getCustomer().getID(), product.getID(), sizeDef.getID(), -1L);

            // -1 asks for the process business unit to be resolved from the customer's activities
            // for this product.
            if (processBusinessUnitID == -1) {
                processBusinessUnitID = pdCustomerActivities.
                        getProcessBUForProduct(invoiceHeader.getCustomer().getID(), product.getID());
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        }

        // Repeats the billing-day check with the field directInvoiceHandlingCharges, which holds
        // the value read by the latest skip check.
        boolean skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES = false;

        if (settingsAndModules.isDeliveryDaysUS()) {
            if (directInvoiceHandlingCharges == 2) {
                if (plpc != null) {
                    // With a product list, its billing day decides; a product list not billed on
                    // the invoice date suppresses the wearer line and logs a warning.
                    if (!plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())) {
                        custInvGen.writeWarningLOG("\t\t"
                                + "Customer " + invoiceHeader.getCustomer().getNumber() + ": Product list per customer has no billing day: Product "
                                + product.getCode() + ", Size " + sizeDef.getCode());
                        skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES = true;
                    }
                } else {
                    // Without a PLPC the customer's linen billing day decides
                    if (!invoiceHeader.getCustomer().isBilledLinenOnDate(invoiceHeader.getInvoiceDate())) {
                        custInvGen.writeWarningLOG("\t\t"
                                + "Customer " + invoiceHeader.getCustomer().getNumber() + ":  has no linen billing day: ");
                        skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES = true;
                    }
                }
            }
        }

        if (!skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES) {
            // Related wearer employment data is loaded before the wearer number is read for the
            // debug message; wEmp must not be null.
            pdWearerEmploymentLink.loadRelatedInfoForInvoice(wEmp);
            custInvGen.writeDebugMessage(3, "Create line for product " + product.getCode() + ", size "
                    + sizeDef.getCode() + ", wearer "
                    + wEmp.getWearer().getWearerNumber() + ", billQty=" + billQtyWE + ", amount=" + amountWE);
            // The tax group is resolved for the customer and product with 2 as the first kind
            // argument.
            TaxGroup taxGroup = invoiceLineUtilityBean.getTaxGroup(custInvGen, invoiceEntities, invoiceHeader.getCustomer(), 2, product
                    .getID());
            // Custom code, description, billing method and soil count method come from the product
            // list when one was found, otherwise null or 0.
            InvoiceLineProduct invLine = createProductInvoiceLineUS(invoiceHeader, product, sizeDef, finMethod,
                    (plpc != null) ? plpc.getCustomCode() : null, (plpc != null) ? plpc.getCustomDescription() : null,
                    (plpc != null) ? plpc.getBillingMethod() : 0, (plpc != null) ? plpc.getSoilCountMethod() : 0,
                    price, 0, (int) billQtyWE, (int) billQtyWE, 0, true, taxGroup,
                    PersistentObject.union(specialCharges,
                            invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer())
                                    .get(10)),
                    custSpecChargeAmounts, price, true, processBusinessUnitID, plpc, false);

            // The parent line type is invoice line type 1 from the entities' type map.
            invLine.setParentInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(1));
            invLine.setWearerEmployment(wEmp);
            // Amount and price are set explicitly after creation, so the passed group totals win
            // over whatever the create call derived.
            invLine.setAmount(amountWE);
            invLine.setPrice(price);
            // The subtype from the rag reason map is only stored under AUSCUSTOM.
            if (settingsAndModules.isModuleAUSCUSTOM()) {
                invLine.setInvoiceLineSubType(ilSubType);
            }
            invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
            invoiceHeader.getInvoiceLines().add(invLine);
            if (invoiceLineUtilityBean == null) {
                invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
            }
            // Special charges are the given list merged with the customer's charges for line type
            // 10.
            invoiceLineUtilityBean.addSpecialChargesToInvLine(invLine,
                    PersistentObject.union(specialCharges,
                            invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer()).get(10)),
                    custSpecChargeAmounts,
                    custInvGen.getSettingOrModule().isSettlementActive());
        }
    }

    /**
     * The parameter custInvGen hides the inherited field of the same name inside this method,
     * while helpers such as getInvoiceCategory still read the field.
     */
    public void doGeneratePeriodicalLines(AbstractCustomerInvoiceGenerator custInvGen, InvoiceHeader invoiceHeader) throws ServerArchipelException {

        // Uses this class's own type check, unlike the direct path which asks the customer invoice
        // generator.
        if (!isInvoiceLineTypeDefined(10)) {
            return;
        }

        custInvGen.writeDebugMessage(1, "Create REMAINING VALUE Invoice Lines");
        ArrayList<OutOfCirculationHistory> outOfCircLines = custInvGen.
                getInitialCollection(CustomerCollection.REMAINING_VALUE);
        // A null or empty collection ends the run before any price list is loaded.
        if (outOfCircLines == null || outOfCircLines.isEmpty()) {
            return;
        }
        List<OutOfCirculationHistory> notChargedOchList = new ArrayList<>();

        // The periodical path prices against the invoice end date, not the invoice date.
        List<PriceListPerCustomer> replacePriceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(),
                3, invoiceHeader.getEndDate(), PriceListPerCustomer.class);

        custInvGen.writeDebugMessage(2, "Number of Replace Price Lists " + (replacePriceLists == null ? -1 : replacePriceLists.size()));
        // All per-category maps are keyed by getInvoiceCategory, which returns 0 unless the
        // customer is BNL, so outside BNL there is a single category.
        Map<Integer, List<CostCenterReport>> costCenterReportLinesPerInvoiceCategory = new HashMap<>();
        HashMap costCenterInvoiceLinesPerInvoiceCategory = new HashMap();
        HashMap<Integer, List<InvoiceLineActivity>> invoiceLineActivitiesPerProcBUPerInvoiceCategory = new HashMap();
        HashMap remarkPerInvoiceCategory = new HashMap();
        HashMap<Integer, Double> pricePerInvoiceCategory = new HashMap<>();
        // currentPrice is only reassigned when a record needs pricing, so the missing-price check
        // below sees the last price looked up for any earlier record.
        GenericPrice currentPrice = null;
        ArrayList distinctCostCenters = new ArrayList();
        // Takes the business unit of the first record whose ID is not 0 and -1; every line of the
        // run uses it.
        long processBU_ID = -1;
        // One record without a price (and not status 1) makes the non-split lines of every
        // category carry price -999.
        boolean missingPrice = false;

        boolean hasResidualValueHistory = custInvGen.hasModule(ABSModules.RESIDUALVALUEHISTORY);
        boolean hasJSGCustom = custInvGen.hasModule(ABSModules.JSGCUSTOM);
        boolean hasMinResidualValueAmount = custInvGen.hasModule(ABSModules.MINRESIDUALVALUEAMOUNT);

        CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
        CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
        InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
        for (OutOfCirculationHistory och : outOfCircLines) {
            Integer invoiceCategory = getInvoiceCategory(och);

            if (processBU_ID == -1 || processBU_ID == 0) {
                processBU_ID = och.getForBusinessUnit().getID();
            }

            // Records with an extra info row under JSGCUSTOM keep their residual value and amount
            // untouched.
            boolean existsOCHExtraInfoForJSGCustom = hasJSGCustom && existsOutOfCircExtraInfo(och.getID());

            // Without the residual value history module, records other than status 5 are priced
            // when the residual value is -999, or 0 on a status other than 1 and 2, through a
            // temporary product list with billing method 1.
            if (och.getStatus() != 5 && !hasResidualValueHistory) {
                if (och.getResidualValue() == -999d || (och.getResidualValue() == 0d && och.getStatus() != 1 && och.getStatus() != 2)) {
                    ProductListPerCustomer plpc = new ProductListPerCustomer();
                    plpc.setBillingMethod(1);
                    plpc.setCustomerID(invoiceHeader.getCustomer().getID());
                    plpc.setProduct(och.getProduct());
                    plpc.setSizeDefinition(och.getSizeDefinition());
                    currentPrice = pdPrices.findPriceForPriceLists(3,
                            replacePriceLists,
                            plpc,
                            invoiceHeader.getEndDate(),
                            false);
                    if (!existsOCHExtraInfoForJSGCustom) {
                        // The residual value is overwritten in both cases, while the amount is
                        // only computed when it is 0 or less, e.g. 20.00 × 3 × 50 / 100 = 30.00.
                        och.setResidualValue(currentPrice == null ? -999d : currentPrice.getPrice());
                        if (och.getAmount() <= 0.0d) {
                            och.setAmount((currentPrice == null) ? 0d
                                    : ABSNumberUtils.round(och.getResidualValue()
                                            * och.getQuantity()
                                            * och.getToBeChargePercentage() / 100.0,
                                            invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                        }
                    }
                    if (currentPrice == null && och.getStatus() != 1) {
                        missingPrice = true;
                    }
                }
            } else if (!hasResidualValueHistory) {
                // Status 5 records are re-amounted as residual value times quantity; with the
                // history module the stored amounts are used as they are.
                och.setAmount(ABSNumberUtils.round(och.getResidualValue() * och.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
            }

            // A 0 % record gets status 3, but zeroToBeCharged lets the minimum amount rule below
            // still apply to it.
            boolean zeroToBeCharged = false;
            if (och.getStatus() != 1 && och.getStatus() != 2) {
                if (och.getToBeChargePercentage() == 0.0d) {
                    zeroToBeCharged = true;
                    och.setStatus(3);
                }
                // Records with a status other than 1 and 2 that the customer is not charged for
                // are collected; they get status 4 only after the minimum amount check.
                if (!isOCHForInvoice(invoiceHeader, och)) {
                    notChargedOchList.add(och);
                }
            }
            custInvGen.writeDebugMessage(6, "OutOfCircHistID=" + och.getID() +
                    ", RESVAL=" + och.getResidualValue() +
                    ", QTY=" + och.getQuantity() +
                    ", PERC=" + och.getToBeChargePercentage() +
                    ", STATUS=" + och.getStatus() +
                    ", procBU=" + och.getForBusinessUnit().getID());

            // With the minimum residual value module, a product list flagged for it and a price of
            // kind 108 above the record's amount raise the amount to that minimum, e.g. 3.00
            // becomes 5.00 and the record is flagged; errors are logged only.
            if (!existsOCHExtraInfoForJSGCustom && hasMinResidualValueAmount && (och.getStatus() == 0 || zeroToBeCharged)) {
                try {
                    ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getEndDate(),
                            invoiceHeader.getCustomer().getID(),
                            och.getProduct().getID(),
                            och.getSizeDefinition().getID(),
                            -1L, -1, false, true);
                    if (plpc != null && plpc.isMinResidualValueAmount()) {
                        CustomerMinResValueAmount customerMinResValueAmount = (CustomerMinResValueAmount) pdPrices
                                .findPrice(108, plpc, invoiceHeader.getEndDate(), false);
                        double minResValueAmount = customerMinResValueAmount != null ? customerMinResValueAmount.getPrice() : 0.0;
                        if (minResValueAmount > 0) {
                            if (minResValueAmount > och.getAmount()) {
                                // Charge at least the minimum residual value amount
                                och.setAmount(minResValueAmount);
                                och.setMinimumAmountCharged(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }

            if (notChargedOchList.contains(och)) {
                och.setStatus(4);
            }
            // Only records with status 0 or 5, or raised to the minimum amount, reach the cost
            // center aggregation.
            if (!(och.getStatus() == 0
                    || och.getStatus() == 5
                    || och.isMinimumAmountCharged())) {
                continue;
            }

            // A category's price is 0 unless a missing-price record sets -999; nothing writes any
            // other value, so once -999 it stays -999.
            Double dPrice = pricePerInvoiceCategory.get(invoiceCategory);
            if (dPrice == null) {
                dPrice = 0d;
            }

            // Records without residual value and without a looked-up price add their product and
            // size codes to the category remark.
            if ((och.getResidualValue() == -999d || och.getResidualValue() == 0d) && currentPrice == null) {
                invoiceLineUtilityBean.loadProductFromList(och.getProduct());
                invoiceLineUtilityBean.loadSizeDefinitionFromList(och.getSizeDefinition());
                String remark = (String) remarkPerInvoiceCategory.get(invoiceCategory);
                if (remark == null) {
                    remark = "";
                }
                remark += ",(" + och.getProduct().getCode() + "," + och.getSizeDefinition().getCode() + ")";
                remarkPerInvoiceCategory.put(invoiceCategory, remark);

                // Mark the price as missing
                dPrice = -999d;
            }

            // The per-category lists are fetched or created here and written back to the maps
            // below, which is needed for the newly created lists.
            ArrayList<CostCenterReport> costCenterReportLines = (ArrayList) costCenterReportLinesPerInvoiceCategory.get(invoiceCategory);
            if (costCenterReportLines == null) {
                costCenterReportLines = new ArrayList<>();
            }
            ArrayList costCenterInvoiceLines = (ArrayList) costCenterInvoiceLinesPerInvoiceCategory.get(invoiceCategory);
            if (costCenterInvoiceLines == null) {
                costCenterInvoiceLines = new ArrayList();
            }
            List<InvoiceLineActivity> invoiceLineActivitiesPerProcBU = invoiceLineActivitiesPerProcBUPerInvoiceCategory.get(invoiceCategory);
            if (invoiceLineActivitiesPerProcBU == null) {
                invoiceLineActivitiesPerProcBU = new ArrayList<>();
            }
            // Quantity and amount are booked per cost center and per year and week of the
            // out-of-circulation date; the distribution point and its cost center must not be
            // null.
            ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, och.getDistributionPoint().getCostCenter(),
                    ABSDateUtils.getYearNumberOfWeek(och.getOutOfCircDate()),
                    ABSDateUtils.getWeekNumber(och.getOutOfCircDate()),
                    och.getQuantity(),
                    och.getAmount());
            ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines,
                    och.getDistributionPoint().getCostCenter(),
                    och.getQuantity(),
                    och.getAmount(),
                    och.getQuantity(),
                    false);
            // The cost center is passed for activities only when the customer splits invoices by
            // cost center, otherwise they are kept per business unit only.
            ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU,
                    och.getForBusinessUnit(),
                    (invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER) ? null
                    : och.getDistributionPoint().getCostCenter(),
                    ABSDateUtils.getYearNumberOfWeek(och.getOutOfCircDate()),
                    ABSDateUtils.getWeekNumber(och.getOutOfCircDate()),
                    och.getQuantity(),
                    och.getAmount());
            pricePerInvoiceCategory.put(invoiceCategory, dPrice);
            costCenterReportLinesPerInvoiceCategory.put(invoiceCategory, costCenterReportLines);
            costCenterInvoiceLinesPerInvoiceCategory.put(invoiceCategory, costCenterInvoiceLines);
            invoiceLineActivitiesPerProcBUPerInvoiceCategory.put(invoiceCategory, invoiceLineActivitiesPerProcBU);
            // Cost centers are collected once per ID across all categories; the split loop below
            // uses this shared list for each category.
            if (!existsCostCenter(distinctCostCenters, och.getDistributionPoint().getCostCenter().getID())) {
                distinctCostCenters.add(och.getDistributionPoint().getCostCenter());
            }
        }
        String code = res.getString("REMAIN");
        String description = getInvLineDescription(invoiceHeader.getCustomer().getLanguage(), custInvGen.getInvoiceEntities().getPlantLanguage());
        for (Map.Entry<Integer, List<CostCenterReport>> entry : costCenterReportLinesPerInvoiceCategory.entrySet()) {
            Integer invoiceCategory = entry.getKey();
            ArrayList<CostCenterReport> costCenterReportLines = (ArrayList) entry.getValue();
            ArrayList costCenterInvoiceLines = (ArrayList) costCenterInvoiceLinesPerInvoiceCategory.get(invoiceCategory);
            List<InvoiceLineActivity> invoiceLineActivitiesPerProcBU = invoiceLineActivitiesPerProcBUPerInvoiceCategory.get(invoiceCategory);
            Double price = pricePerInvoiceCategory.get(invoiceCategory);
            int invoiceLineSubType = getInvoiceLineSubType(invoiceCategory);
            // Without cost center split each category yields one line with the total quantity; a
            // zero total writes no line.
            if (invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER) {
                double billQty = ccrp.getTotalQuantityCostCenterReport(costCenterReportLines);
                if (billQty != 0d) {
                    double amount = ccrp.getTotalAmountCostCenterReport(costCenterReportLines);
                    // A positive amount passes price 0, otherwise -999 when any price was missing
                    // in the run, else the category price.
                    InvoiceLineProduct invLine = createProductInvoiceLine(invoiceHeader, null, null, null, code,
                            description, 0, 0,
                            (amount > 0) ? 0 : getPrice(missingPrice, price), 0, billQty, (int) billQty, 0L,
                            amount, processBU_ID, 0, "", null, 0, 0);
                    invLine.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                    String remark = (String) remarkPerInvoiceCategory.get(invoiceCategory);
                    if (remark != null && !"".equals(remark)) {
                        invLine.setRemark("(Product, Size)=" + remark.substring(1)); //Ignore the first coma
                    }
                    // The price is set afterwards when the amount is positive or JSGCUSTOM is on,
                    // with -999 shown as 0.
                    if (amount > 0 || hasJSGCustom) {
                        if (price == -999d) {
                            invLine.setPrice(0);
                        } else {
                            invLine.setPrice(price);
                        }
                    }
                    // The report lines, invoice lines and activities of the category are attached
                    // to the new line.
                    setAllRelatedInfo(costCenterReportLines,
                            costCenterInvoiceLines,
                            invoiceLineActivitiesPerProcBU,
                            invLine);
                    invLine.setInvoiceLineSubType(invoiceLineSubType);
                }
            } else {
                // With cost center split each category yields one line per cost center that has
                // report lines in that category.
                Iterator itCC = distinctCostCenters.iterator();
                while (itCC.hasNext()) {
                    CostCenter costCenter = (CostCenter) itCC.next();
                    List<CostCenterReport> costCenterReportLinesSplit =
                            ccrp.extractCostCenterReport(costCenterReportLines, costCenter.getID());
                    List<CostCenterInvoiceLine> costCenterInvoiceLinesSplit =
                            ccil.extractCostCenterInvoice(costCenterInvoiceLines, costCenter.getID());
                    List<InvoiceLineActivity> invoiceLineActivitiesPerProcBUSplit =
                            ila.extractILABasedOnCostCenter(invoiceLineActivitiesPerProcBU, costCenter.getID());
                    if (costCenterReportLinesSplit != null && !costCenterReportLinesSplit.isEmpty()) {
                        // The quantity comes from processCostCenterReport on the cost center's
                        // subset, not from the plain total used in the non-split path.
                        double billQty = ccrp.processCostCenterReport(costCenterReportLinesSplit,
                                0d, 0d, 0, false, 0, 1d);
                        // One remain value line per cost center
                        if (billQty != 0d) {
                            double amount = ccrp.getTotalAmountCostCenterReport(costCenterReportLinesSplit);
                            InvoiceLineProduct invLine = createProductInvoiceLine(invoiceHeader, null, null, null, code,
                                    description, 0, 0,
                                    (amount > 0) ? 0 : price, 0,
                                    billQty, (int) billQty, 0L, amount, processBU_ID, 0, "", null, 0, 0);

                            invLine.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));

                            String remark = (String) remarkPerInvoiceCategory.get(invoiceCategory);
                            if (remark != null && !"".equals(remark)) {
                                invLine.setRemark("(Product, Size)=" + remark.substring(1)); //Ignore the first coma
                            }
                            if (amount > 0 || hasJSGCustom) {
                                if (price == -999d) {
                                    invLine.setPrice(0);
                                } else {
                                    invLine.setPrice(price);
                                }
                            } else {
                                // Lines without a positive amount and outside JSGCUSTOM keep -999
                                // as price.
                                invLine.setPrice(-999);
                            }
                            setAllRelatedInfo(costCenterReportLinesSplit,
                                    costCenterInvoiceLinesSplit,
                                    invoiceLineActivitiesPerProcBUSplit,
                                    invLine);
                            invLine.setInvoiceLineSubType(invoiceLineSubType);
                        }
                    }
                }
            }
        }
        // Not-charged periodical lines are written after all charged lines.
        addNotChargedInvoiceLinesForPeriodical(notChargedOchList);
        // The full list, with the statuses and amounts changed above, is stored in the processed
        // entities.
        invoiceEntities.getProcessedInvoiceEntities().setOutOfCircLines(outOfCircLines);
    }

    /**
     * Looks for an OUTOFCIRCHISTEXTRAINFO row for the record; an ID above 0 means it exists, and a
     * lookup failure counts as not existing.
     */
    private boolean existsOutOfCircExtraInfo(long ochID) {
        try {
            long ocheID = HelperService.getIDByCode("OUTOFCIRCHISTEXTRAINFO",
                    "OUTOFCIRCULATIONHISTORY_ID", "OUTOFCIRCULATIONHISTORY_ID", Long.valueOf(ochID));
            return (ocheID > 0);
        } catch (ServerArchipelException ex) {
            return false;
        }
    }

    private int getInvoiceLineSubType(Integer invoiceCategory) {
        // Invoice categories 1, 2 and 3 map to subtypes 26, 27 and 28; any other category,
        // including the default 0, gives 0.
        switch (invoiceCategory) {
            case 1:
                return 26;
            case 2:
                return 27;
            case 3:
                return 28;
            default:
                return 0;
        }
    }

    /**
     * price comes from pricePerInvoiceCategory, which has an entry for every category with report
     * lines, so unboxing finds a value.
     */
    private double getPrice(boolean missingPrice, Double price) {
        return missingPrice ? -999 : price;
    }

    /**
     * Writes not-charged lines with reason 2 for status 0 records whose product list is charged
     * for image care residual value, and for all status 5 records in the list, grouping
     * consecutive records like the charging pass; lastWEmp must not be null when a line is
     * written.
     */
    private void createImageCareNotChargedRemainingValueInvoiceLines(
            InvoiceHeader invoiceHeader,
            List<OutOfCirculationHistory> ochToProcessList) throws ServerArchipelException {
        if (!custInvGen.isInvoiceLineTypeDefined(10)) {
            return;
        }

        if (ochToProcessList.isEmpty()) {
            return;
        }

        Customer customer = invoiceHeader.getCustomer();
        List<PriceListPerCustomer> replacePriceLists = pdPrices.getAllActivePriceLists(customer,
                3,
                invoiceHeader.getInvoiceDate(),
                PriceListPerCustomer.class);
        // price is never reassigned in this method, so every image care not-charged line carries
        // price 0.
        double price = 0d;
        double billQtyWE = 0d;
        double amountWE = 0d;
        OutOfCirculationHistory firstOch = ochToProcessList.get(0);
        WearerEmployment lastWEmp = firstOch.getWearerEmployment();
        Product lastProduct = firstOch.getProduct();
        SizeDefinition lastSize = firstOch.getSizeDefinition();
        GenericPrice currentPrice = null;
        BusinessUnit processBU = firstOch.getForBusinessUnit();
        boolean isBypassCustomerInsurance = false;
        //For this case, we need a PLPC to find the current price for Finishing method & related costs!
        ProductListPerCustomer plpc = getPLPCForImageCare(invoiceHeader, lastProduct, lastSize);
        ProductListPerCustomer lastPlpc = plpc;
        for (OutOfCirculationHistory och : ochToProcessList) {
            double amountFromOCH = och.getAmount();
            isBypassCustomerInsurance = och.getRagReason() != null && och.getRagReason().isBypassCustomerInsurance();
            // The group change is computed before any continue, and a skipped record does not
            // advance the group state.
            boolean ochTypeChanged = ochTypeChanged(och, lastWEmp, lastProduct, lastSize, processBU);

            if (och.getStatus() == 0) {

                plpc = getCurrentPLPC(invoiceHeader, plpc, och, ochTypeChanged);
                // A status 0 record is skipped when its product list is not billed, its rag reason
                // bypasses insurance, the image care module is off, or the list is not charged for
                // image care residual value.
                if (shouldSkipPLPC(invoiceHeader, plpc)
                        || isBypassCustomerInsurance || !custInvGen.hasModule(ABSModules.IMAGECARE)
                        || !plpcIsChargedForImageCareResidualValue(plpc)) {
                    continue;
                }
                // Unlike the charging pass, the price is looked up for every status 0 record.
                currentPrice = pdPrices.findPriceForPriceLists(3,
                        replacePriceLists,
                        plpc,
                        invoiceHeader.getInvoiceDate(),
                        false);
                amountFromOCH = calculateAmountFromOCH(invoiceHeader, currentPrice, och);
            } else if (och.getStatus() == 5) {
                amountFromOCH = ABSNumberUtils.round(och.getResidualValue() * och.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals());
            }
            boolean skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                    = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(invoiceHeader, lastPlpc);
            // On a group change the previous group's sums are written as one not-charged line and
            // cleared.
            if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                    && ochTypeChanged && billQtyWE > 0) {
                DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLine = new DTONotChargedInvoiceLineInput();
                dtoNotChargedInvoiceLine
                        .setPlpc(getDummyPLPCForNotChargedInvoiceLine(lastProduct, lastPlpc))
                        .setWearerInventory(getDummyWearerInventoryForNotChargedInvoiceLine(lastWEmp, lastSize))
                        .setBillQuantity((int) billQtyWE)
                        .setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(10).getID())
                        .setInvoiceLineSubType(0).setInvoiceHeader(invoiceHeader).setPrice(price)
                        .setAmount(ABSNumberUtils.round(amountWE, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                dtoNotChargedInvoiceLine.setNoChargeReason(2);

                invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLine));
                billQtyWE = 0d;
                amountWE = 0d;
            }
            if (ochTypeChanged) {
                lastWEmp = och.getWearerEmployment();
                lastProduct = och.getProduct();
                lastSize = och.getSizeDefinition();
                processBU = och.getForBusinessUnit();
                lastPlpc = getPLPCForImageCare(invoiceHeader, lastProduct, lastSize);
                skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                        = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(invoiceHeader, lastPlpc);
            }
            if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges) {
                // Only records with a positive charge percentage add to the sums.
                if (och.getToBeChargePercentage() > 0d) {
                    amountWE += amountFromOCH;
                    billQtyWE += och.getQuantity();
                }
            }
        }
        // The final group is checked against plpc, the product list of the last record that went
        // through getCurrentPLPC.
        boolean skipResidualValueLinesAccordingToDIRECTINVHANDLINGCHARGES = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(
                invoiceHeader, plpc);
        if (!skipResidualValueLinesAccordingToDIRECTINVHANDLINGCHARGES) {
            if (billQtyWE > 0d) {
                DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLine = new DTONotChargedInvoiceLineInput();
                dtoNotChargedInvoiceLine
                        .setPlpc(getDummyPLPCForNotChargedInvoiceLine(lastProduct, plpc))
                        .setWearerInventory(getDummyWearerInventoryForNotChargedInvoiceLine(lastWEmp, lastSize))
                        .setBillQuantity((int) billQtyWE)
                        .setInvoiceHeader(invoiceHeader)
                        .setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(10).getID())
                        .setInvoiceLineSubType(0).setPrice(price)
                        .setAmount(ABSNumberUtils.round(amountWE, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                dtoNotChargedInvoiceLine.setNoChargeReason(2);
                invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLine));
            }
        }
    }

    /**
     * Returns null when the image care module is off; otherwise the product list with the highest
     * image care for the product and size on the invoice date.
     */
    private ProductListPerCustomer getPLPCForImageCare(InvoiceHeader invoiceHeader,
            Product lastProduct, SizeDefinition lastSize) throws ServerArchipelException {
        return settingsAndModules.isModuleImageCare()
                ? pdProductListPerCustomer.getProductListPerCustomerWithMaxImageCare(invoiceHeader.getInvoiceDate(),
                        invoiceHeader.getCustomer().getID(),
                        lastProduct.getID(),
                        lastSize.getID())
                : null;
    }

    private boolean shouldSkipPLPC(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc) {
        // A null list is never skipped; otherwise it is skipped when not billed on the invoice
        // date, or when it has an empty, non-null delivery days list and the customer is billed
        // for garments or linen on that date.
        return plpc != null && (!plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())
                || (plpc.getDeliveryDays() != null && plpc.getDeliveryDays().isEmpty()
                && (invoiceHeader.getCustomer().isBilledGarmOnDate(invoiceHeader.getInvoiceDate())
                || invoiceHeader.getCustomer().isBilledLinenOnDate(invoiceHeader.getInvoiceDate()))));
    }

    private double calculateAmountFromOCH(InvoiceHeader invoiceHeader, GenericPrice currentPrice,
            OutOfCirculationHistory och) {
        // Returns an amount without changing the record; the stored amount is used unless one of
        // the two branches applies.
        double amountFromOCH = och.getAmount();
        if (settingsAndModules.isModuleAUJCustom() && och.getResidualValue() != -999d) {
            amountFromOCH = ABSNumberUtils.round(och.getAmount(), invoiceHeader.getCurrency().getInvoiceAmountDecimals());
        } else if (och.getAmount() <= 0.0d && currentPrice != null) {
            double residualValueFromOCH = (och.getResidualValue() > 0d ? och.getResidualValue() : currentPrice.getPrice());
            amountFromOCH = ABSNumberUtils.round(residualValueFromOCH * och.getQuantity() * och.getToBeChargePercentage() / 100.0,
                    invoiceHeader.getCurrency().getInvoiceAmountDecimals());
        }
        return amountFromOCH;
    }

    /**
     * Writes not-charged lines for records the customer is not charged for, grouped like the other
     * passes; status 0 records are skipped when not billed, charged for image care, or excluded by
     * budget protection, and the reason comes from getNoChargeReasonForCustomer.
     */
    private void createCustomerNotChargedRemainingValueInvoiceLines(
            InvoiceHeader invoiceHeader,
            List<OutOfCirculationHistory> ochToProcessList) throws ServerArchipelException {
        List<OutOfCirculationHistory> ochFilteredToProcessList = getOCHFilteredListForDirectNotChargedInvoiceLines(invoiceHeader, ochToProcessList);
        if (ochFilteredToProcessList.isEmpty()) {
            return;
        }

        List<PriceListPerCustomer> replacePriceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(),
                3,
                invoiceHeader.getInvoiceDate(),
                PriceListPerCustomer.class);
        double price = 0d;
        double billQtyWE = 0d;
        double amountWE = 0d;
        OutOfCirculationHistory firstOch = ochFilteredToProcessList.get(0);
        WearerEmployment lastWEmp = firstOch.getWearerEmployment();
        Product lastProduct = firstOch.getProduct();
        SizeDefinition lastSize = firstOch.getSizeDefinition();
        BusinessUnit processBU = firstOch.getForBusinessUnit();
        ProductListPerCustomer plpc = getPLPCForImageCare(invoiceHeader, lastProduct, lastSize);
        ProductListPerCustomer lastPlpc = plpc;
        Customer customer = invoiceHeader.getCustomer();
        boolean hasBudgetProtectionInsurance = settingsAndModules.isModuleBudgetProtection();
        boolean excludeBudgetProtection = hasBudgetProtectionInsurance && customer.getCustomerBudgetProtection() != null && customer.getCustomerBudgetProtection().isGarmentMaintenance();

        for (OutOfCirculationHistory och : ochFilteredToProcessList) {

            double amountFromOCH = och.getAmount();
            // The record's residual value is read once here and used for the status 5 amount.
            double residualValueFromOCH = och.getResidualValue();
            boolean ochTypeChanged = ochTypeChanged(och, lastWEmp, lastProduct, lastSize, processBU);

            if (och.getStatus() == 0) {

                plpc = getCurrentPLPC(invoiceHeader, plpc, och, ochTypeChanged);
                if (shouldSkipPLPC(invoiceHeader, plpc)
                        || plpcIsChargedForImageCareResidualValue(plpc) || isExcludeBP(och, excludeBudgetProtection, plpc)) {
                    continue;
                }
                GenericPrice currentPrice = pdPrices.findPriceForPriceLists(3,
                        replacePriceLists,
                        plpc,
                        invoiceHeader.getInvoiceDate(),
                        false);
                amountFromOCH = calculateAmountFromOCH(invoiceHeader, currentPrice, och);
            } else if (och.getStatus() == 5) {
                amountFromOCH = ABSNumberUtils.round(residualValueFromOCH * och.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals());
            }
            boolean skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                    = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(invoiceHeader, lastPlpc);
            // On a group change the previous group's sums become one not-charged line and the sums
            // are cleared.
            if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                    && ochTypeChanged
                    && billQtyWE > 0) {
                DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLine = new DTONotChargedInvoiceLineInput();
                dtoNotChargedInvoiceLine
                        .setPlpc(getDummyPLPCForNotChargedInvoiceLine(lastProduct, lastPlpc))
                        .setWearerInventory(getDummyWearerInventoryForNotChargedInvoiceLine(lastWEmp, lastSize))
                        .setBillQuantity((int) billQtyWE).setInvoiceHeader(invoiceHeader)
                        .setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(10).getID())
                        .setInvoiceLineSubType(0).setPrice(price)
                        .setAmount(ABSNumberUtils.round(amountWE, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                dtoNotChargedInvoiceLine.setNoChargeReason(getNoChargeReasonForCustomer(invoiceHeader));
                invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLine));
                billQtyWE = 0d;
                amountWE = 0d;
            }
            if (ochTypeChanged) {
                lastWEmp = och.getWearerEmployment();
                lastProduct = och.getProduct();
                lastSize = och.getSizeDefinition();
                processBU = och.getForBusinessUnit();
                lastPlpc = getPLPCForImageCare(invoiceHeader, lastProduct, lastSize);
                skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges
                        = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(invoiceHeader, lastPlpc);
            }
            if (!skipResidualValueLinesAccordingToDirectInvoiceHandlingCharges) {
                if (och.getToBeChargePercentage() > 0d) {
                    amountWE += amountFromOCH;
                    billQtyWE += och.getQuantity();
                }
            }
        }
        boolean skipResidualValueLinesAccordingToDIRECTINVHANDLINGCHARGES = isSkipResidualValueLinesAccordingToDirectInvHandlingCharges(
                invoiceHeader, plpc);
        // The final group is written only when plpc is not charged for image care residual value
        // and there is quantity left.
        if (!skipResidualValueLinesAccordingToDIRECTINVHANDLINGCHARGES && !plpcIsChargedForImageCareResidualValue(plpc) && billQtyWE > 0) {
            DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLine = new DTONotChargedInvoiceLineInput();
            dtoNotChargedInvoiceLine
                    .setPlpc(getDummyPLPCForNotChargedInvoiceLine(lastProduct, plpc))
                    .setWearerInventory(getDummyWearerInventoryForNotChargedInvoiceLine(lastWEmp, lastSize))
                    .setBillQuantity((int) billQtyWE).setInvoiceHeader(invoiceHeader)
                    .setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(10).getID())
                    .setInvoiceLineSubType(0).setPrice(price)
                    .setAmount(ABSNumberUtils.round(amountWE, invoiceHeader.getCurrency().getInvoiceAmountDecimals()))
                    .setNoChargeReason(getNoChargeReasonForCustomer(invoiceHeader));
            invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLine));
        }
    }

    /**
     * Returns garment records (merchandise type 2) when the customer does not charge residual
     * value, then other records when the customer general record does not charge non-garment
     * residual value; each part keeps its order, so adjacent records of one key can be separated.
     */
    private List<OutOfCirculationHistory> getOCHFilteredListForDirectNotChargedInvoiceLines(InvoiceHeader invoiceHeader,
            List<OutOfCirculationHistory> ochToProcessList) throws ServerArchipelException {
        List<OutOfCirculationHistory> ochFilteredToProcessList = new ArrayList<>();
        // Without line type 10 an empty list is returned, and the caller then writes nothing.
        if (!custInvGen.isInvoiceLineTypeDefined(10)) {
            return ochFilteredToProcessList;
        }

        if (!ochToProcessList.isEmpty()) {
            if (!invoiceHeader.getCustomer().isChargeResidualValue()) {
                ochFilteredToProcessList = ochToProcessList.stream()
                        .filter(och -> och.getProduct().getTypeOfMerchandise() == 2)
                        .collect(Collectors.toList());
            }
            if (!invoiceHeader.getCustomer().getCustomerGeneral().isNonGarmentChargeResidualValue()) {
                ochFilteredToProcessList.addAll(ochToProcessList.stream()
                        .filter(och -> och.getProduct().getTypeOfMerchandise() != 2)
                        .collect(Collectors.toList()));
            }
        }
        return ochFilteredToProcessList;
    }

    private WearerInventory getDummyWearerInventoryForNotChargedInvoiceLine(WearerEmployment lastWEmp, SizeDefinition lastSize) {
        // The wearer inventory carries only the IDs of the wearer employment and size; lastWEmp
        // must not be null.
        WearerInventory dummyWearerInventory = new WearerInventory();
        dummyWearerInventory.setWearerEmployment(new WearerEmployment(lastWEmp.getID()));
        dummyWearerInventory.setSizeDefinition(new SizeDefinition(lastSize.getID()));
        return dummyWearerInventory;
    }

    private ProductListPerCustomer getDummyPLPCForNotChargedInvoiceLine(Product product, ProductListPerCustomer plpc) {
        // The product list ID and finishing method ID fall back to -1 when no list or no finishing
        // method exists.
        ProductListPerCustomer dummyPlpc = new ProductListPerCustomer(Optional.ofNullable(plpc).map(pl -> pl.getID()).orElse(-1L));
        dummyPlpc.setProduct(new Product(product.getID()));
        dummyPlpc.setFinishingMethod(new FinishingMethod(Optional.ofNullable(plpc != null ? plpc.getFinishingMethod() : null)
                .map(fm -> fm.getID()).orElse(-1L)));
        return dummyPlpc;
    }

    private ProductListPerCustomer getCurrentPLPC(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc,
            OutOfCirculationHistory och, boolean ochTypeChanged) throws ServerArchipelException {
        Customer customer = invoiceHeader.getCustomer();
        // The flag is set when the customer's inactive date compares below the invoice date, and
        // it is passed to the first lookup.
        boolean isPLPCEndDatedAsCustomerInactive
                = ABSDateUtils.compareSQLDates(customer.getDateInactive(), invoiceHeader.getInvoiceDate()) < 0;
        // An existing list is reused for records of the same group; a new lookup runs only when
        // there is none or the group changed.
        if (plpc == null || ochTypeChanged) {
            plpc = pdProductListPerCustomer.getFirstActiveProductListPerCustomer(customer.getID(),
                    och.getProduct().getID(),
                    -1,
                    och.getSizeDefinition().getID(),
                    och.getDummyFinishingMethodID(),
                    invoiceHeader.getInvoiceDate(),
                    isPLPCEndDatedAsCustomerInactive);
            // Fall back to end dated product lists
            if (plpc == null && !isPLPCEndDatedAsCustomerInactive) {
                plpc = pdProductListPerCustomer.getFirstActiveProductListPerCustomer(customer.getID(),
                        och.getProduct().getID(),
                        -1,
                        och.getSizeDefinition().getID(),
                        och.getDummyFinishingMethodID(),
                        invoiceHeader.getInvoiceDate(),
                        true);
            }
            // As a last resort a synthetic list with billing method 1 is built from the record, so
            // this method does not return null.
            if (plpc == null) {
                plpc = new ProductListPerCustomer();
                plpc.setBillingMethod(1);
                plpc.setCustomerID(customer.getID());
                plpc.setProduct(och.getProduct());
                plpc.setSizeDefinition(och.getSizeDefinition());
                plpc.setFinishingMethod(new FinishingMethod(och.getDummyFinishingMethodID()));
            }
        }
        return plpc;
    }

    private void addNotChargedInvoiceLinesForPeriodical(List<OutOfCirculationHistory> noChargedOchList) throws ServerArchipelException {
        // Records are grouped by CostCenterInvoiceCategoryDTO built from cost center ID and
        // invoice category, so records merge as far as that class's equality treats the keys as
        // equal; an empty list writes nothing.
        Map<CostCenterInvoiceCategoryDTO, List<OutOfCirculationHistory>> ochPerDistributionPoint
                = noChargedOchList.stream().collect(Collectors.groupingBy(och -> new CostCenterInvoiceCategoryDTO(och.getDistributionPoint()
                .getCostCenter().getID(), getInvoiceCategory(och))));
        for (Map.Entry<CostCenterInvoiceCategoryDTO, List<OutOfCirculationHistory>> ochPerDistributionPointEntry : ochPerDistributionPoint
                .entrySet()) {
            // Each group becomes one line with the summed quantity and amount, the category's
            // subtype and an ID-only cost center.
            int qtyNoCharged = ochPerDistributionPointEntry.getValue().stream()
                    .mapToInt(OutOfCirculationHistory::getQuantity).sum();
            double amountNoCharged = ochPerDistributionPointEntry.getValue().stream()
                    .mapToDouble(OutOfCirculationHistory::getAmount).sum();
            NotChargedInvoiceLine notChargedInvoiceLine = createNotChargedInvoiceLineForRemainPeriodical();
            notChargedInvoiceLine.setInvoiceLineSubType(getInvoiceLineSubType(ochPerDistributionPointEntry.getKey().getInvoiceCategory()));
            notChargedInvoiceLine.setBilledQty(qtyNoCharged);
            notChargedInvoiceLine.setAmount(amountNoCharged);
            DTONotChargedPeriodicalInvoiceLine dto = new DTONotChargedPeriodicalInvoiceLine();
            dto.setNotChargedInvoiceLine(notChargedInvoiceLine);
            dto.setCostCenter(new CostCenter(ochPerDistributionPointEntry.getKey().getCostCenterID()));
            invoiceEntities.getProcessedInvoiceEntities().getProcessedNotChargedPeriodicalInvoiceLines().add(dto);
        }
    }

    private int getInvoiceCategory(OutOfCirculationHistory och) {
        // Only BNL customers get the reason code's invoice category; all others get 0.
        if (custInvGen.getSettingOrModule().isCustomerBNL()) {
            return (int) och.getReasonCode().getInvoiceCategory();
        }
        return 0;
    }

    private NotChargedInvoiceLine createNotChargedInvoiceLineForRemainPeriodical() throws ServerArchipelException {
        // The line gets the ID of invoice line type 10 and no-charge reason type 1; quantity,
        // amount and subtype are set by the caller.
        NotChargedInvoiceLine notChargedInvoiceLine = new NotChargedInvoiceLine();
        notChargedInvoiceLine.setInvoiceLineTypeID(invoiceEntities.getInvoiceLineTypes().get(10).getID());
        notChargedInvoiceLine.setNoChargeReasonType(1);
        return notChargedInvoiceLine;
    }
}
