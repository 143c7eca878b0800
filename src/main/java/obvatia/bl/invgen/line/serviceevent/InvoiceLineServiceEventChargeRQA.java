/*
 * Creates invoice lines that charge service-event rental quantity adjustments for the invoice
 * period. Increases (subtype 1) and decreases (subtype 2) are handled separately, each only when
 * the customer's general settings enable charging it. Each direction fetches adjustments for the
 * customer and date range, prices them with the current service-event price under the same key,
 * and records them as processed. Every adjustment gets its own product line with its own
 * cost-center report and invoice lists, and the line is linked back to the adjustment object.
 */
package obvatia.bl.invgen.line.serviceevent;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.serviceevent.ServiceEventPricesProcessing;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.dal.customer.serviceevent.IPDSECRentalQtyAdjustment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class InvoiceLineServiceEventChargeRQA extends AbstractInvoiceLineGenerator {
    private IPDSECRentalQtyAdjustment pdSECRentalQtyAdjustment;
    
    protected InvoiceLineServiceEventChargeRQA() {
        super(37, 0);
    }

    public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Nothing is generated unless line type 37 is defined for this run and at least one of the
        // two charge flags is set.
        if (!custInvGen.isInvoiceLineTypeDefined(37) || !(invoiceHeader.getCustomer().getCustomerGeneral().isChargeIncreaseOfCircInv() || invoiceHeader.getCustomer().getCustomerGeneral().isChargeDecreaseOfCircInv())) {
            return;
        }
        // Only the debug message depends on invoice type 1; line generation runs for every type.
        if (invoiceHeader.getInvoiceType() == 1) {
            custInvGen.writeDebugMessage(1, "Create SERVICE EVENT CHARGE Invoice Line");
        }  
        // Keys 1 and 2 of this map hold the prices for increases and decreases, matching the
        // subtype passed to the query and set on the lines.
        Map<Integer, GenericPrice> activeServiceEventPricesMap = Main.getBean(ServiceEventPricesProcessing.class).getCurrentServiceEventPricesMap(invoiceHeader.getCustomer().getID());
        if (invoiceHeader.getCustomer().getCustomerGeneral().isChargeIncreaseOfCircInv()) {
            List<SECRentalQtyAdjustmentForInvoiceDTO> positiveSECRQAForInvoiceList = pdSECRentalQtyAdjustment.getServiceEventChargeRQAForInvoice(invoiceHeader.getCustomer().getID(), invoiceHeader.getStartDate(), invoiceHeader.getEndDate(), 1);
            createServiceEventChargeRQAInvoiceLines(invoiceHeader, positiveSECRQAForInvoiceList, activeServiceEventPricesMap.get(1), 1);
            // Adjustments are added to the processed list only after their lines exist, so each
            // one carries its invoice line.
            invoiceEntities.getProcessedInvoiceEntities().getSECRentalQuantityAdjustmentList().addAll(positiveSECRQAForInvoiceList);
        }
        if (invoiceHeader.getCustomer().getCustomerGeneral().isChargeDecreaseOfCircInv()) {
            List<SECRentalQtyAdjustmentForInvoiceDTO> negativeSECRQAForInvoiceList = pdSECRentalQtyAdjustment.getServiceEventChargeRQAForInvoice(invoiceHeader.getCustomer().getID(), invoiceHeader.getStartDate(), invoiceHeader.getEndDate(), 2);
            createServiceEventChargeRQAInvoiceLines(invoiceHeader, negativeSECRQAForInvoiceList, activeServiceEventPricesMap.get(2), 2);
            invoiceEntities.getProcessedInvoiceEntities().getSECRentalQuantityAdjustmentList().addAll(negativeSECRQAForInvoiceList);
        }
    }  
    
    private void createServiceEventChargeRQAInvoiceLines(InvoiceHeader invoiceHeader, List<SECRentalQtyAdjustmentForInvoiceDTO> secRQAForInvoiceList, GenericPrice genericPrice, int invoiceLineSubtype) throws ServerArchipelException {
        for (SECRentalQtyAdjustmentForInvoiceDTO secRQA : secRQAForInvoiceList) {
            // -999 marks a missing price
            double price = ((genericPrice != null) ? genericPrice.getPrice() : -999.0);
            // The report stores the magnitude, so a quantity of -4 is booked as 4, while the line
            // keeps the signed -4 as its second quantity.
            double rqaAmount = Math.abs(secRQA.getQuantity());
            List<CostCenterReport> costCenterReportLines = new ArrayList<>();
            ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, secRQA.getCostCenter(), ABSDateUtils.getYearNumberOfWeek(secRQA.getAdjustmentDate()), ABSDateUtils.getWeekNumber(secRQA.getAdjustmentDate()), rqaAmount, rqaAmount);
            // The billed quantity comes from processing this single-entry report with the price.
            // The amount is billedQty times price, so 4 at 2.5 gives 10.
            double billedQty = ccrp.processCostCenterReport(costCenterReportLines, price, 0.0, 0, false, 0, false, false, 1.0);
            double amount = (price != -999.0) ? (billedQty * price) : 0.0;
            List<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<>();
            ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, secRQA.getCostCenter(), billedQty, amount);
            ProductListPerDistributionPoint plpd = secRQA.getProductListPerDistributionPoint();
            InvoiceLineProduct ilp = createProductInvoiceLine(invoiceHeader, plpd.getProduct(), 
                    plpd.getSizeDefinition(), plpd.getFinishingMethod(), plpd.getProduct().getCode(), 
                    getDescription(plpd.getProduct(), invoiceHeader.getCustomer().getLanguage()), 
                    0, 0, price, 0.0, billedQty, secRQA.getQuantity(), 0L, amount, 
                    invoiceHeader.getCustomer().getDefaultBU().getID(), 0, "", null, 
                    0, 0.0);
            ilp.setInvoiceLineSubType(invoiceLineSubtype);
            ilp.setStartdate(secRQA.getAdjustmentDate());
            ilp.setAllCostCenterReportLines(costCenterReportLines);
            ilp.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
            // Each line gets a distinct temporary ID from a shared counter that is incremented on
            // each call.
            ilp.setTemporarDummyID(custInvGen.getInvoiceEntities().getAndIncrementCrtTemporarDummyID());
            secRQA.setInvoiceLine(ilp);
        }
    }

    /**
     * Falls back from the customer's language to the plant language, and returns null when the
     * product has neither description.
     */
    private String getDescription(PersistentObjectDesc pod, Language customerLanguage) throws ServerArchipelException {
        DescriptionObject descobjCustomerLang = pod.getDescription(customerLanguage);
        if (descobjCustomerLang != null) {
            return descobjCustomerLang.getDescription();
        }
        DescriptionObject descobjPlantLang = pod.getDescription(invoiceEntities.getPlantLanguage());
        if (descobjPlantLang != null) {
            return descobjPlantLang.getDescription();
        }
        return null;
    }
}
