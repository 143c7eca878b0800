/*
 * Turns a customer's residential repairs that are waiting to be invoiced into product invoice
 * lines on an invoice header. The repairs are grouped per cost center into summary DTOs. Based on
 * the header's split level, one line is then built per cost center, one per cost center group, or
 * a single line for everything. While each cost center is summarized, its repairs with status 1
 * are priced and collected as not-charged periodical lines in the shared invoiceEntities. When no
 * specific client is given, each line also carries cost center invoice rows and weekly report
 * rows.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.CostCenterResidentialRepairInfoDTO;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.NotChargedInvoiceLine;
import obvatia.bl.billing.ResidentialRepairPriceDTO;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.invgen.DTONotChargedPeriodicalInvoiceLine;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.scan.ResidentialRepair;
import obvatia.dal.billing.IPDInvoiceLineSubType;
import obvatia.dal.scan.IPDResidentialRepair;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the container create a new instance on each request for this bean.
 */
@Scope(value = "prototype")
@Service
public class InvoiceLineResidentialRepair extends AbstractInvoiceLineGenerator {

    /**
     * Supplies the repairs still to be invoiced for a customer and client.
     */
    private IPDResidentialRepair pdResidentialRepair;

    /**
     * Looks up the localized description for the line type and subtype.
     */
    private IPDInvoiceLineSubType pdInvoiceLineSubType;

    /**
     * Read for the TAXDEFINITION setting, which decides each line's tax type.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    protected InvoiceLineResidentialRepair() {
        // The same pair 6 and 10 is written directly into the not-charged lines created at the end
        // of this class.
        super(6, 10);
    }

    @Override
    public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Passes -1 as the client ID. Only with -1 are cost center invoice rows and report rows
        // attached to the created lines.
        doGeneratePeriodicalLines(invoiceHeader, -1);
    }

    @Override
    public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader, long clientID) throws ServerArchipelException {

        // Created here because every generated line is appended to this list at the end of the
        // line builder.
        if (invoiceHeader.getInvoiceLines() == null)
            invoiceHeader.setInvoiceLines(new ArrayList<>());

        // Split level 2 with a coded cost center gives one line per cost center. Split level 4
        // with a coded group gives one line per group. Any other header gets a single line.
        final boolean splitPerCostCenter = invoiceHeader.getCostCenter() != null
                && invoiceHeader.getCostCenter().getCode() != null && invoiceHeader.getSplitLevel() == 2;

        final boolean splitPerCostCenterGroup = invoiceHeader.getCostCenterGroup() != null
                && invoiceHeader.getCostCenterGroup().getCode() != null && invoiceHeader.getSplitLevel() == 4;

        List<ResidentialRepair> residentialRepairs = pdResidentialRepair
                .getResidentialRepairsToBeInvoiced(invoiceHeader.getCustomer().getID(), clientID);

        // With no repairs, neither invoice lines nor not-charged lines are produced.
        if (!residentialRepairs.isEmpty()) {
            // groupingBy defines no order for its entries, so the per cost center lines below
            // follow no fixed order.
            Map<Long, List<ResidentialRepair>> residentialRepairMap = residentialRepairs.stream()
                    .collect(Collectors.groupingBy(ResidentialRepair::getCostCenterID));

            List<CostCenterResidentialRepairInfoDTO> ccriList = new ArrayList<>();

            for (Map.Entry<Long, List<ResidentialRepair>> residentialRepairPerCC : residentialRepairMap.entrySet()) {

                // Amount sums every non-null amount, but quantity counts only status 0 repairs
                // that have an amount. Example: A (status 0, qty 2, amount 10), B (status 1, qty
                // 1, amount 4), C (status 0, qty 3, no amount) gives amount 14 and quantity 2.
                double amount = residentialRepairPerCC.getValue().stream()
                        .filter(x -> x.getAmount() != null)
                        .map(x -> x.getAmount())
                        .reduce(0D, Double::sum);

                int quantity = residentialRepairPerCC.getValue().stream()
                        .filter(x -> x.getStatus() == 0 && x.getAmount() != null)
                        .map(y -> y.getQuantity())
                        .reduce(0, Integer::sum);

                // Minutes count every repair in the cost center, whatever its status or amount.
                int repairNumberOfMinutes = residentialRepairPerCC.getValue().stream().map(x -> x.getDuration()).reduce(0, Integer::sum);

                // The CostCenter is built from the grouping ID alone.
                CostCenterResidentialRepairInfoDTO ccri = new CostCenterResidentialRepairInfoDTO(new CostCenter(residentialRepairPerCC.getKey()));
                ccri.setAmount(amount);
                ccri.setQuantity(quantity);
                ccri.setRepairNumberOfMinutes(repairNumberOfMinutes);
                ccri.setResidentialRepairs(residentialRepairPerCC.getValue());
                ccriList.add(ccri);

                // Runs after the sums above. Amounts this call sets on not-charged repairs are
                // therefore missing from this cost center's DTO.
                addNotChargedInvoiceLinesForPeriodical(residentialRepairPerCC.getValue());
            }

            // Each cost center gets its own line, with its repairs taken back from the map by the
            // DTO's ID.
            if (splitPerCostCenter) {
                for (CostCenterResidentialRepairInfoDTO costCenterRi : ccriList) {
                    createResidentialRepairInvoiceLine(invoiceHeader, clientID, residentialRepairMap.get(costCenterRi.getCostCenter().getID()),
                            costCenterRi.getAmount(), costCenterRi.getQuantity(), costCenterRi.getRepairNumberOfMinutes(), costCenterRi);
                }
            } else if (splitPerCostCenterGroup) {
                // Regroups the full repair list by group ID, independently of the per cost center
                // map.
                Map<Long, List<ResidentialRepair>> costCenterGroupMap =
                        residentialRepairs.stream().collect(Collectors.groupingBy(ResidentialRepair::getCostCenterGroupID));
                for (Map.Entry<Long, List<ResidentialRepair>> residentialRepairPerCCG : costCenterGroupMap.entrySet()) {

                    double amount = residentialRepairPerCCG
                            .getValue().stream().filter(x -> x.getAmount() != null)
                            .map(x -> x.getAmount())
                            .reduce(0D, Double::sum);

                    int quantity = residentialRepairPerCCG
                            .getValue().stream().filter(x -> x.getStatus() == 0 && x.getAmount() != null)
                            .map(y -> y.getQuantity())
                            .reduce(0, Integer::sum);

                    int repairNumberOfMinutes = residentialRepairPerCCG
                            .getValue().stream().map(x -> x.getDuration()).reduce(0, Integer::sum);

                    // Only the info of the cost centers in this group is passed for each group line.
                    Set<Long> ccIDsInGroup = residentialRepairPerCCG.getValue().stream()
                            .map(ResidentialRepair::getCostCenterID).collect(Collectors.toSet());
                    List<CostCenterResidentialRepairInfoDTO> ccriInGroup = ccriList.stream()
                            .filter(ccri -> ccIDsInGroup.contains(ccri.getCostCenter().getID()))
                            .collect(Collectors.toList());
                    createResidentialRepairInvoiceLine(invoiceHeader, clientID, residentialRepairPerCCG.getValue(),
                            amount, quantity, repairNumberOfMinutes, ccriInGroup);
                }
            } else {
                // Adds up the per cost center DTOs. Example: cost centers with amounts 10 and 5
                // and quantities 2 and 1 give one line with amount 15 and quantity 3.
                double amount = ccriList.stream().map(ccri -> ccri.getAmount()).reduce(0D, Double::sum);
                int quantity = ccriList.stream().map(ccri -> ccri.getQuantity()).reduce(0, Integer::sum);
                int repairNumberOfMinutes = ccriList.stream().map(ccri -> ccri.getRepairNumberOfMinutes()).reduce(0, Integer::sum);
                createResidentialRepairInvoiceLine(invoiceHeader, clientID, residentialRepairs, amount, quantity, repairNumberOfMinutes, ccriList);
            }
        }
    }

    /**
     * Wraps a single cost center summary in a list so that the list-based builder can handle it.
     */
    private void createResidentialRepairInvoiceLine(InvoiceHeader invoiceHeader, long clientID,
                                                    List<ResidentialRepair> residentialRepairs, double amount, int quantity, int repairNumberOfMinutes,
                                                    CostCenterResidentialRepairInfoDTO costCenterRR
    ) throws ServerArchipelException {

        List<CostCenterResidentialRepairInfoDTO> costCenterRRList = new ArrayList<>();
        costCenterRRList.add(costCenterRR);
        createResidentialRepairInvoiceLine(invoiceHeader, clientID, residentialRepairs, amount, quantity, repairNumberOfMinutes, costCenterRRList);
    }

    /**
     * Every caller passes a repair list with at least one element, because each list comes from
     * grouping a non-empty list. The first element is read further down.
     */
    private void createResidentialRepairInvoiceLine(InvoiceHeader invoiceHeader, long clientID,
                                                    List<ResidentialRepair> residentialRepairs, double amount, int quantity, int repairNumberOfMinutes,
                                                    List<CostCenterResidentialRepairInfoDTO> costCenterRRList
    ) throws ServerArchipelException {

        InvoiceLine invoiceLine = new InvoiceLineProduct();
        invoiceLine.setInvoiceHeader(invoiceHeader);
        invoiceLine.setRemark(null);
        // The line type entity is looked up by this generator's type key in the shared invoice
        // entities.
        InvoiceLineType invLineType = invoiceEntities.getInvoiceLineTypes().get(this.invoiceLineType);
        invoiceLine.setInvoiceLineType(invLineType);
        invoiceLine.setInvoiceLineSubType(invoiceLineSubType);

        // Passes both the customer's language and the plant language of the session's current
        // business unit.
        String lineTypeDescription = pdInvoiceLineSubType.getDescription(
                invoiceLineType,
                invoiceLineSubType,
                invoiceHeader.getCustomer().getLanguage().getID(),
                session.getCurrentBusinessUnit().getPlant().getLanguage().getID());
        invoiceLine.setDescription(lineTypeDescription);

        invoiceLine.setAdjustmentAmount(0D);
        invoiceLine.setAdjustmentPrice(0D);
        invoiceLine.setAdjustmentBilledQty(0D);
        invoiceLine.setExtend(true);
        invoiceLine.setAmount(amount);
        invoiceLine.setDiscountPercentage(0D);

        // Looks for any repair whose price DTO lacks either the price per minute or the unit
        // price.
        Optional<ResidentialRepair> optRR = residentialRepairs
                .stream()
                .filter(rr -> (rr.getResidentialRepairPriceDTO().getPricePerMinute() == null
                        || rr.getResidentialRepairPriceDTO().getUnitPrice() == null))
                .findFirst();

        // -999 marks a line where some repair lacks a unit price or a price per minute
        invoiceLine.setPrice(optRR.isEmpty() ? 0D : -999);
        // Billed quantity is the count prepared by the caller, so it includes only charged repairs
        // that have an amount.
        invoiceLine.setBilledQty(quantity);

        invoiceLine.setAdjustmentReason(null);
        final String taxDefinition = systemSettingsAndModulesMgr.getStringSettingValue("TAXDEFINITION");

        // With EU, and with US for a non-taxable customer, the tax type is 0. For example, a
        // taxable customer under US takes the line type's own tax type.
        if ("EU".equals(taxDefinition) || ("US".equals(taxDefinition) && !invoiceLine.getInvoiceHeader().getCustomer().isTaxable())) {
            invoiceLine.setTaxType(0);
        } else {
            invoiceLine.setTaxType(invoiceLine.getInvoiceLineType().getTaxType());
        }

        attachTaxGroupToInvoiceLine(invoiceHeader, invoiceLine);

        invoiceLine.setSubjectToMinimum(invLineType.isIncludeInMinimumCalc());
        invoiceLine.setTurnoverGroup(null);
        invoiceLine.setGenerated(true);
        // The processing business unit is taken from the first repair's delivery note, even when
        // the repairs span several cost centers.
        invoiceLine.setProcessingBusinessUnit(residentialRepairs.get(0).getClientDeliveryNote().getProcessBU());
        invoiceLine.setInventoryCategoryID(0L);
        invoiceLine.setInventoryCategoryCode(null);
        invoiceLine.setBudgetCode(null);
        invoiceLine.setOriginalAmount(0D);
        // The price per minute stays 0, while the minutes field carries the summed duration.
        invoiceLine.setRepairPricePerMinute(0D);
        invoiceLine.setRepairNumberOfMinutes(repairNumberOfMinutes);
        invoiceLine.setAllResidentialRepairs(residentialRepairs);

        // Cost center rows are built only for a run across all clients, meaning clientID is -1.
        if (clientID == -1 && !costCenterRRList.isEmpty()) {

            // The process beans are fetched from the container and receive the lists they fill.
            CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
            List<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<>();

            CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
            List<CostCenterReport> costCenterReportLines = new ArrayList<>();

            // Each cost center adds one entry with its quantity and amount. Each of its repairs
            // adds a report entry for the week of its delivery date.
            for (CostCenterResidentialRepairInfoDTO ccri : costCenterRRList) {
                ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, ccri.getCostCenter(), ccri.getQuantity(), ccri.getAmount());
                for (ResidentialRepair rr : ccri.getResidentialRepairs()) {
                    ccrp.insertOrUpdateCostCenterReport(costCenterReportLines,
                            ccri.getCostCenter(),
                            ABSDateUtils.getYearNumberOfWeek(rr.getClientDeliveryNote().getDeliveryDate()),
                            ABSDateUtils.getWeekNumber(rr.getClientDeliveryNote().getDeliveryDate()),
                            rr.getQuantity(),
                            rr.getAmount() != null ? rr.getAmount().doubleValue() : 0D);
                }
            }
            invoiceLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
            invoiceLine.setAllCostCenterReportLines(costCenterReportLines);
        }

        // The line is appended only after it is fully populated.
        invoiceHeader.getInvoiceLines().add(invoiceLine);
    }

    /**
     * Prices each status 1 repair in place, so the new amounts are also visible through the
     * caller's grouped lists. Example: qty 2, unit price 5, 30 minutes at 0.5 gives 2*5+30*0.5 =
     * 25. A specific unit price of 7 gives 14+15 = 29. A repair missing either price keeps its
     * previous amount.
     */
    private void addNotChargedInvoiceLinesForPeriodical(List<ResidentialRepair> residentialRepairList)
            throws ServerArchipelException {
        List<ResidentialRepair> residentialRepairNotCharged = residentialRepairList.stream()
                .filter(rr -> rr.getStatus() == 1).collect(Collectors.toList());

        for (ResidentialRepair rr : residentialRepairNotCharged) {
            ResidentialRepairPriceDTO rrp = rr.getResidentialRepairPriceDTO();
            if (rrp.getUnitPrice() != null && rrp.getPricePerMinute() != null) {
                if (rr.getSpecificUnitPrice() == null) {
                    rr.setAmount(rr.getQuantity() * rrp.getUnitPrice() + rr.getDuration() * rrp.getPricePerMinute());
                } else {
                    rr.setAmount(rr.getQuantity() * rr.getSpecificUnitPrice() + rr.getDuration() * rrp.getPricePerMinute());
                }
            }
        }
        // Quantity counts every not-charged repair, including those that stayed unpriced.
        int qtyNotCharged = residentialRepairNotCharged.stream().mapToInt(rr -> rr.getQuantity()).sum();
        // Repairs still without an amount at this point add nothing to the not-charged amount.
        double amountNotCharged = residentialRepairNotCharged.stream().filter(rr -> rr.getAmount() != null)
                .mapToDouble(rr -> rr.getAmount()).sum();

        // Without any not-charged quantity, no line is added. When the quantity is positive the
        // list is non-empty, so get(0) is safe. The cost center comes from the first repair, and
        // every repair in a list passed from the per cost center loop has the same cost center.
        if (qtyNotCharged > 0) {
            NotChargedInvoiceLine notChargedInvoiceLine = createNotChargedInvoiceLineForResidentialRepairPeriodical();
            notChargedInvoiceLine.setBilledQty(qtyNotCharged);
            notChargedInvoiceLine.setAmount(amountNotCharged);
            DTONotChargedPeriodicalInvoiceLine dto = new DTONotChargedPeriodicalInvoiceLine();
            dto.setNotChargedInvoiceLine(notChargedInvoiceLine);
            dto.setCostCenter(new CostCenter(residentialRepairNotCharged.get(0).getCostCenterID()));
            // Collected in the shared processed entities rather than on the invoice header.
            invoiceEntities.getProcessedInvoiceEntities().getProcessedNotChargedPeriodicalInvoiceLines().add(dto);
        }
    }

    /**
     * Uses line type key 6 and subtype 10, the same values this generator passes to its base
     * class, with no-charge reason type 1.
     */
    private NotChargedInvoiceLine createNotChargedInvoiceLineForResidentialRepairPeriodical()
            throws ServerArchipelException {
        NotChargedInvoiceLine notChargedInvoiceLine = new NotChargedInvoiceLine();
        notChargedInvoiceLine.setInvoiceLineTypeID(invoiceEntities.getInvoiceLineTypes()
                .get(6).getID());
        notChargedInvoiceLine
                .setInvoiceLineSubType(10L);
        notChargedInvoiceLine.setNoChargeReasonType(1);
        return notChargedInvoiceLine;
    }
}
