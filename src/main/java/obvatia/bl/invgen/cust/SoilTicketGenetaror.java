/*
 * Creates soil tickets for every invoice of one route control that has none yet, then optionally
 * exports them. doGenerate calls generateSoilTickets, which takes a no-wait row lock on the route
 * control through lockSoilTicketGeneration, reloads it, and stops early when tickets were already
 * printed or no invoice qualifies. Each invoice gets one ticket, or, when the split setting is on,
 * one ticket for products without a soil receiving plant department plus one ticket per such
 * department. addLinesToSoilTicket fills a ticket in three passes, and only tickets that end up
 * with lines are stored, optionally with numbered bag tags. The invoice-line and product-list
 * lists are shared and consumed as lines are built, so the order of tickets and passes decides
 * which ticket counts each item.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.ExportSoilTicket;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilBagTag;
import obvatia.bl.billing.SoilTicket;
import obvatia.bl.billing.SoilTicketLine;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.UnrelatedLoan;
import obvatia.bl.invgen.AbstractInvoiceGenerator;
import obvatia.bl.invgen.InvoiceGeneratorDirectUS;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.plant.PlantService;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSoilBagTag;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDAutoSoilQuantity;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDTemporaryDeliveryStop;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDUnrelatedLoan;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dto.invgen.InvoiceParametersForDirectDTO;
import obvatia.exceptions.DeadlockException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ResourceBusyException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope means each lookup of this bean from the Spring context yields a new instance.
 */
@Service
@Scope("prototype")
public class SoilTicketGenetaror implements MethodObject {

    /**
     * Log messages are nested with this: one TAB at run level, two TABs per invoice or per ticket.
     */
    private static final String TAB = "\t";

    /**
     * Data-access objects for every entity read or written here; the route control, route and
     * plant departments are loaded through them, and soil tickets and bag tags are created through
     * them.
     */
    IPDRouteControl pdRouteControl;
    IPDInvoiceHeader pdInvoiceHeader;
    IPDInvoiceLine pdInvoiceLine;
    IPDProductListPerCustomer pdProductListPerCustomer;
    IPDUnrelatedLoan pdUnrelatedLoan;
    IPDPlantDepartment pdPlantDepartment;
    IPDProductGroup pdProductGroup;
    IPDStop pdStop;
    IPDRouteStop pdRouteStop;
    IPDSoilTicket pdSoilTicket;
    IPDSoilBagTag pdSoilBagTag;
    IPDRoute pdRoute;
    IPDAutoSoilQuantity pdAutoSoilQuantity;
    IPDProductFinishingMethod pdProductFinishingMethod;
    IPDDeliveryScheme pdDeliveryScheme;
    IPDTemporaryDeliveryStop pdTemporaryDeliveryStop;

    /**
     * The export runs whenever the export flag is set, whatever the generation result, because
     * that boolean is discarded and generation errors are caught and logged inside
     * generateSoilTickets.
     */
    public void doGenerate(InvoiceGeneratorDirectUS invoiceGeneratorDirectUS, RouteControl routeControl, boolean routeList, InvoiceParametersForDirectDTO invoiceParametersForGlobalUseDTO) throws ServerArchipelException {
        generateSoilTickets(invoiceGeneratorDirectUS, routeControl, routeList);
        if (invoiceParametersForGlobalUseDTO.isExportsoilticket()) {
            exportSoilTickets(invoiceGeneratorDirectUS.getProxyPL(), invoiceGeneratorDirectUS.getLogProcessing(), routeControl);
        }
    }

    /**
     * The progress listener and processing log come from the invoice generator, so export messages
     * go to the same run log as generation.
     */
    private void exportSoilTickets(ProxyCallbackProgressListener invoiceGeneratorDirectUS, ScheduledProcessLogFile logProcessing, RouteControl routeControl) throws ServerArchipelException {
        ExportSoilTicket exportST = Main.getBean(ExportSoilTicket.class);
        exportST.exportSoilTicketsFromRouteControl(invoiceGeneratorDirectUS, logProcessing, routeControl);
    }

    /**
     * Returns false when no update info comes back, when tickets were already printed, or when no
     * invoice lacks a soil ticket. Returns true as soon as such invoices were found, even if none
     * of them produced a ticket or an exception occurred later.
     */
    private boolean generateSoilTickets(InvoiceGeneratorDirectUS invoiceGeneratorDirectUS, RouteControl routeControl, boolean routeList) throws ServerArchipelException {
        Session session = ServerSessionMgr.getCurrentSession();
        boolean hasSoilTickets = false;
        try {
            // The row lock is taken through the proxy in the run's transaction and held until that
            // ends; the call throws when another process holds the route control, and that is
            // caught below and logged.
            POUpdateInfo poUpdateInfo = runThroughProxy(this)
                    .lockSoilTicketGeneration(routeControl);
            // A null result means there is nothing to lock, so no tickets are generated for this
            // route control.
            if (poUpdateInfo == null) {
                return false;
            }

            // Marks the business unit's soil ticket sequence as in use while tickets are created
            // (PDSoilTicket numbers them under the business unit's row lock); the finally block
            // always releases it, including on early returns.
            PlantService.lockBUSequence(session.getCurrentBusinessUnit(), "SEQ_SOILTICKET");
            // The session lock is also paired with the unlock in the finally block.
            session.lock();

            invoiceGeneratorDirectUS.writeMessageLOG(TAB + "Generate Soil Tickets ");
            // Both are loaded after the row lock is held; the route's driving day is read later
            // through routeControl.getRoute() to look up auto soil quantities.
            pdRouteControl.loadInfo(routeControl);
            pdRoute.loadInfo(routeControl.getRoute());

            // A route control already flagged as printed is skipped, so running generation a
            // second time does not create duplicate tickets.
            if (routeControl.isSoilTicketPrinted()) {
                invoiceGeneratorDirectUS.writeWarningLOG(TAB + TAB + "Soil tickets already printed.");
                return false;
            }

            // The raw list holds InvoiceHeader objects and is iterated as such below.
            ArrayList invoices = pdInvoiceHeader.getInvoicesWithoutSWTicket(routeControl.getID());
            if (invoices == null || invoices.isEmpty()) {
                invoiceGeneratorDirectUS.writeWarningLOG(TAB + TAB + "No invoice without soil ticket found.");
                return false;
            }

            hasSoilTickets = true;
            int noOfTickets;
            Iterator<InvoiceHeader> it = invoices.iterator();
            while (it.hasNext()) {
                InvoiceHeader invoiceHeader = it.next();
                noOfTickets = generateSoilTicketsOneInvoice(invoiceGeneratorDirectUS, routeControl, invoiceHeader);
                // Zero means no ticket for this invoice got any line; the invoice still counts,
                // and the route control is still flagged as printed below.
                if (noOfTickets == 0) {
                    invoiceGeneratorDirectUS.writeWarningLOG(TAB + TAB + "Invoice Header " + invoiceHeader.getInvoiceNumber() + " No soil lines found ");
                }
            }

            // The flags are set and stored only after every invoice was processed; an exception in
            // the loop skips storeInfo, so the route control stays unflagged.
            routeControl.setSoilTicketPrinted(true);
            if (routeList) {
                routeControl.setRouteListPrinted(true);
            }
            pdRouteControl.storeInfo(routeControl);

            return hasSoilTickets;
        } catch (Exception e) {
            ExceptionHandlerServer.addToLog("Error in soil ticket generation for route control with id = " + routeControl.getID());
            return hasSoilTickets;
        }

        finally {
            PlantService.unlockBUSequence(session.getCurrentBusinessUnit(), "SEQ_SOILTICKET");
            session.unlock();
        }
    }

    /**
     * Public and transactional so the lock is taken through the proxy in its own transactional
     * call; NOWAIT makes the lock fail at once instead of waiting for another process.
     */
    @AbsTransactional
    public POUpdateInfo lockSoilTicketGeneration(RouteControl routeControl) throws ServerArchipelException {
        // Becomes true only when lockAndGetUpdateInfo returns normally.
        boolean lockOk = false;
        POUpdateInfo poUpdateInfo = null;
        try {
            poUpdateInfo = pdRouteControl.lockAndGetUpdateInfo(routeControl, "NOWAIT");
            lockOk = true;
        } catch (ResourceBusyException ex) {
            ExceptionHandlerServer.addToLog("ResourceBusyException - soil ticket generation can not be locked - other process is started on route control id = " + routeControl.getID());
        } catch (DeadlockException ex) {
            ExceptionHandlerServer.addToLog("DeadlockException - soil ticket generation can not be locked - other process is started on route control id = " + routeControl.getID());
        } catch (ServerArchipelException ex) {
            throw ex;
        }
        if (!lockOk) {
            ExceptionHandlerServer.addToLog("Error when locking soil ticket generation for route control with id = " + routeControl.getID());
            throw new ServerArchipelException("Error when locking soil ticket generation for route control with id = " + routeControl.getID());
        }
        return poUpdateInfo;
    }

    private int generateSoilTicketsOneInvoice(InvoiceGeneratorDirectUS invoiceGeneratorDirectUS, RouteControl routeControl, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Three inputs per invoice: soil count invoice lines, the customer's soil product list
        // valid on the invoice date, and unrelated loans for that customer and date.
        List<InvoiceLineProduct> invoiceLines = pdInvoiceLine.getSoilCountInvLines(invoiceHeader.getID());
        List<ProductListPerCustomer> soilPLPC = pdProductListPerCustomer.getSoilPLPC(invoiceHeader.getCustomer(), invoiceHeader.getInvoiceDate());
        List<UnrelatedLoan> loanLines = pdUnrelatedLoan.getCollectionForSoilTicket(invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceDate(), false);
        if (soilPLPC != null) {
            // The minimal delivery schemes are loaded into one map per invoice, and each
            // product-list entry's scheme is replaced by the map entry with the same ID (null when
            // absent); the first line pass reads its frequency and offset week.
            Map<Long, DeliveryScheme> delSchemes = pdDeliveryScheme.getDeliverySchemesMinInfo();
            soilPLPC.forEach(plpc -> plpc.setDeeDeliveryScheme(plpc.getDeeDeliveryScheme() != null ? delSchemes.get(plpc.getDeeDeliveryScheme().getID()) : null));
        }

        // With splitting on, items whose product group has a soil receiving plant department are
        // moved out of soilPLPC and loanLines into lists per product group; what remains goes on a
        // ticket without a department.
        if (invoiceGeneratorDirectUS.getInvoiceSettingAndModulesReader().isSplitSoilTickets()) {
            HashMap<ProductGroup, List<ProductListPerCustomer>> plpcPerPG = new HashMap<>();
            HashMap<ProductGroup, List<UnrelatedLoan>> ulPerPG = new HashMap<>();
            HashMap<PlantDepartment, List<ProductGroup>> productGroupsPerSoilDepartment = new HashMap<>();
            boolean hasSoilDep;

            if (soilPLPC != null) {
                Iterator<ProductListPerCustomer> it = soilPLPC.iterator();
                while (it.hasNext()) {
                    ProductListPerCustomer plpc = it.next();
                    ProductGroup pg = plpc.getProduct().getProductGroup();

                    // checkProductGroup registers the group, with an empty list in plpcPerPG and
                    // under its department, the first time a group with a department is seen.
                    hasSoilDep = checkProductGroup(invoiceGeneratorDirectUS, pg, plpcPerPG, productGroupsPerSoilDepartment);

                    if (hasSoilDep) {
                        List<ProductListPerCustomer> plpcsPerProductGroup = plpcPerPG.get(pg);
                        if (plpcsPerProductGroup != null) {
                            plpcsPerProductGroup.add(plpc);
                            invoiceGeneratorDirectUS.writeDebugMessage(5, "Add PLPC Product: " + plpc.getProduct().getCode() + " to " + pg.getCode());
                            // Removing the entry here keeps it off the ticket without a
                            // department, which is built from what remains in soilPLPC.
                            it.remove();
                        }
                    }
                }
            }

            // Loans use their own per-group map but share productGroupsPerSoilDepartment, so a
            // department collects groups found through product-list entries and through loans.
            if (loanLines != null) {
                Iterator<UnrelatedLoan> it = loanLines.iterator();
                while (it.hasNext()) {
                    UnrelatedLoan unrelatedLoan = it.next();
                    ProductGroup pg = unrelatedLoan.getProduct().getProductGroup();

                    hasSoilDep = checkProductGroup(invoiceGeneratorDirectUS, pg, ulPerPG, productGroupsPerSoilDepartment);

                    if (hasSoilDep) {
                        List<UnrelatedLoan> unrelatedLoansPerProductGroup = ulPerPG.get(pg);
                        if (unrelatedLoansPerProductGroup != null) {
                            unrelatedLoansPerProductGroup.add(unrelatedLoan);
                            invoiceGeneratorDirectUS.writeDebugMessage(5, "Add UL Product: " + unrelatedLoan.getProduct().getCode() + " to " + pg.getCode());
                            it.remove();
                        }
                    }
                }
            }

            int noOfTickets = 0;
            List<ProductListPerCustomer> mySoilPLPC;
            List<UnrelatedLoan> myLoanLines;
            invoiceGeneratorDirectUS.writeDebugMessage(5, "Create soil ticket for no Soil Department");

            // The ticket without a department is built first. Invoice lines it matches are removed
            // from invoiceLines, which is shared by every later call for this invoice, so each
            // invoice line is counted on at most one ticket.
            noOfTickets += generateOneSoilTicket(invoiceGeneratorDirectUS, routeControl, invoiceHeader, invoiceLines, soilPLPC, loanLines);

            // HashMap key order is unspecified, so the order in which department tickets are
            // created, and the numbers they receive, is not fixed.
            Iterator<PlantDepartment> itSoilDep = productGroupsPerSoilDepartment.keySet().iterator();
            while (itSoilDep.hasNext()) {
                PlantDepartment soilDep = itSoilDep.next();
                // Loaded so the department's code is available for the debug message.
                pdPlantDepartment.loadInfo(soilDep);
                invoiceGeneratorDirectUS.writeDebugMessage(3, "Create soil ticket for Soil Department: " + soilDep.getCode());

                // Fresh lists per department, merging the entries and loans of all product groups
                // that send soil to it.
                mySoilPLPC = new ArrayList<>();
                myLoanLines = new ArrayList<>();
                List<ProductGroup> productGroups = productGroupsPerSoilDepartment.get(soilDep);
                for (ProductGroup productGroup : productGroups) {
                    invoiceGeneratorDirectUS.writeDebugMessage(4, "Product Group: " + productGroup.getCode());
                    List<ProductListPerCustomer> plpcPerProductGroup = plpcPerPG.get(productGroup);
                    if (plpcPerProductGroup != null) {
                        mySoilPLPC.addAll(plpcPerProductGroup);
                    }
                    if (ulPerPG.get(productGroup) != null) {
                        myLoanLines.addAll(ulPerPG.get(productGroup));
                    }
                }

                // Each call adds 1 only when the ticket got lines, so the total can be lower than
                // the number of departments.
                noOfTickets += generateOneSoilTicket(invoiceGeneratorDirectUS, routeControl, invoiceHeader, invoiceLines, mySoilPLPC, myLoanLines);
            }

            return noOfTickets;
        } else {
            // Without splitting, every soil product-list entry and loan goes onto a single ticket.
            return generateOneSoilTicket(invoiceGeneratorDirectUS, routeControl, invoiceHeader, invoiceLines, soilPLPC, loanLines);
        }
    }

    /**
     * Raw HashMap parameters let the same method fill either the product-list map or the loan map.
     * Example: a group A with department D seen first through a product-list entry leaves
     * plpcPerPG {A: []} and D -> [A]; when a loan of group A follows, ulPerPG gets {A: []}, and
     * the contains check keeps D's list at [A].
     */
    private boolean checkProductGroup(AbstractInvoiceGenerator<?> invoiceGeneratorDirectUS, ProductGroup pg, HashMap pgKey, HashMap<PlantDepartment, List<ProductGroup>> soilDepKey) throws ServerArchipelException {
        if (pgKey.containsKey(pg)) {
            return true;
        }

        // Groups without a soil receiving department are not put into pgKey, so every later item
        // of such a group is checked again and also returns false.
        if (pg.getSoilReceivingPlantDepartment() != null) {
            pgKey.put(pg, new ArrayList<Object>());
            if (!soilDepKey.containsKey(pg.getSoilReceivingPlantDepartment())) {
                soilDepKey.put(pg.getSoilReceivingPlantDepartment(), new ArrayList<ProductGroup>());
            }
            List<ProductGroup> productGroupsPerSoilDepartments = soilDepKey.get(pg.getSoilReceivingPlantDepartment());
            if (productGroupsPerSoilDepartments != null && !productGroupsPerSoilDepartments.contains(pg)) {
                invoiceGeneratorDirectUS.writeDebugMessage(4, "Add Product Group: " + pg.getCode() + " to " + pg.getSoilReceivingPlantDepartment().getID());
                productGroupsPerSoilDepartments.add(pg);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns 1 when a ticket with at least one line was stored, else 0; nothing is stored for an
     * empty ticket.
     */
    private int generateOneSoilTicket(AbstractInvoiceGenerator<?> invoiceGeneratorDirectUS, RouteControl routeControl, InvoiceHeader invoiceHeader, List<InvoiceLineProduct> invoiceLines, List<ProductListPerCustomer> soilPLPC, List<UnrelatedLoan> loanLines) throws ServerArchipelException {

        SoilTicket soilTicket = new SoilTicket();
        soilTicket.setCustomer(invoiceHeader.getCustomer());
        soilTicket.setStop(invoiceHeader.getStop());
        soilTicket.setRouteControl(routeControl);
        // Invoices without a route stop get route stop number 0 on the ticket.
        if (invoiceHeader.getRouteStop() != null) {
            soilTicket.setRouteStopNumber(invoiceHeader.getRouteStop().getStopNumber());
        } else {
            soilTicket.setRouteStopNumber(0);
        }
        soilTicket.setInvoiceNumber(invoiceHeader.getInvoiceNumber());
        soilTicket.setInvoiceDate(invoiceHeader.getInvoiceDate());
        soilTicket.setProcessBusinessUnit(invoiceHeader.getInvoiceBusinessUnit());
        // Count, import and export dates start at the ABSDateUtils max date; the count date is
        // replaced with today when any line has auto soil.
        soilTicket.setCountDate(ABSDateUtils.getABSMaxDate());
        soilTicket.setImportDate(ABSDateUtils.getABSMaxDate());
        soilTicket.setExportDate(ABSDateUtils.getABSMaxDate());
        soilTicket.setEmployee(null);

        addLinesToSoilTicket(invoiceGeneratorDirectUS, soilTicket, invoiceLines, soilPLPC, loanLines, invoiceHeader.getCustomer().getID());

        if (soilTicket.getAllSoilTicketsLines() != null && !soilTicket.getAllSoilTicketsLines().isEmpty()) {
            pdSoilTicket.create(soilTicket);
            // The ticket number logged here is read after create, which is where PDSoilTicket
            // numbers the ticket.
            invoiceGeneratorDirectUS.writeMessageLOG(TAB + TAB + "Invoice Header " + invoiceHeader.getInvoiceNumber() + " Create soil ticket " + soilTicket.getSoilTicketNumber());

            // Bag tags are made only when the copy setting is 1, one per soil ticket copy printed
            // for the invoice's stop; a count of 0 creates none.
            if (invoiceGeneratorDirectUS.getInvoiceSettingAndModulesReader().getSoilTicketCopySystemSetting() == 1) {
                int noOfCopies = pdRouteStop.getNumberOfPrintedSoilTicketsForStop(invoiceHeader.getStop().getID());
                for (int i = 1; i <= noOfCopies; i++) {
                    SoilBagTag soilBagTag = new SoilBagTag();
                    soilBagTag.setSoilTicket(soilTicket);
                    // The tag number is the ticket number followed by the copy index padded to two
                    // digits: ticket 4521 gives 452103 for copy 3 and 452112 for copy 12.
                    String soilBagTagNumber = "" + soilTicket.getSoilTicketNumber() + (i < 10 ? "0" + i : i);
                    soilBagTag.setSoilBagTagNumber(Long.parseLong(soilBagTagNumber));
                    soilBagTag.setStatus(0);
                    pdSoilBagTag.create(soilBagTag);
                }
            }

            return 1;
        }

        return 0;
    }

    /**
     * Fills a new line list on the ticket in three passes: ordinary sizes, the special size, then
     * unrelated loans. Matched invoice lines and the product-list entries given lines are removed
     * from the caller's lists; null lists are replaced with local empty ones, and loanLines is not
     * changed.
     */
    private void addLinesToSoilTicket(AbstractInvoiceGenerator<?> invoiceGeneratorDirectUS, SoilTicket soilTicket, List<InvoiceLineProduct> invoiceLines, List<ProductListPerCustomer> soilPLPC, List<UnrelatedLoan> loanLines, long custID) throws ServerArchipelException {
        if (invoiceLines == null) {
            invoiceLines = new ArrayList<>();
        }
        if (soilPLPC == null) {
            soilPLPC = new ArrayList<>();
        }
        soilTicket.setAllSoilTicketsLines(new ArrayList<SoilTicketLine>());

        Iterator<ProductListPerCustomer> itSoilPLPC = soilPLPC.iterator();
        SoilTicketLine soilTicketLine;
        // With this module on, every product-list entry qualifies for a line in both passes.
        boolean hasAUJCustom = invoiceGeneratorDirectUS.getInvoiceSettingAndModulesReader().isModuleAUJCustom();
        /*First go through plpcs without *
        if hasAUJCustom is yes then all plpcs
         */
        while (itSoilPLPC.hasNext()) {
            ProductListPerCustomer plpc = itSoilPLPC.next();
            // An entry qualifies when the module is on, its merchandise type is not 2, or it is
            // not codeUniquely; this pass also leaves out the special size. Entries that do not
            // qualify stay in the list and never get a line.
            if ((hasAUJCustom || plpc.getProduct().getTypeOfMerchandise() != 2 || !plpc.isCodeUniquely())
                    && plpc.getSizeDefinition().getID() != pdProductListPerCustomer.getSpecialSizeID()) {
                invoiceGeneratorDirectUS.writeDebugMessage(4, "Product plpc: " + plpc.getProduct().getCode());
                soilTicketLine = new SoilTicketLine(-1L);
                soilTicketLine.setProduct(plpc.getProduct());
                soilTicketLine.setSizeDefinition(plpc.getSizeDefinition());
                soilTicketLine.setFinishingMethod(plpc.getFinishingMethod());
                soilTicketLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
                soilTicketLine.setUnrelatedLoan(false);
                // For auto soil entries the quantity is nonzero only when the stop is not a
                // temporary delivery stop, a scheme is set, and the driving date's year and week
                // fall on a delivery week for the scheme's frequency and offset; otherwise it is
                // 0.
                if (plpc.getAutoSoil() != 0) {
                    int autoSoilQty = 0;
                    DeliveryScheme delScheme = plpc.getDeeDeliveryScheme();
                    if (!isTempDeliveryStop(soilTicket, custID, plpc) &&
                            delScheme != null &&
                            DeliverySchemeProcedures.isWeekDeliveryWeek(ABSDateUtils.getYearNumberOfWeek(soilTicket.getRouteControl().getDrivingDate()),
                                    ABSDateUtils.getWeekNumber(soilTicket.getRouteControl().getDrivingDate()),
                                    delScheme.getFrequency(), delScheme.getOffsetWeek())) {
                        autoSoilQty = pdAutoSoilQuantity.getQtyForPlpcAndDay(plpc.getID(), soilTicket.getRouteControl().getRoute().getDrivingDay().getID());
                    }
                    soilTicketLine.setAutoSoilQuantity(autoSoilQty);
                    soilTicketLine.setCountKeyPad(autoSoilQty);
                    // Any auto soil line moves the ticket's count date to today, replacing the max
                    // date.
                    soilTicket.setCountDate(Date.valueOf(LocalDate.now()));
                } else {
                    // Entries without auto soil get -999 rather than 0, so they differ from auto
                    // soil lines with a computed quantity of 0.
                    soilTicketLine.setAutoSoilQuantity(-999);
                }
                //Look in invoice lines for match to add it cumulatively
                boolean firstFound = true;
                Iterator<InvoiceLineProduct> itInvLines = invoiceLines.iterator();
                // Every invoice line with the same product, size and finishing method adds its
                // inventory quantity, cast to int, and is removed; the line number comes from the
                // first match. Example: matches with 12 and 8 give inventory 20 and the first
                // line's number.
                if (!invoiceLines.isEmpty()) {
                    while (itInvLines.hasNext()) {
                        InvoiceLineProduct prodInvoiceLine = itInvLines.next();
                        if (prodInvoiceLine.getProduct().getID() == soilTicketLine.getProduct().getID() &&
                                prodInvoiceLine.getSizeDefinition().getID() == soilTicketLine.getSizeDefinition().getID() &&
                                prodInvoiceLine.getFinishingMethod().getID() == soilTicketLine.getFinishingMethod().getID()) {
                            if (firstFound) {
                                soilTicketLine.setInvoiceLineNumber(prodInvoiceLine.getLineNumber());
                                firstFound = false;
                            }
                            soilTicketLine.setInventory(soilTicketLine.getInventory() + (int) prodInvoiceLine.getInventoryQty());
                            itInvLines.remove();
                        }
                    }
                } else {
                    // Only when the invoice has no soil count lines at all is inventory set here:
                    // 0 for merchandise type 2, else the customer's circulating inventory as of
                    // now. When lines exist but none match, inventory keeps the new line's
                    // starting value.
                    if (plpc.getProduct().getTypeOfMerchandise() == 2) {
                        soilTicketLine.setInventory(0);
                    } else {
                        soilTicketLine.setInventory(pdProductListPerCustomer.getCirculatingInventory(custID, -1L, new Date(System.currentTimeMillis()),
                                plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), false));
                    }
                }
                //Add to ticket
                soilTicketLine.setDbFlag('I');
                soilTicket.getAllSoilTicketsLines().add(soilTicketLine);
                // Removing the entry leaves only special-size and non-qualifying entries for the
                // second pass.
                itSoilPLPC.remove();
            }

        }

        //Second go through plpcs with *
        soilTicketLine = null;
        // Second pass: each qualifying special-size entry is split into one line per size found on
        // its matching invoice lines, matched by product and finishing method only.
        itSoilPLPC = soilPLPC.iterator();
        while (itSoilPLPC.hasNext()) {
            ProductListPerCustomer plpc = itSoilPLPC.next();
            if (hasAUJCustom || plpc.getProduct().getTypeOfMerchandise() != 2 || !plpc.isCodeUniquely()) {
                if (plpc.getSizeDefinition().getID() == pdProductListPerCustomer.getSpecialSizeID()) {
                    invoiceGeneratorDirectUS.writeDebugMessage(4, "Product plpc *: " + plpc.getProduct().getCode());
                    //Look in invoice lines for match to add it cumulatively
                    boolean firstFound = true;
                    Iterator<InvoiceLineProduct> itInvLines = invoiceLines.iterator();
                    if (!invoiceLines.isEmpty()) {
                        while (itInvLines.hasNext()) {
                            InvoiceLineProduct prodInvoiceLine = itInvLines.next();
                            if (prodInvoiceLine.getProduct().getID() == plpc.getProduct().getID() &&
                                    prodInvoiceLine.getFinishingMethod().getID() == plpc.getFinishingMethod().getID()) {
                                // A new line starts when there is none yet or the invoice line has
                                // a different nonzero size; size ID 0 joins the current line.
                                // Example: sizes S1, S1, 0, S2 give a line for S1 summing the
                                // first three and a new line for S2.
                                if (soilTicketLine == null ||
                                        (prodInvoiceLine.getSizeDefinition().getID() != soilTicketLine.getSizeDefinition().getID() &&
                                                prodInvoiceLine.getSizeDefinition().getID() != 0L)) {
                                    if (soilTicketLine != null) {
                                        soilTicketLine.setDbFlag('I');
                                        soilTicket.getAllSoilTicketsLines().add(soilTicketLine);
                                    }
                                    soilTicketLine = new SoilTicketLine(-1L);
                                    soilTicketLine.setProduct(plpc.getProduct());
                                    soilTicketLine.setSizeDefinition(prodInvoiceLine.getSizeDefinition());
                                    soilTicketLine.setFinishingMethod(plpc.getFinishingMethod());
                                    soilTicketLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
                                    soilTicketLine.setUnrelatedLoan(false);

                                    // Unlike the first pass, the auto soil helper does not check
                                    // the delivery scheme week.
                                    setAutoSoilFieldsOnSoilTicket(soilTicket, custID, soilTicketLine, plpc);
                                    firstFound = true;
                                }
                                if (firstFound) {
                                    soilTicketLine.setInvoiceLineNumber(prodInvoiceLine.getLineNumber());
                                    firstFound = false;
                                }
                                soilTicketLine.setInventory(soilTicketLine.getInventory() + (int) prodInvoiceLine.getInventoryQty());
                                itInvLines.remove();
                            }
                        }
                    } else {
                        // With no invoice lines at all, one line is made at the entry's own
                        // special size, with inventory chosen as in the first pass.
                        if (soilTicketLine == null) {
                            soilTicketLine = new SoilTicketLine(-1L);
                            soilTicketLine.setProduct(plpc.getProduct());
                            soilTicketLine.setSizeDefinition(plpc.getSizeDefinition());
                            soilTicketLine.setFinishingMethod(plpc.getFinishingMethod());
                            soilTicketLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
                            soilTicketLine.setUnrelatedLoan(false);

                            setAutoSoilFieldsOnSoilTicket(soilTicket, custID, soilTicketLine, plpc);
                        }
                        if (plpc.getProduct().getTypeOfMerchandise() == 2) {
                            soilTicketLine.setInventory(0);
                        } else {
                            soilTicketLine.setInventory(pdProductListPerCustomer.getCirculatingInventory(custID, -1L, new Date(System.currentTimeMillis()),
                                    plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), false));
                        }
                    }
                    // Adds the last open line and resets it so the next entry starts fresh; when
                    // invoice lines exist but none matched, no line is added for the entry.
                    if (soilTicketLine != null) {
                        soilTicketLine.setDbFlag('I');
                        soilTicket.getAllSoilTicketsLines().add(soilTicketLine);
                        soilTicketLine = null;
                    }
                }
                // Every qualifying entry is removed here, so only non-qualifying entries are left
                // in the caller's list.
                itSoilPLPC.remove();
            }
        }

        // Third pass: each unrelated loan gets its own line, never merged with invoice lines, with
        // inventory equal to the delivered quantity and delayed even exchange 0.
        if (loanLines != null && !loanLines.isEmpty()) {
            for (UnrelatedLoan ul : loanLines) {
                // Loan lines take the product's first finishing method; a product without any is
                // logged as a warning and gets no line.
                FinishingMethod firstFM = pdProductFinishingMethod.getFirstFinMethod(ul.getProduct().getID());
                if (firstFM == null) {
                    invoiceGeneratorDirectUS.writeWarningLOG(TAB + TAB + "Product without finishing methods");
                } else {
                    invoiceGeneratorDirectUS.writeDebugMessage(4, "Product ul: " + ul.getProduct().getCode());
                    soilTicketLine = new SoilTicketLine(-1L);
                    soilTicketLine.setProduct(ul.getProduct());
                    soilTicketLine.setSizeDefinition(ul.getSizeDefinition());
                    soilTicketLine.setFinishingMethod(firstFM);
                    soilTicketLine.setDelayedEvenExchange(0);
                    soilTicketLine.setInventory(ul.getDeliveredQty());
                    soilTicketLine.setUnrelatedLoan(true);
                    soilTicketLine.setDbFlag('I');
                    soilTicket.getAllSoilTicketsLines().add(soilTicketLine);
                }
            }
        }
    }

    /**
     * Sets auto soil fields for special-size lines: the quantity for the route's driving day, or 0
     * at a temporary delivery stop, with the count date moved to today; entries without auto soil
     * get -999.
     */
    private void setAutoSoilFieldsOnSoilTicket(SoilTicket soilTicket, long custID, SoilTicketLine soilTicketLine, ProductListPerCustomer plpc) throws ServerArchipelException {
        if (plpc.getAutoSoil() != 0) {
            int autoSoilQty = isTempDeliveryStop(soilTicket, custID, plpc) ? 0 :
                    pdAutoSoilQuantity.getQtyForPlpcAndDay(plpc.getID(), soilTicket.getRouteControl().getRoute().getDrivingDay().getID());
            soilTicketLine.setAutoSoilQuantity(autoSoilQty);
            soilTicketLine.setCountKeyPad(autoSoilQty);
            soilTicket.setCountDate(Date.valueOf(LocalDate.now()));
        } else {
            soilTicketLine.setAutoSoilQuantity(-999);
        }
    }

    /**
     * True when the customer has a temporary delivery stop for this product, size and finishing
     * method on the route control's driving date.
     */
    private boolean isTempDeliveryStop(SoilTicket soilTicket, long custID, ProductListPerCustomer plpc) throws ServerArchipelException {
        return pdTemporaryDeliveryStop.hasTempDeliveryStop(custID, plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), soilTicket.getRouteControl().getDrivingDate());
    }
}
