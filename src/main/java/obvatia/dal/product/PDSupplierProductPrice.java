/*
 * Maps supplier product purchase prices to the SUPPLIERPRODUCTPRICE table for the shared child
 * persistence base class. The constructor hands the insert, update and delete SQL to that base.
 * createOrStore binds both the insert and the update, which differ only in where the row ID goes.
 * loadAll reads one supplier product's prices, newest start date first, and getActualPrice reuses
 * it with a date cutoff to pick the price in force. After a create or store, the useforpricecopy
 * column is written by a separate update when the STDSUPPLIERFORMAT module is active.
 */
package obvatia.dal.product;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.SupplierProductPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDSupplierProductPrice extends PDPOChild<SupplierProductPrice> implements IPDSupplierProductPrice {
    /**
     * Read by each actionsAfter hook to check whether the STDSUPPLIERFORMAT module is active.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    //-------------------------------------------------------------------------
    public PDSupplierProductPrice() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        // LOAD fetches one row by ID. Its column order (startdate before purchaseprice) differs
        // from the loadAll query.
        LOAD = "select supplierproductprice_id, supplierproduct_id, startdate, purchaseprice, systemuser_id, timestamp \t from SUPPLIERPRODUCTPRICE where supplierproductprice_id = ? ";
    }
    //-------------------------------------------------------------------------

    private static String getSQLInsert() {
        // Six placeholders, with the ID first, which matches createOrStore binding positions 1 to
        // 6 when creating.
        return "insert into SUPPLIERPRODUCTPRICE (supplierproductprice_id, supplierproduct_id, startdate, purchaseprice, systemuser_id, timestamp  ) values (?, ?, ?, ?, ?, ?)";
    }

    //-------------------------------------------------------------------------
    private static String getSQLUpdate() {
        // The same five columns in the same order as the insert, with the ID moved to the sixth
        // placeholder in the where clause.
        return "update SUPPLIERPRODUCTPRICE set supplierproduct_id = ?, startdate = ?, purchaseprice = ?, systemuser_id = ?,   timestamp = ?   where supplierproductprice_id = ?";
    }

    //-------------------------------------------------------------------------
    private static String getSQLDelete() {
        return "delete from SUPPLIERPRODUCTPRICE where supplierproductprice_id = ?";
    }
    //-------------------------------------------------------------------------

    @Override
    public ArrayList<SupplierProductPrice> loadAll(long parentID) throws ServerArchipelException {
        // No date cutoff and no early stop, so every price row of the parent is returned.
        return loadAll(parentID, null, false);
    }

    /**
     * Returns the prices of one supplier product, sorted by start date descending. With a date,
     * only prices starting on or before it are kept, and with retrieveFirst the loop stops after
     * one row. The method never returns null, and an empty list means no row matched.
     */
    protected ArrayList<SupplierProductPrice> loadAll(long parentID, Date date, boolean retrieveFirst) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        String sqlStatement = "";
        ResultSet rs = null;
        ArrayList<SupplierProductPrice> loaded = new ArrayList<SupplierProductPrice>();

        try {
            sqlStatement = "select SUPPLIERPRODUCTPRICE_ID, SUPPLIERPRODUCT_ID, PURCHASEPRICE, STARTDATE, " +
                    "SYSTEMUSER_ID, TIMESTAMP from SUPPLIERPRODUCTPRICE where SUPPLIERPRODUCT_ID = ? ";
            if (date != null) {
                // The cutoff is inclusive. With prices starting 10 and 20 days ago and a cutoff of
                // 15 days ago, only the 20-day-old row matches.
                sqlStatement += " and STARTDATE <= ? ";
            }
            // Descending order makes the first row the latest qualifying price, which is what
            // retrieveFirst keeps.
            sqlStatement += "ORDER BY STARTDATE DESC ";
            stmtLoadAll = con.prepareStatement(sqlStatement);
            stmtLoadAll.setLong(1, parentID);
            if (date != null) {
                // Placeholder 2 exists only when the date clause was appended.
                stmtLoadAll.setDate(2, date);
            }

            rs = stmtLoadAll.executeQuery();
            while (rs.next()) {
                SupplierProductPrice supplierProductPrice = new SupplierProductPrice(rs.getLong(1));
                // The parent is built from parentID as an object carrying only that ID. Column 2
                // is never read.
                supplierProductPrice.setSupplierProduct(new SupplierProduct(parentID));
                // These indices follow this query's column order (price third, date fourth), not
                // the order used by LOAD.
                supplierProductPrice.setPrice(rs.getDouble(3));
                supplierProductPrice.setStartDate(rs.getDate(4));
                supplierProductPrice.setSystemUserID(rs.getLong(5));
                supplierProductPrice.setTimestamp(rs.getTimestamp(6));
                loaded.add(supplierProductPrice);

                if (retrieveFirst) {
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs);
                if (stmtLoadAll != null) stmtLoadAll.close();
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return loaded;
    }

    //-------------------------------------------------------------------------
    @Override
    public void load(SupplierProductPrice po) throws ServerArchipelException {
    }

    /**
     * On create, this takes the table's next ID, binds it first and sets it on po. On store, it
     * binds po's ID last for the where clause. It returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws java.sql.SQLException {
        long id = 0;
        SupplierProductPrice supplierProductPrice = (SupplierProductPrice) po;
        int index = 1;

        if (createOperation) {
            try {
                id = getTableNextID(Transaction.getConnection(), "SUPPLIERPRODUCTPRICE");
            } catch (Exception ex) {
                // The cause of the ID lookup failure is replaced by a localized message.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }

            stmt.setLong(index++, id);
            po.setID(id);
        }

        stmt.setLong(index++, parentID);
        stmt.setDate(index++, supplierProductPrice.getStartDate());

        stmt.setDouble(index++, supplierProductPrice.getPrice());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is always the current server time, whatever po holds.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }

        int rows = stmt.executeUpdate();
        // An update that matches no row is reported as a missing record through the NO_DATA_FOUND
        // code.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        return id;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, SupplierProductPrice po, long sysUserID) throws java.sql.SQLException {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
    public void actionsAfterCreatePO(SupplierProductPrice po) throws ServerArchipelException {
        // All four actionsAfter hooks do the same thing: write useforpricecopy only when the
        // module is active.
        boolean hasSTDSUPPLIERFORMAT = systemSettingsAndModulesMgr.hasModule(ABSModules.STDSUPPLIERFORMAT);
        if (hasSTDSUPPLIERFORMAT) {
            updateUseForPriceCopy(po);
        }
    }

    @Override
    public void actionsAfterCreate(SupplierProductPrice po) throws ServerArchipelException {
        boolean hasSTDSUPPLIERFORMAT = systemSettingsAndModulesMgr.hasModule(ABSModules.STDSUPPLIERFORMAT);
        if (hasSTDSUPPLIERFORMAT) {
            updateUseForPriceCopy(po);
        }
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, SupplierProductPrice po, long sysUserID) throws java.sql.SQLException {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    @Override
    public void actionsAfterStorePO(SupplierProductPrice po) throws ServerArchipelException {
        boolean hasSTDSUPPLIERFORMAT = systemSettingsAndModulesMgr.hasModule(ABSModules.STDSUPPLIERFORMAT);
        if (hasSTDSUPPLIERFORMAT) {
            updateUseForPriceCopy(po);
        }
    }

    @Override
    public void actionsAfterStore(SupplierProductPrice po) throws ServerArchipelException {
        boolean hasSTDSUPPLIERFORMAT = systemSettingsAndModulesMgr.hasModule(ABSModules.STDSUPPLIERFORMAT);
        if (hasSTDSUPPLIERFORMAT) {
            updateUseForPriceCopy(po);
        }
    }

    @Override
    public long getParentID(PersistentObject po) {
        SupplierProductPrice supplierProductPrice = (SupplierProductPrice) po;
        // Requires po's supplier product to be set, since its ID becomes the parent key.
        return supplierProductPrice.getSupplierProduct().getID();
    }

    //-------------------------------------------------------------------------
    @Override
    public String getErrorMessage(PersistentObject po) {
        SupplierProductPrice supplierProductPrice = (SupplierProductPrice) po;
        return supplierProductPrice.toString();
    }

    @Override
    public IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException {
        // At most one row comes back: the latest price starting on or before the date, or the
        // newest overall if the date is null. The method returns null when nothing qualifies.
        ArrayList prices = loadAll(parentID, date, true);

        if ((prices == null) || (prices.size() < 1)) {
            return null;
        }

        return (IPOPrice) prices.get(0);
    }

    //-------------------------------------------------------------------------
    public void updateUseForPriceCopy(PersistentObject po) throws ServerArchipelException {
        SupplierProductPrice supplierProductPrice = (SupplierProductPrice) po;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = "";

        try {
            sqlStatement = "update SUPPLIERPRODUCTPRICE set useforpricecopy = ?   where supplierproductprice_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, supplierProductPrice.getUseForPriceCopy());
            stmt.setLong(2, supplierProductPrice.getID());

            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
    //-------------------------------------------------------------------------

    @Override
    public double getPurchasePriceForSQExtension(long productID, long sizeDefID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = "";
        ResultSet rs = null;
        double purchasePrice = 0;

        try {
            sqlStatement = "select spp.purchaseprice\n" +
                    "  from productsizepersupproduct pssp,\n" +
                    "       supplierproduct          sp,\n" +
                    "       supplierproductprice     spp,\n" +
                    "       product p\n" +
                    " where pssp.supplierproduct_id = sp.supplierproduct_id\n" +
                    "   and sp.supplierproduct_id = spp.supplierproduct_id\n" +
                    "   and pssp.product_id = ?\n" +
                    "   and pssp.sizedefinition_id = ?\n" +
                    "   and p.product_id = pssp.product_id\n" +
                    "   and p.supplier_id = sp.supplier_id";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productID);
            stmt.setLong(2, sizeDefID);

            rs = stmt.executeQuery();
            // The query has no ordering, so when several price rows match, the database decides
            // which one is read first.
            if (rs.next()) {
                purchasePrice = rs.getDouble(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Closes both the result set and the statement in one call.
            DbUtils.close(rs, stmt);
        }
        return purchasePrice;
    }
}
