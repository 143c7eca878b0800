/*
 * Imports one-off ordering transactions from the route assistant mobile app and, when the facility
 * service module is active, turns them into sales orders. processAllOneOffOrderTransactions is the
 * entry point: without the module each transaction is only saved as a route transaction, while
 * with it deliver-now transactions (361 order lines, 362 signatures) and one-off orders (360) go
 * to separate pipelines. Both pipelines first save the transactions in storeTransactions, then
 * load reference data into instance fields with initProcessingData, group the transactions per
 * consumption point into SalesOrderInfo records and create one work order per group. Deliver now
 * then runs a fixed sequence: mark transactions processed, issue stock, generate delivery notes,
 * generate invoices, then sign and settle them. Later steps read fields and group data filled by
 * earlier ones, so the call order inside each pipeline must be kept.
 */
package obvatia.bl.webservices.ra;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.SettlementAndSoilCountProcessing;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.WorkOrderForDeliveryNoteGeneration;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.invgen.InvoiceGeneratorSalesOrderFromDelNoteRA;
import obvatia.bl.invgen.InvoiceParametersForDirectInvoiceEUDTO;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dto.ra.SalesOrderInfo;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSMobileUtils;
import obvatia.util.InternalImage;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, which matters because a run's transaction
 * lists and reference data live in instance fields.
 */
@Service 
@Scope("prototype")
public class RAMobileOneOffOrdering extends RouteAssistantMobileBasicWS
{
    /**
     * Produces delivery notes from the created work orders in generateDeliveryNotes.
     */
    private DeliveryService deliveryService;

    /**
     * Deliver-now order line transactions (type 361) saved by storeTransactions; each becomes one
     * work order line, and all of them are marked processed once the sales orders exist.
     */
    private List<RouteTransaction> orderTransactions;
    /**
     * Deliver-now signature transactions (type 362) saved by storeTransactions; the first one
     * gives the route to load, and each is matched to order groups by customer ID for the invoice
     * signature.
     */
    private List<RouteTransaction> signTransactions;
    /**
     * One-off order transactions (type 360) saved by storeTransactions and grouped by
     * getSalesOrderInfoOneOffOrdering.
     */
    private List<RouteTransaction> oneOffOrderTransactions;

    /**
     * This field and those below are reloaded by initProcessingData for each pipeline run and read
     * by every later step; routeControl supplies the driving date, route, truck and driver.
     */
    private RouteControl routeControl;
    private OrderPriority orderPriority;
    /**
     * Always a new QualityGrade built from the highest-priority grade ID, so it is never null; a
     * negative ID stops deliver-now processing.
     */
    private QualityGrade qualityGrade;
    private ReasonCode reasonCode;
    /**
     * The truck's stock room for deliver now, or the reason code's default stock room for one-off
     * orders.
     */
    private StockRoom stockRoom;
    private Status statusNew;
    private CommunicationMethod communicationMethod;
    private ShipmentType shipmentType;
    private DeliveryTerm deliveryTerm;
    private Employee employee;
    private PlantDepartment plantDepartment;

    /**
     * With the facility service module, the list is split by type and the deliver-now pipeline
     * runs before the one-off pipeline; transactions of any other type are not handled on that
     * path. Without the module, each transaction is only saved for later handling.
     */
    protected void processAllOneOffOrderTransactions(List<TransactionDTO> oneOffTransactionList) throws ServerArchipelException
    {
        if (oneOffTransactionList == null || oneOffTransactionList.isEmpty())
        {
            writeMessage("No One Off Order Transactions found to import!");
            return;
        }

        if (hasFacilityServiceModule())
        {
            // 362 - deliver now signature, 361 - deliver now order
            List<TransactionDTO> orderDeliveryNowTransactionList = oneOffTransactionList
                    .stream()
                    .filter(t -> t.getType() == 362
                            || t.getType() == 361)
                    .collect(Collectors.toList());

            // 360 - one off order
            List<TransactionDTO> oneOffOrderTransationList = oneOffTransactionList
                    .stream()
                    .filter(t -> t.getType() == 360)
                    .collect(Collectors.toList());

            // Each pipeline gets its own filtered copy, so the removals done inside
            // storeTransactions do not change the caller's list.
            if (!orderDeliveryNowTransactionList.isEmpty())
                processOrderNowTransactions(orderDeliveryNowTransactionList);
            
            if (!oneOffOrderTransationList.isEmpty())
                processOneOffOrderTransaction(oneOffOrderTransationList);

            // Returns so that the plain import below never runs when the module is active.
            return;
        }
        
        // One try covers the whole loop: the first failing transaction is logged and the rest are
        // skipped, while the ones already created stay saved.
        try
        {
            for (TransactionDTO transaction : oneOffTransactionList)
            {
                RouteTransaction routeTransaction = new RouteTransaction();
                routeTransaction.setRouteTransactionType(new RouteTransactionType(transaction.getType()));
                // Loads the full type record, because the new object carries only the type ID and
                // the manual-approval flag is needed next.
                pdRouteTransactionType.load(routeTransaction.getRouteTransactionType());
                
                LocalDateTime nowTS = LocalDateTime.now();

                // Types that need manual approval are saved as pending; all others are approved at
                // once by the current system user, with the same timestamp as the import.
                if (routeTransaction.getRouteTransactionType().isApproveManually_YN())
                {
                    routeTransaction.setApprovalStatus(0); // (0-pending, 1-approved, 2-denied)
                } else 
                {
                    routeTransaction.setApprovalStatus(1); // (0-pending, 1-approved, 2-denied)
                    routeTransaction.setApprovalTimestamp(nowTS);
                    routeTransaction.setApprovedBySystemUserID(ServerSessionMgr.getCurrentSysUserID());
                }

                routeTransaction.setRouteControl(new RouteControl(transaction.getRouteID()));
                if (transaction.getStopID() != null)
                    routeTransaction.setStop(new Stop(transaction.getStopID()));
                // Only a positive customer ID gets a link; null, zero or negative IDs leave it
                // unset.
                if (transaction.getCustomerID() != null && transaction.getCustomerID() > 0)
                    routeTransaction.setCustomerLink(new CustomerLink(transaction.getCustomerID()));

                routeTransaction.setProcessStatus(0); // 0 - idle, 1 - processing, 2 - processed, 3 - error in processing, 4 - ignored
                routeTransaction.setDeviceTransaction_ID(transaction.getTransactionDtoID());
                routeTransaction.setPdaCreationTimestamp(ABSMobileUtils.fromLongToLocalDateTimeForMobile(transaction.getCreationTimestamp(), MobileAppCode.RA, getRAVersion()));
                routeTransaction.setMobileDevice(mobileDevice);
                routeTransaction.setCreationSystemUserID(transaction.getCreationSystemUserID());

                // save data in the corresponding number values
                routeTransaction.setNumberValue1(transaction.getLong1());
                // This path keeps only long1, 3, 4, 5 and 12; long2, long6, the strings, the
                // doubles and the signature image are not stored.
                routeTransaction.setNumberValue3(transaction.getLong3());
                routeTransaction.setNumberValue4(transaction.getLong4());
                routeTransaction.setNumberValue5(transaction.getLong5());
                routeTransaction.setNumberValue12(transaction.getLong12());

                routeTransaction.setImportedTimestamp(nowTS);
                routeTransaction.setSystemUserID(transaction.getCreationSystemUserID());
                routeTransaction.setTimestamp(new Timestamp(System.currentTimeMillis()));

                pdRouteTransaction.create(routeTransaction);
            }
        } catch (Exception ex)
        {
            writeError("Error occurred while processing One Off Ordering Transactions", ex);
        }
    }

    /**
     * Deliver-now pipeline. It continues only when at least one signature and one order
     * transaction were saved, and it loads the route from the first signature. All required
     * reference data must be present, otherwise it logs which items were missing and stops.
     */
    private void processOrderNowTransactions(List<TransactionDTO> oneOffTransactionList) throws ServerArchipelException
    {
        writeMessage("Start processing One Off Order Deliver Now transactions", 6);

        writeMessage("Start saving One Off Ordering Deliver Now Transactions", 6);

        storeTransactions(oneOffTransactionList);

        writeMessage("End saving One Off Ordering Deliver Now Transactions", 6);

        // Both kinds are needed: the signature supplies the route to load and the orders supply
        // the lines. When this returns, the transactions saved just above remain idle.
        if (signTransactions.isEmpty() || orderTransactions.isEmpty())
        {
            writeMessage("End processing One Off Order Deliver Now transactions", 6);
            return;
        }

        initProcessingData(signTransactions.get(0).getRouteControl().getID(), false);

        // qualityGrade and stockRoom are always non-null objects on this path, so their IDs are
        // checked instead, and a negative ID means the lookup found nothing.
        if (orderPriority == null || qualityGrade.getID() < 0 || reasonCode == null || stockRoom.getID() < 0 ||
            communicationMethod == null || shipmentType == null || deliveryTerm == null || employee == null)
        {
            writeError(String.format("Error occurred while processing One Off Ordering Deliver Now Transactions. Data cannot be processed " +
                            "(orderPriority: %b, qualityGradeID: %d, reasonCode: %b, stockRoomID: %d, communicationMethod: %b, shipmentType: %b, deliveryTerm: %b, employee: %b, plantDepartment: %b)",
                orderPriority != null, qualityGrade.getID(), reasonCode != null, stockRoom.getID(), 
                communicationMethod != null, shipmentType != null, deliveryTerm != null, employee != null, plantDepartment != null));
            return;
        }
        
        // Sales orders must exist before transactions are marked processed and stock is issued.
        // issueWorkOrderLines may remove groups, so the delivery note, invoice and settlement
        // steps see only the groups left in the list.
        List<SalesOrderInfo> salesOrderInfoList = getSalesOrderInfoDeliverNow();
        createSalesOrders(salesOrderInfoList, false);

        updateDeliverNowRouteTransactions();

        issueWorkOrderLines(salesOrderInfoList);
        generateDeliveryNotes(salesOrderInfoList);
        createInvoices(salesOrderInfoList);
        settleInvoices(salesOrderInfoList);

        writeMessage("End processing One Off Order Deliver Now transactions", 6);
    }

    /**
     * Only the first invoice of each group is handled: it gets the customer's signature when one
     * was matched, gets the run's route control when it has none, and then goes through
     * settlement. One progress listener is shared by all invoices and closed at the end.
     */
    private void settleInvoices(List<SalesOrderInfo> salesOrderInfoList) throws ServerArchipelException
    {
        writeMessage("Start settling invoices for One Off Ordering Deliver Now", 6);

        // The callback object is keyed by this instance's hash code as text.
        CallbackObject callbackObj = new CallbackObject("" + this.hashCode());
        ProxyCallbackProgressListenerWithLogger l = new ProxyCallbackProgressListenerWithLogger(callbackObj, "RouteAssistantAndroid", "SettleSalesOrderInvoices", session);

        for (SalesOrderInfo salesOrderInfo : salesOrderInfoList)
        {
            if (salesOrderInfo.getDeliveryNowSignTransaction() != null
                    && salesOrderInfo.getDeliveryNowSignTransaction().getSignatureImage() != null)
            {
                byte[] signatureData = salesOrderInfo.getDeliveryNowSignTransaction().getSignatureImage();
                InternalImage signature = new InternalImage();
                signature.setInternalImageSize(signatureData.length);
                signature.setInternalImageData(signatureData);

                String personIdentification = salesOrderInfo.getDeliveryNowSignTransaction().getStringValue3();

                // The identification is cut to its first 15 characters; an 18-character value
                // keeps characters 1 to 15, and null is passed on unchanged.
                if (personIdentification != null && personIdentification.length() > 15)
                    personIdentification = personIdentification.substring(0, 15);

                pdInvoiceHeader.createInvoiceSignature(salesOrderInfo.getInvoices().get(0).getID(), personIdentification, signature);

                writeMessage("Created signature for invoice " + salesOrderInfo.getInvoices().get(0).getInvoiceNumber(), 6);
            }

            // When the generated invoice has no route control, the one loaded for this run is set
            // before settlement.
            if (salesOrderInfo.getInvoices().get(0).getRouteControl() == null)
                salesOrderInfo.getInvoices().get(0).setRouteControl(routeControl);
            
            // Any settlement failure is rethrown with only its message, which stops the loop for
            // the remaining invoices and skips endProcess.
            try
            {
                Main.getBean(SettlementAndSoilCountProcessing.class).completeSettlementForOneInvoice(salesOrderInfo.getInvoices().get(0), l);
            } catch (Exception e)
            {
                writeMessage("Error while settling Order Now Deliver Now invoice", 6);
                throw new ServerArchipelException(e.getMessage());
            }
        }

        l.endProcess(session);
        writeMessage("End settling invoices for One Off Ordering Deliver Now", 6);
    }

    /**
     * Generates invoices for each group from its delivery notes. They are dated on the route's
     * driving date, issued for the mobile device's business unit, billed to the work order's
     * debtor and flagged as sales-order invoices. The generated invoices are appended to the group
     * for settlement.
     */
    private void createInvoices(List<SalesOrderInfo> salesOrderInfoList) throws ServerArchipelException
    {
        writeMessage("Start creating invoices for One Off Ordering Deliver Now", 6);

        for (SalesOrderInfo salesOrderInfo : salesOrderInfoList)
        {
            InvoiceGeneratorSalesOrderFromDelNoteRA invGenSalesOrder = Main.getBean(InvoiceGeneratorSalesOrderFromDelNoteRA.class);

            InvoiceParametersForDirectInvoiceEUDTO invParamForSalesOrderDTO = new InvoiceParametersForDirectInvoiceEUDTO();
            invParamForSalesOrderDTO.setInvoiceDate(routeControl.getDrivingDate());
            invParamForSalesOrderDTO.setInvoiceBU(mobileDevice.getBusinessUnit());
            invParamForSalesOrderDTO.setForSalesOrder(true);
            invParamForSalesOrderDTO.setDebtorID(salesOrderInfo.getWorkOrder().getDebtor().getID());
            invParamForSalesOrderDTO.setOneInvoiceForAll(false);
            invParamForSalesOrderDTO.setProcessingFileName("GenerateDirectInvoices");
            List<PersistentObject> list = new ArrayList<PersistentObject>();
            list.addAll(salesOrderInfo.getDeliveryNotes());

            ArrayList<InvoiceHeader> invoices = invGenSalesOrder.doGenerate(list, invParamForSalesOrderDTO);

            for (InvoiceHeader ih : invoices)
            {
                ih.setCashCollected(0.0);
                // Cash collected is reset to zero both on the object passed on to settleInvoices
                // and in the stored InvoiceHeader row, so the two agree.
                pdInvoiceHeader.updateColumn("InvoiceHeader", "cashCollected", ih.getID(), 0.0);
            }

            salesOrderInfo.getInvoices().addAll(invoices);
        }

        writeMessage("End creating invoices for One Off Ordering Deliver Now", 6);
    }

    /**
     * Builds one delivery-note request per group from its work order, the default employee, the
     * plant department and the run's route control, using the stop of the group's first
     * deliver-now transaction; the resulting notes feed createInvoices.
     */
    private void generateDeliveryNotes(List<SalesOrderInfo> salesOrderInfoList) throws ServerArchipelException
    {
        for (SalesOrderInfo salesOrderInfo : salesOrderInfoList)
        {
            WorkOrderForDeliveryNoteGeneration wopo = new WorkOrderForDeliveryNoteGeneration();
            wopo
                    .setEmployeeID(employee.getID())
                    .setDeliveryDate(routeControl.getDrivingDate())
                    .setWorkOrder(salesOrderInfo.getWorkOrder())
                    .setPlantDepartmentID(plantDepartment.getID())
                    .setRouteControl(routeControl)
                    .setStop(salesOrderInfo.getDeliverNowTransactions().get(0).getStop());

            salesOrderInfo.getDeliveryNotes().addAll(deliveryService.generateDeliveryNotesFromWorkOrder(null, wopo, false));
        }
    }

    /**
     * One-off pipeline: saves the type 360 transactions, loads reference data for the route of the
     * first one, creates one work order per consumption point and marks every saved one-off
     * transaction processed. No stock is issued and no delivery note or invoice is produced on
     * this path.
     */
    private void processOneOffOrderTransaction(List<TransactionDTO> oneOffTransactionList) throws ServerArchipelException
    {
        writeMessage("Start processing One Off Order transactions", 6);

        storeTransactions(oneOffTransactionList);
        // The route ID comes from the first DTO; the list is non-empty because the caller checked
        // it before calling.
        initProcessingData(oneOffTransactionList.get(0).getRouteID(), true);

        // orderPriority is not required here because each group takes its own priority from its
        // transactions, and stockRoom is null-checked because on this path it comes from the
        // reason code.
        if (reasonCode == null || stockRoom == null ||
                communicationMethod == null || shipmentType == null || deliveryTerm == null || employee == null)
        {
            writeError(String.format("Error occurred while processing One Off Order Transactions. Data cannot be processed " +
                            "(reasonCode: %b, communicationMethod: %b, shipmentType: %b, deliveryTerm: %b, employee:%b)",
                    reasonCode != null, communicationMethod != null, shipmentType != null, deliveryTerm != null, employee != null));
            return;
        }

        List<SalesOrderInfo> salesOrderInfoList = getSalesOrderInfoOneOffOrdering();
        // Every saved type 360 transaction lands in some group, so a non-empty input always
        // reaches the sales order step.
        if (!salesOrderInfoList.isEmpty())
        {
            createSalesOrders(salesOrderInfoList, true);
            updateOneOffOrderRouteTransactions();
        }

        writeMessage("End processing One Off Order transactions", 6);
    }

    /**
     * Issues the ordered quantity of each work order line against the stock reservation for its
     * product and size, the run's quality grade and the route's truck. When a line has no
     * reservation, an error is logged, the whole group is removed from the list and its remaining
     * lines are skipped. Lines issued before the failure are not reversed here.
     */
    private void issueWorkOrderLines(List<SalesOrderInfo> salesOrderInfoList) throws ServerArchipelException
    {
        writeMessage("Start filling work order lines", 6);

        Iterator<SalesOrderInfo> iterator = salesOrderInfoList.iterator();
        while (iterator.hasNext())
        {
            SalesOrderInfo salesOrderInfo = iterator.next();

            for (WorkOrderLine wol : salesOrderInfo.getWorkOrder().getAllWorkOrderLines())
            {
                StockReservationPerGrade srpg = pdStockReservationPerGrade.getStockReservationPerGradeForOneOffOrdering(
                        wol.getProduct().getID(), wol.getSizeDefinition().getID(), qualityGrade.getID(), routeControl.getTruck().getID());

                if (srpg == null)
                {
                    writeError(String.format("Could not process work order %d. Please check stock reservations for productID: %d, sizeID: %d, qualityGradeID: %d, truckID: %d",
                            salesOrderInfo.getWorkOrder().getWorkOrderNumber(), wol.getProduct().getID(), wol.getSizeDefinition().getID(), qualityGrade.getID(), routeControl.getTruck().getID()));
                    iterator.remove();
                    break;
                }

                // The reservation's non-unique ordered quantity is set to the line quantity before
                // the reservation goes to issueSalesItem as a one-element list.
                srpg.setQtyNonUniqueOrdered(wol.getQuantityOrdered());
                scanService.issueSalesItem(wol.getID(), mobileDevice.getBusinessUnit().getID(), null, wol.getQuantityOrdered(), -1L,
                        List.of(srpg), null, false, -999L, null, false, 0, 0L, -1L, -1L, null);
            }
        }

        writeMessage("End filling work order lines", 6);
    }

    /**
     * Marks every saved signature and order transaction processed in one call. Because this runs
     * before stock is issued, it also covers groups that issueWorkOrderLines removes later.
     */
    private void updateDeliverNowRouteTransactions() throws ServerArchipelException
    {
        List<Long> transactionIDs = Stream
                .concat(signTransactions.stream(), orderTransactions.stream())
                .parallel()
                .map(RouteTransaction::getID)
                .collect(Collectors.toList());

        pdRouteTransaction.updateRouteTransactionsStatusAsProcessed(transactionIDs);
    }

    private void updateOneOffOrderRouteTransactions() throws ServerArchipelException
    {
        List<Long> transactionIDs = oneOffOrderTransactions
                .stream()
                .map(RouteTransaction::getID)
                .collect(Collectors.toList());

        pdRouteTransaction.updateRouteTransactionsStatusAsProcessed(transactionIDs);
    }

    /**
     * Creates and saves one work order per group. Route-based dates, the route control and the
     * stop are set only for deliver now; one-off orders get the maximum needed date, their own
     * priority and a remark. Debtors are cached per customer ID, so a customer that appears in
     * several groups is looked up once.
     */
    private void createSalesOrders(List<SalesOrderInfo> salesOrderInfoList, boolean oneOffOrder) throws ServerArchipelException
    {
        writeMessage("Start creating sales orders", 6);

        Map<Long, Customer> debtors = new HashMap<>();
        for (SalesOrderInfo salesOrderInfo : salesOrderInfoList)
        {
            // The customer comes from the first one-off transaction of the group, or from the
            // matched signature transaction for deliver now (the group's first deliver-now
            // transaction when no signature matched).
            long customerID = oneOffOrder ?
                    salesOrderInfo.getOneOffOrderTransactions().get(0).getCustomerLink().getID() :
                    salesOrderInfo.getDeliveryNowSignTransaction() != null ?
                    salesOrderInfo.getDeliveryNowSignTransaction().getCustomerLink().getID() :
                    salesOrderInfo.getDeliverNowTransactions().get(0).getCustomerLink().getID();
            
            ContactPerson contactPerson = pdContactPerson.getContactPersonForOneOffOrdering(customerID);

            // computeIfAbsent stores nothing when the function returns null. A failed debtor
            // lookup is therefore retried for the next group of the same customer, and this work
            // order gets a null debtor.
            debtors.computeIfAbsent(customerID, id ->
            {
                try
                {
                    return pdCustomer.getDebtorForCustomer(customerID);
                } catch (ServerArchipelException e)
                {
                    writeMessage("Could not find customer debtor", 6);
                    return null;
                }
            });

            WorkOrder wo = new WorkOrder();

            Date routeDrivingDate = routeControl.getDrivingDate();
            LocalDateTime now = LocalDateTime.now();

            wo.setWorkOrderNumber(-999L);
            wo.setStatus(statusNew);
            wo.setBusinessUnit(mobileDevice.getBusinessUnit());
            wo.setRoute(routeControl.getRoute());
            wo.setRequestDate(routeDrivingDate);
            wo.setEntryDate(routeDrivingDate);
            wo.setDebtor(debtors.get(customerID));

            if (!oneOffOrder)
            {
                wo.setNeededDate(routeDrivingDate);
                wo.setExpectedCompleteDate(routeDrivingDate);
                wo.setCompletionDate(routeDrivingDate);
                wo.setPickDate(routeDrivingDate);
                wo.setRouteControl(routeControl);

                if (salesOrderInfo.getDeliverNowTransactions().get(0).getStop() != null)
                    wo.setStop(salesOrderInfo.getDeliverNowTransactions().get(0).getStop());
            } else
            {
                wo.setNeededDate(ABSDateUtils.getABSMaxDate());
            }

            // The reference number is string1 of the group's first transaction.
            String referenceNumber = oneOffOrder ?
                    salesOrderInfo.getOneOffOrderTransactions().get(0).getStringValue1() :
                    salesOrderInfo.getDeliverNowTransactions().get(0).getStringValue1();

            wo.setReferenceNumber(referenceNumber);
            wo.setDeliverFrom(2L);
            wo.setCustomer(new Customer(customerID));
            wo.setOrigin(6);
            wo.setDirectInvoice(true);

            wo.setInvoiceBusinessUnit(mobileDevice.getBusinessUnit());
            wo.setDistributionPoint(new DistributionPoint(salesOrderInfo.getConsumptionPointID()));
            wo.setReasonCode(reasonCode);

            wo.setCreationUserID(ServerSessionMgr.getCurrentSysUserID());
            wo.setCreationTimestamp(Timestamp.valueOf(now));
            wo.setProcessingStockRoom(stockRoom);
            // The driver-sales flag is true only for deliver-now orders.
            wo.setDriverSales(!oneOffOrder);
            wo.setTruck(routeControl.getTruck());
            wo.setDriverEmployee(routeControl.getDriver());
            wo.setFixedStockRoom(true);

            wo.setOrderPriority(oneOffOrder ? salesOrderInfo.getOneOffOrderPriority() : orderPriority);
            wo.setCommunicationMethod(communicationMethod);
            wo.setShipmentType(shipmentType);
            wo.setDeliveryTerms(deliveryTerm);
            wo.setRespLaundryEmployee(employee);
            wo.setContactPerson(contactPerson);

            if (oneOffOrder)
                wo.setRemark(salesOrderInfo.getOneOffOrderTransactions().get(0).getStringValue2());

            // The lines start empty and get one entry per route transaction of the group, in
            // transaction order.
            wo.setAllWorkOrderLines(new ArrayList<>());

            List<RouteTransaction> routeOrderTransactions = oneOffOrder ?
                    salesOrderInfo.getOneOffOrderTransactions() :
                    salesOrderInfo.getDeliverNowTransactions();

            for (RouteTransaction t : routeOrderTransactions)
            {
                wo.getAllWorkOrderLines().add(createWorkOrderLine(oneOffOrder, wo.getReasonCode(), t));
            }

            // The created work order is kept on its group, and the stock, delivery note and
            // invoice steps read it from there.
            pdWorkOrder.create(wo);
            salesOrderInfo.setWorkOrder(wo);
        }
        
        writeMessage("End creating sales orders", 6);
    }

    /**
     * Maps one route transaction to a sales line: numberValue3 is the product, numberValue4 the
     * size, numberValue5 the finishing method, numberValue1 the quantity narrowed to int and
     * doubleValue1 the price. The grade is the run's quality grade. Only deliver-now lines get
     * completion and expected dates, set to the driving date.
     */
    private WorkOrderLine createWorkOrderLine(boolean oneOffOrder, ReasonCode woReasonCode, RouteTransaction t)
    {
        WorkOrderLine wol = new WorkOrderLine();

        wol.setProduct(new Product(t.getNumberValue3()));
        wol.setSizeDefinition(new SizeDefinition(t.getNumberValue4()));
        wol.setFinishingMethod(new FinishingMethod(t.getNumberValue5()));
        wol.setRequestedGrade(qualityGrade);
        wol.setReasonCode(woReasonCode);
        wol.setQuantityOrdered((int)t.getNumberValue1());

        if (!oneOffOrder)
        {
            wol.setCompletionDate(routeControl.getDrivingDate());
            wol.setExpectedDate(routeControl.getDrivingDate());
        }

        wol.setSalesPrice(t.getDoubleValue1());
        wol.setSalesItem(true);
        wol.setDbFlag('I');
        
        return wol;
    }

    /**
     * Loads all reference data for one run from the route control ID. Every field is reassigned
     * except stockRoom on the one-off path when no reason code is found; in that case the earlier
     * value remains.
     */
    private void initProcessingData(long routeControlID, boolean oneOffOrder) throws ServerArchipelException
    {
        routeControl = pdRouteControl.getRouteControlMinInfoForOneOffOrdering(routeControlID);

        orderPriority = pdOrderPriority.getDefaultPriority(OrderPriority.OrderType.WORKORDER, false);
        qualityGrade = new QualityGrade(pdQualityGrade.getQualityGradeIDWithHighestPriorityForCategory(true));
        // The reason code is looked up by the code held in the REASONCODEFORTRUCKSALE system
        // setting, and both callers treat a null result as missing data.
        reasonCode = pdReasonCode.getReasonCodeForCode(systemSettingsAndModulesMgr.getStringSettingValue("REASONCODEFORTRUCKSALE"));

        if (oneOffOrder)
        {
            if (reasonCode != null)
                stockRoom = pdStockroomsPerReasonCode.getDefaultStockRoomForReasonCode(reasonCode.getID());
        } else
        {
            // Deliver now uses the stock room of the truck on this route control.
            stockRoom = new StockRoom(pdTruck.getStockRoomFromTruck(routeControl.getID()));
        }

        statusNew = new Status(appServerCache.getStatusID("WO", "10", Locale.getDefault()));
        communicationMethod = pdCommunicationMethod.getCommunicationMethodForOneOffOrdering();
        shipmentType = pdShipmentType.getShipmentTypeForOneOffOrdering();
        deliveryTerm = pdDeliveryTerm.getDeliveryTermForOneOffOrdering();
        employee = pdEmployee.getMinEmployee();

        // Uses the default plant department of the current plant.
        plantDepartment = pdPlantDepartment.getDefaultPlantDepartment(getPlant().getID());
    }

    /**
     * Saves each known transaction type with its type-specific values, stores the generated ID on
     * the object so that later status updates can find it, and adds it to its own list. The three
     * lists are recreated on every call, so only the latest batch is kept. Types 361 and 362 are
     * removed from the passed list, type 360 stays in it, and any other type is skipped.
     */
    private void storeTransactions(List<TransactionDTO> oneOffTransactionList) throws ServerArchipelException
    {
        Iterator<TransactionDTO> iterator = oneOffTransactionList.iterator();

        orderTransactions = new ArrayList<>();
        signTransactions = new ArrayList<>();
        oneOffOrderTransactions = new ArrayList<>();

        while (iterator.hasNext())
        {
            TransactionDTO t = iterator.next();

            if (t.getType() == 361)
            {
                RouteTransaction routeTransaction = getDefaultRouteTransactionFromDTO(t);
                routeTransaction.setNumberValue1(t.getLong1());
                routeTransaction.setNumberValue2(t.getLong2());
                routeTransaction.setNumberValue3(t.getLong3());
                routeTransaction.setNumberValue4(t.getLong4());
                routeTransaction.setNumberValue5(t.getLong5());
                routeTransaction.setNumberValue12(t.getLong12());
                routeTransaction.setStringValue1(t.getString1());
                routeTransaction.setDoubleValue1(t.getDouble1());

                routeTransaction.setID(pdRouteTransaction.create(routeTransaction));
                orderTransactions.add(routeTransaction);
                iterator.remove();
            } else
            {
                if (t.getType() == 362)
                {
                    RouteTransaction routeTransaction = getDefaultRouteTransactionFromDTO(t);
                    routeTransaction.setStringValue3(t.getString3());
                    // The signature arrives as Base64 text and is stored as decoded bytes, which
                    // settleInvoices later attaches to the invoice.
                    routeTransaction.setSignatureImage(Base64.getDecoder().decode(t.getImageSignature()));
                    routeTransaction.setDoubleValue1(t.getDouble1());
                    
                    routeTransaction.setID(pdRouteTransaction.create(routeTransaction));
                    signTransactions.add(routeTransaction);
                    iterator.remove();
                } else
                {
                    if (t.getType() == 360)
                    {
                        RouteTransaction routeTransaction = getDefaultRouteTransactionFromDTO(t);
                        routeTransaction.setNumberValue1(t.getLong1());
                        routeTransaction.setNumberValue3(t.getLong3());
                        routeTransaction.setNumberValue4(t.getLong4());
                        routeTransaction.setNumberValue5(t.getLong5());
                        routeTransaction.setNumberValue6(t.getLong6());
                        routeTransaction.setNumberValue12(t.getLong12());
                        routeTransaction.setDoubleValue1(t.getDouble1());
                        routeTransaction.setStringValue1(t.getString1());
                        routeTransaction.setStringValue2(t.getString2());

                        routeTransaction.setID(pdRouteTransaction.create(routeTransaction));

                        oneOffOrderTransactions.add(routeTransaction);
                    }
                }
            }
        }
    }

    /**
     * Fills the fields shared by all module transaction types. Unlike the plain import path, these
     * transactions are always approved at once by the current system user, whatever the type's
     * manual-approval setting.
     */
    private RouteTransaction getDefaultRouteTransactionFromDTO(TransactionDTO transaction)
    {
        RouteTransaction routeTransaction = new RouteTransaction();
        routeTransaction.setRouteTransactionType(new RouteTransactionType(transaction.getType()));

        LocalDateTime nowTS = LocalDateTime.now();
        routeTransaction.setImportedTimestamp(nowTS);
        routeTransaction.setApprovalStatus(1); // (0-pending, 1-approved, 2-denied)
        routeTransaction.setApprovalTimestamp(nowTS);
        routeTransaction.setApprovedBySystemUserID(ServerSessionMgr.getCurrentSysUserID());

        routeTransaction.setRouteControl(new RouteControl(transaction.getRouteID()));
        if (transaction.getStopID() != null)
            routeTransaction.setStop(new Stop(transaction.getStopID()));

        if (transaction.getCustomerID() != null && transaction.getCustomerID() > 0)
            routeTransaction.setCustomerLink(new CustomerLink(transaction.getCustomerID()));

        routeTransaction.setProcessStatus(0); // 0 - idle, 1 - processing, 2 - processed, 3 - error in processing, 4 - ignored
        routeTransaction.setDeviceTransaction_ID(transaction.getTransactionDtoID());
        routeTransaction.setPdaCreationTimestamp(ABSMobileUtils.fromLongToLocalDateTimeForMobile(transaction.getCreationTimestamp(),
                MobileAppCode.RA, getRAVersion()));
        routeTransaction.setMobileDevice(mobileDevice);
        routeTransaction.setCreationSystemUserID(transaction.getCreationSystemUserID());
        routeTransaction.setSystemUserID(transaction.getCreationSystemUserID());

        return routeTransaction;
    }

    /**
     * Groups deliver-now order transactions by consumption point (numberValue12), keeping input
     * order. Each group gets the first signature transaction with a matching customer ID. For
     * example, orders A and B for point 5 and order C for point 7, all for customer 10, with one
     * signature S for customer 10, give two groups that both use S.
     */
    private List<SalesOrderInfo> getSalesOrderInfoDeliverNow()
    {
        List<SalesOrderInfo> salesOrderInfoList = new ArrayList<>();

        orderTransactions.forEach(item ->
        {
            SalesOrderInfo record = salesOrderInfoList.stream().filter(r -> r.getConsumptionPointID() == item.getNumberValue12()).findFirst().orElse(null);
            if (record == null)
            {
                record = new SalesOrderInfo();
                record.setConsumptionPointID(item.getNumberValue12());
                salesOrderInfoList.add(record);
            }
            record.getDeliverNowTransactions().add(item);

            // A group that is still without a signature tries again with the customer of each
            // later transaction in that group.
            if (record.getDeliveryNowSignTransaction() == null)
            {
                record.setDeliveryNowSignTransaction(signTransactions.stream().
                        filter(t -> t.getCustomerLink().getID() == item.getCustomerLink().getID()).findFirst().orElse(null));
            }
        });

        return salesOrderInfoList;
    }

    /**
     * Groups one-off transactions by consumption point (numberValue12). The group's priority comes
     * from numberValue6 of its first transaction; later transactions with a different value do not
     * change it.
     */
    private List<SalesOrderInfo> getSalesOrderInfoOneOffOrdering()
    {
        List<SalesOrderInfo> salesOrderInfoList = new ArrayList<>();

        oneOffOrderTransactions.forEach(item ->
        {
            SalesOrderInfo salesOrderInfo = salesOrderInfoList.stream().filter(r -> r.getConsumptionPointID() == item.getNumberValue12()).findFirst().orElse(null);
            if (salesOrderInfo == null)
            {
                salesOrderInfo = new SalesOrderInfo();
                salesOrderInfo.setConsumptionPointID(item.getNumberValue12());
                salesOrderInfo.setOneOffOrderPriority(new OrderPriority(item.getNumberValue6()));
                salesOrderInfoList.add(salesOrderInfo);
            }
            salesOrderInfo.getOneOffOrderTransactions().add(item);
        });

        return salesOrderInfoList;
    }
}
