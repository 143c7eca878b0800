/*
 * Creates and moves OR packs and cleanroom batches on the server. For a newly assembled pack it
 * creates the pool unique item, the OR pack record that shares its ID, the first scan and a label
 * print job. It loads packs and their contents onto carts, changing status and stay and writing
 * scans. It moves cleanroom batches through their status steps, rejection, closing and
 * sterilization-run linking. Every method works through the data-access objects held in fields and
 * reads the current business unit, workstation and user from the session. Scans copy status and
 * stay from the unique item, so the item must be updated before its scan is written; batch
 * customer records are removed only once no content or count row points at them.
 */
package obvatia.bl.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.GenericService;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.billing.SoilLine;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.FlexibleStorageLocationInUnseException;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.bl.scan.UniqueORPack;
import obvatia.bl.session.AppServerCache;
import obvatia.callback.CallbackObject;
import obvatia.dal.applicationaccess.IPDLabelPrinter;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.ors.IPDCart;
import obvatia.dal.ors.IPDCleanroomBatch;
import obvatia.dal.ors.IPDCleanroomBatchContent;
import obvatia.dal.ors.IPDCleanroomBatchCountContent;
import obvatia.dal.ors.IPDCleanroomBatchCustomer;
import obvatia.dal.ors.IPDCleanroomBatchPKBox;
import obvatia.dal.ors.IPDCleanroomBatchPKBoxQty;
import obvatia.dal.ors.IPDSterilizationRun;
import obvatia.dal.ors.IPDSterilizer;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dal.ors.IPDUniqueORPackCart;
import obvatia.dal.ors.IPDUniqueORPackContents;
import obvatia.dal.plant.FlexibleStorageLocationInactiveException;
import obvatia.dal.plant.IPDFlexibleStorage;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDPackContents;
import obvatia.dal.product.IPDTreatmentType;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.ors.DTOCleanroomBatch;
import obvatia.dto.ors.DTOCleanroomBatchContent;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Spring-managed service. The session, resource bundle, scan, application access and stock room
 * services, and the generic create and query helpers are not declared in this class, so they come
 * through the GenericService superclass chain.
 */
@Service
public class OrsService extends GenericService {

    /**
     * Data-access objects the methods below use directly to load, create, update and remove
     * records. Their values are never set in this class.
     */
    private IPDUniqueItem pdUniqueItem;
    private IPDUniqueORPack pdUniqueORPack;
    private IPDScan pdScan;
    private IPDLabelPrinter pdLabelPrinter;
    private IPDPlant pdPlant;
    private IPDCountry pdCountry;
    private IPDReasonCode pdReasonCode;
    private IPDQualityGrade pdQualityGrade;
    private IPDLabelLayout pdLabelLayout;
    private IPDTreatmentType pdTreatmentType;
    private IPDCleanroomBatch pdCleanroomBatch;
    private IPDCleanroomBatchContent pdCleanroomBatchContent;
    private IPDCleanroomBatchCustomer pdCleanroomBatchCustomer;
    private IPDSterilizationRun pdSterilizationRun;
    private IPDSterilizer pdSterilizer;
    private IPDCleanroomBatchCountContent pdCleanroomBatchCountContent;
    private IPDCart pdCart;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDCleanroomBatchPKBox pdCleanroomBatchPKBox;
    private IPDCleanroomBatchPKBoxQty pdCleanroomBatchPKBoxQty;
    private IPDPackContents pdPackContents;
    private IPDUniqueORPackCart pdUniqueORPackCart;
    private IPDUniqueORPackContents pdUniqueORPackContents;
    private IPDFlexibleStorageLocation pdFlexibleStorageLocation;
    private IPDFlexibleStorage pdFlexibleStorage;

    /**
     * The cache turns status and stay codes into IDs for the session locale. The settings manager
     * answers module checks and reads plant settings such as COUNTWASHESAT.
     */
    private AppServerCache appServerCache;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * construction of a printQueue for the label of an OR pack
     */
    public PrintQueue createPrintQueueForTSORS(UniqueORPack uniqueORPack, UniqueItem ui)
    throws ServerArchipelException {
        // Stays null when an exception is caught below and the handler returns instead of
        // rethrowing, so callers can get null back.
        PrintQueue pq = null;

        try {
            LabelLayout ll = uniqueORPack.getLabelLayout();
            // Fills the pack's layout in place from storage before its label type is read. The
            // type changes below are made on this loaded object and are not saved by this method.
            pdLabelLayout.loadInfo(ll);

            // Order matters: the check for 6 runs first. A layout of type 6 therefore ends as 9,
            // and one of type 4 ends as 6 without then being turned into 9.
            if (ll.getLabelType() == 6)
                ll.setLabelType(9);
            if (ll.getLabelType() == 4)
                ll.setLabelType(6);

            // The printer is looked up for this layout at the current session workstation.
            LabelPrinter labelPrinter = pdLabelPrinter.getConfiguredLabelPrinter(
                    ll.getID(), getSession().getWorkstation().getID());

            // The missing-printer exception is thrown inside the try, so the catch below handles
            // it like any other failure.
            if (labelPrinter == null) {
                throw new ServerArchipelException(
                        getResourceBundle().getString("msgNoLabelPrinterFound"));
            }
            // get the value fore the label amount (printout copies per printing)
            int nbrCopies = 1;

            // Passes the remapped label type and a fixed copy count of 1. The queue record is
            // built for the unique item, not for the pack object.
            pq = applicationAccessService.createPrinterQueueRecord(ui, ll.getLabelType(),
                    labelPrinter.getID(), ll.getID(), nbrCopies, null, -1, null, true, false);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }

        return pq;
    }

    /**
     * Builds and stores a new pool unique item for an OR pack at the given distribution point. All
     * counters start at zero and all dates and timestamps start at the current time.
     */
    public UniqueItem generateUniqueItemForORS(long distributionPointId, ProductORPack productORPack, long sizeDefinitionId, long finishingMethodId, Date plannedDeliveryDate) throws ServerArchipelException {

        // Takes a fresh primary ID from the scan service, and the ID code sequence number below
        // starts at 1 for it.
        String uiPrimaryID = scanService.generateIdCode(6);
        Timestamp now = new Timestamp(System.currentTimeMillis());

        // ID -1 marks the item as not yet stored. The ID returned by create at the end replaces
        // it.
        UniqueItem ui = new UniqueItemPool(-1);
        ui.setBusinessUnit(getSession().getCurrentBusinessUnit());
        ui.setPrimaryID(uiPrimaryID);
        ui.setIdCodeSequenceNumber(1);
        // Status and stay are resolved to IDs through the shared cache using the session locale,
        // so both depend on what the cache holds.
        ui.setStatus(new Status(appServerCache.getStatusID("OR",
                "10", getSession().getLocale())));
        ui.setPrevStatus(null);
        ui.setStatusChangeDate(now);
        ui.setStay(new Stay(appServerCache.getStayID(3,
                10, getSession().getLocale())));
        ui.setPrevStay(null);
        ui.setStayChangeDate(now);
        ui.setPlannedDeliveryDate(plannedDeliveryDate);
        ui.setLastInScanDate(null);
        ui.setLastOutScanDate(null);
        ui.setLastScanDate(now);
        ui.setItemInfoUpdateDate(new Date(now.getTime()));
        ui.setProduct(new Product(productORPack.getID()));
        ui.setSizeDefinition(new SizeDefinition(sizeDefinitionId));
        ui.setFinishingMethod(new FinishingMethod(finishingMethodId));
        ui.setPoolItem(3);
        ui.setWashesTotal(0);
        ui.setRepairsTotal(0);
        ui.setRewashTotal(0);
        ui.setCustomerOwned(false);
        ui.setRelatedCustomer(null);
        ((UniqueItemPool) ui).setDistributionPoint(new DistributionPoint(distributionPointId));
        ui.setDeliveryFromStock(false);
        ui.setStartRentFrom(0);
        ui.setLeaseWeeks(null);
        ui.setReplacementPrice(0.0);
        ui.setResidualValueAmount(0.0);
        ui.setResidualValue(0.0);
        ui.setSubstituteProduct(null);
        ui.setSubstituteSizeDefinition(null);
        // Non-sterile packs (sterile flag 0) get the system maximum date. Sterile packs get a date
        // computed from today by the pack's expiration code, or null when the pack has no code.
        if (productORPack.getSterile() == 0)
            ui.setExpirationDate(ABSDateUtils.getABSMaxDate());
        else
            ui.setExpirationDate(productORPack.getExpirationCode() != null
                    ? productORPack.getExpirationCode().getExpirationDate(new Date(now.getTime())) : null);

        // Built with the item's ID while it is still -1. It is attached to the item before create
        // is called.
        UniqueItemFixedInfo uif = new UniqueItemFixedInfo(ui.getID());
        uif.setPurchaseDate(new Date(now.getTime()));
        uif.setNumberOfIssues(0);
        uif.setEndDateFullRent(new Date(now.getTime()));
        uif.setDaysInCircPrevIssue(0);
        uif.setDaysInStockPrevious(0);
        uif.setPurchasePrice(0.0);

        // The pack's own supplier is the default. With the advanced purchasing module, the
        // business unit's supplier from the stock room service replaces it.
        Supplier defaultSupplier = productORPack.getSupplier();
        if(hasAdvancedPurchasing())
            defaultSupplier = stockRoomService.getProductDefaultSupplierForAdvancePurchasing(getSession().getCurrentBusinessUnit().getID());
        uif.setSupplier(defaultSupplier);

        // The currency comes from the plant's country. The plant and then its country are loaded
        // so the country's default currency is filled in.
        Plant plant = new Plant(getSession().getCurrentBusinessUnit().getPlant().getID());
        pdPlant.loadInfo(plant);
        Country plantCountry = plant.getCountry();
        pdCountry.loadInfo(plantCountry);
        Currency plantCurrency = plantCountry.getDefaultCurrency();
        uif.setCurrency(plantCurrency);
        // Defaults for the fixed info are the first ORS reason code and the high-priority quality
        // grade.
        uif.setReasonCode(pdReasonCode.getFirstReasonCodeForORS());
        uif.setSystemUserID(getSession().getSysUserProfile().getID());
        uif.setTimestamp(now);
        uif.setTemporaryID(false);
        uif.setQualityGrade(pdQualityGrade.getQualityGradeForHighPriority(true, false));

        ui.setUniqueItemFixedInfo(uif);
        // Writing back the returned ID lets callers use this item as the key for the OR pack
        // record.
        ui.setID(pdUniqueItem.create(ui));

        return ui;
    }

    /**
     * Creates the OR pack record that shares its ID with the given unique item, linked to the
     * delivery point and to the assembly packing note line.
     */
    public UniqueORPack generateUniqueORPackForORS(ProductORPack productORPack, UniqueItem ui, Employee employee, DeliveryPoint deliveryPoint, long assemblePackingNoteLineId) throws ServerArchipelException {

        // Uses the unique item's ID, so the item must already be stored, as
        // generateUniqueItemForORS does.
        UniqueORPack uiop = new UniqueORPack(ui.getID());
        uiop.setTreatmentType(productORPack.getTreatmentType());
        // Same sterile rule as for the item, but using the stock expiration date from the
        // expiration code.
        if (productORPack.getSterile() == 0)
            uiop.setStockExpirationDate(ABSDateUtils.getABSMaxDate());
        else
            uiop.setStockExpirationDate(productORPack.getExpirationCode() != null ?
                    productORPack.getExpirationCode().getStockExpirationDate(new Date(System.currentTimeMillis())) : null);
        uiop.setCreationEmployee(employee);
        uiop.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
        // createPrintQueueForTSORS later reads this assembly label layout from the pack.
        uiop.setLabelLayout(productORPack.getAssemlyLabelLayout());
        uiop.setAssembleEmployee(null);
        // The assemble timestamp is set to now while the assemble employee stays null. loadOnCart
        // later passes an assemble employee to updateUniqueORPack.
        uiop.setAssembleTimestamp(new Timestamp(System.currentTimeMillis()));
        uiop.setAssembleEndTimestamp(null);
        uiop.setAssembleSeconds(0);
        uiop.setLoadEmployee(null);
        uiop.setLoadTimestamp(null);
        uiop.setDeliveryEmployee(null);
        uiop.setDeliveryTimestamp(null);
        uiop.setCancelEmployee(null);
        uiop.setCancelTimestamp(null);
        uiop.setRecallEmployee(null);
        uiop.setRecallTimestamp(null);
        uiop.setReasoneCode(null);
        uiop.setDeliveryPoint(deliveryPoint);
        uiop.setAssemblePackingNoteLine(new PackingNoteLine(assemblePackingNoteLineId));
        // The stored ID is written back onto the pack object returned to the caller.
        uiop.setID(pdUniqueORPack.create(uiop));

        return uiop;
    }

    /**
     * Writes the first scan of a new OR pack with transaction type 600. It copies the item's
     * primary ID, product, size, stay and status, and takes the treatment type from the pack.
     */
    public void generateScanRecordForORS(UniqueItem ui, UniqueORPack uiop) throws ServerArchipelException {
        // Year, week and day number below come from today's date, not from any timestamp of the
        // item.
        Date sysDate = new Date(System.currentTimeMillis());
        Scan scan = new Scan();
        scan.setBusinessUnit(getSession().getCurrentBusinessUnit());
        scan.setPrimaryID(ui.getPrimaryID());
        scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
        scan.setCustomerLink(null);
        scan.setWearerEmploymentLink(null);
        scan.setDistributionPointLink(null);

        scan.setProductLink(new ProductLink(ui.getProduct().getID()));
        scan.setSizeDefinitionLink(new SizeDefinitionLink(ui.getSizeDefinition().getID()));

        // Stay and status are read from the item, so it must still carry the values it was created
        // with.
        scan.setStay(ui.getStay());
        scan.setStatus(ui.getStatus());
        scan.setScanStation(getSession().getWorkstationCode());

        scan.setIssueDate(null);
        scan.setRoute(null);
        scan.setReasonCode(null);
        scan.setCustomerOwned(false);
        scan.setYear(ABSDateUtils.getYearNumber(sysDate));
        scan.setWeek(ABSDateUtils.getWeekNumber(sysDate));
        scan.setDayNo(ABSDateUtils.getABSDayOfWeek(sysDate));

        scan.setQualityGrade(null);
        scan.setPrevStay(null);
        // The transaction type is fixed here, unlike createScanRecord, which takes it as a
        // parameter.
        scan.setTransactionType(new TransactionType(600L));
        scan.setDaysLate(0);
        scan.setUniqueItemLink(new UniqueItemLink(ui.getID()));
        scan.setSecondaryID(null);
        scan.setBatchnumber(null);
        scan.setScanDateOffset(0);
        scan.setWashingProcess(null);
        scan.setTreatmentType(uiop.getTreatmentType());

        // Only the scan is stored; neither the item nor the pack is changed by this method.
        pdScan.create(scan);

    }

    /**
     * Searches the given tokens for a known treatment type code and returns the first match found
     * from the end, or null.
     */
    public String getTreatmentTypeForCode(String[] treatmentTypeCodes) throws ServerArchipelException {
        String retV = null;
        try {
            // Skips the first and the last element. For an array of length 5 it checks indexes 3,
            // 2 and 1; arrays shorter than 3 are not searched at all.
            for (int j = treatmentTypeCodes.length - 2; j > 0; j--) {
                // check the treatmentcode on the end of the barcode text
                try {
                    // Only the first whitespace-separated token of an element is tried. Any
                    // failure for one element is swallowed and the search moves on to the next
                    // element.
                    final String codeToFind = treatmentTypeCodes[j].split("\\s+")[0].trim();
                    // check if the first token can be interpreted as a TreatmentType code
                    if (codeToFind != null && codeToFind.length() <= 12) {
                        // A positive ID means the code exists; 0 or less means the next element is
                        // tried.
                        long treatmentTypeID = pdTreatmentType.getTreatmentTypeForCode(codeToFind);
                        if (treatmentTypeID > 0) {
                            retV = treatmentTypeCodes[j].split("\\s+")[0];
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        return retV;
    }

    /**
     * Decides which supplier generateUniqueItemForORS stores.
     */
    private boolean hasAdvancedPurchasing(){
        return systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING);
    }

    /**
     * update the status of the cleanroombatches to the next status according to the
     * cleanroom batch completion system setting (counted or scanned)
     *
     * @param cleanroomBatchIDList
     */
    public void updateCleanroomBatchToNextStatus(List<Long> cleanroomBatchIDList, int currentStatus, int cleanroomBatchCompletionSystemSetting) {
        // Setting 0 moves a batch one step by its current status: 1 to washed, 4 to dried, 5 to
        // folded, 6 to out of cleanroom, 8 to completed. Any other status is left unchanged. Every
        // failure is only logged, so the caller is never told.
        if (cleanroomBatchCompletionSystemSetting == 0) {
            switch (currentStatus) {
                case 1:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusToWashed(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
                case 4:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusToDried(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
                case 5:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusToFolded(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
                case 6:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusToOutOfCleanroom(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
                case 8:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusToCompleted(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
            }

        } else {
            // Any other setting has a single step: status 1 goes straight to out of cleanroom, and
            // other statuses stay as they are.
            if (currentStatus == 1) {
                try {
                    pdCleanroomBatch.updateCleanroomBatchStatusToOutOfCleanroom(cleanroomBatchIDList);
                } catch (ServerArchipelException e) {
                    ExceptionHandler.handleWithLogOnly(e, "");
                }
            }
        }
    }

    /**
     * delete cleanroomBatchContent and update the location of the unique items
     * delete also cleanroomBatchCustomerRecord if no cleanroomBatchContent is linked to him anymore
     *
     * @param dtoCleanroomBatchDetails
     */
    public void deleteCleanroomBatchContent(List<DTOCleanroomBatchDetails> dtoCleanroomBatchDetails) throws ServerArchipelException {

        // get in cleanroombatchcustomer record line to check in the end if it should be deleted.
        long cleanroomBatchCustomerId = pdCleanroomBatchCustomer.getCleanroomBatchCustomerIdForCBContent(dtoCleanroomBatchDetails.get(0).getID());

        // The customer record ID was read before this loop because it is found through the first
        // content row, which the loop removes. An empty list fails at get(0).
        for (DTOCleanroomBatchDetails cb : dtoCleanroomBatchDetails) {
            //remove cleanroomBatchContent
            pdCleanroomBatchContent.remove(cb.getID());

            //update the location of the uniqueItem
            UniqueItem ui = pdUniqueItem.getUniqueItemByIDCode(getSession().getCurrentBusinessUnit().getID(), cb.getIdCode());
            // The item is reloaded by its ID code so the scan below is built from its stored
            // state. That scan uses transaction type 0.
            pdUniqueItem.load(ui);
            createScanRecord(ui, 0);
        }

        // try to delete the cleanroombatchcustomer if not linked to any other content
        deleteIfNotLinkedToCleanroomBatchContent(cleanroomBatchCustomerId);

    }

    /**
     * Delegates to deleteCleanroomBatchCustomerRecordIfNoContentLinked with the same ID.
     */
    public void deleteIfNotLinkedToCleanroomBatchContent(long cleanroomBatchCustomerId) throws ServerArchipelException {
        //delete cleanroombatch-customer record if no content is linked
        deleteCleanroomBatchCustomerRecordIfNoContentLinked(cleanroomBatchCustomerId);
    }

    /**
     * * create scan record
     *
     * @param ui
     */
    public void createScanRecord(UniqueItem ui, long transactionTypeID) throws ServerArchipelException {
        // The item builds the scan itself from the session user and the given transaction type.
        // Only the timestamp is then replaced.
        Scan scan = ui.makeScan(getSession().toUserSession(), transactionTypeID);
        // add 1 second so we avoid same timestamp for the records
        scan.setScanTimestamp(new Timestamp(System.currentTimeMillis() + 1000));
        // Each call stores exactly one scan row.
        pdScan.create(scan);
    }


    /**
     * update the status of the cleanroombatches back to the previous status according to the
     * cleanroom batch completion system setting (counted or scanned)
     *
     * @param cleanroomBatchIDList
     */
    public void updateCleanroomBatchToPreviousStatus(List<Long> cleanroomBatchIDList, int currentStatus, int cleanroomBatchCompletionSystemSetting) {
        // Reverse of updateCleanroomBatchToNextStatus. With setting 0: status 1 goes back to open,
        // 5 back to washed, 6 back to dried. Other statuses, including 4 and 8, are unchanged, and
        // failures are only logged.
        if (cleanroomBatchCompletionSystemSetting == 0) {
            switch (currentStatus) {
                case 1:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusBackToOpen(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
                case 5:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusBackToWashed(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
                case 6:
                    try {
                        pdCleanroomBatch.updateCleanroomBatchStatusBackToDried(cleanroomBatchIDList);
                    } catch (ServerArchipelException e) {
                        ExceptionHandler.handleWithLogOnly(e, "");
                    }
                    break;
            }

        } else {
            // Any other setting only moves status 1 back to open.
            if (currentStatus == 1) {
                try {
                    pdCleanroomBatch.updateCleanroomBatchStatusBackToOpen(cleanroomBatchIDList);
                } catch (ServerArchipelException e) {
                    ExceptionHandler.handleWithLogOnly(e, "");
                }
            }
        }
    }

    /**
     * Order matters: the run is stored and linked first, and then its ID is read to mark the
     * requested products. The run object must therefore carry its ID once the first call returns.
     */
    public void createSterilizationRunAndUpdateCleanRoomBatch(SterilizationRun sterilizationRun, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException {
        createSterilizationRunForCleanRoomBatch(sterilizationRun, cleanroomBatchId);
        addSterilizationRunForCleanRoomBatchProduct(sterilizationRun.getID(), cleanroomBatchDetailsDto, cleanroomBatchId);
    }

    /**
     * Stores the run if it has no ID yet, raises its sterilizer's charge counter and always writes
     * a new run-to-batch link. Unlike addSterilizationRunForCleanRoomBatch, it does not look for
     * an existing link.
     */
    public void createSterilizationRunForCleanRoomBatch(SterilizationRun sterilizationRun, long cleanroomBatchId) throws ServerArchipelException {
        //create the sterilization run only if it is not stored yet
        if(sterilizationRun.getID() <= 0)
            pdSterilizationRun.create(sterilizationRun);
        //increase number sterilizer
        pdSterilizer.loadInfo(sterilizationRun.getSterilizer());
        // The sterilizer is loaded first so the increment starts from the stored counter. For
        // example, a stored 41 becomes 42, and that value is written to the CHARGENUMBERCOUNTER
        // column.
        sterilizationRun.getSterilizer().setChargeNumberCounter(sterilizationRun.getSterilizer().getChargeNumberCounter() + 1);
        pdSterilizer.
                updateColumn("STERILIZER", "STERILIZER_ID", sterilizationRun.getSterilizer().getID(),
                        "CHARGENUMBERCOUNTER", sterilizationRun.getSterilizer().getChargeNumberCounter(), 1);

        // The link record takes the run's ID, so the run must be stored before this point.
        SterilizationRunPerCRB srcb = new SterilizationRunPerCRB(sterilizationRun.getID());
        srcb.setCleanroomBatch(new CleanroomBatch(cleanroomBatchId));

        genericCreate(srcb);
    }

    /**
     * Links the run to the content rows matching the DTO, then updates the clean counts for that
     * one DTO. It passes false, where the autocomplete path passes true.
     */
    public void addSterilizationRunForCleanRoomBatchProduct(long sterilizationRunID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException {
        //sets the sterilization run to the requested pkproducts
        pdCleanroomBatchContent.updateSterilizationRunForCleanroomBatchContent(sterilizationRunID, cleanroomBatchId, cleanroomBatchDetailsDto);
        // Arrays.asList wraps the single DTO so the same count update used for lists can be
        // called.
        pdCleanroomBatchContent.updateCleanCountsForCleanroomBatch(cleanroomBatchId, Arrays.asList(cleanroomBatchDetailsDto), false, sterilizationRunID);
    }

    public void addSterilizationRunForCleanRoomBatch(long sterilizationRunID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException {
        //see if it exists, just link requested items
        SelectionCriteria sc = new SelectionCriteria();
        // Looks for a link for this exact run and batch. A new link is created only when none is
        // found, so repeated calls do not duplicate it and do not touch the sterilizer counter.
        sc.addCondition("STERILIZATIONRUN_ID", 1, Long.valueOf(sterilizationRunID), 9);
        sc.addCondition("CLEANROOMBATCH_ID", 1, Long.valueOf(cleanroomBatchId), 9);
        List<SterilizationRunPerCRB> srcbList = genericGetAll(sc, SterilizationRunPerCRB.class);
        if(srcbList == null || srcbList.isEmpty()){
            SterilizationRunPerCRB srcb = new SterilizationRunPerCRB(sterilizationRunID);
            srcb.setCleanroomBatch(new CleanroomBatch(cleanroomBatchId));
            genericCreate(srcb);
        }
        addSterilizationRunForCleanRoomBatchProduct(sterilizationRunID, cleanroomBatchDetailsDto, cleanroomBatchId);
    }

    /**
     * Reads the first character of the plant's COUNTWASHESAT setting. Any failure, including an
     * empty setting where charAt(0) throws, is logged, and a blank ' ' is returned, which never
     * equals 'I'.
     */
    public char getCountWashesAt()  throws ServerArchipelException {
        char value = ' ';
        try {
            value = systemSettingsAndModulesMgr.getStringSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "COUNTWASHESAT").charAt(0);
        }
        catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e,"");
        }
        return value;
    }

    public void rejectAndUpdateCleanroomBatch(CleanroomBatch cleanroomBatch, long cartID) throws ServerArchipelException {
        //get system setting value for the count washes at
        boolean decreaseUniqueItemWashes = false;
        //we need to decrease the number of unique items if the batch is not closed and count washes at is at issue
        char countWashesAtSystemSetting = getCountWashesAt();
        // Washes are decreased only for a batch with status 0 while the setting is 'I'; any other
        // status or setting keeps them.
        if(cleanroomBatch.getBatchStatus() == 0 && countWashesAtSystemSetting == 'I')
            decreaseUniqueItemWashes = true;

        //1. update the CRB rec RejectDate, rejectUser, and also if there is cartID selected remove the cartID in the CRB
        pdCleanroomBatch.updateRejectedCleanroomBatch(cleanroomBatch);
        // The internal cart is cleared only when the batch has one. Below, a cartID of 0 or less
        // means no cart is unlinked.
        if(cleanroomBatch.getInternalCart() != null)
            pdCleanroomBatch.clearInternalCartForCleanroomBatch(cleanroomBatch);
        //2.unlink the selected cart from CRB
        if(cartID > 0)
            pdCart.disconnectCartFromCleanroombatch(cartID, -1);
        //3. update the unique items and delete if necessary the soil count records
        List<CleanroomBatchCountContent> cleanroomBatchCounts = pdCleanroomBatchCountContent.getCleanroomBatchCountsForSoilCount(cleanroomBatch.getID());
        // Count rows are kept (false), but their soil count lines and delivery variations are
        // updated. A null or empty list skips this step.
        if(cleanroomBatchCounts != null && !cleanroomBatchCounts.isEmpty())
            deleteCleanroomBatchCountContent(cleanroomBatchCounts, false);

        // The item update runs for every rejected batch. The non-pool update follows only when
        // washes are decreased.
        pdUniqueItem.updateUniqueItemsForCleanroomBatch(cleanroomBatch.getID(), decreaseUniqueItemWashes);
        if(decreaseUniqueItemWashes)
            pdUniqueItem.updateUniqueItemNonPoolForCleanroomBatch(cleanroomBatch.getID());

        // The per-item scans come after the item updates above, so each scan copies the item's new
        // state.
        List<String> uniqueItemPrimaryIdList = pdCleanroomBatchContent.getUniqueItemsForCleanroomBatch(cleanroomBatch.getID());

        for (String primaryID : uniqueItemPrimaryIdList) {
            UniqueItem ui = pdUniqueItem.getUniqueItemByIDCode(getSession().getCurrentBusinessUnit().getID(), primaryID);
            // Reloading the item before the scan makes the 634 scan copy its stored values.
            pdUniqueItem.load(ui);
            // transaction type should be 634, it is the one having text override existing status but no location
            createScanRecord(ui, 634);
        }

    }

    /**
     * Links the run to the batch only if no link exists yet. It then applies the run to the clean
     * counts of all given products in one call, and to their content rows one DTO at a time.
     */
    public void addSterilizationForAutocomplete(SterilizationRun sterilizationRun, List<DTOCleanroomBatchDetails> productsForAutocompleteWithSterilizationRequired, long cleanroomBatchId) throws ServerArchipelException {
        //creates the sterilization run to cleanroombatch rec, if not existing, also add it to the cleanroombatchcontent
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("STERILIZATIONRUN_ID", 1, Long.valueOf(sterilizationRun.getID()), 9);
        sc.addCondition("CLEANROOMBATCH_ID", 1, Long.valueOf(cleanroomBatchId), 9);
        List<SterilizationRunPerCRB> srcbList = genericGetAll(sc, SterilizationRunPerCRB.class);
        // createSterilizationRunForCleanRoomBatch also raises the sterilizer counter, so the
        // counter rises only when no link existed.
        if(srcbList == null || srcbList.isEmpty())
         createSterilizationRunForCleanRoomBatch(sterilizationRun, cleanroomBatchId);

        // update the clean counts with the sterilization run
        pdCleanroomBatchContent.updateCleanCountsForCleanroomBatch(cleanroomBatchId, productsForAutocompleteWithSterilizationRequired, true, sterilizationRun.getID());

        // update the sterilization run to cleanroom batch contents
        for (DTOCleanroomBatchDetails cleanroomBatchDetailsDto : productsForAutocompleteWithSterilizationRequired) {
            // Each DTO marks its own content rows with the run. With an empty list no row is
            // marked, though the counts call above still runs.
            pdCleanroomBatchContent.updateSterilizationRunForCleanroomBatchContent(sterilizationRun.getID(), cleanroomBatchId, cleanroomBatchDetailsDto);
        }
    }

    /**
     * creates a status override scan for each of the given unique items
     */
    public void updateUniqueItemsNotScannedOutStatusForAutocomplete(List<String> uniqueItemPrimaryIdList) throws ServerArchipelException {

        // Each primary ID is looked up in the current business unit and reloaded, so every 634
        // scan copies stored state.
        for (String primaryID : uniqueItemPrimaryIdList) {
            UniqueItem ui = pdUniqueItem.getUniqueItemByIDCode(getSession().getCurrentBusinessUnit().getID(), primaryID);
            pdUniqueItem.load(ui);
            // transaction type should be 634, it is the one having text override existing status but no location
            createScanRecord(ui, 634);
        }
    }

    /**
     * Saves the new status and the closing date. A repair batch is also completed at once, with
     * the same soil count and item updates as a rejection.
     */
    public void closeCleanroomBatch(CleanroomBatch batch, int status) throws ServerArchipelException {
        batch.setBatchStatus(status);
      //1.1 close crb
        pdCleanroomBatch.changeCleanroomBatchStatus(batch);
        pdCleanroomBatch.setClosingDate(batch);

        if(batch.isRepairBatch()){
            //repair batches are completed immediately
            pdCleanroomBatch.setCompletionDate(batch);

            //update unique items for crb:
            boolean decreaseUniqueItemWashes = false;
            //we need to decrease the number of unique items if the batch is not closed and count washes at is at issue
            char countWashesAtSystemSetting = getCountWashesAt();
            // The batch status read here is the one just set from the parameter. Washes are
            // therefore decreased only when closing with status 0 while the setting is 'I'.
            if(batch.getBatchStatus() == 0 && countWashesAtSystemSetting == 'I')
                decreaseUniqueItemWashes = true;
            //delete soil counts
            List<CleanroomBatchCountContent> cleanroomBatchCounts = pdCleanroomBatchCountContent.getCleanroomBatchCountsForSoilCount(batch.getID());
            if(cleanroomBatchCounts != null && !cleanroomBatchCounts.isEmpty())
                deleteCleanroomBatchCountContent(cleanroomBatchCounts, false);

            // Runs after the soil count update, in the same order as
            // rejectAndUpdateCleanroomBatch.
            pdUniqueItem.updateUniqueItemsForCleanroomBatch(batch.getID(), decreaseUniqueItemWashes);
            if(decreaseUniqueItemWashes)
                pdUniqueItem.updateUniqueItemNonPoolForCleanroomBatch(batch.getID());

        }
    }

    /**
     * Writes the quantity and customer container columns of the count row, then updates the soil
     * count line and the delivery variations from the same object. cbcc must already carry the new
     * values.
     */
    public void modifyCleanroomBatchCountContent(CleanroomBatchCountContent cbcc) throws ServerArchipelException {
        //update CRBC quantity

        pdCleanroomBatchCountContent.
                updateColumn("CLEANROOMBATCHCOUNTCONTENT", "CLEANROOMBATCHCOUNTCONTENT_ID", cbcc.getID(),
                        "QUANTITY", cbcc.getQuantity(), 1);
        //containername can also have been modified
        pdCleanroomBatchCountContent.
                updateColumn("CLEANROOMBATCHCOUNTCONTENT", "CLEANROOMBATCHCOUNTCONTENT_ID", cbcc.getID(),
                        "CUSTOMERCONTAINER", cbcc.getCustomerContainer(), 1);
        //updates SC
        pdCleanroomBatchCountContent.updateSoilCountLine(cbcc);
        //updates DV
        pdCleanroomBatchCountContent.updateDeliveryVariations(cbcc);
    }

    /**
     * update the soil count lines and the delivery variations for the given counts,
     * optionally discard the cleanroombatchcountcontent records
     *
     * @param cleanroomBatchCountContents
     * @throws ServerArchipelException
     */
    public void deleteCleanroomBatchCountContent(List<CleanroomBatchCountContent> cleanroomBatchCountContents, boolean deleteCleanroomBatchCountRecords) throws ServerArchipelException {
        //update SC and DV
        if (cleanroomBatchCountContents.isEmpty())
            return;

        // get in cleanroombatchcustomer record line to check in the end if it should be deleted.
        long cleanroomBatchCustomerId = pdCleanroomBatchCustomer.getCleanroomBatchCustomerIdForCBCountContent(cleanroomBatchCountContents.get(0).getID());
        // The customer record ID was taken from the first row before this loop, while that row
        // still exists. For each row, the soil count line and the delivery variations are updated
        // first, and the row is removed only when deleteCleanroomBatchCountRecords is true.
        for(CleanroomBatchCountContent cbcc : cleanroomBatchCountContents) {
            pdCleanroomBatchCountContent.deleteCleanroomBatchCountContentUpdateSoilCountLine(cbcc);
            pdCleanroomBatchCountContent.deleteCleanroomBatchCountContentUpdateDV(cbcc);
            if(deleteCleanroomBatchCountRecords)
                pdCleanroomBatchCountContent.remove(cbcc.getID());
        }

        // try to delete the cleanroombatchcustomer if not linked to any other content
        if(deleteCleanroomBatchCountRecords && cleanroomBatchCustomerId > 0)
            deleteCleanroomBatchCustomerRecordIfNoContentLinked(cleanroomBatchCustomerId);

    }


    /**
     * delete cleanroomBatchCustomer record if no row is linked to it.
     *
     * @param cleanroomBatchCustomerId
     * @throws ServerArchipelException
     */
    public void deleteCleanroomBatchCustomerRecordIfNoContentLinked(long cleanroomBatchCustomerId) throws ServerArchipelException {
        // The record is removed only when neither the content table nor the count content table
        // has a row linked to it.
        boolean existRowsInContent = pdCleanroomBatchCustomer.existCleanRoomBatchContentLinkedToCleanroombatchCustomer(cleanroomBatchCustomerId);
        boolean existRowsInCountContent = pdCleanroomBatchCustomer.existCleanRoomBatchCountContentLinkedToCleanroombatchCustomer(cleanroomBatchCustomerId);

        if (!existRowsInCountContent && !existRowsInContent)
            pdCleanroomBatchCustomer.remove(cleanroomBatchCustomerId);
    }

    /**
     * search or the container in the soil count lines or in the content for the selected batch, if doesn't find any then should check the contents from the other batches
     *
     * @param uisi
     * @param cbId
     * @param customerNumber
     * @return
     */
    public String getCustomerContainerForOutscan(UniqueItemScanInfo uisi, long cbId, long customerNumber) throws ServerArchipelException {
        // Three lookups run in order, each only if the previous one returned an empty string:
        // content of this batch, soil count lines of this batch, then content of other batches. An
        // empty result means nothing was found; each lookup must return a non-null string because
        // isEmpty is called on it.
        String result = pdCleanroomBatch.getCustomerContainerForOutscanFromContent(uisi, cbId, customerNumber);
        if (result.isEmpty())
            result = pdCleanroomBatch.getCustomerContainerForOutscan(uisi, cbId, customerNumber);
        if (result.isEmpty())
            result = pdCleanroomBatch.getCustomerContainerForOutscanFromContentFromOtherBatch(uisi);

        return result;
    }

    /**
     * get the sterilization run assigned to the batch or item, depending of if possible to add more sterilization or not
     * @param cleanroomBatchID
     * @param cleanroomBatchDetailsDto
     * @return
     * @throws ServerArchipelException
     */
    public SterilizationRun findSterilizationRunForCleanroomBatchOrItem(long cleanroomBatchID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, boolean redisplaySterilizationForCurrentProduct) throws ServerArchipelException {
        // Without redisplay, the batch-level run is returned. With redisplay, the product's own
        // run is looked up: counted rows win over scanned ones, and a product with neither count
        // in nor scan in gives null.
        if (!redisplaySterilizationForCurrentProduct)
            return pdSterilizationRun.findSterilizationRunForCleanroomBatch( cleanroomBatchID);
        else {

            if (cleanroomBatchDetailsDto.getCountIn() > 0)
                return pdCleanroomBatchCountContent.getSterilizationRunForCleanroomBatchCountContent(cleanroomBatchID, cleanroomBatchDetailsDto);
            else if (cleanroomBatchDetailsDto.getScanIn() > 0)
                return pdCleanroomBatchContent.getSterilizationRunForCleanroomBatchContent( cleanroomBatchID, cleanroomBatchDetailsDto);
            else
                return null;
        }
    }

    /**
     * get the content of the cleanroombatch, identical lines are merged and their quantities summed
     * @param cleanroomBatchID - the cleanroombatch which is being filed by scan/count in or scan out.
     * @return
     * @throws ServerArchipelException
     */
    public List<DTOCleanroomBatchContent> getCleanroomBatchContent(long cleanroomBatchID) throws ServerArchipelException{
        
        // Rows from the database are merged on the key checked in
        // isCleanroomBatchContentLineInList. For example, two matching rows with quantities 3 and
        // 4 become one row with 7.
        List<DTOCleanroomBatchContent> result  = Collections.emptyList();

        List<DTOCleanroomBatchContent> list = new ArrayList<DTOCleanroomBatchContent>();
        result = pdCleanroomBatch.getCleanroomBatchContent(cleanroomBatchID);        

        //go through each returned record and see which one are identical
        for(DTOCleanroomBatchContent crb: result)
        {
            // On a match, the incoming row takes the summed quantity and replaces the earlier row,
            // which moves the merged row to the end of the list. Otherwise the row is added as it
            // is.
            DTOCleanroomBatchContent crbTemp = isCleanroomBatchContentLineInList(list, crb);
            if(crbTemp == null)
                list.add(crb);
            else
            {
                int quantity = crbTemp.getQuantity() + crb.getQuantity();
                crb.setQuantity(quantity);
                list.remove(crbTemp);
                list.add(crb);
            }


        }        


        // The returned list is a new ArrayList, so callers may change it.
        return list;
    }

    /**
     * check if the crb record is already contained in the list
     * @param list - the list created for filling the prodasort
     * @param crb - the row coming from the database/return
     * @return
     */
    private DTOCleanroomBatchContent isCleanroomBatchContentLineInList(List<DTOCleanroomBatchContent> list, DTOCleanroomBatchContent crb) {
        // Linear search. Rows match on customer, delivery date, route, product, size, finishing
        // method and cons point ID; the incoming row's date and codes must be non-null because
        // equals is called on them.
        for(DTOCleanroomBatchContent crb2: list)
        {
            // The container is checked only after all other fields match. A null container on the
            // incoming row matches any listed row, while a non-null one must be equal.
            if(crb.getCustomerID() == crb2.getCustomerID() &&
                    crb.getDeliveryDate().equals(crb2.getDeliveryDate()) &&
                    crb.getRouteNumber() == crb2.getRouteNumber() &&
                    crb.getProductCode().equals(crb2.getProductCode()) &&
                    crb.getSizeCode().equals(crb2.getSizeCode()) &&
                    crb.getFinishingMethodCode().equals(crb2.getFinishingMethodCode()) &&
                    crb.getConsPointID() == crb2.getConsPointID())
            {
                //customer container can be null, compare only in the case is not null
                if( (crb.getCustomerContainer() != null && crb.getCustomerContainer().equals(crb2.getCustomerContainer())) || crb.getCustomerContainer() == null)
                return crb2;
            }
        }
        // Null tells the caller to add the row as a new line.
        return null;
    }

    /**
     * The DTO should have BatchCard assigned to it
     * @param sc
     * @return
     */
    public List<DTOCleanroomBatch> getCollectionForCleanroomBatchControl(SelectionCriteria sc) throws ServerArchipelException {
        // A batch shows its cart number only when the referenced cart is still linked back to this
        // same batch. Otherwise, or when no cart ID is set, the field is an empty string.
        List<DTOCleanroomBatch> list = pdCleanroomBatch.getCollectionForCleanroomBatchControl(sc);
        for(DTOCleanroomBatch cleanroomBatchDTO : list){
            if(cleanroomBatchDTO.getInternalBatchCardID() > 0) {
                Cart cart = new Cart(cleanroomBatchDTO.getInternalBatchCardID());
                pdCart.load(cart);

                if(cart.getCleanroomBatch() != null && cart.getCleanroomBatch().getID() == cleanroomBatchDTO.getID())
                    cleanroomBatchDTO.setBatchCart(String.valueOf(cart.getCartNumber()));
                else
                    cleanroomBatchDTO.setBatchCart("");
            }
            else
                cleanroomBatchDTO.setBatchCart("");
        }
        return list;
    }

    /**
     * Collects every finding for one out-scanned item instead of stopping at the first. For
     * example, an item neither scanned nor counted that needs sterilization gives
     * [UNEXPECTED_ITEM, STERILIZATION_REQUIRED].
     */
    public List<CleanroomBatch.ItemValidation> validateOutscannedItemInCleanroomBatch(UniqueItemScanInfo uisi,
                                                                                      CleanroomBatch cleanroomBatch,
                                                                                      boolean fromOutscanPool,
                                                                                      long selectedCustomerID,
                                                                                      long selectedDistributionPointID,
                                                                                      boolean fromFlagScanPool,
                                                                                      int ssUnexpAllowanceCRBOutScan) throws SQLException, ServerArchipelException {
        //result list
        List<CleanroomBatch.ItemValidation> finalResultList = new ArrayList<>();

        // item should not be outscanned in another batch
        long isScannedInDiffBatch = pdCleanroomBatch.isItemOutscanedInOtherBatch(uisi.getId(), cleanroomBatch.getID());
        // A return of -1 means no other batch; any other value means the item was already
        // out-scanned in a different batch.
        if (isScannedInDiffBatch > -1)
            finalResultList.add(CleanroomBatch.ItemValidation.DIFFERENT_BATCH);

        // get if the item wasn't scanned already
        Boolean scannedInBatch = pdCleanroomBatch.validateScanInGarmentInCleanroomBatchScanned(uisi, cleanroomBatch);
        // If the item was not scanned in, the counted check depends on the pool. The flag scan
        // pool uses the counted check; otherwise the count content check uses the
        // unexpected-allowance setting.
        if (!scannedInBatch) {
            // get the ones which are counted already: check the scan pool selection criteria. Either the CRB count or the Flag scan
            if(fromFlagScanPool)
                scannedInBatch = pdCleanroomBatch.validateScanInGarmentInCleanroomBatchCounted(uisi, cleanroomBatch.getID(), selectedDistributionPointID, fromFlagScanPool);
            else
                scannedInBatch = pdCleanroomBatch.validateScanInGarmentInCRBCountContent(uisi, cleanroomBatch.getID(), selectedDistributionPointID, ssUnexpAllowanceCRBOutScan);
        }


        // The customer check runs only outside the out-scan pool and only when the allowance
        // setting is above 0. It flags the customer only when the item was also neither scanned
        // nor counted in.
        if (!fromOutscanPool) {
            if (ssUnexpAllowanceCRBOutScan > 0) {
                // check if the customer is part of the cleanroombatch
                Boolean customerInBatch = pdCleanroomBatchCustomer.existsCustomerInBatch(cleanroomBatch.getID(),
                        selectedCustomerID > 0 ? selectedCustomerID : uisi.getCustomerID());
                if (!scannedInBatch && !customerInBatch) {
                    // the customer is not in the batch
                    finalResultList.add(CleanroomBatch.ItemValidation.CUSTOMER_NOT_IN_BATCH);
                }
            }
        }

        // An item found neither scanned nor counted is flagged here whatever the customer check
        // gave, so it can carry both findings.
        if (!scannedInBatch) {
            // the unique item was not scanned in neither counted
            finalResultList.add(CleanroomBatch.ItemValidation.UNEXPECTED_ITEM);
        }
        //checks if the scanned item is linked to the CRB content and the sterilization needs to be added
        Boolean sterilizationRequired = pdProductListPerCustomer.isSterilizationRequired(selectedCustomerID > 0 ? selectedCustomerID : uisi.getCustomerID(),
                uisi.getProductID(),
                uisi.getSizeID(),
                uisi.getFinishingMethodID(), true);
        // The selected customer, when above 0, takes precedence over the item's customer, as in
        // the customer check. The sterilization finding is added even for an otherwise valid item.
        if (sterilizationRequired) {
            finalResultList.add(CleanroomBatch.ItemValidation.STERILIZATION_REQUIRED);
        }

        // With the flexible storage module, an item whose distribution point has a flexible
        // storage location is flagged too.
        if(systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXIBLESTORAGE)){
            boolean existsFlexibleStorage = pdFlexibleStorageLocation.existsFSLForDistribPointAndPlantDep(uisi.getDistributionPointID());
            if(existsFlexibleStorage){
                finalResultList.add(CleanroomBatch.ItemValidation.EXISTS_FLEXIBLE_STORAGE);
            }
        }

        // ITEM_OK appears only alone, never together with another finding.
        if (finalResultList.isEmpty()) {
            finalResultList.add(CleanroomBatch.ItemValidation.ITEM_OK);
        }

        return finalResultList;
    }

    /**
     * Moves a batch customer record's content and counts to the record matching its new values and
     * removes the old record. When such a record already exists, its ID comes back above 0 and the
     * rows are merged into it; otherwise a new record is created.
     */
    public void updateDeliveryDateForCleanroomBatchCustomer(CleanroomBatchCustomer cleanroomBatchCustomer) throws ServerArchipelException {
        long id = pdCleanroomBatchCustomer.getUnique(cleanroomBatchCustomer);
        // The old ID must be taken before setID(-1) below overwrites it, and both branches need
        // it.
        long oldCleanroomBatchCustomerId = cleanroomBatchCustomer.getID();
        if (id > 0) {

            // check if there is a content/counts that already exist linked to other crb customer record for the same content definition
            // update already existing
            List<CleanroomBatchCountContent> cleanroomCountsList = pdCleanroomBatchCountContent.getOldCleanroomBatchCounts(cleanroomBatchCustomer.getID());
            // For each count row, a matching row on the target record may exist. If so, the target
            // is given this row's quantity and this row is removed; if not, the row is moved to
            // the target record.
            for (CleanroomBatchCountContent cleanroomBatchCountContent : cleanroomCountsList) {
                long cleanroomCountContentID = pdCleanroomBatchCountContent.
                        getExistingCleanroomBatchCountContent(id,cleanroomBatchCountContent);
                if (cleanroomCountContentID > 0 ){
                    pdCleanroomBatchCountContent.
                            updateQuantityForCleanroomBatchCountContent(cleanroomCountContentID, cleanroomBatchCountContent.getQuantity());
                    pdCleanroomBatchCountContent.remove(cleanroomBatchCountContent.getID());
                }
                else{
                    pdCleanroomBatchCountContent.updateCleanroomBatchCustomer(cleanroomBatchCustomer.getID(), id, cleanroomBatchCountContent.getID());
                }
            }

            // Scanned content rows are moved to the target record without merging.
            pdCleanroomBatchContent.updateCleanroomBatchCustomer(cleanroomBatchCustomer.getID(), id);
        } else {
            // ID -1 makes create store a new record. Its new ID then receives all content and
            // count rows of the old record.
            cleanroomBatchCustomer.setID(-1);
            long newCleanroomBatchCustomerId = pdCleanroomBatchCustomer.create(cleanroomBatchCustomer);
            pdCleanroomBatchContent.updateCleanroomBatchCustomer(oldCleanroomBatchCustomerId, newCleanroomBatchCustomerId);
            pdCleanroomBatchCountContent.updateCleanroomBatchCustomer(oldCleanroomBatchCustomerId, newCleanroomBatchCustomerId, -1);
        }
        // The old record is removed in both branches, after all its rows were moved or merged.
        pdCleanroomBatchCustomer.remove(oldCleanroomBatchCustomerId);


    }

    /**
     * All quantity rows belong to the box taken from the first entry, so the list must not be
     * empty. A box with an ID below 0 is created first. Every row is then pointed at that box ID
     * and stored when its own ID is above 0, or created otherwise.
     */
    public long createOrUpdateBoxLabel(List<CleanroomBatchPKBoxQty> boxQuantitiesList)throws ServerArchipelException {
        CleanroomBatchPKBox boxLabel = boxQuantitiesList.get(0).getCleanroomBatchPKBox();
        if (boxLabel.getID() < 0) {
            boxLabel.setID(pdCleanroomBatchPKBox.create(boxLabel));
        }
        for (CleanroomBatchPKBoxQty boxQty : boxQuantitiesList){
            boxQty.getCleanroomBatchPKBox().setID(boxLabel.getID());
            if (boxQty.getID() > 0){
                pdCleanroomBatchPKBoxQty.storeInfo(boxQty);
            }
            else {
                pdCleanroomBatchPKBoxQty.create(boxQty);
            }
        }
        // Returns the box ID, whether new or existing.
        return boxLabel.getID();
    }

    /**
     * Adds the open quantity of a packing note line to a map keyed by product, size and finishing
     * method IDs, such as "12_3_7". A repeated key adds to the stored quantity. Nothing happens
     * when packLine is null.
     */
    public void addPNLToHashMap(HashMap<String, DTOOrLabelsPerWorkstation> productMap, PackingNoteLine packLine, PackContents packContent) {
        if(packContent != null && packLine != null) {
            String key = packContent.getProduct().getID() + "_" + packContent.getSizeDefinition().getID()+ "_" + packContent.getFinishingMethod().getID();
            // With pack contents, the open quantity is scaled by the content amount. For example,
            // amount 2, to be delivered 10 and delivered 4 gives 2 × 6 = 12.
            double value = packContent.getAmount() * (packLine.getToBeDeliveredAmount() - packLine.getDeliveredAmount());
            DTOOrLabelsPerWorkstation existingLabel = productMap.get(key);
            if(existingLabel == null) {
                DTOOrLabelsPerWorkstation label = new DTOOrLabelsPerWorkstation();
                label.setWorkstationID(getSession().getWorkstation().getID());
                label.setProductID(packContent.getProduct().getID());
                label.setSizeDefinitionID(packContent.getSizeDefinition().getID());
                label.setFinishingMethodID(packContent.getFinishingMethod().getID());
                label.setQuantity(value);
                productMap.put(key, label);
            } else {
                existingLabel.setQuantity(existingLabel.getQuantity() + value);
                productMap.put(key, existingLabel);
            }
        }else if(packLine != null) {
            // Without pack contents, the key and the amounts come from the line itself. For
            // example, to be delivered 10 and delivered 4 gives 6.
            String key = packLine.getProduct().getID() + "_" + packLine.getSizeDefinition().getID()+ "_" + packLine.getFinishingMethod().getID();
            double value = packLine.getToBeDeliveredAmount() - packLine.getDeliveredAmount();
            DTOOrLabelsPerWorkstation existingLabel = productMap.get(key);
            if(existingLabel == null) {
                DTOOrLabelsPerWorkstation label = new DTOOrLabelsPerWorkstation();
                label.setWorkstationID(getSession().getWorkstation().getID());
                label.setProductID(packLine.getProduct().getID());
                label.setSizeDefinitionID(packLine.getSizeDefinition().getID());
                label.setFinishingMethodID(packLine.getFinishingMethod().getID());
                label.setQuantity(value);
                productMap.put(key, label);
            } else {
                existingLabel.setQuantity(existingLabel.getQuantity() + value);
                productMap.put(key, existingLabel);
            }
        }
    }

    /**
     * Loads the stored item by ID into a pool item and runs the main overload. The pack contents
     * loop reaches each content item through this path.
     */
    public void loadOnCart(long cartID, long uniqueItemId, long loadEmployeeID,
                           long assembleEmployeeID, Timestamp timestamp, Stay stay, int type, long treatmentTypeID, long relatedCustomer)
            throws ServerArchipelException {

        //load unique item
        UniqueItem ui = new UniqueItemPool(uniqueItemId);
        pdUniqueItem.load(ui);

        loadOnCart(ui, cartID, loadEmployeeID, assembleEmployeeID,
                timestamp, stay, type, treatmentTypeID, relatedCustomer);

    }

    /**
     * @param ui
     * @param cartID
     * @param loadEmployeeID
     * @param assembleEmployeeID
     * @param timestamp
     * @param stay
     * @param type
     * @param treatmentTypeID
     * @param relatedCustomer
     * @throws ServerArchipelException
     */
    public void loadOnCart(UniqueItem ui, long cartID, long loadEmployeeID,
                           long assembleEmployeeID, Timestamp timestamp, Stay stay, int type, long treatmentTypeID, long relatedCustomer) throws ServerArchipelException {


        //restore data
        pdUniqueItem.load(ui);

        //create unique orpack cart
        if (cartID != -1) {
            // A cartID of -1 means loading without a cart. With a cart, a pack-to-cart row is
            // written before anything else.
            createUniqueORPackCart(ui, cartID, timestamp);
        }

        //update unique orpack
        boolean hasOrsDeposit = systemSettingsAndModulesMgr.hasModule(ABSModules.ORSDEPOSIT);
        // Deposit locations apply only with the ORS deposit module, no treatment type (0 or less)
        // and a non-sterile deposit location set on the business unit.
        boolean usesDepositLocations = hasOrsDeposit && treatmentTypeID <= 0 && !ABSStringUtils.isEmpty(getSession().getCurrentBusinessUnit().getDepositLocationNonSterile());
        // The pack record is updated before the item, and the cart is marked loaded only after
        // both.
        pdUniqueORPack.updateUniqueORPack(ui, cartID, loadEmployeeID,
                assembleEmployeeID, timestamp, type, usesDepositLocations);

        //update unique item
        updateUniqueItemWhenLoadOnCart(ui, cartID, timestamp, stay, type, relatedCustomer);

        //mark the cart as loaded
        if (cartID != -1) {
            pdUniqueORPack.updateCartStatusToLoaded(cartID);
        }

        // Gives 620 for type 0. For any other type it gives 610 without a cart and 615 with one.
        long transID = getTransactionId(cartID, type);

        //create scan
        createScanWhenLoadOnCart(ui, timestamp, treatmentTypeID, relatedCustomer, transID);
        // With deposit locations, a second scan is written with the same timestamp and transaction
        // type 62.
        if(usesDepositLocations){
            transID = 62L;
            createScanWhenLoadOnCart(ui, timestamp, treatmentTypeID, relatedCustomer, transID);
        }


        //if unique item is cart loop to finish load all pack contents
        if (cartID != -1) {
            // Each content item of the pack is loaded onto the same cart through the ID overload,
            // with no related customer. Each of those calls repeats this lookup for its own item
            // and writes its own cart row and scans.
            List<Long> idList = pdUniqueORPack.getPackContent(ui);

            for (long id : idList) {
                loadOnCart(cartID, id, loadEmployeeID, assembleEmployeeID,
                        timestamp, stay, type, treatmentTypeID, -1);
            }
        }


    }

    /**
     * For example, type 1 with cartID 5 gives 615, type 1 with cartID -1 gives 610, and type 0
     * gives 620 whatever the cart.
     */
    public long getTransactionId(long cartID, int type) {
        long transID = -1L;
        if (type == 0) {
            transID = 620L;
        } else {
            if (cartID == -1) {
                transID = 610L;
            } else {
                transID = 615L;
            }
        }
        return transID;
    }

    /**
     * @param ui
     * @param timestamp
     * @param treatmentTypeID
     * @param relatedCustomer
     * @param transID
     * @throws ServerArchipelException
     */
    public void createScanWhenLoadOnCart(UniqueItem ui, Timestamp timestamp, long treatmentTypeID, long relatedCustomer, long transID) throws ServerArchipelException {
        //create scan
        Scan scan = new Scan();

        // The business unit and the date fields come from the item and the given timestamp, not
        // from the session or the current time. All scans of one load therefore share the same
        // date values.
        scan.setBusinessUnit(ui.getBusinessUnit());
        scan.setPrimaryID(ui.getPrimaryID());
        scan.setTimestamp(timestamp);

        // A customer link is set only for a related customer above 0.
        if (relatedCustomer > 0) {
            scan.setCustomerLink(new CustomerLink(relatedCustomer));
        } else {
            scan.setCustomerLink(null);
        }

        scan.setWearerEmploymentLink(null);
        scan.setDistributionPointLink(null);

        scan.setProductLink(new ProductLink(ui.getProduct().getID()));
        scan.setSizeDefinitionLink(new SizeDefinitionLink(ui.getSizeDefinition().getID()));

        scan.setStay(ui.getStay());
        scan.setStatus(ui.getStatus());
        scan.setScanStation(getSession().getWorkstation().getCode());

        scan.setIssueDate(null);
        scan.setRoute(null);
        scan.setReasonCode(null);
        scan.setCustomerOwned(false);

        Date date = new Date(timestamp.getTime());
        scan.setYear(ABSDateUtils.getYearNumber(date));
        scan.setWeek(ABSDateUtils.getWeekNumber(date));
        scan.setDayNo(ABSDateUtils.getABSDayOfWeek(date));

        scan.setQualityGrade(null);
        // Called after updateUniqueItemWhenLoadOnCart, so PrevStay holds the stay the item had
        // before loading.
        scan.setPrevStay(ui.getPrevStay());


        scan.setTransactionType(new TransactionType(transID));
        scan.setDaysLate(0);
        scan.setUniqueItemLink(new UniqueItemLink(ui.getID()));
        scan.setSecondaryID(null);
        scan.setBatchnumber(null);
        scan.setScanDateOffset(0);
        scan.setWashingProcess(null);
        // A treatment type is set only when its ID is above 0; otherwise the scan keeps whatever a
        // new Scan holds.
        if (treatmentTypeID > 0) {
            scan.setTreatmentType(new TreatmentType(treatmentTypeID));
        }
        scan.setScanTimestamp(timestamp);

        // The item is not stored here; updateUniqueItemWhenLoadOnCart has already stored it.
        pdScan.create(scan);
    }

    /**
     * @param ui
     * @param cartID
     * @param timestamp
     * @param stay
     * @param type
     * @param relatedCustomer
     * @throws ServerArchipelException
     */
    public void updateUniqueItemWhenLoadOnCart(UniqueItem ui, long cartID, Timestamp timestamp, Stay stay, int type, long relatedCustomer) throws ServerArchipelException {
        // Previous status and stay are copied before the new values are set. In the other order,
        // the new values would also be stored as previous.
        ui.setPrevStatus(ui.getStatus());

        long loadedStatusID = -1L;
        // Status code "20" is used only for type 1 without a cart; every other case gets "25".
        // Both are resolved through the cache under group "OR".
        if(cartID == -1 && type == 1)
            loadedStatusID = appServerCache.getStatusID("OR",
                "20", getSession().getLocale());
        else
            loadedStatusID = appServerCache.getStatusID("OR",
                "25", getSession().getLocale());

        ui.setStatus(new Status(loadedStatusID));
        ui.setStatusChangeDate(timestamp);
        ui.setPrevStay(ui.getStay());
        ui.setStay(stay);
        ui.setStayChangeDate(timestamp);
        // The related customer is set only when above 0, so the recursive calls with -1 leave each
        // content item's customer as stored.
        if (relatedCustomer > 0) {
            ui.setRelatedCustomer(new Customer(relatedCustomer));
        }
        pdUniqueItem.store(ui);
    }

    /**
     * @param ui
     * @param cartID
     * @param timestamp
     * @throws ServerArchipelException
     */
    public void createUniqueORPackCart(UniqueItem ui, long cartID, Timestamp timestamp) throws ServerArchipelException {
        // Writes one pack-to-cart row per call, stamped with the given time and the session user.
        UniqueORPackCart upc = new UniqueORPackCart();
        upc.setUniqueItem(ui);
        upc.setCart(new Cart(cartID));
        upc.setTimestamp(timestamp);
        upc.setSystemUserID(getSession().getSysUserProfile().getID());
        pdUniqueORPackCart.create(upc);
    }

    /**
     * Assembles a range of packs and loads them onto a cart in one pass. It returns a message
     * built from the two buffers, or null when both stay empty.
     */
    public String quickLoadORSAssembler(String firstUniqueItemID,
                                        String lastUniqueItemID,
                                        long cartID,
                                        double cartVolume,
                                        long loadEmployeeID,
                                        long assembleEmployeeID,
                                        Timestamp timestamp,
                                        Stay stay,
                                        int type,
                                        long treatmentTypeID) throws ServerArchipelException {

        // Pack contents are read once from the first unique item and reused for every pack in the
        // range.
        ArrayList packContentsList = pdPackContents.getCollectionForQuickLoad(firstUniqueItemID);
        ArrayList<Long> packsList = new ArrayList<>();
        ArrayList<String> packsCode = new ArrayList<>();
        StringBuffer packsAlreadyAssigned = new StringBuffer();
        StringBuffer differentPacks = new StringBuffer();
        // Fills packsList and packsCode through the passed lists and fills the two buffers used
        // for the returned message.
        pdUniqueORPack.getPackContentFromQuickAssemble(firstUniqueItemID, lastUniqueItemID, cartID,
                cartVolume, packsList, packsCode, packsAlreadyAssigned, differentPacks);

        if (!packsList.isEmpty()) {
            Iterator packsIterator = packsList.iterator();
            Iterator packsCodeIterator = packsCode.iterator();
            // IDs and codes are walked in pairs, and the loop stops at the end of the shorter
            // list.
            while (packsIterator.hasNext() && packsCodeIterator.hasNext()) {
                long uniqueOrPackID = (long) packsIterator.next();
                String uniqueOrPackCode = (String) packsCodeIterator.next();
                // Each pack gets one contents row per pack content and is then loaded onto the
                // cart. With no pack contents, nothing is created and no pack is loaded.
                if (packContentsList != null && !packContentsList.isEmpty()) {
                    Iterator it = packContentsList.iterator();
                    // createUniqueORPackContents advances this iterator itself, so this hasNext
                    // check is what keeps it in range.
                    while (it.hasNext()) {
                        createUniqueORPackContents(uniqueOrPackID, it);
                    }
                    // Loading happens after the contents rows exist, so getPackContent inside
                    // loadOnCart can find them.
                    loadOnCart(cartID, uniqueOrPackID, loadEmployeeID, assembleEmployeeID, timestamp, stay, type, treatmentTypeID, -1L);
                }
            }
        }
        return returnMessageIfPackAlreadyAssignOrBelongToDifferentPack(packsAlreadyAssigned,differentPacks);
    }

    /**
     * Takes exactly one element from the caller's iterator, which must have one left and hold
     * PackContents objects.
     */
    public void createUniqueORPackContents(long uniqueOrPackID, Iterator it) throws ServerArchipelException {
        PackContents pc = (PackContents) it.next();
        UniqueORPackContents uniqueORPackContents = new UniqueORPackContents(pc.getID());
        uniqueORPackContents.setPackSequence(pc.getPackSequence().shortValue());
        uniqueORPackContents.setProduct(pc.getProduct());
        uniqueORPackContents.setSizeDefinition(pc.getSizeDefinition());
        uniqueORPackContents.setFinishingMethod(pc.getFinishingMethod());
        uniqueORPackContents.setQtyNonUnique(pc.getAmount());
        // The contents row points at the pack through a non-pool item built from the pack ID.
        uniqueORPackContents.setUniqueItem(new UniqueItemNonPool(uniqueOrPackID));
        pdUniqueORPackContents.create(uniqueORPackContents);
    }

    /**
     * Returns null when both buffers are empty. Otherwise it drops the last two characters from
     * each non-empty buffer and joins them with "/". For example, "A1, A2, " and "" give "A1,
     * A2/". The buffers are changed in place, and each non-empty one must end with a two-character
     * separator.
     */
    public String returnMessageIfPackAlreadyAssignOrBelongToDifferentPack(StringBuffer packsAlreadyAssigned, StringBuffer differentPacks) {


        if ("".equals(packsAlreadyAssigned.toString()) && "".equals(differentPacks.toString()) ){
            return null;
        } else{
        //delete ", " from the last packsAlreadyAssigned
        if ( !"".equals(packsAlreadyAssigned.toString())){
            packsAlreadyAssigned.delete(packsAlreadyAssigned.length() - 2, packsAlreadyAssigned.length());
        }

        //delete ", " from the last differentPacks
            if ( !"".equals(differentPacks.toString())){
                differentPacks.delete(differentPacks.length() - 2, differentPacks.length());
            }

        return packsAlreadyAssigned.toString() + "/" + differentPacks.toString();
    }
    }

    /**
     * Encodes where packs exist: 0 in neither old location, 1 only in the old sterile one, 2 only
     * in the old non-sterile one, 3 in both.
     */
    public int existsORPackOnProducingDepositLocation(long businessUnitID, String oldSterileLocation, String oldNonSterileLocation) throws ServerArchipelException {
        int ret = 0;
        boolean existsInDepositLocationSterile = pdUniqueORPack.existsORPackOnProducingDepositLocation(businessUnitID, oldSterileLocation, true);
        boolean existsInDepositLocationNonSterile = pdUniqueORPack.existsORPackOnProducingDepositLocation(businessUnitID, oldNonSterileLocation, false);
        if(existsInDepositLocationSterile  && existsInDepositLocationNonSterile)
            ret = 3;
        else if(existsInDepositLocationSterile)
            ret = 1;
        else if(existsInDepositLocationNonSterile)
            ret = 2;
        return ret;
    }

    /**
     * Sets the given sterilization date on all content and count content rows of the batch,
     * reporting progress as a single unit through the callback.
     */
    public void updateSterilizationDateForBatch(CallbackObject callbackObj, long newSterilizationDateLong,long cleanroomBatchID) throws ServerArchipelException {
        // The date arrives as a long and is converted before use.
        Date newSterilizationDate = ABSDateUtils.fromLongToDate(newSterilizationDateLong);
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(callbackObj);
        try{
            proxyPL.startProcess();
            proxyPL.setNoOfUnitsBar(1);
            //update crb content rows

            pdCleanroomBatchContent.updateContentSterilizationDateForBatch(newSterilizationDate, cleanroomBatchID);
            //update crb count content rows
            pdCleanroomBatchCountContent.updateCountContentSterilizationDateForBatch(newSterilizationDate, cleanroomBatchID);


            // The message and the single increment are reached only after both updates succeed. A
            // cancellation is ignored without a message; other errors go to the handler.
            proxyPL.setMessage(getResourceBundle().getString("msgRequiredSterilizationDateUpdated"));
            proxyPL.incrementBar();
        } catch (ProcessCancelledException pce) {
        } catch (Exception e) { ExceptionHandlerServer.handle(e);
        } finally {
            // endProcess runs in every case, so the progress display is always closed.
            proxyPL.endProcess(getSession());
        }
    }

    //checks if sterilization is required on any of the ids
    public boolean isSterilizationDateRequired(List<SoilLine> soilLines, long customerId) throws ServerArchipelException {
        // Stops at the first line that needs sterilization; an empty list gives false. The last
        // argument is false here, where the out-scan validation passes true.
        for(SoilLine line : soilLines){
            boolean sterilizationDateRequired = pdProductListPerCustomer.isSterilizationRequired(customerId, line.getProduct().getID(), line.getSizeDefinition().getID(), line.getFinishingMethod().getID(), false);
            if(sterilizationDateRequired)
                return true;
        }
        return false;
    }

    /**
     * Checks a location found by unique ID in a fixed order: it must exist, be active and have no
     * flexible storage using it. Each failure throws its own exception with a resource text.
     */
    public FlexibleStorageLocation getFlexibleLocationForUniqueID(String uniqueId) throws ServerArchipelException {
        FlexibleStorageLocation fsl = pdFlexibleStorageLocation.getFlexibleLocationForUniqueID(uniqueId);
        if(fsl == null)
            throw new NoDataFoundException(getResourceBundle().getString("NoFSLFound"), getResourceBundle().getString("NoFSLFound"));
        if(!fsl.isActive())
            throw new FlexibleStorageLocationInactiveException(getResourceBundle().getString("fslNotActive"));
        // Checked last, so an inactive location reports inactivity even when a storage uses it.
        boolean exists = pdFlexibleStorage.existsFlexStorageForLocation(fsl.getID());
        if (exists)
            throw new FlexibleStorageLocationInUnseException(getResourceBundle().getString("fsInUse"));
        return fsl;
    }

    /**
     * Removes the flexible storage for each location by the location's ID. A failure is only
     * logged, and the rest of the list is still processed; a null or empty list does nothing.
     */
    public void removeFlexibleStorages(List<FlexibleStorageLocation> list){
        if(list == null || list.isEmpty())
            return;
        list.forEach(flexibleStorageLocation -> {
            try {
                pdFlexibleStorage.remove(flexibleStorageLocation.getID());
            } catch (ServerArchipelException e) {
                ExceptionHandlerServer.addToLog(e.getMessage());
            }
        });
    }
}
