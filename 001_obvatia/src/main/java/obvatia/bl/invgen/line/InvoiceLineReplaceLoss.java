/*
 * Builds the loss-replacement product line for one customer product entry (plpc) while an invoice
 * header is being generated. doGenerateDirectLines stops early through a chain of checks: line
 * types 1 and 2 both undefined, zero price, nothing to invoice, a product that is not merchandise
 * type 1, or no wash or rent line on the header. Otherwise it reads the loss quantity from the
 * per-plpc delivered amounts and prices it from the residual value. With US delivery days, it may
 * add replacements generated over an earlier window to form the billed quantity. The line is
 * appended to the header, and unless the customer charges residual value for non-garments, a
 * matching not-charged line is also queued.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InvoiceLineReplaceLoss extends AbstractInvoiceLineGenerator_PLPCbased {
    
    /**
     * Prototype scope gives each injection its own instance; the 7 and 0 passed up match the pair
     * checked by shouldInvoice and the index 7 used for line type and special charge lookups
     * below.
     */
    InvoiceLineReplaceLoss() {
        super(7, 0);
    }
    
    @Override
    public void doGenerateDirectLines(ProductListPerCustomer plpc,
            InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // No line is produced when the customer's invoice generation defines neither line type 1
        // nor line type 2.
        if (!custInvGen.isInvoiceLineTypeDefined(1)
                && !custInvGen.isInvoiceLineTypeDefined(2)) {
            return;
        }
        
        // Price index 3 is the same one used later for the discount, the special size group price
        // and the not-charged line price.
        if (plpc.isPriceZero(3)
                || !plpc.shouldInvoice(7, 0)) {
            return;
        }
        
        // Both quantities stay zero until set below; a billed quantity of zero later means "bill
        // the loss quantity itself".
        double replaceAmountLoss = 0d;
        int replaceAmountLossBilled = 0;
        
        // Read before the checks but only used when the handling-charges setting is 1, where a
        // null result falls back to the invoice date minus 7 days.
        Date billingDateMinusDeliveryDays = invoiceLineUtilityBean.getLastCustomerBillingDate(
                invoiceHeader, settingsAndModules);
        
        // Only merchandise type 1 is replaced; any other type is logged as a warning and skipped.
        if (plpc.getProduct().getTypeOfMerchandise() != 1) {
            custInvGen.writeWarningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber()
                    + ": Replacement ignored. This is not linen. Quantity = " + replaceAmountLoss);
            return;
        }
        
        // A replacement needs a wash or rent line for the same plpc already on this header, so
        // those generators must run first.
        if (!invoiceLineUtilityBean.existsWashOrRentLine(plpc, invoiceHeader)) {
            custInvGen.writeWarningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber()
                    + ": Replacement ignored. Neither rent nor wash created.");
            return;
        }
        
        // Getting the delivered info per PLPC
        InvoiceLinePLPCAmounts deliveredAmounts = invoiceEntities.getCalculatedAmountsPerPLPC(
                custInvGen, deliveryNotes, plpc);
        
        // The loss quantity is the REPLACEAMOUNTLOSS entry of the amounts calculated from the
        // delivery notes for this plpc.
        replaceAmountLoss =
                deliveredAmounts.getCalculatedAmountsPerPLPC().get(InvoiceLineAmountsEnum.REPLACEAMOUNTLOSS);
        
        // With the LOSSCHARGEPERCENTAGE module only a share of the residual-value price is
        // charged, e.g. price 20.00 at 25 percent gives 25 * 20 / 100 = 5.00.
        double price = retrieveChargeReplacementBasedRVPrice(plpc);
        if (settingsAndModules.hasModule(ABSModules.LOSSCHARGEPERCENTAGE)) {
            double percentageLoss = plpc.getLossChargePercentage();
            price = percentageLoss * price / 100d;
        }
        
        double discount = plpc.getCurrentDiscountValue(3);
        
        // Replacements are extended only with US delivery days, depending on the direct invoice handling charges
        // setting: always (0), when the customer's linen is billed on the invoice date (1) or when this PLPC is
        // billed on the invoice date (2).
        int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
        
        // && binds tighter than ||, so with US delivery days on and setting 1 the line extends
        // only if the customer's linen is billed on the invoice date; setting 2 and a plpc not
        // billed that day gives false.
        boolean replaceExtend = settingsAndModules.isDeliveryDaysUS()
                && (directInvoiceHandlingCharges == 0
                        || directInvoiceHandlingCharges == 1
                                && invoiceHeader.getCustomer().isBilledLinenOnDate(invoiceHeader.getInvoiceDate())
                        || directInvoiceHandlingCharges == 2
                                && plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()));
        
        // Retrieving replacements generated in the previous days if applicable
        if (settingsAndModules.isDeliveryDaysUS()
                && replaceExtend && directInvoiceHandlingCharges != 0) {
            // Setting 1 counts replacements generated from the customer's last billing date up to
            // the invoice date; the final argument is always false here, since this branch runs
            // only when replaceExtend is true. The sum is truncated to int, e.g. 3.0 + 2 gives 5.
            if (directInvoiceHandlingCharges == 1) {
                replaceAmountLossBilled = (int) (replaceAmountLoss
                        + pdInvoiceLine.getBilledAmountReplacementGenerated(
                                customer.getID(), plpc.getProduct().getID(),
                                plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(),
                                1,
                                billingDateMinusDeliveryDays != null ? billingDateMinusDeliveryDays
                                        : ABSDateUtils.getDatePlusDays(invoiceHeader.getInvoiceDate(),
                                                -7),
                                invoiceHeader.getInvoiceDate(), !replaceExtend));
            } else {
                // Setting 2 starts the window at the last invoiced billing date of this plpc, or
                // at the invoice date minus 7 days when there is none.
                Date lastInvoicedBillingDateForPLPC = pdInvoiceLine.getLastInvoicedBillingDateForPLPC(
                        customer.getID(), plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        plpc.getFinishingMethod().getID());
                replaceAmountLossBilled = (int) (replaceAmountLoss
                        + pdInvoiceLine.getBilledAmountReplacementGenerated(
                                customer.getID(),
                                plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(),
                                1,
                                (lastInvoicedBillingDateForPLPC != null) ? lastInvoicedBillingDateForPLPC : ABSDateUtils.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7),
                                invoiceHeader.getInvoiceDate(), !replaceExtend));
            }
        }
        
        // The line is only built when checkInvoiceLineData accepts product, size, finishing, price
        // and loss quantity under the label "Replace".
        if (invoiceLineUtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(),
                plpc.getSizeDefinition(), plpc.getFinishingMethod(),
                price, replaceAmountLoss, "Replace",
                invoiceHeader.getCustomer().getNumber())) {
            
            // Either quantity being non-zero creates the line; when the billed quantity is zero
            // the loss quantity is billed, e.g. loss 3 and billed 0 bills 3.
            if (replaceAmountLossBilled != 0 || replaceAmountLoss != 0) {
                InvoiceLineProduct replaceInvoiceLine = createProductInvoiceLineUS(
                        invoiceHeader,
                        plpc.getProduct(),
                        plpc.getSizeDefinition(),
                        plpc.getFinishingMethod(),
                        plpc.getCustomCode(),
                        plpc.getCustomDescription(),
                        plpc.getBillingMethod(),
                        plpc.getSoilCountMethod(),
                        price,
                        discount,
                        replaceAmountLoss,
                        replaceAmountLossBilled != 0 ? replaceAmountLossBilled : replaceAmountLoss,
                        0,
                        true,
                        taxGroup,
                        PersistentObject.union(specialCharges,
                                (List) invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(7)),
                        custSpecChargeAmounts,
                        price,
                        true,
                        plpc.getProcessBU_ID(),
                        plpc,
                        false);

                // Subtype 1 is also given to the not-charged line; line numbers come from the
                // shared counter, so they follow generation order across generators.
                replaceInvoiceLine.setInvoiceLineSubType(1L);
                replaceInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
                replaceInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());

                // Special size group pricing uses the same price index 3 as the checks above.
                setSpecialSizeGroupPrice(replaceInvoiceLine, plpc, invoiceHeader, 3);

                invoiceHeader.getInvoiceLines().add(replaceInvoiceLine);
                replaceInvoiceLine.setExtend(replaceExtend);
                
                // The not-charged line records what would have been billed, using the plpc's
                // current price and the same discount and quantity as the charged line.
                if (!customer.getCustomerGeneral().isNonGarmentChargeResidualValue()) {
                    DTONotChargedInvoiceLineInput notChargedInvoiceLineInput = new DTONotChargedInvoiceLineInput();
                    // The chain runs left to right, so getPrice and getBillQuantity inside
                    // setAmount read the values set earlier in the same chain.
                    notChargedInvoiceLineInput
                            .setInvoiceLineType(
                                    ((InvoiceLineType) invoiceEntities.getInvoiceLineTypes().get(7)).getID())
                            .setInvoiceLineSubType(1L).setPlpc(plpc)
                            .setWearerInventory(null)
                            .setNoChargeReason(getNoChargeReasonForCustomer(invoiceHeader))
                            .setBillQuantity((int) (replaceAmountLossBilled != 0 ? replaceAmountLossBilled : replaceAmountLoss))
                            .setPrice(plpc.getCurrentPriceValue(3))
                            .setAmount(calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(),
                                    notChargedInvoiceLineInput.getPrice(), discount,
                                    notChargedInvoiceLineInput.getBillQuantity()));
                    invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection()
                            .add(createNotChargedLossInvoiceLine(notChargedInvoiceLineInput));
                }
            } 
        }
    }
    
    @Override
    protected String getInvoiceLineGeneratorName() {
        // The generator name comes from the LOSS_REPLACEMENT constant.
        return InvoiceLineGenerator.LOSS_REPLACEMENT.getName();
    }
    
}
