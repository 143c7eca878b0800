/*
 * Reads and writes price index rows in PRICEINDEX and attaches their history rows from
 * PRICEINDEXHISTORY. The constructor fills the inherited insert, update, delete, load and lock
 * statements from the SQL builders at the bottom. Create and store both go through createOrStore,
 * which binds values in the column order of those statements; the after-create and after-store
 * hooks then save the attached history list under the price index ID. An active history row is the
 * one with the latest start date on or before today, read either in one joined query for many
 * indexes or per index in loadDetails. A separate query lists contracts that reference an index.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.PriceIndex;
import obvatia.bl.customer.PriceIndexHistory;
import obvatia.bl.customer.PriceIndexHistoryInUseByDTO;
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
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPriceIndex extends PersistenceDelegate<PriceIndex> implements IPDPriceIndex
{

    /**
     * Fills statement fields declared in PersistenceDelegate; the parameter order in each string
     * must stay in step with the binding in createOrStore and the reading in loadInfo.
     */
    public PDPriceIndex()
    {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    //==========================================================
    // GetCollection
    //==========================================================

    @Override
    public ArrayList getCollection(
            SelectionCriteria sc
    )
            throws ServerArchipelException
    {
        // The connection comes from Transaction and is not closed here; only the result set and
        // statement are closed in the finally block.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = new ArrayList();

        try
        {
            // The derived table PIH keeps, per price index, the history rows whose STARTDATE
            // equals the latest start date not after the bound date. For example, with history
            // starting 20 days ago, 10 days ago and 5 days ahead, the 10-days-ago row is joined. A
            // price index whose history all starts in the future keeps its row, with nulls in
            // every PIH column.
            String sqlStatement =
                    "SELECT PI.PRICEINDEX_ID, "
                            + "       PI.CODE, "
                            + "       PI.DESCRIPTION, "
                            + "       PI.SYSTEMUSER_ID, "
                            + "       PI.TIMESTAMP, "
                            + "       PIH.PRICEINDEX_ID, "
                            + "       PIH.STARTDATE, "
                            + "       PIH.PERCWASHLOG, "
                            + "       PIH.PERCWASHCOG, "
                            + "       PIH.PERCRENT, "
                            + "       PIH.PERCSALES, "
                            + "       PIH.PERCREPLACE, "
                            + "       PIH.PERCWEIGHT, "
                            + "       PIH.PERCEMBLEM, "
                            + "       PIH.PERCREPAIR, "
                            + "       PIH.PERCINSURANCE, "
                            + "       PIH.PERCSPECIALCHARGE, "
                            + "       PIH.PERCWEARER, "
                            + "       PIH.PERCWEARERINV, "
                            + "       PIH.PERCSPECIALSIZECHARGE "
                            + "  FROM PRICEINDEX PI "
                            + " LEFT OUTER JOIN (SELECT HISTORY.PRICEINDEX_ID, "
                            + "                         HISTORY.STARTDATE, "
                            + "                         HISTORY.PERCWASHLOG, "
                            + "                         HISTORY.PERCWASHCOG, "
                            + "                         HISTORY.PERCRENT, "
                            + "                         HISTORY.PERCSALES, "
                            + "                         HISTORY.PERCREPLACE, "
                            + "                         HISTORY.PERCWEIGHT, "
                            + "                         HISTORY.PERCEMBLEM, "
                            + "                         HISTORY.PERCREPAIR, "
                            + "                         HISTORY.PERCINSURANCE, "
                            + "                         HISTORY.PERCSPECIALCHARGE, "
                            + "                         HISTORY.PERCWEARER, "
                            + "                         HISTORY.PERCWEARERINV, "
                            + "                         HISTORY.PERCSPECIALSIZECHARGE "
                            + "                   FROM PRICEINDEXHISTORY HISTORY "
                            + "                   WHERE HISTORY.STARTDATE = "
                            + "                         (SELECT MAX(PIH1.STARTDATE) "
                            + "                            FROM PRICEINDEXHISTORY PIH1 "
                            + "                           WHERE PIH1.PRICEINDEX_ID = HISTORY.PRICEINDEX_ID "
                            + "                             AND PIH1.STARTDATE <= ?)) PIH ON PIH.PRICEINDEX_ID = PI.PRICEINDEX_ID ";

            // When the criteria yield no filter, getSQLWhere gives null, so the query is
            // unfiltered and only parameter 1 is bound.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
            {
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);

            // The bound date comes from the application server's clock, while getActivePIH
            // compares against the database's sysdate.
            java.sql.Date dateActive = new java.sql.Date(System.currentTimeMillis());
            stmt.setDate(1, dateActive);

            // dodavanje SELECTION CRITERIA
            if (sqlWhere != null)
            {
                // Criteria parameters start at position 2 because position 1 is the date inside
                // the join subquery, which comes before the appended WHERE text.
                doBindVariables(2, stmt, sc);
            }

            rs = stmt.executeQuery();
            PriceIndex priceindex;
            PriceIndexHistory priceindexhistory;
            while (rs.next())
            {
                // Columns 1 to 5 are the price index, 6 is the history key, 7 is the start date
                // and 8 to 20 are the percentages. The index advances after each read, so the
                // getters must follow the SELECT order exactly.
                int index = 1;
                long id = rs.getLong(index++);

                priceindex = new PriceIndex(
                        id,
                        rs.getString(index++),
                        rs.getString(index++)
                );

                priceindex.setSystemUserID(rs.getLong(index++));
                priceindex.setTimestamp(rs.getTimestamp(index++));

                // getLong returns 0 for SQL NULL, so wasNull, not the value, tells an outer-join
                // miss from a real key.
                id = rs.getLong(index++);

                // no active history row when the outer join produced nulls
                if (!rs.wasNull())
                {
                    priceindexhistory = new PriceIndexHistory(id, false);
                    priceindexhistory.setDate(rs.getDate(index++));
                    // getDouble returns 0 for a null percentage column, so a stored null reads
                    // back as 0.
                    priceindexhistory.setPercWashLog(rs.getDouble(index++));
                    priceindexhistory.setPercWashCog(rs.getDouble(index++));
                    priceindexhistory.setPercRent(rs.getDouble(index++));
                    priceindexhistory.setPercSales(rs.getDouble(index++));
                    priceindexhistory.setPercReplace(rs.getDouble(index++));
                    priceindexhistory.setPercWeight(rs.getDouble(index++));
                    priceindexhistory.setPercEmblem(rs.getDouble(index++));
                    priceindexhistory.setPercRepair(rs.getDouble(index++));
                    priceindexhistory.setPercInsurance(rs.getDouble(index++));
                    priceindexhistory.setPercSpecialCharge(rs.getDouble(index++));
                    priceindexhistory.setPercWearer(rs.getDouble(index++));
                    priceindexhistory.setPercWearerInv(rs.getDouble(index++));
                    priceindexhistory.setPercSpecialSizeCharge(rs.getDouble(index));
                    priceindex.setActivePriceIndexHistory(priceindexhistory);
                }

                al.add(priceindex);
            }
        }
        catch (Exception e)
        {
            // If the handler returns instead of throwing, the caller gets whatever price indexes
            // were read before the failure, possibly an empty list.
            ExceptionHandlerServer.handle(e);
            return al;
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Loads the single active history row for one price index, using the database's sysdate.
     * Returns null when no history row has started yet, and also when the handler returns after an
     * error.
     */
    private PriceIndexHistory getActivePIH(long priceIndexID)
            throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        PriceIndexHistory priceindexhistory;
        priceindexhistory = new PriceIndexHistory(priceIndexID);

        try
        {
            // Uses the same latest-start-date rule as the getCollection subquery. Only the first
            // returned row is read, so if several rows share that start date the others are
            // ignored.
            String sqlStatement =
                    "select STARTDATE, PERCWASHLOG, PERCWASHCOG, PERCRENT, PERCSALES, \n"
                            + "       PERCREPLACE, PERCWEIGHT, PERCEMBLEM, PERCREPAIR, PERCINSURANCE, \n"
                            + "       PERCSPECIALCHARGE, PERCWEARER, PERCWEARERINV, PERCSPECIALSIZECHARGE \n"
                            + "  from PRICEINDEXHISTORY PIH, PRICEINDEX PI \n"
                            + " where PI.PRICEINDEX_ID = ? \n"
                            + "   and PIH.PRICEINDEX_ID = PI.PRICEINDEX_ID \n"
                            + "   and PIH.STARTDATE = (select max(PIH1.STARTDATE) \n"
                            + "                          from PRICEINDEXHISTORY PIH1 \n"
                            + "                         where PIH1.PRICEINDEX_ID = PIH.PRICEINDEX_ID \n"
                            + "                           and PIH1.STARTDATE <= sysdate) \n";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, priceIndexID);
            rs = stmt.executeQuery();

            if (!rs.next())
            {
                // Returning from inside the try still runs the finally block, so the statement is
                // closed on this path too.
                return null;
            }

            int index = 1;

            priceindexhistory.setDate(rs.getDate(index++));
            priceindexhistory.setPercWashLog(rs.getDouble(index++));
            priceindexhistory.setPercWashCog(rs.getDouble(index++));
            priceindexhistory.setPercRent(rs.getDouble(index++));
            priceindexhistory.setPercSales(rs.getDouble(index++));
            priceindexhistory.setPercReplace(rs.getDouble(index++));
            priceindexhistory.setPercWeight(rs.getDouble(index++));
            priceindexhistory.setPercEmblem(rs.getDouble(index++));
            priceindexhistory.setPercRepair(rs.getDouble(index++));
            priceindexhistory.setPercInsurance(rs.getDouble(index++));
            priceindexhistory.setPercSpecialCharge(rs.getDouble(index++));
            priceindexhistory.setPercWearer(rs.getDouble(index++));
            priceindexhistory.setPercWearerInv(rs.getDouble(index++));
            priceindexhistory.setPercSpecialSizeCharge(rs.getDouble(index));
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
            return null;
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        return priceindexhistory;
    }

    //==========================================================
    // LoadInfo
    //==========================================================

    @Override
    public void loadInfo(
            PreparedStatement stmt,
            PriceIndex po
    )
            throws Exception
    {
        ResultSet rs = null;

        try
        {
            // Called with the LOAD statement from getSQLSelectOneRecord, whose single parameter is
            // the price index key.
            int index = 1;
            // load the basic info
            PriceIndex priceindex = po;

            stmt.setLong(1, priceindex.getID());
            rs = stmt.executeQuery();

            if (!rs.next())
            {
                // A missing row is reported as an SQLException carrying NO_DATA_FOUND as its
                // vendor code, for callers that check that code.
                throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND );
            }

            // Column 1 is PRICEINDEX_ID, which the object already holds, so reading starts at
            // column 2.
            index = 2;
            priceindex.setCode(rs.getString(index++));
            priceindex.setDescription(rs.getString(index++));
            priceindex.setSystemUserID(rs.getLong(index++));
            priceindex.setTimestamp(rs.getTimestamp(index++));
        }
        finally
        {
            // Only the result set is closed, because the statement was passed in and belongs to
            // the caller.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(PriceIndex po)
            throws ServerArchipelException
    {
        PriceIndex priceindex = po;

        // The full history list is loaded first, then the active entry is fetched by a separate
        // query. The active entry can be null even when the list is not empty, if every start date
        // lies in the future.
        priceindex.setAllPriceIndexHistory(
                genericLoadAll(priceindex.getID(), PriceIndexHistory.class));
        priceindex.setActivePriceIndexHistory(getActivePIH(priceindex.getID()));
    }

    //==========================================================
    // Create / Store
    //==========================================================

    public long createOrStore(
            PreparedStatement stmt,
            PersistentObject po,
            long sysUserID,
            boolean createOperation
    )
            throws Exception
    {
        long id = 0;
        int index = 1;
        PriceIndex priceindex = (PriceIndex) po;

        if (createOperation)
        {
            try
            {
                // The new key is fetched before the insert. Any failure is replaced by an
                // SQLException with a localized message, and the original exception is not
                // attached.
                id = getTableNextID(Transaction.getConnection(), "PRICEINDEX");
            }
            catch (Exception ex)
            {
                throw new SQLException(
                        getResourceBundle().getString("msgFail_to_get_nextID"));
            }

            // Setting the ID on the object lets the caller and the after-create hooks use the new
            // key when they save the history rows.
            priceindex.setID(id);

            stmt.setLong(1, priceindex.getID());
            // On create the key takes position 1, so code, description, user and timestamp bind at
            // 2 to 5. On store they bind at 1 to 4, and the key goes to 5.
            index++;
        }

        stmt.setString(index++, priceindex.getCode());
        stmt.setString(index++, priceindex.getDescription());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the server's current time, not any value held by the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation)
        {
            // Binds the WHERE key of the update statement, after the four SET values.
            stmt.setLong(index++, po.getID());
        }

        int rows = stmt.executeUpdate();

        // An update that touches zero rows means the row no longer exists, and this is reported
        // with the same NO_DATA_FOUND code as a failed load.
        if (!createOperation && (rows == 0))
        {
            throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND );
        }

        // The caller receives the generated key on create and 0 on store.
        if (createOperation)
        {
            return id;
        }
        else
        {
            return 0;
        }
    }

    @Override
    protected void actionsAfterStorePO(PriceIndex po)
            throws ServerArchipelException
    {
        PriceIndex priceindex = po;
        // Saves the whole attached history list under this price index key after the header row
        // has been updated.
        genericStoreAll(priceindex.getID(), priceindex.getAllPriceIndexHistory());
    }

    @Override
    protected void actionsAfterCreatePO(PriceIndex po)
            throws ServerArchipelException
    {
        PriceIndex priceindex = po;
        ArrayList priceIndexHist = priceindex.getAllPriceIndexHistory();
        if (priceIndexHist != null && !priceIndexHist.isEmpty())
        {
            // history rows flagged 'X' are switched to 'I' so they get inserted with the new price index
            for (Iterator it = priceIndexHist.iterator(); it.hasNext();)
            {
                PriceIndexHistory priceIndexHistory = (PriceIndexHistory) it.next();
                if (priceIndexHistory.getDbFlag() == 'X')
                {
                    priceIndexHistory.setDbFlag('I');
                }
            }
        }
        // Runs even when the list is null or empty, passing it on unchanged. When this runs after
        // create on the same object, getID returns the key assigned in createOrStore.
        genericStoreAll(priceindex.getID(), priceindex.getAllPriceIndexHistory());
    }

    @Override
    public long create(
            PreparedStatement stmt,
            PriceIndex po,
            long sysUserID
    )
            throws Exception
    {
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(
            PreparedStatement stmt,
            PriceIndex po,
            long sysUserID
    )
            throws Exception
    {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Reuses the store path, which saves the history list without the 'X' to 'I' flag switch done
     * in actionsAfterCreatePO.
     */
    protected void actionsAfterCreate(PersistentObject po)
            throws ServerArchipelException
    {
        actionsAfterStore(po);
    }

    protected void actionsAfterStore(PersistentObject po)
            throws ServerArchipelException
    {
        PriceIndex obj = (PriceIndex) po;
        genericStoreAll(obj.getID(), obj.getAllPriceIndexHistory());
    }

    //==========================================================
    // Util
    //==========================================================
    private static String getSQLSelectOneRecord()
    {
        // The column order here fixes the positions loadInfo reads, with the key first.
        return "select PRICEINDEX_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP "
                + "from PRICEINDEX where PRICEINDEX_ID = ?";
    }

    private static String getSQLInsert()
    {
        // The five columns are in the order createOrStore binds them on create, with the key at
        // position 1.
        return "insert into PRICEINDEX ("
                + "PRICEINDEX_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP "
                + ") "
                + "values ( "
                + getParams(5) + " )";
    }

    private static String getSQLUpdate()
    {
        // The four SET values and the trailing key match positions 1 to 5 as bound by
        // createOrStore on store.
        return "update PRICEINDEX "
                + "set CODE = ?, "
                + "DESCRIPTION = ?, "
                + "SYSTEMUSER_ID = ?, "
                + "TIMESTAMP = ? "
                + " where PRICEINDEX_ID = ? ";
    }

    private static String getSQLDelete()
    {
        return "delete from PRICEINDEX where PRICEINDEX_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo()
    {
        // FOR UPDATE locks the selected row until the current transaction commits or rolls back.
        return "select SYSTEMUSER_ID, TIMESTAMP from PRICEINDEX "
                + "where PRICEINDEX_ID = ? for update ";
    }

    /**
     * Lists customer contracts and contracts that reference the price index. With activeOnly set,
     * only those whose date range contains the database's current date are kept.
     */
    @Override
    public List<PriceIndexHistoryInUseByDTO> getContractsThatUsePriceIndex(long priceIndexID, boolean activeOnly)
            throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<PriceIndexHistoryInUseByDTO> priceIndexHistoryInUseByDTOs = new ArrayList<PriceIndexHistoryInUseByDTO>();

        try
        {
            // The first branch selects null in place of a description so both UNION branches have
            // six matching columns. UNION also removes rows that are identical in every column.
            // The activeOnly conditions use sysdate and add no placeholders, so there are three
            // parameters either way.
            String sqlStatement =
                    "select CPC.CODE, "
                            + "       null, "
                            + "       CUST.CUSTOMERNUMBER, "
                            + "       CUST.NAME, "
                            + "       CPC.DATEACTIVE, "
                            + "       CPC.DATEINACTIVE "
                            + "  from CONTRACTSPERCUSTOMER CPC, CUSTOMER CUST "
                            + " where CPC.PRICEINDEX_ID = ? "
                            + "   and CPC.CUSTOMER_ID = CUST.CUSTOMER_ID "
                            + (activeOnly
                            ? "   and CPC.DATEACTIVE <= sysdate "
                            + "   and CPC.DATEINACTIVE > sysdate "
                            : "")
                            + " union "
                            + " select CONTRACT.CODE, "
                            + "       CONTRACT.DESCRIPTION, "
                            + "       CUST2.CUSTOMERNUMBER, "
                            + "       CUST2.NAME, "
                            + "       CONTRACT.STARTDATE, "
                            + "       CONTRACT.ENDDATE "
                            + "  from CONTRACT, CUSTOMER CUST2 "
                            + " where (CONTRACT.AGREEDPRICEINDEX_ID = ? or "
                            + "       CONTRACT.NOTAGREEDPRICEINDEX_ID = ?) "
                            + "   and CONTRACT.CUSTOMER_LINK_ID = CUST2.CUSTOMER_ID "
                            + (activeOnly
                            ? "   and CONTRACT.STARTDATE <= sysdate "
                            + "   and CONTRACT.ENDDATE > sysdate "
                            : "");

            stmt = con.prepareStatement(sqlStatement);


            // Position 1 is the customer-contract filter; positions 2 and 3 are the agreed and
            // not-agreed keys of the second branch. All three take the same ID.
            int idx = 1;
            stmt.setLong(idx++, priceIndexID);
            stmt.setLong(idx++, priceIndexID);
            stmt.setLong(idx, priceIndexID);

            PriceIndexHistoryInUseByDTO priceIndexHistoryInUseByDTO;

            rs = stmt.executeQuery();
            while (rs.next())
            {
                int index = 1;
                priceIndexHistoryInUseByDTO = new PriceIndexHistoryInUseByDTO();
                priceIndexHistoryInUseByDTO.setContractCode(rs.getString(index++));
                priceIndexHistoryInUseByDTO.setContractDescription(rs.getString(index++));
                // getLong turns a null customer number into 0.
                priceIndexHistoryInUseByDTO.setCustomerNumber(rs.getLong(index++));
                priceIndexHistoryInUseByDTO.setCustomerName(rs.getString(index++));
                priceIndexHistoryInUseByDTO.setContractStartDate(rs.getDate(index++));
                priceIndexHistoryInUseByDTO.setContractEndDate(rs.getDate(index));
                priceIndexHistoryInUseByDTOs.add(priceIndexHistoryInUseByDTO);
            }
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
            // If the handler returns after an error, the caller gets the rows collected so far,
            // possibly none.
            return priceIndexHistoryInUseByDTOs;
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        return priceIndexHistoryInUseByDTOs;
    }


}
