/*
 * Issues work orders in batch for a list of product selections and returns the label print queues
 * for the garments issued. assignWorkOrders checks non-unique stock when required, loads the
 * matching work order lines per product and marks their work orders at the workstation in a
 * separate transaction. It then issues each product either as personalized garments or as pool
 * items, and clears the workstation mark in a finally block. Both issue paths follow the same
 * order: split the issued quantity over lines, update lines, statuses, emblems and stock, then
 * create unique items, histories, scans and transactions, and finally build labels.
 */
package obvatia.bl.issueworkordersinbatch;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.IPDWorkOrderLineEmblem;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDEmblemHistory;
import obvatia.dal.scan.IPDIssueHistory;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDRepairHistory;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemEmblem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.dto.issueworkordersinbatch.DTOIssueWorkOrdersInBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Spring service bean whose fields are the data-access objects used by the issue steps, plus the
 * message bundle. The issue methods keep no state in fields between calls. Calls to this class's
 * own transactional methods go through runThroughProxy(this) or Main.getBean rather than plain
 * this-calls.
 */
@Service
public class IssueWorkordersInBatchProcessing implements MethodObject {

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    private IPDReasonCode pdReasonCode;
    private IPDUniqueItem pdUniqueItem;
    private IPDUniqueItemNonPool pdUniqueItemNonPool;
    private IPDUniqueItemFixedInfo pdUniqueItemFixedinfo;
    private IPDUniqueItemEmblem pdUniqueItemEmblem;
    private IPDIssueHistory pdIssueHistory;
    private IPDEmblemHistory pdEmblemHistory;
    private IPDRepairHistory pdRepairHistory;
    private IPDScan pdScan;
    private IPDGDTransaction pdGDTransaction;
    private IPDWorkOrderLine pdWorkOrderLine;
    private IPDWearerInventory pdWearerInventory;
    private IPDWorkOrder pdWorkOrder;
    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;
    private IPDUniqueItemFlag pdUniqueItemFlag;
    private IPDNonUniqueItem pdNonUniqueItem;
    private IPDDeliveryScan pdDeliveryScan;
    private IPDQualityGrade pdQualityGrade;
    private IPDStockQuantity pdStockQuantity;

    /**
     * Supplies the not-enough-stock error text and the per-product progress message.
     */
    private final ABSResourceBundle res = ABSResourceBundle.getBundle("IssueWorkOrdersInBatch_Res");

    /**
     * Issues personalized garments for the lines of one product selection. Quantities are split
     * first in memory (per wearer, then per line), and only then are lines, wearer inventory,
     * statuses, emblem quantities and stock written. Stock processing returns the stock quantities
     * used later to build issue history. wolList must not be empty, because its first element is
     * read at the end.
     */
    public List<PrintQueue> issuePersonalizedGarmentWOByProduct(List<WorkOrderLine> wolList, int issuedQty, DTOAssignWOSelection selection, boolean customerOwned, long customerRelatedID) throws ServerArchipelException {

        final IssueWorkOrdersInBatchStockProcess stockProcess = Main.getBean(IssueWorkOrdersInBatchStockProcess.class);
        // Collectors.groupingBy throws NullPointerException if any work order has no wearer
        // employment, because null keys are not allowed.
        Map<WearerEmployment, List<WorkOrderLine>> woLinePerWearer = wolList.stream().collect(Collectors.groupingBy(wol -> wol.getWorkOrder().getWearerEmployment()));
        //find for each wearer how much the qtyFilled should be
        Map<WearerEmployment, Integer> issuedQtyPerWearer = null;
        // Any dispatching mode other than 1, including 0, takes the shared-quantity branch.
        if (selection.getDispatchingMode() == 1) {
            //dispatchingMode = COMPLETE WEARER INVENTORY
            issuedQtyPerWearer = IssueWorkOrdersInBatchDispatchQtyUtils.dispatchQtyForCompleteWearerInventory(woLinePerWearer, issuedQty);
        } else {
            //other dispatching modes share the issued quantity over the wearers
            issuedQtyPerWearer = IssueWorkOrdersInBatchDispatchQtyUtils.dispatchQtyForSharedQuantityNonPool(woLinePerWearer, issuedQty);
        }
        // Turns the per-wearer totals into amounts per work order line. This map drives every
        // later step.
        Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap = IssueWorkOrdersInBatchDispatchQtyUtils.dispatchQtyPerWorkOrderLineForNonPool(woLinePerWearer, issuedQtyPerWearer);

        // The builder returns non-pool unique item templates, each with the number of items to
        // create from it.
        Map<UniqueItemNonPool, Integer> uniqueItemQtyMap = Main.getBean(IssueWorkOrdersInBatchBuilder.class).getUniqueItemNonPoolPerWO(issuedQtyPerWorkOrderLineMap, selection);
        // Only the line objects are passed here; the per-line quantities in the map values are
        // not.
        pdWorkOrderLine.updateWorkOrderLinesQtyFilledInBatch(issuedQtyPerWorkOrderLineMap.keySet().stream().collect(Collectors.toList()));
        updateCirculatingWearerInventory(uniqueItemQtyMap);
        updateWorkOrderStatus(issuedQtyPerWorkOrderLineMap);
        pdWorkOrderLineEmblem.updateWorkOrderLineEmbQtyIssuedInBatch(issuedQtyPerWorkOrderLineMap);

        // The returned stock quantities are passed on to the issue history built in
        // processUniqueItemNonPoolList.
        List<StockQuantity> processedStockQtyList = stockProcess.processWorkOrderLineReservationsAndStock(issuedQty, selection, issuedQtyPerWorkOrderLineMap, customerOwned, customerRelatedID);
        stockProcess.processWorkOrderLineEmblemReservationsAndStock(selection, issuedQtyPerWorkOrderLineMap);

        // The wearer inventory IDs of the new items are passed on so the replacement step can use
        // them when it marks replaced inventories inactive.
        processReplacement(issuedQtyPerWorkOrderLineMap, uniqueItemQtyMap.entrySet().stream().map(entry -> entry.getKey().getWearerInventory().getID()).collect(Collectors.toList()), selection);

        // The passive-stock flag of the first line's product applies to the whole batch. An empty
        // wolList throws IndexOutOfBoundsException here.
        return processUniqueItemNonPoolList(uniqueItemQtyMap, selection, processedStockQtyList, wolList.get(0).getProduct().isRecordPassiveStock());
    }

    /**
     * Issues pool items for the lines of one product selection. The dispatch step picks the lines
     * to fill, and the builder derives unique pool items from them. Stock is always processed as
     * not customer-owned. Unlike the personalized path, emblem stock is handled after the unique
     * items and labels are created.
     */
    public List<PrintQueue> issuePoolItemsWOByProduct(List<WorkOrderLine> wolList, int issuedQty, DTOAssignWOSelection selection, long customerRelatedID) throws ServerArchipelException {

        final IssueWorkOrdersInBatchStockProcess stockProcess = Main.getBean(IssueWorkOrdersInBatchStockProcess.class);
        //find WOLs to process and qty we can use 
        List<WorkOrderLine> wolListToProcess = IssueWorkOrdersInBatchDispatchQtyUtils.dispatchQtyPerWorkOrderLineForPool(wolList, issuedQty, selection.getDispatchingMode() == 1);
        //build the unique items per work order line
        Map<UniqueItemPool, Integer> uniqueItemQtyMap = Main.getBean(IssueWorkOrdersInBatchBuilder.class).getQuantityAndUniqueItemPoolPerWO(wolListToProcess, selection);
        // Uses the pool-specific update, which writes the quantities filled that the dispatch step
        // left on each line.
        pdWorkOrderLine.updateWorkOrderLinesQtyFilledInBatchForIssuePool(wolListToProcess);
        //update WO status
        List<Long> processedWorkOrderIDLIst = wolListToProcess.stream().map(wol -> wol.getWorkOrder().getID()).collect(Collectors.toList());
        // Work orders are moved to in progress first and then to completed, in that order. A work
        // order ID appears once per processed line, so the list can contain repeats.
        pdWorkOrder.updateStatusToInProgressForWOList(processedWorkOrderIDLIst);
        pdWorkOrder.updateStatusToCompletedForWOList(processedWorkOrderIDLIst);

        // Each line's quantity filled is treated as the quantity issued to it. Collectors.toMap
        // throws IllegalStateException if the same line object occurs twice in wolListToProcess.
        Map<WorkOrderLine, Integer> qtyPerLine = wolListToProcess.stream().collect(Collectors.toMap(Function.identity(), WorkOrderLine::getQuantityFilled));
        pdWorkOrderLineEmblem.updateWorkOrderLineEmbQtyIssuedInBatch(qtyPerLine);
        List<StockQuantity> processedStockQtyList = stockProcess.processWorkOrderLineReservationsAndStock(issuedQty, selection, qtyPerLine, false, customerRelatedID);

        List<PrintQueue> printQueueList = processUniquePoolItems(uniqueItemQtyMap, selection, processedStockQtyList);

        stockProcess.processWorkOrderLineEmblemReservationsAndStock(selection, qtyPerLine);
        return printQueueList;
    }

    /**
     * Creates pool unique items and their records in a fixed order. Unique items are generated
     * first so their IDs exist for emblems, scans and transactions. Issue history is inserted
     * before emblem history because emblem history is keyed by the issue history IDs.
     */
    private List<PrintQueue> processUniquePoolItems(Map<UniqueItemPool, Integer> uniqueItemQtyMap, DTOAssignWOSelection selection, List<StockQuantity> processedStockQtyList) throws ServerArchipelException {
        List<UniqueItem> uniqueItemList = pdUniqueItem.generateUniqueItemInBatch(uniqueItemQtyMap);
        pdUniqueItemFixedinfo.insertAllUniqueItemFixedInfoInBatch(uniqueItemList.stream().map(ui -> ui.getUniqueItemFixedInfo()).collect(Collectors.toList()));
        List<Long> uniqueItemIDList = uniqueItemList.stream().map(ui -> ui.getID()).collect(Collectors.toList());
        pdUniqueItemEmblem.insertUniqueItemEmblems(uniqueItemIDList);
        List<IssueHistory> issueHistoryList = Main.getBean(IssueWorkOrdersInBatchBuilder.class).buildIssueHistoryPoolList(uniqueItemList, selection, processedStockQtyList);
        pdIssueHistory.insertAllIssueHistoryInBatch(issueHistoryList);
        pdEmblemHistory.insertAllEmblemHistoryForIssueHistory(issueHistoryList.stream().map(ih -> ih.getID()).collect(Collectors.toList()));
        pdScan.insertAllScansForUniqueItemListForIssuePool(uniqueItemIDList, selection);
        pdGDTransaction.insertAllGDTransForUniquePoolItemList(uniqueItemIDList);

        // Issue histories without a customer are grouped under key -1, so they still get labels.
        // In the non-pool path, a missing customer would throw an exception instead.
        Map<Long, List<BusinessUnit>> invoiceBUPerCustomer = issueHistoryList.stream().collect(Collectors.groupingBy(ih -> ih.getCustomer() != null ? ih.getCustomer().getID() : -1L, Collectors.mapping(ih -> ih.getInvoicedBusinessUnit(), Collectors.toList())));
        return Main.getBean(IssueWorkOrdersInBatchLabelProcessing.class).printLabelsForPool(uniqueItemList, selection, invoiceBUPerCustomer);

    }

    /**
     * Sets each touched work order to in progress and then completed. Several lines of one work
     * order give repeated IDs, because the list is not deduplicated.
     */
    private void updateWorkOrderStatus(Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap) throws ServerArchipelException {
        //update WO status
        List<Long> processedWorkOrderIDLIst = issuedQtyPerWorkOrderLineMap.keySet().stream().map(wol -> wol.getWorkOrder().getID()).collect(Collectors.toList());
        pdWorkOrder.updateStatusToInProgressForWOList(processedWorkOrderIDLIst);
        pdWorkOrder.updateStatusToCompletedForWOList(processedWorkOrderIDLIst);
    }

    /**
     * Overwrites the circulating inventory of each item's wearer inventory with the item quantity;
     * it does not add to it. For example, an entry with value 3 sets circInventory to 3. All rows
     * are then written in one batch call.
     */
    private void updateCirculatingWearerInventory(Map<UniqueItemNonPool, Integer> uniqueItemQtyMap) throws ServerArchipelException {
        List<WearerInventory> wiList = new ArrayList<>();
        for (Map.Entry<UniqueItemNonPool, Integer> uniqueItemQty : uniqueItemQtyMap.entrySet()) {
            WearerInventory wi = uniqueItemQty.getKey().getWearerInventory();
            wi.setCircInventory(uniqueItemQty.getValue());
            wiList.add(wi);
        }
        pdWearerInventory.updateWearerInventoryCircInventoryInBatch(wiList);

    }

    /**
     * Creates non-pool unique items and all related rows. Compared with pool items, this adds
     * non-pool rows, repair history and optional delivery scans. Unique items must be inserted
     * first, since every later insert is keyed by their IDs.
     */
    private List<PrintQueue> processUniqueItemNonPoolList(Map<UniqueItemNonPool, Integer> uniqueItemNonPoolQtyMap, DTOAssignWOSelection selection, List<StockQuantity> processedStockQtyList, boolean isRecordPassiveStock) throws ServerArchipelException {
        IssueWorkOrdersInBatchBuilder utils = Main.getBean(IssueWorkOrdersInBatchBuilder.class);
        //UniqueItemNonPools
        List<UniqueItemNonPool> uniqueItemList = pdUniqueItem.generateUniqueItemInBatch(uniqueItemNonPoolQtyMap);
        pdUniqueItemNonPool.insertAllUniqueItemNonPoolInBatch(uniqueItemList);
        pdUniqueItemFixedinfo.insertAllUniqueItemFixedInfoInBatch(uniqueItemList.stream().map(ui -> ui.getUniqueItemFixedInfo()).collect(Collectors.toList()));
        List<Long> uniqueItemIDList = uniqueItemList.stream().map(ui -> ui.getID()).collect(Collectors.toList());
        pdUniqueItemEmblem.insertUniqueItemEmblems(uniqueItemIDList);
        List<IssueHistory> issueHistoryList = utils.buildIssueHistoryListForNonPool(uniqueItemList, selection, processedStockQtyList, isRecordPassiveStock);
        pdIssueHistory.insertAllIssueHistoryInBatch(issueHistoryList);
        pdEmblemHistory.insertAllEmblemHistoryForIssueHistory(issueHistoryList.stream().map(ih -> ih.getID()).collect(Collectors.toList()));
        // Repair history rows are written for the new items together with the reason codes that
        // the reason-code lookup returns as not charged for modification.
        pdRepairHistory.insertAllRepairHistoryHistoryForUniqueItems(uniqueItemIDList, pdReasonCode.getReasonCodeIDListForNotChargeModification());
        pdScan.insertAllScansForUniqueItemListForIssue(uniqueItemIDList, selection);
        pdGDTransaction.insertAllGDTransForUniqueItemList(uniqueItemIDList);
        // Delivery mode 1 also records an out-scan and delivery scans. The out-scan flag is true
        // only when the issue mode is 2.
        if (selection.getDelivery() == 1) {
            pdScan.insertAllScansForUniqueItemListForOutScan(uniqueItemIDList, selection.getIssue() == 2);
            pdDeliveryScan.batchInsertDeliveryScans(utils.buildDeliveryScanList(uniqueItemList));
        }

        // Every issue history here needs a customer, otherwise getCustomer().getID() throws
        // NullPointerException.
        Map<Long, List<BusinessUnit>> invoiceBUPerCustomer = issueHistoryList.stream().collect(Collectors.groupingBy(ih -> ih.getCustomer().getID(), Collectors.mapping(ih -> ih.getInvoicedBusinessUnit(), Collectors.toList())));
        return Main.getBean(IssueWorkOrdersInBatchLabelProcessing.class).printLabelsForNonPool(uniqueItemList, selection, invoiceBUPerCustomer);

    }

    /**
     * Handles replacement work orders after issuing. For each replacement line, the issued
     * quantity is first flagged on replaced unique items, and any shortfall goes to non-unique
     * items. For example, 5 issued with 3 unique flags updated leaves 2 for non-unique items.
     * Lines with a replace option that are now fully filled then have their replaced inventories
     * marked inactive.
     */
    private void processReplacement(Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLineMap, List<Long> issuedWearerInventoryIDLIst, DTOAssignWOSelection selection) throws ServerArchipelException {
        // Setting value 1 selects the short overload. Any other value passes the start-rent flag
        // and start date from the selection.
        boolean detStartRentNotAtMomentOfGenWO = systemSettingsAndModulesMgr.getIntSettingValue("DETERMINESTARTRENT") == 1;
        // Only lines whose work order is a replacement are kept, each with its issued quantity.
        Map<WorkOrderLine, Integer> replacementWolMap = issuedQtyPerWorkOrderLineMap.entrySet().stream().filter(entry -> entry.getKey().getWorkOrder().isReplacement()).collect(Collectors.toMap(map -> map.getKey(), map -> map.getValue()));

        for (Map.Entry<WorkOrderLine, Integer> entry : replacementWolMap.entrySet()) {
            int qtyUpdated = detStartRentNotAtMomentOfGenWO ? pdUniqueItemFlag.updateUniqueItemFlagWhenReplaced(entry.getKey().getID(), -1L, entry.getValue()) : pdUniqueItemFlag.updateUniqueItemFlagWhenReplaced(entry.getKey().getID(), -1L, entry.getValue(), true, selection.getStartRent(), selection.getStartDateRent(), true, true);
            if (qtyUpdated < entry.getValue()) {
                pdNonUniqueItem.updateNonUniqueItemFlagWhenReplaced(entry.getKey().getID(), -1L, entry.getValue() - qtyUpdated);
            }
        }

        // update replaced
        List<Long> replacementWOLList = issuedQtyPerWorkOrderLineMap.keySet().stream().filter(wol -> wol.getReplaceOption() != 0 && wol.getQuantityFilled() == (wol.getQuantityOrdered() - wol.getQuantityCancelled())).map(wol -> wol.getID()).collect(Collectors.toList());
        // The batch update runs only when at least one line is fully filled (filled equals ordered
        // minus cancelled, e.g. 4 − 1 = 3) and has a non-zero replace option.
        if (replacementWOLList != null && !replacementWOLList.isEmpty()) {
            pdWearerInventory.updateDateInactiveForReplacedInventoriesInBatch(replacementWOLList, issuedWearerInventoryIDLIst);
        }
    }

    /**
     * Entry point for a batch issue. Errors and cancellation are reported through the progress
     * listener instead of being thrown. Labels are sorted and returned in every case, so the
     * result may be partial or empty.
     */
    public List<PrintQueue> assignWorkOrders(CallbackObject callbackObject, List<DTOIssueWorkOrdersInBatch> productList, DTOAssignWOSelection selection, SelectionCriteria sc) throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(callbackObject);
        List<PrintQueue> printQueues = new ArrayList<>();
        List<Long> woDistinctList = new ArrayList<>();
        boolean setInProgressAtCurrentWorkstation = false;
        // The bar gets one unit per product plus two; one unit is used right away, and one more
        // per product processed.
        callbackObject.setNoOfUnitsBar(productList.size() + 2);
        callbackObject.incrementBar();
        proxyPL.startProcess();

        selection.setStockroomID((Long) sc.getConditionForField("processingstockroom_id").value);
        // Loads the issued quality grade's details before its ID is used in the stock check.
        pdQualityGrade.loadInfo(selection.getIssuedQualityGrade());
        try {
            // In issue mode 2, stock is checked up front, with quantities summed per product,
            // size, related customer and ownership. For example, two rows of the same product and
            // size asking 3 and 4 are checked as 7. A shortfall throws, and the catch below shows
            // the message as an error.
            if (selection.getIssue() == 2) {
                Map<DTOProductSelected, Integer> issueQtyPerSrg = productList.stream().collect(Collectors.groupingBy(prod -> new DTOProductSelected(prod.getProductId(), prod.getSizeId(), prod.getCustomerRelatedID(), prod.isCustomerOwned()), Collectors.summingInt(prod -> prod.getIssueQuantity())));
                if (!pdStockQuantity.checkNonUniqueStockAvailable(issueQtyPerSrg, selection.getStockroomID(), selection.getIssuedQualityGrade().getID())) {
                    throw new Exception(res.getString("msgNotEnoughStock"));
                }
            }
            long defaultReasonCodeId = pdReasonCode.getDefaultReasonForLabeling();
            selection.setDefaultReasonCodeId(defaultReasonCodeId);
            List<Long> woList = new ArrayList<>();
            Map<DTOIssueWorkOrdersInBatch, List<WorkOrderLine>> workOrderLinesPerProduct = new HashMap<>();
            // The shared criteria object is changed in place. Each condition is removed before it
            // is re-added, so each query sees only the current product's values. After the loop,
            // sc holds the last product's conditions.
            for (DTOIssueWorkOrdersInBatch product : productList) {
                sc.getAndRemoveCondition("product");
                sc.addCondition("product", 1, product.getProductId(), 9);
                sc.getAndRemoveCondition("sizeDefinition");
                sc.addCondition("sizeDefinition", 1, product.getSizeId(), 9);
                sc.getAndRemoveCondition("finishingMethod");
                sc.addCondition("finishingMethod", 1, product.getFinMethodId(), 9);
                sc.getAndRemoveCondition("qualityGrade");
                sc.addCondition("qualityGrade", 1, product.getGradeId(), 9);
                sc.getAndRemoveCondition("customerOwned");
                sc.addCondition("customerOwned", 1, product.isCustomerOwned(), 9);
                sc.getAndRemoveCondition("relatedCustomer");
                sc.addCondition("relatedCustomer", 1, product.getCustomerRelatedID(), 9);
                List<WorkOrderLine> wolList = pdWorkOrderLine.getWOLForIssueWorkOrdersInBatch(sc, selection.isPersonalizedGarments());
                woList.addAll(wolList.stream().map(wol -> wol.getWorkOrder().getID()).collect(Collectors.toList()));
                workOrderLinesPerProduct.put(product, wolList);
            }
            // Several lines can share a work order, so the IDs are deduplicated before marking the
            // workstation.
            woDistinctList = woList.stream().distinct().collect(Collectors.toList());
            // Runs in its own committed transaction and returns false on failure, with the error
            // already set on the listener. In that case, no issuing takes place.
            setInProgressAtCurrentWorkstation = runThroughProxy(this).updateIssueInBatchAtWorkstation(woDistinctList, false, proxyPL);

            if (setInProgressAtCurrentWorkstation) {
                // All products are issued inside one new transaction. Any exception thrown there
                // reaches the catch blocks below.
                runThroughProxy(this).processIssuePersonalizedGarmentsInBatchByProduct(callbackObject, selection, proxyPL, printQueues, workOrderLinesPerProduct);
            }

        } catch (ProcessCancelledException pce) {
            // Cancellation is reported as a cancelled message, not an error.
            proxyPL.setCancelledMessage(pce.getMessage());
        } catch (Exception e) {
            // Other failures are shown to the user and logged, but are not rethrown.
            proxyPL.setErrorMessage(e.getMessage());
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        } finally {
            // Clears the workstation mark only when it was set, and does so even after an error or
            // cancellation.
            if (setInProgressAtCurrentWorkstation) {
                runThroughProxy(this).updateIssueInBatchAtWorkstation(woDistinctList, true, proxyPL);
            }

        }
        // Sorting runs even when processing failed, using whatever print queues were collected.
        return Main.getBean(IssueWorkOrdersInBatchLabelProcessing.class).sortLabels(selection, printQueues, callbackObject);
    }

    /**
     * Sets or, when release is true, clears the issue-in-batch workstation mark on the given work
     * orders in a separate committed transaction. Exceptions are caught, reported to the listener,
     * and turned into false.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public boolean updateIssueInBatchAtWorkstation(List<Long> woDistinctList, boolean release, ProxyCallbackProgressListener proxyPL) throws ServerArchipelException {
        try {
            pdWorkOrder.updateIssueInBatchAtWorkstation(woDistinctList, release);
            return true;
        } catch (Exception e) {
            proxyPL.setErrorMessage(e.getMessage());
            return false;
        }

    }

    /**
     * Issues every product's lines in one new committed transaction, appending the labels to the
     * caller's printQueues list. Per-product calls go through the bean from Main.getBean, not
     * this. Products are processed in HashMap iteration order, not in the order they were
     * selected.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void processIssuePersonalizedGarmentsInBatchByProduct(CallbackObject callbackObject, DTOAssignWOSelection selection,
            ProxyCallbackProgressListener proxyPL, List<PrintQueue> printQueues, Map<DTOIssueWorkOrdersInBatch, List<WorkOrderLine>> workOrderLinesPerProduct) throws ServerArchipelException {
        IssueWorkordersInBatchProcessing bean = Main.getBean(IssueWorkordersInBatchProcessing.class);
        for (Map.Entry<DTOIssueWorkOrdersInBatch, List<WorkOrderLine>> entry : workOrderLinesPerProduct.entrySet()) {
            // The progress text shows the product code, size code, ownership flag and related
            // customer number.
            proxyPL.setMessage(MessageFormat.format(res.getString("msgProcessingProduct"), entry.getKey().getProductCode(),
                    entry.getKey().getSizeCode(), entry.getKey().isCustomerOwned(), entry.getKey().getRelatedCustomerNumber()));
            if (selection.isPersonalizedGarments()) {
                printQueues.addAll(bean.issuePersonalizedGarmentWOByProduct(entry.getValue(),
                        entry.getKey().getIssueQuantity(), selection, entry.getKey().isCustomerOwned(), entry.getKey().getCustomerRelatedID()));
            } else {

                printQueues.addAll(bean.issuePoolItemsWOByProduct(entry.getValue(),
                        entry.getKey().getIssueQuantity(), selection, entry.getKey().getCustomerRelatedID()));
            }
            // Advances the progress bar by one unit per finished product, matching the per-product
            // units set in assignWorkOrders.
            callbackObject.incrementBar();

        }
    }

}
