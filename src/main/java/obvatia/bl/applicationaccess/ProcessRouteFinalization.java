/*
 * Finalizes a plant's delivery routes as a scheduled process. execute asks for the next route
 * control to finalize, again and again. For each one it checks that the route control maps to
 * exactly one business unit and puts that unit on the server session. If unassigned packing notes
 * exist, it then cancels the affected customers' generated invoices, finalizes and assigns the
 * notes, resets the invoiced flag, regenerates invoices and sets the tax or ready-for-transfer
 * status. The annotated public steps are called through runThroughProxy(this) and are each
 * declared to run in a new transaction that commits, while route controls that fail are collected
 * in a list passed back to the lookup.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.BillingService;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteGenerator;
import obvatia.bl.invgen.InvoiceGeneratorDirectUS;
import obvatia.bl.invgen.InvoiceLogger;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.billing.PDRouteControl;
import obvatia.dal.billing.PDRouteControlExtraInfo;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.plant.PDBusinessUnit;
import obvatia.dto.invgen.InvoiceParametersForDirectDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Process for Delivery: InvoiceGenerationRouteFinalization
 * Goods has been picked whereas not invoiced are closed, invoices are generated, “Update tax status” done, and routes are set to “Ready for transfer”
 */
@Service
public class ProcessRouteFinalization implements IScheduledProcessProcessor, MethodObject {

    /**
     * Upper bound on the business units found for a route control and plant; validateBusinessUnit
     * accepts only a count from 1 to this value, so with 1 exactly one unit is required.
     */
    public static final int MAX_NUMBER_OF_PROCESSING_BUS_FOR_CUSTOMER = 1;

    /**
     * Collaborators used by the steps below: data access for route controls, invoices, packing
     * notes, business units and route-control extra info, plus billing, delivery and
     * system-settings services.
     */
    private PDRouteControl pdRouteControl;
    private PDInvoiceHeader pdInvoiceHeader;
    private PDPackingNote pdPackingNote;
    private PDBusinessUnit pdBusinessUnit;
    private PDRouteControlExtraInfo pdRouteControlExtraInfo;
    private BillingService billingService;
    private DeliveryService deliveryService;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * No settings are checked: the process is always reported as valid.
     */
    @Override
    public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile logFile) throws ServerArchipelException {
        return true;
    }

    @Override
    public void execute(PlantProcess plantProcess, ScheduledProcessLogFile logFile) throws ServerArchipelException {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessRouteFinalization_Res");
        addMessageLine(res.getString("startProcessRouteFinalization"), logFile);

        // One parameter object is built for the whole run with sort type 1, invoices and soil
        // tickets on and the route list off. Its route controls start as null and are replaced for
        // each route in generateInvoices.
        InvoiceParametersForDirectDTO invoiceParametersForDirectDTO = buildInvoiceParametersForDirectDTO(new CallbackObject("" + this.hashCode()), null,
                1, true, true, false);
        InvoiceGeneratorDirectUS invoiceGeneratorDirectUS = Main.getBean(InvoiceGeneratorDirectUS.class);
        // The generator's invoice log is set up once here, so invoiceLog collects the
        // cancellation, assignment and error messages of every route control handled in this run.
        invoiceGeneratorDirectUS.setLogFileForInvoice(invoiceParametersForDirectDTO);
        InvoiceLogger invoiceLog = invoiceGeneratorDirectUS.getLogFileForInvoice();

        List<Long> routeControlsWithErrors = new ArrayList<>();
        // The list of failed IDs is passed to each lookup so a route control that failed is not
        // handed back again. The loop ends only when the lookup returns null, which includes the
        // case where the lookup itself fails.
        RouteControl routeControl = getRouteControl(logFile, plantProcess.getPlant().getID(), routeControlsWithErrors);

        while (routeControl != null) {
            try {
                long rcIdWithError = treatRouteControl(routeControl, plantProcess, logFile, res, invoiceParametersForDirectDTO, invoiceGeneratorDirectUS, invoiceLog);
                // treatRouteControl returns the route control's ID when business-unit validation
                // fails and -1 on success, so only positive values are recorded as errors.
                if (rcIdWithError > 0) {
                    routeControlsWithErrors.add(rcIdWithError);
                }
            } catch (Exception ex) {
                // catching any error in the process of managing one route control
                handleException(logFile, res, invoiceLog, routeControl, ex, routeControlsWithErrors);
            }
            routeControl = getRouteControl(logFile, plantProcess.getPlant().getID(), routeControlsWithErrors);
        }

        addMessageLine(res.getString("endProcessRouteFinalization"), logFile);
    }

    private long treatRouteControl(RouteControl routeControl, PlantProcess plantProcess, ScheduledProcessLogFile logFile, ABSResourceBundle res,
                                   InvoiceParametersForDirectDTO invoiceParametersForDirectDTO, InvoiceGeneratorDirectUS invoiceGeneratorDirectUS,
                                   InvoiceLogger invoiceLog) throws ServerArchipelException {

        // Validation also puts the business unit on the session, which the later steps run under.
        // A failure returns the ID so execute excludes this route control from later lookups.
        if (!validateBusinessUnit(routeControl, plantProcess, invoiceLog, res)) {
            // stop to process route control - as we don't know on which BusUnit it refers
            return routeControl.getID();
        }

        List<PackingNote> packingNotes = pdPackingNote.getNotAssignedDelNotes(routeControl, -1, true);

        // With no unassigned packing notes there is nothing to cancel, assign or invoice, and the
        // route goes straight to ready-for-transfer.
        if (!ABSCollectionsUtils.isEmpty(packingNotes)) {
            addMessageStartRoute(logFile, res, routeControl, packingNotes);

            // Invoices of customers with at least one not-assigned not-linked packing-note will be cancelled
            runThroughProxy(this).cancelInvoicesForCustomersWithHotDeliveries(logFile, res, invoiceLog, routeControl, packingNotes);

            // finalise packing notes
            finalizeNotAssignedPackingNotes(packingNotes, invoiceLog, logFile);

            // Assign the not-assigned not-linked packingnotes to the route control
            runThroughProxy(this).doAssignPackingNotesToRouteControl(routeControl, packingNotes, invoiceLog, logFile);

            // Reset the route control's Invoiced flag
            runThroughProxy(this).resetRouteControlInvoicesGenerated(routeControl);

            //Generate invoices and others files for route control
            generateInvoices(logFile, res, invoiceParametersForDirectDTO, invoiceGeneratorDirectUS, routeControl);

            // The untaxed-invoice check runs after generation. New untaxed invoices lead only to
            // the tax and finalization status update. Otherwise the route is marked ready for
            // transfer and given finalization status 2.
            if (pdInvoiceHeader.hasNewUntaxedInvoices(routeControl.getID())) {
                // update the route control's "tax updated" flag
                runThroughProxy(this).updateTaxAndFinalizationStatus(res, routeControl, logFile);
            } else {
                // update the route control to "ready for transfer in the PDA” state.
                runThroughProxy(this).markReadyForTransferAndUpdateFinalizationStatus(routeControl, logFile);
            }

        } else {
            // update the route control to "ready for transfer in the PDA” state.
            runThroughProxy(this).markReadyForTransferAndUpdateFinalizationStatus(routeControl, logFile);
        }

        return -1;
    }

    private boolean validateBusinessUnit(RouteControl routeControl, PlantProcess plantProcess, InvoiceLogger invoiceLog, ABSResourceBundle res) throws ServerArchipelException {
        // For example, IDs [5] pass and unit 5 is put on the session, while [5, 7] or an empty
        // list fail. The same message about multiple processing units is logged in both failing
        // cases.
        List<Long> businessUnitIDs = pdBusinessUnit.getBusinessUnitIdsForRouteControlAndPlant(routeControl.getID(), plantProcess.getPlant().getID(), true);

        if (businessUnitIDs.isEmpty() || businessUnitIDs.size() > MAX_NUMBER_OF_PROCESSING_BUS_FOR_CUSTOMER) {
            // operation forbidden when customer is processed in more than one business units in a same route control.
            String msg = MessageFormat.format(res.getString("msqMultipleProcessingBUsPerCustomer"), routeControl.getRoute().getRouteNumber(), getFormattedDrivingDate(routeControl));
            invoiceLog.setErrorMessage(msg);
            return false;
        }

        // Only reached when the list has exactly one entry, so the first element used there is the
        // only one.
        setBusinessUnitOnSession(businessUnitIDs, plantProcess.getPlant());
        return true;
    }

    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void resetRouteControlInvoicesGenerated(RouteControl routeControl) throws ServerArchipelException {
        // The INVOICESGENERATED column of this route control is set back to not started.
        // The update runs in its own committed transaction before invoice generation.
        pdRouteControl.updateColumn("ROUTECONTROL", "INVOICESGENERATED", routeControl.getID(), RouteControl.INVOICEGENERATED_NOT_STARTED, Types.NUMERIC);
    }

    /**
     * Adds the ID before logging, so even if writing the log fails the route control is still
     * skipped by the next lookup in execute.
     */
    private void handleException(ScheduledProcessLogFile logFile, ABSResourceBundle res, InvoiceLogger invoiceLog, RouteControl routeControl, Exception ex, List<Long> routeControlsWithErrors) throws ServerArchipelException {
        // adding the route control to the list of route controls that have been reported as unprocessable
        routeControlsWithErrors.add(routeControl.getID());
        // generating a log message to show that we have come accross an issue
        String errorMessage = MessageFormat.format(res.getString("msgErrorProcessingRoute"),
                routeControl.getRoute().getRouteNumber(),
                getFormattedDrivingDate(routeControl),
                ex.getMessage());
        // logging generated error message
        invoiceLog.setErrorMessage(errorMessage);
        addErrorLine(errorMessage, logFile);
        // The message goes to three places: the invoice log, the process log file at error
        // priority, and the server exception log together with the exception.
        ExceptionHandlerServer.writeExceptionToLog(ex, errorMessage);
    }

    private static void generateInvoices(ScheduledProcessLogFile logFile, ABSResourceBundle res, InvoiceParametersForDirectDTO invoiceParametersForDirectDTO,
                                        InvoiceGeneratorDirectUS invoiceGeneratorDirectUS, RouteControl routeControl) throws ServerArchipelException {
        addMessageLine(res.getString("msgStartInvoiceGeneration"), logFile);
        // The single route control is set both on the shared parameter object and passed to
        // doGenerate, so the parameters describe only the route being handled.
        List<RouteControl> routeControls = Arrays.asList(routeControl);
        invoiceParametersForDirectDTO.setRouteControls(routeControls);
        invoiceGeneratorDirectUS.doGenerate(routeControls, invoiceParametersForDirectDTO);
        addMessageLine(res.getString("msgEndInvoiceGeneration"), logFile);
    }

    /**
     * Used both by treatRouteControl and by processPendingTaxationForRouteFinalization. It loads
     * its own resource bundle because the second caller has none to pass.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void markReadyForTransferAndUpdateFinalizationStatus(RouteControl routeControl, ScheduledProcessLogFile logFile) throws ServerArchipelException {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessRouteFinalization_Res");
        addMessageLine(res.getString("msgStartMarkReadyForTransfer"), logFile);
        addMessageLine(MessageFormat.format(res.getString("msgMarkRouteReadyForTransferToPDA"), routeControl.getRoute().getRouteNumber(), getFormattedDrivingDate(routeControl)), logFile);
        billingService.markReadyForTransferToPDA(routeControl);
        addMessageLine(MessageFormat.format(res.getString("msgUpdateFinalizationStatusForRoute"), routeControl.getRoute().getRouteNumber(), getFormattedDrivingDate(routeControl)), logFile);
        // Writes finalization status 2 for this route control after the billing service has marked
        // it ready for transfer.
        pdRouteControlExtraInfo.updateFinalizationStatus(routeControl.getID(), 2);
        addMessageLine(res.getString("msgEndMarkReadyForTransfer"), logFile);
    }

    /**
     * Declared to run in its own committing transaction, separate from invoice generation.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void updateTaxAndFinalizationStatus(ABSResourceBundle res, RouteControl routeControl, ScheduledProcessLogFile logFile) throws ServerArchipelException {
        addMessageLine(res.getString("msgUpdateTaxAndFinalizationStatus"), logFile);
        pdRouteControlExtraInfo.updateTaxAndFinalizationStatus(routeControl.getID());
    }

    /**
     * A separate entry point that takes route controls in pending-taxation status for the
     * session's current plant and marks each ready for transfer. No business unit is validated and
     * no invoices are generated here.
     */
    public void processPendingTaxationForRouteFinalization(ScheduledProcessLogFile logFile) throws ServerArchipelException {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessRouteFinalization_Res");
        addMessageLine(res.getString("startProcessRouteFinalization"), logFile);

        List<RouteControl> routeControlsWithPendingTaxation = pdRouteControl.getRouteControlsWithPendingTaxationStatus(getCurrentPlant().getID());

        if (!ABSCollectionsUtils.isEmpty(routeControlsWithPendingTaxation)) {
            for (RouteControl routeControl : routeControlsWithPendingTaxation) {
                try {
                    addMessageLine(MessageFormat.format(res.getString("msgProcessRoute"), routeControl.getRoute().getRouteNumber(), getFormattedDrivingDate(routeControl)), logFile);
                    runThroughProxy(this).markReadyForTransferAndUpdateFinalizationStatus(routeControl, logFile);
                } catch (Exception ex) {
                    String errorMessage = MessageFormat.format(res.getString("msgErrorProcessingRoute"),
                            routeControl.getRoute().getRouteNumber(),
                            getFormattedDrivingDate(routeControl),
                            ex.getMessage());
                    ExceptionHandlerServer.writeExceptionToLog(ex, errorMessage);
                }
            }
        }

        addMessageLine(res.getString("endProcessRouteFinalization"), logFile);
    }

    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void cancelInvoicesForCustomersWithHotDeliveries(ScheduledProcessLogFile logFile, ABSResourceBundle res, InvoiceLogger invoiceLog, RouteControl routeControl, List<PackingNote> packingNotes) throws ServerArchipelException {
        addMessageLine(res.getString("msgStartInvoiceCancellation"), logFile);
        for (PackingNote packingNote : packingNotes) {
            // The lookup is made once per packing note, keyed by the note's customer, this route
            // control, the note's stop and the route's original driving date. Two notes for the
            // same customer and stop therefore lead to two lookups.
            List<InvoiceHeader> invoicesToCancel = pdInvoiceHeader.getGeneratedInvoicesForCustomer(
                    packingNote.getDeliveryPoint().getCustomer().getID(),
                    routeControl.getID(),
                    packingNote.getStop().getID(),
                    routeControl.getOriginalDrivingDate());
            if (!invoicesToCancel.isEmpty()) {
                addMessageLine(MessageFormat.format(res.getString("msgNumberOfInvoicesToCancel"), invoicesToCancel.size()), logFile);
                invoiceLog.writeMessage(res.getString("msgStartInvoiceCancellation"), false);
                for (InvoiceHeader invoice : invoicesToCancel) {
                    invoiceLog.writeMessage(MessageFormat.format(res.getString("msgLineCancellingInvoicesForCustomer"), invoice.getInvoiceNumber(), invoice.getCustomer().getNumber()), false);
                    billingService.cancelInvoiceHeader(invoice);
                }
                invoiceLog.writeMessage(res.getString("msgEndInvoiceCancellation"), false);
            }
        }
        addMessageLine(res.getString("msgEndInvoiceCancellation"), logFile);
    }

    private void addMessageStartRoute(ScheduledProcessLogFile logFile, ABSResourceBundle res, RouteControl routeControl, List<PackingNote> packingNotes) throws ServerArchipelException {
        addMessageLine(MessageFormat.format(res.getString("msgProcessRouteWithAssignedNotLinked"), routeControl.getRoute().getRouteNumber(), getFormattedDrivingDate(routeControl), packingNotes.size()), logFile);
    }

    /**
     * Formats the driving date for messages using the session's current language locale.
     */
    private String getFormattedDrivingDate(RouteControl routeControl) {
        return ABSStringUtils.getABSDateFormatted(getCurrentLanguage().getLocale(), routeControl.getDrivingDate());
    }

    public void finalizeNotAssignedPackingNotes(List<PackingNote> packingNotes, InvoiceLogger invoiceLog, ScheduledProcessLogFile logFile) throws ServerArchipelException {
        // Runs only when the AUTOMATICPUTUPDOCFINALISE setting equals 1; any other value skips
        // finalization.
        if (systemSettingsAndModulesMgr.getIntSettingValue("AUTOMATICPUTUPDOCFINALISE") == 1) {
            ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessRouteFinalization_Res");
            addMessageLine(res.getString("msgStartFinalizeNotAssignedPackingNotes"), logFile);
            try {
                // Any exception from the packing note generator is caught, logged and handled here
                // and not rethrown. treatRouteControl then goes on to assign the notes and
                // generate invoices.
                Main.getBean(PackingNoteGenerator.class).processDeliveryNotes(null, packingNotes, getCurrentPlant(), false, null, -1L, -1L);
            } catch (Exception e) {
                //generating a log message to show that we have come accross an issue
                String message = MessageFormat.format(res.getString("msgErrorFinalizingPackingNotes"), e.getMessage());
                // logging generated error message
                invoiceLog.setErrorMessage(message);
                addErrorLine(message, logFile);
                ExceptionHandlerServer.handle(e);
            }
            addMessageLine(res.getString("msgEndFinalizeNotAssignedPackingNotes"), logFile);
        }
    }

    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void doAssignPackingNotesToRouteControl(RouteControl routeControl, List<PackingNote> packingNotes, InvoiceLogger invoiceLog, ScheduledProcessLogFile logFile) throws ServerArchipelException {
        // Acts only when AUTOASSIGNLATEPACKINGNOTE equals 1, and passes on only the notes that
        // still have no route control. For example, of 4 notes with 1 already linked, 3 are
        // assigned.
        if (systemSettingsAndModulesMgr.getIntSettingValue("AUTOASSIGNLATEPACKINGNOTE") == 1) {
            ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessRouteFinalization_Res");
            List<PackingNote> packingNotesNotAssigned = packingNotes.stream().filter(pn -> pn.getRouteControl() == null).collect(Collectors.toList());
            addMessageLine(MessageFormat.format(res.getString("msgStartAssignedNotLinkedPackingNotes"), packingNotesNotAssigned.size()), logFile);
            deliveryService.assignPackingNotesToRC(routeControl, packingNotesNotAssigned, invoiceLog);
            addMessageLine(res.getString("msgEndAssignedNotLinkedPackingNotes"), logFile);
        }
    }

    /**
     * Method for set Bus Unit to the session
     *
     * @param businessUnitIDs List<Long>
     * @throws ServerArchipelException
     */
    private void setBusinessUnitOnSession(List<Long> businessUnitIDs, Plant plant) throws ServerArchipelException {
        // Loads the full business unit by its ID before putting it on the session. The plant is
        // then set on the session's current business unit, so this order is required.
        BusinessUnit businessUnit = new BusinessUnit(businessUnitIDs.get(0));
        pdBusinessUnit.loadInfo(businessUnit);
        ServerSessionMgr.getCurrentSession().setBusinessUnit(businessUnit);
        ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().setPlant(plant);
    }

    /**
     * Soil ticket export is enabled only when the SOILCOUNTINTERFACE module is present. The dialog
     * code and processing file name are fixed for this process.
     */
    private InvoiceParametersForDirectDTO buildInvoiceParametersForDirectDTO(CallbackObject callbackObj, List<RouteControl> routeControls, int action, boolean invoices, boolean soilTickets, boolean routeList) {
        InvoiceParametersForDirectDTO invoiceParametersForDirectDTO = new InvoiceParametersForDirectDTO();
        invoiceParametersForDirectDTO.setCallbackobject(callbackObj);
        invoiceParametersForDirectDTO.setSorttype(action);
        invoiceParametersForDirectDTO.setInvoices(invoices);
        invoiceParametersForDirectDTO.setSoiltickets(soilTickets);
        invoiceParametersForDirectDTO.setRoutelist(routeList);
        invoiceParametersForDirectDTO.setRouteControls(routeControls);
        invoiceParametersForDirectDTO.setExportsoilticket(systemSettingsAndModulesMgr.hasModule(ABSModules.SOILCOUNTINTERFACE));
        invoiceParametersForDirectDTO.setDialogcode("GenerateInvoicesFromFinaliseRoutesProcess");
        invoiceParametersForDirectDTO.setProcessingFileName("GenerateInvoicesFromFinaliseRoutesProcess");
        return invoiceParametersForDirectDTO;
    }

    /**
     * A null log file is skipped silently. A failure while writing the line is handled and not
     * rethrown, so logging does not interrupt the process.
     */
    private static void addLineInLog(String message, int priority, ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
        try {
            if (logProcessing != null) {
                logProcessing.addMessageLinePlusNewLine(message, priority);
            }
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    private static void addMessageLine(String message, ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
        // Priority 1 is used for normal progress messages and priority 3 by addErrorLine for
        // errors.
        addLineInLog(message, 1, logProcessing);
    }

    private static void addErrorLine(String message, ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
        addLineInLog(message, 3, logProcessing);
    }

    /**
     * Retrieves the next route control of the plant to finalize, skipping the
     * route controls already reported with errors.
     * @param logProcessing
     * @param plantID
     * @param routeControlsWithErrors
     * @return routecontrol, or null when none is left or the lookup failed
     * @throws ServerArchipelException
     */
    public RouteControl getRouteControl(ScheduledProcessLogFile logProcessing, Long plantID, List<Long> routeControlsWithErrors) throws ServerArchipelException {
        // A failed lookup is logged and returned as null, which ends execute's loop the same way
        // as having no route control left.
        try {
            return pdRouteControl.getRouteControlForRouteFinalizationProcess(plantID, routeControlsWithErrors);
        } catch (ServerArchipelException e) {
            addErrorLine(e.getMessage(), logProcessing);
            ExceptionHandlerServer.handle(e);

            return null;
        }
    }
}
