/*
 * Reads and writes cleanroom batch rows in CLEANROOMBATCH, together with their scanned content
 * (CLEANROOMBATCHCONTENT), counted content (CLEANROOMBATCHCOUNTCONTENT) and batch-customer rows,
 * through JDBC as the PersistenceDelegate for CleanroomBatch. The constructor fills the CREATE,
 * STORE, REMOVE, LOAD and lock statement strings. loadInfo and createOrStore read and bind the
 * columns of those statements by position, so each column list and its setter sequence must change
 * together. Most other methods take the connection from Transaction, build SQL by appending
 * optional fragments (often taken out of a SelectionCriteria), bind parameters in the order the
 * placeholders were appended, and close their statements when done. Status transitions write
 * BATCHSTATUS together with the step's user, date and workstation, plus the
 * SYSTEMUSER_ID/TIMESTAMP audit pair taken from the session.
 */
package obvatia.dal.ors;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.Cart;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.MachineCompartment;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.product.WashingProcess;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import obvatia.bl.ABSModules;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.dto.DTODouble;
import obvatia.dto.ors.DTOCleanroomBatchContent;
import obvatia.dto.ors.DTOCleanroomBatch;
import obvatia.util.ABSDateUtils;
import java.sql.Date;
import obvatia.exceptions.WarningException;
import obvatia.util.ABSSystemUtils;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.util.ExceptionHandler;
import obvatia.bl.ors.CleanroomBatchContent;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.delivery.Route;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.util.ABSResourceBundle;


/**
 * Cleanroom batch persistence: creation and storage of {@link CleanroomBatch}, status
 * changes during life-cycle (closing, completion), number generation, retrieval by
 * unique item, and treatment document file name updates.
 */
@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch>
	implements IPDCleanroomBatch
{
    /**
     * Size-definition delegate whose getSizeStarID supplies the size ID that lets a product-list
     * row match an item of any size in validateWashingProcessForBatchItems.
     */
    private IPDSizeDefinition pdSizeDefinition;

    // Sets the BATCHSTATUS of the given cleanroom batches back to open and clears their closing data
    @Override
    public void updateCleanroomBatchStatusBackToOpen(List<Long> cleanroomBatchIDList) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;

        try {
            // A null or empty list returns before any SQL is built. argumentsListForStatusUpdate
            // cuts two characters from the end of its result, so it must never receive an empty
            // list.
            if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
                return;
            } else {
                // One placeholder per ID keeps the IN list parameterised. For example, three IDs
                // give " ?,  ?,  ?", and the IDs are bound after the four SET values.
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

                // The binder puts status 0 at position 1, then the workstation, the current time
                // and the user, then the IDs from position 5 on. This matches the SET clause order
                // followed by the IN list.
                setParametersforPreviousStatus(cleanroomBatchIDList, stmt, 0);

                stmt.execute();
            }
        } // try
        catch (SQLException e) {
            // Any SQLException is passed to ExceptionHandlerServer.handle. If that call returns
            // normally, the method ends as if the update had run.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    } // updateCleanroomBatchStatusBackToOpen

    /**
     * Shared binder for the "back to" updates. The statement must have exactly four placeholders
     * before its IN list, in the order BATCHSTATUS, LASTUPDATEDWORKSTATION_ID, TIMESTAMP,
     * SYSTEMUSER_ID. For example, IDs [11, 12] are bound at positions 5 and 6. This class calls it
     * with status 0 for reopening, 4 for back-to-washed and 5 for back-to-dried.
     */
    private void setParametersforPreviousStatus(List<Long> cleanroomBatchIDList, PreparedStatement stmt, int status) throws SQLException {
        int index = 1;
        stmt.setInt(index++ , status);
        stmt.setLong(index++, getSession().getWorkstationID());
        // The time comes from the application server clock through System.currentTimeMillis, not
        // from the database.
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
            // The flag is stored as "Y" or "N". The loaders read it back with "Y".equals, so any
            // value other than "Y", including NULL, reads as false.
            stmt.setString(index++, (isRepairBatch) ? "Y" : "N");
            stmt.setLong(index++, getSession().getWorkstationID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index++, cleanroomBatchID);

            // The update count is not checked, so an unknown batch ID updates nothing and raises
            // no error.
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
            // Unlike updateCleanroomBatchStatusBackToOpen, this statement leaves CLOSINGDATE as it
            // is. It resets the status and the closing user, workstation and employee, and stamps
            // the audit columns.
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
            // Writes status 0, the same value updateCleanroomBatchStatusBackToOpen writes. It is
            // bound with setLong here, which binds the same numeric value as the setInt used
            // elsewhere.
            stmt.setLong(index++, 0);
            // Typed NUMERIC nulls clear the three closing references, so the batch carries no
            // closing actor afterwards.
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
            // The first pass checks scanned items. Each content row is joined through its unique
            // item to the customer's product-list row with the same product and finishing method,
            // and with the same size or the star size. A row is returned when the effective
            // process, NVL of the product-list process and the product's own process, differs from
            // the target. It must also be that the target is not a
            // WASHINGPROCESSALTERNATIVE.WASHINGPROCESS_ID whose alternative is that effective
            // process.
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

            // Placeholders are bound in this order: the batch ID, the star size ID, then the
            // process ID twice. The process ID is bound only when washingProcessID > 0, because
            // only then does the SQL text contain "?" instead of CB.WASHINGPROCESS_ID. With 0 or a
            // negative value, the batch's own process is the target and just two parameters are
            // bound.
            int index = 1;
            stmt.setLong(index++, cleanroomBatchID);
            stmt.setLong(index++, pdSizeDefinition.getSizeStarID());
            if (washingProcessID > 0) {
                stmt.setLong(index++, washingProcessID);
                stmt.setLong(index++, washingProcessID);
            }
            rs = stmt.executeQuery();

            // One offending scanned item is enough to return false, and the counted content is
            // then not examined.
            if (rs.next()) {
                return false;
            }

            // Closes the first cursor and statement before the variables are reused. The finally
            // block closes only the second pair.
            DbUtils.close(rs, stmt);

            // The second pass applies the same washing-process rule to counted content. Product,
            // size and finishing method sit on the count-content row itself, and the batch is
            // reached through CLEANROOMBATCHCUSTOMER rather than a direct batch column.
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
            // Same two-or-four parameter layout as the first pass, because the SQL text was built
            // with the same washingProcessID test.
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

            // Reached only when neither pass found a row, so a batch with no content at all is
            // valid.
            return true;
        }// try
        catch (SQLException e) {
            // If the handler returns, a failed query is reported as valid (true).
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
        // Stays 0 when no batch has this ID, or when the query fails and the handler returns.
        long number = 0;

        try {
            sqlStatement = "select CLEANROOMBATCHNUMBER " +
                    "  from CLEANROOMBATCH " +
                    " where CLEANROOMBATCH_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, cleanroomBatchID);
            rs = stmt.executeQuery();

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


    /**
     * Deletes every DELIVERYVARIATIONS row linked to the batch. The deleted row count is ignored,
     * so a batch without variations is not an error.
     */
    public void deleteDeliveryVariations(long cleanroomBatchID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        try {
            sqlStatement = " DELETE FROM DELIVERYVARIATIONS DV " +
                    " where DV.CLEANROOMBATCH_ID = ?";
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
            // Finds content rows of the same unique item in any other batch that already carry an
            // outscan record. Batches in status 2 (the value setCompletionDate writes) and status
            // 3 (the value updateRejectedCleanroomBatch writes) are left out.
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
            // uisiId is compared with CRBC.UNIQUEITEM_ID, so it must be the unique item's ID.
            stmt.setLong(2, uisiId);
            stmt.setLong(3, 2L);
            stmt.setLong(4, 3L);
            rs = stmt.executeQuery();


            // With several matching batches, the first row the database returns decides, because
            // the query has no ORDER BY.
            if (!rs.next()) {
                return -1;
            }

            return rs.getLong(1);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        // Reached only after a handled SQLException, so -1 then means either "not found" or
        // "failed".
        return -1;
    } // isItemOutscanedInOtherBatch


    // gets the cleanroom batches for a given uniqueitemID
    @Override
    public List<CleanroomBatch> getCleanroomBatchForUniqueItem(long uniqueItemID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        ResultSet rs = null;
        List<CleanroomBatch> cleanroomBatchList = new ArrayList<>();
        try {
            // One CleanroomBatch is added per content row. Without DISTINCT, an item with two
            // content rows in the same batch yields that batch twice.
            sqlStatement = "select CB.CLEANROOMBATCH_ID, CB.BATCHSTATUS " +
                    "  from CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC " +
                    " where    CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID " +
                    "   and CBC.UNIQUEITEM_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, uniqueItemID);

            rs = stmt.executeQuery();

            int index = 1;
            while (rs.next()) {
                index = 1;
                // Only the ID and status are filled; every other property keeps the value the
                // constructor gave it.
                CleanroomBatch cleanroomBatch = new CleanroomBatch(rs.getLong(index++));
                cleanroomBatch.setBatchStatus(rs.getInt(index++));
                cleanroomBatchList.add(cleanroomBatch);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        // Never null. The list is empty when nothing matches, or when the query fails and the
        // handler returns.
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
            // Same shape as getCleanroomBatchForUniqueItem, but matched on CBC.RAGGEDITEM_ID
            // instead of the unique item column.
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
            // The business unit is part of the key because batch numbers come from a per-unit
            // sequence (see getCleanroomBatchNumber). The same number can therefore exist in
            // several units.
            sqlStatement = "\tSELECT CRB.CLEANROOMBATCH_ID, CRB.BATCHSTATUS " +
                    "\tFROM CLEANROOMBATCH CRB " +
                    " WHERE CRB.CLEANROOMBATCHNUMBER = ? and CRB.BUSINESSUNIT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, cleanroomBatchNumber);
            stmt.setLong(2, buID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                cb = new CleanroomBatch(rs.getLong(1));
                cb.setBatchStatus(rs.getInt(2));
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // null when no batch has this number in the unit.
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

            // Takes soil-count dates from counted content of batches that were created today (by
            // the database clock), belong to the unit and are not repair batches. The NOT EXISTS
            // keeps only the dates with no later date in the same scope, which gives the latest
            // one. For example, counts dated the 3rd and the 5th give the 5th. A NULL REPAIRBATCH
            // also fails the <> 'Y' test, so such batches are left out as well.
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

            // Several content rows can share the latest date, each producing a row. Only the first
            // row is read.
            if (rs.next()) {
                countDate = rs.getDate(1);
            } else {
                return countDate;
            }

        } // try
        catch (Exception e) {
            // This method catches every Exception, not only SQLException, before handing it to the
            // server handler.
            ExceptionHandlerServer.handle(e);

        } finally {
            DbUtils.close(rs, stmt);
        }
        return countDate;
    } // getMaxSoilCountDateForCleanRoomBatch

    /**
     * Flexible storage delegate. It is used for linked storage lookups only when the
     * FLEXIBLESTORAGE module is active.
     */
    private IPDFlexibleStorageLocation pdFlexibleStorageLocation;

    /**
     * Module registry queried through hasModule before any flexible storage lookup runs.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    @Override
    public List<DTOCleanroomBatch> getCollectionForCleanroomBatchControl(SelectionCriteria sc) throws ServerArchipelException
    {

		Connection con = Transaction.getConnection();

	    PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOCleanroomBatch> dtoCleanroomBatchList = null;

		try
		{
			// The base select contains two language placeholders (the washing process and reason
			// code descriptions), so every appended condition is bound from position 3 on.
			String sqlStatement = getSQLSelectAllForDTOCleanroomBatch();

			// Condition for IDCode
		    SelectionCriteria.ConditionObject co = null;
			String idCode = null;
			// idcode, CLEANROOMBATCH_ID and batchnumber are taken out of sc here, so they are not
			// left for getSQLWhere. Each gets its own hand-written SQL further down.
			co = sc.getConditionForField("idcode");
			if (co != null) {
				idCode = co.value.toString();
				sc.removeCondition(co);
			}

			String cleanroomBatchID = null;
			co = sc.getConditionForField("CLEANROOMBATCH_ID");
			if (co != null) {
				cleanroomBatchID = co.value.toString();
				sc.removeCondition(co);
			}

			String batchNumber = null;
			co = sc.getConditionForField("batchnumber");
			if (co != null) {
				batchNumber = co.value.toString();
				sc.removeCondition(co);
			}

			// If no batch is chosen, filter by the selected statuses
			List<String> batchStatuses = new ArrayList<>();
			// Status conditions are used only when neither a batch number nor a batch ID was
			// given. Otherwise they are not removed here and stay in sc.
			if ((batchNumber == null && cleanroomBatchID == null)
					&& sc.getConditionForField("status") != null) {
				sqlStatement += " AND (";
				StringBuilder sb = new StringBuilder(sqlStatement);
				// Each status appends "BATCHSTATUS = ? OR ". For example, two statuses give " AND
				// (BATCHSTATUS = ? OR BATCHSTATUS = ? OR ", and cutting four characters drops the
				// final " OR ".
				while ((co = sc.getConditionForField("status")) != null) {
					ABSStringUtils.concatenateStringsToStringBuilder(sb,
							new String[]{"BATCHSTATUS", " = ", "?", " OR "});
					// The values are kept as strings and later bound with setString, in the order
					// they were taken out.
					batchStatuses.add(co.value.toString());
					sc.removeCondition(co);
				}
				// Remove the extra OR and then close the parenthesis
				sqlStatement = sb.toString().substring(0, sb.toString().length()-4);
				sqlStatement += " ) ";
			}

			// statusForOutscan adds a filter on two literal status values, so no parameter is
			// bound for it.
			if ((co = sc.getConditionForField("statusForOutscan")) != null) {

				sqlStatement += " AND (BATCHSTATUS = 7 OR BATCHSTATUS = 8) ";

				sc.removeCondition(co);
			}

			if (idCode != null) {

				// Matches batches holding a unique item whose PRIMARYID equals idCode. The inner
				// CB alias is independent of the outer one.
				sqlStatement += " AND (CLEANROOMBATCH_ID IN\n"
						+ "       (SELECT CB.CLEANROOMBATCH_ID\n"
						+ "          FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI\n"
						+ "         WHERE UI.Uniqueitem_Id = CBC.UNIQUEITEM_ID\n"
						+ "         AND CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n"
						+ "         AND UI.PRIMARYID = ? ))";
			}

			if (cleanroomBatchID != null) {
				sqlStatement += " AND CB.CLEANROOMBATCH_ID = ? ";
			}

			if (batchNumber != null) {
				sqlStatement += " AND CB.CLEANROOMBATCHNUMBER"
						+ " = ? ";
			}

			// CREATIONDATE may occur twice, for example as a lower and an upper bound. Each
			// getAndRemoveCondition call takes one occurrence, and both are compared on TRUNC, so
			// only the day counts.
			SelectionCriteria.ConditionObject cond = sc.getAndRemoveCondition("CREATIONDATE");
			Date creationDate1 = null;
			if (cond != null) {
				creationDate1 = (java.sql.Date) cond.value;
				sqlStatement += " and TRUNC(CREATIONDATE"
						+ ") "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			cond = sc.getAndRemoveCondition("CREATIONDATE");
			Date creationDate2 = null;
			if (cond != null) {
				creationDate2 = (java.sql.Date) cond.value;
				sqlStatement += " and TRUNC(CREATIONDATE"
						+ ") "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			// The batch number range works the same way: up to two conditions, each with its own
			// operator, bound as longs parsed from the condition text.
			cond = sc.getAndRemoveCondition("cleanroombatchnumber");
			String cleanroomBatchNumber1 = null;
			if (cond != null) {
				cleanroomBatchNumber1 = cond.value.toString();
				sqlStatement += " and CLEANROOMBATCHNUMBER"
						+ " "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			cond = sc.getAndRemoveCondition("cleanroombatchnumber");
			String cleanroomBatchNumber2 = null;
			if (cond != null) {
				cleanroomBatchNumber2 = cond.value.toString();
				sqlStatement += " and CLEANROOMBATCHNUMBER"
						+ " "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			// The plant department ID is compared with the condition's own operator and bound as a
			// long parsed from its text.
			cond = sc.getAndRemoveCondition("plantDepartment");
			String plantDepartmentID = null;
			if (cond != null) {
				plantDepartmentID = cond.value.toString();
				sqlStatement += " and PLANTDEPARTMENT_ID"
						+ " "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			// Keeps batches with at least one customer row at this distribution point. The same ID
			// is bound again inside the delivery-date subquery when both delivery bounds are
			// given.
			cond = sc.getAndRemoveCondition("distributionPoint");
			String distributionPointID = null;
			if (cond != null) {
				distributionPointID = String.valueOf(cond.value);
				sqlStatement += " and exists \n"
						+ " (select 1 \n"
						+ "          from CLEANROOMBATCHCUSTOMER CBC \n"
						+ "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID \n"
						+ "           and CBC.DISTRIBUTIONPOINT_LINK_ID = ?) ";
			}

			// The proof-of-visit barcode is matched through the distribution point of any of the
			// batch's customer rows.
			cond = sc.getAndRemoveCondition("consumptionPointProofOfVisit");
			String proofOfVisit = null;
			if (cond != null) {
				proofOfVisit = String.valueOf(cond.value);
				sqlStatement += " and exists\n"
						+ " (select 1\n"
						+ "          from CLEANROOMBATCHCUSTOMER CBC, DISTRIBUTIONPOINT DP\n"
						+ "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n"
						+ "           and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n"
						+ "           and DP.Proofofvisitbarcode = ?) ";
			}

			// Delivery dates, customer numbers and route numbers are only collected here. Their
			// SQL is appended further down, and only when both bounds of a pair are present, so a
			// single bound adds no filter.
			cond = sc.getAndRemoveCondition("DELIVERYDATE");
			java.sql.Date deliveryDate1 = null;
			String date1Operator = null;
			if (cond != null) {
				deliveryDate1 = (java.sql.Date) cond.value;
				date1Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("DELIVERYDATE");
			java.sql.Date deliveryDate2 = null;
			String date2Operator = null;
			if (cond != null) {
				deliveryDate2 = (java.sql.Date) cond.value;
				date2Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("CUSTOMER");
			// -1 marks an absent bound. The later "> 0" tests also skip any value of 0 or below.
			long customerNumber1 = -1, customerNumber2 = -1;
			String customerNumber1Operator = null;
			if (cond != null) {
				customerNumber1 = (Long) cond.value;
				customerNumber1Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("CUSTOMER");
			String customerNumber2Operator = null;
			if (cond != null) {
				customerNumber2 = (Long) cond.value;
				customerNumber2Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("ROUTENUMBER");
			long routeNumber1 = -1, routeNumber2 = -1;
			String routeNumber1Operator = null;
			if (cond != null) {
				// Route numbers arrive as Integer values and are widened to long for binding.
				routeNumber1 = (Integer) cond.value;
				routeNumber1Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("ROUTENUMBER");
			String routeNumber2Operator = null;
			if (cond != null) {
				routeNumber2 = (Integer) cond.value;
				routeNumber2Operator = getRelationalOperator(cond.relOperator);
			}

			// Both delivery bounds must hold on the same CLEANROOMBATCHCUSTOMER row, and that row
			// must also be at the chosen distribution point when one was given.
			if (deliveryDate1 != null && deliveryDate2 != null) {
				sqlStatement += " and exists "
						+ "       (select 1 "
						+ "          from CLEANROOMBATCHCUSTOMER CBC "
						+ "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID "
						+ " and CBC.DELIVERYDATE " + date1Operator + " ? "
						+ " and CBC.DELIVERYDATE " + date2Operator + " ? "
						+ (distributionPointID != null ? "and CBC.DISTRIBUTIONPOINT_LINK_ID =  ? "
								: "") + ")";
			}

			// The customer number range is reached through the _LINK tables of the batch's
			// customer rows. Both bounds must hold for the same customer.
			if (customerNumber1 > 0 && customerNumber2 > 0) {
				sqlStatement += " and exists "
						+ "       ( select 1 "
						+ "\tfrom CLEANROOMBATCHCUSTOMER CBC, "
						+ "\tDISTRIBUTIONPOINT_LINK DP, "
						+ "\tDEPARTMENT_LINK        D, "
						+ "\tCUSTOMER_LINK          C "
						+ "  where CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID "
						+ " and DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID "
						+ " and C.CUSTOMER_ID = D.CUSTOMER_LINK_ID "
						+ " and CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID "
						+ " \t\t\t\t\tand C.CUSTOMERNUMBER "
						+ customerNumber1Operator
						+ " ? "
						+ " \t\t\t\t\tand C.CUSTOMERNUMBER "
						+ customerNumber2Operator + " ?"
						+ " )";
			}

			// The route number range is checked through the DELIVERYROUTE_ID of the batch's
			// customer rows, with both bounds on the same route.
			if (routeNumber1 > 0 && routeNumber2 > 0) {
				sqlStatement += " and exists "
						+ "       ( select 1 "
						+ "\tfrom CLEANROOMBATCHCUSTOMER CBC, "
						+ "\tROUTE R" + "  where CBC.DELIVERYROUTE_ID = R.ROUTE_ID "
						+ " and CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID "
						+ " \t\t\t\t\tand R.ROUTENUMBER "
						+ routeNumber1Operator
						+ " ? "
						+ " \t\t\t\t\tand R.ROUTENUMBER "
						+ routeNumber2Operator + " ?"
						+ " )";
			}

			// Whatever is still in sc becomes a generic where fragment. Its values are bound by
			// doBindVariables after all hand-bound parameters.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			// The binding order mirrors the append order above: languages, statuses, idCode, batch
			// ID, batch number, creation dates, batch number range, plant department, distribution
			// point, proof of visit, delivery dates (with the distribution point again), customer
			// numbers, route numbers, then generic conditions. Moving a fragment means moving its
			// binding too.
			int i = 1;
			long languageID = getSession().getCurrentLanguage().getID();
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);

			for (String batchStatus : batchStatuses) {
				stmt.setString(i++, batchStatus);
			}

			if (idCode != null) {
				stmt.setString(i++, idCode);
			}

			if (cleanroomBatchID != null) {
				stmt.setLong(i++, Long.parseLong(cleanroomBatchID));
			}

			if (batchNumber != null) {
				stmt.setLong(i++, Long.parseLong(batchNumber));
			}

			if (creationDate1 != null) {
				stmt.setDate(i++, creationDate1);
			}

			if (creationDate2 != null) {
				stmt.setDate(i++, creationDate2);
			}

			if (cleanroomBatchNumber1 != null) {
				stmt.setLong(i++, Long.parseLong(cleanroomBatchNumber1));
			}

			if (cleanroomBatchNumber2 != null) {
				stmt.setLong(i++, Long.parseLong(cleanroomBatchNumber2));
			}

			if (plantDepartmentID != null) {
				stmt.setLong(i++, Long.parseLong(plantDepartmentID));
			}

			if (distributionPointID != null) {
				stmt.setLong(i++, Long.parseLong(distributionPointID));
			}

			if (proofOfVisit != null) {
				stmt.setString(i++, proofOfVisit);
			}

			if (deliveryDate1 != null && deliveryDate2 != null) {
				stmt.setDate(i++, deliveryDate1);
				stmt.setDate(i++, deliveryDate2);
				if (distributionPointID != null) {
					stmt.setLong(i++, Long.parseLong(distributionPointID));
				}
			}

			if (customerNumber1 > 0 && customerNumber2 > 0) {
				stmt.setLong(i++, customerNumber1);
				stmt.setLong(i++, customerNumber2);
			}

			if (routeNumber1 > 0 && routeNumber2 > 0) {
				stmt.setLong(i++, routeNumber1);
				stmt.setLong(i++, routeNumber2);
			}

			if (sqlWhere != null) {
				doBindVariables(i, stmt, sc);
			}

			rs = stmt.executeQuery();

			// getFetchSize only sizes the initial capacity of the list; it does not limit the rows
			// read.
			dtoCleanroomBatchList = new ArrayList<>(rs.getFetchSize());

			// For each row, several further queries run on the same connection while this result
			// set stays open: compartment codes, pieces and weight, routes, delivery dates,
			// containers, and flexible storage when enabled.
			while (rs.next()) {

				// Columns are read by position in the order of
				// getSQLSelectAllForDTOCleanroomBatch. Adding a column there shifts every read
				// after it.
				int index = 1;

				// Property ID
				DTOCleanroomBatch cleanroomBatchDTO = new DTOCleanroomBatch(
						rs.getLong(index++));

				cleanroomBatchDTO.setBatchNumber(rs.getLong(index++));
				cleanroomBatchDTO.setCreationDate(rs.getTimestamp(index++));
				cleanroomBatchDTO.setCreationUserName(rs.getString(index++));
				cleanroomBatchDTO.setPlantDepartmentCode(rs.getString(index++));
				cleanroomBatchDTO.setPlantDepartmentDescription(rs
						.getString(index++));
				cleanroomBatchDTO.setBatchStatus(rs.getInt(index++));

				// Machine Compartment info
				long
				id = rs.getLong(index++);
				// A NULL compartment is stored as 0 on the DTO. wasNull then decides whether
				// machine and compartment codes are fetched by loadMachineCompartmentInfo.
				cleanroomBatchDTO.setMachineCompartmentID(id);
				if (!rs.wasNull()) {
					loadMachineCompartmentInfo(con, cleanroomBatchDTO, id);
				}

				cleanroomBatchDTO.setClosedUser(rs.getString(index++));
				cleanroomBatchDTO.setClosedDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setWashingUser(rs.getString(index++));
				cleanroomBatchDTO.setWashingDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setDryingUser(rs.getString(index++));
				cleanroomBatchDTO.setDryingDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setFoldingUser(rs.getString(index++));
				cleanroomBatchDTO.setFoldingDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setOutOfCleanroomUser(rs.getString(index++));
				cleanroomBatchDTO.setOutOfCleanroomDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setCompletionUser(rs.getString(index++));
				cleanroomBatchDTO.setCompletionDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setRejectedEmployee(rs.getString(index++));
				cleanroomBatchDTO.setRejectedDate(rs.getTimestamp(index++));

				// The INTERNALCART_ID column fills the DTO's internal batch card ID.
				cleanroomBatchDTO.setInternalBatchCardID(rs.getLong(index++));

				cleanroomBatchDTO.setBatchCardPrintedDate(rs
						.getTimestamp(index++));

				cleanroomBatchDTO.setRemark(rs.getString(index++));

				cleanroomBatchDTO.setWashingProcessDescription(rs
						.getString(index++));
				cleanroomBatchDTO.setWashingProcessID(rs.getLong(index++));
				cleanroomBatchDTO.setBatchCardEmployeeName(rs
						.getString(index++));
				cleanroomBatchDTO.setBatchCardEmployeeID(rs.getLong(index++));

				cleanroomBatchDTO.setRejectedReasonDescription(rs
						.getString(index++));

				cleanroomBatchDTO.setClonedBatchNumber(rs.getLong(index++));

				cleanroomBatchDTO.setWashingProcessDuration(rs
						.getInt(index++));

				cleanroomBatchDTO.setRepairBatch("Y".equals(rs.getString(index++)));

				cleanroomBatchDTO.setCancelledEmployee(rs.getString(index++));
				cleanroomBatchDTO.setCancelledDate(rs.getTimestamp(index++));
				cleanroomBatchDTO.setLastUpdatedWorkstationDesc(rs
						.getString(index++));
				cleanroomBatchDTO.setSystemUserID(rs.getLong(index++));
				cleanroomBatchDTO.setTimestamp(rs.getTimestamp(index++));

				// Set the Min SterilizationDate
				java.sql.Date minContentDate = rs.getDate(index++);
				java.sql.Date minCountContentDate = rs.getDate(index++);
				// Takes the earlier of the scanned-content and counted-content minimum dates; for
				// example, the 4th and the 2nd give the 2nd. Either subquery is NULL when the
				// batch has no content of that kind.
				java.sql.Date minSterilizationDate = ABSDateUtils
						.getMinDateAcceptNull(minContentDate,
								minCountContentDate);
				cleanroomBatchDTO.setMinSterilizationDate(minSterilizationDate);

				// initialize the pieces and weight for the batch
				DTODouble quantityAndWeightForBatch = getPiecesAndWeight(
						cleanroomBatchDTO.getID(), false);
				// The quantity adds counted pieces to scanned pieces, and the weight adds their
				// product weights, both computed by getPiecesAndWeight with onlyWeight false.
				cleanroomBatchDTO.setBatchQuantity(quantityAndWeightForBatch
						.getNumber());
				cleanroomBatchDTO
						.setBatchWeight(quantityAndWeightForBatch.getNumber2());

				// Load the route
				loadRoute(con, cleanroomBatchDTO);

				// Load the delivery date
				loadDeliveryDate(con, cleanroomBatchDTO);

				loadCustomerContainerNumber(con, cleanroomBatchDTO);

                // Sets the linked-storage flag only when the flexible storage module is present;
                // otherwise the DTO keeps its default.
                loadHasFlexibleStorageLocations(cleanroomBatchDTO);

				// Add batch to list
				dtoCleanroomBatchList.add(cleanroomBatchDTO);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// null only if a failure occurs before the list is created and the handler returns;
		// otherwise it holds one DTO per batch row.
		return dtoCleanroomBatchList;
    }

    public void loadHasFlexibleStorageLocations(DTOCleanroomBatch
            cleanroomBatchDTO) throws ServerArchipelException
    {
        // Without the FLEXIBLESTORAGE module, the method returns without touching the DTO's flag.
        if (!systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXIBLESTORAGE)) {
            return;
        }
        final List<FlexibleStorageLocation > linkedStorage = pdFlexibleStorageLocation
                .getFlexibleStorageForCleanroomBatch(
                cleanroomBatchDTO.getID(),
                getSession().getCurrentPlantDepartmentID());

        // A null list and an empty list both mean no linked location, filtered by the session's
        // current plant department.
        cleanroomBatchDTO.setHasLinkedFlexibleStorageLocation(linkedStorage != null && !linkedStorage.isEmpty());
    }
  
  
  /**
   * Base select for getCollection, which reads CLEANROOMBATCH_ID at column 1 and the rest from
   * column 2 in exactly this order. It lacks the packed, shipped and cancelled user columns of
   * getSQLSelectOneRecord. "where 0=0" lets callers append " AND ..." fragments without checking
   * whether a condition already exists.
   */
  private static String getSQLSelectAll()
  {
    return
        " select CLEANROOMBATCH_ID, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID, " +
        "CLEANROOMBATCHNUMBER, BATCHSTATUS, CREATIONDATE, CLOSINGDATE, " +
        "REMARK, TREATMENTTYPE_ID, CREATIONWORKSTATION_ID, REJECTIONREASONCODE_ID, " +
        "CHARACTERISTICSFILE, CREATIONUSER_ID, CLOSINGUSER_ID, CLOSINGWORKSTATION_ID, " +
        "COMPLETIONUSER_ID, COMPLETIONDATE, COMPLETIONWORKSTATION_ID, WASHCYCLENUMBER, INTERNALCART_ID, "+
        " MACHINECOMPARTMENT_ID, WASHINGPROCESS_ID, REPAIRBATCH, REJECTEDEMPLOYEE_ID, REJECTEDDATE, " +
        "WASHEDUSER_ID, WASHEDDATE, DRIEDUSER_ID, DRIEDDATE, BATCHCARDPRINTEDEMPLOYEE_ID, " +
        "BATCHCARDPRINTEDDATE, FOLDEDUSER_ID, FOLDEDDATE, OUTOFCLEANROOMUSER_ID, OUTOFCLEANROOMDATE, " +
        "CLONEDFROMBATCH_ID, CANCELLEDEMPLOYEE_ID, CANCELLEDDATE, LASTUPDATEDWORKSTATION_ID, " +
        "CREATIONEMPLOYEE_ID, CLOSINGEMPLOYEE_ID, "+
        "SYSTEMUSER_ID, TIMESTAMP " +
        " from CLEANROOMBATCH " +
        " where 0=0";
  }
  
  /**
   * LOAD statement. It has the same columns as getSQLSelectAll plus PACKEDDATE, PACKEDUSER_ID,
   * SHIPPEDDATE, SHIPPEDUSER_ID and CANCELLEDUSER_ID before the audit pair, all read positionally
   * by loadInfo. Its single placeholder is the batch ID.
   */
  private static String getSQLSelectOneRecord()
  {
    return
        " select CLEANROOMBATCH_ID, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID, " +
        "CLEANROOMBATCHNUMBER, BATCHSTATUS, CREATIONDATE, CLOSINGDATE, " +
        "REMARK, TREATMENTTYPE_ID, CREATIONWORKSTATION_ID, REJECTIONREASONCODE_ID, " +
        "CHARACTERISTICSFILE, CREATIONUSER_ID, CLOSINGUSER_ID, CLOSINGWORKSTATION_ID, " +
        "COMPLETIONUSER_ID, COMPLETIONDATE, COMPLETIONWORKSTATION_ID, WASHCYCLENUMBER, INTERNALCART_ID, " +
        "MACHINECOMPARTMENT_ID, WASHINGPROCESS_ID, REPAIRBATCH, REJECTEDEMPLOYEE_ID, REJECTEDDATE, " +
        "WASHEDUSER_ID, WASHEDDATE, DRIEDUSER_ID, DRIEDDATE, BATCHCARDPRINTEDEMPLOYEE_ID, " +
        "BATCHCARDPRINTEDDATE, FOLDEDUSER_ID, FOLDEDDATE, OUTOFCLEANROOMUSER_ID, OUTOFCLEANROOMDATE, " +
        "CLONEDFROMBATCH_ID, CANCELLEDEMPLOYEE_ID, CANCELLEDDATE, LASTUPDATEDWORKSTATION_ID, " +
        "CREATIONEMPLOYEE_ID, CLOSINGEMPLOYEE_ID, " +
        " PACKEDDATE, PACKEDUSER_ID, SHIPPEDDATE, SHIPPEDUSER_ID, CANCELLEDUSER_ID, SYSTEMUSER_ID, TIMESTAMP " +
        " from CLEANROOMBATCH " +
        " where CLEANROOMBATCH_ID = ? ";
  }
  
  /**
   * CREATE statement with 48 columns, the same number passed to getParams. createOrStore binds the
   * ID at position 1 and the other 47 values in this column order, so a new column needs changes
   * here, in getParams' argument and in createOrStore.
   */
  private static String getSQLInsert()
  {
    return
        " insert into CLEANROOMBATCH " +
        " (CLEANROOMBATCH_ID, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID, CLEANROOMBATCHNUMBER, BATCHSTATUS, " +
        " CREATIONDATE, CLOSINGDATE, REMARK, TREATMENTTYPE_ID, CREATIONWORKSTATION_ID, REJECTIONREASONCODE_ID, " +
        "CHARACTERISTICSFILE, CREATIONUSER_ID, CLOSINGUSER_ID, CLOSINGWORKSTATION_ID, " +
        "COMPLETIONUSER_ID, COMPLETIONDATE, COMPLETIONWORKSTATION_ID, WASHCYCLENUMBER, INTERNALCART_ID, " +
        "MACHINECOMPARTMENT_ID, WASHINGPROCESS_ID, REPAIRBATCH, REJECTEDEMPLOYEE_ID, REJECTEDDATE, " +
        "WASHEDUSER_ID, WASHEDDATE, DRIEDUSER_ID, DRIEDDATE, BATCHCARDPRINTEDEMPLOYEE_ID, " +
        "BATCHCARDPRINTEDDATE, FOLDEDUSER_ID, FOLDEDDATE, OUTOFCLEANROOMUSER_ID, OUTOFCLEANROOMDATE, " +
        "CLONEDFROMBATCH_ID, CANCELLEDEMPLOYEE_ID, CANCELLEDDATE, LASTUPDATEDWORKSTATION_ID, " +
        "CREATIONEMPLOYEE_ID, CLOSINGEMPLOYEE_ID, "+
        " PACKEDDATE, PACKEDUSER_ID, SHIPPEDDATE, SHIPPEDUSER_ID, CANCELLEDUSER_ID, " +
        "SYSTEMUSER_ID, TIMESTAMP" +
        " ) " +
        " values ( " + getParams(48) + " )";
  }
  
  /**
   * STORE statement. It sets the same 47 non-key columns in the same order as the insert, then
   * takes the key in the where clause. This is why createOrStore starts at position 1 and binds
   * the ID last when storing.
   */
  private static String getSQLUpdate()
  {
    return
        " update CLEANROOMBATCH "
        + " set  BUSINESSUNIT_ID = ?, " +
        "PLANTDEPARTMENT_ID = ?, CLEANROOMBATCHNUMBER = ?, BATCHSTATUS = ?, " +
        "CREATIONDATE = ?, CLOSINGDATE = ?, REMARK = ?, TREATMENTTYPE_ID = ?, " +
        "CREATIONWORKSTATION_ID = ?, REJECTIONREASONCODE_ID = ?, "+
        "CHARACTERISTICSFILE = ?, CREATIONUSER_ID = ?, CLOSINGUSER_ID = ?, "+
        " CLOSINGWORKSTATION_ID = ?, COMPLETIONUSER_ID = ?, COMPLETIONDATE = ?, " +
        "COMPLETIONWORKSTATION_ID = ?, WASHCYCLENUMBER = ?, INTERNALCART_ID = ?, "+
        "MACHINECOMPARTMENT_ID = ?, WASHINGPROCESS_ID = ?, REPAIRBATCH = ?, " +
        "REJECTEDEMPLOYEE_ID = ?, REJECTEDDATE = ?, WASHEDUSER_ID = ?, WASHEDDATE = ?, " +
        "DRIEDUSER_ID = ?, DRIEDDATE = ?, BATCHCARDPRINTEDEMPLOYEE_ID = ?, " +
        "BATCHCARDPRINTEDDATE = ?, FOLDEDUSER_ID = ?, FOLDEDDATE = ?, OUTOFCLEANROOMUSER_ID = ?, " +
        "OUTOFCLEANROOMDATE = ?, CLONEDFROMBATCH_ID = ?, CANCELLEDEMPLOYEE_ID = ?, CANCELLEDDATE = ?, "+
        "  LASTUPDATEDWORKSTATION_ID = ?, CREATIONEMPLOYEE_ID = ?, " +
        "CLOSINGEMPLOYEE_ID = ?, "+
        " PACKEDDATE = ?, PACKEDUSER_ID = ?, SHIPPEDDATE = ?, " +
        "SHIPPEDUSER_ID = ?, CANCELLEDUSER_ID = ?, " +
        "SYSTEMUSER_ID = ?, TIMESTAMP = ?" +
        "  where CLEANROOMBATCH_ID = ? ";
  }
  
  /**
   * REMOVE statement, keyed on the batch ID only.
   */
  private static String getSQLDelete()
  {
    return
        " delete from CLEANROOMBATCH where CLEANROOMBATCH_ID = ? ";
  }
  
  /**
   * Selects the SYSTEMUSER_ID/TIMESTAMP audit pair with FOR UPDATE, which locks the row until the
   * current transaction ends. The constructor assigns it to LOCK_AND_GET_UPD_INFO.
   */
  private static String getLockAndGetUpdateInfo()
  {
    return
        " select SYSTEMUSER_ID, TIMESTAMP" +
        " from CLEANROOMBATCH where CLEANROOMBATCH_ID = ? for update ";
  }
  
  
  @Override
  public void storeWashCycleNumber(final long batchID, final String washCycleNumber) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    // Changes only the wash cycle number and the audit pair; LASTUPDATEDWORKSTATION_ID is not
    // touched here.
    String sql = "UPDATE CLEANROOMBATCH CB" +
        " SET CB.WASHCYCLENUMBER = ?, CB.SYSTEMUSER_ID = ?," +
        "  CB.TIMESTAMP = ?" +
        "  WHERE CB.CLEANROOMBATCH_ID = ?";
    
    PreparedStatement stmt = null;
    try
    {
      int i = 1;
      stmt = con.prepareStatement(sql);
      stmt.setString(i++, washCycleNumber);
      stmt.setLong(i++, this.getSession().getSysUserProfile().getID());
      stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
      stmt.setLong(i++, batchID);
      stmt.executeUpdate();
    }
    catch (Exception e)
    {
      // Catches any Exception, including runtime exceptions from the session calls, and passes it
      // to the server handler.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(stmt);
    }
  }
  
  @Override
  public List<DTOCleanroomBatchContent> getCleanroomBatchContent(final long cleanroomBatchID) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List<DTOCleanroomBatchContent> al = null;
    try
    {
      // Scanned unique items, followed by counted content of the same batch
      String sqlStatement =
          "select C.CUSTOMER_ID, " +
              "       C.CUSTOMERNUMBER, " +
              "       C.NAME, " +
              "       CBCUST.DELIVERYDATE, " +
              "       (select R.ROUTENUMBER " +
              "          from ROUTE R " +
              "         where R.ROUTE_ID = CBCUST.DELIVERYROUTE_ID), " +
              " 			P.PARENTPRODUCT_ID, " +
              "       (select PP.CODE " +
              "          from PRODUCT PP " +
              "         where PP.PRODUCT_ID = P.PARENTPRODUCT_ID), " +
              getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT", "?")+
              ",        (select S.CODE " +
              "          from SIZEDEFINITION S " +
              "         where S.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID), " +
              "       (select FM.CODE " +
              "          from FINISHINGMETHOD FM " +
              "         where FM.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID), " +
              "       count(1), " +
              "       CBCONT.CUSTOMERCONTAINER, " +
              "       D.DEPARTMENT_ID, " +
              "			D.DEPARTMENTNUMBER, " +
              "			D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "			DP.DISTRIBUTIONPOINTNUMBER, " +
              "			DP.DESCRIPTION," +
              "       CBCUST.CLEANROOMBATCHCUSTOMER_ID," +
              "       MIN(CBCONT.REQUIREDSTERILIZATIONDATE) " +
              "  from CLEANROOMBATCHCONTENT CBCONT " +
              "  join CLEANROOMBATCHCUSTOMER CBCUST " +
              "    on CBCONT.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
              "  join DISTRIBUTIONPOINT_LINK DP " +
              "    on CBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID " +
              "  join DEPARTMENT_LINK D " +
              "    on DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID " +
              "  join CUSTOMER_LINK C " +
              "    on D.CUSTOMER_LINK_ID = C.CUSTOMER_LINK_ID " +
              "  join UNIQUEITEM UI " +
              "    on CBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
              "  join PRODUCT P " +
              "    on UI.PRODUCT_ID = P.PRODUCT_ID " +
              " where CBCONT.CLEANROOMBATCH_ID = ? " +
              " group by C.CUSTOMER_ID, " +
              "          C.CUSTOMERNUMBER, " +
              "          C.NAME, " +
              "          CBCUST.DELIVERYDATE, " +
              "          CBCUST.DELIVERYROUTE_ID, " +
              "          P.PARENTPRODUCT_ID, " +
              "          UI.SIZEDEFINITION_ID, " +
              "          UI.FINISHINGMETHOD_ID, " +
              "          CBCONT.CUSTOMERCONTAINER, " +
              "       	 D.DEPARTMENT_ID, " +
              "					 D.DEPARTMENTNUMBER, " +
              "					 D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "					 DP.DISTRIBUTIONPOINTNUMBER, " +
              "					 DP.DESCRIPTION," +
              "       CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
              " union all " +
              "select C.CUSTOMER_ID, " +
              "       C.CUSTOMERNUMBER, " +
              "       C.NAME, " +
              "       CBCUST.DELIVERYDATE, " +
              "       (select R.ROUTENUMBER " +
              "          from ROUTE R " +
              "         where R.ROUTE_ID = CBCUST.DELIVERYROUTE_ID), " +
              "				P.PARENTPRODUCT_ID, " +
              "       (select PP.CODE " +
              "          from PRODUCT PP " +
              "         where PP.PRODUCT_ID = P.PARENTPRODUCT_ID), " +
              getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT", "?")+
              ",        (select S.CODE " +
              "          from SIZEDEFINITION_LINK S " +
              "         where S.SIZEDEFINITION_LINK_ID = CBCONT.SIZEDEFINITION_LINK_ID), " +
              "       (select FM.CODE " +
              "          from FINISHINGMETHOD FM " +
              "         where FM.FINISHINGMETHOD_ID = CBCONT.FINISHINGMETHOD_ID), " +
              "       sum(CBCONT.QUANTITY), " +
              "       CBCONT.CUSTOMERCONTAINER, " +
              "       	 D.DEPARTMENT_ID, " +
              "					D.DEPARTMENTNUMBER, " +
              "					D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "					DP.DISTRIBUTIONPOINTNUMBER, " +
              "					DP.DESCRIPTION," +
              "       CBCUST.CLEANROOMBATCHCUSTOMER_ID," +
              "				MIN(CBCONT.REQUIREDSTERILIZATIONDATE) " +
              "  from CLEANROOMBATCHCOUNTCONTENT CBCONT " +
              "  join CLEANROOMBATCHCUSTOMER CBCUST " +
              "    on CBCONT.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
              "  join DISTRIBUTIONPOINT_LINK DP " +
              "    on CBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID " +
              "  join DEPARTMENT_LINK D " +
              "    on DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID " +
              "  join CUSTOMER_LINK C " +
              "    on D.CUSTOMER_LINK_ID = C.CUSTOMER_LINK_ID " +
              "  join PRODUCT P " +
              "    on CBCONT.PRODUCT_LINK_ID = P.PRODUCT_ID " +
              " where CBCUST.CLEANROOMBATCH_ID = ? " +
              " group by C.CUSTOMER_ID, " +
              "          C.CUSTOMERNUMBER, " +
              "          C.NAME, " +
              "          CBCUST.DELIVERYDATE, " +
              "          CBCUST.DELIVERYROUTE_ID, " +
              "				   P.PARENTPRODUCT_ID, "+
              "          CBCONT.SIZEDEFINITION_LINK_ID, " +
              "          CBCONT.FINISHINGMETHOD_ID, " +
              "          CBCONT.CUSTOMERCONTAINER, " +
              "       	 D.DEPARTMENT_ID, " +
              "					 D.DEPARTMENTNUMBER, " +
              "					 D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "					 DP.DISTRIBUTIONPOINTNUMBER, " +
              "					 DP.DESCRIPTION," +
              "       	 CBCUST.CLEANROOMBATCHCUSTOMER_ID ";
      
      // Scanned content is grouped by customer, delivery date and route, parent product, size,
      // finishing method, container, department, distribution point and batch-customer row, with
      // count(1) as the quantity. Counted content is grouped the same way with sum(QUANTITY).
      // UNION ALL keeps a scanned group and a counted group with identical keys as two separate
      // rows.
      stmt = con.prepareStatement(sqlStatement);
      // The placeholder order follows the text: the first half's language and batch ID, then the
      // second half's language and batch ID.
      int index = 1;
      long languageID = this.getSession().getCurrentLanguage().getID();
      stmt.setLong(index++, languageID);
      stmt.setLong(index++, cleanroomBatchID);
      stmt.setLong(index++, languageID);
      stmt.setLong(index++, cleanroomBatchID);
      rs = stmt.executeQuery();
      
      al = new ArrayList<>();
      while (rs.next())
      {
        index = 1;
        DTOCleanroomBatchContent dto = new DTOCleanroomBatchContent();
        
        dto.setCustomerID(rs.getLong(index++));
        dto.setCustomerNumber(rs.getLong(index++));
        dto.setCustomerName(rs.getString(index++));
        dto.setDeliveryDate(rs.getDate(index++));
        // The route number comes from a scalar subselect; a batch-customer row without a route
        // reads as 0.
        dto.setRouteNumber(rs.getInt(index++));
        // The product fields hold the parent product, because both halves group by
        // P.PARENTPRODUCT_ID rather than the item's own product.
        dto.setProductID(rs.getLong(index++));
        dto.setProductCode(rs.getString(index++));
        dto.setProductDescription(rs.getString(index++));
        dto.setSizeCode(rs.getString(index++));
        dto.setFinishingMethodCode(rs.getString(index++));
        dto.setQuantity(rs.getInt(index++));
        dto.setCustomerContainer(rs.getString(index++));
        dto.setDepartmentID(rs.getLong(index++));
        dto.setDepartmentNo(rs.getLong(index++));
        dto.setDepartmentName(rs.getString(index++));
        dto.setConsPointID(rs.getLong(index++));
        dto.setConsPointNo(rs.getLong(index++));
        dto.setConsPointName(rs.getString(index++));
        // The DTO's ID is the CLEANROOMBATCHCUSTOMER_ID of the group, because each row is an
        // aggregate and has no content-row ID of its own.
        dto.setID(rs.getLong(index++));
        
        dto.setMinSterilizationDate(rs.getDate(index++));
        
        // Flexible storage is looked up once per returned row, keyed by the batch, the current
        // plant department and the row's distribution point.
        if (this.systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXIBLESTORAGE) )
        {
          List<FlexibleStorageLocation> fsl = this.pdFlexibleStorageLocation.getCollectionForCleanroomBatchAndDistribPoint(cleanroomBatchID, this.getSession().getCurrentPlantDepartmentID(), dto.getConsPointID());
          dto.setAllFlexibleStorageLocations(fsl);
        }
        
        al.add(dto);
      }
    }
    catch (Exception e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    // null only if an exception occurs before the list is created; otherwise it holds one DTO per
    // group.
    return al;
  }
  
  @Override
  public DTODouble getPiecesAndWeight(final long cleanroomBatchID, final boolean onlyWeight) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Starts from 0 pieces and 0.0 weight so that both queries can add their totals. For example,
    // counted 10 pieces at 0.5 and 3 at 2.0 give 13 and 11.0. Adding 4 scanned items of 0.3 each
    // gives 17 and 12.2.
    DTODouble result = new DTODouble(0L, 0L, 0.0d, null);
    try
    {
      // Counted content first, then scanned content; both are added to the totals
      String sqlStatement =
          (onlyWeight ? "select " : "select sum(QUANTITY), ") +
          " sum(QUANTITY * CBCC.PRODUCTWEIGHT)\n" +
          "  from CLEANROOMBATCHCOUNTCONTENT CBCC\n" +
          "  join CLEANROOMBATCHCUSTOMER C\n" +
          "    on CBCC.CLEANROOMBATCHCUSTOMER_ID = C.CLEANROOMBATCHCUSTOMER_ID\n" +
          " where C.CLEANROOMBATCH_ID = ? ";
      
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, cleanroomBatchID);
      rs = stmt.executeQuery();
      
      // An aggregate without GROUP BY returns one row even with no content. The NULL sums then
      // read as 0 through getLong and getDouble.
      if (rs.next())
      {
        int index = 1;
        // With onlyWeight true, the select has only the weight column. Skipping the piece read
        // keeps index at 1, so the weight is read from the right column, and the piece count stays
        // 0.
        if  (!onlyWeight)        
            result.setNumber(result.getNumber() + rs.getLong(index++));        
        result.setNumber2(result.getNumber2() + rs.getDouble(index++));
      }
      
      DbUtils.close(rs, stmt);
      
      // Only scanned rows with an INSCANRECORD_ID count. Each such row adds one piece and its
      // PRODUCTWEIGHT.
      sqlStatement =
          (onlyWeight ? "select " : "select count(1), ") +
          " sum(CBC.PRODUCTWEIGHT)\n" +
          "  from CLEANROOMBATCHCONTENT CBC\n" +
          " where CBC.CLEANROOMBATCH_ID = ? and CBC.INSCANRECORD_ID is not null  ";      
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, cleanroomBatchID);
      rs = stmt.executeQuery();
      
      if (rs.next())
      {
        int index = 1;
        if  (!onlyWeight)                
          result.setNumber(result.getNumber() + rs.getLong(index++));        
        result.setNumber2(result.getNumber2() + rs.getDouble(index++));
      }
    }
    catch (Exception e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return result;
  }

    /**
     * Base query for isWearerInventoryInBatch. It selects any content row of a batch whose status
     * is not one of the two bound values, joined to the unique item's non-pool record. One
     * fragment of sqlForBatchWhere is appended to choose the searched column.
     */
    private static final String sqlWearerInvInBatch = "select 1\n" + "from CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI, UNIQUEITEMNONPOOL UINP\n" + "where CB.CLEANROOMBATCH_ID=CBC.CLEANROOMBATCH_ID\n" + "and CB.BATCHSTATUS not in (?,?)\n" + "and CBC.UNIQUEITEM_ID=UI.UNIQUEITEM_ID \n" + "and UI.UNIQUEITEM_ID=UINP.UNIQUEITEM_ID\n";

    /**
     * Indexed 0, 1 and 2 by the field name matched in isWearerInventoryInBatch: wearer inventory,
     * wearer employment and unique item ID. Each fragment adds the third placeholder.
     */
    private static String[] sqlForBatchWhere = { " and UINP.WEARERINVENTORY_ID=?", " and UINP.WEAREREMPLOYMENT_ID=?", " and UI.UNIQUEITEM_ID=?" };

    @Override
    public boolean isWearerInventoryInBatch( String strSearchField,
		long[] searchIds )
	    throws ServerArchipelException
    {
	// Maps the search field name, ignoring case, to the index of its where fragment in
	// sqlForBatchWhere.
	int condition = strSearchField.equalsIgnoreCase( "wearerInventory" ) ? 0 : strSearchField.equalsIgnoreCase( "wearerEmployment" ) ? 1 : strSearchField.equalsIgnoreCase( "UNIQUEITEM_ID" ) ? 2 : -1;

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;

	boolean result = false;
	try
	{
	    // Prepared once, then re-executed for each ID with fresh bindings.
	    stmt = con.prepareStatement( sqlWearerInvInBatch + sqlForBatchWhere[condition] );
	    for ( long idField: searchIds )
	    {
		int i = 1;
		// Statuses 2 and 3 are excluded; these are the values written by setCompletionDate and
		// updateRejectedCleanroomBatch.
		stmt.setInt( i++, 2 );
		stmt.setInt( i++, 3 );
		stmt.setLong( i++, idField );
		rs = stmt.executeQuery();
		// Returns at the first ID found in an eligible batch, and the finally block closes that
		// open result set. An empty searchIds array returns false without executing a query.
		result = rs.next();
		if ( result )
		    return result;
		// Each cursor is closed before the next execution reuses the statement.
		DbUtils.close( rs );
	    }
	}
	catch ( SQLException e )
	{
	    ExceptionHandlerServer.handle( e );
	}
	finally
	{
	    DbUtils.close( rs, stmt );
	}
	return result;
    }

    @Override
    public ArrayList<CleanroomBatch> getCollection( SelectionCriteria sc )
	    throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList<CleanroomBatch> batches = null;

	try
	{
	    String sqlStatement = getSQLSelectAll();
	    SelectionCriteria.ConditionObject co = null;

	    String idCode = null;
	    co = sc.getConditionForField( "idcode" );
	    if ( co != null )
	    {
		idCode = co.value.toString();
		sc.removeCondition( co );
	    }

	    // Status conditions apply only without idcode. With idcode they are not removed and remain
	    // in sc for getSQLWhere.
	    if ( idCode == null && sc.getConditionForField( "status" ) != null )
	    {
		sqlStatement += " AND (";
		StringBuilder sb = new StringBuilder( sqlStatement );
		while ( ( co = sc.getConditionForField( "status" ) ) != null )
		{
		    // Each status value is parsed as a long and written into the SQL text as a literal, so
		    // no parameter is bound for it. A non-numeric value throws NumberFormatException,
		    // which reaches the catch of Exception below.
		    ABSStringUtils.concatenateStringsToStringBuilder( sb, new String[] { "BATCHSTATUS", " = ", String.valueOf( Long.parseLong( co.value.toString().trim() ) ), " OR " } );
		    sc.removeCondition( co );
		}
		// Cuts the trailing " OR " (four characters). For example, statuses 1 and 4 give " AND
		// (BATCHSTATUS = 1 OR BATCHSTATUS = 4 ) ".
		sqlStatement = sb.toString().substring( 0, sb.toString().length() - 4 );
		sqlStatement += " ) ";
	    }

	    if ( idCode != null )
	    {
		// idcode matches either a batch number or a batch holding a unique item with that
		// PRIMARYID, so the same string is bound to both placeholders.
		sqlStatement += " AND (CLEANROOMBATCHNUMBER = ? OR CLEANROOMBATCH_ID IN\n" + "       (SELECT CB.CLEANROOMBATCH_ID\n" + "          FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI\n" + "         WHERE UI.Uniqueitem_Id = CBC.UNIQUEITEM_ID\n" + "         AND CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n" + "         AND UI.PRIMARYID = ?\n" + "         ))";
	    }

	    String sqlWhere = getSQLWhere( sc );
	    if ( sqlWhere != null )
		sqlStatement = sqlStatement.concat( " AND " + sqlWhere );

	    stmt = con.prepareStatement( sqlStatement );
	    int i = 1;
	    if ( idCode != null )
	    {
		stmt.setString( i++, idCode );
		stmt.setString( i++, idCode );
	    }
	    if ( sqlWhere != null )
		doBindVariables( i, stmt, sc );
	    rs = stmt.executeQuery();
	    batches = new ArrayList<>( rs.getFetchSize() );
	    while ( rs.next() )
	    {
		// Column 1 is read separately for the constructor, so index is advanced to 2 before the
		// remaining reads.
		long id = rs.getLong( 1 );
		int index = 1;
		index++;
		CleanroomBatch cleanroombatch = new CleanroomBatch( id );

		cleanroombatch.setBusinessUnit( new BusinessUnit( rs.getLong( index++ ) ) );
		cleanroombatch.setPlantDepartment( new PlantDepartment( rs.getLong( index++ ) ) );

		cleanroombatch.setCleanRoomBatchNumber( rs.getLong( index++ ) );
		cleanroombatch.setBatchStatus( rs.getInt( index++ ) );
		cleanroombatch.setCreationDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setClosingDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setRemark( rs.getString( index++ ) );

		// Nullable references are read with getLong and then checked with wasNull, because getLong
		// returns 0 for NULL. A NULL column leaves the reference null instead of pointing at ID 0.
		long treatmentTypeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setTreatmentType( null );
		else
		    cleanroombatch.setTreatmentType( new TreatmentType( treatmentTypeId ) );

		// CREATIONWORKSTATION_ID is mapped without a wasNull check, so a NULL column becomes a
		// Workstation with ID 0.
		cleanroombatch.setWorkstation( new Workstation( rs.getLong( index++ ) ) );

		long rejectionReasonCodeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setRejectionReasonCode( null );
		else
		    cleanroombatch.setRejectionReasonCode( new ReasonCode( rejectionReasonCodeId ) );

		cleanroombatch.setCharacteristicsFile( rs.getString( index++ ) );
		// User columns are plain long IDs on the business object, so a NULL user reads as 0.
		cleanroombatch.setCreationUser( rs.getLong( index++ ) );
		cleanroombatch.setClosingUser( rs.getLong( index++ ) );

		long closingWorkstationId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setClosingWorkstation( null );
		else
		    cleanroombatch.setClosingWorkstation( new Workstation( closingWorkstationId ) );

		cleanroombatch.setCompletionUser( rs.getLong( index++ ) );
		cleanroombatch.setCompletionDate( rs.getTimestamp( index++ ) );

		long completionWorkstationId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setCompletionWorkstation( null );
		else
		    cleanroombatch.setCompletionWorkstation( new Workstation( completionWorkstationId ) );
		cleanroombatch.setWashCycleNumber( rs.getString( index++ ) );

		long internalCartId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setInternalCart( null );
		else
		    cleanroombatch.setInternalCart( new Cart( internalCartId ) );

		long machineCompartmentId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setMachineCompartment( null );
		else
		    cleanroombatch.setMachineCompartment( new MachineCompartment( machineCompartmentId ) );

		long washingProcessId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setWashingProcess( null );
		else
		    cleanroombatch.setWashingProcess( new WashingProcess( washingProcessId ) );
		cleanroombatch.setRepairBatch( "Y".equals( rs.getString( index++ ) ) );

		long rejectedEmployeeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setRejectedEmployee( null );
		else
		    cleanroombatch.setRejectedEmployee( new Employee( rejectedEmployeeId ) );

		cleanroombatch.setRejectedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setWashedUser( rs.getLong( index++ ) );
		cleanroombatch.setWashedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setDriedUser( rs.getLong( index++ ) );
		cleanroombatch.setDriedDate( rs.getTimestamp( index++ ) );

		long batchCardPrintedEmployeeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setBatchCardPrintedEmployee( null );
		else
		    cleanroombatch.setBatchCardPrintedEmployee( new Employee( batchCardPrintedEmployeeId ) );

		cleanroombatch.setBatchCardPrintedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setFoldedUser( rs.getLong( index++ ) );
		cleanroombatch.setFoldedDate( rs.getTimestamp( index++ ) );

		cleanroombatch.setOutOfCleanroomUser( rs.getLong( index++ ) );
		cleanroombatch.setOutOfCleanroomDate( rs.getTimestamp( index++ ) );

		long clonedFromBatchId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setClonedFromBatch( null );
		else
		    cleanroombatch.setClonedFromBatch( new CleanroomBatch( clonedFromBatchId ) );
		long cancelledEmployeeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setCancelledEmployee( null );
		else
		    cleanroombatch.setCancelledEmployee( new Employee( cancelledEmployeeId ) );
		cleanroombatch.setCancelledDate( rs.getTimestamp( index++ ) );

		// cancelledEmployeeId is reused for the last-updated workstation, creation employee and
		// closing employee columns. Unlike the earlier references, these three are only set when
		// not NULL, so otherwise they keep whatever the new CleanroomBatch holds.
		cancelledEmployeeId = rs.getLong( index++ );
		if ( !rs.wasNull() )
		    cleanroombatch.setLastUpdatedWorkstation( new Workstation( cancelledEmployeeId ) );
		cancelledEmployeeId = rs.getLong( index++ );
		if ( !rs.wasNull() )
		    cleanroombatch.setCreationEmployee( new Employee( cancelledEmployeeId ) );
		cancelledEmployeeId = rs.getLong( index++ );
		if ( !rs.wasNull() )
		    cleanroombatch.setClosingEmployee( new Employee( cancelledEmployeeId ) );
		cleanroombatch.setSystemUserID( rs.getLong( index++ ) );
		cleanroombatch.setTimestamp( rs.getTimestamp( index++ ) );
		batches.add( cleanroombatch );
	    }
	}
	catch ( Exception e )
	{
	    ExceptionHandlerServer.handle( e );
	}
	finally
	{
	    // Closing errors are handled inside the finally block, so that a close failure is reported
	    // through the same handler.
	    try
	    {
		DbUtils.close( rs, stmt );
	    }
	    catch ( Exception e )
	    {
		ExceptionHandlerServer.handle( e );
	    }
	}
	// null if the failure happens before the list is created; otherwise it holds the batches read
	// so far.
	return batches;
    }

    /**
     * Fills the statement strings used by the inherited CRUD operations. Each string is built once
     * per instance, from the static builders below.
     */
    public PDCleanroomBatch()
    {
	this.CREATE = getSQLInsert();

	this.STORE = getSQLUpdate();

	this.REMOVE = getSQLDelete();

	this.LOAD = getSQLSelectOneRecord();
	this.LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public void loadInfo( PreparedStatement stmt, CleanroomBatch cleanroombatch )
	    throws Exception
    {

	int index = 1;
	ResultSet rs = null;
	try
	{
	    // Binds the batch ID to the single placeholder of the statement, then reads the columns in
	    // the order of getSQLSelectOneRecord.
	    stmt.setLong( index++, cleanroombatch.getID() );
	    rs = stmt.executeQuery();

	    // When no row exists, an SQLException is thrown with an empty reason and SQLState and with
	    // ExceptionHandlerServer.NO_DATA_FOUND as its vendor code.
	    if ( rs.next() )
	    {
		// Column 1 is the ID that is already set on the object, so reading starts at column 2.
		index = 2;
		cleanroombatch.setBusinessUnit( new BusinessUnit( rs.getLong( index++ ) ) );
		cleanroombatch.setPlantDepartment( new PlantDepartment( rs.getLong( index++ ) ) );
		cleanroombatch.setCleanRoomBatchNumber( rs.getLong( index++ ) );
		cleanroombatch.setBatchStatus( rs.getInt( index++ ) );
		cleanroombatch.setCreationDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setClosingDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setRemark( rs.getString( index++ ) );

		long treatmentTypeId = rs.getLong( index++ );
		// Each reference is cleared first and set only when the column is not NULL, so a reused
		// object does not keep a stale reference from an earlier load.
		cleanroombatch.setTreatmentType( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setTreatmentType( new TreatmentType( treatmentTypeId ) );

		// As in getCollection, the creation workstation is set without a NULL check and becomes ID
		// 0 when the column is NULL.
		cleanroombatch.setWorkstation( new Workstation( rs.getLong( index++ ) ) );

		long rejectionReasonCodeId = rs.getLong( index++ );
		cleanroombatch.setRejectionReasonCode( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setRejectionReasonCode( new ReasonCode( rejectionReasonCodeId ) );

		cleanroombatch.setCharacteristicsFile( rs.getString( index++ ) );
		cleanroombatch.setCreationUser( rs.getLong( index++ ) );
		cleanroombatch.setClosingUser( rs.getLong( index++ ) );

		long closingWorkstationId = rs.getLong( index++ );
		cleanroombatch.setClosingWorkstation( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setClosingWorkstation( new Workstation( closingWorkstationId ) );

		cleanroombatch.setCompletionUser( rs.getLong( index++ ) );
		cleanroombatch.setCompletionDate( rs.getTimestamp( index++ ) );

		long completionWorkstationId = rs.getLong( index++ );
		cleanroombatch.setCompletionWorkstation( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setCompletionWorkstation( new Workstation( completionWorkstationId ) );
		cleanroombatch.setWashCycleNumber( rs.getString( index++ ) );

		long internalCartId = rs.getLong( index++ );
		cleanroombatch.setInternalCart( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setInternalCart( new Cart( internalCartId ) );

		long machineCompartmentId = rs.getLong( index++ );
		cleanroombatch.setMachineCompartment( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setMachineCompartment( new MachineCompartment( machineCompartmentId ) );

		long washingProcessId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setWashingProcess( null );
		else
		    cleanroombatch.setWashingProcess( new WashingProcess( washingProcessId ) );
		cleanroombatch.setRepairBatch( "Y".equals( rs.getString( index++ ) ) );

		long rejectedEmployeeId = rs.getLong( index++ );
		cleanroombatch.setRejectedEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setRejectedEmployee( new Employee( rejectedEmployeeId ) );

		cleanroombatch.setRejectedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setWashedUser( rs.getLong( index++ ) );
		cleanroombatch.setWashedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setDriedUser( rs.getLong( index++ ) );
		cleanroombatch.setDriedDate( rs.getTimestamp( index++ ) );

		long batchCardPrintedEmployeeId = rs.getLong( index++ );
		cleanroombatch.setBatchCardPrintedEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setBatchCardPrintedEmployee( new Employee( batchCardPrintedEmployeeId ) );

		cleanroombatch.setBatchCardPrintedDate( rs.getTimestamp( index++ ) );

		cleanroombatch.setFoldedUser( rs.getLong( index++ ) );
		cleanroombatch.setFoldedDate( rs.getTimestamp( index++ ) );

		cleanroombatch.setOutOfCleanroomUser( rs.getLong( index++ ) );
		cleanroombatch.setOutOfCleanroomDate( rs.getTimestamp( index++ ) );

		long clonedFromBatchId = rs.getLong( index++ );
		cleanroombatch.setClonedFromBatch( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setClonedFromBatch( new CleanroomBatch( clonedFromBatchId ) );

		long refId = rs.getLong( index++ );
		cleanroombatch.setCancelledEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setCancelledEmployee( new Employee( refId ) );
		cleanroombatch.setCancelledDate( rs.getTimestamp( index++ ) );
		refId = rs.getLong( index++ );
		cleanroombatch.setLastUpdatedWorkstation( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setLastUpdatedWorkstation( new Workstation( refId ) );
		refId = rs.getLong( index++ );
		cleanroombatch.setCreationEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setCreationEmployee( new Employee( refId ) );
		refId = rs.getLong( index++ );
		cleanroombatch.setClosingEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setClosingEmployee( new Employee( refId ) );
		cleanroombatch.setPackedDate( rs.getTimestamp( index++ ) );
		// Packed, shipped and cancelled users are created first and replaced by null afterwards
		// when wasNull reports that the column was NULL.
		cleanroombatch.setPackedUser( new SysUserProfile( rs.getLong( index++ ) ) );
		if ( rs.wasNull() )
		    cleanroombatch.setPackedUser( null );
		cleanroombatch.setShippedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setShippedUser( new SysUserProfile( rs.getLong( index++ ) ) );
		if ( rs.wasNull() )
		    cleanroombatch.setShippedUser( null );
		cleanroombatch.setCancelledUser( new SysUserProfile( rs.getLong( index++ ) ) );
		if ( rs.wasNull() )
		    cleanroombatch.setCancelledUser( null );
		cleanroombatch.setSystemUserID( rs.getLong( index++ ) );
		cleanroombatch.setTimestamp( rs.getTimestamp( index++ ) );
	    }
	    else
		throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND );
	}
	finally
	{
	    // Only the result set is closed here; the statement is passed in by the caller and stays
	    // open.
	    DbUtils.close( rs );
	}
    }

    @Override
    public void loadDetails( CleanroomBatch cleanroombatch )
	    throws ServerArchipelException
    {
	// Loads the full referenced objects through genericLoadInfo, but only for the seven references
	// tested here. The workstations, closing employee, cloned batch, treatment type and rejection
	// reason stay as ID-only objects.
	if ( cleanroombatch.getWashingProcess() != null )
	    genericLoadInfo( cleanroombatch.getWashingProcess() );
	if ( cleanroombatch.getMachineCompartment() != null )
	    genericLoadInfo( cleanroombatch.getMachineCompartment() );
	if ( cleanroombatch.getBatchCardPrintedEmployee() != null )
	    genericLoadInfo( cleanroombatch.getBatchCardPrintedEmployee() );
	if ( cleanroombatch.getCancelledEmployee() != null )
	    genericLoadInfo( cleanroombatch.getCancelledEmployee() );
	if ( cleanroombatch.getRejectedEmployee() != null )
	    genericLoadInfo( cleanroombatch.getRejectedEmployee() );
	if ( cleanroombatch.getCreationEmployee() != null )
	    genericLoadInfo( cleanroombatch.getCreationEmployee() );
	if ( cleanroombatch.getInternalCart() != null )
	    genericLoadInfo( cleanroombatch.getInternalCart() );
    }

	/**
	 * Executes the CREATE or STORE statement for the {@link CleanroomBatch} on the given
	 * {@link PreparedStatement}.
	 * <p>
	 * If {@code createOperation} is true, the CleanroomBatch gets a new
	 * {@code CLEANROOMBATCH_ID} retrieved as the next table ID of
	 * {@code CLEANROOMBATCH}, and the instance is updated with this value.
	 *
	 * @param stmt the {@link PreparedStatement}
	 * @param cleanroombatch the business object to create or store in the database
	 * @param sysUserID the user ID for this operation
	 * @param createOperation true to create, false to store
	 * @return the new underlying primary key identifier if {@code createOperation} is
	 * true; 0 otherwise.
	 * @throws Exception 
	 */
	public long createOrStore(PreparedStatement stmt, CleanroomBatch cleanroombatch, long sysUserID, boolean createOperation) throws Exception {
		// Stays 0 for a store operation, which is what the caller receives from store.
		long ID = 0;
		int index = 1;
		
		if (createOperation) {
			try {
			    // The new ID is taken from getTableNextID for CLEANROOMBATCH before the insert
			    // runs.
			    ID =  getTableNextID(Transaction.getConnection(), "CLEANROOMBATCH");
			    } catch (Exception e) {
				// A failure to obtain the ID is replaced by an SQLException with the localized
				// message; the original exception is not attached.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is written into the business object before binding, so the object carries it
			// once create returns.
			cleanroombatch.setID(ID);
			stmt.setLong(1, cleanroombatch.getID());
			// index becomes 2, so the remaining values line up after the ID column of the insert.
			// For a store they start at 1, matching the SET order of getSQLUpdate.
			index++;
		}
		// The business unit and plant department are dereferenced without checks, so both must be
		// set on the batch.
		stmt.setLong(index++, cleanroombatch.getBusinessUnit().getID());
		stmt.setLong(index++, cleanroombatch.getPlantDepartment().getID());
		stmt.setLong(index++, cleanroombatch.getCleanRoomBatchNumber());
		stmt.setInt(index++, cleanroombatch.getBatchStatus());
		// setTimestamp with null writes SQL NULL, so unset dates need no separate branch, unlike
		// the object references.
		stmt.setTimestamp(index++, cleanroombatch.getCreationDate());
		stmt.setTimestamp(index++, cleanroombatch.getClosingDate());
		stmt.setString(index++, cleanroombatch.getRemark());
		if (cleanroombatch.getTreatmentType() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getTreatmentType().getID());
		if (cleanroombatch.getWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getWorkstation().getID());
		if (cleanroombatch.getRejectionReasonCode() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getRejectionReasonCode().getID());
		if (cleanroombatch.getCharacteristicsFile() == null)
			stmt.setNull(index++, java.sql.Types.VARCHAR);
		else
			stmt.setString(index++, cleanroombatch.getCharacteristicsFile());
		// User IDs are primitive longs, so an unset user is written as 0 rather than NULL.
		stmt.setLong(index++, cleanroombatch.getCreationUser());
		stmt.setLong(index++, cleanroombatch.getClosingUser());
		if (cleanroombatch.getClosingWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getClosingWorkstation().getID());
		stmt.setLong(index++, cleanroombatch.getCompletionUser());
		stmt.setTimestamp(index++, cleanroombatch.getCompletionDate());
		if (cleanroombatch.getCompletionWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCompletionWorkstation().getID());
		stmt.setString(index++, cleanroombatch.getWashCycleNumber());
		if (cleanroombatch.getInternalCart() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getInternalCart().getID());
		if (cleanroombatch.getMachineCompartment() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getMachineCompartment().getID());
		if (cleanroombatch.getWashingProcess() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getWashingProcess().getID());
		// The repair flag is stored as "Y" or "N", the encoding the loaders read back.
		stmt.setString(index++, cleanroombatch.isRepairBatch() ? "Y" : "N");
		if (cleanroombatch.getRejectedEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getRejectedEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getRejectedDate());
		stmt.setLong(index++, cleanroombatch.getWashedUser());
		stmt.setTimestamp(index++, cleanroombatch.getWashedDate());
		stmt.setLong(index++, cleanroombatch.getDriedUser());
		stmt.setTimestamp(index++, cleanroombatch.getDriedDate());
		if (cleanroombatch.getBatchCardPrintedEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getBatchCardPrintedEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getBatchCardPrintedDate());
		stmt.setLong(index++, cleanroombatch.getFoldedUser());
		stmt.setTimestamp(index++, cleanroombatch.getFoldedDate());
		stmt.setLong(index++, cleanroombatch.getOutOfCleanroomUser());
		stmt.setTimestamp(index++, cleanroombatch.getOutOfCleanroomDate());
		if (cleanroombatch.getClonedFromBatch() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getClonedFromBatch().getID());	
		
		if (cleanroombatch.getCancelledEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCancelledEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getCancelledDate());
		if (cleanroombatch.getLastUpdatedWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getLastUpdatedWorkstation().getID());
		if (cleanroombatch.getCreationEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCreationEmployee().getID());
		if (cleanroombatch.getClosingEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getClosingEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getPackedDate());
		if (cleanroombatch.getPackedUser() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getPackedUser().getID());
		stmt.setTimestamp(index++, cleanroombatch.getShippedDate());
		if (cleanroombatch.getShippedUser() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getShippedUser().getID());
	
		if (cleanroombatch.getCancelledUser() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCancelledUser().getID());
		
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP takes the current time, not the value held by the object; sysUserID comes from
		// the caller.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// For a store, the key goes last and fills the where clause of getSQLUpdate.
		if (!createOperation)
			stmt.setLong(index++, cleanroombatch.getID());

		int rows = stmt.executeUpdate();
		// A store that updates no row throws an SQLException carrying NO_DATA_FOUND. The insert's
		// row count is not checked.
		if (!createOperation &&  rows == 0){
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
			
		return ID;
	}
	
	@Override
	public long create(PreparedStatement stmt, CleanroomBatch cleanroombatch, long sysUserID) throws Exception{
		// create passes true, so the ID is generated, set on the object and returned.
		return createOrStore(stmt, cleanroombatch, sysUserID, true);
	}
	
	@Override
	public void store(PreparedStatement stmt, CleanroomBatch cleanroombatch, long sysUserID) throws Exception{
		 // store passes false. The returned 0 is discarded, and a missing row surfaces as the
		 // NO_DATA_FOUND exception.
		 createOrStore(stmt, cleanroombatch, sysUserID, false);
	}
	
	/*
	 * Get the next cleanroom batch number from the sequence of the
	 * current business unit
	 *
	 * @return The next batch number
	 * @throws SQLException
	 * @throws ServerArchipelException
	 */
	@Override
	public long getMaxBatchNumber() throws SQLException, ServerArchipelException {
		// The sequence is chosen by the code of the session's current business unit, so numbering
		// is independent per unit.
		return getCleanroomBatchNumber(getSession().getCurrentBusinessUnit().getCode());
	}
	
	private long getCleanroomBatchNumber(String buCode) throws ServerArchipelException {
		// The sequence name is "SEQ_CLEANROOMBATCHNR_" followed by the unit code; for example,
		// code AB gives SEQ_CLEANROOMBATCHNR_AB.
		return super.getSequenceNextVal("SEQ_CLEANROOMBATCHNR_"+buCode);
	} 

	@Override
	public void changeCleanroomBatchStatus(CleanroomBatch batch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// Writes the object's current status and the audit pair only. The date, user and
		// workstation columns of the step are not set here.
		String sql = "UPDATE CLEANROOMBATCH CB SET CB.BATCHSTATUS = ?, CB.SYSTEMUSER_ID = ?, CB.TIMESTAMP = ? WHERE CB.CLEANROOMBATCH_ID = ?";
		
		// try-with-resources closes the statement on every path, including when the handler is
		// called.
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			stmt.setInt(i++, batch.getBatchStatus());
			stmt.setLong(i++, this.getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	} 
	
	@Override
	public void setClosingDate(CleanroomBatch batch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// Records the closing date, user, workstation and employee plus the audit pair;
		// BATCHSTATUS is left unchanged.
		String sql = "UPDATE CLEANROOMBATCH CB SET CB.CLOSINGDATE = ?, CB.CLOSINGUSER_ID = ?"
				    +", CB.CLOSINGWORKSTATION_ID = ?" 
					+",  CB.CLOSINGEMPLOYEE_ID = ?"
					+", CB.SYSTEMUSER_ID = ?, CB.TIMESTAMP = ? WHERE CB.CLEANROOMBATCH_ID = ?";
		
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			// The closing date and TIMESTAMP are two separate clock reads and may differ by a few
			// milliseconds.
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			// Uses the ID of the session's Workstation object, whereas most other updates here
			// call getWorkstationID.
			stmt.setLong(i++, getSession().getWorkstation().getID());
			if (batch.getClosingEmployee() != null)
				stmt.setLong(i++, batch.getClosingEmployee().getID());
			else
				stmt.setNull(i++, Types.NUMERIC);
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	@Override
	public void setCompletionDate(CleanroomBatch batch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// Sets the status, completion date, user and workstation in one update. The passed batch
		// supplies only its ID; its in-memory status is not changed.
		String sql = "UPDATE CLEANROOMBATCH CB SET CB.BATCHSTATUS = ?, CB.COMPLETIONDATE = ?" 
					+", CB.COMPLETIONUSER_ID = ?, CB.COMPLETIONWORKSTATION_ID = ?"
					+",CB.SYSTEMUSER_ID = ?, CB.TIMESTAMP = ? WHERE CB.CLEANROOMBATCH_ID = ?";
		
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			// batch status code for a completed batch
			stmt.setLong(i++, 2L);
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setLong(i++, getSession().getWorkstation().getID());
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	/**
	 * Retrieves the cleanroom batches with the given batch status that contain
	 * the unique item with the given primary ID
	 * 
	 * @param batchstatus    Status according to the value object batchstatus.
	 * @param primaryid The primary ID of the unique item.
	 * @return The matching cleanroom batches (ID and batch number), empty if none found
	 * @throws ServerArchipelException
	 */
	@Override
	public List<CleanroomBatch> findCleanroomBatchForUIAndStatus(int batchstatus, String primaryid) throws ServerArchipelException {
		List<CleanroomBatch> list = new ArrayList<CleanroomBatch>();
		CleanroomBatch crBatch = null;
		Connection con = Transaction.getConnection();
		// A batch appears once per content row of the item, so two rows of the same item in one
		// batch give two entries.
		String sql = "SELECT CB.CLEANROOMBATCH_ID, CB.CLEANROOMBATCHNUMBER\n" 
				   + "  FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI\n"
				   + " WHERE CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID\n"
				   + "   AND UI.UNIQUEITEM_ID = CBC.UNIQUEITEM_ID\n"
				   + "   AND CB.BATCHSTATUS = ?\n"
				   + "   AND UI.PRIMARYID = ?";
		
	    PreparedStatement stmt = null;
	    ResultSet rs    = null;
	    int i;
	    
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, batchstatus);
			stmt.setString(2, primaryid);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				i = 1;
				
				crBatch = new CleanroomBatch(rs.getLong(i++));
				crBatch.setCleanRoomBatchNumber(rs.getLong(i++));
				list.add(crBatch);
			} 
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			
			// The statement is closed before the result set, and both closes sit in one try, so a
			// close failure goes to the handler.
			try {
				DbUtils.close(stmt);
				if (rs != null) rs.close();
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}		
		}
		return list;
	}
	
	
	/** change filename at treatment document */
	@Override
	public void changeTreatmentDocumentFileName(CleanroomBatch batch, String fileName) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// Writes the name into CHARACTERISTICSFILE, the column that createOrStore maps from
		// getCharacteristicsFile. The in-memory batch is not updated.
		String sql = "UPDATE cleanroombatch cb "
					+"SET cb.characteristicsfile = ?, "
					+"cb.systemuser_id = ? ,"
					+"cb.timestamp = ? "
					+"WHERE cb.cleanroombatch_id = ?"; 
		
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			stmt.setString(i++, fileName);
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	@Override
	public long findTreatmentScanForCleanroomBatch(CleanroomBatch cleanroomBatch) throws SQLException {
		Connection 			con = Transaction.getConnection();
		PreparedStatement 	stmt = null;
		ResultSet 			rs = null;

		// Links scans to the batch through the unique item's PRIMARYID. The scan's BATCHNUMBER
		// text must equal the batch number and its business unit must match, and only treatment
		// scans that have characteristic rows count. In Oracle, rownum < 2 is applied before GROUP
		// BY, so at most one joined row is grouped and returned.
		String sql6=  "SELECT ts.treatmentscan_id\n"+
		  "  FROM TREATMENTSCAN               TS,\n" + 
		  "       SCAN                        S,\n" + 
		  "       UNIQUEITEM                  UI,\n" + 
		  "       CLEANROOMBATCHCONTENT       CBC,\n" + 
		  "       CLEANROOMBATCH              CB,\n" + 
		  "       TREATMENTSCANCHARACTERISTIC TSC\n" + 
		  " WHERE S.SCAN_ID = TS.SCAN_ID\n" + 
		  "   AND UI.PRIMARYID = S.PRIMARYID\n" + 
		  "   AND CBC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
		  "   AND CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID\n" + 
		  "   AND TS.TREATMENTSCAN_ID = TSC.TREATMENTSCAN_ID\n" + 
		  "   AND S.BATCHNUMBER = ? \n"+ 
		  "\t\tAND S.BUSINESSUNIT_ID = ?\n"+
		  "   AND CB.BATCHSTATUS >= ?\n" + 
		  "   AND CB.Cleanroombatch_Id = ?\n" + 
		  "   AND rownum < 2\n" + 
		  " group by CB.CLEANROOMBATCH_ID, ts.treatmentscan_id";
		  

		try {
			stmt = con.prepareStatement(sql6);
			int index = 1;
			// S.BATCHNUMBER is compared as text, so the long batch number is converted with
			// String.valueOf before binding.
			stmt.setString(index++, String.valueOf(cleanroomBatch.getCleanRoomBatchNumber()));
			stmt.setLong(index++, cleanroomBatch.getBusinessUnit().getID());
			// minimum batch status
			stmt.setLong(index++, 1L);
			stmt.setLong(index++, cleanroomBatch.getID());
			rs = stmt.executeQuery();
			// -1 when no treatment scan matches. There is no catch here, so an SQLException
			// reaches the caller after the finally block closes the resources.
			if (!rs.next())
				return -1;			
			return rs.getLong(1);
		} finally {
			DbUtils.close(rs,stmt);
		}
	}
	
	
	/**
	 * Maps enh* filter properties to columns or aliases of the query built by
	 * getSQLSelectAllForDTOCleanroomBatchEnhanced (CB, SUCREATIONUSER, SUCLOSINGUSER,
	 * SUCOMPLETIONUSER, REASONDESC, C, CBC, R, NA, CCT, CEI). It returns null for any other name.
	 */
	private String getDBColumnByPropertyEnhanced(String property) {
		/* CLEANROOMBATCH */
		if (property.equals("enhfilterByStatus"))
			return "CB.BATCHSTATUS";
		else if (property.equals("enhCreationDate"))
			return "CB.CREATIONDATE";
		else if (property.equals("enhClosingDate"))
			return "CB.CLOSINGDATE";
		else if (property.equals("enhCompletionDate"))
			return "CB.COMPLETIONDATE";
		/* SYSTEMUSER */
		else if (property.equals("enhCreationUser"))
			return "SUCREATIONUSER.USERNAME";
		else if (property.equals("enhClosedUser"))
			return "SUCLOSINGUSER.USERNAME";
		else if (property.equals("enhCompletionUser"))
			return "SUCOMPLETIONUSER.USERNAME";
		/* REASONDESC */
		else if (property.equals("enhReasonCode"))
			return "REASONDESC.DESCRIPTION";
		else if (property.equals("enhCreationDateTrunc"))
			return "TRUNC(CB.CREATIONDATE)";
		else if (property.equals("enhCustomerRange"))
			return "C.CUSTOMERNUMBER";
		else if (property.equals("enhBatchNumber"))
			return "CB.CLEANROOMBATCHNUMBER";
		else if (property.equals("enhDeliveryDateTrunc"))
			return "TRUNC(CBC.DELIVERYDATE)";
		else if (property.equals("enhRouteNumber"))
			return "R.ROUTENUMBER";
		else if (property.equals("endStatusRange"))
			return "CB.BATCHSTATUS";
		else if (property.equals("enhNationalAccCode"))
			return "NA.CODE";
		else if (property.equals("enhCleanroomCustTypeCode"))
			return "CCT.CODE";
		else if (property.equals("enhSterlizationExpPeriod")) 
			return "CEI.STERILIZATIONEXPIRATIONPERIOD";
		return null;
		
	}
	
	@Override
	public String getDBColumnByProperty(String property) {
		// Translates SelectionCriteria property names into SQL expressions. Some are qualified
		// with CB and some are bare, so each works only in queries where that name is unambiguous.
		// User properties become scalar subqueries on SYSTEMUSER, so their filters compare user
		// names. The key WASHEDATE maps to column WASHEDDATE. Names found in neither map throw
		// IllegalArgumentException.
		if (property.equals("businessUnit"))
			return "CB.BUSINESSUNIT_ID";
		else if (property.equals("plantDepartment"))
			return "PLANTDEPARTMENT_ID";
		else if (property.equals("cleanroombatchnumber"))
			return "CLEANROOMBATCHNUMBER";
		else if (property.equals("status"))
			return "CB.BATCHSTATUS";
		else if (property.equals("idcode"))
			return "";
		else if (property.equals("TREATMENTTYPE"))
			return "TREATMENTTYPE_ID";
		else if (property.equals("CREATIONDATE"))
			return "CREATIONDATE";
		else if (property.equals("DELIVERYDATE"))
			return "DELIVERYDATE";
		else if (property.equals("CLOSINGDATE"))
			return "CLOSINGDATE";
		else if (property.equals("WASHEDATE"))
			return "WASHEDDATE";
		else if (property.equals("DRIEDDATE"))
			return "DRIEDDATE";
		else if (property.equals("OUTOFCLEANROOMDATE"))
			return "OUTOFCLEANROOMDATE";
		else if (property.equals("FOLDEDDATE"))
			return "FOLDEDDATE";
		else if (property.equals("CREATIONUSER"))
			return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = CREATIONUSER_ID) ";
		else if (property.equals("CLOSINGUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = CLOSINGUSER_ID) ";
		else if (property.equals("OUTOFCLEANROOMUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = OUTOFCLEANROOMUSER_ID) ";
		else if (property.equals("FOLDEDUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = FOLDEDUSER_ID) ";
		else if (property.equals("WASHEDUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = WASHEDUSER_ID) ";
		else if (property.equals("DRIEDUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = DRIEDUSER_ID) ";
		else if (property.equals("REPAIRBATCH"))
			return "REPAIRBATCH";
		String columnEnhanced = getDBColumnByPropertyEnhanced(property);
		if (columnEnhanced != null)
			return columnEnhanced;
		else
			throw new IllegalArgumentException("Wrong property : " + property);		
	}
	
	@Override
    public List<DTOCleanroomBatch> getCollectionForCleanroomBatchPacking(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<DTOCleanroomBatch> dtoCleanroomBatchList = null;
        
        try 
        {
            // Unlike the control query, no condition is taken out of sc by hand: every condition
            // goes through getSQLWhere and doBindVariables.
            String sqlStatement = getSQLSelectAllForDTOCleanroomBatch();
            String sqlWhere = getSQLWhere(sc);            
            
            if (sqlWhere != null)
            {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }            

            stmt = con.prepareStatement(sqlStatement);
            
            int i = 1;
            long languageID = getSession().getCurrentLanguage().getID();

            // Binds the two language placeholders of the base select before the generic
            // conditions.
            stmt.setLong(i++, languageID);
            stmt.setLong(i++, languageID);
            
            if (sqlWhere != null)
            {                
                doBindVariables(i, stmt, sc);
            }

            rs = stmt.executeQuery();
            
            dtoCleanroomBatchList = new ArrayList<DTOCleanroomBatch>(rs.getFetchSize());
            
            while (rs.next()) 
            {
                int index = 1;
                DTOCleanroomBatch cleanroomBatchDTO = new DTOCleanroomBatch(rs.getLong(index++));

                cleanroomBatchDTO.setBatchNumber(rs.getLong(index++));
                cleanroomBatchDTO.setCreationDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setCreationUserName(rs.getString(index++));
                cleanroomBatchDTO.setPlantDepartmentCode(rs.getString(index++));
                cleanroomBatchDTO.setPlantDepartmentDescription(rs.getString(index++));
                cleanroomBatchDTO.setBatchStatus(rs.getInt(index++));

                // A NULL compartment is stored as 0, and the codes are loaded only for a real
                // compartment.
                long id = rs.getLong(index++);
                cleanroomBatchDTO.setMachineCompartmentID(id);
                if (!rs.wasNull())
                {
                    loadMachineCompartmentInfo(con, cleanroomBatchDTO, id);
                }

                cleanroomBatchDTO.setClosedUser(rs.getString(index++));
                cleanroomBatchDTO.setClosedDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setWashingUser(rs.getString(index++));
                cleanroomBatchDTO.setWashingDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setDryingUser(rs.getString(index++));
                cleanroomBatchDTO.setDryingDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setFoldingUser(rs.getString(index++));
                cleanroomBatchDTO.setFoldingDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setOutOfCleanroomUser(rs.getString(index++));
                cleanroomBatchDTO.setOutOfCleanroomDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setCompletionUser(rs.getString(index++));
                cleanroomBatchDTO.setCompletionDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setRejectedEmployee(rs.getString(index++));
                cleanroomBatchDTO.setRejectedDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setInternalBatchCardID(rs.getLong(index++));
                cleanroomBatchDTO.setBatchCardPrintedDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setRemark(rs.getString(index++));
                cleanroomBatchDTO.setWashingProcessDescription(rs.getString(index++));
                cleanroomBatchDTO.setWashingProcessID(rs.getLong(index++));
                cleanroomBatchDTO.setBatchCardEmployeeName(rs.getString(index++));
                cleanroomBatchDTO.setBatchCardEmployeeID(rs.getLong(index++));
                cleanroomBatchDTO.setRejectedReasonDescription(rs.getString(index++));
                cleanroomBatchDTO.setClonedBatchNumber(rs.getLong(index++));
                cleanroomBatchDTO.setWashingProcessDuration(rs.getInt(index++));
                cleanroomBatchDTO.setRepairBatch("Y".equals(rs.getString(index++)));
                cleanroomBatchDTO.setCancelledEmployee(rs.getString(index++));
                cleanroomBatchDTO.setCancelledDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setLastUpdatedWorkstationDesc(rs.getString(index++));
                cleanroomBatchDTO.setSystemUserID(rs.getLong(index++));
                cleanroomBatchDTO.setTimestamp(rs.getTimestamp(index++));
                
                Date minContentDate = rs.getDate(index++);
                Date minCountContentDate = rs.getDate(index++);
                Date minSterilizationDate = ABSDateUtils.getMinDateAcceptNull(minContentDate, minCountContentDate);
                cleanroomBatchDTO.setMinSterilizationDate(minSterilizationDate);

                //Load quantity and weight
                DTODouble quantityAndWeightForBatch = this.getPiecesAndWeight(cleanroomBatchDTO.getID(), false);
                cleanroomBatchDTO.setBatchQuantity(quantityAndWeightForBatch.getNumber());
                cleanroomBatchDTO.setBatchWeight(quantityAndWeightForBatch.getNumber2());
                
                // The same per-row loads as the control query, apart from the flexible storage
                // flag, which is not set here.
                loadRoute(con, cleanroomBatchDTO);
                loadDeliveryDate(con, cleanroomBatchDTO);
                loadCustomerContainerNumber(con, cleanroomBatchDTO);
                
                dtoCleanroomBatchList.add(cleanroomBatchDTO);
            }
        }
        catch(SQLException e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally 
        {
            DbUtils.close(rs, stmt);
        }
        
        return dtoCleanroomBatchList;
    }
	
    /**
     * The column order fixes the positional reads in getCollectionForCleanroomBatchControl and
     * getCollectionForCleanroomBatchPacking; for example, column 8 is MACHINECOMPARTMENT_ID. The
     * two getCFsDescriptionSubSelect calls add the two language placeholders, which precede
     * anything appended after the where clause. The last two columns are the minimum required
     * sterilization dates of scanned and counted content.
     */
    private static String getSQLSelectAllForDTOCleanroomBatch()
    {
        // In the where clause, WHERE 0 = 0 was used in case that there is no condition in the selection criteria
        return " SELECT CB.CLEANROOMBATCH_ID, " +
                     " CB.CLEANROOMBATCHNUMBER, " +
                     " CB.CREATIONDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.CREATIONUSER_ID), " +
                     " (SELECT PD.CODE " +
                         " FROM PLANTDEPARTMENT PD " +
                        " WHERE PD.PLANTDEPARTMENT_ID = CB.PLANTDEPARTMENT_ID), " +
        			 " (SELECT PD.DESCRIPTION " +
                         " FROM PLANTDEPARTMENT PD " +
                        " WHERE PD.PLANTDEPARTMENT_ID = CB.PLANTDEPARTMENT_ID), " +
                     " CB.BATCHSTATUS, " +
                     " CB.MACHINECOMPARTMENT_ID, " +        //{8}
					 " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.CLOSINGUSER_ID), " +
                     " CB.CLOSINGDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.WASHEDUSER_ID), " +
                     " CB.WASHEDDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.DRIEDUSER_ID), " +
                     " CB.DRIEDDATE, " +
                     " (SELECT SU.USERNAME " +
                          " FROM SYSTEMUSER SU " +
                         " WHERE SU.SYSTEMUSER_ID = CB.FOLDEDUSER_ID), " +
                     " CB.FOLDEDDATE, " +
                     " (SELECT SU.USERNAME " +
                          " FROM SYSTEMUSER SU " +
                         " WHERE SU.SYSTEMUSER_ID = CB.OUTOFCLEANROOMUSER_ID), " +
                     " CB.OUTOFCLEANROOMDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.COMPLETIONUSER_ID) , " +
                     " CB.COMPLETIONDATE, " +
                     " (SELECT E.NAME " +
                         " FROM EMPLOYEE E " +
                        " WHERE E.EMPLOYEE_ID = CB.REJECTEDEMPLOYEE_ID), " +
                     " CB.REJECTEDDATE, " +
                     " CB.INTERNALCART_ID, " +
                     " CB.BATCHCARDPRINTEDDATE, " +
                     " CB.REMARK, " +
                     getCFsDescriptionSubSelect("CB.WASHINGPROCESS_ID", "WASHINGPROCESS", "?") + ", " +                 
                     " CB.WASHINGPROCESS_ID, " +
                     " (SELECT E.NAME " +
                         " FROM EMPLOYEE E " +
                        " WHERE E.EMPLOYEE_ID = CB.BATCHCARDPRINTEDEMPLOYEE_ID), " +
                     " CB.BATCHCARDPRINTEDEMPLOYEE_ID, " +
                     getCFsDescriptionSubSelect("CB.REJECTIONREASONCODE_ID", "REASONCODE", "?") + ", " +
        			 " (SELECT CB1.CLEANROOMBATCHNUMBER " +
                         " FROM CLEANROOMBATCH CB1 " +
                        " WHERE CB1.CLEANROOMBATCH_ID = CB.CLONEDFROMBATCH_ID), " +
                     " (SELECT WP.DURATION " +
                         " FROM WASHINGPROCESS WP " +
                        " WHERE WP.WASHINGPROCESS_ID = CB.WASHINGPROCESS_ID), " +
                     " CB.REPAIRBATCH, " +
                     " (SELECT E.NAME " +
                         " FROM EMPLOYEE E " +
                        " WHERE E.EMPLOYEE_ID = CB.CANCELLEDEMPLOYEE_ID), " +
                     " CB.CANCELLEDDATE, " +
                     " (SELECT WS.DESCRIPTION " +
                         " FROM WORKSTATION WS" +
                        " WHERE WS.WORKSTATION_ID = CB.LASTUPDATEDWORKSTATION_ID), " +
                     " CB.SYSTEMUSER_ID, " +
                     " CB.TIMESTAMP, " +
                     " (SELECT MIN(CBC.REQUIREDSTERILIZATIONDATE) " +
                         "	FROM CLEANROOMBATCHCONTENT CBC " +
					  " WHERE CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID), " +
                     " (SELECT MIN(CBCC.REQUIREDSTERILIZATIONDATE) " +
					   		" FROM CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST " +
							 " WHERE CBCC.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
							" AND CBCUST.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) " +
                " FROM CLEANROOMBATCH CB where 0 = 0 ";
    }
    
    @Override
    public List<DTOCleanroomBatch> getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<DTOCleanroomBatch> collection = null;
        
        try 
        {
            // Lighter select for search fields. It has a single language placeholder (the washing
            // process description) and returns the cart number instead of the cart ID.
            String sqlStatement = "select CB.CLEANROOMBATCH_ID,\n" +
            				" 	CB.CLEANROOMBATCHNUMBER,\n" +
            				" CB.CREATIONDATE,\n" +
            				" (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.CREATIONUSER_ID),\n" +
            				" (select PD.CODE\n" +
            				"    from PLANTDEPARTMENT PD\n" +
            				"   where PD.PLANTDEPARTMENT_ID = CB.PLANTDEPARTMENT_ID),\n" +
            				" CB.BATCHSTATUS,\n" +
            				" CB.REPAIRBATCH,\n" +
            				" CB.MACHINECOMPARTMENT_ID,\n" +
            				" (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.CLOSINGUSER_ID),\n" +
            				" CB.CLOSINGDATE,\n" +
            				" (select WP.DURATION\n" +
            				"    from WASHINGPROCESS WP\n" +
            				"   where WP.WASHINGPROCESS_ID = CB.WASHINGPROCESS_ID),\n" +
            				getCFsDescriptionSubSelect("CB.WASHINGPROCESS_ID", "WASHINGPROCESS", "?") + " , " +
            				" (select c.cartnumber from cart c where c.cart_id = cb.internalcart_id)   from CLEANROOMBATCH CB\n" +
            				"	where 0 = 0\n";
            
            Date creationDate = null;
            // Only one CREATIONDATE condition is taken here; a second one would stay in sc for
            // getSQLWhere.
            SelectionCriteria.ConditionObject cond = sc.getAndRemoveCondition("CREATIONDATE");
            
            if (cond != null)
            {
                creationDate = (Date)cond.value; 
                sqlStatement = sqlStatement
                        + " and TRUNC(CREATIONDATE) " + getRelationalOperator(cond.relOperator) + " TRUNC(?) ";
            }

            Date deliveryDate = null;
            // Default operator code. It is used only when a DELIVERYDATE condition supplies a
            // date, and is then overwritten by that condition's operator.
            int relationalOperatorForDeliveryDate = 1;
            cond = sc.getAndRemoveCondition("DELIVERYDATE");
            
            if (cond != null)
            {
                deliveryDate = (Date)cond.value;
                relationalOperatorForDeliveryDate = cond.relOperator;
            }

            long customerID = -1;
            cond = sc.getAndRemoveCondition("CUSTOMER");    
            
            if (cond != null)
            {
                customerID = (Long)cond.value;
            }           

            long distributionPointID = -1;
            cond = sc.getAndRemoveCondition("DISTRIBUTIONPOINT");
            
            if (cond != null)
            {
                distributionPointID = (Long)cond.value;
            }    

            String proofOfVisit = null;
            cond = sc.getAndRemoveCondition("consumptionPointProofOfVisit");
            if (cond != null)
            {
                proofOfVisit = String.valueOf(cond.value);
                
                sqlStatement = sqlStatement + " and exists\n" +
                        " (select 1\n" +
                        "          from CLEANROOMBATCHCUSTOMER CBC, DISTRIBUTIONPOINT DP\n" +
                        "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n" +
                        "           and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
                        "           and DP.Proofofvisitbarcode = ?) ";
            }
            
            // A single EXISTS subquery combines delivery date, customer and distribution point, so
            // all given filters must hold on the same batch-customer row. The customer placeholder
            // sits in the join, ahead of the date and point placeholders, which fixes the binding
            // order below.
            if (deliveryDate != null || customerID > 0 || distributionPointID > 0)
            {
              sqlStatement = sqlStatement + " and exists\n" +
                  "       (select 1\n" +
                  "          from CLEANROOMBATCHCUSTOMER CBC " +
                          (customerID > 0 ? "          join DISTRIBUTIONPOINT_LINK DP\n" +
                          "            on CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID\n" +
                          "          join DEPARTMENT_LINK D\n" +
                          "            on DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID\n" +
          				  "					and D.CUSTOMER_LINK_ID = ? " : "") + 

                  "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID ";
              
              if (deliveryDate != null)
              {
                  sqlStatement = sqlStatement + " and CBC.DELIVERYDATE " + getRelationalOperator(relationalOperatorForDeliveryDate) + " ? ";
              }

              if (distributionPointID > 0)
              {
                  sqlStatement = sqlStatement + " and CBC.DISTRIBUTIONPOINT_LINK_ID = ? ";
              }

              sqlStatement = sqlStatement +
            			  "				) ";
                
            }
            
            String sqlWhere = getSQLWhere(sc);
            
            if (sqlWhere != null)
            {
                sqlStatement = sqlStatement + " and " + sqlWhere;
            }
            
            stmt = con.prepareStatement(sqlStatement);

            int index = 1;

            // The single language placeholder of the description subselect is bound first.
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            
            if (creationDate != null)
            {
                stmt.setDate(index++, creationDate);
            }

            // The proof of visit condition is placed before the customer/delivery condition in the statement
            if (proofOfVisit != null)
            {
                stmt.setString(index++, proofOfVisit);
            }

            if (customerID > 0)
            {
                stmt.setLong(index++, customerID);
            }
            
            if (deliveryDate != null)
            {
                stmt.setDate(index++, deliveryDate);
            }

            if (distributionPointID > 0)
            {
                stmt.setLong(index++, distributionPointID);
            }
            
            if (sqlWhere != null)
            {
                doBindVariables(index, stmt, sc);
            }
            
            rs = stmt.executeQuery();
            collection = new ArrayList<DTOCleanroomBatch>();

            while (rs.next())
            {
                index = 1;                
                
                DTOCleanroomBatch dto = new DTOCleanroomBatch(rs.getLong(index++));
                dto.setBatchNumber(rs.getLong(index++));
                dto.setCreationDate(rs.getTimestamp(index++));
                dto.setCreationUserName(rs.getString(index++));
                dto.setPlantDepartmentCode(rs.getString(index++));
                dto.setBatchStatus(rs.getInt(index++));
                // In this select, REPAIRBATCH comes right after the status and before the
                // compartment, unlike the DTO base select.
                dto.setRepairBatch("Y".equals(rs.getString(index++)));
				// The compartment ID is not stored on the DTO here; only the machine and
				// compartment codes are loaded when it is not NULL.
				long id = rs.getLong(index++);				
                if (!rs.wasNull())
                {
                	loadMachineCompartmentInfo(con, dto, id);
                }

                String closingUserName = rs.getString(index++);
                if (!rs.wasNull())
                {
                    dto.setClosedUser(closingUserName);
                }
                
                Timestamp closingDate = rs.getTimestamp(index++);                
                if (!rs.wasNull())
                {
                    dto.setClosedDate(closingDate);
                }

                // Duration and description are read as a pair. When the duration is NULL, the
                // description column is skipped with index++ and left unset, so the following
                // reads stay aligned.
                int washingProcessDuration = rs.getInt(index++);
                if (!rs.wasNull())
                {
                    dto.setWashingProcessDuration(washingProcessDuration);
                    dto.setWashingProcessDescription(rs.getString(index++));
                }
                else
                {
                    index ++;
                }
                
                // The cart number is set only when the cart exists; otherwise the DTO keeps its
                // default.
                long internalCart = rs.getLong(index++);
                if (!rs.wasNull())
                {
                    dto.setInternalBatchCardNumber(internalCart);
                }
                
                // Load the route
                loadRoute(con, dto);

                loadDeliveryDate(con, dto);
                
                loadCustomerContainerNumber(con, dto);
                
                collection.add(dto);
            }
            
//          If no batch have been returned check if the user have filled in a batch number and if this batch passes 
//          the filter for the status. If not, throw a warning exception.
            if (ABSSystemUtils.isEmpty(collection))
            {
                // Runs only when the result is empty and the batchnumber condition is still in sc
                // with operator code 1.
                SelectionCriteria.ConditionObject conditionForCleanroomBatchNumber = sc.getConditionForField("cleanroombatchnumber");
                
                if (conditionForCleanroomBatchNumber != null && conditionForCleanroomBatchNumber.relOperator == 1)
                {
                    // The condition value must be a String here, because it is cast and bound with
                    // setString.
                    String cleanroomBatchNumber = (String) conditionForCleanroomBatchNumber.value;
                    
                    // The batch is looked up by number without a business-unit filter, so the
                    // first matching batch in any unit decides.
                    sqlStatement = "select CB.BATCHSTATUS from CLEANROOMBATCH CB where CB.CLEANROOMBATCHNUMBER = ?";

                    // free the resources before reusing the connection
                    DbUtils.close(rs, stmt);

                    stmt = con.prepareStatement(sqlStatement);
                    stmt.setString(1, cleanroomBatchNumber);
                    rs = stmt.executeQuery();
                    
                    if (rs.next())
                    {
                        int status = rs.getInt(1);
                        boolean found = false;

                        List<SelectionCriteria.ConditionObject> conditionsForStatus = sc.getConditionsForField("status");

                        for (SelectionCriteria.ConditionObject co : conditionsForStatus)
                        {
                            // Only status conditions with operator code 1 are compared, and their
                            // values must be Integer objects for the cast to work.
                            if (status == (Integer) co.value && co.relOperator == 1)
                            {
                                found = true;
                                break;
                            }
                        }

                        // The batch exists but its status matches none of those conditions, so a
                        // WarningException with the localized status text is thrown instead of
                        // returning the empty list. With no status conditions at all, found stays
                        // false and the warning is thrown as well.
                        if (!found)
                        {
                            throw new WarningException(getResourceBundle("CleanroomBatch_Res").getString("srfMsgStatusIs") +
                                                       " " + CleanroomBatch.getStatusDescription(status), "");
                        }
                    }
                }
            }
        }
        catch(SQLException e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally 
        {
            DbUtils.close(rs, stmt);
        }
        
        return collection;
    }
                                    
	/**
	 * Returns the container recorded on counted content of this batch for the customer number and
	 * the scanned item's product, finishing method and size. Only the first matching row is used,
	 * and "" stands for no row, a NULL container, or a handled error.
	 */
	public String getCustomerContainerForOutscan(UniqueItemScanInfo uisi, long cbId, long customerNumber) throws ServerArchipelException{
		String sqlStatement = 	
			"SELECT CRBCC.CUSTOMERCONTAINER\n" +
			"  FROM CLEANROOMBATCHCOUNTCONTENT CRBCC\n" + 
			"  JOIN CLEANROOMBATCHCUSTOMER CRBCUST\n" + 
			"    ON CRBCUST.CLEANROOMBATCHCUSTOMER_ID = CRBCC.CLEANROOMBATCHCUSTOMER_ID\n" + 
			"  JOIN CLEANROOMBATCH CB\n" + 
			"    ON CB.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID\n" + 
			"  JOIN DISTRIBUTIONPOINT_LINK DP\n" + 
			"    ON CRBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID\n" + 
			"  JOIN DEPARTMENT_LINK D\n" + 
			"    ON DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID\n" + 
                        "    JOIN CUSTOMER_LINK CUST\n" + 
                        "    ON CUST.CUSTOMER_LINK_ID = D.CUSTOMER_LINK_ID\n" + 
			" WHERE CB.CLEANROOMBATCH_ID = ?\n" + 
                        " AND CUST.CUSTOMERNUMBER = ?\n" +
			" AND CRBCC.PRODUCT_LINK_ID = ?\n" +
			" AND CRBCC.FINISHINGMETHOD_ID = ?\n" +
			" AND CRBCC.SIZEDEFINITION_LINK_ID = ?";
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();
		
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cbId);
			stmt.setLong(2, customerNumber);
			stmt.setLong(3, uisi.getProductID());
			stmt.setLong(4, uisi.getFinishingMethodID());
			stmt.setLong(5, uisi.getSizeID());
			rs = stmt.executeQuery();
			if (!rs.next()){
				return "";
			}
			// A NULL container is also returned as "", so callers only test for an empty string.
			return rs.getString(1) == null ? "" : rs.getString(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);	
			return "";
		} finally{
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Same lookup on scanned content, matched by the unique item's own ID instead of its product
	 * attributes.
	 */
	public String getCustomerContainerForOutscanFromContent(UniqueItemScanInfo uisi, long cbId, long customerNumber) throws ServerArchipelException{
		String sqlStatement = 	"select CRBC.CUSTOMERCONTAINER from CLEANROOMBATCHCONTENT CRBC \n" + 
					"join CLEANROOMBATCHCUSTOMER CRBCUST on CRBC.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
					" join DISTRIBUTIONPOINT_LINK DPL\n" + 
					"    on DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID\n" + 
					"  join DEPARTMENT_LINK DEPL\n" + 
					"    on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID\n" + 
					"  join CUSTOMER_LINK CUSTL\n" + 
					"    on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID\n" + 
					"where CRBC.CLEANROOMBATCH_ID = ?  and CUSTL.CUSTOMERNUMBER = ? \n" + 
					"and  CRBC.UNIQUEITEM_ID = ?";		
									
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cbId);
			stmt.setLong(2, customerNumber);
			stmt.setLong(3, uisi.getId());
			rs = stmt.executeQuery();
			if (!rs.next()){
				return "";
			}
			return rs.getString(1) == null ? "" : rs.getString(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);	
			return "";
		} finally{
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Only scanned content (CLEANROOMBATCHCONTENT) is considered, not counted content. "" is
	 * returned when the customer has no content in the batch, for a NULL container, or after a
	 * handled error.
	 */
	public String getCustomerContainerForCleanroombatch(long cleanroomBatchId, long customerNo) throws ServerArchipelException {
		String sqlStatement =
				"SELECT CRBC.CUSTOMERCONTAINER FROM CLEANROOMBATCHCONTENT CRBC \n" +
				"JOIN CLEANROOMBATCHCUSTOMER CRBCUST ON CRBC.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" +
				" JOIN DISTRIBUTIONPOINT_LINK DPL\n" +
				"    ON DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID\n" +
				"  JOIN DEPARTMENT_LINK DEPL\n" +
				"    ON DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID\n" +
				"  JOIN CUSTOMER_LINK CUSTL\n" +
				"    ON CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID\n" +
				"WHERE CRBC.CLEANROOMBATCH_ID = ?  AND CUSTL.CUSTOMERNUMBER = ? \n" +
				"ORDER BY CRBC.TIMESTAMP DESC"; //order by to retrieve the last container 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();

		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchId);
			stmt.setLong(2, customerNo);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return "";
			}
			return rs.getString(1) == null ? "" : rs.getString(1);
		} catch (SQLException se) {
			ExceptionHandlerServer.handle(se);
			return "";
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * -1 means not found or a handled error. A businessunitID below 0 drops the unit filter, so
	 * the first batch with that number in any unit is returned; 0 still filters, on unit 0.
	 */
	public long getCleanroomBatchID(long cleanroomBatchNo, long businessunitID) throws ServerArchipelException{                
		String sqlStatement = 
				"\tSELECT CRB.CLEANROOMBATCH_ID " +
		                "FROM CLEANROOMBATCH CRB " +
		                "WHERE CRB.CLEANROOMBATCHNUMBER = ? " +
		                ((businessunitID > -1) ? " AND CRB.BUSINESSUNIT_ID= ? " : "");
        
		PreparedStatement stmt = null;   
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
                
        try{
                
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchNo);
			if(businessunitID > -1){
				stmt.setLong(2, businessunitID);
			}
			rs = stmt.executeQuery();
                        
			if (!rs.next()) {
				return -1;
			}
                
			return rs.getLong(1);
                
        }catch(SQLException e){
        	ExceptionHandlerServer.handle(e);
            return -1;
        }finally{
        	DbUtils.close(rs, stmt);            
        }
                
	}
		
	/**
	 * True when any scanned or counted content of the batch carries a required sterilization date.
	 * UNION removes duplicate dates, but only the existence of a first row matters.
	 */
	public boolean existItemsInBatchWithSterilizationDate(long cleanroomBatchId) throws ServerArchipelException {

		String sqlStatement = "\tselect CBC.REQUIREDSTERILIZATIONDATE\n"
				+ "  from CLEANROOMBATCHCONTENT CBC\n"
				+ " where CBC.CLEANROOMBATCH_ID = ?\n"
				+ "   and CBC.REQUIREDSTERILIZATIONDATE is not null\n"
				+ "union\n"
				+ "select CBCC.REQUIREDSTERILIZATIONDATE\n"
				+ "  from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST\n"
				+ " where CBCUST.CLEANROOMBATCH_ID = ?\n"
				+ "   and CBCC.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID\n"
				+ "   and CBCC.REQUIREDSTERILIZATIONDATE is not null";
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();

		try {
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchId);
			stmt.setLong(2, cleanroomBatchId);
			
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			return true;
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * True when the unique item already has a content row in this batch. Errors go to
	 * ExceptionHandler rather than ExceptionHandlerServer and then yield false.
	 */
	public boolean validateScanInGarmentInCleanroomBatchScanned(UniqueItemScanInfo uisi, CleanroomBatch cb) throws SQLException 
	{
		String sqlStatement = 	"select 1 " + 
								"  from CLEANROOMBATCHCONTENT CBCONT " + 
								" where CBCONT.CLEANROOMBATCH_ID = ? " +
								"   and CBCONT.UNIQUEITEM_ID = ? ";		
									
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();
		
		try {

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cb.getID());
			stmt.setLong(2, uisi.getId());
			
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			return true;
			
		} catch (SQLException e) {
			ExceptionHandler.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Checks counted content of the batch for the item's product, finishing method and size.
	 * Normally the batch-customer row must be at the given distribution point, or at the item's
	 * own point when distributionPointID is 0 or less. With fromFlagScanPool, the batch must
	 * instead hold a customer whose OTHERCUSTOMER_ID equals the item's related customer ID.
	 */
	public boolean validateScanInGarmentInCleanroomBatchCounted(UniqueItemScanInfo uisi, long cleanroomBatchID, long distributionPointID, boolean fromFlagScanPool) throws SQLException
	{
		String sqlStatement = 	"select 1 " + 
								"  from CLEANROOMBATCHCOUNTCONTENT CBCOUNT " +
								"\t\t\tjoin CLEANROOMBATCHCUSTOMER CRBC " +
								"\t\t\t\ton CRBC.CLEANROOMBATCHCUSTOMER_ID = CBCOUNT.CLEANROOMBATCHCUSTOMER_ID "
								+ (fromFlagScanPool ? ", DISTRIBUTIONPOINT DIP, DEPARTMENT D, CUSTOMER C " : "") + //If we come from flag scan pool (no matter customer type), we check the other customer number linked to the distributionpoint tied to the cleanroombatch.
								" \twhere CBCOUNT.PRODUCT_LINK_ID = ?    " +
								"\tand CBCOUNT.FINISHINGMETHOD_ID = ?   " + 
								"\t \tand CBCOUNT.SIZEDEFINITION_LINK_ID = ? " + 								
								"\t\t\tand CRBC.CLEANROOMBATCH_ID = ?"
								+ (fromFlagScanPool ? 
								" and CRBC.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID  and DIP.DEPARTMENT_ID = D.DEPARTMENT_ID  and D.CUSTOMER_ID = C.CUSTOMER_ID  and C.OTHERCUSTOMER_ID =  ? " : 
								" and CRBC.DISTRIBUTIONPOINT_LINK_ID = ? "); //If we come from flag scan pool (no matter customer type), we check the other customer number linked to the distributionpoint tied to the cleanroombatch.								
								
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index = 1;
		Connection con = Transaction.getConnection();
		
		try {

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, uisi.getProductID());
			stmt.setLong(index++, uisi.getFinishingMethodID());
			stmt.setLong(index++, uisi.getSizeID());
			stmt.setLong(index++, cleanroomBatchID);			
			// Exactly one of the two tail placeholders exists in the SQL, so one value is bound
			// whichever branch is taken.
			if(fromFlagScanPool)
				stmt.setLong(index++, uisi.getRelatedCustomerID());
			else
				stmt.setLong(index++, distributionPointID > 0 ? distributionPointID : uisi.getDistributionPointID());
			
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			return true;
			
		} catch (SQLException e) {
			ExceptionHandler.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Collects the distinct non-null containers of scanned and counted content. UNION also merges
	 * duplicates across the two sources; for example, container A in both gives one A. The order
	 * is whatever the database returns, and an SQLException propagates to the caller.
	 */
	private void loadCustomerContainerNumber(Connection con,
			DTOCleanroomBatch dto) throws SQLException {
		
		String sqlStatement = "select distinct CBC.CUSTOMERCONTAINER\n" + 
		"  from CLEANROOMBATCHCONTENT CBC\n" + 
		" where CBC.CLEANROOMBATCH_ID = ? \n" +
		" and CBC.CUSTOMERCONTAINER IS NOT NULL \n" +
		" union select distinct CBC.CUSTOMERCONTAINER\n" + 
		"  from CLEANROOMBATCHCOUNTCONTENT CBC, CLEANROOMBATCHCUSTOMER C\n" + 
		" where CBC.CLEANROOMBATCHCUSTOMER_ID = C.CLEANROOMBATCHCUSTOMER_ID\n" + 
		"   and C.CLEANROOMBATCH_ID = ?    and CBC.CUSTOMERCONTAINER IS NOT NULL"; 
		
		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		try{
			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, dto.getID());
			stmt2.setLong(2, dto.getID());
			rs2 = stmt2.executeQuery();
		
			List<String> customerContainerNumberList = new ArrayList<String>();
		
			while(rs2.next()) {
		
				customerContainerNumberList.add(rs2.getString(1));
		
			}
		
			dto.setCustomerContainerNumberList(customerContainerNumberList);
		
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}

	/**
	 * Distinct delivery dates of the batch's customer rows. A NULL date appears once as a null
	 * entry in the list.
	 */
	private void loadDeliveryDate(Connection con, DTOCleanroomBatch dto) throws SQLException {
		
		String sqlStatement = 
		"select distinct C.DELIVERYDATE\n" +
		"  from CLEANROOMBATCHCUSTOMER C\n" + 
		" where C.CLEANROOMBATCH_ID = ?\n";
		
		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		try{
			
			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, dto.getID());
			rs2 = stmt2.executeQuery();
		
			List<Date> deliveryDateList = new ArrayList<Date>();
		
			while(rs2.next()) {
		
				deliveryDateList.add(rs2.getDate(1));
		
			}
		
			dto.setDeliveryDateList(deliveryDateList);
		
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}

	/**
	 * Distinct route numbers reached through DELIVERYROUTE_ID. Customer rows without a route drop
	 * out in the join.
	 */
	private void loadRoute(Connection con, DTOCleanroomBatch dto) throws SQLException {
		
		String sqlStatement =
		"select distinct R.ROUTENUMBER\n" + 
		"  from CLEANROOMBATCHCUSTOMER C, ROUTE R\n" + 
		" where C.CLEANROOMBATCH_ID = ?\n" +  
		"   and C.DELIVERYROUTE_ID = R.ROUTE_ID ";
		
		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		try{

			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, dto.getID());
			rs2 = stmt2.executeQuery();
		
			List<Integer> routeNumberList = new ArrayList<Integer>();
		
			while(rs2.next()) {
		
				routeNumberList.add(rs2.getInt(1));
		
			}
		
			dto.setRouteNumberList(routeNumberList);
			
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}

	/**
	 * Sets the machine and compartment codes only when the compartment exists and joins to its
	 * machine; otherwise the codes stay unset. It uses the caller's connection and closes only its
	 * own statement.
	 */
	private void loadMachineCompartmentInfo(Connection con, DTOCleanroomBatch dto, long machineCompartmentID) throws SQLException {

		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		String sqlStatement = "select M.CODE, MC.CODE\n" +
		"  from MACHINE M, MACHINECOMPARTMENT MC\n" + 
		" where M.MACHINE_ID = MC.MACHINE_ID\n" +  
		"   and MC.MACHINECOMPARTMENT_ID = ? ";
		
		try{
			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, machineCompartmentID);
			rs2 = stmt2.executeQuery();
		
			if(rs2.next()){
		
				dto.setMachineCode(rs2.getString(1));
				dto.setMachineCompartmentCode(rs2.getString(2));
			}
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}
	
	public void updateCleanroomBatch(DTOCleanroomBatch cleanroomBatchDto) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		try {
			
			// Updates the compartment, remark, internal cart and audit pair;
			// LASTUPDATEDWORKSTATION_ID is not changed here.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB SET MACHINECOMPARTMENT_ID = ?, CB.REMARK = ?,  CB.INTERNALCART_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					            + " WHERE  CB.CLEANROOMBATCH_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			// 0 in the DTO stands for no compartment and is written as NULL; the internal cart ID
			// below follows the same rule.
			if (cleanroomBatchDto.getMachineCompartmentID() == 0)
				stmt.setNull(index++, Types.NUMERIC);
			else
				stmt.setLong(index++, cleanroomBatchDto.getMachineCompartmentID());
			// The remark is written as given, so a null remark clears the column.
			stmt.setString(index++, cleanroomBatchDto.getRemark());
			if (cleanroomBatchDto.getInternalBatchCardID() == 0)
				stmt.setNull(index++, Types.NUMERIC);
			else
				stmt.setLong(index++, cleanroomBatchDto.getInternalBatchCardID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, cleanroomBatchDto.getID());
			
			stmt.executeUpdate();
		} catch (SQLException e) {
		
			ExceptionHandlerServer.handle(e);
		
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	public void updateCleanroomBatchWorkstation(long cleanroomBatchid, long workstationId) throws ServerArchipelException{
		
		Connection con = Transaction.getConnection();
	 
		PreparedStatement stmt = null;
		
		try {
			
			// Changes only the last-updated workstation; the SYSTEMUSER_ID/TIMESTAMP audit pair
			// keeps its previous values.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB\n" +
								  "   SET CB.LASTUPDATEDWORKSTATION_ID = ?\n" +
								  " WHERE CB.CLEANROOMBATCH_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			stmt.setLong(index++, workstationId);
			stmt.setLong(index++, cleanroomBatchid);
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
		
			ExceptionHandlerServer.handle(e);
		
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	public void updateRejectedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException{
		
		Connection con = Transaction.getConnection();
	 
		PreparedStatement stmt = null;
		
		try {
			
			// Sets status 3 with the rejecting employee, date and reason, and detaches the
			// internal cart by writing NULL to INTERNALCART_ID. The cart row itself is updated by
			// clearInternalCartForCleanroomBatch.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB SET CB.BATCHSTATUS = ?, CB.REJECTEDEMPLOYEE_ID = ?,  CB.REJECTEDDATE = ?, " +
					"CB.REJECTIONREASONCODE_ID = ?, CB.INTERNALCART_ID = NULL ,  CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ?  WHERE  CB.CLEANROOMBATCH_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			stmt.setInt(index++, 3);
			// The rejected employee and rejection reason code must be set on the batch, because
			// both are dereferenced without checks.
			stmt.setLong(index++, cleanroomBatch.getRejectedEmployee().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, cleanroomBatch.getRejectionReasonCode().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, cleanroomBatch.getID());
			
			stmt.execute();
			
		} catch (SQLException e) {
		
			ExceptionHandlerServer.handle(e);
		
		} finally {
			DbUtils.close(stmt);
		}
	}

	public void clearInternalCartForCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException{	
		Connection con = Transaction.getConnection();
		 PreparedStatement stmt = null;
		
		try{		
			// Looks up the status ID that appServerCache holds for type "CA" and code "10" in the
			// session locale, and writes it to the cart.
			long statusAvailableCart = appServerCache.getStatusID("CA","10", getSession().getLocale());
		
			// Unlinks the cart from its batch on the cart side; CLEANROOMBATCH.INTERNALCART_ID is
			// not changed here.
			String sqlStatement = "UPDATE CART C SET C.STATUS_ID = ?, C.CLEANROOMBATCH_ID = NULL , C.SYSTEMUSER_ID = ?, C.TIMESTAMP = ? \n" +
					"WHERE C.CART_ID = ? ";
				
			stmt = con.prepareStatement(sqlStatement);
		
			int index = 1;
			stmt.setLong(index++, statusAvailableCart);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			// The batch's internal cart must be set, because its ID selects the cart row.
			stmt.setLong(index++, cleanroomBatch.getInternalCart().getID());
			
			stmt.executeUpdate();	
		
		}catch (SQLException e) {	
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public boolean removeCartFromCleanroomBatch(long cleanRoomBatchID, long cartID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			// The extra INTERNALCART_ID = ? condition makes the update change nothing when the
			// batch holds a different cart or none.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ " SET CB.INTERNALCART_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID = ? "
					+ " and CB.INTERNALCART_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setNull(index++, java.sql.Types.NUMERIC);
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());

			stmt.setLong(index++, cleanRoomBatchID);
			stmt.setLong(index++, cartID);
			stmt.execute();

			// Returns true even when no row matched, because the update count is not read. It
			// returns false only after a handled SQLException.
			return true;

		} catch (SQLException e) {

			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updatePrintedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			// Records the batch card print time and employee, assigns the internal cart and stamps
			// the workstation and audit pair in one update. The batch must carry both the employee
			// and the cart.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.BATCHCARDPRINTEDDATE = ?, CB.BATCHCARDPRINTEDEMPLOYEE_ID = ?, CB.INTERNALCART_ID = ? , "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, cleanroomBatch.getBatchCardPrintedEmployee().getID());
			stmt.setLong(index++, cleanroomBatch.getInternalCart().getID());

			stmt.setLong(index++, getSession().getWorkstationID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());

			stmt.setLong(index++, cleanroomBatch.getID());

			stmt.execute();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public boolean validateMarketSegment(long customerID, long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Starts as valid. An unknown customer, a customer without a market segment, a segment
		// with the check off, or a handled error all return true.
		boolean valid = true;
		try {

			// Reads the market segment of the customer and whether that segment has BATCHCHECK set
			// to "Y".
			String sqlStatement = "select M.BATCHCHECK, M.MARKETSEGMENT_ID \n" + "  from CUSTOMER C, MARKETSEGMENT M\n"
					+ " where M.MARKETSEGMENT_ID = C.MARKETSEGMENT_ID\n" + "   and C.CUSTOMER_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				boolean batchCheck = "Y".equals(rs.getString(1));
				long marketSegmentID = rs.getLong(2);

				// With the check on, the batch is invalid when any other customer in it has the
				// same market segment. For example, customer 5 in segment 9 is rejected if the
				// batch already holds customer 6 of segment 9. It is accepted if the batch holds
				// only customer 5 or customers of other segments.
				if (batchCheck) {
					sqlStatement = "select C.MARKETSEGMENT_ID\n" +

							"  from CLEANROOMBATCHCUSTOMER CBC,\n" +
							"       DISTRIBUTIONPOINT      DP,\n" +
							"       DEPARTMENT             DEP,\n" +
							"       CUSTOMER               C\n" +
							" where CBC.CLEANROOMBATCH_ID = ?\n" +
							"   and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
							"   and DP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
							"   and DEP.CUSTOMER_ID = C.CUSTOMER_ID\n" +
							"   and C.CUSTOMER_ID <> ?\n" +
							"   and C.MARKETSEGMENT_ID = ? ";
					// Closes the first query's resources before the variables are reused for the
					// second.
					DbUtils.close(rs, stmt);
					stmt = con.prepareStatement(sqlStatement);
					stmt.setLong(1, cleanroomBatchID);
					stmt.setLong(2, customerID);
					stmt.setLong(3, marketSegmentID);
					rs = stmt.executeQuery();

					if (rs.next()) {
						valid = false;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public boolean validateOwnBatchCustomer(long customerID, long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Starts as valid, which is also the result for an unknown customer, a debtor whose flag
		// is not "Y", or a handled error.
		boolean valid = true;
		try {

			// Reads OWNBATCH from the customer's debtor, the CUSTOMER row that C.Debtor_Id points
			// to.
			String sqlStatement = "select D.OWNBATCH \n" + "  from CUSTOMER C, CUSTOMER D \n"
					+ "  where C.CUSTOMER_ID = ?\n" + "  and D.CUSTOMER_ID = C.Debtor_Id";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				boolean ownBatch = "Y".equals(rs.getString(1));

				// When the debtor's OWNBATCH is "Y", any customer in the batch with a different
				// debtor makes the batch invalid. As a result, such a batch holds only customers
				// of one debtor.
				if (ownBatch) {
					sqlStatement = "select 1\n" +

							"  from CLEANROOMBATCHCUSTOMER CBC,\n" +
							"       DISTRIBUTIONPOINT      DP,\n" +
							"       DEPARTMENT             DEP,\n" +
							"       CUSTOMER               C\n" +
							" where CBC.CLEANROOMBATCH_ID = ?\n" +
							"   and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
							"   and DP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
							"   and DEP.CUSTOMER_ID = C.CUSTOMER_ID\n" +
							"   and C.Debtor_Id <> (select c2.debtor_id from customer c2 where c2.customer_id = ?)";
					DbUtils.close(rs, stmt);
					stmt = con.prepareStatement(sqlStatement);
					stmt.setLong(1, cleanroomBatchID);
					stmt.setLong(2, customerID);
					rs = stmt.executeQuery();
					if (rs.next()) {
						valid = false;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public boolean validateNotOwnBatchCustomer(long customerID, long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		boolean valid = true;
		try {

			String sqlStatement = "select D.OWNBATCH \n" + "  from CUSTOMER C, CUSTOMER D \n"
					+ "  where C.CUSTOMER_ID = ?\n" + "  and D.CUSTOMER_ID = C.Debtor_Id";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				// The check runs only for an explicit "N"; NULL or any other value leaves the
				// result valid.
				boolean ownBatch = "N".equals(rs.getString(1));

				if (ownBatch) {
					// A customer of a debtor that is not own-batch may not join a batch holding a
					// customer with OWNBATCH "Y" from another debtor. The flag tested here is the
					// batch customer's own column, not its debtor's.
					sqlStatement = "select 1\n" +

							"  from CLEANROOMBATCHCUSTOMER CBC,\n" +
							"       DISTRIBUTIONPOINT      DP,\n" +
							"       DEPARTMENT             DEP,\n" +
							"       CUSTOMER               C\n" +
							" where CBC.CLEANROOMBATCH_ID = ?\n" +
							"   and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
							"   and DP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
							"   and DEP.CUSTOMER_ID = C.CUSTOMER_ID\n" +
							"   and C.OWNBATCH = 'Y'\n" +
							"   and C.Debtor_Id <> (select c2.debtor_id from customer c2 where c2.CUSTOMER_ID = ?)";
					DbUtils.close(rs, stmt);
					stmt = con.prepareStatement(sqlStatement);
					stmt.setLong(1, cleanroomBatchID);
					stmt.setLong(2, customerID);
					rs = stmt.executeQuery();

					if (rs.next()) {
						valid = false;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public boolean validateWashingProcess(String washingProcessCode, String cleanroomBatchWashingProcessCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		boolean valid = false;
		try {

			// Resolves the batch's process code to its ID; an unknown code leaves the result
			// false.
			String sqlStatement = "SELECT WP.WASHINGPROCESS_ID FROM WASHINGPROCESS WP WHERE WP.CODE = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, cleanroomBatchWashingProcessCode);
			rs = stmt.executeQuery();

			if (rs.next()) {
				long washProcessId = rs.getLong(1);

				// The process itself is not part of this list, so passing the batch's own code
				// returns false unless it is registered as its own alternative.
				sqlStatement = "SELECT WP.CODE\n" + "  FROM WASHINGPROCESSALTERNATIVE WPA\n"
						+ "  JOIN WASHINGPROCESS WP\n" + "    ON WPA.ALTERNATIVEWASHINGPROCESS_ID = WP.WASHINGPROCESS_ID\n"
						+ " WHERE WPA.WASHINGPROCESS_ID = ?\n ";

				DbUtils.close(rs, stmt);

				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, washProcessId);
				rs = stmt.executeQuery();

				// Valid if the requested code is one of the batch process's alternatives
				while (rs.next()) {
					String code = rs.getString(1);
					if (code.equals(washingProcessCode)) {
						valid = true;
						break;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public void updateCleanroomBatchStatusToWashed(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			// Placeholder list for the IN clause, built after the empty check so it is never built
			// from an empty list.
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.WASHEDDATE = ?, CB.BATCHSTATUS = ?, CB.WASHEDUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Binds the washed date, status 4, the washed user, the workstation, the current time
			// and the user, then the IDs, in the order described for setParametersForNextStatus.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 4);
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusToDried(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}

			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.DRIEDDATE = ?, CB.BATCHSTATUS = ?, CB.DRIEDUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Same pattern as the washed step, writing status 5 with the dried date and user.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 5);
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusToFolded(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.FOLDEDDATE = ?, CB.BATCHSTATUS = ?, CB.FOLDEDUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Same pattern, writing status 6 with the folded date and user.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 6);
			stmt.executeUpdate();

		} catch (Exception e) {
			// This transition catches every Exception, while the other transitions catch only
			// SQLException.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusToCompleted(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}

			// Binds its own parameters because COMPLETIONWORKSTATION_ID sits between the date and
			// the status, a layout that setParametersForNextStatus does not cover.
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "

					+ "  SET CB.COMPLETIONDATE = ?, CB.COMPLETIONWORKSTATION_ID = ?, CB.BATCHSTATUS = ?, CB.COMPLETIONUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			// The session workstation is bound twice: as the completion workstation here and as
			// LASTUPDATEDWORKSTATION_ID below.
			stmt.setLong(index++, getSession().getWorkstationID());
			// Status 2, the same value setCompletionDate writes for a single batch.
			stmt.setInt(index++, 2);

			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, getSession().getWorkstationID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());

			for (Long cleanroomBatchID : cleanroomBatchIDList) {
				stmt.setLong(index++, cleanroomBatchID);

			}
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	// Builds one "?" placeholder per batch ID for the IN clause
	private String argumentsListForStatusUpdate(List<Long> cleanroomBatchIDList) {

		StringBuilder batchIds = new StringBuilder();
		for (Long cleanroomBatchID : cleanroomBatchIDList) {
			batchIds.append(" ?, ");
		}
		// Drops the final ", " (two characters); for example, two IDs give " ?,  ?". With an empty
		// list the end index would be negative, which is why every caller returns early on null or
		// empty input.
		return batchIds.substring(0, batchIds.length() - 2);
	}

	@Override
	public void updateCleanroomBatchStatusToOutOfCleanroom(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.OUTOFCLEANROOMDATE = ?, CB.BATCHSTATUS = ?, CB.OUTOFCLEANROOMUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Same pattern as the other forward steps, writing status 7 with the out-of-cleanroom
			// date and user.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 7);
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Binder for the forward transitions. Six placeholders come first, in the order step date,
	 * status, step user, LASTUPDATEDWORKSTATION_ID, TIMESTAMP, SYSTEMUSER_ID, followed by the IN
	 * list from position 7. The step user and SYSTEMUSER_ID are both the session user.
	 */
	private void setParametersForNextStatus(List<Long> cleanroomBatchIDList, PreparedStatement stmt, int status) throws SQLException {
		int index = 1;
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setInt(index++, status);
		stmt.setLong(index++, getSession().getSysUserProfile().getID());

		stmt.setLong(index++, getSession().getWorkstationID());
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, getSession().getSysUserProfile().getID());

		for (Long cleanroomBatchID : cleanroomBatchIDList) {
			stmt.setLong(index++, cleanroomBatchID);
		}
	}

	@Override
	public void updateCleanroomBatchStatusBackToWashed(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			// Clears the dried date and user and sets status 4, the value the washed step writes,
			// together with the workstation and audit pair.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.DRIEDDATE = NULL, CB.BATCHSTATUS = ?, CB.DRIEDUSER_ID = NULL, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			setParametersforPreviousStatus(cleanroomBatchIDList, stmt, 4);
			stmt.execute();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusBackToDried(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			// Clears the folded date and user and sets status 5, the value the dried step writes.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.FOLDEDDATE = NULL, CB.BATCHSTATUS = ?, CB.FOLDEDUSER_ID = NULL, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			setParametersforPreviousStatus(cleanroomBatchIDList, stmt, 5);
			stmt.execute();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
    public String getCustomerContainerForOutscanFromContentFromOtherBatch(UniqueItemScanInfo uisi)throws ServerArchipelException {
      long customerNumber= uisi.getCustomerNumber();
      // Searches every batch in status 7 or 8 where the item was inscanned for this customer
      // number but has no outscan yet. The container of the row with the highest INSCANRECORD_ID
      // wins.
      String sqlStatement =  "select CRBC.CUSTOMERCONTAINER from CLEANROOMBATCHCONTENT CRBC \n" + 
          "join CLEANROOMBATCHCUSTOMER CRBCUST on CRBC.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID \n" + 
          " join DISTRIBUTIONPOINT_LINK DPL on DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID \n" + 
          " join DEPARTMENT_LINK DEPL on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID \n" + 
          " join CUSTOMER_LINK CUSTL on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID \n" + 
          " join CLEANROOMBATCH CRB ON CRB.CLEANROOMBATCH_ID  = CRBC.CLEANROOMBATCH_ID \n" +
          " where CUSTL.CUSTOMERNUMBER = ? and CRBC.UNIQUEITEM_ID = ? and CRB.BATCHSTATUS in (?,?) and CRBC.INSCANRECORD_ID is not null and CRBC.OUTSCANRECORD_ID is null"
          + " order by CRBC.INSCANRECORD_ID DESC";
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Connection con = Transaction.getConnection();
      try {
        stmt = con.prepareStatement( sqlStatement );
        stmt.setLong( 1, customerNumber );
        stmt.setLong( 2, uisi.getId() );
        stmt.setLong( 3, 7L );
        stmt.setLong( 4, 8L );
        rs = stmt.executeQuery();
        if ( ! rs.next() ) {
          return ""; // NO ENTRY
        }
        return rs.getString( 1 ) == null ? "" : rs.getString( 1 );
      }
      catch ( SQLException e ) {
        ExceptionHandlerServer.handle( e );
      }
      finally {
        DbUtils.close(rs,stmt);
      }
      // Reached only after a handled SQLException, so "" also covers failures.
      return "";
    }

  @Override 
  public String getOpenCRBforPN(  long pnID )throws ServerArchipelException{

    // Matches the packing note's distribution point, delivery date and processing business unit
    // against batch-customer rows. The matching non-repair batch numbers, excluding statuses 2, 3
    // and 10, are aggregated into one ";"-separated list sorted by number, for example
    // "1001;1004". Without DISTINCT, a batch with several matching customer rows is listed more
    // than once.
    String sqlStatement = "select LISTAGG(CB.CLEANROOMBATCHNUMBER, ';') WITHIN group(order by CB.CLEANROOMBATCHNUMBER) CBLIST "+
        " from CLEANROOMBATCHCUSTOMER CBC, CLEANROOMBATCH CB, PACKINGNOTE PN"+
        " where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID  "+
        " and CB.BATCHSTATUS not in (?, ?, ?)"+
        " and CB.REPAIRBATCH = ?  "+
        " and CBC.DISTRIBUTIONPOINT_LINK_ID = PN.DISTRIBUTIONPOINT_ID  "+
        " and CBC.DELIVERYDATE = PN.DELIVERYDATE"+
        " and CB.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID"+
        " and PN.PACKINGNOTE_ID = ?";


    PreparedStatement stmt = null;
    ResultSet rs = null;
    Connection con = Transaction.getConnection();
    try {
      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong(1,  2L );
      stmt.setLong(2,  3L );
      stmt.setLong(3,  10L );
      stmt.setString(4,  "N" );
      stmt.setLong( 5, pnID );
      rs = stmt.executeQuery();
      // LISTAGG without GROUP BY returns one row even when nothing matches. Its NULL value is
      // turned into "" by the check below.
      if ( ! rs.next() ) {
        return ""; // NO ENTRY
      }
      return rs.getString( 1 ) == null ? "" : rs.getString( 1 );
    }
    catch ( SQLException e ) {
      ExceptionHandlerServer.handle( e );
    }
    finally {
      DbUtils.close(rs,stmt);
    }
    return "";
  }
  
  @Override 
  public boolean validateScanInGarmentInCRBC( UniqueItemScanInfo uisi, long cleanroomBatchID, int ssUnexpAllowanceCRBOutScan  ) throws ServerArchipelException {

    // True when the batch has a customer row whose distribution point passes the allowance clause
    // chosen by ssUnexpAllowanceCRBOutScan.
    String sqlStatement = "select 1 " 
        + "  from CLEANROOMBATCHCUSTOMER CRBC  "	
        +"\twhere CRBC.CLEANROOMBATCH_ID = ?\t"
        +"		and CRBC.DISTRIBUTIONPOINT_LINK_ID "+getSQLAllowanceCRB(ssUnexpAllowanceCRBOutScan);

    PreparedStatement stmt = null;
    ResultSet rs = null;
    int index = 1;
    Connection con = Transaction.getConnection();
    try {
      stmt = con.prepareStatement( sqlStatement );
      index=1;
      stmt.setLong( index++, cleanroomBatchID );
      // The bindings must match getSQLAllowanceCRB. Mode 0 takes the customer, the related
      // customer and the customer again for the debtor lookup. Mode 1 takes the customer, mode 2
      // the department and mode 3 the item's distribution point.
      switch(ssUnexpAllowanceCRBOutScan){
        case 0:
          stmt.setLong( index++, uisi.getCustomerID() );
          stmt.setLong( index++, uisi.getRelatedCustomerID() );
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 1:
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 2:
          stmt.setLong( index++, uisi.getDepartmentID() );
          break;
        case 3:
          stmt.setLong( index++, uisi.getDistributionPointID() );
          break;
      }
      rs = stmt.executeQuery();
      if ( ! rs.next() ) {
        return false; // NO ENTRY
      }
      return true;
    }
    catch ( SQLException e ) {
      ExceptionHandler.handle( e );
      return false;
    }
    finally {
      DbUtils.close( rs, stmt );

    }
  }
  
  @Override 
  public boolean validateScanInGarmentInCRBCountContent( UniqueItemScanInfo uisi, long cleanroomBatchID, 
      long distributionPointID, int ssUnexpAllowanceCRBOutScan  ) throws ServerArchipelException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // First pass: counted content of the batch with the item's product, finishing method and size,
    // at a distribution point allowed by the mode.
    String sqlStatement = "select 1 " 			
        + "  from CLEANROOMBATCHCOUNTCONTENT CBCOUNT "
        +"\t\t\tjoin CLEANROOMBATCHCUSTOMER CRBC "
        +"				on CRBC.CLEANROOMBATCHCUSTOMER_ID = CBCOUNT.CLEANROOMBATCHCUSTOMER_ID  "
        +"	where CBCOUNT.PRODUCT_LINK_ID = ?    "
        +"	and CBCOUNT.FINISHINGMETHOD_ID = ?   "
        +"\t \tand CBCOUNT.SIZEDEFINITION_LINK_ID = ? "
        +"\t\t\tand CRBC.CLEANROOMBATCH_ID = ?"		
        +"\t\t\tand CRBC.DISTRIBUTIONPOINT_LINK_ID "+getSQLAllowanceCRB(ssUnexpAllowanceCRBOutScan);

    int index = 1;
    Connection con = Transaction.getConnection();
    try {
      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( index++, uisi.getProductID() );
      stmt.setLong( index++, uisi.getFinishingMethodID() );
      stmt.setLong( index++, uisi.getSizeID() );
      stmt.setLong( index++, cleanroomBatchID );
      switch(ssUnexpAllowanceCRBOutScan){
        case 0:
          stmt.setLong( index++, uisi.getCustomerID() );
          stmt.setLong( index++, uisi.getRelatedCustomerID() );
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 1:
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 2:
          stmt.setLong( index++, uisi.getDepartmentID() );
          break;
        case 3:
          // Mode 3 prefers the caller's distribution point and falls back to the item's own when
          // the argument is 0 or less.
          stmt.setLong( index++, distributionPointID>0?distributionPointID: uisi.getDistributionPointID() );
          break;
      }

      rs = stmt.executeQuery();
      // A counted-content match is enough, so the scanned-content query runs only when this finds
      // nothing.
      if ( rs.next() ) {
        return true; // One entry exist
      }
      DbUtils.close( rs, stmt );
      //Case 2 for cases when we could not find match in cleanroombatchcountcontent, check content
      sqlStatement = "select 1 " 					
          + "  from CLEANROOMBATCHCONTENT  CBC, "
          + "      CLEANROOMBATCHCUSTOMER CRBC1, "
          + "      UNIQUEITEM             UI"
          +" where CBC.CLEANROOMBATCHCUSTOMER_ID = CRBC1.CLEANROOMBATCHCUSTOMER_ID"
          +"   and CBC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
          +"   and UI.PRODUCT_ID = ?"
          +"   and UI.FINISHINGMETHOD_ID = ?"
          +"   and UI.SIZEDEFINITION_ID = ?"
          +"   and CRBC1.CLEANROOMBATCH_ID = ?"
          +"   and CRBC1.DISTRIBUTIONPOINT_LINK_ID "+getSQLAllowanceCRB(ssUnexpAllowanceCRBOutScan);
         
      // Second pass with the same mode bindings. It looks for scanned content whose unique items
      // share the scanned item's product, finishing method and size.
      index = 1;
      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( index++, uisi.getProductID() );
      stmt.setLong( index++, uisi.getFinishingMethodID() );
      stmt.setLong( index++, uisi.getSizeID() );
      stmt.setLong( index++, cleanroomBatchID );
      switch(ssUnexpAllowanceCRBOutScan){
        case 0:
          stmt.setLong( index++, uisi.getCustomerID() );
          stmt.setLong( index++, uisi.getRelatedCustomerID() );
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 1:
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 2:
          stmt.setLong( index++, uisi.getDepartmentID() );
          break;
        case 3:
          stmt.setLong( index++, distributionPointID>0?distributionPointID: uisi.getDistributionPointID() );
          break;
      }

      rs = stmt.executeQuery();
      if ( ! rs.next() ) {
        return false;
      }
      return true;
    }
    catch ( SQLException e ) {
      ExceptionHandler.handle( e );
      return false;
    }
    finally {
      DbUtils.close( rs, stmt );

    }
  }
  
  /**
   * Returns the tail of a DISTRIBUTIONPOINT_LINK_ID condition. The placeholder counts per mode (3,
   * 1, 1, 1) must match the switch in each caller. Mode 1 accepts any point of the customer's
   * departments, mode 2 any point of one department, and mode 3 exactly one point. Any other value
   * returns "".
   */
  private String getSQLAllowanceCRB(int ssUnexpAllowanceCRBOutScan){
    String sqlStatementClause = "" ; 
    switch(ssUnexpAllowanceCRBOutScan){
      case 0:
        //Matches the customer, the related customer or the customer's debtor
        sqlStatementClause = "	in (select DIP.DISTRIBUTIONPOINT_ID"
            +"	   from DEPARTMENT DEP, DISTRIBUTIONPOINT DIP"
            +"	  where DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID"
            +"	    and (DEP.CUSTOMER_ID = ? or DEP.CUSTOMER_ID = ? or DEP.CUSTOMER_ID = (select C.DEBTOR_ID from CUSTOMER C where C.CUSTOMER_ID = ?) ))";
    
        break; 
      case 1:
        sqlStatementClause = " in (select DIP.DISTRIBUTIONPOINT_ID"
            +"	   from DEPARTMENT DEP, DISTRIBUTIONPOINT DIP"
            +"	  where DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID"
            +"	    and DEP.CUSTOMER_ID = ? )";
        break; 
      case 2:
        sqlStatementClause = " in "
            +"	(select DIP.DISTRIBUTIONPOINT_ID"
            +"	   from DISTRIBUTIONPOINT DIP"
            +"	  where DIP.DEPARTMENT_ID = ? )";
        break; 
      case 3:
        sqlStatementClause = "	= ? ";
        break; 
  }	
    return sqlStatementClause;
  }
 
  @Override
  public CleanroomBatchContent getCleanroomBatchContentForUI( String primaryid ,long buID) throws ServerArchipelException {

    CleanroomBatchContent cleanroomBatchContent = null;
    Connection con = Transaction.getConnection();

    // Finds a batch in the business unit that holds the item with this PRIMARYID, limited to
    // statuses 4, 5, 6 and 1. When several match, the first row returned is used.
    String sqlStatement = "SELECT CB.CLEANROOMBATCH_ID, CB.CLEANROOMBATCHNUMBER, UI.UNIQUEITEM_ID "					 
        +"  FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI "
        +" WHERE CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID  " 
        +"  AND UI.UNIQUEITEM_ID = CBC.UNIQUEITEM_ID  " 
        +"  AND CB.BUSINESSUNIT_ID = ?  " 
        +"  AND CB.BATCHSTATUS in (?, ? ,?, ? )  "
        +"  AND UI.PRIMARYID = ?";

    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( 1, buID );
      stmt.setInt( 2, 4 );
      stmt.setInt( 3, 5 );
      stmt.setInt( 4, 6 );
      stmt.setInt( 5, 1 );
      stmt.setString( 6, primaryid );
      rs = stmt.executeQuery();
      int i = 1;
      if ( rs.next() ) {
        cleanroomBatchContent = new CleanroomBatchContent();
        CleanroomBatch cleanroomBatch = new CleanroomBatch( rs.getLong( i++ ) );
        cleanroomBatch.setCleanRoomBatchNumber( rs.getLong(  i++  ) );
        cleanroomBatchContent.setCleanroomBatch( cleanroomBatch );
        // i is 3 here after two post-increments, which is the UNIQUEITEM_ID column. The item is
        // built as a UniqueItemNonPool carrying only its ID.
        cleanroomBatchContent.setUniqueItem( new UniqueItemNonPool( rs.getLong(i) ) );
      }
    }
    catch ( SQLException e ) {
      ExceptionHandlerServer.handle( e );
    }
    finally {
      DbUtils.close( rs , stmt);
    }
    // null when no batch with an eligible status holds the item, or after a handled error.
    return cleanroomBatchContent;
  }
  
  @Override
  public CleanroomBatch getCleanroomBatchIDByNumber(  long cleanroomBatchNumber, long buID ) throws ServerArchipelException {
    Connection con = Transaction.getConnection();    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    CleanroomBatch cb = null;
    String sqlStatement = null;
    try {
      // Same status set as getCleanroomBatchContentForUI. Unlike
      // getCleanroomBatchIDAndStatusByNumber, it returns no status, only the ID and the number
      // that was passed in.
      sqlStatement ="	SELECT CB.CLEANROOMBATCH_ID "
          +"\tFROM CLEANROOMBATCH CB "
          +" WHERE CB.CLEANROOMBATCHNUMBER = ? and CB.BUSINESSUNIT_ID = ? "
          +" AND CB.BATCHSTATUS in (?, ? ,?, ? ) ";

      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( 1, cleanroomBatchNumber );
      stmt.setLong( 2, buID );
      stmt.setInt( 3, 4 );
      stmt.setInt( 4, 5 );
      stmt.setInt( 5, 6 );
      stmt.setInt( 6, 1 );
      rs = stmt.executeQuery();
      if ( rs.next() ) {
        cb = new CleanroomBatch( rs.getLong( 1 ));
        cb.setCleanRoomBatchNumber(cleanroomBatchNumber);
      }
    }
    catch ( SQLException e ) {
      ExceptionHandlerServer.handle( e );
    }
    finally {
      DbUtils.close( rs, stmt );
    }
    return cb;
  }
	private static String getSQLSelectAllForDTOCleanroomBatchEnhanced(boolean loadForMonitor){
		String sqlStatement = "";
		// For the monitor, a WITH clause defines v_sterilizationlot: one row per batch packing
		// note with its external sterilization lot number and consignment note number. Both are
		// outer-joined, so notes without a lot or consignment still appear.
		if (loadForMonitor){
			sqlStatement = sqlStatement + "with v_sterilizationlot as \r\n" + 
					"  (select ESL.LOTNUMBER, a.CLEANROOMBATCH_ID, CN.CONSIGNMENTNOTENUMBER from CLEANROOMBATCHPACKINGNOTE a\n" + 
					" \tleft outer join EXTERNALSTERILIZATIONLOT ESL \r\n" + 
					"\t  on a.EXTERNALSTERILIZATIONLOT_ID = ESL.EXTERNALSTERILIZATIONLOT_ID \n" + 
					"\tleft outer join PACKINGNOTE PN on a.PACKINGNOTE_ID = PN.PACKINGNOTE_ID \n left outer join CONSIGNMENTNOTE CN on CN.CONSIGNMENTNOTE_ID = PN.CONSIGNMENTNOTE_ID) \r\n";
		}
		// Yields one row per batch-customer pair: CLEANROOMBATCHCUSTOMER is tied to the batch by
		// the final where clause, so a batch with no customer row does not appear. In text order,
		// the placeholders are the plant ID in the step description subselect, then the language
		// ID in the reason description join.
		sqlStatement = sqlStatement +
				" select CB.CLEANROOMBATCH_ID, CB.CLEANROOMBATCHNUMBER, CB.CREATIONDATE, \n" + 
						" SUCREATIONUSER.USERNAME, \n" +
						" CB.BATCHSTATUS, SUCLOSINGUSER.USERNAME, \n" + 
						" CB.CLOSINGDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.WASHEDUSER_ID), \n" + 
						" CB.WASHEDDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.DRIEDUSER_ID), \n" + 
						" CB.DRIEDDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.FOLDEDUSER_ID), \n" + 
						" CB.FOLDEDDATE, " + 
						"\t(select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.PACKEDUSER_ID), \n" + 
						"  CB.PACKEDDATE,  SUCOMPLETIONUSER.USERNAME, \n" + 
						"  CB.COMPLETIONDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.CANCELLEDUSER_ID), \n" + 
						"  CB.CANCELLEDDATE,  CB.SYSTEMUSER_ID,  CB.TIMESTAMP, \n" + 
						" CBC.DELIVERYROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION, CBC.DELIVERYDATE, DISTRIBUTIONPOINT_LINK_ID, \n" + 
						"  CBC.CUSTOMER_LINK_ID, C.CUSTOMERNUMBER, C.NAME, \n" + 
						"  case when exists (select 1 from CLEANROOMBATCHPACKINGNOTE CBPN where CBPN.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID)  \n" + 
						"\t\t\tthen 'Y' else 'N' end HASPN, \n" + 
						" CBC.CREATIONREASONCODE_ID,  REASONDESC.DESCRIPTION, \n" + 
						" (select CBS.DESCRIPTION from CLEANROOMBATCHSTEP CBS where CBS.PLANT_ID = ? AND CBS.STEP = CB.BATCHSTATUS and rownum = 1), \n" + 
						"  case when exists (select 1 from CLEANROOMBATCHWASHING CRBW where CRBW.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID)  \n" + 
						"\t then 'Y' else 'N' end  HASWASHINGMACHINES, \r\n" + 
						" NA.CODE, NA.NAME, \r\n" +
						" CCT.CODE, CCT.DESCRIPTION, CEI.STERILIZATIONEXPIRATIONPERIOD, \r\n" +
						((loadForMonitor)?" decode( (select count(distinct v_sterilizationlot.LOTNUMBER) from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and v_sterilizationlot.LOTNUMBER is not null), " +
								" \t\t\t0, null, \r\n" + 
								"  \t\t\t1, (select v_sterilizationlot.LOTNUMBER from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and v_sterilizationlot.LOTNUMBER is not null and rownum = 1), \n" + 
								"\t\t\t  '<multiple>'), \r\n" + 
								"  decode( (select count(distinct v_sterilizationlot.CONSIGNMENTNOTENUMBER) from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and v_sterilizationlot.CONSIGNMENTNOTENUMBER is not null), " +
								" \t\t\t0, null, \r\n" + 
								"  \t\t\t1, (select v_sterilizationlot.CONSIGNMENTNOTENUMBER from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and rownum = 1),\n" + 
								"\t\t\t  '<multiple>' || '_' || (select v_sterilizationlot.CONSIGNMENTNOTENUMBER from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and rownum = 1)) "
								: "null, null ") +
								" from CLEANROOMBATCH CB " +
								" left outer join SYSTEMUSER SUCREATIONUSER on SUCREATIONUSER.SYSTEMUSER_ID = CB.CREATIONUSER_ID \n" + 
								" left outer join SYSTEMUSER SUCLOSINGUSER on SUCLOSINGUSER.SYSTEMUSER_ID = CB.CLOSINGUSER_ID \n" + 
								" left outer join SYSTEMUSER SUCOMPLETIONUSER on SUCOMPLETIONUSER.SYSTEMUSER_ID = CB.COMPLETIONUSER_ID , \n" + 
								" (CLEANROOMBATCHCUSTOMER CBC" +
								" left outer join REASONCODE_DESC REASONDESC ON REASONDESC.REASONCODE_ID = CBC.CREATIONREASONCODE_ID and REASONDESC.LANGUAGE_ID = ? \r\n" + 
								" left outer join CUSTOMER C on C.CUSTOMER_ID = CBC.CUSTOMER_LINK_ID " +
								" left outer join NATIONALACCOUNT NA on C.NATIONALACCOUNT_ID = NA.NATIONALACCOUNT_ID " +
								" left outer join CUSTOMEREXTRAINFO CEI on C.CUSTOMER_ID = CEI.CUSTOMER_ID \r\n" +
								" left outer join CLEANROOMCUSTOMERTYPE CCT on CEI.CLEANROOMCUSTOMERTYPE_ID = CCT.CLEANROOMCUSTOMERTYPE_ID) \n" + 
						"  left outer join ROUTE R on R.ROUTE_ID = CBC.DELIVERYROUTE_ID \n" + 
						" where CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID ";
	
		// In the monitor variant, the last two columns show NULL when there is no value, the value
		// itself when there is exactly one distinct value, and "<multiple>" when there are several
		// (for consignments, "<multiple>_" followed by one of the numbers). The other variant
		// selects two NULL literals, so readFromRs sees the same column count either way.
		return sqlStatement;
	}


	/**
	 * Builds the OR-joined status filter. getOneWhereClause is given the list size, and
	 * getEnhancedCleanrooms binds one Integer per list element, then the single value. Each
	 * further option adds a literal condition without a placeholder.
	 */
	private String buildFilterByStatusesCleanroomBatchEnhanced(ArrayList statusList, String statusFilterOneValue, boolean statusWashing, boolean statusOpen, boolean statusPacking, boolean statusFolded){
		String sqlStatementStatuses = "";
		if(statusList != null && !statusList.isEmpty()){
			sqlStatementStatuses = sqlStatementStatuses.concat(persistenceDelegateHelper.getOneWhereClause("", "CB.BATCHSTATUS", 17, "?", false, statusList.size()));
		}
		if (statusFilterOneValue != null){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			// the value itself is bound after the status list parameters
			sqlStatementStatuses = sqlStatementStatuses.concat("CB.BATCHSTATUS = ?");						
		}
		if (statusWashing){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			// Status 0 is split by whether CLEANROOMBATCHWASHING rows exist, and status 6 by
			// whether packing notes exist. The same two tests drive the relabelling in readFromRs.
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 0 and exists (select 1 from CLEANROOMBATCHWASHING CRBW where CRBW.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");						
		}
		if (statusOpen){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 0 and not exists (select 1 from CLEANROOMBATCHWASHING CRBW where CRBW.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");						
		}
		if (statusPacking){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 6 and exists (select 1 from CLEANROOMBATCHPACKINGNOTE CBPN where CBPN.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");					
		}
		if (statusFolded){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 6 and not exists (select 1 from CLEANROOMBATCHPACKINGNOTE CBPN where CBPN.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");						
		}
		// Empty when no option is chosen; the caller then adds no status filter at all.
		return sqlStatementStatuses;
	}

	/**
	 * Presence-only flag: it returns true and removes the condition when it exists, whatever its
	 * value. A null sc gives false.
	 */
	private boolean determineConditionForFieldBoolean(SelectionCriteria sc, String conditionStr){
		if (sc == null){
			return false;
		}
		SelectionCriteria.ConditionObject co = sc.getConditionForField(conditionStr);
		if (co != null){
			sc.removeCondition(co);
			return true;						
		}
		return false;
	}

	/**
	 * Returns the value's text and removes the condition. It returns null for a missing condition,
	 * a null value or a null sc.
	 */
	private String determineConditionForFieldString(SelectionCriteria sc, String conditionStr){
		if (sc == null){
			return null;
		}
		SelectionCriteria.ConditionObject co = sc.getConditionForField(conditionStr);
		if (co != null){
			sc.removeCondition(co);
			return ((co.value != null) ? co.value.toString() : null);						
		}
		return null;
	}



	@Override
	public List<DTOEnhancedCleanroomBatch> getEnhancedCleanrooms(SelectionCriteria sc) throws ServerArchipelException
	{
		// Localized labels for the two derived states. They are read once per call and passed to
		// readFromRs for every row.
		ABSResourceBundle res = ABSResourceBundle.getBundle("CleanRoomBatchProcessing_Res");
		String statusDescrFoldedWithPN = res.getString("batchStatusPackingInProgress");
		String statusDescrWashedWithWM = res.getString("batchStatusWashedWithMachines");
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTOEnhancedCleanroomBatch> al = null;
		String batchNumber = null, sqlWhere = null;
		Long customerId = null;
		boolean loadForMonitor = false, filterByStatuses = false, statusWashing = false, statusPacking = false, statusOpen = false, statusFolded = false;
		ArrayList statusList = null;
		String statusFilterOneValue = null;			
		try 
		{
			SelectionCriteria.ConditionObject co = null;
			// The control flags are removed from sc before anything else, so getSQLWhere never
			// receives them.
			loadForMonitor = determineConditionForFieldBoolean(sc, "loadForMonitor");
			filterByStatuses = determineConditionForFieldBoolean(sc, "filterByStatuses");
			statusFilterOneValue = determineConditionForFieldString(sc, "statusFilterOneValue");
			statusWashing = determineConditionForFieldBoolean(sc, "statusWashing");
			statusPacking = determineConditionForFieldBoolean(sc, "statusPacking");
			statusOpen = determineConditionForFieldBoolean(sc, "statusOpen");
			statusFolded = determineConditionForFieldBoolean(sc, "statusFolded");
			// statusList must be an ArrayList of Integer values, because each element is later
			// bound with setInt after a cast.
			co = sc.getConditionForField("statusList");
			if (co != null){
				statusList = (ArrayList) co.value;
				sc.removeCondition(co);					
			}
			String sqlStatement = getSQLSelectAllForDTOCleanroomBatchEnhanced(loadForMonitor);
			// The batch number stays a string and is bound with setString.
			batchNumber = determineConditionForFieldString(sc, "cleanroombatchnumber");									
			co = sc.getConditionForField("CUSTOMER");
			if (co != null)
			{
				// The customer value is converted through its text, so both Long and numeric
				// string values work.
				customerId = Long.valueOf(co.value.toString());
				sc.removeCondition(co);
			}
			if (batchNumber != null)
			{
				sqlStatement = sqlStatement + " and CB.CLEANROOMBATCHNUMBER = ? \n";
			}
			if (customerId != null)
			{
				sqlStatement = sqlStatement + " and CBC.CUSTOMER_LINK_ID = ? \n";
			}
			co = sc.getConditionForField("enhfilterAllActive");
			if (co != null)
			{
				// enhfilterAllActive excludes statuses 2 and 10 with literal values, so nothing is
				// bound for it.
				sqlStatement = sqlStatement + " and CB.BATCHSTATUS != 2 and CB.BATCHSTATUS != 10 \n";					
				sc.removeCondition(co);
			}
			String minSterilizationLot = determineConditionForFieldString(sc, "enhSterilizationLotFrom");
			String maxSterilizationLot = determineConditionForFieldString(sc, "enhSterilizationLotTo");
			// The lot range filter binds two strings in the order from, to, whichever of them was
			// given.
			if (minSterilizationLot != null || maxSterilizationLot != null)
			{
				sqlStatement = sqlStatement.concat(
						"and exists (select v_sterilizationlot.LOTNUMBER \n" +
								"from v_sterilizationlot \n" +
								"where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID \n" +
								"and v_sterilizationlot.LOTNUMBER BETWEEN ? AND ?) ");
			}
			// The status options take effect only with filterByStatuses, but they were removed
			// from sc above even when it is off.
			if (filterByStatuses)
			{
				String sqlStatementStatuses = buildFilterByStatusesCleanroomBatchEnhanced(statusList, statusFilterOneValue, statusWashing, statusOpen, statusPacking, statusFolded);
				if (!sqlStatementStatuses.isEmpty())
				{
					sqlStatement = sqlStatement.concat("and (").concat(sqlStatementStatuses).concat(") ");
				}
			}															
			sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
			{
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);	
			}
			stmt = con.prepareStatement(sqlStatement);
			// Binding order: plant, language, batch number, customer, lot bounds, status list,
			// single status, then generic conditions. This is the same order in which the
			// fragments were appended.
			int index = 1;
			stmt.setLong(index++, getSession().getCurrentPlantID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			if (batchNumber != null)
			{
				stmt.setString(index++, batchNumber);
			}
			if (customerId != null)
			{
				stmt.setLong(index++, customerId);						
			}
			if (minSterilizationLot != null || maxSterilizationLot != null){
				stmt.setString(index++, minSterilizationLot);
				stmt.setString(index++, maxSterilizationLot);					
			}
			if (filterByStatuses && (statusList != null && !statusList.isEmpty())){
				for (int j = 0; j < statusList.size(); j++){
					stmt.setInt(index++, (Integer)statusList.get(j));
				}					
			}
			if (filterByStatuses && statusFilterOneValue != null){
				stmt.setString(index++, statusFilterOneValue);
			}
			if (sqlWhere != null) {
				doBindVariables(index, stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList<DTOEnhancedCleanroomBatch>(rs.getFetchSize());
			while (rs.next()) {
				// Each row is mapped by readFromRs. Because rows are per batch-customer pair, the
				// list can hold the same batch several times.
				al.add(readFromRs(rs, statusDescrFoldedWithPN, statusDescrWashedWithWM));
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}							
		}
		return al;
	}

	private DTOEnhancedCleanroomBatch readFromRs(ResultSet rs, String statusDescrFoldedWithPN, String statusDescrWashedWithWM) throws SQLException
	{
		// Reads by position in the order of getSQLSelectAllForDTOCleanroomBatchEnhanced. The two
		// monitor columns exist in both variants, so the count is fixed.
		int index = 1;
		DTOEnhancedCleanroomBatch cleanroomBatchDTO = new DTOEnhancedCleanroomBatch(rs.getLong(index++));
		cleanroomBatchDTO.setBatchNumber(rs.getLong(index++));
		cleanroomBatchDTO.setCreationDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setCreationUserName(rs.getString(index++));
		cleanroomBatchDTO.setBatchStatus(rs.getInt(index++));
		cleanroomBatchDTO.setClosedUser(rs.getString(index++));
		cleanroomBatchDTO.setClosedDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setWashingUser(rs.getString(index++));
		cleanroomBatchDTO.setWashingDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setDryingUser(rs.getString(index++));
		cleanroomBatchDTO.setDryingDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setFoldingUser(rs.getString(index++));
		cleanroomBatchDTO.setFoldingDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setPackedUser(rs.getString(index++));
		cleanroomBatchDTO.setPackedDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setCompletionUser(rs.getString(index++));
		cleanroomBatchDTO.setCompletionDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setCancelledUser(rs.getString(index++));
		cleanroomBatchDTO.setCancelledDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setSystemUserID(rs.getLong(index++));
		cleanroomBatchDTO.setTimestamp(rs.getTimestamp(index++));			
		// DELIVERYROUTE_ID decides whether the next two columns are read. The route is
		// outer-joined, so those columns are NULL when the ID is.
		long tmpID = rs.getLong(index++);
		if(rs.wasNull())
		{
			// no route: skip the route number and description columns
			cleanroomBatchDTO.setDeliveryRoute(null);							
			index++;
			index++;
		}
		else
		{
			cleanroomBatchDTO.setDeliveryRoute(new Route(tmpID));
			cleanroomBatchDTO.getDeliveryRoute().setRouteNumber(rs.getInt(index++));
			cleanroomBatchDTO.getDeliveryRoute().setDescription(rs.getString(index++));								
		}
		cleanroomBatchDTO.setDeliveryDate(rs.getDate(index++));
		// A NULL distribution point reads as 0.
		cleanroomBatchDTO.setDistributionPointID(rs.getLong(index++));
		// The customer columns follow the same pattern; a missing customer gets -1 for both ID and
		// number, and its two columns are skipped.
		tmpID = rs.getLong(index++);
		if(rs.wasNull())
		{
			cleanroomBatchDTO.setCustomerID(-1L);
			cleanroomBatchDTO.setCustomerNumber(-1L);
			cleanroomBatchDTO.setCustomerName(null);
			index++;
			index++;
		}
		else
		{
			cleanroomBatchDTO.setCustomerID(tmpID);
			cleanroomBatchDTO.setCustomerNumber(rs.getLong(index++));
			cleanroomBatchDTO.setCustomerName(rs.getString(index++));
		}
		cleanroomBatchDTO.setHasPackingNotes("Y".equals(rs.getString(index++)));
		// The reason ID is stored even when NULL, as 0. The description is read only when the ID
		// is not NULL; otherwise its column is skipped.
		tmpID = rs.getLong(index++);
		cleanroomBatchDTO.setReasonCodeID(tmpID);	
		if (rs.wasNull()){
			cleanroomBatchDTO.setReasonCodeDescription(null);								
			index++;
		} else {
			cleanroomBatchDTO.setReasonCodeDescription(rs.getString(index++));
		}
		cleanroomBatchDTO.setBatchStatusDescription(rs.getString(index++));
		cleanroomBatchDTO.setExistWashingMachines("Y".equals(rs.getString(index++)));		
		cleanroomBatchDTO.setNationalAccCode(rs.getString(index++));
		cleanroomBatchDTO.setNationalAccName(rs.getString(index++));
		cleanroomBatchDTO.setCleanroomCustTypeCode(rs.getString(index++));
		cleanroomBatchDTO.setCleanroomCustTypeDescription(rs.getString(index++));
		// A NULL expiration period reads as 0.
		cleanroomBatchDTO.setSterilizationExpirationPeriod(rs.getInt(index++));
		cleanroomBatchDTO.setExternalSterilizationLotNumber(rs.getString(index++));
		// The last column is read without incrementing index, because nothing follows it.
		cleanroomBatchDTO.setConsignmentNoteNumber(rs.getString(index));
		// status 6 with packing notes and status 0 with washing machines get their own descriptions
		if (cleanroomBatchDTO.isHasPackingNotes() && cleanroomBatchDTO.getBatchStatus() == 6) {
			cleanroomBatchDTO.setBatchStatusDescription(statusDescrFoldedWithPN);
		}
		// Checked after the packing-note rule, but the two rules never both apply because they
		// need different statuses (6 and 0).
		if (cleanroomBatchDTO.isExistWashingMachines() && cleanroomBatchDTO.getBatchStatus() == 0) {
			cleanroomBatchDTO.setBatchStatusDescription(statusDescrWashedWithWM);
		}
		return cleanroomBatchDTO;
	}
}
