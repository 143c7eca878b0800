/*
 * Attaches confirmed emblems to a non-pool garment during work order fulfillment, then books the
 * related stock and history. processUniqueItemEmblem is the entry point. It may first add an
 * automatic flag when any requested emblem quantity differs from the confirmed one, then passes
 * the lines to updateUIEmblemsForNONPool. For each line, that routine loads the work order line
 * emblem and picks a UniqueItemEmblem to attach. It raises the issued count, creates or updates
 * emblem rows, issues passive stock from the processing stock room's standard emblem location,
 * writes emblem and sales history, and removes the flag once the line is fully covered. Flags are
 * added only to the item's in-memory list, while removal goes through pdUniqueItemFlag.
 */
package obvatia.bl.wof;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.scan.EmblemHistory;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemEmblem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.garment.IPDEmblemTemplateLine;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWorkOrderLineEmblem;
import obvatia.dal.garment.ReserveProductSizeGradeOnStock;
import obvatia.dal.scan.IPDUniqueItemEmblem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dto.wof.request.WorkOrderLineEmblemInfoRequestDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each bean lookup its own instance, so the collaborator fields below are
 * not shared between lookups.
 */
@Service
@Scope("prototype")
public class WOFEmblemProcessing implements MethodObject {

    private IPDUniqueItemFlag pdUniqueItemFlag;
    private IPDEmblemTemplateLine pdEmblemTemplateLine;
    private IPDStockQuantity pdStockQuantity;
    private IPDUniqueItemEmblem pdUniqueItemEmblem;
    private StockRoomService stockRoomService;
    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;
    private IPDStockRoomLocation pdStockRoomLocation;

    private ScanService scanService;
    private AppServerCache appServerCache;


    public void processUniqueItemEmblem(UniqueItemNonPool uniqueItem, boolean itemFreeOfCharge, List<WorkOrderLineEmblemInfoRequestDTO> emblems,
                                        WorkOrderLine workOrderLine, IssueHistory issueHistory) throws ServerArchipelException {

        // A null or empty emblem list leaves the item untouched: no flag is added and no emblem
        // work is done.
        if (emblems == null || emblems.isEmpty()) {
            return;
        }
        boolean putMissingFlag;

        ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);

        //if exist missing emblems then put the flag "Missing emblem" on the garment
        Flag flagMissingEmblem = scanProcedures.getAutomaticFlag(11);
        // The flag is added only when the automatic flag exists, the item does not already have
        // it, and some line's requested quantity differs from its confirmed one. For example,
        // requested 2 with confirmed 1 qualifies.
        putMissingFlag = (flagMissingEmblem != null && !hasAutoFlagDefined(uniqueItem.getID(), flagMissingEmblem.getID()) && existMissingEmblems(emblems));
        if (putMissingFlag) {
            // The flag is dated today plus five days and has empty free text. It is only appended
            // to the item's flag list and is not written to the database in this class.
            UniqueItemFlag uniqueItemFlag = new UniqueItemFlag(flagMissingEmblem, ABSDateUtils.getDatePlusDays(Date.valueOf(LocalDate.now()), 5), "");
            uniqueItemFlag.setDbFlag('I');
            if (uniqueItem.getAllUniqueItemFlags() == null) {
                uniqueItem.setAllUniqueItemFlags(new ArrayList<>());
            }
            uniqueItem.getAllUniqueItemFlags().add(uniqueItemFlag);
        }


        // Emblem work needs the item's fixed info; without it only the flag step above runs. The
        // status comes from the free-of-charge setting and the item's customer, and 1 is passed as
        // the work order line issued quantity.
        if (uniqueItem != null && uniqueItem.getUniqueItemFixedInfo() != null) {
            //fill emblems
            updateUIEmblemsForNONPool(emblems, uniqueItem, issueHistory,
                    scanProcedures.computeEmblemHistoryStatus(itemFreeOfCharge, uniqueItem.getCustomer()), 1, workOrderLine);
        }

    }


    private boolean existMissingEmblems(List<WorkOrderLineEmblemInfoRequestDTO> emblems) {
        // A difference in either direction counts, so confirming more than requested also triggers
        // the flag.
        return emblems.stream().anyMatch(e -> e.getRequestedQuantity() != e.getConfirmedQuantity());
    }

    public boolean hasAutoFlagDefined(long uniqueItemID, long autoFlagID) throws ServerArchipelException {

        // True when the ID of any flag row loaded for the item equals the given ID.
        List<UniqueItemFlag> flags = pdUniqueItemFlag.loadAll(uniqueItemID, false);
        return flags.stream().anyMatch(uif -> uif.getID() == autoFlagID);
    }


    public void updateUIEmblemsForNONPool(List<WorkOrderLineEmblemInfoRequestDTO> emblemList,
                                          UniqueItem uniqueItem, IssueHistory issueHistory, int status, int workOrderLineQtyIssued,
                                          WorkOrderLine workOrderLine) throws ServerArchipelException {


        ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);

        // A single emblem location, resolved from the work order's processing stock room, is
        // shared by every line in the loop.
        StockRoomLocation emblemLocation = pdStockRoomLocation.getStandardEmblemLocation(workOrderLine.getWorkOrder().getProcessingStockRoom().getID());

        for (WorkOrderLineEmblemInfoRequestDTO emblemInfo : emblemList) {

            WorkOrderLineEmblem wole = new WorkOrderLineEmblem(emblemInfo.getWorkOrderLineEmblemID());
            pdWorkOrderLineEmblem.load(wole);

            // find UniqueItemEmblem line
            SelectionCriteria sc = new SelectionCriteria();
            // All emblem rows linked to the item are reloaded for each line. scanService then
            // picks the one this work order line emblem attaches to, using the open ordered
            // quantity (ordered minus cancelled).
            sc.addCondition("UNIQUEITEM_LINK_ID", 1, uniqueItem.getID(), 9);
            ArrayList<UniqueItemEmblem> uieLines = pdUniqueItemEmblem.getCollection(sc);
            UniqueItemEmblem uie = scanService.getUniqueItemEmblemForWOLEToAttach(workOrderLine.getQuantityOrdered() - workOrderLine.getQuantityCancelled(), uieLines, wole);

            uie.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
            uie.setStockRoomLocation(emblemLocation);
            // The quantity becomes only the newly confirmed part. For example, confirmed 3 with 1
            // attached before gives 2.
            uie.setQuantity(emblemInfo.getConfirmedQuantity() - uie.getAttachedBeforeQty());
            // Only emblems whose product records passive stock are taken from stock; user-defined
            // emblems without a product never are.
            uie.setFromStock(uie.getProduct() != null && uie.getProduct().isRecordPassiveStock());
            if (uie.getEmblemTemplateLine() != null) {
                pdEmblemTemplateLine.load(uie.getEmblemTemplateLine());
                uie.setPlacement(uie.getEmblemTemplateLine().getPlacement());
            }
            // This runs before the quantity check below, so any reservation decrease happens even
            // when nothing new is attached. The issued count changes only for a positive quantity.
            storeWorkOrderLineEmblemQtyIssued(workOrderLineQtyIssued, wole, uie);
            // The quantity is capped by the requested amount: requested 2 and quantity 3 give 2.
            // Zero or less skips creation, stock, history and flag removal.
            long qty = Math.min(uie.getRequestedQty() , uie.getQuantity());
            if (qty > 0) {
                if (uie.getProduct() == null) {
                    createOrStoreUniqueItemEmblemForUserDefinedEmblems(scanProcedures, uie, qty);
                } else {
                    createUniqueItemEmblemForPredefinedProductEmblems(scanProcedures, uie, qty);
                }


                // The capped value is written back so the stock and history steps use it.
                uie.setQuantity(qty);
                // for passive stock emblems the transaction quantity is limited by the quantity on stock
                long qtyForTransaction = processForProductRecordPassiveStock(workOrderLine, emblemLocation, emblemInfo, uie);

                createHistoryRecords(uniqueItem, issueHistory, status, workOrderLine, uie, qtyForTransaction);

                // if total emblems issued are equal or greater than emblems requested then remove "Missing emblem" flag
                if (uie.getRequestedQty() <= uie.getQuantity() + uie.getAttachedBeforeQty()) {
                    removeMissingEmblemFlag(uniqueItem);
                }
            }

        }

    }


    private long processForProductRecordPassiveStock(WorkOrderLine workOrderLine, StockRoomLocation emblemLocation, WorkOrderLineEmblemInfoRequestDTO emblemInfo, UniqueItemEmblem uie) throws ServerArchipelException {

        // Emblems not taken from stock report their full quantity to history unchanged.
        long qtyForTransaction = uie.getQuantity();
        // Stock is issued only when the emblem is from stock and the request carries a positive
        // stock reservation per grade ID.
        if (uie.isFromStock() && emblemInfo.getStockReservationPerGradeID() > 0) {
            //get the emblem stock per location and issue it

            pdStockQuantity.getOrCreateStockQuantityPerLocation(emblemLocation.getID(), emblemInfo.getStockReservationPerGradeID());
            // The preceding get-or-create call ensures a row exists for this location and grade,
            // so this read finds one.
            StockQuantity emblemStockQuantity = pdStockQuantity.getStockQuantityPerLocation(emblemLocation.getID(), emblemInfo.getStockReservationPerGradeID());

            // The transaction is limited to the non-unique stock on hand: stock 1 and quantity 2
            // give 1.
            qtyForTransaction = Math.min(emblemStockQuantity.getQtyNonUnique(), uie.getQuantity());

            // A negative quantity books stock leaving. When stock falls short of the emblem
            // quantity, -1 is passed instead of the emblem location ID.
            long stockTransactionID = stockRoomService.createOrStoreStockTransaction(
                    emblemInfo.getStockReservationPerGradeID(),
                    workOrderLine.getReasonCode().getID(),
                    -qtyForTransaction,
                    false,
                    22L,
                    false,
                    Date.valueOf(LocalDate.now()),
                    Timestamp.valueOf(LocalDateTime.now()),
                    uie.getQuantity() > qtyForTransaction ? -1 : emblemLocation.getID(),
                    -1,
                    -1,
                    "");

            // Links the stock transaction to the work order line with the same negative quantity.
            stockRoomService.createOrStoreWorkOrderStockTransaction(stockTransactionID, workOrderLine.getID(), -qtyForTransaction);


            pdStockQuantity.decreaseQtyNONUniqueSQ(uie.getQuantity(), emblemInfo.getStockReservationPerGradeID(), emblemLocation.getID());
        }

        return qtyForTransaction;
    }

    private void storeWorkOrderLineEmblemQtyIssued(int workOrderLineQtyIssued, WorkOrderLineEmblem wole, UniqueItemEmblem uie) throws ServerArchipelException {
        // The open quantity is computed before the issued count is raised. For example, requested
        // 4 with 1 issued gives 3.
        decreaseWOLEReservation(workOrderLineQtyIssued, uie, wole.getQtyRequested() - wole.getQtyIssued());
        if (uie.getQuantity() > 0) {
            // The long quantity is cast to int when added to the issued count.
            wole.setQtyIssued(wole.getQtyIssued() + (int) (uie.getQuantity()));
            pdWorkOrderLineEmblem.storeInfo(wole);
        }
    }


    private void decreaseWOLEReservation(int workOrderLineQtyIssued, UniqueItemEmblem uie, int qtyToIssueEmbl) throws ServerArchipelException {
        // Only passive-stock products have a reservation to decrease. The helper is initialized
        // with the current session's business unit plant, so a current session must exist.
        if (uie.getProduct() != null && uie.getProduct().isRecordPassiveStock()) {
            ReserveProductSizeGradeOnStock reservePSGOnStock = Main.getBean(ReserveProductSizeGradeOnStock.class);
            reservePSGOnStock.initialize(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant());
            reservePSGOnStock.decreaseWorkOrderLineEmblemReservation(uie.getWOEmblemLineID(), qtyToIssueEmbl, workOrderLineQtyIssued);
        }
    }


    private void createHistoryRecords(UniqueItem uniqueItem, IssueHistory issueHistory, int status, WorkOrderLine workOrderLine,
                                      UniqueItemEmblem uie, long qty) throws ServerArchipelException {
        ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);

        // Both history records use the work order line's reason code and the work order's
        // customer, not the item's. A sales-history detail is written for the emblem history just
        // created.
        ReasonCode reasonCode = workOrderLine.getReasonCode();

        //create history record
        Customer customer = workOrderLine.getWorkOrder().getCustomer();
        EmblemHistory embHistory;
        // The processing stock room is passed only for passive-stock emblems taken from stock; in
        // all other cases it is null.
        if (uie.getProduct() != null && uie.getProduct().isRecordPassiveStock() && uie.isFromStock()) {
            embHistory = scanProcedures.createEmblemHistory(uniqueItem, customer,
                    workOrderLine.getWorkOrder().getWearerEmployment().getDistributionPoint(), workOrderLine.getWorkOrder().getWearerEmployment(),
                    uie, uniqueItem.getProduct(), issueHistory, status, qty, workOrderLine.getWorkOrder().getProcessingStockRoom(), reasonCode);
        } else {
            embHistory = scanProcedures.createEmblemHistory(uniqueItem, customer,
                    workOrderLine.getWorkOrder().getWearerEmployment().getDistributionPoint(), workOrderLine.getWorkOrder().getWearerEmployment(),
                    uie, uniqueItem.getProduct(), issueHistory, status, qty, null, reasonCode);
        }

        //create GarmentSalesHistory details for each history record
        Main.getBean(ScanProceduresHelper.class).createGarmentSalesHistoryForIssuedEmblem(uniqueItem, issueHistory,
                customer, reasonCode, uie, embHistory, workOrderLine.getID());
    }

    private void createUniqueItemEmblemForPredefinedProductEmblems(ScanProcedures scanProcedures, UniqueItemEmblem uie, long qty) throws ServerArchipelException {
        //create as many uniqueitemembrillylettering as the issued quantity
        for (int i = 0; i < qty; i++) {
            // One copy with quantity 1 is created per unit, so qty 3 creates three emblem rows.
            UniqueItemEmblem uniqueItemEmblem = (UniqueItemEmblem) uie.makeCopy();
            uniqueItemEmblem.setQuantity(1);
            scanProcedures.initializerEmbroideryLettering(uniqueItemEmblem, uniqueItemEmblem.getEmblemTemplateLine());
            pdUniqueItemEmblem.create(uniqueItemEmblem);
        }
    }

    private void createOrStoreUniqueItemEmblemForUserDefinedEmblems(ScanProcedures scanProcedures, UniqueItemEmblem uie, long qty) throws ServerArchipelException {
        // An ID of -1 means a new row, which is initialized and created with its current quantity.
        // Otherwise the stored row is reloaded and set to attached-before plus qty, for example 1
        // + 2 = 3.
        if (uie.getID() == -1) {
            scanProcedures.initializerEmbroideryLettering(uie, uie.getEmblemTemplateLine());
            pdUniqueItemEmblem.create(uie);
        } else {
            pdUniqueItemEmblem.loadInfo(uie);
            uie.setQuantity(uie.getAttachedBeforeQty() + qty);
            pdUniqueItemEmblem.storeInfo(uie);
        }

    }

    private void removeMissingEmblemFlag(UniqueItem uniqueItem) throws ServerArchipelException {
        Flag missingEmblemFlag = null;

        try {
            // Uses the same automatic flag number as processUniqueItemEmblem, but read from
            // appServerCache. A lookup failure goes to ExceptionHandlerServer and is then treated
            // as no flag.
            missingEmblemFlag = appServerCache.getAutoFlag(11);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }

        if (missingEmblemFlag != null) {

            // Removes the flag only when the item actually has that flag row, using the row's own
            // ID.
            UniqueItemFlag uif = pdUniqueItemFlag.getUniqueItemFlag(uniqueItem.getID(), missingEmblemFlag.getID());
            if (uif != null) {
                pdUniqueItemFlag.removeUniqueItemFlag(uniqueItem.getID(), uif.getID());
            }
        }
    }

}
