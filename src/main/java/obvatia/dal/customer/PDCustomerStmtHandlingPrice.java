/*
 * Maps CustomerStmtHandlingPrice objects to rows of the CUSTOMERSTMTHANDLINGPRICE table, where
 * each row is a dated price belonging to one Customer. The constructor passes the insert, update
 * and delete SQL to PDPOChild. create and store hand an already prepared statement to
 * createOrStore, which binds values in the column order of those statements and takes the customer
 * from its parentID argument. loadAll, load and getActualPrice read rows back for a customer, a
 * single ID or a given date. deleteAllPrices removes every price of a customer in one statement.
 * All work runs on the connection from Transaction.getConnection, and failures in the read and
 * delete methods go to ExceptionHandlerServer.handle.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerStmtHandlingPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerStmtHandlingPrice extends PDPOChild<CustomerStmtHandlingPrice> implements IPDCustomerStmtHandlingPrice {

    /**
     * Single-record select, built once for the class; load binds the record ID as its only
     * parameter.
     */
    private static final String LOAD = getSQLSelectOneRecord();

    public PDCustomerStmtHandlingPrice() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    }

    /**
     * Returns every row whose CUSTOMER_ID equals parentID, with no ORDER BY, so the order is the
     * database's. An empty result gives an empty list. If the handler returns instead of throwing,
     * the list stays null when the failure came before it was created.
     */
    @Override
    public ArrayList loadAll(long parentID) throws ServerArchipelException {
        // Loads all CustomerStmtHandlingPrice objects related to a Customer object

        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList al = null;

        try {

            stmtLoadAll = con.prepareStatement(getSQLSelectAll());
            stmtLoadAll.setLong(1, parentID);

            rs = stmtLoadAll.executeQuery();
            al = new ArrayList();

            while (rs.next()) {
                long id = rs.getLong(1);
                int index = 1;
                // The ID has already been read from column 1, so the remaining reads cover columns
                // 2 to 6 in the select order of getSQLSelectAll.
                index++; // skip the ID column

                CustomerStmtHandlingPrice customerStmtHandlingPrice = new CustomerStmtHandlingPrice(id);
                // A NULL CUSTOMER_ID is read by getLong as 0, giving a Customer with ID 0 rather
                // than null.
                customerStmtHandlingPrice.setCustomer(new Customer(rs.getLong(index++)));
                customerStmtHandlingPrice.setStartDate(rs.getDate(index++));
                customerStmtHandlingPrice.setPrice(rs.getDouble(index++));
                customerStmtHandlingPrice.setSystemUserID(rs.getLong(index++));
                customerStmtHandlingPrice.setTimestamp(rs.getTimestamp(index++));

                al.add(customerStmtHandlingPrice);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        return al;

    }

    /**
     * Fills the given object in place from the row with its ID. A missing row raises an
     * SQLException with NO_DATA_FOUND inside the try block, so it reaches
     * ExceptionHandlerServer.handle like any other failure.
     */
    @Override
    public void load(CustomerStmtHandlingPrice po) throws ServerArchipelException {
        // Loads a CustomerStmtHandlingPrice object from database
        int index = 1;

        CustomerStmtHandlingPrice customerStmtHandlingPrice = po;

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.prepareStatement(LOAD);
            stmt.setLong(index++, customerStmtHandlingPrice.getID());

            rs = stmt.executeQuery();
            if (rs.next()) {
                // Column 1 repeats the ID that po already holds, so reading starts at column 2.
                index = 2;
                customerStmtHandlingPrice.setCustomer(new Customer(rs.getLong(index++)));
                customerStmtHandlingPrice.setStartDate(rs.getDate(index++));
                customerStmtHandlingPrice.setPrice(rs.getDouble(index++));
                customerStmtHandlingPrice.setSystemUserID(rs.getLong(index++));
                customerStmtHandlingPrice.setTimestamp(rs.getTimestamp(index++));
            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Binds and runs the insert (createOperation true) or the update. Create binds the new ID as
     * 1, then customer, start date, price, user and timestamp as 2 to 6. Store binds those five as
     * 1 to 5 and the record ID as 6 for the WHERE clause. Returns the new ID on create and 0 on
     * store. The customer written is always parentID, not the Customer held by the object.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException {

        long id = 0;
        CustomerStmtHandlingPrice customerStmtHandlingPrice = (CustomerStmtHandlingPrice) po;
        int index = 1;

        if (createOperation) {
            // get nextID
            try {
                // The next ID is drawn on the statement's own connection. Any failure becomes a
                // new SQLException with a localized message and no attached cause.
                id = getTableNextID(stmt.getConnection(), "CUSTOMERSTMTHANDLINGPRICE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }

            // The ID is stored in the object before binding, so after create the caller's object
            // and the return value agree.
            customerStmtHandlingPrice.setID(id);
            stmt.setLong(index++, customerStmtHandlingPrice.getID());
        }

        stmt.setLong(index++, parentID);
        stmt.setDate(index++, customerStmtHandlingPrice.getStartDate());
        stmt.setDouble(index++, customerStmtHandlingPrice.getPrice());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the current server time, not the one held in the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        // if we want to do update, we have to use ID
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }

        int rows = stmt.executeUpdate();
        // If no row was updated, the record was not found.
        if ((!createOperation) && (rows == 0)) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        return id;

    }

    @Override
    public long create(PreparedStatement stmt, long parentID, CustomerStmtHandlingPrice po, long sysUserID) throws SQLException {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, CustomerStmtHandlingPrice po, long sysUserID) throws SQLException {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    /**
     * Reads the customer from the object, so a CustomerStmtHandlingPrice without a Customer fails
     * here with a NullPointerException.
     */
    @Override
    public long getParentID(PersistentObject po) {
        CustomerStmtHandlingPrice customerStmtHandlingPrice = (CustomerStmtHandlingPrice) po;

        return customerStmtHandlingPrice.getCustomer().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {

        CustomerStmtHandlingPrice customerStmtHandlingPrice = (CustomerStmtHandlingPrice) po;
        return customerStmtHandlingPrice.toString();
    }

    /**
     * The column order here must match the reads in loadAll and load.
     */
    private static String getSQLSelectAll() {
        // Return SQL statement 
        return "select CUSTOMERSTMTHANDLINGPRICE_ID, CUSTOMER_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERSTMTHANDLINGPRICE where CUSTOMER_ID = ? ";

    }

    private static String getSQLSelectOneRecord() {
        // Return SQL statement
        return "select CUSTOMERSTMTHANDLINGPRICE_ID, CUSTOMER_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERSTMTHANDLINGPRICE where CUSTOMERSTMTHANDLINGPRICE_ID = ?";

    }

    private static String getSQLInsert() {

        return "insert into CUSTOMERSTMTHANDLINGPRICE (CUSTOMERSTMTHANDLINGPRICE_ID, CUSTOMER_ID, "
                + "STARTDATE, PRICE, "
                + " SYSTEMUSER_ID, TIMESTAMP)"
                + " values (" + getParams(6) + ")";

    }

    private static String getSQLUpdate() {
        // Return SQL statement 
        return "update CUSTOMERSTMTHANDLINGPRICE"
                + " set CUSTOMER_ID = ?, STARTDATE = ?, PRICE = ?, "
                + " SYSTEMUSER_ID = ?, TIMESTAMP = ?"
                + " where CUSTOMERSTMTHANDLINGPRICE_ID = ? ";

    }

    private static String getSQLDelete() {
        // Return SQL statement 
        return "delete from CUSTOMERSTMTHANDLINGPRICE"
                + " where CUSTOMERSTMTHANDLINGPRICE_ID = ? ";

    }

    /**
     * Returns the price in force on date for the customer. It selects rows starting on or before
     * date, newest first, and uses only the first row. Example: with start dates d1 < d2 and a
     * date on or after d2, the d2 row wins, while a date before d1 gives null.
     */
    @Override
    public IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CustomerStmtHandlingPrice price;
        String sqlStatement;

        try {
            con = Transaction.getConnection();
            stmt = null;
            rs = null;

            sqlStatement = "select CUSTOMERSTMTHANDLINGPRICE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP"
                    + " from CUSTOMERSTMTHANDLINGPRICE "
                    + " where CUSTOMER_ID = ?"
                    + " and STARTDATE <= ?"
                    + " order by STARTDATE desc ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, parentID);
            stmt.setDate(2, date);
            rs = stmt.executeQuery();

            if (!(rs.next())) {
                return null;
            }

            // The object is built with the no-argument constructor and its ID is set afterwards.
            // Because the customer column is not selected, parentID fills the customer, and the
            // WHERE clause guarantees it matches.
            price = new CustomerStmtHandlingPrice();
            price.setID(rs.getLong(1));
            price.setCustomer(new Customer(parentID));
            price.setStartDate(rs.getDate(2));
            price.setPrice(rs.getDouble(3));
            price.setSystemUserID(rs.getLong(4));
            price.setTimestamp(rs.getTimestamp(5));
            return price;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        // Reached only when ExceptionHandlerServer.handle returns instead of throwing.
        return null;
    }

    /**
     * Deletes every price of the customer in one statement. The number of deleted rows is not
     * checked, so a customer with no prices is not an error.
     */
    public void deleteAllPrices(long customerID) throws ServerArchipelException {
        // Deletes all CustomerStmtHandlingPrice records related to a Customer

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try {
            String sqlStatement = "delete from CUSTOMERSTMTHANDLINGPRICE where CUSTOMER_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);

            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }

    }

}
