/*
 * Maps InvoiceLineDetail objects to rows of the INVOICELINEDETAIL table and back, using SQL
 * strings built once in the constructor from a shared 21-column list. Reads fill each object
 * through loadInvoiceLineDetail, which turns every foreign-key column into an ID-only reference
 * object, or null when the column is SQL NULL. Inserts and updates share one binder,
 * createOrStore; the insert puts the ID first and the update puts it last. Two extra operations
 * work on groups of detail rows: one sums them into unsaved InvoiceLineProduct objects, the other
 * stamps an invoice line ID onto every row of a matching group. All statements run on the
 * connection that Transaction provides for the current transaction.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceCorrectionType;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineDetail;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * <p> PersistenceDelegate for InvoiceLineDetail
 *
 *
 */
@Repository
public final class PDInvoiceLineDetail extends PersistenceDelegate<InvoiceLineDetail>
        implements IPDInvoiceLineDetail {

    /**
     * Builds every SQL string once per instance, so the column order here is the order every
     * binder and reader in this class must follow.
     */
    public PDInvoiceLineDetail() {
        // The 21 column names fix the positions used by loadInvoiceLineDetail and createOrStore;
        // adding or moving a column means changing those methods, getSQLUpdate and the
        // getParams(21) count together.
        TABLE_FIELDS = "INVOICELINEDETAIL_ID, INVOICEHEADER_ID, INVOICELINE_ID, " + //3
                "DISTRIBUTIONPOINT_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, DELIVERYSCHEME_ID, COSTCENTER_LINK_ID, "
                + //6
                "INVPERIODPRICE, INVPERIODDISCOUNT, INVQTY, INVCALCPRICE, INVCALCAMOUNT, STARTDATE, ENDDATE, DETAILLINETYPE, " + //8
                "SYSTEMUSER_ID, TIMESTAMP, CORRECTIONTYPE_ID, RENTPERIODPRICETYPE";
        // Must run after TABLE_FIELDS is set, because the insert and select builders concatenate
        // it.
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();

    }

    //////////////////////////////////////////////////////
    // Ineterface methods
    //////////////////////////////////////////////////////
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // get the connection
        final Connection con = Transaction.getConnection();

        // define the statement, and resultset
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        // Any failure while building, binding or reading is passed to
        // ExceptionHandlerServer.handle, and the statement and result set are closed in every
        // case.
        try {
            // get the sql
            String sqlStatement = getSQLSelectAll();
            // The base select ends in "where 0 = 0", so a criteria clause can always be appended
            // with a leading AND.
            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            // prepare the statement
            stmt = con.prepareStatement(sqlStatement);

            // Binding happens only when a where clause exists; with no criteria the statement has
            // no placeholders and every row of the table is returned.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            // Column 1 of each row is the ID, and the remaining 20 columns are read from position
            // 2 onwards.
            rs = stmt.executeQuery();

            // load the data ResultSet
            al = new ArrayList(rs.getFetchSize());
            // The fetch size is used only as the starting capacity of the list, and the list grows
            // as rows are added.
            while (rs.next()) {
                // create a new object
                InvoiceLineDetail invoicelinedetail = new InvoiceLineDetail(rs.getLong(1)); // START INDEX

                // loads the invoicelinedetail
                loadInvoiceLineDetail(rs, 2, invoicelinedetail); // ALWAYS CHANGE THIS ONE

                // add the invoicelinedetail to the array list
                al.add(invoicelinedetail);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // clear
            DbUtils.close(rs, stmt);
        }
        // Holds one InvoiceLineDetail per row, with each reference field an ID-only object or
        // null.
        return al;
    }

    /**
     * Runs the LOAD statement for the ID already set on po and fills po in place.
     */
    @Override
    public void loadInfo(final PreparedStatement stmt,
            final InvoiceLineDetail po) throws Exception {
        ResultSet rs = null;
        try {
            InvoiceLineDetail invoicelinedetail = po;
            // Parameter 1 is the INVOICELINEDETAIL_ID placeholder of the single-record select.
            stmt.setLong(1, invoicelinedetail.getID());

            // execute query
            rs = stmt.executeQuery();

            // get the rs
            if (rs.next()) {
                // Starts at 2 because column 1 is the ID that po already holds.
                loadInvoiceLineDetail(rs, 2, invoicelinedetail);
            } else {
                // A missing row is reported as an SQLException carrying the NO_DATA_FOUND code, so
                // callers can tell it apart from other database errors.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            // A failure while closing is only logged, so it cannot replace an exception already
            // thrown from the try block.
            try {
                DbUtils.close(rs);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
        }
    }

    /**
     * Loads data from result set to invoiceLineDetail's fields.
     *
     * @param rs ResultSet
     * @param index int
     * @param invoiceLineDetail InvoiceLineDetail
     * @return int Last read index
     * @throws java.sql.SQLException
     */
    public int loadInvoiceLineDetail(ResultSet rs, int index, InvoiceLineDetail invoiceLineDetail) throws SQLException {
        // Reads 20 consecutive columns starting at index and returns the next unread position;
        // called with 2, it returns 22.
        long id;
        // getLong returns 0 for SQL NULL, so wasNull is checked after each read to keep a NULL
        // foreign key apart from an ID of 0.
        id = rs.getLong(index++);
        // A NULL invoice header leaves the reference null instead of pointing at an object with ID
        // 0.
        if (rs.wasNull()) {
            invoiceLineDetail.setInvoiceHeader(null);
        } else {
            invoiceLineDetail.setInvoiceHeader(new InvoiceHeader(id));
        }

        id = rs.getLong(index++);
        if (rs.wasNull()) {
            invoiceLineDetail.setInvoiceLine(null);
        } else {
            invoiceLineDetail.setInvoiceLine(new InvoiceLineProduct(id));
        }
        id = rs.getLong(index++);
        if (rs.wasNull()) {
            invoiceLineDetail.setDistributionPoint(null);
        } else {
            invoiceLineDetail.setDistributionPoint(new DistributionPoint(id));
        }
        id = rs.getLong(index++);
        if (rs.wasNull()) {
            invoiceLineDetail.setProduct(null);
        } else {
            invoiceLineDetail.setProduct(new Product(id));
        }
        id = rs.getLong(index++);
        if (rs.wasNull()) {
            invoiceLineDetail.setSizedefinition(null);
        } else {
            invoiceLineDetail.setSizedefinition(new SizeDefinition(id));
        }
        id = rs.getLong(index++);
        if (rs.wasNull()) {
            invoiceLineDetail.setFinishingMethod(null);
        } else {
            invoiceLineDetail.setFinishingMethod(new FinishingMethod(id));
        }
        id = rs.getLong(index++);
        if (rs.wasNull()) {
            invoiceLineDetail.setDeliveryScheme(null);
        } else {
            invoiceLineDetail.setDeliveryScheme(new DeliveryScheme(id));
        }
        id = rs.getLong(index++);
        if (rs.wasNull()) {
            invoiceLineDetail.setCostCenter(null);
        } else {
            invoiceLineDetail.setCostCenter(new CostCenter(id));
        }

        // These five numeric columns have no wasNull check, so a NULL value is loaded as 0.0.
        invoiceLineDetail.setInvPeriodPrice(rs.getDouble(index++));
        invoiceLineDetail.setInvPeriodDiscount(rs.getDouble(index++));
        invoiceLineDetail.setInvQty(rs.getDouble(index++));
        invoiceLineDetail.setInvCalcPrice(rs.getDouble(index++));
        invoiceLineDetail.setInvCalcAmount(rs.getDouble(index++));
        // getDate returns null for a NULL date column, so the start and end dates can be null
        // after loading.
        invoiceLineDetail.setStartdate(rs.getDate(index++));
        invoiceLineDetail.setEnddate(rs.getDate(index++));
        // The next two reads likewise turn NULL into 0, for the line type and the user ID.
        invoiceLineDetail.setDetailLineType(rs.getInt(index++));
        invoiceLineDetail.setSystemUserID(rs.getLong(index++));
        invoiceLineDetail.setTimestamp(rs.getTimestamp(index++));
        // Correction type.
        id = rs.getLong(index++);
        // The correction type follows the same NULL-to-null rule as the other references, even
        // though it comes after the plain fields.
        if (rs.wasNull()) {
            invoiceLineDetail.setCorrectionType(null);
        } else {
            invoiceLineDetail.setCorrectionType(new InvoiceCorrectionType(id));
        }

        // RENTPERIODPRICETYPE is the 21st and last column of TABLE_FIELDS.
        invoiceLineDetail.setRentPeriodPriceType(rs.getInt(index++));

        // Returning the next position lets a caller keep reading columns that follow these 20 in a
        // wider result set.
        return index;
    }

    /**
     * Nothing more is loaded here, so the references stay as the ID-only objects built by
     * loadInvoiceLineDetail.
     */
    @Override
    public void loadDetails(InvoiceLineDetail po) throws ServerArchipelException {
    }

    /**
     * Creates or updates given object.
     *
     * @param stmt PreparedStatement Statement (INSERT or UPDATE).
     * @param po PersistentObject Object to be created or updated.
     * @param sysUserID long Id of the current user.
     * @param createOperation boolean Does a create operation?
     * @return long ID of created objects.
     * @throws java.lang.Exception
     */
    public long createOrStore(final PreparedStatement stmt,
            final PersistentObject po,
            final long sysUserID,
            final boolean createOperation) throws Exception {
        // copy info into statment fields
        long id = 0;
        // On create the ID takes parameter 1 and the 20 data columns take 2 to 21; on update the
        // data takes 1 to 20 and the ID takes 21, matching the where clause of getSQLUpdate.
        int index = 1;// start index
        // The cast throws ClassCastException for any other PersistentObject, before any parameter
        // is bound.
        InvoiceLineDetail invoicelinedetail = (InvoiceLineDetail) po;
        // get the nextID for create ops

        if (createOperation) {
            // The new ID is drawn on the same transaction connection that runs the insert.
            try {
                id = getTableNextID(Transaction.getConnection(),
                        "INVOICELINEDETAIL");
            } catch (Exception ex) {
                // Any failure to get the ID becomes an SQLException with a localized message, and
                // the original exception is not attached.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }

            // The ID is written back to the object before binding, so after a successful insert
            // the caller's object already holds its new key.
            invoicelinedetail.setID(id);
            stmt.setLong(index, invoicelinedetail.getID());
            index++;
        }
        // Each absent reference is bound as a NUMERIC NULL, so the column stays empty instead of
        // holding 0.
        if (invoicelinedetail.getInvoiceHeader() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getInvoiceHeader().getID());
        }
        index++;
        if (invoicelinedetail.getInvoiceLine() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getInvoiceLine().getID());
        }
        index++;
        if (invoicelinedetail.getDistributionPoint() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getDistributionPoint().getID());
        }
        index++;
        if (invoicelinedetail.getProduct() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getProduct().getID());
        }
        index++;
        if (invoicelinedetail.getSizedefinition() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getSizedefinition().getID());
        }
        index++;
        if (invoicelinedetail.getFinishingMethod() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getFinishingMethod().getID());
        }
        index++;
        if (invoicelinedetail.getDeliveryScheme() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getDeliveryScheme().getID());
        }
        index++;
        if (invoicelinedetail.getCostCenter() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getCostCenter().getID());
        }
        index++;
        // The numbers and dates are bound in the same order as TABLE_FIELDS, from INVPERIODPRICE
        // through DETAILLINETYPE.
        stmt.setDouble(index++, invoicelinedetail.getInvPeriodPrice());
        stmt.setDouble(index++, invoicelinedetail.getInvPeriodDiscount());
        stmt.setDouble(index++, invoicelinedetail.getInvQty());
        stmt.setDouble(index++, invoicelinedetail.getInvCalcPrice());
        stmt.setDouble(index++, invoicelinedetail.getInvCalcAmount());
        stmt.setDate(index++, invoicelinedetail.getStartdate());
        stmt.setDate(index++, invoicelinedetail.getEnddate());
        stmt.setInt(index++, invoicelinedetail.getDetailLineType());
        // The audit user comes from the sysUserID argument, not from the object, so every create
        // or store records the caller as the last writer.
        stmt.setLong(index++, sysUserID);
        // The timestamp is the server's current time, and the timestamp stored on the object is
        // not used.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // Correction type.
        if (invoicelinedetail.getCorrectionType() == null) {
            // A missing correction type becomes NULL, the same way as the earlier references.
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, invoicelinedetail.getCorrectionType().getID());
        }
        index++;

        // Rent period price type.
        stmt.setInt(index++, invoicelinedetail.getRentPeriodPriceType());

        // set the id (only for update)
        if (!createOperation) {
            // Only the update statement has this trailing where placeholder, so on create the
            // parameter count ends at 21 without it.
            stmt.setLong(index++, po.getID());
        }
        // execute the statement
        int rows = stmt.executeUpdate();
        // Zero affected rows on update means no row had this ID, which is reported as
        // NO_DATA_FOUND; an insert has no such check.
        if (!createOperation) {
            // update
            // row record not found
            if (rows == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        }
        // Returns the new ID on create and 0 on update.
        return id;
    }

    /**
     * Delegates with createOperation true, so the object gets a fresh ID before the insert runs.
     */
    @Override
    public long create(PreparedStatement stmt, InvoiceLineDetail po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Delegates with createOperation false and ignores the returned 0.
     */
    @Override
    public void store(PreparedStatement stmt, InvoiceLineDetail po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Reads the whole table with no filter and returns one unsaved InvoiceLineProduct for each
     * group of detail rows.
     */
    @Override
    public ArrayList getInvLineDetailForCreateInvLine() throws ServerArchipelException {
        // get the connection
        final Connection con = Transaction.getConnection();

        // define the statement, and resultset
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList dummyInvoiceLineProduct = null;

        // Rows are grouped by line type, header, product, size, finishing method, dates, period
        // price and discount; quantities and amounts are summed and the highest calculated price
        // is kept. For example, two rows with quantities 2 and 3 and amounts 10 and 15 give one
        // product with billed quantity 5 and amount 25.
        try {
            // get the sql
            String sqlStatement = "SELECT SUM(ILD.INVQTY) QTY, SUM(ILD.INVCALCAMOUNT) AMOUNT, "
                    + "ILD.INVOICEHEADER_ID, ILD.INVPERIODDISCOUNT, MAX(ILD.INVCALCPRICE) CALCPRICE, "
                    + "ILD.STARTDATE, ILD.ENDDATE, ILD.INVPERIODPRICE "
                    + "FROM INVOICELINEDETAIL ILD "
                    + "GROUP BY ILD.DETAILLINETYPE, ILD.INVOICEHEADER_ID, "
                    + "ILD.PRODUCT_LINK_ID, ILD.SIZEDEFINITION_LINK_ID, "
                    + "ILD.FINISHINGMETHOD_ID, ILD.STARTDATE, ILD.ENDDATE, "
                    + "ILD.INVPERIODPRICE, ILD.INVPERIODDISCOUNT";

            // prepare the statement
            stmt = con.prepareStatement(sqlStatement);
            // The product, size and finishing columns are used for grouping but are not selected,
            // so the returned objects carry no product reference.
            rs = stmt.executeQuery();

            // load the data ResultSet
            dummyInvoiceLineProduct = new ArrayList(rs.getFetchSize());
            // Each row is read by position in the order of the SELECT list, starting again at 1.
            while (rs.next()) {
                int index = 1;
                // create a new object
                InvoiceLineProduct ilp = new InvoiceLineProduct();
                // QTY and AMOUNT are the two sums, read as billed quantity and amount.
                ilp.setBilledQty(rs.getDouble(index++));
                ilp.setAmount(rs.getDouble(index++));
                // A NULL header ID leaves the product's header null.
                long id = rs.getLong(index++);
                if (rs.wasNull()) {
                    ilp.setInvoiceHeader(null);
                } else {
                    ilp.setInvoiceHeader(new InvoiceHeader(id));
                }
                // The grouped period discount becomes the discount percentage.
                ilp.setDiscountPercentage(rs.getDouble(index++));
                // MAX(INVCALCPRICE) becomes the product price, so the highest calculated price in
                // the group wins.
                ilp.setPrice(rs.getDouble(index++));
                ilp.setStartdate(rs.getDate(index++));
                ilp.setEnddate(rs.getDate(index++));
                // The period price becomes the base price of the product.
                ilp.setBasePrice(rs.getDouble(index++));

                // add the invoice line product to the array list
                dummyInvoiceLineProduct.add(ilp);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // clear
            DbUtils.close(rs, stmt);
        }
        // The objects are built with the no-argument constructor and are not stored by this
        // method.
        return dummyInvoiceLineProduct;
    }

    /**
     * Writes po's own ID into INVOICELINE_ID on every detail row that matches po's header,
     * distribution point, product, size, finishing method, price, discount, dates and line type.
     */
    public void setInvoiceLineID(PersistentObject po) throws ServerArchipelException {
        // get the connection
        final Connection con = Transaction.getConnection();

        // define the statement
        PreparedStatement stmt = null;

        // The match uses "=" only, so a row whose column is NULL never matches, and prices and
        // discounts must be exactly equal.
        String sqlStatement = "update INVOICELINEDETAIL set INVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where INVOICEHEADER_ID = ? AND DISTRIBUTIONPOINT_LINK_ID = ? AND PRODUCT_LINK_ID = ? AND "
                + "SIZEDEFINITION_LINK_ID = ? AND FINISHINGMETHOD_ID = ? AND INVPERIODPRICE = ? AND INVPERIODDISCOUNT = ? AND "
                + "STARTDATE = ? AND ENDDATE = ? AND DETAILLINETYPE = ? ";

        try {

            // prepare the statement
            stmt = con.prepareStatement(sqlStatement);

            int index = 1;

            // cast to invoicelinedetail
            InvoiceLineDetail invoicelinedetail = (InvoiceLineDetail) po;

            // Parameter 1 is the new INVOICELINE_ID value, taken from the ID of the object passed
            // in.
            stmt.setLong(index++, invoicelinedetail.getID());
            // The audit user comes from the session's user profile, not from an argument.
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            // The five references are read without null checks, so all of them must be set on po;
            // otherwise the NullPointerException goes to the exception handler.
            stmt.setLong(index++, invoicelinedetail.getInvoiceHeader().getID());
            stmt.setLong(index++, invoicelinedetail.getDistributionPoint().getID());
            stmt.setLong(index++, invoicelinedetail.getProduct().getID());
            stmt.setLong(index++, invoicelinedetail.getSizedefinition().getID());
            stmt.setLong(index++, invoicelinedetail.getFinishingMethod().getID());
            stmt.setDouble(index++, invoicelinedetail.getInvPeriodPrice());
            stmt.setDouble(index++, invoicelinedetail.getInvPeriodDiscount());
            stmt.setDate(index++, invoicelinedetail.getStartdate());
            stmt.setDate(index++, invoicelinedetail.getEnddate());
            stmt.setInt(index++, invoicelinedetail.getDetailLineType());

            // Any number of rows, including none, may be updated, and the count is not checked.
            stmt.executeUpdate();

        } catch (Exception e) {
            // Failures go through the same handler as the other query methods, and the statement
            // is closed in every case.
            ExceptionHandlerServer.handle(e);
        } finally {
            // clear
            DbUtils.close(stmt);
        }
    }

    ///////////////////////////////////////////////////
    // protected, private methods
    ///////////////////////////////////////////////////
    // defaults to 'select all' for search operations
    private String getSQLSelectAll() {
        // "0 = 0" is always true, so getCollection can append " AND " plus criteria without
        // checking whether a where clause already exists.
        return " select " + TABLE_FIELDS + " from INVOICELINEDETAIL where 0 = 0 ";
    }

    // returns the sql for load operation
    private String getSQLSelectOneRecord() {
        // Returns at most one row, and the ID is bound at parameter 1 by loadInfo.
        return " select " + TABLE_FIELDS
                + " from INVOICELINEDETAIL where INVOICELINEDETAIL_ID = ? ";
    }

    // returns the sql for creating a invoicelinedetail will all fields
    private String getSQLInsert() {
        // Uses the same column list as the selects, so its 21 placeholders line up with
        // createOrStore's create-mode binding.
        return " insert into INVOICELINEDETAIL (" + TABLE_FIELDS + ") values "
                + "( " + getParams(21) + " )";
    }

    // returns the sql for updating a invoicelinedetail will all fields
    private static String getSQLUpdate() {
        // Lists the same 20 data columns as TABLE_FIELDS minus the ID and in the same order, with
        // the ID moved to the where clause.
        return "update INVOICELINEDETAIL set"
                + " INVOICEHEADER_ID = ?, INVOICELINE_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, "
                + "PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, "
                + "DELIVERYSCHEME_ID = ?, COSTCENTER_LINK_ID = ?, INVPERIODPRICE = ?, "
                + "INVPERIODDISCOUNT = ?, INVQTY = ?, INVCALCPRICE = ?, INVCALCAMOUNT = ?, "
                + "STARTDATE = ?, ENDDATE = ?, DETAILLINETYPE = ?, SYSTEMUSER_ID = ?, "
                + "TIMESTAMP = ?, CORRECTIONTYPE_ID = ?, RENTPERIODPRICETYPE = ? "
                + " where INVOICELINEDETAIL_ID = ? ";
    }

    // returns the sql to remove a invoicelinedetail
    private static String getSQLDelete() {
        // Deletes by primary key alone, with one placeholder for the ID.
        return "delete from INVOICELINEDETAIL "
                + "where INVOICELINEDETAIL_ID = ? ";
    }

    // returns .lock. portion of query
    private static String getLockAndGetUpdateInfo() {
        // "for update" locks the selected row until the transaction ends, while its last writer
        // and timestamp are read.
        return "select SYSTEMUSER_ID, TIMESTAMP from INVOICELINEDETAIL "
                + "where INVOICELINEDETAIL_ID = ? for update ";
    }

    /**
     * Maps a property name to its column for criteria building; only "invoiceLine_id" is known,
     * and a null property fails on the equals call.
     */
    @Override
    public String getDBColumnByProperty(final String property) {
        // Get db column by property name.
        if (property.equals("invoiceLine_id")) {
            // Any other property name, including a different letter case, falls through to the
            // IllegalArgumentException.
            return "INVOICELINE_ID";
        }
        // We should not get in this part of the code!
        throw new IllegalArgumentException("Wrong property : " + property);
    }

}
