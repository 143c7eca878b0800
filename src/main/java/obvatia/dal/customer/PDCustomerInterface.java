/*
 * Maps CustomerInterface objects to the CUSTOMERINTERFACE table and writes a bill-to customer XML
 * export file. The constructor gives the inherited persistence fields this table's insert, update,
 * delete, single-record select and lock statements, so the base delegate's generic operations can
 * run them. Reads fill CustomerInterface objects column by column from a result index that starts
 * at 2, because column 1 is the external customer ID used as the object ID. Writes go through one
 * binder that create and store share, and further methods run targeted updates. A chain and
 * national-account step links the customer to those records and then calls the export, which reads
 * its charset and target directory from plant settings. Every statement runs on
 * Transaction.getConnection(), and most failures are passed to ExceptionHandlerServer.handle
 * instead of being thrown directly.
 */
package obvatia.dal.customer;

import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInterface;
import obvatia.bl.customer.NationalAccount;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Delegates SQL operations to/from DB and maps the data to the database table
 * 'customerinterface'
 */
@Repository
public final class PDCustomerInterface extends PersistenceDelegate<CustomerInterface> implements IPDCustomerInterface {

    /**
     * Every line of the export file ends in CRLF, and attribute lines are indented with TAB
     * characters.
     */
    private static final String NEWLINE = "\r\n";
    private static final String TAB = "\t";
    private static final String SPACE = " ";

    /**
     * Settings source that exportCustomerInterface reads per plant for the EXPORTCHARSET and
     * EXPDIRAXAPTA values.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Fills the inherited SQL fields once per instance. The placeholder order in CREATE and STORE
     * must match the bind order in createOrStore, and LOAD must match loadInfo.
     */
    public PDCustomerInterface() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();

    }

    /**
     * Returns every interface row that matches the criteria, ordered by delivery-to customer
     * number. Each row also carries the linked customer's chain and national account, when the
     * customer has them.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        String sqlStatement = null;
        String sqlWhere = null;

        try {
            // The left outer join keeps interface rows that have no matching customer; their
            // joined columns come back NULL. Chain and national account are joined inside the
            // parentheses, so they attach only through a matched customer. WHERE 0 = 0 lets the
            // optional criteria be appended with a plain AND.
            sqlStatement = "SELECT CI.EXTERNALCUSTOMERID, CI.PLANTNUMBER,   CI.CUSTOMERNAME, " +
                    "CI.INSERTSTATUS, CI.ADDRESS, CI.ZIPCODE, CI.CITY, CI.COUNTRYCODE, CI.PHONENUMBER, " +
                    "CI.ABSDELTOCUSTOMERNR, CI.ABSBILLTOCUSTOMERNR, CI.UPDATESTATUS, CI.NATIONALACCOUNTCODE, " +
                    "CI.NATIONALACCOUNTDESC, CI.CHAINCODE, CI.CHAINDESC, CI.SYSTEMUSER_ID, CI.TIMESTAMP, " +
                    "C.CHAIN_ID, CH.CODE, CH.NAME, C.NATIONALACCOUNT_ID, NA.CODE, NA.NAME, CI.RECNUM, c.name \n" +
                    "from  CUSTOMERINTERFACE CI " +
                    "   left outer join  " +
                    "(CUSTOMER C " +
                    "        left outer join CHAIN CH  ON C.CHAIN_ID = CH.CHAIN_ID " +
                    "  left outer join NATIONALACCOUNT NA ON C.NATIONALACCOUNT_ID = NA.NATIONALACCOUNT_ID " +
                    "  ) " +
                    "  on C.CUSTOMERNUMBER = CI.ABSDELTOCUSTOMERNR " +
                    " WHERE 0 = 0";

            // A null result means no criteria apply, so nothing is appended and no variables are
            // bound.
            sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            sqlStatement = sqlStatement + " ORDER BY CI.ABSDELTOCUSTOMERNR ";

            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size is used only as the list's starting capacity.
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                // Column 1 becomes the object ID, and reading restarts at column 2, following the
                // select list through column 26.
                long id = rs.getLong(1);
                int index = 1;
                index = 2;
                CustomerInterface customerinterface = new CustomerInterface(id);
                customerinterface.setPlantNumber(rs.getString(index++));
                customerinterface.setCustomerName(rs.getString(index++));
                customerinterface.setInsertStatus(rs.getInt(index++));
                customerinterface.setAddress(rs.getString(index++));
                customerinterface.setZipCodeNotNull(rs.getString(index++));
                customerinterface.setCity(rs.getString(index++));
                customerinterface.setCountrycode(rs.getString(index++));
                customerinterface.setPhonenumber(rs.getString(index++));
                // A NULL delivery-to number is stored as "". Other methods read "" as "no
                // delivery-to number" and switch to the nvl(..., 0) = 0 query variant.
                String ABSDelCusr = rs.getString(index++);
                if (rs.wasNull()) {
                    customerinterface.setAbsDelToCustNr("");
                } else {
                    customerinterface.setAbsDelToCustNr(ABSDelCusr);
                }
                // getLong returns 0 for a NULL bill-to number.
                customerinterface.setAbsBillToCustNr(rs.getLong(index++));
                customerinterface.setUpdateStatus(rs.getInt(index++));
                customerinterface.setNationalAccountCode(rs.getString(index++));
                customerinterface.setNationalAccountDesc(rs.getString(index++));
                customerinterface.setChainCode(rs.getString(index++));
                customerinterface.setChainDesc(rs.getString(index++));
                customerinterface.setSystemUserID(rs.getLong(index++));
                customerinterface.setTimestamp(rs.getTimestamp(index++));

                // Column 19 is the customer's CHAIN_ID. When it is NULL, the two index increments
                // skip CH.CODE and CH.NAME, so the index moves from 20 to 22 and
                // C.NATIONALACCOUNT_ID is still read from the right column.
                long idChain = rs.getLong(index++);
                if (!rs.wasNull()) {
                    Chain c = new Chain(idChain);
                    c.setCode(rs.getString(index++));
                    c.setName(rs.getString(index++));
                    customerinterface.setChain(c);
                } else {
                    index++;
                    index++;
                }
                // Same skip rule for the national account: columns 22 to 24, then RECNUM at 25.
                long idNatAcc = rs.getLong(index++);
                if (!rs.wasNull()) {
                    NationalAccount na = new NationalAccount(idNatAcc);
                    na.setCode(rs.getString(index++));
                    na.setName(rs.getString(index++));
                    customerinterface.setNationalAccount(na);
                } else {
                    index++;
                    index++;
                }
                
                // Column 25 is RECNUM. Column 26 is the customer's own name, which is null when no
                // customer matched.
                customerinterface.setRecNum(rs.getLong(index++));
                customerinterface.setCustomerNameFromCustomerTable(rs.getString(index++));

                al.add(customerinterface);
            }//while
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }//getCollection

    /**
     * Refreshes the given object from the row whose RECNUM it already holds. Its ID and RECNUM are
     * left unchanged: column 1 is never read, and RECNUM is selected but not copied.
     */
    @Override
    public void loadInfoOnRecNum(PersistentObject po) throws Exception {
        int index = 1;
        //variable to getting data from resultset
        ResultSet rs = null;
        //database connection
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlSelect;
        try {
            // The object must be a CustomerInterface; otherwise the ClassCastException ends up in
            // the handler below.
            CustomerInterface customerinterface = (CustomerInterface) po;

            sqlSelect = "select EXTERNALCUSTOMERID, PLANTNUMBER, CUSTOMERNAME, INSERTSTATUS, ADDRESS, " +
                    "ZIPCODE, CITY, COUNTRYCODE, PHONENUMBER, ABSDELTOCUSTOMERNR, ABSBILLTOCUSTOMERNR, " +
                    "UPDATESTATUS, NATIONALACCOUNTCODE, NATIONALACCOUNTDESC, CHAINCODE, CHAINDESC, " +
                    "SYSTEMUSER_ID, TIMESTAMP, RECNUM from CUSTOMERINTERFACE where RECNUM = ? ";

            stmt = conn.prepareStatement(sqlSelect);

            //WHERE clause
            stmt.setLong(1, customerinterface.getRecNum());
            rs = stmt.executeQuery();

            // No row for that RECNUM raises an SQLException with the NO_DATA_FOUND vendor code. It
            // is thrown inside the try, so the catch passes it to handle.
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            //Get all fields from database
            index = 2;

            customerinterface.setPlantNumber(rs.getString(index++));
            customerinterface.setCustomerName(rs.getString(index++));
            customerinterface.setInsertStatus(rs.getInt(index++));
            customerinterface.setAddress(rs.getString(index++));
            customerinterface.setZipCodeNotNull(rs.getString(index++));
            customerinterface.setCity(rs.getString(index++));
            customerinterface.setCountrycode(rs.getString(index++));
            customerinterface.setPhonenumber(rs.getString(index++));
            String sABSDelToCust = rs.getString(index++);
            if (rs.wasNull()) {
                customerinterface.setAbsDelToCustNr("");
            } else {
                customerinterface.setAbsDelToCustNr(sABSDelToCust);
            }
            customerinterface.setAbsBillToCustNr(rs.getLong(index++));
            customerinterface.setUpdateStatus(rs.getInt(index++));
            customerinterface.setNationalAccountCode(rs.getString(index++));
            customerinterface.setNationalAccountDesc(rs.getString(index++));
            customerinterface.setChainCode(rs.getString(index++));
            customerinterface.setChainDesc(rs.getString(index++));
            customerinterface.setSystemUserID(rs.getLong(index++));
            customerinterface.setTimestamp(rs.getTimestamp(index++));

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * Fills the object from the row keyed by external ID, plant and delivery-to number, using the
     * LOAD statement passed in. Unlike the other loaders it has no catch, so every failure reaches
     * the caller.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, CustomerInterface po) throws Exception {
        ResultSet rs = null;

        try {
            int index = 1;
            CustomerInterface customerinterface = po;
            // With an empty delivery-to number, the passed statement is closed and replaced by one
            // that takes only two parameters. That query matches rows where ABSDELTOCUSTOMERNR is
            // NULL or 0.
            if ("".equals(customerinterface.getAbsDelToCustNr())) {
                stmt.close();
                stmt = Transaction.getConnection().prepareStatement(
                        "select EXTERNALCUSTOMERID, PLANTNUMBER, CUSTOMERNAME, INSERTSTATUS, " +
                        "ADDRESS, ZIPCODE, CITY, COUNTRYCODE, PHONENUMBER, ABSDELTOCUSTOMERNR, " + 
                        "ABSBILLTOCUSTOMERNR, UPDATESTATUS, NATIONALACCOUNTCODE, " + 
                        "NATIONALACCOUNTDESC, CHAINCODE, CHAINDESC, SYSTEMUSER_ID, TIMESTAMP , " +
                        "RECNUM from CUSTOMERINTERFACE where EXTERNALCUSTOMERID = ? " +
                        "and PLANTNUMBER = ? AND  nvl(ABSDELTOCUSTOMERNR, 0) = 0 ");
            }
            // Parameters 1 and 2 are shared by both statements. Parameter 3 exists only in LOAD,
            // so it is bound only when the number is non-empty.
            stmt.setLong(1, customerinterface.getID());
            stmt.setString(2, customerinterface.getPlantNumber());
            if (!"".equals(customerinterface.getAbsDelToCustNr())) {
                stmt.setString(3, customerinterface.getAbsDelToCustNr());
            }

            rs = stmt.executeQuery();

            // Zero matching rows produce a NO_DATA_FOUND SQLException for the caller.
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }//if
            //Get all fields from database
            index = 2;
            // Column 19 is RECNUM, which the statement read in getCollection does not provide
            // here; this one loads it into the object.
            customerinterface.setPlantNumber(rs.getString(index++));
            customerinterface.setCustomerName(rs.getString(index++));
            customerinterface.setInsertStatus(rs.getInt(index++));
            customerinterface.setAddress(rs.getString(index++));
            customerinterface.setZipCodeNotNull(rs.getString(index++));
            customerinterface.setCity(rs.getString(index++));
            customerinterface.setCountrycode(rs.getString(index++));
            customerinterface.setPhonenumber(rs.getString(index++));
            String sABSDelToCust = rs.getString(index++);
            if (rs.wasNull()) {
                customerinterface.setAbsDelToCustNr("");
            } else {
                customerinterface.setAbsDelToCustNr(sABSDelToCust);
            }
            customerinterface.setAbsBillToCustNr(rs.getLong(index++));
            customerinterface.setUpdateStatus(rs.getInt(index++));
            customerinterface.setNationalAccountCode(rs.getString(index++));
            customerinterface.setNationalAccountDesc(rs.getString(index++));
            customerinterface.setChainCode(rs.getString(index++));
            customerinterface.setChainDesc(rs.getString(index++));
            customerinterface.setSystemUserID(rs.getLong(index++));
            customerinterface.setTimestamp(rs.getTimestamp(index++));
            customerinterface.setRecNum(rs.getLong(index++));

        } finally {
            // Whichever statement is current at this point is handed to DbUtils.close, including
            // the one the caller passed in.
            DbUtils.close(rs,stmt);
        }
    }

    /**
     * This type has no detail records, so there is nothing to load.
     */
    @Override
    public void loadDetails(CustomerInterface po) throws ServerArchipelException {
    }

    /**
     * Shared by create and store. On create, parameter 1 is a new ID taken from the table
     * sequence, and the data columns start at 2. On store, the data columns start at 1. After the
     * data columns, store also binds the record number (RECNUM) that the update is keyed on.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws
            Exception {

        // The method returns the generated ID on create and 0 on store. Worked example: create
        // binds the ID at 1 and the 17 data values at 2 to 18, which fills the insert's 18
        // placeholders. Store binds the data at 1 to 17 and RECNUM at 18, which fills the update's
        // 18 placeholders.
        long id = 0;
        int index = 1;

        CustomerInterface customerinterface = (CustomerInterface) po;
        if (createOperation) {

            try {
                // Any failure while fetching the next ID is rethrown as an SQLException with the
                // resource-bundle message. The original exception is not attached.
                id = getTableNextID(Transaction.getConnection(), "CUSTOMERINTERFACE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }

            // The new ID is set on the object before the insert runs.
            customerinterface.setID(id);
            stmt.setLong(1, customerinterface.getID());
            index++;
        }

        stmt.setString(index++, customerinterface.getPlantNumber());
        stmt.setString(index++, customerinterface.getCustomerName());
        stmt.setInt(index++, customerinterface.getInsertStatus());
        stmt.setString(index++, customerinterface.getAddress());
        // A null zip code is bound as an explicit VARCHAR NULL.
        if (customerinterface.getZipcode() != null) {
            stmt.setString(index++, customerinterface.getZipcode());
        } else {
            stmt.setNull(index++, Types.VARCHAR);
        }

        stmt.setString(index++, customerinterface.getCity());
        stmt.setString(index++, customerinterface.getCountrycode());
        stmt.setString(index++, customerinterface.getPhonenumber());
        stmt.setString(index++, customerinterface.getAbsDelToCustNr());
        stmt.setLong(index++, customerinterface.getAbsBillToCustNr());
        stmt.setInt(index++, customerinterface.getUpdateStatus());
        stmt.setString(index++, customerinterface.getNationalAccountCode());
        stmt.setString(index++, customerinterface.getNationalAccountDesc());
        stmt.setString(index++, customerinterface.getChainCode());
        stmt.setString(index++, customerinterface.getChainDesc());

        // SYSTEMUSER_ID and TIMESTAMP record who wrote the row and the server time when the
        // parameters were bound.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation) {
            stmt.setLong(index++, customerinterface.getRecNum());
        }

        int rows = stmt.executeUpdate();

        // For an update, zero affected rows means no row has that RECNUM, which is reported as
        // NO_DATA_FOUND. The insert's row count is not checked.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        return id;

    }

    /**
     * Inserts a new row and returns the ID that createOrStore took from the table's next-ID
     * source.
     */
    @Override
    public long create(PreparedStatement stmt, CustomerInterface po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Updates the row identified by the object's RECNUM and discards createOrStore's return value.
     */
    @Override
    public void store(PreparedStatement stmt, CustomerInterface po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    @Override
    public void storeOnUniqueIndex(PersistentObject newObj) throws Exception {
        CustomerInterface customerinterface = (CustomerInterface) newObj;

        PreparedStatement stmt = null;

        try {
            Connection con = Transaction.getConnection();

            String sqlStatement = getSQLUpdate();
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;

            // Binds parameters 1 to 17 in the order the UPDATE lists its columns, then RECNUM at
            // 18.
            stmt.setString(index++, customerinterface.getPlantNumber());
            stmt.setString(index++, customerinterface.getCustomerName());
            stmt.setInt(index++, customerinterface.getInsertStatus());
            stmt.setString(index++, customerinterface.getAddress());
            if (customerinterface.getZipcode() != null) {
                stmt.setString(index++, customerinterface.getZipcode());
            } else {
                stmt.setNull(index++, Types.VARCHAR);
            }

            stmt.setString(index++, customerinterface.getCity());
            stmt.setString(index++, customerinterface.getCountrycode());
            stmt.setString(index++, customerinterface.getPhonenumber());
            stmt.setString(index++, customerinterface.getAbsDelToCustNr());
            stmt.setLong(index++, customerinterface.getAbsBillToCustNr());
            stmt.setInt(index++, customerinterface.getUpdateStatus());
            stmt.setString(index++, customerinterface.getNationalAccountCode());
            stmt.setString(index++, customerinterface.getNationalAccountDesc());
            stmt.setString(index++, customerinterface.getChainCode());
            stmt.setString(index++, customerinterface.getChainDesc());

            stmt.setLong(index++, this.getSysUserID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

            stmt.setLong(index++, customerinterface.getRecNum());

            int rows = stmt.executeUpdate();

            if (rows == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public int updateBillCust(long custNr, long debtorNr) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int result = -1;

        try {
            Connection con = Transaction.getConnection();
            String sqlStatement;

            sqlStatement = "select ci.externalcustomerid from customerinterface ci " + "where ci.plantnumber = ? " + "and  ci.absdeltocustomernr = ? ";

            stmt = con.prepareStatement(sqlStatement);

            // The plant comes from the session's current business unit, not from a parameter.
            stmt.setString(1, getSession().getCurrentBusinessUnit().getPlant().getCode());
            stmt.setLong(2, custNr);
            rs = stmt.executeQuery();
            long id;
            ArrayList al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                id = rs.getLong(1);
                CustomerInterface customerinterface = new CustomerInterface(id);
                al.add(customerinterface);
            }

            // Worked example: two rows for customer 1234 return 0 and are left untouched. The
            // early returns still run the finally block.
            if (al.size() > 1) {
                result = 0;
                return result;
            } else if (al.size() < 1) {
                return result;
            }

            // The select statement is closed before the variable is reused. The finally block then
            // receives the exhausted result set together with the update statement.
            stmt.close();
            sqlStatement = " update CUSTOMERINTERFACE set " + "   ABSBILLTOCUSTOMERNR = ? , SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where EXTERNALCUSTOMERID = ? and PLANTNUMBER = ? and  ABSDELTOCUSTOMERNR = ? " +
                    "  ";
            stmt = con.prepareStatement(sqlStatement);

            int index = 1;

            stmt.setLong(index++, debtorNr);
            stmt.setLong(index++, getSysUserID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

            // The update is keyed by the one matching row's external ID, the plant code and the
            // delivery-to number. Zero affected rows raise NO_DATA_FOUND.
            stmt.setLong(index++, ((CustomerInterface) al.get(0)).getID());
            stmt.setString(index++, getSession().getCurrentBusinessUnit().getPlant().getCode());
            stmt.setLong(index++, custNr);

            int rows = stmt.executeUpdate();

            if (rows == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            result = 1;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    @Override
    public String getDBColumnByProperty(String propertyName) {
        if (propertyName.equals("plantNumber")) {
            return "PLANTNUMBER";
        }
        if (propertyName.equals("updateStatus")) {
            return "UPDATESTATUS";
        }
        if (propertyName.equals("insertStatus")) {
            return "INSERTSTATUS";
        }
        throw new IllegalArgumentException("Wrong property : " + propertyName);
    }

    /**
     * This is the LOAD statement, with three parameters: external ID, plant and delivery-to
     * number. loadInfo replaces it when the delivery-to number is empty.
     */
    private static String getSQLSelectOneRecord() {
        return "select EXTERNALCUSTOMERID, PLANTNUMBER, CUSTOMERNAME, INSERTSTATUS, " +
                "ADDRESS, ZIPCODE, CITY, COUNTRYCODE, PHONENUMBER, ABSDELTOCUSTOMERNR, " + 
                "ABSBILLTOCUSTOMERNR, UPDATESTATUS, NATIONALACCOUNTCODE, NATIONALACCOUNTDESC, " + 
                "CHAINCODE, CHAINDESC, SYSTEMUSER_ID, TIMESTAMP, RECNUM from CUSTOMERINTERFACE " +
                "where EXTERNALCUSTOMERID = ? and PLANTNUMBER = ? AND  ABSDELTOCUSTOMERNR = ? ";
    }

    /**
     * getParams(18) has to supply one placeholder for each of the 18 listed columns; createOrStore
     * binds them in this order.
     */
    private static String getSQLInsert() {
        return "insert into CUSTOMERINTERFACE (EXTERNALCUSTOMERID, PLANTNUMBER, " + 
                "CUSTOMERNAME, INSERTSTATUS, ADDRESS, ZIPCODE, CITY, COUNTRYCODE, " + 
                "PHONENUMBER, ABSDELTOCUSTOMERNR, ABSBILLTOCUSTOMERNR, UPDATESTATUS, " + 
                "NATIONALACCOUNTCODE, NATIONALACCOUNTDESC, CHAINCODE, CHAINDESC, SYSTEMUSER_ID, TIMESTAMP ) values ( " + 
                getParams(18) + ")";
    }

    /**
     * The 17 SET placeholders come first and RECNUM is the 18th parameter. Both createOrStore and
     * storeOnUniqueIndex bind in this order.
     */
    private static String getSQLUpdate() {
        return "update CUSTOMERINTERFACE set PLANTNUMBER = ? ,  " + 
                "CUSTOMERNAME = ?, INSERTSTATUS = ?, ADDRESS = ?, ZIPCODE = ?, " + 
                "CITY = ?, COUNTRYCODE = ?, " + 
                "PHONENUMBER = ?, ABSDELTOCUSTOMERNR = ?, " + 
                "ABSBILLTOCUSTOMERNR = ?, UPDATESTATUS = ?, " + 
                "NATIONALACCOUNTCODE = ?, NATIONALACCOUNTDESC = ?, CHAINCODE = ?, " + 
                "CHAINDESC = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where RECNUM = ? ";
    }

    /**
     * The delete is keyed on external ID alone, so it removes that ID's rows for every plant and
     * delivery-to number.
     */
    private static String getSQLDelete() {
        return "delete from CUSTOMERINTERFACE where EXTERNALCUSTOMERID = ? ";
    }

    /**
     * FOR UPDATE locks the rows for this external ID until the transaction ends and returns their
     * last user and timestamp.
     */
    private static String getLockAndGetUpdateInfo() {
        return "select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERINTERFACE " + 
                "where EXTERNALCUSTOMERID = ? for update ";
    }

    @Override
    public void AddChainAndNationalAccount(CustomerInterface custInterface) throws ServerArchipelException {
        // first we check for Chain

        long chainID = -1;
        NationalAccount na = null;
        Chain c = null;

        try {
            if (custInterface.getChainCode() != null && !"".equals(custInterface.getChainCode()) &&
                    custInterface.getChainDesc() != null && !"".equals(custInterface.getChainDesc())) {
                try {
                    chainID = HelperService.getIDByCode("CHAIN", "CODE", "CHAIN_ID",
                            custInterface.getChainCode());
                    c = new Chain(chainID);
                    genericLoad(c);
                } catch (Exception e) {
                    // check if it is ExhaustedResultSet exception -> it is OK
                    if (e instanceof ExhaustedResultSetException) {

                        // Any other exception in the inner try leaves c unchanged and goes no
                        // further; it does not reach the outer rollback.
                        c = new Chain();
                        c.setCode(custInterface.getChainCode());
                        c.setName(custInterface.getChainDesc());
                        genericCreate(c);
                        // The immediate commit makes the new chain permanent before the
                        // national-account step. A rollback in the outer catch therefore cannot
                        // undo it.
                        Transaction.commit();

                    }
                }
                // An existing chain keeps its stored name; the interface's description is not
                // applied to it here.
                custInterface.setChain(c);
            }

            long natAccID = -1;
            if (custInterface.getNationalAccountCode() != null && !"".equals(custInterface.getNationalAccountCode()) &&
                    custInterface.getNationalAccountDesc() != null && !"".equals(custInterface.
                    getNationalAccountDesc())) {

                try {
                    natAccID = HelperService.getIDByCode("NATIONALACCOUNT", "CODE", "NATIONALACCOUNT_ID",
                            custInterface.getNationalAccountCode());

                    na = new NationalAccount(natAccID);
                    genericLoad(na);
                } catch (Exception e) {

                    // check if it is ExhaustedResultSet exception -> it is OK
                    if (e instanceof ExhaustedResultSetException) {

                        na = new NationalAccount();
                        na.setCode(custInterface.getNationalAccountCode());
                        na.setName(custInterface.getNationalAccountDesc());

                        genericCreate(na);

                        Transaction.commit();

                    }
                }
                // A failure in genericCreate reaches the outer catch, which rolls back the
                // transaction and then calls handle.
                custInterface.setNationalAccount(na);
            }

        } catch (Exception e) {
            Transaction.rollback();
            ExceptionHandlerServer.handle(e);

        }
    }

    @Override
    public void changeChainAndNationalAccount(CustomerInterface custInterface, Plant plant, Customer cust) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmt = null;
        int index = 0;

        try {

            NationalAccount na = null;
            Chain c = null;

            if (custInterface.getChainCode() != null && !"".equals(custInterface.getChainCode())) {
                long chainID = -1;

                // A returned ID of 0 or below is taken to mean the code is unknown, and a new
                // chain is created. An exception from the lookup goes straight to the catch.
                chainID = HelperService.getIDByCode("CHAIN", "CODE", "CHAIN_ID", custInterface.getChainCode());

                if (chainID > 0) {

                    c = new Chain(chainID);
                    genericLoad(c);
                    // The chain is stored only when the incoming description differs from the
                    // stored name, which keeps unchanged chains out of the update.
                    if (!c.getName().equals(custInterface.getChainDesc())) {
                        c.setName(custInterface.getChainDesc());
                        genericStore(c);
                    }
                } else {
                    c = new Chain();
                    c.setCode(custInterface.getChainCode());
                    c.setName(custInterface.getChainDesc());
                    genericCreate(c);
                }

            }
            if (custInterface.getNationalAccountCode() != null && !"".equals(custInterface.getNationalAccountCode())) {
                long natAccID = -1;
                natAccID = HelperService.getIDByCode("NATIONALACCOUNT", "CODE", "NATIONALACCOUNT_ID",
                        custInterface.getNationalAccountCode());

                // Same rule as the chain: a positive ID loads the record and renames it when
                // needed; otherwise a new record is created.
                if (natAccID > 0) {

                    na = new NationalAccount(natAccID);
                    genericLoad(na);
                    if (!na.getName().equals(custInterface.getNationalAccountDesc())) {
                        na.setName(custInterface.getNationalAccountDesc());
                        genericStore(na);
                    }
                } else {
                    na = new NationalAccount();
                    na.setCode(custInterface.getNationalAccountCode());
                    na.setName(custInterface.getNationalAccountDesc());
                    genericCreate(na);
                }
            }

            //update customer record
            sqlStatement = "update customer " +
                    " set systemuser_id = ?, timestamp = ? ";
            // Placeholders are added only for the objects that exist; a missing one is written as
            // a NULL literal. Worked example: with no chain and a national account, chain_id =
            // null, the account ID binds at 3 and the customer number at 4.
            if (c != null) {
                sqlStatement += ", chain_id = ? ";
            } else {
                sqlStatement += ", chain_id = null ";
            }
            if (na != null) {
                sqlStatement += ", nationalaccount_id = ? ";
            } else {
                sqlStatement += ", nationalaccount_id = null ";
            }
            sqlStatement += "where customernumber = ?";
            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, getSysUserID());
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            index = 3;
            if (c != null) {
                stmt.setLong(index++, c.getID());
            }
            if (na != null) {
                stmt.setLong(index++, na.getID());
            }
            // The customer is matched by customer number, bound here from the interface's
            // delivery-to number string.
            stmt.setString(index, custInterface.getAbsDelToCustNr());
            stmt.executeUpdate();

            //update customerinterface record
            sqlStatement = " update customerinterface " +
                    " set updatestatus = ?,  systemuser_id = ?, timestamp = ? " +
                    " where externalcustomerid = ? and plantnumber = ? ";
            // An empty delivery-to number matches rows where the value is NULL or 0 and uses 5
            // parameters; otherwise a sixth parameter binds the number.
            if ("".equals(custInterface.getAbsDelToCustNr())) {
                sqlStatement += " and nvl(absdeltocustomernr, 0) = 0 ";
            } else {
                sqlStatement += " and absdeltocustomernr = ? ";
            }

            DbUtils.close(stmt);

            stmt = con.prepareStatement(sqlStatement);

            // Writing 0 to updatestatus resets the row's update status after the change has been
            // applied.
            stmt.setInt(1, 0);
            stmt.setLong(2, getSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, custInterface.getID());
            stmt.setString(5, custInterface.getPlantNumber());
            if (!"".equals(custInterface.getAbsDelToCustNr())) {
                stmt.setString(6, custInterface.getAbsDelToCustNr());
            }
            stmt.executeUpdate();

            // The customer gets the same objects, which may be null, so the export reflects the
            // new links.
            cust.setChain(c);
            cust.setNationalAccount(na);

            exportCustomerInterface(plant, cust, null, "C");
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * For Customer Interface Replace special characters for export to XML
     */
    private String getTextToExport(String originalText) {
        // A null value exports as an empty attribute.
        if (originalText == null) {
            return "";
        }
        // & is replaced first so the entities added afterwards are not escaped again. A double
        // quote becomes a space instead of an entity. Worked example: A&B "x" <y> becomes A&amp;B
        // x  &lt;y&gt;.
        originalText = originalText.replace("&", "&amp;");
        originalText = originalText.replace("<", "&lt;");
        originalText = originalText.replace(">", "&gt;");
        originalText = originalText.replace("\"", " ");
        return originalText;
    }

    /**
     * Generates the bill-to customer export file for the Axapta ERP system.
     */
    @Override
    public void exportCustomerInterface(Plant plant, Customer cust, CustomerInterface custInterface, String status) throws ServerArchipelException {
        // only customers that are their own debtor are exported
        if (cust.getDebtor().getNumber() != cust.getNumber()) {
            // No file is written for a customer whose debtor number differs from its own number.
            // The custInterface argument is not read anywhere in the method.
            return;
        }

        // If the charset setting cannot be read, the error is handled and 0 is passed on to
        // getCharsetForSystemSetting.
        int chset = 0;
        try {
            chset = this.systemSettingsAndModulesMgr.getIntSettingValue(plant, "EXPORTCHARSET");
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
            chset = 0;
        }

        String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
        String exportDirName = null;
        // If the export directory setting cannot be read, the method returns without writing a
        // file.
        try {
            exportDirName = this.systemSettingsAndModulesMgr.getStringSettingValue(plant, "EXPDIRAXAPTA");
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, " ");
            return;
        }

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        // hh is the 12-hour clock field, so a time of 14:05:09 gives 020509 in the file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");

        String FileName = "BTC_" +
                cust.getNumber() + "_" +
                sdf.format(new Timestamp(System.currentTimeMillis())) + ".xml";

        try {
            File file = new File(exportDirName, FileName);
            // With append set to false, an existing file of the same name is overwritten.
            fos = new FileOutputStream(file.getAbsolutePath(), false);
            osw = new OutputStreamWriter(fos, charsetName);

            //Header section
            osw.write("<?xml version=\"1.0\" encoding =\"" + charsetName + "\"?>" + NEWLINE);
            osw.write("<BillToCustomer>" + NEWLINE);
            // Every field is written as an attribute of a single Account element. The start tag's
            // closing > is written after CHAINDESC.
            osw.write(TAB + "<Account" + NEWLINE);
            osw.write(TAB + TAB + "STATUS=\"" + status + "\"" + NEWLINE);
            osw.write(TAB + TAB + "ACCOUNTNR=\"" + cust.getNumber() + "\"" + NEWLINE);
            // KEYAMIND is REG when the customer has neither a chain nor a national account.
            // Otherwise it is INT for market segment "XX" and KEY for any other segment.
            if (cust.getChain() == null && cust.getNationalAccount() == null) {
                osw.write(TAB + TAB + "KEYAMIND=\"REG\"" + NEWLINE);
            } else {
                if ("XX".equals(cust.getMarketSegment().getCode())) {
                    osw.write(TAB + TAB + "KEYAMIND=\"INT\"" + NEWLINE);
                } else {
                    osw.write(TAB + TAB + "KEYAMIND=\"KEY\"" + NEWLINE);
                }
            }
            osw.write(TAB + TAB + "CURRENCY=\"" + cust.getCurrency().getCode() + "\"" + NEWLINE);

            //default language is EN-GB
            if (cust.getLanguage() != null && "NL_NL".equals(cust.getLanguage().getCode())) {
                // Only the language code NL_NL maps to NL; every other code, and a missing
                // language, gives EN-GB.
                osw.write(TAB + TAB + "LANGUAGE=\"NL\"" + NEWLINE);
            } else {
                osw.write(TAB + TAB + "LANGUAGE=\"EN-GB\"" + NEWLINE);
            }

            // Market segment "XX" is given tax group IC; every other customer uses the country's
            // journal code.
            if ("XX".equals(cust.getMarketSegment().getCode())) {
                osw.write(TAB + TAB + "TAXGROUP=\"IC\"" + NEWLINE);
            } else {
                osw.write(TAB + TAB + "TAXGROUP=\"" +
                        getTextToExport(cust.getCountry().getJournalCode()) + "\"" + NEWLINE);
            }

            osw.write(TAB + TAB + "VATNUMBER=\"" + getTextToExport(cust.getVatNumber()) + "\"" + NEWLINE);
            if (cust.getInvoiceAddress() != null) {
                osw.write(TAB + TAB + "ZIPCODE=\"" +
                        getTextToExport(cust.getInvoiceAddress().getZipCode()) + "\"" +
                        NEWLINE);
            } else {
                osw.write(TAB + TAB + "ZIPCODE=\"\"" + NEWLINE);
            }

            osw.write(TAB + TAB + "COUNTRY=\"" + getTextToExport(cust.getCountry().getCode()) +
                    "\"" + NEWLINE);
            osw.write(TAB + TAB + "FAX=\"" + getTextToExport(cust.getFaxNo()) + "\"" + NEWLINE);

            //Customer terms of payment
            if (cust.getCustomerBillingInfo() != null) {
                osw.write(TAB + TAB + "PAYMENTTERM=\"" +
                        getTextToExport(cust.getCustomerBillingInfo().getPaymentTerms().getCode()) + "\"" +
                        NEWLINE);
            } else {
                osw.write(TAB + TAB + "PAYMENTTERM=\"\"" + NEWLINE);
            }

            // Payment type 6 is exported as INCC; every other value is exported as Manual.
            if (cust.getPaymentType() == 6) {
                osw.write(TAB + TAB + "PAYMENTTYPE=\"INCC\"" + NEWLINE);
            } else {
                osw.write(TAB + TAB + "PAYMENTTYPE=\"Manual\"" + NEWLINE);
            }

            if (cust.getCustomerBillingInfo() != null) {

                String bankAcc = getTextToExport(cust.getCustomerBillingInfo().getBankAccount());
                // A bank account of "0" is written as empty, and a null account also ends up empty
                // through getTextToExport.
                if (!"0".equals(bankAcc)) {
                    osw.write(TAB + TAB + "BANKACCOUNT=\"" + bankAcc + "\"" + NEWLINE);
                } else {
                    osw.write(TAB + TAB + "BANKACCOUNT=\"\"" + NEWLINE);
                }

            } else {
                osw.write(TAB + TAB + "BANKACCOUNT=\"\"" + NEWLINE);
            }

            // The default business unit's plant is reloaded so that its code is filled before it
            // is written.
            if ((cust.getDefaultBU() != null) && (cust.getDefaultBU().getPlant() != null)) {
                genericLoadInfo(cust.getDefaultBU().getPlant());
            }
            if ((cust.getDefaultBU() != null) && (cust.getDefaultBU().getPlant() != null)) {
                osw.write(TAB + TAB + "PLANTNR=\"" + getTextToExport(cust.getDefaultBU().getPlant().getCode()) + "\"" + NEWLINE);
            } else {
                osw.write(TAB + TAB + "PLANTNR=\"\"" + NEWLINE);
            }
            osw.write(TAB + TAB + "NAME=\"" + getTextToExport(cust.getLegalName()) + "\"" + NEWLINE);

            if (cust.getInvoiceAddress() != null) {
                osw.write(TAB + TAB + "ADDRESS=\"" +
                        getTextToExport(cust.getInvoiceAddress().getStreet()));

                // The house number is appended after a space only when it is positive, and the
                // extension follows directly. Worked example: Main, 12, a gives "Main 12a".
                if (cust.getInvoiceAddress().getHouseNr() > 0) {
                    osw.write(SPACE + cust.getInvoiceAddress().getHouseNr());
                }
                if (cust.getInvoiceAddress().getHouseNrExt() != null) {
                    osw.write(getTextToExport(cust.getInvoiceAddress().getHouseNrExt()));
                }
                osw.write("\"" + NEWLINE);

                osw.write(TAB + TAB + "CITY=\"" +
                        getTextToExport(cust.getInvoiceAddress().getCity()) + "\"" + NEWLINE);
            } else {
                osw.write(TAB + TAB + "ADDRESS=\"\"" + NEWLINE);
                osw.write(TAB + TAB + "CITY=\"\"" + NEWLINE);
            }

            osw.write(TAB + TAB + "TELEPHONE=\"" + getTextToExport(cust.getPhoneNo()) +
                    "\"" + NEWLINE);
            if (cust.getNationalAccount() != null) {
                osw.write(TAB + TAB + "NATIONALACCOUNTCODE=\"" +
                        getTextToExport(cust.getNationalAccount().getCode()) + "\"" + NEWLINE);
                osw.write(TAB + TAB + "NATIONALACCOUNTDESC=\"" +
                        getTextToExport(cust.getNationalAccount().getName()) + "\"" +
                        NEWLINE);
            } else {
                osw.write(TAB + TAB + "NATIONALACCOUNTCODE=\"\"" + NEWLINE);
                osw.write(TAB + TAB + "NATIONALACCOUNTDESC=\"\"" + NEWLINE);
            }
            if (cust.getChain() != null) {
                osw.write(TAB + TAB + "CHAINCODE=\"" + getTextToExport(cust.getChain().getCode()) + "\"" + NEWLINE);
                // Both branches end the CHAINDESC line with ">", which closes the Account start
                // tag before </Account>.
                osw.write(TAB + TAB + "CHAINDESC=\"" + getTextToExport(cust.getChain().getName()) + "\">" +
                        NEWLINE);
            } else {
                osw.write(TAB + TAB + "CHAINCODE=\"\"" + NEWLINE);
                osw.write(TAB + TAB + "CHAINDESC=\"\"" + ">" + NEWLINE);
            }
            osw.write(TAB + "</Account>" + NEWLINE);

            osw.write("</BillToCustomer>" + NEWLINE);

        } catch (Exception ex) {
            // Write errors are handled here. The finally block closes the writer first and then
            // the underlying stream.
            ExceptionHandlerServer.handle(ex, " ");
        } finally {
            try {
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, " ");
            }
        }
    }

    @Override
    public void updatePlantForCustomer(String plantCode, long custNo) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmt = null;

        sqlStatement = " update customerinterface " + "    set plantnumber = ? " + "  where absdeltocustomernr = ? ";

        try {
            stmt = con.prepareStatement(sqlStatement);

            stmt.setString(1, plantCode);
            stmt.setLong(2, custNo);

            stmt.executeUpdate();

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }

    }

    @Override
    public void updateStatusForCRMI(long crmi_ID, String plantNumber, long recnum, int status) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmt = null;

        sqlStatement = " update customerinterface " + "    set INSERTSTATUS = ? " + "  where EXTERNALCUSTOMERID = ? " + "  AND PLANTNUMBER=? " + "  AND RECNUM=? ";

        try {
            stmt = con.prepareStatement(sqlStatement);

            stmt.setInt(1, status);
            stmt.setLong(2, crmi_ID);
            stmt.setString(3, plantNumber);
            stmt.setLong(4, recnum);

            stmt.executeUpdate();

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }

    }
}
