/*
 * Builds label print records for unique items issued through batch work orders, saves them, and
 * then sends each record one of two ways based on its printer's generate-print-file flag. Records
 * whose printer has flag 1 get their label text prepared here for printing on the client. Records
 * whose printer has flag 0 are passed to the label printers manager for printing on the server.
 * Non-pool (personalized) items can produce a code label (type 1) and a name label (type 2), with
 * layouts taken from a map keyed by wearer inventory. Pool items produce code labels only, with
 * layouts matched by product, size, finishing method and customer. The class also orders the
 * finished labels into a print sequence and works out the default layouts for a list of products.
 */
package obvatia.bl.issueworkordersinbatch;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.LabelPrintersManager;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDLabelLayoutEngine;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.product.IPDProduct;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.dto.issueworkordersinbatch.DTOIssueWorkOrdersInBatch;
import obvatia.dto.issueworkordersinbatch.DTOLabelLayoutInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class IssueWorkOrdersInBatchLabelProcessing implements MethodObject {

    /**
     * Data-access collaborators shared by the methods below: the print queue saves records, the
     * layout engine supplies interface codes, and the others batch-load customers, employments,
     * products, inventories, route stops and layouts before label text is prepared.
     */
    private IPDPrintQueue pdPrintQueue;
    private IPDLabelLayoutEngine pdLabelLayoutEngine;
    private IPDWearerEmployment pdWearerEmployment;
    private IPDCustomer pdCustomer;
    private IPDProduct pdProduct;
    private IPDWearerInventory pdWearerInventory;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    private IPDRouteStop pdRouteStop;
    private IPDLabelLayout pdLabelLayout;
    private IPDWorkOrderLine pdWorkOrderLine;


    //Internalization
    private final ABSResourceBundle res
            = ABSResourceBundle.getBundle("IssueWorkOrdersInBatch_Res");


    /**
     * print labels for non pool issues (personalized garments)
     *
     * @param uniqueItemList
     * @param selection
     * @param invoiceBUPerCustomer
     * @return
     * @throws ServerArchipelException
     */
    public List<PrintQueue> printLabelsForNonPool(List<? extends UniqueItem> uniqueItemList, DTOAssignWOSelection selection, Map<Long, List<BusinessUnit>> invoiceBUPerCustomer) throws ServerArchipelException {

        // The label printers manager bean is prepared before any record is built; the same bean is
        // fetched again later to print server-side records.
        Main.getBean(LabelPrintersManager.class).initialize();

        // Any exception from building, saving or printing is passed to the server exception
        // handler with the localized error text, and the caller then receives an empty list
        // instead of the records.
        try {
            //Create Label records for UniqueItems
            List<PrintQueue> printQueueList = buildPrintLabelListForNonPool(selection, uniqueItemList, invoiceBUPerCustomer);
            //Save Labels
            pdPrintQueue.createPrinQueueInBatch(printQueueList);

            //Get Labels to be print on client
            List<PrintQueue> pqOnClient = printQueueList.stream().filter(printQueue -> printQueue.getLabelPrinter().getGeneratePrintFile() == 1).collect(Collectors.toList());

            // Customers are loaded once for the distinct set used by client-side records, and each
            // record's customer is then swapped for the loaded instance with the same ID, so label
            // text can use the loaded details.
            if (pqOnClient != null && !pqOnClient.isEmpty()) {
                // Duplicates are removed through equals, so records that share a customer add it
                // to the batch load only once.
                List<Customer> customerList = pqOnClient.stream().map(pq -> pq.getCustomer()).distinct().collect(Collectors.toList());
                pdCustomer.loadInfoForPrintQueue(customerList);
                // If no loaded customer has a matching ID, the record's customer becomes null.
                pqOnClient.forEach(pqc -> pqc.setCustomer((PersistentObject) customerList.stream()
                        .filter(p -> p.getID() == pqc.getCustomer().getID()).findAny().orElse(null)));

                // Code labels (type 1) and name labels (type 2) are prepared separately, each with
                // the printer chosen in the selection; a helper returns without setting text when
                // its printer is null.
                setLineToPrintLabelNonPoolCodeOnClient(pqOnClient.stream().filter(pq -> pq.getLabelType() == 1).collect(Collectors.toList()), selection.getCodeLabelPrinter());
                setLineToPrintLabelNonPoolNameOnClient(pqOnClient.stream().filter(pq -> pq.getLabelType() == 2).collect(Collectors.toList()), selection.getNameLabelPrinter());
            }

            //Get labels to be print on server
            List<PrintQueue> pqOnServer = printQueueList.stream().filter(printQueue -> printQueue.getLabelPrinter().getGeneratePrintFile() == 0).collect(Collectors.toList());
            if (pqOnServer != null && !pqOnServer.isEmpty()) {

                // Server-side records are printed one at a time, each on the printer stored on the
                // record.
                pqOnServer.forEach(printQueue -> {
                    Main.getBean(LabelPrintersManager.class).printLabelOnServer(printQueue, printQueue.getLabelPrinter(), false);
                });
            }
            return printQueueList;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, res.getString("msgErrorPrintingLabels"));
            return new ArrayList<>();
        }
    }

    /**
     * print labels for pool issues
     *
     * @param uniqueItemList
     * @param selection
     * @param invoiceBUPerCustomer
     * @return
     * @throws ServerArchipelException
     */
    public List<PrintQueue> printLabelsForPool(List<? extends UniqueItem> uniqueItemList, DTOAssignWOSelection selection, Map<Long, List<BusinessUnit>> invoiceBUPerCustomer) throws ServerArchipelException {

        Main.getBean(LabelPrintersManager.class).initialize();

        // Pool issues produce only code labels, so when code labels are not selected nothing is
        // built or saved, although the manager was already initialized above.
        if (!selection.isPrintCodeLabel()) {
            return new ArrayList<>();
        }
        try {
            //Create Label records for UniqueItems
            List<PrintQueue> printQueueList = buildPrintLabelListForPool(selection, uniqueItemList, invoiceBUPerCustomer);
            //Save Labels
            pdPrintQueue.createPrinQueueInBatch(printQueueList);

            //Get Labels to be print on client
            List<PrintQueue> pqOnClient = printQueueList.stream().filter(printQueue -> printQueue.getLabelPrinter().getGeneratePrintFile() == 1).collect(Collectors.toList());

            if (pqOnClient != null && !pqOnClient.isEmpty()) {
                // Pool items may have no customer, so null customers are left out, and the
                // customer load is skipped entirely when none remain.
                List<Customer> customerList = pqOnClient.stream().filter(pq -> pq.getCustomer() != null).map(pq -> pq.getCustomer()).distinct().collect(Collectors.toList());
                if (!customerList.isEmpty()) {
                    pdCustomer.loadInfoForPrintQueue(customerList);
                    // Records with a null customer keep null, because the filter checks for null
                    // before comparing IDs.
                    pqOnClient.forEach(pqc -> pqc.setCustomer((PersistentObject) customerList.stream()
                            .filter(p -> pqc.getCustomer() != null && p.getID() == pqc.getCustomer().getID()).findAny().orElse(null)));
                }
                // Every client-side record goes to the code-label helper without filtering by
                // type, because the pool builder creates only type 1 records.
                setLineToPrintLabelPoolCodeOnClient(pqOnClient,  selection.getCodeLabelPrinter());
            }

            //Get labels to be print on server
            List<PrintQueue> pqOnServer = printQueueList.stream().filter(printQueue -> printQueue.getLabelPrinter().getGeneratePrintFile() == 0).collect(Collectors.toList());
            if (pqOnServer != null && !pqOnServer.isEmpty()) {

                pqOnServer.forEach(printQueue -> {
                    Main.getBean(LabelPrintersManager.class).printLabelOnServer(printQueue, printQueue.getLabelPrinter(), false);
                });
            }

            return printQueueList;
        } catch (Exception e) {
            // Unlike the non-pool path, the error is reported with the exception's own message
            // rather than a resource text.
            ExceptionHandlerServer.handle(e, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Build print queue list
     *
     * @param sel
     * @param uniqueItemList
     * @param invoiceBUPerCustomer
     * @return
     */
    private List<PrintQueue> buildPrintLabelListForPool(DTOAssignWOSelection sel, List<? extends UniqueItem> uniqueItemList, Map<Long, List<BusinessUnit>> invoiceBUPerCustomer) {
        List<PrintQueue> printQueueList = new ArrayList<>();

        // Reduces the default pool layouts to a map from customer ID to layout, keeping only
        // entries that match the product, size and finishing method of the first item. The list is
        // therefore treated as sharing these three values and must be non-empty whenever the
        // default map has entries. Example: keys (product 5, size 2, finishing 1, customer 10)
        // mapped to L7 and (5, 2, 1, customer 11) mapped to L8, with the first item at 5/2/1, give
        // {10: L7, 11: L8}. When two entries share a customer, the first one is kept.
        Map<Long, DTONumber> labelsPerCustomer = sel.getDefaultLabelLayoutForPool().entrySet().stream().filter(x -> x.getKey().getProductID() == uniqueItemList.get(0).getProduct().getID() &&
                        x.getKey().getSizeDefinitionID() == uniqueItemList.get(0).getSizeDefinition().getID() &&
                        x.getKey().getFinishingMethodID() == uniqueItemList.get(0).getFinishingMethod().getID())
                .collect(Collectors.toMap(map -> map.getKey().getCustomerID(), Map.Entry::getValue, (first, second) -> first));

        // A default reason code exists only for a positive ID; otherwise it is null. It is used
        // when an item has no reason code of its own.
        ReasonCode defaultReasonCode = sel.getDefaultReasonCodeId() > 0 ? new ReasonCode(sel.getDefaultReasonCodeId()) : null;

        for (UniqueItem uniqueItem : uniqueItemList) {

            // An item without a customer is looked up with key -1. The map needs a non-empty list
            // for every key reached, and only the first business unit in that list is used.
            BusinessUnit invoiceBU = invoiceBUPerCustomer.get(uniqueItem.getCustomer() != null ? uniqueItem.getCustomer().getID() : -1).get(0);

            // The layout's ID is the code layout. Items without a customer use key 0 here, not -1.
            // A missing key raises an exception that the caller's catch block handles.
            long codeLabelLayoutID = labelsPerCustomer.get(uniqueItem.getCustomer() != null ? uniqueItem.getCustomer().getID() : 0l).getID();
            // A record is added only when the code printer is set and the layout ID is positive.
            createCodeLabelPrinterQueueRecord(sel.getCodeLabelPrinter(), codeLabelLayoutID, defaultReasonCode, printQueueList, uniqueItem, invoiceBU);

        }
        return printQueueList;
    }

    /**
     * Build print queue list
     *
     * @param sel
     * @param uniqueItemList
     * @param invoiceBUPerCustomer
     * @return
     */
    private List<PrintQueue> buildPrintLabelListForNonPool(DTOAssignWOSelection sel, List<? extends UniqueItem> uniqueItemList, Map<Long, List<BusinessUnit>> invoiceBUPerCustomer) {

        List<PrintQueue> printQueueList = new ArrayList<>();

        // The map is keyed by wearer inventory ID; each value holds the code layout in its ID and
        // the name layout in its number.
        Map<Long, DTONumber> lablesPerWearerEmployment = sel.getDefaultLabelLayoutForGarments();

        ReasonCode defaultReasonCode = sel.getDefaultReasonCodeId() > 0 ? new ReasonCode(sel.getDefaultReasonCodeId()) : null;

        for (UniqueItem ui : uniqueItemList) {
            // Every item on this path must be a non-pool item, otherwise the cast fails.
            UniqueItemNonPool uin = (UniqueItemNonPool) ui;

            BusinessUnit invoiceBU = invoiceBUPerCustomer.get(ui.getCustomer() != null ? ui.getCustomer().getID() : -1).get(0);

            // The code and name flags are independent, so an item can produce two records, code
            // first and name second, next to each other in the list.
            if (sel.isPrintCodeLabel()) {
                long codeLabelLayoutID = lablesPerWearerEmployment.get(uin.getWearerInventory().getID()).getID();
                createCodeLabelPrinterQueueRecord(sel.getCodeLabelPrinter(), codeLabelLayoutID,  defaultReasonCode, printQueueList, ui, invoiceBU);
            }

            if (sel.isPrintNameLabel()) {
                long nameLabelLayoutID = lablesPerWearerEmployment.get(uin.getWearerInventory().getID()).getNumber();
                createNameLabelPrinterQueueRecord(sel.getNameLabelPrinter(), nameLabelLayoutID, defaultReasonCode, printQueueList, ui, invoiceBU);
            }
        }

        return printQueueList;
    }

    /**
     * Create name label for printer queue
     *
     * @param nameLabelPrinter
     * @param nameLabelLayoutID
     */
    private void createNameLabelPrinterQueueRecord(LabelPrinter nameLabelPrinter, long nameLabelLayoutID, ReasonCode defaultReasonCodeId, List<PrintQueue> printQueueList, UniqueItem uniqueItem, BusinessUnit invoiceBU) {
        // A failure while building one record is logged with the item's primary ID, and the item
        // is skipped so the rest of the batch continues.
        try {
            // A layout ID of zero or less means no name layout, so no record is created.
            if (nameLabelPrinter != null && nameLabelLayoutID > 0) {
                PrintQueue printQueue = createPrinterQueueRecord(uniqueItem, nameLabelPrinter, nameLabelLayoutID, defaultReasonCodeId, 2);
                printQueue.setInvoicedBusinessUnit(invoiceBU);
                // The label type is set on both the record and the new layout object, which is
                // later matched against interface codes.
                printQueue.getLabelLayout().setLabelType(2);
                printQueueList.add(printQueue);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.addToLog(MessageFormat.format(res.getString("msgNameLabelNotPrinted"), uniqueItem.getPrimaryID()));
        }
    }

    /**
     * Create code label for printer queue
     *
     * @param codeLabelPrinter
     * @param codeLabelLayoutID
     */
    private void createCodeLabelPrinterQueueRecord(LabelPrinter codeLabelPrinter, long codeLabelLayoutID, ReasonCode defaultReasonCodeId, List<PrintQueue> printQueueList, UniqueItem uniqueItem, BusinessUnit invoiceBU) {
        try {
            if (codeLabelPrinter != null && codeLabelLayoutID > 0) {

                PrintQueue printQueue = createPrinterQueueRecord(uniqueItem, codeLabelPrinter, codeLabelLayoutID, defaultReasonCodeId, 1);

                printQueue.setInvoicedBusinessUnit(invoiceBU);
                printQueue.getLabelLayout().setLabelType(1);

                printQueueList.add(printQueue);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.addToLog(MessageFormat.format(res.getString("msgCodeLabelNotPrinted"), uniqueItem.getPrimaryID()));
        }
    }

    /**
     * Create printer queue record
     *
     * @param uniqueItem
     * @param labelPrinter
     * @param labelLayoutID
     * @param labelType
     * @return PrintQueue
     */
    private PrintQueue createPrinterQueueRecord(UniqueItem uniqueItem, LabelPrinter labelPrinter, long labelLayoutID, ReasonCode defaultReasonCodeId, int labelType) {

        // These defaults apply to items of neither subtype: no employment, no customer and
        // sequence number 0.
        WearerEmployment wearerEmployment = null;
        Customer customer = null;
        long garmentSequenceNumber = 0;

        if (uniqueItem instanceof UniqueItemNonPool) {
            wearerEmployment = ((UniqueItemNonPool) uniqueItem).getWearerEmployment();
            // For non-pool items the customer comes from the wearer of the employment, not from
            // the item's own customer.
            customer = wearerEmployment.getWearer().getCustomer();
            garmentSequenceNumber = (((UniqueItemNonPool) uniqueItem).getGarmentSequenceNumber());
        }
        if (uniqueItem instanceof UniqueItemPool) {
            // A pool item's related customer may be null, and the pool printing path allows for
            // that.
            customer = uniqueItem.getRelatedCustomer();
        }

        PrintQueue printQueue = new PrintQueue();
        printQueue.setLabelPrinter(labelPrinter);
        printQueue.setCreationDate(new Timestamp(System.currentTimeMillis()));
        printQueue.setLabelLayout(new LabelLayout(labelLayoutID));
        printQueue.setLabelType(labelType);
        printQueue.setQuantity(1);
        // The station code and business unit come from the current server session, so this method
        // must run inside a session.
        printQueue.setStationNumber(ServerSessionMgr.getCurrentSession().getWorkstationCode());
        printQueue.setBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
        printQueue.setIssueDate(Date.valueOf(LocalDate.now()));
        printQueue.setGarmentSequenceNumber(garmentSequenceNumber);
        printQueue.setPrintQueueType(1);
        // Only code labels are linked to the unique item, product and size; name labels leave
        // these unset, so later code reaches name labels only through their customer and
        // employment.
        if (labelType == 1) {
            printQueue.setUniqueItem(uniqueItem);
            printQueue.setProduct(uniqueItem.getProduct());
            printQueue.setSizeDefinition(uniqueItem.getSizeDefinition());
        }
        // The item's fixed-info reason code takes precedence; otherwise the default applies, which
        // may be null.
        printQueue.setReasonCode(uniqueItem.getUniqueItemFixedInfo() != null &&
                uniqueItem.getUniqueItemFixedInfo().getReasonCode() != null ?
                uniqueItem.getUniqueItemFixedInfo().getReasonCode() : defaultReasonCodeId);

        printQueue.setCustomerOwned(uniqueItem.isCustomerOwned());
        printQueue.setCustomer(customer);
        printQueue.setWearerEmployment(wearerEmployment);
        return printQueue;
    }

    /**
     * Set code label on client for non pool issues
     *
     * @param printQueueList
     * @param labelPrinter
     * @throws ServerArchipelException
     */
    private void setLineToPrintLabelNonPoolCodeOnClient(List<PrintQueue> printQueueList, LabelPrinter labelPrinter) throws ServerArchipelException {

        // With no records or no printer, the method returns early and the records keep no print
        // text.
        if (printQueueList == null || printQueueList.isEmpty()) return;
        if (labelPrinter == null) return;

        // One lookup fetches interface codes for the distinct layout IDs under the printer's print
        // engine; a layout with no entry gets a null code.
        Map<Long, String> interfaceCodeForLabelLayoutMap = pdLabelLayoutEngine.getInterfaceCodeForLabelLayouts(
                printQueueList.stream().map(pq -> pq.getLabelLayout().getID()).distinct().collect(Collectors.toList()),
                labelPrinter.getLabelPrintEngine().getID());
        printQueueList.forEach(printQueue -> {
            printQueue.getLabelLayout().setCode(interfaceCodeForLabelLayoutMap.get(printQueue.getLabelLayout().getID()));
        });

        // The first record's plant language is used to load products and inventories for the whole
        // list, while each label's text uses its own item's plant language.
        Language language = printQueueList.get(0).getUniqueItem().getBusinessUnit().getPlant().getLanguage();

        List<WearerEmployment> wempList = printQueueList.stream().map(pq -> pq.getWearerEmployment()).distinct().collect(Collectors.toList());
        pdWearerEmployment.loadInfoForPrintQueue(wempList);

        // Product details are loaded only for the first record's product.
        pdProduct.loadInfoForPrintQueue(printQueueList.get(0).getProduct(), language);

        List<WearerInventory> wiList = printQueueList.stream().map(pq -> ((UniqueItemNonPool) pq.getUniqueItem()).getWearerInventory()).distinct().collect(Collectors.toList());
        pdWearerInventory.loadWearerInventoriesForPrintQueue(wiList, language);

        // This must follow both loads: it reattaches the loaded employment and inventory by ID,
        // then links the employment and product into the inventory so label preparation can reach
        // them through the inventory.
        printQueueList.forEach(pq -> {
            pq.setWearerEmployment(wempList.stream().filter(wemp -> wemp.getID() == pq.getWearerEmployment().getID()).findAny().orElse(null));
            ((UniqueItemNonPool) pq.getUniqueItem()).setWearerInventory(wiList.stream()
                    .filter(wi -> wi.getID() == ((UniqueItemNonPool) pq.getUniqueItem()).getWearerInventory().getID()).findFirst().orElse(null));

            //Link the loaded wearer employment and product to the wearer inventory
            ((UniqueItemNonPool) pq.getUniqueItem()).getWearerInventory().setWearerEmployment(pq.getWearerEmployment());

            ((UniqueItemNonPool) pq.getUniqueItem()).getWearerInventory().setProduct(pq.getProduct());
        });

        // Route stops are fetched once, using the distinct customer IDs and the distinct delivery
        // points of employments that have one; every record here needs a non-null customer.
        List<RouteStop> routeStopList = pdRouteStop.getRouteStopForLabels(printQueueList.stream().map(pq -> pq.getCustomer().getID()).distinct().collect(Collectors.toList()),
                printQueueList.stream().filter(pq -> pq.getWearerEmployment().getDeliveryPoint() != null)
                        .map(pq -> pq.getWearerEmployment().getDeliveryPoint().getID()).distinct()
                        .collect(Collectors.toList()));


        printQueueList.forEach(printQueue -> {
            // Each record's text is built from its item's plant language, its route stop, the
            // wearer inventory with its modifications, the issue reference date and the
            // inventory's finishing method.
            printQueue.setStringBuilderToPrint(Main.getBean(LabelPrintersManager.class).prepareLabelString(printQueue,
                    printQueue.getUniqueItem().getBusinessUnit().getPlant().getLanguage(),
                    getRouteStopForPrintQueue(printQueue, routeStopList),
                    ((UniqueItemNonPool) printQueue.getUniqueItem()).getWearerInventory(),
                    ((UniqueItemNonPool) printQueue.getUniqueItem()).getWearerInventory().getAllModifications(),
                    getIssueReferenceDate(printQueue),
                    ((UniqueItemNonPool) printQueue.getUniqueItem()).getWearerInventory().getFinishingMethod()));

        });

    }

    /**
     * Looks for a route stop in this order: first a stop for the record's customer at the
     * employment's delivery point, then that customer's stop with no delivery point, and otherwise
     * null. Example: for customer 10 with delivery point 4, stops (10, 4) and (10, none) give (10,
     * 4); without delivery point 4 the result is (10, none). The pool path may pass a null list,
     * but only when every record lacks a customer, so the early return below means the list is
     * never read.
     */
    private RouteStop getRouteStopForPrintQueue(PrintQueue pq, List<RouteStop> routeStopList) {
        Optional<RouteStop> routeStop = null;

        if (pq.getCustomer() == null) return null;

        if (pq.getWearerEmployment() != null && pq.getWearerEmployment().getDeliveryPoint() != null) {
            routeStop = routeStopList.stream().filter(rs -> rs.getCustomer().getID() == pq.getCustomer().getID() &&
                    rs.getDeliveryPoint() != null).filter(rs -> rs.getDeliveryPoint().getID() == pq.getWearerEmployment().getDeliveryPoint().getID()).findFirst();

            if (routeStop.isPresent()) {
                return routeStop.get();
            }
        }

        routeStop = routeStopList.stream().filter(rs -> rs.getCustomer().getID() == pq.getCustomer().getID()).filter(rs -> rs.getDeliveryPoint() == null).findFirst();

        return routeStop.isPresent() ? routeStop.get() : null;
    }

    /**
     * Moves today to the ISO week-based year and week taken from the plant's ISSUEREFERENCEYEAR
     * and ISSUEREFERENCEWEEK settings, then to the day whose ISO number equals the default
     * locale's first day of week. Example: week 10 with a Monday-first locale (value 1) gives the
     * Monday of ISO week 10, while a Sunday-first locale (value 7) gives the Sunday that ends that
     * ISO week.
     */
    private java.sql.Date getIssueReferenceDate(PrintQueue printQueue){
        try {
            return java.sql.Date.valueOf(LocalDate.now()
                    .with(WeekFields.ISO.weekBasedYear(), systemSettingsAndModulesMgr.getIntSettingValue(printQueue.getUniqueItem().getBusinessUnit().getPlant(),"ISSUEREFERENCEYEAR"))
                    .with(WeekFields.ISO.weekOfWeekBasedYear(), systemSettingsAndModulesMgr.getIntSettingValue(printQueue.getUniqueItem().getBusinessUnit().getPlant(),"ISSUEREFERENCEWEEK"))
                    .with(WeekFields.ISO.dayOfWeek(),  WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue()));
        }catch (ServerArchipelException e){
           // If a setting cannot be read, the date is null and label preparation continues without
           // it.
           return null;
        }

    }

    /**
     * Set name label on client for non pool issues
     *
     * @param printQueueList
     * @param labelPrinter
     * @throws ServerArchipelException
     */
    private void setLineToPrintLabelNonPoolNameOnClient(List<PrintQueue> printQueueList, LabelPrinter labelPrinter) throws ServerArchipelException {

        // Same early-return rule as the code-label helper.
        if (printQueueList == null || printQueueList.isEmpty()) return;
        if (labelPrinter == null) return;

        Map<Long, String> interfaceCodeForLabelLayoutMap = pdLabelLayoutEngine.getInterfaceCodeForLabelLayouts(
                printQueueList.stream().map(pq -> pq.getLabelLayout().getID()).distinct().collect(Collectors.toList()),
                labelPrinter.getLabelPrintEngine().getID());
        printQueueList.forEach(printQueue -> {
            printQueue.getLabelLayout().setCode(interfaceCodeForLabelLayoutMap.get(printQueue.getLabelLayout().getID()));
        });

        // Name labels look up route stops by customer only, with no delivery points passed; every
        // record must have a customer.
        List<RouteStop> routeStopList = pdRouteStop.getRouteStopForLabels(printQueueList.stream().map(pq -> pq.getCustomer().getID()).distinct().collect(Collectors.toList()),
                null);

        printQueueList.forEach(printQueue -> {
            // Name records carry no unique item, so the language comes from the plant of the
            // customer's default business unit, and no inventory, modifications, date or finishing
            // method is passed.
            printQueue.setStringBuilderToPrint(Main.getBean(LabelPrintersManager.class).prepareLabelString(printQueue, printQueue.getCustomer().getDefaultBU().getPlant().getLanguage(), getRouteStopForPrintQueue(printQueue, routeStopList), null, null, null, null));
        });
    }

    /**
     * Set code label on client for pool issues
     *
     * @param printQueueList
     * @param labelPrinter
     * @throws ServerArchipelException
     */
    private void setLineToPrintLabelPoolCodeOnClient(List<PrintQueue> printQueueList, LabelPrinter labelPrinter) throws ServerArchipelException {

        if (printQueueList == null || printQueueList.isEmpty()) return;
        if (labelPrinter == null) return;

        Map<Long, String> interfaceCodeForLabelLayoutMap = pdLabelLayoutEngine.getInterfaceCodeForLabelLayouts(
                printQueueList.stream().map(pq -> pq.getLabelLayout().getID()).distinct().collect(Collectors.toList()),
                labelPrinter.getLabelPrintEngine().getID());
        printQueueList.forEach(printQueue -> {
            printQueue.getLabelLayout().setCode(interfaceCodeForLabelLayoutMap.get(printQueue.getLabelLayout().getID()));
        });

        // One language, from the first record's item, is used to load the product; every record
        // here is a code label and so has its unique item set.
        Language language = printQueueList.get(0).getUniqueItem().getBusinessUnit().getPlant().getLanguage();

        pdProduct.loadInfoForPrintQueue(printQueueList.get(0).getProduct(), language);

        List<Long> customerList = printQueueList.stream().filter(pq -> pq.getCustomer() != null).map(pq -> pq.getCustomer().getID()).distinct().collect(Collectors.toList());
        // Route stops are requested only when at least one record has a customer; otherwise the
        // list stays null.
        List<RouteStop> routeStopList = !customerList.isEmpty() ? pdRouteStop.getRouteStopForLabels(customerList, null) : null;

        printQueueList.forEach(printQueue -> {
            // Pool labels have no wearer inventory or modifications; they use the item's own
            // finishing method and the issue reference date.
            printQueue.setStringBuilderToPrint(Main.getBean(LabelPrintersManager.class).prepareLabelString(printQueue,
                    printQueue.getUniqueItem().getBusinessUnit().getPlant().getLanguage(),
                    getRouteStopForPrintQueue(printQueue, routeStopList), null, null,
                    getIssueReferenceDate(printQueue),
                    printQueue.getUniqueItem().getFinishingMethod()));
        });
    }

    /**
     * Sort label by selected sequence
     *
     * @param selection
     * @param printQueues
     * @param callbackObject
     * @return
     */
    public List<PrintQueue> sortLabels(DTOAssignWOSelection selection, List<PrintQueue> printQueues, CallbackObject callbackObject) {
        //Separate code from name labels
        List<PrintQueue> pqCodeLabelList = printQueues.stream().filter(pq -> pq.getLabelType() == 1).collect(Collectors.toList());
        // Records are split by type, and the sorting helpers append the name labels to the code
        // list, so the returned list holds both types; records of any other type are dropped.
        List<PrintQueue> pqNameLabelList = printQueues.stream().filter(pq -> pq.getLabelType() == 2).collect(Collectors.toList());


        // Sequence 1 sorts by customer, wearer, product and size; any other value sorts by product
        // and size.
        if (selection.getLabelPrintSequence() == 1) {
            //Sort labels using product wearer and size information
            sortLabelsByWearerProductSize(pqCodeLabelList, pqNameLabelList);
        } else {
            //Sort labels using product and size information
            sortLabelsByProductSize(pqCodeLabelList, pqNameLabelList);
        }
        // The progress bar advances once per call, after sorting.
        callbackObject.incrementBar();

        return pqCodeLabelList;
    }

    /**
     * Sort labels by product and size
     *
     * @param pqCodeLabelList
     * @param pqNameLabelList
     */
    public void sortLabelsByProductSize(List<PrintQueue> pqCodeLabelList, List<PrintQueue> pqNameLabelList) {

        List<PrintQueue> pqNameLabelSortedList = new ArrayList<>();
        // Code labels are ordered by product code and then size code; both are set only on type 1
        // records.
        Comparator<PrintQueue> printQueueComparator = Comparator.comparing((PrintQueue pq) -> pq.getProduct().getCode())
                .thenComparing((PrintQueue pq) -> pq.getSizeDefinition().getCode());

        //Sort code label by product size
        pqCodeLabelList.sort(printQueueComparator);

        if (!pqNameLabelList.isEmpty()) {

            // Each code label, in sorted order, pulls the first unused name label with the same
            // customer number and wearer number. The name list is changed as entries are removed.
            // Example: codes [A(w1), B(w2), C(w1)] with names [n2, n1] give the name order [n1,
            // n2], and C finds no remaining match.
            for (PrintQueue cpq : pqCodeLabelList) {
                Optional<PrintQueue> findFirst = pqNameLabelList.stream().filter(p -> cpq.getCustomer().getNumber() == p.getCustomer().getNumber() &&
                        cpq.getWearerEmployment().getWearer().getWearerNumber() == p.getWearerEmployment().getWearer().getWearerNumber()).findFirst();

                if (findFirst.isPresent()) {
                    pqNameLabelSortedList.add(findFirst.get());
                    pqNameLabelList.remove(findFirst.get());
                }
            }
            //Name labels matching a code label follow the code labels in the same order
            pqCodeLabelList.addAll(pqNameLabelSortedList);
            //If exists some remaning names without related codes those will be insert at the end of the list
            pqCodeLabelList.addAll(pqNameLabelList);
        }
    }

    /**
     * Sort labels by wearer and product
     *
     * @param pqCodeLabelList
     * @param pqNameLabelList
     */
    public void sortLabelsByWearerProductSize(List<PrintQueue> pqCodeLabelList, List<PrintQueue> pqNameLabelList) {

        // Code labels are grouped by customer and wearer before product and size, so each wearer's
        // labels print together.
        Comparator<PrintQueue> printQueueComparator = Comparator.comparing((PrintQueue pq) -> pq.getCustomer().getNumber())
                .thenComparing((PrintQueue pq) -> pq.getWearerEmployment().getWearer().getWearerNumber())
                .thenComparing((PrintQueue pq) -> pq.getProduct().getCode())
                .thenComparing((PrintQueue pq) -> pq.getSizeDefinition().getCode());


        pqCodeLabelList.sort(printQueueComparator);
        if (!pqNameLabelList.isEmpty()) {
            // Name labels are sorted by customer and wearer and appended after all code labels
            // rather than placed between them.
            pqNameLabelList.sort(Comparator.comparing((PrintQueue pq) -> pq.getCustomer().getNumber())
                    .thenComparing((PrintQueue pq) -> pq.getWearerEmployment().getWearer().getWearerNumber()));
            pqCodeLabelList.addAll(pqNameLabelList);
        }

    }

    /**
     * For each product row, replaces the product, size, finishing method and quality grade
     * conditions in the given criteria and merges the layouts it returns; a later row overwrites
     * an earlier one with the same key. The criteria object is changed: the product group
     * condition is removed and the last row's conditions stay in it. The distinct positive code
     * layout IDs (value ID) and name layout IDs (value number) are then collected. Exactly one ID
     * is loaded and returned with its code and description; more than one gives the "multiple"
     * text; none leaves that layout unset.
     */
    public DTOLabelLayoutInfo getDefaultLabelLayoutForProducts(List<DTOIssueWorkOrdersInBatch> productList, SelectionCriteria sc, boolean isPersonalizedGarment) throws ServerArchipelException {

        Map<Long, DTONumber> labelLayoutPerWearerInventory = new HashMap<>();
        Map<DTOProductListPerCustomer, DTONumber> labelLayoutPerPLPC = new HashMap<>();

        // The product group condition is dropped because each row below narrows the search to a
        // single product.
        sc.removeCondition(sc.getConditionForField("productGroupID"));

        for (DTOIssueWorkOrdersInBatch product : productList) {

            // Each condition is removed before it is added, so only the current row's value is
            // used.
            sc.getAndRemoveCondition("product");
            sc.addCondition("product", 1, Long.valueOf(product.getProductId()), 9);
            sc.getAndRemoveCondition("sizeDefinition");
            sc.addCondition("sizeDefinition", 1, Long.valueOf(product.getSizeId()), 9);
            sc.getAndRemoveCondition("finishingMethod");
            sc.addCondition("finishingMethod", 1, Long.valueOf(product.getFinMethodId()), 9);
            sc.getAndRemoveCondition("qualityGrade");
            sc.addCondition("qualityGrade", 1, Long.valueOf(product.getGradeId()), 9);

            if (isPersonalizedGarment) {
                labelLayoutPerWearerInventory.putAll(pdWorkOrderLine.getLabelLayoutForIssueWorkOrdersInBatchForPersonalizedGarments(sc));
            } else {
                labelLayoutPerPLPC.putAll(pdWorkOrderLine.getLabelLayoutForIssueWorkOrdersInBatchForPool(sc));
            }
        }

        List<Long> codeIdList;
        List<Long> nameIdList;

        DTOLabelLayoutInfo labelLayoutInfo = new DTOLabelLayoutInfo();
        if (isPersonalizedGarment) {
            labelLayoutInfo.setLabelLayoutPerWearerInventory(labelLayoutPerWearerInventory);
            codeIdList = labelLayoutPerWearerInventory.entrySet().stream().map(entry -> entry.getValue().getID()).distinct().filter(l -> l > 0).collect(Collectors.toList());
            nameIdList = labelLayoutPerWearerInventory.entrySet().stream().map(entry -> entry.getValue().getNumber()).distinct().filter(l -> l > 0).collect(Collectors.toList());
        } else {
            labelLayoutInfo.setLabelLayoutPerPLPC(labelLayoutPerPLPC);
            codeIdList = labelLayoutPerPLPC.entrySet().stream().map(entry -> entry.getValue().getID()).distinct().filter(l -> l > 0).collect(Collectors.toList());
            nameIdList = labelLayoutPerPLPC.entrySet().stream().map(entry -> entry.getValue().getNumber()).distinct().filter(l -> l > 0).collect(Collectors.toList());
        }

        // Example: code IDs {7, 7, 0} reduce to [7], so layout 7 is loaded and shown, while {7, 8}
        // gives the "multiple" text.
        if (codeIdList.size() == 1) {
            LabelLayout codeLabelLayout = new LabelLayout(codeIdList.get(0));
            pdLabelLayout.loadInfo(codeLabelLayout);

            labelLayoutInfo.setLabelCodeLayout(new DTOCode(codeIdList.get(0), codeLabelLayout.getCode(), codeLabelLayout.getDescription()));

        } else if (codeIdList.size() > 1) {
            labelLayoutInfo.setLabelCodeLayout(new DTOCode(res.getString("txtMultiple")));
        }

        // Name layouts follow the same one, many or none rule as code layouts.
        if (nameIdList.size() == 1) {
            LabelLayout nameLabelLayout = new LabelLayout(nameIdList.get(0));
            pdLabelLayout.loadInfo(nameLabelLayout);

            labelLayoutInfo.setLabelNameLayout(new DTOCode(nameIdList.get(0), nameLabelLayout.getCode(), nameLabelLayout.getDescription()));
        } else if (nameIdList.size() > 1) {
            labelLayoutInfo.setLabelNameLayout(new DTOCode(res.getString("txtMultiple")));
        }

        return labelLayoutInfo;
    }

}
