/*
 * Creates stock-charge invoice lines for a customer through two entry points.
 * doGenerateDirectLines reads a per-process-business-unit quantity table for the current business
 * unit. When line type 23 is defined and the total quantity to invoice is non-zero, it creates one
 * various line per business unit, priced at the customer's stock charge price on the invoice date.
 * doGeneratePeriodicalLines sums the customer's initial SQStockCharge collection, filtered by the
 * customer's stock charge type, into a single line priced at the price valid on the header end
 * date. Along the way it fills cost-center report, cost-center invoice and per-process-BU activity
 * lists, which it processes at that price and attaches to the line.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.garment.SQStockCharge;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.customer.IPDCustomerStockChargeInfo;
import obvatia.dal.customer.IPDCustomerStockChargePrice;
import obvatia.dal.garment.IPDSQStockCharge;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InvoiceLineStockCharge extends AbstractInvoiceLineGenerator {
    /**
     * Supplies the customer's stock charge price valid on a given date; both entry points read it
     * once before looping.
     */
    IPDCustomerStockChargePrice pdCustomerStockChargePrice;
    /**
     * Supplies the customer's stock charge type, which decides which periodical records are
     * billed.
     */
    IPDCustomerStockChargeInfo pdCustomerStockChargeInfo;
    
    /**
     * Supplies both the per-business-unit quantity table and the overall quantity that gates
     * creation of direct lines.
     */
    IPDSQStockCharge pdSQStockCharge;

    /**
     * The 23 and 0 passed up are the line type checked by isInvoiceLineTypeDefined(23) and the
     * pair that makes up the tax group key "23*0".
     */
    InvoiceLineStockCharge() {
        super(23, 0);
    }
    
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader)
            throws ServerArchipelException {
        
        // The table maps process business unit IDs (Long) to quantities (Double), as the casts in
        // createSQStockChargeLine require; it is fetched even when line type 23 is undefined.
        Hashtable stockChargeQuantityPerBU = pdSQStockCharge.getQuantityToInvoiceForCustomer(
                invoiceHeader.getCustomer().getID(), session.getCurrentBusinessUnit().getID());
        
        double sqStockChargeQuantity = 0.0d;
        // While line type 23 is undefined the quantity stays 0, so no lines are created.
        if (isInvoiceLineTypeDefined(23)) {
            sqStockChargeQuantity = pdSQStockCharge.getQuantityToInvoice();
            custInvGen.writeDebugMessage(2, "Quantity of SQStockCharge =" + sqStockChargeQuantity);
        }

        // Only the overall quantity decides whether per-unit lines are built; a zero total skips
        // the table even if it has entries.
        if (sqStockChargeQuantity != 0.0d) {
            custInvGen.writeDebugMessage(2, "CREATE STOCK CHARGE LINES ");
            createSQStockChargeLine(invoiceHeader, stockChargeQuantityPerBU);
        }
    }

    private void createSQStockChargeLine(InvoiceHeader invoiceHeader, Hashtable stockChargeQuantityPerBU)
            throws ServerArchipelException {

        Iterator it = stockChargeQuantityPerBU.keySet().iterator();
        
        TaxGroup taxGroup = null;
        
        Customer customer = invoiceHeader.getCustomer();
        
        // The country-level table is tried first; the fallback below only runs when it is missing,
        // empty or has no entry for this line type and subtype.
        HashMap taxGroupPerInvoiceLineSubtype = pdTaxGroup.getTaxGroupPerInvoiceLineSubType(
                customer.getCountry().getID());
        if (taxGroupPerInvoiceLineSubtype != null && !taxGroupPerInvoiceLineSubtype.isEmpty()) {
            String key = "23*0";
            taxGroup = (TaxGroup) taxGroupPerInvoiceLineSubtype.get(key);
        }
        // No tax group for this line type and subtype in the customer's country: determine it for the customer
        if (taxGroup == null) {
            // Falls back to resolving the tax group per customer with the arguments 4 and 23L.
            taxGroup = invoiceLineUtilityBean.getTaxGroup(custInvGen, invoiceEntities, customer,
                    4, 23L);
        }
        
        double price = 0d;
        // The price is looked up once for the invoice date and reused for every business unit in
        // the loop.
        IPOPrice poPrice = pdCustomerStockChargePrice.getActualPrice(
                invoiceHeader.getCustomer().getID(),
                invoiceHeader.getInvoiceDate());
        price = 0d;

        while (it.hasNext()) {

            // Unboxing requires Long keys and Double values; any other type would throw
            // ClassCastException.
            long processBU_ID = (Long) it.next();
            
            double billQty = (Double)stockChargeQuantityPerBU.get(processBU_ID); 
            
            custInvGen.writeDebugMessage(2, "Create sq stock charge line, quantity = " + billQty);

            // A missing price only logs a warning for each unit; the price stays 0, so the line is
            // still created with a zero amount.
            if (poPrice == null) {
                custInvGen.writeWarningLOG("\t\tCustomer " + invoiceHeader.getCustomer()
                        + ": Customer stock charge price not found. ");
            } else {
                price = poPrice.getPrice();
                custInvGen.writeDebugMessage(3, "Price=" + price + ", QTY=" + billQty);
            }

            // The amount is rounded to the currency's invoice decimals, e.g. price 1.25 times
            // quantity 4 gives 5.00 with two decimals.
            double amount = ABSNumberUtils.round(price * billQty,
                    invoiceHeader.getCurrency().getInvoiceAmountDecimals());

            // Each line carries the amount, the unit price and the business unit ID from the table
            // key; the description is in the customer's language.
            InvoiceLine invLine = createVariousInvoiceLine(invoiceHeader,
                    res.getString("txtStockCharge"),
                    getInvLineDescription(invoiceHeader.getCustomer().getLanguage(), null),
                    amount,
                    0d,
                    true,
                    taxGroup,
                    null,
                    null,
                    price,
                    null,
                    null,
                    processBU_ID,
                    0d,
                    0d);
            // The billed quantity is set after creation because createVariousInvoiceLine receives
            // only the amount and the price.
            invLine.setBilledQty(billQty);

            invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        }
    }

    /**
     * Returns without a line when line type 23 is undefined or the initial SQStockCharge
     * collection is null or empty.
     */
    public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        if (!custInvGen.isInvoiceLineTypeDefined(23)) {
            return;
        }

        /*
         * process PeriodicalLine only if activated
         */

        custInvGen.writeDebugMessage(1, "Create STOCK CHARGE Invoice Lines");

        
        // Entries are SQStockCharge records; the debug message reports them as grouped by year and
        // week.
        ArrayList sqStockChargeLines = custInvGen
                .getInitialCollection(CustomerCollection.SQSTOCKCHARGE);

        custInvGen.writeDebugMessage(1,
                sqStockChargeLines != null
                ? "Number of SQStockCharge lines grouped on Year/week="
                        + sqStockChargeLines.size()
                        : "Number of SQStockCharge lines grouped on Year/week=0");
        
        if (sqStockChargeLines == null || sqStockChargeLines.isEmpty()) {
            return;
        }
        
        // The three lists collect cost-center report rows, cost-center invoice rows and activities
        // per process business unit; they are filled in the loop and processed only after the
        // total is known.
        ArrayList costCenterReportLines = new ArrayList();
        ArrayList costCenterInvoiceLines = new ArrayList();
        ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();
        
        double price = 0d;
        double billQty = 0d;
        // Unlike the direct path, the price is taken at the header's end date.
        IPOPrice poPrice = pdCustomerStockChargePrice.getActualPrice(
                invoiceHeader.getCustomer().getID(),
                invoiceHeader.getEndDate());
        if (poPrice == null) {
            custInvGen.writeWarningLOG("\t\tCustomer " + invoiceHeader.getCustomer().getNumber()
                    + ": Customer stock charge price not found. ");
        } else {
            price = poPrice.getPrice();
            custInvGen.writeDebugMessage(2, "Customer stock charge price=" + price);
        }
        
        CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
        CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
        InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
        
        BusinessUnit processBU = null;
        // Every record is booked to the customer's default cost center.
        CostCenter defaultCostCenter =
            custInvGen.getInvoiceEntities().getDefaultCostCenter(invoiceHeader.getCustomer().getID());
        
        // Type 0 bills every record and type 1 only records with a non-zero rent-on-stock-charge
        // percentage; any other value bills none, so billQty stays 0 and no line is made.
        int stockChargeType = pdCustomerStockChargeInfo.getStockChargeType(invoiceHeader.getCustomer().getID());
        Iterator it = sqStockChargeLines.iterator();
        double rentOnStockChargePerc = 0d;
        while (it.hasNext()) {
            SQStockCharge sqStockCharge = (SQStockCharge) it.next();
            
            rentOnStockChargePerc = pdProductListPerCustomer.existsRentOnStockChargePercentage(
                    invoiceHeader.getCustomer().getID(), sqStockCharge);
            
            if (stockChargeType == 0
                    || (stockChargeType == 1 && rentOnStockChargePerc != 0.0)) {
                custInvGen.writeDebugMessage(3, "SQYear=" + sqStockCharge.getStatusQuoHeader().getYear()
                        + ", SQWeek=" + sqStockCharge.getStatusQuoHeader().getWeek()
                        + ", ProcessBU_ID=" + sqStockCharge.getStatusQuoHeader().getProcessBusinessUnit().getID()
                        + ", QTY=" + sqStockCharge.getQuantity());

                if (processBU == null) { processBU = sqStockCharge.getStatusQuoHeader().getProcessBusinessUnit(); }
                // Activities are recorded for every included record, including zero quantities,
                // whereas cost-center rows below are only added for non-zero quantities.
                ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
                        invoiceLineActivitiesPerProcBU,
                        sqStockCharge.getStatusQuoHeader().getProcessBusinessUnit(),
                        defaultCostCenter,
                        sqStockCharge.getStatusQuoHeader().getYear(),
                        sqStockCharge.getStatusQuoHeader().getWeek(),
                        sqStockCharge.getQuantity(),
                        false);
                if (sqStockCharge.getQuantity() != 0) {
                    ccrp.insertOrUpdateCostCenterReport(
                            costCenterReportLines,
                            defaultCostCenter,
                            sqStockCharge.getStatusQuoHeader().getYear(),
                            sqStockCharge.getStatusQuoHeader().getWeek(),
                            sqStockCharge.getQuantity());
                    ccil.insertOrUpdateCostCenterInvoice(
                            costCenterInvoiceLines,
                            defaultCostCenter,
                            sqStockCharge.getQuantity(),
                            sqStockCharge.getQuantity(),
                            false);
                }
                // The line quantity is the plain sum over included records, e.g. weeks with 10 and
                // 15 give 25.
                billQty += sqStockCharge.getQuantity();
            }
        }
        
        InvoiceLine invLine;
        // No line is created when included quantities sum to zero, including when positive and
        // negative quantities cancel out.
        if (billQty != 0) {
            // The amount is price times total quantity without rounding here, e.g. 2.0 * 25 =
            // 50.0, booked to the current business unit.
            invLine = createVariousInvoiceLine(
                    invoiceHeader,
                    res.getString("txtStockCharge"),
                    getInvLineDescription(invoiceHeader.getCustomer().getLanguage(),
                            custInvGen.getInvoiceEntities().getPlantLanguage()),
                    billQty,
                    0d,
                    0d,
                    price * billQty,
                    price,
                    session.getCurrentBusinessUnit().getID(),
                    "",
                    0d,
                    0d,
                    0,
                    0d);
            // Cost-center and activity distributions use two more decimals than the currency, e.g.
            // 4 for a two-decimal currency, and the same price as the line.
            ccil.processCostCenterInvoice(
                    costCenterInvoiceLines,
                    price,
                    0d,
                    invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                    1,
                    1d);
            ccrp.processCostCenterReport(
                    costCenterReportLines,
                    price,
                    0d,
                    invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                    true,
                    1,
                    1d);
            ila.processInvoiceLineActivitiesPerProc(
                    invoiceLineActivitiesPerProcBU,
                    price,
                    0d,
                    invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                    1,
                    1d);
            // Links the three processed lists to the new line so its cost-center and activity
            // details travel with it.
            setAllRelatedInfo(costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU, invLine);
        }
    }

}
