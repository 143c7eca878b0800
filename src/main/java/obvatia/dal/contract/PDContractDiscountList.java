/*
 * Reads and writes rows of the CONTRACTDISCOUNTLIST table over JDBC, using the connection from
 * Transaction and mapping each row to a ContractDiscountList whose Contract and
 * GeneralDiscountList are set by id only. The constructor gives the PDPOChild base its insert,
 * update and delete SQL and sets the single-row load and lock SQL; create and store both bind
 * values through createOrStore on a statement the caller has prepared. Bulk updates move end dates
 * when a contract is extended or terminated, one method finds or creates the contract's general
 * discount list for a price type, and another filters customer ids against a discount join.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractDiscountList;
import obvatia.bl.customer.GeneralDiscountList;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDGeneralDiscountList;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.ABSDateUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContractDiscountList extends PDPOChild<ContractDiscountList> implements
        IPDContractDiscountList {
    /**
     * Used only by createOrUpdateGeneralDiscountListForContract, to run the post-store actions for
     * an existing general discount list.
     */
    private transient IPDGeneralDiscountList pdGeneralDiscountList;

    public PDContractDiscountList() {
        // The SQL texts must be built before the base constructor runs, which is why they come
        // from static methods rather than instance state.
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        // LOAD and LOCK_AND_GET_UPD_INFO are fields of the base class; they are set here because
        // the base constructor only takes the three statements above.
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public ArrayList<ContractDiscountList> loadAll(long parentID) throws ServerArchipelException {
        // Returns every discount list of the contract whose id is parentID, in whatever order the
        // database yields, since the query has no order by; with no matching rows the result is an
        // empty list.
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList<ContractDiscountList> al = null;

        try {
            String loadAll = getSQLSelectAll();
            stmtLoadAll = con.prepareStatement(loadAll);
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            al = new ArrayList<ContractDiscountList>();

            while (rs.next()) {
                // Columns are read by position, so this order must match the select list in
                // getSQLSelectAll exactly; adding a column means changing both places.
                int index = 1;
                long id = rs.getLong(index++);
                ContractDiscountList contractdiscountlist = new ContractDiscountList(id);

                // Only the ids of the contract and general discount list are known here; those
                // objects are not loaded further.
                contractdiscountlist.setContract(new Contract(rs.getLong(index++)));
                contractdiscountlist.setGeneralDiscountList(new GeneralDiscountList(rs.getLong(index++)));
                contractdiscountlist.setStartDate(rs.getDate(index++));
                contractdiscountlist.setEndDate(rs.getDate(index++));
                // JDBC getShort returns 0 for a SQL NULL, so a missing priority or price type
                // reads as 0.
                contractdiscountlist.setPriority(rs.getShort(index++));
                contractdiscountlist.setPriceType(rs.getShort(index++));

                contractdiscountlist.setSystemUserID(rs.getLong(index++));
                contractdiscountlist.setTimestamp(rs.getTimestamp(index++));
                al.add(contractdiscountlist);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        // The list is created only after the query succeeds, so if an earlier step fails and the
        // handler returns normally, null is returned instead of a list.
        return al;
    }

    @Override
    public void load(ContractDiscountList contractdiscountlist) throws ServerArchipelException {
        // Fills the given object in place from the row with its id; a missing row raises a
        // NO_DATA_FOUND SQLException that goes to the exception handler like any other failure.
        int index = 1;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement = getSQLSelectOneRecord();
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, contractdiscountlist.getID());
            index++;
            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            } else {
                // Column 1 is the id already held by the object, so reading starts at column 2 in
                // the same order as getSQLSelectOneRecord.
                index = 2;
                contractdiscountlist.setContract(new Contract(rs.getLong(index++)));
                contractdiscountlist.setGeneralDiscountList(new GeneralDiscountList(rs.getLong(index++)));
                contractdiscountlist.setStartDate(rs.getDate(index++));
                contractdiscountlist.setEndDate(rs.getDate(index++));
                contractdiscountlist.setPriority(rs.getShort(index++));
                contractdiscountlist.setPriceType(rs.getShort(index++));

                contractdiscountlist.setSystemUserID(rs.getLong(index++));
                contractdiscountlist.setTimestamp(rs.getTimestamp(index++));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // The result set and statement are closed here, and a failure while closing goes
            // through the same handler as a query failure.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    public long createOrStore(PreparedStatement stmt, ContractDiscountList contractdiscountlist,
            long sysUserID, boolean createOperation) throws SQLException {
        // On create, the returned id is the new one; on store, it stays 0.
        long id = 0;
        // For an insert the id takes parameter 1 and the fields 2 to 9; for an update the fields
        // take 1 to 8 and the id takes 9 in the where clause, matching getSQLInsert and
        // getSQLUpdate.
        int index = 1; // index for assigning values to the sql
        if (createOperation) {
            try {
                // Any failure to fetch the next id becomes an SQLException with a localized
                // message; the original exception is not kept as its cause.
                id = getTableNextID(Transaction.getConnection(), "CONTRACTDISCOUNTLIST");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new id is written back to the object before the insert, so the caller sees it
            // even if executeUpdate later fails.
            contractdiscountlist.setID(id);
            stmt.setLong(1, contractdiscountlist.getID());
            index++;
        }
        stmt.setLong(index++, contractdiscountlist.getContract().getID());
        stmt.setLong(index++, contractdiscountlist.getGeneralDiscountList().getID());
        stmt.setDate(index++, contractdiscountlist.getStartDate());
        stmt.setDate(index++, contractdiscountlist.getEndDate());
        stmt.setShort(index++, contractdiscountlist.getPriority());
        stmt.setShort(index++, contractdiscountlist.getPriceType());

        stmt.setLong(index++, sysUserID);
        // The stored timestamp is always the current time, not the timestamp held by the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation) {
            stmt.setLong(index++, contractdiscountlist.getID());
        }
        int rows = stmt.executeUpdate();

        // Only an update checks the row count: zero rows means the id no longer exists and is
        // reported as NO_DATA_FOUND.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, ContractDiscountList contractdiscountlist,
            long sysUserID) throws SQLException {
        // parentID is not used; the contract written comes from the object itself.
        return createOrStore(stmt, contractdiscountlist, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, ContractDiscountList contractdiscountlist, long sysUserID)
            throws SQLException {
        createOrStore(stmt, contractdiscountlist, sysUserID, false);
    }

    @Override
    public long getParentID(PersistentObject po) {
        // The parent of a discount list is its contract, so the object must have a contract set.
        ContractDiscountList contractDiscountList = (ContractDiscountList) po;
        return contractDiscountList.getContract().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        return null;
    }

    private static String getSQLSelectAll() {
        // The column order here is the read order in loadAll.
        return " select CONTRACTDISCOUNTLIST_ID, CONTRACT_ID, GENERALDISCOUNTLIST_ID, STARTDATE, ENDDATE, PRIORITY, PRICETYPE, SYSTEMUSER_ID, TIMESTAMP " +
                " from CONTRACTDISCOUNTLIST " +
                " where CONTRACT_ID = ?";
    }

    private static String getSQLSelectOneRecord() {
        // Same columns as getSQLSelectAll, filtered by the list's own id.
        return " select CONTRACTDISCOUNTLIST_ID, CONTRACT_ID, GENERALDISCOUNTLIST_ID, STARTDATE, ENDDATE, PRIORITY, PRICETYPE, SYSTEMUSER_ID, TIMESTAMP " +
                " from CONTRACTDISCOUNTLIST " +
                " where CONTRACTDISCOUNTLIST_ID = ? ";
    }

    private static String getSQLInsert() {
        // getParams(9) must yield one placeholder for each of the nine listed columns, in the
        // order createOrStore binds them.
        return " insert into CONTRACTDISCOUNTLIST " +
                " (CONTRACTDISCOUNTLIST_ID, CONTRACT_ID, GENERALDISCOUNTLIST_ID, STARTDATE, ENDDATE, PRIORITY, PRICETYPE, SYSTEMUSER_ID, TIMESTAMP " +
                ")  values ( " + getParams(9) + " )";
    }

    private static String getSQLUpdate() {
        // The key comes last, so it is bound after all the field values.
        return " update CONTRACTDISCOUNTLIST " +
                " set " +
                " CONTRACT_ID = ?, GENERALDISCOUNTLIST_ID = ?, STARTDATE = ?, ENDDATE = ?, PRIORITY = ?, PRICETYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
                " where CONTRACTDISCOUNTLIST_ID = ? ";
    }

    private static String getSQLDelete() {
        return " delete from CONTRACTDISCOUNTLIST" +
                " where CONTRACTDISCOUNTLIST_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo() {
        // Locks the row and returns its audit user and timestamp, the columns that create and
        // store write on every change.
        return " select SYSTEMUSER_ID, TIMESTAMP from "
                + "CONTRACTDISCOUNTLIST"
                + " where CONTRACTDISCOUNTLIST_ID = ? for update ";
    }

    /**
     * Extend discount lists for contract that is extended in time.
     *
     * @param contract
     * @param contractEndDateLong
     * @param newEndDateLong
     * @throws ServerArchipelException
     */
    @Override
    public void updateContractDiscountListsForExtendedContract(Contract contract,
            long contractEndDateLong,
            long newEndDateLong)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;

        try {
            Date newEndDate = ABSDateUtils.fromLongToDate(newEndDateLong);
            Date contractEndDate = ABSDateUtils.fromLongToDate(contractEndDateLong);
            // Only lists ending on or after the old contract end date are moved, so lists that
            // already ended earlier stay as they are; greatest keeps a new end date from falling
            // before a list's start date.
            sqlStatement =
                    " update CONTRACTDISCOUNTLIST CDL " +
                            "   set CDL.ENDDATE = greatest(?, CDL.STARTDATE), CDL.SYSTEMUSER_ID = ?, CDL.TIMESTAMP = ? " +
                            " where CDL.CONTRACT_ID = ? " +
                            "   and CDL.ENDDATE >= ? ";
            int index = 1;
            stmt = con.prepareStatement(sqlStatement);
            stmt.setDate(index++, newEndDate);
            // The audit user is the current session user, and the timestamp is the current time.
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, contract.getID());
            stmt.setDate(index++, contractEndDate);
            // The number of updated rows is not checked, so a contract without matching lists is
            // not an error.
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Close discount lists for terminated contract
     * @param contract
     * @param newTerminationDateLong
     * @throws ServerArchipelException
     */
    @Override
    public void updateContractDiscountListsForTerminatedContract(Contract contract, long newTerminationDateLong)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;

        try {
            Date newTerminationDate = ABSDateUtils.fromLongToDate(newTerminationDateLong);
            // Unlike the extension update, this does not change SYSTEMUSER_ID or TIMESTAMP.
            sqlStatement =
                    " update CONTRACTDISCOUNTLIST CDL " +
                            "   set CDL.ENDDATE = greatest(?, CDL.STARTDATE) " +
                            " where CDL.CONTRACT_ID = ? "
                            +
                            "   and CDL.ENDDATE >= ? ";

            int index = 1;
            stmt = con.prepareStatement(sqlStatement);
            // The termination date is bound twice: as the new end date and as the filter, so only
            // lists still running at termination are cut short; a list that starts after
            // termination gets its own start date as end date through greatest.
            stmt.setDate(index++, newTerminationDate);
            stmt.setLong(index++, contract.getID());
            stmt.setDate(index++, newTerminationDate);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    /**
     * Create or update the general discount list of the contract with the given discount lines.
     * Update ContractDiscountList object to include generaldiscountlist details
     *
     * @param priceType
     * @param contract
     * @param discountLines
     */
    @Override
    public ContractDiscountList createOrUpdateGeneralDiscountListForContract(int priceType, Contract contract, List discountLines)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ContractDiscountList cdl = null;

        try {
            // Looks for a contract discount list of this contract and price type that lies within
            // the contract's dates and points to an active general discount list whose code equals
            // the contract's code.
            String sqlStatement =
                    "SELECT CPL.CONTRACTDISCOUNTLIST_ID,\n" +
                            "       CPL.GENERALDISCOUNTLIST_ID,\n" +
                            "       GPL.CODE,\n" +
                            "       GPL.DESCRIPTION,\n" +
                            "       CPL.STARTDATE,\n" +
                            "       CPL.ENDDATE,\n" +
                            "       CPL.PRIORITY,\n" +
                            "       CPL.PRICETYPE\n" +
                            "  FROM CONTRACTDISCOUNTLIST CPL, GENERALDISCOUNTLIST GPL, CONTRACT C" +
                            " WHERE CPL.GENERALDISCOUNTLIST_ID = GPL.GENERALDISCOUNTLIST_ID" +
                            " AND CPL.CONTRACT_ID = C.CONTRACT_ID AND C.CONTRACT_ID = ?    AND CPL.STARTDATE >= ? AND CPL.ENDDATE <= ? AND CPL.PRICETYPE = ?  " +
                            " AND GPL.CODE = C.CODE AND GPL.ACTIVE = 'Y'";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, contract.getID());
            stmt.setDate(index++, contract.getStartDate());
            stmt.setDate(index++, contract.getEndDate());
            stmt.setInt(index++, priceType);

            rs = stmt.executeQuery();

            // Only the first matching row is used when several match.
            if (rs.next()) {
                // Positions follow the select list above, which differs from the other selects
                // here: it includes code and description but neither contract id nor audit
                // columns.
                int idx = 1;
                cdl = new ContractDiscountList(rs.getLong(idx++));
                cdl.setGeneralDiscountList(new GeneralDiscountList(rs.getLong(idx++)));
                cdl.getGeneralDiscountList().setCode(rs.getString(idx++));
                cdl.getGeneralDiscountList().setDescription(rs.getString(idx++));
                cdl.setStartDate(rs.getDate(idx++));
                cdl.setEndDate(rs.getDate(idx++));
                cdl.setPriority(rs.getShort(idx++));
                cdl.setPriceType(rs.getShort(idx++));
                // The existing general list gets the given price type and discount lines, and
                // actionsAfterStorePO persists them; the contract on cdl is left unset in this
                // branch.
                cdl.getGeneralDiscountList().setPriceType(priceType);
                cdl.getGeneralDiscountList().setDiscountLines(discountLines);

                // Save the object
                pdGeneralDiscountList.actionsAfterStorePO(cdl.getGeneralDiscountList());
            } else {
                // Define new contract discount list
                GeneralDiscountList generaldiscountlist = new GeneralDiscountList();
                generaldiscountlist.setPriceType(priceType);
                generaldiscountlist.setCode(contract.getCode());
                generaldiscountlist.setDescription(contract.getDescription());
                generaldiscountlist.setActive(true);
                generaldiscountlist.setSystemUserID(getSysUserID());
                generaldiscountlist.setTimestamp(new Timestamp(System.currentTimeMillis()));

                generaldiscountlist.setDiscountLines(discountLines);
                genericCreate(generaldiscountlist);

                cdl = new ContractDiscountList();
                cdl.setContract(contract);
                cdl.setGeneralDiscountList(generaldiscountlist);
                cdl.setStartDate(contract.getStartDate());
                cdl.setEndDate(contract.getEndDate());
                cdl.setSystemUserID(getSysUserID());
                cdl.setTimestamp(new Timestamp(System.currentTimeMillis()));
                // The priority is not set here, so the new record keeps the object's default
                // priority.
                cdl.setPriceType((short) priceType);
                create(cdl);
            }

        } catch (Exception e) {
            // Any failure, including one in either create path, is passed to the handler, and null
            // is returned if the handler does not throw.
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }

        return cdl;
    }

    /**
     * Returns the given customer IDs without those found by the discount query
     * for the price type; all given IDs if none is found.
     */
    @Override
    public List<Long> hasCustomerDiscountForPriceType(long contractID, final List<Long> customerIds, Integer priceType) throws ServerArchipelException {
        // A null or empty input returns a new empty list before any query runs.
        if (ABSCollectionsUtils.isEmpty(customerIds)) {
            return new ArrayList<Long>();
        }

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Long> customerIdsWithoutPriceType = new ArrayList<Long>();
        String tableName = null;
        String generalTableName = null;
        // Price type 2 selects the rent discount tables and 1 the wash discount tables.
        if(priceType.equals(2)){
            tableName = "CUSTOMERRENTDISCOUNT";
            generalTableName = "GENERALRENTDISCOUNT";
        }else if(priceType.equals(1)){
            tableName = "CUSTOMERWASHDISCOUNT";
            generalTableName = "GENERALWASHDISCOUNT";
        }

        // The query returns each customer once, thanks to the group by, when a product of the
        // contract has a customer discount row that matches a general discount line of the
        // contract's discount list by product, size definition and finishing method.
        String sqlStatement = "select PLPC.CUSTOMER_ID" +
                "    from " + tableName + "  CXP, " +
                "       " + generalTableName + "  GXP, " +
                "   CONTRACTDISCOUNTLIST   CDL, " +
                "   PRODUCTLISTPERCUSTOMER PLPC, " +
                "   CONTRACTPRODUCTPLPC    CPLPC, " +
                "   CONTRACTPRODUCT        CP" +
                " where GXP.GENERALDISCOUNTLIST_ID = CDL.GENERALDISCOUNTLIST_ID" +
                "  and CDL.CONTRACT_ID = ?" +
                "  and CDL.PRICETYPE = " + priceType +
                "  and CXP.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID" +
                "    and " + prepareConditionsForSqlInSplitted("PLPC.CUSTOMER_ID", customerIds.size()) +
                "  and PLPC.PRODUCT_ID = GXP.PRODUCT_ID" +
                "  and PLPC.SIZEDEFINITION_ID = GXP.SIZEDEFINITION_ID" +
                "  and PLPC.FINISHINGMETHOD_ID = GXP.FINISHINGMETHOD_ID" +
                "  and PLPC.PRODUCTLISTPERCUSTOMER_ID = CPLPC.PRODUCTLISTPERCUSTOMER_ID" +
                "  and CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID" +
                "  and CP.CONTRACT_ID = CDL.CONTRACT_ID" +
                "  group by PLPC.CUSTOMER_ID";

        try {
            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, contractID);
            for (Long custId : customerIds) {
                stmt.setLong(idx++, custId);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                customerIdsWithoutPriceType.add(rs.getLong(1));
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        // If the query finds none, the input list itself is returned rather than a copy, so
        // callers should not change it.
        if (customerIdsWithoutPriceType.isEmpty()) {
            return customerIds;
        }

        // For example, given ids 5, 7 and 9 where the query returns 7, the result is a new list
        // holding 5 and 9; removeAll also drops repeated entries of 7.
        List<Long> customerIdsWithPriceType = new ArrayList<Long>(customerIds);
        customerIdsWithPriceType.removeAll(customerIdsWithoutPriceType);
        return customerIdsWithPriceType;
    }
}
