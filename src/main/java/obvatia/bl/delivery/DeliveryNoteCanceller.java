/*
 * Cancels a packing note and undoes, step by step, what packing it did in the database. cancel is
 * the entry point: it refuses a note whose status code is "30", stores the note with the new
 * status, and removes a facility-service stop. It then restores OR packs and delivery variations,
 * and deletes or updates bag tags, rental quantity adjustments, straight even returns, delivery
 * scans, unique items, scans and exchange cart cycles, in that fixed order. Module switches decide
 * which of these steps run. The session and resource bundle are taken from the current server
 * session in initialize and used by all methods.
 */
package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.MethodObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.product.ProductService;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.customer.serviceevent.IPDServiceEventCharge;
import obvatia.dal.delivery.IPDBagTag;
import obvatia.dal.delivery.IPDCleanCountDelivery;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDExchangeCartCycle;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Ova klasa sadrzi metode za otkazivanje pakinga
 */
@Service
@Scope("prototype")
public class DeliveryNoteCanceller implements MethodObject {

  private DeliveryService deliveryService;
  private ABSResourceBundle res;
  private Session session;
  private IPDUniqueItem pdUniqueItem;
  private IPDUniqueItemNonPool pdUniqueItemNonPool;
  private IPDDeliveryScan pdDeliveryScan;
  private IPDScan pdScan;
  private IPDDeliveryVariations pdDeliveryVariations;
  private IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;
  private IPDCleanCountDelivery pdCleanCountDelivery;
  private IPDStandardDelivery pdStandardDelivery;
  private IPDStraightEvenReturn pdStraightEvenReturn;
  private IPDExchangeCartCycle pdExchangeCartCycle;
  private IPDBagTag pdBagTag;
  private IPDStay pdStay;
  private IPDUniqueORPack pdUniqueORPack;
  private IPDPackingNoteContainer pdPackingNoteContainer;
  private IPDStop pdStop;
  private IPDServiceEventCharge pdServiceChargeEvent;
  /**
   * Cached once in initialize; the bag tag, ORS and unique item service modules are instead
   * checked again on each call.
   */
  private boolean hasExchangeCarts, hasFacilityService;
  private ProductService productService;
  private AppServerCache appServerCache;
  private SystemSettingsAndModulesMgr  systemSettingsAndModulesMgr;
  private static final String SPACE = " ";

  @PostConstruct
  public void initialize() {
    // Reads the session bound to the current server call, so the bean must be created while such a
    // session exists; the bundle locale follows that session's language.
    session = ServerSessionMgr.getCurrentSession();
    res = ABSResourceBundle.getBundle("ServerMessages_Res",
            ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
    hasExchangeCarts = systemSettingsAndModulesMgr.hasModule(ABSModules.EXCHANGECARTS);
    hasFacilityService = systemSettingsAndModulesMgr.hasModule(ABSModules.FACILITYSERVICE);
  }

  /**
   * Not cached like the other module flags, so a change in the module settings is seen on the next
   * cancel.
   */
  private boolean hasBagTags() {
    return systemSettingsAndModulesMgr.hasModule(ABSModules.BAGTAGS);
  }

  /**
   * Ova metoda vraca DeliveryVariations u bazu da bi se se ponovo uracunali oni
   * koji su jednokratno uneseni.
   */
  @SuppressWarnings("unchecked")
  public void restoreDeliveryVariations(ProxyCallbackProgressListener proxyPL, PackingNote pn)
          throws ServerArchipelException {

    // Collects the IDs for the log line: restore appends "id, " per variation, so IDs 12 and 15
    // give "[12, 15, " and the log adds "]", giving "[12, 15, ]".
    StringBuilder dvIds = new StringBuilder("[");
    List<DeliveryVariations> deliveryVariations = null;

    // Loads the bundle when res is null so the progress messages below can still be resolved;
    // session must already be set.
    if (res == null) {
      res = ABSResourceBundle.getBundle("ServerMessages_Res",
              ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
    }

    SelectionCriteria sc = new SelectionCriteria();
    // Matches variations whose PACKINGNOTE_ID is this note; only the non-bulk branch uses it, the
    // bulk branch looks up by note ID directly.
    sc.addCondition("PACKINGNOTE_ID", 1, pn.getID(), 9);

    try {
      // origin 6: bulk packing note
      if (pn.getOrigin() == 6) {
        deliveryVariations = pdDeliveryVariations.getAllWithBulkPackingNote(pn.getID());
      } else {
        deliveryVariations = pdDeliveryVariations.getAllWithPackingNote(sc);
      }
    } catch (Exception e) {
      if (proxyPL != null) {
        proxyPL.setMessage(res.getString("proxyPL_Message107") + SPACE + pn.getNoteNumber());
      }
      // If the lookup fails, deliveryVariations is still null and restore returns without doing
      // anything.
      ExceptionHandlerServer.handle(e);
    }
    // Variations are restored before the standard deliveries are cleared; the log line and the
    // clean count restore follow.
    restore(proxyPL, pn, dvIds, deliveryVariations);
    updateStandardDeliveries(proxyPL, pn);

    ExceptionHandlerServer.addToLogOnly(new Timestamp(System.currentTimeMillis()) + " CancelPN-- : "
            + pn.getNoteNumber() + " ,DV IDs= " + dvIds.toString() + "], " + res.getString("restore_DV") + " " + true);

    // Clean counts are restored by note ID even when no variations were found.
    pdCleanCountDelivery.restoreCleanCounts(pn.getID());
  }

  /**
   * Unlike restore, which detaches variations from the note, this deletes every variation whose
   * cause note is this note; a null list from a failed lookup deletes nothing.
   */
  private void deleteDVsLinkedToCauseNote(ProxyCallbackProgressListener proxyPL, PackingNote pn) throws ServerArchipelException {
    List<DeliveryVariations> deliveryVariations = getDVsLinkedToCauseNote(proxyPL, pn);
    if (deliveryVariations == null) {
      return;
    }
    for (DeliveryVariations dv : deliveryVariations) {
      deleteDV(proxyPL, pn, dv);
    }
  }

  /**
   * Removes one variation by ID; a failure sets a message naming the variation and the note, then
   * goes to the handler.
   */
  private void deleteDV(ProxyCallbackProgressListener proxyPL, PackingNote pn, DeliveryVariations dv) throws ServerArchipelException {
    try {
      pdDeliveryVariations.remove(dv.getID());
    } catch (Exception e) {
      if (proxyPL != null) {
        proxyPL.setMessage(res.getString("proxyPL_Message109") + SPACE + dv.getID() + SPACE + res.getString(" proxyPL_Message29") + SPACE + pn.getNoteNumber());
      }
      ExceptionHandlerServer.handle(e);
    }
  }

  /**
   * Returns a list of DV's that has been linked to the packing note that is about to be deleted.
   */
  private List<DeliveryVariations> getDVsLinkedToCauseNote(ProxyCallbackProgressListener proxyPL, PackingNote pn)
          throws ServerArchipelException {

    SelectionCriteria sc = new SelectionCriteria();
    // Same lookup method as for restore, but the criterion is causenote_id instead of
    // PACKINGNOTE_ID.
    sc.addCondition("causenote_id", 1, pn.getID(), 9);
    List<DeliveryVariations> deliveryVariations = null;
    try {
      deliveryVariations = pdDeliveryVariations.getAllWithPackingNote(sc);
    } catch (Exception e) {
      if (proxyPL != null) {
        proxyPL.setMessage(res.getString("proxyPL_Message108") + " " + pn.getNoteNumber());
      }
      ExceptionHandlerServer.handle(e);
    }
    return deliveryVariations;
  }

  /**
   * For each variation, detaches it from the note and marks it unprocessed in memory before
   * updateOtherDVAmountAndDeleteDVORStoreDV persists it. Its charges and rental quantity
   * adjustments are deleted first, and autosoil is recalculated for the related product list
   * entry.
   */
  private void restore(ProxyCallbackProgressListener proxyPL, PackingNote pn, 
          StringBuilder dvIds, List<DeliveryVariations> deliveryVariations) throws ServerArchipelException {
    if (deliveryVariations == null) {
      return;
    }
    long productListPerDistributionPointID;
    Iterator<DeliveryVariations> it = deliveryVariations.iterator();
    while (it.hasNext()) {
      DeliveryVariations dv = it.next();
      dv.setPackingNote(null);
      dv.setProcessed(false);
      dvIds.append(dv.getID() + ", ");
      try {
        // Must run before deleteRelatedRentalQuantityAdjustments, because the ID is read from the
        // very adjustment rows that call deletes.
        productListPerDistributionPointID = getProductListPerDistributionPointIDByDeliveryVariation(dv.getID());
        pdServiceChargeEvent.deleteServiceEventChargeWhenRestoreDeliveryVariations(dv.getID());
        pdRentalQuantityAdjustment.deleteRelatedRentalQuantityAdjustments(dv.getID());
        // The lookup returns -1 when no adjustment is linked, so autosoil is only recalculated for
        // a real ID.
        if (productListPerDistributionPointID > 0) {
          productService.updateAutosoilForPLPC(productListPerDistributionPointID);
        }
        pdDeliveryVariations.updateOtherDVAmountAndDeleteDVORStoreDV(dv, true);

      } catch (Exception e) {
        if (proxyPL != null) {
          proxyPL.setMessage(res.getString(" proxyPL_Message28") + SPACE + dv.getID() + SPACE + res.getString(" proxyPL_Message29") + SPACE + pn.getNoteNumber());
        }
        ExceptionHandlerServer.addToLogOnly(new Timestamp(System.currentTimeMillis()) + " exception-CancelPN- : "
                + pn.getNoteNumber() + " DV ID= " + dv.getID() + ", " + e.getMessage());
      }
    }
  }

  private long getProductListPerDistributionPointIDByDeliveryVariation(long deliveryVariationID) throws ServerArchipelException {

    // The where 1 = 1 base leaves the real condition to the criteria added below.
    String sqlStatement = "select PRODUCTLISTPERDISTRIBPOINT_ID from RENTALQTYADJUSTMENT where 1 = 1";

    SelectionCriteria sc = new SelectionCriteria();
    sc.addCondition("DELIVERYVARIATIONS_ID", 1, deliveryVariationID, 9);
    // -1 is the fallback passed to toLong and is what callers treat as no product list entry.
    return ABSNumberUtils.toLong(pdRentalQuantityAdjustment.selectOneColumnGeneric(sqlStatement, sc), -1);
  }

  /**
   * Clears the last packing date of the standard deliveries affected by the packing note.
   */
  @SuppressWarnings("unchecked")
  private void updateStandardDeliveries(ProxyCallbackProgressListener proxyPL, PackingNote pn) throws ServerArchipelException {

    List<StandardDelivery> standardDeliveries = null;
    try {
      // Standard deliveries are matched by the note's distribution point, sequence number and
      // delivery date.
      standardDeliveries = pdStandardDelivery.getDeliveryStandardsForPackingNote(pn.getDistributionPoint().getID(),
              pn.getSequenceNumber(), pn.getDeliveryDate());
    } catch (Exception e) {
      if (proxyPL != null) {
        proxyPL.setMessage(res.getString("proxyPL_Message110") + SPACE + pn.getNoteNumber());
      }
      ExceptionHandlerServer.handle(e);
    }

    if (standardDeliveries != null) {
      Iterator<StandardDelivery> it3 = standardDeliveries.iterator();
      while (it3.hasNext()) {
        StandardDelivery sd = it3.next();
        // Each delivery is stored separately; a failed store is handled for that delivery alone.
        sd.setLastPackingDate(null);
        try {
          deliveryService.genericStore(sd);
        } catch (Exception e) {
          if (proxyPL != null) {
            proxyPL.setMessage(res.getString(" proxyPL_Message30") + SPACE + sd.getID() + SPACE + res.getString(" proxyPL_Message29") + SPACE + pn.getNoteNumber());
          }
          ExceptionHandlerServer.handle(e);
        }
      }
    }
  }

  /**
   * For each delivery scan of the note, resets the item to an OR status and its previous stay, and
   * clears its wearer distribution point. It stores the item, updates its OR pack row, and
   * replaces its delivery scans for this note with a new scan. The items in the pack are then
   * given their previous stay and a scan each.
   */
  private void restoreORPacks(long packingNoteID) throws ServerArchipelException {
    // Status IDs are resolved once per call from the cache, by group "OR" and code.
    Status statusSterilized = new Status(appServerCache.getStatusID("OR", "30", session.getLocale()));
    Status statusAssembled = new Status(appServerCache.getStatusID("OR", "20", session.getLocale()));
    List<DeliveryScan> uiList = pdDeliveryScan.getAllDeliveryScansForRestoreORPacks(packingNoteID, 3);
    // One timestamp is used for every status and stay change made in this call.
    Timestamp today = new Timestamp(System.currentTimeMillis());
    Iterator<DeliveryScan> it = uiList.iterator();
    UniqueItemNonPool ui = null;
    UniqueItemNonPool uiPack = null;
    while (it.hasNext()) {
      DeliveryScan deliveryScan = it.next();
      ui = new UniqueItemNonPool(deliveryScan.getUniqueItemLink().getID());
      pdUniqueItem.load(ui);
      //set status of UI
      ui.setPrevStatus(ui.getStatus());

      // A sterile OR pack record for the item selects the sterilized status; otherwise the item
      // gets the assembled status.
      if (pdUniqueItem.existsORPackSterileForUniqueItem(ui.getID())){
        ui.setStatus(statusSterilized);
      } else {
          ui.setStatus(statusAssembled);
      }

      ui.setStatusChangeDate(today);
      //set Stay for ORPack
      ui.setStay(ui.getPrevStay());
      ui.setStayChangeDate(today);
      //resetWearerEmplDistr = fill department
      if (ui.getWearerEmployment() != null) {
        ui.getWearerEmployment().setDistributionPoint(null);
      }
      // The item is stored only when its non-pool record exists; the OR pack update and scan
      // changes below run either way.
      if (pdUniqueItem.uniqueItemNonPoolExists(ui.getID())) {
        deliveryService.genericStore(ui);
      }
      //update uniqueORPack record
      pdUniqueItem.updateUniqueItemORPack(ui.getID());
      //delete deliveryScan for ORPack
      pdDeliveryScan.deleteAllDeliveryScansConectedToUniqueItem(ui.getID(), packingNoteID);
      //create DeliveryScan for UI - ORPack
      createDeliveryScanForORPacks(ui, deliveryScan);

      //pack items
      List<UniqueItemNonPool> uiListPackContent = pdUniqueItem.getAllUniqueItemForORPackContent(ui.getID());
      Iterator<UniqueItemNonPool> itPack = uiListPackContent.iterator();
      while (itPack.hasNext()) {
        uiPack = itPack.next();
        pdUniqueItem.load(uiPack);
        // Items whose poolItem is 2 are also loaded through pdUniqueItemNonPool before they are
        // changed.
        if (uiPack.getPoolItem() == 2) {
          pdUniqueItemNonPool.load(uiPack);
        }
        // set Stay for Pack Content
        uiPack.setStay(uiPack.getPrevStay());
        uiPack.setStayChangeDate(today);
        //resetWearerEmplDistr = fill department
        if (uiPack.getWearerEmployment() != null) {
          uiPack.getWearerEmployment().setDistributionPoint(null);
        }
        if (pdUniqueItem.uniqueItemNonPoolExists(uiPack.getID())) {
          deliveryService.genericStore(uiPack);
        }

        //create scan for pack item
        createDeliveryScanForORPacks(uiPack, deliveryScan);

      } // end pack items

    }//end UI - ORPack
  }

  /**
   * Creates a restore scan for the given item.
   */
  private void createDeliveryScanForORPacks(UniqueItemNonPool ui, DeliveryScan deliveryScan) throws ServerArchipelException {
    // Every scan created here uses this one fixed transaction type.
    long transactionTypeID = 645L;

    // The scan is built from the item with the current user session. The secondary ID, wearer,
    // reason, quality grade and days late are then reset, and the customer is copied from the
    // original delivery scan.
    Scan scan = ui.makeScan(session.toUserSession(), transactionTypeID);
    scan.setSecondaryID(null);
    scan.setCustomerLink(deliveryScan.getCustomerLink());
    scan.setWearerEmploymentLink(null);
    scan.setReasonCode(null);
    scan.setQualityGrade(null);
    scan.setDaysLate(0);
    pdScan.create(scan, false);
  }

  public void cancel(ProxyCallbackProgressListener proxyPL, PackingNote pn, 
          long statusId, boolean restoreDV) throws ServerArchipelException {

    // status code "30": processed
    if ("30".equals(pn.getStatus().getCode())) {
      // Thrown before anything is changed, so a processed note stays untouched.
      throw new RecordChangedException(new POUpdateInfo(pn.getSystemUserID(), pn.getTimestamp()),
              "status is Processed and can not be cancelled");
    }

    long productListPerDistributionPointID;
    // Set in memory only; the status is written by the store below.
    pn.setStatus(new Status(statusId));

    // The stop and its number are kept before they are cleared from the note, so the stop can
    // still be removed and reported after the store.
    Stop stopToBeDeleted = pn.getStop();
    int stopNumber = pn.getStopNumber();
    // origin 20: facility service
    if (hasFacilityService && pn.getOrigin() == 20 && stopToBeDeleted != null) {
      // The note is stored without its route and stop before pdStop.remove runs, so the stored
      // note no longer refers to the deleted stop.
      pn.setRoute(null);
      pn.setStop(null);
    }

    try {
      deliveryService.genericStore(pn);
    } catch (Exception e) {
      if (proxyPL != null) {
        proxyPL.setMessage(res.getString("proxyPL_Message104") + SPACE + pn.getNoteNumber());
      }
      ExceptionHandlerServer.handle(e);
    }

    if (proxyPL != null) {
      // One padded progress line: note number and customer number padded to 19 characters,
      // department and distribution point number to 6.
      proxyPL.setMessage(ABSStringUtils.LeftPad(String.valueOf(pn.getNoteNumber()), 19) + " "
              + pn.getDeliveryDate()
              + " " + ABSStringUtils.LeftPad(String.valueOf(pn.getCustomer().getNumber()), 19)
              + "       " + ABSStringUtils.LeftPad(String.valueOf(pn.getDepartment().getNumber()), 6) + "        "
              + ABSStringUtils.LeftPad(String.valueOf(pn.getDistributionPoint().getDistributionPointNumber()), 6));

    }

    if (hasFacilityService && pn.getOrigin() == 20 && stopToBeDeleted != null) {
      pdStop.remove(stopToBeDeleted.getID());
      String pattern = res.getString("msgStopDeleted");
      MessageFormat messageFormat = new MessageFormat("");
      messageFormat.applyPattern(pattern);
      // The stop number is the single format argument of the message pattern.
      String message = messageFormat.format(new String[]{String.valueOf(stopNumber)});

      if (proxyPL != null) {
        proxyPL.setMessage(message);
      }
    }

    boolean hasORS = systemSettingsAndModulesMgr.hasModule(ABSModules.ORS);

    /* Restore ORPacks */
    if (hasORS) {
      // Runs before the delivery scans are deleted further down, because it reads this note's
      // delivery scans.
      restoreORPacks(pn.getID());
    }

    /* Restore delivery variations */
    if (restoreDV) {
      restoreDeliveryVariations(proxyPL, pn);
    }
    // Delete all DV's that have this packing note as cause note
    deleteDVsLinkedToCauseNote(proxyPL, pn);

    /* Delete all bagtags related to packging note */
    if (hasBagTags()) {
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("PACKINGNOTE", 1, pn.getID(), 9);
      // Only bag tags of this note that are in the stay returned by pdStay.getStayID(6, 10) are
      // removed.
      sc.addCondition("STAY", 1, pdStay.getStayID(6, 10), 9);
      @SuppressWarnings("unchecked") List<BagTag> bagTagsToDelete = deliveryService.genericGetAll(sc, BagTag.class);
      for (BagTag bagTag : bagTagsToDelete) {
        pdBagTag.remove(bagTag.getID());
      }
    }
    /* Delete all related rental quantity adjustments. */
    if (restoreDV) {
      // Looked up before deleteRelatedRQAperPN for the same reason as in restore. The criterion
      // matches remarks containing the note number: note 4711 gives the pattern "'%4711%' ".
      productListPerDistributionPointID = getProductListPerDistributionPointIDByNoteNumber(pn.getNoteNumber());
      pdRentalQuantityAdjustment.deleteRelatedRQAperPN(pn.getNoteNumber());
      if (productListPerDistributionPointID > 0) {
        productService.updateAutosoilForPLPC(productListPerDistributionPointID);
      }
    }

    /* straight even return*/
    pdStraightEvenReturn.updateRecordsForCancelPackingNote(pn.getID());

    /* Delete all deliveryScan duplicates (same record added) */
    pdDeliveryScan.deleteDeliveryscanDuplicates(pn.getID(), -1);

    /* Restore UniqueItems status, stay, wearerempl depart from deliveryscan record */
    pdDeliveryScan.restoreAllForCancelPackingNote(pn.getID(), -1);

    /* Delete all deliveryScan records and update Group records */
    deleteAllDeliveryScans(pn.getID());

    // Keyed by note number and process business unit, unlike the ID-based steps above.
    updateRecords(pn.getNoteNumber(), pn.getProcessBU().getID());

    if(hasExchangeCarts) {
      // Only runs when the exchange carts module was present at initialize.
      pdExchangeCartCycle.updateExchangeCartCycleForCancelledPackingNote(pn.getID());
    }
  }

  private long getProductListPerDistributionPointIDByNoteNumber(long packNoteNumber) throws ServerArchipelException {

    String sqlStatement = "select PRODUCTLISTPERDISTRIBPOINT_ID from RENTALQTYADJUSTMENT where 1 = 1";

    SelectionCriteria sc = new SelectionCriteria();
    sc.addCondition("REMARK", 7, "'%" + packNoteNumber + "%' ", 9);

    return ABSNumberUtils.toLong(pdRentalQuantityAdjustment.selectOneColumnGeneric(sqlStatement, sc), -1);

  }

  /**
   * Runs the unique item, OR pack, container and scan updates for the cancelled note, all keyed by
   * note number and business unit.
   */
  private void updateRecords(long pnNoteNumber, long businessUnitID) throws ServerArchipelException {
    pdUniqueItem.updateUniqueItemsForCancelPackingNote(pnNoteNumber, businessUnitID);
    pdUniqueItem.updateUniqueORPacksForCancelPackingNote(pnNoteNumber, businessUnitID);
    pdPackingNoteContainer.deletePNContainerForCancelPackingNote(pnNoteNumber, businessUnitID);
    pdUniqueORPack.updateUniqueORPackForCancelPackingNote(pnNoteNumber, businessUnitID);
    pdScan.updateScansORPacksForCancelPackingNote(pnNoteNumber, businessUnitID);
    pdScan.updateScansForCancelPackingNote(pnNoteNumber, businessUnitID);
  }

  /* Delete all deliveryScan records and update Group records */
  private void deleteAllDeliveryScans(long packingNoteID) throws ServerArchipelException {
    // With the unique item service module, the items referenced by this note's delivery scans are
    // removed entirely.
    boolean hasUniqueItemServiceModule = systemSettingsAndModulesMgr.hasModule(ABSModules.UNIQUEITEMSERVICE);
    if (hasUniqueItemServiceModule) {
      ArrayList<Long> uniqueItemIds = pdDeliveryScan.getUniqueItemIdForDeliveryScanPackingNote(packingNoteID);
      if (uniqueItemIds != null && !uniqueItemIds.isEmpty()) {
        /* Delete delivery scan records */
        pdDeliveryScan.removeAllForPackingNote(packingNoteID);
        /* Remove unique items */
        for (int i = 0; i < uniqueItemIds.size(); i++) {
          pdUniqueItem.remove(uniqueItemIds.get(i));
        }
      }
    }
    /* Update unique items */
    pdUniqueItem.updateUIforDeleteDeliveryScansForCancelPackingNote(packingNoteID);
    /* Update uniqueORPacks */
    pdUniqueItem.updateUniqueORPacksforDeleteDeliveryScansForCancelPackingNote(packingNoteID);
    pdUniqueORPack.updateUniqueORPacksforDeleteDeliveryScansForCancelPackingNote(packingNoteID);
    /* Update scans */
    pdScan.updateScansforDeleteDeliveryScansForCancelPackingNote(packingNoteID);
    pdPackingNoteContainer.deletePNContainerDSForCancelPackingNote(packingNoteID);
    pdDeliveryScan.deleteDeliveryScansForCancelPackingNote(packingNoteID);
  }

}
