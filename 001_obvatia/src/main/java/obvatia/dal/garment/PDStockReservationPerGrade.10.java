package obvatia.dal.garment;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomService;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

    /**
     * Neither field is assigned in this class, so both must be set before
     * getSDIListForPurchasingExternal runs, or the grade lookup or reservation creation fails on
     * null.
     */
    private IPDQualityGrade pdQualityGrade;
    private StockRoomService stockRoomService;

    @Override
    public ArrayList getSDIListForPurchasingExternal(int supplierType, long stockRoomID, int genPurchaseReqForGrades,
                                                     int purchaseType, boolean slowMovers, SelectionCriteria sc,
                                                     boolean isReservationsOnly) throws ServerArchipelException {
        Connection con= Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        ArrayList sdiList=new ArrayList();
        long productID=-1;
        // When the product filter is absent or its value is not positive, every product is
        // included and no product placeholder is bound.
        SelectionCriteria.ConditionObject co=sc.getConditionForField("filterProductID");
        if (co!=null)
            productID=(Long)co.value;
                

        try {
            // Both grade IDs are looked up before the query runs, so a failing lookup skips the
            // whole list and goes to the handler below.
            long firstQgIDNew=pdQualityGrade.getQualityGradeForHighPriority(true,false, false).getID();
            long firstQgIDUsed=pdQualityGrade.getQualityGradeForHighPriority(false,false, false).getID();                
            // The inner query groups by SDI and NEWGARMENT, so each SDI can give one row for new
            // and one for used grades. DISTINCT on the outer columns folds these into one row per
            // SDI, unless the two rows differ in their grade columns.
            String sqlStatement=" SELECT DISTINCT SDI_ID, "
                                + "                case "
                                + "                  when MINQTYNEW > 0 Then "
                                + "                   (select min(minsrgnew.qualitygrade_id) "
                                + "                      from STOCKRESERVATIONPERGRADE minsrgnew, "
                                + "                           qualitygrade             minqgnew "
                                + "                     where minsrgnew.stockdefinitionperitem_id = SDI_ID "
                                + "                       and minqgnew.newgarment = 'Y' "
                                + "                       and minsrgnew.qualitygrade_id = "
                                + "                           minqgnew.qualitygrade_id) "
                                + "                  else "
                                + "                   null "
                                + "                end if,  "
                                + "\t\t\t\t\t\t\t case "
                                + "                  when MINQTYUSED > 0 Then                 "
                                + "                      (select min(minsrgnew.qualitygrade_id) "
                                + "                      from STOCKRESERVATIONPERGRADE minsrgnew, "
                                + "                           qualitygrade             minqgnew "
                                + "                     where minsrgnew.stockdefinitionperitem_id = SDI_ID "
                                + "                       and minqgnew.newgarment = 'N' "
                                + "                       and minsrgnew.qualitygrade_id = "
                                + "                           minqgnew.qualitygrade_id) "
                                + "                  else "
                                + "                   null "
                                + "                end if   "
                                + "FROM ("
                                + "                    SELECT "
                                + "          P.CODE                         PCODE, "
                                + "          SD.CODE                        SDCODE, "
                                + "          SDPI.STOCKDEFINITIONPERITEM_ID SDI_ID, "
                                + "          SDPI.STOCKROOM_ID, "
                                + "          SDPI.DEFAULTSUPPLIER_ID, "
                                + "          SDPI.MINQTYNEW , SDPI.MINQTYUSED, "
                                + "          SDPI.CUSTOMER_ID, "
                                + "          SDPI.PRODUCT_ID, "
                                + "          SDPI.SIZEDEFINITION_ID, "
                                + "          QG.NEWGARMENT,                      "
                                + "MIN(QG.QUALITYGRADE_ID),                      "
                                + "SUM(SRPG.QTYUNIQUERESERVED) SRG_QTYUNIQUERESERVED, "
                                + "          SUM(SRPG.QTYNONUNIQUERESERVED) SRG_QTYNONUNIQUERESERVED, "
                                + "          SUM(SRPG.QTYUNIQUEWIITHMODIFRESERVED) SRG_QTYUNIQUEMODIFRESERVED, "
                                + "          SUM(SRPG.QTYNONUNIQUE) SRG_QTYNONUNIQUE, "
                                + "          SUM(SRPG.QTYUNIQUEORDERED) SRG_QTYUNIQUEORDERED, "
                                + "          SUM(SRPG.QTYNONUNIQUEORDERED) SRG_QTYNONUNIQUEORDERED, "
                                + "          SUM(SRPG.QTYUNIQUEORDEREDDIRECTISSUE) SRG_QTYUNIQUEORDDIRECTISSUE, "
                                + "          SUM(SRPG.QTYNONUNIQUEORDEREDDIRECTISSUE) SRG_QTYNUORDERDIRECTISSUE, "
                                + "                   NVL( (SELECT SUM(A.QTYUNIQUE) "
                                + "              FROM STOCKQUANTITY            A, "
                                + "                   STOCKRESERVATIONPERGRADE B, "
                                + "                   QUALITYGRADE             QGSQ, "
                                + "                   STOCKROOMLOCATION        SRL, "
                                + "                   LOCATIONTYPE             L "
                                + "             WHERE A.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID "
                                + "               AND SRL.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
                                + "               AND L.USEFORPURCHREQCALCULATION = 1 "
                                + "               AND A.STOCKRESERVATIONPERGRADE_ID = B.STOCKRESERVATIONPERGRADE_ID "
                                + "               AND B.STOCKDEFINITIONPERITEM_ID = SDPI.STOCKDEFINITIONPERITEM_ID "
                                + "               AND QGSQ.QUALITYGRADE_ID = B.QUALITYGRADE_ID "
                                + "               AND QGSQ.NEWGARMENT = QG.NEWGARMENT), 0) SUM_SQ_UNIQUE, "
                                + "                   NVL( (SELECT SUM(A.QTYNONUNIQUE) "
                                + "              FROM STOCKQUANTITY            A, "
                                + "                   STOCKRESERVATIONPERGRADE B, "
                                + "                   QUALITYGRADE             QGSQ, "
                                + "                   STOCKROOMLOCATION        SRL, "
                                + "                   LOCATIONTYPE             L "
                                + "             WHERE A.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID "
                                + "               AND SRL.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
                                + "               AND L.USEFORPURCHREQCALCULATION = 1 "
                                + "               AND A.STOCKRESERVATIONPERGRADE_ID = B.STOCKRESERVATIONPERGRADE_ID "
                                + "               AND B.STOCKDEFINITIONPERITEM_ID = SDPI.STOCKDEFINITIONPERITEM_ID "
                                + "               AND QGSQ.QUALITYGRADE_ID = B.QUALITYGRADE_ID "
                                + "               AND QGSQ.NEWGARMENT = QG.NEWGARMENT), 0) SUM_SQ_NONUNIQUE, "
                                + "          NVL((SELECT SUM(A.QUANTITYORDERED - A.QUANTITYORDEREDDIRECTISSUE) "
                                + "                FROM PURCHASEORDERLINE A, PURCHASEORDERHEADER, STATUS S, STOCKDEFINITIONPERITEM   AA "
                                + "               WHERE A.PURCHASEORDERHEADER_ID = PURCHASEORDERHEADER.PURCHASEORDERHEADER_ID  "
                                + "\t\t\t\t\t\t\tAND AA.STOCKDEFINITIONPERITEM_ID=SDPI.STOCKDEFINITIONPERITEM_ID  "
                                + "\t\t\t\t\t\t\tAND A.PRODUCT_LINK_ID = AA.PRODUCT_ID "
                                + "               AND A.SIZEDEFINITION_LINK_ID = AA.SIZEDEFINITION_ID "
                                + "               AND PURCHASEORDERHEADER.STOCKROOM_ID = AA.STOCKROOM_ID "
                                + "                 AND PURCHASEORDERHEADER.STATUS_ID = S.STATUS_ID "
                                + "                 AND S.STATUSTYPE = 'PO' "
                                + "                 AND S.CODE = '05' "
                                + "                 AND PURCHASEORDERHEADER.PRIORITY < ?  "
                                + "                 AND PURCHASEORDERHEADER.CUSTOMER_LINK_ID IS NULL), "
                                + "              0) SUM_POL_ORDERED "
                                + "                   FROM STOCKDEFINITIONPERITEM   SDPI, "
                                + "                STOCKRESERVATIONPERGRADE SRPG, "
                                + "                QUALITYGRADE             QG, "
                                + "                SUPPLIER                 SDPIS, "
                                + "                PRODUCT                  P, "
                                + "                SIZEDEFINITION           SD "
                                + (purchaseType == 0 ? ", STOCKROOMSUPPLIER SRSU" : "")
                                + "         WHERE SDPI.STOCKDEFINITIONPERITEM_ID = "
                                + "               SRPG.STOCKDEFINITIONPERITEM_ID "
                                + "           AND SRPG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID "
                                + "           AND SDPI.DEFAULTSUPPLIER_ID = SDPIS.SUPPLIER_ID "
                                + ((supplierType <= -1) && (purchaseType != 0) ? " " : "           AND SDPIS.SUPPLIERTYPE = ?  ")
                                + "           AND P.PRODUCT_ID = SDPI.PRODUCT_ID "
                                + "           AND SD.SIZEDEFINITION_ID = SDPI.SIZEDEFINITION_ID "
                                + "           AND SDPI.STOCKROOM_ID = ? "
                                + (purchaseType == 0 ? 
                                   " AND SRSU.STOCKROOM_ID = SDPI.STOCKROOM_ID "
                                 + "AND SRSU.SUPPLIER_ID = SDPI.DEFAULTSUPPLIER_ID "
                                 + "           AND exists (select 1 from SUPPLIERPRODUCT SUPP, PRODUCTSIZEPERSUPPRODUCT PSPSUP "
                                 + "where SUPP.SUPPLIER_ID = SDPI.DEFAULTSUPPLIER_ID "
                                 + "           AND PSPSUP.SUPPLIERPRODUCT_ID = SUPP.SUPPLIERPRODUCT_ID "
                                 + "AND PSPSUP.PRODUCT_ID = SDPI.PRODUCT_ID AND PSPSUP.SIZEDEFINITION_ID = SDPI.SIZEDEFINITION_ID)" : "")
                                 + (purchaseType == 1 ? 
                                   " AND EXISTS (select 1 from stockdefinitionperitem sdi, stockroom sr, supplier su, stockroomsupplier srsu "
                                 + " where srsu.stockroom_id = SDPI.STOCKROOM_ID "
                                 + " and srsu.supplier_id = su.supplier_id "
                                 + " and su.suppliertype = 1 "
                                 + " and su.supplyingstockroom_id = sr.stockroom_id "
                                 + " and sr.internalsupplier = 'Y' "
                                 + " and sdi.stockroom_id = sr.stockroom_id "
                                 + " and sdi.product_id = SDPI.PRODUCT_ID "
                                 + " and sdi.sizedefinition_id = SDPI.SIZEDEFINITION_ID "
                                 + " and sdi.customerowned = SDPI.customerowned "
                                 + " and nvl(sdi.customer_id, 0) = nvl(SDPI.customer_id, 0) "
                                 + (slowMovers ? " and sdi.productconsumptionranking = 1 " : "")
                                 + " and sdi.stockroom_id != SDPI.STOCKROOM_ID)"
                                 : "")
                                 + (productID>0? "   and p.product_id=? " : " ")
                                + "GROUP BY SDPI.STOCKDEFINITIONPERITEM_ID, "
                                + "                   SDPI.STOCKROOM_ID, "
                                + "                   SDPI.DEFAULTSUPPLIER_ID, "
                                + "                   SDPI.CUSTOMER_ID, "
                                + "                                        SDPI.PRODUCT_ID, "
                                + "                   SDPI.SIZEDEFINITION_ID, "
                                + "                   P.CODE, "
                                + "                   SD.CODE, "
                                + "                    SDPI.MINQTYNEW, SDPI.MINQTYUSED, "
                                + "                   QG.NEWGARMENT          ORDER BY SDPI.STOCKROOM_ID, "
                                + "                   SDPI.DEFAULTSUPPLIER_ID, "
                                + "                   SDPI.PRODUCT_ID, "
                                + "                   SDPI.SIZEDEFINITION_ID) "
                                + "  WHERE 0 = 0  ";
            // Reservations-only mode keeps an SDI only when physical stock in locations used for
            // purchase requisition calculation is below the reserved quantity. For example, 5 + 2
            // physical against 6 + 3 reserved gives -2 and the row is kept.
            if (isReservationsOnly)
                sqlStatement+="   AND ((SUM_SQ_UNIQUE + SUM_SQ_NONUNIQUE) /* =PHYSICAL */ "
                            + "       - (SRG_QTYUNIQUERESERVED + SRG_QTYNONUNIQUERESERVED) /* = RESERVED */ "
                            + "       ) <  0 ";
            else
                sqlStatement+="   AND (SUM_SQ_UNIQUE + SUM_SQ_NONUNIQUE) /* =PHYSICAL */ "
                        + "       - (SRG_QTYUNIQUERESERVED + SRG_QTYNONUNIQUERESERVED) /* = RESERVED */ "
                        + "       + (SRG_QTYUNIQUEORDERED + SRG_QTYNONUNIQUEORDERED - "
                        + "       SRG_QTYUNIQUEORDDIRECTISSUE - SRG_QTYNUORDERDIRECTISSUE + "
                        + "       SUM_POL_ORDERED /* = ORDERED */ "
                        + "       ) <  "+((genPurchaseReqForGrades==1)?" decode (NEWGARMENT, 'Y', Minqtynew, 'N', Minqtyused) ":"Minqtynew");
            // Placeholders must be bound in text order: first the PO priority bound in the
            // SUM_POL_ORDERED subquery, then the optional supplier type, the stock room, and the
            // optional product ID.
            stmt=con.prepareStatement(sqlStatement);
            int idx=1;
            // Only purchase orders with priority below 3 count towards SUM_POL_ORDERED; this fills
            // the first placeholder, which is always present.
            stmt.setLong(idx++,3L);
            // The SQL skips the supplier type placeholder only when supplierType <= -1 and
            // purchaseType != 0, but this bind skips it whenever supplierType <= -1. With
            // purchaseType 0 and supplierType -1, every later index is one lower than the
            // placeholders in the SQL.
            if (supplierType > -1)
                stmt.setInt(idx++,supplierType);
            stmt.setLong(idx++,stockRoomID);
            if (productID>0)
                stmt.setLong(idx++,productID);
            rs=stmt.executeQuery();
            while (rs.next()) {
                long sdiID=rs.getLong(1);
                // Each SDI ID from a kept row is added before any missing reservation is created.
                // Failures raised inside the loop still leave the IDs already added in the list
                // that is returned.
                sdiList.add(rs.getLong(1));
                // a null grade column means a reservation for the highest-priority grade has to be created
                rs.getLong(2);
                if (rs.wasNull())
                    stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDNew, true);
                rs.getLong(3);
                if (rs.wasNull())
                  stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDUsed, true);
            }
        }
        catch (Exception e) {
            // Exceptions are passed to the handler instead of being rethrown here. If the handler
            // returns, the caller gets the IDs collected so far, possibly an empty list.
            ExceptionHandlerServer.handle(e);
        }
        finally {
            // The connection belongs to the Transaction, so only the result set and statement are
            // closed here.
            DbUtils.close(rs,stmt);
        }        
        return sdiList;
    }
}
