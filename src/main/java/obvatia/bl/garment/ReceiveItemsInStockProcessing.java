package obvatia.bl.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.ScanService;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.garment.IPDPurchaseOrderHeader;
import obvatia.dal.garment.IPDPurchaseOrderLine;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReceiveInStockHistory;
import obvatia.dal.garment.IPDStockDefinitionPerItem;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDStockTransaction;
import obvatia.dal.garment.IPDStockTransferHeader;
import obvatia.dal.garment.IPDStockTransferLine;
import obvatia.dal.garment.IPDStockTransferUniqueItem;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSupplier;
import obvatia.dto.DTOPrintQueue;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Handles the receive of items in stock flow, when is linked with Purchase
 * Orders or Stock Transfer
 */
@Service
public class ReceiveItemsInStockProcessing implements MethodObject {

    private StockRoomService       stockRoomService;
    private ScanService            scanService;
    private IPDPurchaseOrderHeader pdPurchaseOrderHeader;
    private IPDPurchaseOrderLine   pdPurchaseOrderLine;
    private IPDQualityGrade        pdQualityGrade;
    private IPDStockReservationPerGrade pdStockReservationPerGrade;
    private IPDStockDefinitionPerItem pdStockDefinitionPerItem;
    private IPDStockTransferHeader pdStockTransferHeader;
    private IPDSupplier pdSupplier;
    private IPDProduct pdProduct;
    private IPDStockRoomLocation pdStockRoomLocation;
    private IPDReceiveInStockHistory pdReceiveInStockHistory;
    private IPDStockTransferUniqueItem pdStockTransferUniqueItem;
    private IPDStockTransferLine pdStockTransferLine;
    private IPDStockQuantity pdStockQuantity;
    private IPDStockTransaction pdStockTransaction;
    private AppServerCache        appServerCache;

    /**
     * Entry point for both unique and non unique items (when we receive in
     * stock based on Purchase Order).
     * <p>
     * Adding the quantities for each selected stock room location, and also
     * updating the PO line and header.
     * <p>
     * If the purchase order header has no supplier or currency, the supplier
     * for the stock item and the plant's default currency are used.
     * <p>
     * We generate the print label flow, and we will return an array with
     * the result
     * 
     * @param forUnique
     *            - if this method is call for a unique item or not
     * @param isGenerate
     *            - if we generate the id for unique items or not
     * @param primaryID
     *            - it will transmitted only if isGenerate is false
     * @param stockRoomID
     *            - the selected stock room
     * @param qualityGradeID
     *            - the quality grade chosen
     * @param reasonCodeID
     *            - the reason code for the transaction
     * @param customerOwned
     *            - if the stock is customer owned or myself
     * @param customerID
     *            - it will set only if customerowned true
     * @param stockRoomLocationQuantityMap
     *            - a map, with qty for id selected stock room location
     * @param isTemporaryID
     *            - if the id is temporary or permanent
     * @param labelLayout
     *            - the layout label
     * @param purchaseOrderID
     *            - the purchase order header ID
     * @param lineID
     *            - the purchase order line ID
     * @param lotNumber
     *            - the lot number, only for non unique items
     * @param supplierDelNoteNumber
     *            - the supplier delivery note number
     * @return array with all labels to be printed
     * @throws ServerArchipelException
     */
    public ArrayList<PrintQueue> receiveItemIntoStockPO(boolean forUnique, boolean isGenerate, String primaryID,
            long stockRoomID, long qualityGradeID, long reasonCodeID, boolean customerOwned, long customerID,
            Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID,
            LabelLayout labelLayout, long purchaseOrderID, long lineID, String lotNumber, 
            String supplierDelNoteNumber) throws ServerArchipelException {

        final int debugLevel = getIntSettingValue("DEBUG_LEVEL");
        PurchaseOrderHeader po = new PurchaseOrderHeader(purchaseOrderID);
        pdPurchaseOrderHeader.loadInfo(po);
        PurchaseOrderLine poLine = new PurchaseOrderLine(lineID);
        pdPurchaseOrderLine.loadInfo(poLine);
        poLine.getProduct().setRecordPassiveStock("Y".equals(HelperService.getObjectByCode("PRODUCT",
                "RECORDPASSIVESTOCK", 1, new String[] { "PRODUCT_ID" }, new Object[] { poLine.getProduct().getID() }, String.class)));

        StringBuilder msgLogging = new StringBuilder("");
        if (debugLevel == 5) {
            msgLogging.append("receiveItemIntoStockPO | PO:" + po.getPurchaseOrderNumber() + " prod:"
                    + poLine.getProduct().getID() + " size:" + poLine.getSizeDefinition().getID() + " qty:");
            msgLogging.append(stockRoomLocationQuantityMap.values().stream().mapToInt(Integer::intValue).sum());
            msgLogging.append((forUnique ? " Unique" : " NonUnique"));            
            msgLogging.append((poLine.getProduct().isRecordPassiveStock() ? " recordPasiveStock" : " NO recordPasiveStock"));
            msgLogging.append("receiveItemIntoStock | PO:" + po.getPurchaseOrderNumber() + " prod:"
                    + poLine.getProduct().getID() + " size:" + poLine.getSizeDefinition().getID());
            ExceptionHandlerServer.writeMessageToDatabase(2,  getCurrentSystemUser().getName(), msgLogging.toString(), null, null);
        }
        
        // Supplier and currency are filled in before the item is processed because every stock and
        // FIFO record below reads them from the header. These values are set on the loaded header
        // object only.
        if (po.getSupplier() == null) {
            // no supplier on the PO: take the one of the stock item
            po.setSupplier(getSupplierForReceiveInStock(stockRoomID, poLine.getProduct().getID(), poLine.getSizeDefinition().getID(),
                    customerOwned, customerID));
        }          
        if (po.getCurrency().getID() <= 0) {
            // no currency on the PO: take the default currency of the plant's country
            po.getCurrency().setID(HelperService.getIDByCode("COUNTRY", "COUNTRY_ID", "DEFAULTCURRENCY_ID", getCurrentPlant().getCountry().getID()));
        }
        
        ArrayList<PrintQueue> posToPrint = new ArrayList<PrintQueue>();
        //case unique item   
        if (forUnique) {
            posToPrint = processReceivedItemIntoStockUniquePO(isGenerate, primaryID, stockRoomID, qualityGradeID, reasonCodeID, customerOwned, customerID, stockRoomLocationQuantityMap, isTemporaryID, labelLayout, po, supplierDelNoteNumber, poLine);
        } else {
            //case non unique item
            processReceivedItemIntoStockNonUniquePO(stockRoomID, qualityGradeID, reasonCodeID, customerOwned, customerID, stockRoomLocationQuantityMap, po, lotNumber, supplierDelNoteNumber, poLine);
        }
        
        // Runs after the per-location processing and receives only the map's quantities, which are
        // summed there into one line update.
        updatePODetailsForReceiveItemIntoStockPO(new ArrayList<Integer>(stockRoomLocationQuantityMap.values()), forUnique, isGenerate, 
            debugLevel, po, poLine, stockRoomID, qualityGradeID, customerOwned, customerID);
        // Runs last so the completeness check sees the line just stored.
        updatePOForReceiveItemIntoStockPO(po, debugLevel);
       
        return posToPrint;
    }
    
    /**
     * get the transaction type based on the PO type and the quality grade
     * @param qualityGradeID
     * @param po
     * @return
     * @throws ServerArchipelException
     */
    private long getTransactionTypeForReceiveItemIntoStockPO(long qualityGradeID, PurchaseOrderHeader po)
            throws ServerArchipelException {
        // Order matters: a type 1 PO always gets 411, whatever the grade. Otherwise a grade that
        // is not a new garment gets 400, and a new garment grade gets 12. createStockRoomRecords
        // treats all three as PO receipts.
        if (po.getPurchaseorderType() == 1) {
            return 411L;
        }
        if (!pdQualityGrade.isQualityGradeNewGarment(qualityGradeID)) {
            return 400L;
        }

        return 12L;
    }


    private void updatePODetailsForReceiveItemIntoStockPO(ArrayList<Integer> quantities, boolean forUnique, boolean isGenerate, int debugLevel, 
            PurchaseOrderHeader po,    PurchaseOrderLine poLine, long stockRoomID, long qualityGradeID, boolean customerOwned, long customerID) throws ServerArchipelException {
        String userName = getCurrentSystemUser().getName();
        int qty = quantities.stream().mapToInt( q -> q).sum();
        if (debugLevel == 5) {
            String msgLogging =   "001. updatePODetailsForReceiveItemIntoStockPO==> ArrayList quantities," + "=" + quantities + " \n "
                    + "boolean forUnique, =" + forUnique + " \n "
                    + "boolean isGenerate," + "=" + isGenerate + " \n "
                    + "boolean recordPasiveStock," + "=" + poLine.getProduct().isRecordPassiveStock() + " \n "
                    + "int debugLevel, =" + debugLevel + " \n "
                    + "PurchaseOrderHeaderNo po, =" + po.getPurchaseOrderNumber() + " \n "
                    + "PurchaseOrderLine line, =" + quantities + " \n "
                    + "long stockRoomID, =" + poLine.getID() + " \n "
                    + "long productID, =" + poLine.getProduct().getID() + " \n "
                    + "long sizeDefinitionID, =" + poLine.getSizeDefinition().getID() + " \n "
                    + "long qualityGradeID,  =" + customerOwned + " \n "
                    + "boolean customerOwned, =" + customerOwned + " \n "
                    + "long customerID, =" + customerID + " \n "
                    + "long supplierID, =" + po.getSupplier().getID()+ " \n "                
                    + "qty = " + qty
                    + " pol.getID()=" + poLine.getID();

            ExceptionHandlerServer.writeMessageToDatabase(2, userName, msgLogging, null, null);
        }

        // A zero total can only come from an empty or all-zero location map. For unique items with
        // a given primary ID, one item still counts as received, so the line moves by 1.
        if (qty == 0 ) {
            String msgQty1 = "";
            if (forUnique &&  ! isGenerate){
                qty = 1;
                msgQty1 = ", made qty = 1 ";
            }                       
           
            if (debugLevel == 5) {
                String msgLogging = "002. Store pdStockReservationPerGrade| qty = 0, pol.getID()=" + poLine.getID() + msgQty1;
                ExceptionHandlerServer.writeMessageToDatabase(2, userName, msgLogging, null, null);
            }
        }
        if (poLine.getProduct().isRecordPassiveStock()) {
            // Open regular quantity is ordered minus ordered direct issue, minus received regular
            // (received minus received direct issue), minus cancelled. It is clamped at 0 so that
            // over-receipt does not make it negative. Example: 10 - 2 - (6 - 1) - 1 = 2.
            int qtyOrdered = Math.max(0, poLine.getQuantityOrdered() - poLine.getQuantityOrderedDirrectIssue()
                    - poLine.getQuantityReceived() + poLine.getQuantityReceivedDirectIssue() - poLine.getQuantityCancelled());
            // Direct-issue receipt is only the part of qty that exceeds the open regular quantity,
            // capped by the direct-issue quantity still open, and never below 0. Example: open
            // regular 5, open direct issue 3, qty 7 gives min(7 - 5, 3) = 2.
            int qtyReceivedDirectIssue = Math.max(0, Math.min(qty - qtyOrdered,
                    poLine.getQuantityOrderedDirrectIssue() - poLine.getQuantityReceivedDirectIssue()));

            long stockDefPerItemID = stockRoomService.createOrGetStockDefinitionPerItem(stockRoomID, poLine.getProduct()
                    .getID(), poLine.getSizeDefinition().getID(), customerID, customerOwned, true, po.getSupplier().getID());
            long stockResPerGradeID;
                        
            // Type 0 POs reserve under the grade chosen at receipt. Other types reserve under the
            // line's requested grade, so the reservation reduced here is the one created when the
            // order was made.
            if (po.getPurchaseorderType() == 0) {
                stockResPerGradeID = stockRoomService.createOrGetStockReservationPerGrade(stockDefPerItemID,
                        qualityGradeID, true);
            }
            else {
                long gradeIDForPOL = HelperService.getIDByCode("PURCHASEORDERLINE", "PURCHASEORDERLINE_ID", "REQUESTEDGRADE_ID", poLine.getID());
                stockResPerGradeID = stockRoomService.createOrGetStockReservationPerGrade(stockDefPerItemID,
                    gradeIDForPOL, true);
            }

            StockReservationPerGrade stockReservationPerGrade = new StockReservationPerGrade(stockResPerGradeID);
            pdStockReservationPerGrade.loadInfo(stockReservationPerGrade);
            if (debugLevel == 5) {
                String msgLogging = "Store pdStockReservationPerGrade | qtyOrdered:" + qtyOrdered + " qtyReceivedDirectIssue:" + qtyReceivedDirectIssue +
                    " line.qtyOrdered:" + poLine.getQuantityOrdered() + " line.getQuantityOrderedDirrectIssue:" + poLine.getQuantityOrderedDirrectIssue() +
                    " line.getQuantityReceived" + poLine.getQuantityReceived() + " line.getQuantityReceivedDirectIssue:" + poLine.getQuantityReceivedDirectIssue() +
                    " line.getQuantityCancelled:" + poLine.getQuantityCancelled() +
                    "###pol.getID()=" + poLine.getID();
                ExceptionHandlerServer.writeMessageToDatabase(2, userName, msgLogging, null, null);
            }
            if (!poLine.isUniqueitem()) {
                // The reservation's ordered quantity drops by the regular part (qty capped at the
                // open regular quantity) plus the direct-issue part. Example: qty 7, open 5,
                // direct issue 2 gives a reduction of 5 + 2 = 7. The result is clamped at 0.
                stockReservationPerGrade.setQtyNonUniqueOrdered(Math.max(0, stockReservationPerGrade.getQtyNonUniqueOrdered()
                    - Math.min(qty, qtyOrdered) - qtyReceivedDirectIssue));
                stockReservationPerGrade.setQtyNonUniqueOrderedDirectIssue(Math.max(0, 
                    stockReservationPerGrade.getQtyNonUniqueOrderedDirectIssue()
                    - qtyReceivedDirectIssue));                
                if (debugLevel == 5) {
                    String msgLogging = "Store pdStockReservationPerGrade | setQtyNonUniqueOrdered:" + stockReservationPerGrade.getQtyNonUniqueOrdered() +
                        " setQtyNonUniqueOrderedDirectIssue:" +  stockReservationPerGrade.getQtyNonUniqueOrderedDirectIssue();
                    ExceptionHandlerServer.writeMessageToDatabase(2, userName, msgLogging, null, null);
                }
            } 
            else {
                // Same reduction as the non unique branch, applied to the unique counters.
                // Example: qty 3, open regular 5, direct issue 0 gives a reduction of min(3, 5) =
                // 3.
                stockReservationPerGrade.setQtyUniqueOrdered(Math.max(0, stockReservationPerGrade.getQtyUniqueOrdered()
                    - Math.min(qty, qtyOrdered) - qtyReceivedDirectIssue));
                stockReservationPerGrade.setQtyUniqueOrderedDirectIssue(Math.max(0,
                    stockReservationPerGrade.getQtyUniqueOrderedDirectIssue() - qtyReceivedDirectIssue));
                if (debugLevel == 5) {
                    String msgLogging = "Store pdStockReservationPerGrade | setQtyUniqueOrdered"
                            + stockReservationPerGrade.getQtyUniqueOrdered() + " setQtyUniqueOrderedDirectIssue"
                            + stockReservationPerGrade.getQtyUniqueOrderedDirectIssue();
                    ExceptionHandlerServer.writeMessageToDatabase(2, userName, msgLogging, null, null);
                }
            }
            pdStockReservationPerGrade.store(stockReservationPerGrade);
            // Only this branch advances the received direct-issue counter, so the next receipt
            // computes its open quantities from the updated line.
            poLine.setQuantityReceivedDirectIssue(poLine.getQuantityReceivedDirectIssue() + qtyReceivedDirectIssue);
        }
        // This always runs, even when passive stock is not recorded, so the PO line progress
        // follows every receipt.
        poLine.setQuantityReceived(poLine.getQuantityReceived() + qty);
        if (debugLevel == 5) {
            String msgLogging = "Store pdPurchaseOrderLine||| ###pol.getID()=" + poLine.getID()
                + " setQuantityReceived:" +  poLine.getQuantityReceived()
                + " setQuantityReceivedDirectIssue: " + poLine.getQuantityReceivedDirectIssue() 
                + " qty = " + qty + "... " + poLine.toString();
            ExceptionHandlerServer.writeMessageToDatabase(2, userName, msgLogging, null, null);
        }
        pdPurchaseOrderLine.store(poLine);
    }

    /**
     * updating po header calculated information
     * 
     * @param po POHeader for which the update is done
     * @param debugLevel debugging level
     * @return true if all lines of the PO are completed
     * @throws ServerArchipelException
     */
    public boolean updatePOForReceiveItemIntoStockPO(PurchaseOrderHeader po, int debugLevel) throws ServerArchipelException {

        boolean needPOUpdate = false;
        Date currentDate = Date.valueOf(LocalDate.now());
        // Reloads the header, so supplier or currency values filled in by the caller are replaced
        // by the stored ones before this store.
        pdPurchaseOrderHeader.loadInfo(po);
        if (ABSDateUtils.compareSQLDates(currentDate, po.getLastReceivingDate()) != 0) {
            po.setLastReceivingDate(currentDate);
            needPOUpdate = true;
        }
        // The ABS max date marks a PO that has never been received. The first receipt sets the
        // first receiving date to today's last receiving date.
        if (ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), po.getFirstReceivingDate()) == 0) {
            po.setFirstReceivingDate(po.getLastReceivingDate());
            needPOUpdate = true;
        }
        // Completed means no PO line is left incomplete, which sets status 40. Otherwise the
        // status is 30, and it is stored only when it changes.
        boolean completed = !pdPurchaseOrderLine.existsLinesNotCompleted(po.getID());

        if (completed) {
            po.setStatus(new Status(appServerCache.getStatusID("PO", "40",
                    getCurrentLocale())));
            needPOUpdate = true;
        } else {
            Status statusReceived = new Status(appServerCache.getStatusID("PO","30",
                    getCurrentLocale()));
            if ( ! po.getStatus().equals(statusReceived) ) { // eliminate store if the status was already set
                po.setStatus(statusReceived);
                needPOUpdate = true;
            }
            
        }
        if (needPOUpdate) {
            pdPurchaseOrderHeader.store(po);
            if (debugLevel == 5) {
                String msgLog = "Store pdPurchaseOrderHeader||| ###poh.getID()=" + po.getID() + "... " + po.toString();
                // Failures in debug logging are caught so they do not undo the header update that
                // was already stored.
                try {
                    ExceptionHandlerServer.writeMessageToDatabase(2, getCurrentSystemUser().getName(), msgLog, null, null);
                } catch (Exception e) {
                    ExceptionHandlerServer.addToLogOnly("Store pdPurchaseOrderHeader|||." + "err" + e.getMessage());
                }
            }
        }
        return completed;
    }

    /**
     * Handle receive from PO flow, for the unique item case
     *
     * @param isGenerate           - if we generate the id for unique items or not
     * @param primaryID            - it will transmitted only if isGenerate is false
     * @param stockRoomID          - the selected stock room
     * @param qualityGradeID       - the quality grade chosen
     * @param reasonCodeID         - the reason code for the transaction
     * @param customerOwned        - if the stock is customer owned or myself
     * @param customerRelatedID    - it will set only if customerowned true
     * @param stockRoomLocationQuantityMap - a map, with qty for id selected stock room location
     * @param isTemporaryID        - if the id is temporary or permanent
     * @param labelLayout          - the layout label
     * @param poh                  - purchase order header entity
     * @param supplierDelNoteNumber - supplier delivery note number
     * @param poLine               - purchase order line entity
     * @return array list with all labels to be printed
     * @throws ServerArchipelException
     */
    private ArrayList<PrintQueue> processReceivedItemIntoStockUniquePO(boolean isGenerate, String primaryID, long stockRoomID, long qualityGradeID, long reasonCodeID, boolean customerOwned, long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID, LabelLayout labelLayout, PurchaseOrderHeader poh, String supplierDelNoteNumber, PurchaseOrderLine poLine) throws ServerArchipelException {
        ArrayList<PrintQueue> arrayListToReturn = new ArrayList<PrintQueue>();
        // The transfer is updated only for type 1 POs with the transfer-stock module. In that case
        // createOrStoreUniqueItem gets false for its flag, and the transfer is updated once per
        // location below.
        final boolean isUpdatingTransferStock = hasModule(ABSModules.TRANSFERSTOCK) && poh.getPurchaseorderType() == 1;
        final long transactionType = getTransactionTypeForReceiveItemIntoStockPO(qualityGradeID, poh);
        final Stay stayInStock = new Stay(appServerCache.getStayID(1, 10, getCurrentLocale()));
        final Status statusInStock = new Status(appServerCache.getStatusID("UI", "10", getCurrentLocale()));

        // iterating over all the locations chosen by the users, and add the quantity for each location
        for (Map.Entry<Long, Integer> stockRoomLocationQuantity : stockRoomLocationQuantityMap.entrySet()) {
            // get the values
            final long stockRoomLocationID = stockRoomLocationQuantity.getKey();
            final int quantityPerStockRoomLocation = stockRoomLocationQuantity.getValue();
            StockRoomLocation stockRoomLocation = getStockroomLocation(poLine.getProduct().getID(), stockRoomLocationID);

            // for each stock room location create unique items, iterating based on the quantity
            for (int i = 1; i <= quantityPerStockRoomLocation; i++) {
                PrintQueue pq = stockRoomService.createOrStoreUniqueItem(getPrimaryIDForReceiveInStock(isGenerate, primaryID), -1L,
                        poLine.getProduct().getID(), poLine.getSizeDefinition().getID(), qualityGradeID, 0, 0, reasonCodeID,
                        customerOwned, customerRelatedID, stockRoomLocation, statusInStock, stayInStock,
                        poh.getSupplier(), poh.getCurrency().getID(),isTemporaryID,null,null,null, stockRoomID, labelLayout, poh.getPurchaseOrderNumber(),
                        poLine.getPurchasePrice(), transactionType,!isUpdatingTransferStock,poLine.getID(), supplierDelNoteNumber, null);

                if (poLine.getProduct().isRecordPassiveStock()) {
                    // update the stock quantity
                    createStockRoomRecords(true, poLine.getProduct().getID(), stockRoomID, poLine.getSizeDefinition().getID(),
                            qualityGradeID, reasonCodeID, customerOwned, customerRelatedID, stockRoomLocationID, 1, true, poh.getSupplier(),
                            poh.getPurchaseOrderNumber(), poLine.getPurchasePrice(), poh.getCurrency().getID(), transactionType, poLine.getID(), 0L, true,
                            pq.getUniqueItem() != null ? pq.getUniqueItem().getID() : -1L, supplierDelNoteNumber, isUpdatingTransferStock);
                }
                arrayListToReturn.add(pq);
            }
            // update the stock transfer linked with the PO
            if (isUpdatingTransferStock) {
                updateTransferStockForReceiveInStockPO(true, isGenerate,primaryID, qualityGradeID, customerRelatedID,
                        quantityPerStockRoomLocation, poLine);
            }
        }
        return arrayListToReturn;
    }
    
    /**
     * Handle receive from PO flow, for the non unique item case
     *
     * @param stockRoomID          - the selected stock room
     * @param qualityGradeID       - the quality grade chosen
     * @param reasonCodeID         - the reason code for the transaction
     * @param customerOwned        - if the stock is customer owned or myself
     * @param customerRelatedID    - it will set only if customerOwned true
     * @param stockRoomLocationQuantityMap - a map, with qty for id selected stock room location
     * @param poh                  - purchase order header entity
     * @param lotNumber            - the lot number
     * @param supplierDelNoteNumber- supplier delivery note number
     * @param poLine               - purchase order line entity
     * @throws ServerArchipelException
     */
    private void processReceivedItemIntoStockNonUniquePO(
            long stockRoomID, long qualityGradeID, long reasonCodeID, boolean customerOwned, long customerRelatedID,
            Map<Long, Integer> stockRoomLocationQuantityMap, PurchaseOrderHeader poh, String lotNumber, String supplierDelNoteNumber, PurchaseOrderLine poLine) throws ServerArchipelException {

        final boolean isUpdatingTransferStock = hasModule(ABSModules.TRANSFERSTOCK) &&
                poh.getPurchaseorderType() == 1;
        final long transactionType = getTransactionTypeForReceiveItemIntoStockPO(qualityGradeID, poh);

        // iterating over all the locations chosen by the users, and add the quantity for each location
        for (Map.Entry<Long, Integer> stockRoomLocationQuantity : stockRoomLocationQuantityMap.entrySet()) {
            // get the values
            final long stockRoomLocationID = stockRoomLocationQuantity.getKey();
            final int quantityPerStockRoomLocation = stockRoomLocationQuantity.getValue();

            // load the entity for stock room location id and specified product
            StockRoomLocation stockRoomLocation = getStockroomLocation(poLine.getProduct().getID(), stockRoomLocationID);

            // => UPDATE THE STOCK QUANTITY STORAGE
            // this will also create the StockDefinitionPerItem and StockReservationPerGrade
            if (poLine.getProduct().isRecordPassiveStock()) {
                createStockRoomRecords(false, poLine.getProduct().getID(), stockRoomID, poLine.getSizeDefinition().getID(), qualityGradeID, reasonCodeID, customerOwned,
                        customerRelatedID, stockRoomLocationID, quantityPerStockRoomLocation, false, poh.getSupplier(), poh.getPurchaseOrderNumber(), poLine.getPurchasePrice(),
                        poh.getCurrency().getID(), transactionType, poLine.getID(), 0L, true, -1L, supplierDelNoteNumber, isUpdatingTransferStock);
            }

            // CREATE RECEIVE IN STOCK HISTORY
            createReceiveInStockHistory(stockRoomID, poLine.getProduct().getID(), poLine.getSizeDefinition().getID(), qualityGradeID,
                    reasonCodeID, customerOwned, customerRelatedID, poh.getPurchaseOrderNumber(), lotNumber,
                    supplierDelNoteNumber, quantityPerStockRoomLocation, stockRoomLocation, 0, 0, poLine);

            // update the stock transfer linked with the PO
            if (isUpdatingTransferStock) {
                updateTransferStockForReceiveInStockPO(false, false, null, qualityGradeID, customerRelatedID,
                        quantityPerStockRoomLocation, poLine);
            }
        }
    }

    /**
     * create a receive in stock history as part of the receive in stock
     *
     * @param stockRoomID              stock room id
     * @param productID                product id
     * @param sizeDefinitionID         size definition id
     * @param qualityGradeID           quality grade id
     * @param reasonCodeID             reason code id
     * @param customerOwned            if customer owned
     * @param customerRelatedID        customer related id
     * @param poNumber                 po number
     * @param lotNumber                lot number
     * @param supplierDelNoteNumber    supplier delivery note number
     * @param quantityPerStockRoomLocation number of items received
     * @param stockRoomLocation        stock room location
     * @param ageInWeeks               age in weeks
     * @param noOfWashes               number of washes
     * @param pol                      purchase order line, may be null
     * @throws ServerArchipelException
     */
    private void createReceiveInStockHistory(long stockRoomID, long productID, long sizeDefinitionID,
                                             long qualityGradeID, long reasonCodeID, boolean customerOwned,
                                             long customerRelatedID, long poNumber, String lotNumber, String supplierDelNoteNumber, int quantityPerStockRoomLocation,
                                             StockRoomLocation stockRoomLocation, int ageInWeeks, int noOfWashes, PurchaseOrderLine pol) throws ServerArchipelException {

        // A customer ID of -1 stores no customer on the history record.
        ReceiveInStockHistory receiveInStockHistory = new ReceiveInStockHistory(getCurrentBusinessUnit(),
                new StockRoom(stockRoomID),
                new ReasonCode(reasonCodeID),
                customerRelatedID == -1L ? null : new Customer(customerRelatedID),
                new Product(productID), new SizeDefinition(sizeDefinitionID), new QualityGrade(qualityGradeID),
                customerOwned, ageInWeeks, noOfWashes, quantityPerStockRoomLocation, poNumber);
        receiveInStockHistory.setWorkstationCode(getCurrentWorkstation().getCode());
        receiveInStockHistory.setLotNumber(lotNumber);
        receiveInStockHistory.setSupplierDelNoteNumber(supplierDelNoteNumber);
        receiveInStockHistory.setPurchaseOrderLine(pol);
        // A null location (ID <= 0) leaves the row, location and area codes unset.
        if (stockRoomLocation != null) {
            receiveInStockHistory.setRowCode(stockRoomLocation.getRowCode());
            receiveInStockHistory.setLocationCode(stockRoomLocation.getLocationCode());
            receiveInStockHistory.setAreaCode(stockRoomLocation.getAreaCode());
        }
        pdReceiveInStockHistory.create(receiveInStockHistory);
    }

    /**
     * method for updating stock transfer information after receive in stock
     * was done in SDO push flow
     * 
     * @param stockTransferHeaderID
     * @param stockTransferLineID
     * @param quantityPerStockRoomLocation
     * @param uniqueItemID 
     * @throws ServerArchipelException
     */
    private void updateTransferStockForReceiveInStockForSDOPush(long stockTransferHeaderID, long stockTransferLineID, int quantityPerStockRoomLocation, long uniqueItemID) throws ServerArchipelException {

        // update STW Line
        pdStockTransferLine.updateQuantityReceivedForSDOPush(stockTransferLineID, quantityPerStockRoomLocation);
        // update / recalculate STW Header
        pdStockTransferHeader.updateQuantityReceivedForSDOPush(stockTransferHeaderID);
        //update unique item
        if (uniqueItemID > 0){
            pdStockTransferUniqueItem.updateStockTransferUniqueItemAccepted(stockTransferHeaderID, stockTransferLineID, uniqueItemID);
        }
    }
    
    /**
     * method for updating stock transfer information after receive in stock
     * was done when no PO information was selected (relate with the stock
     * transfer if ID was selected)
     * 
     * @param forUnique - true if this was triggered for a unique
     * @param isGenerate
     * @param primaryID
     * @param productID
     * @param sizeDefinitionID
     * @param qualityGradeID
     * @param customerRelatedID
     * @param stockTransferHeaderID
     * @param quantityPerStockRoomLocation
     * @throws ServerArchipelException
     */
    private void updateTransferStockForReceiveInStockWhenNoPO(boolean forUnique, 
            boolean isGenerate, String primaryID, long productID, long sizeDefinitionID, long qualityGradeID, long customerRelatedID, 
            long stockTransferHeaderID, int quantityPerStockRoomLocation) throws ServerArchipelException {

        final StockTransferHelper sth = Main.getBean(StockTransferHelper.class);
        if (!sth.updateTransferStock(quantityPerStockRoomLocation, customerRelatedID, productID, sizeDefinitionID, qualityGradeID,
                stockTransferHeaderID, primaryID, forUnique, false, isGenerate, true)) {
            // This call always throws, which aborts the receipt, so a grade that does not match
            // the transfer is rejected.
            handleFailureForStockTransferWhenReceiveInStock(forUnique, productID, sizeDefinitionID, qualityGradeID, stockTransferHeaderID);
        }
    }

    /**
     * update stock transfer for PO
     * @param forUnique - true if this was triggered for a unique
     * @param isGenerate
     * @param primaryID
     * @param qualityGradeID
     * @param customerRelatedID
     * @param quantityPerStockRoomLocation
     * @param poLine
     * @return the stock transfer ID
     * @throws ServerArchipelException
     */
    private long updateTransferStockForReceiveInStockPO(boolean forUnique, 
            boolean isGenerate, String primaryID, long qualityGradeID, long customerRelatedID,
            int quantityPerStockRoomLocation, PurchaseOrderLine poLine) throws ServerArchipelException {

        final StockTransferHelper sth = Main.getBean(StockTransferHelper.class);
        // The transfer is found through the PO line. Its unique flag comes from the line's stored
        // UNIQUEITEM column, not from forUnique.
        final long stockTransferHeaderID = pdStockTransferHeader.getStockTransferHeaderLineIDForPOLine(poLine.getID());
        boolean polUniqueItem = "Y".equals(HelperService.getObjectByCode("PURCHASEORDERLINE", "UNIQUEITEM", 1, new String[] { "PURCHASEORDERLINE_ID"}, new Object[] { poLine.getID() }, String.class));
        if (!sth.updateTransferStock(quantityPerStockRoomLocation, customerRelatedID, poLine.getProduct().getID(), poLine.getSizeDefinition().getID(), qualityGradeID,
                stockTransferHeaderID, primaryID, forUnique, false, isGenerate, polUniqueItem)) {
            handleFailureForStockTransferWhenReceiveInStock(forUnique, poLine.getProduct().getID(), poLine.getSizeDefinition().getID(), qualityGradeID, stockTransferHeaderID);
        }

        return stockTransferHeaderID;
    }

    /**
     * generic method, called when was a failure to update stock transfer, when
     * item was received in stock
     * 
     * @param forUnique
     * @param productID
     * @param sizeDefinitionID
     * @param qualityGradeID
     * @param stockTransferHeaderID
     * @throws ServerArchipelException
     */
    private void handleFailureForStockTransferWhenReceiveInStock(boolean forUnique, long productID, long sizeDefinitionID, long qualityGradeID, long stockTransferHeaderID) throws ServerArchipelException {

        QualityGrade qualityGrade = new QualityGrade(qualityGradeID);
        qualityGrade.setCode(HelperService.getObjectByCode("QUALITYGRADE", 
                "CODE", 1, new String[] { "QUALITYGRADE_ID" },
                new Object[] { qualityGradeID }, String.class));
        boolean existsRecordForUniqueItems = false;
        // Only the non unique flow asks whether the transfer already has unique-item records for
        // this product, size and grade. That adds an extra hint to the message.
        if (!forUnique) {
            existsRecordForUniqueItems = pdStockTransferLine.existRecordForUniqueItems(stockTransferHeaderID, productID, sizeDefinitionID, qualityGradeID);
        }

        handleFailureForStockTransfer(stockTransferHeaderID, qualityGrade, existsRecordForUniqueItems);
    }

    /**
     * get the supplier for the product ID - the one from stock room can still
     * be null
     * @param stockRoomID
     * @param productID
     * @param sizeDefinitionID
     * @param customerOwned
     * @param customerRelatedID
     * @return
     * @throws ServerArchipelException
     */
    private Supplier getSupplierForReceiveInStock(long stockRoomID, long productID, long sizeDefinitionID, boolean customerOwned, long customerRelatedID) throws ServerArchipelException {

        // the supplier will be taken from StockDefinitionPerItem
        Supplier supplier = null;
        if (stockRoomID > 0L) {
            // get the stock definition per item
            StockDefinitionPerItem sdi = (StockDefinitionPerItem) pdStockDefinitionPerItem.getStockDefinitionPerItem(stockRoomID, productID, sizeDefinitionID, customerOwned, customerRelatedID);

            // The default supplier of the stock definition takes precedence. Without a stock
            // definition or a default supplier, the product's supplier is used, and that value can
            // still be null.
            if (sdi != null && sdi.getDefaultSupplier() != null) {
                // take the first default if we have a value
                supplier = sdi.getDefaultSupplier();
                pdSupplier.loadInfo(supplier);
            } else {
                // if is null, we will set here the supplier with the default one for this product.
                supplier = pdProduct.getSupplierInfo(productID);
            }
        } else {
            // no stock room given: take the supplier of the product
            supplier = pdProduct.getSupplierInfo(productID);
        }

        return supplier;

    }
    
    /**
     * Delegator for the unique and non unique methods (used by transfer stock helper - SDO push).
     *
     *
     * @param forUnique            - if the items are unique or not
     * @param isGenerate           - if we generate the id for unique items or not
     * @param primaryID            - it will transmitted only if isGenerate is false
     * @param stockRoomID          - the selected stock room
     * @param productID            - the selected product ID
     * @param sizeDefinitionID     - the selected size definition ID
     * @param qualityGradeID       - the quality grade chosen
     * @param reasonCodeID         - the reason code for the transaction
     * @param customerOwned        - if the stock is customer owned or myself
     * @param customerRelatedID    - it will set only if customerowned true
     * @param stockRoomLocationQuantityMap - a map, with qty for id selected stock room location
     * @param isTemporaryID        - if the id is temporary or permanent
     * @param stockTransferHeaderID- stock transfer header ID
     * @param transactionType      - the transaction type
     * @param stockTransferLineID  - the stock transfer line ID, if this is for SDO push
     * @return list only filled if this is called for UNIQUE
     * @throws ServerArchipelException
     *
     * @see receiveItemIntoStockNonUniqueWhenNoPO
     * @see receiveItemIntoStockUniqueWhenNoPO
     */
    public List<PrintQueue> receiveItemIntoStockFromSDOPushNonUnique(boolean forUnique, boolean isGenerate, String primaryID, long stockRoomID,
                                                                long productID, long sizeDefinitionID, long qualityGradeID, long reasonCodeID, boolean customerOwned, long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID,
                                                                long stockTransferHeaderID, long transactionType, long stockTransferLineID) throws ServerArchipelException {

        // A unique item ID of -1 and age/washes of 0 are passed. No labels are returned for non
        // unique items.
        if (forUnique) {
            // unique flow
            return receiveItemIntoStockUniqueWhenNoPO(isGenerate, primaryID, -1L, stockRoomID, productID, sizeDefinitionID, qualityGradeID, 0, 0, 
                    reasonCodeID, customerOwned, customerRelatedID, stockRoomLocationQuantityMap,
                    isTemporaryID, null, null, null, null, stockTransferHeaderID, transactionType, null, stockTransferLineID, null);
        } else {
            // non unique flow
            receiveItemIntoStockNonUniqueWhenNoPO(stockRoomID, productID,
                    sizeDefinitionID,
                    qualityGradeID,
                    0,
                    0,
                    reasonCodeID,
                    customerOwned,
                    customerRelatedID,
                    stockRoomLocationQuantityMap,
                    stockTransferHeaderID, transactionType, null, stockTransferLineID);
            return new ArrayList<PrintQueue>();
        }
    }
    
    /**
     * Generic method handling failure when updating stock transfer.<br/>
     * Always throws an exception with the message built from the resources.
     * 
     * @param stockTransferHeaderID - the stock transfer header
     * @param qualityGrade - the quality grade, with the code
     * @param existsRecordForUniqueItems - true if exist record for unique items
     * @throws ServerArchipelException
     * <br/>
     * @see updateTransferStockForReceiveInStockWhenNoPO
     * @see updateTransferStockForReceiveInStockPO
     */
    public void handleFailureForStockTransfer(long stockTransferHeaderID, QualityGrade qualityGrade, boolean existsRecordForUniqueItems) throws ServerArchipelException {

        final long woNr = pdStockTransferHeader.getWONumberFromStockTransferHeader(stockTransferHeaderID);
        ABSResourceBundle res = ABSResourceBundle.getBundle("ReceiveItemsInStock_Res", getCurrentLocale());
        String exceptionMessage = res.getString("msgSelectedGradeBelongsWO1") + qualityGrade.getCode() + res.getString("msgSelectedGradeBelongsWO2") + 
                (woNr > 0L ? Long.valueOf(woNr) : "") + ".";
        if (existsRecordForUniqueItems) {
            exceptionMessage += res.getString("msgUniqueItemsShipped");
        }

        // Always throws. Callers reach this only on failure.
        throw new ServerArchipelException(exceptionMessage);
    }

    /**
     * @param forUnique - who called?
     * @param productID - product id
     * @param stockRoomID - stock room id
     * @param sizeDefinitionID - size definition
     * @param qualityGradeID - quality grade
     * @param reasonCodeID - reason code
     * @param isCustomerOwned - is customer owned ?
     * @param customerID - customer id
     * @param stockRoomLocationID - stock room location
     * @param quantityPerStockRoomLocation - item quantity
     * @param storeWithStandardSize - if stores with sized product
     * @param supplier - the supplier
     * @param poNumber -PO number
     * @param purchasePrice - purchase price
     * @param currencyID - currency ID
     * @param transactionType - transaction type
     * @param purchaseOrderLineID - purchase order line ID (only if is PO)
     * @param stockTransferHeaderID -nr STW if is stock delivered order
     * @param isReceiveItemIntoStockPO -<i>true</i> only if called from the PO receive flow
     * @param uniqueItemLinkID - unique item link
     * @param supplierDelNoteNumber - supplier delivery note number
     * @param isUpdatingTransferStock - it will be/was updating transfer stock ?
     * @throws ServerArchipelException  
     * @return stockTransactionID - transaction id
     */
    private long createStockRoomRecords(boolean forUnique, long productID, long stockRoomID,
                                        long sizeDefinitionID, long qualityGradeID, long reasonCodeID, boolean isCustomerOwned, long customerID,
                                        long stockRoomLocationID, int quantityPerStockRoomLocation, boolean storeWithStandardSize,
                                        Supplier supplier, long poNumber, double purchasePrice, long currencyID, long transactionType,
                                        long purchaseOrderLineID, long stockTransferHeaderID, boolean isReceiveItemIntoStockPO, long uniqueItemLinkID, 
                                        String supplierDelNoteNumber, boolean isUpdatingTransferStock) throws ServerArchipelException {

        long stockTransactionID = -1;
        try {
            // STOCK DEFINITION PER ITEM
            final long stockDefPerItemID = stockRoomService.createOrGetStockDefinitionPerItem(stockRoomID, productID, sizeDefinitionID, customerID,
                    isCustomerOwned, true, supplier == null ? -1L : supplier.getID());
            // STOCK RESERVATION PER GRADE
            final long stockResPerGradeID = stockRoomService.createOrGetStockReservationPerGrade(stockDefPerItemID, qualityGradeID, true);
            // STOCK QUANTITY
            stockRoomService.createOrStoreStockQuantity(stockResPerGradeID, stockRoomLocationID,
                    (forUnique ? quantityPerStockRoomLocation : 0), storeWithStandardSize);
            if (!forUnique) {
                    pdStockQuantity.updateQtyNONUniqueSQ(stockResPerGradeID, quantityPerStockRoomLocation, stockRoomLocationID, true);
            }
            // STOCK TRANSACTION
            stockTransactionID = stockRoomService.createOrStoreStockTransaction(stockResPerGradeID, reasonCodeID, quantityPerStockRoomLocation, forUnique, transactionType,
                    false, Date.valueOf(LocalDate.now()), Timestamp.valueOf(LocalDateTime.now()),
                    -1L, stockRoomLocationID, 0, 0L, null, 0, 0.0, uniqueItemLinkID, -1L, "");
            
            // check if transaction type is a PO receive (transaction types 12, 400, 411)
            if (((transactionType == 12L) || 
                    (transactionType == 400L) ||
                    (transactionType == 411L))) {
                // PO receipt transactions are linked to the PO. Header type 0 gets document type
                // 2, and any other type gets 1.
                int pohType = pdPurchaseOrderHeader.getPOHType(poNumber);
                pdStockTransaction.updateStockTransaction(stockTransactionID, transactionType, stockResPerGradeID, poNumber, pohType == 0 ? 2 : 1);
            } else if ((transactionType == 10L) || 
                    (transactionType == 401L) ||
                    (transactionType == 402L) ){
                // Receipts tied to a transfer get transaction type 100010 and the transfer's WO
                // number. The document type is 9 when the WO origin is 9 and 3 otherwise. Without
                // a transfer, the type stays the same and -999 is used for both WO number and
                // document type.
                int docTypeWO = stockTransferHeaderID > 0L ?  3 : -999 ;
                if (stockTransferHeaderID > 0L && 
                        pdStockTransferHeader.getWOOriginFromStockTransferHeader(stockTransferHeaderID) == 9L){
                    docTypeWO = 9;
                }
            
                pdStockTransaction.updateStockTransaction(stockTransactionID,
                        (stockTransferHeaderID > 0L ? 
                        ABSNumberUtils.toLong(Long.valueOf(100010L), -1L): transactionType)
                        , stockResPerGradeID, 
                stockTransferHeaderID > 0L ? 
                    pdStockTransferHeader.getWONumberFromStockTransferHeader(stockTransferHeaderID) : -999L, docTypeWO);
            }
            
            // The PO-line link is made only in the PO flows. The no-PO flows pass 0.
            if (purchaseOrderLineID > 0L){
                // STOCKTRANSACTION FOR PURCHASE ORDER LINE
                stockRoomService.createOrStorePurchaseOrderStockTransaction(stockTransactionID, purchaseOrderLineID, quantityPerStockRoomLocation,supplierDelNoteNumber);
            }
            
            QualityGrade qualityGrade = new QualityGrade(qualityGradeID);
            pdQualityGrade.loadInfo(qualityGrade);
            // processing for stock valuation
            processingForFIFOValuation(isCustomerOwned, quantityPerStockRoomLocation, supplier, poNumber, purchasePrice, 
                    currencyID, stockDefPerItemID, new StockReservationPerGrade(stockResPerGradeID), qualityGrade, stockTransactionID);

            // Average purchase price valuation is recalculated only with its module and when the
            // grade's valuation method is 2. FIFO is handled just before this for method 1.
            if (hasModule(ABSModules.AVGPPVALUATION) && qualityGrade.getStockValuationMethod() == 2) {

                AveragePurchasePriceProcessing avgppProcess = Main.getBean(AveragePurchasePriceProcessing.class);
                avgppProcess.recalculateAveragePurchasePrice(productID, sizeDefinitionID, qualityGradeID, stockRoomID,
                        customerID, supplier == null ? -1L : supplier.getID(), stockResPerGradeID, reasonCodeID,
                        stockTransactionID, quantityPerStockRoomLocation, purchaseOrderLineID, isReceiveItemIntoStockPO, qualityGrade.isNewGarment(),
                        stockTransferHeaderID, isUpdatingTransferStock);
            }
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handle(e);
        }
        return stockTransactionID;
    } 
    
    /**
     * perform processing for stock valuation FIFO if module installed 
     * @param isCustomerOwned
     * @param quantityPerStockRoomLocation 
     * @param supplier
     * @param poNumber
     * @param purchasePrice
     * @param currencyID
     * @param stockDefPerItemID
     * @param stockReservationPerGrade
     * @param qualityGrade
     * @param stockTransactionId
     * @throws ServerArchipelException
     */
    public void  processingForFIFOValuation(boolean isCustomerOwned, int quantityPerStockRoomLocation, Supplier supplier, long poNumber, double purchasePrice, long currencyID,
        long stockDefPerItemID, StockReservationPerGrade stockReservationPerGrade, QualityGrade qualityGrade, long stockTransactionId) throws ServerArchipelException{
        // If the valuation method set to FIFO, insert a record into StockValueFifo with the following values:
        // a.    Quantity: quantity
        // b.    Price: purchase price from the PO; without PO - piece value of the stock definition
        // c.    OriginType: 
        // For customer owned and stock that does not have a valuation method set to FIFO nothing is to be done.
        // d.    PurchaseOrderHeader not null if it is the case

        if (hasModule(ABSModules.FIFOVALUATION)) {
            // check for FIFO
            if (!isCustomerOwned && qualityGrade.getStockValuationMethod() == 1
                    && qualityGrade.isNewGarment()) {

                StockDefinitionPerItem sdpi = new StockDefinitionPerItem(stockDefPerItemID);
                pdStockDefinitionPerItem.loadInfo(sdpi);

                double pieceValue = purchasePrice;
                int origin = 0;
                // A PO number of 0 marks a receipt without a PO (origin 2): the stock definition's
                // piece value is converted from the supplier's currency, or from the given currency
                // when there is no supplier. Otherwise (origin 1) the PO price is converted from the PO
                // currency.
                if (poNumber == 0L) {
                    // piece value of the stock definition, in the supplier's currency
                    origin = 2;
                    pieceValue = stockRoomService.convertToPlantCurrency(
                            stockRoomService.getPieceValue(sdpi), supplier != null ? supplier.getCurrency() : new Currency(currencyID));
                } else {
                    origin = 1;
                    //purchasePrice is using the currency of PO
                    pieceValue = stockRoomService.convertToPlantCurrency(pieceValue, new Currency(currencyID));
                }

                // Both the original and the remaining FIFO quantity start at the received
                // quantity.
                StockValueFifo stockValueFifo = new StockValueFifo(stockReservationPerGrade,
                        1,
                        origin,
                        pieceValue, quantityPerStockRoomLocation,
                        quantityPerStockRoomLocation,
                        poNumber > 0L ? Long.valueOf(poNumber) : null, null, null);

                stockRoomService.createOrStoreStockValueFifo(stockValueFifo);
                StockTransaction st = new StockTransaction(stockTransactionId);
                pdStockTransaction.load(st);
                // The transaction's calculation price is set to the FIFO piece value in the plant
                // currency.
                st.setCalculationPrice(pieceValue);
                pdStockTransaction.store(st);
            }
        }
    }

    /**
     * Handle receive from STW flow, where no PO information was
     * selected.<br/>
     * <br/>
     * If stock TW was also selected, we also update the stock transfer.<br/>
     *
     * @param stockRoomID                  - the selected stock room
     * @param productID                    - the selected product ID
     * @param sizeDefinitionID             - the selected size definition ID
     * @param qualityGradeID               - the quality grade chosen
     * @param ageInWeeks
     * @param noOfWashes
     * @param reasonCodeID                 - the reason code for the transaction
     * @param customerOwned                - if the stock is customer owned or myself
     * @param customerRelatedID            - it will set only if customerowned true
     * @param stockRoomLocationQuantityMap - a map, with qty for id selected stock room location
     * @param stockTransferHeaderID        - stock transfer header ID
     * @param transactionType              - transactionType
     * @param lotNumber
     * @param stockTransferLineID          - the stock transfer line ID, if this is for SDO push
     * @throws ServerArchipelException
     * @see receiveItemIntoStockFromPO
     */
    public void receiveItemIntoStockNonUniqueWhenNoPO(
            long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, int ageInWeeks, int noOfWashes, long reasonCodeID,
            boolean customerOwned, long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, long stockTransferHeaderID, long transactionType,
            String lotNumber, long stockTransferLineID) throws ServerArchipelException {

        final boolean isUpdatingTransferStock = isUpdatingTransferStockWhenNoPO(stockTransferHeaderID);
        // Resolved before any stock is written, so a missing work order line throws before
        // anything is booked.
        final long wolId = getWorkOrderlineForStockDeliveryOrder(productID, sizeDefinitionID, qualityGradeID, stockTransferHeaderID, isUpdatingTransferStock);
        Supplier supplier = getSupplierForReceiveInStock(stockRoomID, productID, sizeDefinitionID, customerOwned, customerRelatedID);
        // Receipts without a PO always use the default currency of the plant's country.
        long currencyID = HelperService.getIDByCode("COUNTRY", "COUNTRY_ID", "DEFAULTCURRENCY_ID", getCurrentPlant().getCountry().getID());

        for (Map.Entry<Long, Integer> stockRoomLocationQuantity : stockRoomLocationQuantityMap.entrySet()) {
            final long stockRoomLocationID = stockRoomLocationQuantity.getKey();
            final int quantityPerStockRoomLocation = stockRoomLocationQuantity.getValue();
            // validation for stock room location and this product
            StockRoomLocation stockRoomLocation = getStockroomLocation(productID, stockRoomLocationID);
            long stockTransactionID = createStockRoomRecords(false, productID, stockRoomID, sizeDefinitionID, qualityGradeID, reasonCodeID,
                    customerOwned, customerRelatedID, stockRoomLocationID, quantityPerStockRoomLocation, false,
                    supplier, 0L, 0.0, currencyID, transactionType,
                    0L, stockTransferHeaderID, false, -1L, null, isUpdatingTransferStock);

            createReceiveInStockHistory(stockRoomID, productID, sizeDefinitionID, qualityGradeID,
                    reasonCodeID, customerOwned, customerRelatedID, 0L, lotNumber, null,
                    quantityPerStockRoomLocation, stockRoomLocation, ageInWeeks, noOfWashes, null);

            // If is make delivery and stock transfer flow update stock
            // transfer, all in one transaction
            if (isUpdatingTransferStock) {
                // The transfer link needs a real transaction ID. If createStockRoomRecords failed,
                // this receives -1.
                stockRoomService.createOrStoreWorkOrderStockTransaction(stockTransactionID, wolId, quantityPerStockRoomLocation);

                // A positive line ID marks the SDO push flow, which updates the line and header
                // directly. Otherwise the helper matches the transfer by product, size and grade.
                if (stockTransferLineID > 0L) {
                    updateTransferStockForReceiveInStockForSDOPush(stockTransferHeaderID, stockTransferLineID, quantityPerStockRoomLocation, -1L);
                } else {
                    updateTransferStockForReceiveInStockWhenNoPO(false, false, null, productID, sizeDefinitionID, qualityGradeID,
                            customerRelatedID, stockTransferHeaderID, quantityPerStockRoomLocation);
                }
            }

        }
    }

    /**
     * get the work order line ID for stock transfer
     * @param productID
     * @param sizeDefinitionID
     * @param qualityGradeID
     * @param stockTransferHeaderID
     * @param isUpdatingTransferStock
     * @return
     * @throws ServerArchipelException
     */
    private long getWorkOrderlineForStockDeliveryOrder(long productID, long sizeDefinitionID, long qualityGradeID, long stockTransferHeaderID, boolean isUpdatingTransferStock) throws ServerArchipelException {
        if (!isUpdatingTransferStock) {
            return -1L;
        }

        long wolId = pdStockTransferHeader.getStockDeliveryWorkOrderLine(stockTransferHeaderID, productID, sizeDefinitionID, qualityGradeID);
        if (wolId <= 0L) {
            ABSResourceBundle res = ABSResourceBundle.getBundle("ReceiveItemsInStock_Res", getCurrentLocale());
            throw new ServerArchipelException(res.getString("msgSelectedProductBelongsWO"));
        }

        return wolId;
    }

    /**
     * Handle receive from STW flow, where no PO information was
     * selected, but we want unique items generated for those lines.<br/>
     * <br/>
     * If stock TW was also selected, we also update the stock transfer.
     *
     * @param isGenerate                   - if we generate the id for unique items or not
     * @param primaryID                    - it will transmitted only if isGenerate is false
     * @param uniqueItemID                 - unique item id
     * @param stockRoomID                  - the selected stock room
     * @param productID                    - the selected product ID
     * @param sizeDefinitionID             - the selected size definition ID
     * @param qualityGradeID               - the quality grade chosen
     * @param ageInWeeks
     * @param noOfWashes
     * @param reasonCodeID                 - the reason code for the transaction
     * @param customerOwned                - if the stock is customer owned or myself
     * @param customerRelatedID            - it will set only if customerOwned true
     * @param stockRoomLocationQuantityMap - a map, with qty for id selected stock room location
     * @param isTemporaryID                - if the id is temporary or permanent
     * @param modification1                - modification 1
     * @param modification2                - modification 2
     * @param modification3                - modification 3
     * @param labelLayout                  - the layout label
     * @param stockTransferHeaderID        - stock transfer header ID
     * @param transactionType              - the transaction type
     * @param supplierDelNoteNumber        - supplier delivery note number
     * @param stockTransferLineID          - the stock transfer line ID, whether this is for SDO push
     * @param fabricCharges                - The fabric charges for UniqueItem Garment
     * @throws ServerArchipelException
     * @see receiveItemIntoStockPO
     */
    public ArrayList<PrintQueue> receiveItemIntoStockUniqueWhenNoPO(
            boolean isGenerate, String primaryID, long uniqueItemID, long stockRoomID,
            long productID, long sizeDefinitionID, long qualityGradeID, int ageInWeeks, int noOfWashes, long reasonCodeID, boolean customerOwned,
            long customerRelatedID, Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID,
            Modification modification1, Modification modification2, Modification modification3, LabelLayout labelLayout, long stockTransferHeaderID,
            long transactionType, String supplierDelNoteNumber, long stockTransferLineID, long[] fabricCharges) throws ServerArchipelException {

        ArrayList<PrintQueue> arrayListToReturn = new ArrayList<PrintQueue>();
        final boolean isUpdatingTransferStock = isUpdatingTransferStockWhenNoPO(stockTransferHeaderID);
        // Transaction type 409 skips the passive stock records, the work order lookup and the work
        // order transaction links, but still creates unique items.
        final boolean recordPasiveStock = transactionType != 409L;
        
        final long wolId = recordPasiveStock ? getWorkOrderlineForStockDeliveryOrder(productID, sizeDefinitionID, qualityGradeID, stockTransferHeaderID, isUpdatingTransferStock) : -1L;
        // Standard-size storage is used only if every given modification allows it. Null
        // modifications count as allowed.
        final boolean storeWithStandardSize = isModificationStoredWithStandardSize(modification1) && isModificationStoredWithStandardSize(modification2) &&
                isModificationStoredWithStandardSize(modification3);

        Supplier supplier = getSupplierForReceiveInStock(stockRoomID, productID, sizeDefinitionID, customerOwned, customerRelatedID);
        long currencyID = HelperService.getIDByCode("COUNTRY", "COUNTRY_ID", "DEFAULTCURRENCY_ID", getCurrentPlant().getCountry().getID());
        final Stay stayInStock = new Stay(appServerCache.getStayID(1, 10, getCurrentLocale()));
        final Status statusInStock = new Status(appServerCache.getStatusID("UI", "10", getCurrentLocale()));

        // iterating over all the locations chosen by the users, and add the quantity for each location
        for (Map.Entry<Long, Integer> stockRoomLocationQuantity : stockRoomLocationQuantityMap.entrySet()) {

            // get the values
            final long stockRoomLocationID = stockRoomLocationQuantity.getKey();
            final int quantityPerStockRoomLocation = stockRoomLocationQuantity.getValue();

            // load the entity for stock room location id and specified product
            StockRoomLocation stockRoomLocation = getStockroomLocation(productID, stockRoomLocationID);

            // for each stock room location create unique items, iterating based on the quantity
            for (int i = 1; i <= quantityPerStockRoomLocation; i++) {
                PrintQueue pq = stockRoomService.createOrStoreUniqueItem(getPrimaryIDForReceiveInStock(isGenerate, primaryID),
                        uniqueItemID, productID, sizeDefinitionID, qualityGradeID, ageInWeeks, noOfWashes, reasonCodeID, customerOwned, customerRelatedID,
                        stockRoomLocation, statusInStock, stayInStock, supplier, currencyID, isTemporaryID, modification1,
                        modification2, modification3, stockRoomID, labelLayout, 0L,
                        0.0, transactionType, !isUpdatingTransferStock,
                        0L, supplierDelNoteNumber, fabricCharges);

                // If is make delivery and stock transfer flow update stock
                // transfer, all in one transaction
                if (recordPasiveStock) {
                    long stockTransactionID = createStockRoomRecords(true, productID, stockRoomID, sizeDefinitionID,
                            qualityGradeID, reasonCodeID, customerOwned, customerRelatedID, stockRoomLocationID,
                            1, storeWithStandardSize, supplier, 0L,
                            0.0, currencyID, transactionType, 0L,
                            stockTransferHeaderID, false, pq.getUniqueItem().getID(), supplierDelNoteNumber, isUpdatingTransferStock);
                    if (isUpdatingTransferStock) {
                        stockRoomService.createOrStoreWorkOrderStockTransaction(stockTransactionID, wolId, 1L);
                    }
                }
                arrayListToReturn.add(pq);
            }
            // If is make delivery and stock transfer flow update stock
            // transfer, all in one transaction
            if (isUpdatingTransferStock) {

                if (stockTransferLineID > 0L) {
                    // The accepted flag is set only for a given primaryID. It uses the first item
                    // in the whole result list, so for later locations it refers to the first
                    // location's item.
                    updateTransferStockForReceiveInStockForSDOPush(stockTransferHeaderID, stockTransferLineID, quantityPerStockRoomLocation,
                           isGenerate ? -1L : arrayListToReturn.get(0).getUniqueItem().getID());
                } else {
                    updateTransferStockForReceiveInStockWhenNoPO(true, isGenerate, primaryID, productID, sizeDefinitionID,
                            qualityGradeID, customerRelatedID, stockTransferHeaderID, quantityPerStockRoomLocation);
                }
            }
        }

        return arrayListToReturn;
    }

    /**
     * get the primary ID for receive in stock.<br/>
     * Will take the primaryID (given) only if is NOT generated.
     * @param isGenerate
     * @param primaryID
     * @return
     * @throws ServerArchipelException
     */
    private String getPrimaryIDForReceiveInStock(boolean isGenerate, String primaryID) throws ServerArchipelException {
        // Generated IDs come from the scan service with type 1. Otherwise the given primaryID is
        // used as it is.
        return isGenerate ? scanService.generateIdCode(1) : primaryID;
    }

    /**
     * return if the flow is related with a stock transfer
     * (no PO selected, but ID was entered)
     * @param stockTransferHeaderID
     * @return
     */
    private boolean isUpdatingTransferStockWhenNoPO(long stockTransferHeaderID) {
        return stockTransferHeaderID > 0L && hasModule(ABSModules.TRANSFERSTOCK);
    }

    /**
     * modification standard size validation
     * @param modification
     * @return
     */
    private boolean isModificationStoredWithStandardSize(Modification modification){
        return modification == null || modification.isStockWithStandardSize();
    }

    /**
     * Load stock room location from entity, using the criteria.
     * @param productID
     * @param stockRoomLocationID
     * @return the found Entity, null if no location was given
     * @throws ServerArchipelException
     */
    private StockRoomLocation getStockroomLocation(long productID, long stockRoomLocationID) throws ServerArchipelException {
        
        // An ID of 0 or less means no location. Callers then record stock and history without
        // location codes.
        if(stockRoomLocationID <= 0L) {
            return null;
        }
        
        StockRoomLocation stockRoomLocation = new StockRoomLocation(stockRoomLocationID);
        SelectionCriteria sc = new SelectionCriteria();
        // The location is loaded only together with the product, so it must fit this product.
        sc.addCondition("stockRoomLocation", 1, stockRoomLocationID, 9);
        sc.addCondition("product", 1, productID, 9);

        pdStockRoomLocation.loadStockRoomLocation(stockRoomLocation, sc);
        return stockRoomLocation;
    }

    /**
     * Handle receive from PO flow, with label DTO.
     *
     * @param forUnique            - if this method is call for a unique item or not
     * @param isGenerate           - if we generate the id for unique items or not
     * @param primaryID            - it will transmitted only if isGenerate is false
     * @param stockRoomID          - the selected stock room
     * @param qualityGradeID       - the quality grade chosen
     * @param reasonCodeID         - the reason code for the transaction
     * @param customerOwned        - if the stock is customer owned or myself
     * @param customerID           - it will set only if customerowned true
     * @param stockRoomLocationQuantityMap - a map, with qty for id selected stock room location
     * @param isTemporaryID        - if the id is temporary or permanent
     * @param labelLayout          - the layout label
     * @param purchaseOrderID      - the purchase order header ID
     * @param lineID               - the purchase order line ID
     * @param lotNumber            - the lot number, only for non unique items
     * @param supplierDelNoteNumber- supplier del note number
     * @return array list with all labels to be printed
     * @throws ServerArchipelException
     */
    public ArrayList<DTOPrintQueue> receiveItemIntoStockFromPO(boolean forUnique, boolean isGenerate, String primaryID, long stockRoomID, long qualityGradeID, long reasonCodeID, boolean customerOwned, long customerID, Map<Long, Integer> stockRoomLocationQuantityMap, boolean isTemporaryID, LabelLayout labelLayout, long purchaseOrderID, long lineID, String lotNumber, String supplierDelNoteNumber) throws ServerArchipelException {
        
        ArrayList<PrintQueue> posToPrint = receiveItemIntoStockPO(forUnique, isGenerate, primaryID, stockRoomID, qualityGradeID, reasonCodeID, customerOwned, customerID, stockRoomLocationQuantityMap, isTemporaryID, labelLayout, purchaseOrderID, lineID, lotNumber, supplierDelNoteNumber);
        
        ArrayList<DTOPrintQueue> dtoPosToPrint = new ArrayList<>(posToPrint.size());
        for (PrintQueue pq : posToPrint) {
            DTOPrintQueue dto = new DTOPrintQueue();
            dto.setID(pq.getID());
            dto.setLabelPrinter(pq.getLabelPrinter());
            dto.setStationNumber(pq.getStationNumber());
            dto.setStringBuilderToPrint(pq.getStringBuilderToPrint());
            dto.setSystemUserID(pq.getSystemUserID());
            dto.setTimestamp(pq.getTimestamp());
            // For labels without a unique item, the fields are filled with -1 and false, and the
            // primary ID is left unset.
            if (pq.getUniqueItem() != null) {
                dto.setUnqueItemId(pq.getUniqueItem().getID());
                dto.setProductTypeOfMerchandise(pq.getUniqueItem().getProduct() != null ? pq.getUniqueItem().getProduct()
                        .getTypeOfMerchandise() : -1);
                dto.setQualityGradeNewGarment(pq.getUniqueItem().getUniqueItemFixedInfo() != null
                        && pq.getUniqueItem().getUniqueItemFixedInfo().getQualityGrade() != null
                        && pq.getUniqueItem().getUniqueItemFixedInfo().getQualityGrade().isNewGarment());
                dto.setUniqueItemCustomerId(pq.getUniqueItem().getCustomer() != null ? pq.getUniqueItem().getCustomer().getID() : -1L);
                dto.setPrimaryID(pq.getUniqueItem().getPrimaryID());
            } else {
                dto.setUnqueItemId(-1L);
                dto.setProductTypeOfMerchandise(-1);
                dto.setQualityGradeNewGarment(false);
                dto.setUniqueItemCustomerId(-1L);
            }
            dtoPosToPrint.add(dto);
        }
        
        return dtoPosToPrint;
    }

}
