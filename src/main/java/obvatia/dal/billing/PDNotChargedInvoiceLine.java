/*
 * Maps NotChargedInvoiceLine objects to rows of the NOTCHARGEDINVOICELINE table through plain
 * JDBC. The constructor fills the base class's statement fields from the static SQL builders at
 * the bottom. getCollection and loadInfo read rows in the fixed 15-column order of the select
 * builders. create and store share createOrStore, which binds parameters in the insert or update
 * order. The batch insert binds each line through createStatement into one JDBC batch. All readers
 * and binders depend on the column order in these SQL strings, so a column added to one must be
 * added to every one of them.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.NotChargedInvoiceLine;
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
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository bean; the class is final, so the SQL layout cannot be replaced
 * by a subclass.
 */
@Repository
public final class PDNotChargedInvoiceLine extends PersistenceDelegate<NotChargedInvoiceLine> implements IPDNotChargedInvoiceLine {

    /**
     * Assigns the inherited SQL fields once per instance: CREATE is used by create and the batch
     * insert, STORE by store, LOAD by loadInfo, plus the delete and lock queries.
     */
    public PDNotChargedInvoiceLine() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Runs the select-all query, optionally narrowed by the criteria's WHERE fragment, and builds
     * one object per row in result order.
     */
    public ArrayList<NotChargedInvoiceLine> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<NotChargedInvoiceLine> al = null;
        try {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            // The base query already ends in a WHERE clause, so the fragment is joined with AND;
            // variables are bound only when a fragment exists, since otherwise the statement has
            // no placeholders.
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size only sets the initial list capacity; a fetch size of zero still works
            // and the list grows as rows are added.
            al = new ArrayList<NotChargedInvoiceLine>(rs.getFetchSize());
            while (rs.next()) {
                // index walks the selected columns starting at 1 and every getter advances it, so
                // the order of these setters must match the column order of getSQLSelectAll.
                int index = 1;
                NotChargedInvoiceLine notChargedInvoiceLine = new NotChargedInvoiceLine(
                        /*NotChargedInvoiceLine_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setInvoiceHeaderID(/*INVOICEHEADER_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setInvoiceLineTypeID(/*INVOICELINETYPE_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setInvoiceLineSubType(/*INVOICELINESUBTYPE*/rs.getLong(index++));
                notChargedInvoiceLine.setNoChargeReasonType(/*NOCHARGEREASONTYPE*/rs.getInt(index++));
                // getLong returns 0 for SQL NULL, so the nullable link columns come back as 0 when
                // unset.
                notChargedInvoiceLine.setProductLinkID(/*PRODUCT_LINK_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setSizeDefinitionLinkID(/*SIZEDEFINITION_LINK_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setFinishingMethodID(/*FINISHINGMETHOD_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setWearerEmploymentLinkID(/*WEAREREMPLOYMENT_LINK_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setBilledQty(/*BILLEDQTY*/rs.getDouble(index++));
                notChargedInvoiceLine.setPrice(/*PRICE*/rs.getDouble(index++));
                notChargedInvoiceLine.setAmount(/*AMOUNT*/rs.getDouble(index++));
                notChargedInvoiceLine.setProductListPerCustomerID(/*PRODUCTLISTPERCUSTOMER_ID*/rs.getLong(index++));
                notChargedInvoiceLine.setSystemUserID(/*SYSTEMUSER_ID*/rs.getLong(index++));
                // After the ID and 13 incremented reads, index is 15, the TIMESTAMP column, so no
                // further increment is needed.
                notChargedInvoiceLine.setTimestamp( /*TIMESTAMP*/rs.getTimestamp(index) );
                al.add(notChargedInvoiceLine);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Only the result set and statement are closed; the connection belongs to the current
            // Transaction and stays open.
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Binds the object's ID as the single parameter of the LOAD query and copies the matching row
     * back into the same object.
     */
    public void loadInfo(PreparedStatement stmt,
            NotChargedInvoiceLine notchargedinvoiceline) throws SQLException {
        int index = 1;
        ResultSet rs = null;
        try {

            // Reusing index means it is 2 after binding, so reading starts at column 2 and skips
            // the ID column the object already holds; it reaches 15 at TIMESTAMP.
            stmt.setLong(index++, notchargedinvoiceline.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                notchargedinvoiceline.setInvoiceHeaderID(/*INVOICEHEADER_ID*/rs.getLong(index++));
                notchargedinvoiceline.setInvoiceLineTypeID(/*INVOICELINETYPE_ID*/rs.getLong(index++));
                notchargedinvoiceline.setInvoiceLineSubType(/*INVOICELINESUBTYPE*/rs.getLong(index++));
                notchargedinvoiceline.setNoChargeReasonType(/*NOCHARGEREASONTYPE*/rs.getInt(index++));
                notchargedinvoiceline.setProductLinkID(/*PRODUCT_LINK_ID*/rs.getLong(index++));
                notchargedinvoiceline.setSizeDefinitionLinkID(/*SIZEDEFINITION_LINK_ID*/rs.getLong(index++));
                notchargedinvoiceline.setFinishingMethodID(/*FINISHINGMETHOD_ID*/rs.getLong(index++));
                notchargedinvoiceline.setWearerEmploymentLinkID(/*WEAREREMPLOYMENT_LINK_ID*/rs.getLong(index++));
                notchargedinvoiceline.setBilledQty(/*BILLEDQTY*/rs.getDouble(index++));
                notchargedinvoiceline.setPrice(/*PRICE*/rs.getDouble(index++));
                notchargedinvoiceline.setAmount(/*AMOUNT*/rs.getDouble(index++));
                notchargedinvoiceline.setProductListPerCustomerID(/*PRODUCTLISTPERCUSTOMER_ID*/rs.getLong(index++));
                notchargedinvoiceline.setSystemUserID(/*SYSTEMUSER_ID*/rs.getLong(index++));
                notchargedinvoiceline.setTimestamp( /*TIMESTAMP*/rs.getTimestamp(index) );
            } else {
                // A missing row is reported as an SQLException whose vendor code is the handler's
                // NO_DATA_FOUND value.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            // Only the result set is closed here; the statement is owned by the caller.
            DbUtils.close(rs);
        }
    }

    /**
     * Has no body, so calls leave the object unchanged.
     */
    public void loadDetails(NotChargedInvoiceLine notchargedinvoiceline) throws ServerArchipelException {

    }

    /**
     * Binds and executes one row for either the insert or the update statement, returning the new
     * ID on create and 0 on store. On create the ID is parameter 1 and the 14 fields take
     * parameters 2 to 15; on store the fields take 1 to 14 and the ID is parameter 15 in the WHERE
     * clause.
     */
    public long createOrStore(PreparedStatement stmt, NotChargedInvoiceLine notchargedinvoiceline, long sysUserID, boolean createOperation)
            throws SQLException {
        long id = 0L;
        int index = 1;
        if (createOperation) {
            try {
                // The next ID is taken from the table's ID source before any binding, so a failure
                // here leaves the statement unbound.
                id = getTableNextID("NOTCHARGEDINVOICELINE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The ID is stored on the object as well as returned, so the caller's instance carries
            // it after the insert.
            notchargedinvoiceline.setID(id);
            stmt.setLong(index++, notchargedinvoiceline.getID());
        }
        stmt.setLong(index++, notchargedinvoiceline.getInvoiceHeaderID());
        stmt.setLong(index++, notchargedinvoiceline.getInvoiceLineTypeID());
        stmt.setLong(index++, notchargedinvoiceline.getInvoiceLineSubType());
        stmt.setInt(index++, notchargedinvoiceline.getNoChargeReasonType());
        // Link IDs of 0 or below are written as SQL NULL; because the readers turn NULL back into
        // 0, an unset link keeps the value 0 on both sides.
        if (notchargedinvoiceline.getProductLinkID() > 0) {
            stmt.setLong(index++, notchargedinvoiceline.getProductLinkID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (notchargedinvoiceline.getSizeDefinitionLinkID() > 0) {
            stmt.setLong(index++, notchargedinvoiceline.getSizeDefinitionLinkID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (notchargedinvoiceline.getFinishingMethodID() > 0) {
            stmt.setLong(index++, notchargedinvoiceline.getFinishingMethodID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (notchargedinvoiceline.getWearerEmploymentLinkID() > 0) {
            stmt.setLong(index++, notchargedinvoiceline.getWearerEmploymentLinkID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        // Quantity, price and amount are always written, so 0.0 is stored as zero, not NULL.
        stmt.setDouble(index++, notchargedinvoiceline.getBilledQty());
        stmt.setDouble(index++, notchargedinvoiceline.getPrice());
        stmt.setDouble(index++, notchargedinvoiceline.getAmount());
        if (notchargedinvoiceline.getProductListPerCustomerID() > 0) {
            stmt.setLong(index++, notchargedinvoiceline.getProductListPerCustomerID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        // The caller's sysUserID and the current local time are written on every create and store;
        // the object's own user and timestamp values are neither read nor updated.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, java.sql.Timestamp.valueOf(java.time.LocalDateTime.now()) );
        // On store, index is 15 after the timestamp, which is the WHERE placeholder of the update.
        if (!createOperation) {
            stmt.setLong(index, notchargedinvoiceline.getID());
        }
        int rows = stmt.executeUpdate();
        // An update that matches no row means the ID does not exist and raises the same
        // NO_DATA_FOUND code as loadInfo; inserts skip this check.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    public long create(PreparedStatement stmt, NotChargedInvoiceLine notchargedinvoiceline, long sysUserID)
            throws SQLException {
        return createOrStore(stmt, notchargedinvoiceline, sysUserID, true);
    }

    /**
     * The 0 returned by the store path is discarded.
     */
    public void store(PreparedStatement stmt, NotChargedInvoiceLine notchargedinvoiceline, long sysUserID)
            throws SQLException {
        createOrStore(stmt, notchargedinvoiceline, sysUserID, false);
    }

    /**
     * Prepares the CREATE insert once, binds each line through createStatement and sends all of
     * them in one JDBC batch. Each line receives a fresh ID from getTableNextID before it is
     * added, so the objects carry IDs even if executeBatch then fails. The system user is read
     * once for the whole batch. With an empty list nothing is added, and executeBatch runs with an
     * empty batch.
     */
    @Override
    public void insertAllNotChargedInvoiceLineInBatch(List<NotChargedInvoiceLine> notChargedInvoiceLineList)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(CREATE);
            long sysUserID = getSysUserID();
            for (NotChargedInvoiceLine ncl : notChargedInvoiceLineList) {
                createStatement(stmt, ncl, sysUserID);
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Binds the same 15 insert parameters as the create path of createOrStore but does not
     * execute; the caller adds the row to the batch. A failure to get the next ID is wrapped with
     * its cause attached.
     */
    private void createStatement(PreparedStatement stmt, NotChargedInvoiceLine notChargedInvoiceLine, long sysUserID)
            throws SQLException {
        try {
            notChargedInvoiceLine.setID(getTableNextID("NOTCHARGEDINVOICELINE"));
        } catch (Exception ex) {
            throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"),ex);
        }
        int index = 1;
        stmt.setLong(index++, notChargedInvoiceLine.getID());
        stmt.setLong(index++, notChargedInvoiceLine.getInvoiceHeaderID());
        stmt.setLong(index++, notChargedInvoiceLine.getInvoiceLineTypeID());
        stmt.setLong(index++, notChargedInvoiceLine.getInvoiceLineSubType());
        stmt.setInt(index++, notChargedInvoiceLine.getNoChargeReasonType());
        if (notChargedInvoiceLine.getProductLinkID() > 0) {
            stmt.setLong(index++, notChargedInvoiceLine.getProductLinkID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (notChargedInvoiceLine.getSizeDefinitionLinkID() > 0) {
            stmt.setLong(index++, notChargedInvoiceLine.getSizeDefinitionLinkID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (notChargedInvoiceLine.getFinishingMethodID() > 0) {
            stmt.setLong(index++, notChargedInvoiceLine.getFinishingMethodID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (notChargedInvoiceLine.getWearerEmploymentLinkID() > 0) {
            stmt.setLong(index++, notChargedInvoiceLine.getWearerEmploymentLinkID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setDouble(index++, notChargedInvoiceLine.getBilledQty());
        stmt.setDouble(index++, notChargedInvoiceLine.getPrice());
        stmt.setDouble(index++, notChargedInvoiceLine.getAmount());
        if (notChargedInvoiceLine.getProductListPerCustomerID() > 0) {
            stmt.setLong(index++, notChargedInvoiceLine.getProductListPerCustomerID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setLong(index++, sysUserID);
        // index is 15 here, the last insert parameter, so it is not incremented.
        stmt.setTimestamp(index, java.sql.Timestamp.valueOf(java.time.LocalDateTime.now()) );
    }

    /**
     * The trailing condition 0 = 0 is always true, which lets getCollection append AND plus
     * criteria without checking whether a WHERE clause exists.
     */
    private static String getSQLSelectAll() {
        return " " +
                                                        "select " +
                                                        "NOTCHARGEDINVOICELINE_ID, " + /*1*/
                                                        "INVOICEHEADER_ID, " + /*2*/
                                                        "INVOICELINETYPE_ID, " + /*3*/
                                                        "INVOICELINESUBTYPE, " + /*4*/
                                                        "NOCHARGEREASONTYPE, " + /*5*/
                                                        "PRODUCT_LINK_ID, " + /*6*/
                                                        "SIZEDEFINITION_LINK_ID, " + /*7*/
                                                        "FINISHINGMETHOD_ID, " + /*8*/
                                                        "WEAREREMPLOYMENT_LINK_ID, " + /*9*/
                                                        "BILLEDQTY, " + /*10*/
                                                        "PRICE, " + /*11*/
                                                        "AMOUNT, " + /*12*/
                                                        "PRODUCTLISTPERCUSTOMER_ID, " + /*13*/
                                                        "SYSTEMUSER_ID, " + /*14*/
                                                        "TIMESTAMP " + /*15*/
                                                    " from NOTCHARGEDINVOICELINE " +

                                                    " where " +
                                                    "0 = 0 ";
    }

    /**
     * Selects the same 15 columns as getSQLSelectAll, with the ID as the only parameter; loadInfo
     * relies on this column order.
     */
    private static String getSQLSelectOneRecord() {
        return " " +
                                                        "select " +
                                                        "NOTCHARGEDINVOICELINE_ID, " + /*1*/
                                                        "INVOICEHEADER_ID, " + /*2*/
                                                        "INVOICELINETYPE_ID, " + /*3*/
                                                        "INVOICELINESUBTYPE, " + /*4*/
                                                        "NOCHARGEREASONTYPE, " + /*5*/
                                                        "PRODUCT_LINK_ID, " + /*6*/
                                                        "SIZEDEFINITION_LINK_ID, " + /*7*/
                                                        "FINISHINGMETHOD_ID, " + /*8*/
                                                        "WEAREREMPLOYMENT_LINK_ID, " + /*9*/
                                                        "BILLEDQTY, " + /*10*/
                                                        "PRICE, " + /*11*/
                                                        "AMOUNT, " + /*12*/
                                                        "PRODUCTLISTPERCUSTOMER_ID, " + /*13*/
                                                        "SYSTEMUSER_ID, " + /*14*/
                                                        "TIMESTAMP " + /*15*/
                                                    " from NOTCHARGEDINVOICELINE " +

                                                    " where " +
                                                    "NOTCHARGEDINVOICELINE_ID = ? ";
    }

    /**
     * getParams(15) must cover the 15 listed columns, matching the 15 parameters that
     * createOrStore and createStatement bind on insert.
     */
    private static String getSQLInsert() {
        return " " +
                                                        "insert into NOTCHARGEDINVOICELINE " +
                                                        " (NOTCHARGEDINVOICELINE_ID, INVOICEHEADER_ID, INVOICELINETYPE_ID, INVOICELINESUBTYPE, NOCHARGEREASONTYPE, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, WEAREREMPLOYMENT_LINK_ID, BILLEDQTY, PRICE, AMOUNT, PRODUCTLISTPERCUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP ) " +
                                                    " values ( " + getParams(15) + " )";
    }

    /**
     * The inline numbers follow the select column numbering, not parameter positions: the SET
     * columns are parameters 1 to 14 and the ID in the WHERE clause is parameter 15.
     */
    private static String getSQLUpdate() {
        return " " +
                                                        "update NOTCHARGEDINVOICELINE " +
                                                        " set  " +
                                                        "INVOICEHEADER_ID = ?, " + /*2*/
                                                        "INVOICELINETYPE_ID = ?, " + /*3*/
                                                        "INVOICELINESUBTYPE = ?, " + /*4*/
                                                        "NOCHARGEREASONTYPE = ?, " + /*5*/
                                                        "PRODUCT_LINK_ID = ?, " + /*6*/
                                                        "SIZEDEFINITION_LINK_ID = ?, " + /*7*/
                                                        "FINISHINGMETHOD_ID = ?, " + /*8*/
                                                        "WEAREREMPLOYMENT_LINK_ID = ?, " + /*9*/
                                                        "BILLEDQTY = ?, " + /*10*/
                                                        "PRICE = ?, " + /*11*/
                                                        "AMOUNT = ?, " + /*12*/
                                                        "PRODUCTLISTPERCUSTOMER_ID = ?, " + /*13*/
                                                        "SYSTEMUSER_ID = ?, " + /*14*/
                                                        "TIMESTAMP = ? " + /*15*/
                                                    " where " +
                                                        "NOTCHARGEDINVOICELINE_ID = ? ";
    }

    /**
     * Takes the ID as its only parameter.
     */
    private static String getSQLDelete() {
        return " delete from NOTCHARGEDINVOICELINE where NOTCHARGEDINVOICELINE_ID = ? ";
    }

    /**
     * FOR UPDATE locks the selected row until the surrounding transaction ends while returning its
     * last user and timestamp.
     */
    private static String getLockAndGetUpdateInfo() {
        return " " +
                                                        "select " +
                                                        "SYSTEMUSER_ID, " + /*1*/
                                                        "TIMESTAMP " + /*2*/
                                                    " from NOTCHARGEDINVOICELINE " +

                                                    "where NOTCHARGEDINVOICELINE_ID = ? " +
                                                    "for update ";
    }

}
