package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.CostPriceList;
import obvatia.bl.plant.CostPriceListDetail;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This PD class corresponds to the CostPriceList class.
 *
 * @see CostPriceList
 */
@Repository
public final class PDCostPriceList extends PersistenceDelegate<CostPriceList> implements IPDCostPriceList {

    private IPDBusinessUnit pdBusinessUnit;

    public PDCostPriceList() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            String sqlStatement = getSQLSelectAll();
            final String sqlWhere = getSQLWhere(sc);
            // The base select ends in "where 0=0", so any criteria can always be appended with
            // AND. Variables are bound only when a WHERE fragment exists.
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null)
                doBindVariables(stmt, sc);

            rs = stmt.executeQuery();

            // pre-size the list with the fetch size
            al = new ArrayList(rs.getFetchSize());

            while (rs.next()) {
                long id = rs.getLong(1);
                // Column 1 is the ID, read just above, so the field columns start at 2; the
                // increment keeps index aligned with the SELECT column order in getSQLSelectAll.
                int index = 1;
                index++;
                final CostPriceList costpricelist = new CostPriceList(id);
                costpricelist.setCode(rs.getString(index++));
                costpricelist.setDescription(rs.getString(index++));
                costpricelist.setActive("Y".equals(rs.getString(index++)));
                costpricelist.setPricetype(rs.getInt(index++));
                long refId = rs.getLong(index++);
                // wasNull must be checked right after the getLong that read the column, because
                // getLong returns 0 for SQL NULL.
                if (rs.wasNull())
                    costpricelist.setCurrency(null); // no currency
                else {
                    Currency c = new Currency(refId);
                    // Unlike loadInfo, the collection fills each currency and business unit here,
                    // so one list costs extra queries per row.
                    genericLoadInfo(c);                  // load Currency info
                    costpricelist.setCurrency(c);
                }
                costpricelist.setServiceType(rs.getInt(index++));
                refId = rs.getLong(index++);
                if (rs.wasNull())
                    costpricelist.setProcessBu(null); // no process bu
                else {
                    costpricelist.setProcessBu(new BusinessUnit(refId));
                    // The placeholder BusinessUnit is replaced by the object returned from the
                    // code-and-description lookup; only its ID is used.
                    costpricelist.setProcessBu(pdBusinessUnit.getBusinessUnitCodeAndDesc(costpricelist.getProcessBu().
                            getID()));
                }
                refId = rs.getLong(index++);
                if (rs.wasNull())
                    costpricelist.setInternalProcessBu(null); // no internal process bu
                else {
                    costpricelist.setInternalProcessBu(new BusinessUnit(refId));
                    costpricelist.setInternalProcessBu(pdBusinessUnit.getBusinessUnitCodeAndDesc(costpricelist.
                            getInternalProcessBu().getID()));
                }
                refId = rs.getLong(index++);
                if (rs.wasNull())
                    costpricelist.setInvoiceBu(null); // no invoice bu
                else {
                    costpricelist.setInvoiceBu(new BusinessUnit(refId));
                    costpricelist.setInvoiceBu(pdBusinessUnit.getBusinessUnitCodeAndDesc(costpricelist.getInvoiceBu().
                            getID()));
                }
                costpricelist.setSystemUserID(rs.getLong(index++));
                costpricelist.setTimestamp(rs.getTimestamp(index++));
                al.add(costpricelist);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        // If the handler returns instead of throwing, al is null when prepare failed, or a partial
        // list when the failure came during fetching.
        return al;
    }

    /**
     * Loads information of an object in the database.
     *
     * @param po   object
     * @param stmt PreparedStatement obtained from the Transaction class.
     * @throws Exception if an error occurs during launch
     */
    @Override
    public void loadInfo(PreparedStatement stmt, CostPriceList po) throws Exception {
        int index = 1;
        final CostPriceList costpricelist = po;
        // The ID is bound to the single placeholder of the LOAD statement. Missing rows raise
        // NO_DATA_FOUND instead of leaving the object half filled.
        stmt.setLong(1, costpricelist.getID());
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();

            if (rs.next() == false)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Column 1 repeats the ID already bound, so reading starts at column 2.
            index = 2;
            costpricelist.setCode(rs.getString(index++));
            costpricelist.setDescription(rs.getString(index++));
            costpricelist.setActive("Y".equals(rs.getString(index++)));
            costpricelist.setPricetype(rs.getInt(index++));
            long refId = rs.getLong(index++);
            if (rs.wasNull()) {
                costpricelist.setCurrency(null); // no currency
            } else
                costpricelist.setCurrency(new Currency(refId));
            costpricelist.setServiceType(rs.getInt(index++));
            refId = rs.getLong(index++);
            if (rs.wasNull())
                costpricelist.setProcessBu(null); // no process bu
            else
                costpricelist.setProcessBu(new BusinessUnit(refId));
            refId = rs.getLong(index++);
            if (rs.wasNull())
                costpricelist.setInternalProcessBu(null); // no internal process bu
            else
                costpricelist.setInternalProcessBu(new BusinessUnit(refId));
            refId = rs.getLong(index++);
            if (rs.wasNull())
                costpricelist.setInvoiceBu(null); // no invoice bu
            else
                costpricelist.setInvoiceBu(new BusinessUnit(refId));
            costpricelist.setSystemUserID(rs.getLong(index++));
            costpricelist.setTimestamp(rs.getTimestamp(index++));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Load details of an object.
     *
     * @param po persistent object
     * @throws ServerArchipelException if an ArchipelException occurs during launch
     */
    @Override
    public void loadDetails(CostPriceList po) throws ServerArchipelException {
        loadCostPriceListDetails(po, true);
    }

    @Override
    public void loadCostPriceListDetails(PersistentObject po, boolean loadDetails) throws ServerArchipelException {
        final CostPriceList costpricelist = (CostPriceList) po;

        Currency c = costpricelist.getCurrency();
        // The currency is passed to genericLoad without a null check, unlike the business units
        // below.
        genericLoad(c);

        if (costpricelist.getProcessBu() != null) {
            genericLoad(costpricelist.getProcessBu());
        }
        if (costpricelist.getInternalProcessBu() != null) {
            genericLoad(costpricelist.getInternalProcessBu());
        }
        if (costpricelist.getInvoiceBu() != null) {
            genericLoad(costpricelist.getInvoiceBu());
        }
        // Details are loaded by parent ID only when asked; loadDetails always asks.
        if (loadDetails) {
            List costPriceListDetails = genericLoadAll(costpricelist.getID(), CostPriceListDetail.class);
            costpricelist.setCostPriceListDetails(costPriceListDetails);
        }
    }

    /**
     * Creates or stores an object in the database.
     *
     * @param stmt             PreparedStatement obtained from the Transaction class.
     * @param po               object to create or store
     * @param sysUserID        system user ID
     * @param createOperation  true if it is a create operation, false otherwise
     * @return ID of the created object, 0 if no object was created
     * @throws Exception        if an error occurs during launch
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po,
            long sysUserID, boolean createOperation) throws Exception {
        long id = 0l;
        int index = 1;
        final CostPriceList costpricelist = (CostPriceList) po;
        if (createOperation) {
            try {
                // A create takes the next ID for COSTPRICELIST and stores it on the object first,
                // so it can be bound as parameter 1 and returned to the caller. Any failure
                // becomes an SQLException with a localized message.
                id = getTableNextID(Transaction.getConnection(), "COSTPRICELIST");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            costpricelist.setID(id);
            stmt.setLong(1, costpricelist.getID());
            index++;
        }
        stmt.setString(index++, costpricelist.getCode());
        stmt.setString(index++, costpricelist.getDescription());
        stmt.setString(index++, costpricelist.isActive() ? "Y" : "N");
        stmt.setInt(index++, costpricelist.getPricetype());
        // index is advanced after the branch, not inside it, so both paths consume exactly one
        // parameter.
        if (costpricelist.getCurrency() == null)
            stmt.setNull(index, java.sql.Types.NUMERIC);
        else
            stmt.setLong(index, costpricelist.getCurrency().getID());
        index++;
        stmt.setInt(index++, costpricelist.getServiceType());
        if (costpricelist.getProcessBu() != null)
            stmt.setLong(index++, costpricelist.getProcessBu().getID());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        if (costpricelist.getInternalProcessBu() != null) {
            stmt.setLong(index++, costpricelist.getInternalProcessBu().getID());
        } else {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        if (costpricelist.getInvoiceBu() != null) {
            stmt.setLong(index++, costpricelist.getInvoiceBu().getID());
        } else {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        // The user ID and current timestamp are always written. The lock statement reads them back
        // to detect a parallel update.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        // For an update the ID is the last parameter, matching the WHERE clause. A create instead
        // binds it first, so the same field order serves both statements.
        if (!createOperation)
            stmt.setLong(index++, po.getID());
        int rows = stmt.executeUpdate();
        // An update that touched no row means the record is gone and is reported as NO_DATA_FOUND.
        // A create returns the new ID, a store returns 0.
        if (!createOperation && rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        return id;
    }

    /**
     * Creates an object in the database.
     *
     * @param stmt      PreparedStatement obtained from the Transaction class.
     * @param po        object to create
     * @param sysUserID system user ID
     * @return ID of the created object, 0 if no object was created
     * @throws Exception        if an error occurs during launch
     */
    @Override
    public long create(PreparedStatement stmt, CostPriceList po,
            long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Stores an object in the database.
     *
     * @param stmt      PreparedStatement obtained from the Transaction class.
     * @param po        object to store
     * @param sysUserID system user ID
     * @throws Exception        if an error occurs during launch
     */
    @Override
    public void store(PreparedStatement stmt, CostPriceList po,
            long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Gets a select statement to retrieve all the objects in a table.
     *
     * @return SQL statement to select all the objects (without WHERE clause)
     */
    private static String getSQLSelectAll() {
        return "select COSTPRICELIST_ID, CODE, DESCRIPTION, ACTIVE, PRICETYPE,  CURRENCY_ID, SERVICETYPE, PROCESSBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP from COSTPRICELIST where 0=0";
    }

    /**
     * Gets a select statement to retrieve a unique object.
     *
     * @return select statement to retrieve a unique object
     */
    private static String getSQLSelectOneRecord() {
        return "select COSTPRICELIST_ID, CODE, DESCRIPTION, ACTIVE, PRICETYPE,  CURRENCY_ID, SERVICETYPE, PROCESSBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP from COSTPRICELIST where COSTPRICELIST_ID = ?";
    }

    /**
     * Gets an insert statement to create an object in the COSTPRICELIST database.
     *
     * @return insert statement to create an object in the COSTPRICELIST database
     */
    private static String getSQLInsert() {
        // The column list holds twelve columns and getParams(12) must match it. Keep this in step
        // with createOrStore's bind order.
        return "insert into COSTPRICELIST ( COSTPRICELIST_ID, CODE, DESCRIPTION,  ACTIVE, PRICETYPE, CURRENCY_ID, SERVICETYPE, PROCESSBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP ) values ( " + getParams(12) + " )";
    }

    /**
     * Gets an update statement for the COSTPRICELIST database.
     *
     * @return update statement for the COSTPRICELIST database
     */
    private static String getSQLUpdate() {
        return "update COSTPRICELIST set CODE = ?, DESCRIPTION = ?, ACTIVE = ?, PRICETYPE = ?, CURRENCY_ID = ?, SERVICETYPE = ?, PROCESSBUSINESSUNIT_ID = ?, INTERNALPROCESSINGBU_ID = ?, INVOICEBUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where COSTPRICELIST_ID = ? ";
    }

    /**
     * Gets a delete statement for the COSTPRICELIST database.
     *
     * @return delete statement for the COSTPRICELIST database
     */
    private static String getSQLDelete() {
        return "delete from COSTPRICELIST where COSTPRICELIST_ID = ? ";
    }

    /**
     * Gets a select statement to retrieve information to check parallel update.
     *
     * @return select statement to retrieve information to check parallel update
     */
    private static String getLockAndGetUpdateInfo() {
        // "for update" locks the row until the transaction ends while the stored user and
        // timestamp are compared.
        return "select SYSTEMUSER_ID, TIMESTAMP from COSTPRICELIST where COSTPRICELIST_ID = ? for update ";
    }

    /**
     * Gets the equivalent table column name of the property
     * used in CostPriceList class.
     *
     * @param property the property name.
     * @return the table column name for this property.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // Only these four properties can be mapped to a column. Any other name, including "code"
        // or "description", throws IllegalArgumentException, and a null property throws
        // NullPointerException.
        if (property.equals("active"))
            return "ACTIVE";
        else if (property.equals("pricetype"))
            return "PRICETYPE";
        else if (property.equals("currency"))
            return "CURRENCY_ID";
        else if (property.equals("servicetype"))
            return "SERVICETYPE";
        else
            throw new IllegalArgumentException("Wrong property : " + property);
    }

    /**
     * This method is called just after the create operation is done.
     */
    @Override
    protected void actionsAfterCreatePO(CostPriceList obj) throws ServerArchipelException {
        final CostPriceList costPriceList = obj;
        final List list = costPriceList.getCostPriceListDetails();
        // Details are written only after the header row exists, because they are stored under the
        // new list's ID.
        genericStoreAll(obj.getID(), list);
    }

    @Override
    public Double getMaxPriceFromActiveCostPriceListForAProduct(long currencyID, long productID,
            long sizeDefinitionID, long finishingMethodID, int priceType) throws ServerArchipelException {

        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only the newest STARTDATE group not in the future is kept: rows are grouped by start
            // date and list, sorted newest first, and ROWNUM = 1 takes the first. Two lists
            // sharing the latest start date give one arbitrary row, not the maximum across both.
            String sqlStatement = "" + "select *\r\n" + "  from (select max(CPLD.PRICE) as MAXPRICE," +
                    "                CPLD.STARTDATE," + "                CPLD.COSTPRICELIST_ID" +
                    "           from COSTPRICELISTDETAIL CPLD" + "           join COSTPRICELIST CPL" +
                    "             on CPL.COSTPRICELIST_ID = CPLD.COSTPRICELIST_ID\r\n" +
                    "         where CPLD.PRODUCT_ID = ?" + "            and CPLD.SIZEDEFINITION_ID = ? " +
                    ((finishingMethodID > 0) ? ("   and CPLD.FINISHINGMETHOD_ID = ? ") : "") + "           and CPLD" +
                    ".STARTDATE <= ?" + "            and CPL.PRICETYPE = ?" +
                    "            and CPL.CURRENCY_ID = ?" + "            and CPL.ACTIVE = 'Y'" +
                    "          group by CPLD.STARTDATE, CPLD.COSTPRICELIST_ID" +
                    "          order by CPLD.STARTDATE desc) CPLDBYSTARTDATE" + "   where ROWNUM = 1";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeDefinitionID);
            // The bind order must follow the SQL text: product, size, optional finishing method,
            // date, price type, currency. When finishingMethodID is 0 or negative the placeholder
            // is absent, so binding it would shift every later parameter.
            if (finishingMethodID > 0) {
                stmt.setLong(index++, finishingMethodID);
            }
            // Today's date is bound, so a detail whose STARTDATE lies in the future is ignored
            // until that day arrives.
            stmt.setDate(index++, new Date(System.currentTimeMillis()));
            stmt.setInt(index++, priceType);
            stmt.setLong(index, currencyID);

            rs = stmt.executeQuery();
            // no matching price
            if (!rs.next()) {
                return null;
            }
            // A NULL MAXPRICE would come back as 0.0 here, because getDouble returns 0 for SQL
            // NULL and wasNull is not checked.
            return rs.getDouble(1);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return null;
    }
}
