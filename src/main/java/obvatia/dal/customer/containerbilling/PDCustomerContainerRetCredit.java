/*
 * Stores and reads customer-specific container return credits, each a price with a start date that
 * belongs to one container-billing-per-customer parent row. Static helpers build the insert,
 * update and delete SQL for the parent constructor, and the single-record select doubles as LOAD.
 * Each read takes the connection from Transaction, maps columns by a running index, passes
 * failures to ExceptionHandlerServer and closes the result set and statement in finally. Writes go
 * through createOrStore, which fills a caller-prepared statement whose placeholder order must
 * match getSQLInsert or getSQLUpdate.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.containerbilling.ContainerBillPerCustomer;
import obvatia.bl.customer.containerbilling.CustomerContainerPrice;
import obvatia.bl.customer.containerbilling.CustomerContainerRetCredit;
import obvatia.bl.delivery.ContainerType;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerContainerRetCredit extends PDPOChild<CustomerContainerRetCredit> implements IPDCustomerContainerRetCredit {

    public PDCustomerContainerRetCredit() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        LOAD = getSQLSelectOneRecord();
        // The row-lock query selects the last editing user and timestamp with "for update", so the
        // row stays locked until the current transaction ends.
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERCONTAINERRETCREDIT where CUSTOMERCONTAINERRETCREDIT_ID = ? for update ";
    }

    /**
     * Returns the credits of one parent in whatever order the database yields, since
     * getSQLSelectAll has no order by. The parent column is not read; every row is linked to a new
     * ContainerBillPerCustomer built from parentID, so column positions here must follow
     * getSQLSelectAll.
     */
    @Override
    public ArrayList<CustomerContainerRetCredit> loadAll(long parentID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList<CustomerContainerRetCredit> al = null;
        try {
            String loadAll = getSQLSelectAll();
            stmtLoadAll = con.prepareStatement(loadAll);
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            al = new ArrayList<CustomerContainerRetCredit>();
            while (rs.next()) {
                int index = 1;
                CustomerContainerRetCredit customerContainerRetCredit = new CustomerContainerRetCredit(rs.getLong(index++));
                customerContainerRetCredit.setPrice(rs.getDouble(index++));
                customerContainerRetCredit.setStartDate(rs.getDate(index++));
                customerContainerRetCredit.setSystemUserID(rs.getLong(index++));
                customerContainerRetCredit.setTimestamp(rs.getTimestamp(index++));
                customerContainerRetCredit.setContainerBillperCustomer(new ContainerBillPerCustomer(parentID));
                al.add(customerContainerRetCredit);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        return al;
    }

    /**
     * Finds the credit in force on currentDate: the newest credit starting on or before that date,
     * and only if the customer has a price list whose DATEACTIVE and DATEINACTIVE both include it.
     * For example, with credits starting Jan 1 and Mar 1 and a date of Feb 10, Jan 1 is returned.
     * The price-list join can repeat rows, but fetch first row only keeps one. Returns null when
     * nothing matches.
     */
    @Override
    public CustomerContainerRetCredit getActivePriceFromCustomerSpecific(long containerBillPerCustomerId, java.sql.Date currentDate)
            throws ServerArchipelException {
        CustomerContainerRetCredit customerContainerRetCredit = null;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sql = """
                select CCRETC.CUSTOMERCONTAINERRETCREDIT_ID,
                       CCRETC.CONTAINERBILLPERCUSTOMER_ID,
                       CCRETC.PRICE,
                       CCRETC.STARTDATE,
                       CCRETC.SYSTEMUSER_ID,
                       CCRETC.TIMESTAMP
                  from CUSTOMERCONTAINERRETCREDIT CCRETC
                  join CONTAINERBILLPERCUSTOMER CBPC
                    on CCRETC.CONTAINERBILLPERCUSTOMER_ID = CBPC.CONTAINERBILLPERCUSTOMER_ID
                  join PRICELISTPERCUSTOMER PLC
                    on PLC.CUSTOMER_ID = CBPC.CUSTOMER_ID
                 where CCRETC.CONTAINERBILLPERCUSTOMER_ID = ?
                   and CCRETC.STARTDATE <= ?
                   and PLC.DATEACTIVE <= ?
                   and PLC.DATEINACTIVE >= ? order by CCRETC.STARTDATE desc fetch first row only""";
        try {
            stmt = con.prepareStatement(sql);
            int index = 1;
            // Placeholders run in order: parent ID, then the same date three times for the credit
            // start date and the price list's active and inactive bounds.
            stmt.setLong(index++, containerBillPerCustomerId);
            stmt.setDate(index++, currentDate);
            stmt.setDate(index++, currentDate);
            stmt.setDate(index, currentDate);
            rs = stmt.executeQuery();
            if (rs.next()) {
                index = 1;
                customerContainerRetCredit = new CustomerContainerRetCredit(rs.getLong(index++));
                customerContainerRetCredit.setContainerBillperCustomer(new ContainerBillPerCustomer(rs.getLong(index++)));
                customerContainerRetCredit.setPrice(rs.getDouble(index++));
                customerContainerRetCredit.setStartDate(rs.getDate(index++));
                customerContainerRetCredit.setSystemUserID(rs.getLong(index++));
                customerContainerRetCredit.setTimestamp(rs.getTimestamp(index));
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customerContainerRetCredit;
    }

    /**
     * Fills an object that already carries its ID. Column 1 holds that ID, so mapping starts at
     * column 2. A missing row raises a NO_DATA_FOUND SQLException, which the catch hands to the
     * handler.
     */
    @Override
    public void load(CustomerContainerRetCredit customerContainerRetCredit)
            throws ServerArchipelException {
        int index = 1;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = getSQLSelectOneRecord();
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerContainerRetCredit.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                index = 2; //beginning of the secondary fields
                customerContainerRetCredit.setContainerBillperCustomer(new ContainerBillPerCustomer(rs.getLong(index++)));
                customerContainerRetCredit.setPrice(rs.getDouble(index++));
                customerContainerRetCredit.setStartDate(rs.getDate(index++));
                customerContainerRetCredit.setSystemUserID(rs.getLong(index++));
                customerContainerRetCredit.setTimestamp(rs.getTimestamp(index++));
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
     * One routine serves insert and update because both statements share the same five middle
     * values. On create, placeholders are ID, parent, price, start date, user and timestamp (1 to
     * 6). On store there is no leading ID, so the parent is 1, the timestamp is 5 and the ID for
     * the where clause is 6. Returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, CustomerContainerRetCredit customercontainerrentprice, long sysUserID,
            boolean createOperation)
            throws SQLException {
        long id = 0;
        int index = 1;
        if (createOperation) {
            try {
                // The next ID comes from the table's sequence helper and is written back onto the
                // object before binding, so callers see it even without using the return value.
                id = getTableNextID("CUSTOMERCONTAINERRETCREDIT");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            customercontainerrentprice.setID(id);
            stmt.setLong(index++, customercontainerrentprice.getID());
        }
        stmt.setLong(index++, parentID);
        stmt.setDouble(index++, customercontainerrentprice.getPrice());
        stmt.setDate(index++, customercontainerrentprice.getStartDate());
        stmt.setLong(index++, sysUserID);
        // The timestamp stored is always the server's current time, not the object's timestamp,
        // and the object itself is not updated with it.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index, customercontainerrentprice.getID());
        }
        int rows = stmt.executeUpdate();
        // Only an update that touched no row counts as missing data. An insert is not checked for
        // its row count.
        if ((!createOperation) && (rows == 0)) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, CustomerContainerRetCredit customercontainerrentprice, long sysUserID)
            throws SQLException {
        return createOrStore(stmt, parentID, customercontainerrentprice, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, CustomerContainerRetCredit customercontainerrentprice, long sysUserID)
            throws SQLException {
        createOrStore(stmt, parentID, customercontainerrentprice, sysUserID, false);
    }

    /**
     * Lists a customer's credits with each container type's description in the session language.
     * The language ID binds first because the description subselect sits in the select list ahead
     * of the where clause. When showOnlyActive is set, the loop moves index from 2 to 3, 4 and 5
     * and binds today's date from the JVM default time zone to the three date conditions.
     */
    @Override
    public List<CustomerContainerPrice> getCustomerSpecificContainerRetCreditForCustomer(long customerID, boolean showOnlyActive)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<CustomerContainerPrice> result = new ArrayList<>();
        try {
            String sqlStatement = getSQLCustomerSpecificContainerRetCreditsForCustomer(showOnlyActive);
            int index = 1;
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index, customerID);
            if (showOnlyActive) {
                for (int i = 0; i < 3; i++) {
                    index++;
                    stmt.setDate(index, Date.valueOf(LocalDate.now()));
                }
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                index = 1;
                CustomerContainerRetCredit customerContainerRetCredit = new CustomerContainerRetCredit(rs.getLong(index++));
                customerContainerRetCredit.setPrice(rs.getDouble(index++));
                customerContainerRetCredit.setStartDate(rs.getDate(index++));
                customerContainerRetCredit.setSystemUserID(rs.getLong(index++));
                customerContainerRetCredit.setTimestamp(rs.getTimestamp(index++));
                // Each row builds its own ContainerType and ContainerBillPerCustomer, so rows that
                // share a container type do not share objects.
                ContainerType ct = new ContainerType(rs.getLong(index++));
                ct.setCode(rs.getString(index++));
                ct.addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
                ContainerBillPerCustomer cbpc = new ContainerBillPerCustomer(rs.getLong(index++));
                cbpc.setContainerType(ct);
                customerContainerRetCredit.setContainerBillperCustomer(cbpc);
                // Priority and the end date both come from the price list row, not from the credit
                // table, which has no end date column.
                customerContainerRetCredit.setPriority(rs.getInt(index++));
                customerContainerRetCredit.setEndDate(rs.getDate(index));
                result.add(customerContainerRetCredit);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * Base query: credits of one customer joined to price lists of PRICETYPE 15 that are
     * customer-specific (GENERALPRICELIST_ID is null). ROW_NUMBER ranks credits within each
     * container type by start date, newest first. Without active mode all rows come back, and the
     * extra ROW_NUMBER column is simply never read by the mapping.
     */
    private String getSQLCustomerSpecificContainerRetCreditsForCustomer(boolean showOnlyActive) {
        String sqlStatement = """
                 select CCRETC.CUSTOMERCONTAINERRETCREDIT_ID,
                       CCRETC.PRICE,
                       CCRETC.STARTDATE,
                       CCRETC.SYSTEMUSER_ID,
                       CCRETC.TIMESTAMP,
                       CT.CONTAINERTYPE_ID,
                       CT.CODE,
                """ + getCFsDescriptionSubSelect("CT.CONTAINERTYPE_ID", "CONTAINERTYPE") + """
                as DESCRIPTION,\s
                       CBPC.CONTAINERBILLPERCUSTOMER_ID,
                       PLC.PRIORITY,
                       PLC.DATEINACTIVE,
                       ROW_NUMBER() OVER(partition by CT.CONTAINERTYPE_ID order by CCRETC.STARTDATE desc) as ROW_NUMBER
                  from CONTAINERBILLPERCUSTOMER CBPC
                  join CUSTOMERCONTAINERRETCREDIT CCRETC
                    on CBPC.CONTAINERBILLPERCUSTOMER_ID = CCRETC.CONTAINERBILLPERCUSTOMER_ID
                  join PRICELISTPERCUSTOMER PLC
                    on PLC.CUSTOMER_ID = CBPC.CUSTOMER_ID
                  join CONTAINERTYPE CT
                    on CBPC.CONTAINERTYPE_ID = CT.CONTAINERTYPE_ID
                 where CBPC.CUSTOMER_ID = ?
                   and PLC.PRICETYPE = 15
                   and PLC.GENERALPRICELIST_ID is null
                """;
        // Active mode appends three date conditions to the inner where clause, wraps the query in
        // a CTE and keeps rank 1 per container type. For example, with credits from Jan 1 and Jun
        // 1 and today Mar 1, Jun 1 is filtered out first, so Jan 1 ranks 1 and is returned. The
        // inactive bound here is strict, unlike the inclusive bound in
        // getActivePriceFromCustomerSpecific.
        if (showOnlyActive) {
            return "with CONTAINERRETCREDITS as (" + sqlStatement + """
                       and CCRETC.STARTDATE <= ?
                       and PLC.DATEACTIVE <= ?
                       and PLC.DATEINACTIVE > ?)\r
                    select CRC.CUSTOMERCONTAINERRETCREDIT_ID,
                           CRC.PRICE,
                           CRC.STARTDATE,
                           CRC.SYSTEMUSER_ID,
                           CRC.TIMESTAMP,
                           CRC.CONTAINERTYPE_ID,
                           CRC.CODE,
                           CRC.DESCRIPTION,
                           CRC.CONTAINERBILLPERCUSTOMER_ID,
                           CRC.PRIORITY,
                           CRC.DATEINACTIVE
                      from CONTAINERRETCREDITS CRC
                     where CRC.ROW_NUMBER = 1
                    """;
        } else {
            return sqlStatement;
        }
    }

    @Override
    public long createCustomerContainerRetCredit(CustomerContainerRetCredit customerContRetCredit, long parentID)
            throws SQLException {
        // Runs on the connection of the surrounding transaction and records the session's user ID.
        // The new ID is returned and also set on the passed object.
        Connection conn = Transaction.getConnection();
        // The statement is closed once the insert has run.
        try (PreparedStatement stmt = conn.prepareStatement(getSQLInsert())) {
            return create(stmt, parentID, customerContRetCredit, getSysUserID());
        }
    }

    @Override
    public long getParentID(PersistentObject po) {
        // The parent is the linked ContainerBillPerCustomer, so an object without that link cannot
        // yield a parent ID here.
        return ((CustomerContainerRetCredit) po).getContainerBillperCustomer().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        // The error text is the object's own string form.
        return ((CustomerContainerRetCredit) po).toString();
    }

    /**
     * "0 = 0" is always true, so each condition, including the parent filter, can start with AND.
     */
    private static String getSQLSelectAll() {
        return " select CUSTOMERCONTAINERRETCREDIT_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERCONTAINERRETCREDIT "
                + " where 0 = 0 "
                + " AND CONTAINERBILLPERCUSTOMER_ID = ? ";
    }

    private static String getSQLSelectOneRecord() {
        return " select CUSTOMERCONTAINERRETCREDIT_ID, CONTAINERBILLPERCUSTOMER_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERCONTAINERRETCREDIT "
                + " where CUSTOMERCONTAINERRETCREDIT_ID = ? ";
    }

    /**
     * Six columns get six placeholders, in the order createOrStore binds them when creating.
     */
    private static String getSQLInsert() {
        return " insert into CUSTOMERCONTAINERRETCREDIT "
                + " (CUSTOMERCONTAINERRETCREDIT_ID, CONTAINERBILLPERCUSTOMER_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP ) "
                + " values ( " + getParams(6) + " )";
    }

    /**
     * The parent column is rewritten too, so a store can move a credit to another parent. The ID
     * comes last, matching the final bind in createOrStore.
     */
    private static String getSQLUpdate() {
        return " update CUSTOMERCONTAINERRETCREDIT "
                + " set  "
                + "CONTAINERBILLPERCUSTOMER_ID = ?"
                + ", PRICE = ?"
                + ", STARTDATE = ?"
                + ", SYSTEMUSER_ID = ?"
                + ", TIMESTAMP = ? "
                + " where "
                + "CUSTOMERCONTAINERRETCREDIT_ID = ? ";
    }

    /**
     * Deletes a single credit by its own ID, whatever its parent.
     */
    private static String getSQLDelete() {
        return " delete from CUSTOMERCONTAINERRETCREDIT "
                + " where CUSTOMERCONTAINERRETCREDIT_ID = ? ";
    }

}
