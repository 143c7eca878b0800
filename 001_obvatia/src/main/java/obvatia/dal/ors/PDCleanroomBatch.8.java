package obvatia.dal.ors;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch {
    /**
     * Used only to obtain the generic size id that the product list rows may carry in place of a
     * concrete size.
     */
    private IPDSizeDefinition pdSizeDefinition;

    // Sets the BATCHSTATUS of the given cleanroom batches back to open and clears their closing data
    @Override
    public void updateCleanroomBatchStatusBackToOpen(List<Long> cleanroomBatchIDList) throws ServerArchipelException {

        // The connection belongs to the current transaction and is never closed here. Only the
        // statement is released in the finally block.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;

        try {
            // A null or empty list returns at once without touching the database, which also
            // avoids an empty IN clause.
            if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
                return;
            } else {
                // The list is inlined into the IN clause. setParametersforPreviousStatus binds one
                // id per list entry after the four fixed values, so it must hold exactly one
                // placeholder per id.
                String list = argumentsListForStatusUpdate(cleanroomBatchIDList);

                sqlStatement = " UPDATE CLEANROOMBATCH CB " +
                        "  SET CB.CLOSINGDATE = NULL," +
                        " CB.BATCHSTATUS = ?," +
                        " CB.CLOSINGUSER_ID = NULL, " +
                        " CB.CLOSINGEMPLOYEE_ID = NULL, " +
                        " CB.CLOSINGWORKSTATION_ID = NULL, " +
                        " CB.LASTUPDATEDWORKSTATION_ID = ?," +
                        " CB.TIMESTAMP = ?," +
                        " CB.SYSTEMUSER_ID = ? " +
                        " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )" ;

                stmt = con.prepareStatement(sqlStatement);

                // A status of 0 is written as BATCHSTATUS, the same value updateBatchWhenReopen
                // uses for a reopened batch.
                setParametersforPreviousStatus(cleanroomBatchIDList, stmt, 0);

                stmt.execute();
            }
        } // try
        catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    } // updateCleanroomBatchStatusBackToOpen

    /**
     * Binds the four SET values in the order they appear in the update statement, then the batch
     * ids for the IN clause, starting at index 5.
     */
    private void setParametersforPreviousStatus(List<Long> cleanroomBatchIDList, PreparedStatement stmt, int status) throws SQLException {
        int index = 1;
        stmt.setInt(index++ , status);
        stmt.setLong(index++, getSession().getWorkstationID());
        // The timestamp comes from the application server clock, not the database clock.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, getSession().getSysUserProfile().getID());

        for (Long cleanroomBatchID : cleanroomBatchIDList) {
            stmt.setLong(index++, cleanroomBatchID);
        }
    }

    // This method is used to update Cleanroombatch REPAIRBAtCH
    @Override
    public void updateRepairBatch(long cleanroomBatchID, boolean isRepairBatch) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        try {

            sqlStatement = " UPDATE CLEANROOMBATCH CB " +
                    "  SET CB.REPAIRBATCH = ?, " +
                    " CB.LASTUPDATEDWORKSTATION_ID = ?," +
                    " CB.TIMESTAMP = ?," +
                    " CB.SYSTEMUSER_ID = ? " +
                    " WHERE  CB.CLEANROOMBATCH_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);

            int index = 1;
            // REPAIRBATCH is stored as the text flag Y or N. getMaxSoilCountDateForCleanRoomBatch
            // filters on it being not equal to Y.
            stmt.setString(index++, (isRepairBatch) ? "Y" : "N");
            stmt.setLong(index++, getSession().getWorkstationID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index++, cleanroomBatchID);

            stmt.execute();

        } // try
        catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }

    } // updateRepairBatch


    //Update the batch status , workstationId , etc when a batch is reopened
    @Override
    public void updateBatchWhenReopen(long cleanroomBatchID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        try {
            sqlStatement = " update CLEANROOMBATCH CB " +
                    "   set CB.BATCHSTATUS               = ?, " +
                    "       CB.CLOSINGUSER_ID            = ?, " +
                    "       CB.CLOSINGWORKSTATION_ID     = ?, " +
                    "       CB.CLOSINGEMPLOYEE_ID        = ?, " +
                    "       CB.LASTUPDATEDWORKSTATION_ID = ?, " +
                    "\t\t\t\tCB.TIMESTAMP                 = ?, " +
                    "\t\t\t\tCB.SYSTEMUSER_ID             = ? " +
                    " where CB.CLEANROOMBATCH_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // BATCHSTATUS is reset to 0 and the three closing references are set to SQL NULL. The
            // last-update workstation, timestamp and system user are taken from the current
            // session.
            stmt.setLong(index++, 0);
            stmt.setNull(index++, java.sql.Types.NUMERIC);
            stmt.setNull(index++, java.sql.Types.NUMERIC);
            stmt.setNull(index++, java.sql.Types.NUMERIC);
            stmt.setLong(index++, getSession().getWorkstationID());
            stmt.setTimestamp(index++,
                    new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index++, cleanroomBatchID);

            stmt.executeUpdate();
        }// try
        catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }// updateBatchWhenReopen


    // checks that the washing process of every item and count content of the batch is the given
    // washing process (or, if none is given, the batch's own one) or one of its alternatives
    @Override
    public boolean validateWashingProcessForBatchItems(long cleanroomBatchID, long washingProcessID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement;
        try {
            // The first query checks the unique items of the batch. The product list row must
            // match the item's size, or be the generic size returned by getSizeStarID. The product
            // list process overrides the product's own process through NVL.
            sqlStatement = "select CBC.UNIQUEITEM_ID " +
                    " from " +
                    " CLEANROOMBATCHCONTENT  CBC, " +
                    "\t\t\tUNIQUEITEM             UI, " +
                    "\t\t\tPRODUCTLISTPERCUSTOMER PLPC, " +
                    "\t\t\tPRODUCT                P, " +
                    "\t\t\tCLEANROOMBATCHCUSTOMER CBCUST, " +
                    "\t\t\tDISTRIBUTIONPOINT DP, " +
                    "\t\t\t\tDEPARTMENT        D,  " +
                    "\t\t\tCLEANROOMBATCH    CB " +
                    " where CBC.CLEANROOMBATCH_ID = ? " +
                    " \tand CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID" +
                    " \tand CBC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID" +
                    "\t\tand UI.PRODUCT_ID = PLPC.PRODUCT_ID " +
                    "\tand P.PRODUCT_ID = PLPC.PRODUCT_ID  " +
                    " and CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBC.CLEANROOMBATCHCUSTOMER_ID " +
                    "\t\tand CBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID " +
                    "\t\tand DP.DEPARTMENT_ID = D.DEPARTMENT_ID " +
                    "\t\tand D.CUSTOMER_ID= PLPC.CUSTOMER_ID " +
                    " \tand (UI.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID or PLPC.SIZEDEFINITION_ID = ?) " +
                    "\tand UI.FINISHINGMETHOD_ID = PLPC.FINISHINGMETHOD_ID " +
                    " \tand ((NVL(PLPC.WASHINGPROCESS_ID, P.WASHINGPROCESS_ID) != " + (washingProcessID > 0 ? "?)" : "CB.WASHINGPROCESS_ID)") +
                    " \tand " + (washingProcessID > 0 ? "?" : "CB.WASHINGPROCESS_ID") +
                    " not in " +
                    "\t(select WPA.WASHINGPROCESS_ID  " +
                    " \tfrom WASHINGPROCESSALTERNATIVE WPA " +
                    " \t\twhere WPA.ALTERNATIVEWASHINGPROCESS_ID = NVL(PLPC.WASHINGPROCESS_ID, P.WASHINGPROCESS_ID)))";

            stmt = con.prepareStatement(sqlStatement);

            int index = 1;
            stmt.setLong(index++, cleanroomBatchID);
            stmt.setLong(index++, pdSizeDefinition.getSizeStarID());
            // Only when a process is given are there two extra placeholders, after the batch id
            // and the size id. Their order must match the two conditional fragments in the SQL
            // text.
            if (washingProcessID > 0) {
                stmt.setLong(index++, washingProcessID);
                stmt.setLong(index++, washingProcessID);
            }
            rs = stmt.executeQuery();

            // Any returned row is an item whose process is neither the expected one nor one of its
            // alternatives, so a single hit fails the check without reading further.
            if (rs.next()) {
                return false;
            }

            // The first statement and result set are closed before the variables are reused.
            // Otherwise the finally block would close only the second pair.
            DbUtils.close(rs, stmt);

            // The second query applies the same process rule to counted content. It matches
            // products through PRODUCT_LINK_ID and sizes through SIZEDEFINITION_LINK_ID, and it
            // reaches the batch through CLEANROOMBATCHCUSTOMER.
            sqlStatement = "select CBC.CLEANROOMBATCHCOUNTCONTENT_ID " +
                    " from " +
                    " CLEANROOMBATCHCOUNTCONTENT  CBC, " +
                    "\t\t\tPRODUCTLISTPERCUSTOMER PLPC, " +
                    "\t\t\tPRODUCT                P, " +
                    "\t\t\tCLEANROOMBATCHCUSTOMER CBCUST, " +
                    "\t\t\tDISTRIBUTIONPOINT DP, " +
                    "\t\t\t\tDEPARTMENT        D,  " +
                    "\t\t\tCLEANROOMBATCH    CB " +
                    " where CB.CLEANROOMBATCH_ID = ?" +
                    "\t\tand CBC.PRODUCT_LINK_ID = PLPC.PRODUCT_ID " +
                    "\tand P.PRODUCT_ID = PLPC.PRODUCT_ID  " +
                    " and CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBC.CLEANROOMBATCHCUSTOMER_ID  " +
                    " \tand CBCUST.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID" +
                    "\t\tand CBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID " +
                    "\t\tand DP.DEPARTMENT_ID = D.DEPARTMENT_ID " +
                    "\t\tand D.CUSTOMER_ID= PLPC.CUSTOMER_ID " +
                    " \tand (CBC.SIZEDEFINITION_LINK_ID = PLPC.SIZEDEFINITION_ID or PLPC.SIZEDEFINITION_ID = ?) " +
                    "\tand CBC.FINISHINGMETHOD_ID = PLPC.FINISHINGMETHOD_ID " +
                    " \tand ((NVL(PLPC.WASHINGPROCESS_ID, P.WASHINGPROCESS_ID) != " + (washingProcessID > 0 ? "?)" : "CB.WASHINGPROCESS_ID)") +
                    " \tand " + (washingProcessID > 0 ? "?" : "CB.WASHINGPROCESS_ID") +
                    " not in " +
                    "\t(select WPA.WASHINGPROCESS_ID  " +
                    " \tfrom WASHINGPROCESSALTERNATIVE WPA " +
                    " \t\twhere WPA.ALTERNATIVEWASHINGPROCESS_ID = NVL(PLPC.WASHINGPROCESS_ID, P.WASHINGPROCESS_ID)))";

            stmt = con.prepareStatement(sqlStatement);

            index = 1;
            stmt.setLong(index++, cleanroomBatchID);
            stmt.setLong(index++, pdSizeDefinition.getSizeStarID());
            if (washingProcessID > 0) {
                stmt.setLong(index++, washingProcessID);
                stmt.setLong(index++, washingProcessID);
            }
            rs = stmt.executeQuery();

            if (rs.next()) {
                return false;
            }

            // Both item and count content passed, which includes a batch with no content at all.
            return true;
        }// try
        catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return true;
        } finally {
            DbUtils.close(rs, stmt);
        }

    }// validateWashingProcessForBatchItems


    // gets the cleanroombatch number by cleanroombatch id
    @Override
    public long getNumber(long cleanroomBatchID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement;
        long number = 0;

        try {
            sqlStatement = "select CLEANROOMBATCHNUMBER " +
                    "  from CLEANROOMBATCH " +
                    " where CLEANROOMBATCH_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, cleanroomBatchID);
            rs = stmt.executeQuery();

            // An unknown id leaves the number at 0.
            if (rs.next()) {
                number = rs.getLong(1);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return number;
    }// getNumber


    public void deleteDeliveryVariations(long cleanroomBatchID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        try {
            sqlStatement = " DELETE FROM DELIVERYVARIATIONS DV " +
                    " where CB.CLEANROOMBATCH_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, cleanroomBatchID);
            stmt.executeUpdate();
        } // try
        catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }// deleteDeliveryVariations


    // gets the number of another batch (with status other than 2 and 3) in which the item was outscanned, or -1
    @Override
    public long isItemOutscanedInOtherBatch(long uisiId, long cleanroomBatchID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        ResultSet rs = null;

        try {
            sqlStatement = "select CB.CLEANROOMBATCHNUMBER " +
                    "  from CLEANROOMBATCHCONTENT CRBC, CLEANROOMBATCH CB " +
                    " where CRBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID " +
                    "   and CRBC.CLEANROOMBATCH_ID <> ? " +
                    "   and CRBC.UNIQUEITEM_ID = ? " +
                    "   and CB.BATCHSTATUS <> ? " +
                    "   and CB.BATCHSTATUS <> ? " +
                    "\t  and CRBC.OUTSCANRECORD_ID IS NOT NULL";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, cleanroomBatchID);
            stmt.setLong(2, uisiId);
            stmt.setLong(3, 2L);
            stmt.setLong(4, 3L);
            rs = stmt.executeQuery();


            // -1 means no other batch was found. When several batches match, the number of the
            // first row is returned, and the query sets no order.
            if (!rs.next()) {
                return -1;
            }

            return rs.getLong(1);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        // This is reached only after an SQLException has been passed to the handler without
        // throwing, and it returns the same -1 as not found.
        return -1;
    } // isItemOutscanedInOtherBatch


    // gets the cleanroom batches for a given uniqueitemID
    @Override
    public List<CleanroomBatch> getCleanroomBatchForUniqueItem(long uisiId) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        ResultSet rs = null;
        List<CleanroomBatch> cleanroomBatchList = new ArrayList<>();
        try {
            sqlStatement = "select CB.CLEANROOMBATCH_ID, CB.BATCHSTATUS " +
                    "  from CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC " +
                    " where    CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID " +
                    "   and CBC.UNIQUEITEM_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, uisiId);

            rs = stmt.executeQuery();

            // The index is reset for every row because the columns are read by position: id first,
            // then status.
            int index = 1;
            // An item that appears in several batches yields one entry per content row, so a batch
            // can appear more than once if it holds the item twice.
            while (rs.next()) {
                index = 1;
                CleanroomBatch cleanroomBatch = new CleanroomBatch(rs.getLong(index++));
                cleanroomBatch.setBatchStatus(rs.getInt(index++));
                cleanroomBatchList.add(cleanroomBatch);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return cleanroomBatchList;
    } // getCleanroomBatchForUniqueItem


    // gets the cleanroom batches for a given raggeditemID
    @Override
    public List<CleanroomBatch> getCleanroomBatchForRaggedItem(long raggedItemID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        ResultSet rs = null;
        List<CleanroomBatch> cleanroomBatchList = new ArrayList<>();
        try {
            sqlStatement = "select CB.CLEANROOMBATCH_ID, CB.BATCHSTATUS " +
                    "  from CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC " +
                    " where    CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID " +
                    "   and CBC.RAGGEDITEM_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, raggedItemID);

            rs = stmt.executeQuery();

            int index = 1;
            while (rs.next()) {
                index = 1;
                CleanroomBatch cleanroomBatch = new CleanroomBatch(rs.getLong(index++));
                cleanroomBatch.setBatchStatus(rs.getInt(index++));
                cleanroomBatchList.add(cleanroomBatch);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return cleanroomBatchList;
    } // getCleanroomBatchForRaggedItem

    // gets the ID and status of a batch with the given Number
    @Override
    public CleanroomBatch getCleanroomBatchIDAndStatusByNumber(long cleanroomBatchNumber, long buID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CleanroomBatch cb = null;
        String sqlStatement = null;
        try {
            sqlStatement = "\tSELECT CRB.CLEANROOMBATCH_ID, CRB.BATCHSTATUS " +
                    "\tFROM CLEANROOMBATCH CRB " +
                    " WHERE CRB.CLEANROOMBATCHNUMBER = ? and CRB.BUSINESSUNIT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, cleanroomBatchNumber);
            stmt.setLong(2, buID);
            rs = stmt.executeQuery();

            // The number is looked up within one business unit only. Null is returned when no
            // batch matches, and only the first row is used.
            if (rs.next()) {
                cb = new CleanroomBatch(rs.getLong(1));
                cb.setBatchStatus(rs.getInt(2));
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return cb;
    } // getCleanroomBatchIDAndStatusByNumber


    //get the max date from the soilcount list which belognes to the same dp'
    @Override
    public Date getMaxSoilCountDateForCleanRoomBatch(long businessUnitID, long dpID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Date countDate = null;
        String sqlStatement;
        try {

            // Only batches created today (by the database date, truncated) in the given business
            // unit count, and repair batches are left out. The NOT EXISTS clause keeps only the
            // soil count whose date is not exceeded by any other qualifying count for the same
            // distribution point, so the result is the latest date.
            sqlStatement =
                    "select sc.countdate\n" +
                            "  FROM CLEANROOMBATCHCOUNTCONTENT CBCC,\n" +
                            "       cleanroombatchcustomer     cbc,\n" +
                            "       cleanroombatch             cb,\n" +
                            "       soilcount                  sc\n" +
                            " where cbcc.cleanroombatchcustomer_id = cbc.cleanroombatchcustomer_id\n" +
                            "   and cb.cleanroombatch_id = cbc.cleanroombatch_id\n" +
                            "   and cb.businessunit_id = ?\n" +
                            "   and trunc(cb.creationdate) = trunc(sysdate)\n" +
                            "   and cbcc.soilcount_id = sc.soilcount_id\n" +
                            "   and sc.distributionpoint_link_id = ?\n" +
                            "   and cb.repairbatch <> 'Y'\n" +
                            "   and not exists\n" +
                            " (select 1\n" +
                            "          from CLEANROOMBATCHCOUNTCONTENT CBCC2,\n" +
                            "               cleanroombatchcustomer     cbc2,\n" +
                            "               cleanroombatch             cb2,\n" +
                            "               soilcount                  sc2\n" +
                            "         where cbcc2.cleanroombatchcustomer_id =\n" +
                            "               cbc2.cleanroombatchcustomer_id\n" +
                            "           and cb2.cleanroombatch_id = cbc2.cleanroombatch_id\n" +
                            "           and cb2.businessunit_id = cb.businessunit_id\n" +
                            "           and trunc(cb2.creationdate) = trunc(sysdate)\n" +
                            "           and cbcc2.soilcount_id = sc2.soilcount_id\n" +
                            "           and sc2.distributionpoint_link_id = sc.distributionpoint_link_id\n" +
                            "           and cb2.repairbatch <> 'Y'\n" +
                            "           and sc2.countdate > sc.countdate)"  ;
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, businessUnitID);
            stmt.setLong(index++, dpID);
            rs = stmt.executeQuery();

            // Equal latest dates can produce several rows. They all carry the same date, so
            // reading the first is enough. With no rows the result is null.
            if (rs.next()) {
                countDate = rs.getDate(1);
            } else {
                return countDate;
            }

        } // try
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);

        } finally {
            DbUtils.close(rs, stmt);
        }
        return countDate;
    } // getMaxSoilCountDateForCleanRoomBatch
}
