/*
 * Builds one postage/transport-cost invoice line for the sales orders behind an invoice.
 * doGenerateDirectLines gathers the distinct work orders of the sales and credit-note lines.
 * insertandCalculateLinesValueInCostCenterReportAndLines then walks their packing notes and sums
 * the transport cost each order may charge into cost-center report and invoice lists.
 * createLinePostage turns that sum into a line with a tax group. The fields are per-order working
 * state reused across packing notes, so the final line takes the weight, unit price and delivery
 * term left by the last note processed, while remark collects text from every charged note.
 */
package obvatia.bl.invgen.line.sales;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.DTODirectLineGeneration;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.dal.delivery.IPDDeliveryTerm;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class InvoiceLineSalesOrderPostageTransportCost extends AbstractInvoiceLineGenerator {

    /**
     * Loaded with the order's delivery term before that term's maximum net order value is read.
     */
    IPDDeliveryTerm pdDeliveryTerm;
    double mTransportCost = 0;
    double mChargeTransportCost = 0;
    double mWeight = 0;
    double mUnitPrice = 0;
    double mNetSalesOrderAmount = 0;
    DeliveryTerm mDeliveryTerm = null;
    double mMaxNetOrderValue = 0;
    /**
     * Gets one entry per charged packing note across the loop and becomes the line's remark.
     */
    StringBuilder remark = new StringBuilder();

    InvoiceLineSalesOrderPostageTransportCost() {
        super(5, 2);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Generation stops quietly when the shared preparation reports that no direct line should
        // be built.
        DTODirectLineGeneration dtoDirectLineGeneration = prepareDirectLineGeneration(invoiceHeader);
        if (!dtoDirectLineGeneration.isDirectLineGenerationResult()) {
            return;
        }
        // Both stay null, so the packing-note lookup gets no date range from here.
        Date startDate = null;
        Date endDate = null;
        custInvGen.writeDebugMessage(2, "Create SALES ORDER TRANSPORT COST LINE ");

        // Without sales or credit-note lines there is nothing to charge, so only a debug message
        // is written and no line is created.
        if (dtoDirectLineGeneration.getSalesAndCreditNotesLines() == null || dtoDirectLineGeneration.getSalesAndCreditNotesLines().isEmpty()) {
            custInvGen.writeDebugMessage(2, "No postage/transport costs found to be charged ");
        } else {
            ArrayList<CostCenterReport> costCenterReportLines = new ArrayList<CostCenterReport>();
            ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<CostCenterInvoiceLine>();

            ArrayList<Long> workOrdersID = new ArrayList<Long>();
            ArrayList<WorkOrder> workOrders = new ArrayList<WorkOrder>();
            // Each work order ID is added once even when many lines share an order, so the
            // packing-note query gets a list without duplicates. The order objects are kept so
            // getWO can return the instance held here.
            for (WorkOrderLine wol : dtoDirectLineGeneration.getSalesAndCreditNotesLines()) {
                if (!workOrdersID.contains(wol.getWorkOrder().getID())) {
                    workOrdersID.add(wol.getWorkOrder().getID());
                }
                if (!workOrders.contains(wol.getWorkOrder())) {
                    workOrders.add(wol.getWorkOrder());
                }
            }

            double amount = insertandCalculateLinesValueInCostCenterReportAndLines(startDate, endDate, costCenterReportLines, costCenterInvoiceLines, workOrdersID, workOrders);
            // A total of zero, when no note charged anything, creates no line.
            if (amount > 0) {
                createLinePostage(invoiceHeader, costCenterReportLines, costCenterInvoiceLines, remark, amount);
            }
        }
    }

    private double insertandCalculateLinesValueInCostCenterReportAndLines(Date startDate, Date endDate, 
            ArrayList<CostCenterReport> costCenterReportLines, ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines, 
            ArrayList<Long> workOrdersID, ArrayList<WorkOrder> workOrders) throws ServerArchipelException 
    {
        // Packing notes are fetched for all collected orders at once, and each note's sales note
        // ID is then mapped back to a collected order.
        ArrayList<PackingNote> packingNotes = pdPackingNote.getPackingNotesForTransportCost(workOrdersID, startDate, 
                endDate);
        double amount = 0;
        for (PackingNote pn : packingNotes) {
            WorkOrder wo = pn.getSalesNote();
            wo = getWO(workOrders, wo.getID());
            // Orders with zero theoretical weight are skipped entirely, so nothing is charged or
            // logged for them.
            if (wo.getTheoreticalWeight() == 0) {
                continue;
            }
            mWeight = garmentService.getSalesOrderLinesWeight(wo.getID());
            // -999 means no explicit transport cost on the order; fall back to the calculated one
            if (wo.getTransportCosts() != -999) {
                mTransportCost = wo.getTransportCosts();
            } else {
                mTransportCost = garmentService.getSalesOrderTransportCosts(wo.getID(), -1);
            }
            mUnitPrice = garmentService.getSalesOrderDeliveryTermUnitPrice(wo.getID(), mWeight, 
                    new Date(System.currentTimeMillis()));
            double salesOrderLinesTotalAmount = garmentService.getSalesOrderLinesTotalAmount(wo.getID());
            double salesOrderLinesTotalDiscount = garmentService.getSalesOrderLinesTotalDiscount(wo.getID());
            double salesOrderLinesEmblemTotalAmount = garmentService.getSalesOrderLinesEmblemTotalAmount(wo.getID());
            double salesOrderLinesEmblemTotalDiscount = garmentService.getSalesOrderLinesEmblemTotalDiscount(wo.getID(), -1);
            // Net goods value is line totals less line discounts, plus emblem totals less emblem
            // discounts, then less the order's general discount percentage. Example: 200 - 20 + 50
            // - 5 = 225, a 10 % discount is 22.5, subTotal2 is 202.5, and with a transport cost of
            // 15 the net amount is 217.5.
            double subTotal1 = salesOrderLinesTotalAmount - salesOrderLinesTotalDiscount + 
                    salesOrderLinesEmblemTotalAmount - salesOrderLinesEmblemTotalDiscount;
            double mGeneralOrderDiscount = (subTotal1 * wo.getDiscountPercentage()) / 100.00;
            double subTotal2 = subTotal1 - mGeneralOrderDiscount;

            mNetSalesOrderAmount = subTotal2 + mTransportCost;
            // The delivery term and its max net order value are kept only when the order has one;
            // otherwise both are cleared and no maximum applies to this order.
            if (wo.getDeliveryTerms() != null && wo.getDeliveryTerms().getID() != 0) {
                mDeliveryTerm = wo.getDeliveryTerms();
                pdDeliveryTerm.load(mDeliveryTerm);
                mMaxNetOrderValue = mDeliveryTerm.getMaxNetOrderValue();
            } else {
                mDeliveryTerm = null;
                mMaxNetOrderValue = 0;
            }
            // Transport is free only when the cost was calculated rather than set on the order, a
            // delivery term exists and the net amount exceeds its maximum. With the example's
            // 217.5 and a maximum of 200 the charge becomes 0. An explicit order cost is charged
            // as is.
            if (wo.getTransportCosts() == -999 && mDeliveryTerm != null && (mNetSalesOrderAmount > mMaxNetOrderValue)) {
                mChargeTransportCost = 0;
            } else {
                mChargeTransportCost = mTransportCost;
            }
            custInvGen.writeDebugMessage(2, "Process PackingNote= " + pn.getNoteNumber() + ", SalesNote= " + wo.getWorkOrderNumber());
            custInvGen.writeDebugMessage(4, "DeliveryTerm= " + (mDeliveryTerm != null ? mDeliveryTerm.getCode() : "") + ", MaxNetOrderValue= " + mMaxNetOrderValue + ", OrderWeight= " + mWeight + ", PrintDate= " + wo.getRequestDate() + ", UnitPrice= " + mUnitPrice + ", NetSalesOrderAmount= " + mNetSalesOrderAmount + ", CalculatedTransportCosts= " + mChargeTransportCost);
            if (mNetSalesOrderAmount > mMaxNetOrderValue) {
                custInvGen.writeDebugMessage(2, "No postage/transport costs may be charged because the total order value exceeds the maximum amount as defined for the delivery term");
            }
            // Only a positive charge is added to the total and booked per cost center. The report
            // is keyed by the year and week of the packing note's delivery date and carries the
            // order weight.
            if (mChargeTransportCost > 0) {
                amount += mChargeTransportCost;
                ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, wo.getDistributionPoint().getCostCenter(), ABSDateUtils.getYearNumberOfWeek(pn.getDeliveryDate()), ABSDateUtils.getWeekNumber(pn.getDeliveryDate()), mWeight, mChargeTransportCost);
                ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, wo.getDistributionPoint().getCostCenter(), mWeight, mChargeTransportCost, false);
                remark.append(MessageFormat.format("Sales# {0}, delivery via DNote# {1}", wo.getWorkOrderNumber(), pn.getNoteNumber()));
            }
        }
        return amount;
    }

    private void createLinePostage(InvoiceHeader invoiceHeader, ArrayList<CostCenterReport> costCenterReportLines, 
            ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines, StringBuilder remark, double amount) 
            throws ServerArchipelException 
    {
        InvoiceLineTaxes invLineTax = Main.getBean(InvoiceLineTaxes.class);
        // Uses line type 16 and rounds the amount to the currency's invoice decimals. Code,
        // description (in the session language, empty when absent), weight and unit price come
        // from the fields as the last processed order left them.
        InvoiceLine invLine = createVariousInvoiceLine(custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(
                16), 
                invoiceHeader, (mDeliveryTerm != null ? mDeliveryTerm.getCode() : ""), 
                (mDeliveryTerm != null && mDeliveryTerm.getDescription(session.getCurrentLanguage()) != null ? 
                    mDeliveryTerm.getDescription(session.getCurrentLanguage()).getDescription() : ""), 
                mWeight, 0, 0, ABSNumberUtils.round(amount, 
                    invoiceHeader.getCurrency().getInvoiceAmountDecimals()), mUnitPrice, 
                invoiceHeader.getInvoiceBusinessUnit().getID(), "", 0, 0, 0, 0);
        invLine.setInvoiceLineSubType(2L);
        // Takes the next line number from the shared counter, which advances it for later lines.
        invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        invLine.setAllCostCenterReportLines(costCenterReportLines);
        invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
        invLine.setRemark(remark.toString());

        TaxGroup taxGroup = null;

        HashMap<Integer, TaxGroup> taxGroups = invLineTax.getTaxGroupPerInvoiceLineType(custInvGen, null, 
                invoiceHeader.getCustomer().getID(), invoiceHeader.getCustomer().getCountry().getID(),
                false);
        HashMap<String, TaxGroup> taxGroupPerInvoiceLineSubtype = 
                pdTaxGroup.getTaxGroupPerInvoiceLineSubType(invoiceHeader.getCustomer().getCountry().getID());
        // A tax group set for type 16 with subtype 2 in the customer's country wins. Otherwise the
        // per-line-type group for type 16 is used, and that may also be null.
        if (taxGroupPerInvoiceLineSubtype != null && !taxGroupPerInvoiceLineSubtype.isEmpty()) {
            // key format: "<line type>*<line subtype>"
            String key = "16*2";
            taxGroup = taxGroupPerInvoiceLineSubtype.get(key);
        }
        if (taxGroup == null) {
            taxGroup = taxGroups.get(16);
        }
        invLine.setTaxGroup(taxGroup);
    }
 
    /**
     * Searches linearly by ID and returns null when no collected order has that ID.
     */
    private WorkOrder getWO(ArrayList<WorkOrder> array, long workOrderID) {
        for (WorkOrder wo : array) {
            if (wo.getID() == workOrderID) {
                return wo;
            }
        }
        return null;
    }

}
