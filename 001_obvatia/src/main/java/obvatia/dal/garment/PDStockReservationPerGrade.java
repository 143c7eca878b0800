package obvatia.dal.garment;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomService;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

// Persistence delegate for stock reservations per quality grade.
@Repository
public final class PDStockReservationPerGrade
        extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade 
{
    /**
     * The numbers 11 and 8 are location type ids inlined into the SQL; changing them changes which
     * STOCKROOMLOCATION rows each blocked or truck quantity counts.
     */
    private static final String QTYBLOCKED = getQty(11);
    private static final String QTYTRUCK = getQty(8);
    private static final String QTYBLOCKED_U = getQtyU(11);
    private static final String QTYTRUCK_U = getQtyU(8);
    private static final String QTYBLOCKED_NU = getQtyNu(11);
    private static final String QTYTRUCK_NU = getQtyNu(8);

    /**
     * These fragments refer to the alias SRG, so they only work inside a query that selects from
     * STOCKRESERVATIONPERGRADE aliased as SRG.
     */
    private static final String QTYSTOCK_NU = " NVL((SELECT SUM(SQ.QTYNONUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY SQ\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" +
                    "                   0) "
                    ;
    private static final String QTYSTOCK_U = " NVL((SELECT SUM(SQ.QTYUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY SQ\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" +
                    "                   0)  "
                    ;
    /**
     * Sums all three quantity kinds over every location, with no location type filter, unlike the
     * getQty fragments.
     */
    private static final String QTY_ON_STOCK =
                    " nvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications + sq.qtynonunique)                 from stockquantity sq                 where sq.stockreservationpergrade_id = SRG.STOCKRESERVATIONPERGRADE_ID              ), 0) ";

    private StockRoomService stockRoomService;
    private IPDSupplier pdSupplier;
    private IPDProductSize pdProductSize;
    private IPDQualityGrade pdQualityGrade;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    public PDStockReservationPerGrade() 
    {
        super();
        // Column order here fixes the bind order of the 13 placeholders; the code that binds
        // CREATE must follow the same order.
        CREATE =
"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID,STOCKDEFINITIONPERITEM_ID,QUALITYGRADE_ID,QTYUNIQUERESERVED, QTYNONUNIQUERESERVED,QTYUNIQUEWIITHMODIFRESERVED,QTYNONUNIQUE,QTYUNIQUEORDERED, QTYNONUNIQUEORDERED,SYSTEMUSER_ID,TIMESTAMP,QTYUNIQUEORDEREDDIRECTISSUE,QTYNONUNIQUEORDEREDDIRECTISSUE) values ("
                      + getParams(13) + ")";

        // The id is the last placeholder, after the twelve SET values, so binding for STORE
        // differs from binding for CREATE.
        STORE = "update STOCKRESERVATIONPERGRADE set " +
                "STOCKDEFINITIONPERITEM_ID=?,QUALITYGRADE_ID=?,QTYUNIQUERESERVED=?," +
                "QTYNONUNIQUERESERVED=?, QTYUNIQUEWIITHMODIFRESERVED=?," +
                "QTYNONUNIQUE=?,QTYUNIQUEORDERED=?,QTYNONUNIQUEORDERED=?, " +
                "SYSTEMUSER_ID=?,TIMESTAMP=?,QTYUNIQUEORDEREDDIRECTISSUE=?,QTYNONUNIQUEORDEREDDIRECTISSUE=? where STOCKRESERVATIONPERGRADE_ID = ? ";

        LOAD =
"select stockreservationpergrade_id, stockdefinitionperitem_id, qualitygrade_id, qtyuniquereserved, qtynonuniquereserved, qtyuniquewiithmodifreserved " +
 "\t, qtynonunique, qtyuniqueordered, qtynonuniqueordered, systemuser_id, timestamp, qtyuniqueordereddirectissue " +
"\t, qtynonuniqueordereddirectissue from STOCKRESERVATIONPERGRADE where stockreservationpergrade_id = ? ";

        REMOVE = "delete from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID=? ";

        // FOR UPDATE holds a row lock until the transaction ends; checkTimestampNoLocking reads
        // the same columns without that lock.
        LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from " +
                "STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID=? for update ";
    }
    
           /**
            * The type is concatenated into the SQL rather than bound, so it must stay an int; the
            * result is built once per constant.
            */
           private static String getQty(int type) {
            // Summing each row's three columns gives NULL for that row if any column is NULL, and
            // SUM then skips the row.
            return "\t\t\t\t\tnvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications +                      sq.qtynonunique)             from stockquantity sq, STOCKROOMLOCATION SRL, locationtype lt            where sq.stockreservationpergrade_id =                  SRG.STOCKRESERVATIONPERGRADE_ID                  and sq.stockroomlocation_id=srl.stockroomlocation_id                  and srl.locationtype_id=lt.locationtype_id                  and lt.locationtype_id= "
                    + type + "                     ),         \t\t\t  0) ";
        }

        private static String getQtyU(int type) {
            return "               NVL((SELECT SUM(SQ.QTYUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY     SQ,\r\n" +
                    "                          STOCKROOMLOCATION SRL,\r\n" +
                    "                          LOCATIONTYPE      LT\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID\r\n" +
                    "                      AND SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID\r\n" +
                    "                      AND SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID\r\n" +
                    "                      AND LT.LOCATIONTYPE_ID = " + type + "),\r\n" +
                    "                   0) ";
        }

        private static String getQtyNu(int type) {
            return "               NVL((SELECT SUM(SQ.QTYNONUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY     SQ,\r\n" +
                    "                          STOCKROOMLOCATION SRL,\r\n" +
                    "                          LOCATIONTYPE      LT\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID\r\n" +
                    "                      AND SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID\r\n" +
                    "                      AND SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID\r\n" +
                    "                      AND LT.LOCATIONTYPE_ID = " + type + "),\r\n" +
                    "                   0) ";
        }

    /**
     * Optimistic concurrency check that reads the stored timestamp without locking the row.
     */
    @Override
    public void checkTimestampNoLocking(PersistentObject obj) throws ServerArchipelException
    {
        POUpdateInfo poUpdateInfo = null;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(
                    "select SYSTEMUSER_ID, TIMESTAMP from " +
                    "STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();

            if (rs.next())
            {
                poUpdateInfo = new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
            }
            else
            {
                // A missing row, for example after a delete by another transaction, is reported as
                // NO_DATA_FOUND through the common handler.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            // Check that the timestamp has not been altered
            if (!poUpdateInfo.getTimestamp().equals(obj.getTimestamp()))
            {
                throw new RecordChangedException(poUpdateInfo);
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
            poUpdateInfo = null;
        }
        finally
        {
            // Only the result set and statement are closed; the connection belongs to the
            // Transaction and stays open.
            DbUtils.close(rs, stmt);
        }  
    }
        
    /**
     * The shorter overloads fill in defaults: all records, all stock quantities loaded, no DTO,
     * and a null final argument.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc)
            throws ServerArchipelException 
    {
        return getCollection(sc, false, true);
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord)
            throws ServerArchipelException 
    {
         return getCollection(sc, justFirstRecord, true);
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities)
            throws ServerArchipelException 
    {
        return getCollection(sc, justFirstRecord, loadAllStockQuantities, false);
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities, boolean useDTO
    )
            throws ServerArchipelException 
    {
        return getCollection(sc, justFirstRecord, loadAllStockQuantities, useDTO, null);
    }

}
