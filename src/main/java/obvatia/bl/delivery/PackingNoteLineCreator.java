/*
 * Builds packing note lines, one per product, size and finishing method combination, and updates
 * them. The lines come from clean counts, from work order emblems, or from a parameter object
 * handed to createLine. createLine is the hub. It checks charging rules through the customer
 * product list DAL and may reuse a line already stored for the note. It fills in codes and amounts
 * and, when a batch job content is present, folds in soil counts, clean counts and other delivery
 * variations. While doing so it collects linked soil and other variations in sCounts, linked clean
 * counts in cCounts, and newly derived variation records in deliveryVariationsFromOSB. Callers
 * read these lists through the getters after the run and reset them with initCounts. Lines carry a
 * db flag, 'I' for a new line and 'U' for an existing one.
 */
package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.BatchJobContent;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.delivery.IPDCleanCountDelivery;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProxyCallbackProgressListener;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the Spring container hand out a new instance on each lookup, so the
 * accumulated lists and the origin and dialog code settings belong to one caller's run.
 */
@Service
@Scope("prototype")
public class PackingNoteLineCreator implements MethodObject {

    /* Services and DAL objects needed */
    private IPDProductListPerCustomer pdProductListPerCustomer;
    /**
     * Used by updateExistentLines to find the ID of a stored line for a note and combination when
     * the note's in-memory lines have no match.
     */
    private IPDPackingNoteLine pdPackingNoteLine;
    /**
     * Reloads records by ID, such as reason codes, variation templates, stored lines and plant
     * departments.
     */
    private DeliveryService deliveryService;
    private IPDDeliveryVariations pdDeliveryVariations;
    private IPDStandardDelivery pdStandardDelivery;
    private IPDCleanCountDelivery pdCleanCountDelivery;

    /* Fields needed */
    private int origin;
    /**
     * True when the internal calculation module is present; passed through to the variation and
     * clean count queries.
     */
    private boolean hasInternalCalc;
    /**
     * Plant-level setting read once at startup and passed to both delivery variation queries.
     */
    private boolean showAllInOutscanSortBatch;
    /**
     * Only compared with one fixed dialog code in fillInfoForBatchJobContent; a null value simply
     * means the queries run outside that dialog's mode.
     */
    private String dialogCode;
    /**
     * Soil and non-soil variations that have been linked to the note during this run, plus loaded
     * records that were merged into new ones.
     */
    private List<DeliveryVariations> sCounts;
    /**
     * Clean counts that fillInfoForCleanCounts linked to the note.
     */
    private List<CleanCountDelivery> cCounts;
    /**
     * Variation records derived in this run, either fresh or loaded as a template with ID reset to
     * 0, with this line's note as cause note.
     */
    private List<DeliveryVariations> deliveryVariationsFromOSB;
    private IPDWorkstation pdWorkstation;
    private ABSResourceBundle res;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Runs once after construction and reads the current server session, so an active session with
     * a business unit, plant and language must exist when the bean is created.
     */
    @PostConstruct
    public void initialize() throws ServerArchipelException {
        // Default origin stamped on lines that are inserted; setOrigin overrides it for later
        // createLine calls.
        origin = 2;

        hasInternalCalc = this.systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);
        showAllInOutscanSortBatch = this.systemSettingsAndModulesMgr.getBooleanSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), "SHOWALLINOUTSCANSORTBATCH");
        res = ABSResourceBundle.getBundle("ServerMessages_Res", ABSStringUtils.getLocale(ServerSessionMgr.getCurrentSession().getCurrentLanguage().getCode()));
        // Starts with empty lists so the getters and the fill methods never meet a null list.
        initCounts();
    }

    /**
     * Replaces all three lists with new empty ones rather than clearing them. Lists already handed
     * out by the getters keep their contents, and results from an earlier note do not leak into
     * the next.
     */
    public void initCounts() {
        this.sCounts = new ArrayList<DeliveryVariations>();
        this.cCounts = new ArrayList<CleanCountDelivery>();
        this.deliveryVariationsFromOSB = new ArrayList<>();
    }

    /**
     * Copies the delivered and variation amounts from newPnl onto every line of pn with the same
     * product, size and finishing method IDs, and flags each one 'U'. When nothing matches, no
     * line is added; a null or empty line list does nothing.
     */
    public void updateLine(PackingNote pn, PackingNoteLine newPnl) {
        if ((pn.getAllPackingNoteLines() != null) && (!pn.getAllPackingNoteLines().isEmpty())) {
            for (PackingNoteLine pnl : pn.getAllPackingNoteLines()) {
                if ((pnl.getProduct().getID() == newPnl.getProduct().getID())
                        && (pnl.getSizeDefinition().getID() == newPnl.getSizeDefinition().getID())
                        && (pnl.getFinishingMethod().getID() == newPnl.getFinishingMethod().getID())) {
                    pnl.setDeliveredAmount(newPnl.getDeliveredAmount());
                    pnl.setVariationAmount(newPnl.getVariationAmount());
                    pnl.setDbFlag('U');
                }
            }
        } else {
            return;
        }
    }

    /**
     * Creates a new line for each clean count and links the count and its variations to the note.
     */
    public List<PackingNoteLine> createLinesForCCD(PackingNote pn, List<CleanCountDelivery> cleanCountDeliveries, BatchJobContent bjc) throws ServerArchipelException {
        List<PackingNoteLine> ccdPackingNoteLines = new ArrayList<PackingNoteLine>();
        for (CleanCountDelivery ccd : cleanCountDeliveries) {
            // Only counts without a cleanroom batch get a variation amount from the DAL; batch
            // counts start the line at 0 and are identified by the batch ID instead.
            int counter = 0;
            if (ccd.getCleanroomBatch() == null) {
                counter = pdDeliveryVariations.getAmountForAddToCCDPackingNoteLines(ccd);
            }

            PackingNoteLineForDeliveryNoteGeneration pnlpo = new PackingNoteLineForDeliveryNoteGeneration();
            pnlpo.setProdID(ccd.getProduct().getID()).
                    setPackSeq(ccd.getProduct().getPackingSequence()).
                    setFmID(ccd.getFinishingMethod().getID()).
                    setSizeID(ccd.getSizeDefinition().getID()).
                    setCounter(counter).
                    setBjc(bjc);
            if (ccd.getCleanroomBatch() != null) {
                pnlpo.setCleanroomBatchID(ccd.getCleanroomBatch().getID());
            }
            // createLine may reuse a stored line for this combination when the note already has an
            // ID. The line is returned to the caller and is not added to pn here.
            PackingNoteLine pnl = createLine(pn, pnlpo);
            ccdPackingNoteLines.add(pnl);
            // The variations for this count and then the count itself are tied to the note ID, so
            // pn must already carry its persisted ID.
            pdDeliveryVariations.updateDVForCleanCountDeliveries(ccd, pn.getID());
            pdCleanCountDelivery.updateCleanCountWithPN(pn.getID(), ccd.getID());
        }
        return ccdPackingNoteLines;
    }

    /**
     * Like createLinesForCCD, but a count whose combination already has a line on the note is
     * merged into that line instead of producing a new one.
     */
    public List<PackingNoteLine> createOrUpdateLinesForCCD(PackingNote pn, List<CleanCountDelivery> cleanCountDeliveries, BatchJobContent bjc) throws ServerArchipelException {
        List<PackingNoteLine> ccdPackingNoteLines = new ArrayList<PackingNoteLine>();

        for (CleanCountDelivery ccd : cleanCountDeliveries) {
            List<PackingNoteLine> packingNoteLines = pn.getAllPackingNoteLines();
            PackingNoteLine existingPNL = null;
            // Any exception from the lookup, for example a line without a product, is only logged.
            // existingPNL then stays null and a new line is created.
            try {
                existingPNL = checkIfPnlExistForCombination(packingNoteLines, ccd.getProduct().getID(), ccd.getSizeDefinition().getID(), ccd.getFinishingMethod().getID());
            } catch (Exception e) {
                ExceptionHandler.handleWithLogOnly(e, "");
            }
            int counter = 0;
            // Read for every count here, while a new line uses it only when there is no cleanroom
            // batch.
            counter = pdDeliveryVariations.getAmountForAddToCCDPackingNoteLines(ccd);
            if (existingPNL == null) {
                PackingNoteLineForDeliveryNoteGeneration pnlpo = new PackingNoteLineForDeliveryNoteGeneration();
                pnlpo.setProdID(ccd.getProduct().getID()).
                        setPackSeq(ccd.getProduct().getPackingSequence()).
                        setFmID(ccd.getFinishingMethod().getID()).
                        setSizeID(ccd.getSizeDefinition().getID()).
                        setCounter(ccd.getCleanroomBatch() == null ? counter : 0).
                        setBjc(bjc);
                if (ccd.getCleanroomBatch() != null) {
                    pnlpo.setCleanroomBatchID(ccd.getCleanroomBatch().getID());
                }
                PackingNoteLine pnl = createLine(pn, pnlpo);
                pnl.setDbFlag('I');
                ccdPackingNoteLines.add(pnl);
            } else {
                // The merge adds the count's quantity to the delivered amount and the DAL amount
                // to both the variation and the to-be-delivered amounts. Example: delivered 10,
                // variation 2 and to-be-delivered 12, with quantity 5 and amount 3, become 15, 5
                // and 15. Unlike a new line, this applies the amount even for cleanroom batch
                // counts.
                existingPNL.setDeliveredAmount(existingPNL.getDeliveredAmount() + ccd.getQuantity());
                existingPNL.setVariationAmount(existingPNL.getVariationAmount() + counter);
                existingPNL.setToBeDeliveredAmount(existingPNL.getToBeDeliveredAmount() + counter);
                existingPNL.setDbFlag('U');
                ccdPackingNoteLines.add(existingPNL);
            }

            pdDeliveryVariations.updateDVForCleanCountDeliveries(ccd, pn.getID());
            // Counts in a cleanroom batch are linked through the batch ID together with the count,
            // and all others through the count's own ID.
            if (ccd.getCleanroomBatch() != null) {
                pdCleanCountDelivery.updateCleanCountWithPNForCleanroomBatch(pn.getID(), ccd.getCleanroomBatch().getID(), ccd);
            } else {
                pdCleanCountDelivery.updateCleanCountWithPN(pn.getID(), ccd.getID());
            }
        }
        return ccdPackingNoteLines;
    }

    /**
     * Walks the emblems that belong to workOrderLine in list order, folding each into a packing
     * note line. An emblem goes to a line already on the note with the same combination, else to
     * the line of the directly preceding emblem when the combination repeats, else to a newly
     * created or reused line. productID, sizeDefinitionID and finishingMethodID remember the
     * previous emblem's combination, and their -1 start values stand for no previous emblem.
     */
    public void createEmblemLine(ProxyCallbackProgressListener proxyPL, Date deliveryDate, WorkOrder workOrder, List<WorkOrderLineEmblem> workOrderLinesEmblem, int pnOrigin, PackingNote pn, WorkOrderLine workOrderLine) throws ServerArchipelException {
        PackingNoteLine pnlEmblem = null;
        long productID = -1;
        long sizeDefinitionID = -1;
        long finishingMethodID = -1;

        List<WorkOrderLineEmblem> workOrderLinesEmblemForCurrentWO = workOrderLinesEmblem.stream().filter(t -> t.getWorkOrderLine().getID() == workOrderLine.getID()).
                collect(Collectors.toList());
        for (WorkOrderLineEmblem workOrderLineEmb : workOrderLinesEmblemForCurrentWO) {
            // The progress bar advances once per emblem of this work order line, not once per
            // emblem in the whole list.
            if (proxyPL != null) {
                proxyPL.incrementBar();
            }

            // The matching treats a missing product, size or finishing method as -1 on both sides,
            // so a line found here receives the emblem's ID and its issued quantity.
            Optional<PackingNoteLine> getSameEmblemProductLine = pn.getAllPackingNoteLines().stream().filter(pnl -> isPackingNoteLineForWorkOrderLineEmblem(pnl, workOrderLineEmb)).findFirst();
            if (getSameEmblemProductLine.isPresent()) {
                pnlEmblem = getSameEmblemProductLine.get();
                pnlEmblem.getWorkOrderLineEmblemIds().add(workOrderLineEmb.getID());
                pnlEmblem.setDeliveredAmount(pnlEmblem.getDeliveredAmount() + workOrderLineEmb.getQtyIssued());

            } else {

                // Applies only to emblems with a product, and the combination must equal the
                // previous emblem's. In that case the quantity is added to the line held in
                // pnlEmblem from the previous iteration.
                if ((workOrderLineEmb.getProduct() != null)
                        && (productID == workOrderLineEmb.getProduct().getID())
                        && (sizeDefinitionID == workOrderLineEmb.getSizeDefinition().getID())
                        && (finishingMethodID == workOrderLineEmb.getWorkOrderLine().getFinishingMethod().getID())) {
                    pnlEmblem.setDeliveredAmount(pnlEmblem.getDeliveredAmount() + workOrderLineEmb.getQtyIssued());

                } else {
                    pnlEmblem = createEmblemLineAndAttachedItToPN(deliveryDate, workOrder, pnOrigin, pn, workOrderLine, workOrderLineEmb);
                }
            }

            // Remembers this emblem's combination for the next iteration, with any missing part
            // stored as -1.
            productID = (workOrderLineEmb.getProduct() != null) ? workOrderLineEmb.getProduct().getID() : -1;
            sizeDefinitionID = (workOrderLineEmb.getSizeDefinition() != null) ? workOrderLineEmb.getSizeDefinition().getID() : -1;
            finishingMethodID = (workOrderLineEmb.getWorkOrderLine().getFinishingMethod() != null) ? workOrderLineEmb.getWorkOrderLine().getFinishingMethod().getID() : -1;
        }
    }

    /**
     * Returns the first line in list order whose three IDs all match, or null for a null or empty
     * list or when nothing matches. Every line must have a product, size and finishing method set.
     */
    private PackingNoteLine checkIfPnlExistForCombination(List<PackingNoteLine> allPackingNoteLines, long productID, long sizeID, long finMethID) {
        if ((allPackingNoteLines != null) && (!allPackingNoteLines.isEmpty())) {
            for (PackingNoteLine pnl : allPackingNoteLines) {
                if ((pnl.getProduct().getID() == productID)
                        && (pnl.getSizeDefinition().getID() == sizeID)
                        && (pnl.getFinishingMethod().getID() == finMethID)) {
                    return pnl;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * An emblem with a product gets a new product line added to pn. Without a product, the line
     * already on the note for the work order line's product and size is reused, and its delivered
     * amount is left unchanged. When a line is found, the emblem ID set is created if needed and
     * the emblem's ID is recorded. The method returns null when no line was found.
     */
    private PackingNoteLine createEmblemLineAndAttachedItToPN(Date deliveryDate, WorkOrder workOrder, int pnOrigin, PackingNote pn, WorkOrderLine workOrderLine, WorkOrderLineEmblem workOrderLineEmb) throws ServerArchipelException {
        PackingNoteLine pnlEmblem;
        int deliveredAmountEmb = workOrderLineEmb.getQtyIssued();
        int packSeq = (workOrderLineEmb.getProduct() != null) ? workOrderLineEmb.getProduct().getPackingSequence() : 0;

        if (workOrderLineEmb.getProduct() != null) {
            pnlEmblem = createEmblemProductLine(deliveryDate, workOrder, pnOrigin, pn, workOrderLineEmb, deliveredAmountEmb, packSeq);
        } else {
            pnlEmblem = reuseLineForEmblemUserDefined(pn, workOrderLine);
        }
        if (pnlEmblem == null) {
            return null;
        }
        if (pnlEmblem.getWorkOrderLineEmblemIds() == null) {
            pnlEmblem.setWorkOrderLineEmblemIds(new HashSet<>());
        }
        pnlEmblem.getWorkOrderLineEmblemIds().add(workOrderLineEmb.getID());
        return pnlEmblem;
    }

    /**
     * Compares product, size and finishing method IDs, with each missing part taken as -1. The
     * finishing method comes from the emblem's work order line. Example: a line without a
     * finishing method matches an emblem whose work order line has none, as long as product and
     * size match.
     */
    private boolean isPackingNoteLineForWorkOrderLineEmblem(PackingNoteLine packingNoteLine, WorkOrderLineEmblem workOrderLineEmblem) {
        if (packingNoteLine == null || workOrderLineEmblem == null) {
            return false;
        }
        long productID = (packingNoteLine.getProduct() != null) ? packingNoteLine.getProduct().getID() : -1;
        long sizeDefinitionID = (packingNoteLine.getSizeDefinition() != null) ? packingNoteLine.getSizeDefinition().getID() : -1;
        long finishingMethodID = (packingNoteLine.getFinishingMethod() != null) ? packingNoteLine.getFinishingMethod().getID() : -1;

        long productIDEmblem = (workOrderLineEmblem.getProduct() != null) ? workOrderLineEmblem.getProduct().getID() : -1;
        long sizeDefinitionIDEmblem = (workOrderLineEmblem.getSizeDefinition() != null) ? workOrderLineEmblem.getSizeDefinition().getID() : -1;
        long finishingMethodIDEmblem = ((workOrderLineEmblem.getWorkOrderLine() != null) && (workOrderLineEmblem.getWorkOrderLine().getFinishingMethod() != null)) ? workOrderLineEmblem.getWorkOrderLine().getFinishingMethod().getID() : -1;

        return ((productID == productIDEmblem)
                && (sizeDefinitionID == sizeDefinitionIDEmblem)
                && (finishingMethodID == finishingMethodIDEmblem));
    }

    /**
     * Picks the first note line with the work order line's product and size, ignoring the
     * finishing method; returns null when there is none.
     */
    private PackingNoteLine reuseLineForEmblemUserDefined(PackingNote pn, WorkOrderLine workOrderLine) {
        PackingNoteLine pnlEmblem = null;
        long productId = workOrderLine.getProduct().getID();
        long sizeDefId = workOrderLine.getSizeDefinition().getID();
        Optional<PackingNoteLine> pnforProdutCreated = pn.getAllPackingNoteLines().stream().filter(t -> anOtherLineForTheProduct(t, productId, sizeDefId)).findFirst();
        if (pnforProdutCreated.isPresent()) {
            pnlEmblem = pnforProdutCreated.get();
            pnlEmblem.setDeliveredAmount(pnlEmblem.getDeliveredAmount());
        }
        return pnlEmblem;
    }

    /**
     * Both the line's product and its size definition must be non-null.
     */
    private boolean anOtherLineForTheProduct(PackingNoteLine pnl, long productID, long sizeID) {
        return (pnl.getProduct().getID() == productID) && (pnl.getSizeDefinition().getID() == sizeID);
    }

    /**
     * First looks up the customer's product list entry valid on the delivery date. If there is
     * none, it repeats the lookup with a null date and marks the entry found as inactive. The
     * issued quantity becomes the counter, which fillAdditionalInfo adds to the delivered amount.
     * setCreateForWO makes createLine skip reusing stored lines, and no batch job content is set,
     * so the batch step is skipped too.
     */
    private PackingNoteLine createEmblemProductLine(Date deliveryDate, WorkOrder workOrder, int pnOrigin, PackingNote pn, WorkOrderLineEmblem workOrderLineEmb, int deliveredAmountEmb, int packSeq) throws ServerArchipelException {
        PackingNoteLine pnlEmblem;
        boolean isActivePLPC = true;

        ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(deliveryDate, workOrder.getCustomer().getID(), workOrderLineEmb.getProduct().getID(), workOrderLineEmb.getSizeDefinition().getID(), workOrderLineEmb.getWorkOrderLine().getFinishingMethod().getID());
        if (plpc == null) {
            isActivePLPC = false;
            plpc = pdProductListPerCustomer.getProductListPerCustomer(null, workOrder.getCustomer().getID(), workOrderLineEmb.getProduct().getID(), workOrderLineEmb.getSizeDefinition().getID(), workOrderLineEmb.getWorkOrderLine().getFinishingMethod().getID());
        }
        PackingNoteLineForDeliveryNoteGeneration pnlpo = new PackingNoteLineForDeliveryNoteGeneration();
        pnlpo.setProdID(workOrderLineEmb.getProduct().getID()).
                setPackSeq(packSeq).
                setFmID(workOrderLineEmb.getWorkOrderLine().getFinishingMethod().getID()).
                setSizeID(workOrderLineEmb.getSizeDefinition().getID()).
                setCounter(deliveredAmountEmb).
                setCreateForWO(true);
        pnlEmblem = createLine(pn, pnlpo);
        // Replaces the origin that createLine stamped from the instance field.
        pnlEmblem.setOrigin(pnOrigin);
        pnlEmblem.setProductListPerCustomer(plpc);
        if (plpc != null) {
            pnlEmblem.getProductListPerCustomer().setProductActive(isActivePLPC);
        }
        // Unlike a bare createLine call, the emblem line is attached to the note here, so later
        // emblems in createEmblemLine can find it.
        pn.addPackingNoteLine(pnlEmblem);
        return pnlEmblem;
    }

    /**
     * Builds or reuses a line for one combination. The steps run in order: decide the season and
     * COG charging flags, optionally reuse a stored line, attach the note, set product, size and
     * finishing method with their codes, add the counter amounts, then fold in batch job content.
     * Batch content reads the delivered amount that fillAdditionalInfo produced, and it uses the
     * attached note as cause note for new variations, so this order matters.
     */
    public PackingNoteLine createLine(PackingNote pn, PackingNoteLineForDeliveryNoteGeneration pnlPo) throws ServerArchipelException {
        boolean addAll = true;
        try {
            // The week number of the delivery date is passed to the active season check together
            // with the date.
            int weekno = ABSDateUtils.getWeekNumber(pn.getDeliveryDate());
            addAll = pdProductListPerCustomer.isProductInActiveSeasonChargedWashings(pn.getDeliveryDate(), pn.getCustomer().getID(), pnlPo.getProdID(), pnlPo.getSizeID(), pnlPo.getFmID(), weekno);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, res.getString("Error_checking_active"));
            // A failed season check counts as charged, so no active-season no-charge quantity is
            // booked.
            addAll = true;
        }

        boolean addCog = false;
        boolean isProductCogOrLog = false;
        boolean isProductCogOnly = false;
        try {
            isProductCogOrLog = pdProductListPerCustomer.isProductChargeWashForCogOrLog(pn.getDeliveryDate(), pn.getCustomer().getID(), pnlPo.getProdID(), pnlPo.getSizeID(), pnlPo.getFmID());
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Error");
        }
        try {
            isProductCogOnly = pdProductListPerCustomer.isProductChargeWashForCogOnly(pn.getDeliveryDate(), pn.getCustomer().getID(), pnlPo.getProdID(), pnlPo.getSizeID(), pnlPo.getFmID());
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Error");
        }
        // Example: a product charged for COG or LOG yields addCog only when the parameters mark a
        // customer-owned good. A COG-only product yields addCog regardless of that mark.
        addCog = (isProductCogOrLog && pnlPo.isCustomerOwnedGood()) || isProductCogOnly;

        // Without COG charging, all wash counts go to the ordinary first-issue no-charge quantity
        // in fillAdditionalInfo.
        if (!addCog) {
            pnlPo.setCounterWashCog(0);
        }

        PackingNoteLine pnl = new PackingNoteLine();
        pnl.setDbFlag('I');
        // A note without a persisted ID cannot have stored lines, and work order emblem lines are
        // always created new, so both skip the lookup.
        if (!pnlPo.isCreateForWO() && pn.getID() > 0) {
            try {
                // If the lookup throws, the assignment does not happen and the fresh 'I' line is
                // kept.
                pnl = updateExistentLines(pn, pnlPo, pnl);
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "Error");
            }

        }

        pnl.setPackingNote(pn);
        try {
            // Replaces the product, size and finishing method with new objects that carry only ID
            // and code, even on a reused line. A missing lookup row is only logged, and other
            // failures go to the server exception handler.
            fillBasicInfo(pnlPo, pnl);
        } catch (ExhaustedResultSetException erse) {
            ExceptionHandlerServer.handleWithLogOnly(erse, "");
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        fillAdditionalInfo(pnlPo, addAll, addCog, pnl);
        fillInfoForBatchJobContent(pn, pnlPo, addCog, pnl);
        pnl.setQtyFreeCleanChange(pnlPo.getCounterFreeCleanChange());
        // The standard and to-be-delivered amounts both take the final delivered amount, after
        // batch content has been added.
        if (pnlPo.isFillStandardAndToDeliverAmt()) {
            pnl.setStandardAmount(pnl.getDeliveredAmount());
            pnl.setToBeDeliveredAmount(pnl.getStandardAmount());
        }
        return pnl;
    }

    /**
     * Does nothing without batch job content; in that case pnlPo must carry the business unit data
     * passed to the queries. Three queries run for the note's distribution point and date and this
     * line's combination: soil variations, clean counts and non-soil variations. Soil counts raise
     * the variation and to-be-delivered amounts, and clean counts raise the delivered amount.
     * Non-soil variations are then split into replacement and other amounts and settled in one of
     * two ways. Without outscan sort, fillInfoForNoSoilCountAndNoShowAllOutscanSort handles them.
     * With outscan sort, the four branches below compare the delivered amount to the standard
     * delivery.
     */
    private void fillInfoForBatchJobContent(PackingNote pn, PackingNoteLineForDeliveryNoteGeneration pnlPo, boolean addCog, PackingNoteLine pnl) throws ServerArchipelException {
        if (pnlPo.getBjc() == null) {
            return;
        }
        boolean calledFromScansAndCountsDialog = "ComplenenessCheckScansAndCounts".equals(dialogCode);
        List<DeliveryVariations> soilCounts = pdDeliveryVariations.getDeliveryVariationsInfo(pn.getDistributionPoint().getID(), pn.getDeliveryDate(), true,
                pnlPo.getBuDto().getProcessingBusinessUnitID(), pnlPo.getBuDto().getInternalBusinessUnitId(), hasInternalCalc, pnlPo.getProcessingPlantDepartmentID(), pnlPo.getInternalPlantDepartmentId(),
                calledFromScansAndCountsDialog ? true : false, showAllInOutscanSortBatch,
                pnl.getProduct().getID(), pnl.getSizeDefinition().getID(), pnl.getFinishingMethod().getID(),
                pnlPo.getCleanroomBatchID(), pnlPo.getCleanroomBatchCustomerID());
        fillInfoForSoilCounts(pn, pnl, soilCounts);

        List<CleanCountDelivery> cleanCounts = pdCleanCountDelivery.getAmountForCleanCount(pn.getDistributionPoint().getID(), pn.getDeliveryDate(), calledFromScansAndCountsDialog ? true : false,
                hasInternalCalc, pnlPo.getBuDto().getProcessingBusinessUnitID(), pnlPo.getBuDto().getInternalBusinessUnitId(), pnl.getProduct().getID(), pnl.getSizeDefinition().getID(), pnl.getFinishingMethod().getID(), pnlPo.getCleanroomBatchID());
        fillInfoForCleanCounts(pn, addCog, pnl, cleanCounts);

        List<DeliveryVariations> notSoilCounts = pdDeliveryVariations.getDeliveryVariationsInfo(pn.getDistributionPoint().getID(), pn.getDeliveryDate(), false,
                pnlPo.getBuDto().getProcessingBusinessUnitID(), pnlPo.getBuDto().getInternalBusinessUnitId(), hasInternalCalc,
                pnlPo.getProcessingPlantDepartmentID(), pnlPo.getInternalPlantDepartmentId(),
                calledFromScansAndCountsDialog ? true : false, showAllInOutscanSortBatch,
                pnl.getProduct().getID(), pnl.getSizeDefinition().getID(), pnl.getFinishingMethod().getID(),
                pnlPo.getCleanroomBatchID(), pnlPo.getCleanroomBatchCustomerID());

        int notSoilAmount = 0;
        int replacementAmount = 0;
        int loanAmount = 0;
        DeliveryVariations loanVar = null;

        if (notSoilCounts != null && !notSoilCounts.isEmpty()) {
            // Origin 7 counts as replacement and every other origin as non-soil. A loan variation
            // has origin 3, so its amount counts in both notSoilAmount and loanAmount. loanVar
            // keeps only the ID of the last loan found, and it is non-null whenever loanAmount is
            // above 0.
            for (int i = 0; i < notSoilCounts.size(); i++) {
                DeliveryVariations dv = notSoilCounts.get(i);
                if (dv.getOrigin() == 7) {
                    replacementAmount += dv.getAmount();
                } else {
                    notSoilAmount += dv.getAmount();
                }
                dv.setPackingNote(pn);

                if (dv.getAdjustmentReason() != null) {
                    ReasonCode rc = dv.getAdjustmentReason();
                    // The reason code is reloaded by ID because the variation's own reason code
                    // object is only used for its ID here.
                    rc = deliveryService.genericLoadInfo(rc.getID(), ReasonCode.class);
                    if (rc.getInventoryTrigger() == 3 && dv.getOrigin() == 3) {
                        loanAmount += dv.getAmount();
                        loanVar = new DeliveryVariations(dv.getID());
                        loanVar.setPackingNote(pn);
                    }
                }
            }
            // Called only when non-soil variations exist, and it returns at once in outscan sort
            // mode.
            fillInfoForNoSoilCountAndNoShowAllOutscanSort(pn, pnlPo, pnl, notSoilCounts, notSoilAmount, replacementAmount);
        }
        // Outscan sort mode: the to-be-delivered amount becomes standard plus soil plus non-soil,
        // and the variation amount becomes soil plus non-soil. totalCount is the delivered amount,
        // including clean counts and the counter.
        if (pnlPo.isShowallOutscanSort()) {
            int standardAmount = pdStandardDelivery.getAmountStandardDelivery(pn.getDistributionPoint().getID(), pn.getDeliveryDate(),
                    pnl.getProduct().getID(), pnl.getSizeDefinition().getID(), pnl.getFinishingMethod().getID());
            int soilCount = pnl.getVariationAmount();
            int totalCount = pnl.getDeliveredAmount();
            int toBeDel = standardAmount + soilCount + notSoilAmount;
            pnl.setToBeDeliveredAmount(toBeDel);
            pnl.setVariationAmount(soilCount + notSoilAmount);
            pnl.setStandardAmount(standardAmount);
            // Delivered does not exceed the standard amount. The soil variations are unlinked from
            // sCounts and the loan is linked. The shortfall is booked as a new origin-5 variation,
            // merged with an existing record for the same key if one exists. Example: standard 20
            // and delivered 15 give 5, and an existing record of 3 raises the new record to 8
            // while the old record goes into sCounts.
            if (standardAmount >= totalCount) {
                sCounts.removeAll(soilCounts);
                if (loanAmount > 0) {
                    sCounts.add(loanVar);
                }
                DeliveryVariations newLine = new DeliveryVariations();
                newLine.setAmount(standardAmount - totalCount);
                newLine.setProduct(new Product(pnl.getProduct().getID()));
                newLine.setDistributionPoint(new DistributionPoint(pn.getDistributionPoint().getID()));
                newLine.setSizeDefinition(new SizeDefinition(pnl.getSizeDefinition().getID()));
                newLine.setFinishingMethod(new FinishingMethod(pnl.getFinishingMethod().getID()));
                newLine.setOrigin(5);
                newLine.setDeliveryDate(pn.getDeliveryDate());
                newLine.setID(0);
                newLine.setCauseNote(pnl.getPackingNote());

                long oldId = pdDeliveryVariations.getUnique(newLine);
                if (oldId > 0) {
                    DeliveryVariations oldLine = deliveryService.genericLoadInfo(oldId, DeliveryVariations.class);
                    oldLine.setPackingNote(pn);
                    sCounts.add(oldLine);
                    newLine.setAmount(newLine.getAmount() + oldLine.getAmount());
                }
                deliveryVariationsFromOSB.add(newLine);
            } else if (standardAmount + soilCount >= totalCount
                    && soilCount > replacementAmount) {
                if (loanAmount > 0) {
                    sCounts.add(loanVar);
                }
                if (soilCounts != null && !soilCounts.isEmpty()) {
                    DeliveryVariations newLine = deliveryService.genericLoadInfo(soilCounts.get(0).getID(), DeliveryVariations.class);
                    newLine.setAmount(standardAmount + soilCount - totalCount);
                    newLine.setPackingNote(null);
                    newLine.setID(0);
                    newLine.setOrigin(1);
                    newLine.setCauseNote(pnl.getPackingNote());
                    newLine.setSoilCountSubType(7);
                    deliveryVariationsFromOSB.add(newLine);
                } else {
                    DeliveryVariations newLine = new DeliveryVariations();
                    newLine.setAmount(standardAmount + soilCount - totalCount);
                    newLine.setProduct(new Product(pnl.getProduct().getID()));
                    newLine.setDistributionPoint(new DistributionPoint(pn.getDistributionPoint().getID()));
                    newLine.setSizeDefinition(new SizeDefinition(pnl.getSizeDefinition().getID()));
                    newLine.setFinishingMethod(new FinishingMethod(pnl.getFinishingMethod().getID()));
                    newLine.setOrigin(5);
                    newLine.setDeliveryDate(pn.getDeliveryDate());
                    newLine.setID(0);
                    newLine.setCauseNote(pnl.getPackingNote());

                    long oldId = pdDeliveryVariations.getUnique(newLine);
                    if (oldId > 0) {
                        DeliveryVariations oldLine = deliveryService.genericLoadInfo(oldId, DeliveryVariations.class);
                        oldLine.setPackingNote(pn);
                        sCounts.add(oldLine);
                        newLine.setAmount(newLine.getAmount() + oldLine.getAmount());
                    }

                    deliveryVariationsFromOSB.add(newLine);
                }

            } else if (standardAmount + soilCount + loanAmount >= totalCount
                    && soilCount > replacementAmount) {
                if (loanAmount > 0) {
                    sCounts.add(loanVar);
                }
                pnl.setOutScanNoDelivery(totalCount - standardAmount - soilCount);
            } else {
                // None of the cases above hold. All non-soil variations are linked, and any gap
                // between to-be-delivered and delivered becomes an origin-5 record, loaded from
                // the first non-soil variation as a template.
                sCounts.addAll(notSoilCounts);

                pnl.setReplacementQty(replacementAmount);
                if (totalCount < toBeDel) {
                    int newDvLineAmount = toBeDel - totalCount;
                    if (newDvLineAmount > 0) {
                        DeliveryVariations newLine = deliveryService.genericLoadInfo(notSoilCounts.get(0).getID(), DeliveryVariations.class);
                        newLine.setAmount(newDvLineAmount);
                        newLine.setPackingNote(null);
                        newLine.setID(0);
                        newLine.setOrigin(5);
                        newLine.setDeliveryDate(pn.getDeliveryDate());
                        newLine.setCauseNote(pnl.getPackingNote());
                        deliveryVariationsFromOSB.add(newLine);
                    }
                }
            }
            // Runs after any branch. When a loan exists and standard plus soil plus loan exceeds
            // the delivered amount, a copy of the loan variation is booked for the next day,
            // capped at the loan amount. Example: loan 4, standard 10, soil 5 and delivered 13
            // leave 6, so 4 is booked.
            if (loanAmount > 0
                    && standardAmount + soilCount + loanAmount - totalCount > 0) {
                DeliveryVariations newLine = deliveryService.genericLoadInfo(loanVar.getID(), DeliveryVariations.class);
                newLine.setAmount(Math.min(loanAmount, standardAmount + soilCount + loanAmount - totalCount));
                newLine.setPackingNote(null);
                newLine.setID(0);
                newLine.setOrigin(5);
                newLine.setDeliveryDate(ABSDateUtils.getDatePlusDays(pn.getDeliveryDate(), 1));
                newLine.setCauseNote(pnl.getPackingNote());
                deliveryVariationsFromOSB.add(newLine);
            }

        }
    }

    /**
     * Used when outscan sort is off. All non-soil variations are linked, and the to-be-delivered
     * amount is reset to soil plus non-soil, replacing the value the soil step accumulated.
     * Example: soil 4, non-soil 6 and delivered 7 give to-be-delivered 10, and the gap of 3
     * becomes a new origin-5 variation. The caller guarantees a non-empty list, so the first
     * element can serve as template.
     */
    private void fillInfoForNoSoilCountAndNoShowAllOutscanSort(PackingNote pn, PackingNoteLineForDeliveryNoteGeneration pnlPo, PackingNoteLine pnl, List<DeliveryVariations> notSoilCounts, int notSoilAmount, int replacementAmount) throws ServerArchipelException {
        if (pnlPo.isShowallOutscanSort()) {
            return;
        }
        sCounts.addAll(notSoilCounts);
        int totalCount = pnl.getDeliveredAmount();
        int soilCount = pnl.getVariationAmount();
        int toBeDel = soilCount + notSoilAmount;
        pnl.setToBeDeliveredAmount(toBeDel);
        pnl.setVariationAmount(soilCount + notSoilAmount);
        pnl.setReplacementQty(replacementAmount);

        if (totalCount < toBeDel) {
            int newDvLineAmount = toBeDel - totalCount;
            if (newDvLineAmount > 0) {
                DeliveryVariations newLine = deliveryService.genericLoadInfo(notSoilCounts.get(0).getID(), DeliveryVariations.class);
                newLine.setAmount(newDvLineAmount);
                newLine.setPackingNote(null);
                newLine.setID(0);
                newLine.setOrigin(5);
                newLine.setDeliveryDate(pn.getDeliveryDate());
                newLine.setCauseNote(pnl.getPackingNote());
                deliveryVariationsFromOSB.add(newLine);
            }
        }
    }

    /**
     * Each clean count adds its plain and COG quantities to the delivered amount and its COG
     * quantity to the delivered COG amount. With addCog, the plain quantity also counts as COG.
     * Example: quantity 8 and COG 2 add 10 to delivered, and add 2 to COG, or 10 when addCog is
     * set.
     */
    private void fillInfoForCleanCounts(PackingNote pn, boolean addCog, PackingNoteLine pnl, List<CleanCountDelivery> cleanCounts) {
        if (cleanCounts != null && !cleanCounts.isEmpty()) {
            Iterator<CleanCountDelivery> it = cleanCounts.iterator();
            while (it.hasNext()) {
                CleanCountDelivery ccd = it.next();
                pnl.setDeliveredAmount(pnl.getDeliveredAmount() + ccd.getQuantity() + ccd.getQuantityCOG());
                pnl.setDeliveredCogQty(pnl.getDeliveredCogQty() + ccd.getQuantityCOG());
                if (addCog) {
                    pnl.setDeliveredCogQty(pnl.getDeliveredCogQty() + ccd.getQuantity());
                }
                ccd.setPackingNote(pn);
                cCounts.add(ccd);
            }
        }
    }

    /**
     * Each soil variation adds its amount to the variation amount. The to-be-delivered amount
     * takes the same sum but is clamped at 0, because the conditional compares the whole sum with
     * 0. Example: to-be-delivered 2 and an amount of -5 give 0, while the variation amount still
     * drops by 5.
     */
    private void fillInfoForSoilCounts(PackingNote pn, PackingNoteLine pnl, List<DeliveryVariations> soilCounts) {
        if (soilCounts != null && !soilCounts.isEmpty()) {
            Iterator<DeliveryVariations> it = soilCounts.iterator();
            while (it.hasNext()) {
                DeliveryVariations dv = it.next();
                pnl.setVariationAmount(pnl.getVariationAmount() + dv.getAmount());
                pnl.setToBeDeliveredAmount(pnl.getToBeDeliveredAmount()
                        + dv.getAmount() > 0 ? pnl.getToBeDeliveredAmount()
                        + dv.getAmount() : 0);
                dv.setPackingNote(pn);
                sCounts.add(dv);
            }
        }
    }

    /**
     * The packing sequence and origin are set only on new 'I' lines, so reused stored lines keep
     * theirs. The counter is added to the delivered amount, while the no-delivery and
     * charge-return fields are overwritten. Example: counter 10 and wash 3 with addAll false add 7
     * to the active-season no-charge quantity.
     */
    private void fillAdditionalInfo(PackingNoteLineForDeliveryNoteGeneration pnlPo, boolean addAll, boolean addCog, PackingNoteLine pnl) {

        if (pnl.getDbFlag() == 'I') {
            pnl.setPackingSequence(pnlPo.getPackSeq());
        }
        pnl.setDeliveredAmount(pnl.getDeliveredAmount() + pnlPo.getCounter());
        pnl.setNoDeliveryAmount(pnlPo.getCounterNoDelivery());
        pnl.setNoDeliveryAmountCOG(pnlPo.getCounterNoDeliveryCOG());
        pnl.setChargeReturnFromCirc(pnlPo.getChargeReturnFromCirc());
        pnl.setChargeReturnFromCircCOG(pnlPo.getChargeReturnFromCircCOG());
        if (pnl.getDbFlag() == 'I') {
            pnl.setOrigin(origin);
        }
        pnl.setNoChargeFirstIssue(pnl.getNoChargeFirstIssue() + pnlPo.getCounterWash() - pnlPo.getCounterWashCog());
        pnl.setNoChargeFirstIssueCog(pnl.getNoChargeFirstIssueCog() + pnlPo.getCounterWashCog());
        if (!addAll) {
            pnl.setNoChargeActiveSeason(pnl.getNoChargeActiveSeason() + pnlPo.getCounter() - pnlPo.getCounterWash());
        }
        if (addCog) {
            pnl.setDeliveredCogQty(pnl.getDeliveredCogQty() + pnlPo.getCounterCog());
        }

    }

    /**
     * Each code is read from its table by ID through HelperService. A linked unique item, when its
     * ID is above 0, also supplies substitute product and size IDs. The casts expect numeric
     * values, and a missing value is stored as -1.
     */
    private void fillBasicInfo(PackingNoteLineForDeliveryNoteGeneration pnlPo, PackingNoteLine pnl) throws ServerArchipelException {
        Product prod = new Product(pnlPo.getProdID());
        prod.setCode((String) HelperService.getObjectByCode("product", "code", 1,
                new String[]{"product_id"}, new Object[]{pnlPo.getProdID()}));
        pnl.setProduct(prod);
        SizeDefinition size = new SizeDefinition(pnlPo.getSizeID());
        size.setCode((String) HelperService.getObjectByCode("sizedefinition", "code", 1,
                new String[]{"sizedefinition_id"}, new Object[]{pnlPo.getSizeID()}));
        pnl.setSizeDefinition(size);
        FinishingMethod finMet = new FinishingMethod(pnlPo.getFmID());
        finMet.setCode((String) HelperService.getObjectByCode("finishingmethod", "code", 1,
                new String[]{"finishingmethod_id"}, new Object[]{pnlPo.getFmID()}));
        pnl.setFinishingMethod(finMet);
        if (pnlPo.getUniqueItemLinkID() > 0) {
            BigDecimal substituteProduct = (BigDecimal) HelperService.getObjectByCode("uniqueitem",
                    "substituteforproduct_id", 1, new String[]{"uniqueitem_id"}, new Object[]{pnlPo.getUniqueItemLinkID()});
            pnl.setSubstituteProductID(substituteProduct != null ? substituteProduct.longValue() : -1);
            BigDecimal substituteSize = (BigDecimal) HelperService.getObjectByCode("uniqueitem",
                    "substituteforsizedefinition_id", 1, new String[]{"uniqueitem_id"}, new Object[]{pnlPo.getUniqueItemLinkID()});
            pnl.setSubstituteSizeID(substituteSize != null ? substituteSize.longValue() : -1);
        }
    }

    /**
     * First searches the note's in-memory lines for the same combination and takes the first one
     * with an ID above 0; the passed fresh line is then dropped. Unsaved lines with ID 0 are
     * skipped. Otherwise the DAL is asked for a stored line ID, and if there is one, that line is
     * loaded. A found line is flagged 'U'. With no match, the fresh 'I' line comes back unchanged.
     */
    private PackingNoteLine updateExistentLines(PackingNote pn, PackingNoteLineForDeliveryNoteGeneration pnlPo, PackingNoteLine pnl) throws ServerArchipelException {
        boolean packingNoteLineFound = false;
        if (pn.getAllPackingNoteLines() != null) {

            for (PackingNoteLine packingNoteLine : pn.getAllPackingNoteLines()) {
                if (packingNoteLine.getProduct().getID() == pnlPo.getProdID()
                        && packingNoteLine.getSizeDefinition().getID() == pnlPo.getSizeID()
                        && packingNoteLine.getFinishingMethod().getID() == pnlPo.getFmID()) {
                    if (packingNoteLine.getID() > 0) {
                        pnl = packingNoteLine;
                        pnl.setDbFlag('U');
                        packingNoteLineFound = true;
                        break;
                    }
                }
            }
        }
        if (!packingNoteLineFound) {
            long id = pdPackingNoteLine.getPackingNoteLine(pn.getID(), pnlPo.getProdID(), pnlPo.getSizeID(), pnlPo.getFmID());
            if (id > 0) {
                pnl.setID(id);
                pnl = deliveryService.genericLoadInfo(id, PackingNoteLine.class);
                pnl.setDbFlag('U');

            }
        }
        return pnl;
    }

    /**
     * Returns the current workstation's plant department. If there is none, it returns the first
     * department loaded for the session's plant. When no departments exist, or loading fails, an
     * error is reported on the progress listener if one is given, and the method returns null.
     */
    public PlantDepartment getLastPlantDepartment(ProxyCallbackProgressListener proxyPL) throws ServerArchipelException {
        Workstation ws = (Workstation) pdWorkstation.getWorkstation(ServerSessionMgr.getCurrentSession().getWorkstationCode(), false);
        PlantDepartment plantDepartment = ws.getPlantDepartment();
        try {
            if (plantDepartment == null) {
                List<PlantDepartment> plantDepartments = deliveryService.genericLoadAll(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getID(), PlantDepartment.class);
                if (plantDepartments != null && !plantDepartments.isEmpty()) {
                    Iterator<PlantDepartment> plantDepartmentIterator = plantDepartments.iterator();
                    // The loop exits after its first element, so the department is the first one
                    // in list order.
                    while (plantDepartmentIterator.hasNext()) {
                        plantDepartment = plantDepartmentIterator.next();
                        break;
                    }
                } else if (proxyPL != null) {
                    proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage4"));
                }
            }
        } catch (Exception ex) {
            if (proxyPL != null) {
                proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage5"));
                proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage6") + " " + ex.getMessage());
            }
        }
        return plantDepartment;
    }

    /**
     * @param origin the origin to set
     */
    public void setOrigin(int origin) {
        // Applies to lines inserted by later createLine calls. Emblem product lines overwrite it
        // with their own origin.
        this.origin = origin;
    }

    /**
     * @param dialogCode the dialogCode to set
     */
    public void setDialogCode(String dialogCode) {
        // Set it before createLine runs with batch job content, since it decides the mode flag of
        // the variation and clean count queries.
        this.dialogCode = dialogCode;
    }

    /**
     * @return the sCounts
     */
    public List<DeliveryVariations> getsCounts() {
        // Returns the live list, so later createLine calls keep adding to it until initCounts
        // replaces it.
        return sCounts;
    }

    /**
     * @return the cCounts
     */
    public List<CleanCountDelivery> getcCounts() {
        // Live list of linked clean counts; replaced rather than cleared by initCounts.
        return cCounts;
    }

    /**
     * @return the deliveryVariationsFromOSB
     */
    public List<DeliveryVariations> getDeliveryVariationsFromOSB() {
        // Live list of derived variation records waiting to be stored by the caller.
        return deliveryVariationsFromOSB;
    }

}
