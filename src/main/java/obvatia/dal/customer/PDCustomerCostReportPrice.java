/*
 * Maps CustomerCostReportPrice objects to rows of the CUSTOMERCOSTREPORTPRICE table, where each
 * row is a dated price under one ProductListPerCustomer parent. The constructor hands the insert,
 * update and delete SQL to PDPOChild. create and store receive an already prepared statement, and
 * both pass it to createOrStore, which binds the parameters in the order those statements expect.
 * Reads go through loadAll for one parent's prices, load for one record by ID, and getActualPrice
 * for the price in force on a date. Every statement runs on the connection from
 * Transaction.getConnection, and the read methods pass failures to ExceptionHandlerServer.handle.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerCostReportPrice;
import obvatia.bl.customer.ProductListPerCustomer;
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
public final class PDCustomerCostReportPrice extends PDPOChild<CustomerCostReportPrice> implements IPDCustomerCostReportPrice {

    /**
     * Single-record select, built once for the class; load binds the record ID as its only
     * parameter.
     */
    private static final String LOAD = getSQLSelectOneRecord();

    public PDCustomerCostReportPrice() {
        // These three statements fix the parameter order createOrStore must follow: the insert
        // takes the ID first and the update takes it last.
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    }

    /**
     * Returns every row whose PRODUCTLISTPERCUSTOMER_ID equals parentID, in whatever order the
     * database yields, since the query has no ORDER BY. An empty result gives an empty list. If
     * the handler returns instead of throwing, the list stays null when the failure came before it
     * was created.
     */
    @Override
    public ArrayList loadAll(long parentID) throws ServerArchipelException {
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
                int index = 1;
                // Column 1 is the record ID, and index then walks columns 2 to 6 in the select
                // order of getSQLSelectAll. A NULL parent column reads as 0 here, because unlike
                // load this method does not check wasNull.
                CustomerCostReportPrice plpcservicecostsprice = new CustomerCostReportPrice(rs.getLong(index++));
                plpcservicecostsprice.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
                plpcservicecostsprice.setStartDate(rs.getDate(index++));
                plpcservicecostsprice.setPrice(rs.getDouble(index++));
                plpcservicecostsprice.setSystemUserID(rs.getLong(index++));
                plpcservicecostsprice.setTimestamp(rs.getTimestamp(index++));
                al.add(plpcservicecostsprice);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // The result set and statement are closed even when reading failed, and a close error
            // is also routed to the handler.
            try {
                DbUtils.close(rs);
                if (stmtLoadAll != null) {
                    stmtLoadAll.close();
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;

    }

    /**
     * Fills the given object in place from the row with its ID. A missing row raises an
     * SQLException carrying NO_DATA_FOUND, which the catch block hands to
     * ExceptionHandlerServer.handle like any other failure.
     */
    @Override
    public void load(CustomerCostReportPrice po) throws ServerArchipelException {
        // Loads a CustomerCostReportPrice object from database
        int index = 1;

        CustomerCostReportPrice costReportPrice = po;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.prepareStatement(LOAD);
            stmt.setLong(index++, costReportPrice.getID());

            rs = stmt.executeQuery();
            if (rs.next()) {
                // Column 1 repeats the ID that po already holds, so reading starts at column 2.
                index = 2;

                long id2 = rs.getLong(index++);
                // wasNull is needed because getLong returns 0 for SQL NULL, so a NULL parent
                // becomes a null ProductListPerCustomer rather than one with ID 0.
                if (rs.wasNull()) {
                    costReportPrice.setProductListPerCustomer(null);
                } else {
                    costReportPrice.setProductListPerCustomer(new ProductListPerCustomer(id2));
                }

                costReportPrice.setStartDate(rs.getDate(index++));
                costReportPrice.setPrice(rs.getDouble(index++));
                costReportPrice.setSystemUserID(rs.getLong(index++));
                costReportPrice.setTimestamp(rs.getTimestamp(index++));
            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    /**
     * Binds and runs either the insert or the update. On create, parameter 1 is a freshly drawn
     * ID, followed by parent, start date, price, user and timestamp as 2 to 6. On store, those
     * five values take 1 to 5 and the record ID is 6, matching the WHERE clause. Returns the new
     * ID on create and 0 on store. The parent is read from the object, so create and store do not
     * use their parentID argument.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException {

        long id = 0;
        CustomerCostReportPrice costReportPrice = (CustomerCostReportPrice) po;
        int index = 1;

        if (createOperation) {
            try {
                // Any failure while drawing the ID becomes a new SQLException with a localized
                // message, and the original exception is not attached.
                id = getTableNextID(Transaction.getConnection(), "CUSTOMERCOSTREPORTPRICE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The ID is written into the object before binding, so after create the object and the
            // return value carry the same ID.
            costReportPrice.setID(id);
            stmt.setLong(index++, costReportPrice.getID());
        }

        if (costReportPrice.getProductListPerCustomer() == null) {
            // A missing parent is written as SQL NULL, which load reads back as a null
            // ProductListPerCustomer.
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, costReportPrice.getProductListPerCustomer().getID());
        }

        stmt.setDate(index++, costReportPrice.getStartDate());
        stmt.setDouble(index++, costReportPrice.getPrice());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the current server time, not the value held in the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        // for an update the record ID is bound last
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
    public long create(PreparedStatement stmt, long parentID, CustomerCostReportPrice po, long sysUserID) throws SQLException {
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, CustomerCostReportPrice po, long sysUserID) throws SQLException {
        createOrStore(stmt, po, sysUserID, false);
    }

    @Override
    public long getParentID(PersistentObject po) {
        CustomerCostReportPrice costReportPrice = (CustomerCostReportPrice) po;

        // -1 means the price has no parent product list.
        return (costReportPrice.getProductListPerCustomer() != null ? costReportPrice.getProductListPerCustomer().getID() : -1);
    }

    @Override
    public String getErrorMessage(PersistentObject po) {

        CustomerCostReportPrice costReportPrice = (CustomerCostReportPrice) po;
        return costReportPrice.toString();
    }

    /**
     * The column order here must match the reads in loadAll.
     */
    private static String getSQLSelectAll() {
        return " select CUSTOMERCOSTREPORTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, "
                + "STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERCOSTREPORTPRICE "
                + " where PRODUCTLISTPERCUSTOMER_ID=? ";
    }

    private static String getSQLSelectOneRecord() {

        return " select CUSTOMERCOSTREPORTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, "
                + "STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERCOSTREPORTPRICE "
                + " where CUSTOMERCOSTREPORTPRICE_ID = ? ";
    }

    private static String getSQLInsert() {
        return " insert into CUSTOMERCOSTREPORTPRICE "
                + " (CUSTOMERCOSTREPORTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, "
                + "STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP ) "
                + " values ( " + getParams(6) + " )";
    }

    private static String getSQLUpdate() {
        return " update CUSTOMERCOSTREPORTPRICE "
                + " set  PRODUCTLISTPERCUSTOMER_ID = ?, STARTDATE = ?, "
                + "PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CUSTOMERCOSTREPORTPRICE_ID = ? ";
    }

    private static String getSQLDelete() {
        return " delete from CUSTOMERCOSTREPORTPRICE where CUSTOMERCOSTREPORTPRICE_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo() {
        return " select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERCOSTREPORTPRICE where CUSTOMERCOSTREPORTPRICE_ID = ? for update ";
    }

    /**
     * Returns the price in force on date for the given parent. It selects rows that start on or
     * before date, newest start first, and uses only the first row. Example: with start dates d1 <
     * d2 < d3 and a date between d2 and d3, the d2 row is returned, while a date before d1 returns
     * null. When two rows share a start date, the database decides which one comes first.
     */
    @Override
    public IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CustomerCostReportPrice price;
        String sqlStatement;
        long id;

        try {
            con = Transaction.getConnection();
            stmt = null;
            rs = null;

            sqlStatement = "SELECT CUSTOMERCOSTREPORTPRICE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP "
                    + "FROM  CUSTOMERCOSTREPORTPRICE  where PRODUCTLISTPERCUSTOMER_ID = ? "
                    + "and STARTDATE <= ? ORDER BY STARTDATE DESC";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, parentID);
            stmt.setDate(2, date);

            rs = stmt.executeQuery();

            // No price for this parent has started by the given date.
            if (rs.next() == false) {
                return null;
            }

            id = rs.getLong(1);
            price = new CustomerCostReportPrice(id);
            // The parent column is not selected, so parentID is reused; the WHERE clause
            // guarantees that it matches.
            price.setProductListPerCustomer(new ProductListPerCustomer(parentID));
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
}
