/*
 * Spring service for cleanroom batches. It creates a batch with its customer row and planned
 * delivery, creates packing notes with their container and batch link rows, and writes packing
 * note lines with customer-specific codes. For shipping it adds missing stops, pushes route data
 * onto the batch's packing notes, generates delivery and consignment notes and sets the batch
 * status. Many methods fetch EnhancedCleanroomHelper through Main.getBean on each call; the rest
 * use the data-access fields or billingService, deliveryService and helperService, which are
 * inherited from GenericService. The session supplies the business unit, plant department,
 * workstation and user stamped on new rows.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.GenericService;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.CleanroomBatchCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerExtraInfo;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.enhancedcleanroom.EnhancedCleanroomHelper;
import obvatia.dal.enhancedcleanroom.IPDCleanroomBatchPackingNote;
import obvatia.dal.ors.IPDCleanroomBatch;
import obvatia.dal.ors.IPDCleanroomBatchCustomer;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.scan.IPDUniqueItemRoute;
import obvatia.dto.enhancedcleanroom.DTOCreateCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatchShipping;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WarningException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service; it keeps no per-request state of its own, so every
 * session-dependent value is read through getSession() or ServerSessionMgr at call time.
 */
@Service
public class EnhancedCleanroomService extends GenericService {
    /**
     * Data-access objects called directly by the methods below; the helper is looked up per call
     * instead of being held here.
     */
    private IPDPackingNote pdPackingNote;
    private IPDStop pdStop;
    private AppServerCache appServerCache;
    private IPDCustomer pdCustomer;
    private IPDDeliveryPoint pdDeliveryPoint;
    private IPDCleanroomBatch pdCleanroomBatch;
    private IPDCleanroomBatchCustomer pdCleanroomBatchCustomer;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDSizeDefinition pdSizeDefinition;
    private IPDDistributionPoint pdDistributionPoint;
    private IPDUniqueItemRoute pdUniqueItemRoute;
    private IPDStatus pdStatus;
    private IPDCustomerExtraInfo pdCustomerExtraInfo;
    private IPDCleanroomBatchPackingNote pdCleanroomBatchPackingNote;

    /**
     * Does nothing when the route control or its route is null. The route ID is always taken from
     * the passed route control, but the route control ID handed to the helper may be replaced by
     * the billing result below.
     */
    public void shippingUpdateAllPNInfoFromCleanroomBatch(long cleanroomBatchId, RouteControl routeControl, long deliveryDate, Stop stop, List<RouteControl> insertRoutes) throws ServerArchipelException {
        if(routeControl == null ||routeControl.getRoute() == null){
            return;
        }
        long routeControlId = routeControl.getID();
        long routeId = routeControl.getRoute().getID();
        //if there is not yet a stop created for the particular customer & current RC => create it
        if(stop != null && stop.getCustomer() != null){
            long customerIdForStop = stop.getCustomer().getID();
            var sc = new SelectionCriteria();
            sc.addCondition("routeControl", 1, Long.valueOf(routeControlId), 9);
            sc.addCondition("status", 2, Integer.valueOf(1), 9);
            sc.addCondition("status", 2, Integer.valueOf(2), 9);
            sc.addCondition("status", 2, Integer.valueOf(4), 9);
            var stopsForRoutecontrol = pdStop.getCollection(sc, false, routeControlId, true, false);
            // Compares by customer ID only; findAny is enough because only the presence of a
            // matching stop matters.
            var stopForCurrentCustomer = stopsForRoutecontrol.stream().filter(e -> e.getCustomer().getID() == customerIdForStop).findAny();
            if(stopForCurrentCustomer.isEmpty()){
                pdStop.create(stop);
            }
        }
        // Only the first entry of insertRoutes is processed, and its returned ID replaces the
        // route control ID used for the packing-note update; the stop lookup above already ran
        // with the original ID.
        if(insertRoutes != null && !insertRoutes.isEmpty()){
            routeControlId = billingService.updatePackingStatusFromRCoperations(insertRoutes.get(0));
        }
        var enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
        // Packing notes are updated first with route control, route and date; then the batch
        // customer rows get the same route and date.
        enhancedCleanroomHelper.updateAllPackingNotesFromCleanroomBatch(cleanroomBatchId, routeControlId, routeId, deliveryDate);
        enhancedCleanroomHelper.updateCleanroomBatchCustInfoForPN(cleanroomBatchId, routeId, deliveryDate);
    }
    /**
     * Notes whose status code is "30" are reported as existing delivery notes and skipped. Every
     * other note is processed for the session's current plant, and one progress message is written
     * per note.
     */
    public void shippingGenerateDeliveryNotes(ProxyCallbackProgressListenerWithLogger proxyPL, List<PackingNote> packingNotes) throws ServerArchipelException {
        for (PackingNote pn : packingNotes) {
            if (pn.getStatus().getCode().equals("30")) {
                proxyPL.setMessage("DeliveryNote " + pn.getNoteNumber() + " already exists. ");
                continue;
            }
            PackingNote deliveryNote = deliveryService.processDeliveryNote(proxyPL, pn, this.getSession().getCurrentBusinessUnit().getPlant(), false, false);

            // Reloads the status from storage so the message shows the status description after
            // processing, not the one held before.
            deliveryNote = pdPackingNote.loadPackingNoteStatus(deliveryNote);
            proxyPL.setMessage("PackingNote " + deliveryNote.getNoteNumber() + " " + deliveryNote.getStatus().getFactoryDescription());
        }
    }
    /**
     * Returns the packing notes the helper links to the batch ID.
     */
    public List<PackingNote> shippingGetPackingNotesForCleanroomBatchId(long cleanroomBatchId) throws ServerArchipelException {
        var enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
        return enhancedCleanroomHelper.getPackingNotesForCleanroomBatchId(cleanroomBatchId);
    }
    /**
     * Everything except the packing notes comes from the DTO. The route control must be non-null
     * because its route is read directly. The customer is loaded by ID before the call, and the
     * long delivery date is converted to a java.sql.Date.
     */
    public List<ConsignmentNote> shippingGenerateConsignmentNotes(ProxyCallbackProgressListenerWithLogger proxyPL, DTOEnhancedCleanroomBatchShipping dto, List<PackingNote> packingNotes) throws ServerArchipelException {
        long deliveryDate = dto.getLdateFieldDeliveryDate();
        long customerId = dto.getCustomerId();
        long departmentId = dto.getDepartmentId();
        String deliveryPointCode = dto.getDeliveryPointCode();
        RouteStop routeStop = dto.getRouteStop();
        RouteControl routeControl = dto.getRouteControl();
        Route route = routeControl.getRoute();

        Customer customer = new Customer(customerId);
        pdCustomer.loadInfo(customer);
        Date dt = ABSDateUtils.fromLongToDate(deliveryDate);
        // The same department ID and the same delivery-point code are each passed into two
        // adjacent parameters.
        return deliveryService.generateConsignmentNoteForCustomer(proxyPL, dt, customer, route, routeStop, departmentId, departmentId, deliveryPointCode,deliveryPointCode, null, false, null, packingNotes);
    }

    /**
     * The status value is passed through unchanged, so the caller decides which status is written.
     */
    public void shippingUpdateCleanroomBatchStatus(long cleanroomBatchID, int batchStatus) throws ServerArchipelException {
        var enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
        enhancedCleanroomHelper.setCleanroomBatchStatusToComplete(cleanroomBatchID, batchStatus);
    }

    /**
     * Returns true when no workstation holds the packing note or the holder is this session's
     * workstation. Otherwise it writes a localized error naming the note number and the holding
     * workstation's code and description, advances the progress bar and returns false. The
     * listener may be null, in which case only the result is returned.
     */
    public boolean isValidWorkstation(ProxyCallbackProgressListenerWithLogger proxyPL, long pnId, long noteNumber) throws ServerArchipelException {
        Workstation processingWorkstation = pdPackingNote.getInProcessAtWorkstation(pnId, this.getSession().getWorkstation().getID());
        if(processingWorkstation != null &&  this.getSession().getWorkstation().getID() != processingWorkstation.getID()){
            if(proxyPL != null) {
                proxyPL.setErrorMessage(getResourceBundle().getString("Error") + " " + getResourceBundle().getString("msgPackingDeliveryNote") + " " + noteNumber + " " + getResourceBundle().getString("msgIsProcessedByWorkstation") + " " + processingWorkstation.getCode() + " " + processingWorkstation.getDescription() + ". " + getResourceBundle().getString("msgProcessNotAllowed"));
                proxyPL.incrementBar();
            }
            return false;
        }
        return true;
    }

    /**
     * Loads the stored batch customer row and rewrites single columns only where they differ.
     * Example: a stored customer 15 with a DTO customer 15 writes nothing, while a DTO customer
     * 20, or a stored customer of 0, rewrites CUSTOMER_LINK_ID.
     */
    public void updateCreatedCleanroomBatch(DTOCreateCleanroomBatch dtoCreateBatch) throws ServerArchipelException {
        CleanroomBatchCustomer cleanroomBatchCustomer = new CleanroomBatchCustomer(dtoCreateBatch.getCleanroomBatchCustomerID());
        pdCleanroomBatchCustomer.loadInfo(cleanroomBatchCustomer);
        if(cleanroomBatchCustomer.getCustomerID() <= 0 || dtoCreateBatch.getCustomerLinkID() != cleanroomBatchCustomer.getCustomerID()){
            pdCleanroomBatchCustomer.updateColumn("CLEANROOMBATCHCUSTOMER", "CUSTOMER_LINK_ID", dtoCreateBatch.getCleanroomBatchCustomerID(), Long.valueOf(dtoCreateBatch.getCustomerLinkID()), 2);
        }
        // A row without a reason code always gets the DTO's reason code ID written, even when that
        // ID is not positive.
        if(cleanroomBatchCustomer.getCreationReasonCode()== null || dtoCreateBatch.getReasonCodeID() != cleanroomBatchCustomer.getCreationReasonCode().getID()) {
            pdCleanroomBatchCustomer.updateColumn("CLEANROOMBATCHCUSTOMER", "CREATIONREASONCODE_ID", dtoCreateBatch.getCleanroomBatchCustomerID(), Long.valueOf(dtoCreateBatch.getReasonCodeID()), 2);
        }
    }
    /**
     * Builds the batch and its single customer row in memory, works out the delivery date and
     * route, and writes both rows only after every check has passed. Returns the new batch ID.
     */
    public long processCreateCleanroomBatch(DTOCreateCleanroomBatch dtoCreateCleanroomBatch) throws ServerArchipelException {
        CleanroomBatch clb = new CleanroomBatch();
        clb.setBusinessUnit(this.getSession().getCurrentBusinessUnit());
        clb.setPlantDepartment(new PlantDepartment(this.getSession().getCurrentPlantDepartmentID()));
        long cleanroomBatchNumber = -1;
        try {
            // If the lookup throws SQLException, the handler is called and the batch number stays
            // -1 unless the handler itself throws.
            cleanroomBatchNumber = pdCleanroomBatch.getMaxBatchNumber();
        }catch(SQLException e) {
            ExceptionHandlerServer.handle(e);
        }
        clb.setCleanRoomBatchNumber(cleanroomBatchNumber);
        clb.setBatchStatus(0);
        clb.setCreationDate(new Timestamp(System.currentTimeMillis()));
        clb.setWorkstation(this.getSession().getWorkstation());
        clb.setSystemUserID(ServerSessionMgr.getCurrentSysUserID());
        clb.setTimestamp(new Timestamp(System.currentTimeMillis()));
        clb.setCreationUser(ServerSessionMgr.getCurrentSysUserID());
        clb.setLastUpdatedWorkstation(this.getSession().getWorkstation());
        CleanroomBatchCustomer clbc = new CleanroomBatchCustomer();
        clbc.setCleanroomBatch(clb);
        // The customer's first distribution point supplies both the delivery point and the
        // distribution point ID for the route lookup, so a customer without one cannot pass this
        // step.
        clbc.setDistributionPoint(pdDistributionPoint.getFirstDistributionPointOfCustomer(dtoCreateCleanroomBatch.getCustomerLinkID()));
        // The route search starts from tomorrow's date.
        Date nextDelDay = Date.valueOf(LocalDate.now().plusDays(1));
        UniqueItemRoute uiRoute = pdUniqueItemRoute.determineDeliveryDateRouteSoil(this.getSession().getCurrentPlantID(),
                dtoCreateCleanroomBatch.getCustomerLinkID(),
                clbc.getDistributionPoint().getDeliveryPoint().getID(),
                this.getSession().getCurrentPlantDepartmentID(),
                2,
                nextDelDay,
                -1L,
                clbc.getDistributionPoint().getID(),
                "N");
        // Without a planned out date, a WarningException stops creation before anything is
        // written.
        if(uiRoute.getPlannedOutDate() == null){
            throw new WarningException(getResourceBundle("CleanroomBatch_Res").getString("msgDeliveryDateNotFound"), "");
        }
        boolean isCleanroomCustomerTypeSterile = pdCustomerExtraInfo.isCleanroomCustomerTypeSterile(dtoCreateCleanroomBatch.getCustomerLinkID());
        // Sterile cleanroom customers get the planned out date plus seven days. Example: a planned
        // out date D becomes D+7 for a sterile customer and stays D otherwise.
        clbc.setDeliveryDate(!isCleanroomCustomerTypeSterile ? uiRoute.getPlannedOutDate() : ABSDateUtils.getDatePlusDays(uiRoute.getPlannedOutDate(), 7));
        clbc.setDeliveryRoute(uiRoute.getPlannedOutRoute());
        clbc.setSystemUserID(ServerSessionMgr.getCurrentSysUserID());
        clbc.setTimestamp(new Timestamp(System.currentTimeMillis()));
        // A reason code ID of zero or below leaves the creation reason code null.
        clbc.setCreationReasonCode(dtoCreateCleanroomBatch.getReasonCodeID() > 0 ? new ReasonCode(dtoCreateCleanroomBatch.getReasonCodeID()) : null);
        clbc.setCustomerID(dtoCreateCleanroomBatch.getCustomerLinkID());

        // The batch is written before its customer row, which refers to it through clb.
        var cleanroomBatchId = pdCleanroomBatch.create(clb);
        pdCleanroomBatchCustomer.create(clbc);
        return cleanroomBatchId;
    }


    /**
     * Moves the batch one status step forward from the given current status, using the helper's
     * rules.
     */
    public void updateCleanroomBatchEnhancedToNextStatus(long cleanroomBatchID, int currentStatus) throws ServerArchipelException {
        var enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
        enhancedCleanroomHelper.updateCleanroomBatchEnhancedToNextStatus(cleanroomBatchID, currentStatus);
    }

    /**
     * Counterpart of the method above; it moves the batch one status step back.
     */
    public void updateCleanroomBatchEnhancedToPreviousStatus(long cleanroomBatchID, int currentStatus) throws ServerArchipelException {
        var enhancedCleanroomHelper = Main.getBean(EnhancedCleanroomHelper.class);
        enhancedCleanroomHelper.updateCleanroomBatchEnhancedToPreviousStatus(cleanroomBatchID, currentStatus);
    }

    /**
     * The packing note is created first because its generated ID is needed for the in-process
     * flag, the container row and the batch link. The returned note carries that ID.
     */
    public PackingNote createNewPackingNoteAndRelatedObjects(DTOEnhancedCleanroomBatch dtoEnhancedCleanroomBatch, Container container, long externalSterilizationLotID) throws ServerArchipelException {
        PackingNote packingNote = createPackingNote(dtoEnhancedCleanroomBatch);

        // Flags the new note as in process at the current workstation before the linked rows are
        // written.
        pdPackingNote.updateInProcessAtCurrentWorkstation(packingNote.getID(), true);

        createPackingNoteContainer(packingNote.getID(), container);
        createCleanroomBatchPackingNote(dtoEnhancedCleanroomBatch.getID(), packingNote, externalSterilizationLotID);

        return packingNote;
    }


    /**
     * Stamps the note with session data and sets both the delivery date and the original date to
     * the batch's delivery date. Its ID is set from genericCreate's result.
     */
    private PackingNote createPackingNote(DTOEnhancedCleanroomBatch cleanroomBatch) throws ServerArchipelException {
        SysUserProfile currentUser = this.getSession().getSysUserProfile();
        PackingNote packingNote = new PackingNote();
        packingNote.setEmployee(currentUser.getEmployee());
        packingNote.setNoteNumber(pdPackingNote.getNoteNumber(this.getSession().getCurrentBusinessUnit().getCode()));
        packingNote.setProductionDate(Date.valueOf(LocalDate.now()));
        packingNote.setDeliveryDate(cleanroomBatch.getDeliveryDate());
        // Looks up the ID of status code "10" in the "PN" group for the session locale, then loads
        // the full status row into it.
        packingNote.setStatus(new Status(appServerCache.getStatusID("PN", "10", this.getSession().getLocale())));
        pdStatus.loadInfo(packingNote.getStatus());
        // The distribution point must be set before the next line, because the delivery point is
        // looked up from its ID.
        packingNote.setDistributionPoint(pdCleanroomBatchCustomer.getDistributionPointForBatch(cleanroomBatch.getID()));
        packingNote.setDeliveryPoint(pdDeliveryPoint.getDeliveryPointForDistribPoint(packingNote.getDistributionPoint().getID()));
        packingNote.setTransportArticle(new TransportArticle(helperService.getDefaultForTable("TRANSPORTARTICLE", this.getSession().getLocale())));
        packingNote.setPlantDepartment(this.getSession().getDefaultPlantDepartmentForSession());
        packingNote.setSystemUserID(currentUser.getID());
        packingNote.setProcessBU(this.getSession().getCurrentBusinessUnit());
        packingNote.setRoute(cleanroomBatch.getDeliveryRoute());
        packingNote.setTimestamp(Timestamp.valueOf(LocalDateTime.now()));
        // Reads the customer's DEFAULTINVOICEBUSINESSUNIT_ID by customer ID to use as the
        // invoicing business unit.
        long defaultInvoiceBUID = HelperService.getIDByCode("CUSTOMER", "CUSTOMER_ID", "DEFAULTINVOICEBUSINESSUNIT_ID", Long.valueOf(cleanroomBatch.getCustomerID()));
        packingNote.setInvoiceBU(new BusinessUnit(defaultInvoiceBUID));
        packingNote.setOriginalDate(cleanroomBatch.getDeliveryDate());
        packingNote.setOrigin(2);
        packingNote.setCreationTimestamp(Timestamp.valueOf(LocalDateTime.now()));
        packingNote.setCleanroomBatch(true);

        packingNote.setID(genericCreate(packingNote));
        return packingNote;
    }

    /**
     * The container type is copied from the container onto the link row.
     */
    private void createPackingNoteContainer(long packingNoteID, Container container) throws ServerArchipelException {
        PackingNoteContainer packingNoteContainer = new PackingNoteContainer();
        packingNoteContainer.setPackingNoteID(packingNoteID);
        packingNoteContainer.setContainer(container);
        packingNoteContainer.setContainerType(container.getContainerType());
        genericCreate(packingNoteContainer);
    }

    /**
     * Links the batch by ID to the packing note and records the external sterilization lot ID on
     * the link row.
     */
    private void createCleanroomBatchPackingNote(long dtoEnhancedCleanroomBatchID, PackingNote packingNote, long externalSterilizationLotID) throws ServerArchipelException {
        CleanroomBatchPackingNote currentCleanroomBatchPN = new CleanroomBatchPackingNote();
        currentCleanroomBatchPN.setCleanroomBatch(new CleanroomBatch(dtoEnhancedCleanroomBatchID));
        currentCleanroomBatchPN.setPackingNote(packingNote);
        currentCleanroomBatchPN.setExternalSterilizationLotID(externalSterilizationLotID);

        genericCreate(currentCleanroomBatchPN);
    }

    /**
     * The line must already reference a packing note with a delivery date, plus a product, size
     * definition and finishing method, because the custom-info lookup reads all of them. Put-up
     * type is always set to 1, and the generated ID is returned.
     */
    public long createPackingNoteLine(PackingNoteLine packingNoteLine, long customerID, int origin) throws ServerArchipelException {
        packingNoteLine.setPutUpType(1);
        ArrayList<String> plpcInfo = getPLPCCustomInfo(packingNoteLine, customerID);
        // A non-empty result is read as code at index 0 and description at index 1; an empty one
        // leaves both fields untouched.
        if (!plpcInfo.isEmpty()) {
            packingNoteLine.setCustomCode(plpcInfo.get(0));
            packingNoteLine.setCustomDesc(plpcInfo.get(1));
        }
        packingNoteLine.setOrigin(origin);
        packingNoteLine.setCreationTimestamp(Timestamp.valueOf(LocalDateTime.now()));
        packingNoteLine.setCreationSystemUserId(this.getSession().getSysUserProfile().getID());

        return genericCreate(packingNoteLine);
    }
    /**
     * Looks up customer-specific descriptions for the line's exact size first. If none exist, it
     * retries with the size-star ID. Example: a line with size 42 and no entry for 42 is looked up
     * again with the star size's ID, unless 42 is itself that ID, in which case the empty list is
     * returned.
     */
    public ArrayList<String> getPLPCCustomInfo(PackingNoteLine packingNoteLine, long customerID) throws ServerArchipelException {
        ArrayList<String> plpcInfo = pdProductListPerCustomer.getCustomDescriptions(packingNoteLine.getPackingNote().getDeliveryDate(), customerID, packingNoteLine.getProduct().getID(), packingNoteLine.getSizeDefinition().getID(), packingNoteLine.getFinishingMethod().getID());
        if(plpcInfo.isEmpty()){
            long sizeStarID = pdSizeDefinition.getSizeStarID();
            if(sizeStarID != packingNoteLine.getSizeDefinition().getID()){
                plpcInfo = pdProductListPerCustomer.getCustomDescriptions(packingNoteLine.getPackingNote().getDeliveryDate(), customerID, packingNoteLine.getProduct().getID(), sizeStarID, packingNoteLine.getFinishingMethod().getID());
            }
        }

        return plpcInfo;
    }

    /**
     * Returns an empty list when no other batch uses the container, or when one entry matches both
     * the current batch ID and its customer ID. Example: with entries for batch 7 and batch 9 and
     * a current batch 7 of the same customer, nothing is returned. Otherwise every entry is
     * returned for display.
     */
    public List<DTOEnhancedCleanroomBatch> isContainerLinkedToOtherBatches(DTOEnhancedCleanroomBatch dtoCleanroomBatch, long containerID) throws ServerArchipelException {
        //check if trolley that have been successfully scanned (already processed since linked to the current batch) are already linked to another batch
        List<DTOEnhancedCleanroomBatch> otherBatchesLinkedToContainer = pdCleanroomBatchPackingNote.getOtherBatchesLinkedToContainer(containerID);
        if(otherBatchesLinkedToContainer == null || otherBatchesLinkedToContainer.isEmpty()){
            return Collections.emptyList();
        }

        //check if a packingnote has already been created for the current customer on a linked container => if yes, do not show any info logs, as this is a normal case
        boolean alreadyPNCreatedForThisBatchAndContainer = otherBatchesLinkedToContainer.stream().anyMatch(batch -> batch.getCustomerID() == dtoCleanroomBatch.getCustomerID() && batch.getID() == dtoCleanroomBatch.getID());
        if(alreadyPNCreatedForThisBatchAndContainer){
            return Collections.emptyList();
        }

        return otherBatchesLinkedToContainer;
    }

    /**
     * Passes the DTO to the data-access call and returns its result.
     */
    public DTOEnhancedCleanroomBatch getStatusAndHasPackingNotes(DTOEnhancedCleanroomBatch cleanroomBatch) throws ServerArchipelException {
        return pdCleanroomBatchPackingNote.getStatusAndHasPackingNotes(cleanroomBatch);
    }
}
