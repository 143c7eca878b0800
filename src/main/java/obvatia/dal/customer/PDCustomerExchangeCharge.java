/*
 * Reads and writes rows of the CUSTOMEREXCHANGECHARGE table, each a dated price tied to a
 * customer, on behalf of the PDPOChild base class. The constructor gives the base class its
 * insert, update and delete statements and sets LOAD and REMOVE_ALL. create and store both pass
 * through createOrStore, which binds values in the column order those statements list. Every query
 * runs on the connection from Transaction.getConnection(), and caught errors go to
 * ExceptionHandlerServer. getActualPrice picks the charge in force on a date, and
 * removeCustomerExchangeChargeForFuture deletes upcoming charges together with the latest one
 * already started.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerExchangeCharge;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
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

import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerExchangeCharge
extends PDPOChild<CustomerExchangeCharge>
implements IPDCustomerExchangeCharge {
    public PDCustomerExchangeCharge() {
        // The insert lists the ID first, while the update puts it last in its WHERE clause.
        // createOrStore relies on exactly this order, so a column added here must be bound at the
        // matching position there. The count passed to getParams matches the six insert columns.
        super(
                new StringBuilder()
                    .append("insert into CUSTOMEREXCHANGECHARGE (")
                        .append("CUSTOMEREXCHANGECHARGE_ID, ")
                        .append("CUSTOMER_ID, ")
                        .append("PRICE, ")
                        .append("STARTDATE, ")
                        .append("SYSTEMUSER_ID, ")
                        .append("TIMESTAMP")
                    .append(") values (")
                    .append(getParams(6))
                    .append(") ")
                    .toString(),
                new StringBuilder()
                    .append("update CUSTOMEREXCHANGECHARGE set ")
                        .append("CUSTOMER_ID = ?, ")
                        .append("PRICE = ?, ")
                        .append("STARTDATE = ?, ")
                        .append("SYSTEMUSER_ID = ?, ")
                        .append("TIMESTAMP = ? ")
                    .append("WHERE CUSTOMEREXCHANGECHARGE_ID = ?")
                    .toString(),
                new StringBuilder()
                    .append("delete from CUSTOMEREXCHANGECHARGE where CUSTOMEREXCHANGECHARGE_ID = ?")
                    .toString()
        );
        // LOAD selects the same six columns in the order loadAll reads them back by index,
        // filtered to one customer.
        LOAD = new StringBuilder()
                .append("select ")
                    .append("CUSTOMEREXCHANGECHARGE_ID, ")
                    .append("CUSTOMER_ID, ")
                    .append("PRICE, ")
                    .append("STARTDATE, ")
                    .append("SYSTEMUSER_ID, ")
                    .append("TIMESTAMP ")
                .append("FROM CUSTOMEREXCHANGECHARGE where CUSTOMER_ID = ?")
                .toString();
        // REMOVE_ALL deletes every charge of one customer in a single statement, unlike the per-ID
        // delete above.
        REMOVE_ALL = new StringBuilder()
                .append("delete from CUSTOMEREXCHANGECHARGE where CUSTOMER_ID = ?")
                .toString();
    }

    /**
     * Returns every charge of customer parentID in database order, since LOAD has no ORDER BY.
     * Each row becomes a CustomerExchangeCharge whose Customer holds only the ID read from the
     * row.
     */
    @Override
    public ArrayList<CustomerExchangeCharge> loadAll(long parentID)
    throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList result = null;
        try {
            stmtLoadAll = con.prepareStatement(LOAD);
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            result = new ArrayList();
            while(rs.next()) {
                // idx walks the columns in LOAD's select order, so reordering that list requires
                // reordering these reads.
                int idx = 1;
                long id = rs.getLong(idx++);
                CustomerExchangeCharge customerExchangeCharge = new CustomerExchangeCharge(id);
                customerExchangeCharge.setCustomer(new Customer(rs.getLong(idx++)));
                customerExchangeCharge.setPrice(rs.getDouble(idx++));
                customerExchangeCharge.setStartDate(rs.getDate(idx++));
                customerExchangeCharge.setSystemUserID(rs.getLong(idx++));
                customerExchangeCharge.setTimestamp(rs.getTimestamp(idx));
                result.add(customerExchangeCharge);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Only the result set and statement are closed here; the connection obtained from
            // Transaction is not.
            DbUtils.close(rs, stmtLoadAll);
        }
        return result;
    }

    /**
     * Loads the charges of many customers in one query and groups them by customer ID. An empty
     * custIds list returns an empty map without touching the database, and customers with no
     * charges get no key.
     */
    @Override
    public Map<Long,List<CustomerExchangeCharge>> loadAllByCustomerIds(List<Long> custIds)
    throws ServerArchipelException {
        if (ABSCollectionsUtils.isEmpty(custIds)) {
            return new HashMap();
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        Map<Long,List<CustomerExchangeCharge>> result = new HashMap();
        try {
            String sqlStmt = new StringBuilder()
                .append("select ")
                    .append("CUSTOMEREXCHANGECHARGE_ID, ")
                    .append("CUSTOMER_ID, ")
                    .append("PRICE, ")
                    .append("STARTDATE, ")
                    .append("SYSTEMUSER_ID, ")
                    .append("TIMESTAMP ")
                .append("FROM CUSTOMEREXCHANGECHARGE ")
                .append("where ")
                .append(prepareConditionsForSqlInSplitted("CUSTOMER_ID", custIds.size()))
                .toString();
            stmtLoadAll = con.prepareStatement(sqlStmt);
            // One parameter is bound per ID in list order, so the condition from
            // prepareConditionsForSqlInSplitted must carry exactly custIds.size() placeholders.
            int idx = 1;
            for (Long id : custIds) {
                stmtLoadAll.setLong(idx++, id);
            }
            rs = stmtLoadAll.executeQuery();
            while(rs.next()) {
                idx = 1;
                long id = rs.getLong(idx++);
                CustomerExchangeCharge customerExchangeCharge = new CustomerExchangeCharge(id);
                long custId = rs.getLong(idx++);
                customerExchangeCharge.setCustomer(new Customer(custId));
                customerExchangeCharge.setPrice(rs.getDouble(idx++));
                customerExchangeCharge.setStartDate(rs.getDate(idx++));
                customerExchangeCharge.setSystemUserID(rs.getLong(idx++));
                customerExchangeCharge.setTimestamp(rs.getTimestamp(idx));

                // Lists are created on first use per customer; rows for customers 5, 9, 5 yield
                // keys 5 and 9 holding two and one charges.
                List<CustomerExchangeCharge> allExchangeCharges = result.get(custId);
                if (allExchangeCharges==null) {
                    allExchangeCharges=new ArrayList();
                    result.put(custId, allExchangeCharges);
                }
                allExchangeCharges.add(customerExchangeCharge);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        return result;
    }    

    /**
     * Shared body of create and store. On create it takes a new ID from getTableNextID, binds it
     * at position 1 and writes it back to po; on store the ID goes last, for the WHERE clause.
     * Create binds positions 1 to 6 (ID, customer, price, start date, user, timestamp); store
     * binds the same fields without the ID at 1 to 5 and the ID at 6.
     */
    public long createOrStore(
            PreparedStatement stmt,
            long parentID,
            PersistentObject po,
            long sysUserID,
            boolean createOperation)
    throws SQLException {
        long id = 0;
        int idx = 1;
        CustomerExchangeCharge customerExchangeCharge = (CustomerExchangeCharge)po;
        if (createOperation) {
            try {
                id = getTableNextID(Transaction.getConnection(), "CUSTOMEREXCHANGECHARGE");
            } catch (Exception ex) {
                // A failure to obtain the ID is rethrown as an SQLException carrying the
                // resource-bundle message.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            stmt.setLong(idx++, id);
            po.setID(id);
        }
        // The customer column comes from parentID rather than the object's own Customer, and the
        // timestamp is the current time rather than the object's value.
        stmt.setLong(idx++, parentID);
        stmt.setDouble(idx++, customerExchangeCharge.getPrice());
        stmt.setDate(idx++, customerExchangeCharge.getStartDate());
        stmt.setLong(idx++, sysUserID);
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(idx, po.getID());
        }
        int rows = stmt.executeUpdate();
        // An update that matches no row means no row has this ID, reported with
        // ExceptionHandlerServer.NO_DATA_FOUND as the vendor code. create returns the new ID;
        // store ignores the 0 returned here.
        if (!createOperation
                && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(
            PreparedStatement stmt,
            long parentID,
            CustomerExchangeCharge po,
            long sysUserID)
    throws SQLException {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
    public void store(
            PreparedStatement stmt,
            long parentID,
            CustomerExchangeCharge po,
            long sysUserID)
    throws SQLException {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    @Override
    public long getParentID(PersistentObject po) {
        CustomerExchangeCharge customerExchangeCharge =
                (CustomerExchangeCharge)po;
        return customerExchangeCharge.getCustomer().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        CustomerExchangeCharge customerExchangeCharge =
                (CustomerExchangeCharge)po;
        return customerExchangeCharge.toString();
    }
    
    /**
     * Returns the charge in force on date for customer parentID: the row with the latest STARTDATE
     * not after date. With charges starting on days 10 and 40, a date of day 30 returns the day-10
     * charge and day 5 returns null. Only the first row of the descending result is read.
     */
    @Override
    public IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = "";

        try {
            con = Transaction.getConnection();

            // The column order here differs from LOAD (STARTDATE before PRICE), so the reads below
            // use indexes 2 and 3 accordingly.
            sqlStatement = "select CUSTOMEREXCHANGECHARGE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP from " +
                           " CUSTOMEREXCHANGECHARGE where CUSTOMER_ID = ? and STARTDATE <= ? order by STARTDATE desc ";
            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, parentID);
            stmt.setDate(2, date);

            rs = stmt.executeQuery();
            if (!rs.next()) return null;
            long id = rs.getLong(1);
            CustomerExchangeCharge customerExchangeCharge = new CustomerExchangeCharge(id);
            // The Customer is built from parentID because CUSTOMER_ID is not selected.
            customerExchangeCharge.setCustomer(new Customer(parentID));
            customerExchangeCharge.setPrice(rs.getDouble(3));
            customerExchangeCharge.setStartDate(rs.getDate(2));
            customerExchangeCharge.setSystemUserID(rs.getLong(4));
            customerExchangeCharge.setTimestamp(rs.getTimestamp(5));
            return customerExchangeCharge;

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }

    /**
     * Deletes the customer's charges starting at or after the database's sysdate, plus those whose
     * STARTDATE equals the latest start before sysdate. With starts 30 and 10 days ago and 5 days
     * ahead, the 10-days-ago and 5-days-ahead rows are deleted, and the 30-days-ago row stays as
     * the latest started charge.
     */
    @Override
    public void removeCustomerExchangeChargeForFuture(long customerID) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
            sqlStatement = "delete from CUSTOMEREXCHANGECHARGE ccdc " +
                           " where ccdc.CUSTOMER_ID = ? " +
                           "\t\tand ((ccdc.STARTDATE >= sysdate)  " +
                           "  \t\tor ((ccdc.STARTDATE < sysdate) " +
                           "\t\t\t\t\t\tand ccdc.STARTDATE = (select max(STARTDATE) from CUSTOMEREXCHANGECHARGE where CUSTOMER_ID = ? and STARTDATE < sysdate)))";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The same customer ID is bound twice, once for the outer filter and once for the
            // subquery.
            stmt.setLong(index++, customerID);
            stmt.setLong(index++, customerID);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
