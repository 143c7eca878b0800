/*
 * Stores, loads and queries the stock valuation rows of table STOCKVALUEAVGPP. Each row holds one
 * transaction's quantity and prices, plus the stock quantity and average purchase price before and
 * after it. The constructor puts the statement texts into the inherited CREATE, STORE, REMOVE,
 * LOAD and LOCK_AND_GET_UPD_INFO fields. createOrStore binds columns, and loadInfo and
 * getCollection read them, in the order of those texts, so they must change together. The summary
 * methods instead sum on-hand quantities from the stock reservation and stock quantity tables and
 * value them with the database function F_GETAVGPURCHASEPRICE. updateAvgPrices joins the latest
 * valuation rows with the stock definitions, asks getStockActualQty for each current quantity, and
 * calls create once per joined row.
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockTransaction;
import obvatia.bl.garment.StockValueAvgpp;
import obvatia.bl.garment.StockValueFifoGeneral;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The class is a Spring repository bean, and its generic base ties every persistence call to
 * StockValueAvgpp objects. loadInfo and createOrStore let their exceptions escape. The query and
 * bulk methods catch every exception and pass it to ExceptionHandlerServer.handle, so what their
 * callers get after a failure depends on whether that handler rethrows.
 */
@Repository
public final class PDStockValueAvgpp extends PersistenceDelegate<StockValueAvgpp>
    implements IPDStockValueAvgpp {

    /**
     * Each statement text is built once per instance. The insert and update placeholders must stay
     * in the order createOrStore binds them, and the single-row select must stay in the order
     * loadInfo reads it, because both walk the columns by position.
     */
    public PDStockValueAvgpp() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Returns all matching rows ordered by transaction date, then id, so ties on the date keep
     * insertion order by id.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        StockValueAvgpp stockvalueavgpp;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al;
        al = null;
        String sqlStatement = "";
        try {
            // The base select already ends in "where 0 = 0 ", so the criteria are joined with "
            // AND ". If getSQLWhere returns the text C, the statement reads "... where 0 = 0 AND C
            // ORDER BY TRANSACTIONDATE asc, STOCKVALUEAVGPP_ID asc".
            sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            // A null from getSQLWhere means there is no criteria condition. Then neither the AND
            // nor the binding step runs, and the prepared statement has no placeholders at all.
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            sqlStatement = sqlStatement.concat(" ORDER BY TRANSACTIONDATE asc, STOCKVALUEAVGPP_ID asc");
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                // The base select holds no placeholders, so the criteria values are the only ones
                // to bind. This is why the two-argument form is used here, while the summary
                // methods pass an explicit start index after their own fixed parameters.
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // getFetchSize is only a driver hint used as the initial capacity. It does not reflect
            // the row count.
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                // Column 1 was already read as the id, so reading starts at column 2. The column
                // order must match getSQLSelectAll.
                int index = 1;
                index++;
                stockvalueavgpp = new StockValueAvgpp(id);
                // getLong returns 0 for SQL NULL, so the wasNull call straight after each read
                // tells an absent reference apart from a real id. A NULL column becomes a null
                // reference. Any other value becomes a new link object built from that id alone.
                long productLinkID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setProductLink(null);
                } else {
                    stockvalueavgpp.setProductLink(new ProductLink(productLinkID));
                }
                long sizeDefinitionLinkID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setSizeDefinitionLink(null);
                } else {
                    stockvalueavgpp.setSizeDefinitionLink(new SizeDefinitionLink(sizeDefinitionLinkID));
                }
                long qualityGradeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setQualityGrade(null);
                } else {
                    stockvalueavgpp.setQualityGrade(new QualityGrade(qualityGradeID));
                }
                // Only "Y" counts as customer owned. NULL or any other value reads as false.
                stockvalueavgpp.setCustomerOwned("Y".equals(rs.getString(index++)));
                long customerLinkID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setCustomerLink(null);
                } else {
                    stockvalueavgpp.setCustomerLink(new CustomerLink(customerLinkID));
                }
                // getTimestamp returns null for a NULL column, so the transaction date and the row
                // timestamp need no wasNull check to stay empty.
                stockvalueavgpp.setTransactionDate(rs.getTimestamp(index++));
                long stockRoomID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setStockRoom(null);
                } else {
                    stockvalueavgpp.setStockRoom(new StockRoom(stockRoomID));
                }
                // Plain numeric columns read without a wasNull check, like this one and those up
                // to the average purchase price, turn a stored NULL into 0 or 0.0. That result
                // cannot be told apart from a real zero.
                stockvalueavgpp.setTransactionType(rs.getInt(index++));
                stockvalueavgpp.setOrigin(rs.getInt(index++));
                stockvalueavgpp.setQuantity(rs.getLong(index++));
                stockvalueavgpp.setPurchasePrice(rs.getDouble(index++));
                long purchaseCurrencyID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setPurchaseCurrency(null);
                } else {
                    stockvalueavgpp.setPurchaseCurrency(new Currency(purchaseCurrencyID));
                }
                stockvalueavgpp.setExchangeRate(rs.getDouble(index++));
                stockvalueavgpp.setPieceValue(rs.getDouble(index++));
                stockvalueavgpp.setPrevStockQty(rs.getLong(index++));
                stockvalueavgpp.setPrevAvgPurchasePrice(rs.getDouble(index++));
                stockvalueavgpp.setActualStockQuantity(rs.getLong(index++));
                stockvalueavgpp.setAvgPurchasePrice(rs.getDouble(index++));
                long stockValueCurrencyID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setStockValueCurrency(null);
                } else {
                    stockvalueavgpp.setStockValueCurrency(new Currency(stockValueCurrencyID));
                }
                stockvalueavgpp.setSystemUserID(rs.getLong(index++));
                stockvalueavgpp.setTimestamp(rs.getTimestamp(index++));
                stockvalueavgpp.setRemark(rs.getString(index++));
                // The purchase order number is the only plain number here kept as a nullable
                // value. A NULL column gives null, while any stored number, including 0, is boxed
                // and kept.
                long purchaseOrderNumber = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setPurchaseOrderNumber(null);
                } else {
                    stockvalueavgpp.setPurchaseOrderNumber(purchaseOrderNumber);
                }
                long reasonCodeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setReasonCode(null);
                } else {
                    stockvalueavgpp.setReasonCode(new ReasonCode(reasonCodeID));
                }
                long stockTransactionID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setStockTransaction(null);
                } else {
                    stockvalueavgpp.setStockTransaction(new StockTransaction(stockTransactionID));
                }

                al.add(stockvalueavgpp);
            }
        } catch (Exception e) {
            // If the handler does not rethrow, the caller receives null or a partial list.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // When the query matches nothing, the list is empty rather than null. Null comes back only
        // if a failure happens before the list is created and the handler returns normally.
        return al;
    }


    /**
     * Fills po from the single-row select. Missing rows raise a NO_DATA_FOUND SQL error, which the
     * handler can recognise.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, StockValueAvgpp po) throws Exception {
        long productLinkID;
        long sizeDefinitionLinkID;
        long qualityGradeID;
        long customerLinkID;
        long stockRoomID;
        long purchaseCurrencyID;
        long stockValueCurrencyID;
        long purchaseOrderNumber;
        long reasonCodeID;
        long stockTransactionID;
        int index = 1;
        StockValueAvgpp stockvalueavgpp = po;
        // The statement handed in is expected to be the LOAD text, whose single placeholder is the
        // id. The id is taken from po, so po must already carry the id of the row to load.
        stmt.setLong(1, stockvalueavgpp.getID());
        ResultSet rs = null;

        try {
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            /*STOCKVALUEAVGPP_ID*/
            rs.getLong(1);
            // Moving index to 2 skips the id column, and the object keeps the id it was loaded by.
            // Each later getter advances index by one, so the reads follow getSQLSelectOneRecord
            // column by column, from the product link at 2 to the stock transaction at 26.
            index++;
            productLinkID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setProductLink(null);
            } else {
                stockvalueavgpp.setProductLink(new ProductLink(productLinkID));
            }
            sizeDefinitionLinkID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setSizeDefinitionLink(null);
            } else {
                stockvalueavgpp.setSizeDefinitionLink(new SizeDefinitionLink(sizeDefinitionLinkID));
            }
            qualityGradeID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setQualityGrade(null);
            } else {
                stockvalueavgpp.setQualityGrade(new QualityGrade(qualityGradeID));
            }
            stockvalueavgpp.setCustomerOwned("Y".equals(rs.getString(index++)));
            customerLinkID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setCustomerLink(null);
            } else {
                stockvalueavgpp.setCustomerLink(new CustomerLink(customerLinkID));
            }
            stockvalueavgpp.setTransactionDate(rs.getTimestamp(index++));
            stockRoomID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setStockRoom(null);
            } else {
                stockvalueavgpp.setStockRoom(new StockRoom(stockRoomID));
            }
            stockvalueavgpp.setTransactionType(rs.getInt(index++));
            stockvalueavgpp.setOrigin(rs.getInt(index++));
            // As in getCollection, these numeric fields overwrite po without a wasNull check. A
            // NULL in the row therefore sets them to 0 instead of leaving the values po had
            // before.
            stockvalueavgpp.setQuantity(rs.getLong(index++));
            stockvalueavgpp.setPurchasePrice(rs.getDouble(index++));
            purchaseCurrencyID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setPurchaseCurrency(null);
            } else {
                stockvalueavgpp.setPurchaseCurrency(new Currency(purchaseCurrencyID));
            }
            stockvalueavgpp.setExchangeRate(rs.getDouble(index++));
            stockvalueavgpp.setPieceValue(rs.getDouble(index++));
            stockvalueavgpp.setPrevStockQty(rs.getLong(index++));
            stockvalueavgpp.setPrevAvgPurchasePrice(rs.getDouble(index++));
            stockvalueavgpp.setActualStockQuantity(rs.getLong(index++));
            stockvalueavgpp.setAvgPurchasePrice(rs.getDouble(index++));
            stockValueCurrencyID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setStockValueCurrency(null);
            } else {
                stockvalueavgpp.setStockValueCurrency(new Currency(stockValueCurrencyID));
            }
            stockvalueavgpp.setSystemUserID(rs.getLong(index++));
            stockvalueavgpp.setTimestamp(rs.getTimestamp(index++));
            stockvalueavgpp.setRemark(rs.getString(index++));
            purchaseOrderNumber = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setPurchaseOrderNumber(null);
            } else {
                stockvalueavgpp.setPurchaseOrderNumber(purchaseOrderNumber);
            }
            reasonCodeID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setReasonCode(null);
            } else {
                stockvalueavgpp.setReasonCode(new ReasonCode(reasonCodeID));
            }
            stockTransactionID = rs.getLong(index++);
            if (rs.wasNull()) {
                stockvalueavgpp.setStockTransaction(null);
            } else {
                stockvalueavgpp.setStockTransaction(new StockTransaction(stockTransactionID));
            }
        } finally {
            // Only the result set is closed here. The statement was passed in by the caller and
            // stays open for the caller to close.
            DbUtils.close(rs);
        }
    }

    /**
     * Binds the same column sequence for insert and update. On create, parameter 1 is a new id
     * taken from the table sequence and set on the object. On store, the id is bound last for the
     * WHERE clause. The return value is the new id, or 0 for an update.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
        long id = 0;
        int index = 1;

        StockValueAvgpp stockvalueavgpp = (StockValueAvgpp) po;
        if (createOperation) {
            try {
                // The next id is fetched before anything is bound. It is fetched on the connection
                // returned by Transaction.getConnection(), not through the statement handed in.
                id = getTableNextID(Transaction.getConnection(), "STOCKVALUEAVGPP");
            } catch (Exception ex) {
                // Any failure from getTableNextID is replaced by a SQLException whose message
                // comes from the resource bundle key msgFail_to_get_nextID. In that case nothing
                // is bound and nothing is executed.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The id is set on the object before executeUpdate runs. po therefore already carries
            // it even if the insert itself throws afterwards.
            stockvalueavgpp.setID(id);
            stmt.setLong(1, stockvalueavgpp.getID());
            index++;
        }
        // Placeholder count on create: the id fills 1 and the 25 field values fill 2 to 26. On
        // store, the field values fill 1 to 25 and the id fills 26. Both add up to the 26
        // placeholders of the insert and update texts. Null references are bound as NUMERIC nulls,
        // so the column stays empty instead of receiving 0.
        if (stockvalueavgpp.getProductLink() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getProductLink().getID());
        }
        if (stockvalueavgpp.getSizeDefinitionLink() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getSizeDefinitionLink().getID());
        }
        if (stockvalueavgpp.getQualityGrade() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getQualityGrade().getID());
        }
        // Customer ownership is written as the text "Y" or "N", which is the value the read side
        // compares against.
        stmt.setString(index++, (stockvalueavgpp.isCustomerOwned()) ? "Y" : "N");
        if (stockvalueavgpp.getCustomerLink() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getCustomerLink().getID());
        }
        stmt.setTimestamp(index++, stockvalueavgpp.getTransactionDate());
        if (stockvalueavgpp.getStockRoom() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getStockRoom().getID());
        }
        stmt.setInt(index++, stockvalueavgpp.getTransactionType());
        stmt.setInt(index++, stockvalueavgpp.getOrigin());
        stmt.setLong(index++, stockvalueavgpp.getQuantity());
        stmt.setDouble(index++, stockvalueavgpp.getPurchasePrice());
        if (stockvalueavgpp.getPurchaseCurrency() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getPurchaseCurrency().getID());
        }
        stmt.setDouble(index++, stockvalueavgpp.getExchangeRate());
        stmt.setDouble(index++, stockvalueavgpp.getPieceValue());
        stmt.setLong(index++, stockvalueavgpp.getPrevStockQty());
        stmt.setDouble(index++, stockvalueavgpp.getPrevAvgPurchasePrice());
        stmt.setLong(index++, stockvalueavgpp.getActualStockQuantity());
        stmt.setDouble(index++, stockvalueavgpp.getAvgPurchasePrice());
        if (stockvalueavgpp.getStockValueCurrency() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getStockValueCurrency().getID());
        }
        // The user id written is the sysUserID argument, not the systemUserID held on the object,
        // so each create or store records the caller's user.
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is always the current time, never the object's own timestamp. This
        // keeps the value read back by the lock query current.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setString(index++, stockvalueavgpp.getRemark());
        if (stockvalueavgpp.getPurchaseOrderNumber() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getPurchaseOrderNumber().longValue());
        }
        if (stockvalueavgpp.getReasonCode() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getReasonCode().getID());
        }
        if (stockvalueavgpp.getStockTransaction() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockvalueavgpp.getStockTransaction().getID());
        }
        if (!createOperation) {
            // Only the update text has this final placeholder, the one for its WHERE clause.
            // Binding it on create would exceed the 26 placeholders of the insert.
            stmt.setLong(index++, po.getID());
        }
        int rows = stmt.executeUpdate();
        // An update that touches no row means the record is gone. This is reported as
        // NO_DATA_FOUND.
        if (!createOperation) {
            if (rows == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

        }
        // A store always returns 0, because id is assigned only in the create branch.
        return id;
    }

    /**
     * Delegates with createOperation true and returns the id taken from getTableNextID, which has
     * also been set on po.
     */
    @Override
    public long create(PreparedStatement stmt, StockValueAvgpp po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Delegates with createOperation false. The 0 returned is dropped, and a row that no longer
     * exists surfaces as the NO_DATA_FOUND SQLException.
     */
    @Override
    public void store(PreparedStatement stmt, StockValueAvgpp po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * The 26 columns are listed in the order getCollection reads them, with the id first and one
     * column per field up to STOCKTRANSACTION_ID. Adding a column anywhere but the end shifts
     * every later index in the read loop.
     */
    private static String getSQLSelectAll() {

        // The trailing "where 0 = 0" lets callers always append " AND condition".
        return
                "select A.STOCKVALUEAVGPP_ID,\r\n" +
                        "       A.PRODUCT_LINK_ID,\r\n" +
                        "       A.SIZEDEFINITION_LINK_ID,\r\n" +
                        "       A.QUALITYGRADE_ID,\r\n" +
                        "       A.CUSTOMEROWNED,\r\n" +
                        "       A.CUSTOMER_LINK_ID,\r\n" +
                        "       A.TRANSACTIONDATE,\r\n" +
                        "       A.STOCKROOM_ID,\r\n" +
                        "       A.TRANSACTIONTYPE,\r\n" +
                        "       A.ORIGIN,\r\n" +
                        "       A.QUANTITY,\r\n" +
                        "       A.PURCHASEPRICE,\r\n" +
                        "       A.PURCHASE_CURRENCY_ID,\r\n" +
                        "       A.EXCHANGERATE,\r\n" +
                        "       A.PIECEVALUE,\r\n" +
                        "       A.PREVSTOCKQTY,\r\n" +
                        "       A.PREVAVGPURCHASEPRICE,\r\n" +
                        "       A.ACTUALSTOCKQUANTITY,\r\n" +
                        "       A.AVGPURCHASEPRICE,\r\n" +
                        "       A.STOCKVALUE_CURRENCY_ID,\r\n" +
                        "       A.SYSTEMUSER_ID,\r\n" +
                        "       A.TIMESTAMP,\r\n" +
                        "       A.REMARK,\r\n" +
                        "       A.PURCHASEORDERNUMBER,\r\n" +
                        "       A.REASONCODE_ID,\r\n" +
                        "       A.STOCKTRANSACTION_ID\r\n" +
                        "  from STOCKVALUEAVGPP A\r\n" +
                        " where 0 = 0 " +
                        "";

    }

    /**
     * The column list is identical to getSQLSelectAll, with the id as the single placeholder. It
     * becomes LOAD, and loadInfo reads it in this order.
     */
    private static String getSQLSelectOneRecord() {

        return
                "select A.STOCKVALUEAVGPP_ID,\r\n" +
                        "       A.PRODUCT_LINK_ID,\r\n" +
                        "       A.SIZEDEFINITION_LINK_ID,\r\n" +
                        "       A.QUALITYGRADE_ID,\r\n" +
                        "       A.CUSTOMEROWNED,\r\n" +
                        "       A.CUSTOMER_LINK_ID,\r\n" +
                        "       A.TRANSACTIONDATE,\r\n" +
                        "       A.STOCKROOM_ID,\r\n" +
                        "       A.TRANSACTIONTYPE,\r\n" +
                        "       A.ORIGIN,\r\n" +
                        "       A.QUANTITY,\r\n" +
                        "       A.PURCHASEPRICE,\r\n" +
                        "       A.PURCHASE_CURRENCY_ID,\r\n" +
                        "       A.EXCHANGERATE,\r\n" +
                        "       A.PIECEVALUE,\r\n" +
                        "       A.PREVSTOCKQTY,\r\n" +
                        "       A.PREVAVGPURCHASEPRICE,\r\n" +
                        "       A.ACTUALSTOCKQUANTITY,\r\n" +
                        "       A.AVGPURCHASEPRICE,\r\n" +
                        "       A.STOCKVALUE_CURRENCY_ID,\r\n" +
                        "       A.SYSTEMUSER_ID,\r\n" +
                        "       A.TIMESTAMP,\r\n" +
                        "       A.REMARK,\r\n" +
                        "       A.PURCHASEORDERNUMBER,\r\n" +
                        "       A.REASONCODE_ID,\r\n" +
                        "       A.STOCKTRANSACTION_ID\r\n" +
                        "  from STOCKVALUEAVGPP A\r\n" +
                        " where A.STOCKVALUEAVGPP_ID = ? " +
                        "";

    }

    /**
     * The 26 named columns match the 26 placeholders requested from getParams and the binding
     * order of createOrStore on create, where the id comes first.
     */
    private static String getSQLInsert() {

        return
                "insert into STOCKVALUEAVGPP\r\n" +
                        "  (STOCKVALUEAVGPP_ID,\r\n" +
                        "   PRODUCT_LINK_ID,\r\n" +
                        "   SIZEDEFINITION_LINK_ID,\r\n" +
                        "   QUALITYGRADE_ID,\r\n" +
                        "   CUSTOMEROWNED,\r\n" +
                        "   CUSTOMER_LINK_ID,\r\n" +
                        "   TRANSACTIONDATE,\r\n" +
                        "   STOCKROOM_ID,\r\n" +
                        "   TRANSACTIONTYPE,\r\n" +
                        "   ORIGIN,\r\n" +
                        "   QUANTITY,\r\n" +
                        "   PURCHASEPRICE,\r\n" +
                        "   PURCHASE_CURRENCY_ID,\r\n" +
                        "   EXCHANGERATE,\r\n" +
                        "   PIECEVALUE,\r\n" +
                        "   PREVSTOCKQTY,\r\n" +
                        "   PREVAVGPURCHASEPRICE,\r\n" +
                        "   ACTUALSTOCKQUANTITY,\r\n" +
                        "   AVGPURCHASEPRICE,\r\n" +
                        "   STOCKVALUE_CURRENCY_ID,\r\n" +
                        "   SYSTEMUSER_ID,\r\n" +
                        "   timestamp,\r\n" +
                        "   REMARK,\r\n" +
                        "   PURCHASEORDERNUMBER,\r\n" +
                        "   REASONCODE_ID,\r\n" +
                        "   STOCKTRANSACTION_ID)\r\n" +
                        "values\r\n" +
                        "  (" + getParams(26) + ") " +
                        "";

    }

    /**
     * Twenty-five set clauses plus the id in the WHERE clause give 26 placeholders. createOrStore
     * binds them in this order when createOperation is false.
     */
    private static String getSQLUpdate() {

        return
                "update STOCKVALUEAVGPP\r\n" +
                        "   set PRODUCT_LINK_ID        = ?,\r\n" +
                        "       SIZEDEFINITION_LINK_ID = ?,\r\n" +
                        "       QUALITYGRADE_ID        = ?,\r\n" +
                        "       CUSTOMEROWNED          = ?,\r\n" +
                        "       CUSTOMER_LINK_ID       = ?,\r\n" +
                        "       TRANSACTIONDATE        = ?,\r\n" +
                        "       STOCKROOM_ID           = ?,\r\n" +
                        "       TRANSACTIONTYPE        = ?,\r\n" +
                        "       ORIGIN                 = ?,\r\n" +
                        "       QUANTITY               = ?,\r\n" +
                        "       PURCHASEPRICE          = ?,\r\n" +
                        "       PURCHASE_CURRENCY_ID   = ?,\r\n" +
                        "       EXCHANGERATE           = ?,\r\n" +
                        "       PIECEVALUE             = ?,\r\n" +
                        "       PREVSTOCKQTY           = ?,\r\n" +
                        "       PREVAVGPURCHASEPRICE   = ?,\r\n" +
                        "       ACTUALSTOCKQUANTITY    = ?,\r\n" +
                        "       AVGPURCHASEPRICE       = ?,\r\n" +
                        "       STOCKVALUE_CURRENCY_ID = ?,\r\n" +
                        "       SYSTEMUSER_ID          = ?,\r\n" +
                        "       timestamp              = ?,\r\n" +
                        "       REMARK                 = ?,\r\n" +
                        "       PURCHASEORDERNUMBER    = ?,\r\n" +
                        "       REASONCODE_ID          = ?,\r\n" +
                        "       STOCKTRANSACTION_ID    = ?\r\n" +
                        " where STOCKVALUEAVGPP_ID = ? " +
                        "";

    }

    /**
     * Removal needs only the id, bound as the single placeholder.
     */
    private static String getSQLDelete() {

        return
                "delete from STOCKVALUEAVGPP where STOCKVALUEAVGPP_ID = ? " +
                        "";

    }

    /**
     * This locks the row and returns its user and timestamp. The base class can use them for
     * concurrent-change checks.
     */
    private static String getLockAndGetUpdateInfo() {

        // FOR UPDATE holds a lock on the selected row until the surrounding database transaction
        // ends, so another session writing the same row waits until then.
        return
                "select SYSTEMUSER_ID, TIMESTAMP from STOCKVALUEAVGPP where STOCKVALUEAVGPP_ID = ? for update " +
                        "";

    }

    /**
     * Maps sort and filter properties to SQL columns. The svfg_ keys need the P and PG aliases, so
     * they are valid only in the general summary query. Unknown properties throw.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // Each property name maps to one column under the alias A used by the select texts. A
        // newly persisted field needs its own line here before it can be used for sorting or
        // filtering. A null property throws NullPointerException from equals before any match is
        // tried.
        if (property.equals("actualStockQuantity")) return "A.ACTUALSTOCKQUANTITY";
        if (property.equals("avgPurchasePrice")) return "A.AVGPURCHASEPRICE";
        if (property.equals("customerLink")) return "A.CUSTOMER_LINK_ID";
        if (property.equals("customerOwned")) return "A.CUSTOMEROWNED";
        if (property.equals("exchangeRate")) return "A.EXCHANGERATE";
        if (property.equals("origin")) return "A.ORIGIN";
        if (property.equals("pieceValue")) return "A.PIECEVALUE";
        if (property.equals("prevAvgPurchasePrice")) return "A.PREVAVGPURCHASEPRICE";
        if (property.equals("prevStockQty")) return "A.PREVSTOCKQTY";
        if (property.equals("productLink")) return "A.PRODUCT_LINK_ID";
        if (property.equals("purchaseCurrency")) return "A.PURCHASE_CURRENCY_ID";
        if (property.equals("purchaseOrderNumber")) return "A.PURCHASEORDERNUMBER";
        if (property.equals("purchasePrice")) return "A.PURCHASEPRICE";
        if (property.equals("qualityGrade")) return "A.QUALITYGRADE_ID";
        if (property.equals("quantity")) return "A.QUANTITY";
        if (property.equals("reasonCode")) return "A.REASONCODE_ID";
        if (property.equals("remark")) return "A.REMARK";
        if (property.equals("sizeDefinitionLink")) return "A.SIZEDEFINITION_LINK_ID";
        if (property.equals("stockRoom")) return "A.STOCKROOM_ID";
        if (property.equals("stockTransaction")) return "A.STOCKTRANSACTION_ID";
        if (property.equals("stockValueCurrency")) return "A.STOCKVALUE_CURRENCY_ID";
        if (property.equals("transactionDate")) return "A.TRANSACTIONDATE";
        if (property.equals("transactionType")) return "A.TRANSACTIONTYPE";
        if (property.equals("svfg_product")) return "P.CODE";
        if (property.equals("svfg_productgroup")) return "PG.CODE";
        throw new IllegalArgumentException("Wrong property : " + property);
    }

    /* Summarises stock quantities and stock values per product, either for the given
    * stockroom or for all stockrooms servicing the current business unit.
    */
    @Override
    public ArrayList getAllStockValueAvgppGeneral(long stockroomID, long customerID, long purchaseNr, SelectionCriteria sc) throws ServerArchipelException {
        // The result has one StockValueFifoGeneral entry per product. The quantities and value of
        // all result rows of that product are added into that entry.
        Connection con = Transaction.getConnection();
        ResultSet rs = null;
        String sqlStatement = "";
        PreparedStatement stmt = null;
        ArrayList al = null;
        try {
            // TOTAL1 is the quantity not assigned to any customer. TOTAL2 and VALUE1 use the
            // customer filter chosen below, and VALUE1 weights each quantity by
            // F_GETAVGPURCHASEPRICE.
            sqlStatement =
                    "SELECT DISTINCT P.PRODUCT_ID , P.CODE, " +
                            getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(getSession().getCurrentLanguage().getID())) + ", " +
                            "PG.CODE, " +
                            getCFsDescriptionSubSelect("P.PRODUCTGROUP_ID", "PRODUCTGROUP", String.valueOf(getSession().getCurrentLanguage().getID())) + "," +
                            "(SELECT SUM(SG.QTYNONUNIQUE +  " +
                            " COALESCE((SELECT SUM(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) " +
                            "  FROM STOCKQUANTITY SQ " +
                            " WHERE SQ.STOCKRESERVATIONPERGRADE_ID = SG.STOCKRESERVATIONPERGRADE_ID), " +
                            "0))" +
                            " FROM STOCKRESERVATIONPERGRADE SG, STOCKDEFINITIONPERITEM SD" +
                            " WHERE SD.STOCKDEFINITIONPERITEM_ID = SG.STOCKDEFINITIONPERITEM_ID " +
                            "  AND SD.STOCKROOM_ID = A.STOCKROOM_ID " +
                            "  AND SD.PRODUCT_ID = P.PRODUCT_ID " +
                            "  AND nvl(SD.CUSTOMER_ID, 0) = 0 ) TOTAL1, " +
                            " (SELECT SUM(SG.QTYNONUNIQUE +  " +
                            "  COALESCE((SELECT SUM(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE)" +
                            " FROM STOCKQUANTITY SQ " +
                            " WHERE SQ.STOCKRESERVATIONPERGRADE_ID = SG.STOCKRESERVATIONPERGRADE_ID), " +
                            "0))" +
                            " FROM STOCKRESERVATIONPERGRADE SG, STOCKDEFINITIONPERITEM SD" +
                            " WHERE SD.STOCKDEFINITIONPERITEM_ID = SG.STOCKDEFINITIONPERITEM_ID" +
                            " AND SD.STOCKROOM_ID = A.STOCKROOM_ID" +
                            " AND SD.PRODUCT_ID = P.PRODUCT_ID ";
            // With no customer and no purchase number, only non-customer stock counts. A positive
            // customerID matches the row's own customer. A negative customer combined with a
            // positive purchase number applies no customer filter at all.
            if ((customerID < 0) && (purchaseNr < 0)) {
                sqlStatement = sqlStatement + " AND nvl(SD.CUSTOMER_ID, 0) = 0 ";
            } else if (customerID > 0) {
                sqlStatement = sqlStatement + " AND SD.CUSTOMER_ID = A.CUSTOMER_LINK_ID";
            }
            sqlStatement = sqlStatement +
                    " ) TOTAL2 " +
                    ",(SELECT SUM((SG.QTYNONUNIQUE  +  " +
                    " COALESCE((SELECT SUM((SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS+SQ.QTYNONUNIQUE) ) " +
                    "  FROM STOCKQUANTITY SQ " +
                    " WHERE SQ.STOCKRESERVATIONPERGRADE_ID = SG.STOCKRESERVATIONPERGRADE_ID), " +
                    "0))" +
                    " * F_GETAVGPURCHASEPRICE(SG.STOCKRESERVATIONPERGRADE_ID)) " +
                    " FROM STOCKRESERVATIONPERGRADE SG, STOCKDEFINITIONPERITEM SD" +
                    " WHERE SD.STOCKDEFINITIONPERITEM_ID = SG.STOCKDEFINITIONPERITEM_ID" +
                    " AND SD.STOCKROOM_ID = A.STOCKROOM_ID" +
                    " AND SD.PRODUCT_ID = P.PRODUCT_ID ";
            // The customer filter for VALUE1 repeats the TOTAL2 branch exactly, so the value
            // always covers the same stock as TOTAL2. For example, customerID -1 with purchaseNr
            // -1 adds the nvl filter to both, while customerID 0 adds nothing and both count stock
            // of every customer.
            if ((customerID < 0) && (purchaseNr < 0)) {
                sqlStatement = sqlStatement + " AND nvl(SD.CUSTOMER_ID, 0) = 0 ";
            } else if (customerID > 0) {
                sqlStatement = sqlStatement + " AND SD.CUSTOMER_ID = A.CUSTOMER_LINK_ID";
            }
            // The same customerID fills both placeholders of the condition. A value of 0 makes
            // "0=0" true and keeps every customer. A value of 12 keeps only rows whose
            // CUSTOMER_LINK_ID is 12, and that id is also inlined further down and used by the
            // customer branches of the sub-selects.
            sqlStatement = sqlStatement +
                    " ) VALUE1 " +
                    " FROM STOCKVALUEAVGPP A, PRODUCT P, PRODUCTGROUP PG " +
                    " WHERE A.PRODUCT_LINK_ID = P.PRODUCT_ID " +
                    " AND P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID " +
                    " AND (?=0 OR A.CUSTOMER_LINK_ID = ?) ";
            // A positive stockroomID restricts the rows to that stockroom. Otherwise every
            // stockroom servicing the session's business unit is included, and the placeholder
            // receives that unit's id.
            if (stockroomID > 0) {
                sqlStatement = sqlStatement + " AND A.STOCKROOM_ID = ? ";
            } else {
                sqlStatement = sqlStatement + " AND A.STOCKROOM_ID IN (SELECT SRSBU.STOCKROOM_ID FROM STOCKROOMSSERVICINGBU SRSBU WHERE SRSBU.BUSINESSUNIT_ID = ?) ";
            }
            // The purchase order filter and its placeholder exist only for a positive number. The
            // binding below tests the same condition, so the text and the binds stay aligned.
            if (purchaseNr > 0) {
                sqlStatement = sqlStatement + " AND A.PURCHASEORDERNUMBER = ? ";
            }
            if (customerID > 0) {
                // The customer id is concatenated here instead of bound, so it adds no placeholder
                // to the index sequence below.
                sqlStatement = sqlStatement + " AND A.CUSTOMER_LINK_ID = " + customerID;
            }
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            // Ordering by product code is what lets the loop below merge consecutive rows of one
            // product into a single entry.
            sqlStatement = sqlStatement.concat(" ORDER BY P.CODE ");
            stmt = con.prepareStatement(sqlStatement);
            // Binding starts with the customer id at 1, so nothing in the select list before the
            // customer condition may add a placeholder. The order is: the customer id twice, the
            // stockroom or business unit, the purchase number when positive, then the criteria
            // from the next free index.
            int index = 1;
            stmt.setLong(index++, customerID);
            stmt.setLong(index++, customerID);
            if (stockroomID > 0) {
                stmt.setLong(index++, stockroomID);
            } else {
                // use the buID of the current user's session
                stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            }
            if (purchaseNr > 0) {
                stmt.setLong(index++, purchaseNr);
            }
            if (sqlWhere != null) {
                // Criteria placeholders are bound starting at the next free index, after the fixed
                // parameters.
                doBindVariables(index, stmt, sc);
            }
            rs = stmt.executeQuery();
            // The value -1 stands for "no product yet", so the first row opens a group as long as
            // no product id equals -1.
            long prevProdId = -1;
            ProductGroup pg;
            StockValueFifoGeneral svfg = null;
            while (rs.next()) {
                if (al == null) {
                    // create it only when we have a valid row
                    al = new ArrayList();
                }
                // Grouping works only because the rows arrive ordered by product code. If two
                // products shared a code and the rows interleaved, a product would be split into
                // two entries.
                if (prevProdId != rs.getLong(1)) {
                    // begin new group as the product id column value changed
                    prevProdId = rs.getLong(1);
                    svfg = new StockValueFifoGeneral();
                    // The stockroom id stored is the requested one, which is 0 or less when all
                    // stockrooms of the business unit were summed.
                    svfg.setStockroom(new StockRoom(stockroomID));
                    // Columns are taken by position: 1 product id, 2 product code, 3 product
                    // description, 4 group code, 5 group description, 6 TOTAL1, 7 TOTAL2, 8
                    // VALUE1. Both descriptions are stored with the marker 'U' in the session's
                    // current language.
                    svfg.setProduct(new Product(rs.getLong(1)));
                    svfg.getProduct().setCode(rs.getString(2));
                    svfg.getProduct().addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(3)));
                    pg = new ProductGroup();
                    pg.setCode(rs.getString(4));
                    pg.addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(5)));
                    svfg.setProductgroup(pg);
                    svfg.setGeneralStockQty(rs.getLong(6)); // total stockQty
                    svfg.setCustomerStockQty(rs.getLong(7)); // stockQty only for special customer
                    svfg.setValue(rs.getDouble(8));
                    al.add(svfg);
                } else {
                    // add subsequent rows info to the current element
                    svfg.setGeneralStockQty(svfg.getGeneralStockQty() + rs.getLong(6));
                    svfg.setCustomerStockQty(svfg.getCustomerStockQty() + rs.getLong(7));
                    svfg.setValue(svfg.getValue() + rs.getDouble(8));
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                // Closing errors are swallowed so that they cannot hide the result or an earlier
                // exception.
                DbUtils.close(stmt);
                DbUtils.close(rs);
            } catch (Exception dummy) {
            }
        }
        // Unlike getCollection, a query without rows leaves al null here. Callers must treat null
        // as "nothing found" as well as a possible handled failure.
        return al;
    }

    /**
     * Returns history rows for one product, size and grade, newest first. A positive customerID
     * narrows to that customer. Otherwise only rows with no customer are returned. Only a subset
     * of columns is filled, plus the stockroom name and code.
     */
    @Override
    public ArrayList getAllStockValueAvgppDetails(long stockRoomID, long productID, long sizeID, long customerID, long gradeID, boolean showEntireHistory, Date dateFrom, Date dateTo, SelectionCriteria sc) throws ServerArchipelException {
        // productID and sizeID are compared against the PRODUCT_ID and SIZEDEFINITION_ID columns
        // of the link tables, not against the link ids stored in the valuation row.
        Connection con = Transaction.getConnection();
        StockValueAvgpp stockvalueavgpp;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al;
        al = null;
        String sqlStatement = "";
        try {
            // Inner joins to quality grade, stockroom, product link and size link leave out any
            // valuation row whose reference in those columns is NULL or points to no row.
            sqlStatement =
                    "SELECT A.STOCKVALUEAVGPP_ID, " +
                            "A.TRANSACTIONDATE, " +
                            "A.QUANTITY, " +
                            "A.PURCHASEPRICE, " +
                            "A.ACTUALSTOCKQUANTITY, " +
                            "A.AVGPURCHASEPRICE, " +
                            "A.TRANSACTIONTYPE, " +
                            "A.ORIGIN, " +
                            "A.PURCHASEORDERNUMBER, " +
                            "A.REMARK, " +
                            "A.SYSTEMUSER_ID, " +
                            "A.TIMESTAMP, " +
                            "A.STOCKROOM_ID, " +
                            "S.NAME, " +
                            "S.CODE " +
                            " FROM STOCKVALUEAVGPP A, QUALITYGRADE QG, STOCKROOM S , PRODUCT_LINK P, SIZEDEFINITION_LINK SZ " +
                            " WHERE A.STOCKROOM_ID = S.STOCKROOM_ID " +
                            " AND A.QUALITYGRADE_ID = QG.QUALITYGRADE_ID " +
                            " AND A.PRODUCT_LINK_ID = P.PRODUCT_LINK_ID AND A.SIZEDEFINITION_LINK_ID = SZ.SIZEDEFINITION_LINK_ID ";
            // The stockroom rule is the same as in the summary: a positive id selects one
            // stockroom, otherwise all stockrooms servicing the session's business unit are used.
            if (stockRoomID > 0) {
                sqlStatement = sqlStatement + " AND A.STOCKROOM_ID = ? ";
            } else {
                sqlStatement = sqlStatement + " AND A.STOCKROOM_ID IN (SELECT SRSBU.STOCKROOM_ID FROM STOCKROOMSSERVICINGBU SRSBU WHERE SRSBU.BUSINESSUNIT_ID = ?) ";
            }
            // The leading space is missing. This relies on the stockroom condition above ending in
            // a space.
            sqlStatement = sqlStatement + "AND P.PRODUCT_ID = ? AND SZ.SIZEDEFINITION_ID = ? AND QG.QUALITYGRADE_ID = ?";
            if (customerID > 0) {
                // The customer id is inlined and takes no placeholder. A customerID of 0 or below
                // gives only rows without a customer, so this method has no "all customers"
                // option, unlike getActualStockValueAvgpp.
                sqlStatement = sqlStatement + " AND A.CUSTOMER_LINK_ID = " + customerID;
            } else {
                sqlStatement = sqlStatement + " AND nvl(A.CUSTOMER_LINK_ID, 0) = 0 ";
            }
            // With showEntireHistory false, a row whose ACTUALSTOCKQUANTITY is 0 or negative is
            // hidden. True returns every row in the range.
            if (!showEntireHistory) {
                // just include actual quantities
                sqlStatement = sqlStatement + " AND A.ACTUALSTOCKQUANTITY > 0 ";
            }

            // The date range applies only when both bounds are given. TRUNC compares whole days,
            // so dateTo is inclusive.
            if (dateFrom != null && dateTo != null) {
                sqlStatement = sqlStatement + " AND TRUNC(A.TRANSACTIONDATE) >= ? AND TRUNC(A.TRANSACTIONDATE) <= ? ";
            }

            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere); //criteria condition
            }

            // Rows come newest first, and ties on the date fall back to the higher id, which is
            // the reverse of getCollection's order.
            sqlStatement = sqlStatement.concat(" ORDER BY TRANSACTIONDATE DESC, STOCKVALUEAVGPP_ID DESC"); // default ordering
            stmt = con.prepareStatement(sqlStatement);
            // Binding follows the text: the stockroom or business unit, then product, size and
            // grade, then the two dates when both are given, then the criteria. customerID takes
            // no placeholder because it is inlined.
            int i = 1;
            if (stockRoomID > 0) {
                stmt.setLong(i++, stockRoomID);
            } else {
                stmt.setLong(i++, getSession().getCurrentBusinessUnit().getID());
            }
            stmt.setLong(i++, productID);
            stmt.setLong(i++, sizeID);
            stmt.setLong(i++, gradeID);

            if (dateFrom != null && dateTo != null) {
                stmt.setDate(i++, dateFrom);
                stmt.setDate(i++, dateTo);
            }

            if (sqlWhere != null) {
                // The post-increment on i has no effect on binding, since criteria start at the
                // current i.
                doBindVariables(i++, stmt, sc); // with all filtering criteria bound
            }
            rs = stmt.executeQuery();
            // The list is created once the query has run, so a query without rows returns an empty
            // list rather than null.
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                int index = 1;
                index++;
                stockvalueavgpp = new StockValueAvgpp(id);
                stockvalueavgpp.setTransactionDate(rs.getTimestamp(index++));
                stockvalueavgpp.setQuantity(rs.getLong(index++));
                stockvalueavgpp.setPurchasePrice(rs.getDouble(index++));
                stockvalueavgpp.setActualStockQuantity(rs.getLong(index++));
                stockvalueavgpp.setAvgPurchasePrice(rs.getDouble(index++));
                stockvalueavgpp.setTransactionType(rs.getInt(index++));
                stockvalueavgpp.setOrigin(rs.getInt(index++));

                long purchaseOrderNumber = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockvalueavgpp.setPurchaseOrderNumber(null);
                } else {
                    stockvalueavgpp.setPurchaseOrderNumber(Long.valueOf(purchaseOrderNumber));
                }

                stockvalueavgpp.setRemark(rs.getString(index++));
                stockvalueavgpp.setSystemUserID(rs.getLong(index++));
                stockvalueavgpp.setTimestamp(rs.getTimestamp(index++));
                // The stockroom is built from its id and then gets the name and code from the
                // joined STOCKROOM row. Both values are also copied onto the valuation object's
                // own fields below, so either place holds them.
                stockvalueavgpp.setStockRoom(new StockRoom(rs.getLong(index++)));
                stockvalueavgpp.getStockRoom().setName(rs.getString(index++));
                // The last column is read with index without increment because it is the final
                // one. Any added column must come after it and use index++.
                stockvalueavgpp.getStockRoom().setCode(rs.getString(index));

                stockvalueavgpp.setStockRoomName(stockvalueavgpp.getStockRoom().getName());
                stockvalueavgpp.setStockRoomCode(stockvalueavgpp.getStockRoom().getCode());

                al.add(stockvalueavgpp);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;
    }

    /**
     * Returns a list of [quantity, value] for one product, size and grade, or an empty list if no
     * row is returned. customerID 0 includes stock for all customers.
     */
    @Override
    public ArrayList getActualStockValueAvgpp(long stockRoomID, long productID, long sizeID, long qualityID, long customerID) throws ServerArchipelException {
        // Nothing is read from STOCKVALUEAVGPP here. The quantity comes from the reservation
        // tables, and the value comes from F_GETAVGPURCHASEPRICE per reservation row.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The list starts empty. It gets exactly two entries when the query returns a row: a Long
        // quantity and a Double value.
        ArrayList al = new ArrayList();
        // This falls back to 2 decimals when the plant country or its default currency cannot be
        // loaded.
        int invDecimals = 2;

        try {
            try {
                // inquire about the invoice amount decimals for the country
                // of the current BU's Plant.
                Country country = getSession().getCurrentBusinessUnit().getPlant().getCountry();
                // The country is loaded with genericLoad before its default currency is read. Any
                // exception on this path, including a null plant, country or currency, leaves
                // invDecimals at 2.
                genericLoad(country);
                invDecimals = country.getDefaultCurrency().getInvoiceAmountDecimals();
            } catch (Exception ee) {
                // default
                invDecimals = 2;
            }

            // Column 1 is the total quantity. Column 2 values the non-unique quantity at the
            // average price rounded to invDecimals, and column 3 values the STOCKQUANTITY rows at
            // the unrounded price. invDecimals is written into the text as a number and takes no
            // placeholder. For example, 10 pieces at 3.456 with 2 decimals give 34.6 in column 2,
            // and 34.56 in column 3.
            String sqlStatement =
                    "select sum(SG.QTYNONUNIQUE) +" +
                            " sum(COALESCE((select sum(SQ.QTYUNIQUE +" +
                            "                                       SQ.QTYUNIQUEWITHMODIFICATIONS +" +
                            "                                       SQ.QTYNONUNIQUE)" +
                            "                              from STOCKQUANTITY SQ" +
                            "                             where SQ.STOCKRESERVATIONPERGRADE_ID =" +
                            "                                   SG.STOCKRESERVATIONPERGRADE_ID), 0)) TOTAL1," +
                            "       sum(SG.QTYNONUNIQUE * ROUND(F_GETAVGPURCHASEPRICE(SG.STOCKRESERVATIONPERGRADE_ID)," + invDecimals + "))," +
                            "       sum(COALESCE((select sum((SQ.QTYUNIQUE +" +
                            "                                  SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) *" +
                            "                                 F_GETAVGPURCHASEPRICE(SG.STOCKRESERVATIONPERGRADE_ID))" +
                            "                        from STOCKQUANTITY SQ" +
                            "                       where SQ.STOCKRESERVATIONPERGRADE_ID =" +
                            "                             SG.STOCKRESERVATIONPERGRADE_ID), 0))" +
                            "  from STOCKRESERVATIONPERGRADE SG, STOCKDEFINITIONPERITEM SD" +
                            " where SD.STOCKDEFINITIONPERITEM_ID = SG.STOCKDEFINITIONPERITEM_ID\n";
            if (stockRoomID > 0) {
                sqlStatement = sqlStatement + " AND SD.STOCKROOM_ID = ? ";
            } else {
                sqlStatement = sqlStatement + " AND SD.STOCKROOM_ID IN (SELECT SRSBU.STOCKROOM_ID FROM STOCKROOMSSERVICINGBU SRSBU WHERE SRSBU.BUSINESSUNIT_ID = ?) ";
            }
            // The same customerID is bound twice. A value of 0 keeps every customer's stock,
            // including stock without a customer, and any other value keeps only that customer's
            // stock.
            sqlStatement = sqlStatement +
                    "   AND SD.PRODUCT_ID = ?" +
                    "   AND SD.SIZEDEFINITION_ID = ?" +
                    "   AND SG.QUALITYGRADE_ID = ?" +
                    "   AND (? =0 OR SD.CUSTOMER_ID = ?) \n";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            if (stockRoomID > 0) {
                stmt.setLong(index++, stockRoomID);
            } else {
                stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            }
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            stmt.setLong(index++, qualityID);
            stmt.setLong(index++, customerID);
            stmt.setLong(index++, customerID);
            rs = stmt.executeQuery();
            // An aggregate without GROUP BY returns one row even when nothing matches. The list is
            // therefore empty only after a failure that the handler did not rethrow.
            if (rs.next()) {
                // Aggregate sums are NULL when nothing matches, and getLong/getDouble then yield
                // 0.
                al.add(rs.getLong(1));
                // For example, 34.6 in column 2 and 12.0 in column 3 give a value of 46.6, while
                // column 1 already combines both kinds of quantity.
                al.add(rs.getDouble(2) + rs.getDouble(3));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    //-------------------- BULK OPERATIONS ------------------------------------------------
    @Override
    public ArrayList getAllStockroomsStockValueAvgpp(long productID, long customerID, int stockType, boolean allSizes, boolean allGrades, String minSize, String maxSize, String minGrade, String maxGrade) throws ServerArchipelException {
        // Sums quantity and value for one product over every stockroom managed by the session's
        // business unit, optionally narrowed by stock type, size code range and grade code range.
        // The result is a list of [Long quantity, Double value]. Stockrooms are chosen by
        // MANAGEDBYBU_ID here, not through the servicing table used by the single-stockroom
        // methods.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = new ArrayList();
        try {
            String sqlStatement =
                    "select sum(SG.QTYNONUNIQUE) +" +
                            " sum(COALESCE((select sum(SQ.QTYUNIQUE +" +
                            "                                       SQ.QTYUNIQUEWITHMODIFICATIONS +" +
                            "                                       SQ.QTYNONUNIQUE)" +
                            "                              from STOCKQUANTITY SQ" +
                            "                             where SQ.STOCKRESERVATIONPERGRADE_ID =" +
                            "                                   SG.STOCKRESERVATIONPERGRADE_ID), 0)) TOTAL1," +
                            "       sum(SG.QTYNONUNIQUE *" +
                            "           F_GETAVGPURCHASEPRICE(SG.STOCKRESERVATIONPERGRADE_ID)) +" +
                            "sum(COALESCE((select sum((SQ.QTYUNIQUE +" +
                            "                                                                                            SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) *" +
                            "                                                                                           F_GETAVGPURCHASEPRICE(SG.STOCKRESERVATIONPERGRADE_ID))" +
                            "                                                                                  from STOCKQUANTITY SQ" +
                            "                                                                                 where SQ.STOCKRESERVATIONPERGRADE_ID =" +
                            "                                                                                       SG.STOCKRESERVATIONPERGRADE_ID), 0))" + // stock value
                            "  from STOCKRESERVATIONPERGRADE SG," +
                            "       STOCKDEFINITIONPERITEM   SD," +
                            "       QUALITYGRADE             QG," +
                            "       SIZEDEFINITION_LINK      SZ" +
                            " where SD.STOCKDEFINITIONPERITEM_ID = SG.STOCKDEFINITIONPERITEM_ID" +
                            "   and SD.STOCKROOM_ID in" +
                            "       (select S.STOCKROOM_ID from STOCKROOM S where S.MANAGEDBYBU_ID = ?)" +
                            "   and SD.PRODUCT_ID = ?" +
                            "   and SD.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID" +
                            "   and SG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID\n";
            // Stock type 1 keeps stock without a customer. Type 2 keeps the given customer's
            // stock, or every customer's stock when customerID is 0. Any other value applies no
            // customer filter. Only type 2 adds placeholders, and the binding below checks the
            // same value.
            if (stockType == 1) // stock not assigned to a customer
            {
                sqlStatement = sqlStatement + "  AND nvl(SD.CUSTOMER_ID, 0) = 0 ";
            } else if (stockType == 2) // stock assigned to a customer
            {
                sqlStatement = sqlStatement + "  AND (? =0 OR SD.CUSTOMER_ID = ?) ";
            }
            // Size and grade limits compare codes as text, with both ends inclusive. For example,
            // minSize "38" and maxSize "42" keep "38" through "42", and also "4", because in text
            // order "4" falls between them.
            if (!allSizes) {
                sqlStatement += " AND SZ.CODE>=? and SZ.CODE<=? ";
            }
            if (!allGrades) {
                sqlStatement += " AND QG.CODE>=? and QG.CODE<=? ";
            }
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // Binding order: business unit, product, the customer id twice for type 2, the size
            // range when not all sizes, then the grade range when not all grades.
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            stmt.setLong(index++, productID);
            // The customer placeholders exist only for stock type 2, so binding must follow the
            // same condition as the SQL text.
            if (stockType == 2) // customer stock
            {
                stmt.setLong(index++, customerID);
                stmt.setLong(index++, customerID);
            }
            if (!allSizes) {
                stmt.setString(index++, minSize);
                stmt.setString(index++, maxSize);
            }
            if (!allGrades) {
                stmt.setString(index++, minGrade);
                stmt.setString(index++, maxGrade);
            }
            rs = stmt.executeQuery();
            // The sum row always exists, so both values are normally added. A NULL sum reads as 0
            // or 0.0.
            if (rs.next()) {
                al.add(Long.valueOf(rs.getLong(1))); // qty
                al.add(Double.valueOf(rs.getDouble(2))); // value
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Writes a new STOCKVALUEAVGPP row with newAvgPrice for every size, grade and customer
     * combination that has a stock definition for the product in stockrooms managed by the current
     * business unit. The first element of the returned list is the product description. Each later
     * element is "sizeCode|gradeCode|previousAvgPrice", one per row created.
     */
    @Override
    public ArrayList updateAvgPrices(boolean allSizes, boolean allGrades, long productID, String minSize, String maxSize, String minGrade, String maxGrade, int stockType, long customerID, double newAvgPrice, Currency currency, String remark, long reasonCodeID) throws ServerArchipelException {
        // All queries and every create call run on this one transaction connection. A failure
        // partway leaves the rows already created in that transaction.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList aa = new ArrayList();
        try {
            /*  get StockroomID */
            long stockroomID = 0;
            // This picks the stockroom with the lowest servicing priority among those managed by
            // the current business unit. Every new row is booked to it. If none is found,
            // stockroomID stays 0.
            String sqlStockroomID =
                    "SELECT SR.STOCKROOM_ID, SR.CODE, SR.NAME " +
                            "FROM STOCKROOM SR, STOCKROOMSSERVICINGBU SBU " +
                            "WHERE SBU.STOCKROOM_ID = SR.STOCKROOM_ID " +
                            "AND SBU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID " +
                            "AND SR.MANAGEDBYBU_ID = ? " +
                            "AND SBU.PRIORITY = " +
                            "(SELECT MIN(SBU2.PRIORITY) " +
                            "                    FROM STOCKROOMSSERVICINGBU SBU2 " +
                            "                    WHERE SBU2.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID) ";

            stmt = con.prepareStatement(sqlStockroomID);
            stmt.setLong(1, getSession().getCurrentBusinessUnit().getID());
            rs = stmt.executeQuery();
            // If several stockrooms share the lowest priority, only the first row returned is
            // used. The query has no ORDER BY, so which one is first is not fixed.
            if (rs.next()) {
                stockroomID = rs.getLong(1);
            }
            // The statement and result set are closed by hand before being reused. The finally
            // block only closes the last pair.
            rs.close();
            stmt.close();
            // get product description
            String productDesc = "";
            String sqlProductDesc =
                    "SELECT  " +
                            PersistenceDelegate.getCFsDescriptionSubSelect("product.PRODUCT_ID", "PRODUCT") +
                            " FROM PRODUCT WHERE PRODUCT_ID = ? ";

            stmt = con.prepareStatement(sqlProductDesc);
            // Parameter 1 is the language id, bound ahead of the product id. The description
            // sub-select built by the two-argument helper therefore carries its own placeholder
            // before the WHERE clause.
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, productID);
            rs = stmt.executeQuery();
            // productDesc keeps its initial value when no product row matches, and that value
            // still becomes the first element of the result.
            if (rs.next()) {
                productDesc = rs.getString(1);
            }
            rs.close();
            stmt.close();


            // latest STOCKVALUEAVGPP record per size/grade/customer
            String sqlT1 =
                    "select A.STOCKVALUEAVGPP_ID,\r\n" +
                            "       A.ACTUALSTOCKQUANTITY,\r\n" +
                            "       A.AVGPURCHASEPRICE,\r\n" +
                            "       A.QUALITYGRADE_ID,\r\n" +
                            "       A.SIZEDEFINITION_LINK_ID,\r\n" +
                            "       A.CUSTOMEROWNED,\r\n" +
                            "       A.CUSTOMER_LINK_ID\r\n" +
                            "  from STOCKVALUEAVGPP A\r\n" +
                            " where A.PRODUCT_LINK_ID = ?";
            // customerID is concatenated into the SQL rather than bound. This keeps the
            // placeholder count fixed at the binds below. Stock type 1 excludes customer stock,
            // and any other value except 2 applies no customer filter.
            if (stockType == 1) {
                // Stock type 1 keeps valuation rows without a customer, type 2 inlines the given
                // customer id, and other values add no customer filter. T2 below applies the same
                // three branches, so both sides of the join cover the same customers.
                sqlT1 = sqlT1 + " AND nvl(A.CUSTOMER_LINK_ID, 0) = 0 ";
            } else {
                if (stockType == 2) {
                    sqlT1 = sqlT1 + " AND A.CUSTOMER_LINK_ID = " + customerID;
                }
            }
            // This starts with "and" and no leading space. It relies on the preceding fragment
            // ending in a space or a bound placeholder.
            sqlT1 = sqlT1 +
                    "and A.STOCKVALUEAVGPP_ID =\r\n" +
                    "       (select max(B.STOCKVALUEAVGPP_ID)\r\n" +
                    "          from STOCKVALUEAVGPP B\r\n" +
                    "         where B.PRODUCT_LINK_ID = A.PRODUCT_LINK_ID\r\n" +
                    "           and B.SIZEDEFINITION_LINK_ID = A.SIZEDEFINITION_LINK_ID\r\n" +
                    "           and B.QUALITYGRADE_ID = A.QUALITYGRADE_ID\r\n" +
                    "           and B.CUSTOMEROWNED = A.CUSTOMEROWNED\r\n" +
                    "           and NVL(B.CUSTOMER_LINK_ID, 0) = NVL(A.CUSTOMER_LINK_ID, 0)) ";
            // T1 above keeps, for each combination of product, size, grade, ownership and
            // customer, only the row with the highest id as its latest valuation. NVL makes rows
            // without a customer match each other. For example, ids 40, 55 and 61 for one
            // combination leave only 61. T2 lists each distinct grade, size, ownership and
            // customer with a reservation for the product in the unit's stockrooms.
            String sqlT2 =
                    "select distinct SRG.QUALITYGRADE_ID,\r\n" +
                            "                QG.CODE               as QC,\r\n" +
                            "                SDI.SIZEDEFINITION_ID,\r\n" +
                            "                SDI.CUSTOMEROWNED,\r\n" +
                            "                SDI.CUSTOMER_ID,\r\n" +
                            "                SZ.CODE               as SC\r\n" +
                            "  from STOCKRESERVATIONPERGRADE SRG,\r\n" +
                            "       STOCKDEFINITIONPERITEM   SDI,\r\n" +
                            "       QUALITYGRADE             QG,\r\n" +
                            "       SIZEDEFINITION_LINK      SZ,\r\n" +
                            "       STOCKROOM                SR\r\n" +
                            " where SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID\r\n" +
                            "   and SDI.STOCKROOM_ID = SR.STOCKROOM_ID\r\n" +
                            "   and SR.MANAGEDBYBU_ID = ?\r\n" +
                            "   and SDI.PRODUCT_ID = ? ";
            // This repeats T1's customer branch on SDI.CUSTOMER_ID, again inlining the id rather
            // than binding it.
            if (stockType == 1) {
                sqlT2 = sqlT2 + " AND nvl(SDI.CUSTOMER_ID, 0) = 0 ";
            } else {
                if (stockType == 2) {
                    sqlT2 = sqlT2 + " AND SDI.CUSTOMER_ID = " + customerID;
                }
            }
            sqlT2 = sqlT2 + " AND SDI.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID " +
                    " AND SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID ";
            // The size and grade ranges apply only to T2. T1 rows outside the ranges find no
            // partner and drop out of the right outer join.
            if (!allSizes) {
                sqlT2 += " AND SZ.CODE>=? and SZ.CODE<=? ";
            }
            if (!allGrades) {
                sqlT2 += " AND QG.CODE>=? and QG.CODE<=? ";
            }

            // The RIGHT OUTER JOIN keeps every stock definition from T2 even when it has no
            // valuation history yet. In that case T1's quantity and price columns are NULL and
            // read back as 0 below.
            String sqlStatement =
                    "SELECT T2.SIZEDEFINITION_ID,T2.QUALITYGRADE_ID,T2.SC,T2.QC,T2.CUSTOMEROWNED, " +
                            " T1.ACTUALSTOCKQUANTITY,T1.AVGPURCHASEPRICE,T2.CUSTOMER_ID FROM " +
                            " (" + sqlT1 + ") T1 RIGHT OUTER JOIN " +
                            " (" + sqlT2 + ") T2 " +
                            " ON (T1.QUALITYGRADE_ID = T2.QUALITYGRADE_ID " +
                            " AND T1.SIZEDEFINITION_LINK_ID =T2.SIZEDEFINITION_ID " +
                            " AND T1.CUSTOMEROWNED = T2.CUSTOMEROWNED " +
                            " AND NVL(T1.CUSTOMER_LINK_ID,0) = NVL(T2.CUSTOMER_ID,0)) ";
            stmt = con.prepareStatement(sqlStatement);
            // Bind order follows the text: the product for T1, then the business unit and product
            // for T2, then the optional size and grade ranges. Customer ids are inlined, so they
            // take no placeholder.
            int index = 1;
            stmt.setLong(index++, productID);
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            stmt.setLong(index++, productID);
            if (!allSizes) {
                stmt.setString(index++, minSize);
                stmt.setString(index++, maxSize);
            }
            if (!allGrades) {
                stmt.setString(index++, minGrade);
                stmt.setString(index++, maxGrade);
            }
            rs = stmt.executeQuery();
            // The product description goes in first, so the report lines start at index 1 of the
            // returned list.
            String line = productDesc;
            aa.add(line);
            long custId = 0;
            while (rs.next()) {
                // populate STOCKVALUEAVGPP
                StockValueAvgpp sta = new StockValueAvgpp();
                sta.setProductLink(new ProductLink(productID));
                sta.setSizeDefinitionLink(new SizeDefinitionLink(rs.getLong(1)));
                sta.setQualityGrade(new QualityGrade(rs.getLong(2)));
                // Column 5 is T2's CUSTOMEROWNED, compared with "Y" as on every read in this
                // class.
                sta.setCustomerOwned("Y".equals(rs.getString(5)));
                // A NULL customer in T2 leaves the new row without a customer link. wasNull is
                // needed because getLong has already turned the NULL into 0.
                custId = rs.getLong(8);
                if (rs.wasNull()) {
                    sta.setCustomerLink(null);
                } else {
                    sta.setCustomerLink(new CustomerLink(custId));
                }
                // Each generated row records a price revaluation. Quantity is 0, the exchange rate
                // is 1, and the piece value equals the new average price. The purchase and stock
                // value currencies are both the given currency.
                sta.setTransactionType(3);
                sta.setTransactionDate(new Timestamp(System.currentTimeMillis()));
                sta.setOrigin(9);
                sta.setStockRoom(new StockRoom(stockroomID));
                sta.setQuantity(0);
                sta.setPurchasePrice(newAvgPrice);
                sta.setPurchaseCurrency(currency);
                sta.setExchangeRate(1d);
                sta.setPieceValue(newAvgPrice);
                // The previous quantity and average come from T1's latest row, or 0 when no
                // history exists.
                sta.setPrevStockQty(rs.getLong(6));
                sta.setPrevAvgPurchasePrice(rs.getDouble(7));

                /* ***************  ACTUAL STOCK QUANTITY ********************************/
                long actualQty = this.getStockActualQty(productID, customerID, stockType, rs.getLong(1), rs.getLong(2));

                // actualQty comes from one extra query per joined row, built from the row's size
                // and grade ids together with this method's customerID and stockType. It becomes
                // the stock quantity stored after the revaluation.
                sta.setActualStockQuantity(actualQty);
                // The new average goes into the current price, while the previous quantity and
                // average keep T1's values. Each created row therefore records the price before
                // and after the change.
                sta.setAvgPurchasePrice(newAvgPrice);
                sta.setStockValueCurrency(currency);
                sta.setRemark(remark);
                sta.setReasonCode(new ReasonCode(reasonCodeID));
                sta.setSystemUserID(getSession().getSysUserProfile().getID());
                sta.setTimestamp(new Timestamp(System.currentTimeMillis()));

                // The report line uses the size code, grade code and the previous average price,
                // not the new one.
                line = (rs.getString(3)+"|"+rs.getString(4)+"|"+rs.getDouble(7));
                // create(sta) is a persistence call inherited from the base class. It assigns the
                // new id through createOrStore.
                create(sta);
                // For example, size "40", grade "A" and a previous average of 12.5 give
                // "40|A|12.5". Without history, the price part reads "0.0" because the NULL
                // average is read as 0.0. The line is added only after create returns.
                aa.add(line);
            }
        } catch (Exception e) {
            // Failures go to the exception handler. If the handler does not rethrow, the caller
            // receives the lines gathered so far.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The list holds the description followed by one line per row created. After a handled
        // failure it holds only the entries added before the failure.
        return aa;

    }

    /**
     * Sums on-hand quantity for one product, size and grade across every stockroom managed by the
     * current business unit. Stock type 1 keeps only rows with no customer, and stock type 2
     * narrows to the given customer unless customerID is 0. Any other stock type applies no
     * customer filter. The result is 0 when no row matches or when a failure is passed to the
     * exception handler.
     */
    private long getStockActualQty(long productID, long customerID, int stockType, long sizeID, long gradeID) throws ServerArchipelException {
        // The stockroom list is built from MANAGEDBYBU_ID, as in getAllStockroomsStockValueAvgpp,
        // so the quantity covers the same stockrooms as that method.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long qty = 0;
        try {
            // The quantity formula matches the other summary queries: non-unique quantity plus the
            // STOCKQUANTITY totals of each reservation row, with COALESCE turning a reservation
            // without STOCKQUANTITY rows into 0.
            String sqlStatement =
                    "select sum(SG.QTYNONUNIQUE) +" +
                            " sum(COALESCE((select sum(SQ.QTYUNIQUE +" +
                            "                                       SQ.QTYUNIQUEWITHMODIFICATIONS +" +
                            "                                       SQ.QTYNONUNIQUE)" +
                            "                              from STOCKQUANTITY SQ" +
                            "                             where SQ.STOCKRESERVATIONPERGRADE_ID =" +
                            "                                   SG.STOCKRESERVATIONPERGRADE_ID), 0)) TOTAL1" +
                            "  from STOCKRESERVATIONPERGRADE SG, STOCKDEFINITIONPERITEM SD" +
                            " where SD.STOCKDEFINITIONPERITEM_ID = SG.STOCKDEFINITIONPERITEM_ID" +
                            "   and SD.STOCKROOM_ID in" +
                            "       (select S.STOCKROOM_ID from STOCKROOM S where S.MANAGEDBYBU_ID = ?)" +
                            "   and SD.PRODUCT_ID = ?" +
                            "   and SD.SIZEDEFINITION_ID = ?" +
                            "   and SG.QUALITYGRADE_ID = ? ";
            // This uses IS NULL, whereas the sibling queries use nvl(CUSTOMER_ID, 0) = 0, so a
            // stored customer id of 0 is not counted as unassigned stock here.
            if (stockType == 1) {
                sqlStatement = sqlStatement + "  AND SD.CUSTOMER_ID IS NULL ";
            } else if (stockType == 2) {
                sqlStatement = sqlStatement + "  AND (? =0 OR SD.CUSTOMER_ID = ?) ";
            }
            stmt = con.prepareStatement(sqlStatement);
            // Binding order: business unit, product, size, grade, then the customer id twice only
            // for stock type 2, following the same branch as the text.
            int index = 1;
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            stmt.setLong(index++, gradeID);
            if (stockType == 2) {
                stmt.setLong(index++, customerID);
                stmt.setLong(index++, customerID);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                // The sum is read with getInt and widened to long, so a total beyond the int range
                // does not come back intact.
                qty = rs.getInt(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // qty stays 0 when the sum is NULL, when no row is read, or when a failure is passed to
        // the handler and not rethrown.
        return qty;
    }

    //------------------------ END OF BULK OPERATIONS -------------------------------------------------
}
