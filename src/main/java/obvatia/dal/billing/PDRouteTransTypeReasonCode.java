/*
 * Reads and writes rows of ROUTETRANSTYPEREASONCODE. Each row links a route transaction type to a
 * reason code and carries a sequence number, the acting user ID and a timestamp. The constructor
 * passes the insert, update and delete SQL to the PDPOChild constructor. create, store and remove
 * bind parameters in the order those strings declare, and actionsBeforeRemove moves later sequence
 * numbers down before a removal. The query methods use the connection from Transaction and build
 * RouteTransTypeReasonCode or ReasonCode objects, each with one description in the session's
 * current language. Every failure is passed to ExceptionHandlerServer.
 */
package obvatia.dal.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.ra.TransactionTypeReasonDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Rows are keyed by the pair of route transaction type ID and reason code ID, as the WHERE clauses
 * of the update and delete strings show.
 */
@Repository
public final class PDRouteTransTypeReasonCode extends PDPOChild<RouteTransTypeReasonCode> 
							   implements IPDRouteTransTypeReasonCode { 
    /**
     * Built once when the class loads, and reused by load. It takes a single parameter, matched
     * against ROUTETRANSACTIONTYPE_ID.
     */
    private static final String
        LOAD = getSQLSelectOneRecord();
    /**
     * Must equal the number of columns listed in getSQLInsert and the five parameters bound by the
     * create branch of createOrStore.
     */
    private static final int
        NO_OF_COLUMNS = 5;

    /**
     * Order matters: the base class receives the insert SQL first, then update, then delete.
     */
    public PDRouteTransTypeReasonCode() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    }

    /**
     * Returns every reason code linked to parentID, sorted by sequence number, joined to
     * REASONCODE for the code and a description in the session language. If
     * ExceptionHandlerServer.handle returns instead of throwing, the caller may receive null or a
     * partly filled list.
     */
    @Override
    public ArrayList loadAll(long parentID) throws ServerArchipelException {
        Connection	con; 
        PreparedStatement 
            stmtLoadAll = null;
        ResultSet	rs = null;
        ArrayList	al = null;
        String sqlStmt = null;
        int i, index;
        RouteTransTypeReasonCode po;
        // The connection belongs to Transaction and is not closed here; only the result set and
        // statement are released in finally.
        con = Transaction.getConnection(); 
        try {
            // The description sub-select is the seventh selected column. It gets the current
            // language ID as a string.
            sqlStmt = " select RTTRC.ROUTETRANSACTIONTYPE_ID,\n" +
                      "       RTTRC.REASONCODE_ID,\n" +
                      "       RTTRC.SEQUENCENUMBER,\n" +
                      "       RTTRC.SYSTEMUSER_ID,\n" +
                      "       RTTRC.TIMESTAMP,\n" +
                      "       RC.CODE, \n" +
                      getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(this.getSession().getCurrentLanguage().getID())) +
                      "  from ROUTETRANSTYPEREASONCODE RTTRC, REASONCODE rc\n" +
                      " where RTTRC.ROUTETRANSACTIONTYPE_ID = ?\n" +
                      "   and RTTRC.REASONCODE_ID = RC.REASONCODE_ID\n" +
                      "  order by RTTRC.SEQUENCENUMBER\n";
            stmtLoadAll = con.prepareStatement(sqlStmt);
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            al = new ArrayList();
            while (rs.next()) {
                i = 1;
                // Column 1 is ROUTETRANSACTIONTYPE_ID, so every object in the list gets the
                // parent's ID as its own ID.
                long id = rs.getLong(i++);
                po = new RouteTransTypeReasonCode(id);
                // Reading resumes at column 2 in select order: reason code ID (2), sequence (3),
                // user (4), timestamp (5), code (6) and description (7).
                index = 2;
                po.setReasonCode(new ReasonCode(rs.getLong(index++)));
                po.setSequenceNumber(rs.getShort(index++));
                po.setSystemUserID(rs.getLong(index++));		
                po.setTimestamp(rs.getTimestamp(index++));
                po.getReasonCode().setCode(rs.getString(index++));
                // The fresh ReasonCode gets a list with a single 'X' description for the current
                // language.
                ArrayList<DescriptionObject> allDescriptions = new ArrayList<>();
                allDescriptions.add(new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
                po.getReasonCode().setAllDescriptions(allDescriptions);
                al.add(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Close failures are also sent to the handler, so a failed close does not hide the
            // list built above.
            try {
                DbUtils.close(rs);
                if (stmtLoadAll != null) {
                    stmtLoadAll.close();
                }
            } catch (Exception e1) {
                ExceptionHandlerServer.handle(e1);
            }
        }
        return al;
    }

    /**
     * Fills the given object in place. The object's own ID is matched against
     * ROUTETRANSACTIONTYPE_ID and only the first matching row is read.
     */
    @Override
    public void load(RouteTransTypeReasonCode po) throws ServerArchipelException {
        int 
            index = 1;
        RouteTransTypeReasonCode 
            pdRouteTransTypeReasonCode = po;
        Connection 
            con = Transaction.getConnection();
        PreparedStatement 
            stmt = null;
        ResultSet 
            rs = null;
    
        try {
            stmt = con.prepareStatement(LOAD);
            stmt.setLong(1, pdRouteTransTypeReasonCode.getID());
            index++;
            rs = stmt.executeQuery();
            if (rs.next()) {
                // Column 1 is the key just bound, so reading starts at column 2 in the order of
                // getSQLSelectOneRecord.
                index = 2;
                pdRouteTransTypeReasonCode.setReasonCode(new ReasonCode(rs.getLong(index++)));
                pdRouteTransTypeReasonCode.setSequenceNumber(rs.getShort(index++));
                pdRouteTransTypeReasonCode.setSystemUserID(rs.getLong(index++));
                pdRouteTransTypeReasonCode.setTimestamp(rs.getTimestamp(index++));
            } else {
                // Uses the reason, SQLState and vendorCode constructor to carry the NO_DATA_FOUND
                // code. The catch below passes it to the handler like any other failure.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e1) {
                ExceptionHandlerServer.handle(e1);
            }
        }
    }
 
    /**
     * Binds the parameters for the insert or update prepared by the base class and runs it. id is
     * never assigned, so both paths return 0. Only the update path treats zero affected rows as an
     * error.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, 
                              long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int index;
    
        RouteTransTypeReasonCode pdRouteTransTypeReasonCode = (RouteTransTypeReasonCode) po;
        index = 1;
        // Create order follows getSQLInsert: parent ID, reason code ID, sequence, user, then the
        // current time.
        if (createOperation) {
            stmt.setLong(index++, parentID);
            stmt.setLong(index++, pdRouteTransTypeReasonCode.getReasonCode().getID());
            stmt.setShort(index++, pdRouteTransTypeReasonCode.getSequenceNumber());
            stmt.setLong(index++, sysUserID);
            // The audit timestamp comes from the server clock at bind time, not from the object.
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        } else {
            //update
            stmt.setLong(index++, sysUserID);
            // Continues the getSQLUpdate order: timestamp, then sequence number, then the key pair
            // of parentID and reason code ID for the WHERE clause.
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setShort(index++, pdRouteTransTypeReasonCode.getSequenceNumber());
            stmt.setLong(index++, parentID);
            stmt.setLong(index++, pdRouteTransTypeReasonCode.getReasonCode().getID());
        }
        int rows = stmt.executeUpdate();
        // An update that matches no row raises NO_DATA_FOUND. For example, it happens when the
        // pair was deleted elsewhere.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    /**
     * The create path of createOrStore; the returned value is 0.
     */
    @Override
    public long create(PreparedStatement stmt, long parentID, RouteTransTypeReasonCode po, long sysUserID) throws SQLException {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }
 
    /**
     * The update path; it throws SQLException when no row matches the key.
     */
    @Override
    public void store(PreparedStatement stmt, long parentID, RouteTransTypeReasonCode po, long sysUserID) throws SQLException {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    /**
     * Closes the gap in the sequence before the row itself is deleted, so the remaining numbers
     * stay consecutive.
     */
    @Override
    protected void actionsBeforeRemove(long parentID, RouteTransTypeReasonCode po) throws ServerArchipelException {
        updateReasonCodeSequenceBeforeRemove(parentID, po.getSequenceNumber());
    }
 
    /**
     * Returns -1 for every object.
     */
    @Override
    public long getParentID(PersistentObject po) {
        RouteTransTypeReasonCode route = (RouteTransTypeReasonCode)po;
    
        return -1;
    }
 
    /**
     * The message text is the object's toString.
     */
    @Override
    public String getErrorMessage(PersistentObject po) {
        RouteTransTypeReasonCode route = (RouteTransTypeReasonCode)po;
    
        return route.toString();
    }
 
    /**
     * Binds the delete key in the order of getSQLDelete. If no row is deleted, it reports
     * NO_DATA_FOUND.
     */
    @Override
    protected void remove(PreparedStatement stmt, long parentID, RouteTransTypeReasonCode po) throws SQLException {
        RouteTransTypeReasonCode pdRouteTransTypeReasonCode = po;
        stmt.setLong(1, parentID);
        stmt.setLong(2, pdRouteTransTypeReasonCode.getReasonCode().getID());
        int result = stmt.executeUpdate();
        
        if (result < 1){
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }
 
    private static String getSQLSelectAll() {
        return " select RTTRC.ROUTETRANSACTIONTYPE_ID,\n" +
               "       RTTRC.REASONCODE_ID,\n" +
               "       RTTRC.SEQUENCENUMBER,\n" +
               "       RTTRC.SYSTEMUSER_ID,\n" +
               "       RTTRC.TIMESTAMP,\n" +
               "       RC.CODE\n" +
               "  from ROUTETRANSTYPEREASONCODE RTTRC, REASONCODE RC\n" +
               " where RTTRC.ROUTETRANSACTIONTYPE_ID = ?\n" +
               "   and RTTRC.REASONCODE_ID = RC.REASONCODE_ID\n" +
               "  order by RTTRC.SEQUENCENUMBER\n";
    }
 
    /**
     * Column order here fixes the indexes read in load: key, reason code, sequence, user,
     * timestamp.
     */
    private static String getSQLSelectOneRecord() {
        return " select ROUTETRANSACTIONTYPE_ID,"
            + " REASONCODE_ID,"
            + " SEQUENCENUMBER,"
            + " SYSTEMUSER_ID,"
            + " TIMESTAMP "
            + " from ROUTETRANSTYPEREASONCODE "
            + " where ROUTETRANSACTIONTYPE_ID = ? ";
    }
      
    /**
     * getParams receives NO_OF_COLUMNS so the values list lines up with the five named columns.
     */
    private static String getSQLInsert() {
        return " insert into ROUTETRANSTYPEREASONCODE "
            + " (ROUTETRANSACTIONTYPE_ID,"
            + " REASONCODE_ID,"
            + " SEQUENCENUMBER,"
            + " SYSTEMUSER_ID,"
            + " TIMESTAMP) "
            + " values ( " + getParams(NO_OF_COLUMNS) + " )";
    }
    
    /**
     * SET columns come first and key columns last, matching the update branch of createOrStore.
     */
    private static String getSQLUpdate() {
        return " update ROUTETRANSTYPEREASONCODE "
            + " set "
            + " SYSTEMUSER_ID = ?,"
            + " TIMESTAMP = ?,"
            + " SEQUENCENUMBER = ? "
            + " where ROUTETRANSACTIONTYPE_ID = ? and REASONCODE_ID = ?";
    }

    /**
     * Deletes a single link identified by type ID and reason code ID, bound by remove in that
     * order.
     */
    private static String getSQLDelete() {
        return " delete from ROUTETRANSTYPEREASONCODE where Routetransactiontype_Id = ? and Reasoncode_Id = ? ";
    }
    
    private static String getLockAndGetUpdateInfo() {
        return " select SYSTEMUSER_ID, TIMESTAMP from ROUTETRANSTYPEREASONCODE where null for update ";
    }

    /**
     * Chooses a REASONCODE filter from ranges of the type ID, then adds the handheld export flag.
     * For example, type 305 falls in 300 to 307 and gives garmentreason = 'Y' and exporttohandheld
     * = 'Y'. Type 806 gives inventorytrigger = 6.
     */
    @Override
    public List<ReasonCode> getAvailableReasonCodesForRouteTrans(long routeTransactionTypeID) throws ServerArchipelException {
        Connection con = Transaction.getConnection(); 
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<ReasonCode> al = null;
        String sqlStmt = null;
        String sqlWhere = null;
        int index;
    
        try {
            sqlStmt = " select rc.REASONCODE_ID, \n" +
                      "       rc.code, \n" +
                      getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(this.getSession().getCurrentLanguage().getID())) +
                      "  from REASONCODE rc\n";
            // Ranges are inclusive and tested in order, so the first branch that matches decides
            // the filter.
            if (routeTransactionTypeID >= 701 && routeTransactionTypeID <= 702) {
                sqlWhere = " where  rc.invoiceadjustment = 2 and rc.affectscurrentinvoice = 'Y' ";
            } else if (routeTransactionTypeID >= 300 && routeTransactionTypeID <= 307) {
                sqlWhere = "  where ( rc.garmentreason = 'Y' )\n";
            } else if (routeTransactionTypeID >= 308 && routeTransactionTypeID <= 309) {
                sqlWhere = " where rc.inventorytrigger in (1, 2, 3, 5) ";
            } else if (routeTransactionTypeID == 310) {
                sqlWhere = " where rc.inventorytrigger = 10";
            } else if (isRouteTransactionTypeScanGarment(routeTransactionTypeID)) {
                sqlWhere = " where rc.inventorytrigger = 6";
            } else if (routeTransactionTypeID == 312) {
                 sqlWhere = " where RC.INVENTORYTRIGGER = 6 and RC.GARMENTREASON = 'Y'  and RC.INVOICEADJUSTMENT = 0";
            }else if (routeTransactionTypeID == 313) {
                sqlWhere = " where RC.INVENTORYTRIGGER = 6 and RC.GARMENTREASON = 'Y' and RC.INVOICEADJUSTMENT = 2";
            } else if (routeTransactionTypeID == 429 || routeTransactionTypeID == 400 || routeTransactionTypeID == 401 || routeTransactionTypeID == 422) {
                sqlWhere = " where RC.LINENREASON = 'Y' ";
            }
            // Appended to whichever WHERE clause a branch chose; it starts with "and" for that
            // reason.
            sqlWhere += " and rc.exporttohandheld = 'Y' ";
            sqlStmt = sqlStmt + sqlWhere;
            stmt = con.prepareStatement(sqlStmt);
            rs = stmt.executeQuery();
            al = new ArrayList();
            // The query has no parameters. Each row yields ID, code and description in that order.
            while (rs.next()) {
                index = 1;
                ReasonCode po = new ReasonCode(rs.getLong(index++));
                po.setCode(rs.getString(index++));
                ArrayList<DescriptionObject> allDescriptions = new ArrayList<>();
                allDescriptions.add(new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
                po.setAllDescriptions(allDescriptions);
                al.add(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e1) {
                ExceptionHandlerServer.handle(e1);
            }
        }
        return al;
    }

    /**
     * Four type IDs count as garment scans. All of them map to inventorytrigger 6 in the caller.
     */
    private boolean isRouteTransactionTypeScanGarment(long routeTransactionTypeID) {
        return routeTransactionTypeID == 801 || routeTransactionTypeID == 805 || routeTransactionTypeID == 806 || routeTransactionTypeID == 807;
    }
    
    /**
     * A positive type ID returns the reason codes linked to it through ROUTETRANSTYPEREASONCODE.
     * Zero or a negative value returns every reason code without a filter. Neither query sorts the
     * rows.
     */
    @Override
    public List<ReasonCode> getReasonCodesForSpecificRouteTransactionType(long routeTransactionTypeID) throws ServerArchipelException {
        Connection con = Transaction.getConnection(); 
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<ReasonCode> al = null;
        String sqlStmt = null;
        
        try {
            if (routeTransactionTypeID > 0) {
                sqlStmt = "select rc.reasoncode_id, rc.code, " +
                            getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(this.getSession().getCurrentLanguage().getID())) +
                          "  from routetranstypereasoncode rtr,\n" +
                          "       reasoncode               rc,\n" +
                          "       routetransactiontype     rtt\n" +
                          " where rtr.reasoncode_id = rc.reasoncode_id\n" +
                          "   and rtr.routetransactiontype_id = rtt.routetransactiontype_id\n" +
                          "   and rtt.routetransactiontype_id = ?\n";
            } else {
                sqlStmt = "select rc.reasoncode_id, rc.code, " +
                            getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(this.getSession().getCurrentLanguage().getID())) +
                          " from reasoncode rc\n";
            }
            stmt = con.prepareStatement(sqlStmt);
            // A parameter is bound only when the linked-type query with its placeholder was chosen
            // above.
            if (routeTransactionTypeID > 0){
                stmt.setLong(1, routeTransactionTypeID);
            }
            rs = stmt.executeQuery();
            al = new ArrayList();
            while (rs.next()) {
                int index = 1;
                ReasonCode po = new ReasonCode(rs.getLong(index++));
                po.setCode(rs.getString(index++));
                // Column 3 is read with index already at 3. The description is added to the new
                // ReasonCode rather than set as a full list.
                po.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index)));
                al.add(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Unlike the other methods, the close here is not wrapped in its own try.
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Returns every link as a DTO with type ID, reason code ID and sequence, with no join or
     * ordering.
     */
    @Override
    public List<TransactionTypeReasonDTO> getAllTransTypeReasonCodesForRA() throws ServerArchipelException {
        Connection 
            con = Transaction.getConnection(); 
        PreparedStatement 
            stmt = null;
        ResultSet 
            rs = null;
        List<TransactionTypeReasonDTO> 
            list = null;
        String sqlStatement = null;
        int i;
    
        try {
            sqlStatement = "select T.ROUTETRANSACTIONTYPE_ID, T.REASONCODE_ID, T.SEQUENCENUMBER\n" +
                           "  from ROUTETRANSTYPEREASONCODE T";
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            // getFetchSize is only a driver hint, so it sets the initial capacity and not the row
            // count. A value of 0 is still valid for ArrayList.
            list = new ArrayList<>(rs.getFetchSize());
            while (rs.next()) {
                TransactionTypeReasonDTO ttDTO = new TransactionTypeReasonDTO();
                i = 1;
                ttDTO.setTransactionType_ID(rs.getLong(i++));
                ttDTO.setReasonCode_id(rs.getLong(i++));
                ttDTO.setSequenceNumber(rs.getShort(i++));
                list.add(ttDTO);
            }
            // Returning inside try still runs the finally block that closes the result set. The
            // empty list at the end is reached only when the handler returns after an
            // SQLException.
            return list;
        } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return new ArrayList<>();
    }

    /**
     * Moves down every sequence number above the removed one and stamps each moved row with the
     * current user and time. For example, with sequences 1 to 4, removing 2 changes 3 and 4 to 2
     * and 3, and the delete then leaves 1, 2, 3.
     */
    private void updateReasonCodeSequenceBeforeRemove(long routeTransactionTypeID, short sequenceNumber) throws ServerArchipelException {
       Connection con = Transaction.getConnection(); 
       PreparedStatement stmt = null;
       String sqlStatement = null;
       
       try {
            sqlStatement = "update ROUTETRANSTYPEREASONCODE RTTRC\n" +
                           "   set RTTRC.SEQUENCENUMBER = RTTRC.SEQUENCENUMBER - 1,\n" +
                           "       RTTRC.SYSTEMUSER_ID  = ?,\r\n" +
                           "       RTTRC.TIMESTAMP      = ?\n" +
                           " where RTTRC.ROUTETRANSACTIONTYPE_ID = ?\n" +
                           "   and RTTRC.SEQUENCENUMBER > ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, this.getSysUserID());
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(3, routeTransactionTypeID);
            stmt.setShort(4, sequenceNumber);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Reuses one prepared statement for each type ID. For each type it maps the lowest-coded
     * reason code with invoiceadjustment 2, or 0L when none exists. Duplicate IDs write the same
     * key again, and an empty list gives an empty map.
     */
    @Override
    public Map<Integer, Long> getReasonCodeIDsPerRTTypes(List<Integer> routeTransactionTypeIDs) throws ServerArchipelException {
       Connection con = Transaction.getConnection(); 
       PreparedStatement stmt = null;
       ResultSet rs = null;
       Map<Integer, Long> reasonCodeIDsPerRTTYpes = new HashMap<>();
    
        try {
            String sqlStmt = " select RC.REASONCODE_ID" +
                             "    from ROUTETRANSTYPEREASONCODE RTR " + 
	                         "\t\tjoin REASONCODE RC on RTR.REASONCODE_ID = RC.REASONCODE_ID" + 
                             "   where INVOICEADJUSTMENT = 2" +
	                         "    and RTR.ROUTETRANSACTIONTYPE_ID = ?" + 
                             "   order by RC.CODE";
            stmt = con.prepareStatement(sqlStmt);
            for (Integer routeTransactionTypeID : routeTransactionTypeIDs) {
                // The Integer is unboxed and widened to long. A null element would throw
                // NullPointerException, which goes to the handler.
                stmt.setLong(1, routeTransactionTypeID);
                // Under JDBC, executing the statement again closes its previous ResultSet, and
                // finally closes the last one.
                rs = stmt.executeQuery();
                if (rs.next()) {
                    reasonCodeIDsPerRTTYpes.put(routeTransactionTypeID, rs.getLong(1));
                } else {
                    reasonCodeIDsPerRTTYpes.put(routeTransactionTypeID, 0L);
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return reasonCodeIDsPerRTTYpes;
    }
}
