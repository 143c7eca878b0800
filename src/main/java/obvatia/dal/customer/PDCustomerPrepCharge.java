/*
 * Reads and writes rows of the CUSTOMERPREPCHARGE table, dated prices per customer that may carry
 * an optional reason code, on behalf of the PDPOChild base class. The constructor supplies the
 * insert, update and delete statements plus LOAD and REMOVE_ALL. create and store both funnel into
 * createOrStore, which binds values in the column order of those statements. loadAll resolves each
 * reason code row by row through genericLoadInfo, while loadAllByCustomerIds fetches all rows'
 * reason codes in one call after its query is closed. getActualPrice chooses the charge in force
 * on a date, preferring one carrying a requested reason code.
 */
package obvatia.dal.customer;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerPrepCharge extends
        PDPOChild<CustomerPrepCharge> implements IPDCustomerPrepCharge {

    public PDCustomerPrepCharge() {
        // There are seven columns: the ID leads the insert and closes the update's WHERE, and
        // reasoncode_id is the last value column in both, matching createOrStore's bind order.
        super(new StringBuilder()
                .append("insert into CUSTOMERPREPCHARGE (")
                    .append("customerprepcharge_id, ")
                    .append("customer_id, ")
                    .append("price, ")
                    .append("startdate, ")
                    .append("systemuser_id, ")
                    .append("timestamp, ")
                    .append("reasoncode_id")
                .append(") values (")
                .append(getParams(7))
                .append(") ")
                .toString()
                ,
              new StringBuilder()
                .append("update CUSTOMERPREPCHARGE set ")
                    .append("customer_id = ?, ")
                    .append("price = ?, ")
                    .append("startdate = ?, ")
                    .append("systemuser_id = ?, ")
                    .append("timestamp = ?, ")
                    .append("reasoncode_id=? ")
                .append("where ")
                    .append("customerprepcharge_id = ?")
                .toString()
                ,
                new StringBuilder()
                    .append("delete from CUSTOMERPREPCHARGE where customerprepcharge_id = ?")
                    .toString());

        // LOAD returns the same seven columns in the order loadAll reads them by index.
        LOAD = new StringBuilder()
                .append("select ")
                    .append("customerprepcharge_id, ")
                    .append("customer_id, ")
                    .append("price, ")
                    .append("startdate, ")
                    .append("systemuser_id, ")
                    .append("timestamp, ")
                    .append("reasoncode_id ")
                .append(" from ")
                    .append("customerprepcharge ")
                .append("where ")
                    .append("customer_id = ?")
                .toString();

        REMOVE_ALL = new StringBuilder()
                .append("delete from customerprepcharge where customer_id = ?")
                .toString();
    }

    /**
     * Returns all prep charges of customer parentID in database order, since LOAD has no ORDER BY.
     * A ReasonCode is created only when the column is not NULL and is then filled through
     * genericLoadInfo, so each row with a code triggers its own lookup.
     */
    @Override
    public ArrayList loadAll(long parentID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList result = null;
        try {
            stmtLoadAll = con.prepareStatement(LOAD);
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            result = new ArrayList();
            while (rs.next()) {
                long id = rs.getLong(1);
                CustomerPrepCharge customerprepcharge = new CustomerPrepCharge(id);
                customerprepcharge.setCustomer(new Customer(rs.getLong(2)));
                customerprepcharge.setPrice(rs.getDouble(3));
                customerprepcharge.setStartDate(rs.getDate(4));
                customerprepcharge.setSystemUserID(rs.getLong(5));
                customerprepcharge.setTimestamp(rs.getTimestamp(6));
                long reasonCodeID = rs.getLong(7);
                // getLong yields 0 for SQL NULL, so wasNull is what tells a missing reason code
                // apart from an ID of 0.
                if (!rs.wasNull()) {
                    ReasonCode reasonCode = new ReasonCode(reasonCodeID);
                    genericLoadInfo(reasonCode);
                    customerprepcharge.setReasonCode(reasonCode);        
                } else {
                    customerprepcharge.setReasonCode(null);
                }
                result.add(customerprepcharge);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Errors raised while closing are passed to ExceptionHandlerServer instead of leaving
            // the finally block directly.
            try {
                DbUtils.close(rs);
                if (stmtLoadAll != null) {
                    stmtLoadAll.close();
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return result;
    }

    /**
     * Groups the prep charges of many customers by customer ID in one query; an empty list returns
     * an empty map without a query. A row with a reason code first gets a ReasonCode holding only
     * its ID and is remembered in custWithReasonCode for the batch fill below.
     */
    @Override
    public Map<Long, List<CustomerPrepCharge>> loadAllByCustomerIds(List<Long> customerIds) throws ServerArchipelException {
        if (ABSCollectionsUtils.isEmpty(customerIds)) {
            return new HashMap();
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        Map<Long, List<CustomerPrepCharge>> map = new HashMap();
        List<CustomerPrepCharge> custWithReasonCode = new ArrayList();
        try {
            String sqlStmt = new StringBuilder()
                .append("select ")
                    .append("CPC.CUSTOMERPREPCHARGE_ID,        ")
                    .append("CPC.CUSTOMER_ID,        ")
                    .append("CPC.PRICE,        ")
                    .append("CPC.STARTDATE,        ")
                    .append("CPC.SYSTEMUSER_ID,        ")
                    .append("CPC.TIMESTAMP,        ")
                    .append("CPC.REASONCODE_ID   ")
                .append("from CUSTOMERPREPCHARGE CPC ")
                .append(" where ")                    
                .append(prepareConditionsForSqlInSplitted("CPC.CUSTOMER_ID", customerIds.size()))
                .toString();
            stmtLoadAll = con.prepareStatement(sqlStmt);
            int index=1;
            // One parameter is bound per ID in list order, matching the placeholders produced for
            // customerIds.size().
            for (Long custId : customerIds) {
                stmtLoadAll.setLong(index++, custId);
            }
            rs = stmtLoadAll.executeQuery();
            while (rs.next()) {
                index = 1;
                long id = rs.getLong(index++);
                CustomerPrepCharge customerprepcharge = new CustomerPrepCharge(id);
                long custId = rs.getLong(index++);
                customerprepcharge.setCustomer(new Customer(custId));
                customerprepcharge.setPrice(rs.getDouble(index++));
                customerprepcharge.setStartDate(rs.getDate(index++));
                customerprepcharge.setSystemUserID(rs.getLong(index++));
                customerprepcharge.setTimestamp(rs.getTimestamp(index++));
                long reasonCodeID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    ReasonCode reasonCode = new ReasonCode(reasonCodeID);
                    customerprepcharge.setReasonCode(reasonCode);
                    custWithReasonCode.add(customerprepcharge);
                    
                } else {
                    customerprepcharge.setReasonCode(null);
                }
                // Each customer's list is created on first use, so customers without rows get no
                // key.
                List<CustomerPrepCharge> allPrepCharges = map.get(custId);
                if (allPrepCharges==null) {
                    allPrepCharges=new ArrayList();
                    map.put(custId, allPrepCharges);
                }                
                allPrepCharges.add(customerprepcharge);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        // Reason codes are resolved after the result set and statement are closed. Their distinct
        // IDs go to IPDReasonCode in one call, and each remembered charge's ID-only ReasonCode is
        // replaced by the mapped object. For example, rows using codes 3, 3, 8, 3, 8 send only 3
        // and 8.
        if (!custWithReasonCode.isEmpty()) {
            List<Long> reasonCodeIds = custWithReasonCode.stream().map(c -> c.getReasonCode().getID()).distinct().collect(Collectors.toList());
            Map<Long, ReasonCode> reasonCodeMap = Main.getBean(IPDReasonCode.class).getCollectionByReasonCodeIds(reasonCodeIds);
            custWithReasonCode.stream().forEach(c -> {c.setReasonCode(reasonCodeMap.get(c.getReasonCode().getID()));});
        }
        return map;
    }      
    
    /**
     * Overrides the inherited load with an empty body, so loading a single prep charge through
     * this class leaves po unchanged.
     */
    @Override
    public void load(CustomerPrepCharge po) throws ServerArchipelException {
    }    

    /**
     * Shared by create and store. Create binds a new ID from getTableNextID at position 1 and sets
     * it on po; store binds the ID last, for the WHERE clause. Create binds 1 ID, 2 customer, 3
     * price, 4 start date, 5 user, 6 timestamp and 7 reason code; store puts those values at 1 to
     * 6 and the ID at 7. Returns the new ID on create and 0 on store.
     */
    public long createOrStore(
            PreparedStatement stmt,
            long parentID,
            PersistentObject po,
            long sysUserID,
            boolean createOperation)
            throws SQLException {
        long id = 0;
        int index = 1;
        CustomerPrepCharge customerprepcharge = (CustomerPrepCharge) po;
        if (createOperation) {
            try {
                id = getTableNextID(Transaction.getConnection(),
                        new StringBuilder().append("CUSTOMERPREPCHARGE").toString());
            } catch (Exception ex) {
                // A failure to obtain the ID becomes an SQLException with the resource-bundle
                // message.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            stmt.setLong(index++, id);
            po.setID(id);
        }
        // The customer comes from parentID and the timestamp from the current clock, not from the
        // object.
        stmt.setLong(index++, parentID);
        stmt.setDouble(index++, customerprepcharge.getPrice());
        stmt.setDate(index++, customerprepcharge.getStartDate());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // A missing reason code, or one whose ID is -1, is written as a NUMERIC NULL.
        if (customerprepcharge.getReasonCode()!=null && customerprepcharge.getReasonCode().getID()!=-1) {
            stmt.setLong(index++, customerprepcharge.getReasonCode().getID());
        } else {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }
        int rows = stmt.executeUpdate();
        // Zero updated rows on store means no row has this ID, reported through the NO_DATA_FOUND
        // vendor code.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(
            PreparedStatement stmt,
            long parentID, 
            CustomerPrepCharge po, 
            long sysUserID)
            throws SQLException {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
    public void store(
            PreparedStatement stmt,
            long parentID, 
            CustomerPrepCharge po, 
            long sysUserID)
            throws SQLException {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    @Override
    public long getParentID(PersistentObject po) {
        CustomerPrepCharge customerprepcharge =
                (CustomerPrepCharge) po;
        
        return customerprepcharge.getCustomer().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        CustomerPrepCharge customerprepcharge =
                (CustomerPrepCharge) po;
        return customerprepcharge.toString();
    }

    /**
     * Returns the charge in force on date for customer parentID, or null when none starts on or
     * before date. With reasonCodeID -999, reason codes are ignored and the latest start wins.
     * Otherwise only rows with exactly that code or with no code (NULL or 0) qualify. Sorting
     * REASONCODE_ID descending puts coded rows first when the requested code is positive: asked
     * for day 30 with code 7, a code-7 charge from day 10 beats an uncoded charge from day 20.
     */
    @Override
    public IPOPrice getActualPrice(long parentID, Date date, long reasonCodeID) throws ServerArchipelException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = "";
        try {
            con = Transaction.getConnection();
            stmt = null;
            rs = null;
            
            if (reasonCodeID==-999) {
                sqlStatement = "select CUSTOMERPREPCHARGE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP, nvl(REASONCODE_ID,0)  from  CUSTOMERPREPCHARGE  where CUSTOMER_ID = ? and STARTDATE <= ?  order by STARTDATE desc ";
            } else {
                // The union also drops identical rows. Its second half maps NULL codes to 0 so
                // both halves sort together and uncoded rows read back as 0.
                sqlStatement = "select CUSTOMERPREPCHARGE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP, REASONCODE_ID from " +
                        " CUSTOMERPREPCHARGE  where CUSTOMER_ID = ? and STARTDATE <= ? and REASONCODE_ID = ?" +
                        " union " +
                        "select CUSTOMERPREPCHARGE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP, nvl(REASONCODE_ID,0) from " +
                        " CUSTOMERPREPCHARGE   where CUSTOMER_ID = ? and STARTDATE <= ? and nvl(REASONCODE_ID, 0) = 0" +                           
                        " order by REASONCODE_ID desc, STARTDATE desc ";
            }
            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, parentID);
            stmt.setDate(2, date);
            // Positions 4 and 5 repeat the customer and date for the second half of the union.
            if (reasonCodeID!=-999) {
                    stmt.setLong(3, reasonCodeID);
                    stmt.setLong(4, parentID);
                    stmt.setDate(5, date);
            }

            rs = stmt.executeQuery();
            if (!rs.next()) return null;
            long id = rs.getLong(1);
            CustomerPrepCharge customerprepcharge = new CustomerPrepCharge(id);
            customerprepcharge.setCustomer(new Customer(parentID));
            customerprepcharge.setPrice(rs.getDouble(3));
            customerprepcharge.setStartDate(rs.getDate(2));
            customerprepcharge.setSystemUserID(rs.getLong(4));
            customerprepcharge.setTimestamp(rs.getTimestamp(5));
            // Only a positive code yields a ReasonCode, holding just its ID; 0, which nvl produces
            // for NULL, leaves the reason code null.
            long reasonCode_ID = rs.getLong(6);
            if (reasonCode_ID>0) {
                customerprepcharge.setReasonCode(new ReasonCode(reasonCode_ID));
            } else {
                customerprepcharge.setReasonCode(null);
            }
            return customerprepcharge;
       
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }

    /**
     * Deletes the customer's prep charges starting at or after sysdate, plus those whose start
     * equals the latest start before sysdate. With starts 30 and 10 days ago and 5 days ahead,
     * only the 30-days-ago row remains.
     */
    @Override
    public void removeCustomerPrepChargeForFuture(long customerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
            sqlStatement = " delete from customerprepcharge cp \r\n" +
                            " where cp.customer_id = ? \r\n" +
                            "   and ((cp.startdate >= sysdate) or \r\n" +
                            "       ((cp.startdate < sysdate) and \r\n" +
                            "       cp.startdate = (select max(cpr.startdate) \r\n" +
                            "                           from customerprepcharge cpr \r\n" +
                            "                          where cpr.customer_id = ? \r\n" +
                            "                            and cpr.startdate < sysdate))) ";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // customerID is bound twice, for the outer condition and for the subquery.
            stmt.setLong(index++, customerID);
            stmt.setLong(index++, customerID);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }
}
