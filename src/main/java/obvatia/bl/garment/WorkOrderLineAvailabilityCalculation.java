/*
 * Recomputes and persists a stock availability code for a batch of work-order lines and reports
 * progress and per-line messages through a logging progress proxy.
 * determineAvailabilityForWorkOrderLines drives the run in a fixed order: it drops and stores
 * lines that don't qualify, marks lines of work orders without phased delivery as code 4 where
 * outstanding quantity exceeds physical stock, then fully classifies every remaining line.
 * Physical and reserved stock come from the stock-room data object. The customer used for stock
 * lookups may be swapped for a related customer. Results are written back in bulk, one update call
 * per availability code.
 */
package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class WorkOrderLineAvailabilityCalculation implements MethodObject {

    private IPDWorkOrder pdWorkOrder;
    private IPDWorkOrderLine pdWorkOrderLine;
    private IPDStockRoom pdStockRoom;
    private IPDProductListPerCustomer pdProductListPerCustomer;

    public void determineAvailabilityForWorkOrderLines(CallbackObject progressListener, List<Long> workOrderLineIDList,
                                                       String dialogCode) throws ServerArchipelException {
        // The proxy is opened before the try so that the finally block can always close it,
        // including on the early return when no line qualifies.
        ProxyCallbackProgressListenerWithLogger proxyPL =
                new ProxyCallbackProgressListenerWithLogger(progressListener, dialogCode,
                        "DetermineAvailability",
                        ServerSessionMgr.getCurrentSession(), true);
        try {
            proxyPL.startProcess();
            proxyPL.setNoOfUnitsBar(workOrderLineIDList.size());
            // Runs the work-order data object's availability update before the lines are loaded.
            pdWorkOrder.updateAvailability();
            List<WorkOrderLine> workOrderLines = pdWorkOrderLine.loadWorkOrderLinesForAvailabilityCalculation(workOrderLineIDList);

            List<WorkOrderLine> applicableWorkOrderLines = filterOutAndStoreNotApplicableWOLines(workOrderLines, proxyPL);
            if (applicableWorkOrderLines.isEmpty())
                return;

            // Resetting every applicable line to 0 first means that, at the filter below, code 4
            // can only come from the no-phased-delivery pass and not from a value loaded with the
            // line.
            applicableWorkOrderLines.forEach(wol -> wol.setAvailability(0));
            // not-available checks
            // first for workorders without phased delivery
            List<WorkOrderLine> workOrderLinesWithWONoPhasedDelivery = applicableWorkOrderLines.stream()
                    .filter(wol -> !wol.getWorkOrder().isAllowPhasedDelivery())
                    .collect(Collectors.toList());
            // The first pass only ever sets code 4, so lines of these work orders that have enough
            // physical stock stay at 0 and are fully classified in the next pass.
            calculateAndLogNotAvailableLinesForNoPhasedDelivery(workOrderLinesWithWONoPhasedDelivery, proxyPL);
            storeNotAvailableWorkOrderLines(workOrderLinesWithWONoPhasedDelivery);

            // Lines of work orders that allow phased delivery skip the first pass entirely and are
            // always classified here, even when they have no stock.
            List<WorkOrderLine> toBeCalculatedWorkOrderLines = applicableWorkOrderLines.stream()
                    .filter(wol -> !(wol.getAvailability() == 4))
                    .collect(Collectors.toList());

            calculateAndLogAvailabilityForLines(toBeCalculatedWorkOrderLines, proxyPL);
            storeAvailabilityForLines(toBeCalculatedWorkOrderLines);
            proxyPL.incrementBar();
        } finally {
            // Runs on normal completion, on the early return and on an exception, so the process
            // is always ended for the current session.
            proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
        }
    }

    /**
     * Grouping by code keeps database calls to one per distinct code; for example, lines with
     * codes 1, 1 and 5 give two updates, one with two IDs for code 1 and one with a single ID for
     * code 5.
     */
    private void storeAvailabilityForLines(List<WorkOrderLine> workOrderLines) throws ServerArchipelException {
        Map<Integer, List<WorkOrderLine>> map =
                workOrderLines.stream().collect(Collectors.groupingBy(WorkOrderLine::getAvailability));
        for (Map.Entry<Integer, List<WorkOrderLine>> entry : map.entrySet()) {
            List<Long> workOrderLineIDs = entry.getValue().stream().map(PersistentObject::getID).collect(Collectors.toList());
            pdWorkOrderLine.updateAvailabilityForWorkOrderLines(workOrderLineIDs, entry.getKey());
        }
    }

    /**
     * Persists only the lines the first pass marked as 4; when none were marked, no update call is
     * made.
     */
    private void storeNotAvailableWorkOrderLines(List<WorkOrderLine> workOrderLinesWithWONoPhasedDelivery) throws ServerArchipelException {
        List<Long> notAvailableWorkOrderLinesIDs = workOrderLinesWithWONoPhasedDelivery.stream()
                .filter(wol -> wol.getAvailability() == 4)
                .map(PersistentObject::getID)
                .collect(Collectors.toList());
        if (!notAvailableWorkOrderLinesIDs.isEmpty()) {
            pdWorkOrderLine.updateAvailabilityForWorkOrderLines(notAvailableWorkOrderLinesIDs, 4);
        }
    }

    /**
     * Lines that fail validation are stored with code 0, the code the description lookup shows as
     * not defined, so a stale value doesn't remain on them. Membership is tested with contains,
     * which relies on WorkOrderLine equality.
     */
    private List<WorkOrderLine> filterOutAndStoreNotApplicableWOLines(List<WorkOrderLine> workOrderLines, ProxyCallbackProgressListenerWithLogger proxyPL) throws ServerArchipelException {
        List<WorkOrderLine> applicableWorkOrderLines = workOrderLines.stream()
                .filter(wol -> isWorkOrderLineValidForAvailabilityCalculation(wol, proxyPL))
                .collect(Collectors.toList());
        List<Long> notApplicableWorkOrderLinesID = workOrderLines.stream()
                .filter(wol -> !applicableWorkOrderLines.contains(wol))
                .map(PersistentObject::getID)
                .collect(Collectors.toList());
        if (!notApplicableWorkOrderLinesID.isEmpty()) {
            pdWorkOrderLine.updateAvailabilityForWorkOrderLines(notApplicableWorkOrderLinesID, 0);
        }
        return applicableWorkOrderLines;
    }

    /**
     * The work-order checks run first and are the only ones that log a message; the product-based
     * rule and the zero-quantity rule reject lines without any message.
     */
    private boolean isWorkOrderLineValidForAvailabilityCalculation(WorkOrderLine wol, ProxyCallbackProgressListenerWithLogger proxyPL) {
        if (!hasWOValidStatusAndOriginForAvailabilityCalc(wol.getWorkOrder(), proxyPL))
            return false;
        // Lines whose product records passive stock, is shown on the pick list and has a
        // deliver-from value of 0 are excluded for origin 10, and for origin 6 unless the order is
        // a driver sale.
        if (wol.getProduct().isRecordPassiveStock()
                && wol.getProduct().isShowOnPickListRsc()
                && wol.getProduct().getDeliverFromOnPickListRSCMO() == 0
                && (wol.getWorkOrder().getOrigin() == 6 && !wol.getWorkOrder().isDriverSales() ||
                wol.getWorkOrder().getOrigin() == 10)) {
            return false;
        }
        // Outstanding quantity is ordered minus filled minus cancelled; only exactly zero is
        // rejected, so a negative remainder still counts as valid.
        return wol.getQuantityOrdered() - wol.getQuantityFilled() - wol.getQuantityCancelled() != 0;
    }

    private void calculateAndLogAvailabilityForLines(List<WorkOrderLine> workOrderLines, ProxyCallbackProgressListenerWithLogger proxyPL) throws ServerArchipelException {
        for (WorkOrderLine wol : workOrderLines) {
            // The whole batch is passed along so that the line can find the other batch lines with
            // the same product and size.
            calculateAvailabilityForLine(wol, workOrderLines);
            logWorkOrderLineAvailabilityMessage(proxyPL, wol);
        }
    }

    private void logWorkOrderLineAvailabilityMessage(ProxyCallbackProgressListenerWithLogger proxyPL, WorkOrderLine wol) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
        proxyPL.setMessage(res.getString("msgWorkOrder") + " " + wol.getWorkOrder().getWorkOrderNumber() + " " +
                res.getString("msgProduct") + " " + wol.getProduct().getCode() + " " +
                res.getString("msgSizeCode") + " " + wol.getSizeDefinition().getCode() + " " +
                res.getString("msgSetAvailability") + " " + getAvailabilityDescription(wol.getAvailability()));
        // Each logged line advances the progress bar by one step.
        proxyPL.incrementBar();
    }

    /**
     * Any code other than 0, 1, 2, 4, 5 or 6 is rendered as an empty string in the log message.
     */
    private String getAvailabilityDescription(int availability) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
        switch (availability) {
            case 0:
                return res.getString("msgNotDefined");
            case 1:
                return res.getString("msgAvailable");
            case 2:
                return res.getString("msgAvailableSharedReserv");
            case 4:
                return res.getString("msgNotAvailable");
            case 5:
                return res.getString("msgPartiallyAvailable");
            case 6:
                return res.getString("msgPartiallySharedAvailable");
            default:
                return "";
        }
    }

    private void calculateAvailabilityForLine(WorkOrderLine wol, List<WorkOrderLine> workOrderLines) throws ServerArchipelException {
        WorkOrder workOrder = wol.getWorkOrder();
        // Passes -1 as the stock-room ID when the work order has no processing stock room.
        long processingStockRoomID = workOrder.getProcessingStockRoom() != null ?
                workOrder.getProcessingStockRoom().getID() : -1;
        int qtyToBeDelivered = wol.getQuantityOrdered() - wol.getQuantityFilled() - wol.getQuantityCancelled();
        long customerIdUsedForCalculations = getCustomerIDUsedForQtyCalculation(wol);
        DTOPhysicalStockAndReservedStock physicalAndReservedStockDTO =
                pdStockRoom.getPhysicalAndReservedStock(customerIdUsedForCalculations,
                        workOrder.isCustomerOwned(), wol, processingStockRoomID);
        long qtyPhysical = physicalAndReservedStockDTO.getPhysicalStock();
        long qtyReserved = physicalAndReservedStockDTO.getReservedStock();
        // Collects the work-order IDs of batch lines with the same product and size, including
        // this line's own work order; one work order can appear more than once.
        List<Long> selectedWOIDsWhichContainSameProductAndSizeAsWOL = workOrderLines.stream()
                .filter(line -> line.getProduct().getID() == wol.getProduct().getID() &&
                        line.getSizeDefinition().getID() == wol.getSizeDefinition().getID())
                .map(WorkOrderLine::getWorkOrder)
                .map(PersistentObject::getID).collect(Collectors.toList());
        if (qtyToBeDelivered <= qtyPhysical) {
            boolean sharedWithLowerGrade =
                    isSharedWithLowerGrade(selectedWOIDsWhichContainSameProductAndSizeAsWOL, wol, customerIdUsedForCalculations);
            // Because && binds tighter than ||, code 1 is set either when reserved stock fits
            // within physical stock and there is no lower-grade sharing, or when this line plus
            // what others have reserved still fits. For example, with 5 to deliver and 8 physical:
            // reserved 6 gives 1; reserved 10 with 4 reserved by others gives 5 + 4 = 9 > 8, so 2.
            if ((qtyReserved <= qtyPhysical) && !sharedWithLowerGrade
                    || (qtyToBeDelivered
                    + getQtyTotalReservedOthers(wol, selectedWOIDsWhichContainSameProductAndSizeAsWOL) <= qtyPhysical)) {
                wol.setAvailability(1);
            } else {
                wol.setAvailability(2);
            }
        } else {
            // When outstanding quantity exceeds physical stock, no stock gives 4. Some stock gives
            // 5 if nothing is reserved by others and 6 otherwise; for example, 5 wanted against 3
            // physical with 0 reserved by others gives 5.
            if (qtyPhysical == 0) {
                wol.setAvailability(4);
            } else {
                wol.setAvailability(getQtyTotalReservedOthers(wol, selectedWOIDsWhichContainSameProductAndSizeAsWOL) == 0 ? 5 : 6);
            }
        }
    }

    /**
     * Uses the same customer ID and the same -1 fallback for the stock room as the stock lookup,
     * so both queries look at the same stock.
     */
    private boolean isSharedWithLowerGrade(List<Long> selectedWorkOrdersIDs,
                                           WorkOrderLine wol, long customerIdUsedForCalculation) throws ServerArchipelException {
        long processingStockRoomID = wol.getWorkOrder().getProcessingStockRoom() != null ?
                wol.getWorkOrder().getProcessingStockRoom().getID() : -1;
        return pdStockRoom.existsLowerGradeRequest(customerIdUsedForCalculation,
                wol.getWorkOrder().isCustomerOwned(), wol, processingStockRoomID,
                (ArrayList<Long>) selectedWorkOrdersIDs);
    }

    private void calculateAndLogNotAvailableLinesForNoPhasedDelivery(List<WorkOrderLine> workOrderLinesWithWONoPhasedDelivery,
                                                                     ProxyCallbackProgressListenerWithLogger proxyPL) throws ServerArchipelException {
        for (WorkOrderLine wol : workOrderLinesWithWONoPhasedDelivery) {
            calculateIfNotAvailableLine(wol);
            // Only lines marked 4 are logged here; the others are logged when the second pass
            // classifies them.
            if (wol.getAvailability() == 4) {
                logWorkOrderLineAvailabilityMessage(proxyPL, wol);
            }
        }
    }

    private void calculateIfNotAvailableLine(WorkOrderLine wol) throws ServerArchipelException {
        WorkOrder workOrder = wol.getWorkOrder();
        int qtyToBeDelivered = wol.getQuantityOrdered() - wol.getQuantityFilled() - wol.getQuantityCancelled();
        DTOPhysicalStockAndReservedStock physicalAndReservedStockDTO =
                pdStockRoom.getPhysicalAndReservedStock(getCustomerIDUsedForQtyCalculation(wol),
                        workOrder.isCustomerOwned(), wol, workOrder.getProcessingStockRoom() != null ? workOrder.getProcessingStockRoom().getID() : -1);
        long physicalQty = physicalAndReservedStockDTO.getPhysicalStock();
        // Sets 4 only when short and otherwise leaves the value untouched, which relies on the
        // reset to 0 done before this pass.
        if (qtyToBeDelivered > physicalQty) {
            wol.setAvailability(4);
        }
    }

    /**
     * Returns 0 when there is no customer, when the customer's related flag is not positive, or
     * when the per-customer product list check fails for this product, size and finishing method.
     * Otherwise it returns the related customer's ID if one exists, and the customer's own ID if
     * not. For example, customer 12 with related customer 40 and a passing check gives 40; with no
     * related customer it gives 12.
     */
    private long getCustomerIDUsedForQtyCalculation(WorkOrderLine wol) throws ServerArchipelException {
        Customer customerObj = wol.getWorkOrder().getCustomer();
        long customerID = customerObj != null ? customerObj.getID() : 0;
        long customerRelatedID = -1;

        // The customerID > 0 guard here and below also guarantees that customerObj is non-null
        // before it is dereferenced.
        if (customerID > 0) {
            customerRelatedID = customerObj.getRelatedCustomer() != null ?
                    customerObj.getRelatedCustomer().getID() : -1;
        }

        if (customerID > 0 && customerObj.getCustomerRelated() <= 0)
            customerID = 0;
        if (customerID > 0 && !pdProductListPerCustomer.getPLPCCustomerRelated(customerID,
                wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID()))
            customerID = 0;

        return customerID > 0 && customerRelatedID != -1 ? customerRelatedID : customerID;
    }

    private boolean hasWOValidStatusAndOriginForAvailabilityCalc(WorkOrder wo, ProxyCallbackProgressListenerWithLogger proxyPL) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
        // The checks run in order and the first match returns, so a work order matching several
        // conditions produces a single message and a single bar step.
        if (wo.getDeliverFrom() == 1) {
            proxyPL.setMessage(res.getString("msgWorkOrder") + " " + wo.getWorkOrderNumber() + " " +
                    res.getString("msgNotDeliverFromStock"));
            proxyPL.incrementBar();
            return false;
        }
        // Status codes are compared as strings, so a code must match "05", "30" or "40" exactly to
        // be excluded.
        if (wo.getStatus().getCode().equals("05") || wo.getStatus().getCode().equals("30") || wo.getStatus().getCode().equals("40")) {
            proxyPL.setMessage(res.getString("msgWorkOrder") + " " + wo.getWorkOrderNumber() + " " +
                    res.getString("msgStatus") + " " + wo.getStatus().getDescription(ServerSessionMgr.getCurrentSession().getCurrentLanguage()) + ". " +
                    res.getString("msgAvailabilityNotAppl"));
            proxyPL.incrementBar();
            return false;
        } else if (wo.getOrigin() == 6 && wo.isDriverSales()) {
            proxyPL.setMessage(res.getString("msgWorkOrder") + " " + wo.getWorkOrderNumber() + " " +
                    res.getString("msgIsDriverSale"));
            proxyPL.incrementBar();
            return false;
        } else if (wo.getOrigin() == 6 && wo.isMountingOrderSales()) {
            proxyPL.setMessage(res.getString("msgWorkOrder") + " " + wo.getWorkOrderNumber() + " " +
                    res.getString("msgIsMountingOrderSale"));
            proxyPL.incrementBar();
            return false;
        }
        return true;
    }

    /**
     * Passes the line's ID, its code-uniquely flag, the batch work-order IDs and the work order's
     * needed date, along with a false flag, to the work-order data object's reserved-by-others
     * total.
     */
    private int getQtyTotalReservedOthers(WorkOrderLine wol, List<Long> workOrdersIDs) throws ServerArchipelException {
        return pdWorkOrder.getQtyTotalReservedOthers(wol.getID(), wol.isCodeUniquely(), (ArrayList<Long>) workOrdersIDs,
                wol.getWorkOrder().getNeededDate(), false);
    }

}
