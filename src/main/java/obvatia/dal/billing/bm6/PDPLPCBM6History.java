/*
 * Maps rows of the PLPCBM6HISTORY table to and from PLPCBM6History objects through JDBC. The
 * constructor fills the inherited statement fields with SQL text, and create, store and loadInfo
 * bind or read parameters against those statements. getCollection builds its own grouped query, so
 * that history rows recorded together come back as one entry. populatePrevNewData is shared by
 * both readers and turns the nine nullable value columns into null-aware fields. Column order in
 * each SQL string must match the running index used to bind or read it.
 */
package obvatia.dal.billing.bm6;

import obvatia.bl.billing.PLPCBM6History;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
final public class PDPLPCBM6History extends PersistenceDelegate<PLPCBM6History> implements IPDPLPCBM6History {


    public PDPLPCBM6History() {
        // The insert lists the ID first, which is why createOrStore binds the ID at position 1
        // only when creating.
        CREATE = getSQLInsert();

        // The update puts the ID last, in its where clause, so createOrStore binds it after all
        // fifteen column values when storing.
        STORE = getSQLUpdate();

        REMOVE = " delete from PLPCBM6HISTORY where PLPCBM6HISTORY_ID = ? ";

        LOAD = getSQLSelectOneRecord();

        // Reads the row's user and timestamp while locking the row until the transaction ends.
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from PLPCBM6HISTORY where PLPCBM6HISTORY_ID = ? for update ";
    }

    @Override
    public ArrayList<PLPCBM6History> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // The connection belongs to the current transaction, so the finally block closes only the
        // result set and statement.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<PLPCBM6History> al = null;

        try {
            // Records are grouped so that rows of one change are shown as a single entry
            String sqlStatement = getSQLGroupPrefix().concat(getSQLSelectAll());

            // A null result means no filter, and the statement then has no placeholders to bind.
            String sqlWhere = getSQLWhereForOneColumnGeneric(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(sqlWhere);
            }

            sqlStatement = sqlStatement.concat(getSQLGroupSufix());

            stmt = con.prepareStatement(sqlStatement);

            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            // The fetch size is only a driver hint, not a row count, so it serves as the initial
            // capacity and may be zero.
            al = new ArrayList<PLPCBM6History>(rs.getFetchSize());

            while (rs.next()) {
                // Columns follow the group prefix: ID, product list ID and weekly usage, then nine
                // nullable values at 4 to 12, then change cause, date, remark, user and timestamp
                // at 13 to 17.
                int index = 1;
                PLPCBM6History plpcbm6history = new PLPCBM6History(rs.getLong(index++));
                plpcbm6history.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));//No complex fetching for now
                plpcbm6history.setNewWeeklyUsage(rs.getInt(index++));
                index = populatePrevNewData(rs, index, plpcbm6history);
                plpcbm6history.setChangeCause(rs.getInt(index++));
                plpcbm6history.setDateOfChange(rs.getDate(index++));
                // After grouping, the remark is the fixed message when any merged row had a
                // non-null REMARK, and carries no message otherwise.
                plpcbm6history.setRemark(rs.getString(index++));
                plpcbm6history.setSystemUserID(rs.getLong(index++));//No complex fetching for now
                plpcbm6history.setTimestamp(rs.getTimestamp(index++));
                al.add(plpcbm6history);
            }
        } catch (Exception e) {
            // If the handler returns normally, the method returns null when the failure came
            // before the list was created, or a partly filled list otherwise.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Reads nine consecutive columns starting at index and returns the index just past them. For
     * example, a start of 4 reads columns 4 to 12 and returns 13.
     */
    private int populatePrevNewData(ResultSet rs, int index, PLPCBM6History plpcbm6history) throws SQLException {

        // getDouble and getInt return 0 for SQL NULL, so wasNull must be checked right after each
        // read to tell a stored zero from a missing value.
        plpcbm6history.setNewCircInventoryMultiplier(rs.getDouble(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewCircInventoryMultiplier(null);
        }

        plpcbm6history.setNewCircInventory(rs.getInt(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewCircInventory(null);
        }

        plpcbm6history.setNewDeliveriesPerWeek(rs.getInt(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewDeliveriesPerWeek(null);
        }

        plpcbm6history.setNewLoadPercentPerDay(rs.getDouble(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewLoadPercentPerDay(null);
        }

        plpcbm6history.setNewDeliveryQty(rs.getInt(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewDeliveryQty(null);
        }

        plpcbm6history.setNewBillingMultiplier(rs.getDouble(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewBillingMultiplier(null);
        }

        plpcbm6history.setNewBillingQty(rs.getInt(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewBillingQty(null);
        }

        plpcbm6history.setNewOneOffPriceMultiplier(rs.getDouble(index++));
        if (rs.wasNull()) {
            plpcbm6history.setNewOneOffPriceMultiplier(null);
        }

        plpcbm6history.setNewInventoryMaintPerc(rs.getDouble(index++));
        return index;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, PLPCBM6History plpcbm6history) throws SQLException {

        int index = 1;
        ResultSet rs = null;
        try {
            stmt.setLong(1, plpcbm6history.getID());
            rs = stmt.executeQuery();

            if (!rs.next()) {
                // The NO_DATA_FOUND vendor code lets the exception handler recognise a missing
                // row.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            // Starts at 2 to skip the ID column, which the object already holds. The one-record
            // select has no REMARK column, so the user is at 15 and the timestamp at 16.
            index = 2;
            plpcbm6history.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
            plpcbm6history.setNewWeeklyUsage(rs.getInt(index++));
            index = populatePrevNewData(rs, index, plpcbm6history);
            plpcbm6history.setChangeCause(rs.getInt(index++));
            plpcbm6history.setDateOfChange(rs.getDate(index++));
            plpcbm6history.setSystemUserID(rs.getLong(index++));
            plpcbm6history.setTimestamp(rs.getTimestamp(index++));
        } finally {
            // The statement is owned by the caller, so only the result set is closed here.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(PLPCBM6History plpcbm6history) throws ServerArchipelException {
    }

    //<editor-fold defaultstate="collapsed" desc="...Create or Store...">
    //--------------------------------------------------------------
    //---------------INSERT-UPDATE--NEW-------------------------
    //--------------------------------------------------------------
    public long createOrStore(PreparedStatement stmt, PLPCBM6History plpcbm6history, long sysUserID, boolean createOperation) throws SQLException {
        // Binds parameters in insert order on create, with the ID at 1 and the fields at 2 to 16.
        // On store it binds the fields at 1 to 15 and the ID at 16. It returns the new ID on
        // create and 0 on store.
        long id = 0;
        int index = 1;
        if (createOperation) {
            try {
                id = getTableNextID("PLPCBM6HISTORY");
            } catch (Exception ex) {
                // Any failure to get the next ID is rethrown as an SQLException that carries only
                // the resource-bundle message.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The object receives its new ID before the insert runs, so it keeps that ID even if
            // executeUpdate fails.
            plpcbm6history.setID(id);
            stmt.setLong(index++, plpcbm6history.getID());
        }

        // The product list reference must be set, since only its ID is stored.
        stmt.setLong(index++, plpcbm6history.getProductListPerCustomer().getID());
        stmt.setInt(index++, plpcbm6history.getNewWeeklyUsage());
        // Null fields are written as typed SQL NULLs, which populatePrevNewData turns back into
        // nulls.
        if (plpcbm6history.getNewCircInventoryMultiplier() == null) {
            stmt.setNull(index++, java.sql.Types.DOUBLE);
        } else {
            stmt.setDouble(index++, plpcbm6history.getNewCircInventoryMultiplier());
        }
        if (plpcbm6history.getNewCircInventory() == null) {
            stmt.setNull(index++, java.sql.Types.INTEGER);
        } else {
            stmt.setInt(index++, plpcbm6history.getNewCircInventory());
        }
        if (plpcbm6history.getNewDeliveriesPerWeek() == null) {
            stmt.setNull(index++, java.sql.Types.INTEGER);
        } else {
            stmt.setInt(index++, plpcbm6history.getNewDeliveriesPerWeek());
        }
        if (plpcbm6history.getNewLoadPercentPerDay() == null) {
            stmt.setNull(index++, java.sql.Types.DOUBLE);
        } else {
            stmt.setDouble(index++, plpcbm6history.getNewLoadPercentPerDay());
        }
        if (plpcbm6history.getNewDeliveryQty() == null) {
            stmt.setNull(index++, java.sql.Types.INTEGER);
        } else {
            stmt.setInt(index++, plpcbm6history.getNewDeliveryQty());
        }
        if (plpcbm6history.getNewBillingMultiplier() == null) {
            stmt.setNull(index++, java.sql.Types.DOUBLE);
        } else {
            stmt.setDouble(index++, plpcbm6history.getNewBillingMultiplier());
        }

        if (plpcbm6history.getNewBillingQty() == null) {
            stmt.setNull(index++, java.sql.Types.INTEGER);
        } else {
            stmt.setInt(index++, plpcbm6history.getNewBillingQty());
        }

        if (plpcbm6history.getNewOneOffPriceMultiplier() == null) {
            stmt.setNull(index++, java.sql.Types.DOUBLE);
        } else {
            stmt.setDouble(index++, plpcbm6history.getNewOneOffPriceMultiplier());
        }

        if (plpcbm6history.getNewInventoryMaintPerc() == null) {
            stmt.setNull(index++, java.sql.Types.DOUBLE);
        } else {
            stmt.setDouble(index++, plpcbm6history.getNewInventoryMaintPerc());
        }

        stmt.setInt(index++, plpcbm6history.getChangeCause());
        stmt.setDate(index++, plpcbm6history.getDateOfChange());
        // The user written is the sysUserID argument, not the user held on the object.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, plpcbm6history.getTimestamp());

        if (!createOperation) {
            // Here index is 16, which is the update's where-clause placeholder.
            stmt.setLong(index, plpcbm6history.getID());
        }

        int rows = stmt.executeUpdate();

        // An update that matches no row means the ID does not exist. Inserts are not checked this
        // way.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        return id;
    }

    @Override
    public long create(PreparedStatement stmt, PLPCBM6History plpcbm6history, long sysUserID) throws SQLException {
        return createOrStore(stmt, plpcbm6history, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, PLPCBM6History plpcbm6history, long sysUserID) throws SQLException {
        createOrStore(stmt, plpcbm6history, sysUserID, false);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="...SQL...">
    //------------------------------------------------------------------------
    //------------------SQL---------------------------------------------------
    //------------------------------------------------------------------------
    private static String getSQLGroupPrefix() {
        // Merges rows that share product list, weekly usage, deliveries per week, change cause,
        // user and timestamp. Multipliers, percentages, date and ID take the maximum, and
        // inventory, delivery and billing quantities are summed. For example, two such rows with
        // delivery quantities 10 and 5 give one entry with 15 and the larger ID. An aggregate over
        // only nulls yields null.
        return " select "+
                 " max(PLPCBM6HISTORY_ID) PLPCBM6HISTORY_ID, "+
                  "PRODUCTLISTPERCUSTOMER_ID, "+
                  "NEWWEEKLYUSAGE, "+
                  " max(NEWCIRCINVENTORYMULTIPLIER)  NEWCIRCINVENTORYMULTIPLIER, "+
                  " sum(NEWCIRCINVENTORY) NEWCIRCINVENTORY, "+
                  "NEWDELIVERIESPERWEEK, "+
                  " max(NEWLOADPERCENTPERDAY) NEWLOADPERCENTPERDAY, "+
                  "sum(NEWDELIVERYQTY) NEWDELIVERYQTY, "+
                  " max(NEWBILLINGMULTIPLIER) NEWBILLINGMULTIPLIER, "+
                  " sum(NEWBILLINGQTY) NEWBILLINGQTY, "+
                  "max(NEWONEOFFPRICEMULTIPLIER) NEWONEOFFPRICEMULTIPLIER, "+
                  " max(NEWINVENTORYMAINTPERC) NEWINVENTORYMAINTPERC, "+
                  "CHANGECAUSE, "+
                 " max(DATEOFCHANGE) DATEOFCHANGE, "+
                 " max(decode(REMARK,null,'','Computed quantity greater than max. Max value will be used.')) REMARK,   "+
                 "SYSTEMUSER_ID, timestamp   "+
                 "from ( ";
    }

    private static String getSQLGroupSufix() {
        // Each column here must match a column the prefix selects without an aggregate, or the
        // query is rejected.
        return " ) group by PRODUCTLISTPERCUSTOMER_ID,\r\n" +
                "          NEWWEEKLYUSAGE,\r\n" +
                "          NEWDELIVERIESPERWEEK,\r\n" +
                "          CHANGECAUSE,\r\n" +
                "          SYSTEMUSER_ID,\r\n" +
                "          timestamp ";
    }

    private static String getSQLSelectAll() {
        // The column order must match the inner columns that the group prefix reads by name.
        return " select PLPCBM6HISTORY_ID,"
                + " PRODUCTLISTPERCUSTOMER_ID,"
                + " NEWWEEKLYUSAGE,"
                + " NEWCIRCINVENTORYMULTIPLIER,"
                + " NEWCIRCINVENTORY,"
                + " NEWDELIVERIESPERWEEK,"
                + " NEWLOADPERCENTPERDAY, "
                + " NEWDELIVERYQTY,"
                + " NEWBILLINGMULTIPLIER, NEWBILLINGQTY,"
                + " NEWONEOFFPRICEMULTIPLIER,"
                + " NEWINVENTORYMAINTPERC,"
                + " CHANGECAUSE,"
                + " DATEOFCHANGE,"
                + " REMARK,"
                + " SYSTEMUSER_ID,"
                + " TIMESTAMP "
                + " from PLPCBM6HISTORY "
                + " where 0 = 0 ";
    }

    private static String getSQLSelectOneRecord() {
        // Unlike the select-all query, this one has no REMARK column.
        return " select PLPCBM6HISTORY_ID,"
                + " PRODUCTLISTPERCUSTOMER_ID,"
                + " NEWWEEKLYUSAGE, "
                + " NEWCIRCINVENTORYMULTIPLIER,"
                + " NEWCIRCINVENTORY,"
                + " NEWDELIVERIESPERWEEK,"
                + " NEWLOADPERCENTPERDAY, "
                + " NEWDELIVERYQTY, "
                + " NEWBILLINGMULTIPLIER, NEWBILLINGQTY,"
                + " NEWONEOFFPRICEMULTIPLIER,"
                + " NEWINVENTORYMAINTPERC,"
                + " CHANGECAUSE,"
                + " DATEOFCHANGE,"
                + " SYSTEMUSER_ID,"
                + " TIMESTAMP "
                + " from PLPCBM6HISTORY "
                + " where PLPCBM6HISTORY_ID = ? ";
    }

    private static String getSQLInsert() {
        // Lists sixteen columns, which matches the argument to getParams and the sixteen binds
        // createOrStore makes on create.
        return " insert into PLPCBM6HISTORY "
                + " (PLPCBM6HISTORY_ID,"
                + " PRODUCTLISTPERCUSTOMER_ID, "
                + " NEWWEEKLYUSAGE, "
                + " NEWCIRCINVENTORYMULTIPLIER,"
                + " NEWCIRCINVENTORY, "
                + " NEWDELIVERIESPERWEEK, "
                + " NEWLOADPERCENTPERDAY,"
                + "NEWDELIVERYQTY, "
                + " NEWBILLINGMULTIPLIER, NEWBILLINGQTY,"
                + " NEWONEOFFPRICEMULTIPLIER,"
                + " NEWINVENTORYMAINTPERC,"
                + " CHANGECAUSE,"
                + " DATEOFCHANGE,"
                + " SYSTEMUSER_ID,"
                + " TIMESTAMP ) "
                + " values ( " + getParams(16) + " )";
    }

    private static String getSQLUpdate() {
        // Sets fifteen columns, followed by the ID as the sixteenth parameter.
        return " update PLPCBM6HISTORY "
                + " set "
                + " PRODUCTLISTPERCUSTOMER_ID = ?,"
                + " NEWWEEKLYUSAGE = ?,"
                + " NEWCIRCINVENTORYMULTIPLIER = ?, "
                + " NEWCIRCINVENTORY = ?,"
                + " NEWDELIVERIESPERWEEK = ?, "
                + " NEWLOADPERCENTPERDAY = ?,"
                + " NEWDELIVERYQTY = ?,"
                + " NEWBILLINGMULTIPLIER = ?, NEWBILLINGQTY = ?,"
                + " NEWONEOFFPRICEMULTIPLIER = ?,"
                + " NEWINVENTORYMAINTPERC = ?,"
                + " CHANGECAUSE = ?,"
                + " DATEOFCHANGE = ?,"
                + " SYSTEMUSER_ID = ?,"
                + " TIMESTAMP = ? "
                + " where PLPCBM6HISTORY_ID = ? ";
    }
    //</editor-fold>
}
