package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements IPDPurchaseOrderHeader {
  private IPDPurchaseOrderLine pdPurchaseOrderLine;
  private IPDWorkOrderLine pdWorkOrderLine;
  private IPDOrderPriority pdOrderPriority;
  private IPDSDOrderLineDetail pdSDOrderLineDetail;
  private IPDIPOLineSDOLine pdIPOLineSDOLine;
  private IPDFinishingMethod pdFinishingMethod;

  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

  @Override
  public void processStockDelivery(PlantProcess plantProcess) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmtPO = null;
    PreparedStatement stmtUpdate = null;
    ResultSet rsPO = null;

    ScheduledProcessLogFile log = new ScheduledProcessLogFile(plantProcess.getProcess()
                                                                          .getLogFileName(),
                                                              ABSStringUtils.getTimestampToString(plantProcess.getLastRun()),
                                                              "_Ok", 3,
                                                              ((plantProcess.getAbsLogProcessJob() != null) ? plantProcess.getAbsLogProcessJob()
                                                                                                                          .getID() : -1),
                                                              ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant()),
                                                              null);

    // pobieranie defaultowego priorytetu
    OrderPriority orderPriority = pdOrderPriority.getDefaultPriority(OrderPriority.OrderType.WORKORDER, false);

    // Defaults to 0 when the setting cannot be read, which restricts the query to status '25'.
    int useAutomProcIntPO = 0;
    
    try{
    	useAutomProcIntPO = systemSettingsAndModulesMgr.getIntSettingValue(plantProcess.getPlant(), "AUTOMPROCINTPO");
    }catch(Exception e){
        ExceptionHandlerServer.handle(e);
    }
    
    try {
      Timestamp today = new Timestamp(System.currentTimeMillis());
      // The hh pattern gives a 12-hour clock with no AM/PM marker, so 14:05 is logged as 02:05.
      SimpleDateFormat sdftLog = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
      log.addMessageLine(getServerResourceBundle().getString("msgGenerateInternalStockDeliveryOrders"),
                         -1, true);
      log.addMessageLine("", -1, true);
      log.addMessageLine(ABSStringUtils.rightPad(getServerResourceBundle()
                                                 .getString("msgSPDateTime") +
                                                 ":", 15, ' ') +
                         sdftLog.format(today), -1, true);
      log.addMessageLine(ABSStringUtils.rightPad(getServerResourceBundle()
                                                 .getString("msgSPUser") + ":",
                                                 15, ' ') +
                         getSession().getSysUserProfile().getName(), -1, true);
      log.addMessageLine(ABSStringUtils.rightPad("", 25, '-'), -1, true);

      // pobzieranie REASONCODEFORINTERNALPO w celu wybrania reason code dla SO
      String reasonCode = null;
      // A missing setting leaves reasonCode null, and the reason code ID then stays -1.
      try{
    	  reasonCode = systemSettingsAndModulesMgr.getStringSettingValue(plantProcess.getPlant(), "REASONCODEFORINTERNALPO");
      }catch(Exception ex) {
        ExceptionHandlerServer.addToLog("Error when determine reasoncode based on REASONCODEFORINTERNALPO system setting for plantID = " + plantProcess.getPlant().getID() + "please check !");
        ExceptionHandlerServer.handle(ex, " ");
      }
      // pobieranie statusu dla nowo utwrzonego rezerwacji
      long statusID = -1;
      // If the "05" work order status cannot be found, statusID stays -1 and creation continues
      // with it.
      try {
          statusID = appServerCache.getStatusID("WO", "05", getSession().getLocale());
      } catch (Exception ex) {
          // nie znaleziono statusu dla nowej rezerwacji
          // ale nie zatrzymuje to procesu
          ExceptionHandlerServer.handleWithLogOnly(ex, "");
      }

      long reasonCodeID = -1;
      // dopeine jest wybrac kod tylko wtedy kiedy jest podany
      // jesli nie zostaje -1 co jest rownowazne z tym ze ID jest null
      try {
        // A configured code that cannot be resolved stops the whole run with an exception. An
        // absent code only produces a log line at row 116.
        if (reasonCode != null) {
        reasonCodeID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
        }
      } catch (Exception ex) {
      	throw new ServerArchipelException("The reason code \"" + reasonCode + "\" defined in system settings (REASONCODEFORINTERNALPO) not found in database. \n Please define an appropriate reason code using reason code screen.",  ex.getMessage());
      }
      if (reasonCodeID == -1) {
          log.addMessageLine(getServerResourceBundle().getString("errorReasonCode") + reasonCode + " !",
                  -1, true);
      }

      String selectStr =
          " SELECT DISTINCT POH.PURCHASEORDERHEADER_ID,\n" +
          "                POH.PURCHASEORDERNUMBER,\n" +
          "                POH.REQUESTEDDATE,\n" +
          "                POH.SUPLYINGSTOCKROOM_ID,\n" +
          "                (SELECT MIN(CUSTOMER_ID)\n" +
          "                   FROM CUSTOMER CU\n" +
          "                  WHERE CU.ORDERINGSTOCKROOM_ID = POH.STOCKROOM_ID\n" +
          "                    AND CU.CUSTOMERTYPE = 1),\n" +
          "                SR.MANAGEDBYBU_ID,\n" +
          "                SR.CODE,\n" +
          "                POH.REMARK,\n" + 
          "NVL((select SDD.DELIVERYDAYS from SUPPLIERDELDAY SDD WHERE SDD.SUPPLIERDELDAY_ID =  SP.DEFAULTSUPPLIERDELDAY_ID), 1) DEFAULTDELIVERYDAYS,\n" +
          "                POH.EXPORTDATE,\n" +
          "                POH.SHIPTO,\n" +
          "                POH.SHIPTOSTOCKROOM_ID,\n" +
          "                POH.DELIVERYPOINT_LINK_ID,\n" +
          "                (SELECT A.PURCHASEORDERHEADER_ID\n" +
          "                   FROM PURCHASEORDERADDRESSINFO A\n" +
          "                  WHERE POH.PURCHASEORDERHEADER_ID =\n" +
          "                        A.PURCHASEORDERHEADER_ID)\n" +
          "  FROM PURCHASEORDERHEADER POH, STATUS S, STOCKROOM SR, SUPPLIER SP\n" +
          " WHERE POH.PROCESSEDTOWORKORDER = 'N'\r\n" +
          "   AND POH.STATUS_ID = S.STATUS_ID\r\n" +
          "   AND S.STATUSTYPE = 'PO' \r\n" +
          (useAutomProcIntPO == 0 ? "AND S.CODE = '25' " : "AND S.CODE IN ('20', '25') \n") + " \tAND POH.PURCHASEORDERTYPE = 1\r\n"+
          "   AND SR.STOCKROOM_ID = POH.SUPLYINGSTOCKROOM_ID\r\n" +
          "   AND SP.SUPPLIER_ID = POH.SUPPLIER_ID\r\n" +
          "   AND SR.MANAGEDBYBU_ID IN\r\n" +
          "       (SELECT BU.BUSINESSUNIT_ID FROM BUSINESSUNIT BU WHERE BU.PLANT_ID = ?)\r\n" +
          "   AND EXISTS\r\n"+
          " (SELECT POL.PURCHASEORDERHEADER_ID\r\n" +
          "          FROM PURCHASEORDERLINE POL\r\n" +
          "         WHERE POL.PURCHASEORDERHEADER_ID = POH.PURCHASEORDERHEADER_ID)\r\n" +
          " ORDER BY POH.PURCHASEORDERNUMBER";

      // The single placeholder is the plant ID. Only headers whose supplying stockroom is managed
      // by a business unit of this plant are picked up.
      stmtPO = con.prepareStatement(selectStr);

      stmtPO.setLong(1, plantProcess.getPlant().getID());

      // Parameter 1 is bound once to "Y" before the loop. Only parameter 2, the header ID, changes
      // per row, so each update sets the flag and never clears it.
      String updateStr = " update purchaseorderheader set processedtoworkorder = ?  where purchaseorderheader_id= ? ";
      stmtUpdate = con.prepareStatement(updateStr);
      stmtUpdate.setString(1, "Y");

      rsPO = stmtPO.executeQuery();

      long woID = 0;
      boolean errorOnLine;

      String testMsg = ABSStringUtils.rightPad(getServerResourceBundle().
                                               getString("msgIPONumber"), 15,
                                               ' ') +
                       ABSStringUtils.rightPad(getServerResourceBundle().
                                               getString("msgSDONumber"), 15,
                                               ' ') +
                       getServerResourceBundle().getString("msgResult");

      log.addMessageLine(testMsg, -1, true);
      log.addMessageLine(ABSStringUtils.rightPad("", 25, '-'), -1, true);

      // Each row is one internal PO header that is still unprocessed and has at least one line. A
      // header that fails any step is left with PROCESSEDTOWORKORDER = 'N', so the next run
      // selects it again.
      while (rsPO.next()) {
        long idPOH = rsPO.getLong(1);
        Date reqDate = rsPO.getDate(3);
        long idStock = rsPO.getLong(4);
        if (rsPO.wasNull()) {
          idStock = -1;
        }
        // A header with no internal customer is logged and skipped, not marked processed. It keeps
        // appearing in every run until a matching customer exists.
        long idCust = rsPO.getLong(5);
        if (rsPO.wasNull()) {
          idCust = -1;
          log.addMessageLine(getServerResourceBundle().getString("notUpdatePOH") +
                             " number = " + rsPO.getLong(2));
          log.addMessageLine(getServerResourceBundle().getString(
              "noIntCustomerNo") + rsPO.getString(7),
                             -1, true);
          continue;
        }

        log.addMessageLine(ABSStringUtils.rightPad(String.valueOf(rsPO.getLong(2)),
            15, ' '));

        // Column indexes here follow the SELECT list order. Adding or moving a column in the query
        // shifts every getXxx index below.
        long buID = rsPO.getLong(6); // id BU manager stockroom SUPLYINGSTOCKROOM_ID
        int shipTo = rsPO.getInt(11);
        long shipToStockroom = -1;
        shipToStockroom = rsPO.getLong(12);
        if(rsPO.wasNull())
          shipToStockroom = -1;

        long deliveryPointLinkID = -1;
        deliveryPointLinkID = rsPO.getLong(13);
        if(rsPO.wasNull())
          deliveryPointLinkID = -1;

        // A non-positive ID means the work order was not created. The process is marked with
        // status 6 and the header stays unprocessed for a retry.
        woID = this.createWO(con, reqDate, rsPO.getLong(2), idStock,
                             reasonCodeID, statusID, buID, idCust,
                             rsPO.getString(8), rsPO.getInt(9),
                             rsPO.getDate(10), log, orderPriority.getID(),
                             shipTo, shipToStockroom, deliveryPointLinkID);
        if (woID <= 0) {
          plantProcess.setStatus(6);
          continue;
        }

        // With advanced purchasing and ship-to 3, the work order needs shipping info copied from
        // the PO address info. Without it the freshly created work order is removed so no
        // half-built order remains.
        if(systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING)
                && shipTo  == 3){
          long poAddressInfoID = rsPO.getLong(14);
          if(rsPO.wasNull()){
            // nie znaleziono PO address info id wiec usuwamy utworzone WO
            log.addMessageLine(
                    getServerResourceBundle().
                    getString("errorWOShippingInfo") + "\r\n");
            log.addMessageLine("", -1, true);
            genericRemove(woID, WorkOrder.class);
            continue;
          }
          // pobieranie obiektu PurchaseOrderAddressInfo
          PurchaseOrderAddressInfo purchaseOrderAddressInfo = new PurchaseOrderAddressInfo(poAddressInfoID);
          genericLoad(purchaseOrderAddressInfo);
          long workOrderShippingInfoID = createWorkOrderShippingInfo(woID, purchaseOrderAddressInfo, log);
          if(workOrderShippingInfoID < 0){
            log.addMessageLine(
                    getServerResourceBundle().
                    getString("errorWOShippingInfo") + "\r\n");
            log.addMessageLine("", -1, true);
            genericRemove(woID, WorkOrder.class);
            continue;
          }
        }

        // Reset per header. Set to true by any line failure, after the work order has already been
        // removed.
        errorOnLine = false;
        ArrayList<PurchaseOrderLine> polList = pdPurchaseOrderLine.
                                               getPurchaseOrderLineForPOH(idPOH);
        // A header without lines cannot reach this point, because the query requires an existing
        // PO line. An empty list here would still mark the header processed with an empty work
        // order.
        if (!polList.isEmpty()) {
          for (PurchaseOrderLine pol : polList) {
            // Each product needs a finishing method for its work order line. Missing one aborts
            // the whole work order, not only this line.
            long fmID = pdFinishingMethod.getFinishingMethodIDForPOLProduct(pol.getProduct().getID());
            if(fmID <= 0){
              log.addMessageLine("", -1, true);
              log.addMessageLine(ABSStringUtils.rightPad(
                (getServerResourceBundle().
                 getString("errorSDOLine") +
                 getServerResourceBundle().getString("errorWOL") +
                 " " +
                 getServerResourceBundle().getString("msgProductCode") +
                 " " +
                 pol.getProduct().getCode() +
                 " " +
                 getServerResourceBundle().getString("msgFinishingMethodNotFound")), 30,
                ' '), -1, true);

              genericRemove(woID, WorkOrder.class);
              errorOnLine = true;
              break;
            }

            // probojemy zlaczyc linie ktore juz istnia¿ dla danego productu
            // sizedef, qulitygrade
            long wolID = -1;
            // Lines sharing the same work order, finishing method, reason code and PO line
            // attributes are merged. When several PO lines map to one work order line, their
            // quantities are added. For example, 10 and 5 give one line of 15.
            WorkOrderLine wol = pdWorkOrderLine.getWorkOrderLineForPOL(woID, fmID,
              reasonCodeID, pol);
            if(wol != null){
              // juz istnieje linia dla której sie tworzy
              // robimy tylko update quantityordered
              pdWorkOrderLine.updateQuantityOrdered(wol.getID(), pol.getQuantityOrderedStock());
              wolID = wol.getID();
            } else {
              // nie bylo !, utwarz nowa linie WorkOrderLine
              wolID = this.createWOL(woID,
                  pol.getProduct().getID(),
                  pol.getSizeDefinition().getID(),
                  fmID,
                  pol.getQualityGrade().getID(),
                  reasonCodeID,
                  pol.isUniqueitem() ? "Y" : "N",
                  pol.getQuantityOrderedStock(),
                  pol.getRemark(),
                  pol.getPrewashBySupplier(),
                  log);
            }
           
            // A negative line ID means creation failed. The whole work order is removed, and the
            // break leaves the line loop with errorOnLine set.
            if (wolID < 0) {
              log.addMessageLine("", -1, true);
              log.addMessageLine(ABSStringUtils.rightPad(
                  (getServerResourceBundle().
                   getString("errorSDOLine") +
                   getServerResourceBundle().getString("errorWOL") +
                   " " +
                   getServerResourceBundle().getString("msgProductCode") +
                   " " +
                   pol.getProduct().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgSizeCode") +
                   " " +
                   pol.getSizeDefinition().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgQualityGrade") +
                   " " +
                   pol.getQualityGrade().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgUnique") +
                   " " +
                   (pol.isUniqueitem() ? "Y" : "N\r\n")), 30, ' '), -1, true);

              genericRemove(woID, WorkOrder.class);
              errorOnLine = true;
              break;
            }
            // The link, modification and line-detail records below exist only with the advanced
            // purchasing module. Without it, a work order line carries just the basic PO line
            // data.
            if(systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING)){
              // tworze IPOLineSDOLine
              try {
                pdIPOLineSDOLine.createIPOLineSDOLine(woID, wolID, pol.getID());
              } catch (Exception e) {
                log.addMessageLine("", -1, true);
                log.addMessageLine(ABSStringUtils.rightPad(
                  (getServerResourceBundle().
                   getString("errorSDOLine") +
                   getServerResourceBundle().getString("errorIPOLineSDOLine") +
                   " " +
                   getServerResourceBundle().getString("msgProductCode") +
                   " " +
                   pol.getProduct().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgSizeCode") +
                   " " +
                   pol.getSizeDefinition().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgQualityGrade") +
                   " " +
                   pol.getQualityGrade().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgUnique") +
                   " " +
                   (pol.isUniqueitem() ? "Y" : "N\r\n")), 30, ' '), -1, true);

                genericRemove(woID, WorkOrder.class);
                errorOnLine = true;
                break;
              }

              // zapis modyfikatorow dla WorkOrderLine pobranych z POL
              // ale tylko wtedy kiedy system korzysta z pakietu AP
              try {
                // Missing modifications are passed as -1.
                pdWorkOrderLine.createWorkOrderLineModifications(woID, wolID,
                                                                 pol.getModification1() != null ? 
                                                                   pol.getModification1().getID() : -1,
                                                                 pol.getModification2() != null ? 
                                                                   pol.getModification2().getID() : -1,
                                                                 pol.getModification3() != null ? 
                                                                   pol.getModification3().getID() : -1);
              } catch (Exception e) {
                log.addMessageLine("", -1, true);
                log.addMessageLine(ABSStringUtils.rightPad(
                  (getServerResourceBundle().
                   getString("errorSDOLine") +
                   getServerResourceBundle().getString("errorWOLModification") +
                   " " +
                   getServerResourceBundle().getString("msgProductCode") +
                   " " +
                   pol.getProduct().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgSizeCode") +
                   " " +
                   pol.getSizeDefinition().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgQualityGrade") +
                   " " +
                   pol.getQualityGrade().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgUnique") +
                   " " +
                   (pol.isUniqueitem() ? "Y" : "N") +
                   " " +
                   getServerResourceBundle().getString("msgModification\r\n")), 30, ' '), -1, true);

                genericRemove(woID, WorkOrder.class);
                errorOnLine = true;
                break;
              }

              // zapis PurchaseOrderLineDetail
              SelectionCriteria sc = new SelectionCriteria();
              sc.addCondition("purchaseorderline",
                                            1,
                                            pol.getID(),
                                            9);
              // The condition selects the details belonging to this PO line. One detail failing
              // removes the whole work order.
              ArrayList<PurchaseOrderLineDetail> poLineDetails =
                genericGetAll(sc, PurchaseOrderLineDetail.class);
              if(poLineDetails != null && !poLineDetails.isEmpty()){
                for(PurchaseOrderLineDetail pold: poLineDetails){
                  try {
                    // odwoluje sie tutaj bezposrednio do metody IPDSDOrderLineDetail
                    pdSDOrderLineDetail.createSDOrderLineForPOLineDetail(wolID, pold);
                  } catch (Exception e) {
                    log.addMessageLine("", -1, true);
                    log.addMessageLine(ABSStringUtils.rightPad(
                      (getServerResourceBundle().
                       getString("errorSDOLine") + " " +
                       getServerResourceBundle().getString("errorSDOrderLineDetail") +
                       " " +
                       getServerResourceBundle().getString("msgProductCode") +
                       " " +
                       pol.getProduct().getCode() +
                       " " +
                       getServerResourceBundle().getString("msgSizeCode") +
                       " " +
                       pol.getSizeDefinition().getCode() +
                       " " +
                       getServerResourceBundle().getString("msgQualityGrade") +
                       " " +
                       pol.getQualityGrade().getCode() +
                       " " +
                       getServerResourceBundle().getString("msgUnique") +
                       " " +
                       (pol.isUniqueitem() ? "Y" : "N") +
                       " " +
                       getServerResourceBundle().getString("msgCustomer") +
                       " " +
                       rsPO.getString(7) +
                       " " +
                       getServerResourceBundle().getString("msgOwned") +
                       " " +
                       (pold.isCustomerOwned() ? "Y" : "N") +
                       " " +
                       getServerResourceBundle().getString("msgOrigin") +
                       " " +
                       (pold.getOrigin() ==  0 ? getServerResourceBundle().
                       getString("msgOriginGenerated") :
                        getServerResourceBundle().getString("msgOriginManual")) +
                       " " +
                       getServerResourceBundle().getString("msgPrewash") +
                       " " +
                       (pold.getPrewash() == 1 ? "Y" : "N\r\n")), 30, ' '), -1, true);

                    genericRemove(woID, WorkOrder.class);
                    errorOnLine = true;
                    // This break only leaves the detail loop. The flag is checked to stop
                    // processing further PO lines, but the loop over PO lines continues after it,
                    // so later lines may still be attempted against the removed work order ID.
                    break;
                  }
                }
              }
            }
          }
        }

        // Status 6 flags the process run as having errors while the remaining headers are still
        // processed.
        if(errorOnLine){
          plantProcess.setStatus(6);
          continue;
        }

        log.addMessageLine(getServerResourceBundle().
                           getString("createSDO") + "\r\n");

        // The header is flagged 'Y' only after its work order and all its lines were created
        // without error. This flag is what keeps the same PO from being turned into a second work
        // order on a later run.
        stmtUpdate.setLong(2, idPOH);
        stmtUpdate.executeUpdate();
        log.addMessageLine(getServerResourceBundle().getString("updatePOH") +
                           " number = " + rsPO.getLong(2) + "\r\n");
        log.addMessageLine("");
      }

      today = new Timestamp(System.currentTimeMillis());
      log.addMessageLine("", -1, true);
      log.addMessageLine(sdftLog.format(today) + " : " +
                         getServerResourceBundle().getString("endPSD") + "\r\n");
    } catch (Exception e) {
      log.addMessageLine("error " + e.getMessage());
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        if (rsPO != null) {
          rsPO.close();
        }
        if (stmtPO != null) {
          stmtPO.close();
        }
        if (stmtUpdate != null) {
          stmtUpdate.close();
        }
      } catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }
  }

}
